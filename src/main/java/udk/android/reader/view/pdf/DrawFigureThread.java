/*
 * On a background thread, checks every 300 ms until the document settings no longer report being
 * initialised, then runs DrawFigureUiTask on the UI thread.
 */
package udk.android.reader.view.pdf;

import annotation.FreeTextTypewriterAnnotation;
import udk.android.util.ThreadUtil;

class DrawFigureThread extends Thread {
    final DragCreateListener owner;
    final FreeTextTypewriterAnnotation figure;

    DrawFigureThread(DragCreateListener owner, FreeTextTypewriterAnnotation figure) {
        super();
        this.owner = owner;
        this.figure = figure;
    }

    @Override
    public void run() {
        // The loop ends only when isInited() returns false; while it stays true, this thread keeps
        // polling.
        while (PDFView.getDocumentSettings(owner.view).isInited()) {
            ThreadUtil.sleepQuietly(300);
        }

        ThreadUtil.checkAndRunOnUiThread(new DrawFigureUiTask(this));
    }
}
