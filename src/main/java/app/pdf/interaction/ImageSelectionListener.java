/*
 * Callback that receives an event each time the image selection service changes its selected
 * image.
 */
package app.pdf.interaction;

public interface ImageSelectionListener {
    void onImageSelectionChanged( ImageSelectionEvent event );
}
