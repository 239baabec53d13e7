/*
 * Background job that asks the document's page-transform service to punchText from start to end on
 * the page the view shows when the job runs.
 */
package udk.android.reader.view.pdf;

import animation.PageTransform;

/**
 * 확인버튼 클릭후 백그라운드에서 punchText 실행
 */
public class PunchTextRunnable implements Runnable {

    public final PunchTextConfirmListener listener;

    public PunchTextRunnable(PunchTextConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PageTransform pageTransform = PDFView.getDocument(listener.view).getPageTransformService();
        // The page is read at run time, not when the confirm button was pressed.
        pageTransform.punchText(listener.view.getPage(), listener.start, listener.end);
    }
}
