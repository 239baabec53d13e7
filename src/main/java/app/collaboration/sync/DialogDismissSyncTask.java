package app.collaboration.sync;

/**
 * Dismisses the progress dialog, then restarts uiSync with the same view and callback.
 */
public class DialogDismissSyncTask implements Runnable {
    public final SyncConfirmListener owner;

    public DialogDismissSyncTask(SyncConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.dialog.dismiss();
        owner.owner.service.uiSync(owner.owner.view, owner.owner.callback);
    }
}
