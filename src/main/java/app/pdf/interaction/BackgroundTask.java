/*
 * Thread whose run hands its fixed index, PDFView and callback to
 * SlideshowController.scheduleNextPage, together with the owner's state as read when the thread
 * runs rather than when it was built.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class BackgroundTask extends Thread {

    // fields --------------------

    public final SlideshowController owner;
    public final int index;
    public final PDFView pdfView;
    public final Runnable callback;


    // constructors --------------------

    public BackgroundTask(SlideshowController owner, int index, PDFView pdfView, Runnable callback) {
        super();

        this.owner = owner;
        this.index = index;
        this.pdfView = pdfView;
        this.callback = callback;
    }


    // runnable --------------------

    @Override
    public void run() {
        SlideshowController.scheduleNextPage(this.owner, SlideshowController.getState(this.owner), this.index, this.pdfView, this.callback);
    }

}
