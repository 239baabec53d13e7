/*
 * View drawn over the page that, while media is active, renders the current page frame onto its
 * canvas through the navigator. When the canvas clip does not match the view's size, the code
 * treats the draw as a transition and skips that frame.
 */
package app.pdf.interaction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import app.util3.DebugLog;
import udk.android.reader.view.pdf.PDFView;

public class PageOverlayView extends View {

    public final PDFView pdfView;

    public Rect clipRect = new Rect();

    public PageOverlayView(PDFView pdfView, Context context) {
        super(context);
        this.pdfView = pdfView;
    }

    @Override
    public void onDraw(Canvas canvas) {

        canvas.getClipBounds(clipRect);
        // A clip of any other size, for example 540 wide on a 1080-wide view, counts as
        // transitioning and suppresses the frame render below.
        boolean transitioning = clipRect.width() != getWidth() || clipRect.height() != getHeight();

        super.onDraw(canvas);

        // && binds before ||, so a current media player counts only when hasVideoMedia is also
        // true; an active media element or overlay counts on its own.
        if (PDFView.getInteractionHelper(pdfView).getCurrentMediaPlayer() != null && PDFView.getInteractionHelper(pdfView).hasVideoMedia() ||
                PDFView.getInteractionHelper(pdfView).getActiveMediaElement() != null ||
                PDFView.getInteractionHelper(pdfView).getActiveMediaOverlay() != null) {
            if (!transitioning) {
                try {
                    PDFView.getNavigator(pdfView).renderFrameForCurrentPage(canvas, true);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
    }

}
