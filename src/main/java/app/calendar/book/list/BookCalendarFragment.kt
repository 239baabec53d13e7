/*
 * Shows the logged-in user's books for one month, either as a calendar with a cover on each date
 * or as a list, with one tab for books finished reading and one for purchases. After a 700 ms
 * delay onViewCreated wires the controls and sets up the CalendarView. onResume then calls
 * setData, which reaches getReadBookList. That method fetches the month from ReadingRepository and
 * groups the books by date into mapRead or mapPur plus a matching set of dates, which it also
 * hands to CalendarBookManager. setViewMode and setListViewMode then show either a RecyclerView or
 * the calendar, whose day binder reads those maps to draw covers and counts. isRead selects which
 * half of every paired field is active. The share button snapshots the calendar into a PNG in the
 * external cache and passes its content URI to a capture activity.
 */
package app.calendar.book.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.calendar.model.EbookItem
import app.calendar.model.ReadingRepository
import app.constants.AppLogger
import app.audio.ui.TimeUtils
import app.data.model.DataRepositories
import app.rx.disposeBy
import app.ui.LoadingOverlay
import app.ui.refresh.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView
import com.quavolio.ebook.fourth.ui.life.BDBReadLifeActivity
import com.quavolio.ebook.fourth.ui.life.BDBCaptureImageActivity
import com.quavolio.ebook.fourth.ui.life.calendar.BDBReadLifeCalBookListActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

class BookCalendarFragment : Fragment() {
    /**
     * Set to this in onCreate; the month scroll listener calls getReadBookList through it.
     */
    private lateinit var instance: BookCalendarFragment
    /**
     * Every subscription made in getReadBookList is added here, and onDestroyView clears them so
     * late responses do not touch a destroyed view.
     */
    lateinit var disposeBag: CompositeDisposable
    /**
     * -1 when nobody is logged in; onResume compares it with the current login and resets all
     * per-user maps when they differ.
     */
    private var userNo = 0
    lateinit var listManager: CalendarBookManager
    private var isLandscape = false
    /**
     * While true, the day binder sizes its text in proportion to the calendar width instead of
     * from dimension resources, so the captured bitmap scales with the view; CaptureClickListener
     * sets it and CaptureLayoutListener resets it.
     */
    var isCapture = false
    /**
     * The read-tab hint toast shows only while this is zero, so at most once per fragment
     * instance.
     */
    var toastCount = 0
    /**
     * Main-thread handler for the delayed setup and sizing callbacks; onDestroyView removes all of
     * its pending callbacks.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Dates of the shown read month that have at least one book; the day binder uses membership
     * here to decide that mapRead has an entry for a date, so the two must be filled and cleared
     * together.
     */
    private val selectedReadDates = mutableSetOf<LocalDate>()
    private val selectedPurDates = mutableSetOf<LocalDate>()

    /**
     * Date to books finished that day for the read tab; it is reassigned to
     * listManager.mapReadCalender after every change, and onActivityResult reads it back from
     * there.
     */
    private var mapRead = mutableMapOf<LocalDate, ArrayList<EbookItem>>()
    private var mapPur = mutableMapOf<LocalDate, ArrayList<EbookItem>>()
    /**
     * Whole fetched list per month, written on each successful load and emptied with the per-date
     * maps.
     */
    private var mapReadMonth = mutableMapOf<YearMonth, List<EbookItem>>()
    private var mapPurMonth = mutableMapOf<YearMonth, List<EbookItem>>()
    private var glide: RequestManager? = null
    private var authToken = ""
    val API = ReadingRepository()
    /**
     * Asked by the day binder whether a book is hidden, and passed to the list adapter.
     */
    private lateinit var calVM: PurchaseListViewModel
    private var bookPurchaseList: MutableList<EbookItem> = ArrayList()
    private var bookReadList: MutableList<EbookItem> = ArrayList()
    /**
     * True while the RecyclerView list is shown instead of the calendar; setProgress uses it to
     * decide whether the share button reappears.
     */
    private var isList = false
    /**
     * Active tab: true for finished books, false for purchases; it picks the set, map, month
     * strings, API call and capture file name.
     */
    private var isRead = true
    /**
     * True until initCalendar runs and again after onDestroyView; while true, bindUI seeds both
     * tabs' months, onResume delays its load, createCalendar keeps the original range and load
     * errors are toasted.
     */
    private var isFirst = true
    /**
     * Year and month per tab kept as strings, e.g. month 3 stored as "03" by initCalendar's
     * formatting; they are parsed with toInt whenever a YearMonth is built.
     */
    private var mCurReadMonth = ""
    private var mCurReadYear = ""
    private var mCurPurchaseMonth = ""
    private var mCurPurchaseYear = ""
    /**
     * Filled by CalendarSizeRunnable after layout; cell width is one seventh of the scroll view
     * width.
     */
    private var calendarScrollWidth = 0
    private var calendarItemWidth = 0
    private var calendarItemHeight = 0

