/*
 * Turns a spinner choice into a view mode constant, marks the chosen position in the spinner
 * adapter, and publishes the mode on the shared viewModeSubject.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.view.View
import android.widget.AdapterView
import app.constants.AppConstants
import app.bookclub.ViewModeSpinnerAdapter

class ViewModeSpinnerListener(private val adapter: ViewModeSpinnerAdapter) : AdapterView.OnItemSelectedListener {

	override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

		// Positions outside 0 to 2 fall back to list mode, so position 3 gives LIST_MODE_ITEM.
		val mode = when(position) {
			0 -> AppConstants.LIST_MODE_ITEM
			1 -> AppConstants.THUMB_2_MODE_ITEM
			2 -> AppConstants.THUMB_3_MODE_ITEM
			else -> AppConstants.LIST_MODE_ITEM
		}
		adapter.checkPosition = position
		adapter.notifyDataSetChanged()
		// Subscribers get the new mode after the adapter has been told to redraw its checked row.
		ViewModeSpinnerAdapter.viewModeSubject.onNext(mode)
	}

	override fun onNothingSelected(parent: AdapterView<*>) {

	}
}
