/*
 * Builds queue jobs from MediaInfo items, choosing the job class by task type and wrapping each
 * item in a new TaskRecord tagged with that type and user.
 */
package com.lorrito.lockpri3.tasks.singletask;

import com.birbit.android.jobqueue.Job;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.model.beans.TaskRecord;
import com.lorrito.lockpri3.model.beans.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskFactory {

    public static List<Job> create(String groupId, int type, List<MediaInfo> mediaInfos, UserInfo userInfo) {
        List<Job> result = new ArrayList<>();
        // A null list yields an empty list; each item produces one entry in input order, including
        // a null entry when the type matches no case.
        if (mediaInfos == null) {
            return result;
        }
        for (MediaInfo mediaInfo : mediaInfos) {
            result.add(create(groupId, type, mediaInfo, userInfo));
        }
        return result;
    }

    public static Job create(String groupId, int type, MediaInfo mediaInfo, UserInfo userInfo) {
        Job result = null;
        // Both import types map to ImportTask, which later reads the type to decide on source
        // deletion; any other value leaves the result null.
        switch (type) {
            case TaskType.TASK_TYPE_IMPORT_AND_DELETE:
            case TaskType.TASK_TYPE_IMPORT:
                result = new ImportTask(TaskRecord.create("import", type, mediaInfo, userInfo));
                break;
            case TaskType.TASK_TYPE_EXPORT:
                result = new ExportTask(TaskRecord.create("export", type, mediaInfo, userInfo));
                break;
            case TaskType.TASK_TYPE_DELETE:
                result = new DeleteTask(TaskRecord.create("delete", type, mediaInfo, userInfo));
                break;
            case TaskType.TASK_TYPE_TRANSFER:
                result = new TransferTask(TaskRecord.create("transfer", type, mediaInfo, userInfo));
                break;
        }
        return result;
    }
}
