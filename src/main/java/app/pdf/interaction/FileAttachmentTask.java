/*
 * Starts adding a file-attachment annotation at the last touch point. Before that, it clears any
 * text or image selection and closes the context menu, so none of them stays active during the
 * add.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class FileAttachmentTask implements Runnable {

    public final PDFView view;

    public FileAttachmentTask(PDFView view) {
        this.view = view;
    }

    @Override
    public void run() {
        TextSelectionService service = this.view.getTextSelectionService();
        if (service.hasSelection()) {
            service.clearSelection();
        }
        ImageSelectionService imageSelectionService = this.view.getImageSelectionService();
        if (imageSelectionService.isSelected()) {
            imageSelectionService.deselect();
        }
        this.view.uiDeactivateContextMenu();
        TouchState interactionState = this.view.getInteractionState();
        // The touch state's x1/y1 are mapped through the view's PDF info (rsX2pdfX/rsY2pdfY) and
        // truncated to int before the attachment is placed there.
        this.view.addAnnotationFileAttachment((int) PDFView.getPdfInfo(this.view).rsX2pdfX(interactionState.x1), (int) PDFView.getPdfInfo(this.view).rsY2pdfY(interactionState.y1));
    }
}
