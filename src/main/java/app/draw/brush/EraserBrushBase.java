/*
 * Base for erasers, outlining the touched area as a circle centred on the last sample whose
 * diameter is the pressure-adjusted current width.
 */
package app.draw.brush;

import android.graphics.Path;

public abstract class EraserBrushBase extends Brush
{
	public Path pointerPath;
	
	public EraserBrushBase() {
		pointerPath = new Path();
	}
	
	@Override
	public Path getPointerPath() {
		// One Path is reused and rebuilt on each call.
		pointerPath.reset();
		pointerPath.addCircle(this.getLastX(), this.getLastY(), this.getCurrentWidth() / 2, Path.Direction.CW);
		return pointerPath;
	}
	
}
