package com.lorrito.androidquickdevlib.task.listener;

/**
 * Receives the end of an AsyncWebTask, on the main thread.
 */
public interface TaskListener {

    /**
     * @param message the task method's return value, or the Throwable it failed with
     */
    void onTaskEnd(Object message);
}
