package app.util3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import udk.android.util.RegexUtil;

/**
 * Hands files, texts and links to other apps.
 */
public class ShareUtil {

	public static void sendPlainText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(context, Intent.createChooser(intent, null));
	}

	public static void sendBinaryFile(Context context, File file) {
		send(context, file, FileSyncUtil.guessMimeType(file));
	}

	public static void sendImageFile(Context context, File file) {
		String type = FileSyncUtil.guessMimeType(file);
		send(context, file, type.startsWith("image/") ? type : "image/*");
	}

	private static void send(Context context, File file, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(context, Intent.createChooser(intent, null));
	}

	/** Opens the file in an app that views mimeType. */
	public static void viewBinaryFile(Context context, File file, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(context, intent);
	}

	/** Opens the link; shows errorMessage when it is no usable URI or no app opens it. */
	public static void navigateLinkedURL(Context context, String url, String errorMessage) {
		Uri uri = url == null ? null : Uri.parse(url.trim());
		if (uri == null || uri.getScheme() == null) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!start(context, new Intent(Intent.ACTION_VIEW, uri))) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts what an "androidExec[key=value&...]" link names: "package" (an app to launch),
	 * "action", "data" and "class"; the other pairs go along as text extras.
	 */
	public static void parseAndExecuteAURL(Context context, String url) {
		String params = RegexUtil.findFirst(url, "androidExec\\[(.+?)\\]", 1);
		if (params == null) {
			return;
		}
		Intent intent = new Intent();
		String pkg = null;
		String cls = null;
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = Uri.decode(pair.substring(eq + 1).trim());
			if ("package".equals(key)) {
				pkg = value;
			} else if ("class".equals(key)) {
				cls = value;
			} else if ("action".equals(key)) {
				intent.setAction(value);
			} else if ("data".equals(key)) {
				intent.setData(Uri.parse(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		if (pkg != null && cls != null) {
			intent.setClassName(pkg, cls);
		} else if (pkg != null && intent.getAction() == null && intent.getData() == null) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
			if (launch == null) {
				return;
			}
			launch.putExtras(intent);
			intent = launch;
		} else if (pkg != null) {
			intent.setPackage(pkg);
		}
		if (intent.getAction() == null && intent.getComponent() == null) {
			intent.setAction(intent.getData() != null ? Intent.ACTION_VIEW : Intent.ACTION_MAIN);
		}
		start(context, intent);
	}

	public static void setFullScreen(Activity activity, boolean fullScreen) {
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private static boolean start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
