/*
 * Handles the server's last version in the prompt flow. On success it resets the retry count and
 * posts ShowConflictDialogTask to the view, so the version comparison and alert run on the UI
 * thread.
 */
package app.collaboration.sync;

import app.util3.DebugLog;
import app.util3.TypedCallback;

public class SyncPromptCallback implements TypedCallback<Integer, Exception> {
    public final SyncPromptTask owner;

    public SyncPromptCallback(SyncPromptTask owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception exception) {
        // Uses the same bounded retry as the check flow, but the rerun goes through
        // DismissAndConfirmSyncTask. Once the limit is reached, the dialog closes and the
        // exception goes to the caller.
        if (CollaborationService.isRetryEnabled(owner.service)
                && CollaborationService.getRetryCount(owner.service) < CollaborationService.getMaxRetryCount(owner.service)) {
            CollaborationService.incrementRetryCount(owner.service);
            CollaborationService.setPdfId(owner.service, null);
            owner.view.post(new DismissAndConfirmSyncTask(this));
        } else {
            owner.dialog.dismiss();
            owner.callback.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(Integer version) {
        CollaborationService.setRetryCount(owner.service, 0);
        DebugLog.debug("## SERVER LAST VERSION : " + version);
        owner.view.post(new ShowConflictDialogTask(this, version));
    }
}
