/*
 * Puts a gap of divWidth pixels to the right of each item except the last of itemSize items, so
 * gaps fall only between neighbouring items.
 */
package app.audio.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
       public final int divWidth;

    public final int itemSize;

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // With itemSize 4, positions 0 to 2 get the gap and position 3 gets none; a view with no
        // adapter position (-1) also gets the gap.
        if(parent.getChildAdapterPosition(view) < this.itemSize - 1) {
            outRect.right = this.divWidth;
        }

    }

    public HorizontalSpacingDecoration(int divWidth, int itemSize) {
        this.divWidth = divWidth;
        this.itemSize = itemSize;
    }
}
