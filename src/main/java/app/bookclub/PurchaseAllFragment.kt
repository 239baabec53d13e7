/*
 * Shows the user's purchased books as a list or a grid, and shows free books when the user number
 * is -1. onCreate fetches three view models scoped to the activity and builds one adapter.
 * onViewCreated then subscribes to data changes, binds the list in the saved view mode and wires
 * the controls, in that order. Each data-change emission switches between the no-login, no-book
 * and content panels and refills the adapter. A view-mode change goes from the spinner through the
 * static subject on ViewModeSpinnerAdapter and back into setListViewMode, which stores the mode
 * and rebuilds the layout manager.
 */
package app.bookclub

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginActivity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.ui.purchase.all.GridAutofitLayoutManager
import com.quavolio.ebook.fourth.ui.purchase.edit.PurchaseEditActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import app.constants.AppConstants
import app.constants.AppLogger as AppLogger2
import app.constants.AttrRes
import app.constants.DimenResources
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.rx.disposeBy
import app.ui.ClickListener
import app.ui.DisposableFragment
import app.ui.UiEvent
import app.login.LoginViewModel
import app.category.CategoryDialogFragment
import app.download.list.DownloadManager
import app.purchase.filter.FilterDialogFragment
import app.purchase.filter.OrderType
import app.library.purchase.ui.PurchaseListAdapter
import app.purchase.sort.SortDialog
import app.util2.CommonUtil
import app.util2.isMeta
import app.util2.isOrigin

@SuppressLint("ValidFragment")
class PurchaseAllFragment: DisposableFragment(), ClickListener {

    /**
     * Assigned in onCreate from the activity's ViewModelProvider, so other fragments of the same
     * activity share this instance; any access before onCreate throws because the property is
     * lateinit.
     */
    lateinit var viewModel: PurchaseAllViewModel
    /**
     * Created once in onCreate and used by both the main list and the free-book list, so a mode
     * set for one applies to whichever list is bound.
     */
    lateinit var pAdapter: PurchaseListAdapter
    lateinit var loginViewModel:LoginViewModel
    lateinit var freeViewModel: PurchaseListViewModel


    /**
     * Builds a LinearLayoutManager for list mode and a width-based grid for the thumbnail modes.
     * For a grid, the spacing decoration is added only after the next layout pass.
     */
    private fun bindAdapter(viewMode: Int) {
        val list = requireView().findViewById<RecyclerView>(ViewIds.recycler_view_list)

        // Only the decoration at index 0 is removed, so switching modes depends on at most one
        // decoration being attached.
        if(list.itemDecorationCount != 0) {
            list.removeItemDecorationAt(0)
        }

        if( viewMode == AppConstants.LIST_MODE_ITEM) {
            list.layoutManager = LinearLayoutManager(context)


        }else {
            // THUMB_3 and any other non-list mode use the thumb3 width; only THUMB_2 switches to
            // the thumb2 width.
            var widthId = DimenResources.thumb3_width

            if (viewMode == AppConstants.THUMB_2_MODE_ITEM)
                widthId = DimenResources.thumb2_width

            val width =  list.context.resources.getDimension(widthId)
            list.layoutManager = GridAutofitLayoutManager(context, width.toInt())


            // 헤더 스팬설정
            val layoutManager = (list.layoutManager as GridAutofitLayoutManager)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A header row takes every column, so with 3 columns a header spans 3 while
                    // each book spans 1.
                    return if (pAdapter.getItemViewType(position) == AppConstants.HEADER) {
                        (list.layoutManager as GridAutofitLayoutManager).spanCount
                    } else 1
                }
            }

            list.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                // The listener unregisters itself on its first call, so the decoration code runs
                // once per bindAdapter call.
                override fun onGlobalLayout() {
                    // should remove the listener else it's called multiple times
                    // 위와 같이 한번만 리스너를 동작시키고 싶을때는 제거해줍니다.
                    requireView().findViewById<RecyclerView>(ViewIds.recycler_view_list)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)


