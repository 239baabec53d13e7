/*
 * Toggles one shelf in the edit screen's deletion list when its row or checkbox is clicked,
 * passing the shelf and its bound position to the activity's addCheckList.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.edit;

import android.view.View;

import com.quavolio.ebook.fourth.db.data.Shelf;

final public class ShelfEditItemClickListener implements View.OnClickListener {
    public final Shelf item;
    public final ShelfListEditActivity.ShelfEditListAdapter adapter;
    public final ShelfListEditActivity.ShelfEditListAdapter.ShelfEditViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View it) {
        // The position is only a fallback: addCheckList first looks the shelf up in current data,
        // because a drag can move the row without rebinding it.
        this.adapter.activity.addCheckList(this.item, this.position);
    }

    public ShelfEditItemClickListener(Shelf item, ShelfListEditActivity.ShelfEditListAdapter adapter, ShelfListEditActivity.ShelfEditListAdapter.ShelfEditViewHolder holder, int position) {
        this.item = item;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
