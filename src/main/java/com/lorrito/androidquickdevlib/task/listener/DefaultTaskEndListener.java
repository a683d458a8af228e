package com.lorrito.androidquickdevlib.task.listener;

/**
 * TaskListener to subclass when only the end of the task matters.
 */
public class DefaultTaskEndListener implements TaskListener {

    @Override
    public void onTaskEnd(Object message) {
    }
}
