/*
 * Bottom sheet that edits a PurchaseFilter across four groups (order type, download state, view
 * type, contents type) and publishes the result. newInstance packs a caller tag and the filter
 * into the fragment arguments, and onCreate reads them back into the caller and filter fields.
 * onViewCreated routes every button to onClick and marks the filter's current choices. Each click
 * changes one field of the filter and redraws that group's selection. Apply emits the caller and
 * the edited filter on the static filterSubject and dismisses; close dismisses without emitting.
 */
package app.purchase.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.ui.BaseBottomSheetDialogFragment;

import io.reactivex.subjects.PublishSubject;
import kotlin.Pair;

public final class FilterDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Tag sent back with the result, so a subscriber to the shared subject can tell which screen
     * opened this dialog.
     */
    public String caller;
    /**
     * The filter being edited; each click changes this same instance. While it is null,
     * onViewCreated marks no selections and onClick ignores every click, close and apply included.
     */
    public PurchaseFilter filter;


    /**
     * Single shared instance through which the factory and the subject accessor are reached.
     */
    public static final Companion Companion = new Companion();

    /** The static form of Companion.newInstance, as the list screens call it. */
    @NotNull
    public static FilterDialogFragment newInstance(@NotNull String caller, @NotNull PurchaseFilter filter) {
        return Companion.newInstance(caller, filter);
    }

    // Emits the caller and the chosen filter when the filter is applied
    public static final PublishSubject<Pair<String, PurchaseFilter>> filterSubject = PublishSubject.create();


    public static final class Companion {
        @NotNull
        public final PublishSubject<Pair<String, PurchaseFilter>> getFilterSubject() {
            // The subject is static, so every dialog instance emits on it and every subscriber
            // sees every result. A PublishSubject only delivers to observers subscribed when
            // onNext runs, so a screen must subscribe before apply is pressed and should check the
            // caller in each pair.
            return filterSubject;
        }

        @NotNull
        public final FilterDialogFragment newInstance(@NotNull String caller, @NotNull PurchaseFilter filter) {
            // Caller and filter travel in the arguments Bundle rather than through the setters, so
            // the framework can restore them when it recreates the fragment.
            FilterDialogFragment fragment = new FilterDialogFragment();
            Bundle bundle = new Bundle();
            // These keys must match the ones read in onCreate.
            bundle.putString("KEY_CALLER", caller);
            bundle.putParcelable("KEY_FILTER", filter);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Companion() {
        }
    }


    @Nullable
    public final String getCaller() {
        return this.caller;
    }

    @Nullable
    public final PurchaseFilter getFilter() {
        return this.filter;
    }

    public final void setCaller(@Nullable String caller) {
        this.caller = caller;
    }

    public final void setFilter(@Nullable PurchaseFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fragment dismisses itself, and caller and filter stay null.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.caller = arguments.getString("KEY_CALLER");
            this.filter = arguments.getParcelable("KEY_FILTER");
        } else {
            this.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.purchase_filter, container);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() returns the view built in onCreateView, the same one passed in as view.
        TextView toolbarTitle = this.getView().findViewById(ViewIds.tv_toolbar_title);
        toolbarTitle.setText(this.getString(StringIds.filter));

        // Every button below shares this fragment as its listener; onClick tells them apart by
        // view id.
        this.getView().findViewById(ViewIds.btn_order_all).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_order_buy).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_order_rent).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_oreder_bookclub).setOnClickListener(this);

        this.getView().findViewById(ViewIds.btn_download_all).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_download).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_not_download).setOnClickListener(this);

        this.getView().findViewById(ViewIds.btn_view_series).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_view_normal).setOnClickListener(this);

        this.getView().findViewById(ViewIds.btn_contents_all).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_contents_epub).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_contents_pdf).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_contents_comic).setOnClickListener(this);
        this.getView().findViewById(ViewIds.btn_contents_audio).setOnClickListener(this);

        this.getView().findViewById(ViewIds.btn_apply).setOnClickListener(this);
        this.getView().findViewById(ViewIds.iv_toolbar_close).setOnClickListener(this);


        // Listeners are already attached at this point, so with no filter the buttons are live but
        // onClick drops their clicks.
        if (filter == null)
            return;

        // Each group is drawn from the filter once here and then again after each click that
        // changes it.
        initOrderType(filter);
        initDownloadType(filter);
        initViewType(filter);
        initContentsType(filter);
    }


    /**
     * Clears all four order buttons, then selects the one that matches the filter. For example, an
     * order type of RENT leaves only btn_order_rent selected. Assigning the found view to Button
     * throws ClassCastException if the view under that id is not a Button.
     */
    private void initOrderType(PurchaseFilter filter) {
        this.getView().findViewById(ViewIds.btn_order_all).setSelected(false);
        this.getView().findViewById(ViewIds.btn_order_buy).setSelected(false);
        this.getView().findViewById(ViewIds.btn_order_rent).setSelected(false);
        this.getView().findViewById(ViewIds.btn_oreder_bookclub).setSelected(false);
        Button button;
        switch (filter.getOrderType()) {
            case ALL:
                button = this.getView().findViewById(ViewIds.btn_order_all);
                break;
            case BOOKCLUB:
                button = this.getView().findViewById(ViewIds.btn_oreder_bookclub);
                break;
            case BUY:
                button = this.getView().findViewById(ViewIds.btn_order_buy);
                break;
            case RENT:
                button = this.getView().findViewById(ViewIds.btn_order_rent);
                break;

            // A value with no case here returns early and leaves every order button unselected.
            default:
                return;
        }

        button.setSelected(true);
    }

    /**
     * Works like initOrderType for the three download buttons. For example, NOT_DOWNLOAD leaves
     * only btn_not_download selected.
     */
    private void initDownloadType(PurchaseFilter filter) {
        this.getView().findViewById(ViewIds.btn_download_all).setSelected(false);
        this.getView().findViewById(ViewIds.btn_download).setSelected(false);
        this.getView().findViewById(ViewIds.btn_not_download).setSelected(false);
        Button button;
        switch (filter.getDownloadType()) {
            case ALL:
                button = this.getView().findViewById(ViewIds.btn_download_all);
                break;
            case DOWNLOAD:
                button = this.getView().findViewById(ViewIds.btn_download);
                break;
            case NOT_DOWNLOAD:
                button = this.getView().findViewById(ViewIds.btn_not_download);
                break;

            default:
                return;
        }

        button.setSelected(true);
    }

    /**
     * Works like initOrderType for the two view buttons. ViewType has no ALL value, so a set value
     * always selects either series or normal.
     */
    private void initViewType(PurchaseFilter filter) {
        this.getView().findViewById(ViewIds.btn_view_series).setSelected(false);
        this.getView().findViewById(ViewIds.btn_view_normal).setSelected(false);
        Button button;
        switch (filter.getViewType()) {
            case SERIES:
                button = this.getView().findViewById(ViewIds.btn_view_series);
                break;
            case NORMAL:
                button = this.getView().findViewById(ViewIds.btn_view_normal);
                break;

            default:
                return;
        }

        button.setSelected(true);
    }

    /**
     * Works like initOrderType for the five contents buttons. For example, PDF clears all five,
     * then selects btn_contents_pdf.
     */
    private void initContentsType(PurchaseFilter filter) {
        this.getView().findViewById(ViewIds.btn_contents_all).setSelected(false);
        this.getView().findViewById(ViewIds.btn_contents_epub).setSelected(false);
        this.getView().findViewById(ViewIds.btn_contents_pdf).setSelected(false);
        this.getView().findViewById(ViewIds.btn_contents_comic).setSelected(false);
        this.getView().findViewById(ViewIds.btn_contents_audio).setSelected(false);

        Button button;
        switch (filter.getContentsType()) {
            case ALL:
                button = this.getView().findViewById(ViewIds.btn_contents_all);
                break;
            case AUDIO:
                button = this.getView().findViewById(ViewIds.btn_contents_audio);
                break;
            case COMIC:
                button = this.getView().findViewById(ViewIds.btn_contents_comic);
                break;
            case EPUB:
                button = this.getView().findViewById(ViewIds.btn_contents_epub);
                break;
            case PDF:
                button = this.getView().findViewById(ViewIds.btn_contents_pdf);
                break;

            default:
                return;
        }

        button.setSelected(true);
    }

    /**
     * Dispatches on the clicked id through a chain of comparisons, and the first match wins. A
     * filter button sets one field and re-runs only that group's init method, so the other groups
     * keep their selection. For example, a tap on btn_download sets DownloadType.DOWNLOAD, clears
     * the three download buttons and selects btn_download. Apply and close are tested last.
     */
    @Override
    public void onClick(@Nullable View view) {
        if (filter == null)
            return;

        // Boxed, so a null view gives a null id, every comparison below fails, and the click does
        // nothing.
        Integer id = view != null ? view.getId() : null;

        // Each test rechecks id != null before unboxing, because comparing a null Integer with an
        // int would throw.
        int buttonId = ViewIds.btn_order_all;
        boolean matches = id != null && id == buttonId;
        if (matches) {
            filter.setOrderType(OrderType.ALL);
            initOrderType(filter);
        } else {
            buttonId = ViewIds.btn_order_buy;
            matches = id != null && id == buttonId;
            if (matches) {
                filter.setOrderType(OrderType.BUY);
                initOrderType(filter);
            } else {
                buttonId = ViewIds.btn_order_rent;
                matches = id != null && id == buttonId;
                if (matches) {
                    filter.setOrderType(OrderType.RENT);
                    initOrderType(filter);
                } else {
                    buttonId = ViewIds.btn_oreder_bookclub;
                    matches = id != null && id == buttonId;
                    if (matches) {
                        filter.setOrderType(OrderType.BOOKCLUB);
                        initOrderType(filter);
                    } else {
                        buttonId = ViewIds.btn_download_all;
                        matches = id != null && id == buttonId;
                        if (matches) {
                            filter.setDownloadType(DownloadType.ALL);
                            initDownloadType(filter);
                        } else {
                            buttonId = ViewIds.btn_download;
                            matches = id != null && id == buttonId;
                            if (matches) {
                                filter.setDownloadType(DownloadType.DOWNLOAD);
                                this.initDownloadType(filter);
                            } else {
                                buttonId = ViewIds.btn_not_download;
                                matches = id != null && id == buttonId;
                                if (matches) {
                                    filter.setDownloadType(DownloadType.NOT_DOWNLOAD);
                                    this.initDownloadType(filter);
                                } else {
                                    buttonId = ViewIds.btn_view_series;
                                    matches = id != null && id == buttonId;
                                    if (matches) {
                                        filter.setViewType(ViewType.SERIES);
                                        this.initViewType(filter);
                                    } else {
                                        buttonId = ViewIds.btn_view_normal;
                                        matches = id != null && id == buttonId;
                                        if (matches) {
                                            filter.setViewType(ViewType.NORMAL);
                                            this.initViewType(filter);
                                        } else {
                                            buttonId = ViewIds.btn_contents_all;
                                            matches = id != null && id == buttonId;
                                            if (matches) {
                                                filter.setContentsType(ContentsType.ALL);
                                                this.initContentsType(filter);
                                            } else {
                                                buttonId = ViewIds.btn_contents_epub;
                                                matches = id != null && id == buttonId;
                                                if (matches) {
                                                    filter.setContentsType(ContentsType.EPUB);
                                                    this.initContentsType(filter);
                                                } else {
                                                    buttonId = ViewIds.btn_contents_pdf;
                                                    matches = id != null && id == buttonId;
                                                    if (matches) {
                                                        filter.setContentsType(ContentsType.PDF);
                                                        this.initContentsType(filter);
                                                    } else {
                                                        buttonId = ViewIds.btn_contents_comic;
                                                        matches = id != null && id == buttonId;
                                                        if (matches) {
                                                            filter.setContentsType(ContentsType.COMIC);
                                                            this.initContentsType(filter);
                                                        } else {
                                                            buttonId = ViewIds.btn_contents_audio;
                                                            matches = id != null && id == buttonId;
                                                            if (matches) {
                                                                filter.setContentsType(ContentsType.AUDIO);
                                                                this.initContentsType(filter);
                                                            } else {
                                                                buttonId = ViewIds.btn_apply;
                                                                matches = id != null && id == buttonId;
                                                                if (matches) {
                                                                    // Sends the caller tag with the same filter instance
                                                                    // the clicks changed, then closes the sheet.
                                                                    filterSubject.onNext(new Pair<String, PurchaseFilter>(caller, filter));
                                                                    this.dismiss();
                                                                } else {
                                                                    // Close publishes nothing, but any choices already
                                                                    // clicked stay written into the filter object.
                                                                    buttonId = ViewIds.iv_toolbar_close;
                                                                    matches = id != null && id == buttonId;
                                                                    if (matches)
                                                                        this.dismiss();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
