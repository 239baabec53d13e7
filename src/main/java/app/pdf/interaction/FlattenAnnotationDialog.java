/*
 * Asks the user to confirm flattening one annotation, then flattens it through the
 * AnnotationManager given at construction. run() builds and shows an AlertDialog on the PDFView's
 * context, so it must run on the UI thread. Confirm calls flattenAnnotation, and Cancel only
 * dismisses. The three fields are final, so one instance always acts on the same annotation.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import animation.PdfException;
import annotation.Annotation2;
import annotation.AnnotationManager;
import app.resources2.UiStrings;
import udk.android.reader.view.pdf.PDFView;

public class FlattenAnnotationDialog implements Runnable {

    public final PDFView pdfView;
    public final AnnotationManager pDFAnnotationEditor;
    public final Annotation2 annotation;

    public FlattenAnnotationDialog(PDFView pdfView, AnnotationManager pDFAnnotationEditor, Annotation2 annotation) {
        this.pdfView = pdfView;
        this.pDFAnnotationEditor = pDFAnnotationEditor;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        // The message warns that the flattened annotation cannot be restored later. Dismissing by
        // back or by Cancel leaves the annotation untouched.
        new AlertDialog.Builder(this.pdfView.getContext())
                .setMessage(UiStrings.IT_IS_IMPOSSIBLE_TO_RESTORE_FLATTENED_ANNOTATION_ABORIGINALLY_LATER)
                .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Only a RuntimeException is caught here. An Error thrown during the
                            // flatten still escapes the click handler.
                            FlattenAnnotationDialog.this.pDFAnnotationEditor.flattenAnnotation(FlattenAnnotationDialog.this.annotation);
                        } catch (RuntimeException e) {
                            // A failure of the flatten only shows a short toast. Nothing is
                            // retried, and the button click has already closed the dialog.
                            Toast.makeText(FlattenAnnotationDialog.this.pdfView.getContext(), UiStrings.ERROR_PROCESS_FAILURE, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(UiStrings.CANCEL, null)
                .show();
    }

}
