/*
 * Backs up the app database file and restores it. scheduleOneBackup posts a shared runnable on the
 * UI thread that starts a background task; the task copies the database, with a freshly generated
 * header, into the app data home and stores the time in preferences, and that time sets the next
 * delay. Restore checks the current data home, then the old one, and copies the backup back only
 * if its content reads as starting with "lockpri3".
 */
package com.lorrito.lockpri3.tasks;

import android.os.AsyncTask;

import com.lorrito.androidquickdevlib.app.BaseApplication;
import com.lorrito.androidquickdevlib.preference.impls.PreferenceUtil;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;
import com.lorrito.lockpri3.db.DBUtils;
import com.lorrito.lockpri3.utils.FileUtils2;
import com.lorrito.lockpri3.utils.LprStrorageHelper;

import java.io.IOException;

/**
 * 类描述：manager of db runtime schedule backup
 */
public class DBScheduleBackupManager {
    public static DBScheduleBackupManager singleton = new DBScheduleBackupManager();

    static final String LAST_BACKUP_TIME = "last_backup_time";
    /**
     * One minute in milliseconds (1 × 60 × 1000 = 60000), the delay used while the last backup is
     * recent.
     */
    static final long BACKUP_TASK_INTERVAL = 1 * 60 * 1000;
    static final String BACKUP_NAME = "faca141cf66b88529f0e9f67ef83fc2c00c69aa2";

    private DBScheduleBackupManager(){}

    public void scheduleOneBackup(){
        long lastBackupTime = PreferenceUtil.getHelper().getLong(LAST_BACKUP_TIME, 0L);
        // Cancelling the pending runnable first means repeated calls keep only one backup queued,
        // pushed back to the new delay.
        ThreadUtility.removeRunnableOnUiThread(backupRunnable);
        long interval = BACKUP_TASK_INTERVAL;
        // Example: a last backup 90 s ago exceeds 60 s, so the next one runs after 10 ms; one 30 s
        // ago waits the full minute; no stored time (0) runs almost at once.
        if(System.currentTimeMillis() - lastBackupTime > interval){
            interval = 10;//根据上次执行时间，推断下次执行时间
        }
        ThreadUtility.postOnUiThreadDelayed(backupRunnable, interval);
    }

    public boolean restoreBackupIfHaveOne() {
        if(hasValidDBBackup()){
            String path = DBUtils.getDBAbsolutePath(BaseApplication.instance());
            try {
                return FileUtils2.copyFile(getDBBackupPath(), path, "", EncryptHelp.getHeaderLength(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean hasValidDBBackup(){
        String possibleBackupPath = getDBBackupPath();
        if (FileUtils2.isFileExist(possibleBackupPath)) {
            try {
                byte[] content = FileUtils2.readFileToByteArray(possibleBackupPath, EncryptHelp.getHeaderLength());
                return new String(content).startsWith("lockpri3");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private String getDBBackupPath(){
        String possibleBackupPath = FileUtils2.join(LprStrorageHelper.getAppDataHome(), BACKUP_NAME);
        if(!FileUtils2.isFileExist(possibleBackupPath)){
            possibleBackupPath = FileUtils2.join(LprStrorageHelper.getOldAppDataHome(), BACKUP_NAME);
        }
        return possibleBackupPath;
    }

    private static final class BackupDbTask extends AsyncTask<Object, Void, Void>{

        @Override
        protected Void doInBackground(Object... voids) {
            try {
                String header = EncryptHelp.generateHeader();
                String src = DBUtils.getDBAbsolutePath(BaseApplication.instance());
                String target = FileUtils2.join(LprStrorageHelper.getAppDataHome(), BACKUP_NAME);
                // The time is stored only when the copy succeeds, so after a failed backup the
                // next schedule is due at once.
                if(FileUtils2.copyFile(src, target, header, null)){
                    PreferenceUtil.getHelper().put(LAST_BACKUP_TIME, System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Each run creates a new AsyncTask, since one instance can execute only once.
     */
    private final Runnable backupRunnable = () -> new BackupDbTask().execute(new Object());
}
