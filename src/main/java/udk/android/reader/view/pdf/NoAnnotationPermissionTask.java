package udk.android.reader.view.pdf;

import android.widget.Toast;

import app.resources2.UiStrings;

class NoAnnotationPermissionTask implements Runnable {
    final PDFView view;

    NoAnnotationPermissionTask(PDFView x) {
        view = x;
    }

    @Override
    public void run() {
        // A duration of 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(view.getContext(), UiStrings.DRM_NO_PERMISION_FOR_ANNOTATION, 0).show();
    }
}
