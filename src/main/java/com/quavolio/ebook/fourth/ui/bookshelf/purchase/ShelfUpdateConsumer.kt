/*
 * Redraws the shelf purchase screen on each data change event. While the shelf is valid, it
 * switches between the empty panel and the sub menu and reloads the adapter with a leading count
 * header. It also loads the shelf thumbnail and title and shows the download-all group only while
 * downloads remain. An invalid shelf closes the activity instead.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.constants.ViewIds
import app.note.viewmodel.DataChangeEvent
import app.ui.GlideUtils
import app.library.purchase.ui.PurchaseGroup
import app.bookshelf.list.ShelfPresenter
import app.util2.setAlpah
import com.google.android.material.appbar.CollapsingToolbarLayout
import io.reactivex.functions.Consumer

class ShelfUpdateConsumer<T>(private val presenter: ShelfPresenter, private val activity: ShelfPurchaseListActivity) : Consumer<DataChangeEvent> {

    override fun accept(t: DataChangeEvent?) {
        // The check comes first so no shelf field is read once the shelf is no longer valid.
        if(activity.shelf.isValid) {
            // A null or empty purchase list only swaps panels and leaves the adapter's previous
            // items in place.
            if (activity.shelf.purchases.isNullOrEmpty()) {
                activity.findViewById<ConstraintLayout>(ViewIds.cl_shelf_purchase_empty).visibility = View.VISIBLE
                activity.findViewById<ConstraintLayout>(ViewIds.cl_menu_sub_shelf).visibility = View.GONE

            } else {
                activity.findViewById<ConstraintLayout>(ViewIds.cl_shelf_purchase_empty).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(ViewIds.cl_menu_sub_shelf).visibility = View.VISIBLE
                val purchases = activity.viewModel.getShelfPurchase(activity.shelf)
                // The PurchaseGroup goes in at index 0, so 5 purchases give the adapter 6 items
                // with the count entry first.
                activity.pAdapter.setItems(purchases.toMutableList<Any>().also{
                    it.add(0, PurchaseGroup(presenter.shelfPurchaseCount))
                }, activity.viewModel.viewMode)
                activity.pAdapter.notifyDataSetChanged()
            }
            activity.findViewById<ImageView>(ViewIds.iv_shelf_image).setAlpah(activity.shelf.thumbnailPath)
            GlideUtils.with(activity)
                .load(activity.shelf.thumbnailPath)
                .into(activity.findViewById<ImageView>(ViewIds.iv_shelf_image))
            activity.findViewById<CollapsingToolbarLayout>(ViewIds.collapsing_toolbar).title = activity.shelf.name
            // The download-all controls are hidden once isAllDownloaded is true.
            if (activity.viewModel.isAllDownloaded) {
                activity.findViewById<Group>(ViewIds.gp_download_all).visibility = View.GONE
            } else {
                activity.findViewById<Group>(ViewIds.gp_download_all).visibility = View.VISIBLE
            }
        } else {
            activity.finish()
        }

    }
}
