package com.dalnevan.outlibrary.ad;

import android.content.Context;

import com.dalnevan.outlibrary.util.Logger;
import com.dalnevan.outlibrary.util.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the out library's ad-config client. The ad-config server is not here, so
 * getServerData fetches nothing; parseConfig stores each value of the given JSON config.
 */
public class AdUtil {

    public static void getServerData(Context context) {
        Logger.d("ad config server: not available, nothing fetched");
    }

    public static void parseConfig(Context context, String data) {
        try {
            JSONObject config = new JSONObject(data);
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                SharedPref.setString(context, key, config.getString(key));
            }
        } catch (JSONException e) {
            Logger.d("ad config unreadable: " + e.getMessage());
        }
    }
}
