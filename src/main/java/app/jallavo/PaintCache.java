/*
 * Lazily creates and keeps shared Paint objects for the fold effect: a translucent white fill, a
 * dark one-pixel border stroke and a vertical black-to-transparent gradient. getInstance creates
 * the single instance on first use, and each paint is built on its first request. The alpha
 * variants hand out a copy of the cached paint with only the copy's alpha changed.
 */
package app.jallavo;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import app.util3.GeometryUtil;

import udk.android.reader.env.LibConfiguration;

public class PaintCache {
	
	public Paint backgroundPaint;
	public Paint backgroundBorderPaint;
	public Paint gradientPaint;
	
	public static PaintCache instance;
	
	public static PaintCache getInstance() {
		if (instance == null) {
			instance = new PaintCache();
		}
		return instance;
	}

	/**
	 * 하얀색
	 */
	public Paint getPaintForBackground() {
		if (backgroundPaint == null) {
			backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			backgroundPaint.setStyle(Paint.Style.FILL);
			
			// A higher configured reflection alpha makes the fill more transparent: a configured
			// 55 gives a fill alpha of 200.
			int alpha = 255 - LibConfiguration.PAGE_FOLDING_REFLECTION_ALPHA;
			backgroundPaint.setColor(GeometryUtil.getColor32(alpha, 255, 255, 255));
		}
		return backgroundPaint;
	}
	
	/**
	 * 테두리 선
	 */
	public Paint getPaintForBackgroundBorder() {
		if (backgroundBorderPaint == null) {
			backgroundBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			backgroundBorderPaint.setStyle(Paint.Style.STROKE);
			backgroundBorderPaint.setStrokeWidth(1.0f);
				backgroundBorderPaint.setColor(0xff333333);
		}
		return backgroundBorderPaint;
	}
	public Paint getPaintForBackgroundBorder(int alpha) {
		// Copying first keeps setAlpha from altering the cached paint returned by the no-argument
		// variant.
		Paint paint = new Paint(getPaintForBackgroundBorder());
		paint.setAlpha(alpha);
		
		return paint;
	}
	
	/**
	 * 검은 그라데이션
	 */
	public Paint getPaintForGradiant() {
		if (gradientPaint == null) {
			gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The gradient fades from partly opaque black at y=0 to transparent at y=20 in the
			// paint's coordinates, and CLAMP extends the end colors beyond that range.
			gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 20.0f, 0x99000000, 0x00000000, Shader.TileMode.CLAMP));
		}
		return gradientPaint;
	}
	public Paint getPaintForGradiant(int alpha) {
		Paint paint = new Paint(getPaintForGradiant());
		paint.setAlpha(alpha);
		
		return paint;
	}
	
}
