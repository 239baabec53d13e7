/*
 * Clears the animation objects held by the PDF view's page renderer. It returns without effect
 * when the page view is not a SurfacePDFViewInner or has no renderer.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class ClearAnimationTask implements Runnable {
    public final PDFView pdfView;

    public ClearAnimationTask(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        if (!(pdfView.getPageView() instanceof SurfacePDFViewInner))
            return;
        PdfPageRenderer renderer = ((SurfacePDFViewInner) pdfView.getPageView()).getRenderer();
        if (renderer != null)
            renderer.clearAnimationObjects();
    }
}
