package com.lorrito.lockpri3.video.widgets;

import android.content.Context;

import fm.jiecao.jcvideoplayer_lib.JCResizeTextureView;

/**
 * Texture view for a player turned by setRotation. At 90 or 270 degrees the view is measured with
 * the space's width and height swapped, so once turned it covers the screen the right way up.
 */
public class VerticalFullScreenJCResizeTextureView extends JCResizeTextureView {

    public VerticalFullScreenJCResizeTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int degree = ((int) getRotation() % 360 + 360) % 360;
        if (degree == 90 || degree == 270) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
