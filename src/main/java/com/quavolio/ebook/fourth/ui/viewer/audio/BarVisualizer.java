package com.quavolio.ebook.fourth.ui.viewer.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.audio.ui.VisualizerView;

/**
 * The playing chapter's wave as a row of bars (the chapter list's row and the mini player). The
 * bytes are the waveform that BDBAudioService's visualizer captures; each bar is the mean
 * distance from the centre line of its slice of samples.
 */
public class BarVisualizer extends VisualizerView {

    public static final int BAR_COUNT = 5;

    public BarVisualizer(Context context) {
        super(context);
    }

    public BarVisualizer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BarVisualizer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void init() {
        if (paint != null && color != null) paint.setColor(color);
    }

    /** No wave has come in yet (or it was released). */
    public final boolean isEmptyData() {
        return bytes == null || bytes.length == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmptyData() || paint == null) return;
        float barWidth = getWidth() / (float) (BAR_COUNT * 2 - 1);
        int slice = Math.max(1, bytes.length / BAR_COUNT);
        for (int bar = 0; bar < BAR_COUNT; bar++) {
            long sum = 0;
            int count = 0;
            for (int i = bar * slice; i < Math.min(bytes.length, (bar + 1) * slice); i++) {
                sum += Math.abs((bytes[i] & 0xFF) - 128);
                count++;
            }
            float level = count == 0 ? 0f : sum / (float) count / 128f;
            float height = Math.max(2f, level * getHeight());
            float left = bar * barWidth * 2;
            canvas.drawRect(left, getHeight() - height, left + barWidth, getHeight(), paint);
        }
    }
}
