/*
 * Runnable that readies a PDFView for a new text box annotation. It clears any text selection,
 * deselects any selected image, and closes the context menu, then starts text box creation.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

/**
 * 텍스트 / 이미지 선택을 해제하고 TextBox Annotation 추가를 시작한다.<br>
 */
public class StartTextBoxRunnable implements Runnable {
    public final PDFView pdfView;

    public StartTextBoxRunnable(PDFView target) {
        this.pdfView = target;
    }

    @Override
    public void run() {
        TextSelectionService textSelectionService = pdfView.getTextSelectionService();
        // Each clear step runs only when its check shows there is something to clear.
        if (textSelectionService.hasSelection()) {
            textSelectionService.clearSelection();
        }
        ImageSelectionService imageSelectionService = pdfView.getImageSelectionService();
        if (imageSelectionService.isSelected()) {
            imageSelectionService.deselect();
        }
        pdfView.uiDeactivateContextMenu();
        // Creation starts last, once selection and menu state have been reset.
        pdfView.addAnnotationTextBoxStart();
    }
}
