/*
 * Zoom callbacks for activation, just before the end, and the end, each given a
 * ZoomAnimationState.
 */
package app.pdf.interaction;

public interface ZoomListener {
    void onZoomActivated(ZoomAnimationState state);
    void onBeforeZoomEnd(ZoomAnimationState currentState);
    void onZoomEnd(ZoomAnimationState currentState);
}
