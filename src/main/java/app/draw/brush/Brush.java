/*
 * Base of the brushes: it owns the Paint, a Path and the target Canvas of the current stroke, and
 * turns touch samples into short path segments drawn straight onto that canvas. onDown must come
 * first, since it takes the layer's canvas and starts the path; onMove then draws one segment per
 * historical and current sample; onUp draws the closing pieces and drops the canvas, which
 * isDrawing uses to tell whether a stroke is in progress. Segments are midpoint quadratic curves
 * unless DRAW_AS_QUARDTO is false.
 */
package app.draw.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public abstract class Brush
{
	/** stroke width */
	public float strokeWidth;
	
	/** current stroke width */
	public float currentWidth;
	
	/** drawing paint */
	public Paint paint;
	
	/** drawing path */
	public Path path;
	
	/** drawing canvas */
	public Canvas canvas;
	
	/**
	 * Previous sample: the control point of the next curve, and the centre used by pointer
	 * outlines.
	 */
	public float lastX, lastY;
	
	/** draw segments as quadratic curves */
	public static boolean DRAW_AS_QUARDTO = true;
	
	/**
	 * Scales how much pressure adds to the width in computePressureWidth.
	 */
	public static float PRESSURE_ADJ_RATIO = 1;
	
	// ==============================================================================================
	// Constructor
	// ==============================================================================================
	
	public Brush() {
		// The Paint must exist before the setters below, which subclasses override to change it.
		initPaint();
		
		this.path = new Path();
		this.setStrokeWidth(3);
		this.setColor(Color.BLACK);
	}
	
	public void initPaint() {
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	// ==============================================================================================
	// Abstract methods
	// ==============================================================================================
	
	public abstract String getBrushName();
	
	public abstract View getSettingView(Context context);
	
	public abstract void onSettingCommited(View settingView);
	
	// ==============================================================================================
	// Computing
	// ==============================================================================================
	
	public float getStrokeWidth() {
		return strokeWidth;
	}
	
	/**
	 * Stores only the base width; the Paint's width is set per segment from currentWidth in
	 * drawSegment.
	 */
	public void setStrokeWidth(float width) {
		this.strokeWidth = width;
	}
	
	public int getColor() {
		return this.paint.getColor();
	}
	
	public void setColor(int color) {
		this.paint.setColor(color);
	}
	
	public Paint getPaint() {
		return paint;
	}
	
	public float getLastX() {
		return lastX;
	}
	
	public float getLastY() {
		return lastY;
	}
	
	public float getCurrentWidth() {
		return currentWidth;
	}
	
	/**
	 * Width grows linearly with pressure: base 10 at pressure 0.5 with ratio 1 gives 10 + 5 = 15;
	 * pressure 0 leaves the base width.
	 */
	public float computePressureWidth(float strokeWidth, float pressure) {
		return strokeWidth + (strokeWidth * pressure * PRESSURE_ADJ_RATIO);
	}
	
	/**
	 * Each call strokes only the piece from the path's start to the new point and then restarts
	 * the path there, so a stroke is many short pieces, each with its own width.
	 */
	public void drawSegment(Canvas canvas, Paint paint, float x, float y, boolean upSide) {
		paint.setStrokeWidth(this.currentWidth);
		
		if(upSide| !DRAW_AS_QUARDTO) {
			this.path.lineTo(x, y);
		} else {
			// Curves through the last sample and ends at the midpoint of last and new; e.g. last
			// (0,0) and new (10,4) end at (5,2), which becomes the next start.
			this.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		}
		canvas.drawPath(path, paint);
		
		this.path.reset();
		// Restarts at that midpoint for curve pieces, or at the point itself for straight or
		// closing pieces, so consecutive pieces join.
		this.path.moveTo(!upSide & DRAW_AS_QUARDTO ? (x + lastX) / 2 : x, !upSide & DRAW_AS_QUARDTO ? (y + lastY) / 2 : y);
	}
	
	private void addPoint(float x, float y, float pressure) {
		this.currentWidth = computePressureWidth(getStrokeWidth(), pressure);
		this.drawSegment(canvas, paint,  x, y, false);
		
		this.lastX = x;
		this.lastY = y;
	}
	
	public void onMove(MotionEvent event) {
		// Samples batched into one move event are drawn first, in order, so fast moves keep their
		// detail.
		for(int i = 0; i < event.getHistorySize(); i++) {
			addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalPressure(i));
		}
		addPoint(event.getX(), event.getY(), event.getPressure());
	}
	
	public void onDown(MotionEvent event, BrushLayer layer) {
		// start the path at the first point
		canvas = layer.getCanvas();
		path.reset();
		path.moveTo(event.getX(), event.getY());
		this.lastX = event.getX();
		this.lastY = event.getY();
	}
	
	public void onUp(MotionEvent event) {
		// The last sample is added as a curve ending at a midpoint; the straight piece to that
		// same sample then closes the remaining gap.
		addPoint(event.getX(), event.getY(), event.getPressure());
		this.drawSegment(canvas, paint, lastX, lastY, true);
		// end the path
		canvas = null;
	}
	
	public abstract Path getPointerPath();
	
	/**
	 * Set by onDown and cleared by onUp.
	 */
	public boolean isDrawing() {
		return canvas != null;
	}
}
