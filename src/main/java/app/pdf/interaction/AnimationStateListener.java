/*
 * Keeps a PDF animation object in step with an AnimatedImageView's playback. Pause and resume stop
 * and restart the object at pageIndex/lastIndex through PdfMediaController.invokeAnimationObject.
 * Repeat end does the non-UI steps on the calling thread and hands the view, annotation and dialog
 * work to the UI thread. All state is final and supplied at construction.
 */
package app.pdf.interaction;

import android.app.Dialog;

import annotation.Annotation2;
import annotation.AnnotationManager;

import app.animation.AnimatedImageView;

import udk.android.util.ThreadUtil;

/**
 * Listens to the play state of an AnimatedImageView.
 * At repeat end: stops the animation object, starts the linked animation object if any,
 * closes the view, optionally updates the annotation and dismisses the dialog.
 */
public class AnimationStateListener implements AnimatedImageView.PlayStateListener{
    /**
     * The animation object is addressed by pageIndex plus lastIndex. A linkedObjectIndex of zero
     * or less means nothing is linked.
     */
    public final PdfMediaController owner;
    public final int pageIndex;
    public final int lastIndex;
    public final int linkedObjectIndex;
    public final AnimatedImageView session;
    public final boolean updateAnnotation;
    public final AnnotationManager annotationService;
    public final Annotation2 annotation;
    public final Dialog progressDialog;

    public AnimationStateListener(PdfMediaController owner, int pageIndex, int lastIndex, int linkedObjectIndex, AnimatedImageView session,
         boolean updateAnnotation, AnnotationManager annotationService, Annotation2 annotation, Dialog progressDialog) {
        this.owner = owner;
        this.pageIndex = pageIndex;
        this.lastIndex = lastIndex;
        this.linkedObjectIndex = linkedObjectIndex;
        this.session = session;
        this.updateAnnotation = updateAnnotation;
        this.annotationService = annotationService;
        this.annotation = annotation;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onPaused() {
        PdfMediaController.invokeAnimationObject(owner, pageIndex, lastIndex, false);
    }

    @Override
    public void onResumed() {
        PdfMediaController.invokeAnimationObject(owner, pageIndex, lastIndex, true);
    }

    @Override
    public void onRepeatEnd(final boolean lastAttempt) {
        PdfMediaController.invokeAnimationObject(owner, pageIndex, lastIndex, false);

        // Only a positive index starts a linked object. The page and the constant 2 are passed
        // through unchanged.
        if (linkedObjectIndex > 0)
            PdfMediaController.getPdfView(owner).invokeLinkedAnimationObject(pageIndex, linkedObjectIndex, 2);

        // Closing the view and dismissing the dialog touch UI objects, so they go through
        // checkAndRunOnUiThread because this callback may arrive on another thread.
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            public void run() {
                session.close();

                if (updateAnnotation)
                    annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly(annotation, false, true);

                progressDialog.dismiss();

                // The annotation is marked played only when this repeat end was not the last
                // attempt.
                if (!lastAttempt)
                    PdfMediaController.markAnnotationPlayed(owner, annotation, true, false);
            }
        });
    }
}
