/*
 * Drag listener that moves one or both end points of a Measure annotation during a drag and
 * finalizes the result at the end. activate() sets the active flag and registers the handler;
 * before that, onDragMove ignores events. Unlike LineHeadDragHandler, onDragEnd fires no change
 * callback.
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.view.MotionEvent;

import annotation.Annotation2;
import annotation.Measure;
import app.util3.DebugLog;
import udk.android.reader.view.pdf.PDFView;

public class SimpleLineHeadDragHandler implements DragListener {
    private PageViewController renderedPdf;
    private PDFView pdfView;
    private boolean active;
    private GestureHandler dragHost;
    private TouchState interactionState;
    /**
     * Head positions read in the constructor; each move adds the offset measured from the drag
     * origin to these.
     */
    private PointF startHead;
    private PointF endHead;
    private Measure annotation;
    private Annotation2.TransformCursor handleType;

    public SimpleLineHeadDragHandler(PDFView pdfView, GestureHandler dragHost,
                                     Measure annotation, Annotation2.TransformCursor handleType) {
        this.pdfView = pdfView;
        this.renderedPdf = pdfView.getRenderedPDF();
        this.interactionState = pdfView.getInteractionState();
        this.dragHost = dragHost;
        this.annotation = annotation;
        this.handleType = handleType;
        this.startHead = annotation.getStartHead(1);
        this.endHead = annotation.getEndHead(1);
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

        boolean adjustA = handleType == Annotation2.TransformCursor.MOVE || handleType == Annotation2.TransformCursor.START_HEAD;
        boolean adjustB = handleType == Annotation2.TransformCursor.MOVE || handleType == Annotation2.TransformCursor.END_HEAD;

        float startX = interactionState.fx1;
        float startY = interactionState.fy1;

        // The screen delta is divided by zoom, e.g. a 45 px move at zoom 1.5 gives 30 units.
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
        // Head points are cleared before the annotation service finalizes the transform.
        annotation.setHeadPts(null);
        pdfView.getPDF().getAnnotationService().updateFinalizeAnnotationTransformAdj(annotation);

        active = false;

        pdfView.clearActiveSelection(false);
        // Listener removal happens after a 10 ms sleep on another thread, so this handler stays
        // registered briefly after returning.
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
