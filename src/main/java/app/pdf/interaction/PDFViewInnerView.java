/*
 * Plain View implementation of the PDF rendering surface. Drawing happens by passing the canvas
 * from onDraw to the most recently requested render callback. The page renderer is created and
 * started on attach and disposed on detach, and the surface counts as valid only between those two
 * events. Visibility changes switch the outer view's rendering on or off to match. The frame
 * methods forward to the renderer, so they need the view to have been attached.
 */
package app.pdf.interaction;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.util3.ResultCallback;
import udk.android.reader.view.pdf.PDFView;

/**
 * PDF 뷰어 Inner View
 */
public class PDFViewInnerView extends View implements PDFViewSurface {


    /**
     * Renderer.
     */
    public PdfPageRenderer renderer;

    /**
     * True from the end of attaching until the start of detaching.
     */
    public boolean surfaceValid;

    /**
     * 렌더 태스크.
     */
    public ResultCallback<Canvas> renderTask;
    /**
     * 기본 캐시.
     */
    public Bitmap cachedBitmap;

    public PDFView pdfView;


    /**
     * Instantiates a new PDF view.
     *
     * @param pdfView the outer view
     */
    public PDFViewInnerView( PDFView pdfView ) {
        super(pdfView.getContext());
        this.pdfView = pdfView;
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void clearPrevRenderPage() {
        this.renderer.clearPrevRenderPage();
    }

    @Override
    public PDFView getOutter() {
        return this.pdfView;
    }

    @Override
    public boolean isLastRenderMaybe() {
        return this.renderer.isLastRenderMaybe();
    }

    @Override
    public boolean isSkipBasicRender() {
        return false;
    }

    @Override
    public boolean isValidSurface() {
        return this.surfaceValid;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.renderer = new PdfPageRenderer(this);
        // Rendering starts enabled only if the view is visible at attach time.
        this.pdfView.setRenderingEnabled(this.getVisibility() == View.VISIBLE);

        this.renderer.initStart();
        // Set last, after the renderer has been started.
        this.surfaceValid = true;
    }

    @Override
    public void onDetachedFromWindow() {
        // Cleared first, before any resource is released.
        this.surfaceValid = false;

        if (this.cachedBitmap != null) {
            // Recycled and dropped, so the field never points at a recycled bitmap.
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }

        this.pdfView.setRenderingEnabled(false);
        this.renderer.dispose();

        super.onDetachedFromWindow();

    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Read into a local so the callback chosen for this frame cannot change partway through.
        // Null means no render has been requested yet, and the frame is left as drawn by the base
        // class.
        ResultCallback<Canvas> renderTask = this.renderTask;
        if (renderTask != null) {
            renderTask.work( canvas );
        }
    }

    @Override
    public void renderCustomBackground(Canvas canvas) {
    }

    @Override
    public void renderFrameForCurrentPage(Canvas canvas, boolean drawBackground) {
        this.renderer.renderFrameForCurrentPage(canvas, drawBackground);
    }

    @Override
    public boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(Canvas canvas) {
        return this.renderer.renderFrameForCurrentPageOverlayAnnotationOnPresenter(canvas);
    }

    @Override
    public boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(Canvas canvas) {
        return this.renderer.renderFrameForCurrentPageOverlayAnnotationOnTopLayer(canvas);
    }

    @Override
    public boolean renderFrameForCurrentPageOverlaySticker(Canvas canvas, boolean animateTransition) {
        return this.renderer.renderFrameForCurrentPageOverlaySticker(canvas, animateTransition);
    }

    @Override
    public void requestRender(ResultCallback<Canvas> callback) {
        // Only the latest callback is kept, so several requests before the next draw produce one
        // draw with the last callback. postInvalidate may be called from any thread.
        this.renderTask = callback;
        this.postInvalidate();
    }

    @Override
    public void setVisibility( int visibility ) {
        // Rendering is switched before the base class applies the new visibility.
        this.pdfView.setRenderingEnabled( visibility == View.VISIBLE );
        super.setVisibility( visibility );
    }


}
