/*
 * Mutable holder of a tapped link action with its touch event, page and zoom.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

import animation.LinkAction;

public final class LinkTapInfo {

    public LinkAction link;
    public MotionEvent motionEvent;
    public int page;
    public float zoom;
}
