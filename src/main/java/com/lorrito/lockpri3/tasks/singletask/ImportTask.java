/*
 * Runs one media import as a job-queue job: it copies the gallery file into the app data folder
 * with an encryption header and copies or builds its thumbnail the same way. It then saves the
 * updated MediaInfo and, for the import-and-delete type, removes the gallery entry and source
 * files. The TaskRecord, shared with the subclasses, is marked started when the job is queued,
 * ended at the close of a successful run, and failed when the job is cancelled. Any throwable from
 * a run cancels the job without retry, so each thrown message becomes the failure log.
 */
package com.lorrito.lockpri3.tasks.singletask;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;
import com.lorrito.lockpri3.model.SystemGalleryRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.model.beans.TaskRecord;
import com.lorrito.lockpri3.picasso.thumb.ThumbnailUtils2;
import com.lorrito.lockpri3.tasks.singletask.interfaces.ITaskSteps;
import com.lorrito.lockpri3.utils.FileNameHelper;
import com.lorrito.lockpri3.utils.FileUtils2;
import com.lorrito.lockpri3.utils.LprStrorageHelper;

/**
 * 导入任务
 *
 * 大体流程：
 *      1、文件拷贝，缩略图生成
 *      2、数据入库
 *      3、删除源文件
 *      （删除这个过程是取决于业务逻辑，用户选择是否要源相册文件删除）
 * 加密相关：
 *      文件都是加密拷贝
 *
 */
public class ImportTask extends Job implements ITaskSteps {
    /**
     * Fallback group used when the record has no group id of its own; every subclass inherits this
     * rule through this constructor.
     */
    static final String GROUP_ID = "import_task";
    private final TaskRecord taskRecord;

    public ImportTask(TaskRecord taskRecord) {
        super(new Params(1)
                //这里设置了分组,这样上层可以按分组cancel任务
                .groupBy(TextUtils.isEmpty(taskRecord.getGroupId()) ? GROUP_ID : taskRecord.getGroupId())
                //不持久化该任务
                .setPersistent(false));
        this.taskRecord = taskRecord;
    }

    /**
     * Called by the queue when the job is added, so the record is marked started before any run
     * begins.
     */
    @Override
    public void onAdded() {
        onTaskStarted();
    }

    @Override
    public void onRun() throws Throwable {
        MediaInfo mediaInfo = taskRecord.getMediaInfo();
        int idOfSystemGallery = mediaInfo.getIdOfSystemGallery();
        String originalFileName = mediaInfo.getOriginalHighResPath();
        String originalThumbnailName = mediaInfo.getThumbnailPath();
        if (!FileUtils2.isFileExist(originalFileName)) {
            throw new RuntimeException("相册文件无法访问!");
        }
        String name = FileNameHelper.getEncryptedFileName(mediaInfo);
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException("创建文件名错误!");
        }
        long current = System.currentTimeMillis();
        // Both destinations use the encrypted name plus the current millis, e.g. name "abc" at
        // 1234 gives "abc1234" in both the data and thumbnail folders.
        String fullName = FileUtils2.join(LprStrorageHelper.getAppDataHome(), name + current);
        String thumbnailName = FileUtils2.join(LprStrorageHelper.getAppThumbnailHome(), name + current);
        // One header is generated per run and written to both the full file and the thumbnail.
        String fileHeader = EncryptHelp.generateHeader();
        //拷贝
        boolean success = FileUtils2.copyFile(originalFileName, fullName, fileHeader, null);
        if (!success || !FileUtils2.isFileExist(fullName)) {
            throw new RuntimeException("文件拷贝失败!");
        }
        // Errors while saving or copying the generated thumbnail are caught and logged, so they do
        // not fail the import; the temporary file is "<thumbnailName>_tmp_<millis>".
        if (!FileUtils2.isFileExist(originalThumbnailName)) { //缩略图不存在
            Bitmap thumbnail = ThumbnailUtils2.createThumbnail(originalFileName, mediaInfo.isVideo());
            //先生成临时缩略图，再进行加密拷贝
            String thumbnailTmp = thumbnailName + "_tmp_" + current;
            try {
                FileUtils2.saveBitmap2File(thumbnail, thumbnailTmp);
                FileUtils2.copyFile(thumbnailTmp, thumbnailName, fileHeader, null);
                FileUtils2.deleteFile(thumbnailTmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { //原缩略图存在
            // Unlike the branch above, an exception from this copy is not caught and fails the
            // task.
            FileUtils2.copyFile(originalThumbnailName, thumbnailName, fileHeader, null);
        }

        //更新
        if (!updateAndSaveMediaInfo(fullName, thumbnailName)) {
            throw new RuntimeException("保存到数据库失败!");
        }
        //删除源文件
        if (deleteAfterSuccess()) {
            int rowCount = SystemGalleryRequest.deleteFromSystemGallery(idOfSystemGallery, mediaInfo.isVideo());
            //系统相册记录删除成功后再删除文件
            if (rowCount > 0) {
                FileUtils2.deleteFile(originalFileName);
                FileUtils2.deleteFile(originalThumbnailName);
            }
        }
        onTaskEnded();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // When there is no throwable, a fixed fallback text is logged in place of a message.
        onTaskFailed(String.valueOf(throwable == null ? "未知原因" : throwable.getMessage()));
    }

    @Override
    public void onTaskStarted() {
        taskRecord.onTaskStarted();
        Log.d("111", "onTaskStarted:" + taskRecord);
    }

    @Override
    public void onTaskEnded() {
        taskRecord.onTaskEnded();
        Log.d("111", "onTaskEnded:" + taskRecord);
    }

    @Override
    public void onTaskFailed(String log) {
        taskRecord.onTaskFailed(log);
        Log.d("111", "onTaskFailed:" + taskRecord + ", log:" + log);
    }

    //导入的时候，删除关联的原文件
    public boolean deleteAfterSuccess() {
        // True only for type 1; plain imports keep the gallery copy.
        return taskRecord.getType() == TaskType.TASK_TYPE_IMPORT_AND_DELETE;
    }

    public TaskRecord getTaskRecord() {
        return taskRecord;
    }

    /**
     * Rewrites the record's own MediaInfo so it points at the app copies. It sets the display name
     * to the original name and a fresh creation time, then returns what save reports.
     */
    boolean updateAndSaveMediaInfo(String fullName, String thumbnailName) {
        MediaInfo mediaInfo = taskRecord.getMediaInfo();
        //TaskRecord中带的MediaInfo里的Path是原路径，需要更改为保存到app目录下的路径
        mediaInfo.setHighResPath(fullName);
        mediaInfo.setThumbnailPath(thumbnailName);
        mediaInfo.setName(mediaInfo.getOriginalName());
        mediaInfo.setCreateTime(System.currentTimeMillis());
        return mediaInfo.save();
    }
}
