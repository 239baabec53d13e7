/*
 * Runnable that makes the owner's zoom service zoom at the position of the stored double-tap
 * event.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

public class TouchDispatchTask implements Runnable {
    public final GestureHandler owner;
    public final MotionEvent event;

    public TouchDispatchTask(GestureHandler owner, MotionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        GestureHandler.getZoomService(owner).zoomAtDoubleTap(event.getX(), event.getY());
    }
}
