/*
 * Hands its constructor arguments to SlideshowController.scheduleNextPage when started, so that
 * step runs off the calling thread. All fields are final and set once, and callback is passed
 * through unchanged.
 */
package app.pdf.interaction;

import app.util3.ValueState;

import udk.android.reader.view.pdf.PDFView;

public class RenderThread extends Thread {

    public final SlideshowController renderer;
    public final ValueState pageInfo;
    public final int pageIndex;
    public final PDFView pdfView;
    public final Runnable callback;

    public RenderThread(SlideshowController renderer, ValueState pageInfo, int pageIndex, PDFView pdfView, Runnable callback) {
        this.renderer = renderer;
        this.pageInfo = pageInfo;
        this.pageIndex = pageIndex;
        this.pdfView = pdfView;
        this.callback = callback;
    }

    @Override
    public void run() {
        SlideshowController.scheduleNextPage(renderer, pageInfo, pageIndex, pdfView, callback);
    }
}
