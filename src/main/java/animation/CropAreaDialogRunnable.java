/*
 * Runs on the UI thread once CropPreviewThread has rendered the page. It closes the progress
 * dialog and shows a SelectionContainer over the preview bitmap, starting from the current crop
 * box, so the user can pick a crop area. It also carries the render state (media box, original
 * rotation, page, scale) that CropConfirmListener needs to map the selection back to PDF points.
 * Confirming goes to CropConfirmListener and cancelling goes to BitmapRecycleListener.
 */
package animation;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.collaboration.api.RectSelection;
import app.resources2.UiStrings;
import app.annotation.ui.SelectionContainer;

import udk.android.util.SystemUtil;

public class CropAreaDialogRunnable implements Runnable {

    public final CropPreviewThread previewThread;

    public final Bitmap bitmap;

    public final RectF area;

    public final RectSelection mediaBox;

    public final int pageRotate;

    public final int page;

    public final float scale;

    public CropAreaDialogRunnable(CropPreviewThread cropPreviewThread, Bitmap bitmap, RectF previewArea, RectSelection mediaBox, int pageRotate, int page, float scale) {
        this.previewThread = cropPreviewThread;
        this.bitmap = bitmap;
        this.area = previewArea;
        this.mediaBox = mediaBox;
        this.pageRotate = pageRotate;
        this.page = page;
        this.scale = scale;
    }

    @Override
    public void run() {
        this.previewThread.dialog.dismiss();
        final SelectionContainer selectionView = new SelectionContainer(this.previewThread.context, this.bitmap, this.area);
        if (SystemUtil.needWhiteBackgroundForTheme(this.previewThread.context)) {
            // -1 is 0xFFFFFFFF, opaque white.
            selectionView.setBackgroundColor(-1);
        }
        new AlertDialog.Builder(this.previewThread.context).setTitle(UiStrings.CHOOSE_AREA).setView(selectionView).setPositiveButton(UiStrings.CONFIRM, new CropConfirmListener(this, selectionView)).setNegativeButton(UiStrings.CANCEL, new BitmapRecycleListener(this)).show();
    }
}
