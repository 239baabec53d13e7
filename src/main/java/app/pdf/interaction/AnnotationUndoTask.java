/*
 * Undoes one freehand step on the view, then reshows the annotation toolbar if more undo remains,
 * or closes the context menu if not.
 */
package app.pdf.interaction;

import annotation.AnnotationManager;
import annotation.InkAnnotation;
import udk.android.reader.view.pdf.PDFView;

public class AnnotationUndoTask implements Runnable {

    public final PDFView view;
    public final InkAnnotation freehandAnnotation;
    public final AnnotationManager annotationService;

    public AnnotationUndoTask(PDFView view,
                              InkAnnotation freehandAnnotation,
                              AnnotationManager annotationService) {
        this.view = view;
        this.freehandAnnotation = freehandAnnotation;
        this.annotationService = annotationService;
    }

    @Override
    public void run() {
        // Undo runs first so canUndo reflects the history left after this step.
        view.addAnnotationFreehandUndo();
        if (freehandAnnotation.canUndo())
            PDFView.showAnnotationToolbar(view, annotationService, freehandAnnotation, true);
        else
            view.uiDeactivateContextMenu();
    }
}
