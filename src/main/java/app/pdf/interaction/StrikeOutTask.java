/*
 * Runnable that adds a strike-out annotation over the selected text and does nothing when there is
 * no text selection.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class StrikeOutTask implements Runnable {
    public final PDFView pdfView;

    public StrikeOutTask(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        if (!pdfView.getTextSelectionService().hasSelection()) {
            return;
        }
        pdfView.addAnnotationStrikeOutForSelectedText();
    }
}
