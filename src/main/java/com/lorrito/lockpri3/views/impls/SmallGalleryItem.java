/*
 * Rounded, bordered gallery thumbnail that fixes its own width, crops the image to fill, and loads
 * the picture for its MediaInfo through the shared thumbnail loader using a THUMB_16_9 request.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrito.androidquickdevlib.gui.views.FitSizeRoundImageView;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.picasso.LprPicassoHelp;
import com.lorrito.lockpri3.picasso.thumb.BitmapResizeType;
import com.lorrito.lockpri3.picasso.thumb.ThumbRequest;
import com.lorrito.lockpri3.views.interfaces.IPhotoView;
import com.lorrito.lockpri3.views.interfaces.IThumbnailView;

public class SmallGalleryItem extends FitSizeRoundImageView implements IPhotoView, IThumbnailView {
    MediaInfo mediaInfo;

    public SmallGalleryItem(Context context) {
        this(context, null);
    }

    public SmallGalleryItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallGalleryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors funnel here, so this styling applies whether the view is built in
        // code or from XML; setPadding takes pixels, so the 5-pixel padding does not scale with
        // screen density.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setCornerRadius(15f);
        setFactor(9, 16);
        setPadding(5, 0, 5, 5);
        // A state-dependent color list, so the border color follows the view's drawable state,
        // such as selection.
        setBorderColor(getResources().getColorStateList(R.color.selector_selected_yellow_unselected_transparent));
        setBorderWidth(9f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly 185 pixels whatever the parent offers; the height spec passes
        // through unchanged, e.g. a parent offering AT_MOST 400 wide still yields 185.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(185, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMediaInfo(MediaInfo info) {
        // Set before the fetch since getThumbnailReq reads it.
        this.mediaInfo = info;
        LprPicassoHelp.fetchBitmapForThumbnailView(this);
    }

    @Override
    public void resetScale() {

    }

    @Override
    public ThumbRequest.Builder getThumbnailReq() {
        return ThumbRequest.from(mediaInfo).setBitmapResizeType(BitmapResizeType.THUMB_16_9).setCropOrInside(false);
    }

    @Override
    public ImageView getThumbnailView() {
        return this;
    }
}
