/*
 * Closes the check task's progress dialog, then restarts the service's sync with the same view and
 * callback.
 */
package app.collaboration.sync;

public class DialogDismissSyncTask implements Runnable {
    public final SyncCheckCallback owner;

    public DialogDismissSyncTask(SyncCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.dialog.dismiss();
        owner.owner.service.uiSync(owner.owner.view, owner.owner.callback);
    }
}
