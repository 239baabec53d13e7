/*
 * Confirms the stamp off the UI thread, then posts a DismissDialogRunnable to the view 100 ms
 * later to close the spinner and finish the flow.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;

/**
 * 이미지 추가 확정 후 다이얼로그 닫기 예약
 */
public class AnnotationFinishThread extends Thread {

    public final AnnotationDragListener listener;
    public final ProgressDialog dialog;

    public AnnotationFinishThread(AnnotationDragListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        listener.installer.annotationManager.addImageEndConfirm(listener.stamp);

        // postDelayed moves the dismissal onto the view's UI thread, where the dialog and the view
        // may be touched.
        listener.installer.view.postDelayed(new DismissDialogRunnable(this), 100);
    }
}
