/*
 * Displays a mixed list of purchase group headers and purchases in a RecyclerView, where group
 * rows use the HEADER view type and every other row uses the current display mode.
 * onCreateViewHolder picks a layout and holder per view type, and onBindViewHolder hands each row,
 * the source and the click listener to that holder. A header whose group has children acts as a
 * collapsible section: tapping it flips the group state and then inserts or removes the children
 * in the shared data list directly after position 0, notifying the adapter of exactly that range.
 * setItems only swaps the list and mode, so the caller must trigger a refresh afterwards.
 */
package app.library.purchase.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.db.data.Purchase

import io.reactivex.disposables.CompositeDisposable

import app.constants.AppConstants.HEADER
import app.constants.AppConstants.LIST_MODE_ITEM
import app.R
import app.constants.AppConstants.THUMB_2_MODE_ITEM
import app.constants.AppConstants.THUMB_3_MODE_ITEM
import app.ui.ClickListener
import app.ui.UiEvent
import app.util2.getNumberFormat
import app.util2.setTooltip

class PurchaseListAdapter(
    val vm: PurchaseListSource?,
    val listener: ClickListener,
    val compositeDisposable: CompositeDisposable,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds PurchaseGroup and Purchase objects together; header toggles mutate this list in place,
     * so it is the caller's own instance after setItems.
     */
    var data: MutableList<Any> = mutableListOf()
    /**
     * Returned as the view type of every non-header row; onCreateViewHolder recognises
     * LIST_MODE_ITEM, THUMB_2_MODE_ITEM and THUMB_3_MODE_ITEM.
     */
    var mode: Int = LIST_MODE_ITEM
    var lastFavoriteIndex = 0

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the element's class decides between header and item, so changing mode re-routes all
        // item rows at once.
        return when (data[position]) {
            is PurchaseGroup -> HEADER
            else -> mode
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Without a source nothing is bound, so a recycled holder keeps whatever it showed before.
        vm ?: return
        if (data.size > position) {
            // Each branch casts the row, so a Purchase at a header position would throw
            // ClassCastException; only the list and 2-thumb holders receive the disposable
            // container.
            when (holder) {
                is HeaderViewHolder -> holder.bind(data[position] as PurchaseGroup, vm)
                is PurchaseViewHolder3 -> holder.bind(data[position] as Purchase, vm, listener, compositeDisposable)
                is PurchaseViewHolder2 -> holder.bind(data[position] as Purchase, vm, listener, compositeDisposable)
                is PurchaseViewHolder -> holder.bind(data[position] as Purchase, vm, listener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unknown view type leaves view unassigned and throws UninitializedPropertyAccessException
        lateinit var view: View
        // Layout and holder per type: HEADER to the header holder, LIST_MODE_ITEM to
        // PurchaseViewHolder3, THUMB_2 to PurchaseViewHolder2, THUMB_3 to PurchaseViewHolder.
        if (viewType == HEADER) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.purchase_list_header, parent, false)
            return HeaderViewHolder(view)
        }
        else if (viewType == LIST_MODE_ITEM) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.purchase_list_view_item, parent, false)
            return PurchaseViewHolder3(view)
        }
        else if (viewType == THUMB_2_MODE_ITEM) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.purchase_thumb_2view_item, parent, false)
            return PurchaseViewHolder2(view)
        }
        else if (viewType == THUMB_3_MODE_ITEM) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.purchase_thumb_3view_item, parent, false)
            return PurchaseViewHolder(view)
        }
        return PurchaseViewHolder3(view)
    }

    /**
     * Does not notify the adapter; the caller must request a redraw after replacing the list or
     * mode.
     */
    fun setItems(data: MutableList<Any>, mode: Int) {
        this.data = data
        this.mode = mode
    }

    /**
     * Declared inner so it can reach the adapter's data, listener and notify methods.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerTitle = itemView.findViewById<TextView>(R.id.tv_header_label)
        private val line = itemView.findViewById<View>(R.id.header_line)
        private val arrow = itemView.findViewById<View>(R.id.iv_arrow)
        private val readState = itemView.findViewById<View>(R.id.tvReadStateChange)
        private val toolTip = itemView.findViewById<View>(R.id.ibReadStateChangeTooltip)

        /**
         * These listeners are attached once per holder; bind only decides whether their views are
         * visible.
         */
        init {
            toolTip.setOnClickListener(TooltipClickListener())
            readState.setOnClickListener(ReadStateClickListener())
        }

        // Children are inserted right after the header, which sits at position 0
        private fun initChildren(state: PurchaseGroup.State, headerItem: PurchaseGroup) {
            when (state) {
                PurchaseGroup.State.OPEN -> {
                    arrow.isSelected = true
                    // cnt ends at children + 1, so with 3 children they land at positions 1, 2, 3
                    // and the range is (1, 3).
                    var cnt = 1
                    headerItem.children.forEach {
                        data.add(cnt, it)
                        cnt++
                    }
                    notifyItemRangeInserted(1, cnt - 0 - 1)
                }
                PurchaseGroup.State.CLOSED -> {
                    arrow.isSelected = false
                    var cnt = 1
                    // Removal is by equality, and cnt counts every child whether or not remove
                    // found it, so the range is always children.size rows from position 1.
                    headerItem.children.forEach {
                        data.remove(it)
                        cnt++
                    }
                    notifyItemRangeRemoved(1, cnt - 0 - 1)
                }
            }
        }

        fun bind(headerItem: PurchaseGroup, vm: PurchaseListSource) {
            val context = itemView.context
            if (headerItem.children.isNullOrEmpty()) {
                // Clearing the listener stops a recycled holder from keeping a toggle listener
                // left over from an expandable header.
                itemView.setOnClickListener(null)
                arrow.visibility = View.GONE
                line.visibility = View.GONE
                readState.visibility = View.GONE
                toolTip.visibility = View.GONE

                // FREE shows a label without a count, and ALL has no branch of its own and falls
                // to the else case; only SERIES shows the read-state control and its tooltip.
                headerTitle.text =
                    when (vm.headerType) {
                        HeaderType.READING -> context.getString(R.string.purchase_reading_header, getNumberFormat(headerItem.count))
                        HeaderType.SEARCH -> context.getString(R.string.purchase_search_header, getNumberFormat(headerItem.count))
                        HeaderType.SERIES -> {
                            readState.visibility = View.VISIBLE
                            toolTip.visibility = View.VISIBLE

                            context.getString(R.string.purchase_all_header, getNumberFormat(headerItem.count))
                        }
                        HeaderType.SHELF -> context.getString(R.string.purchase_shelf_header, getNumberFormat(headerItem.count))
                        HeaderType.FREE -> context.getString(R.string.purchase_free_label)
                        else -> context.getString(R.string.purchase_all_header, getNumberFormat(headerItem.count))
                    }
            }
            else {
                arrow.visibility = View.VISIBLE
                line.visibility = View.VISIBLE
                readState.visibility = View.GONE
                toolTip.visibility = View.GONE

                // An expandable header always carries the favorite title, whatever the header
                // type.
                headerTitle.text = context.getString(R.string.purchase_favorite_header)
                when (headerItem.state) {
                    PurchaseGroup.State.OPEN -> arrow.isSelected = true
                    PurchaseGroup.State.CLOSED -> arrow.isSelected = false
                }

                // A new listener is made on each bind so that it captures the group currently
                // shown by this recycled holder.
                itemView.setOnClickListener(HeaderToggleListener(this, headerItem))
            }
        }

        private inner class TooltipClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                // Shows the fixed read-state tooltip text on the tapped view.
                val tooltipStr = view.context.getString(R.string.purchase_meta_change_read_state_tooltip)
                view.setTooltip(tooltipStr)
            }
        }

        private inner class ReadStateClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                // Sends UiEvent.Idle.INSTANCE to the adapter's listener.
                listener.onClicked(UiEvent.Idle.INSTANCE)
            }
        }

        private inner class HeaderToggleListener(
            private val headerViewHolder: HeaderViewHolder,
            private val headerItem: PurchaseGroup,
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                // OPEN becomes CLOSED and any other state becomes OPEN; the data list is then
                // changed to match the new state.
                headerItem.state = when (headerItem.state) {
                    PurchaseGroup.State.OPEN -> PurchaseGroup.State.CLOSED
                    else -> PurchaseGroup.State.OPEN
                }
                headerViewHolder.initChildren(headerItem.state, headerItem)
            }
        }
    }

    /**
     * Gives holders the header type and per-purchase counts, bookmark presence and last ordered
     * child; only headerType is read in this file.
     */
    interface PurchaseListSource {
        val headerType: HeaderType
        fun getCountOfChildren(purchase: Purchase): Int
        fun getBookmarkExist(purchase: Purchase): Boolean
        fun getLastOrderChild(purchase: Purchase): Purchase?
    }

    enum class HeaderType {
        READING,
        SEARCH,
        ALL,
        SHELF,
        FREE,
        SERIES,
    }
}
