package com.lorrito.lockpri3.tasks;

import android.app.Activity;

/**
 * Closes the app by finishing its (single) activity.
 */
public class ExitAppTask {
    private final Activity activity;

    public ExitAppTask(Activity activity) {
        this.activity = activity;
    }

    public void doTask() {
        activity.finish();
    }
}
