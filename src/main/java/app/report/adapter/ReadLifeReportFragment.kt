/*
 * Builds the reading report screen: the monthly goal with its progress ring, the total books read
 * so far, the recent reads list, the most-read categories, taste-based book picks and recommended
 * authors. Each onResume hides the content, shows a loading overlay, fires five independent Rx
 * requests through bindSubject and attaches click handlers through bindUI. Each response fills its
 * own fields and redraws its section through setAdapterData. The content container is shown again
 * only by the category response or its error, or by getEmptyContainer when the goal request fails.
 * The share button renders the goal frame to a cached PNG and passes its content Uri to a capture
 * screen. Results from the goal and taste screens update the goal fields or set a flag that the
 * next taste response reads.
 */
package app.report.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.BDBCaptureImageActivity
import com.quavolio.ebook.fourth.ui.life.report.BDBReadLifeReportTasteActivity
import com.quavolio.ebook.fourth.ui.life.report.BDBReportTargetSetActivity
import com.quavolio.ebook.fourth.ui.life.report.RecentReadListDetailActivity

import app.calendar.model.AuthorInfo
import app.calendar.model.BannerItem
import app.calendar.model.CategoryInfo
import app.calendar.model.DisplayCategory
import app.calendar.model.MonthlyReadInfo
import app.calendar.model.ReadingRepository
import app.constants.AppLogger
import app.constants.AttrRes
import app.constants.ColorResources
import app.constants.LayoutIds
import app.constants.ViewIds
import app.data.model.DataRepositories
import app.rx.disposeBy
import app.ui.LoadingOverlay
import app.ui.refresh.RefreshHeader
import app.ui.refresh.ViewUtils
import app.util2.getResourceId

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Every view lookup uses requireView(), so each callback here must run while the view exists;
 * onDestroyView clears disposeBag so pending responses stop arriving once the view is gone.
 */
class ReadLifeReportFragment: Fragment() {

    /**
     * Holds every Rx subscription started by bindSubject and getYearGoal. It is created once in
     * onCreate and cleared, not disposed, in onDestroyView, so the same container keeps accepting
     * subscriptions when the view is rebuilt.
     */
    private lateinit var disposeBag: CompositeDisposable
    /**
     * Kept as a field so listRefresh can put the same recent-reads adapter back on its list;
     * listRefresh checks isInitialized first.
     */
    lateinit var bookCountAdapter : ReadBookGoalAdapter
    /**
     * Set from the taste screen's result; the next non-empty taste book response shows a toast and
     * resets it, and an empty response only resets it.
     */
    private var TASTE_CHANGE : Boolean = false

    /**
     * Request code for the goal setting screen, matched in onActivityResult.
     */
    private val TARGET_SET = 1000
    /**
     * Request code for the taste screen, matched in onActivityResult.
     */
    private val TASTE_SET = 2000

    /**
     * Filled from the goal response; targetSetting and getEmptyContainer fall back to
     * ViewUtils.getMonth when it is blank.
     */
    private var monthNow = ""
    /**
     * Year from the goal response; getYearGoal, the recent list detail screen and the share screen
     * all read it.
     */
    private var yearNow = ""


    /**
     * RECENT_READ, BEST_READ, TASTE and AUTHOR select which section setAdapterData builds; only
     * BEST_READ also reveals the content and dismisses the overlay.
     */
    private var RECENT_READ = 0
    private var BEST_READ = 1
    private var TASTE = 2
    private var AUTHOR = 3
    /**
     * Display name used in the taste title and the most-read sentence; bindSubject falls back to
     * the user id when the name is empty.
     */
    private var user_Nm = ""

    /**
     * Monthly entries from the goal response, shown newest-first by setAdapterData through a
     * reversed view.
     */
    lateinit var readInfoList: MutableList<MonthlyReadInfo>
    lateinit var readYearInfoList: List<MonthlyReadInfo>
    /**
     * Taste-based book picks; the section is built only when this list is not empty.
     */
    lateinit var cateGoodsList: List<BannerItem>
    lateinit var cateList: List<DisplayCategory>
    /**
     * Most-read categories in server order; index 0 is treated as the top category by
     * changeColorText, the section labels and the taste detail click.
     */
    lateinit var aLotReadingCategoryList: List<CategoryInfo>
    lateinit var bestReadAdapter : CategoryChartAdapter
    lateinit var authorInfoList: List<AuthorInfo>


    private var isLandscape = false

