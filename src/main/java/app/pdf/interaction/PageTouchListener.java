/*
 * Touch handler for one page. It first lets the double-page view activate the page under the
 * touch's x, then offers the event to the interaction service with the page index and the view's
 * left and top. If the service handles it, the event is consumed; otherwise any selected
 * annotation is deselected and false leaves the event to others.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

import udk.android.reader.view.pdf.PDFView;

public class PageTouchListener implements TouchListener {
    public final PdfMediaController controller;
    public final int pageIndex;
    public final PDFView pdfView;

    public PageTouchListener(PdfMediaController controller, int pageIndex, PDFView pdfView) {
        this.controller = controller;
        this.pageIndex = pageIndex;
        this.pdfView = pdfView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        PdfMediaController.getPdfView(controller).checkAndActivateCurrentPageInDoublePageView(e.getX());
        if (PdfMediaController.getPdfView(controller).getInteractionService().isInteractionHandled(
                e, pageIndex, pdfView.getLeft(), pdfView.getTop())) {
            return true;
        }

        if (PdfMediaController.getPdfView(controller).getAnnotationService().isSelected()) {
            PdfMediaController.getPdfView(controller).getAnnotationService().deselect();
        }

        return false;
    }
}
