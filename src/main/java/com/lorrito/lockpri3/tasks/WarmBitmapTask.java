/*
 * Fetches thumbnail bitmaps for a window of media items around a position, ahead of their display.
 */
package com.lorrito.lockpri3.tasks;

import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.picasso.LprPicassoHelp;
import com.lorrito.lockpri3.picasso.thumb.ThumbRequest;

import java.util.List;

public class WarmBitmapTask {

    /**
     * 预热指定位置左右扩展的图片
     *
     * @param infos 图片队列
     * @param requestBuilder 图片请求
     * @param position 中心位置
     * @param range 预热左右扩展的范围
     */
    public static void warmup(List<MediaInfo> infos, ThumbRequest.Builder requestBuilder, int position, int range) {
        if(infos == null || requestBuilder == null){
            return;
        }
        for(MediaInfo info : subList(infos, position, range)){
            LprPicassoHelp.fetchBitmapOnly(requestBuilder.setMediaInfo(info).build());
        }
    }

    static List<MediaInfo> subList(List<MediaInfo> infos, int middle, int range) {
        // When both middle and range are at or below zero, the whole list is returned.
        if(infos == null || (middle <= 0 && range <= 0)){
            return infos;
        }
        int length = infos.size();
        // Example: middle 5, range 2 and size 10 give start 3 and end 7, so items 3 to 6; end is
        // exclusive and clamped to the size.
        int start = Math.max(0, middle - range);
        int end = Math.min(middle + range, length);
        return infos.subList(start, end);
    }
}
