/*
 * Handles taps on the create-shelf row of the shelf list. A logged-out user gets the not-logged-in
 * alert, and a logged-in user is sent to the shelf creation screen.
 */
package app.bookshelf.list;

import android.content.Intent;
import android.view.View;

import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfCreateActivity;

import app.ui.DialogHelper;

public final class CreateShelfClickListener implements View.OnClickListener {
    public final ShelfListFragment fragment;

    public CreateShelfClickListener(ShelfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Login state is read when the row is tapped, not when the listener was bound.
        if (fragment.loginViewModel.loginedUser() == null) {
            DialogHelper.INSTANCE.showNotLoginedAlertDialog(fragment.getActivity(), CreateLoginDialogDismissCallback.INSTANCE);
        } else {
            fragment.startActivity(new Intent(fragment.getContext(), ShelfCreateActivity.class));
        }
    }
}
