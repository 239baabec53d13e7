/*
 * Hosts the download queue list. DownloadListAdapter draws rows from DownloadListViewModel and
 * reports row clicks to rowListener, and the view model's dataChange stream redraws the whole list
 * on the main thread. Cancel-all goes to the view model, and leaving the screen asks it to clear
 * the finished rows.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.list.DownloadListAdapter
import app.download.list.DownloadListViewModel
import app.download.list.DownloadManager
import app.rx.disposeBy
import app.ui.ClickListener
import app.ui.UiEvent
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The download queue (opened from the download notification, action
 * com.quavolio.action.DOWNLOAD_LIST). A finished row opens its book; a failed one is queued again,
 * and a running one is cancelled (DownloadManager.download toggles).
 */
class DownloadListActivity : Yes24Activity() {

    private lateinit var viewModel: DownloadListViewModel

    /**
     * Only PurchaseFinished events are handled; every other UiEvent returns at once.
     */
    private val rowListener = object : ClickListener {
        override fun onClicked(adapterEvent: UiEvent) {
            val purchase = (adapterEvent as? UiEvent.PurchaseFinished)?.purchase ?: return
            // A downloaded book opens through PasswordCheckerActivity; any other row goes back to
            // DownloadManager.download.
            if (purchase.isDownload) {
                PasswordCheckerActivity.openViewer(this@DownloadListActivity, purchase.pk)
            } else {
                DownloadManager.download(purchase)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_list_activity)
        viewModel = ViewModelProvider(this).get(DownloadListViewModel::class.java)

        val list = findViewById<RecyclerView>(R.id.rv_download_list)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter is given the view model, the click listener and the activity's
        // compositeDisposable.
        list.adapter = DownloadListAdapter(viewModel, rowListener, compositeDisposable)

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_cancel_all).setOnClickListener { viewModel.cancelAll() }

        // Any change redraws every row rather than only the changed one.
        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list.adapter?.notifyDataSetChanged() }
            .disposeBy(compositeDisposable)
    }

    override fun onDestroy() {
        // Finished rows are dropped once nothing is queued any more.
        viewModel.downloadClear()
        super.onDestroy()
    }
}
