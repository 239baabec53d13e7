/*
 * Models a rectangular area selection that the user drags out on a page and draws as a dimmed
 * surround with a dashed border. During a drag, newDrawStart, newDrawUpdate and newDrawEnd must
 * run in that order; they fill drawRect in scale-1 units by dividing screen points by bitmapScale.
 * area uses the page points when they are set and drawRect otherwise, then applies the inherited
 * scale and position adjustments. draw takes that area for both the outside fill and the border.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import app.util3.GeometryUtil;

public class AreaSelectionAnnotation2 extends AreaSelectionAnnotation {

	public RectF drawRect;
	public Paint borderPaint;

	public AreaSelectionAnnotation2(PDF pdf, int page, double[] pgPts) {
		super(pdf, page, pgPts);

		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setColor(LibConfiguration.COLOR32_AREASELECTION_DRAWING_STROKE);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));
		this.borderPaint.setStrokeWidth(2f);
	}

	@Override
	public RectF area(float bitmapScale) {

		RectF er = null;

		if (this.getPgPts() != null) {
			er = super.area(bitmapScale);
		} else if (this.drawRect != null) {
			// still being drawn: the rect is kept at scale 1
			er = new RectF(drawRect);
			GeometryUtil.scale(er, bitmapScale);
		}

		if (er != null) {

			// Scale adjustments grow the rect from its top-left corner, so width 100 with
			// scaleXAdj 1.5 gives right = left + 150. The position offset is held at scale 1, so
			// it is multiplied by bitmapScale.
			float width = er.width();
			er.right = er.left + (width * this.getScaleXAdj());

			float height = er.height();
			er.bottom = er.top + (height * this.getScaleYAdj());

			er.offset(this.getPositionXAdj() * bitmapScale, this.getPositionYAdj() * bitmapScale);
		}

		return er;
	}


    @Override
    public void draw(Canvas canvas, float bitmapScale){
        RectF er = area(bitmapScale);
        
        // dim everything outside the selected area
        canvas.save();
        // The DIFFERENCE clip keeps only pixels outside er, so drawColor tints just the surround;
        // restore drops the clip before the border is drawn.
        canvas.clipRect(er, Region.Op.DIFFERENCE);
        canvas.drawColor(LibConfiguration.COLOR32_AREASELECTION_DRAWING_OUT_FILL);
        canvas.restore();
        
        canvas.drawRect(er, this.borderPaint);
    }

	@Override
	public boolean isBorderStyleUsable() {
		return true;
	}

	@Override
	public boolean isBorderWidthUsable() {
		return true;
	}

	@Override
	public boolean isDelegatedDraw() {
		return false;
	}

	@Override
	public boolean isInnerColorUsable() {
		return true;
	}

	@Override
	public boolean isPositionAdjustable() {
		return true;
	}

	@Override
	public boolean isScaleAdjustable() {
		return true;
	}

	public void newDrawEnd(float screenX, float screenY, float bitmapScale) {

        // normalize so that left <= right and top <= bottom
        if (drawRect.right < drawRect.left) {
            final float f = drawRect.left;
            drawRect.left = drawRect.right;
            drawRect.right = f;
        }

        if (drawRect.bottom < drawRect.top) {
            final float f = drawRect.top;
            drawRect.top = drawRect.bottom;
            drawRect.bottom = f;
        }

        // a plain tap gets a default-sized area
        if (drawRect.width() < 1 && drawRect.height() < 1) {
            // The 50 units are at scale 1, so at bitmapScale 2 the tap area spans 100 screen
            // pixels.
            drawRect.right = drawRect.left + 50;
            drawRect.bottom = drawRect.top + 50;
        }
	}

	public void newDrawStart(float screenX, float screenY, float bitmapScale) {
		// Start and end both sit on the touch point, so screen (200, 120) at bitmapScale 2 is
		// stored as (100, 60).
		this.drawRect = new RectF(screenX / bitmapScale, screenY / bitmapScale, screenX / bitmapScale, screenY / bitmapScale);
	}

	public void newDrawUpdate(float screenX, float screenY, float bitmapScale) {
		this.drawRect.right = screenX / bitmapScale;
		this.drawRect.bottom = screenY / bitmapScale;
	}

}
