/*
 * A deprecated SQLiteOpenHelper that only upgrades a version 5 database to version 6 in place. It
 * renames the old DATA and PWD tables, creates mediainfo, userinfo, taskrecord and table_schema,
 * and copies rows across. Opening it through getWritableDatabase drives the upgrade. onCreate adds
 * no tables, and any downgrade throws LpDataBaseUpdatedCantDowngradeException, which
 * OldDataBaseManager catches. execute runs each script one statement at a time and names the
 * failing statement in the SQLException it throws.
 */
package com.lorrito.lockpri3.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.litepal.util.BaseUtility;

@Deprecated
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Schemas of the version 5 tables, matching the column names listed in DataBaseProfile.
     */
    private static final String CREATE_DATA_TABLE_SQL =
            "create table DATA (_id integer primary key autoincrement, ownerid integer,"
                    + "name nvarchar(255),type integer,info nvarchar(255),thumbnailpath nvarchar(255),"
                    + "originalhighpath nvarchar(255),originalname nvarchar(255),suffix nvarchar(20),"
                    + "createtime long,highpath nvarchar(255));";
    private static final String CREATE_USER_TABLE_SQL =
            "create table PWD (id integer primary key autoincrement, createtime long,pwd char(4));";
    private static final String DROP_DATA_TABLE_SQL= "Drop table if exists DATA";
    private static final String DROP_USER_TABLE_SQL = "Drop table if exists PWD";

    /**
     * Order matters here: the rename frees the table name, the insert copies rows out of the
     * renamed table, and only then are the old passwords overwritten with '0000'. Rows keep their
     * old ids, so owner ids copied into mediainfo.userinfo_id still point at the same users.
     */
    private static final String[] UPDATE_PWD_TABLE_SQL =
            new String[]{"alter table Pwd rename to Pwd_old_v5_dont_delete;", 

                    "create table userinfo (id integer primary key autoincrement, "
                            + "createtime integer, passwd TEXT, "
                            + "ismaster integer, encrypted integer, name text);",

                    "insert into userinfo(id, createtime, passwd, ismaster) "
                            + "select _id, createtime, pwd, ismaster from Pwd_old_v5_dont_delete;",

                    "update Pwd_old_v5_dont_delete set pwd='0000';"};

    /**
     * mediainfo ids are not copied and are assigned afresh. ownerid is copied into userinfo_id,
     * and the old suffix column into originalsuffix.
     */
    private static final String[] UPDATE_DATA_TABLE_SQL =
            new String[]{"alter table Data rename to Data_old_v5_dont_delete;",

                    "create table mediainfo (id integer primary key autoincrement,"
                            + "createtime integer, "
                            + "info text, " + 
                            "highrespath text, " + 
                            "name text, " + 
                            "originalhighrespath text, " + 
                            "originalname text, " + 
                            "originalsuffix text, " + 
                            "thumbnailpath text, " + 
                            "type integer, " + 
                            "userinfo_id integer, " + 
                            "duration integer, " + 
                            "taskrecord_id integer);",

                    "insert into mediainfo(type, userinfo_id, createtime, name, info, "
                            + "thumbnailpath, originalhighrespath, originalname, "
                            + "originalsuffix, highrespath) "
                            + "select type, ownerid, createtime, name, info, "
                            + "thumbnailpath, originalhighpath, originalname, suffix, highpath "
                            + "from Data_old_v5_dont_delete;"};

    private static final String[] CREATE_TABLE_TASKRECORD =
            new String[]{"CREATE TABLE taskrecord (id integer primary key autoincrement,"
                    + "createtime integer, groupid text, log text, state integer, type integer);"};

    /**
     * Registers the three new tables by name, each with type 0.
     */
    private static final String[] CREATE_TAB_SCHEMA =
            new String[]{"CREATE TABLE table_schema (id integer primary key autoincrement,name text, type integer);",
                    "insert into table_schema (name, type) values ('mediainfo', 0);",
                    "insert into table_schema (name, type) values ('userinfo', 0);",
                    "insert into table_schema (name, type) values ('taskrecord', 0);"};

    public DataBaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // Version 6 from DataBaseProfile is what makes SQLiteOpenHelper call onUpgrade for a file
        // at version 5.
        super(context, DataBaseProfile.DATABASE_NAME, factory, DataBaseProfile.DATABASE_VERSION_CODE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("MyDB",oldVersion+" to "+newVersion);
        // Only version 5 is migrated; any other older version has its version number raised with
        // no schema change. Data is migrated before passwords, and the new tables are created
        // last.
        if (oldVersion == 5) {
            execute(UPDATE_DATA_TABLE_SQL, db);
            execute(UPDATE_PWD_TABLE_SQL, db);
            execute(CREATE_TABLE_TASKRECORD, db);
            execute(CREATE_TAB_SCHEMA, db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new LpDataBaseUpdatedCantDowngradeException();
    }

    void execute(String[] sqls, SQLiteDatabase db) {
        String currentSql = "";
        // A null script does nothing. The first failing statement stops the loop, so the rest of
        // the script never runs. SQLiteOpenHelper runs onUpgrade inside a transaction, so the
        // thrown exception rolls back the whole upgrade.
        if (sqls != null) {
            try {
                for (String sql : sqls) {
                    currentSql = sql;
                    // currentSql holds the statement being run, so a failure can name it.
                    db.execSQL(BaseUtility.changeCase(sql));
                }
            } catch (SQLException e) {
                throw new SQLException("An exception that indicates there was an error with SQL parsing or execution. " + currentSql);
            }
        }
    }

    public static class LpDataBaseUpdatedCantDowngradeException extends RuntimeException {

    }
}
