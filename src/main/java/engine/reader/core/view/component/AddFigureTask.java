package engine.reader.core.view.component;

import app.pdf.interaction.ImageSelectionService;
import app.pdf.interaction.TextSelectionService;
import udk.android.reader.view.pdf.PDFView;
import udk.android.reader.env.LibConfiguration;

/**
 * Starts a figure from the create menu: a rectangle, else an oval, else a line, whichever is enabled first.
 */
public class AddFigureTask implements Runnable {
	public final PDFView view;

	public AddFigureTask(PDFView view) {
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
		if (LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE)
			view.addAnnotationRectangleStart();
		else if (LibConfiguration.USE_ANNOTATION_CREATE_OVAL)
			view.addAnnotationOvalStart();
		else
			view.addAnnotationLineStart();
	}
}
