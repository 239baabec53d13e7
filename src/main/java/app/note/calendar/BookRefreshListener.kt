/*
 * Handles a pull-to-refresh on the by-book swipe area. It shows the loading overlay and hides both
 * list frames, then after one second on the main thread reloads the fragment's list and closes the
 * refresh header.
 */
package app.note.calendar

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import app.constants.ViewIds
import app.ui.LoadingOverlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BookRefreshListener(private val fragment: ReadLifeNoteFragment) : CustomSwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        LoadingOverlay.show(fragment.requireActivity())
        fragment.requireView().findViewById<ConstraintLayout>(ViewIds.NoteBookListFrame).visibility =
            View.GONE
        fragment.requireView().findViewById<ConstraintLayout>(ViewIds.NoteDayListFrame).visibility =
            View.GONE
        // getList only starts the request and returns, so finishSync closes the header before the
        // data arrives; the fragment's current mode, not this listener, decides which list loads.
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            fragment.getList()
            fragment.finishSync()
        }
    }
}
