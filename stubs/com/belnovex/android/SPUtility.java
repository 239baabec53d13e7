// Stand-in for the push SDK's SPUtility (com.belnovex.android): the SDK's key-value settings, kept
// in a SharedPreferences file of their own, one instance per application; and the app-info store
// that the device registration keeps per app key (fields: 0 token, 1 token index, 2 package,
// 3 app key, 4 token index), with the device's time zone and country.
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.icu.util.Region;

import java.util.Locale;
import java.util.TimeZone;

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

    public String getValue(String key) {
        return getString(key);
    }

    /** Opens the app-info store: records this app's package. */
    public void prepare(Context context) {
        putString("PACKAGE", getPackageName(context));
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public void saveAppInfo(Context context, String appKey, String idx, String token) {
        String[] record = {token, idx, getPackageName(context), appKey, idx};
        for (int i = 0; i < record.length; i++) if (record[i] == null) record[i] = "";
        putString("APP_INFO_" + appKey, String.join("\n", record));
    }

    /** The field at position index of appKey's record; "" when there is none. */
    public String getStoredValue(Context context, String appKey, String name, int index) {
        String[] record = preferences.getString("APP_INFO_" + appKey, "").split("\n", -1);
        return index < record.length ? record[index] : "";
    }

    public void removeAppInfo(Context context, String appKey) {
        remove("APP_INFO_" + appKey);
    }

    /** The device's standard offset from UTC, in hours. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    /** The ISO 3166 numeric code of the device's country; -1 when it has none. */
    public static int getCountryCode() {
        try {
            return Region.getInstance(Locale.getDefault().getCountry()).getNumericCode();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
