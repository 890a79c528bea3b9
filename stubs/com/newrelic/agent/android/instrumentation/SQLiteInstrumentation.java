// Stand-in for the New Relic monitoring agent's SQLite instrumentation (not served here): runs the
// statement on the database without measuring it.
package com.newrelic.agent.android.instrumentation;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteInstrumentation {
    public static void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }
}
