/*
 * Background thread that attaches the chosen file with no description and with overwrite on. It
 * then posts the result to the progress dialog's view, so the completion step runs on the UI
 * thread.
 */
package app.attachment;

import android.app.ProgressDialog;

public class AttachThread extends Thread {
    public final AttachRunnable attachRunnable;
    public final ProgressDialog dialog;

    public AttachThread(AttachRunnable attachRunnable, ProgressDialog dialog) {
        this.attachRunnable = attachRunnable;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        final boolean attached = attachRunnable.attachClickListener.manager.attachFile(null, attachRunnable.file, true);

        dialog.getWindow().getDecorView().post(new AttachDoneRunnable(this, attached));
    }
}
