/*
 * Splits Picasso's memory cache into two LRU tiers. Bitmaps up to 2MB go into the main cache,
 * sized at 10% of the heap class. Larger ones go into bigFileCache, sized at 20%. get looks in the
 * main tier first, then in the large one. The init log shows only the main tier's size.
 */
package com.lorrito.lockpri3.picasso.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.squareup.picasso.LruCache;
import com.lorrito.lockpri3.utils.L;

public class LprCache extends LruCache {
    private static final String TAG = LprCache.class.getCanonicalName();
    /**
     * This is compared with the exact byte count, so a bitmap of exactly 2MB still goes into the
     * main tier.
     */
    private static final long BIG_FILE_THRESHOLD = 2 * 1024 * 1024;     // 2MB

    private final LruCache bigFileCache;

    public LprCache(Context context) {
        super(LprCacheUtils.calculateMemoryCacheSize(context, 0.1f));
        bigFileCache = new LruCache(LprCacheUtils.calculateMemoryCacheSize(context, 0.2f));
        L.d(TAG, "LprCache init with size:" + maxSize());
    }

    @Override
    public void set(String key, Bitmap bitmap) {
        if (!shouldSkip(key, bitmap)) {
            super.set(key, bitmap);
        } else {
            bigFileCache.set(key, bitmap);
        }
    }

    @Override
    public Bitmap get(String key) {
        Bitmap bitmap = super.get(key);
        if (bitmap == null) {
            bitmap = bigFileCache.get(key);
        }
        return bitmap;
    }

    /**
     * A true result sends the bitmap to bigFileCache rather than dropping it. For example, a
     * 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes, which is more than 2,097,152, so it goes to
     * the large tier.
     */
    boolean shouldSkip(String key, Bitmap bitmap) {
        long bytes = getBitmapBytes(bitmap);
        boolean shouldSkip = bytes > BIG_FILE_THRESHOLD;

        L.d(TAG, "set bitmap:" + key + "@[" + (shouldSkip ? "!!skip!!" : "@store@") + "]@size:"
                + String.format("%.2fMB", bytes * 1.0f / 1024 / 1024));

        return shouldSkip;
    }

    /**
     * Returns the size in bytes of a bitmap.
     */
    public static int getBitmapBytes(Bitmap bitmap) {
        // From API 12 on, the platform byte count is used. Older versions use row bytes times
        // height. A negative size throws rather than being cached.
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = BitmapHoneycombMR1.getByteCount(bitmap);
        } else {
            result = bitmap.getRowBytes() * bitmap.getHeight();
        }
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + bitmap);
        }
        return result;
    }

    /**
     * Keeping the API 12 call in its own class means it is only reached after the version check.
     */
    @TargetApi(12)
    private static class BitmapHoneycombMR1 {
        static int getByteCount(Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }
}
