/*
 * Shows an indeterminate, non-cancelable progress dialog and starts AnnotationEditableThread. That
 * thread makes the annotation editable, re-renders its page and closes the dialog when rendering
 * ends.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.content.Context;

import annotation.Annotation2;
import app.resources2.UiStrings;

class SwapPageTask implements Runnable {
    final PDFView view;
    final Context context;
    final Annotation2 annotation;

    SwapPageTask(PDFView view, Context context, Annotation2 annotation) {
        this.view = view;
        this.context = context;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        // Showing the dialog needs the UI thread; the slow work runs on the thread started next.
        ProgressDialog dialog = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);
        new AnnotationEditableThread(this, dialog).start();
    }
}
