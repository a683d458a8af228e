/*
 * Loads drawables through ContextCompat against the application from BaseApplication.instance(),
 * so callers need no Context of their own.
 */
package com.lorrito.androidquickdevlib.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lorrito.androidquickdevlib.app.BaseApplication;

public class ResUtils {

    /**
     * A new drawable from the application's resources.
     */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(BaseApplication.instance(), resId);
    }
}
