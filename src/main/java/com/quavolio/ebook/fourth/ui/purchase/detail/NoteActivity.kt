/*
 * Builds one AnnotationViewModel for the book named by KEY_PK and shows its notes of one type at a
 * time in a RecyclerView. The tab clicks, the order spinner and remove-all each change the view
 * model or ask it to refresh. The view model's dataChange stream then calls show, which copies the
 * data into NoteAdapter and sets the empty text and the remove-all button. The view model is
 * finalized in onDestroy, but only when it was created.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.SortKey
import app.data.model.AnnotationType
import app.data.model.DataRepositories
import app.note.viewmodel.AnnotationViewModel
import app.preference.PreferenceManager2
import app.rx.disposeBy
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A book's notes (the detail screen's note button, KEY_PK): its bookmarks, highlights and memos, one tab each,
 * in date or page order, with remove-all for the shown tab.
 */
class NoteActivity : Yes24Activity() {

    /**
     * Set in onCreate only after the purchase is found, so code that can run after an early finish
     * must check isInitialized.
     */
    private lateinit var viewModel: AnnotationViewModel
    private val adapter = NoteAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No KEY_PK, or no stored purchase for it, closes the screen before any view or view model
        // is made.
        val purchase = intent.getStringExtra("KEY_PK")?.let { DataRepositories.purchase.select(it) } ?: return finish()
        // A stored value of 1 means page order; any other value, including a missing one, means
        // date order.
        val order = if (PreferenceManager2.getInt("KEY_NOTE_SORT", 0) == 1) SortKey.PAGE else SortKey.DATE
        // A null ebookId is passed as an empty string; bookmarks are the starting type, matching
        // the showType call at the end of onCreate.
        viewModel = AnnotationViewModel(purchase.ebookId ?: "", order, AnnotationType.BOOKMARK, contentType = purchase.contentsType)

        setContentView(R.layout.library_note_activity)
        findViewById<TextView>(R.id.tv_toolbar_title).text = purchase.title
        findViewById<View>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@NoteActivity)
            adapter = this@NoteActivity.adapter
        }
        // Each tab view sets its own type; the three ids pair with the three AnnotationType
        // values.
        mapOf(R.id.fl_bookmark to AnnotationType.BOOKMARK, R.id.fl_highlight to AnnotationType.HIGHLIGHT, R.id.fl_memo to AnnotationType.MEMO)
            .forEach { (id, type) -> findViewById<View>(id).setOnClickListener { showType(type) } }
        findViewById<Spinner>(R.id.sp_order).apply {
            adapter = ArrayAdapter(this@NoteActivity, R.layout.spinner_list_item, resources.getStringArray(R.array.library_note_orders))
            // This is set before the listener, so the spinner starts on the stored order.
            setSelection(if (order == SortKey.PAGE) 1 else 0)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 1 is page order and 0 is date order; changeOrder runs only when the
                    // picked position differs from the model's order, so a selection that matches
                    // the current order does not reload.
                    if ((position == 1) != (viewModel.order == SortKey.PAGE)) viewModel.changeOrder(position)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        findViewById<View>(R.id.btn_remove_all).setOnClickListener {
            // Only a confirmed dialog removes anything, and refresh is passed to removeAll as its
            // callback.
            showAlertDialog(R.string.library_note_remove_all_confirm) { ok -> if (ok) viewModel.removeAll { viewModel.refresh() } }
        }

        // Every change from the view model redraws the list on the main thread.
        viewModel.dataChange.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show() }, { }).disposeBy(compositeDisposable)
        showType(AnnotationType.BOOKMARK)
    }

    /**
     * Records the type in the view model, marks only the matching tab as selected and reloads.
     */
    private fun showType(type: AnnotationType) {
        viewModel.annotationType = type
        findViewById<View>(R.id.fl_bookmark).isSelected = type == AnnotationType.BOOKMARK
        findViewById<View>(R.id.fl_highlight).isSelected = type == AnnotationType.HIGHLIGHT
        findViewById<View>(R.id.fl_memo).isSelected = type == AnnotationType.MEMO
        viewModel.refresh()
    }

    private fun show() {
        // A null data list is shown as empty.
        adapter.items = viewModel.data ?: listOf()
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.tv_empty).visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
        // Remove-all is disabled while the shown tab has no notes.
        findViewById<View>(R.id.btn_remove_all).isEnabled = adapter.items.isNotEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate can return before viewModel is set, so finalize runs only when it exists.
        if (::viewModel.isInitialized) viewModel.finalize()
    }

    /** One note: where it is (page, else chapter), its text and its memo. */
    private class NoteAdapter : RecyclerView.Adapter<NoteAdapter.Holder>() {
        var items: List<Annotation> = listOf()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.library_note_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val note = items[position]
            val context = holder.itemView.context
            // A positive pageNo is shown as a page; otherwise chapterNo plus one is shown, so
            // chapterNo 0 reads as chapter 1.
            holder.place.text = if (note.pageNo > 0) context.getString(R.string.library_note_page, note.pageNo)
                else context.getString(R.string.library_note_chapter, note.chapterNo + 1)
            holder.text.text = note.selectedText
            // The text row is hidden when empty, and the memo row when null or empty.
            holder.text.visibility = if (note.selectedText.isEmpty()) View.GONE else View.VISIBLE
            holder.memo.text = note.memo
            holder.memo.visibility = if (note.memo.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val place: TextView = view.findViewById(R.id.tv_note_place)
            val text: TextView = view.findViewById(R.id.tv_note_text)
            val memo: TextView = view.findViewById(R.id.tv_note_memo)
        }
    }
}
