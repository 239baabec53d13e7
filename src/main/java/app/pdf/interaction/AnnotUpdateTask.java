/*
 * Runnable that closes an AnimatedImageView and, when built with redraw set, asks the
 * AnnotationManager to update the given annotation. The update passes the flags false and true,
 * and it runs only after the close call returns.
 */
package app.pdf.interaction;

import annotation.Annotation2;
import annotation.AnnotationManager;
import app.animation.AnimatedImageView;

public class AnnotUpdateTask implements Runnable {

    private final AnimatedImageView gif;
    private final AnnotationManager annotationService;
    private final boolean redraw;
    private final Annotation2 annot;

    public AnnotUpdateTask(PdfMediaController pdfMediaController, AnimatedImageView gif, boolean redraw, AnnotationManager annotationService, Annotation2 annot) {

        this.gif = gif;
        this.redraw = redraw;
        this.annotationService = annotationService;
        this.annot = annot;
    }

    @Override
    public void run() {
        gif.close();
        if (redraw) {
            annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly(annot, false, true);
        }
    }
}
