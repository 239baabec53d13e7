/*
 * Shows a horizontal progress dialog for a download of totalBytes. The dialog is stored on the
 * PDFView, so later runs reuse it instead of creating another. The first run creates it, sets
 * cancelability from LibConfiguration, and makes a cancel stop the document's streaming open.
 * Every run then resets the maximum and the progress to zero and shows the dialog.
 */
package app.pdf.interaction;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class ProgressDialogTask implements Runnable {

    public final long totalBytes;
    public final Context context;
    public final PDFView view;

    public ProgressDialogTask(PDFView pdfView, Context context, long totalBytes) {
        this.view = pdfView;
        this.context = context;
        this.totalBytes = totalBytes;
    }


    @Override
    public void run() {
        // The dialog is created and its cancel listener attached only once per PDFView. After
        // that, runs just reconfigure the existing dialog.
        if (PDFView.getProgressDialog(this.view) == null) {
            PDFView.setProgressDialog(this.view, new ProgressDialog(this.context));
            PDFView.getProgressDialog(this.view).setCancelable(LibConfiguration.URL_DOWNLOAD_OPEN_CANCELABLE);
            PDFView.getProgressDialog(this.view).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    PDFView.getDocument(view).stopStreamingForOpen();
                }
            });
        }
        // 1 is ProgressDialog.STYLE_HORIZONTAL, which shows a bar measured against setMax.
        PDFView.getProgressDialog(this.view).setProgressStyle(1);
        PDFView.getProgressDialog(this.view).setMax((int) this.totalBytes);
        // Progress restarts at 0 on each run, even when the dialog is reused.
        PDFView.getProgressDialog(this.view).setProgress(0);
        PDFView.getProgressDialog(this.view).show();
    }

}
