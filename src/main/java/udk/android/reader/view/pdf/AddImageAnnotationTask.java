/*
 * Shows an indeterminate, non-cancelable progress dialog on the calling thread, then starts
 * AddImageAnnotationThread. That thread reads the bitmap, rect and bounds from this task and
 * closes the dialog when it is done.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import app.resources2.UiStrings;

class AddImageAnnotationTask implements Runnable {
    final PDFView view;
    final Context context;
    final Bitmap bitmap;
    final Rect rect;
    final RectF bounds;

    AddImageAnnotationTask(PDFView view, Context context, Bitmap bitmap, Rect rect, RectF bounds) {
        this.view = view;
        this.context = context;
        this.bitmap = bitmap;
        this.rect = rect;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        // The last two arguments make the dialog indeterminate and not cancelable, so the user
        // waits until the thread closes it.
        ProgressDialog dialog = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);
        new AddImageAnnotationThread(this, dialog).start();
    }
}
