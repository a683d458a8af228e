/*
 * Zoomable full-size image view that loads its picture through the shared thumbnail loader, asking
 * for a bitmap sized to match the screen and shown centered inside its bounds; the view itself is
 * the target image view.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.picasso.LprPicassoHelp;
import com.lorrito.lockpri3.picasso.thumb.BitmapResizeType;
import com.lorrito.lockpri3.picasso.thumb.ThumbRequest;
import com.lorrito.lockpri3.views.interfaces.IPhotoView;
import com.lorrito.lockpri3.views.interfaces.IThumbnailView;

public class DefaultPhotoView extends PhotoView implements IPhotoView, IThumbnailView {

    MediaInfo mediaInfo;

    public DefaultPhotoView(Context context) {
        this(context, null);
    }

    public DefaultPhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DefaultPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void setMediaInfo(MediaInfo info) {
        // Stored before the fetch because getThumbnailReq builds the request from this field.
        this.mediaInfo = info;
        LprPicassoHelp.fetchBitmapForThumbnailView(this);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void resetScale() {
        // Returns to scale 1 without animation.
        setScale(1, false);
    }


    @Override
    public ThumbRequest.Builder getThumbnailReq() {
        // A null mediaInfo is passed straight to ThumbRequest.from.
        return ThumbRequest.from(mediaInfo).setBitmapResizeType(BitmapResizeType.MATCH_SCREEN);
    }

    @Override
    public ImageView getThumbnailView() {
        return this;
    }
}
