package com.lorrito.lockpri3.picasso.thumb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;
import com.lorrito.lockpri3.utils.FileUtils2;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds small bitmaps for plain files and for files stored with the app's header. The short side
 * is brought down to about the 1:1 thumbnail width of LprThumbnailSizeConfig, which also covers
 * the 16:9 thumbnails shown inside.
 */
public class ThumbnailUtils2 {

    /**
     * Returns null when the file can't be decoded, so a missing thumbnail doesn't stop the caller.
     */
    public static Bitmap createThumbnail(String path, boolean isVideo) {
        try {
            // stored files start with the app header, which the decoders must not see
            long offset = EncryptHelp.isEncrypted(path) ? EncryptHelp.getHeaderLength() : 0;
            int shortSide = LprThumbnailSizeConfig.getDefault().thumbW_1_1;
            return isVideo ? createVideoThumbnail(path, offset, shortSide) : createPictureThumbnail(path, offset, shortSide);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap createPictureThumbnail(String path, long offset, int shortSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(path, offset, options);
        int sampleSize = 1;
        int imageShortSide = Math.min(options.outWidth, options.outHeight);
        // largest power of two that keeps the short side at or above the target
        while (imageShortSide / (sampleSize * 2) >= shortSide) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return decodeStream(path, offset, options);
    }

    private static Bitmap decodeStream(String path, long offset, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            FileUtils2.skipFully(in, offset);
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static Bitmap createVideoThumbnail(String path, long offset, int shortSide) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try (FileInputStream in = new FileInputStream(path)) {
            // the same offset and length form VideoUtils uses for stored videos
            retriever.setDataSource(in.getFD(), offset, FileUtils2.getFileSize(path) - offset);
            frame = retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (frame == null) {
            return null;
        }
        int frameShortSide = Math.min(frame.getWidth(), frame.getHeight());
        if (frameShortSide <= shortSide) {
            return frame;
        }
        float scale = (float) shortSide / frameShortSide;
        Bitmap scaled = Bitmap.createScaledBitmap(frame,
                Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)),
                true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }
}
