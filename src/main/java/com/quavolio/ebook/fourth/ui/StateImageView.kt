package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ArrayRes
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that steps through a list of images, one per state (the audio player's repeat button: off, start
 * marked, loop). The list comes from an array resource of drawables; a state past the last one wraps to 0.
 */
class StateImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var images: List<Drawable?> = emptyList()
    private var state = 0

    fun setImageList(@ArrayRes arrayRes: Int) {
        val array = resources.obtainTypedArray(arrayRes)
        try {
            images = (0 until array.length()).map { array.getDrawable(it) }
        } finally {
            array.recycle()
        }
        setState(state)
    }

    fun setState(newState: Int) {
        state = if (images.isEmpty() || newState < 0) 0 else newState % images.size
        if (images.isNotEmpty()) setImageDrawable(images[state])
    }

    fun getState(): Int = state
}