                    val list = requireView().findViewById<RecyclerView>(ViewIds.recycler_view_list)
                    // The decoration count is checked again here, so a decoration already added by
                    // an earlier pass is not added twice.
                    if(list != null && list.itemDecorationCount == 0) {
                        var widthId = DimenResources.thumb3_width

                        if (viewMode == AppConstants.THUMB_2_MODE_ITEM)
                            widthId = DimenResources.thumb2_width

                        val spacingInPixels: Float = resources.getDimension(widthId)
                        val mLayoutManager = list.layoutManager
                        if (mLayoutManager is GridAutofitLayoutManager) {
                            val spanCount: Int = mLayoutManager.spanCount
                            // The span count is read from the layout manager at this point, after
                            // layout, rather than when the manager was created.
                            list.addItemDecoration(GridSpacingDecoration(spanCount, spacingInPixels, true))
                        }
                    }
                }
            })
        }

        // The mode is set before the adapter is attached, so the first bind of each row already
        // uses the new mode.
        pAdapter.mode = viewMode
        list.adapter = pAdapter

    }

    /**
     * Always uses the two-column thumbnail grid for free books, whatever the saved view mode is.
     */
    private fun bindFreeBookAdapter() {
        val list = requireView().findViewById<RecyclerView>(ViewIds.recycler_purchase_free)

        if(list.itemDecorationCount != 0) {
            list.removeItemDecorationAt(0)
        }

        val width = list.context.resources.getDimension(DimenResources.thumb2_width)
        list.layoutManager = GridAutofitLayoutManager(context, width.toInt())
        val layoutManager = (list.layoutManager as GridAutofitLayoutManager)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                // This lookup asks pAdapter for view types, the same adapter the main list uses.
                return if (pAdapter.getItemViewType(position) == AppConstants.HEADER) {
                    (list.layoutManager as GridAutofitLayoutManager).spanCount
                } else 1
            }
        }

        list.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // should remove the listener else it's called multiple times
                requireView().findViewById<RecyclerView>(ViewIds.recycler_purchase_free)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recycler_purchase_free)

                if(recyclerView != null && recyclerView.itemDecorationCount == 0) {
                    val layoutManager = recyclerView.layoutManager as GridAutofitLayoutManager
                    val spanCount = layoutManager.spanCount
                    val spacingInPixels = resources.getDimension(DimenResources.thumb2_width)
                    recyclerView.addItemDecoration(
                        GridSpacingDecoration(
                            spanCount,
                            spacingInPixels,
                            true
                        )
                    )
                }
                // Unlike bindAdapter, the mode and the adapter are assigned only inside the layout
                // callback, so the free list stays empty until its first layout pass.
                pAdapter.mode = AppConstants.THUMB_2_MODE_ITEM
                list.adapter = pAdapter

            }

        })

    }

    /**
     * Maps the stored view mode to a spinner position (list 0, two-column 1, three-column 2); an
     * unknown mode falls back to position 0.
     */
    private fun bindSpinnerItem() {
        // 리스트 보기  :  0, 앨범보기 :  1
        val selectPos = when(viewModel.viewMode){
            AppConstants.LIST_MODE_ITEM -> 0
            AppConstants.THUMB_2_MODE_ITEM -> 1
            AppConstants.THUMB_3_MODE_ITEM -> 2
            else -> 0
        }

        val icons = arrayOf(
                AttrRes.attr_ico_listview,
                AttrRes.attr_ico_gallview,
                AttrRes.attr_ico_threeset)

        // selectPos is passed in so the adapter can mark the current mode; it is updated later
        // through checkPosition.
        val adapter = ViewModeSpinnerAdapter(icons, selectPos)
        requireView().findViewById<Spinner>(ViewIds.sp_list_view_mode).apply {
            this.adapter = adapter
            this.setSelection(selectPos)

            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {

                }

                override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                ) {
                    position.let {
                        val mode = when (it){
                            0 -> AppConstants.LIST_MODE_ITEM
                            1 -> AppConstants.THUMB_2_MODE_ITEM
                            2 -> AppConstants.THUMB_3_MODE_ITEM
                            else -> AppConstants.LIST_MODE_ITEM
                        }

                        // Moving the checked position and notifying the adapter redraws which icon
                        // is marked as selected.
                        adapter.checkPosition = position
                        adapter.notifyDataSetChanged()
                        // The spinner does not change the layout itself. It publishes the mode on
                        // the shared subject, and the subscription in bindSubject decides whether
                        // to rebind.
                        ViewModeSpinnerAdapter.viewModeSubject.onNext(mode)
                    }
                }
            }
        }
    }

    /**
     * Every dataChange emission is handled on the main thread, because the handler touches views.
     */
    private fun bindSubject() {
        viewModel.dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
            setContentView()

            // A user number of -1 is the logged-out case. The free-book list is bound and filled
            // in two-column mode instead of the purchase data.
            if( viewModel.userNo == -1) {
                freeViewModel.getFreeData()
                bindFreeBookAdapter()

                val freeData = freeViewModel.data

                val isEmpty = (freeData == null || freeData.isNullOrEmpty())
                // When the free data is null or empty, the adapter gets an empty list rather than
                // the output of getFreeViewData.
                pAdapter.setItems((if(isEmpty) ArrayList() else freeViewModel.getFreeViewData()).toMutableList(), AppConstants.THUMB_2_MODE_ITEM)
            }else {
                // The download-all controls are hidden once the view model reports that every book
                // is downloaded.
                if( viewModel.isAllDownloaded ) {
                    requireView().findViewById<Group>(ViewIds.gp_download_all).visibility = View.GONE
                }else {
                    requireView().findViewById<Group>(ViewIds.gp_download_all).visibility = View.VISIBLE
                }

                pAdapter.setItems( viewModel.viewData.toMutableList(), viewModel.viewMode)
            }

            // The adapter is refreshed as a whole after each emission, for both the logged-out and
            // logged-in paths.
            pAdapter.notifyDataSetChanged()
        }.disposeBy(compositeDisposable)


        // Emissions equal to the view model's current mode are dropped, so picking the mode
        // already shown does not rebuild the list.
        ViewModeSpinnerAdapter.viewModeSubject
                .filter{ viewModel.viewMode != it }
                .subscribe({
                    val spinner = requireView().findViewById<Spinner>(ViewIds.sp_list_view_mode)
                    var selectId = 0
                    // THUMB_2 maps to spinner index 1 and THUMB_3 to 2; list mode and any other
                    // value keep index 0.
                    when(it) {
                        AppConstants.THUMB_2_MODE_ITEM -> selectId = 1
                        AppConstants.THUMB_3_MODE_ITEM -> selectId = 2
                        AppConstants.LIST_MODE_ITEM -> {}
                    }

                    spinner.setSelection(selectId)
                    // The spinner is moved first, then setListViewMode stores the preference and
                    // rebinds the adapter.
                    setListViewMode(it)
                }, {

                }).disposeBy(compositeDisposable)

    }

    private fun bindUI() {
        bindSpinnerItem()
        requireView().findViewById<LinearLayout>(ViewIds.ll_spiner_area).setOnClickListener {
            requireView().findViewById<Spinner>(ViewIds.sp_list_view_mode).performClick()
        }

        requireView().findViewById<Button>(ViewIds.btn_move_login).setOnClickListener {
            startActivity(Intent(context, LoginActivity::class.java))
        }

        requireView().findViewById<Button>(ViewIds.btn_move_buy_free_book).setOnClickListener{
            // The !! throws if the fragment is no longer attached when the button is tapped.
            CommonUtil.callCommerceOrMoveMarket(context!!)
        }

        requireView().findViewById<Button>(ViewIds.btn_download_free_book).setOnClickListener{
            // The free data is requested again before downloadAll reads freeViewModel.data.
            freeViewModel.getFreeData()
            DownloadManager.downloadAll(freeViewModel.data)
        }

        requireView().findViewById<ImageButton>(ViewIds.btn_download_all).setOnClickListener {
            // The cast throws a ClassCastException unless the host activity is of this type.
            val activity = activity as Yes24Activity
            // The data-use check runs first, then a confirmation alert; viewModel.downloadAll runs
            // only when the alert returns true.
            activity.checkUseDataDialog {
                activity.showAlertDialog(StringIds.download_all_msg) {
                    if (it) {
                        viewModel.downloadAll()
                    }
                }

            }
        }

        requireView().findViewById<ImageButton>(ViewIds.btn_filter).setOnClickListener {
            showFilterDialog()
        }

        requireView().findViewById<ImageButton>(ViewIds.btn_sort).setOnClickListener {
            showSortDialog()
        }

        // The checkbox does not change the view model itself. It copies the current filter, sets
        // the order type and publishes it on the filter dialog's subject, tagged with this class
        // name. setContentView also sets isChecked from code, and CompoundButton calls this
        // listener whenever the checked state actually changes.
        requireView().findViewById<CheckBox>(ViewIds.cb_bookclub).setOnCheckedChangeListener { buttonView, isChecked ->
            val filter = viewModel.purchaseFilter.copy()
            filter.orderType = if(isChecked) {
                OrderType.BOOKCLUB
            }else {
                OrderType.ALL
            }

            FilterDialogFragment.filterSubject.onNext(Pair(PurchaseAllFragment::class.java.name, filter))
        }

        requireView().findViewById<ImageButton>(ViewIds.btn_edit).setOnClickListener {
            val intent = Intent(context, PurchaseEditActivity::class.java)
            // The editor gets the current filter under "KEY_FILTER".
            intent.putExtra("KEY_FILTER" , viewModel.purchaseFilter)
            startActivity(intent)
        }

        // 카테로고
        requireView().findViewById<LinearLayout>(ViewIds.ll_category_area).setOnClickListener {
            // 카테고리 팝업 표출
            showCategoryDialog()
        }

        // Observing with viewLifecycleOwner removes this observer when the view is destroyed, so a
        // later view does not get duplicate observers.
        viewModel.categoryName.observe(viewLifecycleOwner, Observer { name ->
            requireView().findViewById<TextView>(ViewIds.tv_category).apply {
                text = name
            }
        })

        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_area).setCustomHeadview( PullToRefreshHeader(requireContext()))
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_area).setOnRefreshListener {
            AppLogger2.d("RequestUserDeviceCheck.....03. 내서재 - 모든책 - 당겨서 새로고침. ")
            (activity as PurchaseActivity).sync(true){
                finishSync()
            }
        }


        requireView().findViewById<AppBarLayout>(ViewIds.all_app_bar).addOnOffsetChangedListener( AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            run {
                // Any negative offset, meaning the app bar is at least partly collapsed, sets
                // isConsumeEvent to true.
                isConsumeEvent = verticalOffset < 0
            }
        })

        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_area).setScroolUpHandler { target ->
            run {
                // Only the main purchase list reports the app-bar state; any other target view
                // returns false.
                if (target == requireView().findViewById<RecyclerView>(ViewIds.recycler_view_list)) {
                    isConsumeEvent
                } else false
            }
        }
    }


    /**
     * Ends the pull-to-refresh animation; it is passed as the completion callback of the
     * activity's sync.
     */
    fun finishSync(){
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_area).refreshComplete()
    }

    /**
     * Sets the bookclub checkbox and the filter button state, then shows exactly one of the
     * no-login panel, the no-book panel or the refresh area.
     */
    private fun setContentView() {

        requireView().findViewById<CheckBox>(ViewIds.cb_bookclub).apply {
            isChecked = viewModel.purchaseFilter.orderType == OrderType.BOOKCLUB
        }

        requireView().findViewById<ImageButton>(ViewIds.btn_filter).apply {
            // The filter button shows as selected whenever the current filter differs from its
            // origin state.
            isSelected = !viewModel.purchaseFilter.isOrigin()
        }

        if (viewModel.userNo == -1) {

            requireView().findViewById<View>(ViewIds.all_empty_no_login).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(ViewIds.all_empty_no_book).visibility = View.GONE
            requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_area).visibility = View.GONE

        } else {



            // The no-book panel is shown only when the count is 0 and checkEmptyBook also returns
            // true; otherwise the list area is shown.
            if( viewModel.count == 0 && viewModel.checkEmptyBook()) {

                requireView().findViewById<View>(ViewIds.all_empty_no_login).visibility = View.GONE
                requireView().findViewById<FrameLayout>(ViewIds.all_empty_no_book).visibility = View.VISIBLE
                requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_area).visibility = View.GONE


            }else {
                requireView().findViewById<View>(ViewIds.all_empty_no_login).visibility = View.GONE
                requireView().findViewById<FrameLayout>(ViewIds.all_empty_no_book).visibility = View.GONE
                requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_area).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The preference is written before the adapter is rebound with the same mode.
     */
    private fun setListViewMode(viewMode: Int) {
        viewModel.setAllViewModePref(viewMode)
        bindAdapter(viewMode)
    }

    /**
     * Category Dialog 표시한다.
     */
    private fun showCategoryDialog(){
        val categoryDialog = CategoryDialogFragment()

        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            // Dialog 전달값 설정
            val args = Bundle()
            // The dialog gets the current category number under "KEY_CATEGORY_NO".
            args.putString("KEY_CATEGORY_NO", viewModel.categoryNo)
            categoryDialog.arguments = args
            // A fragment that has not been added has a null tag, so the dialog is shown with no
            // tag.
            categoryDialog.show(fragmentManager, categoryDialog.tag)
        }
    }

    private fun showFilterDialog() {

        // The dialog gets a copy of the filter, tagged with this fragment's class name, so edits
        // in the dialog do not change the view model's filter until a result is published.
        val filterDialog = FilterDialogFragment.newInstance(PurchaseAllFragment::class.java.name, viewModel.purchaseFilter.copy())
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            filterDialog.show(fragmentManager, filterDialog.tag)
        }
    }

    private fun showSortDialog() {
        // The sort dialog is keyed by the view model's class name, while the filter dialog uses
        // the fragment's class name.
        val sortDialog = SortDialog.newInstance(PurchaseAllViewModel::class.java.name, viewModel.purchaseSort.copy())
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            sortDialog.show(fragmentManager, sortDialog.tag)
        }
    }
    /**
     * Updated by the app-bar offset listener and read by the swipe-refresh scroll-up handler for
     * the main list.
     */
    var isConsumeEvent = false

    /**
     * A started purchase opens its detail screen. A finished purchase opens the viewer if
     * downloaded, the meta screen if it is a meta item, or else starts a download. Any other event
     * is ignored.
     */
    override fun onClicked(clicked: UiEvent) {

        if(clicked is UiEvent.PurchaseStarted) {
            PasswordCheckerActivity.moveDetail(context, clicked.purchase.pk, PurchaseAllFragment::class.java.name)
        } else if( clicked is UiEvent.PurchaseFinished) {

            if( clicked.purchase.isDownload) {
                PasswordCheckerActivity.openViewer(context, clicked.purchase.pk)
            }else {

                if( clicked.purchase.isMeta()) {
                    PasswordCheckerActivity.moveMeta(context, clicked.purchase.pk, false, null, null, PurchaseAllFragment::class.java.name, false)
                } else {
                    (activity as Yes24Activity).download(clicked.purchase)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view models are scoped to the activity, not the fragment, so they outlive this
        // fragment's view.
        viewModel = ViewModelProviders.of(requireActivity())[PurchaseAllViewModel::class.java]
        freeViewModel = ViewModelProviders.of(requireActivity())[PurchaseListViewModel::class.java]
        loginViewModel = ViewModelProviders.of(requireActivity())[LoginViewModel::class.java]

        // The adapter gets the view model, this fragment as its click listener and the fragment's
        // compositeDisposable.
        pAdapter = PurchaseListAdapter(viewModel, this, compositeDisposable)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.purchase_all_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscriptions are set up before the adapter is bound, and bindUI runs last; all
        // three require the view returned by onCreateView.
        bindSubject()
        bindAdapter(viewModel.geAllViewModePref())
        bindUI()
    }
}
