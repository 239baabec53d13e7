/*
 * An off-screen bitmap with its own canvas that strokes are drawn into and that is later
 * composited onto a view's canvas. After release the layer holds no bitmap or canvas.
 */
package app.draw.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import udk.android.reader.env.LibConfiguration;

public class BrushLayer
{
	/** bitmap for this layer */
	public Bitmap bitmap;
	
	/** canvas for this layer */
	public Canvas canvas;
	
	/** Constructor */
	public BrushLayer(int width, int height) {
		this.bitmap = Bitmap.createBitmap(width, height, LibConfiguration.ANNOTATION_IMAGE_DRAW_BITMAPCONFIG);
		this.canvas = new Canvas(bitmap);
	}
	
	public void release() {
		canvas = null;
		
		bitmap.recycle();
		bitmap = null;
	}
	
	public void draw(Canvas targetCanvas) {
		// A released or recycled bitmap is skipped, so draw paints nothing after release.
		if(bitmap != null && !bitmap.isRecycled()) {
			targetCanvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
	
	public Canvas getCanvas() {
		return canvas;
	}
}
