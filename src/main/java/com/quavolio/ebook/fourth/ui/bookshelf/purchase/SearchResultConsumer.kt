/*
 * Refreshes the add-purchase search screen on each data change event from the search view model.
 * It marks the filter button, shows or hides the no-result panel, and redraws the result list.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.constants.ViewIds
import app.note.viewmodel.DataChangeEvent
import app.purchase.list.PurchaseListViewModel as ShelfSearchViewModel
import app.util2.isOrigin
import io.reactivex.functions.Consumer

class SearchResultConsumer<T>(private val searchViewModel: ShelfSearchViewModel, private val activity: ShelfPurchaseAddActivity) : Consumer<DataChangeEvent> {

	override fun accept(t: DataChangeEvent?) {
		val btnFilter = activity.findViewById<ImageButton>(ViewIds.btn_filter)
		// The button is selected whenever isOrigin reports that the current purchaseFilter differs
		// from its origin state.
		btnFilter.isSelected = !(isOrigin(searchViewModel.purchaseFilter))

		// A null data list makes the comparison false, so it takes the else branch and hides the
		// no-result panel.
		if (searchViewModel.getData()?.size == 0) {
			val clNoSearchResult = activity.findViewById<ConstraintLayout>(ViewIds.cl_shelf_purchase_add_no_search_result)
			clNoSearchResult.visibility = View.VISIBLE
			val tvNoSearchResult = activity.findViewById<TextView>(ViewIds.tv_shelf_purchase_add_no_search_result)
			val etSearch = activity.findViewById<EditText>(ViewIds.et_add_purchase_search)
			// The message quotes the search box text, so searching abc shows 'abc' followed by the
			// no-results sentence.
			tvNoSearchResult.text = "\'" + etSearch.text + "\'에 대한 검색 결과가 없습니다."
		} else {
			val clNoSearchResult = activity.findViewById<ConstraintLayout>(ViewIds.cl_shelf_purchase_add_no_search_result)
			clNoSearchResult.visibility = View.GONE
		}

		val rvSearchList = activity.findViewById<RecyclerView>(ViewIds.rv_add_purchase_list)
		// If the list has no adapter attached, nothing is redrawn.
		rvSearchList.adapter?.notifyDataSetChanged()
	}
}
