/*
 * Copies a stored item back out to shared storage as a file named by the current millis, then asks
 * the system gallery to pick up the new path. The target folder is the folder of the item's
 * original path when that path is writable and contains a slash. Otherwise it is the public Movies
 * or Pictures folder, chosen by media type. Failures throw, and the inherited retry rule turns
 * them into a cancelled, failed task.
 */
package com.lorrito.lockpri3.tasks.singletask;

import android.os.Environment;
import android.text.TextUtils;

import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;
import com.lorrito.lockpri3.model.SystemGalleryRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.model.beans.TaskRecord;
import com.lorrito.lockpri3.utils.FileUtils2;

public class ExportTask extends ImportTask {

    public ExportTask(TaskRecord taskRecord) {
        super(taskRecord);
    }

    @Override
    public void onRun() throws Throwable {
        MediaInfo mediaInfo = getTaskRecord().getMediaInfo();
        String highResPath = mediaInfo.getHighResPath();
        if (!FileUtils2.isFileExist(highResPath)) {
            throw new RuntimeException("相册文件无法访问!");
        }
        String parent = null;
        String originalFileName = mediaInfo.getOriginalHighResPath();
        //原路径不可用时导出到公共目录
        if (TextUtils.isEmpty(originalFileName) || !FileUtils2.isFileWritable(originalFileName)) {
            parent = getExternalStoragePublicDirectory(mediaInfo);
        } else {
            int parentIndex = originalFileName.lastIndexOf('/');
            if (parentIndex < 0) {
                parent = getExternalStoragePublicDirectory(mediaInfo);
            } else {
                // For "/sdcard/DCIM/a.jpg" the parent is "/sdcard/DCIM", so the export path
                // becomes "/sdcard/DCIM/<millis>.jpg".
                parent = originalFileName.substring(0, parentIndex);
            }
        }
        String exportPath = FileUtils2.join(parent, System.currentTimeMillis() + "." + getSafeSuffix(mediaInfo));
        // The fourth argument is the header length when the source carries the encryption header
        // and 0 otherwise; the header string passed here is empty.
        boolean success = FileUtils2.copyFile(highResPath, exportPath, "", EncryptHelp.isEncrypted(highResPath) ? EncryptHelp.generateHeader().length() : 0L,
                null);
        if (!success) {
            throw new RuntimeException("文件拷贝失败!");
        }
        SystemGalleryRequest.notifySystemGallery(exportPath);
        onTaskEnded();
    }

    /**
     * Null info gives "jpg"; an empty original suffix gives "mp4" for video and "jpg" otherwise.
     */
    static String getSafeSuffix(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return "jpg";
        }
        if (TextUtils.isEmpty(mediaInfo.getOriginalSuffix())) {
            return mediaInfo.isVideo() ? "mp4" : "jpg";
        } else {
            return mediaInfo.getOriginalSuffix();
        }
    }

    static String getExternalStoragePublicDirectory(MediaInfo mediaInfo) {
        return Environment.getExternalStoragePublicDirectory(mediaInfo != null && mediaInfo.isVideo() ? Environment.DIRECTORY_MOVIES :
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
