/*
 * Draws a combo box form widget in one of two modes. Normally it draws the base widget and,
 * depending on configuration, a small drop-down arrow at its right edge. When the document reports
 * isEdupdf and destination areas have been set with setLineDests, it instead draws matching lines
 * from the widget's centre to those areas: a live line while the user drags, the line for the
 * field's current choice otherwise, and an extra highlight line from the quiz drawing info. All
 * geometry is taken at zoom 1 and drawn under a canvas scaled by zoom.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import app.collaboration.api.RectSelection;
import app.util3.CollectionUtil;
import form.field.ComboField;
import form.field.FormField;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

/**
 * ComboBoxWidget
 */
public class ComboBoxAnnotation extends WidgetAnnotation2 {
	public static Paint arrowBackgroundPaint, arrowPaint;
	public static Paint linePaint, highlightLinePaint;
	static {
		arrowBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowBackgroundPaint.setColor(0xfff0f0f0);
		
		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setColor(Color.BLACK);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1f);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(0x44000000);

		highlightLinePaint = new Paint(linePaint);
		highlightLinePaint.setColor(0x7fff0000);
	}
	
	public List<RectSelection> lineDests;
	public Path linePath;
	public PointF lineDragging;
	
	public ComboBoxAnnotation(PDF pdf, int pageIndex, double pathValueVector[], FormField field, int partIndexInField) {
		super(pdf, pageIndex, pathValueVector, field, partIndexInField);
	}
	
	@Override
	public void draw(Canvas canvas, float zoom) {
		// Zoom-1 rectangle, because every branch below scales the canvas itself rather than
		// scaling coordinates.
		RectF rxt = area(1);
		if ((!getPdf().isEdupdf() || lineDests == null))
		{
			super.draw(canvas, zoom);
			
			String value = getContents();
			// Both early returns leave before canvas.save, so the restore at the end is skipped
			// with them and the save/restore pair stays balanced.
			if (!LibConfiguration.USE_COMBO_WIDGET_DISPLAY_ARROW) return; // 화살표 표시 기능 OFF
			if (LibConfiguration.USE_COMBO_WIDGET_DISPLAY_ARROW_ADVANCED && !CollectionUtil.isEmpty(value)) return; // 설정에 따라 값이 있으면 화살표를 그리지 않음

			canvas.save();
			canvas.scale(zoom, zoom);

			// The arrow needs a 16-unit frame plus a 1-unit inset, so narrower widgets get no
			// arrow.
			if (rxt.width() > 20) {
				RectF arrowFrame = new RectF(rxt.right - 17, rxt.top + 1, rxt.right - 1, rxt.bottom - 1);
				canvas.drawRect(arrowFrame, arrowBackgroundPaint);

				Path path = new Path();
				// Closed downward triangle 8 units wide and 6 tall, centred in the arrow frame.
				path.moveTo(arrowFrame.centerX() - 4, arrowFrame.centerY() - 3);
				path.lineTo(arrowFrame.centerX() + 4, arrowFrame.centerY() - 3);
				path.lineTo(arrowFrame.centerX(), arrowFrame.centerY() + 3);
				path.lineTo(arrowFrame.centerX() - 4, arrowFrame.centerY() - 3);
				canvas.drawPath(path, arrowPaint);
			}
		} else {
			canvas.save();
			canvas.scale(zoom, zoom);

			Paint paint = null;
			if (lineDragging != null) {
				// During a drag, every destination is outlined with the ovals built in
				// setLineDests, so that method must have run first.
				canvas.drawPath(linePath, linePaint);

				float x = lineDragging.x;
				float y = lineDragging.y;
				// Snaps the line end to the centre of a destination that contains the drag point;
				// if destinations overlap, the last one in the list wins. For example, a point at
				// (105, 52) inside a destination spanning 100..120 by 40..60 ends the line at
				// (110, 50).
				for (RectSelection destRs : lineDests) {
					RectF destRect = destRs.area(1);
					if (destRect.contains(x, y)) {
						x = destRect.centerX();
						y = destRect.centerY();
					}
				}
				paint = linePaint;
				canvas.drawLine(rxt.centerX(), rxt.centerY(), x, y, paint);
			} else {
				int idx = ((ComboField) getField()).getCurIndex();
				// Negative or out-of-range indexes draw no answer line.
				if (idx > -1 && idx < lineDests.size()) {
					RectF destRect = lineDests.get(idx).area(1);
					paint = linePaint;
					if (getPdf().isEdupdf()) {
						paint = new Paint(linePaint);
						paint.setColor(getArgb());
						paint.setStrokeWidth(getBorderWidth());
					}
					canvas.drawLine(rxt.centerX(), rxt.centerY(), destRect.centerX(), destRect.centerY(), paint);
				}
			}

			QuizDrawingInfo drawingInfo = getQuizDrawingInfo();
			// Drawn after the answer line so that the highlight appears on top of it.
			if (drawingInfo != null){
				int idx = drawingInfo.getIndex();
				if (idx > -1 && idx < lineDests.size()) {
					RectF destRect = lineDests.get(idx).area(1);
					canvas.drawLine(rxt.centerX(), rxt.centerY(), destRect.centerX(), destRect.centerY(), highlightLinePaint);
				}
			}
		}
		canvas.restore();
	}

	@Override
	public boolean isMultiline() {
		return false;
	}
	
	public void setLineDests(List<RectSelection> lineDests) {
		this.lineDests = lineDests;
	
		// Outlines are rebuilt on each call from the zoom-1 areas, matching the units used in
		// draw.
		linePath = new Path();
		for (RectSelection destRs : lineDests) {
			linePath.addOval(destRs.area(1), Path.Direction.CW);
		}		
	}
	
	public List<RectSelection> getLineDests() {
		return lineDests;
	}
	
	/**
	 * The point is compared with zoom-1 rectangles and drawn under the zoom scale, so it must be
	 * in unzoomed page units; null ends drag mode.
	 */
	public void setLineDragging(PointF clientXy) {
		this.lineDragging = clientXy;
	}
	
	public PointF getLineDragging() {
		return lineDragging;
	}
}
