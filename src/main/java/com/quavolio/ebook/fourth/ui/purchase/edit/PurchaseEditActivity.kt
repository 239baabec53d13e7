/*
 * Builds a PurchaseList from the KEY_FILTER extra and lists it through PurchaseEditAdapter, which
 * works on the same view model and its checkList. The three buttons read and change that
 * checkList: select-all toggles it, add-shelf hands a copy to ShelfSelectDialog, and delete-file
 * removes the checked books' downloaded files after a confirmation. The view model's dataChange
 * stream redraws the list on the main thread.
 */
package com.quavolio.ebook.fourth.ui.purchase.edit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.purchase.filter.PurchaseFilter
import app.rx.disposeBy
import app.shelf.purchase.ShelfSelectDialog
import app.ui.DialogHelper
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import f.n.a.a.o0.c0.purchase.PurchaseEditAdapter
import f.n.a.a.o0.c0.purchase.PurchaseList
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The library's edit mode (the list's edit button): the books under the list's filter with a check box each;
 * the checked ones go to a shelf or lose their downloaded files.
 */
class PurchaseEditActivity : Yes24Activity() {

    lateinit var viewModel: PurchaseList
    private lateinit var pAdapter: PurchaseEditAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_edit)
        // When the intent has no filter, null is passed.
        viewModel = PurchaseList(null, intent.getParcelableExtra<PurchaseFilter>("KEY_FILTER"), false)
        pAdapter = PurchaseEditAdapter(viewModel)

        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.library_edit_title)
        findViewById<View>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = pAdapter

        findViewById<View>(R.id.btn_select_all).setOnClickListener {
            // A null data list counts as zero books.
            val all = viewModel.data ?: listOf()
            // A second tap with everything checked clears the checks.
            if (viewModel.checkList.size == all.size) viewModel.checkList.clear()
            else viewModel.checkList = all.toMutableList()
            pAdapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.btn_add_shelf).setOnClickListener {
            when {
                // The checks are tested first: no check gives a toast, then having no shelf gives
                // the empty-shelf dialog, and only then does the shelf picker open.
                viewModel.checkList.isEmpty() -> Toast.makeText(this, R.string.library_edit_none_checked, Toast.LENGTH_SHORT).show()
                viewModel.isShelfEmpty() -> DialogHelper.showEmptyShelf(this)
                else -> ShelfSelectDialog().apply { setPurchaseList(this@PurchaseEditActivity.viewModel.checkList.toList()) }
                    .show(supportFragmentManager, "shelf_select")
            }
        }
        findViewById<View>(R.id.btn_delete_file).setOnClickListener {
            if (viewModel.checkList.isEmpty()) {
                Toast.makeText(this, R.string.library_edit_none_checked, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showAlertDialog(R.string.library_edit_delete_confirm) { ok ->
                if (ok) {
                    // A series or set stands for its books: their files go with it.
                    val files = viewModel.checkList.flatMap { viewModel.getChild(it) ?: listOf(it) }
                    // Two checked items, a set of three books and a single book, give four entries
                    // here.
                    viewModel.deleteDownloadFile(files)
                    // The checks are cleared and the list reloaded right after the delete call.
                    viewModel.checkList.clear()
                    viewModel.refresh()
                }
            }
        }

        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ pAdapter.notifyDataSetChanged() }, { })
            .disposeBy(compositeDisposable)
    }
}
