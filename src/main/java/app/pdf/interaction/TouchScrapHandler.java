/*
 * Callback that, when given a touch event, removes the scrap that the view's scrap handler reports
 * as selected.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

import app.util3.ResultCallback;
import udk.android.reader.view.pdf.PDFView;

public class TouchScrapHandler implements ResultCallback {

    public final PDFView.TouchHandler touchView;

    /**
     * Removes the selected scrap on a touch event.
     */
    public TouchScrapHandler(PDFView.TouchHandler pdfView) {
        touchView = pdfView;
    }

    @Override
    public void work(Object arg) {
        // The argument must be a MotionEvent or null, else the cast throws ClassCastException;
        // only the selection state decides what happens.
        MotionEvent event = (MotionEvent) arg;
        if (PDFView.getScrapHandler(touchView.pdfView).isSelected()) {
            PDFView.getScrapHandler(touchView.pdfView).removeScrap(
                PDFView.getScrapHandler(touchView.pdfView).getSelected());
        }
    }

}
