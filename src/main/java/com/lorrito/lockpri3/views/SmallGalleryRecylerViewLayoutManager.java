/*
 * Horizontal layout manager for a small gallery strip that scrolls a chosen item to the middle of
 * the screen.
 */
package com.lorrito.lockpri3.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorrito.lockpri3.picasso.thumb.LprThumbnailSizeConfig;

public class SmallGalleryRecylerViewLayoutManager extends LinearLayoutManager {


    public SmallGalleryRecylerViewLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }


    public void attachTo(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(this);
        }
    }


    public void setSelectTo(int pos) {
        // Left offset that centers one thumbnail of width thumbW_16_9: a 1080 wide screen and a
        // 320 wide thumbnail give 540 - 160 = 380.
        int centerOffset = LprThumbnailSizeConfig.getDefault().screenW / 2 -
                LprThumbnailSizeConfig.getDefault().thumbW_16_9 / 2;
        scrollToPositionWithOffset(pos, centerOffset);
    }
}
