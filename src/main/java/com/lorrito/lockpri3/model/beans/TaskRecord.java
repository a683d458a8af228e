/*
 * Persisted history entry for one import, export, delete or transfer job on a single MediaInfo,
 * tagged with a group id and the owning user's id. It starts in STATE_CREATED, and the task runner
 * moves it through its ITaskSteps callbacks. Each callback sets the state and saves at once, so
 * every transition reaches the database and schedules a backup. Failed entries keep a log text and
 * can be found per owner with the Utils where clause.
 */
package com.lorrito.lockpri3.model.beans;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorrito.androidquickdevlib.utils.DateUtility;
import com.lorrito.lockpri3.tasks.singletask.TaskType;
import com.lorrito.lockpri3.tasks.singletask.interfaces.ITaskSteps;

import java.io.Serializable;
import java.util.Calendar;

public class TaskRecord extends AutoBackupWhenSavingBaseModel implements Serializable, ITaskSteps {

    /**
     * Failed is the only negative value, which the failed-task query relies on.
     */
    public static final int STATE_CREATED = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = -1;
    private final MediaInfo mediaInfo;
    /**
     * Stores only the numeric user id rather than the UserInfo object, so no LitePal association
     * to the user is created for the task.
     */
    private final int ownerId;
    private long createTime;
    private String groupId;
    private int type;
    private int state = STATE_CREATED;
    private String log = "";

    /**
     * Private, so create is the only way in; createTime is stamped at construction, not when the
     * record is first saved.
     */
    private TaskRecord(String groupId, int type, @NonNull MediaInfo mediaInfo, @Nullable UserInfo userInfo) {
        this.groupId = groupId;
        this.type = type;
        this.mediaInfo = mediaInfo;
        // A missing user is stored as -1, so such tasks never match a real user id in
        // FIND_FAILED_TASKS_FORMAT.
        this.ownerId = userInfo == null ? -1 : userInfo.getUserId();
        this.createTime = System.currentTimeMillis();
    }

    public static TaskRecord create(String groupId, int type, @NonNull MediaInfo mediaInfo, UserInfo userInfo) {
        return new TaskRecord(groupId, type, mediaInfo, userInfo);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(createTime);
        return DateUtility.getYearMonthDateHourMinuteString(c);
    }

    public int getType() {
        return type;
    }

    public String getTypeStr() {
        String s = "";
        // Import and import-then-delete share one label; any type not listed gives an empty
        // string.
        switch (type) {
            case TaskType.TASK_TYPE_IMPORT:
            case TaskType.TASK_TYPE_IMPORT_AND_DELETE:
                s = "导入";
                break;
            case TaskType.TASK_TYPE_EXPORT:
                s = "导出";
                break;
            case TaskType.TASK_TYPE_DELETE:
                s = "删除";
                break;
            case TaskType.TASK_TYPE_TRANSFER:
                s = "迁移";
                break;
        }
        return s;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getLog() {
        return log;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onTaskStarted() {
        state = STATE_RUNNING;
        // Saving here persists the running state immediately, and
        // AutoBackupWhenSavingBaseModel.save also schedules a backup.
        save();
    }

    @Override
    public void onTaskEnded() {
        state = STATE_FINISHED;
        save();
    }

    @Override
    public void onTaskFailed(String log) {
        state = STATE_FAILED;
        // The failure text replaces any earlier log and is kept with the record for later display.
        this.log = log;
        save();
    }

    @Override
    public String toString() {
        return "TaskRecord{" +
                "createTime=" + createTime +
                ", groupId='" + groupId + '\'' +
                ", type=" + type +
                ", mediaInfo=" + mediaInfo +
                ", userInfo=" + ownerId +
                ", log='" + log +
                '}';
    }

    public static class Utils {
        /**
         * state<0 matches only STATE_FAILED; %d is filled with the owner id, so -1 selects tasks
         * that had no user.
         */
        public static final String FIND_FAILED_TASKS_FORMAT = "state<" + STATE_CREATED + " AND ownerid=%d";
    }

}
