/*
 * Stores a few user settings through the PreferenceUtil helper, as long flags set to 0 or 1, or as
 * numbers. Settings are copied once from an older SharedPreferences file named lockpri3.
 * updateFromOldIfNeed checks its own stored marker, so it reads the old file only until one
 * migration has finished. isAutoDeleteIntroShown accepts any nonzero value, while the other flag
 * readers require exactly 1.
 */
package com.lorrito.lockpri3.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrito.androidquickdevlib.preference.impls.PreferenceUtil;

public class UserConfig {

    public static final int PASSWORD_LENGTH = 4;
    private static final String SETTING_UPDATE_FROM_OLD = "update_from_old";
    private static final String SETTING_AUTO_DELETE_INTRO = "setting_auto_delete_intro";
    private static final String SETTING_AUTO_DELETE = "setting_auto_delete";
    private static final String SETTING_MULTI_PASSWD = "setting_multi_passwd";
    private static final String SETTING_AUTO_IMPORT_INTERVAL = "setting_auto_import_interval";
    private static final String SHOW_CLEANMASTER_NOTICE = "tips_show_cleanmaster_notice";

    private static final int AUTO_IMPORT_MIN_INTERVAL = 20;

    public static void updateFromOldIfNeed(Context context) {
        if (context == null) {
            return;
        }
        // A nonzero marker means the migration already ran. The marker is written last, so an
        // interrupted run starts again from the beginning.
        if (PreferenceUtil.getHelper().getLong(SETTING_UPDATE_FROM_OLD, 0) != 0) {
            return;
        }
        SharedPreferences oldPreferences = context.getSharedPreferences("lockpri3", Context.MODE_PRIVATE);
        boolean autoDeleteOn = oldPreferences.getBoolean("AutoDeleteEnable", false);
        boolean autoDeleteIntroShown = oldPreferences.getBoolean("AutoImportShowAgain", false);
        boolean multiPasswd = oldPreferences.getBoolean("MultiPasswdEnable", false);
        // The intro flag is only ever set, never cleared here, so a false old value leaves any
        // existing new value as it is.
        if(autoDeleteIntroShown) {
            setAutoDeleteIntroAsShown();
        }
        // Unlike the intro flag, these two always overwrite the new settings with the old values,
        // including false.
        setAutoDeleteMode(autoDeleteOn);
        setMultiPasswdOn(multiPasswd);
        PreferenceUtil.getHelper().put(SETTING_UPDATE_FROM_OLD, 1L);
    }

    public static boolean isAutoDeleteIntroShown() {
        long value = PreferenceUtil.getHelper().getLong(SETTING_AUTO_DELETE_INTRO, 0);
        return value != 0;
    }

    public static void setAutoDeleteIntroAsShown() {
        PreferenceUtil.getHelper().put(SETTING_AUTO_DELETE_INTRO, 1L);
    }

    public static boolean isAutoDeleteOn() {
        long value = PreferenceUtil.getHelper().getLong(SETTING_AUTO_DELETE, 0);
        return value == 1;
    }

    public static void setAutoDeleteMode(boolean on) {
        long value = on ? 1 : 0;
        PreferenceUtil.getHelper().put(SETTING_AUTO_DELETE, value);
    }

    public static boolean isMultiPasswdOn() {
        long value = PreferenceUtil.getHelper().getLong(SETTING_MULTI_PASSWD, 0);
        return value == 1;
    }

    public static void setMultiPasswdOn(boolean on) {
        long value = on ? 1 : 0;
        PreferenceUtil.getHelper().put(SETTING_MULTI_PASSWD, value);
    }

    public static int getAutoImportInterval() {
        // Defaults to 20 when the setting is absent; the stored long is narrowed to int.
        long value = PreferenceUtil.getHelper().getLong(SETTING_AUTO_IMPORT_INTERVAL, AUTO_IMPORT_MIN_INTERVAL);
        return (int) value;
    }

    public static void setAutoImportInterval(int interval) {
        PreferenceUtil.getHelper().put(SETTING_AUTO_IMPORT_INTERVAL, interval);
    }

    public static boolean isShownCleanMasterTips() {
        long value = PreferenceUtil.getHelper().getLong(SHOW_CLEANMASTER_NOTICE, 0);
        return value == 1;
    }

    public static void setShownCleanMasterTips() {
        PreferenceUtil.getHelper().put(SHOW_CLEANMASTER_NOTICE, 1L);
    }
}
