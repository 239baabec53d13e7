/*
 * Shows the shelves in a reorderable, checkable list and deletes the checked ones. A
 * ShelfPresenter holds the data; the adapter reads it on every count, bind and move, and a
 * subscription redraws the list when the data changes. deleteList is the shared selection: row
 * clicks toggle entries through addCheckList, the select-all box rebuilds it, and the delete
 * button hands it to the presenter after confirmation. Dragging goes from the touch listener
 * through onStartDrag to the ItemTouchHelper, and isDrag blocks full refreshes until the adapter's
 * onClearView runs.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.BookSource;
import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.rx.DisposableExtensionsKt;
import app.ui.DragListener;
import app.ui.DragStartListener;
import app.ui.GlideUtils;
import app.ui.ItemMoveCallback;
import app.bookshelf.list.ShelfPresenter;

import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.ui.Yes24Activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final public class ShelfListEditActivity extends Yes24Activity implements View.OnClickListener, DragStartListener {

    public ItemTouchHelper mItemTouchHelper;

    public ShelfPresenter shelfViewModel;
    public ShelfEditListAdapter shelfEditListAdapter;
    /**
     * Compared with contains and remove, so membership depends on Shelf's equality; it is cleared
     * after a confirmed delete.
     */
    public List<Shelf> deleteList = new ArrayList<>();
    /**
     * Set when a drag starts and cleared in onClearView; while true, data-change events do not
     * redraw the list.
     */
    public boolean isDrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_shelf_edit_list);

        shelfViewModel = new ShelfPresenter();

        // A full redraw during a drag would rebind rows the ItemTouchHelper is moving, so it is
        // skipped while isDrag holds. The subscription is disposed with the activity's composite
        // disposable.
        DisposableExtensionsKt.disposeBy(shelfViewModel.getDataChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((event) -> {
                    if (!isDrag) {
                        RecyclerView.Adapter adapter = ((RecyclerView) findViewById(ViewIds.shelf_list)).getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }), getCompositeDisposable());

        // The adapter must exist before the ItemMoveCallback, which sends moves back to it; the
        // activity itself is the adapter's DragStartListener.
        shelfEditListAdapter = new ShelfEditListAdapter(this);
        ItemTouchHelper.Callback callback = new ItemMoveCallback(shelfEditListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(findViewById(ViewIds.shelf_list));

        View rv = findViewById(ViewIds.shelf_list);
        if (rv instanceof RecyclerView) {
            ((RecyclerView) rv).setLayoutManager(new LinearLayoutManager(rv.getContext()));
            ((RecyclerView) rv).setAdapter(shelfEditListAdapter);
        }

        ((TextView) findViewById(ViewIds.tv_toolbar_title)).setText("책장편집");
        findViewById(ViewIds.iv_toolbar_close).setOnClickListener(this);
        ((CheckBox) findViewById(ViewIds.cb_select_all)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Clearing first makes unchecking empty the selection and checking replace it rather
            // than add duplicates.
            deleteList.clear();
            if (isChecked) {
                List<Shelf> shelves = shelfViewModel.getData();
                if (shelves != null) {
                    // Only purchased shelves (type 1) can be selected for deletion
                    List<Shelf> purchased = new ArrayList<>();
                    for (Shelf shelf : shelves) {
                        if (shelf.getType() == BookSource.PURCHASE.getType()) {
                            purchased.add(shelf);
                        }
                    }
                    deleteList.addAll(purchased);
                }
            }
            // A full rebind updates every row's checkbox from the new selection.
            shelfEditListAdapter.notifyDataSetChanged();
        });

        findViewById(ViewIds.btn_delete_shelf).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == findViewById(ViewIds.iv_toolbar_close)) {
            finish();
        } else if (v == findViewById(ViewIds.btn_delete_shelf)) {
            // An empty selection only shows a notice; nothing is deleted.
            if (deleteList == null || deleteList.isEmpty()) {
                showConfirmDialog(StringIds.ml_alert_008);
            } else {
                showAlertDialog(StringIds.ml_alert_006, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean isOk) {
                        if (isOk) {
                            // The callback runs only after the user answers, and only an OK answer
                            // deletes, clears the selection and shows the toast.
                            shelfViewModel.deleteShelf(deleteList);
                            deleteList.clear();
                            Toast.makeText(ShelfListEditActivity.this, StringIds.ml_alert_007, Toast.LENGTH_SHORT).show();
                        }
                        return Unit.INSTANCE;
                    }
                });
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Called from ShelfEditTouchListener through the adapter's DragStartListener.
        mItemTouchHelper.startDrag(holder);
    }

    /**
     * Reads the presenter's data directly on every call instead of keeping its own copy, so count,
     * bind and move always see the current list.
     */
    final public class ShelfEditListAdapter extends RecyclerView.Adapter<ShelfEditListAdapter.ShelfEditViewHolder> implements DragListener {
        public final DragStartListener startDragListner;

        // Outer activity, used by the item listeners
        final ShelfListEditActivity activity = ShelfListEditActivity.this;

        @Override
        public int getItemCount() {
            List<Shelf> shelves = shelfViewModel.getData();
            // Data that has not been loaded yet (null) shows as an empty list.
            return shelves != null ? shelves.size() : 0;
        }

        @Override
        public void onBindViewHolder(ShelfEditViewHolder holder, int position) {
            List<Shelf> shelves = shelfViewModel.getData();
            if (shelves != null) {
                Shelf shelf = shelves.get(position);
                if (shelf != null) {
                    // Only purchase-type shelves can be checked or clicked; other rows stay
                    // visible but disabled.
                    holder.getCbShelfEditCheck().setEnabled(shelf.getType() == BookSource.PURCHASE.getType());
                    holder.getMView().setEnabled(shelf.getType() == BookSource.PURCHASE.getType());

                    // Rebinding restores the checkbox from deleteList, so recycled rows never keep
                    // a stale check.
                    holder.getCbShelfEditCheck().setChecked(deleteList.contains(shelf));

                    // A fresh listener is made on each bind and shared by the row and its
                    // checkbox, so both toggle the same shelf.
                    ShelfEditItemClickListener listener = new ShelfEditItemClickListener(shelf, this, holder, position);
                    holder.getMView().setOnClickListener(listener);
                    holder.getCbShelfEditCheck().setOnClickListener(listener);

                    GlideUtils.with(holder.getMView())
                            .load(shelf.getThumbnailPath())
                            .into(holder.getIvShelfEditImage());
                    holder.getIvShelfEditTitle().setText(shelf.getName());
                    // The handle gets the bound position, which can go stale after moves; only the
                    // holder is used to start the drag.
                    holder.getIvShelfEditSort().setOnTouchListener(new ShelfEditTouchListener(this, holder, position));
                }
            }
        }

        @Override
        public ShelfEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.list_item_shelf_edit, parent, false);

            return new ShelfEditViewHolder(view);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            List<Shelf> data = shelfViewModel.getData();
            if (data != null) {
                // Swaps the two shelves' order in the presenter as each step of the drag passes a
                // row: moving from 2 to 1 swaps the shelves at indexes 2 and 1.
                shelfViewModel.swapShelfIndex(data.get(fromPosition), data.get(toPosition));
                // Only the moved rows are animated; other rows are not rebound, so their listeners
                // keep their old positions.
                notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onClearView(RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.findViewById(ViewIds.top_line).setVisibility(View.GONE);
            // Ending the drag lets data-change events redraw the list again; changes that arrived
            // during the drag are not replayed here.
            isDrag = false;
        }

        public ShelfEditListAdapter(DragStartListener startDragListner) {
            super();
            this.startDragListner = startDragListner;
        }

        /**
         * Looks up the row's child views once at creation, so binding does no further findViewById
         * calls.
         */
        public final class ShelfEditViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            public final CheckBox cbShelfEditCheck;
            public final ImageView ivShelfEditImage;
            public final TextView ivShelfEditTitle;
            public final ImageView ivShelfEditSort;

            public final View getMView() {
                return mView;
            }

            public final CheckBox getCbShelfEditCheck() {
                return cbShelfEditCheck;
            }

            public final ImageView getIvShelfEditImage() {
                return ivShelfEditImage;
            }

            public final TextView getIvShelfEditTitle() {
                return ivShelfEditTitle;
            }

            public final ImageView getIvShelfEditSort() {
                return ivShelfEditSort;
            }

            public ShelfEditViewHolder(View mView) {
                super(mView);
                this.mView = mView;

                this.cbShelfEditCheck = mView.findViewById(ViewIds.cb_shelf_edit_check);
                this.ivShelfEditImage = this.mView.findViewById(ViewIds.iv_shelf_edit_image);
                this.ivShelfEditTitle = this.mView.findViewById(ViewIds.tv_shelf_edit_title);
                this.ivShelfEditSort = this.mView.findViewById(ViewIds.iv_shelf_edit_sort);
            }
        }

        public final DragStartListener getStartDragListner() {
            return this.startDragListner;
        }
    }

    /**
     * Toggles the shelf: a second click on the same shelf removes it again. Only the affected row
     * is redrawn.
     */
    final void addCheckList(Shelf shelf, int position) {
        if (deleteList.contains(shelf)) {
            deleteList.remove(shelf);
        } else {
            deleteList.add(shelf);
        }
        List<Shelf> shelves = shelfViewModel.getData();
        // The shelf's current index is preferred over the bound position: a row bound at 3 and
        // dragged to 1 still passes 3, but indexOf gives 1, so row 1 is refreshed; the position is
        // used only when the shelf is not found.
        int current = shelves != null ? shelves.indexOf(shelf) : -1;
        shelfEditListAdapter.notifyItemChanged(current >= 0 ? current : position);
    }
}
