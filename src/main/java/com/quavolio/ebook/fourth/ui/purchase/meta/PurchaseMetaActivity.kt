/*
 * Builds a PurchaseMetaViewModel for the KEY_PK purchase through a factory and shows its books
 * with PurchaseListAdapter. They sit in a grid whose column count follows the view mode, with
 * header rows spanning the full width. The sort and filter dialogs, download-all and
 * ReadStatusDialog all act on this view model. Its dataChange stream calls showViewData, and its
 * readStateChangeResultPopup LiveData shows a confirmation. Row events come back through
 * onClicked, which picks the viewer, the detail screen, a nested meta screen or a download.
 */
package com.quavolio.ebook.fourth.ui.purchase.meta

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.AppConstants
import app.library.purchase.ui.PurchaseListAdapter
import app.purchase.filter.FilterDialogFragment
import app.purchase.filter.PurchaseFilter
import app.purchase.meta.PurchaseMetaViewModel
import app.purchase.meta.ReadStatusDialog
import app.purchase.sort.SortDialog
import app.rx.disposeBy
import app.ui.ClickListener
import app.ui.UiEvent
import app.util2.isMeta
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The books of a series or a set (a meta purchase), opened from the library, the detail screen and the shelves:
 * a count header (with the read-status change for the whole series), the books in the chosen view mode, sort,
 * filter and download-all. A tap opens a downloaded book or starts its download, a long press opens its detail.
 */
class PurchaseMetaActivity : Yes24Activity(), ClickListener {

    lateinit var viewModel: PurchaseMetaViewModel
    private lateinit var pAdapter: PurchaseListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without KEY_PK the screen closes at once.
        val pk = intent.getStringExtra(KEY_PK) ?: return finish()
        // The filter and the search extra may be null; the caller defaults to an empty string.
        val filter = intent.getParcelableExtra<PurchaseFilter>(KEY_FILTER)
        val caller = intent.getStringExtra(KEY_CALLER) ?: ""
        val isDefaultShelfCaller = intent.getBooleanExtra(KEY_IS_DEFAULT_SHELF_CALLER, false)
        // ReadStatusDialog takes the same view model from this activity's store.
        viewModel = try {
            // The provider keeps the model in this activity's store, so the factory runs, and
            // reads its arguments, only when the store holds none.
            ViewModelProvider(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PurchaseMetaViewModel(pk, filter, intent.getStringExtra(KEY_SEARCH), caller, isDefaultShelfCaller) as T
            })[PurchaseMetaViewModel::class.java]
        } catch (e: Exception) {
            // The purchase is gone (deleted or synced away).
            return finish()
        }

        setContentView(R.layout.activity_purchase_meta)
        findViewById<TextView>(R.id.tv_toolbar_title).text = viewModel.purchase.title
        findViewById<View>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_sort).setOnClickListener {
            // Each dialog gets a copy of the current sort or filter together with the view model's
            // class name.
            SortDialog.newInstance(PurchaseMetaViewModel::class.java.name, viewModel.purchaseSort.copy())
                .show(supportFragmentManager, "sort")
        }
        findViewById<View>(R.id.btn_filter).setOnClickListener {
            FilterDialogFragment.newInstance(PurchaseMetaViewModel::class.java.name, viewModel.purchaseFilter.copy())
                .show(supportFragmentManager, "filter")
        }
        findViewById<View>(R.id.btn_download_all).setOnClickListener {
            // Download-all runs only through checkNetworkDialog.
            checkNetworkDialog { viewModel.downloadAll() }
        }

        pAdapter = PurchaseListAdapter(viewModel, this, compositeDisposable)
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        // The column count is taken once, from the view mode at setup.
        list.layoutManager = GridLayoutManager(this, columns(viewModel.viewMode)).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                    if (pAdapter.getItemViewType(position) == AppConstants.HEADER) spanCount else 1
            }
        }
        list.adapter = pAdapter

        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showViewData() }, { })
            .disposeBy(compositeDisposable)
        viewModel.readStateChangeResultPopup.observe(this) { status ->
            if (status != null) showConfirmDialog(getString(R.string.purchase_meta_change_read_state_popup_success))
        }
    }

    /**
     * THUMB_2_MODE_ITEM gives 2 columns, THUMB_3_MODE_ITEM gives 3, and any other mode gives a
     * one-column list.
     */
    private fun columns(mode: Int) = when (mode) {
        AppConstants.THUMB_2_MODE_ITEM -> 2
        AppConstants.THUMB_3_MODE_ITEM -> 3
        else -> 1
    }

    private fun showViewData() {
        // The adapter gets a copy of viewData together with the current view mode.
        pAdapter.setItems(viewModel.viewData.toMutableList(), viewModel.viewMode)
        pAdapter.notifyDataSetChanged()
        findViewById<View>(R.id.tv_empty).visibility = if (viewModel.viewData.isEmpty()) View.VISIBLE else View.GONE
        // Download-all is hidden once isAllDownloaded holds.
        findViewById<View>(R.id.btn_download_all).visibility = if (viewModel.isAllDownloaded) View.GONE else View.VISIBLE
    }

    override fun onClicked(clicked: UiEvent) {
        when (clicked) {
            // The header's read-status button: one status for every book of the series.
            is UiEvent.Idle -> ReadStatusDialog.Companion().newInstance().show(supportFragmentManager, "read_status")
            is UiEvent.PurchaseStarted ->
                PasswordCheckerActivity.moveDetail(this, clicked.purchase.pk, PurchaseMetaActivity::class.java.name)
            is UiEvent.PurchaseFinished -> when {
                // A downloaded book opens in the viewer; a series or set opens another
                // PurchaseMetaActivity; any other book is downloaded.
                clicked.purchase.isDownload -> PasswordCheckerActivity.openViewer(this, clicked.purchase.pk)
                // The nested screen gets this class as its caller and keeps the default-shelf
                // flag.
                clicked.purchase.isMeta() -> PasswordCheckerActivity.moveMeta(this, clicked.purchase.pk, true, null, null,
                    PurchaseMetaActivity::class.java.name, viewModel.isDefaultShelfCaller)
                else -> download(clicked.purchase)
            }
            else -> {}
        }
    }

    /**
     * Intent extra keys read in onCreate; callers put their values under these same names.
     */
    companion object {
        const val KEY_PK = "KEY_PK"
        const val KEY_FILTER = "KEY_FILTER"
        const val KEY_CALLER = "KEY_CALLER"
        const val KEY_SEARCH = "KEY_SEARCH"
        const val KEY_IS_DEFAULT_SHELF_CALLER = "KEY_IS_DEFAULT_SHELF_CALLER"
    }
}
