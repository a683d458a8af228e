/*
 * Starts an asynchronous fetch of failed tasks through TasksRequest.
 */
package com.lorrito.lockpri3.tasks;

import com.lorrito.androidquickdevlib.task.AsyncWebTask;
import com.lorrito.androidquickdevlib.task.listener.TaskListener;
import com.lorrito.androidquickdevlib.task.listener.WebTaskListener;
import com.lorrito.lockpri3.model.TasksRequest;

public class TasksTask {

    public static void getFailedTasksAsync(boolean showProgress, TaskListener listener) {
        // No parameters are passed to "getFailedTasks"; the caller's listener follows the default
        // chain, and showProgress only toggles the progress display.
        new AsyncWebTask.Builder()
                .setTask(TasksRequest.class)
                .setTaskMethod("getFailedTasks")
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(listener))
                .build()
                .startTask();
    }
}
