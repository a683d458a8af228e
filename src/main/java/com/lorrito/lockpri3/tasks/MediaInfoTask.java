/*
 * Starts asynchronous queries for a user's image or video list through MediaInfoRequest, chaining
 * the caller's listener after the default listener chain.
 */
package com.lorrito.lockpri3.tasks;

import com.lorrito.androidquickdevlib.task.AsyncWebTask;
import com.lorrito.androidquickdevlib.task.listener.TaskListener;
import com.lorrito.androidquickdevlib.task.listener.WebTaskListener;
import com.lorrito.lockpri3.model.MediaInfoRequest;

public class MediaInfoTask {

    public static void getImageListByUserIdAsync(int userId, boolean sortByDate, boolean reverse,
                                                 boolean showProgress, TaskListener listener){

        // The target is the string "getImageListByUserId", which the compiler does not check.
        // userId, sortByDate and reverse are passed in that order, while showProgress only
        // controls the progress display.
        new AsyncWebTask.Builder()
                .setTask(MediaInfoRequest.class)
                .setTaskMethod("getImageListByUserId")
                .setParams(userId, sortByDate, reverse)
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(listener))
                .build()
                .startTask();
    }

    public static void getVideoListByUserIdAsync(int userId, boolean sortByDate, boolean reverse,
                                                 boolean showProgress, TaskListener listener){

        // Same setup as the image query, but targeting "getVideoListByUserId" with the same three
        // parameters.
        new AsyncWebTask.Builder()
                .setTask(MediaInfoRequest.class)
                .setTaskMethod("getVideoListByUserId")
                .setParams(userId, sortByDate, reverse)
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(listener))
                .build()
                .startTask();
    }

}
