/*
 * First step of the interactive crop flow, run on a daemon thread started by PageTransform.uiCrop.
 * It renders the current page as a thumbnail, unrotated and with its crop widened to the full
 * media box. It then posts CropAreaDialogRunnable to the view's UI thread with the bitmap, the
 * current crop box in bitmap pixels and the render state needed to map a selection back to PDF
 * points.
 */
package animation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import app.collaboration.api.RectSelection;
import app.util3.DebugLog;

import udk.android.reader.pdf.PDF;

public class CropPreviewThread extends Thread {

    public final PageTransform transform;

    public final View view;

    public final ProgressDialog dialog;

    public final Context context;

    public final Runnable runnable;

    public CropPreviewThread(PageTransform transform, View view, ProgressDialog dialog, Context context, Runnable runnable) {
        this.transform = transform;
        this.view = view;
        this.dialog = dialog;
        this.context = context;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        int page = PageTransform.getPdf(this.transform).getPage();
        RectSelection mediaBox = PageTransform.getPdf(this.transform).getPageMediaBoxSL(page);
        RectSelection cropBox = PageTransform.getPdf(this.transform).getPageCropBoxSL(page);
        RectF box = mediaBox.area(1.0F);
        // Fit-to-view scale: a 600x800 pt media box in a 1080x1920 view gives min(1.8, 2.4) = 1.8.
        float scale = Math.min(((float) this.view.getWidth()) / box.width(), ((float) this.view.getHeight()) / box.height());
        // Temporarily shows the whole media box and drops the rotation, so the bitmap covers the
        // full unrotated page; both changes are undone after rendering.
        PageTransform.getPdf(this.transform).setCropSL(mediaBox);
        int pageRotate = PageTransform.getPdf(this.transform).getPageRotate(page);
        if (pageRotate != 0) {
            PageTransform.getPdf(this.transform).setPageRotate(page, 0);
        }
        Bitmap bm = null;
        // halve the scale after every failed render until a bitmap is obtained
        while (bm == null) {
            try {
                bm = PageTransform.getPdf(this.transform).getRenderedBitmap(page, scale, PDF.RenderType.THUMBNAIL);
            } catch (OutOfMemoryError e) {
                DebugLog.e(e);
            }
            if (bm == null) {
                scale /= 2.0F;
            }
        }
        // Current crop box in the same pixel space as the bitmap, using the scale at which
        // rendering succeeded.
        RectF previewArea = cropBox.area(scale);
        if (pageRotate != 0) {
            PageTransform.getPdf(this.transform).setPageRotate(page, pageRotate);
        }
        PageTransform.getPdf(this.transform).releaseCropSL(mediaBox.getPage());
        this.view.post(new CropAreaDialogRunnable(this, bm, previewArea, mediaBox, pageRotate, page, scale));
    }
}
