/*
 * Persisted record for one hidden image or video, holding its display name, file paths, type,
 * creation time, video length, rotation and owning UserInfo. The constructor fills every stored
 * field except rotation, deriving the original suffix from the original name. Getters turn the raw
 * fields into view values: a rotation angle that falls back to 0, a padded duration label and a
 * Calendar for the creation time. The nested Utils holds where clauses that pick one user's images
 * or videos, plus the duration formatter. Saving or updating also schedules a database backup
 * through the base class.
 */
package com.lorrito.lockpri3.model.beans;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorrito.lockpri3.utils.FileUtils2;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import org.litepal.annotation.Column;

public class MediaInfo extends AutoBackupWhenSavingBaseModel implements Serializable {
    /**
     * Values stored in type; the Utils query formats compare against them directly.
     */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    private long id;
    private String name, originalName;//原始名称
    private String info;
    private String highResPath;//高清图路径
    private String originalHighResPath;//原始预览png(预览图片)
    private String thumbnailPath;//略缩图路径
    private int type;//1图片 2视频
    private String originalSuffix;
    private long createTime;
    private int duration;//视频时长
    private String degree;
    /**
     * LitePal skips this column, so the gallery id lives only on this in-memory object and reads
     * back as 0 after a reload.
     */
    @Column(ignore = true)
    private int idOfSystemGallery;//如是从系统相册导入，会记录id
    private UserInfo userInfo;//所属账号
    public MediaInfo(String name, String info, String highResPath, String originalHighResPath, String originalName, String thumbnailPath, int type,long createTime,int duration,@Nullable UserInfo userInfo) {
        this.name = name;
        this.info = info;
        this.highResPath = highResPath;
        this.originalHighResPath = originalHighResPath;
        this.originalName = originalName;
        this.thumbnailPath = thumbnailPath;
        // Taken once here, so a later setName does not change the suffix.
        this.originalSuffix = FileUtils2.getSuffix(originalName);
        this.type = type;
        this.createTime=createTime;
        this.duration=duration;
        this.userInfo = userInfo;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getHighResPath() {
        return highResPath;
    }

    public String getOriginalHighResPath() {
        return originalHighResPath;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHighResPath(String highResPath) {
        this.highResPath = highResPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getOriginalSuffix() {
        return originalSuffix;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * True only for a non-empty, digits-only string; "90" passes, while "" or "-90" fail, so
     * getDegree returns 0 for them.
     */
    public boolean isDegreeUpdated() {
        return !TextUtils.isEmpty(degree) && TextUtils.isDigitsOnly(degree);
    }

    public int getDegree() {
        return isDegreeUpdated() ? Integer.parseInt(degree) : 0;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public int getIdOfSystemGallery() {
        return idOfSystemGallery;
    }

    public void setIdOfSystemGallery(int idOfSystemGallery) {
        this.idOfSystemGallery = idOfSystemGallery;
    }


    public String getVideoDurationStr() {
        // Images and videos with a zero or negative duration get an empty label rather than
        // "00:00".
        return isVideo() && duration > 0 ? Utils.durationToString(duration) : "";
    }

    public Calendar getCreateTimeCalendar() {
        // Uses the device's default time zone, so the same createTime can fall on a different
        // calendar day on another device.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(createTime);
        return c;
    }

    public boolean isVideo() {
        return type == VIDEO;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", info='" + info + '\'' +
                ", highResPath='" + highResPath + '\'' +
                ", originalHighResPath='" + originalHighResPath + '\'' +
                ", originalName='" + originalName + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", originalSuffix='" + originalSuffix + '\'' +
                ", type=" + type +
                ", createTime=" + createTime +
                ", userInfo=" + userInfo +
                '}';
    }

    public static class Utils {
        /**
         * Fill %d with a user id through String.format; userinfo_id is the foreign key column that
         * LitePal uses for the userInfo association.
         */
        public static final String FIND_IMAGES_BY_USER_ID_FORMAT = "userinfo_id=%d and type=" + IMAGE;
        public static final String FIND_VIDEOS_BY_USER_ID_FORMAT = "userinfo_id=%d and type=" + MediaInfo.VIDEO;
        public final static String DURATION_FORMAT = "  %02d:%02d  ";//前后有2个空格以防粘连
        public final static String DURATION_FORMAT_ABOVE_100_MIN = "  %03d:%02d  ";//前后有2个空格以防粘连


        /**
         * Input is milliseconds and is rounded to the nearest whole second: 59,500 ms gives 60 s
         * and so "  01:00  ", while 125,400 ms gives 125 s and so "  02:05  ".
         */
        public static String durationToString(int timeInMilisecond) {
            int minutes = 0;
            int seconds;

            int totalSeconds = Math.round(timeInMilisecond / 1000f);

            // At 59 seconds or less, minutes stays 0; the split below gives the same numbers
            // either way.
            if (totalSeconds > 59) {
                seconds = totalSeconds % 60;
                minutes = totalSeconds / 60;
            } else {
                seconds = totalSeconds;
            }
            // From 100 minutes the minutes field widens to three digits, e.g. 6,000,000 ms gives
            // 6000 s, which is 100 min 0 s, shown as "  100:00  ". The fixed locale keeps the
            // digits independent of the device locale.
            return minutes > 99 ? String.format(Locale.CHINA, DURATION_FORMAT_ABOVE_100_MIN, minutes, seconds) : String.format(Locale.CHINA, DURATION_FORMAT, minutes, seconds);
        }

    }

}
