/*
 * LitePal base model whose save and update run the normal write and then ask the
 * DBScheduleBackupManager singleton to schedule one database backup, whether or not the write
 * succeeded, returning the parent's result unchanged.
 */
package com.lorrito.lockpri3.model.beans;

import com.lorrito.lockpri3.tasks.DBScheduleBackupManager;

import org.litepal.crud.DataSupport;

public abstract class AutoBackupWhenSavingBaseModel extends DataSupport {

    @Override
    synchronized
    public boolean save() {
        boolean r = super.save();
        scheduleBackupDB();
        return r;
    }

    @Override
    synchronized
    public int update(long id) {
        final int r = super.update(id);
        scheduleBackupDB();
        return r;
    }


    private void scheduleBackupDB() {
        DBScheduleBackupManager.singleton.scheduleOneBackup();
    }



}
