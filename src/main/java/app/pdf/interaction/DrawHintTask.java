/*
 * Runnable that shows a short toast asking the user to draw on the screen, using the PDF view's
 * context; it creates a Toast, so it must run on a thread with a Looper.
 */
package app.pdf.interaction;

import android.widget.Toast;

import app.resources2.UiStrings;
import udk.android.reader.view.pdf.PDFView;

public class DrawHintTask implements Runnable {
    public final PDFView pdfView;

    public DrawHintTask(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        Toast.makeText(
                pdfView.getContext(),
                UiStrings.DRAW_ON_THE_SCREEN,
                Toast.LENGTH_SHORT
        ).show();
    }
}
