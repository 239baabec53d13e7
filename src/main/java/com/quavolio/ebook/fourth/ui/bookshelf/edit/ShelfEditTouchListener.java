/*
 * Starts dragging a shelf row as soon as its sort handle is pressed. On the first touch it shows
 * the row's top line marker, asks the adapter's DragStartListener (the activity, which forwards to
 * its ItemTouchHelper) to start the drag, and sets the activity's isDrag flag; the adapter's
 * onClearView later hides the marker and clears the flag.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.edit;

import android.view.MotionEvent;
import android.view.View;

import app.constants.ViewIds;

final public class ShelfEditTouchListener implements View.OnTouchListener {
    public final ShelfListEditActivity.ShelfEditListAdapter adapter;
    public final ShelfListEditActivity.ShelfEditListAdapter.ShelfEditViewHolder holder;
    public final int position;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.holder.getMView().findViewById(ViewIds.top_line).setVisibility(View.VISIBLE);
            this.adapter.getStartDragListner().onStartDrag(this.holder);
            this.adapter.activity.isDrag = true;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public ShelfEditTouchListener(ShelfListEditActivity.ShelfEditListAdapter adapter, ShelfListEditActivity.ShelfEditListAdapter.ShelfEditViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
