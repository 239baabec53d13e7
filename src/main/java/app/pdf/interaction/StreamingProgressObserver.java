/*
 * Wakes every 500 ms and posts a UI update that sets the progress dialog to the streamed byte
 * count. It does so while the document is still streaming for open and the dialog exists and is
 * showing. The loop ends on the first failed check, and the first check comes 500 ms after start,
 * so a dialog not yet showing by then ends the thread at once.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;
import app.util3.DebugLog;

/**
 * Polls the streaming progress of the document being opened and shows it in the progress dialog.
 */
public class StreamingProgressObserver extends Thread {

    // fields --------------------
    public final PDFView pdfView;


    // constructors --------------------    
    public StreamingProgressObserver(PDFView pdfView) {
        super();

        this.pdfView = pdfView;
    }


    // runnable --------------------    
    @Override
    public void run() {
        while (true) {
            try {
                // An interrupted sleep is only logged, and the check still runs right after.
                Thread.sleep(500);
            } catch (Exception e) {
                DebugLog.e(e);
            }

            if (PDFView.getDocument(this.pdfView).isStreamingForOpen() && PDFView.getProgressDialog(this.pdfView) != null && PDFView.getProgressDialog(this.pdfView).isShowing()) {
                this.pdfView.post(new Runnable() {
                    // runnable --------------------    		
                    @Override
                    public void run() {
                        // The byte count is narrowed with an int cast, and the dialog and document
                        // are looked up again when the posted update runs.
                        PDFView.getProgressDialog(StreamingProgressObserver.this.pdfView).setProgress((int) PDFView.getDocument(StreamingProgressObserver.this.pdfView).getStreamedBytesForOpen());
                    }
                });
            } else {
                break;
            }
        }

        DebugLog.debug("## OBSERVING END");
    }

}
