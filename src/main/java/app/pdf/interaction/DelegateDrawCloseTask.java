/*
 * Closes an animated image view and, when instantUpdate is set, asks the annotation manager to
 * refresh the annotation without displaying it.
 */
package app.pdf.interaction;

import annotation.Annotation2;
import annotation.AnnotationManager;
import app.animation.AnimatedImageView;

public class DelegateDrawCloseTask implements Runnable {

    public final AnimatedImageView resource;
    public final boolean instantUpdate;

    public final AnnotationManager annotationService;
    public final Annotation2 annotation;

    public DelegateDrawCloseTask(PdfMediaController holder, AnimatedImageView resource, boolean instantUpdate, AnnotationManager annotationService, Annotation2 annotation) {
        this.resource = resource;
        this.instantUpdate = instantUpdate;
        this.annotationService = annotationService;
        this.annotation = annotation;




    }

    @Override
    public void run() {

        // The close runs on every call; only the annotation update depends on instantUpdate.
        this.resource.close();



        if (this.instantUpdate) {

            annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly(

                    this.annotation, false, true);
        }

    }
}
