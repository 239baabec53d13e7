/*
 * PDFView is the viewer widget: a FrameLayout that stacks the page surface, optional reflow and
 * thumbnail views, and overlay views, and passes editing requests to the services of the shared
 * `pdf` document and the `renderer`. The entry points that start an annotation gesture first clear
 * any text, image or annotation selection. They then install a listener through setDragListener on
 * the interaction service, and later drags go to that listener. The append and edit methods pass
 * straight through to `pdf`; the non-lock append overloads can also re-render the page on screen.
 * changeViewMode makes views visible or GONE by mode and asks for rendering again when the mode
 * returns to PDF.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.util.List;

import animation.DocumentListener;
import animation.LinkAction;
import udk.android.reader.pdf.PDFListener;
import animation.PageListener;
import animation.PdfException;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AreaSelectionAnnotation;
import app.annotation.quiz.LinkArea;
import lib.pdf.core.document.multimedia.MultimediaListener;
import animation.TextSearchListener;
import app.resources2.UiStrings;
import app.pdf.interaction.AnimationListener;
import lib.pdf.core.view.interaction.AnnotationLayer;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.DragListener;
import lib.pdf.core.view.interaction.GestureListener;
import app.pdf.interaction.ImageSelectionListener;
import lib.pdf.core.view.interaction.ImageSelectionService;
import lib.pdf.core.view.interaction.LinkHandler;
import app.pdf.interaction.LinkTapInfo;
import app.pdf.interaction.OverlayView;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.interaction.PageOverlayEntry;
import app.pdf.interaction.PageTextHighlighter;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.ReflowView;
import app.pdf.interaction.RibbonGridView;
import lib.pdf.core.view.interaction.ScrollHandler;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.TouchState;
import app.pdf.interaction.ZoomListener;
import app.pdf.interaction.FrameRenderedListener;
import app.draw.brush.PalmRejection;
import app.pdf.scrap.DrawingBuilder;
import app.pdf.scrap.Scrap;
import app.pdf.scrap.ScrapController;
import app.util3.Callback;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;

/**
 * PDF Viewer
 */
