/*
 * Handles the keyboard's search key in the add-purchase screen by replacing any pending search
 * with an immediate one, then hiding the keyboard.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.constants.ViewIds
import app.util2.KeyboardLayoutHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditorActionListener(private val activity: ShelfPurchaseAddActivity) : TextView.OnEditorActionListener {

	override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
		return when (actionId) {
			EditorInfo.IME_ACTION_SEARCH -> {
				// Cancelling the shared searchJob stops a delayed search started by
				// SearchTextWatcher from running after this one.
				activity.searchJob?.cancel()
				activity.searchJob = CoroutineScope(Dispatchers.Main).launch {
					activity.shelfPurchaseViewModel.search(v.text.toString())
				}
				KeyboardLayoutHelper.hideKeyboard(activity, activity.findViewById<EditText>(ViewIds.et_add_purchase_search))
				// True marks the search action consumed; any other action id returns false so
				// default handling goes on.
				true
			}
			else -> false
		}
	}
}
