/*
 * Shows the screen a reader reaches on the first or last page of a book. It holds a rating
 * summary, a link to the neighbouring volume or a row of related goods, and buttons to jump to the
 * first page or exit. onCreate reads the page flag and pk from the arguments and builds a
 * ReviewViewModel around that pk. onViewCreated wires the clicks and fills otherPurchaseList from
 * the local purchase store. Each onResume fetches finish info, and setView turns the result, or
 * null on failure, into views. Download events from DownloadManager are filtered to
 * viewModel.downloadingSeriesPk, which moveOtherPurchase sets, and the user's choices leave as
 * pairs on the three companion subjects.
 */
package app.category2

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import com.quavolio.ebook.fourth.api.response.ResGetEbookFinishInfo
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewWriteActivity
import app.R
import app.rx.disposeBy
import app.data.model.DataRepositories
import app.ui.GlideUtils
import app.download.list.DownloadManager
import app.download.list.PurchaseDownloadItem
import app.reader.viewer.ViewerFragment2
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.SpacesItemDecoration
import app.util2.RentExpiryChecker
import app.util2.finish
import app.util2.getResourceId
import app.util2.isUserBook
import app.util2.openWeb
import app.util2.setImageAttrResource

class FinishFragment : ViewerFragment2() {

    companion object {
        /**
         * The three subjects live in the companion, so every instance emits on the same streams.
         * As PublishSubjects they drop any event sent while nothing is subscribed. The second
         * value of each pair is read from cb_read_finish at the moment of the click.
         */
        val firstPageSubject: PublishSubject<Pair<Boolean, Boolean>> =
            PublishSubject.create() //true, true or false (체크되면 true)
        val otherSeriesSubject: PublishSubject<Pair<String, Boolean>> =
            PublishSubject.create() //시리즈 pk,  true or false (체크되면 true)
        val finishViewerSubject: PublishSubject<Pair<Boolean, Boolean>> =
            PublishSubject.create() //exit, true or false (체크되면 true)

        /**
         * Placed on iv_arrow while a download is running, so that a click on the arrow cancels the
         * download instead of opening the item.
         */
        const val DOWNLOADING_TAG = "DOWNLOADING"

        /**
         * Starts with all five stars full, then turns stars off or half from the right according
         * to the band starAvg falls in; each star spans two points. For 6.5 the 6.1..7.0 branch
         * turns star05 off and star04 half, leaving three and a half stars. 0.0 turns all five
         * off, and a value above 9.0 reaches the empty else and keeps all five full.
         */
        fun setStarAvg(
            star01: ImageView,
            star02: ImageView,
            star03: ImageView,
            star04: ImageView,
            star05: ImageView,
            starAvg: Float
        ) {
            // setView can call this again on the same views, so each call resets every star to
            // full first and each branch only changes the stars that differ from full.
            star01.setImageResource(R.drawable.ico_evaluate_on)
            star02.setImageResource(R.drawable.ico_evaluate_on)
            star03.setImageResource(R.drawable.ico_evaluate_on)
            star04.setImageResource(R.drawable.ico_evaluate_on)
            star05.setImageResource(R.drawable.ico_evaluate_on)


            when (starAvg.toDouble()) {
                in 8.1..9.0 -> {
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_half)
                }
                in 7.1..8.0 -> { //4.0
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                }
                in 6.1..7.0 -> { //3.5
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star04.setImageAttrResource(R.attr.attr_ico_evaluate_half)
                }
                in 5.1..6.0 -> {
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star04.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                }
                in 4.1..5.0 -> {
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star04.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star03.setImageAttrResource(R.attr.attr_ico_evaluate_half)
                }
                in 3.1..4.0 -> {
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star04.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star03.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                }
                in 2.1..3.0 -> {
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star04.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star03.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star02.setImageAttrResource(R.attr.attr_ico_evaluate_half)
                }
                in 1.1..2.0 -> {
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star04.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star03.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star02.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                }
                in 0.1..1.0 -> {
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star04.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star03.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star02.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star01.setImageAttrResource(R.attr.attr_ico_evaluate_half)
                }
                0.0 -> {
                    star05.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star04.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star03.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star02.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                    star01.setImageAttrResource(R.attr.attr_ico_evaluate_off)
                }
                else -> {

                }
            }
        }

