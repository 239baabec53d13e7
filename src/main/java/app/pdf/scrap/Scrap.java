/*
 * Holds a finished scrap polygon on a page and renders it. Points are kept in zoom-1 page units:
 * getPath scales them by the requested zoom and closes the outline, and drawing and PDF conversion
 * read the same list. The PDF point array given to the constructor goes to RectSelection, which
 * supplies getPdf, getPage and area.
 */
package app.pdf.scrap;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.List;

import app.collaboration.api.RectSelection;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

public class Scrap extends RectSelection {

    /**
     * Shared by every Scrap and by the DrawingBuilder preview: a 3-pixel dashed outline, 10 on and
     * 5 off, with round caps and joins.
     */
    public static Paint strokePaint;
    public static Paint fillPaint;
    public static Paint outFillPaint;

    static {

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(3);
        strokePaint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));
        strokePaint.setColor(LibConfiguration.COLOR32_AREASELECTION_DRAWING_STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(LibConfiguration.COLOR32_AREASELECTION_DRAWING_FILL);

        outFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outFillPaint.setStyle(Paint.Style.FILL);
        outFillPaint.setColor(LibConfiguration.COLOR32_AREASELECTION_DRAWING_FILL);
    }

    public List<PointF> points;

    public Scrap(PDF pdf, int page, double[] pdfPts, List<PointF> points) {

        super(pdf, page, pdfPts);

        this.points = points;
    }

    /**
     * Either dims everything outside the polygon or fills the polygon itself, then draws the
     * dashed outline on top; the path is rebuilt at zoom for each step.
     */
    public void draw(Canvas canvas, float zoom) {

        Path path = getPath(zoom);

        if (LibConfiguration.SCRAP_DIM_UNSCRAPED_AREA) {

            canvas.save();
            // DIFFERENCE against the current clip leaves the area outside the polygon, so drawColor dims
            // everything but the scrap. save/restore keeps this clip to this step.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(LibConfiguration.COLOR32_AREASELECTION_DRAWING_OUT_FILL);
            canvas.restore();

        } else {

            canvas.drawPath(getPath(zoom), fillPaint);
        }

        canvas.drawPath(getPath(zoom), strokePaint);
    }

    public double[] getPDFPoint(int index) {

        PointF pt = points.get(index);

        // The stored point is truncated to int and converted at zoom 1, matching the zoom-1 units
        // the points are kept in.
        return getPdf().pgPts(getPage(), 1.0F, new int[] { (int) pt.x, (int) pt.y });
    }

    /**
     * Flattens all points into x,y pairs, so three points give six doubles: [x0,y0,x1,y1,x2,y2].
     */
    public double[] getPDFPts() {

        double[] dd = new double[points.size() * 2];

        for (int i = 0; i < points.size(); i++) {

            PointF pt = points.get(i);

            double[] d = getPdf().pgPts(getPage(), 1.0F, new int[] { (int) pt.x, (int) pt.y });

            dd[i * 2] = d[0];
            dd[i * 2 + 1] = d[1];
        }

        return dd;
    }

    @Override
    public Path getPath(float zoom) {

        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);

        for (int i = 0; i < points.size(); i++) {

            PointF pt = points.get(i);

            float x = pt.x * zoom;
            float y = pt.y * zoom;

            if (i == 0) {

                path.moveTo(x, y);

            } else {

                path.lineTo(x, y);
            }
        }

        // close adds the last edge, so the stored list need not repeat the first point.
        path.close();

        return path;
    }

    public int getPointCount() {

        return points.size();
    }

    /**
     * Tests only the rectangle from area(zoom), not the polygon, so a touch inside that rectangle
     * but outside an L-shaped scrap still counts as a hit.
     */
    @Override
    public boolean hitTest(float zoom, float viewX, float viewY) {

        RectF area = area(zoom);

        return area.contains(viewX, viewY);
    }
}
