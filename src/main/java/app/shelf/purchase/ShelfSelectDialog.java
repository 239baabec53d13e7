/*
 * Bottom sheet that lets the user pick one shelf and add to it the purchases handed in through
 * setPurchaseList. onCreate builds a ShelfPresenter for purchased books and the nested
 * ShelvesAdapter, and reads from the arguments the current shelf key, whose row is shown disabled.
 * onViewCreated subscribes the adapter to the presenter's data changes, attaches the list, and
 * then wires the apply and close buttons. Row taps store the adapter position in selectedPosition,
 * which both the rows and the apply button read, and onDismiss calls the presenter's finalize.
 */
package app.shelf.purchase;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.Shelf;

import app.constants.BookSource;
import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.bookshelf.list.ShelfPresenter;
import app.note.viewmodel.DataChangeEvent;
import app.rx.DisposableExtensionsKt;
import app.ui.BaseBottomSheetDialogFragment;
import app.ui.ClickListener;
import app.ui.UiEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShelfSelectDialog extends BaseBottomSheetDialogFragment {

    /**
     * Must be set before onCreate runs; a null or empty list makes onCreate request dismissal.
     */
    @Nullable
    public List<? extends Purchase> purchaseList;
    public ShelfPresenter viewModel;
    public ShelvesAdapter shelvesAdapter;
    /**
     * A value of -1 means no row has been chosen, and apply refuses to proceed while it holds that
     * value.
     */
    public int selectedPosition = -1;
    /**
     * Shelf key read from the arguments; the row whose pk equals it is disabled, and a null key
     * leaves the enabled state of every row untouched.
     */
    public String currentShelfPk;
    @Nullable
    public ClickListener itemOnClickListener;


    public final void setPurchaseList(@NotNull List<? extends Purchase> purchaseList) {
        Intrinsics.checkParameterIsNotNull(purchaseList, "purchaseList");
        this.purchaseList = purchaseList;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Nullable
    public final ClickListener getItemOnClickListener() {
        return itemOnClickListener;
    }

    public final void setItemOnClickListener(@Nullable ClickListener listener) {
        itemOnClickListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List list = this.purchaseList;
        // dismiss only requests closing and the code below still runs, so the presenter and
        // adapter exist for any view callbacks that follow.
        if (list == null || list.isEmpty()) {
            this.dismiss();
        }

        this.viewModel = new ShelfPresenter(BookSource.PURCHASE.getType());
        this.shelvesAdapter = new ShelvesAdapter();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Absent arguments or a missing key leave currentShelfPk null.
            this.currentShelfPk = arguments.getString("KEY_CURRENT_SHELF_PK", (String)null);
        }

    }

    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(LayoutIds.purchase_detail_shelves, container);
    }

    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The subscription is made before the list is attached; its callback needs only
        // shelvesAdapter, which onCreate has already built.
        this.bindSubject();
        this.bindAdapter();
        this.bindUI();
    }

    private final void bindAdapter() {
        View view = this.getView().findViewById(ViewIds.rv_shelves);
        RecyclerView recyclerView = (RecyclerView)view;
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(recyclerView.getContext())));
        ShelvesAdapter adapter = shelvesAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shelvesAdapter");
        }

        recyclerView.setAdapter((RecyclerView.Adapter)adapter);
    }

    private final void bindUI() {
        TextView toolbarTitle = this.getView().findViewById(ViewIds.tv_toolbar_title);
        Intrinsics.checkExpressionValueIsNotNull(toolbarTitle, "tv_toolbar_title");
        toolbarTitle.setText(this.getString(StringIds.choice_shelf));
        Object view = this.getView().findViewById(ViewIds.btn_apply);
        ((Button)view).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View it) {
                // When nothing is chosen yet, a hint toast is shown and the sheet stays open.
                if (ShelfSelectDialog.this.getSelectedPosition() == -1) {
                    Context context = ShelfSelectDialog.this.getContext();
                    String message = ShelfSelectDialog.this.getString(StringIds.choice_shelf_msg);
                    Toast.makeText(context, (CharSequence)message, Toast.LENGTH_SHORT).show();
                } else {
                    ShelvesAdapter adapter = ShelfSelectDialog.this.shelvesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shelvesAdapter");
                    }

                    // getItem reads straight from the adapter's list, so selectedPosition must
                    // still fall within it.
                    Shelf shelf = adapter.getItem(ShelfSelectDialog.this.getSelectedPosition());
                    if (shelf != null) {
                        ShelfPresenter pre;
                        ClickListener click;
                        // With no purchase list, nothing is inserted or reported, but the success
                        // toast and the dismiss below still run.
                        List plist = ShelfSelectDialog.this.purchaseList;
                        if (plist != null) {
                            pre = ShelfSelectDialog.this.viewModel;
                            if (pre != null) {
                                pre.insertPurchaseInShelf(shelf, plist);
                            }

                            click = ShelfSelectDialog.this.getItemOnClickListener();
                            if (click != null) {
                                // The listener receives the same list object that was just passed
                                // to insertPurchaseInShelf.
                                click.onClicked((UiEvent)(new UiEvent.PurchaseListLoaded(plist)));
                            }
                        }

                        Toast.makeText(ShelfSelectDialog.this.getContext(), ShelfSelectDialog.this.getString(StringIds.add_shelf_toast), Toast.LENGTH_SHORT).show();
                        ShelfSelectDialog.this.dismiss();
                    }
                }
            }
        }));
        view = this.getView().findViewById(ViewIds.iv_toolbar_close);
        ((ImageView)view).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View it) {
                ShelfSelectDialog.this.dismiss();
            }
        }));
    }

    private final void bindSubject() {
        // When viewModel is null, no subscription is made and the list stays empty.
        if (viewModel != null) {
            Disposable disposable = viewModel.getDataChange().observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer<DataChangeEvent>()
                    {

                // Each data change replaces the adapter's rows with the presenter's current data;
                // observeOn delivers this on the Android main thread, where view updates must
                // happen.
                public final void accept(DataChangeEvent it) {
                    ShelvesAdapter adapter = ShelfSelectDialog.this.shelvesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shelvesAdapter");
                    }

                    ShelfPresenter presenter = ShelfSelectDialog.this.viewModel;
                    adapter.setItems(presenter != null ? presenter.getData() : null);
                }
            }));
            Intrinsics.checkExpressionValueIsNotNull(disposable, "dataChange\n             …?.data)\n                }");
            // Adds the subscription to the base fragment's composite disposable instead of keeping
            // it in a field here.
            DisposableExtensionsKt.disposeBy(disposable, this.getCompositeDisposable());
        }
    }

    public void onDismiss(@NotNull DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        super.onDismiss(dialog);
        // finalize here is the presenter's own method, and it is called on every dismiss, whether
        // from apply, from close or from elsewhere.
        if (viewModel != null) {
            viewModel.finalize();
        }
    }

    /**
     * Shows shelf names as a single-choice list; it reads and writes the dialog's selectedPosition
     * and currentShelfPk, so each instance belongs to one dialog.
     */
    public final class ShelvesAdapter extends RecyclerView.Adapter<ShelvesAdapter.ShelfViewHolder> {
        @NotNull
        public List<? extends Shelf> data;

        @NotNull
        public final List<Shelf> getData() {
            return (List<Shelf>) this.data;
        }

        public final void setData(@NotNull List<? extends Shelf> data) {
            Intrinsics.checkParameterIsNotNull(data, "<set-?>");
            this.data = data;
        }

        @Nullable
        public final Shelf getItem(int position) {
            // data starts as an empty list and its setters reject null, so this returns the
            // element at position and throws for an index outside the list.
            List list = this.data;
            return list != null ? (Shelf)list.get(position) : null;
        }

        public int getItemCount() {
            return this.data.size();
        }

        public void onBindViewHolder(@NotNull ShelfViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            // Binding is skipped for positions beyond the list, which leaves the row's previous
            // content in place.
            if (this.data.size() > position) {
                holder.bind(this.data.get(position));
            }

        }

        @NotNull
        public ShelfViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // Inflated with attachToRoot false because RecyclerView adds the row to the parent
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.purchase_detail_shelves_item, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            return new ShelfViewHolder(view);
        }

        public final void setItems(@Nullable List<? extends Shelf> items) {
            // A null list is ignored and the current rows are kept; otherwise the whole list is
            // redrawn.
            if (items != null) {
                this.data = items;
                this.notifyDataSetChanged();
            }

        }

        public ShelvesAdapter() {
            this.data = CollectionsKt.emptyList();

        }

        public final class ShelfViewHolder extends RecyclerView.ViewHolder {
            @NotNull
            public final View view;
            @NotNull
            public final TextView shelfName;
            @NotNull
            public final ImageView check;

            public final void bind(@NotNull Shelf shelf) {
                Intrinsics.checkParameterIsNotNull(shelf, "shelf");
                this.shelfName.setText((CharSequence)shelf.getName());
                // Selection is matched by adapter position, so the check mark follows the row
                // index rather than the shelf.
                if (ShelfSelectDialog.this.getSelectedPosition() == this.getAdapterPosition()) {
                    this.check.setVisibility(View.VISIBLE);
                    this.view.setSelected(true);
                } else {
                    this.check.setVisibility(View.GONE);
                    this.view.setSelected(false);
                }

                if (currentShelfPk != null) {
                    // Disables the row for the shelf that matches currentShelfPk and enables every
                    // other row.
                    view.setEnabled(!Intrinsics.areEqual(currentShelfPk, shelf.getPk()));

                }
                View root = this.view;

                if(root != null){
                    root.setOnClickListener((OnClickListener)(new OnClickListener() {
                        public final void onClick(View it) {
                            // Redrawing every row clears the check on the previously selected row
                            // and shows it on this one.
                            ShelfSelectDialog.this.setSelectedPosition(ShelfViewHolder.this.getAdapterPosition());
                            ShelvesAdapter.this.notifyDataSetChanged();
                        }
                    }));
                }


            }

            @NotNull
            public final View getView() {
                return this.view;
            }

            /**
             * Looks up the name and check views once per holder, so bind only has to update them.
             */
            public ShelfViewHolder(@NotNull View view) {
                super(view);
                Intrinsics.checkParameterIsNotNull(view, "view");
                this.view = view;
                View child = this.view.findViewById(ViewIds.tv_shelf_name);
                Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.tv_shelf_name)");
                this.shelfName = (TextView)child;
                child = this.view.findViewById(ViewIds.iv_check);
                Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.iv_check)");
                this.check = (ImageView)child;
            }
        }
    }

}
