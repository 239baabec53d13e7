/*
 * Adds an underline annotation for the selected text when run, and does nothing when the view's
 * text selection service reports no selection.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class UnderlineSelectionRunnable implements Runnable {
    public final PDFView pdfView;

    public UnderlineSelectionRunnable(PDFView pDFView) {
        this.pdfView = pDFView;
    }

    @Override
    public void run() {
        TextSelectionService textSelectionService = this.pdfView.getTextSelectionService();
        if (!textSelectionService.hasSelection()) {
            return;
        }
        this.pdfView.addAnnotationUnderlineForSelectedText();
    }
}
