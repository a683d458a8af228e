package com.lorrito.lockpri3.video;

import android.media.MediaMetadataRetriever;

import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;
import com.lorrito.lockpri3.utils.FileUtils2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoUtils {
    /**
     * Returns the rotation metadata in degrees, or 0 if the file can't be read, the key is missing
     * or the value isn't an int.
     */
    public static int getVideoRotation(String path){
        int rotation = 0;

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            // encrypted files carry a header before the actual video data
            long startOffset = EncryptHelp.isEncrypted(path) ? EncryptHelp.getHeaderLength() : 0;
            // The length excludes the header so the retriever sees only the video bytes.
            // The stream may be closed as soon as the retriever has taken its descriptor.
            try (FileInputStream in = new FileInputStream(path)) {
                metaRetriever.setDataSource(in.getFD(), startOffset, FileUtils2.getFileSize(path) - startOffset);
            }

            rotation = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Release is always attempted; its own failure is only logged.
                metaRetriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }

        return rotation;
    }
}
