// Stands for com.kizitonwose.calendarview.CalendarView (the calendar view library's old 1.x API,
// which no registry here serves). A small working month calendar: a horizontal, paged RecyclerView
// with one page per month from setup's first to last month; each page shows the month header (from
// cv_monthHeaderResource, bound by monthHeaderBinder) and rows of seven days (from cv_dayViewResource,
// bound by dayBinder). Only the members the app calls.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import calendar.binding.ItemViewBinder
import calendar.binding.ViewBinder
import calendar.binding.ViewHolder
import com.kizitonwose.calendarview.model.CalendarMonth
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

open class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    var dayViewResource: Int = 0
    var monthHeaderResource: Int = 0

    var dayBinder: ViewBinder<*>? = null
        set(value) { field = value; notifyCalendarChanged() }
    var monthHeaderBinder: ItemViewBinder<*>? = null
        set(value) { field = value; notifyCalendarChanged() }
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null
    /**
     * hasBoundaries is never read in this stub, so each page holds only its own month's weeks; in
     * the library, false lets a month's dates flow into the next month's section.
     */
    var hasBoundaries: Boolean = true
    var dayWidth: Int = 0
        set(value) { field = value; notifyCalendarChanged() }
    var dayHeight: Int = 0
        set(value) { field = value; notifyCalendarChanged() }

    private var startMonth: YearMonth = YearMonth.now()
    private var endMonth: YearMonth = YearMonth.now()
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.SUNDAY
    private var months: List<CalendarMonth> = emptyList()
    private var lastReported: CalendarMonth? = null

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, com.quavolio.ebook.fourth.R.styleable.CalendarView)
            dayViewResource = a.getResourceId(com.quavolio.ebook.fourth.R.styleable.CalendarView_cv_dayViewResource, 0)
            monthHeaderResource = a.getResourceId(com.quavolio.ebook.fourth.R.styleable.CalendarView_cv_monthHeaderResource, 0)
            a.recycle()
        }
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
        adapter = MonthAdapter()
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) reportVisibleMonth()
            }
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek
        updateMonthRange(startMonth, endMonth)
    }

    fun updateMonthRange(startMonth: YearMonth, endMonth: YearMonth) {
        this.startMonth = startMonth
        this.endMonth = endMonth
        val count = ChronoUnit.MONTHS.between(startMonth, endMonth).toInt() + 1
        months = (0 until maxOf(count, 0)).map { CalendarMonth(startMonth.plusMonths(it.toLong()), firstDayOfWeek) }
        notifyCalendarChanged()
    }

    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index < 0) return
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        post { reportVisibleMonth() }
    }

    fun notifyMonthChanged(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) adapter?.notifyItemChanged(index)
    }

    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun reportVisibleMonth() {
        val index = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            .takeIf { it >= 0 } ?: (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val month = months.getOrNull(index) ?: return
        if (month != lastReported) {
            lastReported = month
            monthScrollListener?.invoke(month)
        }
    }

    private class MonthHolder(val page: LinearLayout) : RecyclerView.ViewHolder(page)

    @Suppress("UNCHECKED_CAST")
    private inner class MonthAdapter : RecyclerView.Adapter<MonthHolder>() {
        override fun getItemCount(): Int = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val page = LinearLayout(parent.context)
            page.orientation = LinearLayout.VERTICAL
            page.layoutParams = RecyclerView.LayoutParams(parent.width.takeIf { it > 0 } ?: LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            return MonthHolder(page)
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            val page = holder.page
            // Each bind clears the page and inflates the header and every day view again, with a
            // new container from create() for each one. The library instead builds a page's views
            // and containers once per holder and only binds them again.
            page.removeAllViews()
            val inflater = LayoutInflater.from(page.context)
            val header = monthHeaderBinder as ItemViewBinder<ViewHolder>?
            if (monthHeaderResource != 0 && header != null) {
                val view = inflater.inflate(monthHeaderResource, page, false)
                page.addView(view)
                header.bind(header.create(view), month)
            }
            val binder = dayBinder as ViewBinder<ViewHolder>?
            for (week in month.weekDays) {
                val row = LinearLayout(page.context)
                row.orientation = LinearLayout.HORIZONTAL
                page.addView(row)
                for (day in week) {
                    val view: View = if (dayViewResource != 0) inflater.inflate(dayViewResource, row, false) else View(page.context)
                    val lp = LinearLayout.LayoutParams(if (dayWidth > 0) dayWidth else 0, if (dayHeight > 0) dayHeight else LayoutParams.WRAP_CONTENT)
                    if (dayWidth <= 0) lp.weight = 1f
                    row.addView(view, lp)
                    binder?.bind(binder.create(view), day)
                }
            }
        }
    }
}
