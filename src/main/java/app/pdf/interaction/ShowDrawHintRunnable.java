/*
 * Shows a short toast asking the user to draw on the screen, using the PDF view's context. It is
 * wrapped as a Runnable so it can be posted.
 */
package app.pdf.interaction;

import android.widget.Toast;

import app.resources2.UiStrings;
import udk.android.reader.view.pdf.PDFView;

public class ShowDrawHintRunnable implements Runnable {
    public final PDFView pdfView;

    public ShowDrawHintRunnable(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        Toast.makeText(this.pdfView.getContext(), UiStrings.DRAW_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
    }
}
