/*
 * Shows the logged-in user's book reviews grouped by star rating, with one horizontal row for each
 * rating from 5 down to 1. Both onResume and the pull-to-refresh listener call getReviewList.
 * getReviewList fetches the grouped reviews, stores each rating's list in a field and passes it to
 * setAdapter. setAdapter then either fills that rating's RecyclerView and count label or shows
 * that rating's empty container. The five tap handlers read the stored lists to decide whether to
 * open the detail activity, and onDestroyView releases the fetch subscriptions in disposeBag and
 * the refresh coroutine in refreshJob.
 */
package app.reader.review

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.ReadingRepository
import app.calendar.model.ReviewItem
import app.constants.LayoutIds
import app.constants.ViewIds
import app.data.model.DataRepositories
import app.report.adapter.ReviewListAdapter
import app.rx.disposeBy
import app.ui.LoadingOverlay
import app.ui.refresh.RefreshHeader
import app.util2.getNumberFormat
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.ui.life.review.BDBReadLifeBookReviewDetailActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BookReviewFragment : Fragment() {

    /**
     * Name of the logged-in user, or empty when no user is logged in; setAdapter puts it into the
     * empty-state message. It is set in onViewCreated, which runs before the first onResume fetch,
     * so the message always sees it.
     */
    private var user_Nm: String = ""

    /**
     * Holds every fetch subscription so onDestroyView can drop them all. It is created in
     * onCreate, before any view exists, so it is ready when onResume subscribes.
     */
    private lateinit var disposeBag: CompositeDisposable
    /**
     * Reviews for each star rating from the last fetch, null until a result or an error arrives;
     * an error sets all five to empty lists. The tap handlers in bindUI read these fields.
     */
    private var awordStar5List: List<ReviewItem>? = null
    private var awordStar4List: List<ReviewItem>? = null
    private var awordStar3List: List<ReviewItem>? = null
    private var awordStar2List: List<ReviewItem>? = null
    private var awordStar1List: List<ReviewItem>? = null

    var isSync = false

    /**
     * Coroutine started by a pull-to-refresh, kept so onDestroyView can cancel it if the view goes
     * away mid-refresh.
     */
    private var refreshJob: Job? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_bdb_read_book_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until setAdapter handles star 1, the last of the five rows to be set, so
        // the rows appear together rather than one by one.
        requireView().findViewById<ScrollView>(ViewIds.reviewFullListContainer).visibility = View.INVISIBLE
        bindUI()

        // Read once per view, so a later change of the logged-in user is not reflected until the
        // view is created again.
        val user = DataRepositories.login.loginedUser()
        user_Nm = user?.user_Nm.orEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the subscriptions here stops their callbacks, which all call requireView, from
        // running after the view is gone.
        disposeBag.clear()
        refreshJob?.let {
            // An active job means the refresh overlay may still be showing, and the cleared
            // subscription can no longer dismiss it, so it is dismissed here.
            if (it.isActive) activity?.let { a -> LoadingOverlay.dismiss(a) }
            it.cancel()
        }
        refreshJob = null
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, including when returning from the detail activity.
        getReviewList()
    }

    private fun bindUI() {

        // Each rating's count row opens the detail activity with the extra "Star" set to that
        // rating, but only when that rating's last fetched list holds at least one review. The
        // star 1 views use ids without the digit.
        requireView().findViewById<LinearLayout>(ViewIds.Review_Star5_TotalCountContainer).setOnClickListener {
            if (awordStar5List!!.size > 0) {
                Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 5)
                    startActivity(this)
                }
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.Review_Star4_TotalCountContainer).setOnClickListener {
            if (awordStar4List!!.size > 0) {
                Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 4)
                    startActivity(this)
                }
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.Review_Star3_TotalCountContainer).setOnClickListener {
            if (awordStar3List!!.size > 0) {
                Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 3)
                    startActivity(this)
                }
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.Review_Star2_TotalCountContainer).setOnClickListener {
            if (awordStar2List!!.size > 0) {
                Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 2)
                    startActivity(this)
                }
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.Review_Star_TotalCountContainer).setOnClickListener {
            if (awordStar1List!!.size > 0) {
                Intent(context, BDBReadLifeBookReviewDetailActivity::class.java).apply {
                    putExtra("Star", 1)
                    startActivity(this)
                }
            }
        }

        //당겨서 새로고침

        //기존 프로그레스바
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_review_area).enableTopProgressBar(false)

        //사용할 헤더 지정
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_review_area).setCustomHeadview(RefreshHeader(requireContext(), 1))

        // The listener holds the fragment itself so it can set refreshJob and call the fragment's
        // methods.
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_review_area).setOnRefreshListener(ReviewRefreshListener(this))
    }

    /**
     * Declared as a nested class rather than an inner one, so it reaches the fragment only through
     * the constructor argument.
     */
    class ReviewRefreshListener(private val fragment: BookReviewFragment): CustomSwipeRefreshLayout.OnRefreshListener {

        override fun onRefresh() {

            // The overlay stays up until getReviewList's callback dismisses it, either in the star
            // 1 step or on error.
            LoadingOverlay.show(fragment.activity!!)

            fragment.requireView().findViewById<ScrollView>(ViewIds.reviewFullListContainer).visibility = View.INVISIBLE

            // Runs on the main thread because getReviewList and finishSync both touch views. After
            // a 500 ms pause it starts the fetch and then ends the pull animation. getReviewList
            // only subscribes and returns, so finishSync runs before the data arrives.
            fragment.refreshJob = CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                fragment.getReviewList()
                fragment.finishSync()
            }

        }
    }

    /**
     * Tells the swipe layout that the refresh is over.
     */
    fun finishSync() {
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_review_area).apply {
            refreshComplete()
        }
    }

    /**
     * Fetches reviews using the logged-in user's token, or an empty string when no user is logged
     * in, and handles the outcome on the main thread. Both awordStarList and starTotalCount in the
     * result are indexed by star number 1 to 5. A rating missing from awordStarList leaves its
     * field null, which setAdapter treats as empty.
     */
    fun getReviewList() {
        val user = DataRepositories.login.loginedUser()
        val authToken = user?.auth_Token.orEmpty()

        val readingRepository = ReadingRepository()

        readingRepository.GetAwordReviewList(authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                awordStar5List = result!!.awordStarList[5]
                awordStar4List = result.awordStarList[4]
                awordStar3List = result.awordStarList[3]
                awordStar2List = result.awordStarList[2]
                awordStar1List = result.awordStarList[1]
                // Order matters: star 1 goes last because only its setAdapter step shows the
                // scroll container and dismisses the overlay. For example, if star 5 has 3 reviews
                // and starTotalCount[5] is 3, row 5 shows that count formatted by getNumberFormat
                // together with its list. If star 2 has no list, row 2 shows its empty container.
                setAdapter(5, awordStar5List, result.starTotalCount[5]!!)
                setAdapter(4, awordStar4List, result.starTotalCount[4]!!)
                setAdapter(3, awordStar3List, result.starTotalCount[3]!!)
                setAdapter(2, awordStar2List, result.starTotalCount[2]!!)
                setAdapter(1, awordStar1List, result.starTotalCount[1]!!)
            }, {
                // On failure every row falls back to its empty state. viewChange(false) shows all
                // five empty containers and hides the lists, each label reads a count of 0, and
                // the fields become empty lists so taps open nothing.
                viewChange(false)
                requireView().findViewById<TextView>(ViewIds.tv_Review_Star_TotalCount).text = "총 ${0}권"
                requireView().findViewById<TextView>(ViewIds.tv_Review_Star2_TotalCount).text = "총 ${0}권"
                requireView().findViewById<TextView>(ViewIds.tv_Review_Star3_TotalCount).text = "총 ${0}권"
                requireView().findViewById<TextView>(ViewIds.tv_Review_Star4_TotalCount).text = "총 ${0}권"
                requireView().findViewById<TextView>(ViewIds.tv_Review_Star5_TotalCount).text = "총 ${0}권"
                awordStar5List = ArrayList()
                awordStar4List = ArrayList()
                awordStar3List = ArrayList()
                awordStar2List = ArrayList()
                awordStar1List = ArrayList()
                // Given empty lists, each of these calls takes setAdapter's empty branch, which
                // also hides the count rows that were just set to 0.
                setAdapter(5, awordStar5List, awordStar5List!!.size)
                setAdapter(4, awordStar4List, awordStar4List!!.size)
                setAdapter(3, awordStar3List, awordStar3List!!.size)
                setAdapter(2, awordStar2List, awordStar2List!!.size)
                setAdapter(1, awordStar1List, awordStar1List!!.size)
                LoadingOverlay.dismiss(activity!!)
            })
            .disposeBy(disposeBag)

    }

    /**
     * Fills one star row. A non-null, non-empty list sets the count label to "총 N권", with N taken
     * from totalCount and formatted by getNumberFormat. It then shows the count row and attaches a
     * new ReviewListAdapter. A null or empty list shows the row's empty container and hides its
     * count row and list. Only starNum values 1 to 5 match a branch.
     */
    @SuppressLint("SetTextI18n")
    private fun setAdapter(starNum: Int, list: List<ReviewItem>?, totalCount: Int) {
        if (list != null && list.size > 0) {

            when (starNum) {
                5 -> {
                    val countTvStar5 = requireView().findViewById<TextView>(ViewIds.tv_Review_Star5_TotalCount)
                    countTvStar5.text = "총 ${getNumberFormat(totalCount)}권"
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star5_TotalCountContainer).visibility = View.VISIBLE
                }

                4 -> {
                    val countTvStar4 = requireView().findViewById<TextView>(ViewIds.tv_Review_Star4_TotalCount)
                    countTvStar4.text = "총 ${getNumberFormat(totalCount)}권"
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star4_TotalCountContainer).visibility = View.VISIBLE
                }

                3 -> {
                    val countTvStar3 = requireView().findViewById<TextView>(ViewIds.tv_Review_Star3_TotalCount)
                    countTvStar3.text = "총 ${getNumberFormat(totalCount)}권"
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star3_TotalCountContainer).visibility = View.VISIBLE
                }

                2 -> {
                    val countTvStar2 = requireView().findViewById<TextView>(ViewIds.tv_Review_Star2_TotalCount)
                    countTvStar2.text = "총 ${getNumberFormat(totalCount)}권"
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star2_TotalCountContainer).visibility = View.VISIBLE
                }

                1 -> {
                    val countTvStar1 = requireView().findViewById<TextView>(ViewIds.tv_Review_Star_TotalCount)
                    countTvStar1.text = "총 ${getNumberFormat(totalCount)}권"
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star_TotalCountContainer).visibility = View.VISIBLE
                }

            }

            // Null when the fragment is not attached to an activity, in which case the
            // RecyclerView is given no adapter.
            val requireActivity: ReviewListAdapter? = activity?.let {
                ReviewListAdapter(
                        it,
                        list,
                        NoOpReviewAction
                )
            }

            // A horizontal LinearLayoutManager. The reverse flag passed to the constructor is set
            // back to false, so items run left to right starting from the first item. A new
            // manager is made on each call because one layout manager cannot be attached to two
            // RecyclerViews.
            val startSnapHelper = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true).apply {
                this.reverseLayout = false
                this.stackFromEnd = false
            }

            when (starNum) {

                1 -> { // 1 star
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star).apply {
                        layoutManager = startSnapHelper
                        // Tells RecyclerView that changes in the adapter's contents do not change
                        // its own size.
                        setHasFixedSize(true)
                        adapter = requireActivity
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star_EmptyContainer).visibility = View.INVISIBLE
                    // Star 1 is the last row set by getReviewList, so this step reveals the whole
                    // list and removes the overlay.
                    requireView().findViewById<ScrollView>(ViewIds.reviewFullListContainer).visibility = View.VISIBLE
                    LoadingOverlay.dismiss(activity!!)
                }

                2 -> { // 2 star
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star2).apply {
                        layoutManager = startSnapHelper
                        setHasFixedSize(true)
                        adapter = requireActivity
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star2_EmptyContainer).visibility = View.INVISIBLE
                }

                3 -> { // 3 star
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star3).apply {
                        layoutManager = startSnapHelper
                        setHasFixedSize(true)
                        adapter = requireActivity
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star3_EmptyContainer).visibility = View.INVISIBLE
                }

                4 -> { // 4 star
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star4).apply {
                        layoutManager = startSnapHelper
                        setHasFixedSize(true)
                        adapter = requireActivity
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star4_EmptyContainer).visibility = View.INVISIBLE
                }

                5 -> { // 5 star
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star5).apply {
                        layoutManager = startSnapHelper
                        setHasFixedSize(true)
                        adapter = requireActivity
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star5_EmptyContainer).visibility = View.INVISIBLE
                }

            }

        } else {
            when (starNum) {
                1 -> {
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star_EmptyContainer).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star_TotalCountContainer).visibility = View.INVISIBLE

                    val tvText = requireView().findViewById<TextView>(ViewIds.text)
                    // When a name is known, the message is the name followed by the phrase saying
                    // the app is waiting for the user's rating. Without a name, the text view is
                    // only made visible and keeps whatever text the layout gives it.
                    if (user_Nm.isNotBlank()) {
                        tvText.text = StringBuilder().append(user_Nm).append("님의 평가를 기다리고 있어요.").toString()
                    } else {
                        tvText.visibility = View.VISIBLE
                    }
                    // This is the same final-step reveal as the non-empty star 1 branch, so the
                    // container appears even when the user has no 1-star reviews.
                    requireView().findViewById<ScrollView>(ViewIds.reviewFullListContainer).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star).visibility = View.INVISIBLE
                    LoadingOverlay.dismiss(activity!!)
                }

                2 -> {
                    // Stars 2 to 5 repeat the star 1 empty state with their own views, but leave
                    // the scroll container and the overlay to the star 1 step.
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star2_EmptyContainer).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star2_TotalCountContainer).visibility = View.INVISIBLE

                    val tvText2 = requireView().findViewById<TextView>(ViewIds.text2)
                    if (user_Nm.isNotBlank()) {
                        tvText2.text = StringBuilder().append(user_Nm).append("님의 평가를 기다리고 있어요.").toString()
                    } else {
                        tvText2.visibility = View.VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star2).visibility = View.INVISIBLE
                }

                3 -> {
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star3_EmptyContainer).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star3_TotalCountContainer).visibility = View.INVISIBLE

                    val tvText3 = requireView().findViewById<TextView>(ViewIds.text3)
                    if (user_Nm.isNotBlank()) {
                        tvText3.text = StringBuilder().append(user_Nm).append("님의 평가를 기다리고 있어요.").toString()
                    } else {
                        tvText3.visibility = View.VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star3).visibility = View.INVISIBLE
                }

                4 -> {
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star4_EmptyContainer).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star4_TotalCountContainer).visibility = View.INVISIBLE

                    val tvText4 = requireView().findViewById<TextView>(ViewIds.text4)
                    if (user_Nm.isNotBlank()) {
                        tvText4.text = StringBuilder().append(user_Nm).append("님의 평가를 기다리고 있어요.").toString()
                    } else {
                        tvText4.visibility = View.VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star4).visibility = View.INVISIBLE
                }

                5 -> {
                    requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star5_EmptyContainer).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(ViewIds.Review_Star5_TotalCountContainer).visibility = View.INVISIBLE

                    val tvText5 = requireView().findViewById<TextView>(ViewIds.text5)
                    if (user_Nm.isNotBlank()) {
                        tvText5.text = StringBuilder().append(user_Nm).append("님의 평가를 기다리고 있어요.").toString()
                    } else {
                        tvText5.visibility = View.VISIBLE
                    }
                    requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star5).visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Passed as the third argument to ReviewListAdapter; its invoke ignores the given ReviewItem
     * and returns Unit.
     */
    object NoOpReviewAction : (ReviewItem) -> Unit {
        override fun invoke(p1: ReviewItem) {}
    }

    /**
     * Switches all five rows at once, showing either the lists (true) or the empty containers
     * (false). Within this class only the fetch error path calls it, always with false. It changes
     * visibility only and leaves the count rows and adapters untouched.
     */
    fun viewChange(isReviewList: Boolean) {
        // true : 리뷰 리스트 표시, false : 빈 화면 표시
        if (isReviewList) {
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star5).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star4).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star3).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star2).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star).visibility = View.VISIBLE

            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star5_EmptyContainer).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star4_EmptyContainer).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star3_EmptyContainer).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star2_EmptyContainer).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star_EmptyContainer).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star5_EmptyContainer).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star4_EmptyContainer).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star3_EmptyContainer).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star2_EmptyContainer).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.Review_Star_EmptyContainer).visibility = View.VISIBLE

            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star5).visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star4).visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star3).visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star2).visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.rv_Review_Star).visibility = View.INVISIBLE
        }
    }


}
