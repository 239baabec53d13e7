/*
 * Handles the positive button of every AlertDialogTask dialog. OKCANCEL reports ALERT_RETURN_OK
 * and any other type reports ALERT_RETURN_YES. The result is written before done is raised, so the
 * polling caller reads it only once it is set.
 */
package udk.android.reader;

import android.content.DialogInterface;

public class PositiveClickListener implements DialogInterface.OnClickListener {
	
	public final AlertDialogTask task;

	public PositiveClickListener(AlertDialogTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.result.value = (task.type == JavaScriptService.ALERT_TYPE_OKCANCEL ? JavaScriptService.ALERT_RETURN_OK : JavaScriptService.ALERT_RETURN_YES);
		task.done.value = true;
	}

}
