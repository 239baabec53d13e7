/*
 * Handles a failed save on the UI thread. It closes the progress dialog, then shows a toast when
 * no callback was supplied, or otherwise reports the same error message to each callback that was
 * supplied.
 */
package udk.android.reader.view.pdf;

import android.widget.Toast;

import app.resources2.UiStrings;

class SaveFailureTask implements Runnable {
    private final SaveDocumentThread owner;

    SaveFailureTask(SaveDocumentThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();

        if (owner.callback == null && owner.resultCallback == null) {
            Toast.makeText(owner.context, UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT, Toast.LENGTH_SHORT).show();
        } else {
            // When both callbacks are set, both receive onFailure and no toast is shown.
            if (owner.callback != null)
                owner.callback.onFailure(new Exception(UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT));
            if (owner.resultCallback != null)
                owner.resultCallback.onFailure(new Exception(UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT));
        }
    }
}
