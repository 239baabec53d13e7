package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.collaboration.sync.CollaborationService;
import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AnnotationSelection;
import annotation.FreeTextAnnotation;
import annotation.InkAnnotation;
import annotation.StickerAnnotation;
import lib.base.pdf.doc.extension.DocumentExtension;
import form.field.FormActionListener;
import app.quiz.engine.QuizManager;
import app.annotation.ui.EInkPenView;
import lib.base.pdf.ui.EInkToolbar;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.AnnotationShowTask;
import app.pdf.interaction.AudioRecorder;
import app.pdf.interaction.BgmController;
import app.pdf.interaction.ContextMenuListener;
import app.pdf.interaction.DirectInputFocusTask;
import app.pdf.interaction.FrameRenderedListener;
import app.pdf.interaction.GestureHandler;
import app.pdf.interaction.ImageBitmapProvider;
import app.pdf.interaction.ImageSelectionListener;
import lib.base.pdf.ui.view.ImageSelectionService;
import lib.base.pdf.ui.view.InteractionState;
import app.pdf.interaction.OverlayView;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.interaction.PageAnimator;
import lib.base.pdf.ui.view.PageLayoutManager;
import app.pdf.interaction.PageTextHighlighter;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.PlayingTextHighlighter;
import app.pdf.interaction.ReadingController;
import lib.base.pdf.ui.view.RenderService;
import app.pdf.interaction.RibbonGridView;
import app.annotation.ui.ScrollbarView;
import lib.base.pdf.ui.view.ServiceLifecycle;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.SurfacePDFViewInner;
import lib.base.pdf.ui.view.TextInputHandler;
import app.pdf.interaction.TextSelectionListener;
import lib.base.pdf.ui.view.TextSelectionService;
import app.pdf.interaction.ToolBarView;
import app.pdf.interaction.TouchListener;
import app.pdf.interaction.ViewSizeHolder;
import app.pdf.interaction.ViewerListener;
import lib.base.pdf.ui.view.ZoomController;
import app.draw.brush.DrawViewManager;
import app.jallavo.JallaVo;
import app.pdf.scrap.ScrapController;
import app.annotation.toolbar.menu.AnnotationToolbar;
import app.annotation.toolbar.menu.ContextMenuView;
import app.util3.CollectionUtil;
import app.util3.Factory;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;

