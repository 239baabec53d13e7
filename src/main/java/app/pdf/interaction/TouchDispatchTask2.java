/*
 * Runnable that zooms to fit at the position of one stored touch event, using the zoom service it
 * gets from the stored gesture handler.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

public class TouchDispatchTask2 implements Runnable {
    public final MotionEvent event;
    public final GestureHandler interaction;

    public TouchDispatchTask2(GestureHandler interaction, MotionEvent event) {
        this.interaction = interaction;
        this.event = event;
    }

    @Override
    public void run() {
        GestureHandler.getZoomService(this.interaction).zoomToFitAt(this.event.getX(), this.event.getY());
    }
}
