/*
 * Lets the user choose which books belong to a shelf. The shelf is looked up from the KEY_PK
 * extra, and checkList starts as a copy of its purchases. Taps toggle entries through
 * addCheckList, and Done hands the whole list to updatePurchaseInShelf. The rows are
 * shelfPurchaseViewModel.data, which the search box and the filter dialog narrow; each dataChange
 * goes to SearchResultConsumer. Filter results arrive on a shared subject and are told apart by
 * this class's name.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.list.ShelfPresenter
import app.constants.BookSource
import app.purchase.filter.FilterDialogFragment
import app.purchase.list.PurchaseListViewModel
import app.rx.disposeBy
import app.util2.loadCoverImage
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Job

/**
 * Puts books on a shelf (KEY_PK): the user's books, narrowed by the search box and the filter, each with a check
 * box; the books already on the shelf start checked. Done makes the checked books the shelf's books.
 */
class ShelfPurchaseAddActivity : Yes24Activity() {

    /**
     * Holds the pending search job; onDestroy cancels it so a search still waiting does not
     * outlive the screen.
     */
    var searchJob: Job? = null
    lateinit var shelf: Shelf
    val shelfPurchaseViewModel = PurchaseListViewModel()
    private val presenter = ShelfPresenter(BookSource.PURCHASE.type)
    /**
     * Holds the books checked for the shelf. Membership is decided by contains and remove, so
     * Purchase's equality decides whether a row counts as the same book.
     */
    val checkList = mutableListOf<Purchase>()
    private lateinit var adapter: AddPurchaseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or an unknown pk finishes the screen before setContentView; return
        // finish() leaves shelf unset, so none of the setup below runs.
        shelf = intent.getStringExtra(ShelfPurchaseListActivity.KEY_PK)?.let { presenter.getShelf(it) } ?: return finish()
        // A null purchases list is treated as an empty shelf.
        checkList.addAll(shelf.purchases ?: listOf())
        setContentView(R.layout.activity_shelf_purchase_add)

        findViewById<TextView>(R.id.tv_toolbar_title).text = shelf.name
        findViewById<View>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        val etSearch = findViewById<EditText>(R.id.et_add_purchase_search)
        etSearch.addTextChangedListener(SearchTextWatcher(this))
        etSearch.setOnEditorActionListener(EditorActionListener(this))
        findViewById<View>(R.id.btn_clear).setOnClickListener { etSearch.setText("") }
        findViewById<View>(R.id.btn_filter).setOnClickListener {
            // The dialog is given a copy of the current filter rather than the view model's own
            // object, and it is tagged with this class's name.
            FilterDialogFragment.newInstance(ShelfPurchaseAddActivity::class.java.name, shelfPurchaseViewModel.purchaseFilter.copy())
                .show(supportFragmentManager, "filter")
        }
        // filterSubject carries results for every screen that opens the dialog; matching the name
        // passed above keeps only this screen's results.
        FilterDialogFragment.filterSubject
            .filter { it.first == ShelfPurchaseAddActivity::class.java.name }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The chosen filter replaces the current one before refresh, so the reload already
                // uses it.
                shelfPurchaseViewModel.purchaseFilter = it.second
                shelfPurchaseViewModel.refresh()
            }, { }).disposeBy(compositeDisposable)
        findViewById<View>(R.id.btn_add_done).setOnClickListener {
            // checkList replaces the shelf's books as a whole. On false the screen stays open with
            // its checks intact, so Done can be pressed again.
            if (presenter.updatePurchaseInShelf(shelf, checkList)) finish()
            else Toast.makeText(this, R.string.library_shelf_add_fail, Toast.LENGTH_SHORT).show()
        }

        adapter = AddPurchaseAdapter(this)
        findViewById<RecyclerView>(R.id.rv_add_purchase_list).apply {
            layoutManager = LinearLayoutManager(this@ShelfPurchaseAddActivity)
            adapter = this@ShelfPurchaseAddActivity.adapter
        }
        // The first load starts here. The emissions that follow go to SearchResultConsumer on the
        // main thread, and errors go to IgnoreErrorConsumer.
        shelfPurchaseViewModel.loadData()
        shelfPurchaseViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchResultConsumer<Any>(shelfPurchaseViewModel, this), IgnoreErrorConsumer)
            .disposeBy(compositeDisposable)
    }

    /** A tap on a book checks it or, when checked, unchecks it. */
    fun addCheckList(item: Purchase, position: Int) {
        // remove returns false when the book was not checked, so one call either unchecks it or,
        // failing that, checks it. For example, two taps on a checked book leave it checked again.
        if (!checkList.remove(item)) checkList.add(item)
        // Only the tapped row is rebound, and its check box is then re-read from checkList.
        adapter.notifyItemChanged(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        searchJob?.cancel()
        // Both the presenter and the view model get finalize here, once the screen is being
        // destroyed.
        presenter.finalize()
        shelfPurchaseViewModel.finalize()
    }

    class AddPurchaseAdapter(val activity: ShelfPurchaseAddActivity) : RecyclerView.Adapter<AddPurchaseAdapter.AddPurchaseHolder>() {

        /**
         * A null data list gives zero rows.
         */
        override fun getItemCount() = activity.shelfPurchaseViewModel.data?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AddPurchaseHolder(LayoutInflater.from(parent.context).inflate(R.layout.purchase_edit_item, parent, false))

        override fun onBindViewHolder(holder: AddPurchaseHolder, position: Int) {
            // A position beyond the current data leaves the holder as it is, rather than failing.
            val item = activity.shelfPurchaseViewModel.data?.getOrNull(position) ?: return
            holder.cover.loadCoverImage(item)
            holder.title.text = item.title
            // The check state is set on every bind, because a recycled holder still shows the
            // previous row's state.
            holder.check.isChecked = activity.checkList.contains(item)
            // The row and its check box share one listener, so a tap on either toggles the same
            // book at the bound position.
            val listener = AddPurchaseClickListener(item, this, holder, position)
            holder.itemView.setOnClickListener(listener)
            holder.check.setOnClickListener(listener)
        }

        class AddPurchaseHolder(view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.iv_cover)
            val title: TextView = view.findViewById(R.id.tv_title)
            val check: CheckBox = view.findViewById(R.id.cb_edit)
        }
    }
}
