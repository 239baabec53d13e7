/*
 * Loads the app's native libraries once each, recording success in public static flags that make
 * later calls return early. initEzpdf rethrows any load failure; initEzpdfJs instead returns false
 * and switches LibConfiguration.USE_JAVASCRIPT off; initJnigraphics only sets its flag.
 */
package app.reader.loader;

import android.content.Context;

import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;

public class NativeLibraryLoader {

    public static boolean ezpdfLoaded;
    public static boolean ezpdfJsLoaded;
    public static boolean jnigraphicsLoaded;

    public static void initEzpdf() {
        if (ezpdfLoaded) {
            return;
        }

        try {
            DebugLog.d("## TRY LOAD LIBRARY : ezpdf");
            System.loadLibrary("ezpdf");
            DebugLog.d("## TRY LOAD LIBRARY : ezpdf.. ok");
            ezpdfLoaded = true;
        }

        catch (RuntimeException e) {
            DebugLog.d("## TRY LOAD LIBRARY : ezpdf.. failure");
            // The flag stays false on failure, so a later call tries the load again; the exception
            // still reaches the caller after it is logged.
            throw e;
        }

        catch (Error e) {
            DebugLog.d("## TRY LOAD LIBRARY : ezpdf.. failure");
            throw e;
        }
    }

    public static boolean initEzpdfJs() {
        // This is checked before the loaded flag, so with JavaScript disabled the method returns
        // false even if the library loaded earlier.
        if (!LibConfiguration.USE_JAVASCRIPT) {
            return false;
        }

        if (ezpdfJsLoaded) {
            return true;
        }

        try {
            DebugLog.d("## TRY LOAD LIBRARY : ezpdfjs");
            System.loadLibrary("ezpdfjs");
            DebugLog.d("## TRY LOAD LIBRARY : ezpdfjs.. ok");
            ezpdfJsLoaded = true;
            return true;
        }

        catch (Error e) {
            // With the setting off, every later call returns false at the first check, so a failed
            // load is not retried.
            LibConfiguration.USE_JAVASCRIPT = false;
            DebugLog.d("## TRY LOAD LIBRARY : ezpdfjs.. failure");
            return false;
        }
    }

    public static void initJnigraphics(Context context) {
        if (jnigraphicsLoaded) {
            return;
        }

        // jnigraphics is not loaded explicitly; it is only marked as loaded
        try {
            jnigraphicsLoaded = true;
        }

        catch (Throwable e) {
            DebugLog.d("## TRY LOAD LIBRARY : jnigraphics.. failure");
            DebugLog.e(e);
        }
    }
}
