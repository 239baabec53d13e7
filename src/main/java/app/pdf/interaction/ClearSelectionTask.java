/*
 * Runnable that clears any text or image selection on the PDF view, closes its context menu and
 * then runs the view's post runnable if one is set.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class ClearSelectionTask implements Runnable {
    public final PDFView pdfView;

    public ClearSelectionTask(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        TextSelectionService textSelectionService = pdfView.getTextSelectionService();
        if (textSelectionService.hasSelection()) {
            textSelectionService.clearSelection();
        }

        ImageSelectionService imageSelectionService = pdfView.getImageSelectionService();
        if (imageSelectionService.isSelected()) {
            imageSelectionService.deselect();
        }

        pdfView.uiDeactivateContextMenu();

        // The post runnable is looked up again for the call and runs last, after the selection and
        // the menu are cleared.
        if (PDFView.getPostRunnable(pdfView) != null) {
            PDFView.getPostRunnable(pdfView).run();
        }
    }
}
