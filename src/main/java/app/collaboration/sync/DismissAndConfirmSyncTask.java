/*
 * Retry step posted by the prompt flow after a failed version query: closes the dialog and reruns
 * the confirm-step sync.
 */
package app.collaboration.sync;

public class DismissAndConfirmSyncTask implements Runnable {
    public final SyncPromptCallback owner;

    public DismissAndConfirmSyncTask(SyncPromptCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.dialog.dismiss();
        owner.owner.service.uiSyncAfterConfirm(owner.owner.view, owner.owner.callback);
    }
}
