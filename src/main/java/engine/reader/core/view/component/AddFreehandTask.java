package engine.reader.core.view.component;

import udk.android.reader.view.pdf.PDFView;

/**
 * Starts freehand drawing from the create menu.
 */
public class AddFreehandTask extends CreateMenuTask {
	public AddFreehandTask(PDFView view) {
		super(view);
	}

	@Override
	public void run() {
		prepare();
		view.addAnnotationFreehandStart(false);
	}
}
