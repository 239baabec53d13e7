/*
 * RecyclerView calls both scroll callbacks; the behavior lets just one reach notifyIfChanged,
 * which asks the snap helper for its snap view, turns it into a position and reports it only when
 * it differs from the last one, so many scroll events over one item give one call.
 */
package app.purchase.snap

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Tells the listener which item the snap helper has settled on, each time it changes: while the
 * list scrolls (NOTIFY_ON_SCROLL) or once it stops (NOTIFY_ON_SCROLL_STATE_IDLE).
 */
class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private val behavior: Behavior,
    private val listener: SnapPositionListener?
) : RecyclerView.OnScrollListener() {

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    /**
     * Starts at NO_POSITION, so the first item found is always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) notifyIfChanged(recyclerView)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyIfChanged(recyclerView)
        }
    }

    private fun notifyIfChanged(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager ?: return
        // No layout manager or snap view (an empty list): nothing is reported, and the last
        // position stays.
        val snapView = snapHelper.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(snapView)
        if (position != snapPosition) {
            snapPosition = position
            listener?.onSnapPositionChange(position)
        }
    }
}
