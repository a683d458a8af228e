/*
 * Constants shared by the database code. They cover the legacy SQLite file name and the version
 * numbers DataBaseHelper uses, and the column names of the version 5 DATA and PWD tables. They
 * also cover the content-provider authority, MIME types, path segments and URI match codes.
 * DATABASE_VERSION_CODE 6 is the version DataBaseHelper opens with. LAST_DATABASE_VERSION_CODE 5
 * is the only source version its onUpgrade migrates.
 */
package com.lorrito.lockpri3.db;

import android.net.Uri;

public class DataBaseProfile {
    public static final String ID = "_id";
    public static final int DATABASE_VERSION = 1;
    /**
     * Raising this above 6 would call onUpgrade with oldVersion 6, a version the helper does not
     * migrate.
     */
    public static final int DATABASE_VERSION_CODE = 6;
    public static final String DATABASE_NAME = "myDataBase.db";

    public static final int LAST_DATABASE_VERSION_CODE = 5;

    //[START]common media tab attr
    //[not an attr]media type attr value stand for picture type ; attr: type
    public static final int DATA_TYPE_IMAGE = 1;
    //[not an attr]media type attr value stand for video type ; attr: type
    public static final int DATA_TYPE_VIDEO = 2;
    //[END]common media tab attr

    //[START]tab data
    public static final String DATA_TABLE_NAME = "DATA";
    /**
     * Column names of the DATA table as created by CREATE_DATA_TABLE_SQL; the suffix column is
     * named suffix, not originalsuffix.
     */
    public static final String DATA_TABLE_CREATION_TIME_COLUMN_NAME = "createtime";
    public static final String DATA_TABLE_ORIGINAL_HIGH_PATH_COLUMN_NAME = "originalhighpath";
    public  static final String DATA_TABLE_ORIGINAL_NAME_COLUMN_NAME = "originalname";
    public static final String DATA_TABLE_ORIGINAL_SUFFIX_COLUMN_NAME = "suffix";
    public static final String DATA_TABLE_THUMBNAIL_PATH_COLUMN_NAME = "thumbnailpath";
    public static final String DATA_TABLE_HIGH_PATH_COLUMN_NAME = "highpath";
    public static final String DATA_TABLE_INFO_COLUMN_NAME = "info";
    public static final String DATA_TABLE_NAME_COLUMN_NAME = "name";
    public static final String DATA_TABLE_TYPE_COLUMN_NAME = "type";
    /**
     * Despite the USER prefix, ownerid is a DATA column holding the id of the owning PWD row,
     * later copied into mediainfo.userinfo_id.
     */
    public static final String USER_TABLE_OWNER_COLUMN_NAME = "ownerid";
    //[END]tab data

    //[START]tab pwd/userinfo
    public static final String USER_TABLE_NAME = "PWD";
    public static final String USER_TABLE_CREATION_TIME_COLUMN_NAME = "createtime";
    public static final String USER_TABLE_PWD_COLUMN_NAME = "pwd";
    //[END]tab pwd


    public static final String DATA_URI_PATH = "data";
    public static final String CONTENT_TYPE ="vnd.android.cursor.dir/com.lorrito.lockpri3.data";
    public static final String CONTENT_TYPE_ITEM ="vnd.android.cursor.item/com.lorrito.lockpri3.data";
    /**
     * Provider match codes: 1 and 2 for all DATA rows or one, 3 and 4 for PWD. The four codes must
     * stay distinct.
     */
    public static final int DATA_ALLROWS = 1;
    public static final int DATA_SINGLE_ROWS = 2;

    public static final String PWD_URI_PATH = "pwd";
    public static final int PWD_ALLROWS = 3;
    public static final int PWD_SINGLE_ROWS = 4;

    public static final String AUTHORY = "com.lorrito.lockpri3.MyDBContentProvider";

    /**
     * Each URI is built from the content scheme, the authority, and the data or pwd path segment.
     */
    public static final Uri MyDBContentDATAUri = Uri.parse("content://" + AUTHORY + "/" + DATA_URI_PATH);
    public static final Uri MyDBContentPWDUri = Uri.parse("content://" + AUTHORY + "/"+ PWD_URI_PATH);

}
