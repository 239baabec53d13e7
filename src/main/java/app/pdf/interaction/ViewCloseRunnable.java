/*
 * Hides the given PDF view in the controller's default container. If that view is the one in the
 * controller's secondary holder, it is closed and the holder is cleared. Finally the main view's
 * dirty-render flag is reset.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class ViewCloseRunnable implements Runnable {
    public final PdfMediaController controller;
    public final PDFView pdfView;

    public ViewCloseRunnable(PdfMediaController controller, PDFView pdfView) {
        this.controller = controller;
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        PdfMediaController.getDefaultContainer(controller).setVisible(this.pdfView, false);
        // The check and the clearing happen under the holder's lock, so they do not interleave
        // with other code locking the same holder. A null view or a different held view is left
        // untouched.
        synchronized (PdfMediaController.getSecondaryViewHolder(controller)) {
            if (this.pdfView != null && this.pdfView == PdfMediaController.getSecondaryViewHolder(controller).value) {
                PdfMediaController.getSecondaryViewHolder(controller).value.closePDF();
                PdfMediaController.getSecondaryViewHolder(controller).value = null;
            }
        }
        PdfMediaController.getPdfView(controller).setDirtyRender(false);
    }
}
