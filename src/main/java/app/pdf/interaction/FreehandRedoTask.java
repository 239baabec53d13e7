/*
 * Runnable that redoes a freehand annotation step on the view, then shows the annotation toolbar
 * for the given manager and ink tool.
 */
package app.pdf.interaction;

import annotation.AnnotationManager;
import annotation.InkAnnotation;
import udk.android.reader.view.pdf.PDFView;

public class FreehandRedoTask implements Runnable {

    public final AnnotationManager annotation;
    public final InkAnnotation tool;
    public final PDFView view;

    public FreehandRedoTask(PDFView pdfView, AnnotationManager annotation, InkAnnotation readerMode) {
        view = pdfView;
        this.annotation = annotation;
        tool = readerMode;
    }

    @Override
    public void run() {
        view.addAnnotationFreehandRedo();
        // The toolbar is shown only after the redo call returns.
        PDFView.showAnnotationToolbar(view, annotation, tool, true);
    }

}
