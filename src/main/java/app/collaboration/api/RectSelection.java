/*
 * Represents a rectangular selection on a PDF page, stored as two page-space corners (x0,y0,x1,y1)
 * in pgPts. area maps them through pdf.devPts and normalizes them with min/max, so the corners may
 * come in any order, and getPath traces that rectangle.
 */
package app.collaboration.api;

import android.graphics.Path;
import android.graphics.RectF;

import app.util3.CollectionUtil;

import udk.android.reader.pdf.PDF;

/**
 * 选定状态(矩形)
 */
public class RectSelection extends Selection {

    public PDF pdf;

    public RectSelection(PDF pdf, int page, double[] pgPts) {
        super();
        this.pdf = pdf;

        setPage(page);
        setPgPts(pgPts);
    }

    public PDF getPdf() {
        return pdf;
    }

    @Override
    public RectF area(float zoom) {
        int page = getPage();
        double[] points = getPgPts();

        // A page number below 1 or an empty point list yields no area, which Selection.hitTest
        // treats as a miss.
        if (page < 1) return null;
        if (CollectionUtil.isEmpty(points)) return null;

        int[] xys = pdf.devPts(page, zoom, points);

        return new RectF(Math.min(xys[0], xys[2]),
                Math.min(xys[1], xys[3]),
                Math.max(xys[2], xys[0]),
                Math.max(xys[3], xys[1]));
    }

    @Override
    public Path getPath(float zoom) {
        RectF rect = area(zoom);
        if (rect == null) return null;

        Path path = new Path();

        // The outline goes down the left edge, across the bottom, up the right edge and back along
        // the top to close.
        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.right, rect.bottom);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.left, rect.top);

        return path;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("[RectangleSelection] ");
        sb.append(new StringBuilder("[Page ").append(getPage()).append("] ").toString());

        double[] points = getPgPts();
        // Only the first four values, the two corners, are printed.
        if (points != null) {
            sb.append(new StringBuilder("[PgPts ").append(points[0])
                    .append(",").append(points[1])
                    .append(",").append(points[2])
                    .append(",").append(points[3])
                    .append("]").toString());
        }

        return sb.toString();
    }
}
