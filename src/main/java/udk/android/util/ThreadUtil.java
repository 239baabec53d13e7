package udk.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Runs work on the UI thread or on a background thread, and long work behind a progress indicator.
 */
public class ThreadUtil {

	/** Stands in for the progress dialog while set: its onStart and onEnd frame each long job. */
	public interface CustomProgress {
		void onStart();

		void onEnd();
	}

	private static final Handler UI = new Handler(Looper.getMainLooper());

	private static CustomProgress customProgress;

	public static void setCustomProgress(CustomProgress progress) {
		customProgress = progress;
	}

	public static boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** Runs the task now when called on the UI thread, else posts it there. */
	public static void checkAndRunOnUiThread(Runnable task) {
		if (isUiThread()) {
			task.run();
		} else {
			UI.post(task);
		}
	}

	/** Runs the task now when called off the UI thread, else on a new background thread. */
	public static void checkAndRunOnBackgroundThread(Runnable task) {
		if (isUiThread()) {
			new Thread(task).start();
		} else {
			task.run();
		}
	}

	/** Like checkAndRunOnBackgroundThread, but returns only when the task has finished. */
	public static void checkAndRunOnBackgroundThreadWithJoin(Runnable task) {
		if (isUiThread()) {
			Thread thread = new Thread(task);
			thread.start();
			joinQuietly(thread);
		} else {
			task.run();
		}
	}

	public static void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void joinQuietly(Thread thread) {
		if (thread == null) {
			return;
		}
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static Map<Thread, StackTraceElement[]> getAllRunningThreadStackTrace() {
		return Thread.getAllStackTraces();
	}

	/**
	 * Shows a progress dialog with the message, runs work on a background thread, then closes the
	 * dialog and runs after (if any) on that same background thread.
	 */
	public static void backgroundExecuteWithProgressDialog(Context context, String message, Runnable work, Runnable after) {
		execute(context, message, work, after, false);
	}

	/** Like backgroundExecuteWithProgressDialog, but after runs on the UI thread. */
	public static void uiBackgroundExecuteWithProgressDialog(Context context, String message, Runnable work, Runnable after) {
		execute(context, message, work, after, true);
	}

	private static void execute(final Context context, final String message, final Runnable work, final Runnable after, final boolean afterOnUi) {
		final CustomProgress custom = customProgress;
		final ProgressDialog[] dialog = new ProgressDialog[1];
		checkAndRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (custom != null) {
					custom.onStart();
				} else if (context != null) {
					try {
						dialog[0] = ProgressDialog.show(context, null, message, true, false);
					} catch (RuntimeException e) {
						// a context that cannot show windows (no activity): run without a dialog
						dialog[0] = null;
					}
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							work.run();
						} finally {
							checkAndRunOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (custom != null) {
										custom.onEnd();
									} else if (dialog[0] != null && dialog[0].isShowing()) {
										dialog[0].dismiss();
									}
								}
							});
						}
						if (after != null) {
							if (afterOnUi) {
								checkAndRunOnUiThread(after);
							} else {
								after.run();
							}
						}
					}
				}).start();
			}
		});
	}
}
