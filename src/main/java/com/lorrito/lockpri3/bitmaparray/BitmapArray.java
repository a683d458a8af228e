/*
 * Loads a file's bytes on first request, shares them through an IBitmapArrayCache keyed by path,
 * and reports where the payload starts. When the bytes begin with EncryptHelp.APP_NAME_MARK, the
 * header of EncryptHelp.getHeaderLength() bytes is skipped. getBitmapArray calls read, which
 * prefers a nonempty cached entry over the file and then stores this object under the path.
 * calcOffset and isEncrypted inspect the loaded array, so they give a nonzero result only after a
 * successful read. All state methods synchronize on the instance.
 */
package com.lorrito.lockpri3.bitmaparray;

import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;
import com.lorrito.lockpri3.bitmaparray.interfaces.IBitmapArray;
import com.lorrito.lockpri3.bitmaparray.interfaces.IBitmapArrayCache;
import com.lorrito.lockpri3.utils.FileUtils2;

public class BitmapArray implements IBitmapArray {
    public static final String BITMAP_ARRAY_SCHEME = "bitmaparray";

    String path;
    IBitmapArrayCache bitmapArrayCache;

    private byte[] bitmapArray;
    private int offset;
    private int length;

    public BitmapArray(String path) {
        this(path, null);
    }

    public BitmapArray(String path, IBitmapArrayCache bitmapArrayCache) {
        this.path = path;
        // A null cache falls back to the shared BitmapArraysLruCache singleton, so instances built
        // with the one-argument constructor share entries by path.
        this.bitmapArrayCache = bitmapArrayCache == null ? BitmapArraysLruCache.instance() : bitmapArrayCache;
    }

    @Override
    public synchronized byte[] getBitmapArray() {
        // A null or empty array counts as unread, so after a failed read or an empty file every
        // call reads again.
        if(!isRead()) {
            read();
        }
        return bitmapArray;
    }

    private synchronized void read() {
        // lazy initialization
        try {
            IBitmapArray theOne = bitmapArrayCache.getBitmapArray(path);
            // Cached entries with zero total length are ignored, and the file is read instead.
            if (theOne != null && theOne.getTotalLength() > 0) {

                bitmapArray = theOne.getBitmapArray();
            } else {
                bitmapArray = FileUtils2.getContentAsByteArray(path);
            }
            // The offset is computed only after bitmapArray is assigned, because calcOffset checks
            // the loaded bytes. For example, a 10,000-byte file that starts with the mark gives
            // offset 147 and length 9,853.
            offset = calcOffset();
            length = bitmapArray.length - offset;
            // Stores this object and replaces any entry under the path, even when the bytes came
            // from the cache.
            bitmapArrayCache.saveBitmapArray(path, this);
        } catch (Exception e) {
            // Any failure, including a null array from the file read, leaves the array null, so
            // isRead stays false and the next call retries.
            bitmapArray = null;
            e.printStackTrace();
        }
    }

    private synchronized int calcOffset() {
        if(isRead() && isEncrypted()) {
            return EncryptHelp.getHeaderLength();
        }
        return 0;
    }

    private synchronized boolean isEncrypted(){
        boolean encrypted = false;
        try {
            int markLength = EncryptHelp.APP_NAME_MARK.length();
            // The array must be strictly longer than the mark; an array exactly as long as the
            // mark counts as unencrypted.
            if(isRead() && bitmapArray.length > markLength) {
                byte[] buffer = new byte[markLength];
                System.arraycopy(bitmapArray, 0, buffer, 0, markLength);
                encrypted = (new String(buffer)).equals(EncryptHelp.APP_NAME_MARK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public synchronized int getTotalLength() {
        return isRead() ? bitmapArray.length : 0;
    }

    private synchronized boolean isRead() {
        return bitmapArray != null && bitmapArray.length != 0;
    }

    public synchronized int getOffset() {
        return offset;
    }

    public synchronized int getLength() {
        return length;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
