/*
 * Contract for an overlay that ends a drawing session either by discarding it or by returning the
 * drawing as a bitmap.
 */
package app.draw.brush;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface DrawOverlay extends Serializable
{
	public void endCancel();
	
	public Bitmap endConfirm();
	
}
