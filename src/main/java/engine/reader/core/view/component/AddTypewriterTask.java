package engine.reader.core.view.component;

import udk.android.reader.view.pdf.PDFView;
import app.pdf.interaction.TouchState;

/**
 * Puts a typewriter text at the last touch point from the create menu.
 */
public class AddTypewriterTask extends CreateMenuTask {
	public AddTypewriterTask(PDFView view) {
		super(view);
	}

	@Override
	public void run() {
		prepare();
		TouchState touchRef = view.getInteractionState();
		view.addAnnotationTypeWriter(touchRef.x1, touchRef.y1);
	}
}
