/*
 * Handles the Done key on the password field: closes the prompt dialog if it is still showing,
 * starts a PasswordOpenThread with the typed text, and clears the dialog reference held by the
 * view.
 */
package udk.android.reader.view.pdf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 패스워드 입력창에서 완료 키 처리
 */
public class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    public final PasswordPrompt prompt;
    public final EditText input;

    public PasswordEditorActionListener(PasswordPrompt prompt, EditText input) {
        this.prompt = prompt;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Unlike the OK button, the Done key does not close an AlertDialog by itself, so it is
            // dismissed here.
            if (PDFView.getAlertDialog(prompt.view) != null && PDFView.getAlertDialog(prompt.view).isShowing()) {
                PDFView.getAlertDialog(prompt.view).dismiss();
            }

            String entered = input.getText().toString();
            new PasswordOpenThread(this, entered).start();
            PDFView.setAlertDialog(prompt.view, null);
        }

        // Every action id is reported as handled, though only Done acts.
        return true;
    }
}
