/*
 * Background half of SwapPageTask: marks the annotation editable and requests a re-render of its
 * page at the current zoom. It waits for the render swap to finish, then posts DismissDialogTask
 * to close the progress dialog.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;

import udk.android.reader.pdf.PDF;
import udk.android.util.ThreadUtil;

class AnnotationEditableThread extends Thread {
    final SwapPageTask owner;
    final ProgressDialog dialog;

    AnnotationEditableThread(SwapPageTask owner, ProgressDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        PDF doc = PDFView.getDocument(owner.view);
        // The editable flag passed here is whether the manager reports the annotation as an
        // offscreen markup annotation.
        doc.annotSetEditable(owner.annotation, PDFView.getDocument(owner.view).getAnnotationService().isOffscreenMarkupAnnotation(owner.annotation));
        PDFView.getPdfInfo(owner.view).swapRenderPage(owner.annotation.getPage(), owner.view.getZoom(), true);

        // Polls every 100 ms, so the dialog stays open until the swapped page has been rendered.
        while (PDFView.getPdfInfo(owner.view).nowSwapRenderPage()) {
            ThreadUtil.sleepQuietly(100);
        }

        owner.view.post(new DismissDialogTask(this));
    }
}
