/*
 * Keeps each stored value on the grid of min plus whole steps and inside min..max, and maps values
 * to x positions on a track inset by the thumb radius. While the finger moves, the thumb follows
 * valueAt and redraws. Only ACTION_UP reports: both listener overloads get the low end
 * (selectStart in SELECT_AREA, otherwise min), the thumb value and the drag direction.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.ui.SelectMode

/**
 * The audio player's seek bar: a thumb on a min..max range (in steps), and in SELECT_AREA mode a marked
 * part of the range (the A-B repeat) drawn over the track. The thumb follows a drag; the listener hears the
 * new value when the finger lifts (setListenerPost).
 */
class RangeSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class Direction { LEFT, RIGHT }

    interface OnValuesChangedListener {
        fun onValuesChanged(minValue: Int, maxValue: Int, direction: Direction)
        fun onValuesChanged(minValue: Float, maxValue: Float, direction: Direction)
    }

    /** leftValue is the thumb's value; rightValue the end of the marked part (the thumb's value in NORMAL mode). */
    class Values(private val left: Float, private val right: Float) {
        fun getLeftValue(): Float = left
        fun getRightValue(): Float = right
    }

    private var min = 0f
    private var max = 100f
    private var step = 1f
    private var value = 0f
    private var selectStart = 0f
    private var selectEnd = 0f
    private var mode = SelectMode.NORMAL
    private var listener: OnValuesChangedListener? = null
    private var dragStartValue = 0f

    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 4 * density }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x1E, 0x88, 0xE5); strokeWidth = 4 * density }
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0xB3, 0x00); strokeWidth = 8 * density }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x1E, 0x88, 0xE5) }
    private val thumbRadius = 8 * density

    fun setListenerPost(listener: OnValuesChangedListener) {
        this.listener = listener
    }

    fun setRange(min: Int, max: Int, step: Int) {
        this.min = min.toFloat()
        // A max at or below min narrows the range to the single value min; xOf handles this case
        // with its own check.
        this.max = if (max > min) max.toFloat() else min.toFloat()
        // A step of zero or less becomes 1, because clamp divides by the step.
        this.step = if (step > 0) step.toFloat() else 1f
        // Only the thumb is snapped to the new range here; selectStart and selectEnd keep their
        // old values.
        value = clamp(value)
        invalidate()
    }

    fun setCurrentValue(current: Int) {
        value = clamp(current.toFloat())
        invalidate()
    }

    fun setMode(mode: SelectMode) {
        this.mode = mode
        invalidate()
    }

    fun getMode(): SelectMode = mode

    fun setCurrentSelectedValues(start: Int, end: Int) {
        // The two ends may come in either order, so (40, 10) stores 10..40. Both are snapped
        // against the range set at this moment, so set the range first.
        selectStart = clamp(minOf(start, end).toFloat())
        selectEnd = clamp(maxOf(start, end).toFloat())
        invalidate()
    }

    fun getCurrentValues(): Values =
        if (mode == SelectMode.SELECT_AREA) Values(value, selectEnd) else Values(value, value)

    private fun clamp(v: Float): Float {
        // Rounding counts from min: with min 0 and step 5, 12 gives round(2.4)=2, which is 10, and
        // 13 gives 15. coerceIn then caps the result, so a max of 12 is reached only through the
        // cap.
        val stepped = min + Math.round((v - min) / step) * step
        return stepped.coerceIn(min, max)
    }

    /**
     * The inset keeps a thumb at min or max drawn fully inside the view.
     */
    private fun trackLeft() = paddingLeft + thumbRadius
    private fun trackRight() = width - paddingRight - thumbRadius
    /**
     * A linear map: with min 0, max 100 and a track from 20 to 220 px, the value 25 lands at 20 +
     * 0.25 × 200 = 70.
     */
    private fun xOf(v: Float): Float =
        if (max <= min) trackLeft() else trackLeft() + (v - min) / (max - min) * (trackRight() - trackLeft())

    private fun valueAt(x: Float): Float {
        val span = trackRight() - trackLeft()
        // Before layout, or when padding leaves no track, every touch reads as min.
        if (span <= 0f) return min
        return clamp(min + (x - trackLeft()) / span * (max - min))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted height is the thumb's diameter plus the vertical padding, and the width is
        // whatever the parent allows.
        val wanted = (thumbRadius * 2 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint)
        canvas.drawLine(trackLeft(), y, xOf(value), y, progressPaint)
        if (mode == SelectMode.SELECT_AREA) canvas.drawLine(xOf(selectStart), y, xOf(selectEnd), y, areaPaint)
        canvas.drawCircle(xOf(value), y, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                // Kept so that ACTION_UP can work out the direction and ACTION_CANCEL can put the
                // thumb back.
                dragStartValue = value
                value = valueAt(event.x)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                value = valueAt(event.x)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                value = valueAt(event.x)
                invalidate()
                // Equal values count as RIGHT, so a tap that leaves the thumb where it was reports
                // RIGHT.
                val direction = if (value >= dragStartValue) Direction.RIGHT else Direction.LEFT
                val low = if (mode == SelectMode.SELECT_AREA) selectStart else min
                // min, step and max are whole numbers, so every stored value is too, and the Int
                // and Float calls carry the same numbers.
                listener?.onValuesChanged(low.toInt(), value.toInt(), direction)
                listener?.onValuesChanged(low, value, direction)
                performClick()
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag goes back to the value from ACTION_DOWN and tells the listener
                // nothing.
                value = dragStartValue
                invalidate()
            }
        }
        // Returns true for every action while enabled, so the view keeps getting the rest of the
        // gesture.
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
