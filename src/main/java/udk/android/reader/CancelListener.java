/*
 * Handles cancellation of a cancelable alert dialog: it reports ALERT_RETURN_CANCEL and then
 * raises done for the waiting caller.
 */
package udk.android.reader;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener {
	
	public final AlertDialogTask task;

	public CancelListener(AlertDialogTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.result.value = JavaScriptService.ALERT_RETURN_CANCEL;
		task.done.value = true;
	}

}
