/*
 * Shows the shop's display categories in a three-column grid instead of the shared layout's
 * ListView. The header names the category whose number came in as cateNo. The category list is
 * loaded once; Save reads the adapter's selection map, sends the chosen numbers, and finishes with
 * a result only after the server call succeeds. A failed save keeps the screen open with a toast.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.DisplayCategory
import app.calendar.model.ReadingRepository
import app.data.model.DataRepositories
import app.report.adapter.TasteCategoryAdapter
import com.quavolio.ebook.fourth.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The reader's taste: the shop's display categories in a grid (TasteCategoryAdapter: at most three
 * chosen) with the ones chosen before marked (extra "cateNo", the most read category's number, is
 * named in the header); Save sends the chosen categories' numbers, comma-separated, and returns
 * RESULT_OK with "TASTE_CHANGE" to the report.
 */
class BDBReadLifeReportTasteActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()
    /**
     * This list is shared with TasteCategoryAdapter, so it is refilled in place before the adapter
     * is notified.
     */
    val categories = ArrayList<DisplayCategory>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.life_simple_list)
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.life_taste_title)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        // Without a signed-in user an empty token is sent, both for loading and for saving.
        val authToken = DataRepositories.login.loginedUser()?.auth_Token ?: ""
        // The shared layout holds both a ListView and a RecyclerView, and this screen uses only
        // the grid.
        findViewById<ListView>(R.id.lv_life_list).visibility = View.GONE
        val grid = findViewById<RecyclerView>(R.id.rv_life_list)
        grid.visibility = View.VISIBLE
        grid.layoutManager = GridLayoutManager(this, 3)
        // The item callback does nothing; the selection is read at save time from
        // adapter.cateSelectList.
        val adapter = TasteCategoryAdapter(this, categories) { _, _ -> }
        grid.adapter = adapter
        disposables.add(ReadingRepository().GetTasteCategoryList(authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                categories.clear()
                categories.addAll(result)
                // The header names the category whose dispNo equals the cateNo extra; with no
                // match or no extra the name is an empty string.
                findViewById<TextView>(R.id.tv_life_list_header).text = getString(R.string.life_taste_top,
                    result.firstOrNull { it.dispNo == intent.getStringExtra("cateNo") }?.dispNm ?: "")
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_life_list_empty).visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
            }, {
                findViewById<TextView>(R.id.tv_life_list_empty).visibility = View.VISIBLE
            }))
        findViewById<Button>(R.id.btn_life_list_save).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Keeps list order, drops repeated numbers and keeps only those with a key in the
                // adapter's selection map; categories "01", "02", "01", "05" with "05" and "01"
                // selected give "01,05".
                val chosen = categories.map { it.dispNo }.distinct().filter { adapter.cateSelectList.containsKey(it) }.joinToString(",")
                disposables.add(ReadingRepository().SetTasteCategory(authToken, chosen)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // TASTE_CHANGE is true only on this success path, after the server
                        // accepted the new categories.
                        setResult(Activity.RESULT_OK, Intent().putExtra("TASTE_CHANGE", true))
                        finish()
                    }, {
                        Toast.makeText(this@BDBReadLifeReportTasteActivity, R.string.life_taste_save_failed, Toast.LENGTH_SHORT).show()
                    }))
            }
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
