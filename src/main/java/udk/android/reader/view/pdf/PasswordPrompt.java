/*
 * Holds every argument of an openPdfStream call that needs a password, so either retry path can
 * repeat it with the typed text. run builds a single-line masked field, shows a dialog titled
 * PASSWORD with an OK button that cannot be cancelled, stores the dialog on the view, and requests
 * the soft keyboard 100 ms later. The Done key leads to PasswordEditorActionListener and OK to
 * PasswordOkListener; each starts a thread that calls openPdfStream again.
 */
package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.InputStream;

import animation.ReaderMarker;
import app.util3.ResultCallback;

import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.util.SystemUtil;

/**
 * PDF 열기 시도 -> 패스워드 다이얼로그.
 * 입력후 새스레드에서 열기
 */
public class PasswordPrompt implements Runnable {

    public final PDFView view;
    public final String filePath;
    /**
     * Passed unchanged to the retry, so the same stream is used on each attempt.
     */
    public final InputStream stream;
    public final String name;
    public final long length;
    public final int page;
    public final float zoom;
	public final boolean fitWidth;
    public final float minZoom;
    public final float maxZoom;
    public final int rotation;
    public final ExtraOpenOptions options;
    public final ReaderMarker marker;
    /**
     * Attempt count for this prompt; each retry passes attempt + 1.
     */
    public final int attempt;
    public final ResultCallback callback;

    public PasswordPrompt(PDFView view, String filePath, InputStream stream, String name, long length, int page,
                          float zoom, boolean fitWidth, float minZoom, float maxZoom, int rotation,
                          ExtraOpenOptions options, ReaderMarker marker, int attempt, ResultCallback callback) {
        this.view = view;
        this.filePath = filePath;
        this.stream = stream;
        this.name = name;
        this.length = length;
        this.page = page;
        this.zoom = zoom;
        this.fitWidth = fitWidth;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.rotation = rotation;
        this.options = options;
        this.marker = marker;
        this.attempt = attempt;
        this.callback = callback;
    }

    @Override
    public void run() {
        EditText input = new EditText(view.getContext());

        input.setSingleLine();
        // White background only on themes where SystemUtil says one is needed.
        if (SystemUtil.needWhiteBackgroundForTheme(view.getContext())) {
            input.setBackgroundColor(Color.WHITE);
        }

        // Text class with the password variation, plus the transformation below to mask the shown
        // characters.
        input.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD | android.text.InputType.TYPE_CLASS_TEXT);
        input.setTransformationMethod(new PasswordTransformationMethod());
        // Makes the keyboard show Done, which PasswordEditorActionListener handles.
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new PasswordEditorActionListener(this, input));

        // 알러트 다이얼로그: 패스워드 + OK 버튼
        PDFView.setAlertDialog(view, new AlertDialog.Builder(view.getContext())
                .setTitle("PASSWORD")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("OK", new PasswordOkListener(this, input))
                .show());

        // Delayed so the dialog has attached the field before the keyboard is requested.
        input.postDelayed(new ShowKeyboardRunnable(this, input), 100);
    }
}
