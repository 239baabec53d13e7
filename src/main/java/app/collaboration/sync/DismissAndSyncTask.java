/*
 * Retry step posted by the check flow after a failed version query: closes the dialog and reruns
 * the sync.
 */
package app.collaboration.sync;

public class DismissAndSyncTask implements Runnable {
    public final SyncCheckCallback owner;

    public DismissAndSyncTask(SyncCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.dialog.dismiss();
        owner.owner.service.uiSync(owner.owner.view, owner.owner.callback);
    }
}
