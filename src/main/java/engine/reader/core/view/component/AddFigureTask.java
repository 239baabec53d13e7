package engine.reader.core.view.component;

import udk.android.reader.view.pdf.PDFView;
import udk.android.reader.env.LibConfiguration;

/**
 * Starts a figure from the create menu: a rectangle, else an oval, else a line, whichever is enabled first.
 */
public class AddFigureTask extends CreateMenuTask {
	public AddFigureTask(PDFView view) {
		super(view);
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
