/*
 * Runnable that shows a short toast with the generic process-failure text followed by the
 * exception's message.
 */
package app.pdf.interaction;

import android.widget.Toast;

import app.resources2.UiStrings;
import udk.android.reader.view.pdf.PDFView;

public class ToastErrorRunnable implements Runnable {

    public final PDFView.PDFViewHolder pdfViewHolder;
    public final Exception error;

    public ToastErrorRunnable(PDFView.PDFViewHolder pdfViewHolder, Exception error) {
        this.pdfViewHolder = pdfViewHolder;
        this.error = error;
    }

    @Override
    public void run() {
        // The view is fetched from the holder when the runnable runs, not when it is built.
        PDFView pdfView = this.pdfViewHolder.getPdfView();
        // A null exception message shows up as "null" after the separator.
        String errorMessage = UiStrings.ERROR_PROCESS_FAILURE + " : " + this.error.getMessage();
        Toast.makeText(pdfView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }
}
