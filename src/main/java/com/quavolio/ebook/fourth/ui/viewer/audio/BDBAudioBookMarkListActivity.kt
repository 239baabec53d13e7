/*
 * Shows the audiobook bookmarks held in the shared AudioViewModel as a sortable list, and lets the
 * user jump to one, delete one or clear them all. onCreate wires an AnnotationAdapter over
 * vm.arrBookMarkList. Picking an entry sends a BDB_AUDIO_DATA broadcast with the chapter and start
 * position, then closes the screen. Deleting goes through the view model, then refreshes the
 * adapter, the count label and, through frameChange, the switch between the list and empty
 * layouts. The outer scroll offset is saved into the view model in onDestroy and replayed by
 * listSort(true) on the next open.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat.SCROLL_AXIS_VERTICAL
import androidx.core.view.ViewCompat.TYPE_NON_TOUCH
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.quavolio.ebook.fourth.R
import app.audio.ui.AnnotationAdapter
import app.audio.ui.AudioViewModel
import app.audio.ui.TimeUtils
import app.data.model.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import app.preference.PreferenceManager2
import app.ui.DialogHelper
import app.ui.GlideUtils
import com.quavolio.ebook.fourth.ui.Yes24Activity
import app.util2.CommonUtil
import app.util2.getResourceId
import app.util2.setFullScreen
import app.util2.setKeepScreenOn
import app.util2.setRotateLock

class BDBAudioBookMarkListActivity : Yes24Activity() {
    /**
     * Shared singleton view model; it owns the bookmark data, title, cover and saved scroll
     * offset, so all changes here go through it.
     */
    private lateinit var vm: AudioViewModel
    /**
     * Window attributes captured in onCreate and reassigned in onResume.
     */
    private lateinit var paramsBright: WindowManager.LayoutParams

    private lateinit var instance: BDBAudioBookMarkListActivity
    private lateinit var audioBookMarkListAdapter: AnnotationAdapter
    /**
     * Drives frameChange: true shows the list frames, false shows the empty-state frame.
     */
    private var isList: Boolean = false
    private var bookMarkList: ArrayList<Annotation> = arrayListOf()
    /**
     * Selected sort: 0 sorts by time ("최신순"), 1 sorts by table of contents ("목차순"); updated by the
     * radio group and applied only when listSort runs.
     */
    private var changeSort = 0
    private var isDarkMode = false

    private fun adjustOpacity(bitmap: Bitmap, opacity: Int): Bitmap? {
        val mutableBitmap = if (bitmap.isMutable) {
            bitmap
        } else {
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        val canvas = Canvas(mutableBitmap)
        // Masking with 0xFF keeps the value in one byte and the shift puts it in the alpha
        // channel, so opacity 128 gives color 0x80000000.
        val color = (opacity and 0xFF) shl 24
        // DST_IN keeps each existing pixel and multiplies its alpha by the color's alpha, so
        // opacity 128 roughly halves every pixel's alpha while RGB stays as it was.
        canvas.drawColor(color, PorterDuff.Mode.DST_IN)
        return mutableBitmap
    }

    private fun setViewBackgoundFromResource(v: View, bmp: Bitmap?) {
        var drawable: BitmapDrawable? = null
        if (bmp != null) {
            val bitmap =
                Bitmap.createScaledBitmap(bmp, v.width, v.height, true)
            if (bitmap != null) {
                drawable = BitmapDrawable(resources, bitmap)
                // Alpha 44 out of 255 makes the background about 17 percent opaque.
                drawable.alpha = 44
                v.background = drawable
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged", "FragmentLiveDataObserve")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the layout inflates with the light or
        // dark theme.
        setTheme(if (CommonUtil.nightMode) R.style.Theme_Yes24_Dark else R.style.Theme_Yes24_Light)
        setFullScreen(this, PreferenceManager2.getBoolean("KEY_FULL_SCREEN", true))
        setRotateLock(this, PreferenceManager2.getBoolean("KEY_USE_LOCK_ROATE", false), true)
        setKeepScreenOn(this, PreferenceManager2.getBoolean("KEY_KEEP_SCREEN_ON", false))
        setContentView(R.layout.activity_bdb_audio_book_mark_list)
        vm = AudioViewModel.getInstance() as AudioViewModel
        instance = this
        paramsBright = window.attributes

        // The adapter is built over this same list, so it shows what the view model holds when the
        // screen opens.
        bookMarkList = vm.arrBookMarkList
        isList = bookMarkList.size > 0
        audioBookMarkListAdapter =
            AnnotationAdapter(
                this@BDBAudioBookMarkListActivity,
                bookMarkList){ info, _, delete ->
                info?.let {
                    // Broadcast that carries the selected bookmark back to whatever is listening
                    // for BDB_AUDIO_DATA, then this screen closes.
                    val resultIntent2 = Intent("BDB_AUDIO_DATA")
                    resultIntent2.putExtra("type", "bookmark")
                    if (!delete) {
                        resultIntent2.putExtra("isDel", false)
                        resultIntent2.putExtra("FileNum", it.chapterNo)
                        resultIntent2.putExtra(
                                "StartPos",
                                TimeUtils.stringTransTime(it.startPath) * 1000
                        )

                        sendBroadcast(resultIntent2)
                        finish()
                    } else {
                        vm.deleteBookmark(it)
                        // Re-read after deletion so that the size checks and count label below
                        // match the view model.
                        bookMarkList = vm.arrBookMarkList
                        audioBookMarkListAdapter.notifyDataSetChanged()
                        // When the last bookmark goes, isList is cleared and frameChange swaps in
                        // the empty-state frame.
                        if (bookMarkList.size <= 0) {
                            isList = false
                            frameChange()
                        }
                        findViewById<TextView>(R.id.tv_BookMarkTotalNum).text =
                                String.format("총 %d개", bookMarkList.size)
                    }


                }
                }
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        // The constructor's third argument set reverseLayout to true; it is reset here, so items
        // run from top to bottom.
        layoutManager.reverseLayout =
            false // 리스트 반전 시켜줌 .. 그리고 아래 setStackFromEnd를 true로 설정 시켜주면 최신 내용을 보기 위해 최하단으로 자동으로 스크롤 이동 시켜 줌
        layoutManager.stackFromEnd =
            false // 그러나 원하지 않으면 false - setReverse가 true일경우 false로 하면 스크롤 최하단으로 이동
        findViewById<RecyclerView>(R.id.BookMarkListView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.BookMarkListView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.BookMarkListView).adapter = audioBookMarkListAdapter
        // With nested scrolling off, the outer NestedScrollView scrolls the list, which is why
        // scroll save and restore use nested_scroll.
        findViewById<RecyclerView>(R.id.BookMarkListView).isNestedScrollingEnabled =
            false // nested_scroll이 터치 이벤트를 가져가서 Recyclerview의 스크롤 막기

        // 기간별, 2. 페이지순 정렬
        listSort(true)

        findViewById<LinearLayout>(R.id.AudioBookmarkSortContainer)
            .setOnClickListener {
                findViewById<View>(R.id.read_Audio_Bookmark_sort_popup_frame).visibility = View.VISIBLE
            }

        // 닫기 버튼
        findViewById<ImageView>(R.id.iv_toolbar_close)
            .setOnClickListener {
                findViewById<View>(R.id.read_Audio_Bookmark_sort_popup_frame).visibility = View.GONE
            }

        // 적용 버튼
        findViewById<Button>(R.id.tv_Select_Finish_Popup)
            .setOnClickListener { listSort()}


        // 정렬 sort 순서
        findViewById<View>(R.id.backgroundView)
            .setOnClickListener { listSort() }


        if (bookMarkList.size <= 0) {
            // The table-of-contents sort option is hidden when there are no bookmarks to sort.
            findViewById<RadioButton>(R.id.rb_pageOrToc).visibility = View.GONE
        }
        findViewById<RadioGroup>(R.id.rg_sort_status)
            .setOnCheckedChangeListener { _, checkedId ->

                if (checkedId == R.id.rb_Date) {
                    changeSort = 0
                } else if (checkedId == R.id.rb_pageOrToc) {
                    changeSort = 1
                }
            }
        // Checking a radio button here also fires the listener above, which writes the same
        // changeSort value back.
        when (changeSort) {
            0 -> findViewById<RadioButton>(R.id.rb_Date).isChecked = true
            1 -> findViewById<RadioButton>(R.id.rb_pageOrToc).isChecked = true
        }

        // 왼쪽 상단 '<' 버튼 누른경우
        findViewById<ImageView>(R.id.btn_BackBookMark)
            .setOnClickListener {
                finish()
            }

        // 오른쪽상단 전체삭제
        findViewById<ConstraintLayout>(R.id.btn_ListAllDel)
            .setOnClickListener(DeleteAllClickListener(this))
    }

    /**
     * Back goes through the toolbar back button, so both paths just finish the activity.
     */
    override fun onBackPressed() {
        findViewById<ImageView>(R.id.btn_BackBookMark).performClick()
    }


    @SuppressLint("SetTextI18n")
    private  fun frameChange() {
        //북마크 총 개수
        findViewById<TextView>(R.id.tv_BookMarkTotalNum).text =
            String.format("총 %d개", bookMarkList.size)
        // Runs from onResume and after each deletion. Each call registers a new
        // CoverLayoutListener, which removes itself after its first layout pass.
        findViewById<TextView>(R.id.tv_BookTitle_Bookmark).text = vm.title
        findViewById<ConstraintLayout>(R.id.AudioBookmarkCoverFrame)
            .viewTreeObserver.addOnGlobalLayoutListener(CoverLayoutListener(this))

        if (isList) {
            findViewById<ConstraintLayout>(R.id.BookMarkFrame).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.NoBookMarkFrame).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.AudioBookmarkCountFrame).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.AudioBookmarkMiddleMenu).visibility = View.VISIBLE

        } else {
            findViewById<ConstraintLayout>(R.id.NoBookMarkFrame).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.BookMarkFrame).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.AudioBookmarkCountFrame).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.AudioBookmarkMiddleMenu).visibility = View.GONE
        }
    }

    //정렬구분
    @SuppressLint("NotifyDataSetChanged")
    private fun listSort(isScroll: Boolean = false){
        // The branch both sorts the adapter and yields the label shown for the current sort.
        findViewById<TextView>(R.id.tv_CurSort_Audio).text =
            if (changeSort == 0) {
                audioBookMarkListAdapter.SortTime()
                "최신순"
            } else {
                audioBookMarkListAdapter.SortToc()
                "목차순"
            }

        // 정렬 팝업창 닫기
        findViewById<View>(R.id.read_Audio_Bookmark_sort_popup_frame)
            .visibility = View.GONE

        // Only the initial call restores scroll, so re-sorting from the popup keeps the current
        // position.
        if(!isScroll)
            return
        // 마지막 스크롤 위치로 이동
        val position = vm.lastRecyclerViewState
        // Example: a saved offset of 840 scrolls the outer view down 840 pixels 100 ms later. The
        // delay lets the list lay out first, and because the view starts at 0, scrolling by this
        // amount lands on that offset.
        position?.let {
            findViewById<NestedScrollView>(R.id.nested_scroll)
                .startNestedScroll(SCROLL_AXIS_VERTICAL, TYPE_NON_TOUCH)

            findViewById<NestedScrollView>(R.id.nested_scroll)
                .postDelayed(
                    ScrollToPositionRunnable(position.toInt(), this),
                    100
                )
        }
    }

    override fun onResume() {
        super.onResume()
        frameChange()
        val window = window
        // Reapplies the attributes captured in onCreate each time the screen returns to the
        // foreground.
        window.attributes = paramsBright
    }


    override fun onDestroy() {
        super.onDestroy()
        val mScrollView = findViewById<FrameLayout>(R.id.nested_scroll)
        // The outer view's vertical offset is stored in the view model so the next listSort(true)
        // can scroll back to it.
        this@BDBAudioBookMarkListActivity.vm.lastRecyclerViewState = mScrollView.scrollY
    }


    /**
     * Scrolls relative to the current position, not to an absolute offset.
     */
    private class ScrollToPositionRunnable(private val position: Int, private val activity: BDBAudioBookMarkListActivity) : Runnable {
        override fun run() {
            activity.findViewById<NestedScrollView>(R.id.nested_scroll)
                .smoothScrollBy(0, position)
        }
    }

    private class DeleteAllClickListener(private val activity: BDBAudioBookMarkListActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val msg = CommonUtil.getAnnotationMsgRes(
                AnnotationType.BOOKMARK.type,
                true
            )
            // Nothing changes unless the dialog reports true.
            DialogHelper.showAlertDialog(activity, msg) { result ->
                if (result) {
                    activity.vm.allDelBookmarks()
                    activity.bookMarkList = activity.vm.arrBookMarkList
                    // The adapter's own list is cleared and the count label is set directly to
                    // zero, so the screen does not wait for the view model's list.
                    activity.audioBookMarkListAdapter.clearList()
                    activity.audioBookMarkListAdapter.notifyDataSetChanged()
                    activity.findViewById<TextView>(R.id.tv_BookMarkTotalNum).text = "총 0개"
                    activity.isList = false
                    activity.frameChange()
                }
            }
        }
    }

    /**
     * Loads the cover after the cover frame has been laid out. It unregisters itself first so that
     * it runs only once per registration.
     */
    private class CoverLayoutListener(private val activity: BDBAudioBookMarkListActivity) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            activity.findViewById<ConstraintLayout>(R.id.AudioBookmarkCoverFrame)
                .viewTreeObserver.removeOnGlobalLayoutListener(this)
            val cover = activity.vm.cover
            val parseUri = cover?.let { Uri.parse(it) }
            // The cover is loaded twice: at full size into the cover ImageView with a
            // theme-resolved placeholder, and at small size for the blurred-looking background.
            GlideUtils.with(activity)
                .load(parseUri)
                .placeholder(getResourceId(activity, R.attr.attr_default_image))
                .into(activity.findViewById<ImageView>(R.id.img_BookCoverBookmark))
            GlideUtils.with(activity)
                .load(parseUri)
                .into(CoverBackgroundTarget(activity, 30, 30))
        }

        /**
         * Asks Glide for a 30 by 30 drawable; setting it as a view background stretches it to the
         * view's size.
         */
        private class CoverBackgroundTarget(private val activity: BDBAudioBookMarkListActivity, width: Int, height: Int) : SimpleTarget<Drawable>(width, height) {
            override fun onResourceReady(resource: Drawable , transition: Transition<in Drawable>?) {
                activity.findViewById<View>(R.id.cover_background).background = resource
            }
        }
    }
}
