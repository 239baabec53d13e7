/*
 * Handles the No button of the Yes/No dialogs: it reports ALERT_RETURN_NO and then raises done so
 * callbackAlert resumes.
 */
package udk.android.reader;

import android.content.DialogInterface;

public class NegativeClickListener implements DialogInterface.OnClickListener {
	
	public final AlertDialogTask task;

	public NegativeClickListener(AlertDialogTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.result.value = JavaScriptService.ALERT_RETURN_NO;
		task.done.value = true;
	}

}
