// Stand-in for PhotoView (com.github.chrisbanes.photoview), written for this project from its
// callers.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with a zoom scale. At scale 1 the image is shown with the view's scale type; any
 * other scale switches to an image matrix that fits the image (CENTER_INSIDE never enlarges it),
 * then scales it by that factor around the view's centre. No gestures.
 */
public class PhotoView extends ImageView {
    private boolean zoomed;
    private float scale;
    /**
     * The scale type to show at scale 1, kept while the matrix is in use.
     */
    private ScaleType baseScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getScale() {
        return zoomed ? scale : 1f;
    }

    /**
     * Applied at once; animate is accepted and ignored.
     */
    public void setScale(float scale, boolean animate) {
        if (scale == 1f) {
            if (zoomed) {
                zoomed = false;
                super.setScaleType(baseScaleType);
            }
            return;
        }
        if (!zoomed) {
            baseScaleType = getScaleType();
            zoomed = true;
        }
        this.scale = scale;
        applyZoom();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (zoomed) {
            baseScaleType = scaleType;
            applyZoom();
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomed) {
            applyZoom();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (zoomed) {
            applyZoom();
        }
    }

    private void applyZoom() {
        super.setScaleType(ScaleType.MATRIX);
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float fit = Math.min(viewWidth / dw, viewHeight / dh);
        if (baseScaleType == ScaleType.CENTER_INSIDE) {
            fit = Math.min(fit, 1f);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(fit, fit);
        matrix.postTranslate((viewWidth - dw * fit) / 2f, (viewHeight - dh * fit) / 2f);
        matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
        setImageMatrix(matrix);
    }
}
