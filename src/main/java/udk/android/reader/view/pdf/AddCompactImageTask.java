/*
 * Shows a blocking, non-cancelable progress dialog, then hands the bitmap and bounds to
 * AddCompactImageThread, which adds the compact image annotation off the UI thread and later
 * closes the dialog.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.resources2.UiStrings;

class AddCompactImageTask implements Runnable {
    final PDFView view;
    final Context context;
    final Bitmap bitmap;
    final RectF bounds;

    AddCompactImageTask(PDFView view, Context context, Bitmap bitmap, RectF bounds) {
        this.view = view;
        this.context = context;
        this.bitmap = bitmap;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        // Showing a dialog needs the UI thread, so the slow add is moved to a separate thread and
        // this thread is not blocked.
        ProgressDialog dialog = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);
        new AddCompactImageThread(this, dialog).start();
    }
}
