package com.pelnenix.bearing.client;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.bearing.client.util.db.StorageManager;

/**
 * Gives the application context and the app's settings to the classes that need them.
 */
public class ClientApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: getSettings reads this field, so it throws a NullPointerException until
        // onCreate has run.
        context = this;
        StorageManager.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /** The settings that sign-in and the event picker write. */
    public static SharedPreferences getSettings() {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
