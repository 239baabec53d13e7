package com.quavolio.ebook.fourth.ui.life.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.book.list.CalendarBookAdapter
import app.calendar.book.list.CalendarBookManager
import app.calendar.book.list.ListChangeListener
import app.calendar.book.list.PurchaseListViewModel
import app.calendar.model.EbookItem
import app.data.model.DataRepositories
import com.quavolio.ebook.fourth.R
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * The books of one calendar day (extras "isRead" and "date", yyyy-MM-dd), opened by the calendar
 * with request 1111: a tap opens a book, the read calendar's books can be taken off the calendar,
 * and one book can be picked as the day's cover. The day's list is kept in CalendarBookManager, and
 * the result carries the date back so that the calendar reloads it.
 */
class BDBReadLifeCalBookListActivity : AppCompatActivity() {
    var isRead = true
    var selectedYear = ""
    var selectedMonth = ""
    var selectedDay = ""
    var userNo = -1
    val lifeAPI = ReadLifeApi()
    val disposeBag = CompositeDisposable()
    var listMgr: CalendarBookManager? = null
    var curDayList: MutableList<EbookItem> = ArrayList()
    private val purchaseListViewModel = PurchaseListViewModel()
    private var date = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.readlife_calender_book_list)
        isRead = intent.getBooleanExtra("isRead", true)
        date = intent.getStringExtra("date") ?: LocalDate.now().toString()
        val day = LocalDate.parse(date, DateTimeFormatter.ISO_DATE)
        selectedYear = day.year.toString()
        selectedMonth = String.format("%02d", day.monthValue)
        selectedDay = String.format("%02d", day.dayOfMonth)
        userNo = DataRepositories.login.loginedUser()?.userNo ?: -1
        listMgr = CalendarBookManager.getInstance()
        val map = if (isRead) listMgr!!.mapReadCalender else listMgr!!.mapPurchaseCalender
        curDayList = map[day] ?: ArrayList()

        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.life_day_books_title, selectedYear, selectedMonth, selectedDay)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_life_day_books).apply {
            layoutManager = LinearLayoutManager(this@BDBReadLifeCalBookListActivity)
            adapter = CalendarBookAdapter(this@BDBReadLifeCalBookListActivity, curDayList, isRead, date, purchaseListViewModel,
                object : ListChangeListener {
                    override fun onArrayListChanged() {
                        // A book taken off the calendar leaves the day's list; an empty day is dropped.
                        if (curDayList.isEmpty()) map.remove(day) else map[day] = ArrayList(curDayList)
                        showEmpty()
                    }
                }, CalendarItemClickHandler(this@BDBReadLifeCalBookListActivity))
        }
        showEmpty()
        setResult(Activity.RESULT_OK, Intent().putExtra("date", date))
    }

    private fun showEmpty() {
        findViewById<TextView>(R.id.tv_life_day_books_empty).visibility = if (curDayList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        disposeBag.dispose()
        super.onDestroy()
    }
}
