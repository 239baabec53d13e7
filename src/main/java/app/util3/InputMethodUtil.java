/*
 * Shows or hides the Android soft keyboard through the InputMethodManager system service, taken
 * from the given Context or from the view's Context.
 */
package app.util3;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

	/**
	 * <pre>
	 * 활성화되어 있는 editText 등에서 softkeyboard를 제거한다.
	 * </pre>
	 */
	public static void hideSoftInput(final View editText, ResultReceiver resultReceiver) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The view's window token tells the manager which window's keyboard to hide, and
		// resultReceiver is told the outcome.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0, resultReceiver);
	}

	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
		// calling this while it is visible closes it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * <pre>
	 * 활성화되어 있는 editText 등에 softkeyboard를 표시한다.
	 * </pre>
	 */
	public static void showSoftInput(final View editText, ResultReceiver resultReceiver) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, resultReceiver);
	}
}
