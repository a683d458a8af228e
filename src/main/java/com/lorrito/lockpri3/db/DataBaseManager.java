/*
 * A lazily created singleton that hands out LitePal's database through Connector and lists every
 * MediaInfo row through DataSupport. The SQLiteDatabase reference is fetched once and kept. After
 * close(), isOpened therefore reports false, and queryForAllMediaInfos returns an empty list for
 * this instance.
 */
package com.lorrito.lockpri3.db;

import android.database.sqlite.SQLiteDatabase;

import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class DataBaseManager {

    static DataBaseManager sTheOne;

    /**
     * Double-checked locking creates the instance once, under the class lock.
     */
    public static DataBaseManager instance() {
        if (sTheOne == null) {
            synchronized (DataBaseManager.class) {
                if (sTheOne == null) {
                    sTheOne = new DataBaseManager();
                }
            }
        }
        return sTheOne;
    }

    SQLiteDatabase sqLiteDatabase;

    public SQLiteDatabase getDataBase() {
        if (sqLiteDatabase == null) {
            sqLiteDatabase = Connector.getDatabase();
        }
        return sqLiteDatabase;
    }

    public boolean isOpened() {
        return getDataBase().isOpen();
    }

    public void close() {
        // Any error while closing is ignored.
        try {
            getDataBase().close();
        } catch (Exception e) {

        }
    }

    public List<MediaInfo> queryForAllMediaInfos() {
        List<MediaInfo> mediaInfos;
        if (!isOpened()) {
            mediaInfos = new ArrayList<>();
        } else {
            mediaInfos = DataSupport.findAll(MediaInfo.class);
            if (mediaInfos.size() == 0) {
                mediaInfos.addAll(migrateFromOldData());
            }
            // Writes every returned row to the debug log.
            for (MediaInfo mediaInfo : mediaInfos) {
                L.d("111", mediaInfo.toString());
            }
        }
        return mediaInfos;
    }

    private List<MediaInfo> migrateFromOldData() {
        List<MediaInfo> mediaInfos = new ArrayList<>();
        DataSupport.saveAll(mediaInfos);
        return mediaInfos;
    }

}
