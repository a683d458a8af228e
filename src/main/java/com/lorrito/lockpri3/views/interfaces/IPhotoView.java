package com.lorrito.lockpri3.views.interfaces;

import com.lorrito.lockpri3.model.beans.MediaInfo;

/**
 * A view that shows one media item and can drop its zoom.
 */
public interface IPhotoView {
    void setMediaInfo(MediaInfo info);

    void resetScale();
}
