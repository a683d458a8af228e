/*
 * Loads a user's stored MediaInfo rows through LitePal, with type 1 for images and type 2 for
 * videos, optionally sorted by creation time. Video lists also get their rotation filled in for
 * any entry not yet updated, and the list is saved back once if anything changed.
 */
package com.lorrito.lockpri3.model;

import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.video.VideoUtils;

import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * process model for images/videos.
 * communicate between outside and imageInfo database.
 */
public class MediaInfoRequest {


    //
    // constance, function names.
    //

    public static final String FUN_getVideoListByUserId="getVideoListByUserId";
    public static final String FUN_getImageListByUserId="getImageListByUserId";

    //
    // API
    //

    public static List<MediaInfo> getImageListByUserId(int id, boolean sortByDate, boolean dateSortReverse)
    {
        // The id is formatted with %d, so only an integer goes into the where clause.
        List<MediaInfo> result = DataSupport.where(String.format("userinfo_id=%d and type=1", id))
                .find(MediaInfo.class);
        if (sortByDate) {
            // Ascending by createTime, or descending when dateSortReverse is set; times 300 and
            // 100 give [100, 300] or [300, 100].
            Collections.sort(result, (o1, o2) -> {
                Long time1 = o1.getCreateTime();
                Long time2 = o2.getCreateTime();
                return dateSortReverse ? time2.compareTo(time1) : time1.compareTo(time2);
            });
        }
        return result;
    }

    public static List<MediaInfo> getVideoListByUserId(int id, boolean sortByDate, boolean dateSortReverse)
    {
        List<MediaInfo> result = DataSupport.where(String.format("userinfo_id=%d and type=2", id))
                .find(MediaInfo.class);
        if (sortByDate) {
            Collections.sort(result, (o1, o2) -> {
                Long time1 = o1.getCreateTime();
                Long time2 = o2.getCreateTime();
                return dateSortReverse ? time2.compareTo(time1) : time1.compareTo(time2);
            });
        }
        // Runs after sorting, and can write the whole list back to the database.
        updateVideosDegreeIfNeed(result);
        return result;
    }


    //
    // private methods.
    //

    static void updateVideosDegreeIfNeed(List<MediaInfo> videoInfos)
    {
        try {
            boolean hasUpdated = false;
            for (MediaInfo mediaInfo : videoInfos) {
                // Only entries not yet flagged read the rotation from the file at their
                // high-resolution path; the degree is stored as a string, for example 90 becomes
                // "90".
                if (!mediaInfo.isDegreeUpdated()) {
                    hasUpdated = true;
                    int degree = VideoUtils.getVideoRotation(mediaInfo.getHighResPath());
                    mediaInfo.setDegree("" + degree);
                }
            }
            if (hasUpdated) {
                // Saves every entry in the list, not only the changed ones, and is skipped
                // entirely when no entry needed an update.
                DataSupport.saveAll(videoInfos);
            }
        }catch (Exception e)
        {
            // On failure the list is still returned, with whatever degrees were set before the
            // error.
            e.printStackTrace();
        }
    }


}
