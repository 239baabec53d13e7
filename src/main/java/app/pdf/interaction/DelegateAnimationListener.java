/*
 * Listener that passes an AnimatedImageView's play state to the PDF's animation objects through
 * PdfMediaController. Pause and every repeat end report the frame object with false, and resume
 * reports it with true. On a repeat end, a linked object is also invoked when there is one. Then,
 * on the UI thread, the drawing session is closed, the annotation is optionally updated without
 * display, and the overlay is removed. The annotation is marked played unless this was the final
 * end.
 */
package app.pdf.interaction;

import udk.android.util.ThreadUtil;
import app.animation.AnimatedImageView;
import annotation.Annotation2;
import annotation.AnnotationManager;

/**
 * AnimatedImageView 재생 상태 Listener
 */
public class DelegateAnimationListener implements AnimatedImageView.PlayStateListener {

    public final Annotation2 annotationRef;
    public final int pageNo;
    public final PdfMediaController coordinator;
    public final int frameId;
    /**
     * Values of 0 or less mean no linked object is invoked on repeat end.
     */
    public final int linkedObjectId;
    public final AnimatedImageView drawSession;
    /**
     * Set from the constructor's hide flag. When true, the annotation is updated through the
     * no-display delegate path after the session closes.
     */
    public final boolean measureOnEnd;
    public final AnnotationManager annotationController;

    public DelegateAnimationListener(PdfMediaController instance, int currentPage, int frameId, int linkedObjectId, AnimatedImageView drawingSession, boolean hide, AnnotationManager annotationManager, Annotation2 annotation) {
        this.coordinator = instance;
        this.pageNo = currentPage;
        this.frameId = frameId;
        this.linkedObjectId = linkedObjectId;
        this.drawSession = drawingSession;
        this.measureOnEnd = hide;
        this.annotationController = annotationManager;
        this.annotationRef = annotation;
    }

    @Override
    public void onPaused() {
        PdfMediaController.invokeAnimationObject(this.coordinator, this.pageNo, this.frameId, false);
    }

    @Override
    public void onRepeatEnd(boolean finalEnd) {
        PdfMediaController.invokeAnimationObject(this.coordinator, this.pageNo, this.frameId, false);
        if (this.linkedObjectId > 0) {
            // The linked object is invoked with this page, the linked id and the fixed argument 2.
            PdfMediaController.getPdfView(this.coordinator).invokeLinkedAnimationObject(this.pageNo, this.linkedObjectId, 2);
        }

        // The session, annotation and overlay work is handed to checkAndRunOnUiThread so that it
        // runs on the UI thread.
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The session is closed before its overlay is removed from the default container.
                drawSession.close();
                if (measureOnEnd) {
                    annotationController.updateAnnotationInstantNoDisplayForDelegateDrawOnly(annotationRef, false, true);
                }
                PdfMediaController.getDefaultContainer(coordinator).removeOverlay(drawSession, false);
                // Only a non-final repeat end marks the annotation as played, with the flags true
                // and false.
                if (!finalEnd) {
                    PdfMediaController.markAnnotationPlayed(coordinator, annotationRef, true, false);
                }
            }
        });
    }

    @Override
    public void onResumed() {
        PdfMediaController.invokeAnimationObject(this.coordinator, this.pageNo, this.frameId, true);
    }

    @Override
    public void onStarted() {
    }
}
