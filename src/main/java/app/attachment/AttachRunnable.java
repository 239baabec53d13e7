/*
 * Starts an attachment. It shows a progress dialog that cannot be cancelled, then hands the slow
 * attach work to an AttachThread so the UI thread stays free.
 */
package app.attachment;

import android.app.ProgressDialog;

import java.io.File;

import app.resources2.UiStrings;

public class AttachRunnable implements Runnable {
    public final AttachClickListener attachClickListener;
    public final File file;

    public AttachRunnable(AttachClickListener attachClickListener, File file) {
        this.attachClickListener = attachClickListener;
        this.file = file;
    }

    @Override
    public void run() {
        // Show dialog while the file is being attached.
        final ProgressDialog dialog = ProgressDialog.show(attachClickListener.context, null, UiStrings.PROCESSING, false, false);

        final Thread thread = new AttachThread(this, dialog);
        // A daemon thread does not keep the process alive if it exits during an attach.
        thread.setDaemon(true);
        thread.start();
    }
}
