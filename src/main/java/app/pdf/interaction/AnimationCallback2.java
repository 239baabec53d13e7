/*
 * Listens to an animated image's play state and keeps the page's animation objects for
 * startPage..endPage in step with it by calling PdfMediaController.invokeAnimationObject, with
 * false on pause and true on resume. When a repeat ends it passes false again and, if
 * animationCount is positive, starts linked animations. Then, on the UI thread, it closes the
 * view, optionally updates the annotation, reports the end to the full-screen listener and records
 * the play. onStarted does nothing.
 */
package app.pdf.interaction;

import annotation.Annotation2;
import annotation.AnnotationManager;
import app.animation.AnimatedImageView;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class AnimationCallback2 implements AnimatedImageView.PlayStateListener {
    public final PdfMediaController controller;
    public final int startPage;
    public final int endPage;
    public final AnimatedImageView animation;
    public final boolean updateAnnotation;
    public final AnnotationManager annotationController;
    public final Annotation2 annotation;
    /**
     * Chooses the listener call in onRepeatEnd: 1 calls onFullScreenEnd, and any other value calls
     * onPopdown.
     */
    public final int animationType;
    public final PDFView.FullScreenListener callback;
    /**
     * Linked animations starting at startPage are invoked only when this is above zero, so 0 skips
     * them.
     */
    public final int animationCount;

    public AnimationCallback2(PdfMediaController controller,
                              int startPage, int endPage, int animationCount,
                              AnimatedImageView animation, boolean updateAnnotation,
                              AnnotationManager annotationController, Annotation2 annotation, int animationType,
                              PDFView.FullScreenListener callback) {
        this.controller = controller;
        this.startPage = startPage;
        this.endPage = endPage;
        this.animationCount = animationCount;
        this.animation = animation;
        this.updateAnnotation = updateAnnotation;
        this.annotationController = annotationController;
        this.annotation = annotation;
        this.animationType = animationType;
        this.callback = callback;
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onRepeatEnd(final boolean alreadyPlayed) {
        // Runs on the calling thread before any UI work is queued, with false as the last
        // argument, the same as onPaused.
        PdfMediaController.invokeAnimationObject(
                controller, this.startPage, this.endPage, false);

        if (animationCount > 0) {
            PdfMediaController.getPdfView(controller).invokeLinkedAnimationObject(
                    this.startPage, this.animationCount,
                    2);
        }


        // The close, the annotation update and the listener calls act on views, so they go through
        // checkAndRunOnUiThread in this order, and the listener sees a view that is already closed
        // and an annotation that is already updated.
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 종료 이펙트
                animation.close();

                // 어노테이션 업데이트
                if (updateAnnotation) {
                    // Runs only when the callback was built with updateAnnotation true, and
                    // annotationController must then be non-null.
                    annotationController.updateAnnotationInstantNoDisplayForDelegateDrawOnly(annotation, false, true);
                }

                // 콜백 호출
                if (animationType == 1) {
                    callback.onFullScreenEnd(animation);
                } else {
                    callback.onPopdown(animation);
                }


                // 재생 이력을 남긴다.
                if (!alreadyPlayed) {
                    PdfMediaController.markAnnotationPlayed(controller, annotation, true, false);
                }
            }
        });
    }

    @Override
    public void onPaused() {
        PdfMediaController.invokeAnimationObject(controller, startPage, endPage, false);
    }

    @Override
    public void onResumed() {
        PdfMediaController.invokeAnimationObject(controller, startPage, endPage, true);
    }
}
