/*
 * Loads the book cover after the cover frame's first layout pass. The listener removes itself so
 * it runs once, then sends the view model's cover URI through Glide twice: into the cover image
 * with a placeholder, and into a CoverBitmapTarget built with this listener and 30, 30.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.net.Uri
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.constants.AttrRes
import app.constants.ViewIds
import app.ui.GlideUtils
import app.util2.getResourceId

class CoverLayoutListener(val activity: BDBAudioTocActivity) :
  ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
    activity.findViewById<ConstraintLayout>(ViewIds.AudioTocCoverFrame).viewTreeObserver.removeOnGlobalLayoutListener(this)
    val uri = activity.vm.cover?.let { Uri.parse(it) }
    GlideUtils.with(activity)
      .load(uri)
      .placeholder(getResourceId(activity, AttrRes.attr_default_image))
      .into(activity.findViewById<ImageView>(ViewIds.img_BookCover))
    GlideUtils.with(activity)
      .load(uri)
      .into(CoverBitmapTarget(this, 30, 30))
  }
}
