/*
 * Holds a view's width and height. updateSize stores new values and notifies registered listeners
 * with a fresh PageSize. The class also answers bounds and containment queries against the
 * rectangle from (0,0) to (width,height).
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * width / height를 가지고, size 변경을 listener에 알린다.<br>
 */
public class ViewSizeHolder {

    public int width, height;

    public List<SizeUpdateListener> listeners = new ArrayList<SizeUpdateListener>();

    public void addListener(SizeUpdateListener l) {
        // Duplicates are skipped, so a listener added twice is notified only once per update.
        if (!this.listeners.contains(l)) this.listeners.add(l);
	}

    public void fireSizeUpdated(PageSize pageSize) {
        // Listeners are called in the order they were added.
        for (SizeUpdateListener l : this.listeners) {
            l.onSizeUpdated(pageSize);
        }
    }

    public RectF getBounds() {
        return new RectF(0, 0, this.width, this.height);
    }

    public boolean include(RectF rect) {
        RectF bounds = getBounds();
        RectF union = new RectF(bounds);
        union.union(rect);
        // The union grows past the bounds only if rect extends outside them. Example: bounds
        // 100x100 and rect (50,50,120,80) give a union 120 wide, so the result is false.
        return (bounds.width() >= union.width() && bounds.height() >= union.height());
    }

    public boolean innerHeight(float v) {
        // Allows 2 pixels of slack. With height 100, a value of 101.5 passes and 103 fails.
        return v <= this.height + 2.0F;
    }

    public boolean innerWidth(float v) {
        return v <= this.width + 2.0F;
    }

    public void removeListener(SizeUpdateListener l) {
        this.listeners.remove(l);
	}

	public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
        PageSize pageSize = new PageSize();
        pageSize.width = width;
        pageSize.height = height;
        fireSizeUpdated(pageSize);
	}

    public PointF centerF() {
        // Uses integer division before conversion to float. Width 101 gives x 50, not 50.5.
        return new PointF(this.width / 2, this.height / 2);
    }
}
