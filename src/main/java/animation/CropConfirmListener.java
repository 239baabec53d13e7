/*
 * Positive-button handler of the crop-area dialog. It converts the on-screen selection into a crop
 * rectangle in PDF points, then asks which pages to crop through a PageRangeView dialog whose
 * confirm handler, CropApplyListener, applies it.
 */
package animation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

import app.resources2.UiStrings;
import app.annotation.ui.SelectionContainer;
import app.pdf.interaction.PageRangeView;

import udk.android.util.SystemUtil;

public class CropConfirmListener implements DialogInterface.OnClickListener {

    public final CropAreaDialogRunnable dialogRunnable;

    public final SelectionContainer selectionView;

    public CropConfirmListener(CropAreaDialogRunnable cropAreaDialogRunnable, SelectionContainer selectionContainer) {
        this.dialogRunnable = cropAreaDialogRunnable;
        this.selectionView = selectionContainer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        double[] pdfArea;
        // Both buttons of the crop-area dialog recycle the preview bitmap, so it is freed
        // whichever one is pressed.
        this.dialogRunnable.bitmap.recycle();
        // Recreates the state the preview was rendered in (crop set to the media box, rotation 0),
        // so that pgPts maps the selection with the same geometry the bitmap had; scale is the
        // value the render finally succeeded with.
        PageTransform.getPdf(this.dialogRunnable.previewThread.transform).setCropSL(this.dialogRunnable.mediaBox);
        if (this.dialogRunnable.pageRotate != 0) {
            PageTransform.getPdf(this.dialogRunnable.previewThread.transform).setPageRotate(this.dialogRunnable.page, 0);
        }
        pdfArea = PageTransform.getPdf(this.dialogRunnable.previewThread.transform).pgPts(this.dialogRunnable.page, this.dialogRunnable.scale, this.selectionView.getSelection());
        // Restores the page's own rotation and then releases the temporary crop, in the same order
        // as CropPreviewThread.
        if (this.dialogRunnable.pageRotate != 0) {
            PageTransform.getPdf(this.dialogRunnable.previewThread.transform).setPageRotate(this.dialogRunnable.page, this.dialogRunnable.pageRotate);
        }
        PageTransform.getPdf(this.dialogRunnable.previewThread.transform).releaseCropSL(this.dialogRunnable.page);
        PageRangeView rangeView = new PageRangeView(this.dialogRunnable.previewThread.context, PageTransform.getPdf(this.dialogRunnable.previewThread.transform), false);
        if (SystemUtil.needWhiteBackgroundForTheme(this.dialogRunnable.previewThread.context)) {
            rangeView.setBackgroundColor(Color.WHITE);
        }
        new AlertDialog.Builder(this.dialogRunnable.previewThread.context).setTitle(UiStrings.CROP_PAGE).setView(rangeView).setPositiveButton(UiStrings.CONFIRM, new CropApplyListener(this, rangeView, pdfArea)).setNegativeButton(UiStrings.CANCEL, null).show();
    }
}
