package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.category2.ReviewViewModel
import app.rx.disposeBy
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Writes a one-line review of a book: a rating of one to five stars and a comment, optionally also
 * posted to the user's blog. Started with KEY_PK (the purchase) and KEY_GOODS_NO (the shop's goods number)
 * from the last-page screen and from the review list; it closes once the shop has taken the review.
 */
class ReviewWriteActivity : Yes24Activity() {
    lateinit var viewModel: ReviewViewModel

    private val stars: List<ImageView> by lazy {
        listOf(R.id.iv_star_01, R.id.iv_star_02, R.id.iv_star_03, R.id.iv_star_04, R.id.iv_star_05)
            .map { findViewById<ImageView>(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pk = intent?.getStringExtra("KEY_PK") ?: ""
        val goodsNo = intent?.getIntExtra("KEY_GOODS_NO", 0) ?: 0
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ReviewViewModel(pk, goodsNo) as T
            }
        }).get(ReviewViewModel::class.java)

        setContentView(R.layout.review_write_activity)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.write_review)
        findViewById<TextView>(R.id.tv_book_title).text = viewModel.purchase.title

        stars.forEachIndexed { index, star ->
            star.setOnClickListener { setRate(index + 1) }
        }
        setRate(viewModel.starRate)

        findViewById<Button>(R.id.btn_save).setOnClickListener { save() }
    }

    /**
     * Stars 1 to rate are selected, the others cleared.
     */
    fun setRate(rate: Int) {
        viewModel.starRate = rate
        stars.forEachIndexed { index, star -> star.isSelected = index < rate }
    }

    private fun save() {
        val comment = findViewById<EditText>(R.id.et_review).text.toString().trim()
        if (viewModel.starRate == 0) {
            Toast.makeText(this, R.string.choice_star_rate, Toast.LENGTH_SHORT).show()
            return
        }
        if (comment.isEmpty()) {
            Toast.makeText(this, R.string.input_review, Toast.LENGTH_SHORT).show()
            return
        }
        val saveButton = findViewById<Button>(R.id.btn_save)
        // Disabled while the request runs, so one tap sends one review.
        saveButton.isEnabled = false
        viewModel.saveReview(comment, findViewById<CheckBox>(R.id.cb_write_blog).isChecked)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success) {
                    finish()
                } else {
                    saveButton.isEnabled = true
                    Toast.makeText(this, it.message ?: getString(R.string.evaluate_fail), Toast.LENGTH_SHORT).show()
                }
            }, {
                saveButton.isEnabled = true
                Toast.makeText(this, it.message ?: getString(R.string.evaluate_fail), Toast.LENGTH_SHORT).show()
            }).disposeBy(viewModel.disposeBag)
    }
}
