/*
 * Base class for shape annotations that own a stroke Paint and a fill Paint and keep them in step
 * with the colour, alpha, border width and dash settings. Its area comes either from the base
 * class's page points or from a zoom-1 rect built interactively by the newDrawStart, newDrawUpdate
 * and newDrawEnd sequence, and then has the scale and position adjustments applied.
 */
package annotation;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import app.util3.GeometryUtil;
import udk.android.reader.pdf.PDF;

public abstract class ShapeAnnotation extends DisplayableAnnotation {
	public Paint strokePaint, fillPaint;
	public RectF rect;

	public ShapeAnnotation(PDF pdf, int page, double lineDashPattern[]) {
		super(pdf, page, lineDashPattern);
		// Paints are created only when isDelegatedDraw is false, which is why every setter below
		// checks them for null.
		if(isDelegatedDraw() == false) {
			// delegated draw 어노테이션은 그리기용 Paint가 필요하지 않음
			strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setStyle(Paint.Style.STROKE);
			
			fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fillPaint.setStyle(Paint.Style.FILL);
		}
		// Starts with fill colour 0 and pushes that value into fillPaint.
		setInnerArgb(0);
	}
	
	@Override
	public RectF area(float zoom) {
		RectF rxt = null;
		// Page points take priority; rect is used only when there are none, and if neither exists
		// the result is null.
		if(getPgPts() != null) {
			rxt = super.area(zoom);
		} else {
			if(rect != null) { // rect가 설정되지 않은 경우가 있음
				rxt = new RectF(rect);
				GeometryUtil.scale(rxt, zoom);
			}
		}

		if(rxt != null)
		{
			// 비율 및 위치 보정
			rxt.right = rxt.left + rxt.width() * getScaleXAdj();
			rxt.bottom = rxt.top + rxt.height() * getScaleYAdj();
			rxt.offset(getPositionXAdj() * zoom / 1, getPositionYAdj() * zoom / 1);
		}
	
		return rxt;
	}

	@Override
	public boolean isBorderWidthUsable() {
		return true;
	}

	@Override
	public boolean isBorderStyleUsable() {
		return true;
	}

	@Override
	public boolean isInnerColorUsable() {
		return true;
	}
	
	@Override
	public void setArgb(int argb) {
		super.setArgb(argb);
		if(strokePaint != null) strokePaint.setColor(argb);
	}
	
	@Override
	public void setInnerArgb(int argb) {
		super.setInnerArgb(argb);
		if(fillPaint != null) fillPaint.setColor(argb);
	}
	
	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		// The colours are re-read after the base class applies the alpha, so the paints follow
		// whatever values it now reports.
		if(strokePaint != null) strokePaint.setColor(getArgb());
		if(fillPaint != null) fillPaint.setColor(getInnerArgb());
	}
	
	@Override
	public void setBorderWidth(float borderWidth) {
		super.setBorderWidth(borderWidth);
		if(strokePaint != null) strokePaint.setStrokeWidth(borderWidth);
	}
	
	public Paint getStrokePaint() { return strokePaint; }
	
	public Paint getFillPaint() { return fillPaint; }

	@Override
	public void setLineDashPattern(double[] pattern) {
		super.setLineDashPattern(pattern);
		
		if(strokePaint != null) strokePaint.setPathEffect(new DashPathEffect(getLineDashPatternF(), 0));
	}

	@Override
	public boolean isDelegatedDraw() {
		return false;
	}
	
	public void newDrawStart(float x, float y, float zoom) {
		// Stores the point in zoom-1 units as a zero-size rect. It must be called before
		// newDrawUpdate or newDrawEnd, which dereference rect.
		rect = new RectF(x / zoom, y / zoom, x / zoom, y / zoom);
	}
	
	public void newDrawUpdate(float x, float y, float zoom) {
		rect.right = x / zoom;
		rect.bottom = y / zoom;
	}
	
	public void newDrawEnd(float x, float y, float zoom) {
		// Swaps the edges so that dragging up or left still produces a normalised rect.
		if(rect.right < rect.left) {
			float v = rect.right;
			rect.right = rect.left;
			rect.left = v;
		}
		if(rect.bottom < rect.top) {
			float v = rect.bottom;
			rect.bottom = rect.top;
			rect.top = v;
		}

		// A tap with almost no movement in either direction becomes a default 50 by 50 shape at
		// the start point.
		if(rect.width() < 1 && rect.height() < 1) {
			rect.right = rect.left + 50;
			rect.bottom = rect.top + 50;
		}
	}
	
	@Override
	public boolean isPositionAdjustable() { return true; }
	
	@Override
	public boolean isScaleAdjustable() { return true; }
}
