package engine.reader.core.view.component;

import app.pdf.interaction.ImageSelectionService;
import app.pdf.interaction.TextSelectionService;
import udk.android.reader.view.pdf.PDFView;

/**
 * Starts freehand drawing from the create menu.
 */
public class AddFreehandTask implements Runnable {
	public final PDFView view;

	public AddFreehandTask(PDFView view) {
		this.view = view;
	}

	/** Clears text and image selections and closes the context menu, as every create item does. */
	private void prepare() {
		TextSelectionService textSelectionService = view.getTextSelectionService();
		if (textSelectionService.hasSelection())
			textSelectionService.clearSelection();

		ImageSelectionService imageSelectionService = view.getImageSelectionService();
		if (imageSelectionService.isSelected())
			imageSelectionService.deselect();

		view.uiDeactivateContextMenu();
	}

	@Override
	public void run() {
		prepare();
		view.addAnnotationFreehandStart(false);
	}
}
