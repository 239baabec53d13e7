/*
 * Groups unrelated static helpers for one-step string building, Kotlin-style null checks and
 * reading Realm proxy state. No helper keeps state between calls. Builders, buffers, maps and
 * paths passed in are changed in place when a helper appends to them or puts into them. Several
 * helpers run a not-null check with a message from the caller before using a value, so a null
 * fails with that message instead of failing later.
 */
package app.util;

import android.graphics.Path;
import android.util.JsonReader;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.preference.PreferenceManager2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmQuery;
import app.db.proxy.RealmObjectProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags.BooleanFlagField;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.mxp1.MXParser;

import udk.android.reader.view.pdf.PDFView;

/**
 * Shared helpers for string building, null checks and Realm access.
 */
public class UtilsKt {
    /**
     * Map.put replaces any value already stored under the key, so the caller gets back the same
     * empty list that is now in the map.
     */
    public static ArrayList putNewList(Map map, Object key) {
        ArrayList list = new ArrayList<>();
        map.put(key, list);
        return list;
    }

    public static void putInteger(int value, Map map, String key) {
        map.put(key, new Integer(value));
    }

    /**
     * The not-null check runs before isChecked, so a null box fails with the given message and the
     * preference is left unwritten.
     */
    public static void saveCheckBoxState(CheckBox box, String message, PreferenceManager2 preferences, String key) {
        Intrinsics.checkExpressionValueIsNotNull(box, message);
        preferences.setBoolean(key, box.isChecked());
    }

    public static void recordIllegalState(FirebaseCrashlytics reporter) {
        reporter.recordException(new IllegalStateException());
    }

    public static void logVerbose(String message, Fragment fragment, String tag) {
        Log.v(tag, message + fragment);
    }

