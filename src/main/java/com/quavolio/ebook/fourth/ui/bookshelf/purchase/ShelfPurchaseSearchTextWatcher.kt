/*
 * Debounces typing in ShelfPurchaseSearchActivity. Each text change cancels the activity's pending
 * search job and launches a new one on the main dispatcher. After 500 ms that job either shows the
 * clear button and searches, or hides the button and cancels the search when the text is empty.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import com.quavolio.ebook.fourth.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** ShelfPurchaseSearchActivity's watcher (SearchTextWatcher serves ShelfPurchaseAddActivity). */
class ShelfPurchaseSearchTextWatcher (private val activity: ShelfPurchaseSearchActivity) :
    TextWatcher {

    override fun beforeTextChanged(c: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(c: CharSequence, start: Int, before: Int, count: Int) {
        // Cancelling first keeps only the last change within 500 ms; typing "ab" quickly drops the
        // job for "a".
        activity.searchJob?.cancel()
        activity.searchJob =
            CoroutineScope(Dispatchers.Main).launch {
                // Debounce: only act once typing has paused
                delay(500)
                if (c.toString().isNotEmpty()) {
                    activity.findViewById<ImageButton>(R.id.btn_clear).visibility = View.VISIBLE

                    // The search is skipped silently if the view model is null.
                    activity.shelfPurchaseSearchViewModel?.search(c.toString())
                } else {
                    activity.findViewById<ImageButton>(R.id.btn_clear).visibility = View.GONE
                    activity.shelfPurchaseSearchViewModel?.cancelSearch()
                }
            }
    }

    override fun afterTextChanged(c: Editable) {}
}
