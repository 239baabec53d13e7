// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): nothing is sent to
// a server; log lines and recorded exceptions go to the device log under the tag "Crashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final String TAG = "Crashlytics";

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    /** The user the following reports belong to; logged. */
    public void setUserId(String identifier) {
        Log.i(TAG, "user " + identifier);
    }

    /** A key/value attached to the following reports; logged. */
    public void setCustomKey(String key, int value) {
        Log.i(TAG, key + "=" + value);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    /** Some callers record without an exception at hand: the call site is recorded. */
    public void recordException() {
        recordException(new Exception());
    }
}
