/*
 * A key-to-IBitmapArray store; BitmapArray uses its file path as the key.
 */
package com.lorrito.lockpri3.bitmaparray.interfaces;

public interface IBitmapArrayCache {
    IBitmapArray getBitmapArray(String key);
    void saveBitmapArray(String key, IBitmapArray value);
    void clearAll();
}
