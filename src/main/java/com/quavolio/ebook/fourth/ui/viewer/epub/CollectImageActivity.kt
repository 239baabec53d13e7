/*
 * Shows a horizontally paged gallery of the image paths passed in the launching intent, opening on
 * the page whose path matches the current one. A RecyclerView with a PagerSnapHelper holds the
 * pages. A SnapScrollListener built on that helper has this activity registered as its position
 * listener, and onSnapPositionChange stores each reported page in collectImagePosition. The
 * previous and next buttons step one page from that stored index. Taps on a page travel from the
 * PhotoView through the adapter's listener to onClicked, which toggles the guide overlays.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.github.chrisbanes.photoview.OnViewTapListener
import com.github.chrisbanes.photoview.PhotoView
import app.constants.AppConstants.CUR_IMAGE_PATH
import app.constants.AppConstants.IMAGE_LIST
import com.quavolio.ebook.fourth.R
import app.ui.ClickListener
import app.ui.UiEvent as ClickListenerType
import app.ui.GlideUtils
import com.quavolio.ebook.fourth.ui.Yes24Activity
import app.purchase.snap.SnapPositionListener
import app.purchase.snap.SnapScrollListener

class CollectImageActivity : Yes24Activity(), SnapPositionListener, ClickListener {
    /**
     * Index of the last page reported by onSnapPositionChange; it stays 0 until a snap is
     * reported, even if the initial scroll opened on another page.
     */
    var collectImagePosition = 0
    lateinit var curImagePath: String
    lateinit var imageList: List<String>
    lateinit var snapHelper: SnapHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collect_image_activity)
        intent?.run {
            curImagePath = getStringExtra(CUR_IMAGE_PATH).toString()
            imageList = getStringArrayListExtra(IMAGE_LIST)!!
        } ?: run {
            finish()
        }
        findViewById<View>(R.id.iv_toolbar_close).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.iv_next).setOnClickListener {
            // Keeps the target inside 0 until size minus 1; with 3 images at position 2, next does
            // nothing.
            if (collectImagePosition + 1 < imageList.size) {
                findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(collectImagePosition + 1)
            }
        }
        findViewById<View>(R.id.iv_prev).setOnClickListener {
            if (collectImagePosition - 1 >= 0) {
                findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(collectImagePosition - 1)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = CollectImagesAdapter(imageList, this@CollectImageActivity)
        }
        // A RecyclerView holds one OnFlingListener, and attachToRecyclerView throws if one is
        // already set, so the snap helper and scroll listener are added only when none exists.
        if (findViewById<RecyclerView>(R.id.recycler_view).onFlingListener == null) {
            snapHelper = androidx.recyclerview.widget.PagerSnapHelper()
            snapHelper.attachToRecyclerView(findViewById(R.id.recycler_view))
            findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(
                SnapScrollListener(snapHelper, SnapScrollListener.Behavior.NOTIFY_ON_SCROLL, this)
            )
        }
        // indexOf picks the first matching entry, so if a path appears twice the gallery opens on
        // its earlier copy.
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(imageList.indexOf(curImagePath))
    }

    internal class CollectImagesAdapter(private val items: List<String>, val listener: ClickListener) :
        RecyclerView.Adapter<CollectImagesAdapter.ImageViewHolder>() {

        internal class ImageViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            val cover = view.findViewById<View>(R.id.iv_image) as ImageView
            /**
             * The cast inside bind requires the item layout's iv_image to be a PhotoView.
             */
            fun bind(path: String, listener: ClickListener) {
                GlideUtils.with(view.context).load(path).into(cover)
                (cover as PhotoView).setOnViewTapListener(ViewTapListener(listener))
            }

            /**
             * Turns every tap on the photo into a Loading event for the activity's onClicked,
             * ignoring the tap coordinates.
             */
            internal class ViewTapListener(private val listener: ClickListener) : OnViewTapListener {
                override fun onViewTap(view: View?, x: Float, y: Float) {
                    listener.onClicked(ClickListenerType.Loading.INSTANCE)
                }
            }
        }

        /**
         * Runs again whenever a recycled holder takes a new position, so the image load and tap
         * listener are reset for that path.
         */
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            return holder.bind(items[position], listener)
        }

        override fun getItemCount() = items.size


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.collect_image_item, parent, false)
            return ImageViewHolder(view)
        }
    }

    /**
     * Hides both guides on each settled page change, so a guide opened by a tap closes once the
     * user pages away.
     */
    override fun onSnapPositionChange(position: kotlin.Int) {
        findViewById<View>(R.id.ll_pinch_guide).visibility = View.GONE
        findViewById<View>(R.id.gp_move_guide).visibility = View.GONE
        collectImagePosition = position
    }

    // A tap on the image toggles the pinch guide, and the move guide when there is more than one image
    override fun onClicked(clicked: ClickListenerType) {
        if (clicked is ClickListenerType.Loading) {
            // Only the pinch guide's visibility decides the toggle, so the move guide is hidden
            // alongside it even if it was never shown.
            if (findViewById<View>(R.id.ll_pinch_guide).visibility == View.VISIBLE) {
                findViewById<View>(R.id.ll_pinch_guide).visibility = View.GONE
                findViewById<View>(R.id.gp_move_guide).visibility = View.GONE
            } else {
                // With a single image there is no other page to move to, so only the pinch guide
                // appears.
                if (imageList.size > 1) {
                    findViewById<View>(R.id.gp_move_guide).visibility = View.VISIBLE
                }
                findViewById<View>(R.id.ll_pinch_guide).visibility = View.VISIBLE
            }
        }
    }
}
