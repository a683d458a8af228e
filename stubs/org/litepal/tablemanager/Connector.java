// Stand-in for LitePal's Connector (org.litepal), written for this project from its callers.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.litepal.parser.LitePalAttr;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Opens the one database of the process, as litepal.xml names it, at litepal.xml's version (kept
 * in SQLite's user_version, the same stamp DataBaseHelper uses). A new file gets every mapped
 * table. A file of a lower version (such as the version 6 that DataBaseHelper leaves) gets the
 * missing tables and, through ALTER TABLE ADD COLUMN, the missing columns; nothing is dropped.
 * The handle is reopened when it was closed or when LitePal.initialize got another context.
 */
public class Connector {

    private static Context sContext;
    private static Helper sHelper;

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            LitePalAttr attr = LitePalAttr.getInstance();
            String name = attr.getDbName();
            if ("external".equalsIgnoreCase(attr.getStorage())) {
                // The same path DBUtils.getDBAbsolutePath gives for external storage.
                name = context.getExternalFilesDir("") + "/databases/" + name + ".db";
            }
            sHelper = new Helper(context, name, attr.getVersion(), attr.getClassNames());
            sContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        private final List<String> classNames;

        Helper(Context context, String name, int version, List<String> classNames) {
            super(context, name, null, version);
            this.classNames = classNames;
            // Each commit lands in the database file itself, so the file copies that
            // DBScheduleBackupManager makes are complete.
            setWriteAheadLoggingEnabled(false);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createOrUpgradeTables(db, classNames);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createOrUpgradeTables(db, classNames);
        }
    }

    private static void createOrUpgradeTables(SQLiteDatabase db, List<String> classNames) {
        // table -> (column -> type), the id column left out
        Map<String, Map<String, String>> tables = new LinkedHashMap<>();
        for (String className : classNames) {
            TableModel model = TableModel.of(loadClass(className));
            Map<String, String> columns = columnsOf(tables, model.table);
            for (Field f : model.fields) {
                columns.put(TableModel.columnOf(f), TableModel.sqlType(f.getType()));
            }
        }
        for (String className : classNames) {
            for (TableModel.Association a : TableModel.of(loadClass(className)).associations) {
                columnsOf(tables, a.keyTable).put(a.keyColumn, "integer");
            }
        }
        for (Map.Entry<String, Map<String, String>> table : tables.entrySet()) {
            Set<String> existing = existingColumns(db, table.getKey());
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("create table ").append(table.getKey())
                        .append(" (id integer primary key autoincrement");
                for (Map.Entry<String, String> column : table.getValue().entrySet()) {
                    sql.append(", ").append(column.getKey()).append(' ').append(column.getValue());
                }
                db.execSQL(sql.append(')').toString());
            } else {
                for (Map.Entry<String, String> column : table.getValue().entrySet()) {
                    if (!existing.contains(column.getKey())) {
                        db.execSQL("alter table " + table.getKey() + " add column "
                                + column.getKey() + ' ' + column.getValue());
                    }
                }
            }
        }
    }

    private static Map<String, String> columnsOf(Map<String, Map<String, String>> tables, String table) {
        Map<String, String> columns = tables.get(table);
        if (columns == null) {
            columns = new LinkedHashMap<>();
            tables.put(table, columns);
        }
        return columns;
    }

    /**
     * Lower-case column names of a table; empty when the table does not exist.
     */
    private static Set<String> existingColumns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                columns.add(c.getString(nameIndex).toLowerCase(Locale.US));
            }
        }
        return columns;
    }

    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
        }
    }
}
