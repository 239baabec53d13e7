/*
 * Shows a bottom-sheet sort picker whose caller name and PurchaseSort arrive as fragment arguments
 * built by newInstance. onCreate reads them, or dismisses when there are none. onViewCreated first
 * checks the radio button for the current sort type, then hides options by caller and attaches the
 * change listener. Picking an option writes the new type into the PurchaseSort and publishes a
 * (caller, sort) pair on a static PublishSubject shared by every SortDialog, so subscribers tell
 * results apart by the caller string.
 */
package app.purchase.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ebook.reader.main.R;
import app.purchase.meta.PurchaseMetaViewModel;
import app.ui.BaseBottomSheetDialogFragment;

import io.reactivex.subjects.PublishSubject;

import java.util.Objects;

import kotlin.Pair;

public final class SortDialog extends BaseBottomSheetDialogFragment {
    /**
     * Compared with PurchaseMetaViewModel's class name to choose which options show, and sent back
     * with each result.
     */
    public String caller;
    /**
     * Changed in place by the selection listener and then published together with the caller.
     */
    public PurchaseSort sort;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            caller = bundle.getString(KEY_CALLER);
            sort = bundle.getParcelable(KEY_SORT);
        } else {
            // Without arguments both fields stay null, so if the view is still created, no option
            // is preselected and the listener ignores selections.
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.purchase_sort, container);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before bindUI attaches the change listener, so checking the current option here
        // publishes nothing and does not close the dialog.
        initSortType();
        bindUI();
    }

    private void initSortType() {
        RadioButton radioButton = null;

        // A null sort leaves nothing checked. So do FAVORITE_DATE and READING, which have no
        // button and fall to default.
        SortType sortType = sort != null ? sort.getSortType() : null;
        if (sortType != null) {
            switch (sortType) {
                case SERIES_ASC:
                    radioButton = getView().findViewById(R.id.rb_sort_series_asc);
                    break;
                case SERIES_DESC:
                    radioButton = getView().findViewById(R.id.rb_sort_series_desc);
                    break;
                case ORDER_DESC:
                    radioButton = getView().findViewById(R.id.rb_sort_order_desc);
                    break;
                case ORDER_ASC:
                    radioButton = getView().findViewById(R.id.rb_sort_order_asc);
                    break;
                case READ_DATE:
                    radioButton = getView().findViewById(R.id.rb_sort_read_date);
                    break;
                case DOWNLOAD_DATE:
                    radioButton = getView().findViewById(R.id.rb_sort_download_date);
                    break;
                case RENT_LIMIT:
                    radioButton = getView().findViewById(R.id.rb_sort_rent_limit);
                    break;
                case TITLE:
                    radioButton = getView().findViewById(R.id.rb_sort_title);
                    break;
                case AUTHOR:
                    radioButton = getView().findViewById(R.id.rb_sort_author);
                    break;
                default:
                    break;
            }
            if (radioButton != null) radioButton.setChecked(true);
        }
    }

    private void bindUI() {
        TextView tvToolbarTitle = getView().findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getString(R.string.sort));

        ImageView ivToolbarClose = getView().findViewById(R.id.iv_toolbar_close);
        ivToolbarClose.setOnClickListener(view -> dismiss());

        // A caller matching PurchaseMetaViewModel's class name hides rent limit, title and author.
        // Any other caller, null included, hides the two series options.
        if (Objects.equals(caller, PurchaseMetaViewModel.class.getName())) {
            RadioButton rbSortRentLimit = getView().findViewById(R.id.rb_sort_rent_limit);
            rbSortRentLimit.setVisibility(View.GONE);

            RadioButton rbSortTitle = getView().findViewById(R.id.rb_sort_title);
            rbSortTitle.setVisibility(View.GONE);

            RadioButton rbSortAuthor = getView().findViewById(R.id.rb_sort_author);
            rbSortAuthor.setVisibility(View.GONE);
        } else {
            RadioButton rbSortSeriesAsc = getView().findViewById(R.id.rb_sort_series_asc);
            rbSortSeriesAsc.setVisibility(View.GONE);

            RadioButton rbSortSeriesDesc = getView().findViewById(R.id.rb_sort_series_desc);
            rbSortSeriesDesc.setVisibility(View.GONE);
        }

        RadioGroup rgSort = getView().findViewById(R.id.rg_sort);
        rgSort.setOnCheckedChangeListener((group, checkedId) -> {
            // Without a sort object the dialog neither publishes nor closes.
            if (sort == null) return;

            SortType sortType = null;

            if (checkedId == R.id.rb_sort_series_asc) {
                sortType = SortType.SERIES_ASC;
            } else if (checkedId == R.id.rb_sort_series_desc) {
                sortType = SortType.SERIES_DESC;
            } else if (checkedId == R.id.rb_sort_order_desc) {
                sortType = SortType.ORDER_DESC;
            } else if (checkedId == R.id.rb_sort_order_asc) {
                sortType = SortType.ORDER_ASC;
            } else if (checkedId == R.id.rb_sort_read_date) {
                sortType = SortType.READ_DATE;
            } else if (checkedId == R.id.rb_sort_download_date) {
                sortType = SortType.DOWNLOAD_DATE;
            } else if (checkedId == R.id.rb_sort_rent_limit) {
                sortType = SortType.RENT_LIMIT;
            } else if (checkedId == R.id.rb_sort_title) {
                sortType = SortType.TITLE;
            } else if (checkedId == R.id.rb_sort_author) {
                sortType = SortType.AUTHOR;
            }

            // An unknown id leaves the sort type unchanged, yet the sort is still published and
            // the dialog closes.
            if (sortType != null) sort.setSortType(sortType);

            // PublishSubject delivers only to subscribers already registered at this moment, so
            // later subscribers miss this result.
            Companion.getSortSubject().onNext(new Pair<>(caller, sort));
            dismiss();
        });
    }

    /**
     * Keys shared by newInstance, which writes the Bundle, and onCreate, which reads it back.
     */
    private static final String KEY_CALLER = "KEY_CALLER";
    private static final String KEY_SORT = "KEY_SORT";

    public static final class Companion {
        public Companion() {
        }

        @NonNull
        public final PublishSubject<Pair<String, PurchaseSort>> getSortSubject() {
            return sortSubject;
        }

        /**
         * The framework keeps arguments stored this way, and they are read again if the dialog is
         * recreated.
         */
        public final SortDialog newInstance(String caller, PurchaseSort sort) {
            SortDialog dialog = new SortDialog();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_CALLER, caller);
            bundle.putParcelable(KEY_SORT, sort);
            dialog.setArguments(bundle);

            return dialog;
        }
    }

    public static final PublishSubject<Pair<String, PurchaseSort>> sortSubject;

    static {
        // Created once when the class loads, and shared by every instance and by the Companion
        // accessor.
        sortSubject = PublishSubject.create();
    }

    public static final Companion Companion = new Companion();

    /** The static form of Companion.newInstance, as the list screens call it. */
    public static SortDialog newInstance(String caller, PurchaseSort sort) {
        return Companion.newInstance(caller, sort);
    }
}
