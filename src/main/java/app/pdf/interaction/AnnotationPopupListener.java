/*
 * Mirrors the playback of an annotation's animated popup onto the PDF animation object named by
 * page and refNo. Pause and repeat end switch that object off, and resume switches it on. At
 * repeat end, a positive animationRefNo also triggers the linked animation. The UI thread then
 * closes the popup, refreshes the annotation display when asked, and tells the callback whether
 * full-screen or popup playback ended. Last, it marks the annotation played unless the animation
 * never stops.
 */
package app.pdf.interaction;

import app.animation.AnimatedImageView;
import annotation.AnnotationManager;
import annotation.Annotation2;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class AnnotationPopupListener implements AnimatedImageView.PlayStateListener {
  public final PDFView.FullScreenListener callback;

  public final AnimatedImageView popupView;

  public final PdfMediaController controller;

  public final Annotation2 annotation;

  public final int page;
  public final int refNo;

  public final int animationRefNo;

  public final AnnotationManager annotationService;
  /**
   * The value 1 means the media played full screen; any other value ends as a popup.
   */
  public final int displayMode;
  public final boolean updateAnnotation;

  public AnnotationPopupListener(PdfMediaController controller,
                                 int page, int refNo,
                                 int animationRefNo, AnimatedImageView popupView,
                                 boolean updateAnnotation,
                                 AnnotationManager annotationService, Annotation2 annotation,
                                 int displayMode, PDFView.FullScreenListener callback) {
    super();
    this.controller = controller;
    this.page = page;
    this.refNo = refNo;
    this.animationRefNo = animationRefNo;
    this.popupView = popupView;
    this.updateAnnotation = updateAnnotation;
    this.annotationService = annotationService;
    this.annotation = annotation;
    this.displayMode = displayMode;
    this.callback = callback;
  }

  /**
   * Starting needs no action; the animation object is toggled only on pause, resume and repeat
   * end.
   */
  @Override
  public void onStarted() {
  }

  @Override
  public void onPaused() {
    PdfMediaController.invokeAnimationObject(controller, page, refNo, false);
  }

  @Override
  public void onResumed() {
    PdfMediaController.invokeAnimationObject(controller, page, refNo, true);
  }

  @Override
  public void onRepeatEnd(boolean neverStopAnimation) {
    PdfMediaController.invokeAnimationObject(controller, page, refNo, false);

    if (animationRefNo > 0) {
      PdfMediaController.getPdfView(controller).invokeLinkedAnimationObject(page, animationRefNo, 2);
    }

    // View and callback work goes through ThreadUtil.checkAndRunOnUiThread, so it reaches the UI
    // thread whichever thread reports the end.
    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
      public void run() {
        popupView.close();
        if (updateAnnotation)
          annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly(annotation, false, true);

        // 1이면 전체 화면으로 재생된 경우
        if (displayMode == 1)
          callback.onFullScreenEnd(popupView);
        else
          callback.onPopdown(popupView);

        // When neverStopAnimation is true, the annotation is not marked as played.
        if (!neverStopAnimation) {
          PdfMediaController.markAnnotationPlayed(controller, annotation, true, false);
        }
      }
    });
  }
}