    /**
     * Goal counters copied from the goal response and redrawn by readTotCntSetting;
     * onActivityResult can overwrite targetCnt, readAddCnt and readPer locally.
     */
    private var readAddCnt = 0
    private var readTotCnt = 0
    private var readCnt = 0
    private var readTotCntMore = 0
    private var targetCnt = 0
    private var readPer = 0
    private var readTotPerMore = 0
    private var readTotTargetPerMore = 0

    private lateinit var networkError: Throwable

    private var userNo = 0

    lateinit var mHandler: Handler
    private var mRunnable: Runnable? = null

    private var isExpanderList = true

    /**
     * One repository instance serves every request this fragment makes.
     */
    val API = ReadingRepository()

    /**
     * Sent as the "type" extra to the capture screen when sharing.
     */
    private var TYPE_REPORT = 2

    /**
     * 바인딩 구독
     */
    private fun bindSubject() {

        // Without a logged-in user, userNo becomes -1 and the name and token fall back to their
        // defaults, yet all five requests are still sent.
        val logined = DataRepositories.login.loginedUser()

        val authToken = logined?.auth_Token ?: ""
        user_Nm = logined?.user_Nm ?: ""

        if(user_Nm.isEmpty()){
            user_Nm = logined?.userId ?: ""
        }

        userNo = logined?.userNo ?: -1

        // Monthly goal request: on success it redraws the goal block and counts, builds the recent
        // list and then requests the yearly figures. On failure it switches to the empty layout.
        API.GetReadBookGoal(userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { goal ->
                    readInfoList = goal.readInfoList
                    readAddCnt = goal.readAddCnt
                    readTotCnt = goal.readTotCnt
                    targetCnt = goal.targetCnt
                    readPer = goal.readPer
                    monthNow = goal.monthNow
                    yearNow = goal.yearNow
                    readCnt = goal.readCnt

                    // targetSetting runs first so monthNow is set before the month label is built;
                    // readTotCntSetting then fills the counts and progress ring.
                    targetSetting()
                    readTotCntSetting()

                    if(readInfoList.size >= 0){
                        setAdapterData(RECENT_READ)

                        // The yearly request needs yearNow from this response, so it can only
                        // start here.
                        getYearGoal(API, userNo)
                    }

                },
                {
                    // getEmptyContainer also makes the content visible, which frees the screen
                    // even when the category request has not answered.
                    networkError = it
                    getEmptyContainer()
                }
            ).disposeBy(disposeBag)

        // The repository may return null here; then no subscription is made and the taste section
        // stays as it was.
        API.GetTasteBookList(
            authToken
        )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            { bookList ->
                cateGoodsList = bookList

                if(cateGoodsList.isNotEmpty()){
                    if(TASTE_CHANGE){
                        // The toast is shown only when the taste screen reported a change and new
                        // picks arrived.
                        Toast.makeText(activity, "추천도서가 변경 되었습니다.", Toast.LENGTH_SHORT).show()
                        TASTE_CHANGE = false
                    }
                    setAdapterData(TASTE)
                }else{
                    if(TASTE_CHANGE){
                        TASTE_CHANGE = false
                    }
                }

            },
            { }
        )?.disposeBy(disposeBag)

