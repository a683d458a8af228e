package com.lorrito.lockpri3.tasks;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.lockpri3.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks a fixed set of jobs through job manager callbacks. It forwards progress and the final
 * result to one listener on the UI thread.
 */
public class JobProgressMonitor extends JobManagerCallbackAdapter implements IJobProgressCallback, IJobProgressCallback.IJobProgressListener{
    private final List<Job> allJobs;
    private final int taskCount;

    private boolean hasFailed = false;

    private IJobProgressListener progressListener;//进度外界回调

    public JobProgressMonitor(Job onlyOneJob){
        super();
        allJobs = new ArrayList<>();
        allJobs.add(onlyOneJob);
        taskCount = allJobs.size();
    }

    public JobProgressMonitor(List<Job> jobs){
        super();
        // Keeps a copy and removes entries from it as jobs finish; the caller's list stays whole.
        allJobs = new ArrayList<>(jobs);
        taskCount = allJobs.size();
    }

    @Override
    public void onAfterJobRun(@NonNull Job job, int resultCode) {
        // The job manager reports every job; only those in this set count.
        if (!allJobs.remove(job)) {
            return;
        }
        // Only RESULT_SUCCEED counts as success. Any other code marks the whole set failed, and the
        // flag is never reset.
        hasFailed |= (resultCode != RESULT_SUCCEED);//有一项任务结果失败，则这些任务的最终结果为 失败
        L.d("111", job + "@" + resultCode);
        // Progress is finished over total: with 4 jobs and 1 left, the listener gets (3, 4).
        int finished = taskCount - allJobs.size();
        ThreadUtility.postOnUiThreadReuse(() -> notifyCurrentProgress(finished, taskCount));
        if(allJobs.isEmpty()) {
            ThreadUtility.postOnUiThreadReuse(() -> notifyResult(!hasFailed));
        }
    }

    //进度相关的方法必须在UI线程调用

    @Override
    public void notifyCurrentProgress(int count, int total) {
        if(progressListener != null) {
            progressListener.notifyCurrentProgress(count, total);
        }
    }

    @Override
    public void notifyResult(boolean success) {
        if(progressListener != null) {
            progressListener.notifyResult(success);
        }
    }

    @Override
    public void callback(IJobProgressListener listener) {
        // Only one listener is kept. A later call replaces it, and null stops forwarding.
        progressListener = listener;
    }
}
