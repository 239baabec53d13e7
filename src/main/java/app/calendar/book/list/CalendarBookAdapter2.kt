/*
 * Shows a day-grouped list of ebooks in a RecyclerView, using read-finish dates when isRead is set
 * and purchase or order dates otherwise. onBindViewHolder compares each item's day with its
 * neighbours to pick a draw type from 0 to 3. The view holder's bind turns that type into which
 * day labels and connecting line are shown, then fills in the weekday, the day number and the book
 * details. Grouping looks only at adjacent items, so items sharing a day must sit next to each
 * other in the list. cm is consulted for each row to decide whether a book's details are masked.
 */
package app.calendar.book.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.ui.TimeUtils
import app.calendar.model.EbookItem
import app.calendar.book.list.PurchaseListViewModel as DownloadManager
import app.constants.AttrRes
import app.constants.ColorResources
import app.constants.DrawableRes
import app.constants.LayoutIds
import app.constants.ViewIds
import app.util2.getResourceId
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView
import android.annotation.SuppressLint
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar

class CalendarBookAdapter2 (
    val context: Context,
    private val CalendarBookList : List<EbookItem>,
    private val isRead : Boolean,
    val cm : DownloadManager,
    val mitemClick : (EbookItem)->Unit): RecyclerView.Adapter<CalendarBookAdapter2.CalendarBookViewHolder>() {

        override fun getItemCount(): Int = CalendarBookList.size

        override fun onBindViewHolder(holder: CalendarBookViewHolder, position: Int) {
            // The grouping key comes from the day fields, while bind formats the shown date from
            // finishReadDts or orderDts instead.
            val billableDts = if(isRead) CalendarBookList[position].finishReadDay else CalendarBookList[position].purchaseDay

            // -1 marks a missing neighbour at either end of the list.
            val beforeBook = if(position > 0) if(isRead) CalendarBookList[position-1].finishReadDay else CalendarBookList[position-1].purchaseDay else -1
            val afterBook = if(position < CalendarBookList.size - 1) if(isRead) CalendarBookList[position+1].finishReadDay else CalendarBookList[position+1].purchaseDay else -1

            // For the last row, the type is 0 when there is no previous row or the previous row
            // has a different day, and otherwise 1, continuing the previous row's day.
            val calenderDrawType : Int =  if( position == CalendarBookList.size - 1) { // 마지막
                if(beforeBook != null && beforeBook == -1 || billableDts != beforeBook)
                    0
                else
                    1
            }else if( position < 0){
                0
            }else{
                // Value 2 means the next row shares this day and 1 means the previous row does;
                // for example, days [3,3,3] give types 2, 3 and then 1 for the last row.
                var cDrawType = 0
                if(afterBook != -1)
                {
                    if(billableDts == afterBook)
                        cDrawType = 2
                }
                if(beforeBook != -1)
                    if(billableDts == beforeBook)
                        cDrawType +=1

                cDrawType
            }
            holder.bind(CalendarBookList[position], context, calenderDrawType, isRead)
        }

        /**
         * Every row uses the same layout, and viewType is ignored.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarBookViewHolder {
            val view = LayoutInflater.from(context).inflate(
                LayoutIds.readlife_calender_day_book_list_item, parent, false)
            return CalendarBookViewHolder(view,  mitemClick)
        }

        /**
         * Inner, so bind can reach the adapter's cm; the view lookups are nullable, and each
         * update is skipped when a view is absent from the layout.
         */
        inner class CalendarBookViewHolder(itemView: View, private val itemClick : (EbookItem)->Unit) : RecyclerView.ViewHolder(itemView!!) {
            private val dayName: TextView? = itemView.findViewById(ViewIds.tv_Cal_DayList_Book_DayName)
            private val dayNum: TextView? = itemView.findViewById(ViewIds.tv_Cal_DayList_Book_DayNum)
            private val title: TextView? = itemView.findViewById(ViewIds.tv_Cal_Book_ListItem_Title)
            private val author: TextView? = itemView.findViewById(ViewIds.tv_Cal_DayList_Book_Author)
            private val bookCover: GlideAsyncImageView? =
                itemView.findViewById(ViewIds.iv_Cal_DayList_Book_cover)
            private val bookCoverLock: ImageView? =
                itemView.findViewById(ViewIds.iv_Cal_DayList_Book_cover_lock)
            private val line: View? = itemView.findViewById(ViewIds.Cal_DayList_Book_Line)

            @SuppressLint("SimpleDateFormat")
            fun bind(calendarBook: EbookItem, context: Context,  calenderDrawType: Int, isRead : Boolean) {
                // All three views are set in every branch, so a recycled row never keeps its
                // visibility from an earlier bind. Type 0 is a lone day (labels and line), 2 opens
                // a group (labels, no line), 3 sits inside a group (neither) and 1 closes a group
                // (line only).
                when(calenderDrawType){
                    1 ->  {
                        dayNum?.visibility = View.INVISIBLE
                        dayName?.visibility = View.INVISIBLE
                        line?.visibility = View.VISIBLE
                    }
                    2 ->  {
                        dayNum?.visibility = View.VISIBLE
                        dayName?.visibility = View.VISIBLE
                        line?.visibility = View.INVISIBLE
                    }
                    3 -> {
                        dayNum?.visibility = View.INVISIBLE
                        dayName?.visibility = View.INVISIBLE
                        line?.visibility = View.INVISIBLE
                    }
                    else ->  {
                        dayNum?.visibility = View.VISIBLE
                        dayName?.visibility = View.VISIBLE
                        line?.visibility = View.VISIBLE
                    }
                }

                // The formatted string has to be an ISO yyyy-MM-dd date, because both
                // LocalDate.parse and the SimpleDateFormat below read it that way.
                val billableDts = TimeUtils.calenderTransTime(if(isRead) calendarBook.finishReadDts else calendarBook.orderDts)
                val tempTime = LocalDate.parse(billableDts, DateTimeFormatter.ISO_DATE).toString().split("-")
                var dayDate = tempTime[2]
                // Strips the leading zero, so day 05 shows as 5.
                if(dayDate.toInt() < 10)
                    dayDate = dayDate.toInt().toString()
                dayNum?.text = dayDate
                val date = SimpleDateFormat("yyyy-MM-dd").parse(billableDts)
                val cal = Calendar.getInstance()
                cal.time = date
                val dayNumber = cal[Calendar.DAY_OF_WEEK]

                // Resets to the theme colour first, so a recycled row that last showed a Sunday
                // does not stay red.
                dayNum?.setTextColor(context.resources.getColor(getResourceId(context, AttrRes.attr_key02_subt04)))
                dayName?.setTextColor(context.resources.getColor(getResourceId(context, AttrRes.attr_key02_subt04)))
                when (dayNumber) {
                    Calendar.SUNDAY ->  {
                        dayNum?.setTextColor(Color.RED)
                        dayName?.setTextColor(Color.RED)
                    }
                }

                // Maps Calendar's day-of-week constants to single-character weekday labels; the
                // else text is a fallback for values outside 1 to 7.
                val dayOfTheWeek = when (dayNumber) {
                    Calendar.SUNDAY -> "일"
                    Calendar.MONDAY -> "월"
                    Calendar.TUESDAY -> "화"
                    Calendar.WEDNESDAY -> "수"
                    Calendar.THURSDAY -> "목"
                    Calendar.FRIDAY -> "금"
                    Calendar.SATURDAY -> "토"
                    else -> "요일"
                }
                dayName?.text = dayOfTheWeek

                // A masked row shows only the first character of the title plus an ellipsis,
                // clears the author, shows the lock icon and sets a plain background instead of
                // loading the cover. The other branch hides the lock again, so recycled rows come
                // out correct. ebookId must be non-null here.
                if(cm.checkHidden(calendarBook.ebookId!!)){
                    title?.text = calendarBook.itemName?.substring(0, 1) + "..."
                    author?.text = ""
                    bookCoverLock?.visibility = View.VISIBLE
                    bookCover?.setBackgroundResource(ColorResources.sub_t_02)
                }else{
                    bookCoverLock?.visibility = View.GONE

                    title?.text = calendarBook.itemName
                    author?.text = calendarBook.writeName
                    bookCover?.setImageUrl(
                        calendarBook.imgUrl,
                        DrawableRes.img_info_1,
                        true,
                        ColorResources.sub_t_04_30,
                        5f
                    )
                }
                // Clicks on the item are consumed without any action
                itemView.setOnClickListener {
                }
            }
        }
}
