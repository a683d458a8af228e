/*
 * Holds IBitmapArray objects keyed by file path in one process-wide, size-bounded Android
 * LruCache. Each entry is weighed by its total byte length, so large arrays push out the least
 * recently used ones sooner.
 */
package com.lorrito.lockpri3.bitmaparray;

import android.util.LruCache;

import com.lorrito.androidquickdevlib.app.BaseApplication;
import com.lorrito.lockpri3.bitmaparray.interfaces.IBitmapArray;
import com.lorrito.lockpri3.bitmaparray.interfaces.IBitmapArrayCache;
import com.lorrito.lockpri3.picasso.cache.LprCacheUtils;

public class BitmapArraysLruCache implements IBitmapArrayCache {
    private static IBitmapArrayCache singleton = new BitmapArraysLruCache();

    private final LruCache<String, IBitmapArray>cache;

    public static IBitmapArrayCache instance() {
        return singleton;
    }

    private BitmapArraysLruCache() {
        // sizeOf reports bytes, so the capacity from calculateMemoryCacheSize with fraction 0.1 is
        // counted in the same unit. Android's LruCache rejects null keys and values on put.
        this.cache = new LruCache<String, IBitmapArray>(LprCacheUtils.calculateMemoryCacheSize(BaseApplication.instance(), 0.1f)) {
            @Override protected int sizeOf(String key, IBitmapArray value) {
                return value.getTotalLength();
            }
        };
    }

    public IBitmapArray getBitmapArray(String key) {
        return cache.get(key);
    }

    public void saveBitmapArray(String key, IBitmapArray bitmapArray) {
        cache.put(key, bitmapArray);
    }

    public void clearAll() {
        cache.evictAll();
    }
}
