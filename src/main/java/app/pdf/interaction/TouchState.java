/*
 * Plain mutable record of a gesture in progress, with three coordinate pairs for each of two
 * pointers, timing, tap and drag flags, and a cursor position adjustment. It has no logic of its
 * own, so its users decide when each field holds a valid value.
 */
package app.pdf.interaction;

import android.graphics.PointF;

public class TouchState {

    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one, so this marker
     * sits just above zero.
     */
    public static final float WRONG_STATE = Float.MIN_VALUE;

    public float x1;

    public float y1;

    public float px1;

    public float py1;

    public float fx1;

    public float fy1;

    public float x2;

    public float y2;

    public float px2;

    public float py2;

    public float fx2;

    public float fy2;

    public int pointerCountMaxInEvent;

    public long downStart;

    public long moveStart;

    public boolean singleTapUpDetected;

    public boolean pointerDown;

    public boolean startCursorDragActivated;

    public boolean endCursorDragActivated;

    public PointF cursorPositionAdj;

}
