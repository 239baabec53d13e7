/*
 * Runs on the UI thread after SelectAfterInitThread posts it, taking the view, manager and
 * annotation from that thread's fields.
 */
package udk.android.reader.view.pdf;

// 주석을 선택한 뒤 직접 입력 작업을 실행한다.
class SelectRunnable implements Runnable {
    private final SelectAfterInitThread selectThread;

    public SelectRunnable(SelectAfterInitThread selectThread) {
        this.selectThread = selectThread;
    }

    @Override
    public void run() {
        selectThread.annotationManager.select(selectThread.annotation);
        // The focus task is run synchronously here, after the selection, rather than scheduled.
        PDFView.createDirectInputFocusTask(selectThread.pdfView, selectThread.annotation).run();
    }
}
