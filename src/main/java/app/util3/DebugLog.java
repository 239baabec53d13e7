/*
 * Writes lines to the Android log under the shared TAG, each prefixed with [UNIDOCS] and the
 * current thread's name. d, debug, debugWithTrace and shortDebugNotice do nothing unless the
 * static DEBUG flag is set, while e and i always log. The trace helpers build their text from a
 * freshly created Exception or from ThreadUtil's per-thread stack map.
 */
package app.util3;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import app.config.PdfViewLog;
import app.dialog.DialogUtil;
import udk.android.util.ThreadUtil;

public class DebugLog extends PdfViewLog {

	public static boolean	DEBUG	= false;

	public static String	TAG		= "YLOGEX";

	/**
	 * obj must be non-null when DEBUG is set, since toString is called on it.
	 */
	public static void d(Object obj) {
		if (DEBUG) {
			Log.d(TAG, getLogPrefix() + obj.toString());
		}
	}

	public static void d(String msg, Object... args) {
		d(String.format(msg, args));
	}

	public static void d(Object[] objs) {
		for (Object obj : objs) {
			d(obj);
		}
	}

	public static void debugWithTrace(Object msg) {
		if (!DEBUG) {
			return;
		}

		StringWriter sw = new StringWriter();

		new Exception().printStackTrace(new PrintWriter(sw));

		// Removes the exception header, then drops the first remaining line, which is this
		// method's own frame, so the trace starts at the caller.
		String trace = sw.toString().replace("java.lang.Exception", "").trim();
		trace = trace.substring(trace.indexOf("\n"));

		DebugLog.d(msg + "\n" + trace);
	}

	public static void e(Object msg, Throwable th) {
		Log.e(TAG, getLogPrefix() + (msg == null ? "" : msg.toString()), th);
	}

	public static void e(Throwable th) {
		e(th.getMessage(), th);
	}

	public static String getLogPrefix() {
		return "[UNIDOCS] " + Thread.currentThread().getName() + " : ";
	}

	public static String getStackTraceString() {
		StringWriter sw = new StringWriter();

		new Exception().printStackTrace(new PrintWriter(sw));

		// Same trimming as debugWithTrace, so the first frame shown is the caller of
		// getStackTraceString.
		String trace = sw.toString().replace("java.lang.Exception", "").trim();
		trace = trace.substring(trace.indexOf("\n"));

		return trace;
	}

	public static void debug(String msg) {
		if (DEBUG) d(msg);
	}

	public static void i(Object msg) {
		Log.i(TAG, getLogPrefix() + msg.toString());
	}

	public static void i(String msg, Object... args) {
		i(String.format(msg, args));
	}

	public static String reportAllRunningThreadStackTrace() {
		StringBuffer buf = new StringBuffer();
		Map<Thread, StackTraceElement[]> traces = ThreadUtil.getAllRunningThreadStackTrace();

		// Each thread gets a header line, and its frames are appended only when
		// CollectionUtil.isAssigned accepts the array.
		for (Thread th : traces.keySet()) {
			buf.append("\n## THREAD [" + th.getName() + "] STACK TRACE\n\n");
			StackTraceElement[] stacks = traces.get(th);
			if (CollectionUtil.isAssigned(stacks)) {
				for (int i = 0, len = stacks.length; i < len; i++) {
					buf.append(stacks[i].toString() + "\n");
				}
			}
		}

		return buf.toString();
	}

	public static void shortDebugNotice(Context context, CharSequence notice) {
		if (DEBUG) {
			DialogUtil.shortNotice(context, notice);
		}
	}

	public static void shortDebugNotice(final Context context, final String notice, final Object... args) {
		shortDebugNotice(context, String.format(notice, args));
	}
}
