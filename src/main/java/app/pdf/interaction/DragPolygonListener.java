/*
 * Turns a drag gesture into a polygon annotation. Drag start creates the annotation and stores it
 * in the shared holder, moves extend it, and drag end finishes it. Each touch point is converted
 * from screen to PDF coordinates. In double-page view, a point on the right page is shifted left
 * by half the combined width, so it becomes relative to that page. Palm-rejected events are
 * skipped at every stage. After the end, the listener can confirm the polygon, pass it to a
 * callback and remove itself from the interaction service.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.PolygonAnnotation;
import app.draw.brush.PalmRejection;
import app.util.UtilsKt;
import app.util3.Holder;
import app.util3.ResultCallback;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class DragPolygonListener implements DragListener {
    public final PDFView pdfView;
    /**
     * Holds the polygon being drawn. It is set in onDragStart and read by the move and end
     * handlers, so a start must come before them.
     */
    public final Holder lockedTarget;
    public final AnnotationManager annotationService;
    public final int pageIndex;
    /**
     * Whether the finished polygon goes through the annotation service's end-confirm step.
     */
    public final boolean drawAfterEnd;
    public final ResultCallback onEnd;
    /**
     * Whether this listener detaches itself from the interaction service once the drag ends.
     */
    public final boolean clearListenerAfter;

    public DragPolygonListener(PDFView pdfView,
        Holder lockedTarget,
        AnnotationManager annotationService,
        int pageIndex,
        boolean drawAfterEnd,
        ResultCallback onEnd,
        boolean clearListenerAfter) {
            this.pdfView = pdfView;
            this.lockedTarget = lockedTarget;
            this.annotationService = annotationService;
            this.pageIndex = pageIndex;
            this.drawAfterEnd = drawAfterEnd;
            this.onEnd = onEnd;
            this.clearListenerAfter = clearListenerAfter;
    }

    /*
     * (non-Javadoc)
     * @see app.pdf.interaction.DragListener#onDragEnd(android.view.MotionEvent)
     */
    @Override
    public boolean onDragEnd(MotionEvent motionEvent) {
        if (PalmRejection.reject(motionEvent)) {
            // A rejected touch adds no point. The result is false when the palm-rejection
            // page-move flag is set and true otherwise.
            return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
        }
        // Example: with a combined width of 1200 and the right page current, a touch at PDF x 900
        // becomes 300 on that page.
        float x = this.pdfView.isDoublePageViewing() && !PDFView.getDocument(this.pdfView).isLeftInDoublePageView(this.pdfView.getPage()) ? PDFView.getPdfInfo( pdfView ).rsX2pdfX(motionEvent.getX()) - PDFView.getPdfInfo(this.pdfView).width() * 0.5f : PDFView.getPdfInfo( pdfView ).rsX2pdfX(motionEvent.getX());
        ((PolygonAnnotation)this.lockedTarget.value).newDrawEnd( x, PDFView.getPdfInfo(this.pdfView).rsY2pdfY(motionEvent.getY()), PDFView.getPdfInfo(this.pdfView).getZoom());
        if (this.drawAfterEnd) {
            this.annotationService.addPolygonEndConfirm((PolygonAnnotation)this.lockedTarget.value);
        }
        if (this.onEnd != null) {
            this.onEnd.work( this.lockedTarget.value );
        }
        if (this.clearListenerAfter) {
            // Clearing is posted with a 100 ms delay instead of done here, so it happens after
            // this callback has returned.
            this.pdfView.postDelayed(new Runnable(){
                @Override
                public void run() {
                    DragPolygonListener.this.pdfView.getInteractionService().setDragListener(null);
                }
            }, 100L);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see app.pdf.interaction.DragListener#onDragMove(android.view.MotionEvent)
     */
    @Override
    public boolean onDragMove(MotionEvent motionEvent) {
        if (PalmRejection.reject(motionEvent)) {
            return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
        }
        float x = this.pdfView.isDoublePageViewing() && !PDFView.getDocument(this.pdfView).isLeftInDoublePageView(this.pdfView.getPage()) ? PDFView.getPdfInfo(this.pdfView).rsX2pdfX(motionEvent.getX()) - PDFView.getPdfInfo(this.pdfView).width() * 0.5f : PDFView.getPdfInfo(this.pdfView).rsX2pdfX(motionEvent.getX());
        ((PolygonAnnotation)this.lockedTarget.value).newDrawUpdate( x, PDFView.getPdfInfo(this.pdfView).rsY2pdfY(motionEvent.getY()), PDFView.getPdfInfo(this.pdfView).getZoom());
        // Each move requests a re-render so the growing polygon is visible during the drag.
        PDFView.getPdfInfo(this.pdfView).requestRendering();
        return true;
    }

    /*
     * (non-Javadoc)
     * @see app.pdf.interaction.DragListener#onDragStart(android.view.MotionEvent)
     */
    @Override
    public boolean onDragStart(MotionEvent motionEvent) {
        if (PalmRejection.reject(motionEvent)) {
            return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
        }
        // Every drag start creates a new polygon and replaces whatever the holder held.
        this.lockedTarget.value = this.annotationService.addPolygonStart(this.pdfView.getPage(), this.pageIndex);
        float x = PDFView.getPdfInfo(this.pdfView).rsX2pdfX(motionEvent.getX());
        if (this.pdfView.isDoublePageViewing()) {
            // The side is decided by comparing the touch x with the midpoint of the combined
            // width. When it differs from the document's current side, the touched page is
            // activated and the new annotation is moved to that page.
            boolean isLeft = x < PDFView.getPdfInfo(this.pdfView).width() * 0.5f;
            if (isLeft != PDFView.getDocument(this.pdfView).isLeftInDoublePageView()) {
                this.pdfView.checkAndActivateCurrentPageInDoublePageView( motionEvent.getX() );
                this.annotationService.updateCreatingAnnotationPage( (Annotation2) this.lockedTarget.value, this.pdfView.getPage() );
            }
            // Same right-page shift as in move and end, so all points of one polygon share one
            // page's coordinates.
            if (!isLeft) {
                x -= PDFView.getPdfInfo(this.pdfView).width() * 0.5f;
            }
        }
        ((PolygonAnnotation) this.lockedTarget.value).newDrawStart( x, PDFView.getPdfInfo(this.pdfView).rsY2pdfY(motionEvent.getY()), PDFView.getPdfInfo(this.pdfView).getZoom());
        PDFView.getPdfInfo(this.pdfView).requestRendering();
        return true;
    }
}
