/*
 * Dismisses the PDF view's current progress dialog and then clears the view's reference to it, so
 * a dialog must be set when this runs.
 */
package app.pdf.interaction;

import android.app.ProgressDialog;

import udk.android.reader.view.pdf.PDFView;

public class ClearProgressTask implements Runnable {
    public final PDFView pdfView;

    public ClearProgressTask(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        ProgressDialog progressDialog = PDFView.getProgressDialog(pdfView);
        progressDialog.dismiss();
        PDFView.setProgressDialog(pdfView, null);
    }
}
