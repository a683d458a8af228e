/*
 * Finds stored media whose high-resolution file lies under the old app home and runs transfer jobs
 * for them, reporting to the given listener.
 */
package com.lorrito.lockpri3.tasks;

import com.birbit.android.jobqueue.Job;
import com.lorrito.androidquickdevlib.utils.ListUtils;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.tasks.singletask.TaskFactory;
import com.lorrito.lockpri3.tasks.singletask.TaskType;
import com.lorrito.lockpri3.utils.LprStrorageHelper;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 类描述：从旧版本迁移数据的任务助手类
 */
public class TransferTaskHelper {

    /**
     * 启动数据迁移任务
     *
     * @param listener 任务结束回调
     * @return 是否有迁移任务启动执行
     */
    public static boolean start(IJobProgressCallback.IJobProgressListener listener){
        List<MediaInfo> picsShouldTransfer = DataSupport.findAll(MediaInfo.class);
        // Null rows and rows outside the old home are dropped before any job is built.
        picsShouldTransfer = ListUtils.searchItems(picsShouldTransfer,
                mediaInfo -> mediaInfo != null && LprStrorageHelper.isUnderOldAppHomePath(mediaInfo.getHighResPath()));
        if(picsShouldTransfer != null && picsShouldTransfer.size() > 0) {
            List<Job> jobs = TaskFactory.create("transfer", TaskType.TASK_TYPE_TRANSFER,
                    picsShouldTransfer, AccountRequest.getUserInfo());
            // The size check keeps an empty job set away from the monitor, which would never see a
            // job finish.
            if (jobs.size() > 0) {
                JobManagerHelper.doJobs(jobs).callback(listener);
                return true;
            }
        }
        //没有需要迁移的任务，通过回调，给出结果
        if(listener != null)
            listener.notifyResult(true);
        // Reached when there is nothing to transfer; the listener has already been told success,
        // synchronously on the calling thread rather than posted to the UI thread.
        return false;
    }
}
