/*
 * Background thread that finds the image area hit at a point on a page and zooms onto it. After
 * the lookup it ends the loading state. If nothing was hit, or the document is now on another
 * page, it runs onComplete and stops. Otherwise it pads the area and either fits the page, outside
 * ebook mode, when the zoom needed is barely above the default, or animates a zoom onto the padded
 * area, centered.
 */
package app.pdf.interaction;

import android.graphics.RectF;

import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;

public class RenderThread2 extends Thread {
    public final TextSelectionService selectionService;
    public final int pageIndex;
    public final float pointX;
    public final float pointY;
    public final Runnable onComplete;

    public RenderThread2(TextSelectionService selectionService,
                         int pageIndex, float pointX, float pointY, Runnable onComplete) {
        this.selectionService = selectionService;
        this.pageIndex = pageIndex;
        this.pointX = pointX;
        this.pointY = pointY;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        RectF rect = TextSelectionService.getHitImageArea(selectionService, pageIndex, pointX, pointY);

        selectionService.notifyLoadingEnd();

        // onComplete runs only on this early exit; the zoom paths below never call it.
        if (rect == null || pageIndex != TextSelectionService.getPdf(selectionService).getPage()) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }

        PageViewController pdfView = TextSelectionService.getView(selectionService).getRenderedPDF();

        RectF expandedRect = GeometryUtil.expand(rect, LibConfiguration.COLUMN_FITTING_PADDING);

        float zoom = TextSelectionService.getFitZoom(selectionService, expandedRect);
        float nextZoom = TextSelectionService.getView(selectionService).getZoomController().computeDefaultZoom(pageIndex);
        // A gain under 0.1, for example 1.05 against a default of 1.0, is too small to zoom for,
        // so the page is fitted instead.
        if (zoom - nextZoom < 0.1F) {
            if (!pdfView.isEbookMode()) {
                ZoomController zoomController = TextSelectionService.getView(selectionService).getZoomController();
                // Fits the page at the center point of the page area.
                zoomController.zoomToFitAt(zoomController.pageArea.width / 2, zoomController.pageArea.height / 2);
            }
        } else {
            RectF centeredRect = TextSelectionService.getCenteredRect(selectionService, pageIndex, zoom, expandedRect);

            ZoomController zoomService = TextSelectionService.getView(selectionService).getZoomController();

            // Animates from the current zoom and page bounds to the computed zoom and centered
            // rectangle.
            zoomService.startZoomAnimation(zoomService.pdf.getZoom(), zoomService.pageView.getBounds(), zoom, centeredRect, true);

        }
    }
}
