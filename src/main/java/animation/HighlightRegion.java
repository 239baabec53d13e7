/*
 * Pairs highlighted text with the quad selections that cover it, and computes their combined
 * bounding rectangle at a given scale.
 */
package animation;

import android.graphics.RectF;

import java.util.List;

import app.collaboration.api.QuadSelection;
import app.util3.CollectionUtil;

public class HighlightRegion {
    public List<QuadSelection> ranges;
    public String text;

    /**
     * Returns null when there are no ranges. Otherwise the first range's area rectangle is grown
     * in place by RectF.union with each later area, so the result is that rectangle object itself.
     */
    public RectF getBounds(float scale) {
        if (CollectionUtil.isEmpty(ranges))
            return null;

        RectF bounds = null;
        for (QuadSelection range : ranges) {
            RectF rectF = range.area(scale);
            if (bounds == null) {
                bounds = rectF;
            } else {
                bounds.union(rectF);
            }
        }
        return bounds;
    }

    public List<QuadSelection> getRanges() {
        return ranges;
    }

    public String getText() {
        return text;
    }

    public void setRanges(List<QuadSelection> ranges) {
        this.ranges = ranges;
    }

    public void setText(String text) {
        this.text = text;
    }
}
