/*
 * ItemTouchHelper callback that lets rows be dragged up and down only. It forwards each move and
 * the end of each drag to a DragListener, which owns the actual reordering.
 */
package app.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppLogger;
import kotlin.NotImplementedError;

public final class ItemMoveCallback extends ItemTouchHelper.Callback {

    public final DragListener listener;

    public ItemMoveCallback(DragListener listener) {
        this.listener = listener;
    }

    public final DragListener getListener() {
        return listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        listener.onClearView(viewHolder);

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        // Swipe flags of 0 keep ItemTouchHelper from starting swipes, so onSwiped is not reached
        // through gestures.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        AppLogger.INSTANCE.i("examplereader", "onMove");
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // dragged row at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        throw new NotImplementedError("An operation is not implemented: not implemented");
    }
}
