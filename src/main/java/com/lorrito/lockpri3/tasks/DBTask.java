/*
 * Starts the asynchronous old-database check with a progress indicator, handing results to the
 * caller's listener after the default chain.
 */
package com.lorrito.lockpri3.tasks;

import android.content.Context;

import com.lorrito.androidquickdevlib.task.AsyncWebTask;
import com.lorrito.androidquickdevlib.task.listener.TaskListener;
import com.lorrito.androidquickdevlib.task.listener.WebTaskListener;
import com.lorrito.lockpri3.model.DBRelateRequest;

public class DBTask {

    public static void checkAndUpdateOldDbIfNeed(Context context, TaskListener listener) {
        // The method is named by the string "oldDbCheck" on DBRelateRequest and gets the context
        // as its only parameter.
        new AsyncWebTask.Builder()
                .setTask(DBRelateRequest.class)
                .setTaskMethod("oldDbCheck")
                .setParams(context)
                .setShowProgress(true)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(listener))
                .build()
                .startTask();
    }

}
