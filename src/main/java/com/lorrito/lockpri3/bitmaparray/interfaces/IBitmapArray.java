/*
 * Exposes a loaded byte array and its total length, which BitmapArraysLruCache uses as the entry's
 * weight.
 */
package com.lorrito.lockpri3.bitmaparray.interfaces;

public interface IBitmapArray {
    byte[] getBitmapArray();

    int getTotalLength();
}
