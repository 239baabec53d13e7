/*
 * Draws each frame of a PDF page view onto a Canvas that the host surface hands out, and a 16 ms
 * timer decides whether a new frame is needed. renderIfNeeded compares the current page, zoom and
 * offset with what the last frame recorded, picks a tile set, and asks the host to run
 * renderFrame. renderFrame paints the background, the page bitmap and tiles, and the neighbouring
 * pages, then adds per-page overlays: search and selection highlights, annotations, stickers,
 * scraps and bookmarks. During a pinch zoom it moves the page to temporary bounds from the zoom
 * controller and rescales the tiles it already has. initStart builds the paints and starts the
 * timer, so it must run before any frame; dispose stops the timer and frees the snapshot taken
 * before a zoom ends.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import annotation.Animatable;
import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.LineAnnotation;
import annotation.LinkAnnotation;
import annotation.Measure;
import annotation.PolygonAnnotation;
import annotation.StickerAnnotation;
import annotation.WidgetAnnotation;
import animation.BookmarkManager;
import animation.PdfSearchManager;
import animation.PresenterManager;
import app.collaboration.api.QuadSelection;
import app.collaboration.api.RectSelection;
import app.collaboration.api.Selection;
import app.jallavo.FoldingEvent;
import app.jallavo.PageCurlController;
import app.pdf.scrap.DrawingBuilder;
import app.pdf.scrap.Scrap;
import app.pdf.scrap.ScrapController;
import app.resources2.UiFactory;
import app.util.UtilsKt;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.Holder;
import app.util3.ResultCallback;
import app.util3.SystemInfo;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

/**
 * Registered as a zoom listener in initStart and removed in dispose. Of the three listener
 * callbacks, only onBeforeZoomEnd does any work.
 */
public class PdfPageRenderer implements ZoomListener {

    /**
     * Snapshot of the page captured in onBeforeZoomEnd, together with its page number and top-left
     * origin. These fields are static, so every renderer instance shares, reads and recycles the
     * same bitmap.
     */
    public static int preZoomPage;
    public static Bitmap preZoomBitmap;
    public static PointF preZoomPoint;

    /**
     * Surface that hands out canvases through requestRender. Every service below is fetched once
     * from its outer view in the constructor and never refreshed.
     */
    public PDFViewSurface host;
    public PDFView pdfView;
    public PdfSearchManager textSearchService;
    public BookmarkManager bookmarkService;
    public ImageSelectionService imageSelectionService;
    public TextSelectionService textSelectionService;
    public PageCurlController pageFoldingService;
    public TouchState interactionState;
    public PageAnimator animationService;
    public ZoomController zoomActivationService;
    public ReadingController readingService;
    public PageTextHighlighter highlightService;
    public ScrapController scrapService;

    /**
     * Visible surface size. renderIfNeeded fetches tiles only when the page bounds intersect its
     * bounds.
     */
    public ViewSizeHolder renderedSurface;

    public PDF pdf;
    public PageViewController renderedPdf;
    public AnnotationManager annotationService;
    public UiFactory configInstance;

    /**
     * Page-bound animations. While any are registered, renderIfNeeded draws a frame on every tick.
     * Removal in the unregister paths locks on this list.
     */
    public List<Animatable> animationObjects;

    /**
     * Assigned only in initStart; bitmapPaint is deliberately left null there.
     */
    public Paint voicePaint, boundsPaint, cursorPaint, searchPaint, selectionPaint, pageBackgroundPaint;
    public Paint dashedBoundsPaint, selectedBoundsFillPaint;
    public Paint bookDirectionPaint, shadowPaint;
    public Paint bitmapPaint;

    /**
     * Fetched from the view's render service the first time a bookmarked page is drawn. It is
     * recycled and cleared as soon as a page without a bookmark is drawn.
     */
    public Bitmap bookmarkBitmap;
    /**
     * lastFrameTime and frameCounter measure how close together render failures come on the timer
     * thread. zoomStep is the zoom nudge applied after repeated failures; its sign flips after
     * each use.
     */
    public Timer renderTimer;
    public long lastFrameTime;
    public int frameCounter;
    public float zoomStep = 0.001f;

    /**
     * Page, zoom and offset of the last frame renderFrame finished; renderIfNeeded compares them
     * to skip redundant frames. lastRenderComplete is true only when that frame used a tile set
     * marked fullRender.
     */
    public int lastPage;
    public float lastZoom, lastX, lastY;
    public boolean lastRenderComplete;
    /**
     * Set when onNeedLoadingStart is sent, so that onNeedLoadingEnd is sent exactly once when the
     * page becomes drawable again.
     */
    public boolean loadingShown;
    /**
     * A separate snapshot, written by drawRenderedPage on every call, used only to spot a
     * same-page jump larger than a quarter of the page.
     */
    public int lastRenderPage;
    public float lastRenderZoom;
    public float lastRenderX;
    public float lastRenderY;

    /**
     * Caches the outer view's services and the document's search, bookmark and annotation
     * services. The reading and scrap services stay null unless their LibConfiguration switches
     * are on. Later code null-checks readingService and gates scrapService on the same switch.
     */
    public PdfPageRenderer(PDFViewSurface host) {
        this.host = host;
        pdfView = host.getOutter();
        animationObjects = new ArrayList<>();
        textSelectionService = host.getOutter().getTextSelectionService();
        imageSelectionService = host.getOutter().getImageSelectionService();
        pageFoldingService = host.getOutter().getPageFoldingService();
        interactionState = host.getOutter().getInteractionState();
        animationService = host.getOutter().getAnimationService();
        zoomActivationService = host.getOutter().getZoomController();
        if (LibConfiguration.USE_TTS) {
            readingService = host.getOutter().getReadingService();
        }
        highlightService = host.getOutter().getRenderState();
        if (LibConfiguration.USE_SCRAP) {
            scrapService = host.getOutter().getScrapService();
        }
        pdf = host.getOutter().getPDF();
        renderedPdf = host.getOutter().getRenderedPDF();
        renderedSurface = host.getOutter().getRenderedSurface();
        textSearchService = pdf.getTextSearchService();
        bookmarkService = pdf.getBookmarkService();
        annotationService = pdf.getAnnotationService();
        configInstance = UiFactory.getInstance();
    }

    /**
     * Called on the timer thread on every tick. A pending rendering request, an active page
     * animation, zoom or page fold, or any registered animation object forces a frame. Otherwise
     * the frame is skipped inside the basic zoom, or when the page, zoom and offset equal those of
     * the last fully rendered frame.
     */
    public void renderIfNeeded() {
        final int page = pdf.getPage();
        final float zoom = pdf.getZoom();
        final float baseZoom = renderedPdf.getBasicZoom(page);
        if (zoom == 0.01f) {
            return;
        }
        if (baseZoom == 0.01f) {
            return;
        }
        if (renderedPdf.needRendering() || animationService.isActivated() || zoomActivationService.isActivated()
                || pageFoldingService.isActivated() || !animationObjects.isEmpty()) {
            // The request is confirmed, and the skip checks in the else branch are bypassed for
            // this tick.
            renderedPdf.confirmRenderingRequest();
        } else {
            if (renderedPdf.isInnerOfBasicZoom()) {
                return;
            }
            // All five values must match. After clearPrevRenderPage, or after a frame drawn
            // without a complete tile set, lastRenderComplete is false and the frame is redrawn
            // even when nothing moved.
            if (lastRenderComplete && renderedPdf.getX() == lastX && renderedPdf.getY() == lastY && page == lastPage && zoom == lastZoom) {
                return;
            }
        }
        // Drops animations for pages no longer shown and advances the rest one step before the
        // frame is prepared.
        unregisterStaleAnimations();
        // The Holder gives the anonymous callback a final reference. It stays null when the page
        // does not overlap the surface; renderFrame then draws without tiles and leaves
        // lastRenderComplete false.
        final Holder<PageTileSet> holder = new Holder<>(null);
        RectF bounds = null;
        if (zoomActivationService.isActivated()) {
            // During a pinch, the controller's last temporary bounds, when they exist, replace the
            // page's resting bounds for the visibility test.
            bounds = zoomActivationService.lastTempBounds();
        }
        if (bounds == null) {
            bounds = renderedPdf.getBounds();
        }
        if (RectF.intersects(renderedSurface.getBounds(), bounds)) {
            // While zooming, only tiles that already exist are looked up. Otherwise the current
            // page's rendered tile set is requested.
            if (zoomActivationService.isActivated()) {
                holder.value = renderedPdf.lookupTilesIfExists(pdf.getPage());
            } else {
                holder.value = renderedPdf.getRenderedBitmapForCurrentPage();
            }
        }
        // The action service is told about view changes only outside a zoom gesture, so it always
        // receives the resting bounds.
        if (LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT) {
            if (!zoomActivationService.isActivated()) {
                pdf.getActionService().onViewChanged(
                        pdf.getPage(), bounds, renderedSurface.getBounds(), pdf.getZoom());
            }
        }
        // When input is not allowed, no frame is drawn and lastRenderComplete is cleared. The skip
        // check then fails on the next tick, which tries again.
        if (pdfView.isInputAllowed()) {
            host.requestRender(new ResultCallback() {
                @Override
                public void work(Object parameter) {
                    Canvas canvas = (Canvas) parameter;
                    // Page and zoom are read again when the host actually runs the callback. The
                    // touch handler then gets the same canvas, so it can draw over the finished
                    // frame.
                    renderFrame(canvas, holder.value, true, pdf.getPage(), pdf.getZoom(), renderedPdf.getBasicZoom());
                    FrameRenderedListener listener = pdfView.getTouchHandler();
                    if (listener != null) {
                        listener.onFrameRendered(canvas);
                    }
                }
            });
        } else {
            lastRenderComplete = false;
        }
    }

