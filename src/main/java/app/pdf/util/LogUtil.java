package app.pdf.util;

import app.util3.DebugLog;

/**
 * The PDF engine's log calls, sent to DebugLog (debug lines only while DebugLog.DEBUG is on).
 */
public class LogUtil {

	public static void debug(String message) {
		DebugLog.d(message);
	}

	public static void e(Throwable e) {
		DebugLog.e(e);
	}
}
