package app.pdf.interaction;

import android.graphics.Canvas;

/**
 * Callback that receives the Canvas of a rendered frame.
 */
public interface FrameRenderedListener {

    /**
     * On frame rendered.
     * @param canvas        Canvas
     */
    public void onFrameRendered(Canvas canvas);
}
