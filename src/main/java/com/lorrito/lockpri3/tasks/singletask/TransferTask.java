/*
 * Moves a file from the old app folder into the current data and thumbnail folders without adding
 * a header. It checks the copy by MD5, saves the new paths through the inherited update, and then
 * deletes the source files.
 */
package com.lorrito.lockpri3.tasks.singletask;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.model.beans.TaskRecord;
import com.lorrito.lockpri3.picasso.thumb.ThumbnailUtils2;
import com.lorrito.lockpri3.utils.FileUtils2;
import com.lorrito.lockpri3.utils.LprStrorageHelper;

import java.io.File;

//转移的原理和导入基本相同，区别就是，导入的文件是系统相册的原文件，而转移的文件是原项目目录下的，而且还是没有加密的
public class TransferTask extends ImportTask {
    public TransferTask(TaskRecord taskRecord) {
        super(taskRecord);
    }

    @Override
    public void onRun() throws Throwable {
        MediaInfo mediaInfo = getTaskRecord().getMediaInfo();
        String srcFileName = mediaInfo.getHighResPath();
        String srcThumbnailName = mediaInfo.getThumbnailPath();
        if (!FileUtils2.isFileExist(srcFileName)) {
            throw new RuntimeException("文件无法访问!" + srcFileName);
        }
        // Files outside the old app home are not transferred; the task fails like a missing file.
        if (!LprStrorageHelper.isUnderOldAppHomePath(srcFileName)) {
            throw new RuntimeException("文件不在原目录下!" + srcFileName);
        }

        String current = "" + System.currentTimeMillis();
        String name;
        // The stored name is reused as the file name; with no name, the current millis as text are
        // used, e.g. "1234".
        if (TextUtils.isEmpty(mediaInfo.getName())) {
            name = current;
        } else {
            name = mediaInfo.getName();
        }
        String fullName = FileUtils2.join(LprStrorageHelper.getAppDataHome(), name);
        String thumbnailName = FileUtils2.join(LprStrorageHelper.getAppThumbnailHome(), name);
        //拷贝
        boolean success = FileUtils2.copyFile(srcFileName, fullName, "",
                null);
        // The copy counts as done only when copyFile succeeds and the MD5 strings of the copy and
        // the source are equal.
        if (!success || !TextUtils.equals(FileUtils2.getFileMD5(new File(fullName)), FileUtils2.getFileMD5(new File(srcFileName)))) {
            throw new RuntimeException("文件拷贝失败!" + fullName);
        }
        // As in ImportTask, errors while saving or copying a generated thumbnail are caught and
        // logged rather than failing the transfer; the empty header keeps it unencrypted.
        if (!FileUtils2.isFileExist(srcThumbnailName)) { //原缩略图不存在
            Bitmap thumbnail = ThumbnailUtils2.createThumbnail(srcFileName, mediaInfo.isVideo());
            //先生成临时缩略图，再进行拷贝
            String thumbnailTmp = thumbnailName + "_tmp_" + current;
            try {
                FileUtils2.saveBitmap2File(thumbnail, thumbnailTmp);
                FileUtils2.copyFile(thumbnailTmp, thumbnailName, "", null);
                FileUtils2.deleteFile(thumbnailTmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { //原缩略图存在
            FileUtils2.copyFile(srcThumbnailName, thumbnailName, "", null);
        }

        //更新
        if (!updateAndSaveMediaInfo(fullName, thumbnailName)) {
            throw new RuntimeException("保存到数据库失败!");
        }
        // Sources are removed whenever the database save succeeds, with no type check like the one
        // ImportTask makes.
        FileUtils2.deleteFile(srcFileName);
        FileUtils2.deleteFile(srcThumbnailName);
        onTaskEnded();
    }
}
