/*
 * SurfaceView implementation of the PDF rendering surface, driven by the surface holder callbacks
 * it registers on itself. A renderer is created at construction. It is replaced by a freshly
 * started one each time the surface is created and disposed when the surface is destroyed. The
 * surface counts as valid only between those two events. Render requests draw at once on a locked
 * canvas, which is then posted. Visibility changes switch the outer view's rendering on or off.
 */
package app.pdf.interaction;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.util3.DebugLog;
import app.util3.ResultCallback;
import udk.android.reader.view.pdf.PDFView;

/**
 * PDF 뷰어 Inner View
 */
public class SurfacePDFViewInner extends SurfaceView implements PDFViewSurface, SurfaceHolder.Callback {

    /**
     * Set at the end of surfaceCreated and cleared at the start of surfaceDestroyed.
     */
    public boolean surfaceValid;

    public PDFView pdfView;

    /**
     * Renderer.
     */
    public PdfPageRenderer renderer;


    public SurfacePDFViewInner( PDFView pdfView ) {
        super( pdfView.getContext() );
        this.pdfView = pdfView;
        this.getHolder().addCallback( this );
        // This renderer is not started here; surfaceCreated disposes it and starts a new one in
        // its place.
        this.renderer = new PdfPageRenderer( this );
    }

    public PdfPageRenderer getRenderer() {
        return this.renderer;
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

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged( View changedView, int visibility ) {
        DebugLog.d("## INNER - setVisibility " + visibility );

        super.onVisibilityChanged( changedView, visibility );
    }

    @Override
    public void renderCustomBackground( Canvas canvas ) {
    }

    @Override
    public void renderFrameForCurrentPage( Canvas canvas, boolean drawBackground ) {
        this.renderer.renderFrameForCurrentPage( canvas, drawBackground );
    }

    @Override
    public boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter( Canvas canvas ) {
        return this.renderer.renderFrameForCurrentPageOverlayAnnotationOnPresenter( canvas );
    }

    @Override
    public boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer( Canvas canvas ) {
        return this.renderer.renderFrameForCurrentPageOverlayAnnotationOnTopLayer( canvas );
    }

    @Override
    public boolean renderFrameForCurrentPageOverlaySticker( Canvas canvas, boolean animateTransition ) {
        return this.renderer.renderFrameForCurrentPageOverlaySticker( canvas, animateTransition );
    }

    @Override
    public void requestRender( ResultCallback<Canvas> callback ) {
        Canvas canvas = null;
        try {
            // lockCanvas returns null when no valid surface exists; the callback is still called
            // and then receives null.
            canvas = this.getHolder().lockCanvas();
            callback.work( canvas );
        } finally {
          // Only a canvas that was actually locked is unlocked and posted. Any error from that
          // step is ignored, so it cannot replace an exception thrown by the callback.
          if( canvas != null ) {
            try {
              this.getHolder().unlockCanvasAndPost( canvas );
            } catch( Throwable t ) {
            }
          }
        }
    }

    @Override
    public void setVisibility( int visibility ) {
        DebugLog.d("## INNER - setVisibility " + visibility );
        // Rendering is switched before the base class applies the new visibility.
        this.pdfView.setRenderingEnabled( visibility == View.VISIBLE );
        super.setVisibility( visibility );
    }

    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
        DebugLog.d("## INNER - SURFACE CHANGED - " + width + " * " + height );
    }

    @Override
    public void surfaceCreated( SurfaceHolder holder ) {
        DebugLog.d("## INNER - SURFACE CREATED");

        // The new renderer is built before the old one is disposed. Rendering is switched off for
        // the swap and switched back on, if the view is visible, only after the new renderer is in
        // place.
        PdfPageRenderer newRenderer = new PdfPageRenderer( this );

        DebugLog.d("## DISPOSE PDFViewInner");
        this.pdfView.setRenderingEnabled( false );
        this.renderer.dispose();
        this.renderer = newRenderer;

        this.pdfView.setRenderingEnabled( this.getVisibility() == View.VISIBLE );
        this.renderer.initStart();

        // Set last, after the new renderer has been started.
        this.surfaceValid = true;
    }

    @Override
    public void surfaceDestroyed( SurfaceHolder holder ) {
        // Cleared first. The disposed renderer stays in the field until the next surfaceCreated
        // replaces it.
        this.surfaceValid = false;

        DebugLog.d("## DISPOSE PDFViewInner");
        this.pdfView.setRenderingEnabled( false );
        this.renderer.dispose();

        DebugLog.d("## INNER - SURFACE DESTROYED");
    }

}
