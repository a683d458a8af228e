/*
 * Decodes images for Picasso requests whose URI scheme is bitmaparray, reading the bytes from a
 * BitmapArray built from the URI path. load wraps the bitmap in a Result marked as loaded from
 * disk and sets its EXIF rotation, read from the same path, through reflection. When the request
 * has a target size, decoding runs in two passes: a bounds-only pass fills outWidth and outHeight,
 * calculateInSampleSize turns them into inSampleSize, and a second pass decodes the pixels.
 * Subclasses reuse load and either change only the scheme or replace decodeBitmapArray.
 */
package com.lorrito.lockpri3.picasso.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.lorrito.lockpri3.bitmaparray.BitmapArray;

import java.io.IOException;
import java.lang.reflect.Field;

public class BitmapArrayRequestHandler extends RequestHandler {
    public static final String BITMAP_ARRAY_REQ_SCHEMA = "bitmaparray";

    @Override
    public boolean canHandleRequest(Request data) {
        // The scheme is compared ignoring case, so BITMAPARRAY also matches, and a URI without a
        // scheme is rejected.
        return BITMAP_ARRAY_REQ_SCHEMA.equalsIgnoreCase(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Result result = new Result(decodeBitmapArray(request), Picasso.LoadedFrom.DISK);
        try {
            // Result offers no public setter for the orientation, so it is set reflectively
            Field exif = Result.class.getDeclaredField("exifOrientation");
            exif.setAccessible(true);
            exif.set(result, getFileExifRotation(request.uri.getPath()));
            exif.setAccessible(false);
        } catch (Exception e) {
            // Any failure here, including an unreadable EXIF block, leaves the Result with its
            // default orientation instead of failing the load.
            e.printStackTrace();
        }
        return result;
    }

    protected Bitmap decodeBitmapArray(Request data) throws IOException{
        Bitmap bitmap = null;
        BitmapFactory.Options bitmapOptions = createBitmapOptions(data);
        BitmapArray bitmapArray = new BitmapArray(data.uri.getPath());
        try {
            if (requiresInSampleSize(bitmapOptions)) {
                try {
                    // Bounds-only pass: with inJustDecodeBounds set, only outWidth and outHeight
                    // are filled in, and the sample size calculation reads them. If this pass
                    // throws, null is returned.
                    BitmapFactory.decodeByteArray(bitmapArray.getBitmapArray(), bitmapArray.getOffset(),bitmapArray.getLength(),bitmapOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                    return bitmap;
                }
                calculateInSampleSize(data.targetWidth, data.targetHeight, bitmapOptions, data);
            }

            bitmap = BitmapFactory.decodeByteArray(bitmapArray.getBitmapArray(), bitmapArray.getOffset(),bitmapArray.getLength(),bitmapOptions);

        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns null when the request has neither a target size nor a bitmap config, so decoding
     * uses default options and skips the bounds pass.
     */
    private static BitmapFactory.Options createBitmapOptions(Request data) {
        final boolean justBounds = data.hasSize();
        final boolean hasConfig = data.config != null;
        BitmapFactory.Options options = null;
        if (justBounds || hasConfig) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            if (hasConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }

    /**
     * Maps the EXIF orientation tag to degrees; a missing tag counts as normal, and normal,
     * flipped and transposed values all give 0.
     */
    private static int getFileExifRotation(String filePath) throws IOException {
        ExifInterface exifInterface = new ExifInterface(filePath);
        int rotation = 0;
        switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }
        return rotation;
    }


    private static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    private static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request data) {
        calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, data);
    }

    /**
     * Picks a whole-number downscale factor, and a zero target dimension means only the other one
     * counts. Example: a 4000x3000 source with a 1000x1000 target gives widthRatio 4 and
     * heightRatio 3, so centerInside takes 4 and other requests take 3. A ratio that floors to 0
     * gives inSampleSize 0, which BitmapFactory treats as 1.
     */
    private static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request data) {
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                sampleSize = (int) Math.floor((float) width / (float) reqWidth);
            } else if (reqWidth == 0){
                sampleSize = (int) Math.floor((float) height / (float) reqHeight);
            } else {
                final int heightRatio = (int) Math.floor((float) height
                        / (float) reqHeight);
                final int widthRatio = (int) Math.floor((float) width
                        / (float) reqWidth);
                sampleSize = data.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = sampleSize;
        // Clearing this makes the second decode in decodeBitmapArray return real pixels instead of
        // only bounds.
        options.inJustDecodeBounds = false;
    }
}
