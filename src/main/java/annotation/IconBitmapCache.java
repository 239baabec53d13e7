/*
 * Renders named annotation icons from vector drawing instructions into bitmaps, caches them per
 * name, and hands out tinted copies. Each public getter checks the name against its annotation
 * type's name list, gets the cached or freshly rendered icon through renderIcon, copies it into a
 * mutable ARGB_8888 bitmap and paints the requested color over it with a multiply blend. The cache
 * is tied to the configured no-zoom rate: when the stored zoom differs, every cached bitmap is
 * recycled and dropped before rendering.
 */
package annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util3.CollectionUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.util.RegexUtil;

public class IconBitmapCache {

	public static IconBitmapCache instance;

	public static IconBitmapCache getInstance() {
		if (instance == null) {
			instance = new IconBitmapCache();
		}
		return instance;
	}

	public Paint colorPaint;
	public HashMap<String, Bitmap> bitmapCache;
	public float zoom;

	public IconBitmapCache() {
		this.colorPaint = new Paint();
		// Multiply blending scales each pixel's channels by the paint color, so white icon areas
		// take the requested color, black outlines stay black and transparent areas stay
		// transparent.
		this.colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		this.bitmapCache = new HashMap<String, Bitmap>();
	}

	public Bitmap getColorApplyedBitmapForTextAnnotation(String key, int argb) {
		if (!CollectionUtil.inSilently(key, TextAnnotation.NAMES, true)) {
			return null;
		}

		Bitmap iconBitmap = renderIcon(key);
		if (iconBitmap == null) {
			return null;
		}

		// Tinting a copy leaves the cached bitmap untouched, so one rendered icon serves every
		// color, and clear does not recycle the copy handed to the caller.
		Bitmap coloredBitmap = iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(coloredBitmap);

		// The shared paint is locked because its color is set and then used; two threads tinting
		// at once could otherwise draw with each other's color.
		synchronized (this.colorPaint) {
			this.colorPaint.setColor(argb);
			canvas.drawRect(new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), this.colorPaint);
		}

		return coloredBitmap;
	}

	public Bitmap getColorApplyedBitmapForFileAttachmentAnnotation(String key, int argb) {
		if (!CollectionUtil.inSilently(key, FileAttachmentAnnotation.NAMES, true)) {
			return null;
		}

		Bitmap iconBitmap = renderIcon(key);
		if (iconBitmap == null) {
			return null;
		}

		Bitmap coloredBitmap = iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(coloredBitmap);

		synchronized (this.colorPaint) {
			this.colorPaint.setColor(argb);
			canvas.drawRect(new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), this.colorPaint);
		}

		return coloredBitmap;
	}

	private synchronized Bitmap renderIcon(String key) {
		// The field starts at 0, so the first call clears an empty cache unless the configured
		// rate is 0; afterwards, if the configured rate changes, bitmaps rendered at the old size
		// are dropped.
		if (this.zoom != LibConfiguration.NOZOOM_ANNOTATION_DEFAULT_ZOOMRATE) {
			clear();
		}

		this.zoom = LibConfiguration.NOZOOM_ANNOTATION_DEFAULT_ZOOMRATE;

		Bitmap bitmap = this.bitmapCache.get(key);
		if (bitmap == null) {
			// Both public getters reach this lookup in TextAnnotation.DRAW_INFO; the entry's
			// bounds times the rate give the bitmap size, e.g. bounds of 20 by 18 at a rate of 2
			// give 40 by 36 pixels.
			AnnotationInfo drawInfo = TextAnnotation.DRAW_INFO.get(key);

			RectF area = drawInfo.getBounds();
			bitmap = Bitmap.createBitmap((int) (area.width() * LibConfiguration.NOZOOM_ANNOTATION_DEFAULT_ZOOMRATE), (int) (area.height() * LibConfiguration.NOZOOM_ANNOTATION_DEFAULT_ZOOMRATE), Bitmap.Config.ARGB_8888);

			// draw base icon
			Canvas canvas = new Canvas(bitmap);
			canvas.save();

			// Moving the origin to the bottom and scaling y by the negative rate maps the
			// drawing's y-up coordinates onto the bitmap's y-down pixels.
			canvas.translate(0.f, bitmap.getHeight());
			canvas.scale(1.f * LibConfiguration.NOZOOM_ANNOTATION_DEFAULT_ZOOMRATE, -1.f * LibConfiguration.NOZOOM_ANNOTATION_DEFAULT_ZOOMRATE);

			Paint linePaint = new Paint();
			Paint fillPaint = new Paint();

			// Antialiasing is left off only for the Note and Comment icons.
			if (!CollectionUtil.inSilently(key, new String[] { "Note", "Comment" })) {
				linePaint.setAntiAlias(true);
				fillPaint.setAntiAlias(true);
			}

			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(Color.BLACK);

			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.WHITE);

			Path path = null;
			List<Float> numberBuf = new ArrayList<Float>();
			// The instructions are read as PDF-style path operators: numbers collect as operands
			// until an operator uses them, and the buffer is cleared after every operator, so "0 0
			// m 10 0 l S" moves to (0,0), draws a line to (10,0) and strokes it.
			for (String token : drawInfo.getInfo().split("\\s")) {
				if (RegexUtil.testEquals(token, "[0-9\\.\\-]+")) {
					numberBuf.add(Float.parseFloat(token));
				}
				else {
					// Removing the asterisk maps even-odd variants such as f* and B* onto the
					// plain operators.
					token = token.replace("*", "");

					if ("m".equals(token)) {
						if (path == null) {
							path = new Path();
						}
						path.moveTo(numberBuf.get(0), numberBuf.get(1));
					}
					else if ("c".equals(token)) {
						path.cubicTo(numberBuf.get(0), numberBuf.get(1), numberBuf.get(2), numberBuf.get(3), numberBuf.get(4), numberBuf.get(5));
					}
					else if ("l".equals(token)) {
						path.lineTo(numberBuf.get(0), numberBuf.get(1));
					}
					else if ("h".equals(token)) {
						// closepath: nothing to draw
					}
					else if ("B".equals(token)) {
						// B fills in white, then strokes in black; each painting operator resets
						// the path so the next shape starts empty.
						canvas.drawPath(path, fillPaint);
						canvas.drawPath(path, linePaint);
						path.reset();
					}
					else if ("S".equals(token) || "s".equals(token)) {
						canvas.drawPath(path, linePaint);
						path.reset();
					}
					else if ("f".equals(token.toLowerCase())) {
						canvas.drawPath(path, fillPaint);
						path.reset();
					}

					numberBuf.clear();
				}
			}

			canvas.restore();

			this.bitmapCache.put(key, bitmap);
		}

		return bitmap;
	}

	/**
	 * Recycles each cached bitmap before dropping it, so a cached bitmap must not be drawn after
	 * this call.
	 */
	public synchronized void clear() {
		for (Bitmap bitmap : this.bitmapCache.values()) {
			bitmap.recycle();
		}
		this.bitmapCache.clear();
	}
}
