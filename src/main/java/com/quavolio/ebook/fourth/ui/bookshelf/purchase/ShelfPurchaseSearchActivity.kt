/*
 * Searches the books of one shelf. ShelfSearchModel is built from the KEY_PK extra, and the screen
 * closes if the model finds no shelf. Typing goes through ShelfPurchaseSearchTextWatcher, which
 * waits on searchJob and then calls search or cancelSearch. The keyboard's search action records
 * history and searches at once. Each dataChange copies viewData and hands it to showSearchRows
 * with both the history and purchase adapters.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.purchase.ui.PurchaseListAdapter
import app.purchase.search.history.SearchHistoryAdapter
import app.rx.disposeBy
import app.shelf.search.ShelfSearchModel
import app.ui.ClickListener
import app.ui.UiEvent
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.search.showSearchRows
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Job

/**
 * Searches the books of one shelf (KEY_PK) as the text is typed; the shelf search history shows while there are
 * no results. A found book opens its detail.
 */
class ShelfPurchaseSearchActivity : Yes24Activity(), ClickListener {

    var searchJob: Job? = null
    /**
     * Stays null when the screen finishes early, which is why showViewData and onDestroy reach it
     * through a safe call.
     */
    var shelfPurchaseSearchViewModel: ShelfSearchModel? = null
    private lateinit var purchaseAdapter: PurchaseListAdapter
    private lateinit var historyAdapter: SearchHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pk = intent.getStringExtra(ShelfPurchaseListActivity.KEY_PK) ?: return finish()
        val vm = ShelfSearchModel(pk)
        // A pk with no matching shelf ends the screen before the model is stored or the layout is
        // inflated.
        if (vm.shelf == null) return finish()
        shelfPurchaseSearchViewModel = vm
        setContentView(R.layout.activity_shelf_purchase_search)
        purchaseAdapter = PurchaseListAdapter(vm, this, compositeDisposable)
        historyAdapter = SearchHistoryAdapter(vm, this)
        // No adapter is attached here; both adapters go to showSearchRows on each data change.
        findViewById<RecyclerView>(R.id.rv_search).layoutManager = LinearLayoutManager(this)

        val etSearch = findViewById<EditText>(R.id.et_search)
        findViewById<View>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_clear).setOnClickListener { etSearch.setText("") }
        findViewById<View>(R.id.tv_search_history_clear).setOnClickListener { vm.removeAllHistory() }
        etSearch.addTextChangedListener(ShelfPurchaseSearchTextWatcher(this))
        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the search action adds the query to history, and it does so before
                // searching; searches started by typing add no history.
                vm.addSearchHistroy(v.text.toString())
                vm.search(v.text.toString())
                true
            } else false
        }
        vm.dataChange.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showViewData() }, { }).disposeBy(compositeDisposable)
    }

    private fun showViewData() {
        // Nothing is shown while the model is null; otherwise a mutable copy of viewData is passed
        // on.
        val rows = shelfPurchaseSearchViewModel?.viewData?.toMutableList() ?: return
        showSearchRows(rows, historyAdapter, purchaseAdapter)
    }

    override fun onClicked(clicked: UiEvent) {
        val caller = ShelfPurchaseSearchActivity::class.java.name
        // TitleChanged puts the title in the box, and the text watcher then searches it after its
        // 500 ms wait. Both started and finished purchases open the detail here, whereas the shelf
        // list can also open the viewer or start a download.
        when (clicked) {
            is UiEvent.TitleChanged -> findViewById<EditText>(R.id.et_search).setText(clicked.title)
            is UiEvent.PurchaseStarted -> PasswordCheckerActivity.moveDetail(this, clicked.purchase.pk, caller)
            is UiEvent.PurchaseFinished -> PasswordCheckerActivity.moveDetail(this, clicked.purchase.pk, caller)
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops a search that is still waiting out its delay after the screen
        // is gone.
        searchJob?.cancel()
        shelfPurchaseSearchViewModel?.finalize()
    }
}
