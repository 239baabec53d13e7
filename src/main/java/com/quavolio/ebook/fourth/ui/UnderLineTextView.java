package com.quavolio.ebook.fourth.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The quoted text of an EPUB memo: a TextView that rules a line under each line of its text, in
 * the line colour. A line colour of 0 draws no lines (a highlight colour fills the background
 * instead).
 */
public class UnderLineTextView extends AppCompatTextView {

    private final Paint linePaint = new Paint();
    private int lineColor;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setLineColor(int color) {
        lineColor = color;
        linePaint.setColor(color);
        invalidate();
    }

    public int getLineColor() {
        return lineColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineColor == 0 || getLayout() == null) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float below = linePaint.getStrokeWidth() * 2;
        for (int i = 0; i < getLineCount(); i++) {
            float y = getExtendedPaddingTop() + getLayout().getLineBaseline(i) + below;
            canvas.drawLine(left, y, right, y, linePaint);
        }
    }
}
