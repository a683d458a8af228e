package com.lorrito.androidquickdevlib.app.exceptionhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.lorrito.androidquickdevlib.app.BaseApplication;

/**
 * Restarts the app: shows a message, then after a delay starts the main activity (the one given to
 * BaseApplication.setAppResource) in a new task and ends this process.
 */
public class RestartAppTask {
    private static final String MAIN_ACTIVITY_KEY = "AppContext_main_activity";

    /**
     * May be called from any thread, including a main thread whose loop has died from an uncaught
     * exception: the work runs on a looper thread of its own.
     */
    public static void doTask(String message, long delayMs) {
        Thread thread = new Thread(() -> {
            Looper.prepare();
            Context context = BaseApplication.instance();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            new Handler().postDelayed(() -> {
                Class<? extends Activity> mainActivity = BaseApplication.getAppResource(MAIN_ACTIVITY_KEY);
                if (mainActivity != null) {
                    Intent intent = new Intent(context, mainActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
                Process.killProcess(Process.myPid());
                // Reached only where killing is not possible (e.g. a test host): end this thread.
                Looper.myLooper().quit();
            }, delayMs);
            Looper.loop();
        }, "RestartAppTask");
        thread.setDaemon(true);
        thread.start();
    }
}
