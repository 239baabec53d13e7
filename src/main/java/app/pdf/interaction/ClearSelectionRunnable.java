/*
 * Resets the view's selection state: clears any text selection and any selected image, closes the
 * context menu, then calls the view's type-writer annotation start. Each clear runs only when its
 * service reports a selection.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class ClearSelectionRunnable implements Runnable {
    public final PDFView pdfView;

    public ClearSelectionRunnable(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        TextSelectionService textSelectionService = this.pdfView.getTextSelectionService();
        if (textSelectionService.hasSelection()) {
            textSelectionService.clearSelection();
        }
        ImageSelectionService imageSelectionService = this.pdfView.getImageSelectionService();
        if (imageSelectionService.isSelected()) {
            imageSelectionService.deselect();
        }
        this.pdfView.uiDeactivateContextMenu();
        this.pdfView.addAnnotationTypeWriterStart();
    }
}
