/*
 * Draws a quiz answer mark in a widget's area: an optional hairline border, the chosen shape when
 * the state is above zero, and, when getPdf().isEdupdf() is true, a grading mark from the quiz
 * drawing info. Cross and empty circle are drawn as geometry in a 40 by 40 box fitted to the area;
 * the other shapes are single symbol characters scaled to fill it. Grading icons come from the
 * PDF's custom icon factory, cached per name, or else from the shared IconCache. The text paint is
 * shared by all shape drawing and is copied whenever a call needs another color, size or style.
 */
package annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.icons.IconCache;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import form.field.FormField;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

/**
 * 퀴즈에서 사용하는 Annotation
 * 
 */
public class QuizMarkAnnotation extends WidgetAnnotation {

	/**
	 * Codes 0 to 7 select what drawShape draws; 50 is the empty-circle grading mark, and 7 is
	 * drawn the same way as 50.
	 */
	public static final int SHAPE_CHECK = 0;

	public static final int SHAPE_HEAVY_CHECK = 1;

	public static final int SHAPE_CIRCLE = 2;

	public static final int SHAPE_CROSS = 3;

	public static final int SHAPE_DIAMOND = 4;

	public static final int SHAPE_SQUARE = 5;

	public static final int SHAPE_STAR = 6;

	public static final int SHAPE_CUSTOM_CIRCLE = 7;

	public static final int SHAPE_EX_EMPTYCIRCLE = 50;

	/**
	 * The shared paint's default text size, and also the side of the square box in which cross and
	 * empty circle are drawn before scaling.
	 */
	public static final int TEXTSIZE_FOR_AUTO = 40;

	public static Typeface fallbackTypeface;
	static {
		// If the fallback font file exists it is loaded once for all instances; any failure is
		// only logged and the default typeface stays in use.
		try {
			File fallbackTypefaceFile = new File("/system/fonts/DroidSansFallback.ttf");
			if (fallbackTypefaceFile.exists()) {
				fallbackTypeface = Typeface.createFromFile(fallbackTypefaceFile);
			}
		}
		catch (Throwable e) {
			DebugLog.e(e);
		}
	}

	public String exportValue;

	/**
	 * Values above zero make draw paint the chosen shape.
	 */
	public int state;

	public int shape;

	public Paint borderPaint;

	public Paint textPaint;

	public Map<String, Bitmap> iconCache;

	public QuizMarkAnnotation(PDF pdf, int pageIndex, double[] bbox, FormField field, int showValue) {
		super(pdf, pageIndex, bbox, field, showValue);

		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.textPaint.setColor(Color.BLACK);
		this.textPaint.setStrokeWidth(2);
		this.textPaint.setTextSize(TEXTSIZE_FOR_AUTO);
		if (fallbackTypeface != null) {
			this.textPaint.setTypeface(fallbackTypeface);
		}

		if (pdf.getCustomQuizIconFactory() != null) {
			// The icon map exists only when the PDF had a custom quiz icon factory at construction
			// time.
			this.iconCache = new HashMap<String, Bitmap>();
		}
	}

