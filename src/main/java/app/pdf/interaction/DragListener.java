/*
 * Callbacks for the start, movement and end of a drag; each receives the touch event and returns a
 * boolean to the caller.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

public interface DragListener {
    boolean onDragEnd(MotionEvent motionEvent);

    boolean onDragMove(MotionEvent motionEvent);

    boolean onDragStart(MotionEvent motionEvent);
}
