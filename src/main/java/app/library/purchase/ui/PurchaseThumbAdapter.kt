/*
 * Shows purchases as single-column thumbnails with one view type, THUMB_1_MODE_ITEM. It inflates
 * the thumbnail layout, tags the view with that constant and binds each row through
 * PurchaseViewHolder3. setItems only replaces the list, so the caller must request a refresh.
 */
package app.library.purchase.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.db.data.Purchase

import io.reactivex.disposables.CompositeDisposable

import app.R
import app.constants.AppConstants.THUMB_1_MODE_ITEM
import app.ui.ClickListener
import app.purchase.list.PurchaseListViewModel

class PurchaseThumbAdapter(
        val vm: PurchaseListViewModel?,
        val listener: ClickListener,
        val compositeDisposable: CompositeDisposable,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Expected to hold only Purchase objects, because bind casts every row.
     */
    var data: MutableList<Any> = mutableListOf()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // With one constant type, every holder can be recycled for any position.
        return THUMB_1_MODE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        vm ?: return
        if (data.size > position) {
            // Holders of any other class are left unbound.
            if (holder is PurchaseViewHolder3) holder.bind(data[position] as Purchase, vm, listener, compositeDisposable)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unknown view type leaves view unassigned and throws UninitializedPropertyAccessException
        lateinit var view: View
        if (viewType == THUMB_1_MODE_ITEM) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.purchase_thumb_1view_item, parent, false)
            // PurchaseListAdapter builds the same holder class for list mode without a tag, so the
            // tag is what marks this view as the 1-thumb layout.
            view.setTag(THUMB_1_MODE_ITEM)
            return PurchaseViewHolder3(view)
        }
        return PurchaseViewHolder3(view)
    }

    /**
     * Swaps the reference without notifying; the caller owns the list from then on.
     */
    fun setItems(data: MutableList<Any>) {
        this.data = data
    }
}
