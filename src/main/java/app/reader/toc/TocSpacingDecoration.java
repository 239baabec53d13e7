/*
 * Gives every RecyclerView item half the configured space on each side, and pads the RecyclerView
 * by the same half. Adjacent items are then a full space apart, and the outer edges also get a
 * full space.
 */
package app.reader.toc;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * RecyclerView 에 여백을 추가하기 위한 Decoration
 */
public final class TocSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int halfSpace;

    public TocSpacingDecoration(int space) {
        // Integer division drops an odd remainder: a space of 9 gives 4 on each side.
        halfSpace = space / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // Runs only while the left padding differs, so the padding is not reset for every item.
        // Turning off clipToPadding lets items scroll through the padded edge.
        if (parent.getPaddingLeft() != halfSpace) {
            parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
            parent.setClipToPadding(false);
        }
        outRect.top = halfSpace;
        outRect.bottom = halfSpace;
        outRect.left = halfSpace;
        outRect.right = halfSpace;
    }
}
