package lib.app.support.config;

import app.util3.DebugLog;

/**
 * The log of the PDF engine's native calls (NativeObserver's start, end and finalize lines).
 */
public class NativeLog {

    public static void infoNative(String msg) {
        if (DebugLog.INFONATIVELOG) DebugLog.i("[native] " + msg);
    }
}
