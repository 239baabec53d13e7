/*
 * Loads one year's reading summary for the signed-in reader and renders it as plain text lines.
 * The header gets the year's total count and percentage, and each month becomes one formatted line
 * in an ArrayAdapter list. A failed request only shows the empty text, and onDestroy drops a
 * pending request.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.calendar.model.ReadingRepository
import app.data.model.DataRepositories
import com.quavolio.ebook.fourth.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The report's month-by-month reading of one year (extra "yearNow"): the year's total against the
 * goal, then each month's read count and goal, as the shop server reports them.
 */
class RecentReadListDetailActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()
    val months = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.life_simple_list)
        // The year may come as a String or an Int extra; the string wins, and with neither the
        // year becomes "0".
        val year = intent.getStringExtra("yearNow") ?: intent.getIntExtra("yearNow", 0).toString()
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.life_recent_read_title, year)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, months)
        findViewById<ListView>(R.id.lv_life_list).adapter = adapter
        // -1 is sent when nobody is signed in.
        val userNo = DataRepositories.login.loginedUser()?.userNo ?: -1
        disposables.add(ReadingRepository().GetReadBookGoalMore(userNo, year)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ total ->
                findViewById<TextView>(R.id.tv_life_list_header).text =
                    getString(R.string.life_recent_read_total, total.readTotCnt, total.readTotPer)
                months.clear()
                total.readInfoList?.forEach {
                    // Adds one line per month with its month, read count and goal, in the order
                    // readInfoList gives.
                    months.add(getString(R.string.life_recent_read_month, it.readMonth, it.readCnt, it.readTarget))
                }
                adapter.notifyDataSetChanged()
                // A null readInfoList leaves the list empty, which shows the empty text.
                findViewById<TextView>(R.id.tv_life_list_empty).visibility = if (months.isEmpty()) View.VISIBLE else View.GONE
            }, {
                findViewById<TextView>(R.id.tv_life_list_empty).visibility = View.VISIBLE
            }))
    }

    override fun onDestroy() {
        // Dropping the request keeps its callbacks off the views of a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }
}
