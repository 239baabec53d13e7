/*
 * Retries opening the PDF after the Done key: the typed text goes into both password arguments,
 * the other settings come from the PasswordPrompt unchanged, and attempt is raised by one. It runs
 * on its own thread so the editor action returns at once.
 */
package udk.android.reader.view.pdf;

/**
 * 패스워드 입력창에서 완료 키 -> 새스레드에서 입력한 패스워드로 pdf 다시 열기. 입력값을 두 비밀번호 인자에 모두 넘김
 */
public class PasswordOpenThread extends Thread {

    public final PasswordEditorActionListener listener;
    public final String entered;

    public PasswordOpenThread(PasswordEditorActionListener listener, String entered) {
        this.listener = listener;
        this.entered = entered;
    }

    @Override
    public void run() {
        PasswordPrompt prompt = listener.prompt;

        // Same argument list as PasswordOkOpenThread, so the two retry paths behave alike; keep
        // them matched when openPdfStream changes.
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
