/*
 * Draws a vertical scrollbar for a PDFView. onFrameRendered shows it only when the page is taller
 * than the view, and asks for a redraw when the page bounds change. onDraw paints a thumb sized to
 * the visible fraction and restarts the hide timer. Unless the scrollbar is set to stay visible,
 * hideHandler hides it after the configured delay, and dispose cancels a pending hide.
 */
package app.annotation.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class ScrollbarView extends View {

    public PDFView m_pdfView;
    public Paint m_thumbPaint;
    /**
     * Last page bounds seen, so unchanged frames cause no redraw.
     */
    public RectF m_lastPageBounds;

    public ScrollbarView(Context context, PDFView pdfView) {
        super(context);

        m_pdfView = pdfView;
        setBackgroundColor(LibConfiguration.DEFAULT_SCROLLBAR_BACKGROUND_COLOR);

        m_thumbPaint = new Paint();
        m_thumbPaint.setStyle(Paint.Style.FILL);
        m_thumbPaint.setColor(LibConfiguration.DEFAULT_SCROLLBAR_THUMB_COLOR);
    }

    private boolean isWindowAttached() {
        return isAttachedToWindow();
    }

    public void dispose() {
        if (hideHandler.hasMessages(101)) {
            hideHandler.removeMessages(101);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isWindowAttached()) return;
        if (!isShown()) return;
        
        RectF pageBounds = m_pdfView.getPageBounds();
        float viewHeight = getHeight();
        // Example: view height 500, page height 2000 and page top -600 give a thumb height of 125
        // and an offset of 150, so the thumb spans 150 to 275 before clamping.
        float thumbHeight = viewHeight / pageBounds.height() * viewHeight;
        float thumbOffset = viewHeight / pageBounds.height() * Math.abs(pageBounds.top);

        float thumbTop = thumbOffset;
        float thumbBottom = thumbOffset + thumbHeight;

        if (thumbTop < 0)
            thumbTop = 0;
        if (thumbBottom > viewHeight)
            thumbBottom = viewHeight;

        RectF thumbRect = new RectF(0, thumbTop, getWidth(), thumbBottom);
        canvas.drawRect(thumbRect, m_thumbPaint);
        starthiddenTimer();
    }

    public void onFrameRendered() {
        if (!isWindowAttached()) return;
        RectF pageBounds = m_pdfView.getPageBounds();

        // Shown only when the page is more than about 2% taller than the view.
        boolean showScrollbar = getHeight() < pageBounds.height() * 0.98f;

        if (!showScrollbar) {
            if (getVisibility() != View.GONE) {
                // Visibility changes are posted to the view's queue instead of being set directly.
                post(new VisibilityTask(this, GONE));
            }
            return;
        }

        RectF newPageBounds = m_pdfView.getPageBounds();
        boolean doRedraw = (m_lastPageBounds == null || !m_lastPageBounds.equals(newPageBounds));
        m_lastPageBounds = newPageBounds;

        if (doRedraw) {
            if (getVisibility() != View.VISIBLE) {
                post(new VisibilityTask(this, View.VISIBLE));
            }
            if (isShown()) {
                postInvalidate();
            }
        }
    }

    /**
     * Removes any pending message 101 before sending a new one, so there is only ever one pending
     * hide and the delay counts from the latest draw.
     */
    public void starthiddenTimer() {
        if (LibConfiguration.USE_ALWAYS_VISIBLE_SCROLLBAR) return;
        if (hideHandler.hasMessages(101)) {
            hideHandler.removeMessages(101);
        }
        hideHandler.sendEmptyMessageDelayed(101, LibConfiguration.DEFAULT_SCROLLBAR_HIDE_DELAY);
    }

    /**
     * Checks again when the hide runs, so a detached or already hidden view is left alone.
     */
    public Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isWindowAttached()) return ;
                        if (!isShown()) return ;
                        setVisibility(View.GONE);
                    }
                });
            }
        }
    };
}
