/*
 * Resolves the app's directories on external storage and creates them. init must run before
 * getAppDataHome and getAppThumbnailHome are used, because those paths stay null until init
 * assigns them. When no base directory can be found, the app home falls back to a LockPri folder
 * at the external storage root. Each failure shows a long toast and stops init early, which can
 * leave later paths unset or their directories uncreated. The legacy root is kept separately so
 * callers can build and recognise paths under the old location.
 */
package com.lorrito.lockpri3.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lorrito.androidquickdevlib.utils.T;

public class LprStrorageHelper {
    private static final String BASE = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String APP_HOME_OLD = FileUtils2.join(BASE, "LockPri");
    /**
     * This starts equal to the legacy home, so getAppHome returns a usable path even before init
     * runs or when init returns at its first check.
     */
    private static String APP_HOME_V2 = APP_HOME_OLD;

    private static String DATA_PATH;
    private static String THUMBNAIL_PATH;

    public static void init(Context context) {
        if (!FileUtils2.isExternalStoratePrepared()) {
            T.showLong("无法访问存储卡! App将无法正常工作!");
            return;
        }

        String baseDirectory = getBaseDirectory(context);
        // An empty base, from unmounted storage or any exception in getBaseDirectory, keeps the
        // legacy root.
        APP_HOME_V2 = TextUtils.isEmpty(baseDirectory) ? APP_HOME_OLD :
                        FileUtils2.join(baseDirectory, "LockPri");

        DATA_PATH = FileUtils2.join(APP_HOME_V2, "datas");
        THUMBNAIL_PATH = FileUtils2.join(APP_HOME_V2, "thumbnails");

        // Creation is attempted only when the directory is missing, because the && short-circuits
        // when it already exists. Only a failed creation aborts init.
        if (!FileUtils2.isFileExist(DATA_PATH) && !FileUtils2.makeDirs(DATA_PATH)) {
            T.showLong("无法访问存储卡数据目录! App将无法正常工作!");
            return;
        }

        if (!FileUtils2.isFileExist(THUMBNAIL_PATH) && !FileUtils2.makeDirs(THUMBNAIL_PATH)) {
            T.showLong("无法访问存储卡缓存目录! App将无法正常工作!");
            return;
        }
    }

    private static String getBaseDirectory(Context context){
        try {
            if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
                // getExternalFilesDir("") is typically <root>/Android/data/<pkg>/files, so its
                // parent is the package folder and that folder's parent is <root>/Android/data. A
                // null result throws here and is caught, which yields "".
                return context.getExternalFilesDir("").getParentFile().getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppHome() {
        return APP_HOME_V2;
    }

    public static String getAppDataHome() {
        return DATA_PATH;
    }

    public static String getOldAppDataHome() {
        return FileUtils2.join(APP_HOME_OLD, "datas");
    }

    public static String getAppThumbnailHome() {
        return THUMBNAIL_PATH;
    }

    public static boolean isUnderOldAppHomePath(String path) {
        // This is a case-insensitive prefix match against the legacy root, and null or empty paths
        // always return false.
        return !TextUtils.isEmpty(path) && path.toLowerCase().startsWith(APP_HOME_OLD.toLowerCase());
    }
}
