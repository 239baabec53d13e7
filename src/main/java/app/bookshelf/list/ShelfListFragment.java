/*
 * Shows the user's shelves as a RecyclerView with a count header and a trailing create-shelf row,
 * and routes taps to shelf creation, shelf editing or a shelf's purchase list. onCreate builds the
 * presenter and the login view model. onViewCreated wires the list, the click handlers and two Rx
 * subscriptions, and onResume asks the presenter to check shelf availability. Shelf data flows
 * from the presenter through ShelfDataChangeConsumer into ShelfAdapter.setData, while login
 * changes go through LoginStateConsumer. A locked shelf passes through a password screen whose
 * result comes back to onActivityResult; the shelf's pk is kept in shelfPk between the two steps.
 */
package app.bookshelf.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfCreateActivity;
import com.quavolio.ebook.fourth.ui.bookshelf.edit.ShelfListEditActivity;
import com.quavolio.ebook.fourth.ui.bookshelf.purchase.ShelfPurchaseListActivity;

import app.constants.AppConstants;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.rx.DisposableExtensionsKt;
import app.ui.DialogHelper;
import app.ui.DisposableFragment;
import app.ui.GlideUtils;
import app.login.LoginViewModel;
import app.util2.AppExtensionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;

public final class ShelfListFragment extends DisposableFragment implements View.OnClickListener {
    /**
     * Holds the factory for new fragment instances.
     */
    public static final Companion Companion = new Companion();
    /**
     * Assigned in onCreate. onClick and the item and login consumers read it to decide what a
     * logged-out user may do.
     */
    public LoginViewModel loginViewModel;
    /**
     * The pk of the locked shelf awaiting password entry. ShelfItemClickListener sets it and
     * onActivityResult reads it; it is not cleared after use.
     */
    public String shelfPk;
    /**
     * Built in onCreate. It supplies the shelf data, the purchase counts and the data-change
     * stream.
     */
    public ShelfPresenter viewModel;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // password screen opened for a locked shelf
        if (requestCode == AppConstants.REQUEST_CODE_PASSWORD_OPEN_SHELF && resultCode == Activity.RESULT_OK) {
            String shelfPk = this.shelfPk;
            // A null pk means no locked shelf was recorded, so nothing is opened.
            if (shelfPk != null) {
                startActivity(new Intent(getContext(), ShelfPurchaseListActivity.class).putExtra("KEY_PK", shelfPk));
                Activity activity = getActivity();
                if (activity != null) {
                    // Zero animation ids suppress the transition animation into the started
                    // activity.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The add icon and the create-shelf view share one path. Objects.equals on views compares
        // references, since View keeps Object's equals.
        if (Objects.equals(view, getView().findViewById(ViewIds.iv_menu_sub_add))
                || Objects.equals(view, getView().findViewById(ViewIds.cl_create_shelf))) {
            // A logged-out user gets the alert, and no activity starts.
            if (loginViewModel.loginedUser() == null) {
                DialogHelper.INSTANCE.showNotLoginedAlertDialog(getActivity(), LoginDialogDismissCallback.INSTANCE);
                return;
            }
            intent = new Intent(getContext(), ShelfCreateActivity.class);
        } else {
            // Any view other than the three wired ones is ignored.
            if (!Objects.equals(view, getView().findViewById(ViewIds.iv_menu_sub_edit))) {
                return;
            }
            intent = new Intent(getContext(), ShelfListEditActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onViewCreated, which subscribes to this presenter's data changes.
        viewModel = new ShelfPresenter();
        // ViewModelProviders scopes it to this fragment, so it is kept across configuration
        // changes.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the view to the container
        // itself.
        return inflater.inflate(LayoutIds.fragment_shelf_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, including coming back from the create, edit and
        // purchase screens.
        viewModel.checkShelfAvailable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this adapter, ShelfDataChangeConsumer finds none and skips the list update.
        if (getView().findViewById(ViewIds.list) instanceof RecyclerView) {
            RecyclerView list = getView().findViewById(ViewIds.list);
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
            list.setAdapter(new ShelfAdapter());
        }
        // The spinner area and the sort button are hidden on this screen.
        LinearLayout spinnerArea = getView().findViewById(ViewIds.ll_spiner_area);
        spinnerArea.setVisibility(View.GONE);
        ImageButton sortButton = getView().findViewById(ViewIds.btn_sort);
        sortButton.setVisibility(View.GONE);
        // All three controls go to onClick, which tells them apart by view.
        getView().findViewById(ViewIds.iv_menu_sub_add).setOnClickListener(this);
        getView().findViewById(ViewIds.cl_create_shelf).setOnClickListener(this);
        getView().findViewById(ViewIds.iv_menu_sub_edit).setOnClickListener(this);

        ShelfPresenter viewModel = this.viewModel;
        // Shelf changes are delivered on the main thread because the consumer touches views. The
        // subscription is disposed with the fragment's composite disposable.
        Disposable dataDisposable = viewModel.getDataChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShelfDataChangeConsumer(viewModel, this));
        DisposableExtensionsKt.disposeBy(dataDisposable, getCompositeDisposable());

        LoginViewModel loginViewModel = this.loginViewModel;
        // Login changes are observed without observeOn, so LoginStateConsumer runs on whatever
        // thread emits. This subscription is tied to the login view model's dispose bag, not to
        // the fragment's.
        Disposable loginDisposable = loginViewModel.getDataChange()
                .subscribe(new LoginStateConsumer(loginViewModel, this), ErrorIgnoreConsumer.INSTANCE);
        DisposableExtensionsKt.disposeBy(loginDisposable, loginViewModel.getDisposeBag());
    }

    /**
     * The adapter works over one mixed row list. Item types map 0 to the header, 1 to a shelf and
     * 2 to the create row, and onCreateViewHolder picks the layout from that type.
     */
    public final class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Header row is a Pair(0, shelf count), footer row is Unit
        public List<Object> listData = new ArrayList<>();

        @Override
        public int getItemCount() {
            // This is 0 until setData first runs, so the list is empty until the first data
            // change.
            return listData.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = listData.get(position);
            // The type checks follow setData's layout: a Pair is the header, Unit is the footer,
            // and anything else is treated as a shelf.
            if (item instanceof Pair) {
                return 0;
            } else if (item instanceof Unit) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The create row only gets its click listener; it shows no data.
            if (holder instanceof CreateViewHolder) {
                ((CreateViewHolder) holder).getMView().setOnClickListener(new CreateShelfClickListener(ShelfListFragment.this));
            } else if (holder instanceof ShelfViewHolder) {
                Object item = listData.get(position);
                if (item instanceof Shelf) {
                    Shelf shelf = (Shelf) item;
                    // A shelf that fails isValid() gets no binding at all.
                    if (shelf.isValid()) {
                        ShelfViewHolder shelfHolder = (ShelfViewHolder) holder;
                        ImageView shelfImage = shelfHolder.getShelfImage();
                        // setAlpah is applied with the thumbnail path before Glide loads that same
                        // path into the same view.
                        AppExtensionsKt.setAlpah(shelfImage, shelf.getThumbnailPath());
                        GlideUtils.with(shelfHolder.getMView()).load(shelf.getThumbnailPath()).into(shelfHolder.getShelfImage());
                        TextView shelfName = shelfHolder.getShelfName();
                        shelfName.setText(shelf.getName());
                        TextView shelfPurchaseCount = shelfHolder.getShelfPurchaseCount();
                        // The count comes from the presenter on each bind, not from the Shelf
                        // object.
                        shelfPurchaseCount.setText(String.valueOf(viewModel.getShelfPurchaseCount(shelf)));
                        ImageView lockIcon = shelfHolder.getMView().findViewById(ViewIds.iv_shelf_lock);
                        lockIcon.setVisibility(shelf.getLock() ? View.VISIBLE : View.GONE);
                        // A new listener is created on each bind, capturing this item and the
                        // fragment.
                        shelfHolder.getMView().setOnClickListener(new ShelfItemClickListener(item, ShelfListFragment.this, holder));
                    }
                }
            } else if (holder instanceof HeaderViewHolder) {
                Object item = listData.get(position);
                if (item instanceof Pair) {
                    TextView headerLabel = ((HeaderViewHolder) holder).getMView().findViewById(ViewIds.tv_header_label);
                    // Shows the second value of the Pair, which is the filtered shelf count from
                    // setData; for example, 3 shelves give a label containing 3.
                    headerLabel.setText("보유한 책장 " + ((Pair) item).getSecond() + "개");
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // The viewType values come from getItemViewType; any type other than 0 or 2 inflates a
            // shelf row.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.purchase_list_header, parent, false);
                holder = new HeaderViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_create_shelf, parent, false);
                holder = new CreateViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.shelf_list_item, parent, false);
                holder = new ShelfViewHolder(view);
            }
            return holder;
        }

        /**
         * Replaces all rows. For shelves [A, B] the list becomes [Pair(0, 2), A, B, Unit], so
         * getItemCount is 4, always the list size plus two. Callers must call notifyDataSetChanged
         * afterwards, as ShelfDataChangeConsumer does.
         */
        public final void setData(List<? extends Shelf> list) {
            listData.clear();
            listData.add(new Pair<>(0, list.size()));
            listData.addAll(list);
            listData.add(Unit.INSTANCE);
        }

        public final class ShelfViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView shelfImage;
            public final TextView shelfName;
            public final TextView shelfPurchaseCount;

            public ShelfViewHolder(View mView) {
                super(mView);
                this.mView = mView;
                // Child views are looked up once per holder and reused across binds.
                shelfImage = mView.findViewById(ViewIds.iv_shelf_image);
                shelfName = this.mView.findViewById(ViewIds.shelf_name);
                shelfPurchaseCount = this.mView.findViewById(ViewIds.shelf_purchase_count);
            }

            public final View getMView() {
                return mView;
            }

            public final ImageView getShelfImage() {
                return shelfImage;
            }

            public final TextView getShelfName() {
                return shelfName;
            }

            public final TextView getShelfPurchaseCount() {
                return shelfPurchaseCount;
            }

            @Override
            public String toString() {
                // Appends the quoted shelf name to the default holder description.
                return super.toString() + " '" + shelfName.getText() + "'";
            }
        }

        public final class CreateViewHolder extends RecyclerView.ViewHolder {
            public final View mView;

            public CreateViewHolder(View mView) {
                super(mView);
                this.mView = mView;
            }

            public final View getMView() {
                return mView;
            }
        }

        public final class HeaderViewHolder extends RecyclerView.ViewHolder {
            public final View mView;

            public HeaderViewHolder(View mView) {
                super(mView);
                this.mView = mView;
            }

            public final View getMView() {
                return mView;
            }
        }
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Returns a fragment with no arguments; all of its state is set up in the lifecycle
         * methods.
         */
        public final ShelfListFragment newInstance() {
            return new ShelfListFragment();
        }
    }
}
