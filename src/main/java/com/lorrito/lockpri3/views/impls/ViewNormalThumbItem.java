/*
 * Picture thumbnail: a FrameLayout holding an ImageView that the shared thumbnail loader fills
 * from the item's MediaInfo, with a cover drawable drawn as foreground when selected. Content is
 * refreshed both after views are bound and on every setMediaInfo call, so data may be assigned
 * before or after inflation.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.picasso.LprPicassoHelp;
import com.lorrito.lockpri3.picasso.thumb.ThumbRequest;
import com.lorrito.lockpri3.views.interfaces.IThumbnailView;
import com.lorrito.lockpri3.views.interfaces.IViewThumbItemOperator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EViewGroup(R.layout.view_normal_thumb_item)
public class ViewNormalThumbItem
        extends FrameLayout
        implements
        IViewThumbItemOperator,
        IThumbnailView {
    private static final String TAG = ViewNormalThumbItem.class.getCanonicalName();

    MediaInfo mediaInfo;

    @ViewById
    ImageView imageView;

    /**
     * Foreground shown when selected; the ViewNormalThumbItem_ subclass loads it during
     * construction.
     */
    @DrawableRes(R.drawable.ic_thumb_cover)
    Drawable thumbCover;

    public ViewNormalThumbItem(@NonNull Context context) {
        this(context, null);
    }

    public ViewNormalThumbItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewNormalThumbItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Before Android M, foreground gravity is centered so the cover sits in the middle instead
        // of filling the frame, FrameLayout's default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            setForegroundGravity(Gravity.CENTER);
    }

    @AfterViews
    protected void updateContent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setForegroundGravity(Gravity.CENTER);
            // On these versions the cover is replaced with the checked-mark drawable, paired with
            // the centered gravity and the alpha dimming in setIsSelected.
            thumbCover = ContextCompat.getDrawable(getContext(), R.drawable.ic_checked_mark);
        }

        // A null MediaInfo skips loading; setMediaInfo calls back here once one is set.
        if (mediaInfo != null)
            LprPicassoHelp.fetchBitmapForThumbnailView(this);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setMediaInfo(MediaInfo info) {
        this.mediaInfo = info;
        updateContent();
    }

    @Override
    public void setIsSelected(boolean selected) {
        setForeground(selected ? thumbCover : null);
        // Before M the image is also dimmed to 70% opacity while selected and restored to full
        // opacity otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && imageView != null)
            imageView.setAlpha(selected ? .7f : 1f);
    }

    @Override
    public ThumbRequest.Builder getThumbnailReq() {
        return ThumbRequest.from(mediaInfo);
    }

    @Override
    public ImageView getThumbnailView() {
        return imageView;
    }
}
