/*
 * Represents a redaction area drawn as a rectangle with an optional fill and a stroke, together
 * with its repeat flag, overlay text and mark color. draw works in page units under a zoom-scaled
 * canvas and is skipped for quiz toggle word blocks when isEdupdf is true; getPathPoints gives the
 * outline in zoomed coordinates.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.resources2.UiStrings;
import app.util3.GeometryUtil;
import udk.android.reader.pdf.PDF;

public class RedactAnnotation extends ShapeAnnotation {

	public static final String TYPE = "Redact";

	public static final String KEY_REPEAT = "Repeat";

	public static final String KEY_OVERLAY_TEXT = "OverlayText";

	/**
	 * Key of the mark color entry, which setBlackmarkColor(double[]) takes as three components
	 * from 0 to 1.
	 */
	public static final String KEY_BLACKMARK_COLOR = "IC";

	public boolean repeat;

	public String overlayText;

	public int blackmarkColor;

	public RedactAnnotation(PDF pdf, int pageIndex, double[] bbox, boolean repeat, String overlayText) {
		super(pdf, pageIndex, bbox);

		this.repeat = repeat;
		this.overlayText = overlayText;
	}

	@Override
	public void draw(Canvas canvas, float zoom) {
		if (getPdf().isEdupdf() && isQuizToggleLayerWordBlock()) {
			return;
		}

		// The area is taken at zoom 1 and the canvas scaled, so border width grows with zoom.
		RectF area = area(1.f);
		if (area == null) {
			return;
		}

		canvas.save();
		canvas.scale(zoom, zoom);

		if (isHasInnerArgb()) {
			RectF fillArea = GeometryUtil.expand(area, 0.f - getBorderWidth());
			canvas.drawRect(fillArea, getFillPaint());
		}

		// Insetting by half the border width keeps the centred stroke inside the area, while the
		// fill is inset by the whole width.
		RectF drawArea = GeometryUtil.expand(area, 0.f - getBorderWidth() / 2.f);
		canvas.drawRect(drawArea, getStrokePaint());

		canvas.restore();
	}

	public int getBlackmarkColor() {
		return this.blackmarkColor;
	}

	@Override
	public String getDisplayedTypeName() {
		return UiStrings.REDACT;
	}

	public String getOverlayText() {
		return this.overlayText;
	}

	@Override
	public List<PointF> getPathPoints(float zoom) {
		RectF area = area(zoom);

		List<PointF> pathPoints = new ArrayList<PointF>();
		// Five points trace the corners clockwise on screen and repeat the first to close the
		// outline.
		pathPoints.add(new PointF(area.left, area.top));
		pathPoints.add(new PointF(area.right, area.top));
		pathPoints.add(new PointF(area.right, area.bottom));
		pathPoints.add(new PointF(area.left, area.bottom));
		pathPoints.add(new PointF(area.left, area.top));

		return pathPoints;
	}

	public boolean getRepeat() {
		return this.repeat;
	}

	@Override
	public String getTypeName() {
		return "Redact";
	}

	public void setBlackmarkColor(double[] ic) {
		// Components are scaled to 0..255 and truncated, with full alpha; for example {1, 0.5, 0}
		// gives alpha 255, red 255, green 127, blue 0.
		setBlackmarkColor(GeometryUtil.getColor32(255, (int) (255.d * ic[0]), (int) (255.d * ic[1]), (int) (255.d * ic[2])));
	}

	public void setBlackmarkColor(int blackmarkColor) {
		this.blackmarkColor = blackmarkColor;
	}
}
