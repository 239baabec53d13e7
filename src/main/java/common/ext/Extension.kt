package common.ext

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** A StringBuilder that starts with the given text, for log lines built piece by piece. */
fun startBuilder(text: String): StringBuilder = StringBuilder(text)

/** Records a non-fatal report at the call site, after the log lines written before it. */
fun FirebaseCrashlytics.recordException() {
    recordException(Exception("recorded at call site"))
}
