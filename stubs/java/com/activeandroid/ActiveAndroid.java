/*
 * Stand-in for the ActiveAndroid ORM (no registry serves it): the members this project calls,
 * over Android's SQLite.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Opens the database and maps Model objects to rows and back. */
public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<>();

    /** Opens the database and makes the tables of the models; on a new version they are made anew. */
    public static synchronized void initialize(Context context, String name, int version, final boolean foreignKeys,
                                               final Collection<Class<?>> models) {
        dispose();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(foreignKeys);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // On a new version every listed model's table is dropped, losing its rows, and table()
            // makes it again on first use; ActiveAndroid runs the app's migration scripts instead
            // of dropping tables.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<?> model : models) {
                    db.execSQL("DROP TABLE IF EXISTS " + tableName(model));
                }
            }
        };
        for (Class<?> model : models) {
            table(model);
        }
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        created.clear();
    }

    static String tableName(Class<?> model) {
        Table table = model.getAnnotation(Table.class);
        return table != null ? table.name() : model.getSimpleName();
    }

    private static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = model; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    /** The database, with the model's table made if it is not there yet. */
    private static synchronized SQLiteDatabase table(Class<?> model) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(model)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(model))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(model)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    static Long save(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String column = field.getAnnotation(Column.class).name();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof byte[]) {
                    values.put(column, (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = table(model.getClass());
        if (model.mId == null) {
            model.mId = db.insert(tableName(model.getClass()), null, values);
        } else {
            db.update(tableName(model.getClass()), values, "Id = ?", new String[]{String.valueOf(model.mId)});
        }
        return model.mId;
    }

    private static String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }

    public static <T> List<T> query(Class<?> model, String where, Object[] args, String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = table(model).query(tableName(model), null, where, strings(args), null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                Model row = (Model) model.newInstance();
                row.mId = cursor.getLong(cursor.getColumnIndex("Id"));
                for (Field field : columns(model)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    Object value = cursor.isNull(index) ? null : read(cursor, index, field.getType());
                    if (value != null) {
                        field.set(row, value);
                    }
                }
                rows.add((T) row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        // Any other field type, such as an enum, a Date or a Model reference, is not read back and
        // keeps the value the model's constructor gives it; ActiveAndroid converts these types
        // when it loads a row.
        return null;
    }

    public static void delete(Class<?> model, String where, Object[] args) {
        table(model).delete(tableName(model), where, strings(args));
    }
}
