/*
 * Holds one process-wide job-queue JobManager. init must run before any other call, which
 * otherwise throws. doJob and doJobs wrap the jobs in a JobProgressMonitor, register it as a
 * manager callback, enqueue the jobs and return the monitor, on which the caller sets a listener
 * through callback(). The monitor unregisters itself once it reports the final result.
 */
package com.lorrito.lockpri3.tasks;

import android.content.Context;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.birbit.android.jobqueue.config.Configuration;

import java.util.List;

/**
 * 类描述：工作队列管理帮助类
 */
public class JobManagerHelper {
    private static final String TAG = "JobManagerHelper";

    private static JobManager singleton;

    public static void init(Context context, Configuration configuration){
        // Double-checked creation: only the first init builds the manager, and later calls ignore
        // their context and configuration.
        if(singleton == null){
            synchronized (JobManagerHelper.class){
                if(singleton == null){
                    // A null configuration falls back to a default built from the context.
                    if(configuration == null) {
                        configuration = new Configuration.Builder(context)
                                .build();
                    }
                    singleton = new JobManager(configuration);
                }
            }
        }
    }

    public static void start(){
        if(singleton == null){
            throw new RuntimeException("you need call #init first!");
        }

        singleton.start();
    }

    public static void stop(){
        if(singleton == null){
            throw new RuntimeException("you need call #init first!");
        }

        singleton.stop();
    }

    private static JobManager getInstance(){
        if(singleton == null){
            throw new RuntimeException("you need call #init first!");
        }

        return singleton;
    }

    public static IJobProgressCallback doJob(Job job){
        // Overriding notifyResult lets the monitor remove itself from the manager after delivering
        // the outcome, so finished monitors stop receiving job events.
        JobProgressMonitor callback = new JobProgressMonitor(job){
            @Override
            public void notifyResult(boolean success) {
                super.notifyResult(success);
                getInstance().removeCallback(this);//所有任务都执行完，移除回调
            }
        };
        // Registered before the job is added, so a job that finishes quickly is still counted.
        getInstance().addCallback(callback);//添加监听器，通知工作进度
        getInstance().addJobInBackground(job);
        return callback;
    }

    /**
     * Same as doJob for several jobs. The monitor tracks its own copy, so the caller's list is
     * left as given.
     */
    public static IJobProgressCallback doJobs(List<Job> jobs){
        JobProgressMonitor callback = new JobProgressMonitor(jobs){
            @Override
            public void notifyResult(boolean success) {
                super.notifyResult(success);
                getInstance().removeCallback(this);//所有任务都执行完，移除回调
            }
        };
        getInstance().addCallback(callback);//添加监听器，通知工作进度
        // Each job is enqueued separately; the monitor reports success only if all of them return
        // RESULT_SUCCEED.
        for(Job job : jobs) {
            getInstance().addJobInBackground(job);
        }
        return callback;
    }

    public static void cancelJobs(CancelResult.AsyncCancelCallback cancelCallback, TagConstraint constraint, String... tags){
        getInstance().cancelJobsInBackground(cancelCallback, constraint, tags);
    }
}
