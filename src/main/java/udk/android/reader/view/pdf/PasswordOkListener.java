/*
 * OK button handler for the password dialog: reads the typed text, retries the open on a
 * PasswordOkOpenThread, and clears the view's dialog reference; the button click closes the dialog
 * itself.
 */
package udk.android.reader.view.pdf;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 패스워드 다이얼로그 OK버튼 클릭 리스너
 */
public class PasswordOkListener implements DialogInterface.OnClickListener {

    public final PasswordPrompt prompt;
    public final EditText input;

    public PasswordOkListener(PasswordPrompt prompt, EditText input) {
        this.prompt = prompt;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String entered = input.getText().toString();
        // Opening runs on a new thread so the click handler returns at once.
        new PasswordOkOpenThread(this, entered).start();
        PDFView.setAlertDialog(prompt.view, null);
    }
}
