/*
 * Runnable that clears any text or image selection, closes the context menu, then adds a note
 * annotation at the last touch point. The touch point's screen x1/y1 are converted to page
 * coordinates through rsX2pdfX and rsY2pdfY and truncated to int.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class AddNoteTask implements Runnable {
	public final PDFView view;

	public AddNoteTask(PDFView view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		TextSelectionService textSelectionService = view.getTextSelectionService();
		if (textSelectionService.hasSelection())
			textSelectionService.clearSelection();

		ImageSelectionService imageSelectionService = view.getImageSelectionService();
		if (imageSelectionService.isSelected())
			imageSelectionService.deselect();

		view.uiDeactivateContextMenu();

		TouchState touchRef = view.getInteractionState();
		view.addAnnotationNote(null, null, (int) PDFView.getPdfInfo(view).rsX2pdfX(touchRef.x1),
				(int) PDFView.getPdfInfo(view).rsY2pdfY(touchRef.y1));
	}
}