    /**
     * Forces the next tick to draw, because a false lastRenderComplete alone defeats the skip
     * check in renderIfNeeded. Setting lastPage to 0 also makes the next renderFrame report a page
     * change, unless page 0 is the page drawn.
     */
    public void clearPrevRenderPage() {
        this.lastPage = 0;
        this.lastRenderComplete = false;
    }

    /**
     * Draws the pages that getShownPages reports for areaRect at this zoom; ebook mode draws
     * nothing here. Each page gets a background fill and a base image. Overlays follow only if the
     * base was drawn, and every page then gets the dim pass.
     */
    public void drawShownPages(Canvas canvas, int page, float zoom, RectF areaRect) {
        if (renderedPdf.isEbookMode()) {
            return;
        }
        List<PageInfo> shownPages = renderedPdf.getShownPages(page, zoom, areaRect, false);
        for (PageInfo pageInfo : shownPages) {
            int pageNo = pageInfo.getPageNo();
            RectF pageBounds = pageInfo.getPageBounds();
            canvas.drawRect(pageBounds, pageBackgroundPaint);
            boolean baseDrawn = true;
            // Pages that are not near the current page, while the view is inside the basic zoom,
            // use only the basic whole-page bitmap and fall back to the low-quality one. If
            // neither is usable, drawPageBitmap fills the page background. No overlays are drawn
            // for these pages.
            if (!pdf.isNearPage(pageNo) && renderedPdf.isInnerOfBasicZoom()) {
                Bitmap bitmap = renderedPdf.getBasicRenderedBitmapIfExists(pageNo);
                if (bitmap == null || bitmap.isRecycled()) {
                    baseDrawn = false;
                }
                if (baseDrawn == false) {
                    bitmap = renderedPdf.getLowQualityBasicRenderedBitmapIfExists(pageNo);
                    if (bitmap != null) {
                        bitmap.isRecycled();
                    }
                }
                drawPageBitmap(canvas, bitmap, pageBounds);
            } else {
                // The page's zoom is derived from its on-screen width. A page drawn 1200 wide
                // whose getPageWidth100 is 600 gets a zoom of 2.0.
                float pageZoom = pageBounds.width() / pdf.getPageWidth100();
                if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()
                        && LibConfiguration.OTHERPAGE_TILEWORK) {
                    // With seamless scrolling and other-page tile work, tiles are requested at
                    // this page's own zoom and origin, but during a pinch they are only looked up.
                    // The tile area is the page origin plus the tile set's page size. A null set
                    // passes a null rect, which drawTiledPage never reads because it returns
                    // early.
                    PageTileSet pageRenderData = !zoomActivationService.isActivated()
                            ? renderedPdf.getRenderedBitmapForOtherPage(pageNo, pageZoom, pageBounds.left, pageBounds.top)
                            : renderedPdf.lookupTilesIfExists(pageNo);
                    baseDrawn = drawTiledPage(canvas, pageRenderData, pageNo, pageZoom,
                            pageRenderData == null ? null
                                    : new RectF(pageBounds.left, pageBounds.top,
                                    pageBounds.left + pageRenderData.pageWidth, pageBounds.top + pageRenderData.pageHeight),
                            pageBounds);
                } else {
                    Bitmap bitmap = renderedPdf.getBasicRenderedBitmapIfExists(pageNo);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        drawPageBitmap(canvas, bitmap, pageBounds);
                    } else {
                        baseDrawn = false;
                    }
                }
                if (baseDrawn) {
                    float pageLeft = pageBounds.left;
                    // In double-page view, a page that is not the lead page has its overlays
                    // shifted right by half of pageBounds' width.
                    if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                        if (!pdf.isLeadInDoublePageView(pageNo)) {
                            pageLeft = pageBounds.left + pageBounds.width() / 2;
                        }
                    }
                    renderSinglePageOverlayStack(
                            canvas,
                            pageNo,
                            pageZoom,
                            pageLeft,
                            pageBounds.top);
                }
            }
            // Dimming runs after the overlays, whether or not the base was drawn.
            drawPageDimOutside(canvas, pageBounds);
        }
    }

    /**
     * Synchronous redraw using the current page's rendered tiles and renderedPdf's zoom rather
     * than pdf.getZoom. forceRefreshRender decides whether the view is told through
     * onFrameRendered.
     */
    public void renderFrameForCurrentPage(final Canvas canvas, boolean forceRefreshRender) {
        unregisterStaleAnimations();
        renderFrame(canvas, renderedPdf.getRenderedBitmapForCurrentPage(), forceRefreshRender, pdf.getPage(), renderedPdf.getZoom(), renderedPdf.getBasicZoom());
    }

    /**
     * Draws only the top-layer annotations of the visible page or page pair. It is skipped while a
     * page fold is active and always returns true.
     */
    public boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(final Canvas canvas) {
        if (pageFoldingService.isActivated()) {
            return true;
        }
        int page = pdf.getPage();
        float zoom = pdf.getZoom();
        RectF bounds = renderedPdf.getBounds();
        if (zoomActivationService.isActivated()) {
            RectF tempBounds = zoomActivationService.getTempBounds();
            if (tempBounds != null) {
                // Zoom is scaled by the ratio of temporary to resting width. With zoom 1.0, a
                // resting width of 800 and a temporary width of 1200, annotations are drawn at
                // 1.5.
                zoom = zoom * (tempBounds.width() / bounds.width());
                bounds = tempBounds;
            }
        }
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            int otherPage = pdf.getOtherPageInDoublePageView(page);
            // The page and its partner are ordered left and right. If page is the left one,
            // otherPage is drawn on the right; otherwise otherPage is the left one. The right page
            // is offset by half the bounds' width.
            int leftPage = pdf.isLeftInDoublePageView(page) ? page : otherPage;
            int rightPage = leftPage != page ? page : otherPage;
            drawAnnotationsTranslated(canvas, leftPage, zoom, bounds.left, bounds.top);
            drawAnnotationsTranslated(canvas, rightPage, zoom, bounds.left + bounds.width() * 0.5f, bounds.top);
        } else {
            drawAnnotationsTranslated(canvas, page, zoom, bounds.left, bounds.top);
        }

        return true;
    }

    /**
     * Presenter overlay for edupdf documents only. It returns true for other documents and during
     * a page fold. Otherwise it returns the presenter service's result, and in double-page view
     * both halves must report true.
     */
    public boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(final Canvas canvas) {
        if (!pdf.isEdupdf()) {
            return true;
        }
        if (pageFoldingService.isActivated()) {
            return true;
        }

        PresenterManager presenterService = pdfView.getPresenterService();
        int page = pdf.getPage();
        float zoom = pdf.getZoom();
        RectF bounds = renderedPdf.getBounds();
        if (zoomActivationService.isActivated()) {
            RectF tempBounds = zoomActivationService.getTempBounds();
            // Without temporary bounds, the resting bounds and unscaled zoom are kept, so this
            // branch changes neither.
            if (tempBounds == null) {
                tempBounds = bounds;
            } else {
                zoom = zoom * (tempBounds.width() / bounds.width());
            }
            bounds = tempBounds;
        }
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            boolean shown = true;
            int otherPage = pdf.getOtherPageInDoublePageView(page);
            int leftPage = pdf.isLeftInDoublePageView(page) ? page : otherPage;
            int rightPage = leftPage != page ? page : otherPage;
            boolean leftShown = presenterService.renderSinglePageOverlayPresenter(
                    canvas, leftPage, zoom, bounds.left, bounds.top);
            boolean rightShown = presenterService.renderSinglePageOverlayPresenter(
                    canvas, rightPage, zoom, bounds.left + bounds.width() * 0.5f, bounds.top);
            if (leftShown && rightShown) {
                shown = true;
            } else {
                shown = false;
            }
            return shown;
        } else {
            return presenterService.renderSinglePageOverlayPresenter(canvas, page, zoom, bounds.left, bounds.top);
        }
    }

    /**
     * 전체 공용 스티커 표현법
     */
    public boolean renderFrameForCurrentPageOverlaySticker(final Canvas canvas, boolean toggleLayerKnowledgeTap) {
        // A missing pdf or renderedPdf makes the method return true at once, and missing fold or
        // zoom services only skip their checks. The toggle flag selects which group of stickers is
        // drawn.
        if (pdf == null) {
            return true;
        }
        if (renderedPdf == null) {
            return true;
        }
        if (!pdf.isEdupdf()) {
            return true;
        }
        if (pageFoldingService != null) {
            if (pageFoldingService.isActivated()) {
                return true;
            }
        }

        int page = pdf.getPage();
        float zoom = pdf.getZoom();
        RectF bounds = renderedPdf.getBounds();
        if (zoomActivationService != null) {
            if (zoomActivationService.isActivated()) {
                RectF tempBounds = zoomActivationService.getTempBounds();
                if (tempBounds != null) {
                    zoom = zoom * (tempBounds.width() / bounds.width());
                    bounds = tempBounds;
                }
            }
        }

        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            boolean shown = true;
            int otherPage = pdf.getOtherPageInDoublePageView(page);
            int leftPage = pdf.isLeftInDoublePageView(page) ? page : otherPage;
            int rightPage = leftPage != page ? page : otherPage;
            boolean leftShown = drawOverlayAnnotationsTranslated(
                    canvas, leftPage, zoom, bounds.left, bounds.top, toggleLayerKnowledgeTap);
            boolean rightShown = drawOverlayAnnotationsTranslated(
                    canvas, rightPage, zoom, bounds.left + bounds.width() * 0.5f, bounds.top, toggleLayerKnowledgeTap);
            // True only if every sticker on both pages had its rendered bitmap available.
            if (leftShown && rightShown) {
                shown = true;
            } else {
                shown = false;
            }
            return shown;
        } else {
            return drawOverlayAnnotationsTranslated(
                    canvas, page, zoom, bounds.left, bounds.top, toggleLayerKnowledgeTap);
        }
    }

    public void renderFrame(final Canvas canvas, PageTileSet tileSet, final boolean forceRefreshRender, final int page, final float zoom, final float baseZoom) {
        // Paints one complete frame. tileSet may be null, in which case only the base bitmaps are
        // drawn and the frame is not marked complete. The last-frame fields are updated at the
        // end, and the result is reported as a RenderState2 when forceRefreshRender is set.
        RenderState2 state = new RenderState2();
        List<String> debugMsgs = null;
        if (LibConfiguration.DEBUGDRAW) {
            debugMsgs = new ArrayList<String>();
            debugMsgs.add(String.format("render page : %d/%d, for zoom : %f, zoom activated : %b", page, pdf.getPageCount(), zoom, zoomActivationService.isActivated()));
        }

        if (zoomActivationService.isActivated()) {
            // updateTouchZoom advances the gesture and returns the bounds the page occupies now.
            // If it returns null, zooming mode paints nothing and only the bookkeeping after both
            // branches runs.
            RectF tempBounds = zoomActivationService.updateTouchZoom();
            // zooming
            state.rendermode = RenderState2.RENDERMODE_ZOOMING;
            if (tempBounds != null) {
                RectF bounds = renderedPdf.getBounds();
                state.tempBounds = tempBounds;
                // Effective zoom for overlays and neighbouring pages: a resting width of 1000 at
                // zoom 1.0 stretched to 1500 gives 1.5. The base tiles still get the unscaled
                // zoom, because drawTiledPage matches tiles by their original scale.
                float zooming = tempBounds.width() / bounds.width() * zoom;
                state.zooming = zooming;
                if (LibConfiguration.BACKGROUND_TRANSPARENT) {
                    canvas.drawRect(0, 0, renderedSurface.width, renderedSurface.height, configInstance.getPaintForClear());
                } else {
                    canvas.drawARGB(255,
                            pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_R(),
                            pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_G(),
                            pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_B());
                }
                host.renderCustomBackground(canvas);
                boolean baseDrawn = drawTiledPage(canvas, tileSet, page, zoom, bounds, tempBounds);
                if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    drawShownPages(canvas, page, zooming, tempBounds);
                }
                if (baseDrawn) {
                    int drawPage = page;
                    float overlayAlignX = tempBounds.left;
                    float overlayAlignY = tempBounds.top;
                    if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                        // drawPage becomes the right-hand page of the pair. The left page's
                        // overlays go at the pair's left edge, and the right page's overlays go
                        // half the bounds' width further right.
                        int otherPage = pdf.getOtherPageInDoublePageView(page);
                        int leftPage = pdf.isLeftInDoublePageView(page) ? page : otherPage;
                        drawPage = leftPage == page ? otherPage : page;
                        renderSinglePageOverlayStack(canvas, leftPage, zooming, overlayAlignX, overlayAlignY);
                        overlayAlignX += 0.5f * tempBounds.width();
                    }
                    renderSinglePageOverlayStack(canvas, drawPage, zooming, overlayAlignX, overlayAlignY);
                }
                drawPageDimOutside(canvas, tempBounds);
            }
        } else {
            // normal rendering
            state.rendermode = RenderState2.RENDERMODE_NORMAL;
            if (LibConfiguration.BACKGROUND_TRANSPARENT) {
                canvas.drawRect(0, 0, renderedSurface.width, renderedSurface.height, configInstance.getPaintForClear());
            } else {
                canvas.drawARGB(255,
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_R(),
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_G(),
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_B());
            }
            host.renderCustomBackground(canvas);
            // Page animation advances only in normal mode, before the page is drawn.
            animationService.animateFrame();
            boolean skipBasicRender = host.isSkipBasicRender();
            boolean baseDrawn;
            // When the host asks to skip the basic render, neither the page bitmap nor the
            // neighbouring pages are drawn. Overlays still are, because baseDrawn is forced true,
            // and the magnifier is suppressed.
            if (skipBasicRender) {
                baseDrawn = true;
            } else {
                baseDrawn = drawRenderedPage(canvas, tileSet, page, zoom, baseZoom, debugMsgs);
                drawShownPages(canvas, page, zoom, renderedPdf.getBounds());
            }
            if (baseDrawn) {
                int drawPage = page;
                float overlayAlignX = renderedPdf.getX();
                float overlayAlignY = renderedPdf.getY();
                if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                    int otherPage = pdf.getOtherPageInDoublePageView(page);
                    int leftPage = pdf.isLeftInDoublePageView(page) ? page : otherPage;
                    drawPage = leftPage == page ? otherPage : page;
                    renderSinglePageOverlayStack(canvas, leftPage, zoom, overlayAlignX, overlayAlignY);
                    overlayAlignX += 0.5f * renderedPdf.width();
                }
                renderSinglePageOverlayStack(canvas, drawPage, zoom, overlayAlignX, overlayAlignY);
            }
            {
                // The column rect is in page coordinates, so the page offset is added to every
                // edge. Its padding is half of COLUMN_FITTING_PADDING.
                RectF columRect = textSelectionService.getColumnRectWithPadding(zoom, LibConfiguration.COLUMN_FITTING_PADDING / 2f);
                if (columRect != null) {
                    canvas.drawRect(
                            columRect.left + renderedPdf.getX(),
                            columRect.top + renderedPdf.getY(),
                            columRect.right + renderedPdf.getX(),
                            columRect.bottom + renderedPdf.getY(),
                            boundsPaint);
                }
            }
            if (renderedPdf.isEbookMode()) {
                FoldingEvent foldingEvent = pageFoldingService.getEvent();
                if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                    boolean visibleLine = false;
                    // visibleLine true leaves out the centre line and its shadows. That happens on
                    // the first two pages when a cover page exists, always in magazine layout, and
                    // for a lead page past the last page index.
                    if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() && page < 2) {
                        visibleLine = true;
                    }
                    if (LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
                        visibleLine = true;
                    }
                    if (page > pdf.getPageCount() - 1) {
                        if (pdf.isLeadInDoublePageView(page)) {
                            visibleLine = true;
                        }
                    }
                    if (visibleLine == false) {
                        canvas.drawLine(
                                renderedPdf.getX() + renderedPdf.width() / 2,
                                renderedPdf.getY(),
                                renderedPdf.getX() + renderedPdf.width() / 2,
                                renderedPdf.getY() + renderedPdf.height(),
                                pageFoldingService.getPaintForBorder());
                        // Rotating about the top of the centre line and then translating there
                        // lays a strip 40 units thick and one page tall to the right of the line.
                        // scale(1,-1) mirrors the same rect to the left of the line.
                        canvas.save();
                        canvas.rotate(-90, renderedPdf.getX() + renderedPdf.width() / 2, renderedPdf.getY());
                        canvas.translate(renderedPdf.getX() + renderedPdf.width() / 2, renderedPdf.getY());
                        canvas.drawRect(
                                new RectF(
                                        0 - renderedPdf.height(),
                                        0,
                                        0,
                                        40),
                                pageFoldingService.getPaintForGradiant());
                        canvas.scale(1, -1);
                        canvas.drawRect(
                                new RectF(
                                        0 - renderedPdf.height(),
                                        0,
                                        0,
                                        40),
                                pageFoldingService.getPaintForGradiant());
                        canvas.restore();

                    }
                } else {
                    // visibleLine starts true, meaning no decoration. With the default ebook
                    // framework it becomes false from page 2 on when the page is narrower than the
                    // surface minus one pixel. It turns true again while a backward fold is shown
                    // on an early page: below 4 in double-page view, otherwise below 3.
                    boolean visibleLine = true;
                    if (LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK && renderedPdf.width() < renderedSurface.width - 1 && page >= 2) {
                        visibleLine = false;
                    }
                    if (!visibleLine) {
                        visibleLine = pageFoldingService.isActivated()
                                && pdf.getPage() < (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 4 : 3)
                                && foldingEvent != null && foldingEvent.type == FoldingEvent.TYPE_PREV;
                    }
                    if (visibleLine == false) {
                        // A page-sized white area is filled beside the page: to its left when
                        // getBookDirection() is 1, to its right otherwise. The border line and
                        // gradient strips sit on the shared edge.
                        int direction = pdf.getBookDirection();
                        RectF rightArea = new RectF(
                                direction == 1 ? renderedPdf.getX() - renderedPdf.width() : renderedPdf.right(),
                                renderedPdf.getY(),
                                direction == 1 ? renderedPdf.getX() : renderedPdf.right() + renderedPdf.width(),
                                renderedPdf.getY() + renderedPdf.height());
                        canvas.drawRect(rightArea, bookDirectionPaint);
                        canvas.drawLine(
                                direction == 1 ? renderedPdf.getX() : renderedPdf.right(),
                                renderedPdf.getY(),
                                direction == 1 ? renderedPdf.getX() : renderedPdf.right(),
                                renderedPdf.getY() + renderedPdf.height(),
                                pageFoldingService.getPaintForBorder());
                        canvas.save();
                        canvas.rotate(-90, direction == 1 ? renderedPdf.getX() : renderedPdf.right(), renderedPdf.getY());
                        canvas.translate(direction == 1 ? renderedPdf.getX() : renderedPdf.right(), renderedPdf.getY());
                        canvas.drawRect(
                                new RectF(
                                        0 - renderedPdf.height(),
                                        0,
                                        0,
                                        40),
                                pageFoldingService.getPaintForGradiant());
                        canvas.scale(1, -1);
                        canvas.drawRect(
                                new RectF(
                                        0 - renderedPdf.height(),
                                        0,
                                        0,
                                        40),
                                pageFoldingService.getPaintForGradiant());
                        canvas.restore();

                    }
                }
            }
            if (pageFoldingService.isActivated()) {
                // The fold effect is drawn after the page and its decoration, and receives this
                // renderer to draw with.
                pageFoldingService.drawEffect(canvas, this);
            }
            boolean drawMagnifier = false;
            // The magnifier is shown only while a selection cursor is being dragged and the basic
            // render is not skipped.
            if (LibConfiguration.USE_TEXTSELECTION_MAGNIFIER && !skipBasicRender) {
                if (interactionState.startCursorDragActivated || interactionState.endCursorDragActivated) {
                    drawMagnifier = true;
                }
            }
            if (drawMagnifier) {
                float w = LibConfiguration.dip2pixel(LibConfiguration.SIZE_DIP_MAGNIFIER_WIDTH);
                float h = LibConfiguration.dip2pixel(LibConfiguration.SIZE_DIP_MAGNIFIER_WIDTH / 2f);
                float cornerRadius = LibConfiguration.dip2pixel(10f);
                // The bubble is w by h, centred on the touch point. With w 200 and h 100 and a
                // touch at (500, 800), it spans x 400 to 600 and y 750 to 850 before the upward
                // shift. A small pointer triangle is added under its bottom centre.
                RectF magnifierRect = new RectF(0, 0, w, h);
                magnifierRect.offsetTo(interactionState.x1 - w / 2f, interactionState.y1 - h / 2f);
                Path clipPath = new Path();
                clipPath.addRoundRect(magnifierRect, cornerRadius, cornerRadius, Path.Direction.CW);
                clipPath.moveTo(magnifierRect.centerX(), magnifierRect.bottom + cornerRadius);
                clipPath.lineTo(magnifierRect.centerX() - cornerRadius / 2f, magnifierRect.bottom);
                clipPath.lineTo(magnifierRect.centerX() + cornerRadius / 2f, magnifierRect.bottom);
                canvas.save();
                // Everything inside is shifted up by h: the bubble and the page copy in it. The
                // content that was under the finger therefore appears above it at the same scale.
                canvas.translate(0, h * -1);
                {
                    canvas.save();
                    // Shadow and background are drawn enlarged by 5% in width and 10% in height
                    // about the touch point, so they show as a rim around the clipped content.
                    canvas.scale(1.05f, 1.1f, interactionState.x1, interactionState.y1);
                    canvas.drawPath(clipPath, shadowPaint);
                    canvas.drawPath(clipPath, pageBackgroundPaint);
                    canvas.restore();
                }
                // From here on, drawing is clipped to the bubble. Background, page and overlays
                // are redrawn inside it without debug messages.
                canvas.clipPath(clipPath);
                canvas.scale(1, 1, interactionState.x1, interactionState.y1);
                if (LibConfiguration.BACKGROUND_TRANSPARENT) {
                    canvas.drawRect(0, 0, renderedSurface.width, renderedSurface.height, configInstance.getPaintForClear());
                } else {
                    canvas.drawARGB(255,
                            pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_R(),
                            pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_G(),
                            pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_B());
                }
                host.renderCustomBackground(canvas);
                boolean magnifierBaseDrawn = drawRenderedPage(canvas, tileSet, page, zoom, baseZoom, null);
                if (magnifierBaseDrawn) {
                    int drawPage = page;
                    float overlayAlignX = renderedPdf.getX();
                    float overlayAlignY = renderedPdf.getY();
                    if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                        int otherPage = pdf.getOtherPageInDoublePageView(page);
                        int leftPage = pdf.isLeftInDoublePageView(page) ? page : otherPage;
                        drawPage = leftPage == page ? otherPage : page;
                        renderSinglePageOverlayStack(canvas, leftPage, zoom, overlayAlignX, overlayAlignY);
                        overlayAlignX += 0.5f * renderedPdf.width();
                    }
                    renderSinglePageOverlayStack(canvas, drawPage, zoom, overlayAlignX, overlayAlignY);
                }
                canvas.restore();
            }
            drawPageDimOutside(canvas, renderedPdf.getBounds());

        }

        // This bookkeeping runs in both modes, even when nothing was drawn. The page-change and
        // zoom-change flags compare against the previous frame before the fields are overwritten.
        lastX = renderedPdf.getX();
        lastY = renderedPdf.getY();
        lastRenderComplete = tileSet != null && tileSet.fullRender;
        state.pageChanged = (lastPage != page);
        state.page = page;
        state.prevRenderedPage = lastPage;
        lastPage = page;
        state.zoomChanged = lastZoom != zoom;
        state.zoom = zoom;
        lastZoom = zoom;
        if (LibConfiguration.DEBUGDRAW) {
            debugMsgs.add(String.format("mem : %d / %d heap : %d / %d",
                    SystemInfo.getUsingMemoryMBSDK16(renderedPdf.getContext()),
                    SystemInfo.getTotalMemoryMBSDK16(renderedPdf.getContext()),
                    SystemInfo.getUsingJavaHeapMemoryMB(),
                    SystemInfo.getTotalJavaHeapMemoryMB()));
            // Debug figures use the gesture's effective zoom while zooming and the plain zoom
            // otherwise.
            float viewZoom = state.rendermode == RenderState2.RENDERMODE_ZOOMING ? state.zooming : state.zoom;
            Point viewOrigin = renderedPdf.getTileStartAdj(page, viewZoom);
            debugMsgs.add(String.format("page size [ %d * %d ] with zoom %f tileOrigin [ %d, %d ]", pdf.getPageWidth(page, viewZoom), pdf.getPageHeight(page, viewZoom), viewZoom, viewOrigin.x, viewOrigin.y));
            List<Annotation2> pageAnnotations = annotationService.getAnnotationsFromCached(page);
            if (pageAnnotations != null) {
                debugMsgs.add(String.format("annots : %d", pageAnnotations.size()));
                for (Annotation2 annot : pageAnnotations) {
                    debugMsgs.add(annot.getTypeName());
                }
            }
            Paint debugPaint = UiFactory.getInstance().getPaintForDebug();
            float debugFontSize = debugPaint.getTextSize();
            for (int i = 0; i < debugMsgs.size(); i++) {
                canvas.drawText(debugMsgs.get(i), 0, debugFontSize * (i + 1), debugPaint);
            }
        }
        // Only forced refreshes notify the view; frames from renderIfNeeded always force.
        if (forceRefreshRender) {
            pdfView.onFrameRendered(state);
        }
    }

    /**
     * 기본 렌더된 Page 에 Tiled Page 와 각종 부가적인 그림을 그린다
     */
    private boolean drawRenderedPage(Canvas canvas, PageTileSet pageRenderData, int page, float zoom, float baseZoom, List<String> debugMsgs) {
        // Returns true once something usable was drawn for the page: the basic bitmap, its
        // low-quality fallback, or a tile set. It returns false early when the jump check below
        // rejects the frame, and in that case sends no loading notice.
        boolean stillRendering = false;
        // skipped once when the same page and zoom moved by more than a quarter of the page
        boolean rendermodeChanged = !(page == lastRenderPage && zoom == lastRenderZoom
                && LibConfiguration.ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM >= 1
                && (Math.abs(renderedPdf.getX() - lastRenderX) > renderedPdf.width() / 4
                || Math.abs(renderedPdf.getY() - lastRenderY) > renderedPdf.height() / 4));
        // The snapshot is updated before the early return, so the next frame compares against the
        // new offset. With a page width of 800, a move of x from 0 to -250 exceeds 200 and skips
        // drawing; a further move to -260 draws.
        lastRenderPage = page;
        lastRenderZoom = zoom;
        lastRenderX = renderedPdf.getX();
        lastRenderY = renderedPdf.getY();
        boolean baseDrawn = false;
        if (rendermodeChanged == false) {
            return false;
        }
        Bitmap bitmap = renderedPdf.getBasicRenderedBitmapIfExists(page);
        baseDrawn = bitmap != null && !bitmap.isRecycled();
        if (baseDrawn == false) {
            bitmap = renderedPdf.getLowQualityBasicRenderedBitmapIfExists(page);
            baseDrawn = bitmap != null && !bitmap.isRecycled();
        }
        // The base bitmap is stretched over the page bounds first, and tiles are drawn on top of
        // it. drawPageBitmap fills the background when the bitmap is null or recycled.
        drawPageBitmap(canvas, bitmap, renderedPdf.getBounds());
        if (baseDrawn || pageRenderData != null) {

            if (pageRenderData != null) {
                // Above the basic zoom, the snapshot from onBeforeZoomEnd fills gaps while the
                // tile set for the same page is still partial. It is placed by the page's movement
                // since the snapshot origin. Once the set is complete, or the page differs, the
                // snapshot is recycled.
                if (zoom > baseZoom) {
                    if (preZoomBitmap != null && !preZoomBitmap.isRecycled()) {
                        if (pageRenderData.fullRender == false && page == preZoomPage
                                && preZoomBitmap != null && !preZoomBitmap.isRecycled()) {
                            canvas.drawBitmap(preZoomBitmap, renderedPdf.getX() - preZoomPoint.x, renderedPdf.getY() - preZoomPoint.y, bitmapPaint);
                        } else {
                            recycleTempBitmap();
                        }
                    }
                }
                int count = pageRenderData.getPartCount();

                // A tile set for a page other than the document's current page is not drawn; a new
                // rendering is requested instead.
                if (page != pdf.getPage()) {
                    DebugLog.d("## INVALID RENDER !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    renderedPdf.requestRendering();
                } else {
                    for (int i = 0; i < count; ++i) {
                        TileInfo info = pageRenderData.getPart(i);
                        // Tiles of other pages are skipped. In double-page view, tiles whose index
                        // is page - 1 or page + 1 are kept.
                        if (info.pageIndex != page) {
                            if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                                if (info.pageIndex == page - 1 || info.pageIndex == page + 1) {

                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                        // Tiles at the current zoom are drawn pixel for pixel at the page offset.
                        // A recycled tile is replaced by a background fill over the whole page
                        // bounds.
                        if (info.scale == zoom) {
                            if (!info.bitmap.isRecycled()) {
                                synchronized (info.bitmap) {
                                    canvas.drawBitmap(info.bitmap, renderedPdf.getX() + info.left, renderedPdf.getY() + info.top, bitmapPaint);
                                }
                            } else {
                                canvas.drawRect(renderedPdf.getBounds(), pageBackgroundPaint);
                            }
                            if (LibConfiguration.DEBUGDRAW) {
                                canvas.drawRect(renderedPdf.getBounds(), configInstance.getPaintForDebugGreen());
                            }
                        } else {
                            // Tiles from another zoom are stretched by zoom / scale. At zoom 2.0,
                            // a tile made at 1.5 with left 300 and width 256 lands from x + 400 to
                            // x + 741.3.
                            float scaleRatio = zoom / info.scale;
                            RectF adjBounds = new RectF(
                                    renderedPdf.getX() + info.left * scaleRatio,
                                    renderedPdf.getY() + info.top * scaleRatio,
                                    renderedPdf.getX() + (info.left + info.bitmap.getWidth()) * scaleRatio,
                                    renderedPdf.getY() + (info.top + info.bitmap.getHeight()) * scaleRatio);
                            drawPageBitmap(canvas, info.bitmap, adjBounds);
                            if (LibConfiguration.DEBUGDRAW) {
                                canvas.drawRect(adjBounds, configInstance.getPaintForDebugGreen());
                            }
                        }
                    }
                }
                // Counts as still rendering here only when the set has no tiles and no base bitmap
                // object was found. With no tile set and no usable base bitmap, the else branch
                // sets it instead.
                stillRendering = count == 0 && bitmap == null;
            }
        } else {
            stillRendering = true;
        }
        if (LibConfiguration.RENDER_PAGEBOX) {
            if (renderedPdf.isEbookMode()) {
                canvas.drawRect(renderedPdf.getPageBox(page), pageFoldingService.getPaintForBorder());
            }
        }
        if (debugMsgs != null) {
            debugMsgs.add(String.format("RenderData : %d %d", pageRenderData == null ? 0 : pageRenderData.renderType, pageRenderData == null ? 0 : pageRenderData.getPartCount()));
        }
        // The loading start is sent on every frame that is still rendering. The end is sent once,
        // guarded by loadingShown.
        if (stillRendering) {
            loadingShown = true;
            pdfView.onNeedLoadingStart();
        } else {
            if (loadingShown) {
                loadingShown = false;
                pdfView.onNeedLoadingEnd();
            }
        }
        return !stillRendering;
    }

    /**
     * 기존 page를 tiledPage 를 활용해 재렌더한다
     */
    private boolean drawTiledPage(Canvas canvas, PageTileSet renderedData, int page, float zoom, RectF baseBounds, RectF adjBounds) {
        // Scales an existing tile set from baseBounds into adjBounds, over the basic or
        // low-quality bitmap stretched to adjBounds. Without a tile set, the result is whether a
        // base bitmap was usable. With one, the result is whether the set has any tiles, even if
        // all of them were filtered out.
        Bitmap bitmap = renderedPdf.getBasicRenderedBitmapIfExists(page);
        boolean bitmapLoaded = bitmap != null && !bitmap.isRecycled();
        if (!bitmapLoaded) {
            bitmap = renderedPdf.getLowQualityBasicRenderedBitmapIfExists(page);
            bitmapLoaded = bitmap != null && !bitmap.isRecycled();
        }
        drawPageBitmap(canvas, bitmap, adjBounds);
        if (renderedData == null) {
            return bitmapLoaded;
        }
        // The ratios map resting coordinates into the temporary bounds. A base width of 1000 and
        // an adjusted width of 1500 give 1.5, so a tile at left 200 with width 256 covers
        // adjBounds.left + 300 to + 684.
        float wRatio = adjBounds.width() / baseBounds.width();
        float hRatio = adjBounds.height() / baseBounds.height();
        int count = renderedData.getPartCount();

        for (int i = 0; i < count; ++i) {
            TileInfo info = renderedData.getPart(i);
            // A tile is drawn only when both its scale and its page match. In double-page view, a
            // tile of page - 1 or page + 1 passes even at another scale; a same-page tile at
            // another scale never does.
            if (info.scale != zoom || info.pageIndex != page) {
                if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                    if (info.pageIndex == page - 1 || info.pageIndex == page + 1) {

                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            RectF aBounds = new RectF(
                    adjBounds.left + info.left * wRatio,
                    adjBounds.top + info.top * hRatio,
                    adjBounds.left + (info.left + info.bitmap.getWidth()) * wRatio,
                    adjBounds.top + (info.top + info.bitmap.getHeight()) * hRatio);
            drawPageBitmap(canvas, info.bitmap, aBounds);
        }
        return count > 0;
    }

    public void renderSinglePageOverlayStack(final Canvas canvas, int page, float zoom, float alignX, float alignY) {
        // The canvas is moved to the page origin and restored at the end, so every overlay below
        // is drawn in page coordinates sized by zoom.
        canvas.save();
        canvas.translate(alignX, alignY);
        // Search hits are drawn for every page. Text selection and its cursors are drawn only for
        // the document's current page.
        drawTextRanges(textSearchService.getSearchedForPage(page), canvas, searchPaint, zoom);
        if (page == pdf.getPage()) {
            // Cursor handles appear whenever the selection list is non-null, even if it is empty.
            if (drawTextRanges(textSelectionService.getSelectedHighlights(), canvas, selectionPaint, zoom)) {
                TextSelectionService service = textSelectionService;
                PointF point = service.getStartCursorPoint(zoom);
                if (point != null) {
                    canvas.drawCircle(point.x, point.y, LibConfiguration.SIZE_PX_CURSOR / 2, selectionPaint);
                    canvas.drawCircle(point.x, point.y, LibConfiguration.SIZE_PX_CURSOR / 4, cursorPaint);
                }
                point = service.getEndCursorPoint(zoom);
                if (point != null) {
                    canvas.drawCircle(point.x, point.y, LibConfiguration.SIZE_PX_CURSOR / 2, selectionPaint);
                    canvas.drawCircle(point.x, point.y, LibConfiguration.SIZE_PX_CURSOR / 4, cursorPaint);
                }
            }
        }
        // With a reading service, its current ranges are drawn and the highlight service is
        // ignored. Without one, paragraph highlights take precedence over plain highlights.
        if (readingService != null) {
            drawPageTextRanges(readingService.getCurrentTextRanges(), canvas, voicePaint, page, zoom);
        } else {
            if (highlightService.isHighlightParagraphsEnabled(page)) {
                List<QuadSelection> ranges = highlightService.getHighlightParagraphs(page);
                drawPageTextRanges(ranges, canvas, voicePaint, page, zoom);
            } else if (highlightService.isHighlightEnabled(page)) {
                List<QuadSelection> ranges = highlightService.getHighlights(page);
                drawPageTextRanges(ranges, canvas, voicePaint, page, zoom);
            }
        }
        if (LibConfiguration.USE_IMAGESELECTION) {
            RectSelection selection = imageSelectionService.getSelected();
            if (selection != null) {
                // The selected image area is grown by 3 on each side before filling.
                canvas.drawRect(GeometryUtil.expand(selection.area(zoom), 3f), selectedBoundsFillPaint);
            }
        }

        List<Annotation2> annotations = annotationService.getAnnotationsFromCached(page);
        if (CollectionUtil.isAssigned(annotations)) {
            int size = annotations.size();
            // Predraw state is asked first with true, then with false. When neither reports
            // predrawing, annotations flagged for bitmap-lookup predraw are skipped unless they
            // are predrawing themselves.
            boolean isAnnotPredrawing = renderedPdf.nowSwapRenderPage(page, zoom, true);
            if (!isAnnotPredrawing) {
                isAnnotPredrawing = renderedPdf.nowSwapRenderPage(page, zoom, false);
            }
            // With this switch on, annotations marked for the top layer are left to
            // drawAnnotationsForPage.
            boolean useTopLayer = LibConfiguration.USE_TOP_LAYER_ANNOTATION;
            for (int i = 0; i < size; i++) {
                // Each annotation is guarded, so a failure is logged and the rest still draw.
                // Debug boxes and link highlights are drawn even for invisible annotations.
                try {
                    Annotation2 annotation = annotations.get(i);
                    drawAnnotationDebugInfo(canvas, annotation, zoom);
                    if (annotation instanceof LinkAnnotation) {
                        ((LinkAnnotation) annotation).drawLinkHighlight(canvas, zoom);
                    }
                    if (annotation.isVisible()) {
                        if (annotationService.isOffscreenMarkupAnnotation(annotation)) {
                            continue;
                        }
                        if (annotation.isDelegatedDraw()) {
                            continue;
                        }
                        if (!useTopLayer || !annotation.isUseTopLayer()) {
                            if (!isAnnotPredrawing) {
                                if (annotation.isBitmapLookupTimePredraw()) {
                                    if (!annotation.isBitmapLookupTimePredrawing()) {
                                        continue;
                                    }
                                }
                            }
                            annotation.draw(canvas, zoom);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
            // Selection handles are drawn here only when the page has an annotation list.
            drawSelectionHandles(canvas, page, zoom);
        }
        if (LibConfiguration.USE_ONE_LAYER_ANNOTATION_EXCEPT_MARKUP) {
            // Stickers are drawn in both toggle groups: the false group first, so the
            // knowledge-tap group ends up on top.
            drawOverlayAnnotations(canvas, page, zoom, false);
            drawOverlayAnnotations(canvas, page, zoom, true);
        }
        if (LibConfiguration.USE_SCRAP) {
            // A scrap drawing in progress is drawn before the page's saved scraps.
            DrawingBuilder drawing = scrapService.getDrawing();
            if (drawing != null) {
                drawing.draw(canvas, zoom);
            }
            List<Scrap> scraps = scrapService.getPageScraps(page);
            if (CollectionUtil.isAssigned(scraps)) {
                for (int i = 0; i < scraps.size(); i++) {
                    Scrap scrap = scraps.get(i);
                    scrap.draw(canvas, zoom);
                }
            }
        }
        if (LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT) {
            pdfView.getGestureController().draw(canvas, page, zoom);
        }
        // The bookmark image is fetched on demand and kept while bookmarked pages are drawn.
        // Drawing any page without a bookmark recycles it, so the next bookmarked page fetches it
        // again.
        if (bookmarkService.isActivated() && bookmarkService.isBookmarked(page)) {
            if (bookmarkBitmap == null) {
                ImageBitmapProvider renderService = pdfView.getRenderService();
                if (renderService != null) {
                    bookmarkBitmap = renderService.getImageBitmap();
                }
            }
            if (bookmarkBitmap != null && !bookmarkBitmap.isRecycled()) {
                // Placed at a fixed offset of 10, 0 from the page's top-left corner, not scaled by
                // zoom.
                canvas.drawBitmap(bookmarkBitmap, 10, 0, bitmapPaint);
            }
        } else if (bookmarkBitmap != null) {
            bookmarkBitmap.recycle();
            bookmarkBitmap = null;
        }
        canvas.restore();
    }

    /**
     * Draws the selected annotation's outline and drag handles when it is on this page. Line and
     * sticker annotations get no outline, and a locked annotation gets no handles.
     */
    private void drawSelectionHandles(Canvas canvas, float page, float zoom) {
        if (annotationService.isSelected()) {
            Annotation2 annotation = annotationService.getSelected();
            if (annotation.getPage() == page) {
                RectF bounds = annotation.area(zoom);
                bounds = GeometryUtil.expand(bounds, 3f);
                if (true == (LibConfiguration.ANNOTATION_SELECTION_HIGHLIGHT
                        && !(annotation instanceof LineAnnotation)
                        && !(annotation instanceof StickerAnnotation))) {
                    canvas.drawRect(bounds, LibConfiguration.ANNOTATION_SELECTION_HIGHLIGHT_DASH ? dashedBoundsPaint : boundsPaint);
                }
                if (!annotation.isLocked()) {
                    if (annotation.isPositionAdjustable() || annotation.isScaleAdjustable()) {
                        boolean selectionShowing = true;
                        PointF startCursor = null;
                        PointF endCursor = null;
                        if (annotation instanceof LineAnnotation) {
                            LineAnnotation line = (LineAnnotation) annotation;
                            startCursor = line.getStartHead(zoom);
                            endCursor = line.getEndHead(zoom);
                        } else if (annotation instanceof Measure) {
                            Measure measure = (Measure) annotation;
                            startCursor = measure.getStartHead(zoom);
                            endCursor = measure.getEndHead(zoom);
                        } else {
                            // Other annotations get eight handles on the corners and edge
                            // midpoints of the expanded outline, skipping the centre. They are
                            // drawn only when isScaleAdjustable is true. Polygons may add a
                            // rotation handle, and the method returns before the two-ended
                            // handles.
                            boolean horizontalResizeable = annotation.isPositionAdjustable();
                            boolean verticalResizeable = annotation.isScaleAdjustable();
                            float[] xList = new float[]{bounds.left, bounds.centerX(), bounds.right};
                            float[] yList = new float[]{bounds.top, bounds.centerY(), bounds.bottom};
                            for (int j = 0; j < 3; j++) {
                                for (int i = 0; i < 3; i++) {
                                    if (i == 1 && j == 1) continue;
                                    if (selectionShowing && verticalResizeable) {
                                        drawCursorHandle(xList[i], yList[j], canvas);
                                    }
                                }
                            }
                            if (LibConfiguration.USE_ANNOTATION_ROTATION_EDIT_POLYGON) {
                                if (annotation instanceof PolygonAnnotation) {
                                    PolygonAnnotation polygon = (PolygonAnnotation) annotation;
                                    PointF rotateCursor = polygon.getRoationCursorPoint(zoom);
                                    if (rotateCursor != null) {
                                        drawCursorHandle(rotateCursor.x, rotateCursor.y, canvas);
                                    }
                                }
                            }
                            return;

                        }
                        // Start and end handles are reached only for line and measure annotations.
                        drawCursorHandle(startCursor.x, startCursor.y, canvas);
                        drawCursorHandle(endCursor.x, endCursor.y, canvas);
                    }
                }
            }
        }
    }

    /**
     * Two concentric circles at the same point: a fill half the cursor size, then a white centre a
     * quarter of it.
     */
    private void drawCursorHandle(float cx, float cy, Canvas canvas) {
        canvas.drawCircle(cx, cy, LibConfiguration.SIZE_PX_CURSOR / 2, selectedBoundsFillPaint);
        canvas.drawCircle(cx, cy, LibConfiguration.SIZE_PX_CURSOR / 4, cursorPaint);
    }

    /**
     * Translates to the page origin, draws the top-layer pass, and restores the canvas.
     */
    private boolean drawAnnotationsTranslated(Canvas canvas, int page, float zoom, float offsetX, float offsetY) {
        boolean stillDrawing = true;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        stillDrawing = drawAnnotationsForPage(canvas, page, zoom);
        canvas.restore();
        return stillDrawing;
    }

    /**
     * Counterpart of the filter in renderSinglePageOverlayStack. Only visible annotations that are
     * not offscreen markup, not delegated, and marked for the top layer are drawn. Selection
     * handles are drawn even when the page has no annotations, and the result is always true.
     */
    private boolean drawAnnotationsForPage(Canvas canvas, int page, float zoom) {
        List<Annotation2> annotations = annotationService.getAnnotationsFromCached(page);
        if (CollectionUtil.isAssigned(annotations)) {
            int size = annotations.size();
            for (int i = 0; i < size; i++) {
                try {
                    Annotation2 annotation = annotations.get(i);
                    drawAnnotationDebugInfo(canvas, annotation, zoom);
                    if (!annotation.isVisible()) {
                        continue;
                    }
                    if (annotationService.isOffscreenMarkupAnnotation(annotation)) {
                        continue;
                    }
                    if (annotation.isDelegatedDraw()) {
                        continue;
                    }
                    if (!annotation.isUseTopLayer()) {
                        continue;
                    }
                    annotation.draw(canvas, zoom);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
        drawSelectionHandles(canvas, page, zoom);
        return true;
    }

    /**
     * Translates to the page origin, draws the sticker pass, and restores the canvas, passing its
     * result through.
     */
    private boolean drawOverlayAnnotationsTranslated(Canvas canvas, int page, float zoom, float offsetX, float offsetY, boolean knowledgeTap) {
        boolean stillDrawing = true;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        stillDrawing = drawOverlayAnnotations(canvas, page, zoom, knowledgeTap);
        canvas.restore();
        return stillDrawing;
    }

    private boolean drawOverlayAnnotations(Canvas canvas, int page, float zoom, boolean knowledgeTap) {
        // Non-edupdf documents draw nothing and report true. Otherwise the result is false when
        // any visible, non-transparent, non-hidden sticker has no rendered bitmap yet. A sticker
        // left undrawn because its toggle group differs from knowledgeTap still counts toward that
        // result.
        if (!pdf.isEdupdf()) {
            return true;
        }
        boolean allDrawn = true;
        List<Annotation2> annotations = annotationService.getAnnotationsFromCached(page);
        if (CollectionUtil.isAssigned(annotations)) {
            int size = annotations.size();
            for (int i = 0; i < size; i++) {
                try {
                    Annotation2 annotation = annotations.get(i);
                    if (!(annotation instanceof StickerAnnotation)) {
                        continue;
                    }
                    if (!annotation.isVisible()) {
                        continue;
                    }
                    if (annotation.getAlpha() <= 0) {
                        continue;
                    }
                    StickerAnnotation sticker = (StickerAnnotation) annotation;
                    if (sticker.isQuizDragndropAnimationStateHidden()) {
                        continue;
                    }

                    Bitmap bitmap = renderedPdf.getRenderedAnnotationBitmap(sticker);
                    if (sticker.isQuizToggleLayerKnowledgeTap() == knowledgeTap) {
                        // The sticker receives its bitmap even when that bitmap is null.
                        sticker.draw(canvas, zoom, bitmap);
                    }
                    if (bitmap == null) {
                        allDrawn = false;
                    }
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
        return allDrawn;
    }

    private void drawAnnotationDebugInfo(Canvas canvas, Annotation2 annotation, float zoom) {
        // Only active under DEBUGDRAW. It draws the annotation's area and a label with its type or
        // field title, its reference number, and its toggle-layer state.
        if (!LibConfiguration.DEBUGDRAW) {
            return;
        }
        RectF bounds = annotation.area(zoom);
        if (bounds != null) {
            canvas.drawRect(bounds, configInstance.getPaintForDebugGreen());
        }
        String debugString = null;
        if (annotation instanceof WidgetAnnotation) {
            debugString = new StringBuilder().append(((WidgetAnnotation) annotation).getField().getTitle()).append("[")
                    .append(annotation.getRefNo()).append("]").toString();
        } else {
            debugString = new StringBuilder().append(annotation.getTypeName()).append(" ref").append(annotation.getRefNo()).toString();
        }
        if (pdf.isEdupdf() && annotation.isQuizToggleLayer()) {
            debugString = UtilsKt.newStringBuilderTwoStrings(debugString, " [togglelayer shown: ").append(annotation.isQuizToggleLayerOnState()).append(", ")
                    .append(annotation.isQuizToggleLayerInitialHidden()).append(", ")
                    .append(annotation.isQuizToggleLayerInitialOpen()).append("]").toString();
        } else if (annotation.isQuizToggleLayerZoomBox()) {
            debugString = UtilsKt.concat(debugString, " Zbox");
        }
        if (bounds != null) {
            canvas.drawText(debugString, bounds.left, bounds.bottom + 20, configInstance.getPaintForDebug());
        }
    }

    /**
     * Returns false only for a null list; an empty list still returns true.
     */
    private boolean drawTextRanges(List<QuadSelection> ranges, Canvas canvas, Paint paint, float zoom) {
        if (ranges == null) {
            return false;
        }
        for (QuadSelection range : ranges) {
            Path path = range.getPath(zoom);
            canvas.drawPath(path, paint);
        }
        return true;
    }

    /**
     * Draws each range on this page as a rounded band along its text baseline, using the
     * page-to-device points from pdf.devPts. Ranges of other pages are skipped, and a null list
     * returns false.
     */
    private boolean drawPageTextRanges(List<QuadSelection> ranges, Canvas canvas, Paint paint, int page, float zoom) {
        if (ranges == null) {
            return false;
        }
        for (Selection range : ranges) {
            if (range.getPage() != page) {
                continue;
            }
            double[] pagePoints = range.getPgPts();
            int[] ints = pdf.devPts(range.getPage(), zoom, pagePoints);
            // Point 3 is taken as the baseline start, point 2 as its end, and point 0 as the top
            // of the glyph height.
            PointF baselineStart = new PointF(ints[6], ints[7]);
            PointF baselineEnd = new PointF(ints[4], ints[4 + 1]);
            PointF heightPoint = new PointF(ints[0], ints[1]);
            PointF pSwap;
            // When the baseline runs right to left, its ends are swapped and point 1 becomes the
            // height point. The band is therefore always built from its leftmost end.
            if (baselineStart.x > baselineEnd.x) {
                pSwap = baselineStart;
                baselineStart = baselineEnd;
                baselineEnd = pSwap;
                heightPoint = new PointF(ints[2], ints[3]);
            }
            // The band is built flat from the origin and then rotated by the baseline angle, so
            // slanted or rotated text gets a matching band.
            double rotation = Math.atan2(baselineEnd.y - baselineStart.y, baselineEnd.x - baselineStart.x);
            float dist = GeometryUtil.distance(baselineStart, baselineEnd);
            float sweepDist = GeometryUtil.distance(baselineStart, heightPoint);
            // The band is inset by a twentieth of the glyph height at top and bottom. A height of
            // 40 gives an inset of 2, a band from 2 to 38 (36 tall), and end caps 18 wide, centred
            // on each end.
            float sweep = sweepDist;
            sweep /= 10;
            sweep /= 2;
            RectF bandRect = new RectF(0, sweep, dist, sweepDist - sweep);
            float capHalfWidth = bandRect.height() / 4;
            RectF startCapRect = new RectF(bandRect.left - capHalfWidth, bandRect.top, bandRect.left + capHalfWidth, bandRect.bottom);
            RectF endCapRect = new RectF(bandRect.right - capHalfWidth, bandRect.top, bandRect.right + capHalfWidth, bandRect.bottom);
            Path path = new Path();
            path.addRect(bandRect, Path.Direction.CW);
            path.addOval(startCapRect, Path.Direction.CW);
            path.addOval(endCapRect, Path.Direction.CW);
            canvas.save();
            canvas.translate(baselineStart.x, baselineStart.y);
            canvas.rotate((float) GeometryUtil.toDegree(rotation));
            canvas.drawPath(path, paint);
            canvas.restore();
        }
        return true;
    }

    /**
     * Stretches the whole bitmap over area. It does so only when basic background rendering is on,
     * or when the view is inside the basic zoom and not zooming. Otherwise, or when the bitmap is
     * null or recycled or the area is empty, it fills the area with the page background. Drawing
     * locks on the bitmap, as tile drawing does.
     */
    private void drawPageBitmap(Canvas canvas, Bitmap bitmap, RectF area) {
        if (canvas == null) {
            return;
        }
        if ((LibConfiguration.USE_BASIC_BACKGROUND_RENDERING
                || (renderedPdf.isInnerOfBasicZoom() && !zoomActivationService.isActivated()))
                && bitmap != null && !bitmap.isRecycled() && !area.isEmpty()) {
            synchronized (bitmap) {
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), area, bitmapPaint);
            }
        } else {
            canvas.drawRect(area, pageBackgroundPaint);
        }
    }

    private void drawPageDimOutside(Canvas canvas, RectF area) {
        // Dims the inside of area with the configured colour at 255 minus the view's alpha. An
        // alpha of 200 lays the colour over the page at 55, and an alpha of 255 or more draws
        // nothing.
        int alpha = pdfView.getRenderDefinitionAlpha();
        if (alpha < 255) {
            canvas.save();
            canvas.clipRect(area);
            canvas.drawARGB(255 - alpha, LibConfiguration.RENDER_DEFINITION_R, LibConfiguration.RENDER_DEFINITION_G,
                    LibConfiguration.RENDER_DEFINITION_B);
            canvas.restore();
        }
    }

    /**
     * Stops zoom callbacks and the render timer, and recycles the shared snapshot.
     */
    public void dispose() {
        if (zoomActivationService != null) {
            zoomActivationService.removeListener(this);
        }
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
        }
        recycleTempBitmap();
    }

    /**
     * Builds every paint, registers for zoom callbacks, clears the surface once, and starts the
     * render timer; frames should not be drawn before this.
     */
    public void initStart() {
        searchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        searchPaint.setColor(LibConfiguration.COLOR_32_FOR_SEARCH);
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(LibConfiguration.COLOR_32_FOR_TEXTSELECTION);
        // DARKEN keeps the darker of the selection colour and the page pixels, so the selected
        // text stays visible under the colour.
        selectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        voicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        voicePaint.setColor(LibConfiguration.COLOR_32_FOR_VOICEREADING);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(Color.WHITE);
        pageBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pageBackgroundPaint.setColor(pdf.getMultiplConfigurationService().get_PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE());
        boundsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundsPaint.setStyle(Paint.Style.STROKE);
        boundsPaint.setColor(LibConfiguration.COLOR_32_FOR_SELECTED_BOUNDS);
        boundsPaint.setStrokeWidth(0);
        dashedBoundsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedBoundsPaint.setStyle(Paint.Style.STROKE);
        // Dashes 5 on and 5 off, with a phase of 1.
        dashedBoundsPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        dashedBoundsPaint.setColor(LibConfiguration.COLOR_32_FOR_SELECTED_BOUNDS);
        dashedBoundsPaint.setStrokeWidth(2);
        // Copy of boundsPaint switched to fill, so it keeps the selected-bounds colour. It is used
        // for handles and the image-selection area.
        selectedBoundsFillPaint = new Paint(boundsPaint);
        selectedBoundsFillPaint.setStyle(Paint.Style.FILL);

        // Stays null, so bitmaps are drawn with the canvas's default paint.
        bitmapPaint = null;
        bookDirectionPaint = new Paint();
        bookDirectionPaint.setColor(Color.WHITE);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0xaa000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        // A blurred, mostly opaque black fill used as the magnifier's shadow.
        shadowPaint.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.NORMAL));

        zoomActivationService.addListener(this);
        pdfView.setRenderInitialized(true);
        host.requestRender(new ResultCallback() {
            @Override
            public void work(Object parameter) {
                Canvas canvas = (Canvas) parameter;
                try {
                    if (LibConfiguration.BACKGROUND_TRANSPARENT) {
                        canvas.drawRect(0, 0, renderedSurface.width, renderedSurface.height, configInstance.getPaintForClear());
                    } else {
                        // A black default background is not painted at all in this first frame.
                        boolean bg_black = pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_R() == 0
                                && pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_G() == 0
                                && pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_B() == 0;
                        if (!bg_black) {
                            canvas.drawARGB(255,
                                    pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_R(),
                                    pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_G(),
                                    pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_B());
                        }
                    }
                    host.renderCustomBackground(canvas);
                } catch (Throwable t) {
                    DebugLog.e(t);
                }
            }
        });
        // Daemon timer, so it never keeps the process alive. It fires every 16 ms, roughly sixty
        // times a second, starting at once.
        renderTimer = new Timer(true);
        renderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The rendering flag is cleared first and set only around renderIfNeeded. If
                    // renderIfNeeded throws, the flag stays true until the next tick clears it.
                    pdfView.setRendering(false);
                    // 렌더 스레드 기동 조건
                    if (pdfView.getRendererDontRenderCmdForEInk() == false) {
                        if (pdfView.isRenderSuspended() == false) {
                            if (pdfView.isRenderLocked() == false) {
                                if (pdf.isOpened()) {
                                    if (pdf.isNowHasHighPriorityWorkingThanRender() == false) {
                                        pdfView.setRendering(true);
                                        renderIfNeeded();
                                        pdfView.setRendering(false);
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    // repeated failures within 200ms nudge the zoom back and forth
                    if (System.currentTimeMillis() - lastFrameTime < 200) {
                        frameCounter++;
                        if (frameCounter > 3) {
                            pdf.updatePage(pdf.getPage(), pdf.getZoom() - zoomStep);
                            zoomStep *= -1;
                        }
                    } else {
                        frameCounter = 1;
                    }
                    lastFrameTime = System.currentTimeMillis();

                }
            }
        }, 0, 16);

    }

    @Override
    public void onZoomEnd(ZoomAnimationState startInfo) {

    }

    @Override
    public void onZoomActivated(ZoomAnimationState startInfo) {

    }

    @Override
    public void onBeforeZoomEnd(ZoomAnimationState startInfo) {
        if (LibConfiguration.PREPARE_LAST_ZOOMED_SCREENSHOT == false) {
            return;
        }
        final float zoom = pdf.getZoom();
        if (zoom == startInfo.endZoom) {
            return;
        }
        try {
            final RectF bounds = startInfo.endBounds;
            PageTileSet renderedData = renderedPdf.getRenderedBitmapForCurrentPage();
            recycleTempBitmap();
            // A full-surface RGB_565 bitmap replaces the previous snapshot, which is recycled
            // first.
            preZoomBitmap = Bitmap.createBitmap(renderedSurface.width, renderedSurface.height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(preZoomBitmap);
            if (LibConfiguration.BACKGROUND_TRANSPARENT) {
                canvas.drawRect(0, 0, renderedSurface.width, renderedSurface.height, configInstance.getPaintForClear());
            } else {
                canvas.drawARGB(255,
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_R(),
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_G(),
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_B());
            }
            host.renderCustomBackground(canvas);
            // The current tiles are scaled from the resting bounds into the gesture's end bounds,
            // and that end origin is stored as the snapshot point.
            drawTiledPage(canvas, renderedData, pdf.getPage(), zoom, renderedPdf.getBounds(), bounds);
            preZoomPoint = new PointF(bounds.left, bounds.top);
            preZoomPage = pdf.getPage();
        } catch (Throwable t) {
            DebugLog.e(t);
            recycleTempBitmap();
        }
    }

    /**
     * Shared by dispose, onBeforeZoomEnd and drawRenderedPage; afterwards the static snapshot is
     * null for every instance.
     */
    private void recycleTempBitmap() {
        if (preZoomBitmap != null) {
            preZoomBitmap.recycle();
            preZoomBitmap = null;
        }
    }

    /**
     * Stops and removes every animation under the list lock, walking backwards so removal never
     * shifts an index still to be visited.
     */
    public void clearAnimationObjects() {
        if (animationObjects.isEmpty()) {
            return;
        }
        synchronized (animationObjects) {
            for (int i = animationObjects.size() - 1; i > -1; i--) {
                Animatable animationObject = animationObjects.get(i);
                animationObject.onAnimationStop();
                animationObjects.remove(animationObject);
            }
        }
    }

    public boolean isRegisteredAsAnimationObject(Animatable object) {
        return animationObjects.contains(object);
    }

    /**
     * Refuses only an object that is both registered and animating. An object already in the list
     * but not animating is initialised again and added a second time.
     */
    public boolean registerAnimationObject(Animatable object) {
        if (isRegisteredAsAnimationObject(object) && object.isAnimating()) {
            return false;
        }
        object.onAnimationInit();
        animationObjects.add(object);
        return true;
    }

    /**
     * An object not in the list is ignored; a registered one is stopped before removal.
     */
    public void unregisterAnimationObjects(Animatable object) {
        if (animationObjects.isEmpty()) {
            return;
        }
        synchronized (animationObjects) {
            if (animationObjects.contains(object)) {
                object.onAnimationStop();
                animationObjects.remove(object);
            }
        }
    }

    /**
     * Walks backwards, so removing the current object never skips the next one. Exceptions are
     * logged, and the remaining objects wait for the next call.
     */
    public void unregisterStaleAnimations() {
        try {
            int page = pdf.getPage();
            for (int i = animationObjects.size() - 1; i > -1; i--) {
                Animatable animationObject = animationObjects.get(i);
                // An object on a page not shown is removed without being advanced. A shown object
                // is advanced with animate() and removed when that call returns true. The
                // double-page partner counts as shown.
                if ((animationObject.getPage() != pdf.getPage()
                        && (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                        || animationObject.getPage() != pdf.getOtherPageInDoublePageView(page)))
                        || animationObject.animate()) {
                    unregisterAnimationObjects(animationObject);
                }
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * True only when the last frame used a complete tile set and nothing is pending or moving: no
     * fold, zoom, page animation, rendering request or registered animation.
     */
    public boolean isLastRenderMaybe() {
        return lastRenderComplete && !pageFoldingService.isActivated() && !zoomActivationService.isActivated() && !renderedPdf.needRendering() && !animationService.isActivated() && animationObjects.isEmpty();
    }
}
