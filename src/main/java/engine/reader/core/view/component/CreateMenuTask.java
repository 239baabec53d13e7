package engine.reader.core.view.component;

import app.pdf.interaction.ImageSelectionService;
import app.pdf.interaction.TextSelectionService;
import udk.android.reader.view.pdf.PDFView;

/**
 * A create-menu item's task: each first clears text and image selections and closes the context menu.
 */
public abstract class CreateMenuTask implements Runnable {
	public final PDFView view;

	protected CreateMenuTask(PDFView view) {
		this.view = view;
	}

	protected void prepare() {
		TextSelectionService textSelectionService = view.getTextSelectionService();
		if (textSelectionService.hasSelection())
			textSelectionService.clearSelection();

		ImageSelectionService imageSelectionService = view.getImageSelectionService();
		if (imageSelectionService.isSelected())
			imageSelectionService.deselect();

		view.uiDeactivateContextMenu();
	}
}
