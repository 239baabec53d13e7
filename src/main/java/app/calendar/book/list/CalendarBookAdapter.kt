/*
 * Shows the books stored for one selected date as list rows, drawing each row from an EbookItem
 * and sending row actions to the DownloadManager alias `cm`, the `callback` and `mItemClick`. Rows
 * that `cm.checkHidden` reports as hidden show only a locked cover and an abbreviated title. The
 * row whose finishImageYn is "Y" is drawn as the main book. Tapping a row looks up its Purchase in
 * Realm and either opens PasswordCheckerActivity or shows an alert. The holders edit
 * CalendarBookDayList directly, so the caller's list object changes as well.
 */
package app.calendar.book.list

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.EbookItem
import app.calendar.book.list.PurchaseListViewModel as DownloadManager
import app.constants.AppLogger as AppLogger2
import app.constants.AttrRes
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.ui.GlideUtils
import app.util2.getResourceId
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import io.realm.Realm

/**
 * `isRead` controls whether rows show a delete button. `selectedDate` is passed to `cm.delBook`
 * along with the ebook id.
 */
class CalendarBookAdapter(val context: Context, val CalendarBookDayList: MutableList<EbookItem>, private val isRead: Boolean, val selectedDate: String, val cm: DownloadManager, private val callback: ListChangeListener, private val mItemClick: (EbookItem) -> Unit) : RecyclerView.Adapter<CalendarBookAdapter.BookViewHolder>(){


    override fun getItemCount(): Int { return CalendarBookDayList.size }

    /**
     * Click listeners are attached again on each bind, so they always capture the item now shown
     * in this holder.
     */
    override fun onBindViewHolder(holder: BookViewHolder, i: Int) {
        val calendarBook = CalendarBookDayList[i]
        holder.bind(calendarBook, context)
        // The tag holds the list index at bind time; the bookSelect click handler reads the current position.
        holder.bookSelect.tag = holder.adapterPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val v = LayoutInflater.from(context).inflate(LayoutIds.readlife_calender_book_list_item, parent, false)
        return BookViewHolder(v, isRead, mItemClick)
    }

