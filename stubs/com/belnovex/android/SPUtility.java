// Stand-in for the push SDK's SPUtility (com.belnovex.android): the SDK's key-value settings, kept
// in a SharedPreferences file of their own, one instance per application.
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtility {
    private static SPUtility instance;
    private final SharedPreferences preferences;
    private final Context context;

    private SPUtility(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("belnovex_push_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtility getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SPUtility(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
