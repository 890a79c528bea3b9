/*
 * Runs bound SQL statements and builds queries on the app's database, asking the open helper for
 * its writable database on each call instead of keeping one.
 */
package com.pelnenix.bearing.client.util.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.pelnenix.bearing.client.util.db.database.SQLiteQueryBuilderHolder;

/**
 * Wraps the app's database for statements and queries.
 */
public class DatabaseQueryHelper {
    private final SQLiteOpenHelper openHelper;

    DatabaseQueryHelper(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    public void execSQL(String sql, Object... bindArgs) {
        openHelper.getWritableDatabase().execSQL(sql, bindArgs);
    }

    public SQLiteQueryBuilderHolder getSQLiteQueryBuilder() {
        // Each call returns a new holder, so tables set on one query do not carry over to the
        // next.
        return new SQLiteQueryBuilderHolder(openHelper.getWritableDatabase());
    }
}
