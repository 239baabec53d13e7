/*
 * Runnable that resets interaction state on a PDF view: it clears any text or image selection,
 * closes the context menu, and calls addAnnotationFreehandStart with false.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class SelectionClearTask implements Runnable {

    public final PDFView view;

    public SelectionClearTask(PDFView pdfView) {
        view = pdfView;
    }

    @Override
    public void run() {
        final TextSelectionService textHandler = view.getTextSelectionService();
        // Each clear is guarded, so an empty selection is left alone.
        if (textHandler.hasSelection()) {
            textHandler.clearSelection();
        }
        ImageSelectionService imgHandler = view.getImageSelectionService();
        if (imgHandler.isSelected()) {
            imgHandler.deselect();
        }
        view.uiDeactivateContextMenu();
        view.addAnnotationFreehandStart(false);
    }

}
