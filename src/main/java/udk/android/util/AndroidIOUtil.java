/*
 * Copies a stream on a background thread while a horizontal ProgressDialog, created and updated on
 * the UI thread, shows the running byte count. bgDownloadWithProgress opens a URL through
 * IOUtil.openURLConnection, copies its body into a file with bgStreamingWithProgress and syncs the
 * file only on success. The worker and UI thread share the dialog, the cancel flag and the total
 * through Holder objects.
 */
package udk.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import app.util3.Closer;
import app.util3.DebugLog;
import app.util3.FileSyncUtil;
import app.util3.Holder;

public class AndroidIOUtil {
	
	public final static int STREAM_BUFFER_SIZE = 1024 * 512 ;
	public static boolean STREAMING_PROGRESS_CANCELABLE = true ;
	
	public static boolean bgDownloadWithProgress(final Context context, String url, String desPath){
		URLConnection urlCon = null ;
		FileOutputStream fos = null ;
		try{
			urlCon = IOUtil.openURLConnection( new URL(url), null) ;
			fos = new FileOutputStream(desPath);
			// getContentLength is -1 when the server sends no length, and that value becomes the
			// dialog maximum as it is.
			boolean result = bgStreamingWithProgress(context, urlCon.getContentLength(), urlCon.getInputStream(),
					fos) ;
			if(result) FileSyncUtil.sync(desPath);
			return result ;
		} catch(Exception e) {
			DebugLog.e(e);
			return false ;
		} finally {
			Closer.close(urlCon,fos);
		}
	}

	public static  boolean bgStreamingWithProgress(final Context context, final int contentLength,
                                                   InputStream ins, OutputStream outs){
		if(ThreadUtil.isUiThread()) {
			// Must run off the UI thread, because it sleeps and blocks on I/O while the UI thread
			// builds and shows the dialog.
			throw new IllegalAccessError() ;
		}
		final Holder<ProgressDialog> dialogHolder = new Holder<ProgressDialog>(null) ;
		final Holder<Boolean> cancelled = new Holder<Boolean>(false) ;
		ThreadUtil.checkAndRunOnUiThread(new Runnable(){
			@Override
			public void run() {
				dialogHolder.value = new ProgressDialog(context) ;
				dialogHolder.value.setCancelable(STREAMING_PROGRESS_CANCELABLE) ;
				dialogHolder.value.setCanceledOnTouchOutside(STREAMING_PROGRESS_CANCELABLE) ;
				dialogHolder.value.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialogHolder.value.setMax( contentLength );
				dialogHolder.value.setProgress(0);
				dialogHolder.value.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						cancelled.value = true ;

					}
				});
				dialogHolder.value.show() ;
			}
		});
		// Polls every 100 ms until the dialog is showing or already cancelled, so the finally
		// block below has a dialog to dismiss.
		while(!cancelled.value && (dialogHolder.value == null || !dialogHolder.value.isShowing())) {
			ThreadUtil.sleepQuietly(100L) ;
		}
		try {
			byte[] buf = new byte[STREAM_BUFFER_SIZE];
			final Holder<Integer> totalRead = new Holder<Integer>(0) ;
			while(true){
				int read = ins.read(buf) ;
				if(read > -1) {
					// Cancellation is checked only after a read returns data, and that chunk is
					// dropped; a cancel during the final read that hits end of stream still
					// returns true.
					if(cancelled.value) return false ;
					outs.write(buf, 0, read);
					outs.flush() ;
					totalRead.value += read ; 
					// The runnable reads the shared total when it runs, so it may show a later
					// count than this chunk's.
					ThreadUtil.checkAndRunOnUiThread(new Runnable(){
						@Override
						public void run() {
							dialogHolder.value.setProgress(totalRead.value) ;
						}
					});
				} else {
					break ;
				}
			};
		}  catch(Exception e) {
			e.printStackTrace();
			return false ;
		} finally {
			// Neither stream is closed here; the caller opened them and closes them.
			dialogHolder.value.dismiss() ;
		}
		return true ;
	}
}
