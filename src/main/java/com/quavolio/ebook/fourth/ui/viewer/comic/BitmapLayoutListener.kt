/*
 * Runs after layout for a page whose image view had no size: sets the adapter's current bitmap,
 * hides the loading overlay and unregisters itself.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.view.View
import android.view.ViewTreeObserver

class BitmapLayoutListener(private val adapter: ComicPageAdapter) :
  ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
    adapter.bitmap?.let { bitmap -> adapter.mHolder.bdbImageView?.run { setImageBitmap(bitmap) } }
    adapter.mHolder.loadingContainer?.visibility = View.GONE
    adapter.fragment.removeGlobalLayoutListener(this)
  }
}
