/*
 * Base for page selections: holds the page number and the raw page points, and leaves area and
 * getPath to subclasses.
 */
package app.collaboration.api;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 选定状态
 */
public abstract class Selection {

    public int page;
    public double[] pgPts;

    public int getPage() {
        return page;
    }

    /**
     * 在缩放因子为zoom的情况下获取所选区域的外接矩形
     *
     * @param zoom 缩放因子
     * @return 外接矩形
     */
    public abstract RectF area(float zoom);

    /**
     * 在缩放因子为zoom的情况下获取所选区域的路径
     *
     * @param zoom 缩放因子
     * @return 路径
     */
    public abstract Path  getPath(float zoom);

    public double[] getPgPts() {
        return pgPts;
    }

    /**
     * Tests only the bounding rectangle from area, so for a quad a point near a corner can hit
     * outside the polygon; a null area counts as a miss.
     */
    public boolean hitTest(float zoom, float x, float y) {
        RectF area = area(zoom);
        return area != null && area.contains(x, y);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPgPts(double[] pgPts) {
        this.pgPts = pgPts;
    }

}
