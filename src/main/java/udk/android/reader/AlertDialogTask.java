/*
 * Builds and shows the dialog for a script alert, picking its buttons from the alert type. Each
 * button and any cancellation goes to a listener that writes an ALERT_RETURN code into result and
 * then sets done. The caller polls done from another thread, so every way out of the dialog must
 * set both holders.
 */
package udk.android.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.Holder;

public class AlertDialogTask implements Runnable {
	
	public final JavaScriptService service;
	public final String message;
	public final int type;
	public final Holder result;
	public final Holder done;
	public final String title;

	public AlertDialogTask(JavaScriptService service, String message, int type,
			Holder result, Holder done, String title) {
		this.service = service;
		this.message = message;
		this.type = type;
		this.result = result;
		this.done = done;
		this.title = title;
	}

	@Override
	public void run() {

		// The positive button reads CONFIRM for OK and OKCANCEL and YES for the Yes/No types; its
		// listener maps the click to a return code.
		AlertDialog ad = new AlertDialog.Builder(service.rac.getUIContext()).setMessage(message).setPositiveButton(type == JavaScriptService.ALERT_TYPE_OK || type == JavaScriptService.ALERT_TYPE_OKCANCEL ? UiStrings.CONFIRM : UiStrings.YES, new PositiveClickListener(this)).create();

		ad.setOnCancelListener(new CancelListener(this));

		if (CollectionUtil.isAssigned(title)) {
			ad.setTitle(title);
		}

		if (type == JavaScriptService.ALERT_TYPE_YESNO || type == JavaScriptService.ALERT_TYPE_YESNOCANCEL) {
			ad.setButton(DialogInterface.BUTTON_NEGATIVE, UiStrings.NO, new NegativeClickListener(this));
		}

		// Only the two cancel-bearing types can be dismissed by cancelling, which reports
		// ALERT_RETURN_CANCEL; the others can be closed only through a button.
		if (type == JavaScriptService.ALERT_TYPE_OKCANCEL || type == JavaScriptService.ALERT_TYPE_YESNOCANCEL) {
			ad.setCancelable(true);
			ad.setButton(AlertDialog.BUTTON_NEUTRAL, UiStrings.CANCEL, new CancelButtonListener(this));
		} else {
			ad.setCancelable(false);
		}

		ad.show();
	}

}
