/*
 * Background poller that, once PDFView.getDocumentSettings(pdfView).isInited() returns false,
 * posts a SelectRunnable to the UI thread to select the given typewriter annotation and give it
 * direct input focus; that runnable reads this thread's package-private fields.
 */
package udk.android.reader.view.pdf;

import annotation.AnnotationManager;
import annotation.FreeTextTypewriterAnnotation;

import udk.android.util.ThreadUtil;

class SelectAfterInitThread extends Thread {
    final PDFView pdfView;
    final AnnotationManager annotationManager;
    final FreeTextTypewriterAnnotation annotation;

    public SelectAfterInitThread(
            PDFView pdfView, AnnotationManager annotationManager,
            FreeTextTypewriterAnnotation annotation
    ) {
        this.pdfView = pdfView;

        this.annotationManager = annotationManager;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        // Checks every 300 ms; if isInited() is already false the runnable is posted at once.
        while (PDFView.getDocumentSettings(pdfView).isInited()) {
            ThreadUtil.sleepQuietly(300L);
        }
        ThreadUtil.checkAndRunOnUiThread(new SelectRunnable(this));
    }
}
