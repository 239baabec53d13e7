package app.bookshelf.list;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppConstants;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.ui.bookshelf.purchase.ShelfPurchaseListActivity;
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity;

/**
 * Opens a shelf when its row is tapped. The item must be a Shelf, because the cast runs on every
 * click.
 */
public final class ShelfItemClickListener implements View.OnClickListener {
    public final Object item;
    public final ShelfListFragment fragment;
    public final RecyclerView.ViewHolder holder;

    public ShelfItemClickListener(Object item, ShelfListFragment fragment, RecyclerView.ViewHolder holder) {
        this.item = item;
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // A locked shelf first goes through the password screen. Its pk is kept on the fragment,
        // which opens the shelf in onActivityResult when the request code is REQUEST_CODE_PASSWORD_OPEN_SHELF.
        if (((Shelf) item).getLock()) {
            fragment.shelfPk = ((Shelf) item).getPk();
            fragment.startActivityForResult(new Intent(fragment.getActivity(), PasswordActivity.class), AppConstants.REQUEST_CODE_PASSWORD_OPEN_SHELF);
        } else {
            fragment.startActivity(new Intent(fragment.getContext(), ShelfPurchaseListActivity.class)
                    .putExtra("KEY_PK", ((Shelf) item).getPk()));
        }
    }
}
