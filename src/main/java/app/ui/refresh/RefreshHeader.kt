/*
 * Header view for a swipe-to-refresh layout. It inflates its own layout into itself once, at
 * construction, and then reacts to the layout's state callbacks. While the user pulls, the arrow
 * turns with the pull fraction; once the header is ready to release, the arrow points the other
 * way; during refresh, a spinner replaces the arrow. The label text is set only when mPos is 0, 1
 * or 2.
 */
package app.ui.refresh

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
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import app.constants.LayoutIds
import app.constants.ViewIds

class RefreshHeader @JvmOverloads constructor(context: Context, var mPos : Int, attr: AttributeSet? = null, defStyleAttr: Int = 0, ) : ConstraintLayout(context, attr, defStyleAttr), CustomSwipeRefreshLayout.CustomSwipeRefreshHeadLayout {

    private var mImageView: ImageView? = null
    private var mContainer: ViewGroup? = null

    private var mState = -1



    init {
        setupLayout()
    }

    private fun setupLayout() {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The layout is inflated with no parent, so the container takes its size from lp when it
        // is added below and fills this header.
        mContainer = LayoutInflater.from(context).inflate(LayoutIds.pull_to_refresh_life_head_view, null) as ConstraintLayout

        this.addView(mContainer, lp)
        // The lookup runs on this view after addView, so the ids resolve inside the inflated
        // container.
        mImageView = findViewById<View>(ViewIds.default_header_arrow) as ImageView
        val mProgressBar: ProgressBar = findViewById<ProgressBar>(ViewIds.pb_refresh)
        // The spinner starts hidden, and only the refreshing state shows it.
        mProgressBar!!.visibility = View.GONE
        this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }

    private fun setImageRotation(rotation: Float) {
        mImageView!!.rotation = rotation
    }


    override fun onStateChange(state: CustomSwipeRefreshLayout.State, lastState: CustomSwipeRefreshLayout.State) {
        val curState: Int = state.refreshState
        val lastState: Int = lastState.refreshState
        val percent: Float = state.percent
        when (curState) {
            CustomSwipeRefreshLayout.State.STATE_NORMAL -> {
                findViewById<ProgressBar>(ViewIds.pb_refresh).visibility = View.INVISIBLE
                findViewById<ImageView>(ViewIds.default_header_arrow).visibility = View.VISIBLE

                findViewById<TextView>(ViewIds.tv_refresh_date).visibility = View.GONE

                if (mPos == 0 || mPos == 1 || mPos == 2) {
                    val mRefreshTextView = findViewById<TextView>(ViewIds.tv_refresh_label)
                    mRefreshTextView!!.text =  "데이터를 로딩중입니다."
                }
                // Rotation stays at 0 for the first half of the pull, then rises linearly to 180
                // at full pull; for example, percent 0.75 gives 180 * 0.25 / 0.5 = 90 degrees.
                var rotation = 0f
                if (percent > 0.5f) {
                    rotation = 180f * (percent - 0.5f) / 0.5f
                }
                setImageRotation(rotation)
            }
            CustomSwipeRefreshLayout.State.STATE_READY ->                 // 只需要判断一次即可
                if (curState != lastState) {
                    setImageRotation(180f)
                }
            // As in the ready state, the views are switched only on the first callback of a
            // refresh, not on each repeat.
            CustomSwipeRefreshLayout.State.STATE_REFRESHING -> if (curState != lastState) {
                findViewById<ProgressBar>(ViewIds.pb_refresh).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.default_header_arrow).visibility = View.INVISIBLE
                if (mPos == 0 || mPos == 1 || mPos == 2) {
                    val mRefreshTextView = findViewById<TextView>(ViewIds.tv_refresh_label)
                    mRefreshTextView!!.text = "데이터를 로딩중입니다."
                }
            }

        }
        // The last state seen is kept in mState; the checks above use lastState from the callback
        // instead.
        mState = curState
    }
}
