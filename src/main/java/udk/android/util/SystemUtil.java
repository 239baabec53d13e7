package udk.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import app.util3.InputMethodUtil;

/**
 * Display, keyboard, clipboard and theme helpers.
 */
public class SystemUtil {

	public static float getDisplayMetricsDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dipToPixel(Context context, float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static Display getDisplay(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/** The screen's size in pixels, from (0, 0). */
	public static Rect getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
	}

	public static void showSoftInput(View view, ResultReceiver resultReceiver) {
		InputMethodUtil.showSoftInput(view, resultReceiver);
	}

	public static void hideSoftInput(View view, ResultReceiver resultReceiver) {
		InputMethodUtil.hideSoftInput(view, resultReceiver);
	}

	/**
	 * Whether the theme's window background is dark, so that views drawn for a light background
	 * (edit fields, page images) need a white background of their own.
	 */
	public static boolean needWhiteBackgroundForTheme(Context context) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
				|| value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
			return false;
		}
		int c = value.data;
		double luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
		return luminance < 0.5;
	}

	/** Copies the text to the clipboard and shows toastMessage, if one is given. */
	public static void copyToClipboardAndToast(View view, String text, String toastMessage) {
		Context context = view.getContext();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		if (toastMessage != null) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows the message; the activity finishes when the user closes it. */
	public static void messageAndFinishActivity(final Activity activity, View anchorView, final String message) {
		anchorView.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						}).show();
			}
		});
	}

	/** Runs the task once the view has been laid out (its width and height are known). */
	public static void executeAfterInitVeiw(final View view, final Runnable task) {
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			task.run();
			return;
		}
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view.getWidth() > 0 && view.getHeight() > 0) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					task.run();
				}
			}
		});
	}
}
