/*
 * Reacts to login data-change events. It shows the shelf submenu when a user is logged in and
 * hides it when not, then reports a shelf model change to the fragment's presenter. The event's
 * own contents are ignored; on each call it reads the current login state from the view model.
 */
package app.bookshelf.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.constants.ViewIds;
import app.data.model.ChangeKind;
import app.note.viewmodel.DataChangeEvent;
import app.login.LoginViewModel;

import io.reactivex.functions.Consumer;

public final class LoginStateConsumer implements Consumer<DataChangeEvent> {
    public final LoginViewModel loginViewModel;
    public final ShelfListFragment fragment;

    public LoginStateConsumer(LoginViewModel loginViewModel, ShelfListFragment fragment) {
        this.loginViewModel = loginViewModel;
        this.fragment = fragment;
    }

    @Override
    public final void accept(DataChangeEvent dataChangeEvent) {
        if (loginViewModel.loginedUser() == null) {
            // This must run while the fragment has a view, since getView() is used without a null
            // check.
            ViewGroup shelfMenu = (ConstraintLayout) fragment.getView().findViewById(ViewIds.cl_menu_sub_shelf);
            if (shelfMenu != null) {
                shelfMenu.setVisibility(View.GONE);
            }
        } else {
            ViewGroup shelfMenu = (ConstraintLayout) fragment.getView().findViewById(ViewIds.cl_menu_sub_shelf);
            if (shelfMenu != null) {
                shelfMenu.setVisibility(View.VISIBLE);
            }
        }
        // This runs in both branches, after the submenu visibility has been set.
        fragment.viewModel.modelChanged(ChangeKind.shelf);
    }
}
