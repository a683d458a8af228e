// Stand-in for LitePal's DataSupport (org.litepal), written for this project from its callers.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.TableModel;
import org.litepal.util.BaseUtility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Base of the models. Each model is a row of its table (see TableModel for the mapping); the row
 * id is getBaseObjId(), 0 while the object has no row. All work goes through the one database of
 * Connector.getDatabase().
 */
public class DataSupport {

    private long baseObjId;

    /**
     * Columns that the next update(id) writes with their type default. Created on first use,
     * because loaded models made without a constructor skip field initializers.
     */
    private List<String> columnsToSetToDefault;

    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Makes the next update(id) write the field's type default (0, false or null), which update
     * otherwise skips.
     */
    public void setToDefault(String fieldName) {
        if (columnsToSetToDefault == null) {
            columnsToSetToDefault = new ArrayList<>();
        }
        String column = BaseUtility.changeCase(fieldName);
        if (!columnsToSetToDefault.contains(column)) {
            columnsToSetToDefault.add(column);
        }
    }

    /**
     * Inserts the object (it then has a row id), or writes every field to its row when it has one.
     * Saved associated objects get their foreign key written: for MediaInfo its user's id goes to
     * mediainfo.userinfo_id; for TaskRecord its id goes to its MediaInfo's
     * mediainfo.taskrecord_id. A null or unsaved associated object leaves the key as it is, and
     * nothing is saved in cascade. Returns false when the row cannot be written.
     */
    public boolean save() {
        TableModel model = TableModel.of(getClass());
        SQLiteDatabase db = Connector.getDatabase();
        long id = baseObjId;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Field f : model.fields) {
                putValue(values, TableModel.columnOf(f), f.get(this));
            }
            for (TableModel.Association a : model.associations) {
                if (a.keyInOwnTable) {
                    long key = idOf(a.field.get(this));
                    if (key > 0) {
                        values.put(a.keyColumn, key);
                    }
                }
            }
            if (id > 0) {
                if (db.update(model.table, values, "id = ?", argsOf(id)) == 0) {
                    return false;
                }
            } else {
                id = db.insert(model.table, null, values);
                if (id == -1) {
                    return false;
                }
            }
            for (TableModel.Association a : model.associations) {
                if (!a.keyInOwnTable) {
                    for (Object target : targetsOf(a.field.get(this))) {
                        long key = idOf(target);
                        if (key > 0) {
                            ContentValues keyValue = new ContentValues();
                            keyValue.put(a.keyColumn, id);
                            db.update(a.keyTable, keyValue, "id = ?", argsOf(key));
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        baseObjId = id;
        setIdField(model, id);
        return true;
    }

    /**
     * Writes to row id the fields whose values are not their type default (0, false, null), and
     * the fields named by setToDefault with their default; associations are not touched. Returns
     * the number of rows changed.
     */
    public int update(long id) {
        TableModel model = TableModel.of(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : model.fields) {
                String column = TableModel.columnOf(f);
                Object value = f.get(this);
                if (columnsToSetToDefault != null && columnsToSetToDefault.contains(column)) {
                    putValue(values, column, defaultOf(f.getType()));
                } else if (!isDefault(f.getType(), value)) {
                    putValue(values, column, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (values.size() == 0) {
            return 0;
        }
        int rows = Connector.getDatabase().update(model.table, values, "id = ?", argsOf(id));
        if (columnsToSetToDefault != null) {
            columnsToSetToDefault.clear();
        }
        return rows;
    }

    /**
     * Deletes the object's row; the object then has no row id. Returns the rows deleted.
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = delete(getClass(), baseObjId);
        if (rows > 0) {
            baseObjId = 0;
        }
        return rows;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return findAll(modelClass, false);
    }

    /**
     * All rows in row order. Eager loading also fills each object's associations (one level).
     */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return query(modelClass, null, null, null, isEager);
    }

    /**
     * The row with this id, or null.
     */
    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        List<T> rows = query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, null, isEager);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static int delete(Class<?> modelClass, long id) {
        return Connector.getDatabase().delete(TableModel.of(modelClass).table, "id = ?", argsOf(id));
    }

    /**
     * conditions: the WHERE clause with ? placeholders, then one argument per placeholder; none
     * means every row. Returns the rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Connector.getDatabase().update(TableModel.of(modelClass).table, values,
                whereOf(conditions), whereArgsOf(conditions));
    }

    public static int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(Connector.getDatabase(), TableModel.of(modelClass).table);
    }

    /**
     * Saves each object in turn, as save() does.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        for (T model : collection) {
            model.save();
        }
    }

    /**
     * conditions as for updateAll; order, limit and find follow on the returned query.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit,
                             boolean isEager) {
        TableModel model = TableModel.of(modelClass);
        List<T> result = new ArrayList<>();
        List<long[]> ownKeys = new ArrayList<>();
        try {
            try (Cursor c = Connector.getDatabase().query(model.table, null, whereOf(conditions),
                    whereArgsOf(conditions), null, null, orderBy, limit)) {
                while (c.moveToNext()) {
                    DataSupport row = (DataSupport) newInstance(modelClass);
                    row.load(model, c);
                    if (isEager) {
                        ownKeys.add(ownKeysOf(model, c));
                    }
                    result.add(modelClass.cast(row));
                }
            }
            if (isEager) {
                for (int i = 0; i < result.size(); i++) {
                    ((DataSupport) result.get(i)).loadAssociations(model, ownKeys.get(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private void load(TableModel model, Cursor c) throws IllegalAccessException {
        baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
        setIdField(model, baseObjId);
        for (Field f : model.fields) {
            int i = c.getColumnIndex(TableModel.columnOf(f));
            if (i < 0) {
                continue;
            }
            if (c.isNull(i)) {
                // A primitive keeps its default.
                if (!f.getType().isPrimitive()) {
                    f.set(this, null);
                }
            } else {
                f.set(this, readValue(c, i, f.getType()));
            }
        }
    }

    /**
     * The values of the key columns held in this model's own row, by association index (0 for
     * none).
     */
    private static long[] ownKeysOf(TableModel model, Cursor c) {
        long[] keys = new long[model.associations.size()];
        for (int j = 0; j < keys.length; j++) {
            TableModel.Association a = model.associations.get(j);
            if (a.keyInOwnTable) {
                int i = c.getColumnIndex(a.keyColumn);
                keys[j] = i < 0 || c.isNull(i) ? 0 : c.getLong(i);
            }
        }
        return keys;
    }

    /**
     * Fills the association fields with lazily loaded objects, e.g. UserInfo.mediaInfos with the
     * user's MediaInfos and TaskRecord.mediaInfo with the MediaInfo whose taskrecord_id is the
     * task's id.
     */
    private void loadAssociations(TableModel model, long[] ownKeys) throws IllegalAccessException {
        String[] byThisId = {null, String.valueOf(baseObjId)};
        for (int j = 0; j < ownKeys.length; j++) {
            TableModel.Association a = model.associations.get(j);
            byThisId[0] = a.keyColumn + " = ?";
            if (a.collection) {
                List<?> items = query(a.target, byThisId, null, null, false);
                if (a.field.getType().isAssignableFrom(ArrayList.class)) {
                    a.field.set(this, new ArrayList<>(items));
                } else if (a.field.getType().isAssignableFrom(HashSet.class)) {
                    a.field.set(this, new HashSet<>(items));
                }
            } else if (a.keyInOwnTable) {
                a.field.set(this, ownKeys[j] > 0 ? find(a.target, ownKeys[j], false) : null);
            } else {
                List<?> items = query(a.target, byThisId, null, "1", false);
                a.field.set(this, items.isEmpty() ? null : items.get(0));
            }
        }
    }

    private void setIdField(TableModel model, long id) {
        if (model.idField == null) {
            return;
        }
        try {
            Class<?> t = model.idField.getType();
            if (t == long.class || t == Long.class) {
                model.idField.set(this, id);
            } else {
                model.idField.set(this, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object readValue(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        }
        return c.getString(i);
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Character) {
            values.put(column, String.valueOf(value));
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static boolean isDefault(Class<?> t, Object value) {
        if (value == null) {
            return true;
        }
        if (!t.isPrimitive()) {
            return false;
        }
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        if (value instanceof Character) {
            return (Character) value == '\0';
        }
        return ((Number) value).doubleValue() == 0;
    }

    private static Object defaultOf(Class<?> t) {
        if (t == boolean.class) {
            return false;
        }
        if (t.isPrimitive() && t != char.class) {
            return 0;
        }
        return null;
    }

    private static long idOf(Object model) {
        return model instanceof DataSupport ? ((DataSupport) model).baseObjId : 0;
    }

    private static Collection<?> targetsOf(Object value) {
        if (value == null) {
            return Collections.emptyList();
        }
        return value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
    }

    private static String[] argsOf(long id) {
        return new String[]{String.valueOf(id)};
    }

    private static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgsOf(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * A model with a no-arg constructor is made with it, so its field initializers run (e.g.
     * UserInfo's empty mediaInfos). Others (MediaInfo, TaskRecord) are made without calling any
     * constructor; load then sets every stored field, final ones included.
     */
    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> ctor;
        try {
            ctor = type.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            return Allocator.ALLOCATE.invoke(Allocator.UNSAFE, type);
        }
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    /**
     * sun.misc.Unsafe.allocateInstance, present on the JVM and on Android, reached by reflection.
     */
    private static final class Allocator {
        static final Object UNSAFE;
        static final Method ALLOCATE;

        static {
            try {
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                UNSAFE = theUnsafe.get(null);
                ALLOCATE = unsafeClass.getMethod("allocateInstance", Class.class);
            } catch (ReflectiveOperationException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }
}