	private void drawQuizIcon(Canvas canvas, float zoom, String iconName) {
		RectF area = area(zoom);
		if (area == null || area.isEmpty()) {
			return;
		}

		Paint paint = new Paint();
		// Grading icons are drawn at half opacity.
		paint.setAlpha(127);

		Bitmap bitmap;
		PDF.CustomQuizIconFactory customQuizIconFactory = getPdf().getCustomQuizIconFactory();
		if (customQuizIconFactory != null) {
			// containsKey is checked rather than the value, so a null result from the factory is
			// cached and not requested again.
			if (!this.iconCache.containsKey(iconName)) {
				this.iconCache.put(iconName, customQuizIconFactory.getQuizIcon(iconName));
			}

			bitmap = this.iconCache.get(iconName);
		}
		else {
			bitmap = IconCache.getInstance().getIcon(iconName);
		}

		// A missing or recycled bitmap is skipped; otherwise the whole bitmap is stretched over
		// the area.
		if (bitmap != null && !bitmap.isRecycled()) {
			Rect bitmapArea = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, bitmapArea, area, paint);
		}
	}

	@Override
	public void draw(Canvas canvas, float zoom) {
		if (isBorderHairline()) {
			// The border paint is built on first use, so it takes the annotation's argb at that
			// moment.
			if (this.borderPaint == null) {
				this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				this.borderPaint.setColor(getArgb());
				this.borderPaint.setStyle(Paint.Style.STROKE);
				this.borderPaint.setStrokeWidth(2);
			}

			RectF area = area(zoom);
			canvas.drawRect(area, this.borderPaint);
		}

		// The user's own mark is drawn first, so grading marks land on top of it.
		if (getState() > 0) {
			drawShape(canvas, zoom, getShape(), null);
		}

		// 퀴즈 채점 표시
		if (getPdf().isEdupdf()) {
			// Correct wins over incorrect, and incorrect over correct-option; each uses a bitmap
			// icon or a half-transparent red shape, as the configuration flags choose.
			QuizDrawingInfo quizDrawingInfo = getQuizDrawingInfo();
			if (quizDrawingInfo != null) {
				if (quizDrawingInfo.isCorrect()) {
					if (LibConfiguration.QUIZ_DRAWING_MARK_AS_BITMAP) {
						drawQuizIcon(canvas, zoom, "quiz_markRight");
					}
					else {
						drawShape(canvas, zoom, SHAPE_EX_EMPTYCIRCLE, 0x7FFF0000);
					}

				}
				else if (quizDrawingInfo.isIncorrct()) {
					if (LibConfiguration.QUIZ_DRAWING_MARK_AS_BITMAP) {
						drawQuizIcon(canvas, zoom, "quiz_markWrong");
					}
					else {
						drawShape(canvas, zoom, SHAPE_CROSS, 0x7FFF0000);
					}
				}
				else if (quizDrawingInfo.isCorrectOption()) {
					if (LibConfiguration.QUIZ_DRAWING_CORRECTOPTION_AS_BITMAP) {
						drawQuizIcon(canvas, zoom, "quiz_rightOption");
					}
					else {
						drawShape(canvas, zoom, SHAPE_CHECK, 0x7FFF0000);
					}
				}
			}
		}
	}

	private void drawShape(Canvas canvas, float zoom, int shape, Integer color) {
		// The custom circle shares the empty-circle drawing path.
		if (shape == SHAPE_CUSTOM_CIRCLE) {
			shape = SHAPE_EX_EMPTYCIRCLE;
		}

		RectF area = area(zoom);
		if (area == null) {
			return;
		}

		Paint paint;
		// The shared paint is used directly only when no color is passed; otherwise a copy carries
		// the color, so the shared paint keeps the user's text color.
		if (color == null) {
			paint = this.textPaint;
		}
		else {
			paint = new Paint(this.textPaint);
			paint.setColor(color);
		}

		// A positive font size fixes the symbol size, scaled only by the page zoom; otherwise the
		// symbol is sized to fill the area.
		boolean useBoundAsFont = getFontSize() > 0;
		if (useBoundAsFont) {
			paint = new Paint(paint);
			paint.setTextSize(getFontSize());
		}

		String text = null;
		float fill = 0.9f;

		if (shape == QuizMarkAnnotation.SHAPE_CROSS || shape == SHAPE_EX_EMPTYCIRCLE) {
			area = GeometryUtil.expandScale(area, 0.9f);

			RectF pathBounds = new RectF(0, 0, TEXTSIZE_FOR_AUTO, TEXTSIZE_FOR_AUTO);
			// The 40 by 40 box is scaled to fit the area after expandScale with 0.9; if the factor
			// comes back 1.125, the box becomes 45 by 45 and the translate puts its top-left 22.5
			// left of and above the area centre.
			float _zoom = GeometryUtil.calcurateFitImageFull(new RectF(pathBounds), area);

			canvas.save();
			canvas.translate(area.centerX() - (pathBounds.width() * _zoom) / 2.f, area.centerY() - (pathBounds.height() * _zoom) / 2.f);
			canvas.scale(_zoom, _zoom);
			if (shape == QuizMarkAnnotation.SHAPE_CROSS) {
				canvas.drawLine(pathBounds.left, pathBounds.top, pathBounds.right, pathBounds.bottom, paint);
				canvas.drawLine(pathBounds.left, pathBounds.bottom, pathBounds.right, pathBounds.top, paint);
			}
			else if (shape == SHAPE_EX_EMPTYCIRCLE) {
				// The empty circle needs STROKE style, so the shared paint is copied rather than
				// changed for later fills.
				if (paint == this.textPaint) {
					paint = new Paint(paint);
				}

				paint.setStyle(Paint.Style.STROKE);
				canvas.drawOval(pathBounds, paint);
			}
			canvas.restore();

			return;
		}

		// Unknown shape codes leave text null, and nothing is drawn.
		switch (shape) {
			case QuizMarkAnnotation.SHAPE_CHECK:
				text = "✓";
				break;
			case QuizMarkAnnotation.SHAPE_HEAVY_CHECK:
				text = "✔";
				break;
			case QuizMarkAnnotation.SHAPE_CIRCLE:
				text = "●";
				fill = 0.8f;
				break;
			case QuizMarkAnnotation.SHAPE_DIAMOND:
				text = "◆";
				fill = 0.8f;
				break;
			case QuizMarkAnnotation.SHAPE_SQUARE:
				text = "■";
				fill = 0.8f;
				break;
			case QuizMarkAnnotation.SHAPE_STAR:
				text = "★";
				fill = 0.8f;
				break;
		}

		if (text != null) {
			area = GeometryUtil.expandScale(area, fill);

			Rect textBounds = new Rect();
			// Only the first character is measured, which covers these one-character symbols.
			paint.getTextBounds(text, 0, 1, textBounds);

			if (!useBoundAsFont) {
				// 공간에 맞춰 글자가 크게 출력되도록 크기 보정
				RectF charArea = new RectF(textBounds);
				// The page zoom is replaced by the factor that fits the glyph's bounds into the
				// area.
				zoom = GeometryUtil.calcurateFitImageFull(charArea, area);
			}

			canvas.save();
			canvas.translate(area.centerX() - (textBounds.width() * zoom) / 2.f, area.centerY() - (textBounds.height() * zoom) / 2.f);
			canvas.scale(zoom, zoom);
			// Drawing at minus the bounds' left and top puts the glyph's ink box at the translated
			// origin, so after scaling it is centred in the area.
			canvas.drawText(text, -textBounds.left, -textBounds.top, paint);
			canvas.restore();
		}
	}

	public String getExportValue() {
		return this.exportValue;
	}

	public int getShape() {
		return this.shape;
	}

	public int getState() {
		return this.state;
	}

	@Override
	public boolean isBorderWidthUsable() {
		return true;
	}

	@Override
	public boolean isHighlightEnable() {
		// When isEdupdf is true, fields the quiz service reports as quiz questions are never
		// highlighted; all others follow the inherited rule.
		if (getPdf().isEdupdf()) {
			PDF pdf = getPdf();
			if (pdf.getQuizService().isQuizQuestion(getField())) {
				return false;
			}
		}

		return super.isHighlightEnable();
	}

	public void setExportValue(String exportValue) {
		this.exportValue = exportValue;
	}

	public void setShape(int shape) {
		this.shape = shape;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void setTextArgb(int textArgb) {
		super.setTextArgb(textArgb);

		// The mark is always painted opaque: alpha below 255 is raised to 255, while
		// super.setTextArgb receives the original value.
		int paintArgb = textArgb;
		if (GeometryUtil.getAlpha(textArgb) < 255) {
			paintArgb = GeometryUtil.applyAlpha(textArgb, 255);
		}
		this.textPaint.setColor(paintArgb);
	}
}
