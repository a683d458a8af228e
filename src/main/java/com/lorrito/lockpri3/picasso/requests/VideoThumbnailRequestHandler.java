/*
 * Handles video_thumbnail-scheme Picasso requests; the inherited load still wraps the bitmap and
 * reads EXIF rotation from the URI path.
 */
package com.lorrito.lockpri3.picasso.requests;

import android.graphics.Bitmap;

import com.squareup.picasso.Request;
import com.lorrito.lockpri3.picasso.thumb.ThumbnailUtils2;

import java.io.IOException;

public class VideoThumbnailRequestHandler extends BitmapArrayRequestHandler {
    public static final String VIDEO_THUMBNAIL_REQ_SCHEMA = "video_thumbnail";

    @Override
    public boolean canHandleRequest(Request data) {
        return VIDEO_THUMBNAIL_REQ_SCHEMA.equalsIgnoreCase(data.uri.getScheme());
    }

    /**
     * Replaces the byte-array decode, so the request's target size and config are not applied; the
     * bitmap comes from ThumbnailUtils2 for the URI path.
     */
    @Override
    protected Bitmap decodeBitmapArray(Request data) throws IOException {
        return ThumbnailUtils2.createThumbnail(data.uri.getPath(), true);
    }
}
