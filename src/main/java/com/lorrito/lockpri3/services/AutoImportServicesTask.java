/*
 * Runnable loop behind AutoImportService. Every interval it queries the system gallery for images
 * after lastId and, unless the main screen is in the foreground, turns them into import jobs run
 * by JobManagerHelper. Those jobs also delete the originals when the user's auto-delete setting is
 * on. Each finished batch posts an OnFileImportedEvent carrying the success flag on EventBus. Any
 * exception, including the interrupt from stop, ends the loop.
 */
package com.lorrito.lockpri3.services;

import com.birbit.android.jobqueue.Job;
import com.lorrito.androidquickdevlib.app.BaseApplication;
import com.lorrito.lockpri3.MainActivity;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.SystemGalleryRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.tasks.IJobProgressCallback;
import com.lorrito.lockpri3.tasks.JobManagerHelper;
import com.lorrito.lockpri3.tasks.singletask.TaskFactory;
import com.lorrito.lockpri3.tasks.singletask.TaskType;
import com.lorrito.lockpri3.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class AutoImportServicesTask implements Runnable {

    private static final String TAG = AutoImportServicesTask.class.getCanonicalName();

    static final int MIN_INTERVAL = 10000;

    private final int interval;

    /**
     * Gallery id boundary for the next query; it is 0 before the first round.
     */
    private volatile int lastId = 0;

    public AutoImportServicesTask(int intervalInMilisecond) {
        // Clamps short intervals upward: for example, 5000 becomes 10000, while the service's
        // 20000 is kept.
        interval = Math.max(intervalInMilisecond, MIN_INTERVAL);
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Sleeping first means the first scan happens one interval after start, and the
                // sleep is where an interrupt usually arrives.
                Thread.sleep(interval);
                List<MediaInfo> mediaInfos = new ArrayList<>();
                // Read on every round, so a change to the auto-delete setting takes effect from
                // the next round.
                boolean autoDeleteOn = UserConfig.isAutoDeleteOn();

                // The returned id is stored only on rounds that import, so pictures found while the
                // main screen is in the foreground come again on a later round. The first round's
                // id, which only notes the newest picture, is stored either way.
                int newestId = SystemGalleryRequest.queryGalleryNewImages(BaseApplication.instance(), mediaInfos, lastId);

                // skip importing while the main screen is in the foreground
                if (BaseApplication.getCurrentActivity() instanceof MainActivity &&
                        ((MainActivity) BaseApplication.getCurrentActivity()).isForegound()) {
                    lastId = lastId > 0 ? lastId : newestId;
                    continue;
                }
                lastId = newestId;
                List<Job> importTasks = TaskFactory.create("import",
                        autoDeleteOn ? TaskType.TASK_TYPE_IMPORT_AND_DELETE : TaskType.TASK_TYPE_IMPORT,
                        mediaInfos, AccountRequest.getUserInfo());
                // Jobs are submitted only when the factory returns at least one.
                if (importTasks.size() > 0) {
                    JobManagerHelper.doJobs(importTasks)
                            .callback(new IJobProgressCallback.IJobProgressListener() {
                                @Override
                                public void notifyCurrentProgress(int current, int total) {

                                }

                                @Override
                                public void notifyResult(boolean succes) {
                                    EventBus.getDefault().post(new Events.OnFileImportedEvent(succes));
                                }
                            });
                }
            } catch (Exception e) {
                // The thread ends here, so isRunning then reports false, and a later start builds
                // a new thread and task with lastId back at 0.
                e.printStackTrace();
                L.d(TAG, "AutoImportServicesTask exit due to :" + e.getMessage());
                break;
            }
        }
    }
}
