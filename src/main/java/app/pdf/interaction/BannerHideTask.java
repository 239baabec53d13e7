/*
 * Runnable that hides the document's banner view in the PDFView's top bar, and does nothing when
 * the top bar does not report that view as visible.
 */
package app.pdf.interaction;

import android.view.View;

import udk.android.reader.view.pdf.PDFView;

public class BannerHideTask implements Runnable {

    private final PDFView pdfView;

    public BannerHideTask(PDFView pdfView) {
        this.pdfView = pdfView;

    }

    @Override
    public void run() {
        View view = PDFView.getDocument(pdfView).getBannerView();
        if (PDFView.getTopBar(pdfView).isVisible(view))
            PDFView.getTopBar(pdfView).setVisible(view, false);
    }

}
