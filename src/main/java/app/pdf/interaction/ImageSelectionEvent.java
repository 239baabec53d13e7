/*
 * Carries the image selection before and after a change to image selection listeners.
 */
package app.pdf.interaction;

public class ImageSelectionEvent {
    public IndexedPageTask current;
    public IndexedPageTask prev;
}
