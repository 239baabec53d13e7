/*
 * Shows the UiStrings no-permission annotation message as a short toast; because it creates a
 * Toast, it runs on the UI thread.
 */
package udk.android.reader.view.pdf;

import android.widget.Toast;

import app.resources2.UiStrings;

class NoAnnotationPermissionTask implements Runnable {
    final PDFView view;

    NoAnnotationPermissionTask(PDFView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Toast.makeText(view.getContext(), UiStrings.DRM_NO_PERMISION_FOR_ANNOTATION, Toast.LENGTH_SHORT).show();
    }
}
