/*
 * Covers an activity's content with a full-screen layer holding a centred LoadingView, then
 * removes it again. show attaches the layer to the android.R.id.content root and marks it with
 * tag. dismiss scans that same root for views carrying tag, so both calls must receive the same
 * activity.
 */
package app.ui

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quavolio.ebook.fourth.ui.LoadingView

object LoadingOverlay {

    const val tag = "progress_2312731"

    /**
     * Each call adds another layer, so repeated calls stack them; with clickable true the layer
     * takes touches before they reach the content underneath.
     */
    fun show(activity: Activity, clickable: Boolean = false) {
        val loadingOverlay = FrameLayout(activity)
        loadingOverlay.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        val loadingView = LoadingView(activity, null)
        loadingView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }

        loadingOverlay.addView(loadingView)
        loadingOverlay.isClickable = clickable
        loadingOverlay.tag = tag
        val rootView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        rootView.addView(loadingOverlay)
    }

    fun dismiss(activity: Activity) {
        val rootView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)

        // Iterates from the last child down so that removals don't shift indices still to visit;
        // every tagged layer goes, stacked ones included.
        for (i in rootView.childCount - 1 downTo 0) {
            val child = rootView.getChildAt(i)
            if (child != null
                && tag == child.tag) {
                rootView.removeView(child)
            }
        }
    }
}
