/*
 * Stand-in for the afinal ORM library class net.tsz.afinal.db.FinalDb, which can't be had from
 * any registry. It was written for this project and does the real work over SQLite
 * (android.database.sqlite). It has only the members the project's code calls.
 *
 * Each bean class gets one table, named after the class's full name with dots replaced by
 * underscores (for example com_zenbefen_android_factory_bean_BusFavorRouteBean). The columns
 * come from the bean's non-static, non-transient fields, including inherited ones, of type
 * String, int, long, boolean, double or float, or their boxed forms. These are stored as TEXT,
 * INTEGER (booleans as 1/0) or REAL. Fields of any other type are not stored. An int or long
 * field named "id" becomes INTEGER PRIMARY KEY AUTOINCREMENT. It is left out of inserts and set
 * from the new row id after save. An "id" of any other type (such as String) is a plain column.
 * A table is created the first time its class is used, and any column it lacks is added with
 * ALTER TABLE.
 */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final String DEFAULT_DB_NAME = "afinal.db";
    private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

    private final Context context;
    private final SQLiteDatabase db;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    private FinalDb(Context context, String dbName) {
        this.context = context;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created when their bean class is first used.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        db = helper.getWritableDatabase();
    }

    /** Opens (once per process) the database named "afinal.db". */
    public static FinalDb create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    /** Opens the named database. Repeated calls with the same name and app return the same instance. */
    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb fdb = INSTANCES.get(dbName);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (fdb == null || fdb.context != app) {
            fdb = new FinalDb(app, dbName);
            INSTANCES.put(dbName, fdb);
        }
        return fdb;
    }

    /** Inserts the bean as a new row. Throws android.database.SQLException on failure. */
    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        ContentValues values = new ContentValues();
        Field autoId = null;
        for (Field f : columns(clazz)) {
            if (isAutoId(f)) {
                autoId = f;
                continue;
            }
            put(values, quote(f.getName()), getValue(f, entity));
        }
        String nullColumnHack = values.size() > 0 ? null : autoId != null ? quote(autoId.getName()) : "\"_rowid\"";
        long rowId = db.insertOrThrow(quote(tableName(clazz)), nullColumnHack, values);
        // Writing the new row id back into the bean goes beyond afinal's save, which leaves the id
        // field alone; afinal does that in saveBindId.
        if (autoId != null) {
            setValue(autoId, entity, autoId.getType() == long.class || autoId.getType() == Long.class
                    ? (Object) rowId : (Object) (int) rowId);
        }
    }

    /** Returns every row of the class's table, in insertion order. */
    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    /** strWhere is an SQL WHERE fragment used as written; null or "" returns every row. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null);
    }

    /** Rows where each column names[i] equals values[i] (all must match); a null value matches NULL. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String[] names, String[] values) {
        List<String> args = new ArrayList<String>();
        String where = buildWhere(names, values, args);
        return query(clazz, where, args.toArray(new String[args.size()]));
    }

    /** strWhere is an SQL WHERE fragment used as written; null or "" deletes every row. */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTable(clazz);
        db.delete(quote(tableName(clazz)), isEmpty(strWhere) ? null : strWhere, null);
    }

    /** Deletes rows where each column names[i] equals values[i]; a null value matches NULL. */
    public void deleteByWhere(Class<?> clazz, String[] names, String[] values) {
        checkTable(clazz);
        List<String> args = new ArrayList<String>();
        String where = buildWhere(names, values, args);
        db.delete(quote(tableName(clazz)), where, args.toArray(new String[args.size()]));
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args) {
        checkTable(clazz);
        String sql = "SELECT * FROM " + quote(tableName(clazz)) + (isEmpty(where) ? "" : " WHERE " + where);
        List<Field> fields = columns(clazz);
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                T bean = newInstance(clazz);
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) {
                        setValue(f, bean, read(c, i, f.getType()));
                    }
                }
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Creates the table if needed and adds any column the bean has gained, once per class. */
    private synchronized void checkTable(Class<?> clazz) {
        if (checkedTables.contains(clazz)) {
            return;
        }
        String table = quote(tableName(clazz));
        List<Field> fields = columns(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (isAutoId(f)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        if (fields.isEmpty()) {
            // SQLite needs at least one column.
            sql.append("\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        for (Field f : fields) {
            if (!existing.contains(f.getName().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
            }
        }
        checkedTables.add(clazz);
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    /** Quotes a table or column name so SQL keywords can be used as names. */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String buildWhere(String[] names, String[] values, List<String> args) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(quote(names[i]));
            if (values[i] == null) {
                where.append(" IS NULL");
            } else {
                where.append("=?");
                args.add(values[i]);
            }
        }
        return where.toString();
    }

    /** The stored fields: non-static, non-transient, of a supported type; subclass fields win. */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null || !names.add(f.getName().toLowerCase(Locale.US))) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isAutoId(Field f) {
        Class<?> t = f.getType();
        return "id".equals(f.getName())
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof String) {
            values.put(column, (String) v);
        } else if (v instanceof Boolean) {
            values.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Integer || v instanceof Long) {
            values.put(column, ((Number) v).longValue());
        } else {
            values.put(column, ((Number) v).doubleValue());
        }
    }

    /** Reads column i as the field's type; NULL gives null (left at the default for primitives). */
    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return null;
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
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        return c.getFloat(i);
    }

    private static Object getValue(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setValue(Field f, Object bean, Object value) {
        if (value == null && f.getType().isPrimitive()) {
            return;
        }
        try {
            f.set(bean, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("FinalDb needs a no-arg constructor on " + clazz.getName(), e);
        }
    }
}
