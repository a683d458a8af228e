/*
 * Describes one thumbnail to load: a MediaInfo, a resize type and a crop-or-inside flag, put
 * together through the nested Builder, which from starts with the media already set. The pixel
 * size is not stored; it is looked up in LprThumbnailSizeConfig each time it is requested.
 */
package com.lorrito.lockpri3.picasso.thumb;

import android.graphics.Point;

import com.lorrito.lockpri3.model.beans.MediaInfo;

public class ThumbRequest {
    MediaInfo mediaInfo;
    BitmapResizeType bitmapResizeType;
    boolean cropOrInside;

    private ThumbRequest(MediaInfo mediaInfo, BitmapResizeType bitmapResizeType, boolean cropOrInside) {
        this.mediaInfo = mediaInfo;
        this.bitmapResizeType = bitmapResizeType;
        this.cropOrInside = cropOrInside;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public BitmapResizeType getBitmapResizeType() {
        return bitmapResizeType;
    }

    public Point getBitmapResize() {
        // Throws NullPointerException if LprThumbnailSizeConfig.init has not run yet, because
        // getDefault then returns null.
        return LprThumbnailSizeConfig.getDefault().getSizeBy(bitmapResizeType);
    }

    public boolean isCropOrInside() {
        return cropOrInside;
    }

    public static Builder from (MediaInfo mediaInfo) {
        return new Builder().setMediaInfo(mediaInfo);
    }

    public static class Builder {
        private MediaInfo mediaInfo;
        /**
         * Without setter calls, build gives a 1:1 thumbnail with cropOrInside true; build does not
         * check that mediaInfo was set.
         */
        private BitmapResizeType bitmapResizeType = BitmapResizeType.THUMB_1_1;
        private boolean cropOrInside = true;

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setBitmapResizeType(BitmapResizeType bitmapResizeType) {
            this.bitmapResizeType = bitmapResizeType;
            return this;
        }

        public Builder setCropOrInside(boolean cropOrInside) {
            this.cropOrInside = cropOrInside;
            return this;
        }

        public ThumbRequest build() {
            return new ThumbRequest(this.mediaInfo, this.bitmapResizeType, this.cropOrInside);
        }
    }
}
