/*
 * Calls PDFView.updateLinkControlOf for the given view on its own thread when started.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class ViewRefreshThread extends Thread {

    public final PDFView view;

    public ViewRefreshThread(PDFView view) {
        this.view = view;
    }

    @Override
    public void run() {
        PDFView.updateLinkControlOf(view);
    }
}
