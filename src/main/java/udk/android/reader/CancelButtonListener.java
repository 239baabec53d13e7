/*
 * Handles the neutral Cancel button: it reports ALERT_RETURN_CANCEL and then raises done so the
 * waiting caller resumes.
 */
package udk.android.reader;

import android.content.DialogInterface;

public class CancelButtonListener implements DialogInterface.OnClickListener {
	
	public final AlertDialogTask task;

	public CancelButtonListener(AlertDialogTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.result.value = JavaScriptService.ALERT_RETURN_CANCEL;
		task.done.value = true;
	}

}
