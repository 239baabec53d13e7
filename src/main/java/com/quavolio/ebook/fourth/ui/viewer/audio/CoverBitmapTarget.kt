package com.quavolio.ebook.fourth.ui.viewer.audio

import android.graphics.drawable.Drawable
import android.view.View
import app.constants.ViewIds
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The cover decoded small and set as the background of the chapter list's cover_background,
 * which stretches it behind the sharp cover.
 */
class CoverBitmapTarget(private val listener: CoverLayoutListener, width: Int, height: Int) :
    SimpleTarget<Drawable>(width, height) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        listener.activity.findViewById<View>(ViewIds.cover_background).background = resource
    }
}
