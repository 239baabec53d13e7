/*
 * Callbacks to show a context menu over a selected annotation or text region, given its bounds,
 * and to hide it.
 */
package app.pdf.interaction;

import android.graphics.RectF;

public interface ContextMenuListener {
	boolean onActivateContextMenuForSelectedAnnotation(RectF selectedBounds);
	boolean onActivateContextMenuForSelectedText(RectF selectedBounds);
	void onDeactivateContextMenu();
}
