/*
 * Handles thumbnail-scheme Picasso requests with its parent's byte-array decoding and EXIF
 * handling; only the accepted scheme differs.
 */
package com.lorrito.lockpri3.picasso.requests;

import com.squareup.picasso.Request;

public class ThumbnailRequestHandler extends BitmapArrayRequestHandler {
    public static final String THUMBNAIL_REQ_SCHEMA = "thumbnail";

    @Override
    public boolean canHandleRequest(Request data) {
        return THUMBNAIL_REQ_SCHEMA.equalsIgnoreCase(data.uri.getScheme());
    }

}
