/*
 * Click handler for one row of the add-purchase list; each click hands that row's purchase and
 * position to the activity's addCheckList.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import android.view.View
import com.quavolio.ebook.fourth.db.data.Purchase

class AddPurchaseClickListener(val item: Purchase, val adapter: ShelfPurchaseAddActivity.AddPurchaseAdapter, val holder: ShelfPurchaseAddActivity.AddPurchaseAdapter.AddPurchaseHolder, val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.activity.addCheckList(item, position)
    }

}
