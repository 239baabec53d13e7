package com.quavolio.ebook.fourth.ui.purchase.all

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid whose column count follows the list's width: as many columns of columnWidth pixels as
 * fit (at least one), worked out again whenever the width changes.
 */
class GridAutofitLayoutManager(context: Context?, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    private var lastWidth = -1

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val available = width - paddingLeft - paddingRight
        if (columnWidth > 0 && available > 0 && available != lastWidth) {
            spanCount = maxOf(1, available / columnWidth)
            lastWidth = available
        }
        super.onLayoutChildren(recycler, state)
    }
}