    /**
     * Declared inner so the listeners can reach `cm`, the shared list and the adapter's notify
     * methods.
     */
    inner class BookViewHolder(itemView: View, private val isRead: Boolean, private val itemClick: (EbookItem) -> Unit) : RecyclerView.ViewHolder(itemView){
        val title: TextView = itemView.findViewById(ViewIds.tv_Cal_Book_ListItem_Title)
        val author: TextView = itemView.findViewById(ViewIds.tv_Cal_Book_ListItem_Author)
        /**
         * These views may be absent from the layout, so they are read with safe calls; only the
         * visible-cover branch of bind requires bookCover with !!.
         */
        private val bookCover: ImageView? = itemView.findViewById(ViewIds.iv_Cal_Book_ListItem_cover)
        private val bookCoverLock : ImageView? = itemView.findViewById(ViewIds.iv_Cal_Book_ListItem_cover_lock)
        private val setMain : ImageView? = itemView.findViewById(ViewIds.iv_Cal_Book_ListItem_SetMain)
        private val tvCalBookListItemSetMain : TextView? = itemView.findViewById(ViewIds.tv_Cal_Book_ListItem_SetMain)
        private val bookDel : ImageView = itemView.findViewById(ViewIds.Cal_Book_LIstItem_Del)
        val bookSelect : LinearLayout = itemView.findViewById(ViewIds.Cal_Book_ListItem_Select)
        private val layoutRow : ConstraintLayout = itemView.findViewById(ViewIds.layout_row)

        fun bind(calendarBook: EbookItem, context: Context) {
            // Requires a non-null ebookId. For a hidden book only the first character of itemName
            // goes into the format string, so a name like "Moby" passes "M".
            if(cm.checkHidden(calendarBook.ebookId!!)){
                title.text =  context.getString(StringIds.msg_calenderdaylistadapter, (calendarBook.itemName?.substring(0,1)))
                author.text = ""
                bookCoverLock?.visibility = View.VISIBLE
                bookCover?.visibility = View.INVISIBLE
            } else {
                bookCoverLock?.visibility = View.INVISIBLE
                bookCover?.visibility = View.VISIBLE
                title.text = calendarBook.itemName
                author.text = calendarBook.writeName
                GlideUtils.with(itemView).load(calendarBook.imgUrl).placeholder(context.getResourceId(AttrRes.attr_default_image)).into(bookCover!!)
            }
            // Only the exact string "Y" marks the main book; "N", null or any other value leaves
            // both indicators unselected.
            var mainYn : Boolean = false
            val finishImageYn = calendarBook.finishImageYn
            if(finishImageYn == "Y") mainYn = true
            setMain?.isSelected = mainYn
            tvCalBookListItemSetMain?.isSelected = mainYn
            if(isRead) { bookDel.visibility = View.VISIBLE } else { bookDel.visibility = View.INVISIBLE  }

            layoutRow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // `use` closes the Realm instance after the block, so pk is read while the
                    // instance is still open.
                    Realm.getDefaultInstance().use { realm ->
                        var purchase = realm.where(Purchase::class.java)
                            .equalTo("ebookId", calendarBook.ebookId)
                            .findFirst()
                        // This catches both a missing Purchase row and a row whose pk is null or
                        // empty.
                        if(purchase?.pk.isNullOrEmpty()){
                            //alert
                            val alertDialog = AlertDialog.Builder(context)
                                .setMessage(context.getString(StringIds.msg_lifecalbook_emptybook))
                                .setCancelable(false).setPositiveButton(context.getText(StringIds.ok)) { dialog, id -> }
                                .create()
                            alertDialog.show()

                        } else {
                            val intent = Intent(context, PasswordCheckerActivity::class.java)
                            intent.putExtra("KEY_PK", purchase?.pk)
                            intent.putExtra("KEY_REQ_CODE", 9)
                            context.startActivity(intent)
                        }
                    }
                }
            })

            bookDel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AppLogger2.d("삭제 버튼 click")
                    // The position is captured before the dialog opens, and notifyItemRemoved
                    // later uses this captured index.
                    val position = adapterPosition
                    val alertDialog = AlertDialog.Builder(context)
                        .setMessage(context.getText(StringIds.msg_calenderdaylistadapter_02))
                        .setCancelable(false).setPositiveButton(context.getText(StringIds.ok)) { dialog, id ->
                            //delete data
                            cm.delBook(calendarBook.ebookId.toString(),selectedDate)
                            //delete list
                            CalendarBookDayList.remove(calendarBook)
                            //delete view
                            if (!hasObservers()) {
                                // setHasStableIds throws once the adapter has observers, so it is
                                // only called while none are registered.
                                setHasStableIds(true)
                            }
                            notifyItemRemoved(position)
                            // Runs after the list shrinks, so the listener sees the new size.
                            callback.onArrayListChanged()
                            Toast.makeText(context, context.getString(StringIds.msg_calenderdaylistadapter_01), Toast.LENGTH_SHORT).show() }
                        .setNegativeButton(context.getString(StringIds.cancel)) { dialog, id ->
                            dialog.dismiss()
                        }.create()
                    alertDialog.show()
                }
            })

            bookSelect.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AppLogger2.d("대표책 설정 버튼 click")
                    val position  = adapterPosition
                    // NO_POSITION means the holder is no longer bound to a current row, so the tap
                    // is ignored.
                    if (position == RecyclerView.NO_POSITION) return
                    // Tapping the main book clears it and leaves no main book. Otherwise this book
                    // becomes main and every item with a different ebookId is cleared. For
                    // example, in [A:"Y", B:"N"] a tap on B gives [A:"N", B:"Y"].
                    if(calendarBook.finishImageYn == "Y"){
                        calendarBook.finishImageYn = "N"
                        CalendarBookDayList.set(position, calendarBook)

                    } else {
                        calendarBook.finishImageYn = "Y"
                        CalendarBookDayList.set(position, calendarBook)
                        for (item in CalendarBookDayList){
                            if(calendarBook.ebookId != item.ebookId) { item.finishImageYn = "N" }
                        }
                    }
                    // The callback receives the item after its flag has changed.
                    itemClick(calendarBook)
                    // 모든 아이템의 상태를 업데이트
                    notifyItemRangeChanged(0, itemCount)
                }
            })

        }
    }
}
