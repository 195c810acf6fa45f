/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (not served by any registry here), with the
 * calls this app makes. One table per model class (its simple name in lower case), one column per
 * persisted field (lower-cased name; int, boolean and String), "id" as the
 * auto-increment key. Values and query arguments always go to SQLite as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Each model class maps to a table named by its lower-cased simple name. That table is created
 * with CREATE TABLE IF NOT EXISTS the first time the class is used on the current database handle.
 * save() updates the row whose id is positive; if no row changed, it inserts and writes the new
 * row id into the model's id field. Every query returns its rows ordered by id.
 */
public class DataSupport {
    private static final Set<Class<?>> CHECKED_TABLES = new HashSet<>();
    private static SQLiteDatabase checkedDatabase;

    public boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = table(modelClass);
        ContentValues values = new ContentValues();
        Field idField = null;
        for (Field field : columns(modelClass)) {
            if (field.getName().equalsIgnoreCase("id")) {
                idField = field;
                continue;
            }
            putValue(values, field, this);
        }
        try {
            long id = idField == null ? 0 : ((Number) idField.get(this)).longValue();
            if (id > 0 && db.update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            long rowId = db.insert(tableName(modelClass), null, values);
            if (rowId == -1) {
                return false;
            }
            if (idField != null) {
                idField.set(this, (int) rowId);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, null, "id = ?", new String[]{String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return table(modelClass).update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int delete(Class<?> modelClass, long id) {
        return table(modelClass).delete(tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass) {
        return table(modelClass).delete(tableName(modelClass), null, null);
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, String where, String[] args) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(tableName(modelClass), columns, where, args, null, null, "id")) {
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.ROOT));
                    if (index >= 0 && !cursor.isNull(index)) {
                        readValue(cursor, index, field, row);
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only int, boolean and String fields are persisted here. A long, double or Date
                // field is silently left out of the table and of every save and query, unlike
                // LitePal, which maps those types too.
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == boolean.class) {
            return "INTEGER";
        }
        return type == String.class ? "TEXT" : null;
    }

    /** The model's table, created on first use. */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != checkedDatabase) {
            CHECKED_TABLES.clear();
            checkedDatabase = db;
        }
        if (CHECKED_TABLES.add(modelClass)) {
            StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(modelClass)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                if (!field.getName().equalsIgnoreCase("id")) {
                    create.append(", ").append(field.getName().toLowerCase(Locale.ROOT)).append(' ').append(sqlType(field.getType()));
                }
            }
            db.execSQL(create.append(')').toString());
        }
        return db;
    }

    private static void putValue(ContentValues values, Field field, Object model) {
        try {
            String column = field.getName().toLowerCase(Locale.ROOT);
            Object value = field.get(model);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(column, value.toString());
            } else {
                values.put(column, (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else {
            field.set(model, cursor.getString(index));
        }
    }
}