        /**
         * onCreate reads these back under the same two keys, so the keys here and there must stay
         * in step.
         */
        fun newInstance(isFirstPage: Boolean, pk: String) = FinishFragment().apply {
            this.arguments = Bundle().apply {
                putBoolean("KEY_IS_FIRST_PAGE", isFirstPage)
                putString("KEY_PK", pk)
            }
        }
    }

    private val spaceItemDecoration: SpacesItemDecoration by lazy {
        SpacesItemDecoration(14)
    }

    /**
     * Built in onCreate. onViewCreated and every later callback read purchase, pk and
     * downloadingSeriesPk from it, so it has to exist before the view is created.
     */
    lateinit var viewModel: ReviewViewModel

    var isFirstPage: Boolean = false
    lateinit var pk: String

    var rootView: View? = null

    lateinit var goodsListAdapter: GoodsListAdapter

    /**
     * Holds purchases of the previous or next volume with expired rentals removed, and is null
     * when the store returns null. setView uses its first element when the list is non-empty and
     * otherwise falls back to the server's goods list.
     */
    var otherPurchaseList: List<Purchase>? = null

    // The views of evaluate_dialog, looked up by id (kotlinx.android.synthetic is gone from today's Kotlin).
    private val iv_toolbar_close get() = requireView().findViewById<View>(R.id.iv_toolbar_close)
    /**
     * Each getter repeats the lookup on every access. Through requireView, it throws
     * IllegalStateException when called while the fragment has no view.
     */
    private val tv_toolbar_title get() = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
    private val btn_move_first_page get() = requireView().findViewById<View>(R.id.btn_move_first_page)
    private val gp_auto_finish get() = requireView().findViewById<View>(R.id.gp_auto_finish)
    private val tv_series_label get() = requireView().findViewById<TextView>(R.id.tv_series_label)
    private val cb_read_finish get() = requireView().findViewById<CheckBox>(R.id.cb_read_finish)
    private val btn_exit get() = requireView().findViewById<View>(R.id.btn_exit)
    private val iv_arrow get() = requireView().findViewById<ImageView>(R.id.iv_arrow)
    private val cl_content_area get() = requireView().findViewById<View>(R.id.cl_content_area)
    private val recycler_view_list get() = requireView().findViewById<RecyclerView>(R.id.recycler_view_list)
    private val ll_star_avg get() = requireView().findViewById<View>(R.id.ll_star_avg)
    private val pb_download_percent get() = requireView().findViewById<ProgressBar>(R.id.pb_download_percent)
    private val gp_evaluate get() = requireView().findViewById<View>(R.id.gp_evaluate)
    private val tv_evalueate get() = requireView().findViewById<TextView>(R.id.tv_evalueate)
    private val tv_rate_avg get() = requireView().findViewById<TextView>(R.id.tv_rate_avg)
    private val iv_star_01 get() = requireView().findViewById<ImageView>(R.id.iv_star_01)
    private val iv_star_02 get() = requireView().findViewById<ImageView>(R.id.iv_star_02)
    private val iv_star_03 get() = requireView().findViewById<ImageView>(R.id.iv_star_03)
    private val iv_star_04 get() = requireView().findViewById<ImageView>(R.id.iv_star_04)
    private val iv_star_05 get() = requireView().findViewById<ImageView>(R.id.iv_star_05)
    private val gp_series get() = requireView().findViewById<View>(R.id.gp_series)
    private val iv_cover get() = requireView().findViewById<ImageView>(R.id.iv_cover)
    private val tv_series_title get() = requireView().findViewById<TextView>(R.id.tv_series_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments are missing, the finish helper is called. When they are present, the !!
        // makes a missing pk throw here.
        arguments?.let {
            isFirstPage = it.getBoolean("KEY_IS_FIRST_PAGE")
            pk = it.getString("KEY_PK")!!
        } ?: finish(this)

        // The factory passes pk into ReviewViewModel. The provider calls it only when this
        // fragment has no stored ReviewViewModel yet, so a recreated fragment reuses the existing
        // one together with its disposeBag.
        viewModel = ViewModelProviders.of(
            this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return ReviewViewModel(pk) as T
                }
            }).get(ReviewViewModel::class.java)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so layout params set on the root of evaluate_dialog are not
        // applied.
        rootView = layoutInflater.inflate(R.layout.evaluate_dialog, null)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, for example after coming back from the review screens
        // opened by ll_star_avg, so the rating shown stays current.
        getEbookFinishInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iv_toolbar_close.setOnClickListener {
            finish(this)
        }
        //첫번째 페이지일 때
        if (isFirstPage) {
            tv_toolbar_title.text = getString(R.string.first_page)
            // getPrevSeries and getNextSeries both take the current series code and serial number.
            // The filter keeps only items for which isRentExpire returns false.
            otherPurchaseList = DataRepositories.purchase.getPrevSeries(
                viewModel.purchase.seriesCode,
                viewModel.purchase.serialNumber
            )?.filter {
                RentExpiryChecker.isRentExpire(it) == false
            }

            btn_move_first_page.visibility = View.GONE
            gp_auto_finish.visibility = View.GONE
            tv_series_label.text = getString(R.string.read_prev_series)

        } else {
            //마지막페이지일 때
            tv_toolbar_title.text = getString(R.string.last_page)

            // filter: 대여 만료된 책
            otherPurchaseList = DataRepositories.purchase.getNextSeries(
                viewModel.purchase.seriesCode,
                viewModel.purchase.serialNumber
            )?.filter {
                RentExpiryChecker.isRentExpire(it) == false
            }
            gp_auto_finish.visibility =
                if (resources.getBoolean(R.bool.show_read_finish_setting)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // The checkbox is read while the Pair is built, which happens before finish is called.
        btn_move_first_page.setOnClickListener {
            firstPageSubject.onNext(Pair(true, cb_read_finish.isChecked))
            finish(this@FinishFragment)
        }

        btn_exit.setOnClickListener {
            finishViewerSubject.onNext(Pair(true, cb_read_finish.isChecked))
            finish(this@FinishFragment)
        }


        iv_arrow.setOnClickListener {
            // While downloading, the click looks up the purchase for downloadingSeriesPk and
            // cancels its download. Otherwise it forwards to the content area.
            if (iv_arrow.tag == DOWNLOADING_TAG) {
                //취소
                DataRepositories.purchase.select(viewModel.downloadingSeriesPk)
                    ?.let { DownloadManager.cancel(it) }
            } else {
                // performClick runs whatever listener setView last placed on cl_content_area.
                // Before setView has run, there is none.
                cl_content_area.performClick()
            }
        }
        goodsListAdapter = GoodsListAdapter()
        recycler_view_list.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The guard keeps a single spacing decoration on the list if this runs more than once
            // for the same RecyclerView.
            if (itemDecorationCount == 0) addItemDecoration(spaceItemDecoration)
            adapter = goodsListAdapter
        }

        ll_star_avg.setOnClickListener {
            val intent: Intent
            // An awordWriteYn of Y opens ReviewActivity with the pk. Any other value, including
            // null, opens ReviewWriteActivity, which also receives goodsNo.
            if (viewModel.awordWriteYn == "Y") {
                intent = Intent(context, ReviewActivity::class.java)
                intent.putExtra("KEY_PK", viewModel.pk)
            } else {
                intent = Intent(context, ReviewWriteActivity::class.java)
                intent.putExtra("KEY_PK", viewModel.pk)
                intent.putExtra("KEY_GOODS_NO", viewModel.goodsNo)
            }
            startActivity(intent)
        }

        bindSubject()
        // The box is checked by default each time the view is created, and every subject pair sent
        // from this screen carries its state.
        cb_read_finish.isChecked = true
    }

    fun bindSubject() {
        // Progress is applied only for PurchaseDownloadItem events whose pk matches the download
        // started by moveOtherPurchase. Events of other types are ignored.
        DownloadManager.downloadSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.pk == viewModel.downloadingSeriesPk }
            .subscribe {
                when (it) {
                    is PurchaseDownloadItem -> pb_download_percent.progress = it.downloadProgress
                }
            }
            .disposeBy(viewModel.disposeBag)

        DownloadManager.statusSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.pk == viewModel.downloadingSeriesPk }
            .subscribe {
                // This branches on the status's ordinal position, so reordering that enum changes
                // which branch runs. Ordinals 1 and 2 put the arrow into cancel mode. Ordinal 3
                // refreshes the Realm data, restores the go-arrow icon and emits the pk on
                // otherSeriesSubject. Ordinal 4 shows the download icon again, and any other
                // ordinal is ignored.
                if (it != null) {
                    // 다운로드 상태 순서값(ordinal)에 따라 화살표 아이콘 갱신
                    when (it.downloadStatus.ordinal) {
                        1, 2 -> {
                            setArrowDownloading()
                        }
                        3 -> {
                            DataRepositories.refreshRealm()
                            iv_arrow.setImageResource(R.drawable.ico_goarrow_n)

                            otherSeriesSubject.onNext(
                                Pair(
                                    it.pk,
                                    cb_read_finish.isChecked
                                )
                            )
                        }
                        4 -> {
                            iv_arrow.setImageResource(R.drawable.ico_download_2_n)
                        }
                        else -> {
                        }
                    }
                }
            }
            .disposeBy(viewModel.disposeBag)

        // Each emission of authTokenSubject fetches the finish info again. Errors from that
        // subject go to the empty handler.
        viewModel.authTokenSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                getEbookFinishInfo()
            }, {
            })
            .disposeBy(viewModel.disposeBag)
    }

    private fun setContentArea() {
        // The rating group is shown only for a book that is not a user book and only on the last
        // page. The content area is shown in every case, after both success and failure.
        if (!isUserBook(viewModel.purchase) && !isFirstPage) {
            gp_evaluate.visibility = View.VISIBLE
        }
        cl_content_area.visibility = View.VISIBLE
    }

    private fun setArrowDownloading() {
        iv_arrow.tag = DOWNLOADING_TAG
        iv_arrow.setImageResource(R.drawable.ico_close_selector)
    }

    private fun setArrowView(purchase: Purchase) {
        iv_arrow.setImageResource(
            if (purchase.isDownload)
                R.drawable.ico_goarrow_n
            else
                R.drawable.ico_download_2_n
        )
    }

    //평점부분
    private fun getEbookFinishInfo() {
        // The isAdded checks keep a late response from touching views once the fragment is
        // detached. A failure still calls setView with null, so the series area is filled from
        // local data.
        viewModel.getEbookFinishInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (isAdded) {
                    setContentArea()
                    setView(it)
                }
            }, {
                if (isAdded) {
                    setContentArea()
                    setView(null)
                }
            })
    }

    //전체콜백, 콜백 실패 시 공통 처리 내용
    private fun setView(result: ResGetEbookFinishInfo?) {
        // When a result exists and awordWriteYn is Y, this shows the review count with part of it
        // coloured, plus the numeric average and the stars. Otherwise it shows only the evaluate
        // label and blanks the average. A null result leaves these views as they were.
        result?.let {
            if (it.awordWriteYn == "Y") {
                val reviewText = getString(R.string.review_count, it.totCnt)
                val sp = SpannableString(reviewText)
                // The review_count text must contain "(" before ")". If either is missing, indexOf
                // returns -1 and setSpan throws. For "Reviews (12)" the coloured range is "(12",
                // because the end index is exclusive.
                sp.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.key_02_30
                        )
                    ),
                    reviewText.indexOf("("),
                    reviewText.indexOf(")"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_evalueate.text = sp
                tv_rate_avg.text = it.starAvg.toString()
                setStarAvg(
                    iv_star_01,
                    iv_star_02,
                    iv_star_03,
                    iv_star_04,
                    iv_star_05,
                    it.starAvg
                )  //평점 영역
            } else {
                tv_evalueate.text = getString(R.string.evaluate)
                tv_rate_avg.text = ""
            }
        }
        // A series code of 0 switches the label to the author's books and hides the single-volume
        // group. The server list then fills the horizontal adapter, and the label also hides when
        // that list is null or empty.
        if (viewModel.purchase.seriesCode == 0) {
            tv_series_label.text = getString(R.string.author_books)
            gp_series.visibility = View.GONE
            if (result?.list.isNullOrEmpty()) {
                tv_series_label.visibility = View.GONE
            }
            result?.list?.let { list ->
                goodsListAdapter.setItems(list)
            }
        } else {
            // With no local neighbour, the server list is searched for the adjacent serial number:
            // one lower on the first page, one higher on the last. For serial 5 on the last page
            // it matches seriSeq 6. A match loads its cover and title and makes the content area
            // open its market link; if several match, the last one wins. With no match, the group
            // and the label are hidden.
            if (otherPurchaseList.isNullOrEmpty()) {
                var findSeries: Boolean = false
                val otherSeriesSeq = if (isFirstPage) {
                    viewModel.purchase.serialNumber - 1
                } else {
                    viewModel.purchase.serialNumber + 1
                }
                result?.list?.forEach { goods ->
                    if (goods.seriSeq.toInt() == otherSeriesSeq) {
                        GlideUtils.with(this).load(goods.imageUrl).into(iv_cover)
                        tv_series_title.text = goods.goodsNm
                        tv_series_label.text = getString(R.string.buy_next_series)
                        cl_content_area.setOnClickListener {
                            moveMarket(goods.linkUrl)
                        }
                        findSeries = true
                    }

                }
                if (!findSeries) {
                    gp_series.visibility = View.GONE
                    tv_series_label.visibility = View.GONE
                }
            } else {
                // A local neighbour takes priority over the server list. Its thumbnail, title and
                // download-state arrow are shown, and a click opens or downloads it through
                // moveOtherPurchase.
                otherPurchaseList?.get(0)?.let { otherSeries ->
                    GlideUtils.with(this).load(otherSeries.thumbnailUrl)
                        .placeholder(
                            getResourceId(
                                context!!,
                                R.attr.attr_default_image
                            )
                        )
                        .into(iv_cover)
                    tv_series_title.text = otherSeries.title
                    setArrowView(otherSeries)
                    cl_content_area.setOnClickListener {
                        moveOtherPurchase(otherSeries.pk)
                    }
                }
            }
        }
    }

    /**
     * Holds items of mixed type, either server GoodsList entries or Purchase rows. setItems
     * replaces the whole list and redraws every row.
     */
    inner class GoodsListAdapter : RecyclerView.Adapter<GoodsListAdapter.GoodsViewHolder>() {
        var data = mutableListOf<Any>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): GoodsViewHolder =
            GoodsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.goods_list_item,
                        parent,
                        false
                    )
            )

        override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getItemCount(): Int = data.size

        fun setItems(items: List<Any>) {
            data.clear()
            data.addAll(items)
            notifyDataSetChanged()
        }

        inner class GoodsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.iv_cover)

            /**
             * GoodsList items use imageUrl and linkUrl, and Purchase items use thumbnailUrl (empty
             * when null) and pk. Any other type loads an empty url, and clicking it does nothing.
             */
            fun bind(item: Any) {
                var url = ""
                when (item) {
                    is ResGetEbookFinishInfo.GoodsList -> url = item.imageUrl
                    is Purchase -> url = item.thumbnailUrl ?: ""
                }

                GlideUtils.with(view.context).load(url).into(cover)
                view.setOnClickListener {
                    when (item) {
                        is ResGetEbookFinishInfo.GoodsList -> moveMarket(item.linkUrl)
                        is Purchase -> moveOtherPurchase(item.pk)
                    }
                }
            }
        }
    }

    /**
     * An unknown pk does nothing. A downloaded purchase is handed off at once on
     * otherSeriesSubject. Otherwise its pk is stored before the download starts, so the filters in
     * bindSubject accept its events, and status ordinal 3 later emits the same pair.
     */
    fun moveOtherPurchase(pk: String) {
        val purchase = DataRepositories.purchase.select(pk)
        purchase?.let {
            if (purchase.isDownload) {
                otherSeriesSubject.onNext(Pair(pk, cb_read_finish.isChecked))
            } else {
                viewModel.downloadingSeriesPk = purchase.pk
                DownloadManager.download(it)
            }
        }
    }

    /**
     * Tries the launch intent of one fixed package and passes the url in its WebviewURL extra
     * along with CallType 3. When that package has no launch intent, the url opens through openWeb
     * instead.
     */
    fun moveMarket(url: String) {
        val intent =
            requireContext().packageManager.getLaunchIntentForPackage("com.example.commerce")
        if (intent != null) {
            intent.putExtra("CallType", 3)
            intent.putExtra("WebviewURL", url)
            startActivity(intent)
        } else {
            openWeb(
                requireContext(),
                url
            )
        }

    }
}
