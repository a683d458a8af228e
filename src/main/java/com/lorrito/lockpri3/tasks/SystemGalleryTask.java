/*
 * Starts asynchronous image or video queries on the system gallery through SystemGalleryRequest,
 * each with the caller's listener after the default chain.
 */
package com.lorrito.lockpri3.tasks;

import android.content.Context;

import com.lorrito.androidquickdevlib.task.AsyncWebTask;
import com.lorrito.androidquickdevlib.task.listener.TaskListener;
import com.lorrito.androidquickdevlib.task.listener.WebTaskListener;
import com.lorrito.lockpri3.model.SystemGalleryRequest;

public class SystemGalleryTask {

    //attachCurrentUserInfo:是否需要附上当前用户信息
    public static void getSystemGalleryImagesAsync(Context context, boolean attachCurrentUserInfo, boolean sortByDate,
                                                   boolean showProgress, boolean reverse, TaskListener listener){

        // The signature puts showProgress before reverse, but only context, attachCurrentUserInfo,
        // sortByDate and reverse reach the request, in that order; showProgress only sets the
        // progress display.
        new AsyncWebTask.Builder()
                .setTask(SystemGalleryRequest.class)
                .setTaskMethod("queryImages")
                .setParams(context, attachCurrentUserInfo, sortByDate, reverse)
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                                .addListener(listener))
                .build()
                .startTask();
    }

    public static void getSystemGalleryVideosAsync(Context context, boolean attachCurrentUserInfo, boolean sortByDate,
                                                   boolean showProgress, boolean reverse, TaskListener listener){
        // Mirrors the image query with the "queryVideos" method, and the same parameter order
        // applies, so callers must not swap showProgress and reverse.
        new AsyncWebTask.Builder()
                .setTask(SystemGalleryRequest.class)
                .setTaskMethod("queryVideos")
                .setParams(context, attachCurrentUserInfo, sortByDate, reverse)
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(listener))
                .build()
                .startTask();
    }
}
