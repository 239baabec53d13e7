/*
 * Finishes freehand drawing: closes the context menu, clears the interaction service's drag
 * listener so later drags no longer reach it, then confirms the given ink annotation through the
 * view.
 */
package app.pdf.interaction;

import annotation.InkAnnotation;
import udk.android.reader.view.pdf.PDFView;

public class FreehandConfirmTask implements Runnable {

    public final PDFView view;
    public final InkAnnotation annotation;

    public FreehandConfirmTask(PDFView view, InkAnnotation annotation) {
        this.view = view;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        this.view.uiDeactivateContextMenu();
        this.view.getInteractionService().setDragListener(null);
        this.view.addAnnotationFreehandEndConfirm(this.annotation);
    }
}
