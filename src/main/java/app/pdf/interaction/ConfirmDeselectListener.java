/*
 * Dialog button handler that updates the note view's contents, dismisses the given dialog, then
 * drops the annotation manager's selection if there is one. The contents are updated first, so
 * this happens while the annotation is still selected.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.DialogInterface;

import annotation.AnnotationManager;
import udk.android.reader.view.pdf.PDFView;

public class ConfirmDeselectListener implements DialogInterface.OnClickListener {
    public final AnnotationNoteView noteView;
    public final AlertDialog dialog;
    public final AnnotationManager annotationManager;

    public ConfirmDeselectListener(
        PDFView pdfView,
        AnnotationNoteView noteView,
        AlertDialog dialog,
        AnnotationManager annotationManager) {
            this.noteView = noteView;
            this.dialog = dialog;
            this.annotationManager = annotationManager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.noteView.updateContents();
        this.dialog.dismiss();
        // Guarded so deselect is only called when something is selected.
        if (this.annotationManager.isSelected()) {
            this.annotationManager.deselect();
        }
    }
}
