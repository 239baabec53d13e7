/*
 * RecyclerView adapter for search history rows, each showing a title, a formatted date and a
 * remove button. Pressing remove drops the row from the local list, animates the removal and then
 * asks the HistoryRemover to delete the entry by its pk. Tapping a row sends its title to the
 * listener as a TitleChanged event. Items come in through setItems, and each one is cast to
 * SearchHistory when bound.
 */
package app.purchase.search.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.LayoutIds
import app.constants.ViewIds
import app.ui.ClickListener
import app.ui.UiEvent
import app.util2.DateUtils
import com.quavolio.ebook.fourth.db.data.SearchHistory

class SearchHistoryAdapter(private val vm:HistoryRemover?, private val listener: ClickListener):RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {
    interface HistoryRemover{
        /**
         * The Boolean result is ignored by the remove button.
         */
        fun removeHistory(pk:String):Boolean
    }

    inner class ViewHolder(val view: View):RecyclerView.ViewHolder(view){

        val title = view.findViewById<TextView>(ViewIds.tv_title)
        val date = view.findViewById<TextView>(ViewIds.tv_date)
        val remove = view.findViewById<ImageButton>(ViewIds.btn_remove)

        fun bind(searchHistory:SearchHistory, vm:HistoryRemover, listener: ClickListener){
            title.text = searchHistory.title

            date.text = DateUtils.getDateString(searchHistory.date, DateUtils.SEARCH_DATE_PATTERN)

            remove.setOnClickListener {
                val pos = adapterPosition
                // The position is NO_POSITION while an update is pending or the holder is
                // detached. Without this check, removeAt(-1) would throw.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // The list shrinks before notifyItemRemoved, so getItemCount already matches when
                // the animation runs.
                data.removeAt(pos)
                notifyItemRemoved(pos)
                vm.removeHistory(searchHistory.pk)
            }

            itemView.setOnClickListener {
                listener.onClicked(UiEvent.TitleChanged(searchHistory.title))
            }

        }
    }

    var data = mutableListOf<Any>()

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With no remover, rows stay unbound and keep whatever they showed before.
        if(vm == null){
            return
        }
        if(data.size > position){
            // Any item that is not a SearchHistory throws ClassCastException here.
            val historyData = data[position] as SearchHistory
            holder.bind(historyData, vm, listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.search_history_item,parent,false)
        return ViewHolder(view)
    }

    fun setItems(data: MutableList<Any>){
        // Keeps the caller's list by reference and sends no notify, so the caller must refresh the
        // view. Removals made here also change the caller's list.
        this.data = data
    }
}
