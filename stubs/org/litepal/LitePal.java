/*
 * Replacement for LitePal (org.litepal), which no registry here serves: a small object store over
 * the platform SQLite with only the members the app calls. initialize reads assets/litepal.xml
 * (dbname, version, the mapping classes). Each mapping class is a table named after the class in
 * lower case, with the key column "id" and one column per field of a plain type.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LitePal {
    public static final LitePal INSTANCE = new LitePal();

    private static SQLiteOpenHelper helper;

    private LitePal() {
    }

    /**
     * Reads litepal.xml and builds the helper at once, throwing IllegalStateException when the
     * file is missing or cannot be parsed. LitePal's own initialize only keeps the context and
     * reads its configuration on first database use.
     */
    public static synchronized void initialize(Context context) {
        String name = "litepal";
        int version = 1;
        final List<Class<?>> models = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "dbname": name = value; break;
                    case "version": version = Integer.parseInt(value); break;
                    case "mapping": models.add(Class.forName(parser.getAttributeValue(null, "class"))); break;
                    default: break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (helper != null) helper.close();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> model : models) {
                    StringBuilder sql = new StringBuilder("create table if not exists ")
                            .append(table(model)).append(" (id integer primary key autoincrement");
                    for (Field f : fields(model)) sql.append(", ").append(f.getName()).append(' ').append(type(f));
                    db.execSQL(sql.append(')').toString());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only creates the tables that are missing, so a field added to a mapping class
                // gets no column in a table that already exists. LitePal's own upgrade adds and
                // drops columns to match the mapping classes.
                onCreate(db);
            }
        };
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) return new FluentQuery(null, null).order("id").find(modelClass);
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) args[i] = String.valueOf(ids[i]);
        String marks = String.join(",", java.util.Collections.nCopies(ids.length, "?"));
        return new FluentQuery("id in (" + marks + ")", args).order("id").find(modelClass);
    }

    /** The first condition is the where clause, the others its "?" values in order. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions.length == 0 ? null : conditions[0], tail(conditions));
    }

    public static FluentQuery limit(int value) {
        return new FluentQuery(null, null).limit(value);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db().delete(table(modelClass), conditions.length == 0 ? null : conditions[0], tail(conditions));
    }

    /** Inserts the object, or updates its row once it has one; LitePalSupport.save hands on here. */
    public static boolean store(LitePalSupport model) {
        try {
            Field id = idField();
            ContentValues values = new ContentValues();
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else values.put(f.getName(), v.toString());
            }
            long rowId = id.getLong(model);
            SQLiteDatabase db = db();
            if (rowId > 0 && db.update(table(model.getClass()), values, "id = ?", new String[]{String.valueOf(rowId)}) > 0) {
                return true;
            }
            rowId = db.insert(table(model.getClass()), null, values);
            id.setLong(model, rowId);
            return rowId != -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the object's row; LitePalSupport.delete hands on here. */
    public static int remove(LitePalSupport model) {
        try {
            Field id = idField();
            long rowId = id.getLong(model);
            if (rowId <= 0) return 0;
            id.setLong(model, 0);
            // Deletes only this row. LitePal's own delete also removes the rows of associated
            // models that point to it by foreign key.
            return db().delete(table(model.getClass()), "id = ?", new String[]{String.valueOf(rowId)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String order, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db().query(table(modelClass), null, where, args, null, null, order, limit)) {
            List<Field> fields = fields(modelClass);
            while (c.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                idField().setLong(model, c.getLong(c.getColumnIndexOrThrow("id")));
                for (Field f : fields) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (c.isNull(i) && !t.isPrimitive()) f.set(model, null);
                    else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                    else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                    else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                    else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                    else f.set(model, c.getString(i));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) throw new IllegalStateException("LitePal.initialize was not called");
        return helper.getWritableDatabase();
    }

    private static String[] tail(String[] conditions) {
        return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String table(Class<?> model) {
        return model.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static Field idField() {
        try {
            Field id = LitePalSupport.class.getDeclaredField("id");
            id.setAccessible(true);
            return id;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored fields: those of a plain type that are neither static nor transient. */
    private static List<Field> fields(Class<?> model) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = model; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || type(f) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /**
     * Only String, boolean, int, long, float and double fields, and their boxed types, get a
     * column. LitePal also stores short, char, byte and Date fields and links to other models,
     * which this store leaves out.
     */
    private static String type(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) return "text";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
                || t == long.class || t == Long.class) return "integer";
        return null;
    }
}
