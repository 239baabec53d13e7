package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * A book cover image that loads its picture from a URL with Glide. The placeholder drawable shows
 * while loading and when the load fails; the corners are rounded by radiusDp, and with showBorder a
 * one-pixel outline in borderColor is drawn over the image.
 */
class GlideAsyncImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1f }
    private val borderRect = RectF()
    private var showBorder = false
    private var radiusPx = 0f

    fun setImageUrl(url: String?, placeholder: Int, showBorder: Boolean, borderColor: Int, radiusDp: Float) {
        this.showBorder = showBorder
        this.radiusPx = radiusDp * resources.displayMetrics.density
        borderPaint.color = ContextCompat.getColor(context, borderColor)
        val corners = maxOf(1, radiusPx.toInt())
        Glide.with(this)
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .transform(CenterCrop(), RoundedCorners(corners))
            .into(this)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showBorder) {
            borderRect.set(0.5f, 0.5f, width - 0.5f, height - 0.5f)
            canvas.drawRoundRect(borderRect, radiusPx, radiusPx, borderPaint)
        }
    }
}
