/*
 * Final UI-thread step of the crop flow: it closes the progress dialog and runs the completion
 * callback if uiCrop was given one.
 */
package animation;

public class DismissAndRunRunnable implements Runnable {

    public final CropApplyThread applyThread;

    public DismissAndRunRunnable(CropApplyThread cropApplyThread) {
        this.applyThread = cropApplyThread;
    }

    @Override
    public void run() {
        this.applyThread.dialog.dismiss();
        if (this.applyThread.applyListener.confirmListener.dialogRunnable.previewThread.runnable != null) {
            this.applyThread.applyListener.confirmListener.dialogRunnable.previewThread.runnable.run();
        }
    }
}
