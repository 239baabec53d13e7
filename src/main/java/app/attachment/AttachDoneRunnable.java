/*
 * Runs on the UI thread once a background attach ends. It closes the progress dialog, then reports
 * success or failure to the caller's callback, which may be null.
 */
package app.attachment;

public class AttachDoneRunnable implements Runnable {
    public final AttachThread attachThread;
    public final boolean attached;

    public AttachDoneRunnable(AttachThread attachThread, boolean attached) {
        this.attachThread = attachThread;
        this.attached = attached;
    }

    @Override
    public void run() {
        attachThread.dialog.dismiss();

        if (attachThread.attachRunnable.attachClickListener.callback != null) {
            if (attached) {
                attachThread.attachRunnable.attachClickListener.callback.onSuccess();

            } else {
                // No error object reaches this point, so failure carries null.
                attachThread.attachRunnable.attachClickListener.callback.onFailure(null);
            }
        }
    }
}
