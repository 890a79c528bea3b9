/*
 * Keeps one process-wide StorageManager whose open helper creates every table in SCHEMA when the
 * database file is first created. init must run before getInstance, which returns null until then,
 * and each later init replaces the instance. Both getters hand out the same DatabaseQueryHelper.
 */
package com.pelnenix.bearing.client.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database and its schema.
 */
public class StorageManager {
    /**
     * onCreate runs these in array order. message_history has key_name as its primary key, so a
     * second insert under the same key_name fails with an SQLException.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE schedule_items (oid TEXT PRIMARY KEY, name TEXT, location TEXT, note TEXT,"
                    + " start_datetime TEXT, end_datetime TEXT, editable INTEGER, organizer TEXT)",
            "CREATE TABLE schedule_item_invitees (oid TEXT PRIMARY KEY, schedule_item_oid TEXT, ident TEXT,"
                    + " state TEXT)",
            "CREATE TABLE attendees (oid TEXT PRIMARY KEY, ident TEXT, first_name TEXT, last_name TEXT,"
                    + " suffix TEXT, avatar_url TEXT, job_title TEXT, organization_name TEXT,"
                    + " visible_on_attendee_list INTEGER)",
            "CREATE TABLE message_history (key_name TEXT PRIMARY KEY, secure_key BLOB)"
    };

    private static StorageManager instance;

    private final DatabaseQueryHelper databaseQueryHelper;

    private StorageManager(Context context) {
        // The version is fixed at 1, so onUpgrade is never called. onCreate runs only when
        // eventguide.db does not exist yet.
        SQLiteOpenHelper openHelper = new SQLiteOpenHelper(context, "eventguide.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        databaseQueryHelper = new DatabaseQueryHelper(openHelper);
    }

    /**
     * A second call builds a new helper over the same file, and callers that already took the old
     * instance keep it.
     */
    public static void init(Context context) {
        instance = new StorageManager(context);
    }

    public static StorageManager getInstance() {
        return instance;
    }

    public DatabaseQueryHelper getWritableDatabase() {
        return databaseQueryHelper;
    }

    public DatabaseQueryHelper getDatabaseQueryHelper() {
        return databaseQueryHelper;
    }
}
