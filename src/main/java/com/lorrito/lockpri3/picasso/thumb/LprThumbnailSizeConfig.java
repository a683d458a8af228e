/*
 * Holds the screen size and two thumbnail sizes computed from it once, shared through a lazily
 * built static instance. init must run before getDefault, which returns null until then, and later
 * init calls ignore their Context.
 */
package com.lorrito.lockpri3.picasso.thumb;

import android.content.Context;
import android.graphics.Point;

import com.lorrito.lockpri3.utils.DisplayUtils;

public class LprThumbnailSizeConfig {
    static LprThumbnailSizeConfig singleton;

    public static final int THUMBNAIL_WIDTH_FACTOR = 5;

    public final int screenW;
    public final int screenH;
    public final int thumbW_1_1;
    public final int thumbH_1_1;
    public final int thumbW_16_9;
    public final int thumbH_16_9;

    private LprThumbnailSizeConfig(Context context) {
        screenW = DisplayUtils.getScreenW(context);
        screenH = DisplayUtils.getScreenH(context);

        // Thumbnails take a fifth of the screen width. For example, a 1080-pixel-wide screen gives
        // 216x216 for 1:1 and 216x384 for 16:9, since 216*16/9 is 384, so the 16:9 size is taller
        // than wide.
        thumbW_1_1 = this.thumbW_16_9 = screenW / THUMBNAIL_WIDTH_FACTOR;
        thumbH_1_1 = thumbW_16_9;
        thumbH_16_9 = thumbW_16_9 * 16 / 9;
    }

    public static void init(Context context){
        if (singleton == null) {
            synchronized (LprThumbnailSizeConfig.class) {
                // Checked again inside the lock so that two threads calling init together build
                // only one instance.
                if (singleton == null) {
                    singleton = new LprThumbnailSizeConfig(context);
                }
            }
        }
    }

    public static LprThumbnailSizeConfig getDefault() {
        return singleton;
    }

    public Point getSizeBy(BitmapResizeType bitmapResizeType) {
        Point point = new Point();
        switch (bitmapResizeType) {
            case THUMB_1_1:
                point.x = thumbW_1_1;
                point.y = thumbH_1_1;
                break;
            case THUMB_16_9:
                point.x = thumbW_16_9;
                point.y = thumbH_16_9;
                break;
            case MATCH_SCREEN:
                point.x = screenW;
                point.y = screenH;
                break;
        }
        return point;
    }
}
