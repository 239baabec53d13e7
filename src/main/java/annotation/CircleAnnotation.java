/*
 * Draws an ellipse annotation that fills its bounding area and builds a closed polyline
 * approximating that ellipse at a given zoom. draw works in unzoomed page units and lets the
 * canvas scale apply the zoom, while getPathPoints works directly in zoomed coordinates. Both draw
 * nothing, or return an empty list, when area yields null.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.resources2.UiStrings;
import app.util3.GeometryUtil;
import udk.android.reader.pdf.PDF;

public class CircleAnnotation extends ShapeAnnotation {

	public static final String TYPE = "Circle";

	public CircleAnnotation(PDF pdf, int pageIndex, double[] bbox) {
		super(pdf, pageIndex, bbox);
	}

	/**
	 * Rotates the vector (x, y) about the origin by degree, counter-clockwise in a y-up frame; for
	 * example (0, 1) at 90 degrees becomes about (-1, 0).
	 */
	public static PointF rotatePoint(float x, float y, double degree) {
		double radian = Math.toRadians(degree);
		return new PointF((float) (x * Math.cos(radian) - y * Math.sin(radian)), (float) (x * Math.sin(radian) + y * Math.cos(radian)));
	}

	@Override
	public void draw(Canvas canvas, float zoom) {
		// The area is taken at zoom 1 and the canvas is scaled instead, so border width and cloud
		// spacing stay in page units and grow with the shape as zoom rises.
		RectF area = area(1.f);
		if (area == null) {
			return;
		}

		canvas.save();
		canvas.scale(zoom, zoom);

		if (isHasInnerArgb()) {
			// The fill is inset by the whole border width so it does not spread past the inner
			// edge of the stroke.
			RectF fillArea = GeometryUtil.expand(area, 0.f - getBorderWidth());
			canvas.drawOval(fillArea, getFillPaint());
		}

		if (isBorderStyleCloudy()) {
			Path path = new Path();
			path.addOval(GeometryUtil.expand(area, 0.f - getBorderWidth()), Path.Direction.CW);
			// The cloudy border samples points along the inset oval, passing eight times the
			// border effect intensity to GeometryUtil.getPoints, then joins each neighbouring pair
			// with an arc; fewer than two points draws no border.
			List<PointF> points = GeometryUtil.getPoints(path, (float) (getBorderEffectIntensity() * 8.));
			if (points.size() > 1) {
				for (int i = 0; i < points.size() - 1; i++) {
					if (isHasInnerArgb()) {
						GeometryUtil.drawArcPoint(canvas, points.get(i), points.get(i + 1), getFillPaint());
					}
					GeometryUtil.drawArcPoint(canvas, points.get(i), points.get(i + 1), getStrokePaint());
				}
			}
		}
		else {
			// A plain stroke is centred on its path, so insetting by half the border width keeps
			// the whole stroke inside the area.
			RectF drawArea = GeometryUtil.expand(area, 0.f - getBorderWidth() / 2.f);
			canvas.drawOval(drawArea, getStrokePaint());
		}

		canvas.restore();
	}

	@Override
	public String getDisplayedTypeName() {
		return UiStrings.OVAL;
	}

	/*
	 * (non-Javadoc)
	 * @see annotation.ShapeAnnotation#getPathPoints(float)
	 */
	@Override
	public List<PointF> getPathPoints(float zoom) {
		List<PointF> pathPoints = new ArrayList<PointF>();

		RectF area = area(zoom);
		if (area != null) {
			int[] pixel = new int[360];
			// The start point is the top of the area relative to the centre, (0, top - centerY),
			// rotated by 2 degrees and moved back to absolute coordinates.
			PointF startPoint = rotatePoint(area.centerX() - area.centerX(), area.top - area.centerY(), 2);
			startPoint.x = area.centerX() + startPoint.x;
			startPoint.y = area.centerY() + startPoint.y;
			pathPoints.add(new PointF(startPoint.x, startPoint.y));

			int index = 0;
			pixel[index++] = (int) startPoint.x;
			pixel[index++] = (int) startPoint.y;
			// Each pass flips y into a y-up frame, rotates the start vector by a further 2*i
			// degrees, rescales it to unit length and stretches it by half the width and height,
			// so i from 1 to 179 adds a point every 2 degrees; with the start added at both ends
			// the list holds 181 points.
			for (int i = 1; i < 180; i++) {
				PointF startPoint1 = new PointF(startPoint.x - area.centerX(), -(startPoint.y - area.centerY()));
				float alpha = GeometryUtil.distance(0, 0, startPoint1.x, startPoint1.y);
				PointF destPoint = rotatePoint(startPoint1.x, startPoint1.y, 2 * i);

				destPoint.x = area.centerX() + destPoint.x * area.width() / 2 / alpha;
				destPoint.y = area.centerY() - (destPoint.y * area.height() / 2 / alpha);

				PointF dest = new PointF(destPoint.x, destPoint.y);
				pixel[index++] = (int) dest.x;
				pixel[index++] = (int) dest.y;
				pathPoints.add(new PointF(dest.x, dest.y));
			}
			pathPoints.add(new PointF(startPoint.x, startPoint.y));
		}
		return pathPoints;
	}

	@Override
	public String getTypeName() {
		return TYPE;
	}

	@Override
	public boolean isUseTopLayer() {
		return true;
	}
}
