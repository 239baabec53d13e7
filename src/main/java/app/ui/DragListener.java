/*
 * Callback for drag reordering: a move between adapter positions, then the end of the drag.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public interface DragListener {
    void onItemMove(int fromPosition, int toPosition);
    void onClearView(RecyclerView.ViewHolder viewHolder);
}
