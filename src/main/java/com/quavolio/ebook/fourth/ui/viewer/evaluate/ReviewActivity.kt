/*
 * Shows the reviews of one item, whose key arrives in the launching intent, through a
 * ReviewViewModel built from that key. Page 1 is fetched on resume, on each auth-token emission
 * and on every sort change, and the result switches the screen between an empty area and the list
 * with its star average and count. The inner adapter appends later pages as its last row is bound,
 * sharing pageNo and totSize with the view model. Each row lets the user like other people's
 * reviews and delete their own. The activity's subscriptions are added to the view model's
 * disposeBag.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.category2.FinishFragment
import app.category2.ReviewViewModel
import app.constants.ListFilter
import app.rx.disposeBy
import app.ui.GlideUtils
import app.ui.LoadingOverlay
import app.util2.DateUtils
import com.quavolio.ebook.fourth.api.response.ResGetMyReviewList
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers

class ReviewActivity : Yes24Activity() {
    lateinit var viewModel: ReviewViewModel
    private lateinit var reviewAdapter: ReviewListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields the string "null"; only a missing intent gives ""
        val pk = intent?.let { it.getStringExtra("KEY_PK").toString() } ?: ""
        // The factory ignores modelClass and builds a ReviewViewModel from pk. ViewModelProviders
        // calls it only when no model is stored for this activity yet, so a model kept across a
        // configuration change keeps its original pk.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ReviewViewModel(pk) as T
            }
        }).get(ReviewViewModel::class.java)

        // The layout must be set before any findViewById here, in init, or in the callbacks below.
        setContentView(app.constants.LayoutIds.review_activity)
        findViewById<ImageView>(app.constants.ViewIds.iv_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(app.constants.ViewIds.tv_toolbar_title).text = getString(app.constants.StringIds.show_review)
        findViewById<View>(app.constants.ViewIds.v_toolbar_line).visibility = View.GONE

        // Created before bindSubject and init, because init attaches it and getReview calls
        // setItems on it.
        reviewAdapter = ReviewListAdapter(viewModel)

        bindSubject()
        init()
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 whenever the screen comes back to the foreground, so returning from
        // ReviewWriteActivity shows the fresh list.
        getReview()
    }

    fun init (){
        // The placeholder id is looked up from the attr_default_image theme attribute through
        // app.util2.getResourceId.
        GlideUtils.with(this).load(viewModel.purchase.thumbnailUrl)
                .placeholder(app.util2.getResourceId(this, app.constants.AttrRes.attr_default_image))
                .into(findViewById<ImageView>(app.constants.ViewIds.iv_cover))

        findViewById<RecyclerView>(app.constants.ViewIds.recycler_view).apply {
            adapter = reviewAdapter
        }
        bindSpinnerItem()
        // Forwards pk under the same "KEY_PK" key that onCreate reads, plus goodsNo, so the writer
        // targets this item.
        findViewById<Button>(app.constants.ViewIds.btn_write_review).setOnClickListener {
            Intent(this, ReviewWriteActivity::class.java).apply {
                putExtra("KEY_PK", viewModel.pk)
                putExtra("KEY_GOODS_NO", viewModel.goodsNo)
                startActivity(this)
            }
        }
    }

    private fun bindSpinnerItem () {
        // Spinner positions follow the order of the review_order array, and the when below depends
        // on that order.
        val arr = resources.getStringArray(app.constants.LayoutRes.review_order)
        ArrayAdapter<String>(this, app.constants.LayoutIds.spinner_list_item, arr).apply {
            setDropDownViewResource(app.constants.LayoutIds.spinner_dropdown_item)
            findViewById<Spinner>(app.constants.ViewIds.sp_order).adapter = this
        }

        // A Spinner usually reports its initial position 0 once after the adapter is set, so this
        // listener also causes a load at startup, on top of onResume.
        findViewById<Spinner>(app.constants.ViewIds.sp_order).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Positions other than 0–2 leave order unchanged but still trigger a reload.
                when(position){
                    0 -> viewModel.order = ListFilter.DATE
                    1 -> viewModel.order = ListFilter.RECOMMEND
                    2 -> viewModel.order = ListFilter.STAR
                }
                // getReview always fetches page 1 and replaces the list, so pages appended under
                // the old order are dropped.
                getReview()
            }
        }
    }

    private fun bindSubject() {

        // Every token emission reloads page 1. The error handler is empty, and under RxJava an
        // error ends this subscription, so later tokens are not observed.
        viewModel.authTokenSubject.observeOn(AndroidSchedulers.mainThread()).subscribe({
            getReview()
        }, {

        }).disposeBy(viewModel.disposeBag)
    }

    private fun getReview() {
        // Emptiness is decided by viewModel.totSize, not by any field of the response `it`.
        viewModel.getReviewList(1).observeOn(AndroidSchedulers.mainThread()).subscribe ({
            if (it.success){
                if (viewModel.totSize == 0) {
                    findViewById<NestedScrollView>(app.constants.ViewIds.cl_empty_area).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(app.constants.ViewIds.cl_spinner_area).visibility = View.GONE
                    findViewById<RecyclerView>(app.constants.ViewIds.recycler_view).visibility = View.GONE
                } else {
                    findViewById<NestedScrollView>(app.constants.ViewIds.cl_empty_area).visibility = View.GONE
                    findViewById<ConstraintLayout>(app.constants.ViewIds.cl_spinner_area).visibility = View.VISIBLE
                    findViewById<RecyclerView>(app.constants.ViewIds.recycler_view).visibility = View.VISIBLE
                    // With a null reviewList the list and its header stay visible but keep their
                    // previous contents.
                    if(it.reviewList != null) {
                        // FinishFragment.setStarAvg receives the five header star views and the
                        // average.
                        FinishFragment.setStarAvg(
                            findViewById<ImageView>(app.constants.ViewIds.iv_star_01),
                            findViewById<ImageView>(app.constants.ViewIds.iv_star_02),
                            findViewById<ImageView>(app.constants.ViewIds.iv_star_03),
                            findViewById<ImageView>(app.constants.ViewIds.iv_star_04),
                            findViewById<ImageView>(app.constants.ViewIds.iv_star_05),
                            it.starAvg
                        )
                        findViewById<TextView>(app.constants.ViewIds.tv_star_avg).text = "${it.starAvg}"
                        findViewById<TextView>(app.constants.ViewIds.tv_count).text =
                            getString(app.constants.StringIds.annotation_count, it.totCnt)
                        // setItems replaces everything, so pages added by the adapter are
                        // discarded on each refresh.
                        reviewAdapter.setItems(it.reviewList!!)
                    }
                }
            } else {
                // Only the spinner area is hidden; the empty area and the list keep whatever
                // visibility they had.
                findViewById<ConstraintLayout>(app.constants.ViewIds.cl_spinner_area).visibility = View.GONE
            }
        }, {
            // Same as an unsuccessful response, plus a toast showing the throwable's message.
            findViewById<ConstraintLayout>(app.constants.ViewIds.cl_spinner_area).visibility = View.GONE
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
        }).disposeBy(viewModel.disposeBag)
    }

    /**
     * An inner class, so row callbacks can use this@ReviewActivity for dialogs, toasts and the
     * loading overlay.
     */
    inner class ReviewListAdapter(val vm: ReviewViewModel) : RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder>() {
        /**
         * Changed only by setItems, addItems and the delete handler in ReviewViewHolder.
         */
        var data = mutableListOf<ResGetMyReviewList.ReviewList>()
        /**
         * Keeps repeated binds of the last row from sending parallel page requests while one is
         * pending.
         */
        private var pageLoading = false

        override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
            // Loads the next page once the last loaded item is bound
            if(position == itemCount - 1 && itemCount < vm.totSize && !pageLoading){
                // pageNo is advanced before the request and is never rolled back, so each bind of
                // the last row with no page request pending asks for the next page. Paging stops once itemCount reaches
                // totSize; with 10 of 25 loaded, binding position 9 requests another page.
                pageLoading = true
                vm.pageNo++
                vm.getReviewList(vm.pageNo).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // The guard is cleared on both outcomes. After a failure pageNo stays
                    // advanced, so the next request skips the failed page: if page 2 fails, the
                    // next bind asks for page 3.
                    pageLoading = false
                    if(it.reviewList != null) {
                        addItems(it.reviewList!!)
                    }
                }, {
                    pageLoading = false
                })
            }
            // Binding always happens, whether or not a page request started.
            holder.bind(data[position], vm)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
            // attachToRoot is false because RecyclerView adds the view itself.
            val view = LayoutInflater.from(parent.context).inflate(app.constants.LayoutIds.review_list_item, parent, false)
            return ReviewViewHolder(view)
        }

        override fun getItemCount(): Int = data.size

        fun setItems(items: List<ResGetMyReviewList.ReviewList>) {
            data.clear()
            data.addAll(items)
            // A full refresh notification, since the old and new lists are unrelated.
            notifyDataSetChanged()
        }

        fun addItems(list: List<ResGetMyReviewList.ReviewList>){
            // With 10 rows loaded and 10 arriving, this notifies 10 insertions starting at index
            // 10.
            val start = data.size
            data.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }

        inner class ReviewViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Views are looked up once per holder, and the holder is then reused for many items.
             */
            val nickName: TextView = itemView.findViewById(app.constants.ViewIds.tv_nick_name)
            val comment: TextView = itemView.findViewById(app.constants.ViewIds.tv_comment)
            val date: TextView = itemView.findViewById(app.constants.ViewIds.tv_date)
            val good: ImageView = itemView.findViewById(app.constants.ViewIds.iv_good)
            val goodCount: TextView = itemView.findViewById(app.constants.ViewIds.tv_good_count)
            val delete: ImageView = itemView.findViewById(app.constants.ViewIds.iv_delete)
            val star1: ImageView = itemView.findViewById(app.constants.ViewIds.iv_star_01)
            val star2: ImageView = itemView.findViewById(app.constants.ViewIds.iv_star_02)
            val star3: ImageView = itemView.findViewById(app.constants.ViewIds.iv_star_03)
            val star4: ImageView = itemView.findViewById(app.constants.ViewIds.iv_star_04)
            val star5: ImageView = itemView.findViewById(app.constants.ViewIds.iv_star_05)

            /**
             * Listeners are reassigned on every bind because holders are recycled; otherwise a row
             * would keep the previous item's handlers.
             */
            fun bind(item: ResGetMyReviewList.ReviewList, vm: ReviewViewModel) {
                nickName.text = item.NICK_NM
                comment.text = item.COMMENT
                date.text = DateUtils.getDateString(item.REG_DTS, DateUtils.NOTICE_DATE_PATTERN)
                goodCount.text = "${item.RECOMM_CNT}"
                goodCount.isSelected = item.RECOMM_YN == "Y"
                good.isSelected = item.RECOMM_YN == "Y"
                // Only rows not yet liked get a like handler. Liked rows get a null listener,
                // which removes a handler left over from recycling.
                if (!good.isSelected) {
                    good.setOnClickListener {
                        // Liking one's own review shows a non-cancelable alert instead of sending
                        // a request.
                        if (item.MEM_NO == vm.userNo) {
                            app.ui.DialogHelper.showNotCancelableDialog(
                                this@ReviewActivity,
                                this@ReviewActivity.getString(app.constants.StringIds.alert),
                                this@ReviewActivity.getString(app.constants.StringIds.cannot_do_like)
                            )
                        } else {
                            // On true the item is changed in place, for example RECOMM_CNT 3
                            // becomes 4 and RECOMM_YN becomes "Y", and the row is rebound. That
                            // rebind redraws it and clears its like listener.
                            vm.likeReview(item.SEQ_NO).observeOn(AndroidSchedulers.mainThread()).subscribe({
                                if (it) {
                                    item.RECOMM_CNT++
                                    item.RECOMM_YN = "Y"
                                    notifyItemChanged(adapterPosition)
                                }
                            }, {
                                Toast.makeText(this@ReviewActivity, it.message, Toast.LENGTH_SHORT).show()
                            })
                        }
                    }
                } else {
                    good.setOnClickListener(null)
                }
                // Delete is shown only when the review's MEM_NO matches the current user.
                delete.visibility = if (item.MEM_NO == vm.userNo) View.VISIBLE else View.GONE
                // Resets the state, since a recycled holder may still be disabled from an earlier
                // delete.
                delete.isEnabled = true
                delete.setOnClickListener {
                    // Disabled until the request ends to block repeated taps; it is re-enabled on
                    // a false result or an error.
                    delete.isEnabled = false
                    LoadingOverlay.show(this@ReviewActivity)
                    vm.deleteMyReview(item.SEQ_NO).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        if (it){
                            // adapterPosition is read when the result arrives, so it reflects any
                            // rows inserted or removed since bind.
                            data.removeAt(adapterPosition)
                            notifyItemRemoved(adapterPosition)
                            LoadingOverlay.dismiss(this@ReviewActivity)
                        } else {
                            delete.isEnabled = true
                            LoadingOverlay.dismiss(this@ReviewActivity)
                        }
                    }, {
                        delete.isEnabled = true
                        LoadingOverlay.dismiss(this@ReviewActivity)
                    })
                }
                // Stars are set last, after the text and listeners.
                setRate(item.STAR_RATE)

            }
            /**
             * All five stars are selected first, then those above the rate are cleared; rate 3
             * leaves stars 1–3 selected. Values outside 0–4, such as 5 or −1, match no branch and
             * leave all five selected.
             */
            private fun setRate(rate: Int) {
                star1.isSelected = true; star2.isSelected = true; star3.isSelected = true; star4.isSelected = true; star5.isSelected = true
                when (rate) {
                    0 -> {
                        star1.isSelected = false; star2.isSelected = false; star3.isSelected = false; star4.isSelected = false; star5.isSelected = false
                    }
                    1 -> {
                        star2.isSelected = false; star3.isSelected = false; star4.isSelected = false; star5.isSelected = false
                    }
                    2 -> {
                        star3.isSelected = false; star4.isSelected = false; star5.isSelected = false
                    }
                    3 -> {
                        star4.isSelected = false; star5.isSelected = false
                    }
                    4 -> {
                        star5.isSelected = false
                    }
                }
            }
        }
    }

}
