/*
 * Runs once PdfCreateThread has posted it to the progress dialog's view. It dismisses the dialog
 * and, when the listener has a callback, reports the created path if the holder is empty, or the
 * held error otherwise.
 */
package app.pdf;

import app.util3.Holder;

/**
 * PDF 생성 완료 처리
 *
 */
public class PdfCreateDoneTask implements Runnable {
    public final PdfCreateThread thread;
    public final Holder<Throwable> err;

    /**
     * 생성자
     *
     * @param thread 생성 쓰레드
     * @param err 오류 유무
     */
    public PdfCreateDoneTask(PdfCreateThread thread, Holder<Throwable> err) {
        super();

        this.thread = thread;
        this.err = err;
    }

    @Override
    public void run() {
        thread.dialog.dismiss();

        if ( thread.clickListener.callback != null ) {
            if ( err.value == null ) {
                thread.clickListener.callback.onSuccess(thread.path);
            } else {
                thread.clickListener.callback.onFailure(err.value);
            }
        }
    }
}