        // The category list is only stored; nothing in this class draws it.
        API.GetTasteCategoryList(
            authToken
        )?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { categoryList ->
                    cateList = categoryList
                },
                { })?.disposeBy(disposeBag)

        // The author section is built only for a non-empty list; an empty list leaves the previous
        // adapter in place.
        API.GetRecommentAuthorList(userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { authorList ->
                    authorInfoList = authorList

                    if(authorInfoList.isNotEmpty()){
                        setAdapterData(AUTHOR)
                    }

                },
                { }).disposeBy(disposeBag)

        // This response decides when the content reappears: an empty list shows it at once with
        // "-" labels, a non-empty list shows it after setAdapterData(BEST_READ) posts, and an
        // error shows it directly.
        API.GetALotReadingCategoryList(userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { categoryList ->
                    aLotReadingCategoryList = categoryList.toMutableList()

                    // With no categories, setAdapterData(BEST_READ) is skipped, so the best-read
                    // list and the progress refresh never run for this response. The container is
                    // shown and the overlay dismissed here instead.
                    if(aLotReadingCategoryList.isEmpty()){
                        requireView().findViewById<ScrollView>(ViewIds.ReportAllContainer).visibility = ScrollView.VISIBLE
                        LoadingOverlay.dismiss(requireActivity())
                        requireView().findViewById<TextView>(ViewIds.tv_SectionOneName).text = " - "
                        requireView().findViewById<TextView>(ViewIds.tv_SectionTwoName).text = " - "
                        requireView().findViewById<TextView>(ViewIds.tv_SectionThreeName).text = " - "

                    }else{

                        setAdapterData(BEST_READ)
                    }


                },
                {
                    // On failure the overlay is dismissed and the container is shown again.
                    requireView().findViewById<ScrollView>(ViewIds.ReportAllContainer).visibility = ScrollView.VISIBLE
                    LoadingOverlay.dismiss(requireActivity())
                }).disposeBy(disposeBag)

    }

    /**
     * adapter 적용
     */
    private fun setAdapterData(type : Int) {
        // Builds one section by type and then posts a scroll back to the top. Each branch reads
        // its own lateinit list, so it must only be called after that list has been assigned.
        val mAdapter : RecyclerView.Adapter<*>
        val mLayoutManager : RecyclerView.LayoutManager


        if(type == RECENT_READ){
            // asReversed gives a reversed view over readInfoList rather than a copy, so the last
            // entry from the server appears first.
            bookCountAdapter = ReadBookGoalAdapter(requireContext(), readInfoList.asReversed()) {
            }
            requireView().findViewById<RecyclerView>(ViewIds.rv_Recent_List).adapter = bookCountAdapter
            mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd = false

            requireView().findViewById<RecyclerView>(ViewIds.rv_Recent_List).layoutManager = mLayoutManager
            requireView().findViewById<RecyclerView>(ViewIds.rv_Recent_List).setHasFixedSize(true)
        }else if(type == BEST_READ){

            // The most-read sentence above the chart is rebuilt from the first category.
            changeColorText()

            // Index 0 names section one and resets sections two and three to "-", and later
            // indices overwrite those. With two categories the labels become the first name, the
            // second name and "-". Indices beyond 2 name nothing. Blank names show "-".
            for(i in aLotReadingCategoryList.indices) {
                when(i){
                    0 ->{
                        requireView().findViewById<TextView>(ViewIds.tv_SectionOneName).text = if(aLotReadingCategoryList[0].cateNm.isBlank()) "-" else aLotReadingCategoryList[0].cateNm
                        requireView().findViewById<TextView>(ViewIds.tv_SectionTwoName).text = "-"
                        requireView().findViewById<TextView>(ViewIds.tv_SectionThreeName).text = "-"
                    }
                    1 ->{
                        requireView().findViewById<TextView>(ViewIds.tv_SectionTwoName).text = if(aLotReadingCategoryList[1].cateNm.isBlank()) "-" else aLotReadingCategoryList[1].cateNm
                    }
                    2 ->{
                        requireView().findViewById<TextView>(ViewIds.tv_SectionThreeName).text = if(aLotReadingCategoryList[2].cateNm.isBlank()) "-" else aLotReadingCategoryList[2].cateNm
                    }
                }
            }

            bestReadAdapter = CategoryChartAdapter(requireContext(), aLotReadingCategoryList) {

            }

            requireView().findViewById<RecyclerView>(ViewIds.Report_Read_Best_Section_List_Container).adapter = bestReadAdapter

            mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd = false

            requireView().findViewById<RecyclerView>(ViewIds.Report_Read_Best_Section_List_Container).layoutManager = mLayoutManager
            requireView().findViewById<RecyclerView>(ViewIds.Report_Read_Best_Section_List_Container).setHasFixedSize(true)
        }else if(type == TASTE){
            // Taste picks scroll horizontally; the other sections use vertical lists.
            mAdapter = TasteBookAdapter(requireContext(), cateGoodsList) {

            }
            requireView().findViewById<RecyclerView>(ViewIds.rv_Taste_List).adapter = mAdapter
            mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd = false

            requireView().findViewById<RecyclerView>(ViewIds.rv_Taste_List).layoutManager = mLayoutManager
            requireView().findViewById<RecyclerView>(ViewIds.rv_Taste_List).setHasFixedSize(true)
        }else if(type == AUTHOR){
            mAdapter = ReportAuthorAdapter(requireContext(), authorInfoList) {

            }
            requireView().findViewById<RecyclerView>(ViewIds.rv_Author_List).adapter = mAdapter
            mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd = false

            requireView().findViewById<RecyclerView>(ViewIds.rv_Author_List).layoutManager = mLayoutManager
            requireView().findViewById<RecyclerView>(ViewIds.rv_Author_List).setHasFixedSize(true)
        }

        // Posted so the scroll and reveal run after the new adapters have been laid out.
        requireView().findViewById<ScrollView>(ViewIds.ReportAllContainer).post {
            requireView().findViewById<ScrollView>(ViewIds.ReportAllContainer).fullScroll(ScrollView.FOCUS_UP)

            // Only the category section ends the loading state; listRefresh then replays the
            // progress ring and the recent list.
            if(type == BEST_READ){
                requireView().findViewById<ScrollView>(ViewIds.ReportAllContainer).visibility = ScrollView.VISIBLE
                LoadingOverlay.dismiss(requireActivity())
                listRefresh()
            }
        }
    }

    /**
     * Stores the yearly totals and list for the year from the goal response. These fields are not
     * drawn anywhere in this class.
     */
    private fun getYearGoal(repository : ReadingRepository, userNo: Int){
        repository.GetReadBookGoalMore(userNo, yearNow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { yearGoal ->
                            readYearInfoList = yearGoal.readInfoList

                            readTotCntMore = yearGoal.readTotCnt
                            readTotPerMore = yearGoal.readTotPer
                            readTotTargetPerMore = yearGoal.readTotTargetPer

                        },
                        { }).disposeBy(disposeBag)
    }

    /**
     * 총 읽은 책 수 적용
     */
    private fun readTotCntSetting(){
        // A negative total hides every report section, the share button and the user name in the
        // taste title; zero or more shows them with the current counts.
        val contentText: String
        if(readTotCnt >= 0){

            val readTotCntString = when{
                // A comma is inserted every three digits, so 1000 becomes "1,000" and 1234567
                // becomes "1,234,567".
                readTotCnt >= 1000 -> {
                    // Locale.US fixes the grouping mark as a comma on every device, so 1234
                    // becomes "1,234".
                    String.format(Locale.US, "%,d", readTotCnt)
                }
                else -> readTotCnt.toString()
            }

            contentText = "오늘까지 읽은 책은\n${readTotCntString}권 입니다."
            val contentSpannable = SpannableStringBuilder(contentText)

            val bold = StyleSpan(Typeface.BOLD)
            // The bold span starts after the eleven characters of the first line and its newline,
            // and ends before the six-character suffix, so only the number is bold. For 1234 the
            // text has 22 characters and the span is [11, 16), which covers "1,234".
            contentSpannable.setSpan(bold, 11, contentText.length - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            requireView().findViewById<TextView>(ViewIds.tv_report_Title).text = contentSpannable
            requireView().findViewById<ViewGroup>(ViewIds.Report_Taste_Read_Frame).visibility = ViewGroup.VISIBLE
            requireView().findViewById<ViewGroup>(ViewIds.Report_Best_Read_Frame).visibility = ViewGroup.VISIBLE
            requireView().findViewById<ViewGroup>(ViewIds.Report_Recent_Read_Frame).visibility = ViewGroup.VISIBLE
            requireView().findViewById<ViewGroup>(ViewIds.Report_Taste_Author_Frame).visibility = ViewGroup.VISIBLE


            // The ring's maximum is the goal count and its value is this difference; listRefresh
            // later resets the value from the read count label.
            val readRem = targetCnt - readAddCnt

            // The label with the remind id shows readAddCnt, and the read label shows readCnt;
            // listRefresh parses the read label back into the ring value.
            requireView().findViewById<TextView>(ViewIds.tv_Report_remind_book_count).text  = readAddCnt.toString()
            requireView().findViewById<TextView>(ViewIds.tv_Report_read_book_count).text  = readCnt.toString()
            requireView().findViewById<TextView>(ViewIds.tv_Target_progress_percent).text = readPer.toString()
            requireView().findViewById<CircularProgressIndicator>(ViewIds.progress_ReportTarget).apply {
                maxProgress = targetCnt.toDouble() // 최대 Progress

                currentProgress = readRem.toDouble() // 현재 Progress
            }

            requireView().findViewById<TextView>(ViewIds.tv_Report_Taste_Read_Title).text = user_Nm + "님의 취향 저격 추천 도서"

        }else{
            requireView().findViewById<TextView>(ViewIds.tv_Report_Taste_Read_Title).text = " 취향 저격 추천 도서"

            requireView().findViewById<ImageButton>(ViewIds.btn_ReportShare).visibility = ImageButton.GONE

            requireView().findViewById<ViewGroup>(ViewIds.Report_Taste_Read_Frame).visibility = ViewGroup.GONE
            requireView().findViewById<ViewGroup>(ViewIds.Report_Best_Read_Frame).visibility = ViewGroup.GONE
            requireView().findViewById<ViewGroup>(ViewIds.Report_Recent_Read_Frame).visibility = ViewGroup.GONE
            requireView().findViewById<ViewGroup>(ViewIds.Report_Taste_Author_Frame).visibility = ViewGroup.GONE
        }
    }

    /**
     * 목표 설정 상태 적용
     */
    private fun targetSetting(){

        // A blank month from the server is replaced by ViewUtils.getMonth so the label never reads
        // "월 독서 목표" alone.
        if(monthNow.isBlank()){
            monthNow = ViewUtils.getMonth(requireActivity())
        }

        // A goal above zero shows the goal frames and its count. Zero or less shows the empty-goal
        // frame and hides the goal and set frames. The report list frame is shown either way.
        if(targetCnt > 0){
            requireView().findViewById<ViewGroup>(ViewIds.TargetHaveFrame).visibility = ViewGroup.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.TargetSetFrame).visibility = LinearLayout.VISIBLE
            requireView().findViewById<ViewGroup>(ViewIds.Report_List_Frame).visibility = ViewGroup.VISIBLE

            requireView().findViewById<ViewGroup>(ViewIds.TargetEmptyFrame).visibility = ViewGroup.GONE
            requireView().findViewById<TextView>(ViewIds.tv_Report_goal_count).text = targetCnt.toString()
        }else{
            requireView().findViewById<ViewGroup>(ViewIds.TargetEmptyFrame).visibility = ViewGroup.VISIBLE
            requireView().findViewById<ViewGroup>(ViewIds.Report_List_Frame).visibility = ViewGroup.VISIBLE

            requireView().findViewById<LinearLayout>(ViewIds.TargetSetFrame).visibility = LinearLayout.GONE
            requireView().findViewById<ViewGroup>(ViewIds.TargetHaveFrame).visibility = ViewGroup.GONE

        }



        requireView().findViewById<TextView>(ViewIds.tv_Month_Target).text =  "${monthNow}월 독서 목표"
    }

    /**
     * 뷰 구독
     */
    private fun bindUI() {

        // The button and the goal frame both open the goal screen with the current goal; its
        // result returns under TARGET_SET.
        requireView().findViewById<Button>(ViewIds.btn_MonthTargetSet).setOnClickListener {
            val intent = Intent(context, BDBReportTargetSetActivity::class.java)
            intent.putExtra("targetCnt", targetCnt)

            startActivityForResult(intent, TARGET_SET)
        }

        requireView().findViewById<LinearLayout>(ViewIds.TargetSetFrame).setOnClickListener {
            val intent = Intent(context, BDBReportTargetSetActivity::class.java)
            intent.putExtra("targetCnt", targetCnt)
            startActivityForResult(intent, TARGET_SET)
        }

        requireView().findViewById<LinearLayout>(ViewIds.RecentDetailListFrame).setOnClickListener {
            val intent = Intent(context, RecentReadListDetailActivity::class.java)
            intent.putExtra("yearNow", yearNow)
            startActivity(intent)
        }

        // Syncs the expander button's selected state with isExpanderList after the view is
        // rebuilt.
        requireView().findViewById<ImageButton>(ViewIds.btn_expanderList).also { button ->
            button.isSelected = isExpanderList
        }

        // Tapping the frame or the expander button flips isExpanderList. When expanded, the
        // section list shows and the title underline hides; when collapsed, the reverse happens.
        // The button's selected state follows the flag.
        requireView().findViewById<ConstraintLayout>(ViewIds.Report_Best_Read_Frame).setOnClickListener {
            isExpanderList = !isExpanderList
            if(isExpanderList){
                requireView().findViewById<LinearLayout>(ViewIds.Report_Read_Best_Section_Container).visibility = LinearLayout.VISIBLE
                requireView().findViewById<View>(ViewIds.view_Report_Best_Read_Title_Line).visibility = View.GONE
            }else{
                requireView().findViewById<View>(ViewIds.view_Report_Best_Read_Title_Line).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.Report_Read_Best_Section_Container).visibility = LinearLayout.GONE
            }

            requireView().findViewById<ImageButton>(ViewIds.btn_expanderList).also {
                it.isSelected = isExpanderList
            }
        }

        requireView().findViewById<ImageButton>(ViewIds.btn_expanderList).setOnClickListener {
            isExpanderList = !isExpanderList
            if(isExpanderList){
                requireView().findViewById<LinearLayout>(ViewIds.Report_Read_Best_Section_Container).visibility = LinearLayout.VISIBLE
                requireView().findViewById<View>(ViewIds.view_Report_Best_Read_Title_Line).visibility = View.GONE
            }else{
                requireView().findViewById<View>(ViewIds.view_Report_Best_Read_Title_Line).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.Report_Read_Best_Section_Container).visibility = LinearLayout.GONE
            }

            requireView().findViewById<ImageButton>(ViewIds.btn_expanderList).also {
                it.isSelected = isExpanderList
            }
        }

        // Opens the taste screen only when categories have arrived, passing the top category
        // number; the result returns under TASTE_SET.
        requireView().findViewById<LinearLayout>(ViewIds.TasteDetail_Container).setOnClickListener {
            if(aLotReadingCategoryList.isNotEmpty()){
                val intent = Intent(context, BDBReadLifeReportTasteActivity::class.java)
                intent.putExtra("cateNo", aLotReadingCategoryList[0].cateNo)
                startActivityForResult(intent, TASTE_SET)
            }
        }

        requireView().findViewById<ImageButton>(ViewIds.btn_ReportShare).setOnClickListener {
            // The set frame and the share button are hidden, and the frame gets the plain
            // background attribute, so the captured image is taken without them. Both are restored
            // after the capture, whether or not it worked.
            requireView().findViewById<LinearLayout>(ViewIds.TargetSetFrame).visibility = LinearLayout.INVISIBLE
            requireView().findViewById<ImageButton>(ViewIds.btn_ReportShare).visibility = ImageButton.INVISIBLE

            requireView().findViewById<ViewGroup>(ViewIds.TargetFrame).setBackgroundColor(requireActivity().getResourceId(AttrRes.attr_background_color))

            val intent = Intent(context, BDBCaptureImageActivity::class.java)
            intent.putExtra("mCurYear", yearNow)
            intent.putExtra("mCurMonth", monthNow)

            // When the capture or file write fails, the Uri is null and the capture screen is not
            // started.
            captureViewAndShare(requireView().findViewById(ViewIds.TargetFrame))?.also{ uri ->
                intent.putExtra("imageUri", uri.toString())

                intent.putExtra("type", TYPE_REPORT)

                startActivity(intent)
            }

            requireView().findViewById<ViewGroup>(ViewIds.TargetFrame).setBackgroundColor(requireActivity().getResourceId(AttrRes.attr_bg01_1a1a1a))

            requireView().findViewById<LinearLayout>(ViewIds.TargetSetFrame).visibility = LinearLayout.VISIBLE
            requireView().findViewById<ImageButton>(ViewIds.btn_ReportShare).visibility = ImageButton.VISIBLE
        }

        // Switches to the market tab by clicking the host's bottom tab view; the cast requires the
        // host activity to be a Yes24Activity.
        requireView().findViewById<Button>(ViewIds.btn_ReportGoLib).setOnClickListener {
            (activity as Yes24Activity).findViewById<FrameLayout>(ViewIds.fl_bottom_market).performClick()
        }

        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_report_area).apply{
            // 기존 Refresh 사용을 위한 설정 시작 //
            enableTopProgressBar(false) // 기존 topProgressBar 비활성화
            // Uses the custom header in place of the top progress bar.
            setCustomHeadview(RefreshHeader(this@ReadLifeReportFragment.requireContext(), 2)) // 새로고침 커스텀 해더 적용
            // 기존 Refresh 사용을 위한 설정 끝 //

            // Refresh 메소드 정의 시작 //
            setOnRefreshListener {
                // Pull-to-refresh hides the content and shows the overlay, then reloads after 500
                // ms. The view check after the delay stops the reload when the view was destroyed
                // during the wait.
                requireView().findViewById<ScrollView>(ViewIds.ReportAllContainer).visibility = ScrollView.INVISIBLE
                LoadingOverlay.show(requireActivity())
                CoroutineScope(Dispatchers.Main).launch {
                    delay(500)
                    if(view == null) return@launch
                    bindSubject()
                    // The refresh indicator is closed right after the requests start, not when
                    // they finish; the overlay stays until the category response arrives.
                    finishSync()
                }
            }
            // Refresh 메소드 정의 끝 //
        }
    }

    /**
     * 뷰를 캡처해 이미지 파일로 저장하고 Uri 반환
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun captureViewAndShare(captureView: View): Uri? {
        // Renders the view, writes it as reportimage.png in the external cache and returns a Uri
        // for it. A null return means the bitmap, compression or file write failed.
        getBitmapFromView(captureView)?.also { bitmap ->
            var file : File = File(requireContext().externalCacheDir, "reportimage.png")

            // Any earlier capture is deleted first so the new PNG replaces it.
            if(file.exists()){
                file.delete()
                file = File(requireContext().externalCacheDir, "reportimage.png")
            }


            try {
                val fOut = FileOutputStream(file)
                // PNG is lossless, so the quality argument has no effect; compress returns false
                // when the bitmap cannot be written.
                val written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.close()
                if (!written) {
                    AppLogger.e("IMAGE_SHARE", "compress failed")
                    return null
                }
            } catch (e: Exception) {
                AppLogger.e("IMAGE_SHARE", "${e.message}")
                return null
            }

            // Below Lollipop a plain file Uri is returned; later versions use a content Uri from
            // FileProvider.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return Uri.fromFile(file)
            } else {
                file.also {
                    return try {
                        // The authority must match a FileProvider declared in the manifest under
                        // the package name plus ".fileprovider". A missing provider configuration
                        // is rethrown as an Error with a clearer message, and any other exception
                        // is rethrown as it is.
                        FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.fileprovider", file)
                    } catch (e: java.lang.Exception) {
                        if (e.message != null && e.message!!.contains("ProviderInfo.loadXmlMetaData")) {
                            throw Error("FileProvider is not set or doesn't have needed permissions")
                        } else {
                            throw e
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * 텍스트뷰 일부 색 바꾸는 로직
     */
    private fun changeColorText(){
        // The sentence is built only when the first category has a non-blank name; otherwise the
        // label is set to an empty text.
        val contentText =
            if(aLotReadingCategoryList.isNotEmpty()){
                if(aLotReadingCategoryList[0].cateNm.isNotBlank()) "${user_Nm}님은 \"${aLotReadingCategoryList[0].cateNm}\" 책을 가장 많이 읽었습니다." else ""
            }else{
                ""
            }
        val contentSpannable = SpannableStringBuilder(contentText)

        // The span starts two characters after the name, at the space before the opening quote. It
        // ends before the fifteen-character ending, so it covers the quoted category and the space
        // after it. For a three-letter name and a two-letter category, the 26-character text
        // colors [5, 11).
        val userNmSize = user_Nm.length
        val cateNmSize = contentText.length - 15

        val selectedColor = ContextCompat.getColor(requireContext(), ColorResources.key_01)
        val colorSpan = ForegroundColorSpan(selectedColor)
        // 빈 문구에는 색을 입힐 범위가 없음
        if(contentText.isNotEmpty()){
            contentSpannable.setSpan(colorSpan, userNmSize.plus(2), cateNmSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        requireView().findViewById<TextView>(ViewIds.tv_UserRead_Best).text = contentSpannable
    }

    /**
     * view to bitmap
     */
    private fun getBitmapFromView(captureView: View): Bitmap? {
        // From Android P the view is drawn into a new bitmap of its current size; the view must
        // already be laid out, because createBitmap rejects a zero width or height.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Bitmap.createBitmap(captureView.width, captureView.height, Bitmap.Config.ARGB_8888).also { bitmap ->
                captureView.draw(Canvas(bitmap)) }
        } else {
            // Before P the drawing cache is turned on, copied into a new bitmap and turned off
            // again, so the result does not depend on the cache after it is released.
            captureView.isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(captureView.drawingCache)
            captureView.isDrawingCacheEnabled = false
            bitmap
        }
    }

    /**
     * empty container 표시
     */
    private fun getEmptyContainer(){
        // Fallback layout for a failed goal request: it shows the empty-goal and empty-list
        // frames, sets the invitation title and hides the goal frames, the share button and every
        // report section. It then reveals the content.
        requireView().findViewById<ViewGroup>(ViewIds.TargetEmptyFrame).visibility = ViewGroup.VISIBLE
        requireView().findViewById<ViewGroup>(ViewIds.Report_Empty_List_Frame).visibility = ViewGroup.VISIBLE
        requireView().findViewById<ViewGroup>(ViewIds.Report_List_Frame).visibility = ViewGroup.GONE

        requireView().findViewById<LinearLayout>(ViewIds.TargetSetFrame).visibility = LinearLayout.GONE
        requireView().findViewById<ViewGroup>(ViewIds.TargetHaveFrame).visibility = ViewGroup.GONE
        requireView().findViewById<TextView>(ViewIds.tv_report_Title).text = "하루에 한 권씩,\n독서 타임 어떠세요?"
        requireView().findViewById<ImageButton>(ViewIds.btn_ReportShare).visibility = ImageButton.GONE

        requireView().findViewById<ViewGroup>(ViewIds.Report_Taste_Read_Frame).visibility = ViewGroup.GONE
        requireView().findViewById<ViewGroup>(ViewIds.Report_Best_Read_Frame).visibility = ViewGroup.GONE
        requireView().findViewById<ViewGroup>(ViewIds.Report_Recent_Read_Frame).visibility = ViewGroup.GONE

        requireView().findViewById<ViewGroup>(ViewIds.Report_Taste_Author_Frame).visibility = ViewGroup.GONE

        // The same month fallback as targetSetting, since the goal response may never have set
        // monthNow.
        monthNow = if(monthNow.isBlank()) ViewUtils.getMonth(requireActivity()) else monthNow
        requireView().findViewById<TextView>(ViewIds.tv_Month_Target).text =  "${monthNow}월 독서 목표"
        requireView().findViewById<TextView>(ViewIds.tv_Report_Taste_Read_Title).text = "취향 저격 추천 도서"

        requireView().findViewById<ScrollView>(ViewIds.ReportAllContainer).visibility = ScrollView.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(LayoutIds.fragment_bdb_read_life_report, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in the view callbacks so it outlives view rebuilds.
        disposeBag = CompositeDisposable()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removes the shared image so the cached capture does not outlive the view.
        val file : File = File(requireContext().externalCacheDir, "reportimage.png")
        if(file.exists()){
            file.delete()
        }

        // Stops pending responses from touching a view that no longer exists.
        disposeBag.clear()
    }

    override fun onResume() {
        super.onResume()

        // The content stays hidden until the category result or the empty layout shows it again.
        requireView().findViewById<ScrollView>(ViewIds.ReportAllContainer).visibility = ScrollView.INVISIBLE

        LoadingOverlay.show(requireActivity())

        // bindUI runs on every resume, which sets the same listeners again on the existing views.
        bindSubject()
        bindUI()

    }

    private var scrollStop = true
    fun setOrientation(landscape: Boolean) {
        isLandscape = landscape
    }

    private fun listRefresh(){
        // The ring value is first set to zero and then to the read count parsed from its label. A
        // blank label gives 0.0.
        requireView().findViewById<CircularProgressIndicator>(ViewIds.progress_ReportTarget).apply {
            currentProgress = 0.0
        }

        val currentProgress = if(requireView().findViewById<TextView>(ViewIds.tv_Report_read_book_count).text.isBlank()){
            0.0
        }else{
            requireView().findViewById<TextView>(ViewIds.tv_Report_read_book_count).text.toString().toDouble()
        }

        requireView().findViewById<CircularProgressIndicator>(ViewIds.progress_ReportTarget).apply {
            this.currentProgress = currentProgress // 현재 Progress
        }

        // Putting the same adapter back on the recent list rebinds its rows after the old views
        // are cleared.
        if(::bookCountAdapter.isInitialized){
            requireView().findViewById<RecyclerView>(ViewIds.rv_Recent_List).removeAllViewsInLayout()
            requireView().findViewById<RecyclerView>(ViewIds.rv_Recent_List).adapter = bookCountAdapter
        }
    }

    private fun finishSync(){
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_report_area).refreshComplete()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. Both branches require a non-null data Intent.
        if(resultCode == Activity.RESULT_OK){


            if(requestCode == TARGET_SET){
                // The new goal is applied locally without a reload, then readTotCntSetting redraws
                // the counts and ring from the fields. onResume follows and reloads from the
                // server anyway.
                targetCnt = data!!.getIntExtra("targetCnt", 0)
                if(targetCnt != 0){
                    readAddCnt = targetCnt
                    readPer = ((0f / targetCnt) * 100).toInt()
                }

                requireView().findViewById<TextView>(ViewIds.tv_Report_goal_count).text =  targetCnt.toString()
                readTotCntSetting()
            }else if(requestCode == TASTE_SET){
                // Read by the taste book response that onResume triggers next, since activity
                // results are delivered before onResume.
                TASTE_CHANGE = data!!.getBooleanExtra("TASTE_CHANGE", false)
            }

        }
    }
}
