/*
 * Sends debug messages to Android's log, always under one fixed tag.
 */
package com.dalnevan.outlibrary.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "OutLibrary";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
