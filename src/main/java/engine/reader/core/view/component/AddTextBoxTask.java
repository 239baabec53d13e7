package engine.reader.core.view.component;

import udk.android.reader.view.pdf.PDFView;

/**
 * Starts a text box from the create menu.
 */
public class AddTextBoxTask extends CreateMenuTask {
	public AddTextBoxTask(PDFView view) {
		super(view);
	}

	@Override
	public void run() {
		prepare();
		view.addAnnotationTextBoxStart();
	}
}
