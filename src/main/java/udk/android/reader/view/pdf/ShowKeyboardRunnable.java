/*
 * Requests the soft keyboard for the password field; PasswordPrompt posts it 100 ms after showing
 * the dialog. SHOW_IMPLICIT marks the request as not made directly by the user.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 패스워드 입력창에 소프트 키보드 표시
 */
public class ShowKeyboardRunnable implements Runnable {

    public final PasswordPrompt prompt;
    public final EditText input;

    public ShowKeyboardRunnable(PasswordPrompt prompt, EditText input) {
        this.prompt = prompt;
        this.input = input;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) prompt.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
