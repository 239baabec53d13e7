package com.quavolio.ebook.fourth.ui.bookshelf.create

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.bookshelf.list.ShelfPresenter
import app.constants.BookSource
import app.util2.CommonUtil
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.Yes24Activity

/**
 * Creates a bookshelf (opened from the shelf list, its empty-shelf dialog and its add button):
 * a name, a lock, and a basic cover image picked at random. The new shelf goes after the others.
 */
class ShelfCreateActivity : Yes24Activity() {

    private val shelfViewModel = ShelfPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_create)
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.shelf_create_action_bar_title)
        findViewById<View>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_shelf_create).setOnClickListener { create() }
    }

    private fun create() {
        val name = findViewById<EditText>(R.id.et_shelf_name).text.toString().trim()
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.library_shelf_create_name_empty, Toast.LENGTH_SHORT).show()
            return
        }
        val lock = findViewById<CheckBox>(R.id.cb_shelf_lock).isChecked
        val shelf = Shelf(name, CommonUtil.getRandomBasicShelfImage().toString(), lock, BookSource.PURCHASE.type)
        if (shelfViewModel.createShelf(shelf)) {
            finish()
        } else {
            Toast.makeText(this, R.string.library_shelf_create_fail, Toast.LENGTH_SHORT).show()
        }
    }
}
