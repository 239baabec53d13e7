/*
 * Mirrors three license settings (the license path, the device info and the licensed flag) both in
 * static fields and in the private SharedPreferences file vt_license_ini. Each setter updates its
 * static field, then commits that key synchronously. loadVwConfig refills all three fields from
 * the file, defaulting to false and empty strings. The static values match stored data only after
 * loadVwConfig or a setter has run in the current process.
 */
package vt.license;

import android.content.Context;
import android.content.SharedPreferences;

public class LicensePrefs {

    public static final String VT_PREFERENCE       = "vt_license_ini";
    public static final String VT_SPREF_LPATH      = "license_path";
    public static final String VT_SPREF_DINFO      = "macaddress";
    public static final String VT_SPREF_LICE       = "varification";

    public static String sf_lpath                  = "";
    public static boolean islicense                = false;
    public static String deviceinfo                = "";

    public LicensePrefs() {

    }

    public static boolean getLicensed() {
        return islicense;
    }

    /**
     * Removes the colons by splitting on them and joining the pieces, e.g. "aa:bb:cc" becomes
     * "aabbcc"; an empty deviceinfo yields "".
     */
    public String getDeviceInfo() {
        String  strRet = "";
        String[] a_strInfo = deviceinfo.split(":");

        for (int i = 0; i <a_strInfo.length; i++) {
            strRet += a_strInfo[i];
        }
        return strRet;
    }

    public static void setDeviceInfo(Context context, String info) {
        deviceinfo = info;

        // commit writes synchronously, so the value is saved before registration continues.
        SharedPreferences mpref = context.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mpref.edit();

        edit.putString(VT_SPREF_DINFO, deviceinfo);
        edit.commit();
    }

    public static void setLicensePath(Context context, String path) {
        sf_lpath = path;

        SharedPreferences mpref = context.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mpref.edit();

        edit.putString(VT_SPREF_LPATH, sf_lpath);
        edit.commit();
    }

    public static void setLicensed(Context context, boolean state) {
        islicense = state;

        SharedPreferences mpref = context.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mpref.edit();

        edit.putBoolean(VT_SPREF_LICE, islicense);
        edit.commit();
    }

    /**
     * Must be called before getLicensed, because the static fields start as false and empty on
     * each process start.
     */
    public static void loadVwConfig(Context context) {
        SharedPreferences mpref = context.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);

        islicense       = mpref.getBoolean(VT_SPREF_LICE, false);
        deviceinfo      = mpref.getString(VT_SPREF_DINFO, "");
        sf_lpath        = mpref.getString(VT_SPREF_LPATH, "");
    }
}
