/*
 * Base for rows read from the app's database. A subclass names its table, and findFirst fills a
 * fresh instance with the columns of the first matching row. Getters read those columns as strings
 * from the instance's ContentValues. Lookups go through StorageManager, which ClientApplication
 * initialises when the app is created.
 */
package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteQueryBuilderHolder;

/**
 * Base of the rows stored in the app's database; each subclass names its table.
 */
public abstract class SyncObject {
    /**
     * Only findFirst fills this; an object made any other way reads null from every column.
     */
    private final ContentValues values = new ContentValues();

    protected abstract String getTableName();

    public String getOid() {
        return getString("oid");
    }

    protected String getString(String column) {
        return values.getAsString(column);
    }

    public static <T extends SyncObject> T findFirstByOid(Class<T> type, String oid) {
        return findFirstByField(type, "oid", oid);
    }

    public static <T extends SyncObject> T findFirstByField(Class<T> type, String column, String value) {
        // The column name goes into the selection as given, and only the value is bound as an
        // argument.
        return findFirst(type, column + "=?", value);
    }

    /** The first row of the type's table that matches the selection, or null. */
    protected static <T extends SyncObject> T findFirst(Class<T> type, String selection, String... args) {
        T object;
        try {
            // Each subclass needs a no-argument constructor, because the instance is made by
            // reflection in order to learn its table name.
            object = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " is not a stored type", e);
        }
        SQLiteQueryBuilderHolder query = StorageManager.getInstance().getDatabaseQueryHelper().getSQLiteQueryBuilder();
        query.setTables(object.getTableName());
        try (Cursor cursor = query.query(null, selection, args, null, null, null)) {
            // No match gives null. The cursor is closed by try-with-resources in both cases.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Copies every column of the first row into the instance's values; any further rows
            // are ignored.
            DatabaseUtils.cursorRowToContentValues(cursor, ((SyncObject) object).values);
            return object;
        }
    }
}
