/*
 * Shows short or long toasts from any thread. Each Toast is built and shown inside a task posted
 * through ThreadUtility.postOnUiThreadReuse, with the application instance as its context.
 */
package com.lorrito.androidquickdevlib.utils;

import android.widget.Toast;

import com.lorrito.androidquickdevlib.app.BaseApplication;
import com.lorrito.androidquickdevlib.task.ThreadUtility;

/**
 * 简化Toast的调用
 */

public class T {
    /**
     * Throwing here stops instances being made, even through reflection; only the static methods
     * are meant to be used.
     */
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(CharSequence text) {
        ThreadUtility.postOnUiThreadReuse(() ->  Toast.makeText(BaseApplication.instance(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showLong(CharSequence text) {
        ThreadUtility.postOnUiThreadReuse(() ->  Toast.makeText(BaseApplication.instance(), text, Toast.LENGTH_LONG).show());
    }

}
