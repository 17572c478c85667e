/*
 * Stores string and long values in a private preferences file of its own, kept apart from the
 * quiz's stores. Each write goes through apply.
 */
package com.dalnevan.outlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The out library's own preferences.
 */
public class SharedPref {
    private static final String FILE = "out_library";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // apply returns at once and writes to disk later, but reads in the same process see the
        // new value immediately.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }
}
