package com.lorrito.androidquickdevlib.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the UI (main) thread. Runnables are posted as they are, so a posted Runnable can be
 * removed again with removeRunnableOnUiThread.
 */
public class ThreadUtility {
    private static Handler sHandler;

    private static synchronized Handler uiHandler() {
        Looper mainLooper = Looper.getMainLooper();
        if (sHandler == null || sHandler.getLooper() != mainLooper) {
            sHandler = new Handler(mainLooper);
        }
        return sHandler;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void postOnUiThreadReuse(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler().post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable runs after the current message.
     */
    public static void postOnUiThreadNonReuse(Runnable runnable) {
        uiHandler().post(runnable);
    }

    public static void postOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        uiHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeRunnableOnUiThread(Runnable runnable) {
        uiHandler().removeCallbacks(runnable);
    }
}
