/*
 * Part of a FrameLayout-based PDF viewer that implements many listener interfaces and holds the
 * renderer, gesture handler, overlays, controllers and the open PDF document as public fields. Its
 * methods forward work to those parts. Signing calls turn rendering off before a detached
 * signature is prepared and back on after it is committed or rolled back. Simulated taps and drawn
 * area selections are converted from view coordinates to page coordinates, including the shift for
 * the right half of a double-page view. Snapshots draw the current page onto a caller's canvas,
 * optionally clipped to a path. Several methods read or write static LibConfiguration flags that
 * all views share.
 */
package udk.android.reader.view.pdf;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.util.Date;
import java.util.List;

import compat.support.view.helper.PDFViewSupport;
import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.PdfException;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import app.annotation.quiz.LinkArea;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AreaSelectionAnnotation;
import form.field.FormActionListener;
import form.field.SignatureInfo;
import app.resources2.UiStrings;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.BgmController;
import app.pdf.interaction.DragListener;
import app.pdf.interaction.GestureHandler;
import app.pdf.interaction.ImageBitmapProvider;
import app.pdf.interaction.ImageSelectionListener;
import lib.reader.pdf.view.interaction.NavigationHelper;
import app.pdf.interaction.OverlayView;
import app.pdf.interaction.PDFViewSurface;
import lib.reader.pdf.view.interaction.PageLayer;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.RibbonGridView;
import app.pdf.interaction.SlideshowController;
import lib.reader.pdf.view.interaction.TextReflowView;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.ToolBarView;
import app.pdf.interaction.ZoomListener;
import app.pdf.scrap.Scrap;
import app.pdf.scrap.ScrapController;
import app.util3.CollectionUtil;
import lib.reader.util.menu.item.MenuItem;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.ThreadUtil;

/**
 * PDFViewer
 */