public final class PDFView
        extends FrameLayout implements ServiceLifecycle, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

    /**
     * Zero is the sentinel for the automatic zoom when opening.
     */
    public static final float OPEN_ZOOM_AUTO = 0.0f;
    /**
     * Zero is the sentinel for the automatic page when opening.
     */
    public static final int OPEN_PAGE_AUTO = 0;

    public static final String DND_MIMETYPE_SCRAP_STATE = "application/vnd.ezpdfscrap.state";

    public static final String DND_SCRAP_STATE_READY = "ScrapSateReady";

    public interface ResultCallback {
        void onSuccess(String string);

        void onFailure(Throwable t);
    }

    public interface PreLinkTapListener {
        boolean onPreLinkTapped(LinkAction linkAction);
    }

    public interface AnnotationTapListener {
        boolean onAnnotationTap(int page, String type, MotionEvent ev);
    }

    public interface TextInputListener {
        void onNewLineStart();

        void onNewLine(String pdfFilePath);

        void onStart(int page, String pdfFilePath);

        void onEndConfirm(String pdfFilePath);

        void onEndCancel(int annotationId, String pdfFilePath);

        void onUndo(String pdfFilePath);

        void onRedo(String pdfFilePath);
    }

    public interface MediaListener {
        void onActivate(boolean playable);

        void onDeactivate();

        void onPlayStateChanged();
    }

    public interface SubtitleListener {
        void onPlaySubtitleOnScreen(String string, int durationSeconds);
    }

    public interface BackgroundPageListener {
        void onPageChangeInBackground(int page);
    }

    public interface PageChangeListener {
        void onViewPageChange(int page);
    }

    public interface OpenFailListener {
        void onPDFOpenFailCode(ErrorCode errorCode);
    }

    public interface VoiceRecordListener {
        void onStartVoiceRecord(final String id);
    }

    public interface ControlVisibilityListener {
        void onLinkVisibleUpdated(boolean visible);

        void onAutoPageFlippingVisibleUpdated(boolean visible);

        void onColumnFitVisibleUpdated(boolean visible);

        void onMediaControlVisibleUpdated(boolean visible);

        void onVoiceReadingVisibleUpdated(boolean visible);

        void onScrollLockDeactivateVisibleUpdated(boolean visible);

        void onNavTopVisibleUpdated(boolean visible);

        void onNavBottomVisibleUpdated(final boolean visible);

        void onMediaRecordingControlVisibleUpdated(boolean visible);
    }

    public interface KeyPreImeListener {
        boolean onViewKeyPreIme(int keyCode, KeyEvent e);
    }

    public interface PreTapListener {
        boolean onPreTap(MotionEvent e);
    }

    public interface OpenFailureListener {
        void onPDFOpenFailure(String message);
    }

    public interface PDFReadyListener {
        void onPDFReady();
    }

    public interface OnSelectedAnnotationListener {
        List<MenuItem2> onSelectedAnnotation(Annotation2 an2);
    }

    public interface ActiveListener {
        void onActive(String eventName, String pdfFilePath, final Boolean active);
    }

    public interface CloseRequestListener {
        void onRequestPDFClose();
    }

    public interface FullScreenListener {
        void onFullScreenStart(final View view);

        void onFullScreenEnd(final View view);

        void onPDFFullScreen(Uri uri);

        void onPDFHiddenWindow(Uri uri);

        void onPDFPopUp(Uri uri, int rowCount, int screenH, int screenW, boolean flag);

        void onPopup(View view, int rowCount, int screenH, int screenW, boolean flag);

        void onPopdown(final View view);
    }

    public interface FullScreenVideoListener {
        void onFullScreenVideoStart(Uri uri);
    }

    public interface MessageListener {
        void onExternalMessage(String message);

        void onInternalMessage(String message);
    }

    /**
     * Render-relevant state of the view, kept apart from the view's own attachment and visibility
     * callbacks.
     */
    public static class ViewState {

        public boolean attached;

        public int visibility;

        public boolean opened;

        public boolean openCompleteDone;

        public int getVisibility() {
            return visibility;
        }

        public boolean isAttached() {
            return attached;
        }

        public boolean isOpenCompleteDone() {
            return openCompleteDone;
        }

        public boolean isOpened() {
            return opened;
        }

        /**
         * Rendering needs all three conditions; visibility must equal 0, which is View.VISIBLE, so
         * INVISIBLE and GONE both block rendering.
         */
        public boolean isValidForRender() {
            return ((attached && opened) && (visibility == 0));
        }

        public void setAttached(boolean attached) {
            this.attached = attached;
        }

        public void setOpenCompleteDone(boolean openCompleteDone) {
            this.openCompleteDone = openCompleteDone;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }
    }

    public enum ViewMode {
        PDF, TEXTREFLOW, THUMBNAIL;
    }

    public static class OutlineItem {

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

    public List<MenuItem2> customMenuItems;
    public ImageView loadingImage;
    public Runnable pendingAction;
    public ContextMenuView contextMenuView;
    public Runnable pendingCallback;
    public EInkToolbar eInkToolbar;
    public PDFReadyListener pdfReadyListener;
    public EInkPenView eInkPenView;
    public ControlVisibilityListener visibilityListener;
    public DocumentExtension documentExtension;
    public OpenFailureListener openFailureListener;
    public boolean inputAllowed;
    public OpenFailListener openFailCodeListener;
    public boolean navTopEnabled;
    public PreLinkTapListener linkTapListener;
    public boolean navBottomEnabled;
    public OnSelectedAnnotationListener annotationSelectionListener;
    public Boolean dirtyRenderFlag;
    public KeyPreImeListener keyPreImeListener;
    public Thread renderThread;
    public Runnable deferredAction;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public ToolBarView[] toolItems;
    public View[] bottomToolbarViews;
    public View[] bottomNavViews;
    public TextInputHandler directInputProcessor;
    public Thread dirtyRenderThread;
    public AnnotationToolbar toolbar;
    public List<Annotation2> pendingAnnotations;
    public DrawViewManager drawService;
    public Factory<RibbonGridView> innerThumbnailFactory;
    public ScrapController scrapHandler;
    public boolean closing;
    public RenderService renderService;
    public boolean detached;
    public float lastZooming;
    public boolean isDestroyed;
    public PageAnimator animationService;
    public boolean firstRenderDone;
    public TextSelectionService textSelectionService;
    public int currentPage;
    public ViewerListener viewerListener;
    public OverlayView pageOverlay;
    public InteractionState interactionState;
    public FullScreenListener fullScreenListener;
    public FullScreenVideoListener fullScreenVideoListener;
    public BgmController bgmPlayer;
    public CloseRequestListener closeRequestListener;
    public Thread pendingThread;
    public PdfMediaController mediaController;
    public VoiceRecordListener voiceRecordListener;
    public PageLayoutManager pageLayoutManager;
    public ContextMenuListener contextMenuListener;
    public MessageListener messageListener;
    public ViewState viewState;
    public CollaborationService collaborationService;
    public TextInputListener textInputListener;
    public PDF pdf;
    public JallaVo jallaVo;
    public ActiveListener activeListener;
    public int openPage;
    public ImageSelectionService imageSelectionService;
    public BackgroundPageListener backgroundPageListener;
    public String filePath;
    public PageChangeListener pageChangeListener;
    public String instanceId;
    public String fileName;
    public PreTapListener preTapListener;
    public ExtraOpenOptions openOptions;
    public AnnotationTapListener annotationTapListener;
    public PDFView parentView;
    public boolean loading;
    public AudioRecorder audioRecorder;
    public SubtitleListener subtitleListener;
    public boolean dirty;
    public ZoomController zoomController;
    public boolean isScrolling;
    public Runnable scheduledAction;
    public PlayingTextHighlighter playingTextHighlighter;
    public AlertDialog alertDialog;
    public ProgressDialog progressDialog;
    public PageTextHighlighter pageTextHighlighter;
    public boolean reopenPending;
    public boolean isZooming;
    public String contextMenuTarget;
    public PageViewController renderer;
    public View overlayView;
    public ViewSizeHolder pageBounds;
    public RelativeLayout controlsLayout;
    public TouchListener touchListener;
    public PDFViewSurface surfaceView;
    public TouchListener touchFilter;
    public ScrollbarView scrollbarView;
    public ImageBitmapProvider imageBitmapProvider;
    public RibbonGridView thumbnailGrid;
    public GestureHandler interactionService;
    public AnnotationOverlayLayout annotationOverlay;
    public ReadingController readingController;
    public AnnotationOverlayLayout actionOverlay;
    public AnnotationServerSync annotationServerSync;
    public View backOverlay;
    public SlideshowController slideshowController;
    public View contentView;
    public List<MenuItem2> menuItems;
    public View auxiliaryView;
    public List<MenuItem2> annotationMenuItems;
    public View frontOverlay;
    public List<MenuItem2> selectionMenuItems;
    public FrameRenderedListener frameRenderedListener;
    public Object lock = new Object();
    public boolean inPdf;

    /**
     * Every constructor ends in initialize(), so fields set there exist whichever constructor is
     * used.
     */
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * inPdf is assigned before initialize() so that initialize() can already read it; the other
     * constructors leave it false.
     */
    public PDFView(Context context, boolean inPdf) {
        super(context);
        this.inPdf = inPdf;
        initialize(context);
    }

    public PDFView(Context context) {
        super(context);
        initialize(context);
    }

    public static ScrapController scrapHandlerOf(PDFView view) {
        return view.scrapHandler;
    }

    public static ProgressDialog progressDialogOf(PDFView view) {
        return view.progressDialog;
    }

    /**
     * The freehand e-ink tool needs both the configured annotation class and a pen view; either
     * one being null disables it.
     */
    private boolean canCreateFreehandEink() {
        return ((LibConfiguration.CLASS_ANNOTATION_CREATE_FREEHAND_FOR_EINK != null) && (eInkPenView != null));
    }

    /**
     * Scrolls one view width towards the page's left edge without going past it. It returns false,
     * and starts no animation, when width-fit is on, when the page is no wider than the view, or
     * when the left edge is already visible.
     */
    private boolean fitLeftEdge() {
        float viewWidth = pageBounds.width;
        if (pdf.isWidthFit() || (renderer.width() <= pageBounds.width)) {
            return false;
        }
        if (renderer.left() >= 0.0F) {
            return false;
        }
        float targetLeft;
        // Clamps to the edge. With a view 1080 wide, left -500 gives 0, while left -1500 gives
        // -420.
        if ((renderer.left() + viewWidth) > 0.0F) {
            targetLeft = 0.0F;
        } else {
            targetLeft = renderer.left() + viewWidth;
        }
        getAnimationService().startMoveTo(targetLeft, renderer.top());
        return true;
    }

    public static String filePathOf(PDFView view) {
        return view.filePath;
    }

    /**
     * Mirror of fitLeftEdge for the right edge. It returns false when the right edge is already at
     * or inside the view width.
     */
    private boolean fitRightEdge() {
        float viewWidth = pageBounds.width;
        if (pdf.isWidthFit() || (renderer.width() <= pageBounds.width)) {
            return false;
        }
        if (renderer.right() <= pageBounds.width) {
            return false;
        }
        float targetLeft = renderer.left() - viewWidth;
        // Clamps so that the page's right edge lands exactly on the view's right edge. With view
        // 1080, page 3000 and left -1000, the step gives -2080, and -2080 + 3000 = 920 is at most
        // 1080, so the target becomes 1080 - 3000 = -1920.
        if ((targetLeft + renderer.width()) <= pageBounds.width) {
            targetLeft = pageBounds.width - renderer.width();
        }
        getAnimationService().startMoveTo(targetLeft, renderer.top());
        return true;
    }

    public static String fileNameOf(PDFView view) {
        return view.fileName;
    }

    /**
     * Vertical counterpart of fitLeftEdge, keeping the current left. It has no width-fit check, so
     * it also applies in width-fit mode.
     */
    private boolean fitTopEdge() {
        float viewHeight = pageBounds.height;
        if (renderer.height() <= pageBounds.height) {
            return false;
        }
        if (renderer.top() >= 0.0F) {
            return false;
        }
        float insetTop;
        // With a view 1920 high, top -800 clamps to 0, while top -3000 moves to -1080.
        if ((renderer.top() + viewHeight) > 0.0F) {
            insetTop = 0.0F;
        } else {
            insetTop = renderer.top() + viewHeight;
        }
        getAnimationService().startMoveTo(renderer.left(), insetTop);
        return true;
    }

    public static ExtraOpenOptions openOptionsOf(PDFView view) {
        return view.openOptions;
    }

    /**
     * Shows or hides the controls that belong to the current view mode. THUMBNAIL hides every
     * tool, and the toolbar is only shown in PDF mode.
     */
    private void applyViewMode() {
        ViewMode mode = getViewMode();
        if (mode == ViewMode.PDF) {
            updateLinkControl();
            updateScrollLock();
            updateColumnFitControl();
            updateVoiceReadingControl();
            mediaPlayDefault();
            updateAutoPageFlippingControl();
            // Page navigation buttons are offered only when the continuous scroll type is 1; any
            // other scroll type hides both of them.
            if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
                updatePageNavigationButtons();
            } else {
                setNavTopVisible(false);
                setNavBottomVisible(false);
            }
            updateToolbarMediaRecordingControl();
            if (LibConfiguration.USE_TOOLBAR) {
                toolbar.show(true);
            }
        } else if (mode == ViewMode.TEXTREFLOW) {
            setLinkVisible(false);
            updateAutoPageFlippingControl();
            updateVoiceReadingVisible(false);
            setMediaControlVisible(false);
            updateScrollLockVisible(false);
            setColumnFitVisible(false);
            // In text reflow, both navigation buttons are shown no matter what navTopEnabled,
            // navBottomEnabled or the page position say.
            setNavTopVisible(true);
            setNavBottomVisible(true);
            updateToolbarMediaRecordingControl();
            if (LibConfiguration.USE_TOOLBAR) {
                toolbar.show(false);
            }
        } else if (mode == ViewMode.THUMBNAIL) {
            hideAllTools();
            if (LibConfiguration.USE_TOOLBAR) {
                toolbar.show(false);
            }
        }
    }

    public static Boolean dirtyRenderFlagOf(PDFView view) {
        return view.dirtyRenderFlag;
    }

    private void updateAutoPageFlippingControl() {
        setAutoPageFlippingVisible(slideshowController.isActivated());
    }

    public static View overlayViewOf(PDFView view) {
        return view.overlayView;
    }

    private void updateColumnFitControl() {
        setColumnFitVisible(getTextSelectionService().isColumnFitting());
    }

    private void updateLinkControl() {
        // isOpened() is checked before hasLinks() so that the annotation service is never asked
        // about links before a document is open.
        boolean isLinkControlVisible = ((LibConfiguration.LINK_INDICATE && (pdf.isOpened())) && pdf.getAnnotationService().hasLinks(pdf.getPage()));
        setLinkVisible(isLinkControlVisible);
    }

    public static ToolBarView[] toolItemsOf(PDFView view) {
        return view.toolItems;
    }

    private void updatePageNavigationButtons() {
        // Each button needs its enabled flag and a page in its direction, so on the first page the
        // top button stays hidden.
        boolean isTopVisible = (navTopEnabled && (pdf.hasPrevPage()));
        setNavTopVisible(isTopVisible);
        boolean isBottomVisible = (navBottomEnabled && (pdf.hasNextPage()));
        setNavBottomVisible(isBottomVisible);
    }

    public static void updateLinkControlOf(PDFView view) {
        view.updateLinkControl();
    }

    public static GestureHandler interactionServiceOf(PDFView view) {
        return view.interactionService;
    }

    private void updateVoiceReadingControl() {
        // A null reading controller counts as inactive, which hides the voice reading control.
        boolean isReadingVisible = ((readingController != null) && (readingController.isActivated()));
        updateVoiceReadingVisible(isReadingVisible);
    }

    public static boolean inputAllowedOf(PDFView view) {
        return view.inputAllowed;
    }

    public static ImageView loadingImageOf(PDFView view) {
        return view.loadingImage;
    }

    public static TextInputHandler directInputProcessorOf(PDFView view) {
        return view.directInputProcessor;
    }

    public static TextSelectionService textSelectionServiceOf(PDFView view) {
        return view.textSelectionService;
    }

    public static PDFViewSurface surfaceViewOf(PDFView view) {
        return view.surfaceView;
    }

    public static Runnable pendingActionOf(PDFView view) {
        return view.pendingAction;
    }

    public static AnnotationOverlayLayout annotationOverlayOf(PDFView view) {
        return view.annotationOverlay;
    }

    public static AnnotationOverlayLayout actionOverlayOf(PDFView view) {
        return view.actionOverlay;
    }

    public static PageChangeListener pageChangeListenerOf(PDFView view) {
        return view.pageChangeListener;
    }

    public static InkAnnotation currentInkAnnotationOf(PDFView view) {
        return view.currentInkAnnotation();
    }

    public static List pendingAnnotationsOf(PDFView view) {
        return view.pendingAnnotations;
    }

    public static PageAnimator animationServiceOf(PDFView view) {
        return view.animationService;
    }

    public static TextInputListener textInputListenerOf(PDFView view) {
        return view.textInputListener;
    }

    /**
     * These setters return their argument so a caller can assign and use the value in one
     * expression.
     */
    public static AlertDialog setAlertDialog(PDFView view, AlertDialog dialog) {
        view.alertDialog = dialog;
        return dialog;
    }

    public static ProgressDialog setProgressDialog(PDFView view, ProgressDialog dialog) {
        view.progressDialog = dialog;
        return dialog;
    }

    public static Runnable setScheduledAction(PDFView view, Runnable action) {
        view.scheduledAction = action;
        return action;
    }

    public static Runnable newAnnotationShowTask(PDFView view, AnnotationManager annotationService, Annotation2 annotation, boolean flag) {
        return new AnnotationShowTask(view, annotationService, annotation, flag);
    }

    public static Runnable newDirectInputFocusTask(PDFView view, FreeTextAnnotation annotation) {
        return new DirectInputFocusTask(view, annotation);
    }

    public static String setContextMenuTarget(PDFView view, String target) {
        view.contextMenuTarget = target;
        return target;
    }

    public static Thread setPendingThread(PDFView view, Thread thread) {
        view.pendingThread = thread;
        return thread;
    }

    public static PageViewController rendererOf(PDFView view) {
        return view.renderer;
    }

    // Starts the drag-and-drop quiz animations of the page whose autoplay setting matches.
    private void autoplayDragndropAnimations(int page, int autoplayType) {
        if (!(pdf.isEdupdf())) {
            return;
        }
        if (!(surfaceView instanceof SurfacePDFViewInner)) {
            return;
        }
        AnnotationManager annoService = pdf.getAnnotationService();
        List<Class<? extends Annotation2>> targetTypes = new ArrayList<Class<? extends Annotation2>>();
        targetTypes.add(StickerAnnotation.class);
        List<Annotation2> annos = annoService.getAnnotationsFromCached(page, null, targetTypes);
        if (!(CollectionUtil.isAssigned(annos))) {
            return;
        }
        Iterator<Annotation2> iter = annos.iterator();
        while (true) {
            if (!(iter.hasNext())) {
                break;
            }
            Annotation2 anno = iter.next();
            if (!(anno instanceof StickerAnnotation)) {
                continue;
            }
            StickerAnnotation stickerAnn = (StickerAnnotation) anno;
            if (stickerAnn.isAnimating()) {
                continue;
            }
            int animationType = stickerAnn.getQuizDragndropAnimationAutoplay();
            if (animationType != autoplayType) {
                continue;
            }
            playDragndropAnimation(stickerAnn, 0);
        }
    }

    /**
     * Sends the page-opened action once for the target page, then page-visible actions for each
     * page now on screen.
     */
    private void firePageOpened(int previousPage, int page, int cause) {
        pdf.getActionService().onPageOpened(page, cause);
        if (pdf.isEdupdf()) {
            autoplayDragndropAnimations(page, 1);
        }
        List<Integer> pagesToScan = new ArrayList<Integer>();
        // In double-page viewing, moving to the partner of the previous page keeps the same spread
        // on screen, so no page-visible action is fired. A previous page of 0 counts as none, so
        // both pages of the spread are reported.
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            int otherPage = pdf.getOtherPageInDoublePageView(page);
            if ((!(previousPage == 0)) && (otherPage == previousPage)) {
            } else {
                pagesToScan.add(page);
                // The partner page is reported only if it is a valid page, for example when a
                // spread has only one page.
                if (isValidPage(otherPage)) {
                    pagesToScan.add(otherPage);
                }
            }
        } else {
            pagesToScan.add(page);
        }
        // Sorted so that page-visible actions always arrive in ascending page order, lower page
        // first.
        Collections.sort(pagesToScan);
        Iterator<Integer> iter = pagesToScan.iterator();
        while (iter.hasNext()) {
            Integer visiblePage = iter.next();
            pdf.getActionService().onPageVisibled(visiblePage, cause);
            if (pdf.isEdupdf()) {
                autoplayDragndropAnimations(visiblePage, 2);
            }
        }
    }

    // Erases the first annotation hit at the point: an ink annotation only loses the touched path
    // if possible, anything else is removed.
    private void eraseAnnotationsAt(int page, PointF point, String filter, List<Class<? extends Annotation2>> types) {
        // The cache is filled first, because getAnnotationsFromCached() only sees annotations that
        // have already been looked up.
        AnnotationManager annoService = pdf.getAnnotationService();
        if (!(annoService.isAnnotationsLookupProcessed(page))) {
            annoService.lookupAnnotations(page);
        }
        List<Annotation2> detectedAnnotations = annoService.getAnnotationsFromCached(page, filter, types);
        if (!(CollectionUtil.isAssigned(detectedAnnotations))) {
            return;
        }

        // Only the first annotation hit at the point is handled; the break after it keeps one
        // touch from erasing several overlapping annotations.
        for (Annotation2 detectedAnnotation : detectedAnnotations) {
            float zoom = pdf.getZoom();
            boolean isHit = detectedAnnotation.hitDistance(zoom, point, null);
            if (!isHit) {
                continue;
            }
            boolean invalid = true;
            if ((detectedAnnotation instanceof InkAnnotation)) {
                // When updatePath() reports that it cut the touched part, the ink annotation is
                // kept and its transform is finalized. When it reports false, the whole annotation
                // is removed like any other type.
                if (((InkAnnotation) detectedAnnotation).updatePath(pdf.getZoom(), point)) {
                    pdf.getAnnotationService().updateFinalizeAnnotationTransformAdj(detectedAnnotation);
                    invalid = false;
                }
            }
            if (invalid) {
                pdf.getAnnotationService().removeAnnotation(detectedAnnotation);
            }
            break;
        }
    }

    /**
     * Resets the quiz toggle layer of this page, then refreshes the primary and secondary media
     * views, each on its own page, passing skipNotify through.
     */
    private void resetQuizToggleLayer(int page, boolean skipNotify) {
        QuizManager qservice = getQuizService();
        List<Annotation2> quizAnns = qservice.resetQuizToggleLayer(getContext(), page, true, false);
        // The appearance-changed event is fired only when the reset returned annotations.
        if (CollectionUtil.isAssigned(quizAnns)) {
            AnnotationSelection quizToggleAnnotations = new AnnotationSelection();
            quizToggleAnnotations.currents = quizAnns;
            getAnnotationService().fireAnnotationAppearenceChanged(quizToggleAnnotations);
        }
        // The toggle-changed notification is sent even when the list is empty, unless skipNotify
        // is true.
        if (skipNotify == true) {
        } else {
            notifyQuizToggleChanged((Annotation2) null, quizAnns);
        }
        if (null != mediaController.getPrimaryView()) {
            mediaController.getPrimaryView().refreshQuizToggleLayer(mediaController.getPrimaryView().getPage(), skipNotify);
        }
        if (null != mediaController.getSecondaryView()) {
            mediaController.getSecondaryView().refreshQuizToggleLayer(mediaController.getSecondaryView().getPage(), skipNotify);
        }
    }

}
