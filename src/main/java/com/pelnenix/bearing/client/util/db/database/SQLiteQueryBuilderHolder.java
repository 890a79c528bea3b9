/*
 * Pairs one SQLiteQueryBuilder with the database it reads. Callers set the tables, and optionally
 * a projection map, then query without passing the database again.
 */
package com.pelnenix.bearing.client.util.db.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.Map;

/**
 * A SQLiteQueryBuilder bound to the database it queries.
 */
public class SQLiteQueryBuilderHolder {
    private final SQLiteDatabase database;
    private final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

    public SQLiteQueryBuilderHolder(SQLiteDatabase database) {
        this.database = database;
    }

    public void setTables(String tables) {
        builder.setTables(tables);
    }

    public void setProjectionMap(Map<String, String> projectionMap) {
        builder.setProjectionMap(projectionMap);
    }

    /**
     * Call setTables first. The arguments go straight to SQLiteQueryBuilder.query, and the caller
     * owns the returned Cursor and closes it, as the try-with-resources blocks do.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy,
                        String having, String sortOrder) {
        return builder.query(database, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }
}
