/*
 * Shows a user's reading notes in one of two modes: grouped by book for a chosen year, or by day
 * for a chosen year and month. The mode flag and the period strings drive getList, which queries
 * ReadingRepository and stores the result; setAdapter then builds a fresh adapter and sets which
 * frames are shown. Tab clicks go through setViewMode, the host activity's picker calls back into
 * listChange, and the two swipe-refresh listeners call getList and finishSync. onCreate must run
 * first to set disposeBag and userNo, onCreateView seeds the period strings, onViewCreated binds
 * the UI and does the first load, and onDestroyView clears pending subscriptions.
 */
package app.note.calendar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.ui.life.BDBReadLifeActivity
import com.quavolio.ebook.fourth.ui.life.note.BDBNoteDetailActivity

import app.calendar.book.list.PurchaseListViewModel
import app.calendar.model.NoteDetail
import app.calendar.model.ReadBookInfo
import app.calendar.model.ReadingRepository
import app.constants.LayoutIds
import app.constants.ViewIds
import app.data.model.DataRepositories
import app.rx.disposeBy
import app.ui.LoadingOverlay
import app.ui.refresh.RefreshHeader
import app.ui.refresh.ViewUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ReadLifeNoteFragment : Fragment() {
    /**
     * Created in onCreate; each repository subscription made in getList is handed to it, and it is
     * cleared in onDestroyView.
     */
    private lateinit var disposeBag: CompositeDisposable
    /**
     * Assigned only by a successful book query, which is why setAdapter checks isInitialized
     * before reading it; noteDateList follows the same rule for day queries.
     */
    lateinit var noteList: ArrayList<ReadBookInfo>
    lateinit var noteDateList: ArrayList<NoteDetail>
    private lateinit var calendarViewModel: PurchaseListViewModel
    /**
     * Set to -1 when no user is logged in, and refreshed again in onViewCreated.
     */
    var userNo = 0
    val API = ReadingRepository()

    /**
     * Besides the request type, this flag picks which swipe area, list frame and period fields
     * every method uses, and it is read again when async callbacks run.
     */
    private var isBookOrDAY = true // 책 true : 날자 false
    /**
     * The period fields hold the year and month taken from the string split in onCreateView; book
     * mode keeps its own year in mCurBookYear, so changing it leaves the day mode's year alone.
     */
    private var mCurMonth = ""
    private var mCurYear = ""
    private var mCurBookYear = ""

    /**
     * Needs the view to exist, because every lookup goes through requireView.
     */
    private fun bindUI() {
        // Book tab hides the year-month button and date tab shows it; each then switches mode,
        // which also reloads.
        requireView().findViewById<TextView>(ViewIds.tv_ReadLife_Note_Book).setOnClickListener {
            requireView().findViewById<LinearLayout>(ViewIds.Note_ChangeYearMonuth_Container).visibility =
                View.GONE
            setViewMode(true)
        }
        requireView().findViewById<TextView>(ViewIds.tv_ReadLife_Note_Date).setOnClickListener {
            requireView().findViewById<LinearLayout>(ViewIds.Note_ChangeYearMonuth_Container).visibility =
                View.VISIBLE
            setViewMode(false)
        }
        // Opens the host activity's picker seeded with mCurYear and mCurMonth, which must parse as
        // integers, and hides the month wheel in book mode so only a year is picked. The fragment
        // must be hosted by BDBReadLifeActivity or the cast throws.
        requireView().findViewById<LinearLayout>(ViewIds.Note_ChangeYearMonuth_Container).setOnClickListener {
            (activity as BDBReadLifeActivity).setYearMonth(
                mCurYear.toInt(),
                mCurMonth.toInt(),
                true
            )
            (activity as BDBReadLifeActivity).findViewById<View>(ViewIds.readlife_calender_popup_frame).visibility =
                View.VISIBLE
            (activity as BDBReadLifeActivity).findViewById<NumberPicker>(ViewIds.picker_month).visibility =
                if (isBookOrDAY) View.GONE else View.VISIBLE
        }

        // Both areas get the same setup: the library's top progress bar is turned off and replaced
        // by a RefreshHeader, and each area gets its own listener.
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_book_area).enableTopProgressBar(false)
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_book_area).setCustomHeadview(
            RefreshHeader(requireContext(), 0)
        )
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_book_area).setOnRefreshListener(
            BookRefreshListener(this)
        )
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_day_area).enableTopProgressBar(false)
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_day_area).setCustomHeadview(
            RefreshHeader(requireContext(), 0)
        )
        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_day_area).setOnRefreshListener(
            DayRefreshListener(this)
        )
    }

    /**
     * Reads the mode at call time, so if the mode changed during the listener's delay, the other
     * area's header is completed.
     */
    internal fun finishSync() {
        if (isBookOrDAY)
            requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_book_area).refreshComplete()
        else
            requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_day_area).refreshComplete()
    }

    /**
     * The header label shows only the year in book mode, and year and month joined by a dot in day
     * mode.
     */
    internal fun getList() {
        requireView().findViewById<TextView>(ViewIds.tv_CurYear_Month_Note).text =
            if (isBookOrDAY) mCurBookYear else "${mCurYear}.${mCurMonth}"

        if (isBookOrDAY) {
            API.GetUserNoteBookList(userNo, mCurBookYear)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The emitted list replaces the stored one, then setAdapter rebuilds the view
                    // from it.
                    noteList = it as ArrayList<ReadBookInfo>
                    setAdapter()
                }, {
                    // On failure, the current mode's swipe area and the empty frame are shown and
                    // the overlay closed; the list frames stay hidden as the caller left them.
                    if (isBookOrDAY)
                        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_book_area).visibility =
                            View.VISIBLE
                    else
                        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_day_area).visibility =
                            View.VISIBLE
                    requireView().findViewById<View>(ViewIds.Note_list_empty_Frame).visibility = View.VISIBLE
                    LoadingOverlay.dismiss(requireActivity())
                })
                .disposeBy(disposeBag)
        } else {
            // Day mode sends both the year and the month; the error handler below mirrors the book
            // branch.
            API.GetUserNoteDateList(userNo, mCurYear, mCurMonth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    noteDateList = it as ArrayList<NoteDetail>
                    setAdapter()
                }, {
                    if (isBookOrDAY)
                        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_book_area).visibility =
                            View.VISIBLE
                    else
                        requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.sr_note_day_area).visibility =
                            View.VISIBLE

                    requireView().findViewById<View>(ViewIds.Note_list_empty_Frame).visibility = View.VISIBLE
                    LoadingOverlay.dismiss(requireActivity())
                })
                .disposeBy(disposeBag)
        }
    }

    /**
     * For the current mode, a non-empty list gets a new adapter and layout manager and its frame
     * is shown; an uninitialized or empty list shows the empty frame and hides both list frames.
     * In both cases the current mode's swipe area is then made visible and the overlay dismissed.
     */
    private fun setAdapter() {
        if (isBookOrDAY) {
            if (this::noteList.isInitialized && noteList.isNotEmpty()) {
                requireView().findViewById<View>(ViewIds.Note_list_empty_Frame).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(ViewIds.NoteDayListFrame).visibility =
                    View.GONE

                val adapter: NoteBookAdapter2 =
                    NoteBookAdapter2(requireContext(), noteList, calendarViewModel) {
                        val intent = Intent(requireContext(), BDBNoteDetailActivity::class.java).apply {
                            putExtra("ebookId", it.ebookId)
                            putExtra("goodsNm", it.goodsNm)
                            val image = it.imageUrl
                            putExtra("imageUrl", image)
                            startActivityForResult(this, 1000)
                        }
                    }
                requireView().findViewById<RecyclerView>(ViewIds.rv_NoteBook).adapter = adapter
                // A fresh vertical manager is attached on every load; with reverseLayout and
                // stackFromEnd both false, items run top to bottom in list order.
                val manager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                manager.reverseLayout = false //역순 출력
                manager.stackFromEnd = false
                requireView().findViewById<RecyclerView>(ViewIds.rv_NoteBook).layoutManager = manager
                requireView().findViewById<RecyclerView>(ViewIds.rv_NoteBook).setHasFixedSize(true)
                adapter.notifyDataSetChanged()
                requireView().findViewById<ConstraintLayout>(ViewIds.NoteBookListFrame).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(ViewIds.Note_list_empty_Frame).visibility = View.GONE
            } else {
                requireView().findViewById<View>(ViewIds.Note_list_empty_Frame).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(ViewIds.NoteBookListFrame).visibility =
                    View.GONE

                requireView().findViewById<ConstraintLayout>(ViewIds.NoteDayListFrame).visibility =
                    View.GONE
            }
        } else {
            if (this::noteDateList.isInitialized && noteDateList.isNotEmpty()) {
                requireView().findViewById<View>(ViewIds.Note_list_empty_Frame).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(ViewIds.NoteBookListFrame).visibility =
                    View.GONE

                // Day rows get an empty click handler, so tapping them does nothing.
                val adapter: NoteBookAdapter = NoteBookAdapter(
                    requireContext(),
                    noteDateList,
                    true,
                    calendarViewModel
                ) { }
                requireView().findViewById<RecyclerView>(ViewIds.rv_NoteDay).adapter = adapter
                val manager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                manager.reverseLayout = false //역순 출력
                manager.stackFromEnd = false
                requireView().findViewById<RecyclerView>(ViewIds.rv_NoteDay).layoutManager = manager
                requireView().findViewById<RecyclerView>(ViewIds.rv_NoteDay).setHasFixedSize(true)
                adapter.notifyDataSetChanged()
                requireView().findViewById<ConstraintLayout>(ViewIds.NoteDayListFrame).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<View>(ViewIds.Note_list_empty_Frame).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(ViewIds.NoteBookListFrame).visibility =
                    View.GONE

                requireView().findViewById<ConstraintLayout>(ViewIds.NoteDayListFrame).visibility =
                    View.GONE
            }
        }
        // Undoes the INVISIBLE set by setViewMode: only the current mode's area becomes visible,
        // and the other is removed from layout.
        if (isBookOrDAY) {
            requireView().findViewById<ViewGroup>(ViewIds.sr_note_book_area).visibility = View.VISIBLE
            requireView().findViewById<ViewGroup>(ViewIds.sr_note_day_area).visibility = View.GONE
        } else {
            requireView().findViewById<ViewGroup>(ViewIds.sr_note_day_area).visibility = View.VISIBLE
            requireView().findViewById<ViewGroup>(ViewIds.sr_note_book_area).visibility = View.GONE
        }
        LoadingOverlay.dismiss(requireActivity())
    }

    /**
     * The parameter shadows the field and is copied into it. Both areas go INVISIBLE while
     * loading, until setAdapter or an error handler reveals one.
     */
    private fun setViewMode(isBookOrDAY: Boolean) {
        LoadingOverlay.show(requireActivity())
        requireView().findViewById<ViewGroup>(ViewIds.sr_note_book_area).visibility = View.INVISIBLE
        requireView().findViewById<ViewGroup>(ViewIds.sr_note_day_area).visibility = View.INVISIBLE
        this.isBookOrDAY = isBookOrDAY
        if (isBookOrDAY) {
            requireView().findViewById<TextView>(ViewIds.tv_ReadLife_Note_Book).isSelected = true
            requireView().findViewById<TextView>(ViewIds.tv_ReadLife_Note_Date).isSelected = false
            requireView().findViewById<ConstraintLayout>(ViewIds.NoteDayListFrame).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_ReadLife_Note_Book).isSelected = false
            requireView().findViewById<TextView>(ViewIds.tv_ReadLife_Note_Date).isSelected = true
            requireView().findViewById<ConstraintLayout>(ViewIds.NoteBookListFrame).visibility =
                View.GONE
        }
        // Reloads at once, so every tab click triggers a new request, even for the mode already
        // shown.
        getList()
    }

    /**
     * Called with the picked period; in book mode only the year is stored and month is ignored.
     * Both list frames are hidden until the reload finishes.
     */
    fun listChange(year: String, month: String) {
        LoadingOverlay.show(requireActivity())

        if (isBookOrDAY)
            mCurBookYear = year
        else {
            mCurYear = year
            mCurMonth = month
        }

        requireView().findViewById<ConstraintLayout>(ViewIds.NoteBookListFrame).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.NoteDayListFrame).visibility = View.GONE
        getList()
    }

    /**
     * disposeBag must exist before onViewCreated starts the first request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()
        val auth = DataRepositories.login.loginedUser()
        if (auth == null)
            userNo = -1
        else
            userNo = auth.userNo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assumes the current-month string contains a dot between year and month; without one,
        // index 1 throws. Because this runs on every view creation, a recreated view falls back to
        // the current period while the mode flag is kept.
        val curTitle = ViewUtils.getCurrentMonth(requireActivity(), true)
        mCurBookYear = curTitle.split(".")[0]
        mCurYear = curTitle.split(".")[0]
        mCurMonth = curTitle.split(".")[1]
        return inflater.inflate(LayoutIds.bdb_read_life_note_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        calendarViewModel = PurchaseListViewModel()

        // 화면 데이터 바인딩
        bindUI()
        // In every branch, userNo ends up equal to newUserNo: the logged-in user's number, or -1
        // when nobody is logged in.
        val auth = DataRepositories.login.loginedUser()
        var newUserNo: Int = -1
        if (auth != null) newUserNo = auth.userNo

        if (newUserNo >= 0) {
            if (userNo != newUserNo) {
                userNo = newUserNo
            }
        } else {
            // 로그인 해야할 수도 있다.
            userNo = newUserNo
        }

        // Reapplies the kept mode, which sets the tab selection and does the first load.
        setViewMode(isBookOrDAY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears pending subscriptions so no result callback reaches the destroyed view through
        // requireView.
        disposeBag.clear()
    }
} //End of Class
