/*
 * Runnable that hands one annotation to the annotation manager's uiRemoveAnnotationIfConfirm with
 * the PDF view's context; that call decides whether the annotation is actually removed.
 */
package app.pdf.interaction;

import annotation.Annotation2;
import annotation.AnnotationManager;
import udk.android.reader.view.pdf.PDFView;

public class RemoveAnnotationTask implements Runnable {
    public final PDFView pdfView;
    public final AnnotationManager annotationController;
    public final Annotation2 annotation;

    public RemoveAnnotationTask(PDFView pdfView,
                                AnnotationManager annotationController,
                                Annotation2 annotation) {
        this.pdfView = pdfView;
        this.annotationController = annotationController;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        annotationController.uiRemoveAnnotationIfConfirm(pdfView.getContext(), annotation);
    }
}
