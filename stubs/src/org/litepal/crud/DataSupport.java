// Stand-in for LitePal's org.litepal.crud.DataSupport: stores subclasses in SQLite (LitePal.getDatabase()),
// one table per class (its simple name, lower case) created or widened on demand, one column per declared
// non-static field of type String, int, long, boolean or double (boxed ones too); other fields are not stored.
// A field named "id" is the row id. Conditions are {"col = ? and ...", arg1, ...}: values only as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {

    private static SQLiteDatabase checkedDatabase;
    private static final Set<String> checkedTables = new HashSet<>();

    /**
     * With no conditions this inserts a new row. Otherwise the rows matching the conditions are updated
     * (as updateAll does), or a new row is inserted when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        synchronized (LitePal.class) {
            try {
                SQLiteDatabase db = prepare(getClass());
                if (conditions == null || conditions.length == 0) {
                    insert(db);
                    return true;
                }
                Cursor c = db.query(quote(table(getClass())), new String[]{"id"}, conditions[0], args(conditions),
                        null, null, null);
                long firstId = -1;
                try {
                    if (c.moveToFirst()) {
                        firstId = c.getLong(0);
                    }
                } finally {
                    c.close();
                }
                if (firstId < 0) {
                    insert(db);
                } else {
                    updateAll(conditions);
                    setId(this, firstId);
                }
                return true;
            } catch (RuntimeException e) {
                Log.e("LitePal", "saveOrUpdate failed", e);
                return false;
            }
        }
    }

    /**
     * Writes the fields of this object that hold a non-default value (not null, not 0, not false) into
     * every row matching the conditions (all rows without conditions). Returns the number of rows changed.
     */
    public int updateAll(String... conditions) {
        synchronized (LitePal.class) {
            SQLiteDatabase db = prepare(getClass());
            ContentValues values = values(this, true);
            if (values.size() == 0) {
                return 0;
            }
            return db.update(quote(table(getClass())), values, where(conditions), args(conditions));
        }
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery(column);
    }

    /** Deletes the rows of the model's table matching the conditions (all rows without conditions). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LitePal.class) {
            SQLiteDatabase db = prepare(modelClass);
            return db.delete(quote(table(modelClass)), where(conditions), args(conditions));
        }
    }

    static <T> List<T> findAll(Class<T> modelClass, String orderBy) {
        synchronized (LitePal.class) {
            SQLiteDatabase db = prepare(modelClass);
            List<Field> fields = fields(modelClass);
            List<T> result = new ArrayList<>();
            Cursor c = db.query(quote(table(modelClass)), null, null, null, null, null, orderBy);
            try {
                Constructor<T> ctor = modelClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                while (c.moveToNext()) {
                    T item = ctor.newInstance();
                    setId(item, c.getLong(c.getColumnIndexOrThrow("id")));
                    for (Field f : fields) {
                        int i = c.getColumnIndex(f.getName());
                        if (i >= 0) {
                            f.set(item, read(c, i, f.getType()));
                        }
                    }
                    result.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + modelClass.getName() + " from its table", e);
            } finally {
                c.close();
            }
            return result;
        }
    }

    private void insert(SQLiteDatabase db) {
        long id = db.insertOrThrow(quote(table(getClass())), "id", values(this, false));
        setId(this, id);
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** Opens the database and makes sure the model's table has a column for each stored field. */
    private static SQLiteDatabase prepare(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != checkedDatabase) {
            checkedDatabase = db;
            checkedTables.clear();
        }
        String table = table(modelClass);
        if (checkedTables.contains(table)) {
            return db;
        }
        // Columns are only ever added, never dropped or retyped, and no schema version is read.
        // LitePal itself builds its tables from the classes listed in litepal.xml and changes them
        // when that file's version is raised.
        List<Field> fields = fields(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        for (Field f : fields) {
            if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
            }
        }
        checkedTables.add(table);
        return db;
    }

    /** Stored fields of the model and its superclasses below DataSupport, without the "id" field. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> k = modelClass; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                String lower = f.getName().toLowerCase(Locale.ROOT);
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null
                        || lower.equals("id") || !names.add(lower)) {
                    continue;
                }
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Only String, int, long, boolean and double (boxed ones too) get a column here. LitePal also
     * stores float, short, char and java.util.Date fields, which this stub leaves out of the
     * table.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == long.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object model, boolean onlyAssigned) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                boolean unset = v == null || Boolean.FALSE.equals(v)
                        || (v instanceof Number && ((Number) v).doubleValue() == 0);
                if (onlyAssigned && unset) {
                    continue;
                }
                String name = f.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else {
                    values.put(name, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : t == boolean.class ? (Object) false
                    : t == double.class ? (Object) 0d : null;
        }
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        return c.getDouble(i);
    }

    /** Puts the row id into the model's own "id" field, when it has an int or long one. */
    private static void setId(Object model, long id) {
        for (Class<?> k = model.getClass(); k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase("id")) {
                    try {
                        f.setAccessible(true);
                        if (f.getType() == long.class || f.getType() == Long.class) {
                            f.set(model, id);
                        } else if (f.getType() == int.class || f.getType() == Integer.class) {
                            f.set(model, (int) id);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }
}
