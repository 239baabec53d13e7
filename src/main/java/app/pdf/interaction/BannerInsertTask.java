/*
 * Adds the document's banner view to the PDFView as an instant view, on the page whose number
 * equals the page count. The insertion runs through ThreadUtil.checkAndRunOnUiThread.
 */
package app.pdf.interaction;

import android.graphics.RectF;

import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class BannerInsertTask implements Runnable {

    public final PDFView pdfView;

    public BannerInsertTask(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {

        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                int page = PDFView.getDocument(pdfView).getPageCount();
                // The rectangle runs from 0,0 to the page's width and height at zoom 1.0, so the
                // banner covers that whole page in unscaled coordinates.
                pdfView.addInstantView(PDFView.getDocument(pdfView).getBannerView(), page, new RectF(0, 0, pdfView.getPageWidth(page, 1.0f), pdfView.getPageHeight(page, 1.0f)));
            }
        });
    }

}
