/*
 * Small dialog helpers: short toasts posted through ThreadUtil.checkAndRunOnUiThread, and a
 * password prompt that reports the typed text or a cancel through a CancelableCallback. The prompt
 * accepts input from either its OK button or the keyboard's Done action.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util3.CancelableCallback;

import udk.android.util.SystemUtil;
import udk.android.util.ThreadUtil;

public class DialogUtil {

   public static class Labels {

        /**
         * These are public and not final, so callers can assign other button and title text before
         * a prompt is built.
         */
        public static String OK       = "Ok";
        public static String PASSWORD = "Password";
    }


    public static void shortNotice(final Context context, final int text) {
        shortNotice(context, context.getString(text));
    }

    public static void shortNotice(final Context context, final CharSequence text) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void shortNotice(final Context context, final String text, final Object... args) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Formatting happens inside the runnable, using the arguments captured at call
                // time.
                Toast.makeText(context, String.format(text, args), Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void uiPromptForPassword(final Context context, boolean cancelable, final CancelableCallback<String, Throwable> callback) {
        final EditText input = new EditText(context);
        input.setSingleLine();
        if (SystemUtil.needWhiteBackgroundForTheme(context)) input.setBackgroundColor(Color.WHITE);
        // The input type keeps the keyboard in password mode, and the transformation method masks
        // the shown text.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setTransformationMethod(new PasswordTransformationMethod());
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(Labels.PASSWORD)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton(Labels.OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(input.getText().toString());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                }).create();

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done dismisses the dialog itself and then reports the text, giving the same
                // result as the OK button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    callback.onSuccess(input.getText().toString());
                }
                // Returns true for every action, so no editor action is passed on for further
                // handling.
                return true;
            }
        });
        dialog.show();
        // Asking for the keyboard is delayed 100 ms so that it runs after show() has put the
        // dialog window up.
        input.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }
}
