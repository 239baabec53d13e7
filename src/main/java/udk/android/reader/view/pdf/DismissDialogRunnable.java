/*
 * Last step of the stamp flow, run on the view's thread: it closes the progress dialog, removes
 * the drag listener so later drags add no stamps, then runs the optional completion callback.
 */
package udk.android.reader.view.pdf;

/**
 * 진행 다이얼로그를 닫고 드래그 리스너 해제 후 완료 콜백 실행
 */
public class DismissDialogRunnable implements Runnable {

    public final AnnotationFinishThread finisher;

    public DismissDialogRunnable(AnnotationFinishThread finisher) {
        this.finisher = finisher;
    }

    @Override
    public void run() {
        finisher.dialog.dismiss();
        finisher.listener.installer.view.getInteractionService().setDragListener(null);
        // onFinish may be null, in which case nothing more runs.
        if(finisher.listener.installer.onFinish != null) {
            finisher.listener.installer.onFinish.run();
        }
    }
}
