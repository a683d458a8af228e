/*
 * Reads the database version and file location from LitePal's LitePalAttr configuration and
 * catches any failure. On failure the version falls back to 0 and the path to an empty string, and
 * the error is logged with its message.
 */
package com.lorrito.lockpri3.db;

import android.content.Context;

import com.lorrito.lockpri3.utils.L;

import org.litepal.LitePalApplication;
import org.litepal.parser.LitePalAttr;

public class DBUtils {
    private static final String TAG = DBUtils.class.getCanonicalName();

    public static int getDBVersion() {
        int version = 0;
        try {
            LitePalAttr attr = LitePalAttr.getInstance();
            version = attr.getVersion();
        } catch (Exception e) {
            L.d(TAG, "getDBVersion failed! reason:" + e.getMessage());
            e.printStackTrace();
        }
        return version;
    }

    public static String getDBAbsolutePath(Context context) {
        String name = "";
        try {
            LitePalAttr attr = LitePalAttr.getInstance();
            name = attr.getDbName();
            String storage = attr.getStorage();
            // For external storage the file lives under the app's external files directory, so a
            // name of demo becomes <externalFilesDir>/databases/demo.db. Otherwise the passed
            // context's internal database path for the bare name is used, with no suffix added.
            if ("external".equalsIgnoreCase(storage)) {
                name = LitePalApplication.getContext().getExternalFilesDir("") + "/databases/" + name + ".db";
            } else {
                name = context.getDatabasePath(name).getAbsolutePath();
            }
        } catch (Exception e) {
            L.d(TAG, "getDBFullPath failed! reason:" + e.getMessage());
            e.printStackTrace();
            name = "";
        }
        return name;
    }
}
