package com.lorrito.androidquickdevlib.task.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of listeners that is itself a TaskListener: the end of the task goes to each listener in
 * the order they were added.
 */
public class WebTaskListener implements TaskListener {
    private final List<TaskListener> mListeners = new ArrayList<>();

    /**
     * A new chain, empty until listeners are added.
     */
    public static WebTaskListener getDefaultTaskListenerChain() {
        return new WebTaskListener();
    }

    public WebTaskListener addListener(TaskListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        return this;
    }

    @Override
    public void onTaskEnd(Object message) {
        for (TaskListener listener : mListeners) {
            listener.onTaskEnd(message);
        }
    }
}
