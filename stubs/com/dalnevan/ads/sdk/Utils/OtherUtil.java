package com.dalnevan.ads.sdk.Utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's activity hooks: each call is logged.
 */
public class OtherUtil {
    private static final String TAG = "OtherUtil";

    public static void setInnerContext(Context context) {
        Log.d(TAG, "context " + context.getClass().getSimpleName());
    }

    public static void activityPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void activityResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void LogErr(String message, int value) {
        Log.e(TAG, message + value);
    }
}
