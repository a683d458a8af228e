/*
 * Opens the legacy database through DataBaseHelper so that a version 5 file gets upgraded, then
 * returns the resulting version. If no file exists at the path LitePal is configured for, it first
 * asks DBScheduleBackupManager to restore a backup. A file newer than the helper's version makes
 * the helper throw, and the version is then read from LitePal's configuration instead. An SQLite
 * failure returns 0.
 */
package com.lorrito.lockpri3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lorrito.lockpri3.tasks.DBScheduleBackupManager;
import com.lorrito.lockpri3.utils.FileUtils2;
import com.lorrito.lockpri3.utils.L;

public class OldDataBaseManager {
    private static final String TAG = OldDataBaseManager.class.getCanonicalName();
    public static final OldDataBaseManager sTheOne = new OldDataBaseManager();

    public int checkForOldDBUpdateIfNeed(Context context) {
        int version = 0;

        String oldDBPath = DBUtils.getDBAbsolutePath(context);
        if (!FileUtils2.isFileExist(oldDBPath)) {
            L.d(TAG, "init without a db, trying to restore from backup if have!");
            boolean restored = DBScheduleBackupManager.singleton.restoreBackupIfHaveOne();
            L.d(TAG, "restore from backup : " + restored);
        }

        SQLiteDatabase database = null;
        // The helper is opened only to run its upgrade and read the version; a null CursorFactory
        // selects the default cursors.
        DataBaseHelper helper = new DataBaseHelper(context, null);
        try {
            database = helper.getWritableDatabase();
            version = database.getVersion();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (DataBaseHelper.LpDataBaseUpdatedCantDowngradeException e) {
            version = DBUtils.getDBVersion();
        } finally {
            // The handle is closed whether the open succeeded or failed; only the version number
            // leaves this method.
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return version;
    }
}
