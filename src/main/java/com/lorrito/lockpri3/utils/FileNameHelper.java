/*
 * Derives an encrypted-file name by passing a media item's original high-resolution path to
 * Encrypter.md5Encode.
 */
package com.lorrito.lockpri3.utils;

import com.lorrito.lockpri3.bitmaparray.encrypt.Encrypter;
import com.lorrito.lockpri3.model.beans.MediaInfo;

public class FileNameHelper {

    public static String getEncryptedFileName(MediaInfo mediaInfo) {
        // A null item yields an empty name rather than throwing.
        if (mediaInfo == null) return "";
        return Encrypter.md5Encode(mediaInfo.getOriginalHighResPath());
    }

}
