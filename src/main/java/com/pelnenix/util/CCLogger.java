/*
 * Writes each message to Android's log at debug, warning or error level under the caller's tag,
 * prefixed by the method name and a colon. For example, method load and message done give "load:
 * done".
 */
package com.pelnenix.util;

import android.util.Log;

/**
 * Logs a class's messages, naming the method they come from.
 */
public class CCLogger {
    public static void log(String tag, String method, String message) {
        Log.d(tag, method + ": " + message);
    }

    public static void warn(String tag, String method, String message) {
        Log.w(tag, method + ": " + message);
    }

    public static void error(String tag, String method, String message) {
        Log.e(tag, method + ": " + message);
    }

    public static void error(String tag, String method, String message, Throwable error) {
        Log.e(tag, method + ": " + message, error);
    }
}
