package com.lorrito.lockpri3.picasso.thumb;

/**
 * Each value maps to a size through LprThumbnailSizeConfig.getSizeBy.
 */
public enum BitmapResizeType {
    MATCH_SCREEN, //按屏幕尺寸
    THUMB_1_1, //缩略图，1:1
    THUMB_16_9, //缩略图，16:9
}
