/*
 * Mutable holder of a zoom animation's start and end state; it has no logic.
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.graphics.RectF;

public class ZoomAnimationState {

    public float startZoom;
    public PointF focus;
    public float endZoom;
    public RectF startBounds;
    public RectF endBounds;
    public boolean dontChangeScrollLockState;
}
