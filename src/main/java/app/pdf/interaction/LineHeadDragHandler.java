/*
 * Drag listener that moves one or both end points of a LineAnnotation while the user drags, then
 * commits the result. activate() must be called first: it sets the active flag and registers the
 * handler with the GestureHandler, and onDragMove ignores events until then. onDragEnd finalizes
 * the transform, reports an ANNOT_BOUNDS change, clears the selection and detaches the handler
 * shortly afterwards.
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.view.MotionEvent;

import annotation.Annotation2;
import annotation.AnnotationChange;
import annotation.LineAnnotation;
import app.util3.DebugLog;
import udk.android.reader.view.pdf.PDFView;

public class LineHeadDragHandler implements DragListener {
    private PageViewController renderedPdf;
    private PDFView pdfView;
    private boolean active;
    private GestureHandler dragHost;
    private TouchState interactionState;
    /**
     * Head positions read in the constructor; each move adds the offset measured from the drag
     * origin to these, not to the previous move's result.
     */
    private PointF startHead;
    private PointF endHead;
    private double[] originalHeadPts;
    private LineAnnotation annotation;
    private Annotation2.TransformCursor handleType;

    public LineHeadDragHandler(PDFView pdfView, GestureHandler dragHost,
                               LineAnnotation annotation, Annotation2.TransformCursor handleType) {
        this.pdfView = pdfView;
        this.renderedPdf = pdfView.getRenderedPDF();
        this.interactionState = pdfView.getInteractionState();
        this.dragHost = dragHost;
        this.annotation = annotation;
        this.handleType = handleType;
        this.startHead = annotation.getStartHead(1);
        this.endHead = annotation.getEndHead(1);
        this.originalHeadPts = annotation.getHeadPts();
    }

    public void activate() {
        active = true;
        dragHost.setDragListener(this);
    }

    @Override
    public boolean onDragStart(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDragMove(MotionEvent e) {
        if (!active) return true;

        // MOVE shifts both heads by the same offset, translating the whole line; START_HEAD or
        // END_HEAD shifts only that head.
        boolean adjustA = handleType == Annotation2.TransformCursor.MOVE || handleType == Annotation2.TransformCursor.START_HEAD;
        boolean adjustB = handleType == Annotation2.TransformCursor.MOVE || handleType == Annotation2.TransformCursor.END_HEAD;

        float startX = interactionState.fx1;
        float startY = interactionState.fy1;

        // The screen delta is divided by zoom before being applied, e.g. a 60 px finger move at
        // zoom 2.0 shifts the head by 30 units.
        float offsetX = (e.getX() - startX) / renderedPdf.getZoom();
        float offsetY = (e.getY() - startY) / renderedPdf.getZoom();

        if (adjustA) annotation.setStartHead(new PointF(startHead.x + offsetX,
                startHead.y + offsetY), 1);
        if (adjustB) annotation.setEndHead(new PointF(endHead.x + offsetX,
                endHead.y + offsetY), 1);
        renderedPdf.requestRendering();
        return true;
    }

    @Override
    public boolean onDragEnd(MotionEvent e) {
        annotation.setHeadPts(null);
        pdfView.getPDF().getAnnotationService().updateFinalizeAnnotationTransformAdj(annotation);

        // The change record uses the head points read in the constructor as oldBounds, so
        // listeners receive the values from before this drag.
        AnnotationChange change = new AnnotationChange();
        change.type = AnnotationChange.ChangeType.ANNOT_BOUNDS;
        change.oldBounds = originalHeadPts;
        change.target = annotation;
        pdfView.getPDF().getAnnotationService().fireModifiedCallback(change);
        active = false;

        pdfView.clearActiveSelection(false);
        // The drag listener is removed on a separate thread after a 10 ms sleep, so it is still
        // registered when this method returns; an interrupted sleep is only logged, and removal
        // still happens.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                    DebugLog.e(ex);
                }
                dragHost.setDragListener(null);
            }
        }.start();

        return true;
    }
}
