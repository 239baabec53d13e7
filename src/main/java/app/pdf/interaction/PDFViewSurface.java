/*
 * Rendering surface that an outer PDF view draws through. It exposes itself as a View, reports
 * whether it can currently be drawn on, runs render callbacks with a canvas, and draws page frames
 * and overlays for the current page. PDFViewInnerView and SurfacePDFViewInner forward the frame
 * calls to a page renderer.
 */
package app.pdf.interaction;

import android.graphics.Canvas;
import android.view.View;

import app.util3.ResultCallback;
import udk.android.reader.view.pdf.PDFView;

/**
 * PDF 뷰어 Surface.
 */
public interface PDFViewSurface {

    View asView();

    void clearPrevRenderPage();

    PDFView getOutter();

    boolean isLastRenderMaybe();

    boolean isSkipBasicRender();

    boolean isValidSurface();

    void renderCustomBackground(Canvas canvas);

    void renderFrameForCurrentPage(Canvas canvas, boolean skipRenderingWhenMoving);

    boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(Canvas canvas);

    boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(Canvas canvas);

    boolean renderFrameForCurrentPageOverlaySticker(Canvas canvas, boolean skipAnimation);

    void requestRender(ResultCallback<Canvas> callback);

}
