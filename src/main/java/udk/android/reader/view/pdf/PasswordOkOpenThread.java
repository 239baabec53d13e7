/*
 * Retries opening the PDF after OK: the typed text goes into both password arguments, every other
 * setting is copied from the PasswordPrompt unchanged, and attempt is raised by one. It runs on
 * its own thread so the dialog's handler is not held up during the open.
 */
package udk.android.reader.view.pdf;

/**
 * OK버튼 클릭시 새스레드에서 입력한 패스워드로 pdf 다시 열기. 입력값을 두 비밀번호 인자에 모두 넘김
 */
public class PasswordOkOpenThread extends Thread {

    public final PasswordOkListener listener;
    public final String entered;

    public PasswordOkOpenThread(PasswordOkListener listener, String entered) {
        this.listener = listener;
        this.entered = entered;
    }

    @Override
    public void run() {
        PasswordPrompt prompt = listener.prompt;

        // Mirrors PasswordOpenThread; both calls must change together if openPdfStream's
        // parameters change.
        PDFView.openPdfStream(
                prompt.view,
                prompt.filePath,
                prompt.stream,
                prompt.name,
                prompt.length,
                entered,
                entered,
                prompt.page,
                prompt.zoom,
                prompt.fitWidth,
                prompt.minZoom,
                prompt.maxZoom,
                prompt.rotation,
                prompt.options,
                prompt.marker,
                prompt.attempt + 1,
                prompt.callback
        );
    }
}
