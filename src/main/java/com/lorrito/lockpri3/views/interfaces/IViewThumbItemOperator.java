package com.lorrito.lockpri3.views.interfaces;

import android.view.View;

import com.lorrito.lockpri3.model.beans.MediaInfo;

/**
 * A grid thumbnail item bound to one media item, with a selected state.
 */
public interface IViewThumbItemOperator {
    View asView();

    void setMediaInfo(MediaInfo info);

    void setIsSelected(boolean selected);
}
