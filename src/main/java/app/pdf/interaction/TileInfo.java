/*
 * Plain holder for one rendered tile: page index, scale, top-left offset, size and bitmap.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;

public class TileInfo {
	public int pageIndex;
	public float scale;
	public int top;
	public int left;

	public Bitmap bitmap;
	public int width;
	public int height;

}
