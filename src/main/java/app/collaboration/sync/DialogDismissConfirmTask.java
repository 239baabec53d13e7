package app.collaboration.sync;

/**
 * Dismisses the progress dialog, then restarts uiSyncAfterConfirm with the same view and callback.
 */
public class DialogDismissConfirmTask implements Runnable {
    public final ConfirmSyncListener owner;

    public DialogDismissConfirmTask(ConfirmSyncListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.dialog.dismiss();
        owner.owner.service.uiSyncAfterConfirm(owner.owner.view, owner.owner.callback);
    }
}
