/*
 * Reads the book id and title from the intent and loads the book's note summary once, in onCreate.
 * The result arrives on the main thread, where it sets the count header, rebuilds the note lines
 * and shows the empty text when there are none. A failure only shows the empty text, and onDestroy
 * drops a request still pending.
 */
package com.quavolio.ebook.fourth.ui.life.note

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.calendar.model.ReadingRepository
import app.data.model.DataRepositories
import com.quavolio.ebook.fourth.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * One book's notes (bookmarks, highlights and memos) from the reading-life note tab (extras ebookId,
 * goodsNm, imageUrl; request 1000): the book's title, the note count and each note's text, memo and
 * date, as the shop server lists them for the signed-in reader.
 */
class BDBNoteDetailActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()
    /**
     * This is the ArrayAdapter's backing list, so it is refilled in place and the adapter is then
     * notified, never replaced.
     */
    val notes = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.life_simple_list)
        val ebookId = intent.getStringExtra("ebookId") ?: ""
        findViewById<TextView>(R.id.tv_toolbar_title).text = intent.getStringExtra("goodsNm") ?: ""
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        val list = findViewById<ListView>(R.id.lv_life_list)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, notes)
        list.adapter = adapter
        // With no signed-in user, -1 is sent as the user number.
        val userNo = DataRepositories.login.loginedUser()?.userNo ?: -1
        disposables.add(ReadingRepository().GetUserNoteBookDetailList(userNo, ebookId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ summary ->
                findViewById<TextView>(R.id.tv_life_list_header).text = getString(R.string.life_note_count, summary.totCnt ?: 0)
                notes.clear()
                // Each note becomes strText, then the memo when not empty, then regDt, with nulls
                // dropped and line breaks between; text "Hi", an empty memo and a date give two
                // lines, "Hi" and the date.
                summary.noteDetailList?.forEach { note ->
                    notes.add(listOfNotNull(note.strText, note.strMemo?.takeIf { it.isNotEmpty() }, note.regDt).joinToString("\n"))
                }
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_life_list_empty).visibility = if (notes.isEmpty()) View.VISIBLE else View.GONE
            }, {
                findViewById<TextView>(R.id.tv_life_list_empty).visibility = View.VISIBLE
            }))
    }

    override fun onDestroy() {
        // Disposing the pending request keeps its callbacks from touching this destroyed
        // activity's views.
        disposables.clear()
        super.onDestroy()
    }
}
