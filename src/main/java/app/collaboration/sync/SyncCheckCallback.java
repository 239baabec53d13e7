/*
 * Handles the server's last version in the check flow and retries failed queries a bounded number
 * of times.
 */
package app.collaboration.sync;

import app.util3.DebugLog;
import app.util3.TypedCallback;

public class SyncCheckCallback implements TypedCallback<Integer, Exception> {
    public final SyncCheckTask owner;

    public SyncCheckCallback(SyncCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception exception) {
        // Retries while retry is enabled and the count is below the maximum. Starting from 0 with
        // a maximum of 2, failures one and two rerun the sync and the third reaches the caller.
        // The PDF id is cleared before DismissAndSyncTask reruns the sync on the view's thread.
        if (CollaborationService.isRetryEnabled(owner.service)
                && CollaborationService.getRetryCount(owner.service) < CollaborationService.getMaxRetryCount(owner.service)) {
            CollaborationService.incrementRetryCount(owner.service);
            CollaborationService.setPdfId(owner.service, null);
            owner.view.post(new DismissAndSyncTask(this));
        } else {
            owner.dialog.dismiss();
            owner.callback.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(Integer version) {
        // A success resets the retry count.
        CollaborationService.setRetryCount(owner.service, 0);
        DebugLog.debug("## SERVER LAST VERSION : " + version);

        Runnable task = new DeferredSyncTask(this);

        // When the server version is higher than the local one, the upload runs first and the
        // download follows only if the upload succeeds. Otherwise the download runs directly.
        if (version > CollaborationService.getLocalVersion(owner.service)) {
            CollaborationService.uploadXfdf(owner.service, owner.context, new RunnableCallback(this, task));
        } else {
            task.run();
        }
    }
}
