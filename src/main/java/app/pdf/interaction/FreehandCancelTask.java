/*
 * Cancels a freehand ink annotation in progress. It closes the context menu, clears the drag
 * listener, ends the freehand as cancelled and asks the page to render again.
 */
package app.pdf.interaction;

import annotation.InkAnnotation;
import udk.android.reader.view.pdf.PDFView;

public class FreehandCancelTask implements Runnable {
	public final PDFView view;
	public final InkAnnotation freehand;

	public FreehandCancelTask(PDFView view, InkAnnotation freehand) {
		super();
		this.view = view;
		this.freehand = freehand;
	}

	@Override
	public void run() {
		view.uiDeactivateContextMenu();
		view.getInteractionService().setDragListener(null);
		view.addAnnotationFreehandEndCancel(freehand);
		PDFView.getPdfInfo(view).requestRendering();
	}
}
