package app.reader.core.view.interaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of the PDF view that PDFView holds in a field of its own: the overlay layers that follow the pages.
 */
public class OverlayManager {
	/** An overlay layer that places its views again for the pages shown. */
	public interface Layer {
		void relayout(boolean requestLayout);
	}

	public final List<Layer> layers = new ArrayList<>();

	/** On a page change every layer places its overlays again for the pages now shown. */
	public void treatForPageChanging(int page) {
		for (Layer layer : layers) {
			layer.relayout(true);
		}
	}
}
