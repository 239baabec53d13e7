/*
 * Connects the play-state events of one AnimatedImageView to the PDF media controller, for one
 * annotation on one page. Resume and pause set the animation object's flag to true or false. When
 * a run ends, the flag is turned off and any linked object is fired. The session, the annotation's
 * delegate drawing and the dialog are then cleaned up on the UI thread.
 */
package app.pdf.interaction;

import android.app.Dialog;

import app.animation.AnimatedImageView;
import annotation.Annotation2;
import annotation.AnnotationManager;
import udk.android.util.ThreadUtil;

/**
 * Holds everything the callbacks need as final fields, so each event acts on the same page,
 * annotation, view and dialog that were given at construction.
 */
public class AnimationCallback3 implements AnimatedImageView.PlayStateListener {

    public final PdfMediaController host;
    public final int pageIndex;
    public final int annotIndex;
    public final int linkedObjectId;
    public final AnimatedImageView session;
    public final boolean annotationEnabled;
    public final AnnotationManager annotationUpdater;
    public final Annotation2 annotation;
    public final Dialog dialog;

    public AnimationCallback3(
            PdfMediaController host, int pageIndex, int annotIndex, int linkedObjectId,
            AnimatedImageView session, boolean annotationEnabled, AnnotationManager annotationUpdater,
            Annotation2 annotation, Dialog dialog
    ) {
        this.host = host;
        this.pageIndex = pageIndex;
        this.annotIndex = annotIndex;
        this.linkedObjectId = linkedObjectId;
        this.session = session;
        this.annotationEnabled = annotationEnabled;
        this.annotationUpdater = annotationUpdater;
        this.annotation = annotation;
        this.dialog = dialog;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onResumed() {
        // Resume and pause pass the same page and annotation indexes, so the controller sees one
        // object's flag switch between true and false.
        PdfMediaController.invokeAnimationObject(host, pageIndex, annotIndex, true);
    }

    @Override
    public void onPaused() {
        PdfMediaController.invokeAnimationObject(host, pageIndex, annotIndex, false);
    }

    @Override
    public void onRepeatEnd(final boolean repeat) {
        // The object is switched off before anything else, whether or not the run will repeat.
        PdfMediaController.invokeAnimationObject(host, pageIndex, annotIndex, false);

        // An id of zero or less means no linked object. Only a positive id triggers the linked
        // object on the same page, with 2 as the last argument.
        if (linkedObjectId > 0) {
            PdfMediaController.getPdfView(host).invokeLinkedAnimationObject(pageIndex, linkedObjectId, 2);
        }

        // The session, annotation update and dialog are touched only inside this UI-thread
        // runnable. The session is closed before the dialog is dismissed.
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                session.close();

                if (annotationEnabled) {
                    annotationUpdater.updateAnnotationInstantNoDisplayForDelegateDrawOnly(annotation, false, true);
                }

                dialog.dismiss();

                // The annotation is recorded as played only when the run ended without a repeat.
                if (!repeat) {
                    PdfMediaController.markAnnotationPlayed(host, annotation, true, false);
                }
            }
        });
    }
}
