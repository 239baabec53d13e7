/*
 * Runs the download step of a sync check. It asks the service to download XFDF, then on either
 * outcome closes the originating check task's progress dialog and forwards the result to that
 * task's callback, reporting success as null.
 */
package app.collaboration.sync;

import app.util3.TypedCallback;

public class DeferredSyncTask implements Runnable {
    public final SyncCheckCallback callback;

    public DeferredSyncTask(SyncCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CollaborationService.downloadXfdf(callback.owner.service, callback.owner.context, new TypedCallback<Boolean, Exception>() {
            @Override
            public void onFailure(Exception exception) {
                callback.owner.dialog.dismiss();
                callback.owner.callback.onFailure(exception);
            }

            @Override
            public void onSuccess(Boolean obj) {
                callback.owner.dialog.dismiss();
                callback.owner.callback.onSuccess(null);
            }
        });
    }
}
