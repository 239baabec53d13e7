/*
 * Debounces typing in the search box. Each change cancels the activity's pending searchJob and
 * starts a new main-thread job. That job waits, updates the clear button, then runs the search.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import app.constants.ViewIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchTextWatcher(private val activity: ShelfPurchaseAddActivity) : TextWatcher {

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		activity.searchJob?.cancel()
		activity.searchJob = CoroutineScope(Dispatchers.Main).launch {
			// wait for typing to settle before searching
			delay(500)
			// The clear button shows only when text is present; deleting the last character hides
			// it once the delay ends.
			if (s.toString().isNotEmpty()) {
				val btnClear = activity.findViewById<ImageButton>(ViewIds.btn_clear)
				btnClear.visibility = View.VISIBLE
			} else {
				val btnClear = activity.findViewById<ImageButton>(ViewIds.btn_clear)
				btnClear.visibility = View.GONE
			}

			// Empty text is searched too, so clearing the box also refreshes the results.
			activity.shelfPurchaseViewModel.search(s.toString())
		}
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

	}

	override fun afterTextChanged(s: Editable?) {

	}
}
