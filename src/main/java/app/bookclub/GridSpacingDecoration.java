/*
 * Sets the left inset of each grid cell so that fixed-width items spread across the parent's inner
 * width. The first column stays flush left, and later columns shift right by a share of the
 * leftover space. An optional header at layout position 0 gets no offset and is left out of the
 * column count.
 */
package app.bookclub;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final float itemSize;
    public final boolean includeHeader;

    public GridSpacingDecoration(int spanCount, float itemSize, boolean includeHeader) {
        this.spanCount = spanCount;
        this.itemSize = itemSize;
        this.includeHeader = includeHeader;
    }

    public final boolean getIncludeHeader() {
        return includeHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // For the header row, outRect is returned exactly as it was passed in.
        if (includeHeader && parent.getChildLayoutPosition(view) == 0)
            return;

        // With a header, child 1 becomes index 0, so columns line up as if the header were absent.
        final int temp = includeHeader ? parent.getChildLayoutPosition(view) - 1 : parent.getChildLayoutPosition(view);
        final int position = temp % spanCount;
        final float totalSpacing = parent.getWidth()
                - parent.getPaddingLeft() - parent.getPaddingRight()
                - itemSize * spanCount;

        // The float is truncated to an int before the integer division. Example: width 1080, no
        // padding, itemSize 300 and 3 spans leave 180 spare, so spacing is 60 and the columns get
        // left insets of 0, 30 and 60. A spanCount of 0 would fail here and at the modulo above.
        final int spacing = (int)totalSpacing / spanCount;
        final int spanCount = this.spanCount - 1;
        if (position == 0) {
            outRect.left = 0;
        } else if (position == spanCount) {
            outRect.left = spacing;
        } else {
            outRect.left = spacing / 2;
        }
        outRect.right = 0;
    }

    public final float getItemSize() {
        return itemSize;
    }

    public final int getSpanCount() {
        return spanCount;
    }
}
