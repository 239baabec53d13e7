/*
 * Runnable that adds a highlight annotation over the PDFView's current text selection, and does
 * nothing when no text is selected.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

/**
 * 선택된 텍스트가 있으면 Highlight Annotation을 추가한다.<br>
 */
public class AddHighlightRunnable implements Runnable {
    public final PDFView pdfView;

    public AddHighlightRunnable(PDFView target) {
        this.pdfView = target;
    }

    @Override
    public void run() {
		TextSelectionService textSelectionService = pdfView.getTextSelectionService();
		// Returning early means addAnnotationHighlightForSelectedText only runs while a selection
		// exists.
		if (!textSelectionService.hasSelection()) {
			return;
		}
        pdfView.addAnnotationHighlightForSelectedText();
    }
}
