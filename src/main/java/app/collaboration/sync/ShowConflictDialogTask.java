/*
 * Runs on the view's thread after the prompt flow learns the server's last version. It closes the
 * progress dialog and, when the local version differs from the server's, asks the user whether to
 * synchronize the document.
 */
package app.collaboration.sync;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.resources2.UiStrings;

public class ShowConflictDialogTask implements Runnable {
    public final SyncPromptCallback owner;
    public final Integer version;

    public ShowConflictDialogTask(SyncPromptCallback owner, Integer version) {
        this.owner = owner;
        this.version = version;
    }

    @Override
    public void run() {
        owner.owner.dialog.dismiss();

        // When the versions match, no alert appears and the prompt's callback is not called.
        // Example: local 4 and server 6 show the alert.
        if (CollaborationService.getLocalVersion(owner.owner.service) != version) {
            new AlertDialog.Builder(owner.owner.context)
                    .setTitle(UiStrings.NOTIFY)
                    .setMessage(UiStrings.UNSYNCRONIZED_DATA_EXIST_WOULD_YOU_SYNCRONIZE_THIS_DOCUMENT)
                    .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm starts a full sync through the service with the original
                            // view and callback. Cancel only closes the alert.
                            owner.owner.service.uiSync(owner.owner.view, owner.owner.callback);
                        }
                    })
                    .setNegativeButton(UiStrings.CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 별도로 처리할 내용 없음
                        }
                    })
                    .show();
        }
    }
}
