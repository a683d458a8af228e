package com.lorrito.lockpri3.views.interfaces;

import android.widget.ImageView;

import com.lorrito.lockpri3.picasso.thumb.ThumbRequest;

/**
 * A view that says what to load and which image view receives it.
 */
public interface IThumbnailView {
    ThumbRequest.Builder getThumbnailReq();

    ImageView getThumbnailView();
}
