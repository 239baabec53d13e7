/*
 * Closes the prompting task's progress dialog, then starts the service's confirm-step sync again
 * with the same view and callback.
 */
package app.collaboration.sync;

public class DialogDismissConfirmTask implements Runnable {
    public final SyncPromptCallback owner;

    public DialogDismissConfirmTask(SyncPromptCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.dialog.dismiss();
        owner.owner.service.uiSyncAfterConfirm(owner.owner.view, owner.owner.callback);
    }
}
