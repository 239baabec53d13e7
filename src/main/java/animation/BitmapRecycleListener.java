/*
 * Negative-button handler of the crop-area dialog: cancelling recycles the preview bitmap the
 * dialog was showing, which frees its pixel memory.
 */
package animation;

import android.content.DialogInterface;

public class BitmapRecycleListener implements DialogInterface.OnClickListener {

    public final CropAreaDialogRunnable dialogRunnable;

    public BitmapRecycleListener(CropAreaDialogRunnable cropAreaDialogRunnable) {
        this.dialogRunnable = cropAreaDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialogRunnable.bitmap.recycle();
    }
}
