package app.pdf.interaction;

/**
 * The extended viewer listener: the viewer's callbacks, and also each attempted page change.
 */
public interface ViewerListenerEx extends ViewerListener, PageChangeListener {
}
