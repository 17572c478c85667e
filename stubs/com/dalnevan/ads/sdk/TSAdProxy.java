package com.dalnevan.ads.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK: no ad network here, each request is logged.
 */
public class TSAdProxy {
    public static final String TAG = "TSAdProxy";
    private static TSAdProxy instance;

    public static synchronized TSAdProxy getInstance() {
        if (instance == null)
            instance = new TSAdProxy();
        return instance;
    }

    public void showAD(Context context) {
        Log.i(TAG, "showAD requested");
    }

    public void showInterstitialAd(Context context) {
        Log.i(TAG, "showInterstitialAd requested");
    }
}
