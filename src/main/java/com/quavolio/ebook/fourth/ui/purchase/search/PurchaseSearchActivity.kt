/*
 * Wires the search box to PurchaseSearchModel and draws whatever the model's viewData holds into
 * one list, which switches between the history adapter and the purchase adapter. Typing only
 * toggles the clear button, and empties cancel the search. A query runs only on the keyboard's
 * search action or on a tapped history row, and either way the text is recorded in the history
 * first. Every model change comes back through dataChange and is redrawn whole by showSearchRows.
 * Taps in both adapters come back through onClicked.
 */
package com.quavolio.ebook.fourth.ui.purchase.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.constants.AppConstants.LIST_MODE_ITEM
import app.library.purchase.ui.PurchaseListAdapter
import app.purchase.search.history.PurchaseSearchModel
import app.purchase.search.history.SearchHistoryAdapter
import app.rx.disposeBy
import app.ui.ClickListener
import app.ui.UiEvent
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity

/**
 * The library search opened from the toolbar's search icon: searches the user's purchases by the
 * typed text and keeps a search history, shown while there are no results. A found book opens
 * its detail through the lock check, as in the library.
 */
class PurchaseSearchActivity : Yes24Activity(), ClickListener {

    /**
     * Both adapters get this same model, so a tap in either list acts on the state that this
     * screen draws.
     */
    private val viewModel = PurchaseSearchModel()
    private lateinit var purchaseAdapter: PurchaseListAdapter
    private lateinit var historyAdapter: SearchHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_search)
        purchaseAdapter = PurchaseListAdapter(viewModel, this, compositeDisposable)
        historyAdapter = SearchHistoryAdapter(viewModel, this)
        // Only the layout manager is set here. showSearchRows attaches an adapter on the first
        // dataChange, so the list stays blank until the model emits.
        findViewById<RecyclerView>(R.id.rv_search).layoutManager = LinearLayoutManager(this)

        val etSearch = findViewById<EditText>(R.id.et_search)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<ImageButton>(R.id.btn_clear).setOnClickListener { etSearch.setText("") }
        findViewById<TextView>(R.id.tv_search_history_clear).setOnClickListener { viewModel.removeAllHistory() }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as empty, the same as "".
                val empty = s.isNullOrEmpty()
                findViewById<ImageButton>(R.id.btn_clear).visibility = if (empty) View.GONE else View.VISIBLE
                // Emptying the box, by the clear button or by deleting, cancels the search. Typing
                // otherwise searches nothing.
                if (empty) viewModel.cancelSearch()
            }
        })
        // Only the search action is consumed. Returning false leaves other editor actions to their
        // default handling.
        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.text.toString())
                true
            } else false
        }

        // The emitted value is ignored. Each emission rereads viewData and redraws the whole list.
        viewModel.dataChange.subscribe { showViewData() }.disposeBy(compositeDisposable)
    }

    private fun search(text: String) {
        // Empty text is neither recorded nor searched. Text is not trimmed, so " " still goes
        // through.
        if (text.isEmpty()) return
        // The history entry is added before the search starts.
        viewModel.addSearchHistroy(text)
        viewModel.search(text)
    }

    /**
     * toMutableList hands the adapters a new list, separate from the model's viewData.
     */
    private fun showViewData() = showSearchRows(viewModel.viewData.toMutableList(), historyAdapter, purchaseAdapter)

    override fun onClicked(clicked: UiEvent) {
        // Both purchase events open the book's detail through PasswordCheckerActivity, naming this
        // screen as the caller. Any other event is ignored.
        when (clicked) {
            is UiEvent.TitleChanged -> {
                // setText fires afterTextChanged, so a non-empty title shows the clear button. An
                // empty title cancels the search there, and search then returns at once.
                findViewById<EditText>(R.id.et_search).setText(clicked.title)
                search(clicked.title)
            }
            is UiEvent.PurchaseStarted ->
                PasswordCheckerActivity.moveDetail(this, clicked.purchase.pk, PurchaseSearchActivity::class.java.name)
            is UiEvent.PurchaseFinished ->
                PasswordCheckerActivity.moveDetail(this, clicked.purchase.pk, PurchaseSearchActivity::class.java.name)
            else -> {}
        }
    }
}

/** Results (a count header and the books) in the purchase list, else the search history; the shelf search shows its rows so too. */
fun Yes24Activity.showSearchRows(rows: MutableList<Any>, historyAdapter: SearchHistoryAdapter, purchaseAdapter: PurchaseListAdapter) {
    val list = findViewById<RecyclerView>(R.id.rv_search)
    // The first row decides which list is shown. Example: [] → history adapter with the clear row
    // hidden; [SearchHistory, …] → history with the clear row visible; [count header, book, …] →
    // purchase adapter with the clear row hidden.
    val showsHistory = rows.isEmpty() || rows[0] is SearchHistory
    findViewById<TextView>(R.id.tv_search_history_clear).visibility =
        if (showsHistory && rows.isNotEmpty()) View.VISIBLE else View.GONE
    if (showsHistory) {
        historyAdapter.setItems(rows)
        // The adapter is only reassigned when the other kind was showing, so repeated updates of
        // the same kind only notify.
        if (list.adapter !== historyAdapter) list.adapter = historyAdapter
        historyAdapter.notifyDataSetChanged()
    } else {
        purchaseAdapter.setItems(rows, LIST_MODE_ITEM)
        if (list.adapter !== purchaseAdapter) list.adapter = purchaseAdapter
        purchaseAdapter.notifyDataSetChanged()
    }
}