    /**
     * Reads the login once here; with no user, userNo becomes -1 and the token becomes empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        glide = Glide.with(this)
        disposeBag = CompositeDisposable()
        listManager = CalendarBookManager.getInstance()
        userNo = DataRepositories.login.loginedUser()?.userNo ?: -1
        authToken = DataRepositories.login.loginedUser()?.auth_Token ?: ""
        calVM = PurchaseListViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.bdb_read_life_fragment, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The overlay stays until a render path calls setProgress(false); the 700 ms delay lets
        // the layout settle first, and both delayed calls return early if the fragment is no
        // longer added.
        setProgress(true)
        handler.postDelayed({
            bindUI()
            initCalendar()
        }, 700)
    }

    /**
     * Wires the tab, view-mode, share and month-picker controls and seeds the month strings from
     * the current-month label.
     */
    private fun bindUI() {
        if (!isAdded) return
        calCalendarItemSize()

        // The label text is split on "." with index 0 taken as the year and index 1 as the month,
        // so it must contain both parts.
        val currentMonth = ViewUtils.getCurrentMonth(requireActivity(), false)
        val current_Year_Month = requireView().findViewById<TextView>(R.id.tv_CurYear_Month)
        current_Year_Month.text = currentMonth
        // After the calendar is set up and a user exists, only the active tab is moved to the
        // label's month; otherwise both tabs start from it.
        if (!isFirst && userNo >= 0) {
            if (isRead) {
                mCurReadYear = currentMonth.split(".")[0]
                mCurReadMonth = currentMonth.split(".")[1]
            } else {
                mCurPurchaseYear = currentMonth.split(".")[0]
                mCurPurchaseMonth = currentMonth.split(".")[1]
            }
        } else {
            mCurReadYear = currentMonth.split(".")[0]
            mCurReadMonth = currentMonth.split(".")[1]
            mCurPurchaseYear = currentMonth.split(".")[0]
            mCurPurchaseMonth = currentMonth.split(".")[1]
        }

        val btnCapture = requireView().findViewById<ImageButton>(R.id.btn_share_readingLifeCal)


        btnCapture.setOnClickListener(CaptureClickListener())

        // Capture only works in calendar mode, so the list button hides the share button and its
        // divider.
        requireView().findViewById<ImageButton>(R.id.btn_list_view_mode_readingLife).setOnClickListener {
            requireView().findViewById<ImageButton>(R.id.btn_share_readingLifeCal).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_divider).visibility = View.GONE
            setViewMode(true)
        }
        requireView().findViewById<ImageButton>(R.id.btn_gallview_mode_readingLife).setOnClickListener {
            requireView().findViewById<ImageButton>(R.id.btn_share_readingLifeCal).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_divider).visibility = View.VISIBLE
            setViewMode(false)
        }
        // isRead must change before clearCal and getReadBookList because both branch on it; the
        // calendar is redrawn empty while the purchase month loads.
        requireView().findViewById<TextView>(R.id.tv_ReadingLife_Purchase).setOnClickListener {
            isRead = false
            clearCal()
            requireView().findViewById<CalendarView>(R.id.calendarView).notifyCalendarChanged()
            requireView().findViewById<TextView>(R.id.tv_ReadingLife_Purchase).isSelected = true
            requireView().findViewById<TextView>(R.id.tv_ReadingLife_Read).isSelected = false
            getReadBookList(mCurPurchaseYear, mCurPurchaseMonth)
        }
        requireView().findViewById<TextView>(R.id.tv_ReadingLife_Read).isSelected = true
        // Mirrors the purchase tab: the read tab resumes at its own remembered month.
        requireView().findViewById<TextView>(R.id.tv_ReadingLife_Read).setOnClickListener {
            isRead = true
            clearCal()
            requireView().findViewById<TextView>(R.id.tv_ReadingLife_Purchase).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_ReadingLife_Read).isSelected = true
            getReadBookList(mCurReadYear, mCurReadMonth)
        }

        // Opens the month picker popup owned by the host activity, preset to the active tab's
        // month; the cast requires the host to be BDBReadLifeActivity.
        requireView().findViewById<LinearLayout>(R.id.Readlife_ChangeYearMonuth_Container)
            .setOnClickListener {
                if (isRead) {
                    (activity as BDBReadLifeActivity).setYearMonth(
                        mCurReadYear.toInt(),
                        mCurReadMonth.toInt(),
                        false
                    )
                } else {
                    (activity as BDBReadLifeActivity).setYearMonth(
                        mCurPurchaseYear.toInt(),
                        mCurPurchaseMonth.toInt(),
                        false
                    )
                }
                val popupView: View =
                    (activity as BDBReadLifeActivity).findViewById(R.id.readlife_calender_popup_frame)
                val numberPickerMonth: NumberPicker =
                    (activity as BDBReadLifeActivity).findViewById(R.id.picker_month)
                numberPickerMonth.visibility = View.VISIBLE
                popupView.visibility = View.VISIBLE
            }
    }

    /**
     * Defers cell sizing until the calendar area has been laid out, through a one-shot global
     * layout listener; it is also called on configuration change.
     */
    private fun calCalendarItemSize() {
        if (!isAdded) return

        val clArea = requireView().findViewById<ConstraintLayout>(R.id.cl_view_calendar_area)
        val vto = clArea.viewTreeObserver
        vto.addOnGlobalLayoutListener(CalendarSizeLayoutListener(vto))
    }

    /**
     * true builds the list from the active tab's books; false shows the calendar area and scrolls
     * it to the tab's month through createCalendar.
     */
    private fun setListViewMode(defaultSetting: Boolean) {
        if (defaultSetting) {
            val listData = getArray()
            // The list needs a logged-in user (userNo above zero) and at least one book; otherwise
            // the empty placeholder is shown.
            if (userNo > 0 && listData.size > 0) {
                val empty_Fram = requireView().findViewById<View>(R.id.Calender_list_empty_Container)
                empty_Fram.visibility = View.INVISIBLE
                // asReversed gives a reversed view of the tab's list, so the last fetched book
                // appears first.
                val adapterList = CalendarBookAdapter2(
                    requireContext(),
                    listData.asReversed(),
                    isRead, calVM
                ) {

                }
                val rv_view = requireView().findViewById<RecyclerView>(R.id.CalenderRecyclerView)
                rv_view.adapter = adapterList

                val mLinearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                mLinearLayoutManager.reverseLayout = false
                mLinearLayoutManager.stackFromEnd = false
                requireView().findViewById<RecyclerView>(R.id.CalenderRecyclerView).layoutManager = mLinearLayoutManager
                requireView().findViewById<RecyclerView>(R.id.CalenderRecyclerView).setHasFixedSize(true)
                adapterList.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.CalenderRecyclerView).visibility = View.VISIBLE
            } else {
                getEmptyContainer()
            }
            // Dismisses the overlay whether the list or the empty placeholder was shown.
            setProgress(false)
        } else {
            val clArea = requireView().findViewById<ConstraintLayout>(R.id.cl_view_calendar_area)
            clArea.visibility = View.VISIBLE
            val empty_Fram = requireView().findViewById<View>(R.id.Calender_list_empty_Container)
            empty_Fram.visibility = View.INVISIBLE
            // 갤러리 달력
            if (isRead) {
                createCalendar(mCurReadYear.toInt(), mCurReadMonth.toInt())
            } else {
                createCalendar(mCurPurchaseYear.toInt(), mCurPurchaseMonth.toInt())
            }
        }
    }


    /**
     * Hides the calendar area and the list, shows the placeholder with a title and explanation for
     * the active tab, and dismisses the overlay.
     */
    @SuppressLint("SetTextI18n")
    private fun getEmptyContainer() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_view_calendar_area).visibility = View.INVISIBLE
        val empty_Fram = requireView().findViewById<View>(R.id.Calender_list_empty_Container)
        empty_Fram.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_list_empty_title).text = if (isRead) "다 읽은 책이 없어요."
        else "구매한 책이 없어요."
        requireView().findViewById<TextView>(R.id.tv_list_empty_explain).text = if (isRead) "내 서재에서 다 읽은 책을 캘린더에서 확인할 수 있고 \n내가 원하는 책도 추가 할 수 있어요."
        else "ExampleBooks닷컴에서 구매한 책을  날짜 별로 한 눈에 볼 수 있어요."
        requireView().findViewById<RecyclerView>(R.id.CalenderRecyclerView).visibility = View.GONE
        setProgress(false)
    }

    @SuppressLint("SetTextI18n")
    private fun initCalendar() {
        if (!isAdded) return

        val currentMonth = YearMonth.now()
        val firstMonth = currentMonth.minusMonths(1)
        val lastMonth = currentMonth.plusMonths(1)
        // Records a Crashlytics log and exception when the calendar view is not found, before
        // setup is called on it.
        if (requireView().findViewById<CalendarView>(R.id.calendarView) == null) {
            FirebaseCrashlytics.getInstance().log("calendarView null isAdded = $isAdded")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("calendarView null isAdded = $isAdded"))
        }
        requireView().findViewById<CalendarView>(R.id.calendarView).setup(
            firstMonth,
            lastMonth,
            DayOfWeek.SUNDAY
        )
        // %04d and %02d pad the numbers, so month 3 becomes "03"; the scroll listener compares
        // against strings in this form.
        mCurPurchaseYear = String.format("%04d", currentMonth.year)
        mCurPurchaseMonth = String.format("%02d", currentMonth.month.value)
        mCurReadYear = String.format("%04d", currentMonth.year)
        mCurReadMonth = String.format("%02d", currentMonth.month.value)
        // Cleared here so later month changes go through createCalendar's range update and errors
        // stop toasting.
        isFirst = false
        requireView().findViewById<CalendarView>(R.id.calendarView).hasBoundaries = true
        requireView().findViewById<CalendarView>(R.id.calendarView).dayBinder =
            object : DayBinder<CalendarDayContainer> {
                @SuppressLint("SetTextI18n")
                override fun create(view: View): CalendarDayContainer = CalendarDayContainer(view)
                // Day containers are recycled, so every branch sets the visibility of the cover,
                // lock and count views and clears pending Glide loads.
                override fun bind(container: CalendarDayContainer, day: CalendarDay) {
                    val textView = container.textView
                    val tvCount = container.countView
                    val imgView = container.coverView
                    val imgLock = container.coverLockView
                    container.day = day
                    container.textView.text = day.date.dayOfMonth.toString()
                    if(isCapture) {
                        // Capture sizing: width / 24 px, so a 720 px wide calendar gives 30 px day
                        // numbers.
                        container.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireView().findViewById<CalendarView>(R.id.calendarView).width / 24f)
                    } else {
                        container.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.calendar_day_size))
                    }
                    // Picks the active tab's set and map so the same binder serves both tabs.
                    val tempDate = if (isRead) selectedReadDates else selectedPurDates
                    val selectedDays = if (isRead) mapRead else mapPur
                    glide?.clear(imgView)
                    if (day.owner == DayOwner.THIS_MONTH) {
                        // A date in the set is assumed to have a non-empty list in the map, which
                        // the loaders guarantee by adding to both at once.
                        if (tempDate.contains(day.date)) {
                            var ebookItem: EbookItem? = null
                            val temp: ArrayList<EbookItem> = selectedDays[day.date]!!
                            // The cover is the first book flagged finishImageYn "Y"
                            // (case-insensitive), falling back to the first book of the day.
                            for (i in temp.indices) {
                                if (temp[i].finishImageYn.equals("Y", false)) {
                                    ebookItem = temp[i]
                                    break
                                }
                            }
                            if (ebookItem == null) {
                                ebookItem = temp[0]
                            }
                            if (temp.isNotEmpty() && temp.size > 1) {
                                if(isCapture) {
                                    container.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (requireView().findViewById<CalendarView>(R.id.calendarView).width / 40f))
                                } else {
                                    container.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.calendar_count_size))
                                }

                                // Badge counts the books beyond the cover: 3 books on a day show
                                // "+2"; a single book hides the badge.
                                container.countView.text = "+" + (temp.size - 1).toString()
                                container.countView.visibility = View.VISIBLE
                            } else {
                                container.countView.visibility = View.GONE
                            }
                            // An empty image URL leaves the cell with the day number only; imgUrl
                            // itself must be non-null.
                            if (ebookItem.imgUrl!!.isNotEmpty()) {
                                glide?.clear(imgView)
                                glide?.clear(imgLock)
                                // Hidden books show the lock icon over a plain colored background
                                // instead of loading the cover.
                                if (calVM.checkHidden(ebookItem.ebookId!!)) {
                                    imgLock.visibility = View.VISIBLE
                                    imgView.setBackgroundResource(R.color.sub_t_02)
                                } else {
                                    imgLock.visibility = View.INVISIBLE
                                    imgView.setImageUrl(
                                        ebookItem.imgUrl,
                                        R.drawable.img_info_1,
                                        false,
                                        R.color.sub_t_04_30,
                                        5f
                                    )
                                }
                                imgView.visibility = View.VISIBLE
                            } else {
                                glide?.clear(container.coverView)
                                glide?.clear(container.coverLockView)
                                imgView.visibility = View.INVISIBLE
                            }
                        } else {
                            // Days without books: Sunday numbers turn red and other days lose
                            // their background.
                            if (day.date.dayOfWeek == DayOfWeek.SUNDAY) {
                                textView.setTextColor(Color.RED)
                            } else {
                                textView.background = null
                            }
                            glide?.clear(imgView)
                            glide?.clear(imgLock)
                            imgView.visibility = View.INVISIBLE
                            tvCount.visibility = View.GONE
                        }
                        container.textView.visibility = View.VISIBLE
                    } else {
                        // Days belonging to the neighbouring months render as blank cells.
                        glide?.clear(imgView)
                        glide?.clear(imgLock)
                        imgView.visibility = View.INVISIBLE
                        tvCount.visibility = View.GONE
                        container.textView.visibility = View.INVISIBLE
                    }
                }
            }

        requireView().findViewById<CalendarView>(R.id.calendarView).monthHeaderBinder =
            object : MonthHeaderFooterBinder<CalendarHeaderContainer> {
                override fun create(view: View): CalendarHeaderContainer = CalendarHeaderContainer(view)
                override fun bind(container: CalendarHeaderContainer, month: CalendarMonth) {
                    // Each header layout is tagged once with the first month it is bound to; later
                    // rebinds keep that tag.
                    if (container.dayOfWeekLayout.tag == null) {
                        container.dayOfWeekLayout.tag = month.yearMonth
                    }
                }
            }
    }

    @SuppressLint("SetTextI18n")
    private fun setProgress(visible: Boolean) {
        if (visible) {
            LoadingOverlay.show(requireActivity())
            requireView().findViewById<ImageButton>(R.id.btn_share_readingLifeCal).visibility = View.GONE
        } else {
            LoadingOverlay.dismiss(requireActivity())
            if (!isList) {
                requireView().findViewById<ImageButton>(R.id.btn_share_readingLifeCal).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageButton>(R.id.btn_share_readingLifeCal).visibility = View.GONE
            }
        }
    }

    /**
     * Empties only the active tab's maps and set and republishes the empty map to listManager; the
     * other tab keeps its data.
     */
    private fun clearCal() {
        if (isRead) {
            mapRead.clear()
            listManager.mapReadCalender = mapRead
            selectedReadDates.clear()
            mapReadMonth.clear()
        } else {
            mapPur.clear()
            listManager.mapPurchaseCalender = mapPur
            selectedPurDates.clear()
            mapPurMonth.clear()
        }
    }

    @SuppressLint("SetTextI18n")
    fun getReadBookList(year: String, month: String) {
        setProgress(true)
        // Blank parts fall back to the label text, split on "." into year and month.
        val cYear = if (year.isBlank()) requireView().findViewById<TextView>(R.id.tv_CurYear_Month).text.split(".")[0]
            else year
        val cMonth = if (month.isBlank()) requireView().findViewById<TextView>(R.id.tv_CurYear_Month).text.split(".")[1]
            else month
        requireView().findViewById<TextView>(R.id.tv_CurYear_Month).text = "$cYear.$cMonth"

        if (isRead) {
            API.GetReadBookList(userNo, cYear, month, "")
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mCurReadYear = year
                    mCurReadMonth = month
                    bookReadList = it.bookList
                    // A successful response replaces whatever the tab held before.
                    clearCal()
                    val date = YearMonth.of(mCurReadYear.toInt(), mCurReadMonth.toInt())
                    var tempList = ArrayList<EbookItem>()
                    // A book whose date is already present is appended to tempList, the list
                    // created for the most recent new date, so grouping relies on books of the
                    // same date arriving next to each other; e.g. dates A, A, B give A to [1, 2]
                    // and B to [3].
                    for (i in bookReadList.indices) {
                        val item = bookReadList[i]
                        // calenderTransTime must yield text that ISO_DATE parses, or
                        // LocalDate.parse throws.
                        val finishedDate = LocalDate.parse(
                            TimeUtils.calenderTransTime(item.finishReadDts),
                            DateTimeFormatter.ISO_DATE)
                        if (selectedReadDates.contains(finishedDate)) {
                            tempList.add(item)
                            mapRead[finishedDate] = tempList
                        } else {
                            tempList = ArrayList()
                            tempList.add(item)
                            mapRead[finishedDate] = tempList
                            selectedReadDates.add(finishedDate)
                        }
                        listManager.mapReadCalender = mapRead
                    }
                    mapReadMonth[date] = bookReadList
                    // Shows the hint once per fragment instance.
                    if (toastCount <= 0) {
                        Toast.makeText(activity, "다 읽은 책으로 설정된 도서가 캘린더에 표시 됩니다.", Toast.LENGTH_SHORT).show()
                        toastCount++
                    }
                    setViewMode(isList)

                    setProgress(false)
                }, { throwable ->
                    mCurReadYear = year
                    mCurReadMonth = month
                    // On the first load the error message, or a login prompt when there is no
                    // user, is toasted; later failures only re-render the current view.
                    if (isFirst) {
                        if (throwable.message != null) {
                            Toast.makeText(context, throwable.message, Toast.LENGTH_LONG).show()
                        } else if (userNo <= 0) {
                            Toast.makeText(context, "로그인을 해야 이용 가능합니다. ", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        if (isList) {
                            getEmptyContainer()
                        } else {
                            setViewMode(isList)
                        }
                    }
                    setProgress(false)
                }).disposeBy(disposeBag)
        } else {
            // The purchase request sends year and month exactly as given, without the label
            // fallback.
            API.GetPurchaseBookList(userNo, year, month)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mCurPurchaseYear = year
                    mCurPurchaseMonth = month
                    bookPurchaseList = it.bookList
                    clearCal()
                    val date = YearMonth.of(mCurPurchaseYear.toInt(), mCurPurchaseMonth.toInt())
                    var tempList = ArrayList<EbookItem>()
                    for (i in bookPurchaseList.indices) {
                        val item = bookPurchaseList[i]
                        // The handler runs after the response arrives, so isRead may have been
                        // switched meanwhile; purchases are then grouped by order date, or by
                        // finish date if the read tab became active.
                        if (!isRead) {
                            val orderDate = LocalDate.parse(TimeUtils.calenderTransTime(item.orderDts), DateTimeFormatter.ISO_DATE)
                            if (selectedPurDates.contains(orderDate)) {
                                tempList.add(item)
                                mapPur[orderDate] = tempList
                            } else {
                                tempList = ArrayList()
                                tempList.add(item)
                                mapPur[orderDate] = tempList
                                selectedPurDates.add(orderDate)
                            }
                            listManager.mapPurchaseCalender = mapPur
                        } else {
                            val finishedDate = LocalDate.parse(
                                TimeUtils.calenderTransTime(item.finishReadDts),
                                DateTimeFormatter.ISO_DATE
                            )
                            if (selectedPurDates.contains(finishedDate)) {
                                tempList.add(item)
                                mapPur[finishedDate] = tempList
                            } else {
                                tempList = ArrayList()
                                tempList.add(item)
                                mapPur[finishedDate] = tempList
                                selectedPurDates.add(finishedDate)
                            }
                            listManager.mapPurchaseCalender = mapPur
                        }
                    }
                    mapPurMonth[date] = bookPurchaseList
                    setViewMode(isList)
                    setProgress(false)
                }, { throwable ->
                    mCurPurchaseYear = year
                    mCurPurchaseMonth = month
                    if (isFirst) {
                        if (throwable.message != null) {
                            Toast.makeText(context, throwable.message, Toast.LENGTH_LONG).show()
                        }
                    }
                    // Unlike the read branch, a purchase failure always falls back to the
                    // placeholder or a re-render, whether or not this is the first load.
                    if (isList) {
                        getEmptyContainer()
                    } else {
                        setViewMode(isList)
                    }
                    setProgress(false)
                }).disposeBy(disposeBag)
        }
    }

    /**
     * Stores the mode, marks the matching toggle and shows or hides the calendar area;
     * setListViewMode then fills the list or scrolls the calendar, and both paths dismiss the
     * overlay.
     */
    fun setViewMode(isList: Boolean) {
        this.isList = isList
        if (isList) {
            requireView().findViewById<ImageButton>(R.id.btn_list_view_mode_readingLife).isSelected = true
            requireView().findViewById<ImageButton>(R.id.btn_gallview_mode_readingLife).isSelected = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_view_calendar_area).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageButton>(R.id.btn_list_view_mode_readingLife).isSelected = false
            requireView().findViewById<ImageButton>(R.id.btn_gallview_mode_readingLife).isSelected = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_view_calendar_area).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.CalenderRecyclerView).visibility = View.INVISIBLE
        }
        setListViewMode(isList)
    }

    /**
     * The active tab's last fetched list.
     */
    private fun getArray(): MutableList<EbookItem> = if (isRead) bookReadList
    else bookPurchaseList

    /**
     * Reloads the active tab's remembered month; blank strings fall back to the label text.
     */
    private fun setData() {
        if (!isAdded) {
            return
        }
        var year = if (isRead) mCurReadYear else mCurPurchaseYear
        var month = if (isRead) mCurReadMonth else mCurPurchaseMonth

        if (year.isBlank()) { year = requireView().findViewById<TextView>(R.id.tv_CurYear_Month).text.split(".")[0] }
        if (month.isBlank()) { month = requireView().findViewById<TextView>(R.id.tv_CurYear_Month).text.split(".")[1] }
        getReadBookList(year, month)
    }

    /**
     * Reads the orientation from the system resources; setOrientation can change it later, and it
     * only affects capture.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isLandscape = when (Resources.getSystem().configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> false
            Configuration.ORIENTATION_LANDSCAPE -> true
            else -> false
        }
    }

    /**
     * Shows the overlay and recomputes cell sizes; the sizing runnable re-renders through
     * setViewMode, which dismisses the overlay.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setProgress(true)
        calCalendarItemSize()
    }

    override fun onResume() {
        super.onResume()
        // A different login, including logging out to -1, drops every date map and set so no books
        // of the previous user remain.
        val currentUserNo = DataRepositories.login.loginedUser()?.userNo ?: -1
        // 로그인한 유저가 바뀌었으면 리셋
        if(userNo != currentUserNo) {
            userNo = currentUserNo
            selectedReadDates.clear()
            selectedPurDates.clear()

            mapRead.clear()
            mapPur.clear()
            mapReadMonth.clear()
            mapPurMonth.clear()
        }
        // On a fresh view the load waits 700 ms, the same delay as the calendar setup in
        // onViewCreated, so the calendar exists before data arrives.
        if (!isFirst) {
            setData()
        } else {
            handler.postDelayed({ setData() }, 700)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending setup and sizing callbacks, which would otherwise call requireView on a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
        // Deletes both tabs' shared PNGs from the external cache.
        val path = requireContext().externalCacheDir
        val readShareFile = File(path, "imageshare.png")
        if (readShareFile.exists()) {
            readShareFile.delete()
        }
        val path2 = requireContext().externalCacheDir
        val purchaseShareFile = File(path2, "imageshare2.png")
        if (purchaseShareFile.exists()) {
            purchaseShareFile.delete()
        }
        // The next view starts again from the full first-load path.
        isFirst = true
        disposeBag.clear()
    }

    /**
     * After the first setup, the range is reset to one month either side of the requested month
     * before scrolling to it.
     */
    private fun createCalendar(year: Int, month: Int) {
        val currentMonth = YearMonth.of(year, month)
        if (!isFirst) {
            val firstMonth = currentMonth.minusMonths(1)
            val lastMonth = currentMonth.plusMonths(1)
            requireView().findViewById<CalendarView>(R.id.calendarView).updateMonthRange(firstMonth, lastMonth)
        }
        // The scroll listener is installed on the first call only, after the initial scroll target
        // is known.
        if(requireView().findViewById<CalendarView>(R.id.calendarView).monthScrollListener == null) {
            setCalendarViewScrollListener()
        }
        requireView().findViewById<CalendarView>(R.id.calendarView).scrollToMonth(currentMonth)
        requireView().findViewById<CalendarView>(R.id.calendarView).notifyMonthChanged(currentMonth)
        setProgress(false)
    }

    /**
     * 달력 스크롤 변경 감지하는 리스너
     */
    private fun setCalendarViewScrollListener() {
        // Acts only when the visible month differs from the active tab's stored strings, so the
        // programmatic scroll from createCalendar to the stored month does not reload it.
        requireView().findViewById<CalendarView>(R.id.calendarView).monthScrollListener = { month: CalendarMonth ->
            val storedYear = if (isRead) mCurReadYear else mCurPurchaseYear
            val storedMonth = if (isRead) mCurReadMonth else mCurPurchaseMonth

            if (storedYear != month.year.toString() || storedMonth != ViewUtils.addZero(month.month)) {
                val currentYear = month.year.toString()
                val currentMonth = ViewUtils.addZero(month.month)
                requireView().findViewById<TextView>(R.id.tv_CurYear_Month).text =
                    "$currentYear.$currentMonth"
                // Only the active tab's month and data are replaced; the other tab keeps its own
                // state.
                if (isRead) {
                    mCurReadYear = currentYear
                    mCurReadMonth = currentMonth
                    mapRead.clear()
                    listManager.mapReadCalender = mapRead
                    selectedReadDates.clear()
                    mapReadMonth.clear()
                } else {
                    mCurPurchaseYear = currentYear
                    mCurPurchaseMonth = currentMonth
                    mapPur.clear()
                    listManager.mapPurchaseCalender = mapPur
                    selectedPurDates.clear()
                    mapPurMonth.clear()
                }
                // Redraws the calendar empty, syncs the host's picker and then fetches the newly
                // visible month.
                requireView().findViewById<CalendarView>(R.id.calendarView).notifyCalendarChanged()
                (activity as BDBReadLifeActivity).setYearMonth(currentYear.toInt(), currentMonth.toInt(), false)
                instance.getReadBookList(currentYear, currentMonth)
            }
        }
    }

    /**
     *  CAPTURE 기능
     */

    inner class CaptureClickListener : View.OnClickListener {
        /**
         * Capture runs only in portrait calendar mode; in list mode a click does nothing.
         */
        override fun onClick(view: View?) {
            if (!isList && !isLandscape) {
                isCapture = true
                // Single-element array used as a holder so CaptureLayoutListener can read the
                // month when it runs later.
                val currentMonth = arrayOf<YearMonth?>(null)
                if (isRead) {
                    currentMonth[0] = YearMonth.of(mCurReadYear.toInt(), mCurReadMonth.toInt())
                    requireView().findViewById<CalendarView>(R.id.calendarView).notifyMonthChanged(currentMonth[0]!!)
                } else {
                    currentMonth[0] = YearMonth.of(mCurPurchaseYear.toInt(), mCurPurchaseMonth.toInt())
                    requireView().findViewById<CalendarView>(R.id.calendarView).notifyMonthChanged(currentMonth[0]!!)
                }

                // A snapshot of the scroll area covers the real calendar while it is hidden and
                // rebound at capture sizes, so the user does not see the layout jump.
                requireView().findViewById<ImageView>(R.id.iv_calendarView)
                    .setImageBitmap(getBitmapCalendarVisibleArea())
                requireView().findViewById<ImageView>(R.id.iv_calendarView).visibility = View.VISIBLE
                requireView().findViewById<CalendarView>(R.id.calendarView).visibility = View.INVISIBLE
                // The actual capture waits for the next layout pass, when the rebinding with
                // isCapture set has been laid out.
                requireView().findViewById<CalendarView>(R.id.calendarView).viewTreeObserver.addOnGlobalLayoutListener(
                    CaptureLayoutListener(currentMonth)
                )
            } else if (isLandscape) {
                Toast.makeText(activity, "공유 기능은 세로 모드에서만 지원합니다.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    inner class CaptureLayoutListener(private val currentMonth: Array<YearMonth?>) :
        ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Removes itself first so the capture happens once per click.
         */
        override fun onGlobalLayout() {
            requireView().findViewById<CalendarView>(R.id.calendarView)?.let {
                it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
            // This scope is not tied to the fragment lifecycle, so each resume after a delay
            // checks that the view still exists.
            CoroutineScope(Dispatchers.Main).launch {
                // 300 ms lets the rebound cells and their images settle before the bitmap is
                // taken.
                delay(300)
                if (view == null) {
                    isCapture = false
                    return@launch
                }
                val imageUri: Uri?
                imageUri = captureViewAndShare(requireView().findViewById(R.id.calendarView))
                if (imageUri != null) {
                    val intent = Intent(context, BDBCaptureImageActivity::class.java)
                    if (isRead) {
                        intent.putExtra("mCurYear", mCurReadYear)
                        intent.putExtra("mCurMonth", mCurReadMonth)
                    } else {
                        intent.putExtra("mCurYear", mCurPurchaseYear)
                        intent.putExtra("mCurMonth", mCurPurchaseMonth)
                    }
                    intent.putExtra("imageUri", imageUri.toString())
                    // type 0 marks the read tab and 1 the purchase tab for the receiving activity.
                    intent.putExtra("type", if (isRead) 0 else 1)
                    startActivity(intent)
                }
                // After the capture, normal sizes come back by clearing isCapture and rebinding
                // the month, and the snapshot is swapped back for the calendar.
                delay(100)
                isCapture = false
                if (view == null) return@launch
                requireView().findViewById<CalendarView>(R.id.calendarView)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_calendarView)?.visibility = View.GONE
                requireView().findViewById<CalendarView>(R.id.calendarView).notifyMonthChanged(currentMonth[0]!!)
            }
        }
    }
    // Capture.. Part 2! 스크롤 영역의 드로잉 캐시를 비트맵으로 만듦

    fun getBitmapCalendarVisibleArea(): Bitmap {
        // Copies the scroll view's drawing cache, because disabling the cache afterwards discards
        // the cached bitmap.
        val v: View = requireView().findViewById(R.id.calendar_scroll)
        v.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(requireView().findViewById<ScrollView>(R.id.calendar_scroll).drawingCache)
        v.isDrawingCacheEnabled = false // clear drawing cache
        return bitmap
    }

    // Capture.. Part 3! Share Image!
    @SuppressLint("ObsoleteSdkInt")
    fun captureViewAndShare(view: View): Uri? {
        // Writes the bitmap of the given view to the tab's PNG in the external cache, replacing
        // any earlier one, and returns its content URI; returns null when the bitmap is null,
        // compression fails or writing throws.
        val bitmap: Bitmap? = getBitmapFromView(view)
        val file: File
        var uri: Uri? = null
        AppLogger.e(">>>>", "calendar width = " + view.width + " height = " + view.height)
        if (bitmap != null) { // create a file to write bitmap data
            if (isRead) {
                val path = requireActivity().externalCacheDir
                val readShareFile = File(path, "imageshare.png")
                if (readShareFile.exists()) {
                    readShareFile.delete()
                }
                file = File(requireActivity().externalCacheDir, "imageshare.png")
            } else {
                val path2 = requireActivity().externalCacheDir
                val purchaseShareFile = File(path2, "imageshare2.png")
                if (purchaseShareFile.exists()) {
                    purchaseShareFile.delete()
                }
                file = File(requireActivity().externalCacheDir, "imageshare2.png")
            }
            try {
                val fos = FileOutputStream(file)
                val written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.close()
                if (!written) {
                    AppLogger.e("IMAGE_SHARE", "compress failed")
                    return null
                }
            } catch (e: Exception) {
                AppLogger.e("IMAGE_SHARE", e.message.toString())
                return null
            }

            // Below Lollipop a plain file URI is returned; otherwise the FileProvider with
            // authority "<package>.fileprovider" must be declared.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                uri = Uri.fromFile(file)
            } else {
                try {
                    uri = FileProvider.getUriForFile(
                        requireActivity(),
                        "${requireActivity().packageName}.fileprovider",
                        file
                    )
                } catch (e: Exception) {
                    // A missing or misconfigured provider surfaces as an Error with a clearer
                    // message; other exceptions are rethrown unchanged.
                    if (e.message != null && e.message!!.contains("ProviderInfo.loadXmlMetaData")) {
                        throw Error("FileProvider is not set or doesn't have needed permissions")
                    }
                    throw e
                }
            }
        }
        return uri
    }


    /**
     * Below Android 9 the drawing cache is copied; from 9 on the view is drawn into a new
     * ARGB_8888 bitmap of its current size, which throws if the width or height is zero.
     */
    private fun getBitmapFromView(view: View): Bitmap? {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { // Android 8 or older
            view.isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false // clear drawing cache
            bitmap
        } else { // Android 9+
            val bitmap =
                Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            bitmap
        }
    }

    /**
     * One-shot listener: it hides the calendar after layout and resizes cells 500 ms later, once
     * the scroll view has its final width.
     */
    inner class CalendarSizeLayoutListener(private val vto: ViewTreeObserver) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            vto.removeOnGlobalLayoutListener(this)
            requireView().findViewById<CalendarView>(R.id.calendarView).visibility = View.INVISIBLE
            handler.postDelayed(CalendarSizeRunnable(), 500)
        }

        inner class CalendarSizeRunnable : Runnable {
            override fun run() {
                try {
                    requireView().findViewById<CalendarView>(R.id.calendarView)?.let {
                        it.visibility = View.VISIBLE
                        calendarScrollWidth = requireView().findViewById<ScrollView>(R.id.calendar_scroll).width
                        // Example: a 700 px scroll width gives 100 px cells and a height of 163 px
                        // (100 × 1.6363636, truncated).
                        calendarItemWidth = calendarScrollWidth / 7
                        calendarItemHeight = (calendarItemWidth * 1.6363636f).toInt() // 단말기별 높이 비율 계산
                        it.dayHeight = calendarItemHeight
                        it.dayWidth = calendarItemWidth
                        // After the first setup, re-renders so the new cell size takes effect;
                        // this also dismisses the overlay shown on configuration change.
                        if (!isFirst) setViewMode(isList)
                    }
                } catch (e: Exception) { }
            }
        }
    }




    /**
     * Lets the host activity update the orientation used by CaptureClickListener.
     */
    fun setOrientation(isLandscape: Boolean) { this.isLandscape = isLandscape }

    /**
     * day is assigned in bind before any click can reach this container, so the click handler can
     * read it.
     */
    inner class CalendarDayContainer(view: View) : ViewContainer(view) {
        val textView: TextView = view.findViewById(R.id.calendarDayText)
        val coverView: GlideAsyncImageView = view.findViewById(R.id.calendarDayImg)
        val countView: TextView = view.findViewById(R.id.calendarDayCount)
        val coverLockView: ImageView = view.findViewById(R.id.calendarDayImgLock)
        lateinit var day: CalendarDay
        init {
            view.setOnClickListener {
                // Only days of the shown month open the day's book list, with the active tab and
                // the ISO date string; the result returns with request code 1111.
                if (day.owner == DayOwner.THIS_MONTH) {
                    val intent = Intent(context, BDBReadLifeCalBookListActivity::class.java)
                    intent.putExtra("isRead", isRead)
                    intent.putExtra("date", day.date.toString())
                    startActivityForResult(intent, 1111) }
            }
        }
    }

    /**
     * Holds the weekday header layout that the header binder tags.
     */
    class CalendarHeaderContainer(view: View) : ViewContainer(view) {
        val dayOfWeekLayout: LinearLayout = view.findViewById(R.id.calendarHeaderView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The day list returns the date it showed; when present, the tab adopts listManager's map,
        // which that activity may have changed, before re-rendering.
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            var date: LocalDate? = null
            val resultDate = data?.getStringExtra("date")
            if (resultDate != null && resultDate.isNotBlank()) {
                date = LocalDate.parse(resultDate, DateTimeFormatter.ISO_DATE)
            }
            // The overlay shown here is dismissed by the render path that setViewMode triggers.
            setProgress(true)
            if (date != null) {
                if (isRead) {
                    mapRead = listManager.mapReadCalender
                } else {
                    mapPur = listManager.mapPurchaseCalender
                }
            }
            setViewMode(isList)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
