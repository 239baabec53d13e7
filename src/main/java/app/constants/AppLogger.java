/*
 * Gates every Android log call behind one shared static switch, isLoggable, which setLoggable
 * changes for the whole process. Each level has a one-argument form that logs under the fixed tag
 * "bookreader" and a two-argument form that takes the caller's tag. w has only the fixed-tag form,
 * and error just forwards to e.
 */
package app.constants;

import android.util.Log;

import androidx.annotation.NonNull;

public final class AppLogger 
{
	/**
	 * Starts false by Java default, so nothing is logged until setLoggable(true) is called.
	 */
	public static boolean isLoggable;
	
	public final static AppLogger INSTANCE = new AppLogger();

	private AppLogger () {}

	public static boolean isLoggable()
	{
	    return isLoggable;
	}

	public static void setLoggable(boolean isLoggable)
	{
	    AppLogger.isLoggable = isLoggable;
	}

	public static void d(@NonNull String msg)
	{
		if (isLoggable)
			Log.d("bookreader", msg);
	}

	public static void d(@NonNull String tag, @NonNull String msg)
	{
		if (isLoggable)
			Log.d(tag, msg);
	}

	public static void i(@NonNull String msg)
	{
		if (isLoggable)
			Log.i("bookreader", msg);
	}

	public static void i(@NonNull String tag, @NonNull String msg)
	{
		if (isLoggable)
			Log.i(tag, msg);
	}

	public static void e(@NonNull String msg)
	{
		if (isLoggable)
			Log.e("bookreader", msg);
	}

	public static void e(@NonNull String tag, @NonNull String msg)
	{
		if (isLoggable)
			Log.e(tag, msg);
	}

	public static void v(@NonNull String msg)
	{
		if (isLoggable)
			Log.v("bookreader", msg);
	}

	public static void v(@NonNull String tag, @NonNull String msg)
	{
		if (isLoggable)
			Log.v(tag, msg);
	}
	public static void w(@NonNull String msg)
	{
		if (isLoggable)
			Log.w("bookreader", msg);
	}

	public static void error(@NonNull String tag, @NonNull String msg)
	{
		e(tag, msg);
	}
}
