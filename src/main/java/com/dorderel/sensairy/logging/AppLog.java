package com.dorderel.sensairy.logging;

import android.util.Log;

/**
 * The app's logger: one static method per level, each taking a tag and a message, written to
 * android.util.Log.
 */
public class AppLog {

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
