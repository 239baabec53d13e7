/*
 * Runnable that deactivates a slideshow toolbar using the view's context and then runs a
 * completion action.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class ToolbarDeactivateTask implements Runnable {

    public final SlideshowController toolbar;
    public final PDFView view;
    public final Runnable onDone;

    public ToolbarDeactivateTask(SlideshowController toolbar, PDFView pdfView, Runnable onDone) {
        this.toolbar = toolbar;
        this.view = pdfView;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        toolbar.uiDeactivate(view.getContext());
        // onDone must be non-null; it runs only after uiDeactivate returns.
        onDone.run();
    }

}
