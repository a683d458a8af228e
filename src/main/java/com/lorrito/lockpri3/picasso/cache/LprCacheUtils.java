/*
 * Sizes memory caches as a fraction of the app's heap class reported by ActivityManager. It uses
 * the large-heap class when the manifest requests a large heap, and never goes below 64MB.
 */
package com.lorrito.lockpri3.picasso.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LprCacheUtils {
    // Minimum heap size in MB
    static final int MIN_SIZE = 64;

    /**
     * Returns an appropriate memory cache size for the app.
     */
    public static int calculateMemoryCacheSize(Context context, float percentage) {
        int memoryClass = Math.max(ActivityManagerHoneycomb.getMemorySize(context), MIN_SIZE);
        int actualMemorySize = memoryClass * 1024 * 1024;
        // The fraction is clamped to the range 0.05 to 0.6. For example, a 128MB class at 0.1
        // gives 134,217,728 × 0.1, about 13.4 million bytes (about 12.8MB).
        int avaliableSize = (int) (actualMemorySize * 1.0f * Math.max(0.05f, Math.min(0.6f, percentage)));
        Log.d("LprCacheUtils", "avaliableSize:" + avaliableSize * 1.0f / 1024 / 1024 + "MB");
        return avaliableSize;
    }

    /**
     * @param context context
     * @return if large heap support, is it configured in manifest?
     */
    private static boolean isLargeHeap(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    /**
     * @return Application's heap size(mb)
     */
    private static class ActivityManagerHoneycomb {
        /**
         * Any exception, such as a null context, falls back to MIN_SIZE.
         */
        static int getMemorySize(Context context) {
            int memoryClass = MIN_SIZE;
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int originMemoryClass = activityManager.getMemoryClass();
                int largeHeapMemoryClass = isLargeHeap(context) ? activityManager.getLargeMemoryClass() : originMemoryClass;
                Log.d("LprCacheUtils", "largeHeap:" + isLargeHeap(context) + ", memoryClass:" + originMemoryClass + "MB, largeHeapMemoryClass:" + largeHeapMemoryClass + "MB");
                // Takes the larger of the normal class and the large-heap class. The two are equal
                // when no large heap is requested.
                memoryClass = Math.max(originMemoryClass, largeHeapMemoryClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return memoryClass;
        }
    }
}
