/*
 * Callback contract through which a task reports that it started, ended normally, or failed with a
 * message.
 */
package com.lorrito.lockpri3.tasks.singletask.interfaces;

public interface ITaskSteps {
    void onTaskStarted();
    void onTaskEnded();
    void onTaskFailed(String errMsg);
}
