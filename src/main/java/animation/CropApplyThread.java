/*
 * Background step of the crop flow. It applies the crop box to the chosen ranges through
 * PageTransform.crop, which also saves and notifies listeners, then posts DismissAndRunRunnable to
 * the UI thread.
 */
package animation;

import android.app.ProgressDialog;

public class CropApplyThread extends Thread {

    public final CropApplyListener applyListener;

    public final ProgressDialog dialog;

    public CropApplyThread(CropApplyListener cropApplyListener, ProgressDialog progressDialog) {
        this.applyListener = cropApplyListener;
        this.dialog = progressDialog;
    }

    @Override
    public void run() {
        this.applyListener.confirmListener.dialogRunnable.previewThread.transform.crop(this.applyListener.rangeView.getRanges(), this.applyListener.pdfArea);
        this.applyListener.confirmListener.dialogRunnable.previewThread.view.post(new DismissAndRunRunnable(this));
    }
}
