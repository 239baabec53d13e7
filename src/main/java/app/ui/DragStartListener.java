/*
 * Callback asked to begin dragging the given RecyclerView row.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(final RecyclerView.ViewHolder viewHolder);
}
