/*
 * Adapts an array of theme attribute ids to a spinner of view-mode icons, resolving each attribute
 * against the parent's theme at bind time so the icon follows the current theme. getView builds
 * the collapsed spinner's item and getDropDownView builds the open list rows. Each reuses recycled
 * views through a holder stored in the view tag, and both mark the row at checkPosition as
 * selected; the drop-down also shows a check view for that row.
 */
package app.bookclub

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.constants.LayoutIds
import app.constants.ViewIds
import io.reactivex.subjects.PublishSubject

/**
 * checkPosition is read only while binding, so a new value appears only when rows are next drawn,
 * for example after notifyDataSetChanged.
 */
class ViewModeSpinnerAdapter(internal var data: Array<Int>, var checkPosition: Int) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(i: Int): Any {
        return data[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        val (itemView, holder) = if (view == null) {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.list_view_mode_item, parent, false)
            val h = ViewHolder(v)
            v.tag = h
            Pair(v, h)
        } else {
            // The cast assumes a recycled view was created by this same method, since each method
            // stores its own holder type in the tag.
            view to view.tag as ViewHolder
        }
        val attrValue = TypedValue()
        val theme = parent.context.theme
        // Passing true follows references, so resourceId holds the drawable the attribute points
        // to in this theme.
        theme.resolveAttribute(data[i], attrValue, true)
        holder.item.setImageResource(attrValue.resourceId)
        holder.item.isSelected = i == checkPosition
        return itemView
    }

    override fun getDropDownView(i: Int, view: View?, parent: ViewGroup): View {
        val (itemView, holder) = if (view == null) {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.list_view_mode_dropdown_item, parent, false)
            val h = DropdownViewHolder(v)
            v.tag = h
            Pair(v, h)
        } else {
            view to view.tag as DropdownViewHolder
        }
        val attrValue = TypedValue()
        val theme = parent.context.theme
        theme.resolveAttribute(data[i], attrValue, true)
        holder.item.setImageResource(attrValue.resourceId)
        // Both branches set every state explicitly because a recycled row may still carry the
        // previous row's selection and visibility.
        if (i == checkPosition) {
            holder.item.isSelected = true
            holder.check.isSelected = true
            holder.check.visibility = View.VISIBLE
        } else {
            holder.item.isSelected = false
            holder.check.isSelected = false
            holder.check.visibility = View.GONE
        }
        return itemView
    }

    class ViewHolder(view: View) {
        var item: ImageView = view.findViewById(ViewIds.iv_view_mode)
    }

    class DropdownViewHolder(view: View) {
        var item: ImageView = view.findViewById(ViewIds.iv_view_mode)
        var check: View = view.findViewById(ViewIds.view_viewmode)
    }

    companion object {

        /**
         * Living in the companion, this one subject is shared by every adapter instance and by any
         * code that reaches the class, and it passes Int values to its subscribers.
         */
        var viewModeSubject: PublishSubject<Int> = PublishSubject.create<Int>()
    }
}
