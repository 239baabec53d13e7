/*
 * Closes the given popup window when run, so the dismissal can be posted or scheduled like any
 * other Runnable.
 */
package app.pdf.interaction;

import android.widget.PopupWindow;

import udk.android.reader.view.pdf.PDFView;

public class DismissPopupRunnable implements Runnable {
    public final PopupWindow popup;

    public DismissPopupRunnable(
        PDFView pdfView,
        PopupWindow popup) {
            this.popup = popup;
    }

    @Override
    public void run() {
        this.popup.dismiss();
    }
}
