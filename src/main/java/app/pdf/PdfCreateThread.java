package app.pdf;

import android.app.ProgressDialog;

import app.util3.DebugLog;
import app.util3.Holder;

/**
 * PDF 생성 전용 쓰레드
 *
 */
public class PdfCreateThread extends Thread {
    public final PdfCreateClickListener clickListener;

    public final int width;
    public final int height;
    public final int pageCount;

    public final String path;
    public final ProgressDialog dialog;

    /**
     * 생성자
     *
     * @param clickListener 버튼 클릭 리스너
     * @param width 가로 사이즈
     * @param height 세로 사이즈
     * @param pageCount 페이지 카운트
     * @param path 생성 파일 경로
     * @param dialog 진행 대화상자
     */
    public PdfCreateThread(PdfCreateClickListener clickListener, int width, int height, int pageCount, String path, ProgressDialog dialog) {
        this.clickListener = clickListener;

        this.width = width;
        this.height = height;
        this.pageCount = pageCount;

        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Holder<Throwable> err = new Holder<Throwable>();

        try {
            PdfManager.instantNewPDF(clickListener.context, width, height, pageCount, path);
        } catch (Exception e) {
            // The error is kept for the callback only when one exists; otherwise it is just
            // logged.
            if ( clickListener.callback != null ) {
                err.value = e;
            } else {
                DebugLog.e(e);
            }
        }

        // Posting to the dialog's decor view hands the result back to the UI thread, where the
        // dialog is dismissed and the callback runs.
        dialog.getWindow().getDecorView().post(new PdfCreateDoneTask(this, err));
    }
}
