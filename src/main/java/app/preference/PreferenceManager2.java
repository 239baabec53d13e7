/*
 * Stores app settings in one private SharedPreferences file named after the app package, opened
 * when the class first loads. Getters read typed values, and most one-argument getters report an
 * absent key as null (getBoolean reports false). Setters share one editor and commit after each
 * put, so every write is flushed before the setter returns. Int lists and arbitrary objects are
 * kept as Gson JSON strings and parsed back on read. Enums are written through
 * AppExtensionsKt.putEnum and read back as an int that indexes the enum's constants.
 */
package app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AppExtensionsKt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolio.ebook.fourth.BravoApp;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class PreferenceManager2 {
    public static final PreferenceManager2 INSTANCE = new PreferenceManager2();
    /**
     * Opening the file calls BravoApp's getInstance twice, once for the context and once for the
     * package name used as the file name, so the app instance must exist before anything touches
     * this class.
     */
    public static final SharedPreferences preferences = BravoApp.Companion.getInstance().getSharedPreferences(BravoApp.Companion.getInstance().getPackageName(), Context.MODE_PRIVATE);
    /**
     * A single editor serves every setter; because each setter commits right after its put, no
     * change is left pending between calls.
     */
    public static final SharedPreferences.Editor editor = preferences.edit();
    /** The same file under the name Kotlin callers read (PreferenceManager2.preference). */
    public static final SharedPreferences preference = preferences;

    /**
     * A null result separates "never stored" from a stored value; the -1 default is passed on only
     * after contains has already found the key.
     */
    public static Integer getInt(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        if (!preferences.contains(key)) return null;
        return getInt(key, -1);
    }

    public static int getInt(String key, int defaultValue) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return preferences.getInt(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Unlike getInt and getString, an absent key yields false here, so "absent" and "stored false"
     * cannot be told apart.
     */
    public static boolean getBoolean(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        if (!preferences.contains(key)) return false;
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Returns null for an absent key; otherwise it delegates with "" as the fallback.
     */
    public static String getString(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        if (!preferences.contains(key)) return null;
        return getString(key, "");
    }

    /**
     * The fallback is returned both when the key is absent and when the store yields null.
     */
    public static String getString(String key, String defaultValue) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(defaultValue, "default");
        String value = preferences.getString(key, defaultValue);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Reads the JSON string that setIntList wrote and parses it with a List<Integer> TypeToken; an
     * absent key returns null before Gson runs.
     */
    public static List<Integer> getIntList(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        if (!preferences.contains(key)) return null;
        String list = preferences.getString(key, null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<Integer>>() {}.getType();
        return gson.fromJson(list, type);
    }

    /**
     * An absent key reads as "", which Gson parses to null; the Kotlin KClass is converted to a
     * Java class for Gson.
     */
    public static <T> T getObject(String key, KClass<T> classOfT) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(classOfT, "classOfT");
        return new Gson().fromJson(preferences.getString(key, ""), JvmClassMappingKt.getJavaClass(classOfT));
    }

    public static void setInt(String key, int value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setFloat(String key, float value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setBoolean(String key, boolean value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A null value is accepted here, and SharedPreferences treats putString with null like remove.
     */
    public static void setString(String key, String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The list is saved as a JSON string, so getIntList is the matching reader; a plain getInt on
     * this key would not return it.
     */
    public static void setIntList(String key, List<Integer> value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        editor.putString(key, new Gson().toJson(value));
        editor.commit();
    }


    /**
     * The object is saved as Gson JSON; reading it back needs getObject with the same class.
     */
    public static void setObject(String key, Object value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        editor.putString(key, new Gson().toJson(value));
        editor.commit();
    }


    /**
     * After removal, getInt, getString and getIntList return null for this key, and getBoolean
     * returns false.
     */
    public static void removeObjcet(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        editor.remove(key);
        editor.commit();
    }

    public enum ThemeMode {
        LIGHT,
        DARK
    }

    /**
     * Returns the same instance as the preferences and preference fields.
     */
    public static SharedPreferences getPreference() {
        return preferences;
    }

    /**
     * putEnum only stages the value on the shared editor; the commit on the next line writes it.
     */
    public static <T extends Enum<T>> void setEnum(String key, T value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        AppExtensionsKt.putEnum(editor, key, value);
        editor.commit();
    }

    // 枚举按序号保存，未保存时返回默认值
    private static <T extends Enum<T>> T getEnum(String key, T defaultValue) {
        // A missing key gives -1 and returns defaultValue, so defaultValue must be non-null
        // because its class supplies the constants; for example, stored 1 with default
        // ThemeMode.LIGHT yields DARK, while an int at or past the constant count throws.
        int ordinal = getPreference().getInt(key, -1);
        return ordinal < 0 ? defaultValue : defaultValue.getDeclaringClass().getEnumConstants()[ordinal];
    }
}
