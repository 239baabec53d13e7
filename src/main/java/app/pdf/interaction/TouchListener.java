/*
 * Interface for a page touch handler; the page handler here returns true when the event was
 * handled and false to pass it on.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

public interface TouchListener {

    boolean onTouchEvent(MotionEvent e);

}
