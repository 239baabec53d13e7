/*
 * Confirm-button handler of the page-range dialog in the crop flow. It shows an indeterminate,
 * non-cancelable progress dialog and starts a daemon CropApplyThread, so the crop is applied off
 * the UI thread.
 */
package animation;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.resources2.UiStrings;
import app.pdf.interaction.PageRangeView;

public class CropApplyListener implements DialogInterface.OnClickListener {

    public final CropConfirmListener confirmListener;

    public final PageRangeView rangeView;

    /**
     * Crop rectangle in PDF page points, which CropConfirmListener computed from the user's
     * selection.
     */
    public final double[] pdfArea;

    public CropApplyListener(CropConfirmListener cropConfirmListener, PageRangeView pageRangeView, double[] pdfArea) {
        this.confirmListener = cropConfirmListener;
        this.rangeView = pageRangeView;
        this.pdfArea = pdfArea;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Thread thread = new CropApplyThread(this, ProgressDialog.show(this.confirmListener.dialogRunnable.previewThread.context, null, UiStrings.PROCESSING, true, false));
        thread.setDaemon(true);
        thread.start();
    }
}
