/*
 * Supplies comic pages to a list-style view, taking the page count and cached bitmaps from the
 * controller of the fragment's view model. For each row it reuses or inflates a view with a holder
 * and sets its scroll mode, orientation and page listener. If the page is cached and the image
 * view has a size, it shows the page at once. If the page is cached but the view is unmeasured, a
 * BitmapLayoutListener shows it after layout. Otherwise the controller loads the page while the
 * loading overlay is shown.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import app.constants.LayoutIds
import app.constants.ViewIds
import app.audio.content.ImagePager

class ComicPageAdapter(val fragment: ComicMainFragment) : BaseAdapter() {

  /**
   * Holder of the view most recently built in getView; BitmapLayoutListener reads it later.
   */
  lateinit var mHolder: ComicMainFragment.ViewHolder

  /**
   * Bitmap found in the last getView call, shared with BitmapLayoutListener.
   */
  var bitmap: Bitmap? = null

  override fun getCount(): Int {
    // Without a controller there are no pages, so the count is zero.
    if (fragment.viewModel.controller == null) {
      return 0
    }
    return fragment.viewModel.controller?.total ?: 0
  }

  override fun getItem(position: Int): Any? {
    return if (fragment.viewModel.controller == null) {
      null
    } else fragment.viewModel.controller?.getBitmapFromMemCache(position)
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
    val inflater: LayoutInflater =
      fragment.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    val view: View? = if (convertView == null) {
      mHolder = ComicMainFragment.ViewHolder()
      inflater.inflate(LayoutIds.comic_item, null).also {
        mHolder.bdbImageView = it?.findViewById<View>(ViewIds.bdb_iv) as BDBImageView
        mHolder.loadingContainer = it.findViewById<View>(ViewIds.fl_loading) as FrameLayout
        it.tag = mHolder
      }
    } else {
      mHolder = convertView.tag as ComicMainFragment.ViewHolder
      convertView
    }

    // The !! throws if the scroll mode has no value yet.
    mHolder.bdbImageView?.setScrollMode(fragment.viewModel.useScrollMode.value!!)
    mHolder.bdbImageView?.setScreenMode(
      if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) BDBImageView.ScreenOrientation.VERTICAL
      else BDBImageView.ScreenOrientation.HORIZONTAL, ImagePager.DisplayMode.JOIN_PAGE
    )
    mHolder.bdbImageView?.setPageListener(fragment.viewModel.pageListener)

    bitmap = fragment.viewModel.controller?.getBitmapFromMemCache(position)
    if (bitmap != null) {
      // A view that has not been measured yet gets the bitmap once layout is done
      return if (mHolder.bdbImageView?.height != 0 && mHolder.bdbImageView?.width != 0) {
        bitmap?.let { bitmap ->
          mHolder.bdbImageView?.setImageBitmap(bitmap)
        }
        mHolder.loadingContainer?.visibility = View.GONE
        view
      } else {
        mHolder.bdbImageView?.viewTreeObserver?.addOnGlobalLayoutListener(BitmapLayoutListener(this))
        view
      }
    }

    // On a cache miss, the controller loads the page and the overlay stays visible meanwhile.
    fragment.viewModel.controller?.loadBitmap(position, fragment.mScrollState)
    mHolder.loadingContainer?.run { visibility = View.VISIBLE }
    return view
  }
}
