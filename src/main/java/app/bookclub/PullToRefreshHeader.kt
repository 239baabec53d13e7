/*
 * Supplies the header drawn above a CustomSwipeRefreshLayout list. It inflates its content once at
 * construction; the layout then reports each pull state through onStateChange, which swaps between
 * a rotating arrow and a progress bar and rewrites the label and last-sync date. The arrow
 * ImageView is cached during setup and turned through setImageRotation, while the other views are
 * looked up by id on each state change.
 */
package app.bookclub

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.preference.PreferenceManager2
import app.util2.DateUtils
import com.reginald.swiperefresh.CustomSwipeRefreshLayout

class PullToRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), CustomSwipeRefreshLayout.CustomSwipeRefreshHeadLayout {
    private var mContainer: ViewGroup? = null
    private var mImageView: ImageView? = null
    private var mState = -1

    /**
     * setupLayout must run before any state callback, because setImageRotation dereferences the
     * cached arrow with !!.
     */
    init {
        setupLayout()
    }

    private fun setupLayout() {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Inflating with a null root drops the layout params declared on the XML root, so explicit
        // match-parent params are supplied when the view is added.
        val view = LayoutInflater.from(context).inflate(LayoutIds.pull_to_refresh_head_view, null)
        mContainer = view as ConstraintLayout
        addView(mContainer, params)
        // findViewById searches this view's subtree, so these lookups succeed only after the
        // inflated container has been added.
        mImageView = findViewById<View>(ViewIds.default_header_arrow) as ImageView
        val progressBar = findViewById<ProgressBar>(ViewIds.pb_refresh)
        // The progress bar starts out GONE and stays hidden until the refreshing state shows it.
        progressBar.visibility = TextView.GONE
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }

    override fun onStateChange(state: CustomSwipeRefreshLayout.State, lastState: CustomSwipeRefreshLayout.State) {
        val currentRefreshState = state.refreshState
        val lastRefreshState = lastState.refreshState
        val percent = state.percent
        // States 1 and 2 act only on the callback where the state first changes, while state 0
        // reruns on every callback so the arrow keeps tracking the pull distance.
        when (currentRefreshState) {
            // pulling: show last sync date and turn the arrow with the pull distance
            0 -> {
                val progressBar = findViewById<ProgressBar>(ViewIds.pb_refresh)
                progressBar.visibility = TextView.INVISIBLE
                findViewById<ImageView>(ViewIds.default_header_arrow).visibility = TextView.VISIBLE
                // The sync date is read from preferences again on each pulling callback, with an
                // empty string when none is stored, and its formatting is left to DateUtils.
                val purchaseSyncDate = PreferenceManager2.getString("KEY_PURCHASE_LAST_SYNC_DATE", "")
                val date = DateUtils.getOderDateString(purchaseSyncDate, DateUtils.RENT_DATE_PATTERN)
                val dateTextView: TextView = findViewById(ViewIds.tv_refresh_date)
                dateTextView.text = context.getString(StringIds.pull_to_refresh_date, date)
                val labelTextView: TextView = findViewById(ViewIds.tv_refresh_label)
                labelTextView.text = context.getString(StringIds.pull_to_refresh_label)
                // The first half of the pull leaves the arrow unturned; the second half maps
                // linearly onto 0 to 180 degrees. For example, percent 0.75 gives 180 × 0.25 / 0.5
                // = 90, and 1.0 gives 180.
                val percentage = if (percent > 0.5f) {
                    180 * (percent - 0.5f) / 0.5f
                } else {
                    0f
                }
                setImageRotation(percentage)
            }
            // ready: arrow fully turned
            1 -> if (currentRefreshState != lastRefreshState) {
                setImageRotation(180f)
            }
            // refreshing: show the progress bar instead of the arrow
            2 -> if (currentRefreshState != lastRefreshState) {
                val progressBar = findViewById<ProgressBar>(ViewIds.pb_refresh)
                progressBar.visibility = TextView.VISIBLE
                findViewById<ImageView>(ViewIds.default_header_arrow).visibility = TextView.INVISIBLE
                val labelTextView: TextView = findViewById(ViewIds.tv_refresh_label)
                labelTextView.text = context.getString(StringIds.pull_to_refreshing)
            }
        }
        mState = currentRefreshState
    }

    /**
     * This sets an absolute rotation rather than adding to the current one, so repeated pulling
     * callbacks do not accumulate.
     */
    private fun setImageRotation(rotation: Float) {
        mImageView!!.rotation = rotation
    }
}