    /**
     * The checks run in argument order, so when several values are null, only the first one is
     * reported.
     */
    public static void checkParametersNotNull(String first, String firstName, String second, String secondName, String third, String thirdName) {
        Intrinsics.checkParameterIsNotNull(first, firstName);
        Intrinsics.checkParameterIsNotNull(second, secondName);
        Intrinsics.checkParameterIsNotNull(third, thirdName);
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * The value is checked before it is unboxed on return. A null flag value therefore fails with
     * the message instead of as a bare unboxing error.
     */
    public static boolean getFlag(BooleanFlagField flag, int flags, String message) {
        Boolean value = flag.get(flags);
        Intrinsics.checkExpressionValueIsNotNull(value, message);
        return value;
    }

    /**
     * The current JSON value is skipped so the reader sits at the next token. The exception is
     * returned rather than thrown, so the caller must throw it. An IOException from skipValue
     * propagates.
     */
    public static IllegalArgumentException skipAndCreateException(JsonReader reader, String message) throws IOException {
        reader.skipValue();
        return new IllegalArgumentException(message);
    }

    public static boolean isDoublePageViewing(PDFView view) {
        return view.isDoublePageViewing();
    }

    public static Object invokeOnCharAt(CharSequence seq, int index, Function1 function) {
        return function.invoke(seq.charAt(index));
    }

    /**
     * The first number only sets the builder's starting capacity and is not appended. For example,
     * (16, "a", 5) gives "a5".
     */
    public static String concatWithCapacity(int number, String string, int number2) {
        StringBuilder sb = new StringBuilder(number);
        sb.append(string);
        sb.append(number2);
        return sb.toString();
    }

    /**
     * The builder is mutated, and the returned text includes whatever it already held before the
     * label.
     */
    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext()); // exceptionLabel() is package-private
        return builder.toString();
    }

    /**
     * The table name is read through the proxy's current row.
     */
    public static String getTableName(ProxyState state) {
        return state.getRow$realm().getTable().getName();
    }

    public static String getRealmPath(RealmObjectProxy object) {
        return object.realmGet$proxyState().getRealm$realm().getPath();
    }

    /**
     * Subtracts, scales, then adds the offset. For example, (10, 2, 3, 1) gives (10 - 2) * 3 + 1 =
     * 25.
     */
    public static float scaleAndOffset(float value, float subtrahend, float factor, float offset) {
        return (value - subtrahend) * factor + offset;
    }

    /**
     * The row index comes from the same proxy-state chain as getRealmPath.
     */
    public static long getRowIndex(RealmObjectProxy object) {
        return object.realmGet$proxyState().getRow$realm().getIndex();
    }

    public static String concatChar(String string, char c) {
        return string + c;
    }

    public static String concatInt(String string, int number) {
        return string + number;
    }

    public static String concatIntString(String string, int number, String suffix) {
        return string + number + suffix;
    }

    /**
     * String concatenation turns a null string into "null". For example, ("p", 1, "/", 2) gives
     * "p1/2".
     */
    public static String concatIntStringInt(String string, int number, String middle, int number2) {
        return string + number + middle + number2;
    }

    public static String concatLong(String string, long number) {
        return string + number;
    }

    public static String concatFragment(String string, Fragment fragment, String suffix) {
        return string + fragment + suffix;
    }

    public static String concatObject(String string, Object object) {
        return string + object;
    }

    public static String concat(String string, String string2) {
        return string + string2;
    }

    public static String concatThree(String string, String string2, String string3) {
        return string + string2 + string3;
    }

    public static String concatValue(String string, Object value) {
        return string + value;
    }

    /**
     * Draws a line to the given point on the path and returns a fresh path.
     */
    public static Path lineToAndNewPath(Path path, float x, float y) {
        // The segment stays on the caller's path. The returned path is empty and not linked to the
        // input.
        path.lineTo(x, y);
        return new Path();
    }

    public static String appendIntString(StringBuilder builder, int number, String string) {
        builder.append(number);
        builder.append(string);
        return builder.toString();
    }

    public static String appendStrings(StringBuilder builder, String string, String string2) {
        builder.append(string);
        builder.append(string2);
        return builder.toString();
    }

    public static String appendPrintable(MXParser parser, char c, StringBuffer buffer) {
        // A new parser subclass is constructed on every call just to reach printable.
        buffer.append(new MXParser() { String printableOf(char ch) { return printable(ch); } }.printableOf(c)); // printable is protected and stateless
        return buffer.toString();
    }

    public static String formatChecked(Object[] args, int count, String format, String message) {
        // Only the first count arguments are passed to the format. For example, args {1, 2, 3}
        // with count 2 and "%d-%d" give "1-2". A count above the array length pads with nulls, and
        // a negative count throws.
        String result = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkExpressionValueIsNotNull(result, message);
        return result;
    }

    public static StringBuffer newStringBuffer(String string) {
        return new StringBuffer().append(string);
    }

    public static StringBuilder newStringBuilderWithChar(char c) {
        return new StringBuilder().append(c);
    }

    /**
     * Only the view is checked; the builder returned is always empty.
     */
    public static StringBuilder checkViewAndNewBuilder(TextView view, String message) {
        Intrinsics.checkExpressionValueIsNotNull(view, message);
        return new StringBuilder();
    }

    public static StringBuilder newStringBuilder(String string) {
        return new StringBuilder().append(string);
    }

    public static StringBuilder newStringBuilderIntString(String string, int number, String suffix) {
        return new StringBuilder().append(string).append(number).append(suffix);
    }

    /**
     * Appends in order. For example, ("p", 1, "/", 2, "!") gives "p1/2!".
     */
    public static StringBuilder newStringBuilderTwoInts(String string, int number, String middle, int number2, String suffix) {
        return new StringBuilder().append(string).append(number).append(middle).append(number2).append(suffix);
    }

    public static RealmQuery whereChecked(Realm realm, String realmMessage, Class type, String queryMessage) {
        // The Realm is checked before where is called, so a null Realm fails with realmMessage.
        // The query result is then checked separately with queryMessage.
        Intrinsics.checkExpressionValueIsNotNull(realm, realmMessage);
        RealmQuery query = realm.where(type);
        Intrinsics.checkExpressionValueIsNotNull(query, queryMessage);
        return query;
    }

    public static StringBuilder newStringBuilderTwoStrings(String string, String string2) {
        return new StringBuilder().append(string).append(string2);
    }

    /**
     * A new key goes at the end of the map's insertion order. Replacing an existing key keeps that
     * key's original position.
     */
    public static ArrayList putNewListLinked(LinkedHashMap map, Object key) {
        ArrayList list = new ArrayList<>();
        map.put(key, list);
        return list;
    }
}
