/*
 * Posts runnables to the main thread through a single Handler bound to the main Looper and created
 * on first use. A null runnable is ignored.
 */
package com.lorrito.lockpri3.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static volatile Handler mHandlerMain;

    public static void runOnUIThread(Runnable r) {
        if (null == r){
            return;
        }

        // Double-checked locking: the field is volatile, so a handler created inside the lock is
        // visible to other threads, and only one is ever created.
        if (null == mHandlerMain) {
            // 加锁保证handler对象的单例
            synchronized (ThreadUtil.class) {
                if (null == mHandlerMain) {
                    mHandlerMain = new Handler(Looper.getMainLooper());
                }
            }
        }

        // post always enqueues, so r runs later even when this is called from the main thread.
        mHandlerMain.post(r);
    }

}
