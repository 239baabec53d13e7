/*
 * Shows a short toast combining the process-failure text with the exception message.
 */
package app.pdf.interaction;

import android.widget.Toast;

import app.resources2.UiStrings;
import udk.android.reader.view.pdf.PDFView;

public class ErrorToastTask implements Runnable {

    public final PDFView.ProcessTask holder;
    public final Exception error;

    public ErrorToastTask(PDFView.ProcessTask holder, Exception error) {
        this.holder = holder;
        this.error = error;
    }

    @Override
    public void run() {
        String text = UiStrings.ERROR_PROCESS_FAILURE + " : " + error.getMessage();
        // Toast needs a thread with a Looper, so this is meant to be posted to the UI thread.
        Toast.makeText(this.holder.pdfView.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
