/*
 * Draws an image view with an optional lower-right badge (a translucent circle and a letter) and,
 * while activated, a thin white outline around its bounds. Paints are built on the first draw that
 * needs them and then reused. setToolActivated stores the flag and calls postInvalidate, which
 * Android allows from any thread, so the next onDraw shows the change.
 */
package app.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

public class ActivatableToolView extends ImageView {
	public boolean showLabel;
	public boolean toolActivated;
	public Paint circlePaint;
	public Paint outlinePaint;
	public Paint textPaint;
	public ActivatableToolView(Context context, boolean showLabel) {
		super(context);
		this.showLabel = showLabel;		
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		int size;
		if (showLabel){
			size = Math.min(w,h);
			if (circlePaint == null){
				// Translucent black
				circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				circlePaint.setColor(0x44000000);
			}
			// The text size comes from the view size at the first labelled draw and stays fixed if
			// the view later resizes.
			if (textPaint == null){
				textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(0x88FFFFFF);
				textPaint.setTextSize(size * 0.3f);
			}
			// The centre is at 75% of width and height, and the radius is a quarter of the smaller
			// side, so a 100x100 view gets a circle spanning 50 to 100 on both axes.
			canvas.drawCircle(w * 0.75f, h * 0.75f, size * .25f, circlePaint);
			Rect textBounds = new Rect();
			String letter = "c";
			textPaint.getTextBounds(letter, 0, 1, textBounds);
			// This centres the glyph in a box half the view's size; with size 100 and a
			// 10-pixel-wide glyph, deltaX is 20, so x is 70.
			float deltaX = (size * .5f - textBounds.width()) / 2;
			float deltaY = (size * .5f - textBounds.height()) / 2;
			canvas.drawText(letter, w * .5f + deltaX, h - deltaY, textPaint);
			
		}
		if (toolActivated) {
			if (outlinePaint == null){
				outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				outlinePaint.setStyle(Paint.Style.STROKE);
				outlinePaint.setStrokeWidth(1.0f);
				// Mostly opaque white
				outlinePaint.setColor(0xBBFFFFFF);
			}
			canvas.drawRect(new Rect(0,0,w,h), outlinePaint);
		}
	}
	public void setToolActivated(final boolean toolActivated){
		this.toolActivated = toolActivated;
		postInvalidate();
	}
}
