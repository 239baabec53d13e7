package app.util3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry of points, lines and rectangles, and ARGB colour parts.
 */
public class GeometryUtil {

	public static final double RADIAN_FOR_360DEGREE = Math.PI * 2;

	/* ---- colours ---- */

	/** The colour with its alpha byte replaced. */
	public static int applyAlpha(int color, int alpha) {
		return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
	}

	public static int getAlpha(int color) {
		return (color >>> 24) & 0xFF;
	}

	public static int getRed(int color) {
		return (color >> 16) & 0xFF;
	}

	public static int getGreen(int color) {
		return (color >> 8) & 0xFF;
	}

	public static int getBlue(int color) {
		return color & 0xFF;
	}

	public static int getColor32(int a, int r, int g, int b) {
		return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

	/** 0xRRGGBB, without alpha. */
	public static int getColor24(int r, int g, int b) {
		return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

	/* ---- angles, points and lines ---- */

	public static double toDegree(double radian) {
		return radian * 180.0 / Math.PI;
	}

	/** -1, 0 or 1: the sign of the value. */
	public static float normalize(float value) {
		return Math.signum(value);
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	public static float distance(PointF a, PointF b) {
		return distance(a.x, a.y, b.x, b.y);
	}

	public static PointF center(float x1, float y1, float x2, float y2) {
		return new PointF((x1 + x2) / 2, (y1 + y2) / 2);
	}

	/** The point at ratio t of the way from a to b. */
	public static PointF interpolate(PointF a, PointF b, float t) {
		return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
	}

	/** Where line a-b meets line c-d (null when they are parallel). */
	public static PointF crossPoint(PointF a, PointF b, PointF c, PointF d) {
		float d1x = b.x - a.x, d1y = b.y - a.y, d2x = d.x - c.x, d2y = d.y - c.y;
		float den = d1x * d2y - d1y * d2x;
		if (den == 0) {
			return null;
		}
		float t = ((c.x - a.x) * d2y - (c.y - a.y) * d2x) / den;
		return new PointF(a.x + d1x * t, a.y + d1y * t);
	}

	/** Where line a-b meets the line through p at the given angle (radians from the x axis). */
	public static PointF crossPoint(PointF a, PointF b, PointF p, double angle) {
		return crossPoint(a, b, p, new PointF((float) (p.x + Math.cos(angle)), (float) (p.y + Math.sin(angle))));
	}

	/** The foot of the perpendicular from p to the line a-b. */
	public static PointF pointToLine(PointF p, PointF a, PointF b) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float len2 = dx * dx + dy * dy;
		if (len2 == 0) {
			return new PointF(a.x, a.y);
		}
		float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
		return new PointF(a.x + dx * t, a.y + dy * t);
	}

	/* ---- rectangles ---- */

	/** A copy grown by amount on each side (shrunk when amount is negative). */
	public static RectF expand(RectF r, float amount) {
		return new RectF(r.left - amount, r.top - amount, r.right + amount, r.bottom + amount);
	}

	public static Rect expand(Rect r, float amount) {
		int a = Math.round(amount);
		return new Rect(r.left - a, r.top - a, r.right + a, r.bottom + a);
	}

	/** A copy scaled by scale about its centre. */
	public static RectF expandScale(RectF r, float scale) {
		float hw = r.width() * scale / 2, hh = r.height() * scale / 2;
		return new RectF(r.centerX() - hw, r.centerY() - hh, r.centerX() + hw, r.centerY() + hh);
	}

	/** Scales the rectangle's coordinates in place (about the origin) and returns it. */
	public static RectF scale(RectF r, float scale) {
		r.set(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale);
		return r;
	}

	/** The scale at which src fits inside dst whole. */
	public static float calcurateFitImageFull(float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
		return Math.min(dstWidth / srcWidth, dstHeight / srcHeight);
	}

	public static float calcurateFitImageFull(RectF src, RectF dst) {
		return calcurateFitImageFull(src.width(), src.height(), dst.width(), dst.height());
	}

	public static RectF calcuratePolygonBounds(List<PointF> points) {
		RectF bounds = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
		for (PointF p : points) {
			bounds.union(p.x, p.y);
		}
		return bounds;
	}

	/** The rectangle, given in a space of size srcSize, mapped into a space of size dstSize. */
	public static RectF calcurateRectForOutboundsTransform(RectF r, PointF srcSize, PointF dstSize) {
		float sx = dstSize.x / srcSize.x, sy = dstSize.y / srcSize.y;
		return new RectF(r.left * sx, r.top * sy, r.right * sx, r.bottom * sy);
	}

	/**
	 * The bounds zoomed by zoom about focus, then moved so that what was under focus comes under
	 * target.
	 */
	public static RectF zoomedRect(RectF bounds, PointF focus, PointF target, float zoom) {
		float left = target.x - (focus.x - bounds.left) * zoom;
		float top = target.y - (focus.y - bounds.top) * zoom;
		return new RectF(left, top, left + bounds.width() * zoom, top + bounds.height() * zoom);
	}

	/**
	 * How much the span between two fingers (a rectangle's corners) grew from before to now: a pinch's zoom, as the
	 * pinch passes its first touch points before the current ones.
	 */
	public static float zoomIncreased(RectF before, RectF now) {
		return (float) (Math.hypot(now.width(), now.height()) / Math.hypot(before.width(), before.height()));
	}

	/**
	 * Where the top-left of bounds goes in a view of the given size: centred on an axis where it
	 * is smaller than the view, else kept from leaving a gap at either edge.
	 */
	public static PointF align(RectF bounds, float viewWidth, float viewHeight) {
		return new PointF(align(bounds.left, bounds.width(), 0, viewWidth), align(bounds.top, bounds.height(), 0, viewHeight));
	}

	/** Where the top-left of inner goes inside outer, by the rule of align(RectF, float, float). */
	public static PointF align(RectF inner, RectF outer) {
		return new PointF(align(inner.left, inner.width(), outer.left, outer.right), align(inner.top, inner.height(), outer.top, outer.bottom));
	}

	private static float align(float start, float size, float min, float max) {
		if (size <= max - min) {
			return min + (max - min - size) / 2;
		}
		if (start > min) {
			return min;
		}
		if (start + size < max) {
			return max - size;
		}
		return start;
	}

	/* ---- paths and text ---- */

	/** Points along the path, one every step pixels, the path's end included. */
	public static List<PointF> getPoints(Path path, float step) {
		List<PointF> points = new ArrayList<PointF>();
		PathMeasure measure = new PathMeasure(path, false);
		float[] pos = new float[2];
		do {
			float length = measure.getLength();
			for (float d = 0; d < length; d += Math.max(step, 1)) {
				measure.getPosTan(d, pos, null);
				points.add(new PointF(pos[0], pos[1]));
			}
			measure.getPosTan(length, pos, null);
			points.add(new PointF(pos[0], pos[1]));
		} while (measure.nextContour());
		return points;
	}

	/** Fills points (and tangents, when given) with count points spread evenly along the path. */
	public static void getPoints(Path path, int count, List<PointF> points, List<PointF> tangents) {
		PathMeasure measure = new PathMeasure(path, false);
		float length = measure.getLength();
		float[] pos = new float[2];
		float[] tan = new float[2];
		for (int i = 0; i < count; i++) {
			float d = count == 1 ? 0 : length * i / (count - 1);
			measure.getPosTan(d, pos, tan);
			points.add(new PointF(pos[0], pos[1]));
			if (tangents != null) {
				tangents.add(new PointF(tan[0], tan[1]));
			}
		}
	}

	/** Draws a half circle whose diameter runs from a to b, bulging to the left of a-b. */
	public static void drawArcPoint(Canvas canvas, PointF a, PointF b, Paint paint) {
		float r = distance(a, b) / 2;
		PointF c = center(a.x, a.y, b.x, b.y);
		float startAngle = (float) toDegree(Math.atan2(a.y - c.y, a.x - c.x));
		canvas.drawArc(new RectF(c.x - r, c.y - r, c.x + r, c.y + r), startAngle, 180, false, paint);
	}

	public static int getTextWidths(Paint paint, CharSequence text, float[] widths) {
		return paint.getTextWidths(text, 0, text.length(), widths);
	}

	public static int getTextWidths(Paint paint, CharSequence text, int start, int end, float[] widths) {
		return paint.getTextWidths(text, start, end, widths);
	}
}
