/*
 * Keeps a content view clear of the soft keyboard by setting its bottom padding to the part of the
 * display that the visible window frame no longer covers, recomputed on each global layout of the
 * activity's decor view. The constructor registers the listener at once, so padding follows layout
 * from creation on. disable removes that same listener and enable adds it back. The companion
 * functions hide or show the input method for a given EditText, or for the activity's focused view
 * when no EditText is passed.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.constants.AppLogger

class KeyboardLayoutHelper(act: Activity, private val contentView: View) {
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private var decorView: View? = null

    init {
        decorView = act.window.decorView

        // Measures the pixels between the bottom of the visible frame and the display height. For
        // example, a 2000px display with a frame ending at 1200 gives 800px of bottom padding.
        // Zero means the frame reaches the bottom, and the padding is reset. Left, top and right
        // padding are forced to zero in both cases.
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            decorView!!.getWindowVisibleDisplayFrame(r)
            val realHeight = decorView!!.context.resources.displayMetrics.heightPixels
            var realShownSize: Int = realHeight - r.bottom

            if (realShownSize != 0) {
                // KEYBOARD IS VISIBLE
                if (contentView.paddingBottom != realShownSize) {
                    contentView.setPadding(0, 0, 0, realShownSize)
                }
            } else {
                // KEYBOARD IS NOT VISIBLE
                if (contentView.paddingBottom != 0) contentView.setPadding(0, 0, 0, 0)
            }
        }
        decorView!!.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Looks up the framework dimension by name. getIdentifier returns 0 when it is not found, so
     * the result stays 0 in that case.
     */
    private fun getNavigationBarHeight(context: Context): Int {
        var navigationBarHeight = 0
        val res: Resources = context.resources
        val resourceId: Int = res.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            AppLogger.e(">>>>", "navigation bar height = " + res.getDimensionPixelSize(resourceId))
            navigationBarHeight = res.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }

    /**
     * Padding keeps whatever value the listener last set; it is not reset here.
     */
    fun disable() {
        if (this.decorView != null) {
            val observer: ViewTreeObserver? = this.decorView!!.viewTreeObserver
            if (observer != null) {
                observer.removeOnGlobalLayoutListener(this.onGlobalLayoutListener)
            }
        }
    }

    fun enable() {
        if (this.decorView != null) {
            val observer: ViewTreeObserver? = this.decorView!!.viewTreeObserver
            if (observer != null) {
                observer.addOnGlobalLayoutListener(this.onGlobalLayoutListener)
            }
        }
    }

    companion object {

        /**
         * An EditText takes priority and its window token is used. Otherwise the activity's
         * current focus is used. Nothing happens when there is no EditText and no focused view.
         */
        fun hideKeyboard(activity: Activity?, editText: EditText?) {
            if (null != editText) {
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(editText.windowToken, 0)
                return
            }

            if (null != activity && null != activity.currentFocus) {
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
        }

        fun showKeyboard(activity: Activity?, editText: EditText?) {
            if (null != editText) {
                // Focus is requested before showSoftInput, which acts on the view that will
                // receive input.
                editText.requestFocus()
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, 0)
                return
            }

            if (null != activity && null != activity.currentFocus) {
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(activity.currentFocus, 0)
            }
        }
    }
}
