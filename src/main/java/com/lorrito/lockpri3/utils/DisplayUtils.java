package com.lorrito.lockpri3.utils;

import android.content.Context;

/**
 * Screen size in pixels, from the context's display metrics.
 */
public class DisplayUtils {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
