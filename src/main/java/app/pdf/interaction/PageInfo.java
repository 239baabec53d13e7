/*
 * Mutable holder for a page number, the page's bounds, and a Direction value that gives the page's
 * side relative to the current page. Each value has a getter and a setter.
 */
package app.pdf.interaction;

import android.graphics.RectF;

/**
 * 페이지 번호, 페이지 영역, 현재 페이지 기준 방향 정보를 가진다.
 */
public class PageInfo {
	public int pageNo;
    /**
     * Held by reference. The getter and setter share the same RectF object with callers, so
     * changes to that object are visible here.
     */
    public RectF pageBounds;
    public Direction direction;

    public PageInfo(int pageNo, RectF pageBounds, Direction direction) {
        this.pageNo = pageNo;
        this.pageBounds = pageBounds;
        this.direction = direction;
    }

    public Direction getDirectionForCurrentPage() {
        return this.direction;
    }

    public RectF getPageBounds() {
        return this.pageBounds;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    public void setDirectionForCurrentPage(Direction direction) {
        this.direction = direction;
    }

    public void setPageBounds(RectF pageBounds) {
        this.pageBounds = pageBounds;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * The four sides a page can take relative to the current page.
     */
    public enum Direction {
		Top,

        Left,

        Bottom,

        Right
    }
}