public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

    /**
     * Receives callbacks for full screen start and end, popups placed at x, y with width w, and
     * Uri-based variants of the same events.
     */
    public interface FullScreenListener {

        void onFullScreenStart(View window);

        void onFullScreenEnd(View window);

        void onPopup(View window, int x, int y, int w, boolean closePopup);

        void onPopdown(View window);

        void onPDFFullScreen(Uri uri);

        void onPDFHiddenWindow(Uri uri);

        void onPDFPopUp(Uri uri, int x, int y, int w, boolean fullScreenPlay);
    }

    /**
     * Notified when media is activated, with an altMode flag, when it is deactivated, and when its
     * play state changes.
     */
    public interface MediaListener {

        void onActivate(boolean altMode);

        void onDeactivate();

        void onPlayStateChanged();
    }

    public interface TextInputListener {

        void onNewLineStart();

        void onNewLine(String text);

        void onStart(int endRect, String text);

        void onEndCancel(int startRect, String text);

        void onUndo(String text);

        void onRedo(String text);

        void onEndConfirm(String text);
    }

    public interface PageChangeListener {

        void onViewPageChange(int page);
    }

    /**
     * Asynchronous outcome holder: either a string value on success or the Throwable that caused
     * failure.
     */
    public interface ResultCallback {

        void onSuccess(String value);

        void onFailure(Throwable error);
    }

    /**
     * Receives the LinkAction of a tapped link before it is handled and answers with a boolean.
     */
    public interface PreLinkTapListener {

        boolean onPreLinkTapped(LinkAction link);
    }

    public interface ActiveListener {

        void onActive(String title, String description, Boolean activate);
    }

    public interface VoiceRecordListener {

        void onStartVoiceRecord(String value);
    }

    /**
     * Has one callback per on-screen control, each receiving that control's new visibility.
     */
    public interface ControlVisibilityListener {

        void onLinkVisibleUpdated(boolean visible);

        void onColumnFitVisibleUpdated(boolean visible);

        void onAutoPageFlippingVisibleUpdated(boolean visible);

        void onVoiceReadingVisibleUpdated(boolean visible);

        void onMediaControlVisibleUpdated(boolean visible);

        void onNavTopVisibleUpdated(boolean visible);

        void onNavBottomVisibleUpdated(boolean visible);

        void onScrollLockDeactivateVisibleUpdated(boolean visible);

        void onMediaRecordingControlVisibleUpdated(boolean visible);
    }

    /**
     * Chosen by callers of smartNav to say which edge of the screen navigation starts from.
     */
    public enum Edge {LEFT, TOP, RIGHT, BOTTOM}

    /**
     * smartNavNext and smartNavPrev act only on PDF and TEXTREFLOW; in THUMBNAIL mode they return
     * false without navigating.
     */
    public enum ViewMode {PDF, TEXTREFLOW, THUMBNAIL}

    /**
     * Plain data holder for one outline entry. Its fields are public, so the getter and setter
     * pairs are an alternative to direct field access, not a guard around it.
     */
    public static class OutlineItem {

        public String id;

        public String title;

        public boolean typePage;

        public boolean typeURI;

        public boolean hasKids;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isTypePage() {
            return typePage;
        }

        public void setTypePage(boolean typePage) {
            this.typePage = typePage;
        }

        public boolean isTypeURI() {
            return typeURI;
        }

        public void setTypeURI(boolean typeURI) {
            this.typeURI = typeURI;
        }

        public boolean isHasKids() {
            return hasKids;
        }

        public void setHasKids(boolean hasKids) {
            this.hasKids = hasKids;
        }
    }

    public KeyPreImeListener keyPreImeListener;

    public ControlVisibilityListener visibilityListener;

    /**
     * startLoading sets this to true and returns early while it is true, so at most one delayed
     * indicator task is scheduled until something else resets it.
     */
    public boolean loading;

    public PDFReadyListener pdfReadyListener;

    public Runnable closeRunnable;

    public ToolBarView[] toolItems;

    /**
     * snapshotWithSelectedScrapArea reads the selected scrap from here and draws nothing when none
     * is selected.
     */
    public ScrapController scrapController;

    public AnnotationOverlayLayout annotationOverlay;

    public PageLayer pageLayer;

    /**
     * May be null; stopBGM checks for null before stopping playback.
     */
    public BgmController bgmPlayer;

    public ViewState viewState;

    public PDF pdf;

    public String filePath;

    public String fileName;

    public PreTapListener preTapListener;

    public ExtraOpenOptions openOptions;

    public PdfMediaController mediaController;

    public ProgressDialog progressDialog;

    public String contextMenuTarget;

    /**
     * Supplies conversion from view to page coordinates (rsX2pdfX, rsY2pdfY), the view width used
     * for double-page offsets, and rendering requests.
     */
    public PageViewController renderer;

    public View overlayView;

    public PDFViewSurface surfaceView;

    public SlideshowController slideshowController;

    public TextReflowView textReflowView;

    /**
     * setThumbBookmarkImageFactory calls addTextSelectionView when this is null and then
     * dereferences it, relying on that call to assign it.
     */
    public RibbonGridView thumbnailView;

    /**
     * Receives the simulated taps from simulateTapUpAnnotation and simulateTapUpFormField.
     */
    public GestureHandler interactionService;

    public OverlayView viewOverlay;

    /**
     * May be null; startReading and startInstantReading do nothing when it is absent or TTS is
     * disabled.
     */
    public ReadingController readingController;

    public NavigationHelper navigationHelper;

    public List<MenuItem> menuItems;

    /**
     * The color is stored only when both annotation handling and strike-out creation are enabled.
     * It goes into a static LibConfiguration field, so it applies to every PDFView in the process,
     * not just this one.
     */
    public void setStrikeOutAnnotationDrawingColor(int argb) {
        if (LibConfiguration.USE_ANNOTATION_HANDLE) {
            if (LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
                LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = argb;
            }
        }
    }

    public void setThumbBookmarkImageFactory(ImageBitmapProvider factory) {
        if (thumbnailView == null) {
            addTextSelectionView();
        }
        thumbnailView.setRibonImageFactory(factory);
    }

    /**
     * Same rule as the strike-out color: stored only when both flags allow it, and shared
     * process-wide through LibConfiguration.
     */
    public void setUnderlineAnnotationDrawingColor(int argb) {
        if (LibConfiguration.USE_ANNOTATION_HANDLE) {
            if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
                LibConfiguration.ANNOTATION_COLOR_UNDERLINE = argb;
            }
        }
    }

    /**
     * Writes a static flag, so the setting is global rather than per view; stopBGM also clears it.
     */
    public void setUseBGM(boolean value) {
        LibConfiguration.USE_BGM = value;
    }

    public void setViewOverlayedArgb(int argb) {
        viewOverlay.setBackgroundColor(argb);
    }

    /**
     * Tools are hidden before the view itself is hidden. The view mode is reapplied and tool click
     * listeners are rebound only after super has made the view visible, so both steps act on a
     * shown view.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != View.VISIBLE) {
            hideAllTools();
        }
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            applyViewMode();
            bindToolClickListeners();
        }
    }

    /**
     * Rejects a signature whose signed data is empty by throwing an Exception with the localized
     * message, and commits it otherwise.
     */
    @Deprecated
    public void signCommit(SignatureInfo pdfSignature) throws Exception {
        if (CollectionUtil.isEmpty(pdfSignature.getSigned())) {
            throw new Exception(UiStrings.ERROR_INCORRECT_SIGNED_DATA);
        }
        pdf.signCommit(pdfSignature);
    }

    /**
     * Re-enables the rendering that signDetachedPrepare turned off. If the signed data is empty,
     * the exception is thrown before that step, so rendering stays off until a rollback or a later
     * successful commit.
     */
    public void signDetachedCommit(SignatureInfo pdfSignature) throws Exception {
        if (CollectionUtil.isEmpty(pdfSignature.getSigned())) {
            throw new Exception(UiStrings.ERROR_INCORRECT_SIGNED_DATA);
        }
        pdf.signDetachedCommit(pdfSignature);
        setRenderingEnabled(true);
    }

    /**
     * Unlike the overload that takes no page, pageRect is passed to the document unchanged, so it
     * must already be in page coordinates. page and zoom are the caller's, not the view's current
     * values.
     */
    public SignatureInfo signDetachedPrepare(int page, float zoom, String name, RectF pageRect, Bitmap image, RectF imageRect, String reason, RectF textRect, float padding, int gap, int opacity, Date postAt, int fieldRotation) throws PdfException {
        setRenderingEnabled(false);
        renderer.endLQLoop();
        return pdf.signDetachedPrepareAsVisible(name, fieldRotation, page, zoom, pageRect, image, imageRect, reason, textRect, padding, gap, opacity, postAt);
    }

    /**
     * Delegates with a fixed rotation value of 6.
     */
    public SignatureInfo signDetachedPrepare(String name) {
        return signDetachedPrepare(name, 6);
    }

    /**
     * Turns rendering off and ends the renderer's LQ loop before preparing, so nothing redraws the
     * page while the signature is prepared. The caller must later commit or roll back to turn
     * rendering on again.
     */
    public SignatureInfo signDetachedPrepare(String name, int rotation) {
        setRenderingEnabled(false);
        renderer.endLQLoop();
        return pdf.signDetachedPrepare(name, rotation);
    }

    /**
     * Delegates to the full visible-signature overload with a fixed fieldRotation of 6.
     */
    public SignatureInfo signDetachedPrepare(String name, RectF pageRect, Bitmap image, RectF imageRect, String reason, RectF textRect, float padding, int gap, int opacity, Date postAt) throws PdfException {
        return signDetachedPrepare(name, pageRect, image, imageRect, reason, textRect, padding, gap, opacity, postAt, 6);
    }

    /**
     * Uses the current page and zoom, and maps each corner of pageRect from view to page
     * coordinates with the renderer, so callers can pass a rectangle measured on screen.
     */
    public SignatureInfo signDetachedPrepare(String name, RectF pageRect, Bitmap image, RectF imageRect, String reason, RectF textRect, float padding, int gap, int opacity, Date postAt, int fieldRotation) throws PdfException {
        setRenderingEnabled(false);
        renderer.endLQLoop();
        int page = getPage();
        float zoom = getZoom();
        // convert the view rectangle into page coordinates
        RectF tempRectF = new RectF(//
                renderer.rsX2pdfX(pageRect.left), renderer.rsY2pdfY(pageRect.top),//
                renderer.rsX2pdfX(pageRect.right), renderer.rsY2pdfY(pageRect.bottom));
        return pdf.signDetachedPrepareAsVisible(name, fieldRotation, page, zoom, tempRectF, image, imageRect, reason, textRect, padding, gap, opacity, postAt);
    }

    /**
     * Undoes a prepared detached signature and re-enables rendering, matching the disable done by
     * signDetachedPrepare.
     */
    public void signDetachedRollback(SignatureInfo pdfSignature) {
        pdf.signDetachedRollback(pdfSignature);
        setRenderingEnabled(true);
    }

    /**
     * The deprecated non-detached signing methods call the document directly and never toggle
     * rendering, unlike the detached variants.
     */
    @Deprecated
    public SignatureInfo signPrepare(String name) {
        return pdf.signPrepare(name);
    }

    @Deprecated
    public SignatureInfo signPrepare(String name, int rotation) {
        return pdf.signPrepare(name, rotation);
    }

    @Deprecated
    public void signRollback(SignatureInfo pdfSignature) {
        pdf.signRollback(pdfSignature);
    }

    /**
     * When the right page of a double-page view is active, the event is copied with
     * MotionEvent.obtain so the caller's event keeps its coordinates. The copy is then moved left
     * by half the renderer width: with width 1000, a tap at x = 700 becomes x = 200 on the right
     * page. The tap is then handed to the gesture handler for the current page.
     */
    public boolean simulateTapUpAnnotation(MotionEvent m, boolean singleTapUp) {
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            if (pdf.isLeftInDoublePageView() == false) {
                // shift the event onto the right half of the double page view
                m = MotionEvent.obtain(m);
                m.offsetLocation(-renderer.width() * 0.5f, 0);
            }
        }
        return interactionService.tapAnnotation(m, singleTapUp, getPage(), false, false, true);
    }

    /**
     * Same double-page shift as simulateTapUpAnnotation, but singleTapUp goes in the last argument
     * and the second and fifth flags differ, so the handler treats the tap as a form field tap.
     */
    public boolean simulateTapUpFormField(MotionEvent m, boolean singleTapUp) {
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            if (pdf.isLeftInDoublePageView() == false) {
                // shift the event onto the right half of the double page view
                m = MotionEvent.obtain(m);
                m.offsetLocation(-renderer.width() * 0.5f, 0);
            }
        }
        return interactionService.tapAnnotation(m, false, getPage(), false, true, singleTapUp);
    }

    /**
     * Returns false unless a document is open, smart navigation is enabled in the configuration
     * and the view is in PDF mode; only then is the move from the given edge attempted.
     */
    public boolean smartNav(Edge edge) {
        if (isOpened() && LibConfiguration.USE_SMART_NAVIGATION) {
            if (getViewMode() == ViewMode.PDF) {
                boolean enabled = navigateFromEdge(edge);
                return enabled;
            }
        }
        return false;
    }

    /**
     * In PDF mode the order is column fitting first, then scrolling within an overflowing page
     * (skipped in ebook mode), and only then turning to the next page.
     */
    public boolean smartNavNext() {
        if (getViewMode() == ViewMode.PDF) {
            TextSelectionController selectionService = getTextSelectionService();
            if (selectionService.isColumnFitting()) {
                selectionService.fitNextColumn();
                return true;
            } else {
                if (!isEbookMode() && scrollIntoViewIfOverflow()) {
                    return true;
                }
                return nextPage();
            }
        } else if (getViewMode() == ViewMode.TEXTREFLOW) {
            // The toolbar page change is posted to run later on the view's message queue, while
            // the return value reports at call time whether a next page exists.
            post(new Runnable() {
                @Override
                public void run() {
                    PDFView.getToolbarManager(PDFView.this).showNextPage();
                }
            });
            return pdf.hasNextPage();
        }
        return false;
    }

    /**
     * Mirror of smartNavNext: steps to the previous column, else fits the top edge (skipped in
     * ebook mode), else goes to the previous page.
     */
    public boolean smartNavPrev() {
        if (getViewMode() == ViewMode.PDF) {
            TextSelectionController selectionService = getTextSelectionService();
            if (selectionService.isColumnFitting()) {
                selectionService.fitPreviousColumn();
                return true;
            } else {
                if (!isEbookMode() && fitTopEdge()) {
                    return true;
                }
                return prevPage();
            }
        } else if (getViewMode() == ViewMode.TEXTREFLOW) {
            post(new Runnable() {
                @Override
                public void run() {
                    PDFView.getToolbarManager(PDFView.this).showPrevPage();
                }
            });
            return pdf.hasPrevPage();
        }
        return false;
    }

    /**
     * Below Android N the view hierarchy is drawn into the canvas first. In every case a rendering
     * request is made and the current page's frame is drawn on top with the false flag.
     */
    public void snapshot(Canvas canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.draw(canvas);
        }
        renderer.requestRendering();
        surfaceView.renderFrameForCurrentPage(canvas, false);
    }

    /**
     * The two translations around clipPath cancel out, so they only position the clip: the path is
     * given in the same coordinates as area, with area's top-left at the canvas origin. The final
     * shift then puts the view point at pageRect's top-left at the origin. Example: with area left
     * 50, top 20, the path point (50, 20) clips at canvas (0, 0). save and restore return the
     * caller's canvas to its prior matrix and clip.
     */
    public void snapshot(Canvas canvas, RectF area, Path path) {
        RectF pageRect = convertPageBoundsToViewBounds(area);
        canvas.save();
        canvas.translate(//
                -area.left, //
                -area.top);
        canvas.clipPath(path);
        canvas.translate(//
                area.left, //
                area.top);
        canvas.translate(//
                -pageRect.left, //
                -pageRect.top);
        snapshot(canvas);
        canvas.restore();
    }

    /**
     * Without a selected scrap nothing is drawn. Otherwise the scrap's area and clip path are both
     * taken at the current zoom and applied in the same translate and clip order as snapshot with
     * an area and path.
     */
    public void snapshotWithSelectedScrapArea(Canvas canvas) {
        Scrap selectedScrap = scrapController.getSelected();
        if (selectedScrap == null) {
            return;
        }
        float zoom = getZoom();
        RectF area = selectedScrap.area(zoom);
        RectF pageRect = convertPageBoundsToViewBounds(area);
        canvas.save();
        canvas.translate(//
                -area.left, //
                -area.top);
        canvas.clipPath(selectedScrap.getPath(zoom));
        canvas.translate(//
                area.left, //
                area.top);
        canvas.translate(//
                -pageRect.left, //
                -pageRect.top);
        snapshot(canvas);
        canvas.restore();
    }

    /**
     * Starts instant reading.
     */
    public void startInstantReading(String UUID) {
        // Silently does nothing when TTS is disabled or no reading controller exists.
        if (LibConfiguration.USE_TTS && readingController != null) {
            readingController.startInstantReading(UUID);
        }
    }

    /**
     * Returns early when processing indication is disabled, when an indicator is already pending,
     * or outside PDF mode. The indicator task runs 500 ms later, and only if the page check still
     * passes at that time.
     */
    public void startLoading() {
        if (!LibConfiguration.INDICATE_PROCESSING_ENABLE) {
            return;
        }
        if (loading) {
            return;
        }
        if (getViewMode() != ViewMode.PDF) {
            return;
        }
        this.loading = true;
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPageLoaded(PDFView.this)) {
                    try {
                        // Retries every 10 ms until the logo reports VISIBLE or the page check
                        // fails, and breaks as soon as setVisibility takes effect.
                        while (isPageLoaded(PDFView.this) && getLogoImage(PDFView.this).getVisibility() != View.VISIBLE) {
                            getLogoImage(PDFView.this).setVisibility(View.VISIBLE);
                            if (getLogoImage(PDFView.this).getVisibility() == View.VISIBLE) {
                                break;
                            }
                            ThreadUtil.sleepQuietly(10);
                        }
                        // Any exception here, including a ClassCastException when the drawable is
                        // not an AnimationDrawable, is caught and ignored, so the logo may stay
                        // shown without animating.
                        AnimationDrawable loadingAnimation = (AnimationDrawable) getLogoImage(PDFView.this).getDrawable();
                        if (loadingAnimation != null) {
                            loadingAnimation.start();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, 500);
    }

    /**
     * Starts voice reading.
     */
    public void startReading() {
        // Fills every dialog text of the full overload with the library's UiStrings values, in the
        // order that overload declares them.
        startReading(UiStrings.NOTIFY,//
                UiStrings.CURRUNT_LANGUAGE_FOR_VOICE_READING,//
                UiStrings.CHANGE_LANGUAGE_FOR_VOICE_READING,//
                UiStrings.CONFIRM,//
                UiStrings.NO_LANGUAGE_FOR_PLAY,//
                UiStrings.IGNORE_AND_START,//
                UiStrings.FIND_LANGUAGE_DATA,//
                UiStrings.NO_TEXT_IN_PAGE,//
                UiStrings.NO_TEXT_IN_COLUMN);//
    }

    /**
     * Starts voice reading.
     */
    public void startReading(String title, String currentLangugageText, String changeLanguageMessage, String changeLanguageTitle, String changeLanguageFailedMessage, String changeLanguageIgnore, String changeLanguageYes, String textNotfontMessage, String textNotfontMessageAtColumn) {
        // Auto page flipping is stopped before reading starts, so the two do not both advance
        // pages. The runnable passed in resets this view's layout when the reading controller runs
        // it.
        if (LibConfiguration.USE_TTS && readingController != null) {
            if (isAutoPageFlipActivated()) {
                deactivateAutoPageFlip();
            }
            readingController.startReading(new Runnable() {
                @Override
                public void run() {
                    resetLayout(PDFView.this);
                }
            }, title, currentLangugageText, changeLanguageMessage, changeLanguageTitle, changeLanguageFailedMessage, changeLanguageIgnore, changeLanguageYes, textNotfontMessage, textNotfontMessageAtColumn);
        }
    }

    public void startSquareAreaSelection() {
        startSquareAreaSelection(null, true);
    }

    /**
     * Clears any selection and starts a square area annotation on the current page. If none can be
     * started, it returns before installing a drag listener or showing the hint. Dragging then
     * feeds start, move and end points in page coordinates into that annotation.
     */
    public void startSquareAreaSelection(final Runnable callback, boolean showAlert) {
        final AnnotationManager annotationManager = pdf.getAnnotationService();
        annotationManager.deselect();
        final AreaSelectionAnnotation creatingAnnotation = annotationManager.addSquareAreaSelectionStart(getPage());
        if (creatingAnnotation == null) {
            return;
        }
        getInteractionService().setDragListener(new DragListener() {
            @Override
            public boolean onDragStart(MotionEvent e) {
                float newX = getPdfInfo(PDFView.this).rsX2pdfX(e.getX());
                if (PDFViewSupport.isDoublePageViewing(PDFView.this)) {
                    // A touch counts as the left page when its page x is below half the view
                    // width. With width 1000, x = 600 is on the right page, and it is later
                    // shifted to 100.
                    boolean expectedLeft = newX < getPdfInfo(PDFView.this).width() * 0.5f;
                    // If the touch is on the page that is not active, that page is activated and
                    // the annotation is moved to it, so the shape belongs to the page it is drawn
                    // on.
                    if (expectedLeft != getDocument(PDFView.this).isLeftInDoublePageView()) {
                        // switch to the page of the half being drawn on
                        checkAndActivateCurrentPageInDoublePageView(e.getX());
                        annotationManager.updateCreatingAnnotationPage(creatingAnnotation, getPage());
                    }
                    if (!expectedLeft) {
                        newX -= getPdfInfo(PDFView.this).width() * 0.5f;
                    }
                }
                creatingAnnotation.newDrawStart(newX, getPdfInfo(PDFView.this).rsY2pdfY(e.getY()), getPdfInfo(PDFView.this).getZoom());
                getPdfInfo(PDFView.this).requestRendering();
                return true;
            }

            @Override
            public boolean onDragEnd(MotionEvent e) {
                // The end point gets the same half-width shift when the active page is not the
                // left one. The shape is then confirmed and selected; the drag listener is removed
                // and the callback run 100 ms later instead of inside this handler.
                creatingAnnotation.newDrawEnd(!PDFViewSupport.isDoublePageViewing(PDFView.this) || getDocument(PDFView.this).isLeftInDoublePageView(getPage()) ? getPdfInfo(PDFView.this).rsX2pdfX(e.getX()) : getPdfInfo(PDFView.this).rsX2pdfX(e.getX()) - getPdfInfo(PDFView.this).width() * 0.5f, getPdfInfo(PDFView.this).rsY2pdfY(e.getY()), getPdfInfo(PDFView.this).getZoom());
                annotationManager.addSquareAreaSelectionEndConfirm(creatingAnnotation);
                annotationManager.select(creatingAnnotation);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInteractionService().setDragListener(null);
                        if (callback != null) {
                            callback.run();
                        }
                    }

                }, 100);
                return true;
            }

            @Override
            public boolean onDragMove(MotionEvent e) {
                // Each move updates the shape with the same coordinate rule as the end point and
                // requests rendering, so the rectangle is redrawn as the finger moves.
                creatingAnnotation.newDrawUpdate(!PDFViewSupport.isDoublePageViewing(PDFView.this) || getDocument(PDFView.this).isLeftInDoublePageView(getPage()) ? getPdfInfo(PDFView.this).rsX2pdfX(e.getX()) : getPdfInfo(PDFView.this).rsX2pdfX(e.getX()) - getPdfInfo(PDFView.this).width() * 0.5f, getPdfInfo(PDFView.this).rsY2pdfY(e.getY()), //
                        getPdfInfo(PDFView.this).getZoom());
                getPdfInfo(PDFView.this).requestRendering();
                return true;
            }
        });
        if (showAlert) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), UiStrings.DRAW_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * After the user draws a rectangle, reads the selection for the current page at zoom 1. When
     * one is assigned, it clears the selection and fits the view directly to that area.
     */
    public void startZoomSelectedArea() {
        startSquareAreaSelection(new Runnable() {
            @Override
            public void run() {
                if (isAreaSelectionExists()) {
                    RectF areaSelected = getAreaSelection(PDFView.this.getPage(), 1f);
                    if (CollectionUtil.isAssigned(areaSelected)) {
                        clearAreaSelection();
                        PDFView.this.updateFitAreaDirectly(getPage(), areaSelected);
                    }
                }
            }
        }, true);
    }

    /**
     * Does nothing unless BGM is supported. Otherwise it clears the global USE_BGM flag and stops
     * the player when one exists.
     */
    public void stopBGM() {
        if (LibConfiguration.SUPPORT_BGM) {
            LibConfiguration.USE_BGM = false;
            if (bgmPlayer != null) {
                bgmPlayer.stop();
            }
        }
    }

    public void swapReservedAsNextMultimedia(LinkArea[] linkProperties) {
        pdf.getActionService().swapReservedAsNextMultimedia(linkProperties);
    }

}
