/*
 * Drag listener that draws a Measure annotation on a PDFView. Drag start, move and end each
 * convert the touch point from view to PDF coordinates and pass it, with the current zoom, to the
 * annotation's newDrawStart, newDrawUpdate or newDrawEnd. In double-page view, a point on the
 * right page is shifted left by half the combined width so it becomes page-local. On drag end the
 * annotation is added, with or without confirmation, and selected. After a delay the listener
 * removes itself and hands the annotation to the callback.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

import udk.android.reader.view.pdf.PDFView;
import annotation.AnnotationManager;
import annotation.Measure;
import app.util.UtilsKt;
import app.util3.ResultCallback;

/**
 * Measure Annotation 생성용 Drag Listener<br>
 */
public class MeasureDragHandler implements DragListener {

    public final boolean confirmOnEnd;
    public final Measure drawingAnnotation;
    public final AnnotationManager annotationController;
    public final PDFView pdfView;
    public final ResultCallback onDragFinished;

    public MeasureDragHandler(PDFView instance, AnnotationManager annotationManager, Measure measure, boolean endWithAdd, ResultCallback callback) {
        this.pdfView = instance;
        this.annotationController = annotationManager;
        this.drawingAnnotation = measure;
        this.confirmOnEnd = endWithAdd;
        this.onDragFinished = callback;
    }

    @Override
    public boolean onDragEnd(MotionEvent me) {
        // Right-page test uses the current page, which onDragStart may have switched. Example:
        // combined width 1200 and a touch at PDF x 900 on the right page gives 900 - 600 = 300.
        this.drawingAnnotation.newDrawEnd((pdfView.isDoublePageViewing() && !PDFView.getDocument(pdfView).isLeftInDoublePageView(pdfView.getPage())) ? PDFView.getPdfInfo(pdfView).rsX2pdfX(me.getX()) - PDFView.getPdfInfo(pdfView).width() * 0.5F : PDFView.getPdfInfo(pdfView).rsX2pdfX(me.getX()), PDFView.getPdfInfo(pdfView).rsY2pdfY(me.getY()), PDFView.getPdfInfo(pdfView).getZoom());
        // confirmOnEnd decides whether the add goes through confirmation. The annotation is
        // selected right after being added.
        this.annotationController.addMeasureAnnotationEndConfirm(this.drawingAnnotation, this.confirmOnEnd);
        this.annotationController.select(this.drawingAnnotation);

        // The drag listener is cleared 100 ms later rather than inside this callback. After that
        // the callback, if it is non-null, receives the finished annotation.
        pdfView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pdfView.getInteractionService().setDragListener(null);
                if (onDragFinished != null) onDragFinished.work(drawingAnnotation);
            }
        }, 100);
        return true;
    }

    @Override
    public boolean onDragMove(MotionEvent me) {
        // Uses the same right-page shift as onDragEnd, so the points from move and end share one
        // page-local frame.
        this.drawingAnnotation.newDrawUpdate((pdfView.isDoublePageViewing() && !PDFView.getDocument(pdfView).isLeftInDoublePageView(pdfView.getPage())) ? PDFView.getPdfInfo(pdfView).rsX2pdfX(me.getX()) - PDFView.getPdfInfo(pdfView).width() * 0.5F : PDFView.getPdfInfo(pdfView).rsX2pdfX(me.getX()), PDFView.getPdfInfo(pdfView).rsY2pdfY(me.getY()), PDFView.getPdfInfo(pdfView).getZoom());

        // ビューのリフレッシュ
        PDFView.getPdfInfo(pdfView).requestRendering();
        return true;
    }

    @Override
    public boolean onDragStart(MotionEvent me) {
        float pdfX = PDFView.getPdfInfo(pdfView).rsX2pdfX(me.getX());
        if (pdfView.isDoublePageViewing()) {
            // Left or right is decided by which half of the combined PDF width the touch falls in.
            boolean isLeftTouched = (pdfX < PDFView.getPdfInfo(pdfView).width() * 0.5F);
            // If the touched half is not the active page, that page is activated and the
            // annotation being created is moved to it. Later move and end events then test against
            // the new page.
            if (isLeftTouched != PDFView.getDocument(pdfView).isLeftInDoublePageView()) {
                pdfView.checkAndActivateCurrentPageInDoublePageView(me.getX());
                annotationController.updateCreatingAnnotationPage(drawingAnnotation, pdfView.getPage());
            }
            if (!isLeftTouched) {
                // Example: combined width 1000 and a touch at x 700 starts drawing at page-local x
                // 200.
                pdfX -= PDFView.getPdfInfo(pdfView).width() * 0.5F;
            }
        }
        this.drawingAnnotation.newDrawStart(pdfX, PDFView.getPdfInfo(pdfView).rsY2pdfY(me.getY()), PDFView.getPdfInfo(pdfView).getZoom());

        // ビューのリフレッシュ
        PDFView.getPdfInfo(pdfView).requestRendering();
        return true;
    }
}
