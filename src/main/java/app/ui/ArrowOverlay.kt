package app.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.R
import app.constants.AppConstants
import app.util3.DensityUtil
import androidx.fragment.app.FragmentActivity
import kotlin.math.abs

object ArrowOverlay {
    const val tag = "arrowDown"

    private class DismissListener(private val activity: FragmentActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            activity.supportFragmentManager.popBackStack()
            dismiss(activity)
        }
    }

    // Remove every child of the content view that carries the overlay tag
    fun dismiss(activity: Activity) {
        val view = activity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        for (i in 0 until view.childCount) {
            view.getChildAt(i)?.let {
                if (tag == it.tag) {
                    view.removeView(it)
                }
            }
        }
    }

    fun show(activity: FragmentActivity, x: Int, y: Int, width: Int, height: Int) {

        // remove arrowDown if it has been existed
        dismiss(activity)

        // full-screen container that holds the popup and dismisses it on click
        val outside = FrameLayout(activity)
        outside.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        val arrow = activity.layoutInflater.inflate(R.layout.annotation_background_main, null)
        val arrowView = arrow.findViewById(R.id.view_arrow) as View
        // The width and height given here are replaced by the popup size further down.
        val arrowOriginalParams = FrameLayout.LayoutParams(width, height)
        val arrowViewParams = arrowView.layoutParams as FrameLayout.LayoutParams

        val arrowWidth = DensityUtil.dp2px(353f).toInt()
        val arrowHeight = DensityUtil.dp2px(36f).toInt()
        val position = x + width / 2
        // left is the middle under where created arrow
        var left = position + AppConstants.RECT_LEFT
        // top is the top of where created arrow
        var top = y + AppConstants.RECT_TOP
        // The arrow starts at the popup's horizontal centre.
        var arrowMarginLeft = arrowWidth / 2
        val decorWidth = activity.window.decorView.width

        // if the popup overflows the right edge, shift it left and move the arrow right;
        // if it overflows the left edge, clamp it and move the arrow left
        val rightEdge = left + arrowMarginLeft
        // from here on left is the left edge of the popup
        left -= arrowMarginLeft
        // Shift left by the overflow and move the arrow right by the same amount, so the arrow
        // still points at the anchor. Example: decorView width 1080, popup 353 (margin 176),
        // anchor 1000: rightEdge 1176, overflow 96, left 728, arrow margin 272, and 728 + 272 =
        // 1000.
        if (rightEdge > decorWidth) {
            val difference = rightEdge - decorWidth
            left -= difference
            arrowMarginLeft += difference
        } else if (left < 0) {
            // Pull the arrow in by the overshoot so it keeps pointing at the anchor after the
            // popup is pinned to the left edge.
            arrowMarginLeft -= abs(left)
            left = 1
        }

        // show or hidden the arrow
        top -= arrowHeight
        // No room above the anchor, so the arrow is hidden and the popup is placed at arrowHeight.
        if (top < 0) {
            arrowView.visibility = View.GONE
            top = arrowHeight
        } else {
            arrowView.visibility = View.VISIBLE
        }
        arrowViewParams.leftMargin = arrowMarginLeft
        arrowOriginalParams.topMargin = top
        arrowOriginalParams.leftMargin = left
        arrowOriginalParams.width = arrowWidth
        arrowOriginalParams.height = arrowHeight

        // add it to the new outside view
        arrow.layoutParams = arrowOriginalParams
        outside.setOnClickListener(DismissListener(activity))
        outside.addView(arrow)
        // the tag lets dismiss find the view again
        outside.tag = tag
        // add the alone view to the source view
        activity.window.decorView.findViewById<View>(android.R.id.content).let {
            (it as ViewGroup).addView(outside)
        }
    }
}
