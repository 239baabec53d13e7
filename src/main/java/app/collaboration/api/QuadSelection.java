/*
 * Represents a selection on a PDF page as a polygon whose corners are stored as page-space x,y
 * pairs in pgPts. Every geometric query maps those pairs through pdf.devPts for the page and the
 * requested zoom, then works on the resulting int array. getPath joins the points into a closed
 * outline and area takes its bounds. The unsafe* corner getters choose a corner by x from pairs
 * 0–1 or 2–3, and the public getters choose between two of those results by y.
 */
package app.collaboration.api;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.util3.CollectionUtil;
import app.util3.GeometryUtil;

import udk.android.reader.pdf.PDF;

/**
 * 选定状态(四边形)
 */
public class QuadSelection extends Selection {

    public PDF pdf;

    public String     content;

    public QuadSelection(PDF pdf, int page, double[] pgPts) {
        super();
        this.pdf = pdf;

        setPage(page);
        setPgPts(pgPts);
    }

    @Override
    public RectF area(float zoom) {
        Path path = getPath(zoom);
        if (path == null) { return null; }
        RectF s = new RectF();
        path.computeBounds(s, true);
        return s;
    }

    public String getContent() {
        return content;
    }

    @Override
    public Path getPath(float zoom) {
        // Returns null for a missing or empty point list. Otherwise each pair after the first
        // becomes a line segment, and the final lineTo back to the first pair closes the outline.
        double[] points = getPgPts();
        if (CollectionUtil.isEmpty(points)) { return null; }

        int[] xys = pdf.devPts(getPage(), zoom, points);

        Path path = new Path();
        path.moveTo(xys[0], xys[1]);
        for (int i = 1; i < xys.length / 2; i++) {
            path.lineTo(xys[i * 2], xys[i * 2 + 1]);
        }
        path.lineTo(xys[0], xys[1]);

        return path;
    }

    /**
     * 取左下方点
     * @param zoom 缩放因子
     * @return 左下方点
     */
    public PointF leftBottom(float zoom) {
        // Of the two left candidates this returns the one with the larger y, the mirror of leftTop
        // below.
        PointF lt = unsafeLeftTop(zoom);
        PointF lb = unsafeLeftBottom(zoom);
        return lt.y > lb.y ? lt : lb;
    }

    /**
     * 取左中点
     * @param zoom 缩放因子
     * @return 左中点
     */
    public PointF leftMiddle(float zoom) {
        PointF lt = leftTop(zoom);
        PointF lb = leftBottom(zoom);
        return GeometryUtil.center(lt.x, lt.y, lb.x, lb.y);
    }

    /**
     * 取左上方点
     * @param zoom 缩放因子
     * @return 左上方点
     */
    public PointF leftTop(float zoom) {
        // With pairs (10,20),(50,22),(48,40),(12,38), unsafeLeftTop gives (10,20) and
        // unsafeLeftBottom gives (12,38), so this returns (10,20) and leftBottom returns (12,38).
        PointF lt = unsafeLeftTop(zoom);
        PointF lb = unsafeLeftBottom(zoom);
        return lt.y < lb.y ? lt : lb;
    }

    /**
     * 取右下方点
     * @param zoom 缩放因子
     * @return 右下方点
     */
    public PointF rightBottom(float zoom) {
        PointF rt = unsafeRightTop(zoom);
        PointF rb = unsafeRightBottom(zoom);
        return rt.y > rb.y ? rt : rb;
    }

    /**
     * 取右中点
     * @param zoom 缩放因子
     * @return 右中点
     */
    public PointF rightMiddle(float zoom) {
        // Each corner getter repeats the devPts conversion, so this midpoint converts the whole
        // point list four times.
        PointF rt = rightTop(zoom);
        PointF rb = rightBottom(zoom);
        return GeometryUtil.center(rt.x, rt.y, rb.x, rb.y);
    }

    /**
     * 取右上方点
     * @param zoom 缩放因子
     * @return 右上方点
     */
    public PointF rightTop(float zoom) {
        PointF rt = unsafeRightTop(zoom);
        PointF rb = unsafeRightBottom(zoom);
        return rt.y < rb.y ? rt : rb;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 取左下方点(仅比较x坐标)
     */
    public PointF unsafeLeftBottom(float zoom) {
        double[] points = getPgPts();
        if (points == null) { return null; }

        int[] xys = pdf.devPts(getPage(), zoom, points);

        // Only pairs 2 and 3 (indices 4–7) are compared, and on equal x the pair at index 4 is
        // returned.
        return xys[6] < xys[4] ? new PointF(xys[6], xys[7])
                               : new PointF(xys[4], xys[5]);
    }

    /**
     * 取左上方点(仅比较x坐标)
     */
    public PointF unsafeLeftTop(float zoom) {
        double[] points = getPgPts();
        if (points == null) { return null; }

        int[] xys = pdf.devPts(getPage(), zoom, points);

        // Compares pairs 0 and 1 by x only; when the x values are equal, pair 1 is returned.
        return xys[0] < xys[2] ? new PointF(xys[0], xys[1])
                               : new PointF(xys[2], xys[3]);
    }

    /**
     * 取右下方点(仅比较x坐标)
     */
    public PointF unsafeRightBottom(float zoom) {
        double[] points = getPgPts();
        if (points == null) { return null; }

        int[] xys = pdf.devPts(getPage(), zoom, points);

        return xys[6] > xys[4] ? new PointF(xys[6], xys[7])
                               : new PointF(xys[4], xys[5]);
    }

    /**
     * 取右上方点(仅比较x坐标)
     */
    public PointF unsafeRightTop(float zoom) {
        double[] points = getPgPts();
        if (points == null) { return null; }

        int[] xys = pdf.devPts(getPage(), zoom, points);

        return xys[0] > xys[2] ? new PointF(xys[0], xys[1])
                               : new PointF(xys[2], xys[3]);
    }

    /**
     * Measures the straight-line distance between the upper-left and upper-right corners at the
     * given zoom.
     */
    public float width(float zoom) {
        return GeometryUtil.distance(leftTop(zoom), rightTop(zoom));
    }
}
