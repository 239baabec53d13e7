/*
 * Shows the books on one shelf. The shelf is read from KEY_PK in onCreate and read again in each
 * onResume, and the screen finishes if the shelf has gone. The ShelfPresenter supplies rows to
 * PurchaseListAdapter, and its dataChange stream is handled by ShelfUpdateConsumer. A new mode
 * from the view-mode spinner is saved, the layout manager is rebuilt and the data refreshed. Row
 * taps return through onClicked as UiEvents, which open the detail, the viewer or the metadata
 * screen, or start a download.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.bookclub.ViewModeSpinnerAdapter
import app.bookshelf.list.ShelfPresenter
import app.constants.AppConstants
import app.constants.AttrRes
import app.constants.BookSource
import app.library.purchase.ui.PurchaseListAdapter
import app.purchase.sort.SortDialog
import app.rx.disposeBy
import app.ui.ClickListener
import app.ui.UiEvent
import app.util2.dpToPx
import app.util2.isMeta
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.all.GridAutofitLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * One bookshelf (opened from the shelf list by KEY_PK): its image and name, its books in the chosen view mode with
 * a count header, sort, search in the shelf, adding books, download-all. An empty shelf shows its add panel.
 */
class ShelfPurchaseListActivity : Yes24Activity(), ClickListener {

    lateinit var shelf: Shelf
    val viewModel = ShelfPresenter(BookSource.PURCHASE.type)
    lateinit var pAdapter: PurchaseListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pk = intent.getStringExtra(KEY_PK)
        // Without a pk or a stored shelf the screen finishes before inflating and leaves shelf
        // uninitialised; onResume checks for that case.
        shelf = pk?.let { viewModel.getShelf(it) } ?: return finish()
        setContentView(R.layout.activity_shelf_purchase_list)

        pAdapter = PurchaseListAdapter(viewModel, this, compositeDisposable)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = pAdapter
        // The layout manager follows the saved view mode before any data arrives.
        setListViewMode(viewModel.viewMode)

        findViewById<View>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        // One listener serves both the toolbar add button and the empty-shelf add button, and both
        // pass the shelf pk on.
        val add = View.OnClickListener {
            startActivity(Intent(this, ShelfPurchaseAddActivity::class.java).putExtra(KEY_PK, shelf.pk))
        }
        findViewById<View>(R.id.btn_add_purchase).setOnClickListener(add)
        findViewById<View>(R.id.btn_add_purchase_empty).setOnClickListener(add)
        findViewById<View>(R.id.btn_search).setOnClickListener {
            startActivity(Intent(this, ShelfPurchaseSearchActivity::class.java).putExtra(KEY_PK, shelf.pk))
        }
        findViewById<View>(R.id.btn_sort).setOnClickListener {
            // SortDialog is tagged with ShelfPresenter's class name and is given a copy of the
            // current sort.
            SortDialog.newInstance(ShelfPresenter::class.java.name, viewModel.purchaseSort.copy())
                .show(supportFragmentManager, "sort")
        }
        findViewById<View>(R.id.btn_download_all).setOnClickListener { DownloadAllAction(this).invoke() }

        // The spinner position follows the icon order below: list is 0, the two-column grid 1 and
        // the three-column grid 2. Any other mode shows as the list.
        val selectPos = when (viewModel.viewMode) {
            AppConstants.THUMB_2_MODE_ITEM -> 1
            AppConstants.THUMB_3_MODE_ITEM -> 2
            else -> 0
        }
        val modeAdapter = ViewModeSpinnerAdapter(arrayOf(AttrRes.attr_ico_listview, AttrRes.attr_ico_gallview, AttrRes.attr_ico_threeset), selectPos)
        findViewById<Spinner>(R.id.sp_list_view_mode).apply {
            adapter = modeAdapter
            setSelection(selectPos)
            onItemSelectedListener = ViewModeSpinnerListener(modeAdapter)
        }
        // Only modes that differ from the current one pass, so choosing the mode already in use
        // does not rebuild or reload anything.
        ViewModeSpinnerAdapter.viewModeSubject
            .filter { it != viewModel.viewMode }
            .subscribe({
                // The new mode is saved before the layout manager is replaced and the rows
                // refreshed, so the refresh sees the new mode.
                viewModel.setAllViewModePref(it)
                setListViewMode(it)
                viewModel.refresh()
            }, { }).disposeBy(compositeDisposable)

        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ShelfUpdateConsumer<Any>(viewModel, this), IgnoreErrorConsumer)
            .disposeBy(compositeDisposable)
    }

    /** A grid of as many columns as the mode's cell width allows; the list mode is one column wide. */
    private fun setListViewMode(mode: Int) {
        // Grid cell widths are converted from dp to pixels for the current screen.
        val cellWidth = when (mode) {
            AppConstants.THUMB_2_MODE_ITEM -> dpToPx(this, 160)
            AppConstants.THUMB_3_MODE_ITEM -> dpToPx(this, 110)
            else -> Int.MAX_VALUE
        }
        val manager = GridAutofitLayoutManager(this, cellWidth)
        // A new span lookup is made with each manager, because it takes both that manager and the
        // mode.
        manager.spanSizeLookup = HeaderSpanSizeLookup(manager, this, mode)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
    }

    /**
     * A started purchase opens its detail. A finished one opens the viewer when downloaded, the
     * metadata screen when isMeta holds, and otherwise starts a download. The last moveMeta
     * argument is true only for a shelf of type 3.
     */
    override fun onClicked(clicked: UiEvent) {
        val caller = ShelfPurchaseListActivity::class.java.name
        when (clicked) {
            is UiEvent.PurchaseStarted -> PasswordCheckerActivity.moveDetail(this, clicked.purchase.pk, caller)
            is UiEvent.PurchaseFinished -> when {
                clicked.purchase.isDownload -> PasswordCheckerActivity.openViewer(this, clicked.purchase.pk)
                clicked.purchase.isMeta() -> PasswordCheckerActivity.moveMeta(this, clicked.purchase.pk, false, null, null,
                    caller, shelf.type == 3)
                else -> download(clicked.purchase)
            }
            else -> {}
        }
    }

    /** Back from adding books or a detail: the shelf is read again and the list redrawn. */
    override fun onResume() {
        super.onResume()
        // onResume also follows a create that finished early; shelf is then unset and must not be
        // read.
        if (!::shelf.isInitialized) return
        // A shelf removed in the meantime ends the screen. Otherwise the fresh copy replaces the
        // old one, so books just added are shown.
        shelf = viewModel.getShelf(shelf.pk) ?: return finish()
        viewModel.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is finalized when the screen is destroyed.
        viewModel.finalize()
    }

    companion object {
        /**
         * Intent extra key for the shelf pk, shared with the add and search screens.
         */
        const val KEY_PK = "KEY_PK"
    }
}
