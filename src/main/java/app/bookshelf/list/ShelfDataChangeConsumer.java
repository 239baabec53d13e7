/*
 * Rebuilds the shelf list each time the presenter signals a data change. It reads the presenter's
 * shelves and drops those that isLoginedShelf marks, unless a user is logged in. It hands the
 * filtered list to the ShelfAdapter, which wraps it in header and footer rows. It then toggles the
 * empty-state scroll view on whether any shelf passed the filter.
 */
package app.bookshelf.list;

import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolio.ebook.fourth.db.data.Shelf;

import app.constants.ViewIds;
import app.note.viewmodel.DataChangeEvent;
import app.util2.AppExtensionsKt;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class ShelfDataChangeConsumer implements Consumer<DataChangeEvent> {
    public final ShelfPresenter viewModel;
    public final ShelfListFragment fragment;

    public ShelfDataChangeConsumer(ShelfPresenter viewModel, ShelfListFragment fragment) {
        this.viewModel = viewModel;
        this.fragment = fragment;
    }

    @Override
    public final void accept(DataChangeEvent dataChangeEvent) {
        // The adapter is first refreshed with its current data, before any new list is built.
        RecyclerView recyclerView = fragment.getView().findViewById(ViewIds.list);
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        Iterable<? extends Shelf> data = viewModel.getData();
        // A null data set leaves both the adapter contents and the empty view untouched.
        if (data != null) {
            // Shelves that need a login are hidden while logged out
            List<Shelf> list = new ArrayList<>();
            for (Shelf shelf : data) {
                // Example: logged out, with shelves A (login-only) and B, the list is [B]; logged
                // in, it is [A, B]. The login state is re-read for each shelf.
                if (fragment.loginViewModel.loginedUser() != null || !AppExtensionsKt.isLoginedShelf(shelf)) {
                    list.add(shelf);
                }
            }
            RecyclerView listView = fragment.getView().findViewById(ViewIds.list);
            if (listView != null) {
                RecyclerView.Adapter adapter = listView.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof ShelfListFragment.ShelfAdapter) {
                        ((ShelfListFragment.ShelfAdapter) adapter).setData(list);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            // Emptiness is judged on the filtered list, so the empty view shows even though the
            // adapter still holds its header and footer rows.
            if (list.isEmpty()) {
                ScrollView emptyView = fragment.getView().findViewById(ViewIds.sc_shelf_empty);
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                ScrollView emptyView = fragment.getView().findViewById(ViewIds.sc_shelf_empty);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }
}
