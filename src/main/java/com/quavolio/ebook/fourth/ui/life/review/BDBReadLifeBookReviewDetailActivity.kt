/*
 * Loads the reader's whole review list once, keeps only the group for the requested star and shows
 * it in a RecyclerView. Tapping a row opens a plain dialog with the book's name as title and the
 * review comment as message. A load failure shows only the empty text, and onDestroy drops a
 * pending request.
 */
package com.quavolio.ebook.fourth.ui.life.review

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.ReadingRepository
import app.calendar.model.ReviewItem
import app.data.model.DataRepositories
import app.report.adapter.ReviewDetailAdapter
import com.quavolio.ebook.fourth.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The reviews of one star group of the review tab (extra "Star", 5 down to 1): each book's cover,
 * title, category and date (ReviewDetailAdapter); a tap shows the review's text.
 */
class BDBReadLifeBookReviewDetailActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()
    /**
     * This is the backing list handed to ReviewDetailAdapter, refilled in place so the adapter
     * keeps seeing the same list.
     */
    val reviews = ArrayList<ReviewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.readlife_review_detail)
        // Without a Star extra, the five-star group is shown.
        val star = intent.getIntExtra("Star", 5)
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.life_review_star_title, star)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        val adapter = ReviewDetailAdapter(this, reviews) { review ->
            AlertDialog.Builder(this).setTitle(review.goodsNm).setMessage(review.comment)
                .setPositiveButton(android.R.string.ok, null).show()
        }
        findViewById<RecyclerView>(R.id.rv_review_detail).apply {
            layoutManager = LinearLayoutManager(this@BDBReadLifeBookReviewDetailActivity)
            this.adapter = adapter
        }
        // orEmpty sends an empty token when nobody is signed in.
        val authToken = DataRepositories.login.loginedUser()?.auth_Token.orEmpty()
        disposables.add(ReadingRepository().GetAwordReviewList(authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                reviews.clear()
                // Of the whole review list, only the entry of awordStarList for star is kept; a
                // null entry gives an empty list and the empty text.
                reviews.addAll(result.awordStarList[star].orEmpty())
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_review_detail_empty).visibility = if (reviews.isEmpty()) View.VISIBLE else View.GONE
            }, {
                findViewById<TextView>(R.id.tv_review_detail_empty).visibility = View.VISIBLE
            }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
