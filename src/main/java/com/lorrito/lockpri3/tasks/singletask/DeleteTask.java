/*
 * Removes an imported item by deleting its database row first; its full-size and thumbnail files
 * are deleted only when that removed at least one row, and then the task is reported ended.
 */
package com.lorrito.lockpri3.tasks.singletask;

import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.model.beans.TaskRecord;
import com.lorrito.lockpri3.utils.FileUtils2;

public class DeleteTask extends ImportTask {
    public DeleteTask(TaskRecord taskRecord) {
        super(taskRecord);
    }

    @Override
    public void onRun() throws Throwable {
        MediaInfo mediaInfo = getTaskRecord().getMediaInfo();
        String highResPath = mediaInfo.getHighResPath();
        String thumbnailPath = mediaInfo.getThumbnailPath();
        //数据库记录删除成功后才删除对应文件
        int rowCount = mediaInfo.delete();
        // A row count of 0 keeps both files, yet the task still ends normally.
        if (rowCount != 0) {
            FileUtils2.deleteFile(highResPath);
            FileUtils2.deleteFile(thumbnailPath);
        }
        onTaskEnded();
    }
}
