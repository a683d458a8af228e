// Stand-in for LitePal's table mapping (org.litepal), written for this project from its callers.
package org.litepal.tablemanager;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;
import org.litepal.util.BaseUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How one model class maps onto its table, shared by Connector (schema) and DataSupport (CRUD).
 * <ul>
 * <li>Table: the lower-case simple class name. Row id: column "id" (the model's baseObjId); a
 * model field named id is only a copy of it.</li>
 * <li>Columns: the lower-case names of the non-static, non-transient fields of supported types
 * without @Column(ignore = true), declared by the class and its superclasses below DataSupport.</li>
 * <li>Associations, each held by one foreign key column named &lt;table&gt;_id:
 * a field A.b of model type B where B has a collection of A is stored in table a as b_id
 * (MediaInfo.userInfo: mediainfo.userinfo_id); any other field A.b of model type B is stored in
 * table b as a_id (TaskRecord.mediaInfo: mediainfo.taskrecord_id); a collection field A.bs of
 * B is stored in table b as a_id (UserInfo.mediaInfos: mediainfo.userinfo_id).</li>
 * </ul>
 */
public final class TableModel {

    private static final Map<Class<?>, TableModel> sModels = new ConcurrentHashMap<>();

    public final String table;
    /** Fields stored in columns of this table; the column of each is columnOf(field). */
    public final List<Field> fields;
    /** The model's own field named id, kept equal to the row id; null if there is none. */
    public final Field idField;
    public final List<Association> associations;

    public static final class Association {
        public final Field field;
        /** The associated model class (the element class for a collection). */
        public final Class<?> target;
        public final boolean collection;
        /** True when the key column is in this model's table, false when it is in target's. */
        public final boolean keyInOwnTable;
        public final String keyTable;
        public final String keyColumn;

        Association(Field field, Class<?> target, boolean collection, boolean keyInOwnTable,
                    String keyTable, String keyColumn) {
            this.field = field;
            this.target = target;
            this.collection = collection;
            this.keyInOwnTable = keyInOwnTable;
            this.keyTable = keyTable;
            this.keyColumn = keyColumn;
        }
    }

    public static TableModel of(Class<?> type) {
        TableModel model = sModels.get(type);
        if (model == null) {
            model = new TableModel(type);
            sModels.put(type, model);
        }
        return model;
    }

    public static String tableOf(Class<?> type) {
        return BaseUtility.changeCase(type.getSimpleName());
    }

    public static String columnOf(Field field) {
        return BaseUtility.changeCase(field.getName());
    }

    /**
     * The SQLite column type of a supported field type, or null if the type is not stored.
     */
    public static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        return null;
    }

    private TableModel(Class<?> type) {
        table = tableOf(type);
        List<Field> fields = new ArrayList<>();
        List<Association> associations = new ArrayList<>();
        Field idField = null;
        for (Field f : persistableFields(type)) {
            Class<?> t = f.getType();
            Class<?> element = modelElementOf(f);
            if ("id".equalsIgnoreCase(f.getName()) && (t == long.class || t == int.class
                    || t == Long.class || t == Integer.class)) {
                idField = f;
            } else if (sqlType(t) != null) {
                fields.add(f);
            } else if (element != null) {
                associations.add(new Association(f, element, true, false,
                        tableOf(element), table + "_id"));
            } else if (DataSupport.class.isAssignableFrom(t)) {
                if (hasCollectionOf(t, type)) {
                    associations.add(new Association(f, t, false, true, table, tableOf(t) + "_id"));
                } else {
                    associations.add(new Association(f, t, false, false, tableOf(t), table + "_id"));
                }
            }
        }
        this.fields = Collections.unmodifiableList(fields);
        this.associations = Collections.unmodifiableList(associations);
        this.idField = idField;
    }

    /**
     * Non-static, non-transient, non-synthetic fields without @Column(ignore = true), from the
     * class up to (not including) DataSupport, made accessible (final ones included).
     */
    private static List<Field> persistableFields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    /**
     * The model class of a field typed as a collection of models (e.g. ArrayList&lt;MediaInfo&gt;),
     * else null.
     */
    private static Class<?> modelElementOf(Field f) {
        if (!Collection.class.isAssignableFrom(f.getType())) {
            return null;
        }
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) g).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class
                    && DataSupport.class.isAssignableFrom((Class<?>) args[0])) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    private static boolean hasCollectionOf(Class<?> owner, Class<?> element) {
        for (Field f : persistableFields(owner)) {
            if (modelElementOf(f) == element) {
                return true;
            }
        }
        return false;
    }
}
