package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterViewFlipper
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.SeekBar
import androidx.navigation.fragment.NavHostFragment
import app.audio.content.CpubViewerViewModel
import app.audio.content.ImagePager
import app.preference.PreferenceManager2
import app.reader.viewer.ViewerFragment
import app.category2.FinishFragment as EvaluateDialogFragment
import app.ui.ReaderEvent
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import app.rx.disposeBy
import app.shelf.purchase.ReadStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import android.content.Intent
import app.util2.replaceFragment
import app.ui.binding.ComicMainFragmentBinding
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.R

/**
 * The comic's pages: one page (or a joined spread) at a time in page mode, a list of pages in
 * scroll mode. The pages come from the view model's ImagePager, which loads them in the
 * background and reports each one (onLoadFinish); the menu (comic_menu_layout) moves through the
 * book, opens the page list, the bookmarks, the display settings and the review screen, and starts auto-scroll.
 */
class ComicMainFragment : ViewerFragment<CpubViewerViewModel>(CpubViewerViewModel::class),
    ImagePager.LoadFinishListener {

    /** The views of one page (comic_item). */
    class ViewHolder {
        var bdbImageView: BDBImageView? = null
        var loadingContainer: FrameLayout? = null
    }

    lateinit var binding: ComicMainFragmentBinding
    lateinit var adapter: ComicPageAdapter

    /** Passed to the page loads: true drops the cached pages first. */
    var mScrollState = false

    private var autoScrollTimer: AutoScrollTimer? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The end screen's answers: read again from the first page, or go on to the series' next volume.
        EvaluateDialogFragment.firstPageSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            if (result.first) {
                viewModel.updateFinishRead(if (result.second) ReadStatus.READ_ALL else ReadStatus.READING)
                movePage(0)
            }
        }.disposeBy(disposables)
        EvaluateDialogFragment.otherSeriesSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            viewModel.initNextSeriesLastRead(result.first)
            syncAnnotation(false, Pair(true, result.second))
            startActivity(Intent(context, ComicActivity::class.java).putExtra("KEY_PK", result.first))
        }.disposeBy(disposables)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ComicMainFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setComicViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter counts the pager's pages: the book opens before the lists take it.
        val reopened = isBookReady()
        if (!reopened) viewModel.initBook(resources.configuration.orientation, this)
        adapter = ComicPageAdapter(this)
        view.findViewById<AdapterViewFlipper>(R.id.comic_page_flipper).adapter = adapter
        view.findViewById<ListView>(R.id.comic_scroll_list).adapter = adapter

        viewModel.loadFinished.observe(viewLifecycleOwner) { index ->
            viewModel.totalPage.value = viewModel.controller.total
            showPage(index)
            // The pager's window of pages from there (its first load also sizes the page cache).
            viewModel.controller.loadBitmap(mScrollState)
        }
        viewModel.useScrollMode.observe(viewLifecycleOwner) { scroll ->
            view.findViewById<View>(R.id.comic_page_flipper).visibility = if (scroll) View.GONE else View.VISIBLE
            view.findViewById<View>(R.id.comic_scroll_list).visibility = if (scroll) View.VISIBLE else View.GONE
            if (isBookReady()) {
                viewModel.controller.setScrollMode(scroll)
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.useDualPage.observe(viewLifecycleOwner) { applyDisplayOption() }
        viewModel.isReverse.observe(viewLifecycleOwner) { applyDisplayOption() }
        viewModel.isAutoScroll.observe(viewLifecycleOwner) { auto ->
            // Auto-scroll brings up its bar (play / pause, speed, close), which starts the pages turning.
            if (auto && childFragmentManager.findFragmentById(R.id.auto_scroll_container) == null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.auto_scroll_container, AutoScrollFragment.newInstance(ComicMainFragment::class.java.toString())).commit()
            }
            if (!auto) stopTimer()
        }
        viewModel.useAutoScrollChange.observe(viewLifecycleOwner) { status ->
            when (status) {
                AutoScrollFragment.AutoScrollStatus.START -> startTimer(viewModel.autoScrollTime)
                // Paused, the time left stays in autoScrollTime for the next start.
                AutoScrollFragment.AutoScrollStatus.PAUSE -> stopTimer()
                AutoScrollFragment.AutoScrollStatus.STOP -> { stopTimer(); viewModel.autoScrollTime = 0 }
                else -> {}
            }
        }
        viewModel.autoScrollSpeedChange.observe(viewLifecycleOwner) {
            if (autoScrollTimer != null) {
                stopTimer()
                startTimer(0)
            }
        }
        // Past the first or the last page: the book's end screen (rating, review, series), once.
        viewModel.navigationCommand.observe(viewLifecycleOwner) { event ->
            val activity = activity ?: return@observe
            if (event is ReaderEvent.PageEvent && activity.supportFragmentManager.findFragmentByTag(EvaluateDialogFragment::class.java.simpleName) == null) {
                replaceFragment(activity, R.id.other_container, EvaluateDialogFragment.newInstance(event.isFirstPage, event.pk))
            }
        }
        bindMenu()

        if (reopened) showPage(viewModel.controller.currentIndex)
    }

    private fun isBookReady() = try {
        viewModel.controller
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    private fun bindMenu() {
        val menu = binding.layoutMenu
        menu.ibToolbarBack.setOnClickListener { requireActivity().onBackPressed() }
        menu.ibMenuBookmark.setOnClickListener { viewModel.toggleBookmark() }
        menu.btnToc.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_comicMainFragment_to_comicTocFragment)
        }
        menu.btnNote.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_comicMainFragment_to_comicAnnotationFragment)
        }
        menu.btnStyleSetting.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_comicMainFragment_to_styleSettingFragment)
        }
        menu.btnReverse.setOnClickListener { viewModel.isReverse.value = viewModel.isReverse.value != true }
        menu.btnSetting.setOnClickListener { viewModel.isAutoScroll.value = true }
        menu.ibOnelineEvaluation.setOnClickListener {
            startActivity(Intent(context, ReviewActivity::class.java).putExtra("KEY_PK", viewModel.pk))
        }
        menu.ibUndo.setOnClickListener { viewModel.popUndoStack()?.let { movePage(it) } }
        menu.sbPage.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The binding's bar: max is the page count, progress the page number (counted from the end when reversed).
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val page = if (viewModel.isReverse.value == true) seekBar.max - seekBar.progress else seekBar.progress
                movePage(maxOf(page - 1, 0))
            }
        })
    }

    /** The display mode (single pages, or two joined in landscape) and the reading direction. */
    private fun applyDisplayOption() {
        if (!isBookReady()) return
        val controller = viewModel.controller
        val join = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && viewModel.useDualPage.value == true
        controller.SetOption(
            if (join) ImagePager.DisplayMode.JOIN_PAGE else ImagePager.DisplayMode.TWO_PAGE,
            if (viewModel.isReverse.value == true) ImagePager.OrientMode.LEFT_TO_RIGHT else ImagePager.OrientMode.RIGHT_TO_LEFT
        )
        PreferenceManager2.setBoolean("KEY_CPUB_HORIZONTAL_2PAGE", viewModel.useDualPage.value == true)
        adapter.notifyDataSetChanged()
        showPage(controller.currentIndex)
        controller.loadBitmap(controller.currentIndex, true)
    }

    fun movePage(index: Int) {
        viewModel.changePage(index)
        showPage(viewModel.controller.currentIndex)
    }

    /** Shows page [index] (0-based) and keeps the menu's page number (its binding sets the seek bar) and bookmark in step. */
    fun showPage(index: Int) {
        val v = view ?: return
        if (index < 0 || index >= adapter.count) return
        v.findViewById<AdapterViewFlipper>(R.id.comic_page_flipper).displayedChild = index
        v.findViewById<ListView>(R.id.comic_scroll_list).setSelection(index)
        viewModel.currentPage.value = index + 1
        viewModel.checkBookmark()
    }

    /** A page came in from the loader (a worker thread): the page shown follows the book's index. */
    override fun onLoadFinish(index: Int) {
        mainHandler.post {
            if (view == null) return@post
            adapter.notifyDataSetChanged()
            showPage(viewModel.controller.currentIndex)
        }
    }

    /** Auto-scroll's step: the next page (or the next one of the scroll list). */
    fun loadBitmapMore() {
        if (!isBookReady()) return
        if (viewModel.useScrollMode.value == true) {
            val next = viewModel.controller.currentIndex + 1
            if (next < adapter.count) {
                viewModel.controller.currentIndex = next
                viewModel.controller.loadBitmapMore()
                showPage(next)
            }
        } else {
            viewModel.pageListener.onRightToLeft()
        }
    }

    /** Starts the auto-scroll countdown with [time] ms left, or a whole step when 0. */
    fun startTimer(time: Long) {
        stopTimer()
        val full = viewModel.getAutoScrollTime()
        val left = if (time > 0) time else full.toLong()
        autoScrollTimer = AutoScrollTimer(viewModel, left, 1000, this, full).also { it.start() }
    }

    private fun stopTimer() {
        autoScrollTimer?.cancel()
        autoScrollTimer = null
    }

    fun removeGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
        adapter.mHolder.bdbImageView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
    }

    override fun onPause() {
        super.onPause()
        if (isBookReady() && viewModel.controller.total > 0) viewModel.savePageState()
    }

    override fun onDestroyView() {
        stopTimer()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