public final class PDFView extends FrameLayout implements ZoomListener, PDFListener, DocumentListener,
        TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener,
        TextSearchListener, MultimediaListener, PDF.DocumentStateListener {

    // FIELDS -------------------------------------------------------------------------------------------------
    //
    public List<MenuItem2> annotations;
    public ControlVisibilityListener visibilityListener;
    public ScrapController scrapController;
    /**
     * Written only through setIsZomm; kept apart from isZooming, which setZooming writes.
     */
    public boolean isZomm;
    public boolean isZooming;
    public FullScreenListener fullScreenListener;
    public PdfMediaController mediaController;
    public TouchState interactionState;
    public ViewState viewState;
    public PDF pdf;
    public FrameRenderedListener frameRenderedListener;
    public GestureListener gestureListener;
    public String filePath;
    public ExtraOpenOptions extraOpenOptions;
    public ReadingController readingController;
    public Runnable pendingAction;
    public ProgressDialog progressDialog;
    public SlideshowController slideshowController;
    public String contextMenuTarget;
    /**
     * Receives requestRendering and swapRenderPage calls after document edits, and supplies the
     * bounds used to split double pages.
     */
    public PageViewController renderer;
    public View overlayView;
    public PDFViewSurface surfaceView;
    /**
     * Holds the ReflowView that changeViewMode creates on the first switch to TEXTREFLOW; it is
     * visible only in that mode.
     */
    public OverlayView navigationHelper;
    public ScrollHandler scrollHandler;
    /**
     * Shown only in THUMBNAIL mode; changeViewMode creates it through initBookmarkManager the
     * first time that mode is chosen.
     */
    public RibbonGridView bookmarkManager;
    public AnnotationOverlayLayout animationService2;
    /**
     * Receives the overlays added by both addInstantView overloads, each wrapped in a
     * PageOverlayEntry.
     */
    public LinkHandler linkHandler;
    /**
     * Like backOverlay and contentView2, made VISIBLE in PDF mode and GONE in any other mode by
     * changeViewMode.
     */
    public View contentView;
    public AnnotationLayer annotationLayer;
    public View backOverlay;
    /**
     * Holds the menu commands for a selected image; only addMenuCommandsForSelectedImage adds to
     * it, and only while USE_IMAGESELECTION is set.
     */
    public List<MenuItem2> annotationListeners;
    public View contentView2;
    /**
     * Holds the menu commands for selected text; only addMenuCommandsForSelectedText adds to it,
     * and only while USE_TEXTSELECTION is set.
     */
    public List<MenuItem2> copyActions;
    /**
     * Holds the long-press menu commands; addMenuCommandsForLongPress adds to it with no
     * configuration check.
     */
    public List<MenuItem2> hiddenAnnotations;
    /**
     * clearPageTextHighlight is passed on to this object.
     */
    public PageTextHighlighter dataStore;
    //
    // FIELDS -------------------------------------------------------------------------------------------------


    // CLASSES -------------------------------------------------------------------------------------------------
    //
    public interface ResultCallback {

        void onFailure(Throwable throwable);

        void onSuccess(String value);
    }

    public interface PreLinkTapListener {

        boolean onPreLinkTapped(LinkAction linkAction);
    }

    public interface PreTapListener {

        boolean onPreTap(MotionEvent event);
    }

    public interface PageChangeListener {

        void onViewPageChange(int myPage);
    }

    public interface ControlVisibilityListener {

        void onAutoPageFlippingVisibleUpdated(boolean isVisible);

        void onColumnFitVisibleUpdated(boolean isVisible);

        void onLinkVisibleUpdated(boolean isVisible);

        void onMediaControlVisibleUpdated(boolean isVisible);

        void onMediaRecordingControlVisibleUpdated(boolean isVisible);

        void onNavBottomVisibleUpdated(boolean isVisible);

        void onNavTopVisibleUpdated(boolean isVisible);

        void onScrollLockDeactivateVisibleUpdated(boolean isVisible);

        void onVoiceReadingVisibleUpdated(boolean isVisible);
    }

    public interface VoiceRecordListener {

        void onStartVoiceRecord(String fileName);
    }

    public interface CloseRequestListener {

        void onRequestPDFClose();
    }

    public interface FullScreenListener {

        void onFullScreenEnd(View anchorView);

        void onFullScreenStart(View anchorView);

        void onPDFFullScreen(Uri uri);

        void onPDFHiddenWindow(Uri uri);

        void onPDFPopUp(Uri uri, int left, int top, int width, boolean isModal);

        void onPopdown(View view);

        void onPopup(View view, int left, int top, int width, boolean isModal);
    }

    public interface TextInputListener {

        void onEndCancel(int page, String annotationId);

        void onEndConfirm(String annotationId);

        void onNewLine(String annotationId);

        void onNewLineStart();

        void onRedo(String annotationId);

        void onStart(int page, String annotationId);

        void onUndo(String annotationId);
    }

    public interface ActiveListener {

        void onActive(String defaultValue, String openAction, Boolean javaScript);
    }

    /**
     * PDF View Mode
     */
    public enum ViewMode {
        /**
         * changeViewMode maps each constant to one visible set: PDF shows the surface and the
         * views above it, TEXTREFLOW shows the reflow view, and THUMBNAIL shows bookmarkManager.
         */
        PDF,
        TEXTREFLOW,
        THUMBNAIL
    }

    /**
     * Table of Content Item
     */
    public static class OutlineItem {

        /**
         * A plain data holder with public fields and matching getters and setters; no code here
         * checks whether typePage and typeURI are consistent.
         */
        public String id;

        public String title;

        public boolean hasKids;

        public boolean typePage;

        public boolean typeURI;


        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHasKids() {
            return hasKids;
        }

        public boolean isTypePage() {
            return typePage;
        }

        public boolean isTypeURI() {
            return typeURI;
        }

        public void setHasKids(boolean hasKids) {
            this.hasKids = hasKids;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypePage(boolean typePage) {
            this.typePage = typePage;
        }

        public void setTypeURI(boolean typeURI) {
            this.typeURI = typeURI;
        }
    }
    //
    // CLASSES -------------------------------------------------------------------------------------------------

    public void addAnnotationTypeWriterStart() {

        // All three flags must be set; if any one is false the call returns before it clears a
        // selection or installs a listener.
        if (!LibConfiguration.USE_ANNOTATION_TYPEWRITER) return;
        if (!LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER) return;
        if (!LibConfiguration.ENABLE_DIRECT_USER_INPUT) return;

        // Every existing text and image selection, and the annotation selection, is cleared so
        // that the coming tap makes a new typewriter annotation and does not act on an earlier
        // selection.
        TextSelectionController textSelectionService = this.getTextSelectionService();
        if (textSelectionService.hasSelection()) {
            textSelectionService.clearSelection();
        }

        ImageSelectionService imageSelectionService = this.getImageSelectionService();
        if (imageSelectionService.isSelected()) {
            imageSelectionService.deselect();
        }

        final AnnotationManager annotations = this.pdf.getAnnotationService();
        annotations.deselect();

        this.deactivateContextMenu();

        // A DragCreateListener tied to this view and the annotation service receives the following
        // drags; clearAnnotationEnd passes null to setDragListener to stop it.
        this.getInteractionService()
                .setDragListener(new DragCreateListener(this, annotations));
        // View.post queues the toast on the UI thread, so it shows after the current call returns,
        // and the call also works from a thread other than the UI thread.
        this.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(PDFView.this.getContext(), UiStrings.TAP_THE_SCREEN, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Add Underline annotation for selected text selected.
     */
    public void addAnnotationUnderlineForSelectedText() {
        // Same as the callback overload with a null callback, so no one is told about the new
        // annotation.
        this.addAnnotationUnderlineForSelectedText(null);
    }

    /**
     * Add Underline annotation for selected text selected.
     */
    public void addAnnotationUnderlineForSelectedText(final Callback<Annotation2> cb) {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) return;

        // The work is wrapped in runWhenAnnotationsReady, so the selection is read when the
        // runnable runs, not when this method is called.
        this.runWhenAnnotationsReady(new Runnable() {

            @Override
            public void run() {
                final TextSelectionController selectionService = PDFView.this.getTextSelectionService();
                // With no selection the runnable does nothing: no annotation is added, and the
                // callback is never called.
                if (!selectionService.hasSelection()) return;

                // The underline is always put on the current page and covers the span from the
                // selection start to its end position.
                final Annotation2 annotation = getDocument(PDFView.this).getAnnotationService()
                        .addUnderline(PDFView.this.getPage(), selectionService.getSelectionStart(), selectionService.getEndPosition());

                // The selection is cleared about 100 ms after the underline is added, and the
                // callback runs after that clearing and receives whatever addUnderline returned.
                PDFView.this.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        selectionService.clearSelection();
                        if (cb != null) cb.work(annotation);
                    }
                }, 100L);
            }
        });
    }

    public void addAnnotationUnderlineStart() {
        // continueMode defaults to false.
        this.addAnnotationUnderlineStart(false);
    }

    /**
     * Add Underline annotation by selecting text annotation start
     *
     * @see #addAnnotationUnderlineForSelectedText()
     */
    public void addAnnotationUnderlineStart(boolean continueMode) {
        this.addAnnotationUnderlineStart(continueMode, null);
    }

    /**
     * Add Underline annotation by selecting text annotation start
     *
     * @see #addAnnotationUnderlineForSelectedText()
     */
    public void addAnnotationUnderlineStart(boolean continueMode, final Callback<Annotation2> cb) {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) return;

        // Text selection starts with a runnable that makes the underline for the selection and
        // passes the caller's callback through; the last argument is true here, while the
        // continuous variant below passes false.
        textSelectionWorkStart(new Runnable() {

            @Override
            public void run() {
                PDFView.this.addAnnotationUnderlineForSelectedText(cb);
            }
        }, continueMode, true);
    }

    public void addAnnotationUnderlineStartContinuous() {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) return;

        // Continuous variant: continueMode is fixed to true, the last flag is false, and no
        // callback is passed.
        textSelectionWorkStart(new Runnable() {

            @Override
            public void run() {
                PDFView.this.addAnnotationUnderlineForSelectedText();
            }
        }, true, false);
    }

    public void addBookmarkAtPage(int page) {
        this.getBookmarkService().addBookmarks(getContext(), page);
    }

    public void addBookmarkAtPage(int page, String description) {
        this.getBookmarkService().addBookmarks(getContext(), page, description);
    }

    public boolean addEmptyPageAfter(int page) {
        // Returns what the page transform service reports; this method re-renders nothing.
        return this.pdf.getPageTransformService()
                .addEmptyPageAfter(page);
    }

    /**
     * Add an instant view to PDF view page.
     */
    public void addInstantView(View element, int page, RectF temporalBound) {
        // The entry records the page and the bound; its two other arguments are null.
        PageOverlayEntry overlay = new PageOverlayEntry(page, temporalBound, null, null);
        this.animationService2.addOverlay(element, overlay);
    }

    /**
     * Add an instant view to the current PDF view page.
     */
    public void addInstantView(View element, RectF temporalBound) {
        // Same as the overload above, but the entry is tied to the page on screen at call time.
        PageOverlayEntry overlay = new PageOverlayEntry(this.getPage(), temporalBound, null, null);
        this.animationService2.addOverlay(element, overlay);
    }

    public void addMenuCommandsForLongPress(List<MenuItem2> menus, boolean atTop) {
        // When atTop is true the commands go in at index 0 in their given order, otherwise they go
        // at the end; for example [A,B] plus [X,Y] gives [X,Y,A,B] when atTop is true and
        // [A,B,X,Y] when it is false.
        this.hiddenAnnotations.addAll(atTop ? 0 : this.hiddenAnnotations.size(), menus);
    }

    public void addMenuCommandsForSelectedImage(List<MenuItem2> menus, boolean atTop) {

        // While USE_IMAGESELECTION is off the commands are dropped without notice.
        if (LibConfiguration.USE_IMAGESELECTION) {

            this.annotationListeners.addAll(atTop ? 0 : this.annotationListeners.size(), menus);
        }
    }

    public void addMenuCommandsForSelectedScrap(List<MenuItem2> menus, boolean atTop) {

        if (LibConfiguration.USE_SCRAP) {

            // Scrap commands go into the `annotations` list, and only while USE_SCRAP is set.
            this.annotations.addAll(atTop ? 0 : this.annotations.size(), menus);
        }
    }

    public void addMenuCommandsForSelectedText(List<MenuItem2> menus, boolean atTop) {

        if (LibConfiguration.USE_TEXTSELECTION) {

            this.copyActions.addAll(atTop ? 0 : this.copyActions.size(), menus);
        }
    }

    /**
     * Add a listener to listen the PDF document.
     * Only listeners from the library's own packages are accepted.
     */
    public void addPDFListener(PDFListener listener) {
        // The listener's class must sit in a package whose name starts with "udk.android.";
        // otherwise an Error is thrown, and a caller that catches only Exception will not catch
        // it.
        if (!listener.getClass().getPackage().getName().startsWith("udk.android.")) {
            throw new Error("NO PERMISSION FOR PDF ACCESSING");
        }
        this.pdf.addListener(listener);
    }

    public void addScrapEndCancel() {
        this.scrapController.addScrapEndCancel();
    }

    public void addScrapFreeManagedStart() {
        // Both managed-scrap starters pass to startScrap and differ only in the DrawingBuilder
        // mode, Free here and RightAngled below.
        startScrap(DrawingBuilder.Mode.Free);
    }

    public void addScrapRighAngledManagedStart() {
        startScrap(DrawingBuilder.Mode.RightAngled);
    }

    public void addScrapStart(DrawingBuilder.Mode mode, Callback<Scrap> cb) {
        // While USE_SCRAP is off the request is ignored and cb is never called.
        if (!LibConfiguration.USE_SCRAP) return;

        this.scrapController.addScrapStart(mode, cb);
    }

    public void appendFullPageImageWithLock(int page, Bitmap image, Rect rcScreenSize)
            throws PdfException {
        this.appendFullPageImageWithLock(page, image, rcScreenSize, null);
    }

    public void appendFullPageImageWithLock(int page, Bitmap image, Rect rcScreenSize, String anchorId)
            throws PdfException {
        // The WithLock methods never re-render the page; for plain images they pass false as the
        // second boolean, where appendImage passes true.
        this.pdf.appendFullPageImage(image, rcScreenSize, page, true, false, anchorId);
    }

    public void appendFullPageMonoColorImageWithLock(int page, Bitmap image, Rect rcScreenSize, int r, int g, int b)
            throws PdfException {
        this.appendFullPageMonoColorImageWithLock(page, image, rcScreenSize, r, g, b, null);
    }

    public void appendFullPageMonoColorImageWithLock(int page, Bitmap image, Rect rcScreenSize, int r, int g, int b,
            String anchorId) throws PdfException {
        // Passes false as the last boolean before the anchor, where the non-lock
        // appendMonoColorImage passes true.
        this.pdf.appendFullPageMonoColorImage(image, rcScreenSize, r, g, b, page, false, anchorId);
    }

    /**
     * Append an image object to PDF page
     *
     * @param flush when TRUE will reload the page immediately
     */
    public void appendImage(int page, Bitmap image, Rect rect, float degree, String anchorId, boolean flush)
            throws PdfException {
        // Each corner of the Rect is passed as its own coordinate, so rect must not be null.
        this.pdf.appendImage(image, page, degree, rect.left, rect.top, rect.right, rect.bottom, true, true, anchorId);

        // When flush is true the page on screen is re-rendered at the current zoom, and that page
        // is not always the `page` argument, so an append to another page re-renders the visible
        // one.
        if (flush) this.renderer.swapRenderPage(this.getPage(), this.getZoom(), true);
    }

    public void appendImage(int page, Bitmap image, Rect rect, float degree, boolean flush)
            throws PdfException {
        this.appendImage(page, image, rect, degree, null, flush);
    }

    public void appendImage(int page, Bitmap image, String anchorId, boolean flush) throws PdfException {
        // Without a rect or degree, the image is given to the document with only the page and the
        // flags.
        this.pdf.appendImage(image, page, true, true, anchorId);

        if (flush) this.renderer.swapRenderPage(this.getPage(), this.getZoom(), true);
    }

    public void appendImage(int page, Bitmap image, boolean flush) throws PdfException {
        this.appendImage(page, image, null, flush);
    }

    public void appendImageWithLock(int page, Bitmap image) throws PdfException {
        this.appendImageWithLock(page, image, null);
    }

    public void appendImageWithLock(int page, Bitmap image, Rect rect, float degree)
            throws PdfException {
        this.appendImageWithLock(page, image, rect, degree, null);
    }

    public void appendImageWithLock(int page, Bitmap image, Rect rect, float degree, String anchorId)
            throws PdfException {
        // Same corner-by-corner call as appendImage, but with false in place of the second true,
        // and with no re-render afterwards.
        this.pdf.appendImage(image, page, degree, rect.left, rect.top, rect.right, rect.bottom, true, false, anchorId);
    }

    public void appendImageWithLock(int page, Bitmap image, String anchor) throws PdfException {
        this.pdf.appendImage(image, page, true, false, anchor);
    }

    public void appendMonoColorImage(int page, Bitmap image, int r, int g, int b, Rect rect, float degree, String anchor,
            boolean flush) throws PdfException {
        this.pdf.appendMonoColorImage(image, r, g, b, page, degree, rect.left, rect.top, rect.right, rect.bottom, true, anchor);

        if (flush) this.renderer.swapRenderPage(this.getPage(), this.getZoom(), true);
    }

    public void appendMonoColorImage(int page, Bitmap image, int r, int g, int b, Rect rect, float degree, boolean flush)
            throws PdfException {
        this.appendMonoColorImage(page, image, r, g, b, rect, degree, null, flush);
    }

    public void appendMonoColorImage(int page, Bitmap image, int r, int g, int b, String anchor, boolean flush)
            throws PdfException {
        // The non-lock mono colour overloads pass true, where the WithLock ones pass false in the
        // same position.
        this.pdf.appendMonoColorImage(image, r, g, b, page, true, anchor);

        if (flush) this.renderer.swapRenderPage(this.getPage(), this.getZoom(), true);
    }

    public void appendMonoColorImage(int page, Bitmap image, int r, int g, int b, boolean flush)
            throws PdfException {
        this.appendMonoColorImage(page, image, r, g, b, null, flush);
    }

    public void appendMonoColorImageWithLock(int page, Bitmap image, int r, int g, int b)
            throws PdfException {
        this.appendMonoColorImageWithLock(page, image, r, g, b, null);
    }

    public void appendMonoColorImageWithLock(int page, Bitmap image, int r, int g, int b, Rect rect, float degree)
            throws PdfException {
        this.appendMonoColorImageWithLock(page, image, r, g, b, rect, degree, null);
    }

    public void appendMonoColorImageWithLock(int page, Bitmap image, int r, int g, int b, Rect rect, float degree,
            String anchorId) throws PdfException {
        this.pdf.appendMonoColorImage(image, r, g, b, page, degree, rect.left, rect.top, rect.right, rect.bottom, false, anchorId);
    }

    public void appendMonoColorImageWithLock(int page, Bitmap image, int r, int g, int b, String anchorId)
            throws PdfException {
        this.pdf.appendMonoColorImage(image, r, g, b, page, false, anchorId);
    }

    public void asyncGetMultimediaList(final Callback<LinkArea[]> cb) {
        // All three multimedia queries use one controller call and differ only in two flags:
        // (true,false) here, (false,false) for the play list and (false,true) for subtitles.
        this.mediaController.asyncGetMultimediaPlayList(cb, true, false);
    }

    @Deprecated
    public void asyncGetMultimediaPlayList(final Callback<LinkArea[]> cb) {
        this.mediaController.asyncGetMultimediaPlayList(cb, false, false);
    }

    public void asyncGetMultimediaSubtitleList(final Callback<LinkArea[]> cb) {
        this.mediaController.asyncGetMultimediaPlayList(cb, false, true);
    }

    public PDFViewSurface getPageView() {
        return this.surfaceView;
    }

    public void notifyLongPress(LinkTapInfo event) {
        if (gestureListener != null) {
            // The gesture listener is optional; with none set, long presses and page changes are
            // not reported.
            gestureListener.onLongPress(event);
        }
    }

    public void setZooming(boolean b) {
        this.isZooming = b;
    }

    public FullScreenListener getFullScreenListener() {
        return fullScreenListener;
    }

    public void notifyPageChanged(LinkTapInfo event) {
        if (gestureListener != null) {
            gestureListener.onPageChanged(event);
        }
    }

    public void setIsZomm(boolean isZomm) {
        this.isZomm = isZomm;
    }

    public void changeViewMode(final ViewMode viewMode) {

        if (!(LibConfiguration.USE_VIEW_MODE)) return;

        // Choosing the mode already shown returns at once, so selections and the context menu stay
        // as they are.
        if (this.getViewMode() == viewMode) return;
        /**
         * Deselect all currently selected-object
         */
        TextSelectionController textSelectionService = this.getTextSelectionService();
        if (textSelectionService.hasSelection()) {
            textSelectionService.clearSelection();
        }
        ImageSelectionService imageSelectionService = this.getImageSelectionService();
        if (imageSelectionService.isSelected()) {
            imageSelectionService.deselect();
        }

        AnnotationManager annotations = this.pdf.getAnnotationService();
        if (annotations.isSelected()) {
            annotations.deselect();
        }
        this.deactivateContextMenu();

        /**
         * REFLOW VIEW Only
         */
        if (viewMode == ViewMode.TEXTREFLOW && this.navigationHelper == null) {
            // The reflow view is created only once, hidden at first, and then shown by the
            // visibility step below.
            if (this.navigationHelper == null || indexOfChild(this.navigationHelper) <= -1) {
                this.navigationHelper = new ReflowView(this);
                this.navigationHelper.setVisibility(View.GONE);

                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Adding it at the surface's index plus one puts it just above the page surface in
                // drawing order; with no surface it is added on top of the other children.
                if (this.surfaceView == null) this.addView(this.navigationHelper, ll);
                else this.addView(this.navigationHelper, this.indexOfChild(this.surfaceView.asView()) + 1, ll);
            }
        } else if (viewMode == ViewMode.THUMBNAIL && this.bookmarkManager == null) {
            this.initBookmarkManager();
        }

        // Loading ends before the views are switched; only the PDF branch below starts it again.
        this.endLoading();

        // Example: changing to THUMBNAIL hides the surface, contentView, backOverlay, contentView2
        // and the reflow view, and shows bookmarkManager.
        boolean viewChangedToPDF = (viewMode == ViewMode.PDF);

        View pageView = this.surfaceView == null ? null : this.surfaceView.asView();
        if (pageView != null) pageView.setVisibility(viewChangedToPDF ? View.VISIBLE : View.GONE);
        if (this.contentView != null)
            this.contentView.setVisibility(viewChangedToPDF ? View.VISIBLE : View.GONE);
        if (this.backOverlay != null)
            this.backOverlay.setVisibility(viewChangedToPDF ? View.VISIBLE : View.GONE);
        if (this.contentView2 != null)
            this.contentView2.setVisibility(viewChangedToPDF ? View.VISIBLE : View.GONE);

        boolean viewChangedToReflow = (viewMode == ViewMode.TEXTREFLOW);
        if (this.navigationHelper != null)
            this.navigationHelper.setVisibility(viewChangedToReflow ? View.VISIBLE : View.GONE);

        boolean viewChangedToThumbnail = (viewMode == ViewMode.THUMBNAIL);
        if (this.bookmarkManager != null)
            this.bookmarkManager.setVisibility(viewChangedToThumbnail ? View.VISIBLE : View.GONE);

        if (viewMode == ViewMode.PDF) {
            // Coming back to PDF starts loading and asks for a new render, because the surface was
            // GONE while another mode was shown.
            this.startLoading();
            this.renderer.requestRendering();
        }

        this.applyViewMode();
        this.notifyViewUpdated((LinkTapInfo) null);
    }

    public void checkAndActivateCurrentPageInDoublePageView(float PageRelativeX) {

        // Returns at once unless double-page viewing is on.
        if (!this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            return;
        }

        int nowPage = this.pdf.getPage();
        int changed = nowPage;
        boolean isLeftInDoublePage = this.pdf.isLeftInDoublePageView();
        boolean isReadDirectionLTR = !this.pdf.isBookReadDirectionR2L();
        if (isLeftInDoublePage) {
            // The split is at right minus half the width; with right 1000 and width 800 it is at
            // 600. A tap at X 700 while the left page is active moves to the next page in
            // left-to-right reading, or to the previous page in right-to-left reading.
            if (PageRelativeX > this.renderer.right() - this.renderer.width() / 2) {
                changed = (isReadDirectionLTR ? ++changed : --changed);
            }
        } else {
            // Mirror case for the right page: a tap left of the split moves to the next page in
            // right-to-left reading, or to the previous page in left-to-right reading.
            if (PageRelativeX < this.renderer.right() - this.renderer.width() / 2) {
                changed = (!isReadDirectionLTR ? ++changed : --changed);
            }
        }


        // A move past the first or last page fails isValidPage and is dropped. The new page keeps
        // the width fit or height fit mode; otherwise it keeps the current zoom and the renderer
        // bounds.
        if (changed != nowPage && this.pdf.isValidPage(changed)) {
            if (this.pdf.isWidthFit()) {
                this.updateWidthFitDirectly(changed);
            } else if (this.pdf.isHeightFit()) {
                this.updateHeightFitDirectly(changed);
            } else {
                this.updateDirectly(changed, this.pdf.getZoom(), this.renderer.getBounds());
            }
        }

    }

    public void clearAnnotationEnd() {
        // Passing null removes the drag listener that clearAnnotationStart or a create-start
        // method installed.
        this.getInteractionService()
                .setDragListener(null);
    }

    public void clearAnnotationStart() {
        // Both filters are null in this overload.
        this.clearAnnotationStart(null, null);
    }

    /**
     * Start, move and end drags each send their point to addFreehandPoint together with search_tag
     * and key_box_list, so every point of a stroke is handled the same way.
     */
    public void clearAnnotationStart(final String search_tag, final List<Class<? extends Annotation2>> key_box_list) {
        this.getInteractionService()
                .setDragListener(new DragListener() {
                    @Override
                    public boolean onDragEnd(MotionEvent e) {
                        //if palm rejection true
                        if (PalmRejection.reject(e)) {
                            // A palm-rejected event adds no point and returns the negation of
                            // PAGEMOVE_WITH_PALM_REJECTION; the move and start handlers below do
                            // the same.
                            return !(LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION);
                        }

                        addFreehandPoint(PDFView.this, e.getX(), e.getY(), search_tag, key_box_list);
                        return true;
                    }

                    @Override
                    public boolean onDragMove(MotionEvent e) {
                        //if palm rejection true
                        if (PalmRejection.reject(e)) {
                            return !(LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION);
                        }

                        addFreehandPoint(PDFView.this, e.getX(), e.getY(), search_tag, key_box_list);
                        return true;
                    }

                    @Override
                    public boolean onDragStart(MotionEvent e) {
                        //if palm rejection true
                        if (PalmRejection.reject(e)) {
                            return !(LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION);
                        }

                        addFreehandPoint(PDFView.this, e.getX(), e.getY(), search_tag, key_box_list);
                        return true;
                    }
                });
    }

    public void clearAreaSelection() {
        // Acts only on the area selection of the page on screen; if that page has none, nothing
        // changes and nothing is re-rendered.
        final AnnotationManager annotations = this.getAnnotationService();
        final int page = this.getPage();
        AreaSelectionAnnotation sel = annotations.getAreaSelection(page);
        if (sel == null) return;

        // If the area selection is also the selected annotation, it is deselected first, so the
        // selected annotation does not stay pointing at the removed object.
        if (annotations.getSelected() == sel) {
            annotations.deselect();
        }

        annotations.removeAreaSelection(page);
        // A new render is requested so the removed selection no longer shows.
        this.renderer.requestRendering();
    }

    public void clearFormFieldValues() {
        // While USE_FORM is off, both overloads return without touching any field values.
        if (!LibConfiguration.USE_FORM) return;

        this.pdf.getFormService()
                .clearFormFieldValues();
    }

    public void clearFormFieldValues(int page, int widgetIndex) {
        if (!LibConfiguration.USE_FORM) return;

        this.pdf.getFormService()
                .clearFormFieldValues(page, widgetIndex);
    }

    public void clearPageTextHighlight() {
        this.dataStore.clearPageTextHighlight();
    }
}
