/*
 * Makes header rows span the whole grid width while every other item takes one column, based on
 * the list adapter's view type.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import androidx.recyclerview.widget.GridLayoutManager
import app.constants.AppConstants
import com.quavolio.ebook.fourth.ui.purchase.all.GridAutofitLayoutManager

class HeaderSpanSizeLookup(private val manager: GridAutofitLayoutManager, private val activity: ShelfPurchaseListActivity, private val mode: Int): GridLayoutManager.SpanSizeLookup() {

	override fun getSpanSize(position: Int): Int {
		return if (activity.pAdapter.getItemViewType(position) == AppConstants.HEADER) {
			// For example, with a span count of 3 a header takes all 3 columns.
			manager.spanCount
		} else  {
			1
		}
	}
}
