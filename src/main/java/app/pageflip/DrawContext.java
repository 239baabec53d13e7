package app.pageflip;

import android.graphics.Canvas;

/**
 * What PageFlipView.paint draws a page into: the canvas, the page size and the page's index.
 */
public class DrawContext {
	public final Canvas canvas;
	public final int width;
	public final int height;
	public final int index;

	public DrawContext(Canvas canvas, int width, int height, int index) {
		this.canvas = canvas;
		this.width = width;
		this.height = height;
		this.index = index;
	}
}
