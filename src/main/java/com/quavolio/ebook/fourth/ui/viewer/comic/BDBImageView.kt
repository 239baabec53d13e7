package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import app.audio.content.ImagePager
import com.github.chrisbanes.photoview.PhotoView
import kotlin.math.abs

/**
 * One page of the comic viewer. A tap on the left third turns back (onLeftToRight), on the right third turns
 * forward (onRightToLeft), in the middle shows or hides the menu (onOverlay); a horizontal fling turns the page
 * the same way. In scroll mode the list scrolls the pages, so only the menu tap is handled. Two fingers zoom the page
 * and one finger moves a zoomed page (a zoomable image view); a fling then moves it rather than turning the page.
 */
class BDBImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : PhotoView(context, attrs) {

    enum class ScreenOrientation { VERTICAL, HORIZONTAL }

    interface PageListener {
        fun onOverlay()
        fun onRightToLeft()
        fun onLeftToRight()
    }

    private var pageListener: PageListener? = null
    private var scrollMode = false
    var screenOrientation = ScreenOrientation.VERTICAL
        private set
    var displayMode = ImagePager.DisplayMode.ONE_PAGE
        private set

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val listener = pageListener ?: return false
            val third = width / 3f
            when {
                scrollMode -> listener.onOverlay()
                e.x < third -> listener.onLeftToRight()
                e.x > width - third -> listener.onRightToLeft()
                else -> listener.onOverlay()
            }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val listener = pageListener ?: return false
            if (scrollMode || e1 == null || scale > 1f) return false
            val dx = e2.x - e1.x
            if (abs(dx) < width / 5f || abs(velocityX) < abs(velocityY)) return false
            if (dx < 0) listener.onRightToLeft() else listener.onLeftToRight()
            return true
        }
    })

    fun setScrollMode(scrollMode: Boolean) {
        this.scrollMode = scrollMode
    }

    fun setScreenMode(orientation: ScreenOrientation, mode: ImagePager.DisplayMode) {
        screenOrientation = orientation
        displayMode = mode
        requestLayout()
    }

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (pageListener == null) return super.onTouchEvent(event)
        val handled = gestures.onTouchEvent(event)
        return super.onTouchEvent(event) || handled
    }
}
