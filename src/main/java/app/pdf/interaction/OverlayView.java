/*
 * Abstract RelativeLayout base for overlays; subclasses must support resetting, expanding and
 * collapsing, relayout, and a float scale that can be set directly, animated to or read back.
 */
package app.pdf.interaction;

import android.content.Context;
import android.widget.RelativeLayout;

abstract public class OverlayView extends RelativeLayout {

    abstract public void reset();

    abstract public void setExpanded(boolean expanded);

    abstract public void updateLayout();

    abstract public void animateTo(float value);

    abstract public void setScale(float value);

    abstract public float getScale();

    public OverlayView(Context context) {
        super(context);
    }

}
