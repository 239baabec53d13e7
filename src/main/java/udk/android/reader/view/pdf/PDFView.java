package udk.android.reader.view.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.transform.TransformerException;

import animation.AnnotationData;
import animation.Bookmark;
import animation.BookmarkManager;
import animation.DocumentInfoDialog;
import animation.DocumentListener;
import animation.HighlightRegion;
import animation.LinkAction;
import animation.AnnotationData.NoteIconProvider;
import animation.OutlineController;
import animation.PageChange;
import animation.PageListener;
import animation.PageRange;
import animation.PageState;
import animation.PdfConfiguration;
import animation.PdfException;
import animation.PdfSearchManager;
import animation.PresenterManager;
import animation.ProhibitedPageOverlay;
import animation.ReaderConfig;
import animation.ReaderMarker;
import animation.SearchProgress;
import animation.TextSearchListener;
import animation.WordPosition;
import annotation.Annotation2;
import annotation.AnnotationChange;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AnnotationSelection;
import annotation.AreaSelectionAnnotation;
import annotation.ComboBoxAnnotation;
import annotation.FileAttachmentAnnotation;
import annotation.FreeTextAnnotation;
import annotation.FreeTextTypewriterAnnotation;
import annotation.HiddenAnnotation;
import annotation.HighlightAnnotation;
import annotation.ImageAnnotation;
import annotation.InkAnnotation;
import annotation.LinkAnnotation;
import annotation.LockedAnnotation;
import annotation.MarkupAnnotation;
import annotation.Measure;
import annotation.QuizMarkAnnotation;
import annotation.RichMediaAnnotation;
import annotation.ShapeAnnotation;
import annotation.SquareAnnotation;
import annotation.StampAnnotation;
import annotation.StickerAnnotation;
import annotation.StrikeOutAnnotation;
import annotation.TextAnnotation;
import annotation.TextFieldWidgetAnnotation;
import annotation.UnderlineAnnotation;
import annotation.WidgetAnnotation;
import app.annotation.quiz.ActionInfo;
import app.annotation.quiz.ActionListener;
import app.annotation.quiz.LinkArea;
import app.annotation.quiz.PageItem;
import app.annotation.toolbar.menu.AnnotationToolbar;
import app.annotation.toolbar.menu.ContextMenuView;
import app.annotation.ui.AbstractMediaView;
import app.annotation.ui.BannerController;
import app.annotation.ui.EInkPenView;
import app.annotation.ui.PdfMediaPlayerView;
import app.annotation.ui.ScrollbarView;
import app.annotation.ui.SelectionContainer;
import app.attachment.PreviewListener;
import app.collaboration.api.QuadSelection;
import app.collaboration.api.RectSelection;
import app.collaboration.api.Selection;
import app.collaboration.sync.CollaborationService;
import app.collaboration.sync.XfdfService;
import app.core.reader.view.interaction.ViewLayer;
import app.dialog.DialogUtil;
import app.dialog.FileBrowserDialog;
import app.draw.brush.DrawViewManager;
import app.draw.brush.PalmRejection;
import app.icons.IconCache;
import app.jallavo.PageCurlController;
import app.menu.MenuItem2;
import app.pdf.core.view.interaction.CommentPopup;
import app.pdf.core.view.interaction.LinkHighlighter;
import app.pdf.core.view.interaction.PageCache;
import app.pdf.core.view.interaction.ScrollAnimator;
import app.pdf.core.view.interaction.SearchHighlighter;
import app.pdf.core.view.interaction.TouchTracker;
import app.pdf.core.view.interaction.render.TileRenderer;
import app.pdf.interaction.ActionUrlDialogRunnable;
import app.pdf.interaction.AddHighlightRunnable;
import app.pdf.interaction.AddNoteTask;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotTypeHolder;
import app.pdf.interaction.AnnotationActionRunnable;
import app.pdf.interaction.AnnotationCreateMenu;
import app.pdf.interaction.AnnotationInputConnection;
import app.pdf.interaction.AnnotationNoteView;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.AnnotationPropertiesDialog;
import app.pdf.interaction.AnnotationReplyActivity;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.AnnotationShowTask;
import app.pdf.interaction.AnnotationUndoTask;
import app.pdf.interaction.AudioRecorder;
import app.pdf.interaction.BannerHideTask;
import app.pdf.interaction.BannerInsertTask;
import app.pdf.interaction.BgmController;
import app.pdf.interaction.ClearAnimationTask;
import app.pdf.interaction.ClearProgressTask;
import app.pdf.interaction.ClearSelectionRunnable;
import app.pdf.interaction.ConfirmDeselectListener;
import app.pdf.interaction.ContextMenuListener;
import app.pdf.interaction.DebugCommandHandler;
import app.pdf.interaction.DirectInputConnection;
import app.pdf.interaction.DirectInputFocusTask;
import app.pdf.interaction.DismissPopupRunnable;
import app.pdf.interaction.DragListener;
import app.pdf.interaction.DragPolygonListener;
import app.pdf.interaction.DrawHintTask;
import app.pdf.interaction.ErrorToastTask;
import app.pdf.interaction.FileAttachmentTask;
import app.pdf.interaction.FlattenAnnotationDialog;
import app.pdf.interaction.FormFieldEvent;
import app.pdf.interaction.FormFieldListener;
import app.pdf.interaction.FrameRenderedListener;
import app.pdf.interaction.FreehandCancelTask;
import app.pdf.interaction.FreehandConfirmTask;
import app.pdf.interaction.FreehandRedoTask;
import app.pdf.interaction.GestureHandler;
import app.pdf.interaction.ImageBitmapProvider;
import app.pdf.interaction.ImageSelectionEvent;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.interaction.ImageSelectionService;
import app.pdf.interaction.IndexedPageTask;
import app.pdf.interaction.LinkNavigationTask;
import app.pdf.interaction.LinkTapInfo;
import app.pdf.interaction.MeasureDragHandler;
import app.pdf.interaction.OverlayView;
import app.pdf.interaction.PDFViewFactory;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.interaction.PageAnimator;
import app.pdf.interaction.PageCapture;
import app.pdf.interaction.PageChangeListener;
import app.pdf.interaction.PageInfo;
import app.pdf.interaction.PageOverlayEntry;
import app.pdf.interaction.PageOverlayView;
import app.pdf.interaction.PageTextHighlighter;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.PdfOpenThread;
import app.pdf.interaction.PlayingTextHighlighter;
import app.pdf.interaction.PosterHolder;
import app.pdf.interaction.ProgressDialogTask;
import app.pdf.interaction.ReaderSettings;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.ReflowView;
import app.pdf.interaction.RemoveAnnotationTask;
import app.pdf.interaction.RenderService;
import app.pdf.interaction.RenderState2;
import app.pdf.interaction.ReopenCallback;
import app.pdf.interaction.RibbonGridView;
import app.pdf.interaction.SelectionClearTask;
import app.pdf.interaction.SelectionTarget;
import app.pdf.interaction.SelectionUpdateThread;
import app.pdf.interaction.ShowDrawHintRunnable;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.StandardValueDialogTask;
import app.pdf.interaction.StartTextBoxRunnable;
import app.pdf.interaction.StreamingProgressObserver;
import app.pdf.interaction.StrikeOutTask;
import app.pdf.interaction.SurfacePDFViewInner;
import app.pdf.interaction.TextInputHandler;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.TextSelectionService;
import app.pdf.interaction.ThumbnailGridView;
import app.pdf.interaction.ToastErrorRunnable;
import app.pdf.interaction.ToolBarView;
import app.pdf.interaction.TouchListener;
import app.pdf.interaction.TouchScrapHandler;
import app.pdf.interaction.TouchState;
import app.pdf.interaction.UiRegistTask;
import app.pdf.interaction.UnderlineSelectionRunnable;
import app.pdf.interaction.ViewRefreshTask;
import app.pdf.interaction.ViewRefreshThread;
import app.pdf.interaction.ViewSizeHolder;
import app.pdf.interaction.ViewerListener;
import app.pdf.interaction.ViewerListenerEx;
import app.pdf.interaction.ZoomAnimationState;
import app.pdf.interaction.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.pdf.reader.ui.interaction.TouchController;
import app.pdf.scrap.DrawingBuilder;
import app.pdf.scrap.DrawingBuilder.Mode;
import app.pdf.scrap.Scrap;
import app.pdf.scrap.ScrapController;
import app.player.MediaView;
import app.quiz.engine.ItemRecord;
import app.quiz.engine.QuestionItem;
import app.quiz.engine.QuizManager;
import app.reader.core.view.interaction.GestureController;
import app.reader.core.view.interaction.InteractionLayer;
import app.reader.core.view.interaction.OverlayManager;
import app.reader.core.view.interaction.SelectionOverlay;
import app.reader.toolbar.MediaToolbar;
import app.reader.toolbar.MediaToolbarPanel;
import app.resources2.UiStrings;
import app.util.UtilsKt;
import app.util3.Callback;
import app.util3.Closer;
import app.util3.CollectionUtil;
import app.util3.CompressUtil;
import app.util3.DebugLog;
import app.util3.Factory;
import app.util3.FileSyncUtil;
import app.util3.FileUtil2;
import app.util3.GeometryUtil;
import app.util3.Holder;
import app.util3.InputMethodUtil;
import app.util3.ShareUtil;
import app.util3.SystemInfo;
import app.util3.TypedCallback;
import core.engine.reader.view.interaction.WebSearchPanel;
import engine.reader.core.view.component.AddImageTask;
import engine.reader.core.view.component.FormLayer;
import engine.reader.core.view.component.InputHandler;
import engine.reader.core.view.component.PageController;
import engine.reader.core.view.component.PageHistory;
import engine.reader.core.view.component.ReaderController;
import engine.reader.core.view.component.ViewController;
import engine.reader.core.view.component.ViewHelper;
import engine.reader.core.view.component.ViewService;
import engine.reader.core.view.component.ViewSetup;
import engine.reader.core.view.component.WidgetManager;
import form.field.CheckField;
import form.field.FieldWidget;
import form.field.FormActionInfo;
import form.field.FormActionListener;
import form.field.FormField;
import form.field.OverlayProvider;
import form.field.SignField;
import form.field.SignatureInfo;
import lib.android.reader.view.pdf.FrameRenderer;
import lib.android.reader.view.pdf.ScrollManager;
import lib.android.reader.view.pdf.TouchProcessor;
import lib.app.pdf.view.interaction.FormFieldHandler;
import lib.app.pdf.view.interaction.PageHandler;
import lib.app.pdf.view.interaction.ViewSupport;
import lib.app.pdf.view.interaction.extra.PageDecorator;
import lib.base.pdf.doc.extension.DocumentExtension;
import lib.base.pdf.ui.EInkToolbar;
import lib.base.pdf.ui.view.PageLayoutManager;
import lib.pdf.core.ui.service.LayoutController;
import lib.pdf.core.ui.service.PlaybackController;
import lib.pdf.core.ui.service.RenderCache;
import lib.pdf.core.ui.service.ScrollController;
import lib.pdf.core.ui.service.ViewExtension;
import lib.pdf.core.ui.service.ViewModeController;
import annotation.MediaAnnotation;
import lib.reader.core.model.annotation.TriggerAnnotation;

import lib.reader.core.view.interaction.PopupManager;
import lib.reader.core.view.interaction.SelectionHandler;
import lib.reader.core.view.interaction.ViewportManager;
import lib.reader.engine.view.service.PageLayerController;
import lib.reader.pdf.model.InstantWatermark;
import lib.reader.pdf.view.interaction.overlay.OverlayRenderer;
import lib.reader.pdf.view.pdfview.ViewAttachment;
import lib.reader.pdf.view.pdfview.ViewCoordinator;
import lib.reader.pdf.view.pdfview.ViewDecorator;
import lib.reader.pdf.view.pdfview.ViewInteraction;
import lombok.SneakyThrows;
import sdk.core.pdf.view.service.extension.ExtensionController;
import sdk.reader.core.view.component.layer.PageLayer;
import udk.android.drm.DRMService;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDF.PDFListener;
import sdk.reader.core.document.NavigationListener;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.pdf.selection.PDFRectangleList;
import udk.android.util.IOUtil;
import udk.android.util.SystemUtil;
import udk.android.util.ThreadUtil;
import udk.android.util.http.HttpConnection;
import xml.dom.XmlUtil;

public final class PDFView
        extends FrameLayout implements DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener, ZoomListener, PDF.DocumentStateListener, NavigationListener {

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
        List<MenuItem2> onSelectedAnnotation(Annotation2 annotation);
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
    public volatile Thread renderThread;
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
    private final Object dirtyRenderLock = new Object();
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
    public TouchState interactionState;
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
    public PageCurlController pageCurlController;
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
    public ScrollbarView frameRenderedListener;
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

    /** Refreshes the controls shown over the page: link, column fit and auto page flipping. */
    private void updateSearchControls() {
        updateLinkControl();
        updateColumnFitControl();
        updateAutoPageFlippingControl();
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
            playQuizDragAnimation(stickerAnn, 0);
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
            handleQuizToggleLayers(null, quizAnns);
        }
        if (null != mediaController.getPrimaryView()) {
            mediaController.getPrimaryView().resetQuizToggleLayer(mediaController.getPrimaryView().getPage(), skipNotify);
        }
        if (null != mediaController.getSecondaryView()) {
            mediaController.getSecondaryView().resetQuizToggleLayer(mediaController.getSecondaryView().getPage(), skipNotify);
        }
    }

	public static enum Edge{
		LEFT, TOP, RIGHT, BOTTOM;
	}

	public static enum ErrorCode {
		ERR_UNKNOWN,
		ERR_OPENFILE_WRONG_PATH,
		ERR_BADCATALOG,
		ERR_DAMAGED,
		ERR_ENCRYPTED,
		ERR_HIGHLIGHTFILE,
		ERR_BADPRINTER,
		ERR_PRINTING,
		ERR_PERMISSION,
		ERR_BADPAGENUM,
		ERR_FILEIO,
		ERR_DRM_TIMEBOMB_EXPIRATION_DATE_EXCEEDED,
		ERR_DRM_TIMEBOMB_FORMAT_IS_WRONG,
		ERR_DRM_OPENCOUNT_EXCEED;
        ErrorCode(){}
	}

	/** The view's error code for the document's open failure code. */
	private static ErrorCode errorCodeOf(int openFailCode) {
		switch (openFailCode) {
			case PDF.OPEN_FAIL_FILE:
				return ErrorCode.ERR_OPENFILE_WRONG_PATH;
			case PDF.OPEN_FAIL_DAMAGED:
				return ErrorCode.ERR_DAMAGED;
			case PDF.OPEN_FAIL_PASSWORD:
				return ErrorCode.ERR_ENCRYPTED;
			default:
				return ErrorCode.ERR_UNKNOWN;
		}
	}

	/**
	 * Everything runs inside one catch-all, so a failure at any step is logged and the remaining
	 * steps are skipped, leaving later fields null. The LibConfiguration values are static, so the
	 * last view initialized sets them for all views.
	 */
	private void initialize(final Context context) {
		try {
			instanceId = UUID.randomUUID().toString();

			LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);

			LibConfiguration.SIZE_PX_CURSOR = SystemUtil.dipToPixel(context, 16);

			LibConfiguration.applyLocalSetting(getContext());

			LibConfiguration.SCREEN_WIDTH = SystemUtil.getResolution(context).width();
			LibConfiguration.SCREEN_HEIGHT = SystemUtil.getResolution(context).height();

			alpha = 255;

			viewState = new ViewState();
			dirtyRenderFlag = false;

			pdf = new PDF(this);
			pdf.addListener(this);
			pdf.getActionService().setWorker(this);

			interactionState = new TouchState();

			viewSize = pageBounds = new ViewSizeHolder();
			// pageBounds and viewState must exist before the renderer, and autoZoomService before
			// initStart, which receives it.
			renderer = new PageViewController(context, pdf, pageBounds);
			// the slices name the view's size and several services twice (viewSize, zoomController, annotationServerSync,
			// configService, scrapHandler, slideshowController, readingController): both names hold the one made here
			zoomController = autoZoomService = new ZoomController(this, pdf, pageBounds,renderer, interactionState);
			renderer.initStart(viewState, autoZoomService);

			textSelectionService = new TextSelectionService(this);
			imageSelectionService = new ImageSelectionService(pdf);

			animationService = new PageAnimator(pageBounds, renderer);

			annotationServerSync = annotationLayer = new AnnotationServerSync(this, pdf);

			initViews();

			initActionLists();

			configService = pageCurlController = new PageCurlController(this);
			if (LibConfiguration.USE_SCRAP) {
				scrapHandler = scrapController = new ScrapController(this, pdf);
			}

			interactionService = new GestureHandler(this);

			pdf.getAnnotationService().addListener(this);
			pdf.getFormService().addListener(this);

			gestureListener = null;

			if(LibConfiguration.NEW_INPUT_METHOD || LibConfiguration.USE_CONTINUE_OPEN_KEYBOARD_WHEN_TAP_OTHER_INPUT_ANNOTATION){
				directInputProcessor = new AnnotationInputConnection(this);
			}else{
				directInputProcessor = new DirectInputConnection(this);
			}

			slideshowController = navHelper = annotationHandler = new SlideshowController();

			dataStore = new PageTextHighlighter(this, pdf);

			if(LibConfiguration.USE_TOOLBAR){
				toolbar = new AnnotationToolbar(this);
				if(LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW){
					drawService = new DrawViewManager(this);
				}
			}
			if(LibConfiguration.USE_COLLABORATION){
				collaborationService = new CollaborationService(this, pdf);
			}

			pendingAnnotations = new ArrayList<Annotation2>();

			if (textSelectionService != null) {
				textSelectionService.addListener(this);
			}
			if (imageSelectionService != null) {
				imageSelectionService.addListener(this);
			}
			if (animationService != null) {
				animationService.addListener(this);
			}
			if (autoZoomService != null) {
				autoZoomService.addListener(this);
			}
			if(LibConfiguration.USE_PAGE_TRANSFORM){
				pdf.getPageTransformService().addListener(this);
			}

			// Created only when no handler is set yet.
			if(linkHandler == null){
				readingController = linkHandler = new ReadingController(this);
			}

			// Audio playback with text highlighting
			if(LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT){
				animationService3 = new PlayingTextHighlighter(this);
			}
			// animationService3 is only created above when AUDIO_PLAY_WITH_TEXT_HIGHLIGHT is set,
			// and is null otherwise. animationService2 and actionHandler are not assigned in this
			// method, so the controller gets whatever they hold at this point.
			this.mediaController = new PdfMediaController(
					this, pdf,
					this.animationService2,
					this.actionHandler,
					animationService3);

			if(LibConfiguration.SUPPORT_BGM){
				bgmPlayer = new BgmController(getContext(), pdf);
			}

			if (LibConfiguration.USE_PRESENTER_MODE) {
				this.documentService = new PresenterManager(PDFView.this);
			}

			// Started here only when the app context's lifecycle is not managed from outside.
			if(!LibConfiguration.READER_APP_CONTEXT_LIFECYCLE_OUTTER_MANAGE){
				ReaderAppContext.getInstance().start(getContext(), new Handler());
			}

			ThreadUtil.setCustomProgress(new ThreadUtil.CustomProgress(){
				@Override
				public void onStart() {
					startLoading();
				}

				@Override
				public void onEnd() {
					endLoading();
				}
			});

		} catch (Throwable e) {
			DebugLog.e(e);
		}
	}

	/**
	 * Does nothing when annotation handling is off. Without permission to add notes, a notice task
	 * is posted and the task is dropped. Otherwise the task runs at once on the calling thread.
	 */
	private void runWhenAnnotationsReady(Runnable task){
		if(!LibConfiguration.USE_ANNOTATION_HANDLE){
			return;
		}

		if(!pdf.okToAddNotes()){
			post(new NoAnnotationPermissionTask(this));
		}else {
			task.run();
		}
	}
	public ScrapController scrapController;
	public ZoomController autoZoomService;
	public int alpha;
	public AnnotationServerSync annotationLayer;
	public MessageListener javascriptMessageListener;
	public PresenterManager documentService;
	public ViewerListener gestureListener;
	public PdfEventListener pdfEventListener;
	public String documentTitle;
	public ExtraOpenOptions extraOpenOptions;
	public PopupManager popupManager;
	public ReopenCallback reopenListener;
	public String lastMessage;
	public ViewportManager viewportManager;
	public SelectionHandler selectionHandler;
	public AnnotationOverlayLayout animationService2;
	public ReadingController linkHandler;
	public AnnotationOverlayLayout actionHandler;
	public PlayingTextHighlighter animationService3;
	public SlideshowController annotationHandler;
	public List<PageItem> pageItems;
	public PageTextHighlighter dataStore;

	private void openPdfFromPath(final String originFilePath) {

		String filePath = originFilePath.trim().replace('\\', File.separatorChar)
				.replaceAll("^file://localhost/", File.separator)
				.replaceAll("^file:[/]+", File.separator);

		if(filePath.startsWith("http://")
				|| filePath.startsWith("https://")){

			// donothing.
		}else{
			String path = getPdfPath();
			// A relative target is resolved against the folder of the current document: with
			// "/docs/a.pdf" open, "b.pdf" becomes "/docs/b.pdf". Without a current path it stays
			// relative.
			if(CollectionUtil.isAssigned(path)
					&& !filePath.startsWith(File.separator)){
				// RESOLV RELATIVE PATH
				filePath = new File(path).getParentFile() + File.separator + filePath;
			}
		}

		// A registered reopen listener takes over the whole open; nothing is closed or opened
		// here.
		if(reopenListener != null){
			reopenListener.onReopen(filePath);
			return;
		}

		final String target = filePath;
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				if(target.startsWith("http://")
						|| target.startsWith("https://")){
					try{
						URL url = new URL(target);
						openPDF(url, 0, 0.0F);
					}catch(Exception e){
						DebugLog.e(e);
					}

				}else{
					openPDF(target, 0, 0.0F);
				}
			}
		};

		// Posted so the close and the following open run together on the UI thread, close first. A
		// failing close is ignored, so the new document still opens, at page 0 with no offset.
		post(new Runnable(){
			@Override
			public void run() {
				try{
					closePDF();
				}catch(Throwable t){

				}
				runnable.run();
			}
		});
	}

    /**
     * The open that the public openPDF calls and the password prompt's retry go through: the
     * passwords given are tried, and a file that still wants one brings the prompt back.
     */
    public static void openPdfStream(PDFView view, String filePath, InputStream stream, String name, long length,
            String password, String userPassword, int page, float zoom, boolean fitWidth, float minZoom, float maxZoom,
            int flag, ExtraOpenOptions options, ReaderMarker marker, int attempt, app.util3.ResultCallback<String> callback) {
        view.openPdfStream(filePath, stream, password, length, userPassword, null, page, zoom, fitWidth, minZoom,
                maxZoom, flag, options, marker, attempt, callback);
    }

	private void openPdfStream(
			String streamTitle,
			InputStream inputStream,
			String password,
			long contentLength,
			String keys1,
			String keys2,
			int displayPageIndex,
			float displayPageXOffset,
			boolean reflowMode,
			float userXOffset,
			float userYOffset,
			int viewMode,
			ExtraOpenOptions openOptions,
			ReaderMarker readerMarker,
			int drmCheckCount,
			app.util3.ResultCallback<String> resultCallback) {
		DebugLog.d(" Library Last Modified date : " + LibConfiguration.LAST_MODIFIED_DATE);
		DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.OpenPDF CALLED");

		try {
			boolean openStatus =
					openDocument(
							streamTitle,
							inputStream,
							password,
							contentLength,
							keys1,
							keys2,
							displayPageIndex,
							displayPageXOffset,
							reflowMode,
							userXOffset,
							userYOffset,
							viewMode,
							openOptions,
							readerMarker);

			if(openStatus){
				return;
			}

			// The view can be disposed while the open runs; reporting is skipped then.
			if(isDisposed()){
				return;
			}
			// Both DRM branches stop once drmCheckCount reaches 4. The standard-DRM prompt
			// receives the current count, while the keyed retry below increments it before
			// recursing, so a call starting at 0 retries with 1, 2, 3 and 4 and then falls through
			// to the failure report.
			if (pdf.isEncryptedAsStandardDRM()
					&& drmCheckCount < 4){
				// Standard DRM
				post(
						new PasswordPrompt(
								PDFView.this,
								streamTitle,
								inputStream,
								password,
								contentLength,
								displayPageIndex,
								displayPageXOffset,
								reflowMode,
								userXOffset,
								userYOffset,
								viewMode,
								openOptions,
								readerMarker,
								drmCheckCount,
								resultCallback));
				return;
			}else if(pdf.isEncryptedAsUnidocsDRM()
					&& drmCheckCount < 4){
				// Retry with the keys stored for this device when they belong to the document
				DRMService drmService = DRMService.getInstance();
				String pdfKeys2 = pdf.getDocKeys2();
				String cspKeys2 = drmService.getKeys2ForCSP(getContext());
				// The keys stored for this device are used only when their keys2 matches the
				// document's. Otherwise the retry goes out with keys1 null and the document's own
				// keys2.
				if(pdfKeys2.equals(cspKeys2)){
					keys1 = drmService.getKeys1ForCSP(getContext());
					keys2 = pdfKeys2;
				}else{
					keys1 = null;
					keys2 = pdfKeys2;
				}

				drmCheckCount ++;

				openPdfStream(
						streamTitle,
						inputStream,
						password,
						contentLength,
						keys1,
						keys2,
						displayPageIndex,
						displayPageXOffset,
						reflowMode,
						userXOffset,
						userYOffset,
						viewMode,
						openOptions,
						readerMarker,
						drmCheckCount,
						resultCallback);
				return;
			}

			if(isDisposed()){
				return;
			}

			String errorMessage = pdf.getErrorString();

			// The error text is read first, and the document is then closed before any failure is
			// reported.
			pdf.close(true);

			// Failure goes to exactly one receiver, in this order. resultCallback gets the raw
			// error text, which may be empty, and openFailureListener gets the text or the default
			// message. openFailCodeListener gets the fail code. With none set, the message is
			// shown and the activity finished.
			if (resultCallback != null){

				resultCallback.work(errorMessage);
				return;
			} // if

			String errorMsg = UiStrings.ERROR_CANT_OPEN_THIS_DOCUMENT;
			if (CollectionUtil.isAssigned(errorMessage)) {
				errorMsg += " : " + errorMessage;
			}

			if (openFailureListener != null){
				if(!CollectionUtil.isAssigned(errorMessage)){
					errorMessage = UiStrings.ERROR_CANT_OPEN_THIS_DOCUMENT;
				}

				openFailureListener.onPDFOpenFailure(errorMessage);
				return;
			}

			if (openFailCodeListener != null){
				openFailCodeListener.onPDFOpenFailCode(errorCodeOf(pdf.getPDFOpenFailCode()));
				return;
			}else{
				// This cast requires the view's context to be an Activity; any exception is caught
				// below and only logged.
				SystemUtil.messageAndFinishActivity(
						(Activity) getContext(), PDFView.this, errorMsg);
			}

		} catch (Throwable e) {
			DebugLog.e(e);
		}
	}

	private void saveDocument(
			String path,
			boolean compactSave,
			boolean reopenAfterSave,
			Callback callback,
			ResultCallback resultCallback){
		// Nothing happens, and no callback is told, when no document is open.
		if(!isOpened()){
			return;
		}

		// Both callbacks are notified when both are set.
		if(reopenAfterSave){
			loadDocument(
					path,
					compactSave,
					false,
					callback,
					resultCallback);
		}else{
			// Do save
			if(
					compactSave
							? pdf.compactAs(path)
							: pdf.saveAs(path)
			){
				// Success - Save
				if(callback != null){
					callback.onSuccess();
				}

				if(resultCallback != null){
					resultCallback.onSuccess(path);
				}
			}else{
				// Failure - Save
				if(callback != null){
					callback.onFailure(new Exception(UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT));
				}

				if(resultCallback != null){
					resultCallback.onFailure(new Exception(UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT));
				}
			}
		}
	}

	private void handleSelectedAnnotations(List<Annotation2> selectedAnnotations){
		if(isDisposed()){
			return;
		}
		if(CollectionUtil.isEmpty(selectedAnnotations)){
			return;
		}

		// A single annotation goes through the tap path, which also posts the stamp task. The
		// multi-selection path below only sets stamp editability.
		if(selectedAnnotations.size() == 1){
			handleAnnotationTap(selectedAnnotations.get(0));
			return;
		}

		TreeSet<Integer> zoomedPages = new TreeSet<Integer>();
		TreeSet<Integer> croppedPages = new TreeSet<Integer>();

		boolean doShowBusy = false;
		for(Annotation2 selected : selectedAnnotations){
			if(selected instanceof StampAnnotation){
				pdf.annotSetEditable(selected, pdf.getAnnotationService().isOffscreenMarkupAnnotation(selected));
			}

			// Each page is queued at most once per kind. Delegated-draw pages are swapped with the
			// flag true, predrawn-bitmap pages with false. An annotation that adds no page,
			// including a later one on an already queued page, marks a general render as needed
			// instead.
			if(selected.isDelegatedDraw()
					&& ! zoomedPages.contains(selected.getPage())){
				zoomedPages.add(selected.getPage());

			}else if((selected.isBitmapLookupTimePredraw()
					|| selected.isPredrawnBitmapInvalidated())
					&& ! croppedPages.contains(selected.getPage())){

				croppedPages.add(selected.getPage());
			}else{
				doShowBusy = true;
			}

			// The invalidation flag is cleared for every annotation, whether or not its page was
			// queued.
			selected.setPredrawnBitmapInvalidated(false);
		}

		boolean currentHasSwapped = false;
		for(Integer zoomedPage : zoomedPages){
			this.renderer.swapRenderPage(zoomedPage,getZoom(), true);
			if(zoomedPage == getPage()){
				currentHasSwapped = true;
			}
		}

		for(Integer croppedPage : croppedPages){
			this.renderer.swapRenderPage(croppedPage, getZoom(), false);
			if(croppedPage == getPage()){
				currentHasSwapped = true;
			}
		}

		// A general render is skipped when the current page was already re-rendered by a swap.
		if(doShowBusy && !currentHasSwapped){

			renderer.requestRendering();
		}
	}

	private void setViewsVisible(
			final List<View> views,
			final boolean visible) {
		// Ignored while this view is not visible, when there are no tool items, or when the list
		// is empty. Hidden views are set GONE, so they give up their layout space. The change is
		// posted to the UI thread.
		if(getVisibility() != View.VISIBLE){
			return;
		}

		if(CollectionUtil.isEmpty(toolItems)){
			return;
		}

		if(CollectionUtil.isEmpty(views)){
			return;
		}

		post(new Runnable(){
			@Override
			public void run() {
				for(View view : views){
					view.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	private void openLink(LinkAction pageLink){
		String uri = pageLink.getDestURI();
		int pageNumber = pageLink.getDestPage();
		if(CollectionUtil.isAssigned(uri)){
			if ((pageNumber > 0) && (pageNumber <= getPageCount())) {
				// Appends the destination page as a fragment parameter. For example, "b.pdf" with
				// page 3 becomes "b.pdf#page=3", and "b.pdf#zoom=2" becomes "b.pdf#zoom=2&page=3".
				// The page is only added when it lies between 1 and this document's page count.
				if (uri.indexOf("#") > -1) {
					uri += "&";
				} else {
					uri += "#";
				}
				uri += "page=" + pageNumber;
			}

			openPdfFromPath(uri);
		}
	}

	private void handleAnnotationTap(Annotation2 selected){
		if(isDisposed()){
			return;
		}
		if(selected == null){
			return;
		}

		final Context context = getContext();

		// The stamp swap is posted to run later, while the invalidation flag below is cleared at
		// once.
		if(selected instanceof StampAnnotation){

			post(new SwapPageTask(PDFView.this, context, selected));

		}else if(selected.isDelegatedDraw()){
			// delegated draw !!
			renderer.swapRenderPage(selected.getPage(), getZoom(), true);

		}else if((selected.isBitmapLookupTimePredraw()
				|| selected.isPredrawnBitmapInvalidated())){

			renderer.swapRenderPage(selected.getPage(), getZoom(), false);

		}else{

			renderer.requestRendering();
		}

		selected.setPredrawnBitmapInvalidated(false);
	}

	private void handleQuizToggleLayers(
			Annotation2 clickedAnnotation,
			List<Annotation2> selectedAnnotations){
		if(!CollectionUtil.isAssigned(selectedAnnotations)){
			return;
		}

		AnnotationManager manager = getAnnotationService();

		for(Annotation2 selected : selectedAnnotations){
			if(selected.isQuizToggleLayerClicker()){
				// Details are looked up only when a clicked annotation is given and the selected
				// annotation has not yet been lookuped.
				if(clickedAnnotation != null
				&& !selected.isDetailLookuped()){

					manager.lookupAnnotationDetail(selected);
				}

				if(this.activeListener != null){
					activeListener.onActive(
							selected.getQuizToggleLayerGroupName(),
							selected.getContents(),
							selected.isQuizToggleLayerOnState());
				}else{
					// Without an event listener, the group name and contents are shown as a short
					// notice instead.
					DialogUtil.shortNotice(
							getContext(),
							"Register a handler for the tapped Clicker : ["
									+ selected.getQuizToggleLayerGroupName()
									+ " - "
									+ selected.getContents()
									+ "]");
				}

			}else if(selected.isQuizToggleLayerKnowledgeTap()){
				// The linked animation is skipped when its reference is zero or when an annotation
				// with that reference number is already in this selection. The invoked flag is set
				// only around the call. The mode passed is 2 in the on state and 1 otherwise.
				if(selected.getQuizToggleLayerAnimation() != 0
						&& !containsRefNo(selected.getQuizToggleLayerAnimation(), selectedAnnotations)){

					selected.setQuizToggleLayerInvoked(true);
					invokeLinkedAnimationObject(
							selected.getPage(),
							selected.getQuizToggleLayerAnimation(),
							selected.isQuizToggleLayerOnState()
									? 2
									: 1);
					selected.setQuizToggleLayerInvoked(false);
				}

				// The completion animation only runs in the off state and always with mode 2.
				if(!selected.isQuizToggleLayerOnState()
						&& selected.getQuizToggleLayerCompleteAnimation() != 0
						&& !containsRefNo(selected.getQuizToggleLayerCompleteAnimation(), selectedAnnotations)){

					selected.setQuizToggleLayerInvoked(true);
					invokeLinkedAnimationObject(
							selected.getPage(),
							selected.getQuizToggleLayerCompleteAnimation(),
							2);
					selected.setQuizToggleLayerInvoked(false);
				}

			}
		}
	}


	private void handleQuizTap(Annotation2 tapped, boolean ignoreDisabledAnnotations, int tapCount){
		// Disabled layers are ignored unless the caller asks to include them. The tap-count rule
		// and an already invoked group also end the tap here.
		if(!ignoreDisabledAnnotations
				&& tapped.isQuizToggleLayerDisabled()){
			return;
		}

		QuizManager quizService = getQuizService();
		if(quizService.isIgnoreQuizToggleLayerState(tapped, tapCount)){
			return;
		}

		if(quizService.isQuizToggleLayerGorupInvoked(tapped)){
			return;
		}

		List<Annotation2> selectedAnnotations = quizService.onQuizToggleLayerTapped(getContext(), tapped);
		// Appearance listeners are told only about a non-empty result.
		if(CollectionUtil.isAssigned(selectedAnnotations)){
			AnnotationSelection selection = new AnnotationSelection();
			selection.currents = selectedAnnotations;

			getAnnotationService().fireAnnotationAppearenceChanged(selection);
		}
		handleQuizToggleLayers(tapped, selectedAnnotations);
	}

    public List<MenuItem2> annotations;
    public ContextMenuView annotationUi;
    public AudioRecorder pageLayout;
    public TextInputListener freehandListener;
    public OverlayRenderer overlayRenderer;
    public RibbonGridView ribbonGridView;
    public List<MenuItem2> annotationListeners;

    private void playQuizDragAnimation(final StickerAnnotation annotation, int invokeMode) {
        if (!(surfaceView instanceof SurfacePDFViewInner)) {
            return;
        }
        SurfacePDFViewInner inner = (SurfacePDFViewInner) surfaceView;
        // Nothing runs off the inner surface, for an annotation already played once, or for one
        // still animating.
        if (pdf.isPlayedOnceAnnotation(annotation)) {
            return;
        }
        if (isAnimatingAnnotation(annotation)) {
            return;
        }

        final int playObjRef = annotation.getQuizDragndropPlayAnimationObjectRef();
        if (annotation.isQuizDragndropDragObj() && (annotation.isAnimationDefined() || annotation.isFrameDefined())) {
            if (annotation.isQuizDragndropAnimationStateHidden()) {
                annotation.setQuizDragndropAnimationStateHidden(false);
            }
            // If registration fails, the method returns before the linked play object is invoked
            // below.
            if (!inner.getRenderer().registerAnimationObject(annotation)) {
                return;
            }

            final int completeAnimationObjectRef = annotation.getQuizDragndropCompleteAnimationObjectRef();
            final int animationPage = annotation.getPage();
            // On completion the annotation is marked as played once, so later calls return early.
            // The completion object is invoked if its reference is positive. The play object is
            // invoked again only when concurrent sync is configured.
            annotation.setOnAnimationComplete(new Runnable() {
                public void run() {
                    PDFView.getDocument(PDFView.this).setPlayedOnceAnnotation(annotation);
                    if (completeAnimationObjectRef > 0) {
                        PDFView.this.invokeLinkedAnimationObject(animationPage, completeAnimationObjectRef, 2);
                    }
                    if (LibConfiguration.USE_SYNC_CONCURRENT_ANIMATION_OBJECT && playObjRef > 0) {
                        PDFView.this.invokeLinkedAnimationObject(annotation.getPage(), playObjRef, 1);
                    }
                }
            });
        }

        // A reference of 0 or less means no linked object. This call also runs for annotations
        // that skip the drag-object branch above.
        if (playObjRef > 0) {
            this.invokeLinkedAnimationObject(annotation.getPage(), playObjRef, invokeMode);
        }
    }

    private void handleLinkAction(Action la) {
        LinkAction linkAction = new LinkAction();
        linkAction.setType(la.getKind());
        linkAction.setDestPage(la.getDestPage());
        linkAction.setDestURI(la.getDestURI());
        // The link annotation is highlighted here only when the advanced tapped effect is off.
        if (!LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED && la.getCaller() instanceof LinkAnnotation) {
            getAnnotationService().highlight((LinkAnnotation) la.getCaller());
        }

        // The listener sees the link only when handleLinkTap returns false. It receives the page
        // and zoom at the time of the tap.
        if (!this.handleLinkTap(linkAction)) {
            LinkTapInfo linkTapInfo = new LinkTapInfo();
            linkTapInfo.page = this.getPage();
            linkTapInfo.zoom = this.getZoom();
            linkTapInfo.link = linkAction;

            if (this.gestureListener != null) {
                this.gestureListener.onLinkTapped(linkTapInfo);
            }
        }

        // The action is disposed on every path, so the caller must not use it after this returns.
        la.dispose();
    }

    public static void zoomPdfViews(PDFView view, float toZoom) {
        // Nothing is zoomed unless left-top alignment is on. Only the controller's primary and
        // secondary views are zoomed, not the view passed in unless it is one of them.
        if (LibConfiguration.USE_IN_PDF_LEFT_TOP_ALIGN) {
            PDFView left = view.mediaController.getPrimaryView();
            if (left != null) {
                left.zoomTo(toZoom);
            }
            PDFView right = view.mediaController.getSecondaryView();
            if (right != null) {
                right.zoomTo(toZoom);
            }
        }

    }

    public static void handleScreenPoint(PDFView view, float x, float y, String text, List list) {
        PointF point = new PointF(view.renderer.rsX2pdfX(x), view.renderer.rsY2pdfY(y));
        int page = view.pdf.getPage();
        if (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            if (!view.pdf.isLeftInDoublePageView()) {
                page = view.pdf.getOtherPageInDoublePageView();
            }
            // In double-page viewing the point goes first to the left page of the spread. If the
            // current page is the right one, that left page is the other page. A page number of 0
            // or less skips this step.
            if (page > 0) {
                view.handlePagePoint(page, point, text, list);
            }
            // continue with the right page of the spread
            point.x -= view.renderer.width() * 0.5F;
            page++;
            if (page > view.pdf.getPageCount()) {
                return;
            }
        }
        view.handlePagePoint(page, point, text, list);
    }

    /**
     * The eraser's step on one page: removes the page's annotations that match text and types and
     * that the point (in page space at the current zoom) hits.
     */
    public void handlePagePoint(int page, PointF point, String text, List types) {
        AnnotationManager service = pdf.getAnnotationService();
        List<Annotation2> found = service.getAnnotationsFromCached(page, text, types);
        if (CollectionUtil.isEmpty(found)) return;
        List<Annotation2> hit = new ArrayList<Annotation2>();
        for (Annotation2 annotation : found) {
            if (annotation.hitTest(pdf.getZoom(), point.x, point.y)) hit.add(annotation);
        }
        if (!hit.isEmpty()) service.removeAnnotations(hit);
    }

    public static void invokeOpenDocument(PDFView view, String path, InputStream stream, String password, long length,
            String ownerPassword, String userPassword, int page, float zoom, boolean flag, float x, float y, int mode,
            ExtraOpenOptions options, ReaderMarker openHandler, int flags, app.util3.ResultCallback<String> callback) {
        view.openPdfStream(path, stream, password, length, ownerPassword, userPassword, page, zoom, flag, x, y, mode,
                options, openHandler, flags, callback);
    }

    public static void invokeRequestResult(PDFView view, String value, boolean first, boolean second, Callback task,
            ResultCallback resultCallback) {
        view.loadDocument(value, first, second, task, resultCallback);
    }

    public static void addFreehandPaths(PDFView view, List freehandPaths) {
        if (LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
            if (!CollectionUtil.isEmpty(freehandPaths)) {
                InkAnnotation ia = view.startFreehand();
                float zoom = view.getZoom();
                boolean confirmEnd = false;

                for (int pathIndex = 0; pathIndex < freehandPaths.size(); ++pathIndex) {
                    List pp = (List) freehandPaths.get(pathIndex);
                    if (CollectionUtil.isAssigned(pp)) {
                        for (int i = 0; i < pp.size(); ++i) {
                            PointF pt = (PointF) pp.get(i);
                            float pdfX = view.renderer.rsX2pdfX(pt.x);
                            float pdfY = view.renderer.rsY2pdfY(pt.y);
                            // Each inner list is one stroke: the first point starts a line, the
                            // last ends it, and points in between are appended. A one-point stroke
                            // only starts a line and never ends it.
                            if (i == 0) {
                                // a line starting on the other half of the spread begins a new annotation
                                boolean first = false;
                                // A new stroke gets its own annotation only when the current one
                                // already has lines and the stroke's first point is on the
                                // opposite half from the existing area's centre. A point exactly
                                // on the midpoint keeps the current annotation.
                                if (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && ia.canUndo()) {
                                    int pdfPageWidth = view.getPageWidth(ia.getPage(), view.getZoom());
                                    pdfPageWidth /= 2;
                                    RectF r = ia.area(view.getZoom());
                                    boolean pointOnLeft = pdfPageWidth > pdfX;
                                    boolean areaCenterOnRight = r.centerX() > pdfPageWidth;
                                    if (pointOnLeft && areaCenterOnRight) {
                                        first = true;
                                    }

                                    boolean pointOnRight = pdfPageWidth < pdfX;
                                    boolean areaCenterOnLeft = r.centerX() < pdfPageWidth;
                                    if (pointOnRight && areaCenterOnLeft) {
                                        first = true;
                                    }
                                }

                                if (first) {
                                    // The annotation so far is confirmed, and a fresh one is
                                    // started. confirmEnd is reset so that a trailing unfinished
                                    // stroke cancels only the new annotation.
                                    view.finishFreehandAnnotation(ia, false);
                                    ia = view.startFreehand();
                                    confirmEnd = false;
                                }

                                ia.newLineStart(pdfX, pdfY, zoom);
                                // The line callbacks fire only outside double-page viewing, unless
                                // the beta flag allows them there.
                                if (view.freehandListener != null && (!view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
                                    view.freehandListener.onNewLineStart();
                                }
                            } else if (i == pp.size() - 1) {
                                // A line needs at least two points. When only the start exists, a
                                // second point 0.1 screen units down-right of the last one is
                                // added, so a tap still yields a line.
                                if (ia.newLinePointCount() < 2) {
                                    ia.newLineAppend(view.renderer.rsX2pdfX(pt.x + 0.1F), view.renderer.rsY2pdfY(pt.y + 0.1F), zoom);
                                }

                                ia.newLineEnd();
                                if (view.freehandListener != null && (!view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
                                    view.freehandListener.onNewLine(ia.exportToXFDF());
                                }

                                confirmEnd = true;
                            } else if (!ia.newLineLastPointEquals(pdfX, pdfY, zoom)) {
                                ia.newLineAppend(pdfX, pdfY, zoom);
                            }
                        }
                    }
                }

                // The annotation is confirmed if its last stroke ended; otherwise the whole
                // freehand session is cancelled. An empty or null list starts nothing.
                if (confirmEnd) {
                    view.finishFreehandAnnotation(ia, false);
                } else {
                    view.addAnnotationFreehandEndCancel();
                }

            }
        }
    }

    private void finishFreehandAnnotation(InkAnnotation ia, boolean checkForDelaySetDragListenerNull) {
        float pdfXAdj = 0.0F;
        // The split is only considered in double-page viewing, and only when the other page of the
        // spread exists or the current page is 1.
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && (isValidPage(pdf.getOtherPageInDoublePageView()) || getPage() == 1)) {
            RectF borderBounds = ia.area(this.getZoom());
            RectF leftBounds = new RectF(0.0F, 0.0F, renderer.width() * 0.5F, renderer.height());
            RectF rightBounds = new RectF(renderer.width() * 0.5F, 0.0F, renderer.width(), renderer.height());
            boolean leftContainsAll = leftBounds.intersect(borderBounds);
            boolean rightContainsAll = rightBounds.intersect(borderBounds);
            boolean leftInDoublePageViewing = pdf.isLeftInDoublePageView();
            // RectF.intersect shrinks each half to its overlap with the stroke and returns whether
            // they overlap, so the widths compared next are overlap widths. A stroke touching both
            // halves goes to the side it covers more, and a tie goes left. With a 1000-wide
            // renderer and a stroke from x=400 to x=700, the left overlap is 100 and the right is
            // 200, so the stroke lands on the right page.
            if (leftContainsAll && (!rightContainsAll || !(rightBounds.width() > leftBounds.width()))) {
                if (!leftInDoublePageViewing) {
                    this.activateLeftPageInDoublePageView();
                }

            } else {
                if (leftInDoublePageViewing) {
                    this.activateRightPageInDoublePageView();
                }

                // The page is switched and the annotation moved to it before confirmation, so the
                // confirmed ink belongs to the right-hand page.
                pdf.getAnnotationService().updateCreatingAnnotationPage(ia, this.getPage());
                // A right-page ink is shifted left by half the unscaled page width. The shift is
                // applied only after addFreehandEndConfirm below, and only when this value is
                // non-zero.
                pdfXAdj = 0.0F - this.pdf.getPageWidth100() * 0.5F;
            }
        }

        // The drag listener is cleared before the ink is confirmed.
        if (checkForDelaySetDragListenerNull) {
            this.getInteractionService().setDragListener(null);
        }

        pdf.getAnnotationService().addFreehandEndConfirm(ia);
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && pdfXAdj != 0.0F) {
            ia.setPositionXAdj(pdfXAdj);
            pdf.getAnnotationService().updateFinalizeAnnotationTransformAdj(ia);
        }

        if (this.freehandListener != null && (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
            this.freehandListener.onEndConfirm(ia.exportToXFDF());
        }

    }

    public static void updateOverlayKey(final PDFView viewerInner, final List<MenuItem2> menuItems, final Selection selection) {
        if (!CollectionUtil.isEmpty(menuItems) && selection != null) {
            double[] pgPts = selection.getPgPts();
            // The key joins the selection's first four page points with the renderer's zoom and
            // bounds. pgPts must hold at least four values. The last five values are concatenated
            // without separators.
            String contextMenuTarget = pgPts[0] + "_" + pgPts[1] + "_" + pgPts[2] + "_" + pgPts[3] + "__" + viewerInner.renderer.getZoom() + viewerInner.renderer.left() + viewerInner.renderer.top() + viewerInner.renderer.right() + viewerInner.renderer.bottom();
            // The menu is re-registered only when the selection or viewport changed, so repeated
            // calls with the same state post nothing.
            if (viewerInner.contextMenuTarget == null || !viewerInner.contextMenuTarget.equals(contextMenuTarget)) {
                viewerInner.contextMenuTarget = contextMenuTarget;
                viewerInner.post(new UiRegistTask(viewerInner, contextMenuTarget, selection, menuItems));
            }

        }
    }

    private void setupDrawDragListener(AnnotationManager annotationManager, String type, boolean circleRectEnabled, boolean includeDragListener, boolean includeDelayRemoveDragListener, boolean noMessage, app.util3.ResultCallback<Annotation2> resultCallback) {

        // The Holder lets the three callbacks share the shape created at drag start. Move and end
        // use its value, so a drag must begin with onDragStart.
        final Holder<ShapeAnnotation> current = new Holder<>(null);
        this.getInteractionService().setDragListener(new DragListener() {

            public boolean onDragStart(MotionEvent e) {
                // Palm-rejected events create nothing. The listener returns false for them when
                // PAGEMOVE_WITH_PALM_REJECTION is set, and true otherwise.
                if (PalmRejection.reject(e)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                } else {
                    // type must be one of these six names; any other leaves current.value null.
                    if (type.equals("FreeText")) {
                        current.value = annotationManager.addTextBoxStart(PDFView.this.getPage());
                    } else if (type.equals("Line")) {
                        current.value = annotationManager.addLineStart(PDFView.this.getPage());
                    } else if (type.equals("Arrow")) {
                        current.value = annotationManager.addArrowStart(PDFView.this.getPage());
                    } else if (type.equals("Circle")) {
                        current.value = annotationManager.addOvalStart(PDFView.this.getPage());
                    } else if (type.equals("Square")) {
                        current.value = annotationManager.addRectangleStart(PDFView.this.getPage());
                    } else if (type.equals("Redact")) {
                        current.value = annotationManager.addRedactStart(PDFView.this.getPage());
                    }

                    if (circleRectEnabled) {
                        current.value.setBorderStyle(Annotation2.BORDER_STYLE_CLOUDY);
                    }

                    float pdfX = PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX());
                    // If the touch falls on the half of the spread that is not active, that page
                    // is activated and the new shape moved to it first. On the right half, x is
                    // made page-local by subtracting half the renderer width.
                    if (PDFView.this.isDoublePageViewing()) {
                        boolean onLeftPage = PDFView.getRenderer(PDFView.this).width() * 0.5F > pdfX;
                        if (onLeftPage != PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
                            PDFView.this.checkAndActivateCurrentPageInDoublePageView(e.getX());
                            annotationManager.updateCreatingAnnotationPage((Annotation2) current.value, PDFView.this.getPage());
                        }

                        if (!onLeftPage) {
                            pdfX -= PDFView.getRenderer(PDFView.this).width() * 0.5F;
                        }
                    }

                    current.value.newDrawStart(pdfX, PDFView.getRenderer(PDFView.this).rsY2pdfY(e.getY()), PDFView.getRenderer(PDFView.this).getZoom());
                    PDFView.getRenderer(PDFView.this).requestRendering();
                    return true;
                }
            }

            public boolean onDragEnd(MotionEvent e) {
                if (PalmRejection.reject(e)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                } else {
                    // The right-half offset follows the active page rather than where this event
                    // lands, so a drag crossing the middle stays on the page it began on.
                    float pdfX = PDFView.this.isDoublePageViewing() && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView(PDFView.this.getPage()) ? PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX()) - PDFView.getRenderer(PDFView.this).width() * 0.5F : PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX());
                    current.value.newDrawEnd(pdfX, PDFView.getRenderer(PDFView.this).rsY2pdfY(e.getY()), PDFView.getRenderer(PDFView.this).getZoom());
                    // includeDragListener decides whether the shape is confirmed when the drag
                    // ends.
                    if (includeDragListener) {
                        annotationManager.addClosedFigureEndConfirm(current.value);
                    }

                    if (resultCallback != null) {
                        resultCallback.work(current.value);
                    }

                    // The listener is removed 100 ms later, after this onDragEnd has returned,
                    // instead of from inside its own callback.
                    if (includeDelayRemoveDragListener) {
                        PDFView.this.postDelayed(new Runnable() {
                            public void run() {
                                PDFView.this.getInteractionService().setDragListener(null);
                            }
                        }, 100L);
                    }
                    return true;
                }
            }

            public boolean onDragMove(MotionEvent e) {
                if (PalmRejection.reject(e)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                } else {
                    float pdfX = PDFView.this.isDoublePageViewing() && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView(PDFView.this.getPage()) ? PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX()) - PDFView.getRenderer(PDFView.this).width() * 0.5F : PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX());
                    current.value.newDrawUpdate(pdfX, PDFView.getRenderer(PDFView.this).rsY2pdfY(e.getY()), PDFView.getRenderer(PDFView.this).getZoom());
                    PDFView.getRenderer(PDFView.this).requestRendering();
                    return true;
                }
            }
        });
        if (!noMessage) {
            this.post(new Runnable() {
                public void run() {
                    Toast.makeText(PDFView.this.getContext(), UiStrings.DRAW_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public static void createAnnotation(PDFView viewer, AnnotationManager annotationManager, String type, boolean circleRectEnabled, app.util3.ResultCallback<Annotation2> callback) {
        // Default creation confirms the shape, removes the listener after the drag, and shows the
        // draw notice.
        viewer.setupDrawDragListener(annotationManager, type, circleRectEnabled, true, true, false, callback);
    }

    public static void createAnnotationWithOptions(PDFView viewer, AnnotationManager annotationManager, String type, boolean circleRectEnabled, boolean includeDragListener, boolean includeDelayRemoveDragListener, boolean noMessage, app.util3.ResultCallback<Annotation2> callback) {
        viewer.setupDrawDragListener(annotationManager, type, circleRectEnabled, includeDragListener, includeDelayRemoveDragListener, noMessage, callback);
    }

    public static void showAnnotationToolbar(PDFView viewerInner, AnnotationManager annotationManager, InkAnnotation ink, boolean canRepaint) {
        ArrayList<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem2(UiStrings.CONFIRM, new FreehandConfirmTask(viewerInner, ink)));
        menuItems.add(new MenuItem2(UiStrings.CANCEL, new FreehandCancelTask(viewerInner, ink)));
        // Redo and Undo are offered only when the ink can perform them.
        if (ink.canRedo()) {
            menuItems.add(new MenuItem2(UiStrings.REDO, new FreehandRedoTask(viewerInner, annotationManager, ink)));
        }

        if (ink.canUndo()) {
            menuItems.add(new MenuItem2(UiStrings.UNDO, new AnnotationUndoTask(viewerInner, ink, annotationManager)));
        }

        // The toolbar is registered under a new random key when a repaint is requested or nothing
        // is registered yet. Its bounds are the view inset by the four margins.
        if (canRepaint || !viewerInner.annotationUi.isRegisted()) {
            viewerInner.annotationUi.uiRegist(UUID.randomUUID().toString(), viewerInner.renderer, ink, new RectF(viewerInner.leftMargin, viewerInner.topMargin, viewerInner.getWidth() - viewerInner.rightMargin, viewerInner.getHeight() - viewerInner.bottomMargin), menuItems, null);
        }

    }

    public static void confirmFreehandAnnotation(PDFView viewer, InkAnnotation ink, boolean checkForDelaySetDragListenerNull) {
        viewer.finishFreehandAnnotation(ink, checkForDelaySetDragListenerNull);
    }

    /**
     * Starts freehand drawing: every drag on the page draws ink until the drawing is confirmed or
     * cancelled. suppressHint skips the drawing hint, as when drawing starts again after a confirm.
     */
    public void addAnnotationFreehandStart(boolean suppressHint) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE || !LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
            return;
        }
        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }
        post(new DragListenerInstaller(this, null, suppressHint));
    }

    /** The ink being drawn, if any. */
    private InkAnnotation currentInkAnnotation() {
        return pdf.getAnnotationService().getNowCreatingFreehand();
    }

    /** Takes back the last stroke of the ink being drawn. */
    public void addAnnotationFreehandUndo() {
        InkAnnotation ink = currentInkAnnotation();
        if (ink != null) {
            ink.undo();
            renderer.requestRendering();
        }
    }

    /** Puts back the last stroke taken back from the ink being drawn. */
    public void addAnnotationFreehandRedo() {
        InkAnnotation ink = currentInkAnnotation();
        if (ink != null) {
            ink.redo();
            renderer.requestRendering();
        }
    }

    public void addAnnotationFreehandEndConfirm(InkAnnotation ink) {
        addAnnotationFreehandEndConfirm(ink, null);
    }

    /**
     * Confirms the ink being drawn (the drag listener is dropped first), then runs afterConfirm.
     */
    public void addAnnotationFreehandEndConfirm(InkAnnotation ink, Runnable afterConfirm) {
        if (ink != null) {
            finishFreehandAnnotation(ink, true);
        } else {
            getInteractionService().setDragListener(null);
        }
        renderer.requestRendering();
        if (afterConfirm != null) {
            afterConfirm.run();
        }
    }

    /**
     * Cancels the freehand drawing in progress, if any, and stops drawing.
     */
    public void addAnnotationFreehandEndCancel() {
        addAnnotationFreehandEndCancel(pdf.getAnnotationService().getNowCreatingFreehand());
    }

    /**
     * Drops the ink being drawn and stops drawing; the freehand listener hears of it under the same
     * double-page rule as for the start and the confirm.
     */
    public void addAnnotationFreehandEndCancel(InkAnnotation ink) {
        getInteractionService().setDragListener(null);
        if (ink == null) {
            return;
        }
        pdf.getAnnotationService().addFreehandEndCancel(ink);
        if (this.freehandListener != null && (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
            this.freehandListener.onEndCancel(ink.getPage(), ink.getNm());
        }
        renderer.requestRendering();
    }

    public static void validateView(PDFView viewer, FormFieldEvent event) {
    }

    private void startScrapDrawing(Mode type) {
        // Scrap drawing starts only when scraps are enabled and the annotations menu has items.
        // The notice is shown at once, and the callback runs later with the finished scrap.
        if (LibConfiguration.USE_SCRAP && !CollectionUtil.isEmpty(annotations)) {
            addScrapStart(type, new TouchHandler() {
                public void work(Object result) {
                    Scrap scrap = (Scrap) result;
                    PDFView view = PDFView.this;
                    PDFView.updateOverlayKey(view, PDFView.getMenuItems(view), scrap);
                    PDFView.interactionServiceOf(PDFView.this).addPendingEvent(new TouchScrapHandler(this));
                }
            });
            DialogUtil.shortNotice(this.getContext(), UiStrings.DRAW_ON_THE_SCREEN);
        }
    }

	public Runnable pendingTask;
	public Runnable deferredTask;
	public ViewerListener viewListener;
	public ScrollAnimator scrollAnimator;
	public LinkHighlighter linkHighlighter;
	public PdfMediaController mediaPlayerController;
	public PageCache pageCache;
	public TileRenderer tileRenderer;
	public SearchHighlighter searchHighlighter;
	public String statusText;
	public TouchTracker touchTracker;
	public RibbonGridView thumbnailView;
	public CommentPopup commentPopup;

	/**
	 * Deselects first so the new measure annotation starts with no other selection. If the
	 * annotation cannot be added, no drag handler is installed and no hint is shown.
	 */
	public static void startMeasurement(final PDFView pdfView, boolean closed, float ratio, String unitLabel,
									   final app.util3.ResultCallback<Annotation2> resultCallback, final boolean keepDrawing, boolean showHint) {
		final AnnotationManager annotationService = pdfView.pdf.getAnnotationService();
		annotationService.deselect();
		final Measure addMeasureAnnotation = annotationService.addMeasureAnnotation(pdfView.getPage(), closed, ratio, unitLabel);
		if (addMeasureAnnotation != null) {
			pdfView.getInteractionService().setDragListener(new MeasureDragHandler(pdfView, annotationService, addMeasureAnnotation, keepDrawing, resultCallback));
			if (showHint) {
				// Posted so the hint is shown on the main thread after this call returns.
				pdfView.post(new ShowDrawHintRunnable(pdfView));
			}
		}
	}

	/**
	 * Linear scan by reference number. An empty list gives false.
	 */
	private boolean containsRefNo(int refNo, List<Annotation2> list) {
		for (Annotation2 annotation : list) {
			if (annotation.getRefNo() == refNo) {
				return true;
			}
		}
		return false;
	}

	private boolean openDocument(String filePath, InputStream inputStream, String sourceName, long streamLength,
								 String filePath2, String fileName, int page, float zoom, boolean fitWidth, float x,
								 float y, int initialColumn, ExtraOpenOptions openOptions, ReaderMarker marker) {
		// Rendering stays off until the background thread below turns it back on, or the failure
		// branch does.
		setRenderingEnabled(false);
		// an encrypted stream being reopened keeps the current document open
		boolean needsPasswordRetry = CollectionUtil.isEmpty(filePath) && inputStream != null && isEncrypted();
		// A stream retry on an encrypted document reuses the open instance, so it is not closed.
		if (this.pdf.isOpened() && !needsPasswordRetry) {
			this.pdf.close();
		}
		// Blocks the calling thread in 100 ms steps until the view has a height of at least 1.
		// Layout runs on the main thread, so calling this there would never return.
		while (getHeight() < 1) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}
		startLoading();
		// The progress dialog appears only for an unnamed stream with no path and a known positive
		// length.
		boolean showProgress = CollectionUtil.isEmpty(filePath) && CollectionUtil.isEmpty(sourceName)
				&& inputStream != null && streamLength > 0;
		if (showProgress) {
			Context context = getContext();
			post(new ProgressDialogTask(this, context, streamLength));
			// Waits, with no timeout, until the task posted above has set progressDialog and it is
			// showing. Only then is the observer started. Same main-thread rule as the height
			// wait.
			while (true) {
				ProgressDialog dialog = this.progressDialog;
				if (dialog != null && dialog.isShowing()) {
					new StreamingProgressObserver(this).start();
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e2) {
					DebugLog.e(e2);
				}
			}
		}

		boolean openedSuccess;
		// The overload that takes filePath2 and fileName is used only when both are assigned.
		if (CollectionUtil.isAssigned(new String[]{filePath2, fileName})) {
			openedSuccess = this.pdf.open(LibConfiguration.lookupInitializeEnvironment(this.getContext()), filePath, inputStream, sourceName, filePath2, fileName, openOptions, marker);
		} else {
			openedSuccess = this.pdf.open(LibConfiguration.lookupInitializeEnvironment(this.getContext()), filePath, inputStream, sourceName, openOptions, marker);
		}

		// The dialog is cleared on the main thread whether the open succeeded or not.
		if (showProgress && progressDialog != null) {
			this.post(new ClearProgressTask(this));
		}

		if (!openedSuccess) {
			setRenderingEnabled(true);
			endLoading();
			return false;
		}
		this.isScrolling = false;
		if (!LibConfiguration.USE_DOUBLE_PAGE_VIEWING) {
			LibConfiguration.DOUBLE_PAGE_VIEWING = false;
		}
		if (LibConfiguration.USE_MULTIPLE_CONFIGURATION && !this.pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
			this.pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_VIEWING(false, false);
		}
		if (LibConfiguration.USE_SPEC_PAGE_LAYOUT) {
			this.pdf.lookupPageLayoutOptions(this.getContext());
		}
		// A view disposed during the open stops here, before any view field is changed.
		if (this.isDisposed()) {
			return false;
		}
		this.renderer.invalidateBasicZoom();
		this.filePath = filePath2;
		this.fileName = fileName;
		this.openOptions = openOptions;
		// Page 0 asks for the saved page, but only when saving state is on and the document can be
		// identified by a path or a trailer id. With no saved value the page falls back to 1.
		this.dirty = page == 0 && LibConfiguration.SAVE_LASTEST_READED_STATE && (CollectionUtil.isAssigned(filePath) || LibConfiguration.TRAILER_DOCID_DETECTION);
		if (this.dirty) {
			// The saved page is read before clamping, so a stale value past the end is still
			// corrected.
			page = this.pdf.getConfiguration().getInt("lastreadpage", 1);
		}
		// Clamps to the page count, then to at least 1. For example, 9 with 5 pages gives 5, and 0
		// with the restore off gives 1. currentPage is 1-based.
		if (page > this.pdf.getPageCount()) {
			page = this.pdf.getPageCount();
		}
		this.currentPage = page < 1 ? 1 : page;
		// A zoom of 0 asks, under the same conditions as the page, for the saved column, zoom, fit
		// flag and scroll position.
		this.isDestroyed = zoom == 0.0f && LibConfiguration.SAVE_LASTEST_READED_STATE && (CollectionUtil.isAssigned(filePath) || LibConfiguration.TRAILER_DOCID_DETECTION);
		float computeDefaultZoom = this.autoZoomService.computeDefaultZoom(this.currentPage);
		float zoom2;
		if (this.isDestroyed) {
			PdfConfiguration pdfConfiguration = this.pdf.getConfiguration();
			initialColumn = pdfConfiguration.getInt("lastreadcolumn", initialColumn);
			zoom2 = pdfConfiguration.getFloat("lastreadzoom", computeDefaultZoom);
			boolean foreFit = pdfConfiguration.getBoolean("lastreadforefit", false);
			// Fitting is forced when the saved zoom is at or below the default zoom for the page,
			// or when the saved fit flag is set.
			fitWidth = zoom2 <= computeDefaultZoom || foreFit;
			this.renderer.setX(pdfConfiguration.getFloat("lastreadx", 0.0f));
			this.renderer.setY(pdfConfiguration.getFloat("lastready", 0.0f));
		} else {
			if (!fitWidth) {
				// Only a non-fitting zoom is clamped to ZOOM_MIN..ZOOM_MAX. A clamped zoom at or
				// below the default still switches to fitting, so the view never shows less than
				// the fitted page.
				zoom2 = (zoom > LibConfiguration.ZOOM_MAX) ? LibConfiguration.ZOOM_MAX : zoom < LibConfiguration.ZOOM_MIN ? LibConfiguration.ZOOM_MIN : zoom;
				if (zoom2 <= computeDefaultZoom) {
					fitWidth = true;
				}
			} else {
				zoom2 = zoom;
			}
			this.renderer.setX(x);
			this.renderer.setY(y);
		}
		// Saved or passed coordinates may be NaN. Each axis falls back to 0 on its own.
		if (Float.isNaN(this.renderer.getX())) {
			this.renderer.setX(0.0f);
		}
		if (Float.isNaN(this.renderer.getY())) {
			this.renderer.setY(0.0f);
		}
		// Copies into finals so the thread below can read them.
		final int column = initialColumn;
		final float zoom3 = zoom2;
		final boolean needsRenderUpdate = fitWidth;
		new Thread() {
			public void run() {
				try {
					if (PDFView.this.isDisposed()) {
						return;
					}
					PDFView.getViewHelper(PDFView.this).updateSize(PDFView.this.getWidth(), PDFView.this.getHeight());
					// A column other than -1 shows the page at zoom3 and then fits that column.
					// This wins over fitting.
					if (column != -1) {
						PDFView.getDocument(PDFView.this).updatePage(PDFView.getCurrentPageIndex(PDFView.this), zoom3);
						TextSelectionService textSelectionService = PDFView.this.getTextSelectionService();
						int pageIndex = PDFView.getCurrentPageIndex(PDFView.this);
						textSelectionService.exitColumnFit();
						new SelectionUpdateThread(textSelectionService, pageIndex, column).start();
					} else if (needsRenderUpdate) {
						ZoomController.FittingType fittingType = PDFView.getSelectionHandler(PDFView.this).getFittingType(PDFView.getCurrentPageIndex(PDFView.this));
						// Width fit puts x at 0 and centres the page vertically when it is shorter
						// than the view. For example, a 1000 high view and a 600 high page give y
						// = 500 - 300 = 200.
						if (fittingType == ZoomController.FittingType.WIDTHFIT) {
							PDFView.getPdfInfo(PDFView.this).setX(0.0f);
							int pageHeight = PDFView.getDocument(PDFView.this).getPageHeight(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getDocument(PDFView.this).calcurateZoomForWidthFit(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getViewHelper(PDFView.this).width));
							PDFView.getPdfInfo(PDFView.this).setY(PDFView.getViewHelper(PDFView.this).height > pageHeight ? (PDFView.getViewHelper(PDFView.this).height / 2) - (pageHeight / 2) : 0.0f);
							PDFView.getDocument(PDFView.this).updatePageWidthFit(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getViewHelper(PDFView.this).width);
						} else if (fittingType == ZoomController.FittingType.HEIGHTFIT) {
							int pageWidth = PDFView.getDocument(PDFView.this).getPageWidth(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getDocument(PDFView.this).calcurateZoomForHeightFit(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getViewHelper(PDFView.this).height));
							// Height fit mirrors this horizontally. For example, an 800 wide view
							// and a 500 wide page give x = 400 - 250 = 150.
							PDFView.getPdfInfo(PDFView.this).setX(PDFView.getViewHelper(PDFView.this).width > pageWidth ? (PDFView.getViewHelper(PDFView.this).width / 2) - (pageWidth / 2) : 0.0f);
							PDFView.getPdfInfo(PDFView.this).setY(0.0f);
							PDFView.getDocument(PDFView.this).updatePageHeightFit(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getViewHelper(PDFView.this).height);
						}
					} else {
						PDFView.getDocument(PDFView.this).updatePage(PDFView.getCurrentPageIndex(PDFView.this), zoom3);
					}
					// The rendering flag and the page-switch flag are only reset when the steps
					// above finish. A throw is only logged.
					PDFView.getNavigator(PDFView.this).clearPrevRenderPage();
					PDFView.this.setRenderingEnabled(true);
					PDFView.setPageSwitchPending(PDFView.this, false);
				} catch (Throwable e) {
					DebugLog.e(e);
				}
			}
		}.start();
		// Runs as soon as the background thread starts, so listeners see the document before page
		// size, zoom and position are applied. A true result means the open succeeded, not that
		// layout is done.
		ReaderAppContext.getInstance().documentOpen(this.pdf);
		return true;
	}


	/**
	 * Checks the sticker itself, then follows its quiz drag-and-drop animation reference (a ref
	 * above 0) to a cached sticker on the same page. The check is always false unless the surface
	 * is a SurfacePDFViewInner.
	 */
	private boolean isAnimatingAnnotation(StickerAnnotation annotation) {

		if (!(surfaceView instanceof SurfacePDFViewInner)) {
			return false;
		}

		SurfacePDFViewInner surfacePDFViewInner = (SurfacePDFViewInner) surfaceView;
		if (surfacePDFViewInner.getRenderer().isRegisteredAsAnimationObject(annotation) && annotation.isAnimating()) {
			return true;
		}
		AnnotationManager annotationService = this.getAnnotationService();
		int palyAnimationObjectRefValue = annotation.getQuizDragndropPlayAnimationObjectRef();
		if (palyAnimationObjectRefValue > 0) {
			Annotation2 playAnimationObject = annotationService.getAnnotationFromCached(annotation.getPage(), palyAnimationObjectRefValue);
			if (playAnimationObject != null && playAnimationObject instanceof StickerAnnotation) {
				return this.isAnimatingAnnotation((StickerAnnotation) playAnimationObject);
			}
		}
		return false;
	}

	/**
	 * Returns true when an edge gesture moved something: a page, a column or the scroll position.
	 * Returns false when the relevant scroll lock is held or nothing applies.
	 */
	private boolean navigateFromEdge(PDFView.Edge edge) {
		// At basic zoom, edges turn pages. RIGHT goes forward for left-to-right books and back for
		// right-to-left books; LEFT is the reverse. TOP and BOTTOM turn pages only with scroll
		// type 2.
		if (this.renderer.isInnerOfBasicZoom()) {
			if (edge == PDFView.Edge.RIGHT) {
				if (!pdf.isBookReadDirectionR2L()) {
					return this.nextPage();
				}
			} else if (edge == PDFView.Edge.LEFT) {
				if (pdf.isBookReadDirectionR2L()) {
					return this.nextPage();
				}
			} else if (edge != PDFView.Edge.TOP || pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() != 2) {
				if (edge == PDFView.Edge.BOTTOM && pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
					return this.nextPage();
				}
				return false;
			}
			return this.prevPage();
		}

		TextSelectionService textSelectionService = this.getTextSelectionService();
		// When zoomed in, the view scrolls to the edge first. Column fitting consumes the gesture.
		// Otherwise the code falls through to a page turn.
		if (edge == PDFView.Edge.TOP && pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
			if (!interactionService.getVScrollLock()) {
				boolean scrolledTop = this.fitTopEdge();
				if (scrolledTop || textSelectionService.isColumnFitting()) {
					return scrolledTop;
				}
			} else {
				return false;
			}
		} else if (edge == PDFView.Edge.BOTTOM && pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
			if (!interactionService.getVScrollLock()) {
				boolean scrolledBottom = this.scrollIntoViewIfOverflow();
				if (scrolledBottom || textSelectionService.isColumnFitting() ) {
					return scrolledBottom;
				}
			} else {
				return false;
			}
			return this.nextPage();
		} else if (edge == PDFView.Edge.LEFT) {
			if (textSelectionService.isColumnFitting()) {
				textSelectionService.fitPreviousColumn();
				return true;
			}
			if (!interactionService.getHScrollLock()) {
				boolean scrolledLeft = this.fitLeftEdge();
				// With scroll type 3, a left edge that is already showing turns the page. This
				// goes forward for right-to-left books and back otherwise.
				if (scrolledLeft || !(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3)) {
					return scrolledLeft;
				}
				if (pdf.isBookReadDirectionR2L()) {
					return this.nextPage();
				}
			} else {
				return false;
			}
		} else {
			if (edge != PDFView.Edge.RIGHT) {
				return false;
			}
			if (textSelectionService.isColumnFitting()) {
				textSelectionService.fitNextColumn();
				return true;
			}
			if (!interactionService.getHScrollLock()) {
				boolean scrolledRight = this.fitRightEdge();
				// Mirror of the left edge: forward for left-to-right books, back otherwise.
				if (scrolledRight || !(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3)) {
					return scrolledRight;
				}
				if (!pdf.isBookReadDirectionR2L()) {
					return this.nextPage();
				}
			} else {
				return false;
			}
		}
		return this.prevPage();
	}

	/*******************************************************
	 * DOCUMENT INNER STATE/SETTING
	 *******************************************************/

	// document attributes
	public ViewState state;
	public String pendingText;
	public AnnotationServerSync annotationHanlder;
	public PageChangeListener pageChangeHanlder;
	public TextSelectionService textSelectHandler;
	public SlideshowController navHelper;
	public TouchController touchHandler;
	
	public EInkPenView context;

	/*******************************************************
	 * PDF LOAD/UPDATE/SAVE OPERATION
	 *******************************************************/

	/**
	 * Saves the document to path (compacted or not) and opens it again, as the save-as dialog's
	 * buttons ask; keepOriginal reopens the original file instead of the copy.
	 */
	public static void openPdfWithCallback(PDFView view, String path, boolean compact, boolean keepOriginal, Callback callback, ResultCallback resultCallback) {
		view.loadDocument(path, compact, keepOriginal, callback, resultCallback);
	}

	private void loadDocument(final String filePath, final boolean isSignatureRequired, boolean readonly, final Callback callback, final ResultCallback resultCallback) {
		final Context ctx = getContext();

		final ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage(UiStrings.PROCESSING);
		dialog.setIndeterminate(true);
		// The dialog cannot be dismissed by the user while the thread runs.
		dialog.setCancelable(false);
		dialog.show();

		// the work runs on a background thread while the progress dialog is shown
		final Thread t = new SaveDocumentThread(this, isSignatureRequired, filePath, dialog, callback, resultCallback, ctx, readonly);
		// A daemon thread does not keep the JVM alive on its own.
		t.setDaemon(true);
		t.start();
	}

	private void refreshAnnotationsOnPage(int pageNo, int annotType) {
		// For this document type the page's sticker annotations are reset and their animation
		// objects are unregistered from the renderer, but only when the surface is a
		// SurfacePDFViewInner.
		if (this.isEdupdf()) {
			List<StickerAnnotation> stickeras = this.getAnnotationService().resetStickerAnnotationsInPage(pageNo, annotType);

			if (CollectionUtil.isAssigned(stickeras)) {
				SurfacePDFViewInner surface = null;
				if (this.surfaceView instanceof SurfacePDFViewInner) {
					surface = (SurfacePDFViewInner) this.surfaceView;
					for (int i = 0; i < stickeras.size(); i++) {
						StickerAnnotation stickera = stickeras.get(i);
						if (stickera != null) {
							surface.getRenderer().unregisterAnimationObjects(stickera);
						}
					}
				}
			}
		}

		// Docked views refresh their own current page, not pageNo.
		if (this.mediaController.getPrimaryView() != null) {
			this.mediaController.getPrimaryView().refreshAnnotationsOnPage(this.mediaController.getPrimaryView().getPage(), annotType);
		}
		if (this.mediaController.getSecondaryView() != null) {
			this.mediaController.getSecondaryView().refreshAnnotationsOnPage(this.mediaController.getSecondaryView().getPage(), annotType);
		}
	}

	public static boolean scrollToAdjacentPage(PDFView pdfView, MotionEvent event) {

		// Ebook mode never switches to an adjacent page here.
		if (pdfView.renderer.isEbookMode()) {
			return false;
		}

		// scroll type 3 moves between pages horizontally, type 2 vertically
		if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3 && pdfView.renderer.innerWidthPositionForSurface()) {
			return false;
		}

		if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2 && pdfView.renderer.innerHeightPositionForSurface()) {
			return false;
		}

		if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING() && pdfView.getTextSelectionService().isColumnFitting()) {
			return false;
		}

		int localPageNo = pdfView.pdf.getPage();
		float localScreenScale = pdfView.pdf.getZoom();
		boolean scrolled = false;

		if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
			// seamless scrolling: the touched page, or else the page showing the largest area, becomes current

			List<PageInfo> pageInfoList = pdfView.renderer.getRenderedOtherPages(localPageNo, localScreenScale, pdfView.renderer.getBounds());
			// Nothing rendered around the current page means there is no page to switch to.
			if (CollectionUtil.isEmpty(pageInfoList)) {
				return scrolled;
			}

			PageInfo maxPage = null;
			float maxArea = 0.0f;
			// The current page is added to the candidate list so it competes with its neighbours;
			// this changes the list the renderer returned.
			pageInfoList.add(new PageInfo(localPageNo, pdfView.renderer.getBounds(), null));
			RectF screen = pdfView.pageBounds.getBounds();

			for (PageInfo pageInfo : pageInfoList) {
				// RectF.intersect replaces pageRect with its overlap with the screen, so the areas
				// compared below are the visible parts of each page, not their full sizes.
				RectF pageRect = new RectF(pageInfo.getPageBounds());

				if (!pageRect.intersect(screen)) {
					continue;
				}

				boolean isMax = false;

				// A page under the touch point wins as soon as it is reached, even if another page
				// shows more area.
				if (event != null && pageRect.contains(event.getX(), event.getY())) {
					maxPage = pageInfo;
					break;
				}

				// The first page that overlaps the screen is taken without comparison; later pages
				// replace it only with a larger visible area, or with an equal area and a centre
				// closer to the screen centre.
				if (maxPage == null) {
					isMax = true;
				} else {
					float currentArea = pageRect.width() * pageRect.height();
					if (currentArea > maxArea) {
						isMax = true;
					} else if (currentArea == maxArea) {
						// These distances use the full, unclipped page bounds, not the clipped
						// rectangle.
						float currentDistance = GeometryUtil.distance(screen.centerX(), screen.centerY(), maxPage.getPageBounds().centerX(), maxPage.getPageBounds().centerY());
						float anotherDistance = GeometryUtil.distance(screen.centerX(), screen.centerY(), pageInfo.getPageBounds().centerX(), pageInfo.getPageBounds().centerY());

						if (anotherDistance < currentDistance) {
							isMax = true;
						}
					}
				}

				if (isMax) {
					maxArea = pageRect.width() * pageRect.height();
					maxPage = pageInfo;
				}
			}

			if (maxPage == null) {
				return scrolled;
			}

			int pageNo = maxPage.getPageNo();
			// Listeners hear the new page number before it is validated, so they may get a number
			// outside the page range.
			pdfView.notifyPageChanged(pageNo);

			if (!pdfView.pdf.isValidPage(pageNo)) {
				return scrolled;
			}

			// Rendering stays off while the offset and page change are applied together; every
			// path that disables it reaches the re-enable at the end, and early returns leave
			// rendering untouched.
			pdfView.setRenderingEnabled(false);

			pdfView.renderer.setX(maxPage.getPageBounds().left);
			pdfView.renderer.setY(maxPage.getPageBounds().top);

			pdfView.pdf.updatePage(pageNo);
			scrolled = true;
		} else {
			if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
				// Step back one page, or two in double-page viewing. From page 2 in double-page
				// mode this gives 0, which is clamped to 1; from page 1 it stays below 1 and
				// isValidPage rejects it.
				int altPageNo1 = localPageNo - (pdfView.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);
				if (altPageNo1 < 1 && localPageNo > 1) {
					altPageNo1 = 1;
				}
				int altPageNo2 = localPageNo + (pdfView.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);
				// Same clamp at the end: with 9 pages, page 8 in double-page mode gives 10,
				// clamped to 9; from page 9 it stays at 11 and is rejected.
				if (altPageNo2 > pdfView.pdf.getPageCount() && localPageNo < pdfView.pdf.getPageCount()) {
					altPageNo2 = pdfView.pdf.getPageCount();
				}

				// The gap that must open before switching scales with the view size; a 1000 px
				// tall view with sensitivity 0.25 needs a 250 px gap.
				float distance = pdfView.pageBounds.height * pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SENSITIVITY();

				// A positive top means empty space shows above the current page, so the previous
				// page is the target; a bottom above the view's lower edge targets the next page.
				if (pdfView.renderer.top() > 0) {

					// Without seamless scrolling, the gap less the inter-page term must exceed
					// distance; with it, a touch above the page or, with no event, the gap
					// midpoint passing half the view triggers the switch.
					boolean isDetect = pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() ? event == null ? (pdfView.renderer.top() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.height(), pdfView.pageBounds.height) / 2.0f) > pdfView.pageBounds.height / 2 : event.getY() < pdfView.renderer.top() : pdfView.renderer.top() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.height(), pdfView.pageBounds.height) > distance;

					if (!isDetect) {
						return scrolled;
					}

					pdfView.notifyPageChanged(altPageNo1);

					if (!pdfView.pdf.isValidPage(altPageNo1)) {
						return scrolled;
					}

					float prevWidth = pdfView.renderer.getAnotherPageWidthWithCurrent(altPageNo1, localScreenScale, pdfView.renderer.getBounds());
					float prevHeight = pdfView.renderer.getAnotherPageHeightWithCurrent(altPageNo1, localScreenScale, pdfView.renderer.getBounds());

					pdfView.setRenderingEnabled(false);

					// Keeps the two pages centred on each other horizontally: with a current width
					// of 800 and a previous width of 1000, X moves 100 to the left.
					float changedXPos = pdfView.renderer.getX() - (prevWidth - pdfView.renderer.width()) / 2;
					pdfView.renderer.setX(changedXPos);
					// Places the previous page fully above the current one, separated by the same
					// inter-page term used for detection.
					float changedYPos = pdfView.renderer.getY() - (prevHeight + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.height(), pdfView.pageBounds.height));
					pdfView.renderer.setY(changedYPos);

					pdfView.pdf.updatePage(altPageNo1);
					scrolled = true;
				} else if (pdfView.renderer.bottom() < pdfView.pageBounds.height) {

					boolean isDetect = pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() ? event == null ? (pdfView.renderer.bottom() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.height(), pdfView.pageBounds.height) / 2.0f) < pdfView.pageBounds.height / 2 : event.getY() > pdfView.renderer.bottom() : pdfView.renderer.bottom() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.height(), pdfView.pageBounds.height) < pdfView.pageBounds.height - distance;

					if (!isDetect) {
						return scrolled;
					}

					pdfView.notifyPageChanged(altPageNo2);

					if (!pdfView.pdf.isValidPage(altPageNo2)) {
						return scrolled;
					}

					float nextWidth = pdfView.renderer.getAnotherPageWidthWithCurrent(altPageNo2, localScreenScale, pdfView.renderer.getBounds());

					pdfView.setRenderingEnabled(false);

					float changedXPos = pdfView.renderer.getX() - (nextWidth - pdfView.renderer.width()) / 2;
					pdfView.renderer.setX(changedXPos);
					// The next page starts right below the current one plus the inter-page term,
					// so its top lands where the old page ended.
					float changedYPos = pdfView.renderer.getY() + pdfView.renderer.height() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.height(), pdfView.pageBounds.height);
					pdfView.renderer.setY(changedYPos);

					pdfView.pdf.updatePage(altPageNo2);
					scrolled = true;
				} else {
					return scrolled;
				}
			} else if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
				// With book direction 1, a gap on the left leads to the lower page number; any
				// other value reverses the sides. Double-page viewing doubles the step.
				int factor = pdfView.pdf.getBookDirection() == 1 ? 1 : -1;
				factor = pdfView.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? factor * 2 : factor;

				int altPageNo1 = localPageNo - factor;
				// Because factor may be negative, either neighbour can run past either end, so
				// both are clamped on both sides.
				if (altPageNo1 < 1 && localPageNo > 1) {
					altPageNo1 = 1;
				} else if (altPageNo1 > pdfView.pdf.getPageCount() && localPageNo < pdfView.pdf.getPageCount()) {
					altPageNo1 = pdfView.pdf.getPageCount();
				}
				int altPageNo2 = localPageNo + factor;
				if (altPageNo2 < 1 && localPageNo > 1) {
					altPageNo2 = 1;
				} else if (altPageNo2 > pdfView.pdf.getPageCount() && localPageNo < pdfView.pdf.getPageCount()) {
					altPageNo2 = pdfView.pdf.getPageCount();
				}

				float distance = pdfView.pageBounds.width * pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SENSITIVITY();

				if (pdfView.renderer.left() > 0) {
					boolean isDetect = pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() ? event == null ? (pdfView.renderer.left() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.width(), pdfView.pageBounds.width) / 2.0f) > pdfView.pageBounds.width / 2 : event.getX() < pdfView.renderer.left() : pdfView.renderer.left() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.width(), pdfView.pageBounds.width) > distance;

					if (!isDetect) {
						return scrolled;
					}

					pdfView.notifyPageChanged(altPageNo1);

					if (!pdfView.pdf.isValidPage(altPageNo1)) {
						return scrolled;
					}

					float prevWidth = pdfView.renderer.getAnotherPageWidthWithCurrent(altPageNo1, localScreenScale, pdfView.renderer.getBounds());
					float prevHeight = pdfView.renderer.getAnotherPageHeightWithCurrent(altPageNo1, localScreenScale, pdfView.renderer.getBounds());

					pdfView.setRenderingEnabled(false);

					// The left-hand page is placed fully left of the current one with the
					// inter-page term between them, and centred vertically.
					float changedXPos = pdfView.renderer.getX() - (prevWidth + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.width(), pdfView.pageBounds.width));
					pdfView.renderer.setX(changedXPos);
					float changedYPos = pdfView.renderer.getY() - (prevHeight - pdfView.renderer.height()) / 2;
					pdfView.renderer.setY(changedYPos);

					pdfView.pdf.updatePage(altPageNo1);
					scrolled = true;
				} else if (pdfView.renderer.right() < pdfView.pageBounds.width) {

					boolean isDetect = pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() ? event == null ? (pdfView.renderer.right() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.width(), pdfView.pageBounds.width) / 2.0f) < pdfView.pageBounds.width / 2 : event.getX() > pdfView.renderer.right() : pdfView.renderer.right() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.width(), pdfView.pageBounds.width) < pdfView.pageBounds.width - distance;

					if (!isDetect) {
						return scrolled;
					}

					pdfView.notifyPageChanged(altPageNo2);

					if (!pdfView.pdf.isValidPage(altPageNo2)) {
						return scrolled;
					}

					float nextHeight = pdfView.renderer.getAnotherPageHeightWithCurrent(altPageNo2, localScreenScale, pdfView.renderer.getBounds());

					pdfView.setRenderingEnabled(false);

					float changedXPos = pdfView.renderer.getX() + pdfView.renderer.width() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.width(), pdfView.pageBounds.width);
					pdfView.renderer.setX(changedXPos);
					float changedYPos = pdfView.renderer.getY() - (nextHeight - pdfView.renderer.height()) / 2;
					pdfView.renderer.setY(changedYPos);

					pdfView.pdf.updatePage(altPageNo2);
					scrolled = true;
				} else {
					return scrolled;
				}
			} else {
				return scrolled;
			}
		}

		pdfView.setRenderingEnabled(true);

		return scrolled;
	}

	/*******************************************************
	 * ANNOTATION/HIGHLIGHT CONTROL FUNCTIONS
	 *******************************************************/

	private boolean hasActiveMedia(boolean useDockMedia) {
		boolean current = this.mediaController.isMediaActivated(null);
		if (useDockMedia) {
			PDFView firstView = this.mediaController.getPrimaryView();
			if (firstView != null) {
				// Non-short-circuit OR, so both docked views are queried even when media is
				// already active.
				current = current | firstView.isMediaActivated();
			}

			PDFView secondView = this.mediaController.getSecondaryView();
			if (secondView != null) {
				current = current | secondView.isMediaActivated();
			}
		}

		return current;
	}

	public static void showAnnotationPopup(PDFView view, AnnotationManager annotationManager, Annotation2 annot, boolean startReply) {
		Context context = view.getContext();
		AnnotationNoteView avnv = new AnnotationNoteView(context, view.pdf, annot, true, true);
		final PopupWindow popupWindow = new PopupWindow(avnv, view.getWidth(), view.getHeight(), true);

		// The popup is focusable and as large as the view; it is dismissed through the note view's
		// close action.
		popupWindow.showAsDropDown(view, (0 - view.getWidth()), (0 - view.getHeight()));
		avnv.setOnClose(new DismissPopupRunnable(view, popupWindow));

		if (startReply) {
			// Reply mode starts only after the popup is shown.
			avnv.reply();
		}
	}

	public static void openAnnotationActivity(PDFView view, AnnotationManager annotationManager, Annotation2 annot, boolean startReply) {
		Context context = view.getContext();
		Intent intent = new Intent(context, AnnotationReplyActivity.class);
		intent.putExtra("page", annot.getPage());
		intent.putExtra("refNo", annot.getRefNo());
		intent.putExtra("pdfUid", view.pdf.getUnsafeUidForOpenTime());

		if (startReply) {
			// The extra is absent rather than false when not replying, so the receiver must
			// default to false.
			intent.putExtra("startWithReply", true);
		}

		context.startActivity(intent);
	}

	public static void showAnnotationDialog(PDFView view, AnnotationManager annotationManager, Annotation2 annot, boolean startReply) {
		Context context = view.getContext();
		AnnotationNoteView avnv = new AnnotationNoteView(context, view.pdf, annot, false, false);

		// The note view gets a white background only when the theme requires it.
		if (SystemUtil.needWhiteBackgroundForTheme(context)) {
			avnv.setBackgroundColor(Color.WHITE);
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle(annot.getSubject()).setView(avnv);
		AlertDialog ad = ab.create();
		ad.setButton(UiStrings.CONFIRM, new ConfirmDeselectListener(view, avnv, ad, annotationManager));
		ad.show();

		if (startReply) {
			avnv.reply();
		}
	}

	/**
	 * Returns true only when the pre-link listener claims the tap; after the default action runs
	 * the result is still false. When default link actions are disabled nothing happens and false
	 * is returned.
	 */
	private boolean handleLinkTap(LinkAction action) {
		if (!LibConfiguration.USE_DEFAULT_LINK_ACTION) {
			return false;
		}

		boolean claim = false;
		if (this.linkTapListener != null) {
			claim = this.linkTapListener.onPreLinkTapped(action);
		}

		if (claim) {
			return claim;
		}

		switch (action.getType()) {
		case 1:
			this.page(action.getDestPage());
			break;
		case 2:
			this.openLink(action);
			break;
		case 3:
			String sub = action.getDestURI();
			// The MIME type is guessed from the path alone.
			String mystiquekeMime = FileSyncUtil.guessMimeType(new File(sub));

			// if pdf file then open it
			if ("application/pdf".equals(mystiquekeMime)) {
				this.openLink(action);

			} else {
				// Non-PDF files are handed to an external viewer only below Android N and when
				// external launch is enabled; otherwise the tap does nothing.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && LibConfiguration.USE_DEFAULT_LINK_ACTION_LAUNCH_EXTERN) {
					ShareUtil.viewBinaryFile(this.getContext(), new File(sub), mystiquekeMime);
				}
			}

			break;
		case 4: {
			// This reuses the variable declared in case 3; all cases of a switch share one scope.
			sub = action.getDestURI();

			// The fragment is dropped and case ignored before the extension test, so
			// "a/b.PDF#page=3" opens as a PDF.
			if (sub.replaceAll("#.*$", "").toLowerCase().endsWith(".pdf")) {
				this.openPdfFromPath(sub);

			} else {

				final Context ctx = this.getContext();
				final LinkNavigationTask exec = new LinkNavigationTask(this, sub.trim(), ctx);

				// command links are run from a posted runnable, other links directly
				if (sub.trim().startsWith("androidExec")) {
					// Posting defers the command link until the view's message queue runs it,
					// while other links navigate at once.
					this.post(new ActionUrlDialogRunnable(this, sub.trim(), ctx, exec));
				} else {
					exec.run();
				}
			}
			break;
		}
		}

		return claim;
	}

	public static PDF getDocument(PDFView view) {
		return view.pdf;
	}

	public static void setAnnotations(PDFView view, List annotations) {
		view.handleSelectedAnnotations(annotations);
	}

	public static boolean setPageSwitchPending(PDFView view, boolean isPageSwitchPending) {
		// Stores the value in firstRenderDone and returns it unchanged.
		view.firstRenderDone = isPageSwitchPending;
		return isPageSwitchPending;
	}

	public static ContextMenuView getPdfSearchPanel(PDFView view) {
		return view.annotationUi;
	}

	public static EInkPenView getContextMenu(PDFView view) {
		return view.context;
	}

	public static SlideshowController getPageNavigationHelper(PDFView view) {
		return view.navHelper;
	}

	public static void extractResource(Context context) throws Exception {
		// Uses the environment looked up for this context.
		extractResource(context, LibConfiguration.lookupInitializeEnvironment(context));
	}
    public ViewEventListener viewEventListener;
    public ViewCallback viewCallback;
    public ReopenCallback reopenCallback;
    public PdfSearchManager searchController;
    public ReflowView navigationHelper;
    public Thread extractThread;

    public int pageIndex;

    public FormFieldListener formFieldListener;
    public View coverView;

    public View[] topNavViews;

    private void notifyViewUpdated(LinkTapInfo viewUpdate) {
        if (viewerListener != null) {
            viewerListener.onViewUpdated(viewUpdate);
        }
    }

    /**
     * Hiding is always applied, but showing the link tool items only happens when LINK_INDICATE is
     * set. The listener is told in both cases.
     */
    private void setLinkVisible(boolean visible) {
        if (LibConfiguration.LINK_INDICATE || !visible) {
            List<View> linkViews = new ArrayList();

            if (CollectionUtil.isAssigned(toolItems)) {
                for (ToolBarView toolItem : toolItems) {
                    linkViews.add(toolItem.getToolItemForLink());
                }
            }
            setViewsVisible(linkViews, visible);
        }
        if (visibilityListener != null) {
            visibilityListener.onLinkVisibleUpdated(visible);
        }
    }

    private void setAutoPageFlippingVisible(boolean visible) {
        ArrayList arrayList = new ArrayList();

        if (CollectionUtil.isAssigned(toolItems)) {
            for (ToolBarView toolItem : toolItems) {
                arrayList.add(toolItem.getToolItemForAutoPageFlip());
            }
        }
        setViewsVisible(arrayList, visible);

        if (visibilityListener != null) {
            visibilityListener.onAutoPageFlippingVisibleUpdated(visible);
        }
    }

    /**
     * The previous-block and next-block items always change visibility together.
     */
    private void setColumnFitVisible(boolean visible) {
        ArrayList arrayList = new ArrayList();

        if (CollectionUtil.isAssigned(toolItems)) {
            for (ToolBarView toolItem : toolItems) {
                arrayList.add(toolItem.getToolItemForPrevBlock());
                arrayList.add(toolItem.getToolItemForNextBlock());
            }
        }
        setViewsVisible(arrayList, visible);

        if (visibilityListener != null) {
            visibilityListener.onColumnFitVisibleUpdated(visible);
        }
    }

    /**
     * Ignored entirely while this view is not VISIBLE. The changes are posted to the UI thread,
     * and the listener is only notified when there are top views to change.
     */
    private void setNavTopVisible(final boolean visible) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (!CollectionUtil.isEmpty(topNavViews)) {
            for (final View topNavView : topNavViews) {
                post(new Runnable() {
                    public void run() {
                        topNavView.setVisibility(visible ? VISIBLE : GONE);
                    }
                });
            }
            if (visibilityListener != null) {
                visibilityListener.onNavTopVisibleUpdated(visible);
            }
        }
    }

    /**
     * Same rules as setNavTopVisible: skipped when this view is not visible, changes are posted,
     * and there is no notification when no bottom views exist.
     */
    private void setNavBottomVisible(final boolean visible) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (!CollectionUtil.isEmpty(this.bottomNavViews)) {
            for (final View navView : this.bottomNavViews) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        navView.setVisibility(visible ? VISIBLE : GONE);
                    }
                });
            }
            if (visibilityListener != null) {
                visibilityListener.onNavBottomVisibleUpdated(visible);
            }
        }
    }

    private void setMediaControlVisible(final boolean visible) {
        ArrayList arrayList = new ArrayList();

        if (CollectionUtil.isAssigned(toolItems)) {
            for (ToolBarView toolItem : toolItems) {
                arrayList.add(toolItem.getToolSetForMediaControl());
            }
        }
        setViewsVisible(arrayList, visible);
        // Runs after the visibility change is posted. It rebinds each media toolbar to the current
        // player, but only when showing and only for a PdfMediaPlayerView with a non-null
        // MediaView.
        post(new Runnable() {
            @Override
            public void run() {
                if (visible && CollectionUtil.isAssigned(PDFView.getToolItems(PDFView.this))) {
                    for (ToolBarView toolItem : PDFView.getToolItems(PDFView.this)) {
                        MediaToolbar toolSetForMediaControl = toolItem.getToolSetForMediaControl();
                        if (toolSetForMediaControl != null) {
                            AbstractMediaView currentMediaPlayer = PDFView.getMediaController(PDFView.this).getCurrentMediaPlayer();
                            String titleForUri = PDFView.getMediaController(PDFView.this).getTitleForUri(null);
                            int pageForUri = PDFView.getMediaController(PDFView.this).getPageForUri(null);
                            boolean isVideo = PDFView.getMediaController(PDFView.this).isCurrentVideo();

                            if (currentMediaPlayer instanceof PdfMediaPlayerView) {
                                MediaView mediaView = (MediaView) ((PdfMediaPlayerView) currentMediaPlayer).getMediaPlayerView();

                                if (mediaView != null) {
                                    toolSetForMediaControl.initFor(PDFView.this, mediaView, titleForUri, pageForUri, isVideo, 0, 0, 0);

                                    // The toolbar is switched to its active state only when the
                                    // player already reports activated media.
                                    if (currentMediaPlayer.isMediaActivated()) {
                                        toolSetForMediaControl.onActivated(mediaView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        if (visibilityListener != null) {
            visibilityListener.onMediaControlVisibleUpdated(visible);
        }
    }

    private void setMediaRecordingControlVisible(final boolean visible) {
        ArrayList arrayList = new ArrayList();

        if (CollectionUtil.isAssigned(this.toolItems)) {
            for (ToolBarView toolItem : this.toolItems) {
                arrayList.add(toolItem.getToolSetForMediaRecordingControl());
            }
        }
        setViewsVisible(arrayList, visible);
        // Each recording tool set is initialised against this view only when the controls are
        // being shown.
        post(new Runnable() {
            public void run() {
                if (visible && CollectionUtil.isAssigned(PDFView.getToolItems(PDFView.this))) {
                    for (ToolBarView toolItem : PDFView.getToolItems(PDFView.this)) {
                        toolItem.getToolSetForMediaRecordingControl().initFor(PDFView.this);
                    }
                }
            }
        });
        if (visibilityListener != null) {
            visibilityListener.onMediaRecordingControlVisibleUpdated(visible);
        }
    }

    /**
     * Moves forward one page, or one spread when double-page viewing is on and the turn was not
     * triggered by reaching the end of a page; the candidate then goes through
     * adjustPageForDoublePage. Example: on page 4 with double-page viewing, the candidate is 6.
     * Returns false when the adjusted page is invalid, but listeners are still notified with that
     * out-of-range index first.
     */
    private boolean turnToNextPage(boolean whenEndOfPage) {
        final int page = getPage();
        int nextPageByDoublePage = renderer.adjustPageForDoublePage(page, !whenEndOfPage && pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? page + 2 : page + 1);
        if (!pdf.isValidPage(nextPageByDoublePage)) {
            notifyPageChanged(nextPageByDoublePage);
            return false;
        }
        boolean foldable;

        // On an end-of-page turn the curl is only used from a page that is not the left half of a
        // spread. From a left page it falls through to nextPageInner without a double-page step.
        if (whenEndOfPage) {
            foldable = !isLeftInDoublePageView(page);
        } else {
            foldable = true;
        }
        // Without a usable surface nothing is animated. The page is drawn at once: fit-to-page in
        // ebook mode, otherwise keeping the current zoom and bounds.
        if (!surfaceView.isValidSurface()) {

            notifyPageChanged(nextPageByDoublePage);
            if (renderer.isEbookMode()) {
                updateFitDirectly(nextPageByDoublePage);
            } else {
                updateDirectly(nextPageByDoublePage, getZoom(), renderer.getBounds());
            }
        } else if (foldable && renderer.isEbookMode() && LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {

            notifyPageChanged(nextPageByDoublePage);

            // A curl already in progress is not restarted, but the page change has already been
            // announced above.
            if (!pageCurlController.isActivated()) {
                pageCurlController.startFoldingNext(whenEndOfPage);
            }
        } else {
            notifyPageChanged(nextPageByDoublePage);
            nextPageInner(true, !whenEndOfPage ? pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() : false);
        }
        return true;
    }

    /**
     * Mirror of turnToNextPage: steps back 2 in double-page viewing unless the turn came from the
     * end of a page, otherwise 1. Example: from page 6 the candidate is 4. Invalid pages are still
     * reported through notifyPageChanged before returning false.
     */
    private boolean turnToPrevPage(boolean whenEndOfPage) {
        final int page = getPage();
        int prevPageByDoublePage = this.renderer.adjustPageForDoublePage(page, !whenEndOfPage && this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? page - 2 : page - 1);
        if (pdf.isValidPage(prevPageByDoublePage)) {
            boolean foldable;

            // Reversed from the forward case: an end-of-page turn curls only when the current page
            // is the left half of a spread.
            if (whenEndOfPage) {
                foldable = isLeftInDoublePageView(page);
            } else {
                foldable = true;
            }
            if (!surfaceView.isValidSurface()) {
                notifyPageChanged(prevPageByDoublePage);
                if (renderer.isEbookMode()) {
                    updateFitDirectly(prevPageByDoublePage);
                } else {
                    updateDirectly(prevPageByDoublePage, getZoom(), renderer.getBounds());
                }
            } else if (foldable && renderer.isEbookMode() && LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {

                notifyPageChanged(prevPageByDoublePage);

                if (!pageCurlController.isActivated()) {
                    pageCurlController.startFoldingPrev(whenEndOfPage);
                }
            } else {
                notifyPageChanged(prevPageByDoublePage);
                prevPageInner(true, !whenEndOfPage ? pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() : false);
            }
            return true;
        }
        notifyPageChanged(prevPageByDoublePage);
        return false;
    }

    /**
     * Despite the name, this only refreshes the auto-flip control.
     */
    public static void resetLayout(PDFView view) {
        view.updateAutoPageFlippingControl();
    }

    public static int getPageIndex(PDFView view) {
        return view.pageIndex;
    }

    /**
     * Rebuilds the resource environment from the bundled assets, and returns at once when
     * needExtractResource says nothing is missing. The resource directory is deleted entirely
     * before unzipping, so files placed there by hand are lost.
     */
    public static void extractResource(Context context, ReaderConfig readerConfig) throws Exception {
        if (!needExtractResource(context)) {
            return;
        }

        File tempDir = new File(readerConfig.getTempDirPath());
        File resourceDir = new File(readerConfig.getResourceDirPath());
        File meta = new File(readerConfig.getMetaDirPath());
        File configurationFile = new File(readerConfig.getCfgFilePath());
        File versionDir = new File(readerConfig.getVersionDirPath());

        if (resourceDir.exists()) {
            FileUtil2.deleteFileWithSub(resourceDir);
        }

        resourceDir.mkdirs();
        tempDir.mkdirs();
        meta.mkdirs();
        versionDir.mkdirs();

        File[] listFiles = versionDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return !file.isDirectory() && file.getName().startsWith("res_");
            }
        });

        // All old "res_" markers are removed so that exactly one marker, for version 13, remains
        // afterwards.
        if (CollectionUtil.isAssigned(listFiles)) {
            for (int i = 0; i < listFiles.length; i++) {
                listFiles[i].delete();
            }
        }
        // The version written here must stay equal to the threshold in needExtractResource; if it
        // is lower, every start extracts again.
        FileUtil2.touch(versionDir.getAbsolutePath() + "/res_" + 13);

        InputStream stream = context.getAssets().open("ezpdfresource.zip");
        File configFile = new File(tempDir.getAbsolutePath() + "/ezpdfresource.zip");

        IOUtil.writeStreamToFile(configFile, stream);

        // The zip is copied to the temp directory first and unpacked from there; the copy is
        // deleted once unpacked.
        CompressUtil.unzip(configFile, resourceDir);
        FileUtil2.deleteFileWithSub(configFile);

        String controlFile = IOUtil.readStringFromInputStream(context.getAssets().open("ezpdfconfiguration"), null);

        // Every occurrence of the placeholder is replaced with the absolute resource path. The
        // configuration file is written last, and its presence is one of the conditions
        // needExtractResource checks.
        controlFile = controlFile.replaceAll("RESDIR_PREFIX", resourceDir.getAbsolutePath());
        IOUtil.writeStringToFile(configurationFile, controlFile, null);
    }

    /**
     * True when any environment directory or the configuration file is missing, or when no
     * resource version of 13 or later is recorded. Any true result makes extractResource rebuild
     * everything.
     */
    public static boolean needExtractResource(Context context) {
        ReaderConfig lookupInitializeEnvironment = LibConfiguration.lookupInitializeEnvironment(context);
        File tempDir = new File(lookupInitializeEnvironment.getTempDirPath());
        File resourceDir = new File(lookupInitializeEnvironment.getResourceDirPath());
        File fontDir = new File(lookupInitializeEnvironment.getFontsDirPath());
        File meta = new File(lookupInitializeEnvironment.getMetaDirPath());
        File configurationFile = new File(lookupInitializeEnvironment.getCfgFilePath());
        File versionDir = new File(lookupInitializeEnvironment.getVersionDirPath());
        boolean versionUpgrade = false;
        File[] versionFileList = versionDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return !file.isDirectory() && file.getName().startsWith("res_");
            }
        });

        // resources count as current when a "res_" marker or a resource directory of version 13 or later exists
        if (CollectionUtil.isAssigned(versionFileList)) {
            for (File file : versionFileList) {
                int version = -1;
                try {
                    // A marker such as "res_12" yields 12 and does not count, while "res_13"
                    // yields 13. An unparsable suffix is logged, leaves version at -1, and never
                    // counts.
                    version = Integer.parseInt(file.getName().replaceAll("res_", ""));
                } catch (Exception e) {
                    DebugLog.e(e);
                }
                if (version >= 13) {
                    versionUpgrade = true;
                    break;
                }
            }
        }
        if (!versionUpgrade) {
            // Second way to count as current: a subdirectory named "13" inside the resource
            // directory, checked only when no marker qualified.
            File lastResourceDir = new File(lookupInitializeEnvironment.getResourceDirPath() + "/" + 13 + "");
            if (lastResourceDir.exists() && lastResourceDir.isDirectory()) {
                versionUpgrade = true;
            }
        }
        return !versionDir.exists() || !resourceDir.exists() || !fontDir.exists() || !tempDir.exists() || !meta.exists() || !configurationFile.exists() || !versionUpgrade;
    }

    /**
     * When extraction is not needed, the callback still runs on a new thread, so callers always
     * receive it off the calling thread. After a successful extraction it runs on the worker
     * thread.
     */
    public static void extractResourceASync(final Activity activity, final View anchorView, String workingMessage, final Runnable callback, String failMessage) {
        if (!needExtractResource(activity)) {

            if (callback != null) {
                Thread thread = new Thread() {
                    public void run() {
                        callback.run();
                    }
                };
                thread.start();
            }
            return;
        }

        // A missing failure message falls back to the SD-card access error, and an empty working
        // message falls back to the initializing text.
        failMessage = !CollectionUtil.isAssigned(failMessage) ? UiStrings.ERROR_SDCARD_ACCESS_FAILURE : failMessage;
        workingMessage = CollectionUtil.isEmpty(workingMessage) ? UiStrings.INITIALIZING : workingMessage;

        final ProgressDialog fProgress = new ProgressDialog(activity);
        fProgress.setMessage(workingMessage);
        fProgress.setIndeterminate(true);
        fProgress.setCancelable(false);

        final String finalFailMessage = failMessage;

        new Thread() {
            public void run() {
                try {
                    // Polls every 100 ms until the anchor has been laid out, since the progress
                    // dialog is shown and dismissed through posts to this view.
                    while (anchorView.getHeight() < 1) {
                        Thread.sleep(100);
                    }

                    if (LibConfiguration.INDICATE_PROCESSING_EXTRACT_RESOURCE && LibConfiguration.INDICATE_PROCESSING_ENABLE) {
                        anchorView.post(new Runnable() {
                            public void run() {
                                fProgress.show();
                            }
                        });
                    }

                    extractResource(activity, LibConfiguration.lookupInitializeEnvironment(activity));

                    if (LibConfiguration.INDICATE_PROCESSING_EXTRACT_RESOURCE && LibConfiguration.INDICATE_PROCESSING_ENABLE) {
                        anchorView.post(new Runnable() {
                            public void run() {
                                fProgress.dismiss();
                            }
                        });
                    }

                    if (callback != null) {
                        callback.run();
                    }
                } catch (Exception e) {
                    DebugLog.e(e);
                    if (LibConfiguration.INDICATE_PROCESSING_EXTRACT_RESOURCE) {
                        anchorView.post(new Runnable() {
                            public void run() {
                                fProgress.dismiss();
                            }
                        });
                    }
                    // On any extraction failure the message is shown and the activity is finished;
                    // the callback is not run.
                    SystemUtil.messageAndFinishActivity(activity, anchorView, finalFailMessage);
                }
            }
        }.start();
    }

    /**
     * Sets the global display density as a side effect. Returns null unless both USE_EXTRACT_DATA
     * and USE_NOVIEW_LIBRARY are enabled.
     */
    public static String getDocInfoWithNoView(Context context, String path, String key) throws Exception {
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
        if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
            PDF pdf = new PDF(null);
            // Refuses to continue when isOpened reports an open document, instead of closing it.
            if (pdf.isOpened()) {
                throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
            }
            if (!pdf.open(LibConfiguration.lookupInitializeEnvironment(context), path, null, null)) {
                throw new Exception("PDF Open Failure");
            }
            String docInfo = pdf.lookupDocInfoSL(key);
            pdf.close();
            return docInfo;
        }
        return null;
    }

    /**
     * Only refreshes the search controls.
     */
    public static void forceRefresh(PDFView readerView) {
        readerView.updateSearchControls();
    }

    public static Thread getRenderThread(PDFView view) {
        return view.renderThread;
    }

    public static List getAnnotationList(PDFView view) {
        return view.annotations;
    }

    public static Thread getExtractThread(PDFView view) {
        return view.extractThread;
    }

    public static RibbonGridView getRibbonGridView(PDFView readerView) {
        return readerView.ribbonGridView;
    }

    public static SlideshowController getSlideshowController(PDFView readerView) {
        return readerView.slideshowController;
    }

    public static ZoomController getZoomController(PDFView readerView) {
        return readerView.zoomController;
    }

    public static Object getLock(PDFView readerView) {
        return readerView.lock;
    }
	public View view;
	public RibbonGridView bookmarkManager;
	public WebSearchPanel websearch;
	public TouchListener gestureHandler;
	public TouchListener interactionFilter;
	public AnnotationOverlayLayout localObjectHolder;
	public LazyPermissionHandler permissionHandler;

	private void showAnnotationContextMenu() {
		final AnnotationManager annotationService = pdf.getAnnotationService();
		final Annotation2 selected = annotationService.getSelected();
		// Needs both the handle and the context-menu switches, and a selected annotation;
		// otherwise no menu is shown.
		if (!(LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_CONTEXTMENU) || selected == null) {
			return;
		}

		// Sticker annotations get no menu in Edupdf documents.
		if (pdf.isEdupdf() && selected instanceof StickerAnnotation) {
			return;
		}

		final Context context = this.getContext();

		final List<MenuItem2> menuItems = new ArrayList<>();
		// Text markup annotations start with the same commands offered for selected text.
		if (selected instanceof MarkupAnnotation) {
			menuItems.addAll(this.getMenuCommandsForSelectedText());
		}

		if (LibConfiguration.ENABLE_DIRECT_USER_INPUT && selected instanceof FreeTextAnnotation) {
			final FreeTextAnnotation editable = (FreeTextAnnotation)selected;
			MenuItem2 menu1 = new MenuItem2(UiStrings.EDIT, new DirectInputFocusTask(this, editable)) {

				// The edit item is inactive when the contents contain Hebrew.
				@Override
				public boolean activate() {
					return !CollectionUtil.includeHebrew(selected.getContents());
				}

			};

			menuItems.add(menu1);
		}

		if (LibConfiguration.USE_ANNOTATION_CREATE_MEASURE && selected instanceof Measure) {
			final Measure measure = (Measure)selected;
			if (measure.isStandard()) {
				MenuItem2 item = new MenuItem2(UiStrings.SET, new StandardValueDialogTask(this, this.getContext(), measure, annotationService));

				menuItems.add(item);
			}
		}

		// With USE_ANNOTATION_OPEN, every type but the typewriter gets Open. Otherwise only text
		// or free-text annotations get it, through their force flags, and at most one Open item is
		// added.
		if (LibConfiguration.USE_ANNOTATION_OPEN) {
			if (!(selected instanceof FreeTextTypewriterAnnotation)) {
				MenuItem2 item = new MenuItem2(UiStrings.OPEN, new AnnotationShowTask(this, annotationService, selected, false));

				menuItems.add(item);
			}
		} else {
			if (LibConfiguration.FORCE_USE_ANNOTATION_OPEN_FOR_TEXT_ANNOTATION && selected instanceof TextAnnotation) {
				MenuItem2 item = new MenuItem2(UiStrings.OPEN, new AnnotationShowTask(this, annotationService, selected, false));

				menuItems.add(item);
			} else if (LibConfiguration.FORCE_USE_ANNOTATION_OPEN_FOR_FREETEXT_ANNOTATION && selected instanceof FreeTextAnnotation) {
				MenuItem2 item = new MenuItem2(UiStrings.OPEN, new AnnotationShowTask(this, annotationService, selected, false));

				menuItems.add(item);
			}
		}

		if (LibConfiguration.USE_ANNOTATION_REPLY) {
			MenuItem2 item = new MenuItem2(UiStrings.REPLY, new AnnotationShowTask(this, annotationService, selected, true));

			menuItems.add(item);
		}

		// Measures are excluded here; standard measures get the SET item above instead.
		if (LibConfiguration.USE_ANNOTATION_CONTEXTMENU_PROPERTIES && !(selected instanceof Measure)) {
			MenuItem2 item = new MenuItem2(UiStrings.PROPERTIES, new AnnotationPropertiesDialog(this, selected, annotationService));

			menuItems.add(item);
		}

		if (LibConfiguration.USE_ANNOTATION_CONTEXTMENU_DELETE) {
			MenuItem2 item = new MenuItem2(UiStrings.DELETE, new RemoveAnnotationTask(this, annotationService, selected));

			menuItems.add(item);
		}

		if (LibConfiguration.USE_ANNOTATION_CONTEXTMENU_FLATTEN && !(selected instanceof TextAnnotation)) {
			MenuItem2 item = new MenuItem2(UiStrings.FLATTEN, new FlattenAnnotationDialog(this, annotationService, selected));

			menuItems.add(item);
		}

		if (LibConfiguration.USE_ANNOTATION_CONTEXTMENU_CANCEL) {
			MenuItem2 item2 = new MenuItem2(UiStrings.CANCEL, new Runnable() {

				@Override
				public void run() {
					PDFView.getDocument(PDFView.this).getAnnotationService().deselect();
				}
			});
			menuItems.add(item2);
		}

		// Caller-supplied items go last; a null list adds nothing.
		if (this.annotationSelectionListener != null) {
			List<MenuItem2> items = this.annotationSelectionListener.onSelectedAnnotation(selected);
			if (items != null) {
				menuItems.addAll(items);
			}
		}

		// The preview is on by default from config, and each UNUSE flag turns it off for its own
		// annotation type. Once turned off, it stays off.
		View contents = null; {
			boolean createContentsPreview = LibConfiguration.USE_ANNOTATION_CONTENTS_PREVIEW;
			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_FREETEXT_ANNOTATION && (selected instanceof FreeTextAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_INK_ANNOTATION && (selected instanceof InkAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_HIGHLIGHT_ANNOTATION && (selected instanceof HighlightAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_UNDERLINE_ANNOTATION && (selected instanceof UnderlineAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_STRIKEOUT_ANNOTATION && (selected instanceof StrikeOutAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_TEXT_ANNOTATION && (selected instanceof TextAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview) {

				TextView textView = new TextView(context); contents = textView;
				textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				));

				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LibConfiguration.SIZE_DIP_ANNOTATION_CONTENTS_PREVIEW_TEXTSIZE);

				textView.setTextColor(LibConfiguration.COLOR_32_TEXT_PALE_IN_BLACK);

				String text = selected.getContents();
				// Empty contents show a placeholder string instead of a blank preview.
				if (CollectionUtil.isEmpty(text)) {
					text = UiStrings.THERE_IS_NO_CONTENT;
				}

				// Longer text is cut to the limit and gets "...". With a limit of 100, a
				// 150-character text shows 100 characters plus "...", which is 103 in all.
				textView.setText((text.length() > LibConfiguration.ANNOTATION_CONTENTS_PREVIEW_LIMIT) ? text.substring(0, LibConfiguration.ANNOTATION_CONTENTS_PREVIEW_LIMIT) + "..." : text);
			}
		}

		// Dedup key: annotation reference, then zoom and the rendered page bounds. The same
		// annotation reopens its menu only after a pan or zoom changes the geometry. For example,
		// ref 12 at zoom 1.5 with bounds 0,0,800,1200 gives "12_1.50.00.0800.01200.0".
		String key = selected.getRefNo() + "_" + renderer.getZoom() + renderer.left() + renderer.top() + renderer.right() + renderer.bottom();
		if (this.contextMenuTarget != null && this.contextMenuTarget.equals(key)) {
			return;
		}

		// The key is stored before the post, so a second call that arrives before the posted
		// runnable runs is already suppressed.
		this.contextMenuTarget = key;

		// A final copy, so the anonymous runnable can capture it.
		final View contents2 = contents;
		// Posted rather than run inline, so the menu is shown from the view's message queue after
		// the current call returns. It reads margins and size at that later time.
		this.post(new Runnable() {
			@Override
			public void run() {
				boolean consumeMenu = false;
				if (PDFView.getContextMenuListener(PDFView.this) != null) {
					// The annotation area at the current zoom is in page space. It is shifted by
					// the page origin to get view coordinates for the listener.
					android.graphics.RectF r = selected.area(PDFView.this.getZoom());

					r.offset(PDFView.getPdfInfo(PDFView.this).getX(), PDFView.getPdfInfo(PDFView.this).getY());

					// In double-page view the right-hand page starts halfway across the rendered
					// width. A width of 1600 shifts the rect right by 800.
					if (PDFView.this.isDoublePageViewing() && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
						r.offset(PDFView.getPdfInfo(PDFView.this).width() * 0.5f, 0f);
					}

					// If the listener returns true, it has shown its own menu and the built-in
					// panel is skipped.
					consumeMenu = PDFView.getContextMenuListener(PDFView.this).onActivateContextMenuForSelectedAnnotation(r);
				}

				if (!consumeMenu) {
					// The panel is bounded by the view inset by its margins. With width 1080,
					// height 1920, margins left 0, top 100, right 40 and bottom 60, the bound is
					// 0,100,1040,1860.
					PDFView.getPdfSearchPanel(PDFView.this).uiRegist(key, PDFView.getPdfInfo(PDFView.this), selected, new android.graphics.RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this), PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this), PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), menuItems, contents2);
				}

			}
		});

	}

	private void showImageContextMenu() {

		final List<MenuItem2> menuItems = new ArrayList<>();

		menuItems.addAll(this.getMenuCommandsForSelectedImage());

		menuItems.addAll(this.createAnnotationHandles());

		final IndexedPageTask selected = this.getImageSelectionService().getSelected();
		// Returns without touching contextMenuTarget when there is nothing to show or no selected
		// image.
		if (CollectionUtil.isEmpty(menuItems) || selected == null) {
			return;
		}

		double[] pt = selected.getPgPts();
		// Image key: the four page points of the selection, then the same zoom and bounds suffix
		// used for annotations.
		final String key = pt[0] + "_" + pt[1] + "_" + pt[2] + "_" + pt[3] + "__" + renderer.getZoom() + renderer.left() + renderer.top() + renderer.right() + renderer.bottom();
		if (this.contextMenuTarget != null && this.contextMenuTarget.equals(key)) {
			return;
		}

		this.contextMenuTarget = key;

		this.post(new Runnable() {
			@Override
			public void run() {
				PDFView.getPdfSearchPanel(PDFView.this).uiRegist(key, PDFView.getPdfInfo(PDFView.this), selected, new android.graphics.RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this), PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this), PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), menuItems, null);
			}
		});
	}

	private void showTextContextMenu() {

		final TextSelectionService textService = this.getTextSelectionService();

		final List<MenuItem2> menuItems = new ArrayList<>();

		menuItems.addAll(this.getMenuCommandsForSelectedText());

		if (LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU) {

			List<MenuItem2> items = new ArrayList<>();

			if (LibConfiguration.USE_ANNOTATION_HANDLE) {
				if (LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
					items.add(new MenuItem2(UiStrings.HIGHLIGHT, new AddHighlightRunnable(this)));
				}

				if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
					items.add(new MenuItem2(UiStrings.UNDERLINE, new UnderlineSelectionRunnable(this)));
				}

				if (LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
					items.add(new MenuItem2(UiStrings.STRIKEOUT, new StrikeOutTask(this)));
				}
			}

			menuItems.addAll(items);

			// Grouping mode adds a single Add Annotation item. Its runnable opens a second menu of
			// annotation handles.
			if (LibConfiguration.GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT) {
				menuItems.add(new MenuItem2(UiStrings.ADD_ANNOTATION, new Runnable() {
					@Override
					public void run() {

						// The "AddAnnotationMenu : " prefix keeps this key distinct from the plain
						// selected-text key built below. Both are compared against the value
						// getLastMenuKey reads from contextMenuTarget.
						final String menuKey = common.ext.ExtensionKt.startBuilder("AddAnnotationMenu : ").append(textService.getSelectionStart().toString()).append(textService.getSelectionEnd().toString()).append("_").append(PDFView.getPdfInfo(PDFView.this).getZoom()).append(PDFView.getPdfInfo(PDFView.this).left()).append(PDFView.getPdfInfo(PDFView.this).top()).append(PDFView.getPdfInfo(PDFView.this).right()).append(PDFView.getPdfInfo(PDFView.this).bottom()).toString();

						if (PDFView.getLastMenuKey(PDFView.this) != null && PDFView.getLastMenuKey(PDFView.this).equals(menuKey)) {
							return;
						}

						PDFView.setLastMenuKey(PDFView.this, menuKey);

						final RectSelection rectSelection = PDFView.this.getTextSelectionService().getRectSelection();

						boolean consumeMenu = false;
						if (PDFView.getContextMenuListener(PDFView.this) != null) {
							android.graphics.RectF r = rectSelection.area(PDFView.this.getZoom());

							r.offset(PDFView.getPdfInfo(PDFView.this).getX(), PDFView.getPdfInfo(PDFView.this).getY());

							if (PDFView.this.isDoublePageViewing() && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
								r.offset(PDFView.getPdfInfo(PDFView.this).width() * 0.5f, 0f);
							}

							consumeMenu = PDFView.getContextMenuListener(PDFView.this).onActivateContextMenuForSelectedText(r);
						}

						if (!consumeMenu) {
							// The submenu lists annotation handles fetched when the item runs, not
							// the outer menu items.
							final List<MenuItem2> items2 = PDFView.getAnnotationHandles(PDFView.this);

							PDFView.getPdfSearchPanel(PDFView.this).uiRegist(menuKey, PDFView.getPdfInfo(PDFView.this), rectSelection, new android.graphics.RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this), PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this), PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), items2, null);
						}

					}
				}));
			} else {
				menuItems.addAll(this.createAnnotationHandles());
			}
		}

		// An empty menu returns before the key check, so the previous contextMenuTarget is left in
		// place.
		if (CollectionUtil.isEmpty(menuItems)) {
			return;
		}

		// Text key: selection start and end, then zoom and rendered bounds. A new selection or any
		// pan or zoom makes a new key.
		String menuKey = textService.getSelectionStart().toString() + textService.getSelectionEnd().toString() + "_" + renderer.getZoom() + renderer.left() + renderer.top() + renderer.right() + renderer.bottom();

		if (this.contextMenuTarget != null && this.contextMenuTarget.equals(menuKey)) {
			return;
		}

		this.contextMenuTarget = menuKey;

		final String key = menuKey;
		// Taken now, so the posted runnable positions the menu at the selection as it was when the
		// menu was requested.
		final RectSelection rectSelection = this.getTextSelectionService().getRectSelection();

		this.post(new Runnable() {
			@Override
			public void run() {

				boolean consumeMenu = false;
				if (PDFView.getContextMenuListener(PDFView.this) != null) {
					android.graphics.RectF r = rectSelection.area(PDFView.this.getZoom());

					r.offset(PDFView.getPdfInfo(PDFView.this).getX(), PDFView.getPdfInfo(PDFView.this).getY());

					if (PDFView.this.isDoublePageViewing() && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
						r.offset(PDFView.getPdfInfo(PDFView.this).width() * 0.5f, 0f);
					}

					consumeMenu = PDFView.getContextMenuListener(PDFView.this).onActivateContextMenuForSelectedText(r);
				}

				if (!consumeMenu) {
					PDFView.getPdfSearchPanel(PDFView.this).uiRegist(key, PDFView.getPdfInfo(PDFView.this), rectSelection, new android.graphics.RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this), PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this), PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), menuItems, null);
				}
			}
		});
	}

	/**
	 * Toolbar items are toggled only when the scroll-lock toolbar item is enabled. The listener is
	 * notified either way.
	 */
	private void updateScrollLockVisible(boolean visible) {
		if (LibConfiguration.USE_TOOLBAR_ITEM_FOR_SCROLL_LOCK_DEACTIVATE) {
			ArrayList<View> items = new ArrayList<>();
			// With no toolbars, an empty list is passed, and only the listener sees the change.
			if (CollectionUtil.isAssigned(this.toolItems)) {
				for (ToolBarView pdfView : this.toolItems) {
					items.add(pdfView.getToolItemForScrollLock());
				}
			}
			setViewsVisible(items, visible);
		}

		if (this.visibilityListener != null) {
			this.visibilityListener.onScrollLockDeactivateVisibleUpdated(visible);
		}
	}

	/**
	 * Static accessors let the anonymous runnables read fields of the enclosing view.
	 */
	public static int getTopMargin(PDFView view) {
		return view.topMargin;
	}

	/** The layer of instant views over the page, where the document's banner is put. */
	public static AnnotationOverlayLayout getTopBar(PDFView view) {
		return view.animationService2;
	}

	/** The second layer of instant views. */
	public static AnnotationOverlayLayout getBottomBar(PDFView view) {
		return view.actionHandler;
	}

	/** The media players of the view. */
	public static PdfMediaController getInteractionHelper(PDFView view) {
		return view.mediaController;
	}

	/** The slideshow controller flips the pages automatically. */
	public static SlideshowController getAutoPageFlipController(PDFView view) {
		return view.slideshowController;
	}

	/** When the automatic page flip ends, its control shows the new state. */
	public static void onAutoPageFlipFinished(PDFView view) {
		view.updateAutoPageFlippingControl();
	}

	public static int getLeftMargin(PDFView view) {
		return view.leftMargin;
	}

	/** The page the open asked for (currentPage): the open's thread turns the document to it. */
	public static int getCurrentPageIndex(PDFView view) {
		return view.currentPage;
	}

	public static ToolBarView[] getToolItems(PDFView view) {
		return view.toolItems;
	}

	public static ContextMenuListener getContextMenuListener(PDFView view) {
		return view.contextMenuListener;
	}

	/** In text reflow mode the reflow view turns the pages. */
	public static ReflowView getToolbarManager(PDFView view) {
		return view.navigationHelper;
	}

	public static PdfMediaController getMediaController(PDFView view) {
		return view.mediaController;
	}

	public static ImageView getLogoImage(PDFView view) {
		return view.loadingImage;
	}

	public static PDF pdfOf(PDFView view) {
		return view.pdf;
	}

	public static ZoomController getSelectionHandler(PDFView view) {
		return view.zoomController;
	}

	public static boolean isPageLoaded(PDFView view) {
		return view.firstRenderDone;
	}

	public static PageChangeListener getViewListener(PDFView view) {
		return view.pageChangeListener;
	}

	public static PageAnimator getAnimationController(PDFView view) {
		return view.animationService;
	}

	public static void setLastMenuKey(PDFView view, String key) {
		view.contextMenuTarget = key;
	}

	public static List<MenuItem2> getMenuItems(PDFView view) {
		return view.menuItems;
	}

	public static List<MenuItem2> getAnnotationHandles(PDFView view) {
		return view.createAnnotationHandles();
	}

	/** The items that create an annotation, offered in the context menus. */
	private List<MenuItem2> createAnnotationHandles() {
		return newAnnotationCreateActions();
	}

	public static PDFViewSurface frameRendererOf(PDFView view) {
		return view.surfaceView;
	}

	public static Boolean getSavedFlag(PDFView view) {
		return view.dirtyRenderFlag;
	}

	public static View getToolbarLayout(PDFView view) {
		return view.overlayView;
	}

	private void updateVoiceReadingVisible(boolean visible) {
		ArrayList<View> items = new ArrayList<>();
		if (CollectionUtil.isAssigned(this.toolItems)) {
			for (ToolBarView pdfView : this.toolItems) {
				items.add(pdfView.getToolSetForPDFReading());
			}
		}

		setViewsVisible(items, visible);

		final boolean v = visible;
		// initFor runs on a later message, after the visibility change, and only when showing. It
		// reads toolItems again at that time.
		this.post(new Runnable() {
			@Override
			public void run() {
				if (v && CollectionUtil.isAssigned(PDFView.getToolItems(PDFView.this))) {
					for (ToolBarView pdfView : PDFView.getToolItems(PDFView.this)) {
						pdfView.getToolSetForPDFReading().initFor(PDFView.this);
					}
				}
			}
		});

		if (this.visibilityListener != null) {
			this.visibilityListener.onVoiceReadingVisibleUpdated(visible);
		}
	}

	public static int getRightMargin(PDFView view) {
		return view.rightMargin;
	}

	public static int getBottomMargin(PDFView view) {
		return view.bottomMargin;
	}

	/**
	 * Scrolls only when the rendered page is taller than the view and its bottom lies below the
	 * view. Returns true when a move animation was started.
	 */
	private boolean scrollIntoViewIfOverflow() {
		float y = this.pageBounds.height;

		boolean zoom = false;
		if (this.renderer.height() > this.pageBounds.height && !(this.renderer.bottom() <= this.pageBounds.height)) {
			// Move up one view height, but not past the point where the page bottom meets the view
			// bottom. View 1000, page 3000, top 0: myY is -1000, and -1000+3000 > 1000, so move to
			// -1000. With top -1500: myY is -2500, and -2500+3000 = 500, so y = 1000-3000 = -2000,
			// bottom flush.
			float myY = this.renderer.top() - y;
			if (myY + this.renderer.height() > this.pageBounds.height) {
				y = myY;
			} else {
				y = this.pageBounds.height - this.renderer.height();
			}

			// The horizontal position is kept; only y changes.
			this.getAnimationService().startMoveTo(this.renderer.left(), y);
			zoom = true;
		}

		return zoom;
	}

	public static String getLastMenuKey(PDFView view) {
		return view.contextMenuTarget;
	}
    public ScrollbarView scrollbar /* scroll bar ui */;
    public EInkPenView contextMenu;
    public ViewHelper viewHelper;
    public ViewController viewController;
    public ViewSetup viewSetup;
    public InputHandler inputHandler;
    public int initialPage;
    public PageChangeListener columnFitHolder;
    public boolean opened;
    public FormLayer formLayer;
    public boolean paused;
    public Runnable pendingRunnable;
    public boolean closed;
    public String pendingMessage;
    public ReaderController readerController;
    public View backgroundView;
    public PageController pageController;
    public SlideshowController slideController;
    public WidgetManager widgetManager; /* underlying overlay full screen view */
    public PageHistory pageHistory;
    public AnnotationOverlayLayout upperOverlayView;
    public ViewService viewService;
    public View contentView2;
    public View topOverlayView;
    public List<MenuItem2> copyActions /* the context menu item list for copying text */;
    public View presenterOverlayView;
    public List<MenuItem2> hiddenAnnotations;

    private void addInnerView() {

    	// In regenerate mode the surface view is reused if it exists and is otherwise built once;
    	// it is then kept at a fixed child index so it stays below the overlays added after it.
    	if(LibConfiguration.SWITCH_INNER_SURFACE_WITH_REGENERATE){

			if (surfaceView == null) {
				PDFViewFactory factoryInstance = null;
				// The factory class named in the configuration is loaded by reflection. Any
				// failure is only logged and falls back to PDFViewFactory, so a surface is
				// always created.
				if (CollectionUtil.isAssigned(LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)) {
					try {
						factoryInstance = (PDFViewFactory) Class.forName(
								LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)
								.newInstance();
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}
				if (factoryInstance == null) {
					factoryInstance = new PDFViewFactory();
				}
				surfaceView = factoryInstance.newPDFViewInner(this);
			}

    		// The surface counts as attached only when it is found at index 1. Found anywhere
    		// else, it is removed here and added again below at the target index.
    		boolean attached = false;

    		int childCount = getChildCount();
    		if(childCount > 0){
    			View view;
    			for(int i = 0 ; i < childCount ; i++){
    				view = getChildAt(i);
    				if(view == surfaceView){
    					if(i == 1){
    						attached = true;
    					} else {
    						removeView(surfaceView.asView());
    					}
    					break;
    				}
    			}
    		}

    		// already at its place
    		if(attached) return;

    		// Index 1 is the slot just above controlsLayout, which initViews adds first at index
    		// 0. When backgroundView is set, the surface moves one slot higher, to index 2.
    		int listId = backgroundView != null ? 2 : 1;

    		FrameLayout.LayoutParams tmpLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		addView(surfaceView.asView(), listId,  tmpLayout);

    	} else {
    		// In this mode an existing surface is only made visible again. Its position among the
    		// children is not checked or changed.
    		if(surfaceView != null){
    			surfaceView.asView().setVisibility(View.VISIBLE);
    		} else {

				PDFViewFactory factoryInstance = null;
				if (CollectionUtil.isAssigned(LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)) {
					try {
						factoryInstance = (PDFViewFactory) Class.forName(
								LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)
								.newInstance();
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}
				if (factoryInstance == null) {
					factoryInstance = new PDFViewFactory();
				}
				surfaceView = factoryInstance.newPDFViewInner(this);

				FrameLayout.LayoutParams tmpLayout2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        		addView(surfaceView.asView(), backgroundView != null ? 2 : 1,  tmpLayout2);

    		}
    	}
    }

    public static List createAnnotationActions(PDFView view) {
        return view.newAnnotationCreateActions();
    }

    /**
     * A FrameLayout draws later children on top, so the order of the addView calls below sets the
     * layering. From the bottom: controls, surface, overlay, sticker and annotation layers, eink
     * view, context menu, scrollbar, loading image.
     */
    private void initViews() {
    	Context context = getContext();

        this.controlsLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(controlsLayout, layoutParams);

        // This must run after controlsLayout is added. addInnerView inserts at index 1 or 2, and
        // ViewGroup.addView throws IndexOutOfBoundsException when the index is greater than the
        // child count.
        addInnerView();

        overlayView = new AnnotationOverlayLayout(this);
        // the instant-view layer, as the merged parts name it
        animationService2 = animationLayer = primaryOverlay = (AnnotationOverlayLayout) overlayView;
        overlayManager = new OverlayManager();
        overlayManager.layers.add(primaryOverlay);
        addView(overlayView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if(LibConfiguration.EDUPDF_AUTODETECT || LibConfiguration.USE_QUIZ){

        	// back overlay list
        	backOverlay = new View(context) {
        	    // The back list renders the sticker overlay with flag true. contentView2 renders
        	    // it with false and sits above this one.
        	    @Override
	            public void onDraw(Canvas canvas) {
	                if(!PDFView.getDocument(PDFView.this).isEdupdf()) return;
	                // Returning false from the render call, or closing, triggers invalidate(). The
	                // view then redraws on every frame until a render succeeds.
	                if(PDFView.isClosing(PDFView.this) || LibConfiguration.USE_ONE_LAYER_ANNOTATION_EXCEPT_MARKUP
	                        || !PDFView.getNavigator(PDFView.this).renderFrameForCurrentPageOverlaySticker(canvas, true)){
	                    invalidate();
	                }
	            }
	        };

	        addView(backOverlay, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	        // front overlay list
	        contentView2 = new View(context) {
	            @Override
	            public void onDraw(Canvas canvas) {
	                if(!PDFView.getDocument(PDFView.this).isEdupdf()) return;
	                if(PDFView.isClosing(PDFView.this) || LibConfiguration.USE_ONE_LAYER_ANNOTATION_EXCEPT_MARKUP
	                        || !PDFView.getNavigator(PDFView.this).renderFrameForCurrentPageOverlaySticker(canvas, false)){
	                    invalidate();
	                }
	            }
	        };

	        addView(contentView2, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	        upperOverlayView = new AnnotationOverlayLayout(this);
	        actionHandler = secondaryOverlay = upperOverlayView;
	        overlayManager.layers.add(secondaryOverlay);
	        addView(upperOverlayView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // force use top layer
        if(LibConfiguration.USE_TOP_LAYER_ANNOTATION) {

            topOverlayView = new View(context) {
                @Override
                public void onDraw(Canvas canvas) {
                    if (PDFView.isClosing(PDFView.this)
                            || !PDFView.getNavigator(PDFView.this).renderFrameForCurrentPageOverlayAnnotationOnTopLayer(canvas)) {
                        invalidate();
                    }
                }
            };

            // The software layer applies only to the top annotation layer, not to the other
            // overlays.
            if(LibConfiguration.USE_FORCE_LAYER_TYPE_SOFTWARE){
                topOverlayView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            }

            addView(topOverlayView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // presenter layer
        if(LibConfiguration.USE_PRESENTER_MODE){

            presenterOverlayView = new View(context) {
                @Override
                public void onDraw(Canvas canvas) {
                    // Redraws are also requested while documentService is null, so the presenter
                    // layer keeps polling until the service is set.
                    if (PDFView.isClosing(PDFView.this) || PDFView.getDocumentService(PDFView.this) == null
                            || !PDFView.getNavigator(PDFView.this).renderFrameForCurrentPageOverlayAnnotationOnPresenter(canvas)) {
                        invalidate();
                    }
                }
            };

            addView(presenterOverlayView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        String einkClassName = LibConfiguration.CLASS_ANNOTATION_CREATE_FREEHAND_FOR_EINK;
        if(einkClassName != null){

            /* Eink Optimized Freehand View */

            try {
        		// The class must have a public (Context, PDFView) constructor. Any Throwable,
        		// including a missing class or a failed cast, is logged, and contextMenu is left
        		// unassigned.
        		eInkPenView = this.context = contextMenu = (EInkPenView) Class
                            .forName(einkClassName)
                            .getConstructor(Context.class, PDFView.class)
                            .newInstance(getContext(), this);
        		if(contextMenu == null){
        			DebugLog.d("No Eink View");
        		}
            } catch (Throwable e) {
            	DebugLog.e(e);
            }

            if(contextMenu != null){
            	// The eink view is added hidden (GONE) and takes no part in layout or drawing
            	// until made visible elsewhere.
            	addView(contextMenu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            	contextMenu.setVisibility(View.GONE);
            }
        }

        annotationUi = new ContextMenuView(context, pdf);
        addView(annotationUi, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // scrollbar
        if (LibConfiguration.USE_SCROLLBAR || (LibConfiguration.USE_IN_PDF_SCROLLBAR && inPdf)) {

            scrollbar = new ScrollbarView(context, this);
			// The width is configured in dip and converted to pixels. The scrollbar is pinned to
			// the right edge at full height.
			int width = SystemUtil.dipToPixel(context, LibConfiguration.DEFAULT_SCROLLBAR_WIDTH_DIP);
            LayoutParams scrollbarParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            scrollbarParams.gravity = Gravity.RIGHT;
            addView(scrollbar, scrollbarParams);
        }

        // loading progress image
        loadingImage = new ImageView(context);
        // The loading image starts hidden and is added last, so it is centred above every other
        // layer when shown.
        loadingImage.setVisibility(View.GONE);

        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        addView(loadingImage, loadingParams);
    }

	/**
	 * Builds a page bitmap without any view. It sets the global LibConfiguration.DENSITY as a side
	 * effect and returns null unless both USE_EXTRACT_DATA and USE_NOVIEW_LIBRARY are on.
	 */
	public static Bitmap thumbnailWithNoView(Context context, String filePath, int pageNo, int maxSize) throws Exception {

		LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
		if (LibConfiguration.USE_EXTRACT_DATA) {
			if (LibConfiguration.USE_NOVIEW_LIBRARY) {
				final PDF pdf = new PDF(null);
				// This throws if a freshly constructed PDF already reports itself open.
				if(pdf.isOpened() == true){
					throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
				}
				if(pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null) == false) {
					throw new Exception("PDF Open Failure");
				}
				// The document is closed once the capture returns or throws. The bitmap is the only
				// thing handed back.
				try {
					return PageCapture.capturePage(pdf, pageNo, maxSize);
				} finally {
					pdf.close();
				}
			}
		}
		return null;
	}

    /**
     * Same as the overload above, but the capture is bounded by maxWidth and maxHeight, shifted by
     * offsetX and offsetY, and given a quality value.
     */
    public static Bitmap thumbnailWithNoView(Context context, String filePath, int pageNo, int maxWidth, int maxHeight, int offsetX, int offsetY, int quality) throws Exception {
		LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
		if (LibConfiguration.USE_EXTRACT_DATA) {
			if (LibConfiguration.USE_NOVIEW_LIBRARY) {
				final PDF pdf = new PDF(null);
				if (pdf.isOpened() == true) {
					throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
				}
				if (pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null) == false) {
					throw new Exception("PDF Open Failure");
				}
				try {
					return PageCapture.capturePage(pdf, pageNo, maxWidth, maxHeight, offsetX, offsetY, quality);
				} finally {
					pdf.close();
				}
			}
		}
		return null;
	}

    /**
     * Calling this more than once is harmless: it returns early while the grid is already a child.
     */
    private void addTextSelectionView() {

    	if(bookmarkManager != null && indexOfChild(bookmarkManager) > -1 ){
    		return;
    	}

        thumbnailView = ribbonGridView = bookmarkManager = innerThumbnailFactory != null ? innerThumbnailFactory.newInstance() : new ThumbnailGridView(this);
        bookmarkManager.setVisibility(View.GONE);
		FrameLayout.LayoutParams tmpLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        if(surfaceView == null){
        	addView(bookmarkManager, tmpLayout);
        } else {
			// The grid goes directly above the surface, so it covers the page but stays below the
			// overlays. With no surface it is appended on top of all children.
			addView(bookmarkManager, indexOfChild(surfaceView.asView()) + 1, tmpLayout);
        }
    }

    public static boolean isClosing(PDFView view) {
        return view.closing;
    }

    /**
     * Returns a new list on every call, empty when USE_ANNOTATION_HANDLE is off. Items follow the
     * fixed order below, each gated by its own flag.
     */
    private List<MenuItem2> newAnnotationCreateActions() {
        ArrayList<MenuItem2> actions = new ArrayList<>();
        if (LibConfiguration.USE_ANNOTATION_HANDLE) {
            if (LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
                actions.add(new MenuItem2(UiStrings.NOTE, new AddNoteTask(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
                actions.add(new MenuItem2(UiStrings.FREEHAND, new SelectionClearTask(this)));
            }
            // A single figure item covers rectangle, oval and line, and is added once if any of
            // the three is enabled.
            if (LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE || LibConfiguration.USE_ANNOTATION_CREATE_OVAL
                    || LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
                actions.add(new MenuItem2(UiStrings.FIGURE, new AnnotationCreateMenu(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER) {
                actions.add(new MenuItem2(UiStrings.TYPE_WRITER, new ClearSelectionRunnable(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {
                actions.add(new MenuItem2(UiStrings.TEXT_BOX, new StartTextBoxRunnable(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_IMAGE) {
                actions.add(new MenuItem2(UiStrings.IMAGE, new AddImageTask(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT) {
                actions.add(new MenuItem2(UiStrings.FILE_ATTACHMENT, new FileAttachmentTask(this)));
            }
        }
        return actions;
    }

    /** A collaboration callback that hands its view to the toast it posts. */
    public abstract class PDFViewHolder implements TypedCallback {
        public PDFView getPdfView() {
            return PDFView.this;
        }
    }

    /** A collaboration callback whose failure toast is shown on its view. */
    public abstract class ProcessTask implements TypedCallback {
        public final PDFView pdfView = PDFView.this;
    }

    /** The scrap-drawing callback; the touch handler it installs reaches the view through it. */
    public abstract class TouchHandler implements app.util3.ResultCallback {
        public final PDFView pdfView = PDFView.this;
    }

    public static PresenterManager getDocumentService(PDFView view) {
        return view.documentService;
    }

    public static PageViewController getRenderer(PDFView view) {
        return view.renderer;
    }

    public static PageViewController getPdfInfo(PDFView view) {
        return view.renderer;
    }

    public static ViewSizeHolder getViewHelper(PDFView view) {
        return view.pageBounds;
    }

    public static ProgressDialog getProgressDialog(PDFView view) {
        return view.progressDialog;
    }

    public static TextInputHandler getDocumentSettings(PDFView view) {
        return view.directInputProcessor;
    }

    public static PDFViewSurface getNavigator(PDFView view) {
        return view.surfaceView;
    }

    public static TextInputListener getScrapListener(PDFView view) {
        return view.textInputListener;
    }

    public static ScrapController getScrapHandler(PDFView view) {
        return view.scrapController;
    }

    public static Runnable getPostRunnable(PDFView view) {
        return view.pendingRunnable;
    }

    public static void setPendingCallback(PDFView view, Runnable runnable) {
        view.pendingRunnable = runnable;
    }

    public static ExtraOpenOptions getOpenOptions(PDFView view) {
        return view.openOptions;
    }

    public static InkAnnotation createFreehandAnnotation(PDFView view) {
        return view.startFreehand();
    }

    public static DirectInputFocusTask createDirectInputFocusTask(PDFView view, FreeTextAnnotation annotation) {
        return new DirectInputFocusTask(view, annotation);
    }

    private InkAnnotation startFreehand() {
        int page = getPage();
        // in double page viewing the freehand goes to the other page unless the left one is current
        int pageIndex = pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView()
                ? pdf.getOtherPageInDoublePageView() : page;
        // The annotation may be created on the other page of a double-page spread, so callbacks
        // read its page from the annotation rather than from getPage().
        InkAnnotation annotation = pdf.getAnnotationService().addFreehandStart(pageIndex);
        // In double-page viewing the listener is told about the start only when the beta callback
        // flag is set.
        if (textInputListener != null && (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
            textInputListener.onStart(annotation.getPage(), annotation.getNm());
        }
        return annotation;
    }

    public static ViewController getViewController(PDFView view) {
        return view.viewController;
    }

    public static AlertDialog getAlertDialog(PDFView view) {
        return view.alertDialog;
    }

    /**
     * Hides all nine controls reported through ControlVisibilityListener, one setter per callback.
     */
    private void hideAllTools() {
        setLinkVisible(false);
        setAutoPageFlippingVisible(false);
        updateVoiceReadingVisible(false);
        setMediaControlVisible(false);
        updateScrollLockVisible(false);
        setColumnFitVisible(false);
        setNavTopVisible(false);
        setNavBottomVisible(false);
        setMediaRecordingControlVisible(false);
    }

    public static PageController getPageController(PDFView view) {
        return view.pageController;
    }

    private void initActionLists() {

    	copyActions = new ArrayList<>();

        if (LibConfiguration.USE_TEXTSELECTION && LibConfiguration.USE_TEXTFUNCTION_DEFAULT_COPY) {
            copyActions.add(new MenuItem2(UiStrings.COPY, new Runnable() {
                @Override
                public void run() {
                	// Without copy permission a toast is posted to the view's queue and nothing is
                	// copied.
                	if(! PDFView.getDocument(PDFView.this).okToCopy()){
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), UiStrings.DRM_NO_PERMISION_FOR_TEXTCOPY, Toast.LENGTH_SHORT).show();
                            }
                        });
                		return;
                	}
                	String text = getSelectedText();
                    // With an empty selection nothing is copied and the selection is kept. It is
                    // disposed only after a successful copy.
                    if (CollectionUtil.isEmpty(text)) {
                        return;
                    }
                    SystemUtil.copyToClipboardAndToast(PDFView.this, text, null);
                    disposeTextSelection();
                }
            }));
        }

        // After this call all four lists are non-null. Only copyActions may hold entries.
        hiddenAnnotations = new ArrayList<>();
        annotationListeners = new ArrayList<>();
        annotations = new ArrayList<>();

    }

    public static int getInitialPage(PDFView view) {
        return view.initialPage;
    }

    private void bindToolClickListeners() {

        // Every toolbar view gets the same set of handlers. The link item toggles link
        // highlighting on the current page only.
        if (CollectionUtil.isAssigned(toolItems)) {
            for (ToolBarView view : toolItems) {

				view.getToolItemForLink().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getAnnotationService().toggleHighlightLinks(getPage());
					}
				});

				view.getToolItemForAutoPageFlip().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deactivateAutoPageFlip();
					}
				});

				view.getToolItemForScrollLock().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getInteractionService().deactivateScrollLock();
					}
				});
				view.getToolItemForPrevBlock().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getTextSelectionService().fitPreviousColumn();
					}
				});
				view.getToolItemForNextBlock().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getTextSelectionService().fitNextColumn();
					}
				});
            }
        }

        if (CollectionUtil.isAssigned(bottomToolbarViews)) {
            for (View bottomToolbarView : bottomToolbarViews) {
                bottomToolbarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bottom toolbar views step back: by page in PDF mode, by toolbar movement
                        // in text reflow. In thumbnail mode they do nothing.
                        if (getViewMode() == ViewMode.PDF) prevPage();
                        else if (getViewMode() == ViewMode.TEXTREFLOW) PDFView.getToolbarManager(PDFView.this).movePrev();
                    }
                });
            }
        }

        if (CollectionUtil.isAssigned(bottomNavViews)) {
            for (View bottomNavView : bottomNavViews) {
                bottomNavView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bottom nav views step forward, with the same per-mode split; they also
                        // do nothing in thumbnail mode.
                        if (getViewMode() == ViewMode.PDF) nextPage();
                        else if (getViewMode() == ViewMode.TEXTREFLOW) PDFView.getToolbarManager(PDFView.this).moveNext();
                    }
                });
            }
        }

    }

    public RelativeLayout getRootLayout(){
    	return this.controlsLayout;
    }
	public ViewerListenerEx scrollHandler;
	public SlideshowController autoPageFlipController;

	// long-press 위치에 컨텍스트 메뉴를 띄운다. (View.showContextMenu(float, float) returns boolean since API 24, so this one has its own name.)
	public void showContextMenuAt(float x, float y) {
		AnnotationManager aService;
		ArrayList cxtCommandIdList = new ArrayList();
		cxtCommandIdList.addAll(this.getMenuCommandsForLongPress());

		if (LibConfiguration.USE_ANNOTATION
				&& LibConfiguration.USE_ANNOTATION_HANDLE
				&& LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU) {
			cxtCommandIdList.addAll(this.createAnnotationHandles());
		}

		// With no commands there is nothing to show, and the current selections are left
		// untouched.
		if (CollectionUtil.isEmpty(cxtCommandIdList)) {
			return;
		}

		// 단일 선택 상태 정리 (텍스트/이미지/annotation 셋 다)
		aService = this.pdf.getAnnotationService();
		if (aService.isSelected()) {
			aService.deselect();
		}

		TextSelectionService textSelector = this.getTextSelectionService();
		if (textSelector.hasSelection()) {
			textSelector.clearSelection();
		}

		ImageSelectionService imageSelector = this.getImageSelectionService();
		if (imageSelector.isSelected()) {
			imageSelector.deselect();
		}

		// 같은 위치와 같은 화면 상태에서는 메뉴를 다시 띄우지 않도록 dedup
		StringBuilder contextId = new StringBuilder();
		// The key covers the touch point, the zoom and the four page bounds. Any scroll or zoom
		// change therefore makes a new key and allows the menu again.
		contextId.append(x).append("_").append(y).append("_").append(this.renderer.getZoom())
				.append(this.renderer.left()).append(this.renderer.top()).append(this.renderer.right())
				.append(this.renderer.bottom());
		String key = contextId.toString();
		// This check comes after the selections above were cleared. A repeated long-press still
		// clears them even though no menu is shown.
		if (this.contextMenuTarget != null && this.contextMenuTarget.equals(key)) {
			return;
		}

		this.contextMenuTarget = key;
		// 터치 주변의 사각형( x-5~x+5, y-5~y+5 )을 page coordinate 로 환산.
		// 이 좌표가 RectSelection 의 영역이 된다.
		int[] rect = new int[]{(int)this.renderer.rsX2pdfX(x - 5.0F), (int)this.renderer.rsY2pdfY(y - 5.0F), (int)this.renderer.rsX2pdfX(x + 5.0F), (int)this.renderer.rsY2pdfY(y + 5.0F)};
		double[] pts = this.pdf.pgPts(this.getPage(), this.getZoom(), rect);
		final Selection selection = new RectSelection(this.pdf, this.getPage(), pts);
		// late-binding closure: 위의 key/cxtCommandIdList 를 run() 안에서 사용해야 해서
		// 별도 final copy 를 만든다.
		final String key1 = key;
		final ArrayList commandIds = cxtCommandIdList;
		// uiRegist is posted so it runs on the UI thread. The menu is bounded by the view size
		// minus its four margins.
		this.post(new Runnable() {
			@Override
			public void run() {
				PDFView.getPdfSearchPanel(PDFView.this).uiRegist(key1, PDFView.getPdfInfo(PDFView.this), selection,
						new RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this),
								PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this),
								PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), commandIds, null);
			}
		});
	}

	public void notifyPageChanged(int page) {
		if(this.pdf.isValidPage(page)) {
			AnnotationManager aService = this.pdf.getAnnotationService();
			// Annotations for a page are looked up at most once, the first time that page is
			// reached.
			if(LibConfiguration.USE_ANNOTATION && LibConfiguration.PAGE_CHANGE_TRY_TIME_LOOKUP_ANNOTATION && !aService.isAnnotationsLookupProcessed(page)) {
				aService.lookupAnnotations(page);
			}
		}

		// The scroll handler is told about every attempt, even for a page number that failed the
		// validity check.
		LinkTapInfo lt = new LinkTapInfo();
		lt.page = page;
		if(this.scrollHandler != null) {
			this.scrollHandler.onPageChangeTried(lt);
		}
	}

	public void placeAnnotationCursor(final MotionEvent event, final FreeTextAnnotation freeText){
		// Acts only when the direct input is already editing this exact annotation.
		if(directInputProcessor == null ||
				   directInputProcessor.getConsumer() != freeText) return;
		final int cursor = freeText.findTextIndex(getZoom(), renderer.rsX2pdfX(event.getX()),
			  renderer.rsY2pdfY(event.getY()));
		// A hit on the last character puts the cursor after it. For example, with contents "abc"
		// (length 3), index 2 becomes 3; any other index is kept.
		final int newIndex = cursor == freeText.getContents()
							 .length() - 1 ? cursor + 1 : cursor;
		if(LibConfiguration.USE_CONTINUE_OPEN_KEYBOARD_WHEN_TAP_OTHER_INPUT_ANNOTATION){
			directInputProcessor.setCursor(newIndex);
			renderer.requestRendering();
		} else{
			deselectAnnotation();
			postDelayed(new Runnable() {
				@Override
				public void run() {
					PDFView.this.getAnnotationService()
						.select(freeText);
					(new Thread(){
						@Override
						public void run(){
							ThreadUtil.sleepQuietly(100L);
							PDFView.this.directInputProcessor.setCursor(newIndex);
						}
					}).start();
				}
			}, 500L);
		}
	}

	// 탭 처리는 한 번에 하나의 스레드만 돌고, 대기 중인 스레드는 앞 스레드가 끝나면 이어서 시작한다.
	public void runTapTask(final MotionEvent e, final app.util3.ResultCallback<Boolean> callback, final boolean sync){
		// The tap work runs first. The hand-off to a waiting thread is done under the lock
		// afterward, so a newer tap never starts while this one is still running performTap.
		Thread thread = new Thread(){
			@Override
			public void run(){
				boolean isNavi = PDFView.scrollToAdjacentPage(PDFView.this, e);
				synchronized(PDFView.this.lock){
					if(!sync && PDFView.this.pendingThread != null){
						// If the waiting thread is this one or is already running, there is
						// nothing left to start, so the slot is cleared and the next tap can start
						// at once.
						if(PDFView.this.pendingThread == this || PDFView.this.pendingThread.isAlive()){
							PDFView.this.pendingThread = null;
						} else{
							try{
								// Otherwise the stored thread was queued while this one ran and
								// has not started yet, so it is started here. A failure to start
								// is only logged.
								PDFView.this.pendingThread.start();
							} catch(Exception ex){
								DebugLog.e(ex);
							}
						}
					}
				}
				// The callback runs on the tap thread, after the hand-off. With sync it runs on
				// the caller's thread instead.
				if(callback != null){
					callback.work(Boolean.valueOf(isNavi));
				}
			}
		};
		// A synchronous tap runs on the calling thread and never touches pendingThread. It is
		// neither queued behind nor counted as a running asynchronous tap.
		if(sync){
			thread.run();
		} else{
			synchronized(this.lock){
				// Daemon, so a queued tap thread does not keep the process alive.
				thread.setDaemon(true);
				// Only one thread can wait. A second tap while busy replaces the waiting one, so
				// only the newest waiting tap runs.
				boolean idle = this.pendingThread == null;
				this.pendingThread = thread;
				if(idle){
					thread.start();
				}
			}
		}
	}

	public void dispatchDoubleTapUp(LinkTapInfo linkTapInfo){
		if(this.gestureListener != null){
			this.gestureListener.onDoubleTapUp(linkTapInfo);
		}
	}

	public void showSelectionContextMenu(boolean ignorePointerDown){
		if(!ignorePointerDown){
			// While a finger is still down no menu is shown, unless the caller asks to ignore
			// that.
			TouchState service = this.getInteractionState();
			if(service.pointerDown){
				return;
			}
		}
		try{
			AnnotationManager aService = this.pdf.getAnnotationService();
			// Priority is annotation, then text, then image; only one menu is shown. Form field
			// widgets and area selections get no annotation menu.
			if(LibConfiguration.USE_ANNOTATION_HANDLE && aService.isSelected()){
				Annotation2 annot = aService.getSelected();
				if(!(annot instanceof FieldWidget) && !(annot instanceof AreaSelectionAnnotation)){
					this.showAnnotationContextMenu();
				}
			} else if(LibConfiguration.USE_TEXTSELECTION && this.getTextSelectionService()
							  .hasSelection()){
				this.showTextContextMenu();
			} else if(LibConfiguration.USE_IMAGESELECTION && this.getImageSelectionService()
							  .isSelected()){
				this.showImageContextMenu();
			}
		} catch(Exception ex){
			DebugLog.e(ex);
		}
	}

	public boolean dispatchPreTap(MotionEvent event){
		return this.preTapListener != null ? this.preTapListener.onPreTap(event) : false;
	}

	public void actionExcuteDraft(ActionInfo actionInfo){
		if(actionInfo != null){
			if("PrevPage".equals(actionInfo.getCommand())){
				this.prevPage();
			} else if("NextPage".equals(actionInfo.getCommand())){
				this.nextPage();
			} else if("ezpdf_goto_page".equals(actionInfo.getCommand())){
				String refAnnotId = actionInfo.getParams();
				// The page parameter must be an integer. A parse failure is logged and the action
				// is dropped.
				if(!TextUtils.isEmpty(refAnnotId)){
					try{
						this.page(Integer.parseInt(refAnnotId), true);
					} catch(Exception ex){
						DebugLog.e(ex);
					}
				}
			} else if("ezpdf_play_annot".equals(actionInfo.getCommand()) ||
							  "ezpdf_control_audio".equals(actionInfo.getCommand())){
				// A page of 0 means the current page.
				int page = actionInfo.getPage() == 0 ? this.getPage() : actionInfo.getPage();
				Annotation2 annot = this.pdf.getAnnotation(page, actionInfo.getName());
				if(annot != null){
					this.invokeLinkedAnimationObject(page, annot.getRefNo(), 0, actionInfo);
				}
			}
		}
	}

	@Override
	public void actionExecuteFileAttachment(Action action){
		this.pdf.getFileAttachmentService().uiHandleAttachedFile(this.getContext(), action);
	}

	@Override
	public void actionExecuteGoto(Action action){
		this.handleLinkAction(action);
	}

	@Override
	public void actionExecuteGotoR(Action action){
		this.handleLinkAction(action);
	}

	@Override
	public void actionExecuteHide(Action action){
		LinkAnnotation link = (LinkAnnotation) action.getCaller();
		if(link != null){
			int[] refNums = pdf.getAnnotationActionTargetRefNos(link);
			ArrayList<Annotation2> annots = new ArrayList<>();
			// Each target is read from the per-page cache, so the page is looked up first if it
			// has not been.
			if(refNums != null && refNums.length > 0){
				boolean bHide = action.getLinkHideGetHide();
				AnnotationManager service = pdf.getAnnotationService();
				int page = link.getPage();
				if(!service.isAnnotationsLookupProcessed(page)){
					service.lookupAnnotations(page);
				}

				for(int refNum : refNums){
					annots.add(service.getAnnotationFromCached(page, refNum));
				}
				if(!annots.isEmpty()) {
					this.getAnnotationService()
						.updateAnnotationVisible(annots, !bHide, true);
				}
			}
		}
	}

	@Override
	public void actionExecuteLaunch(Action action){
		this.handleLinkAction(action);
	}

	@Override
	public void actionExecuteMultimedia(Action action, String multimediaCommand, int multimediaOperation, ActionInfo actionInfo){
		ThreadUtil.checkAndRunOnUiThread(new AnnotationActionRunnable(this.mediaController, action, multimediaCommand, multimediaOperation, actionInfo, null));
	}

	@Override
	public void actionExecuteNamed(Action action, int nestedActionDepth){
		String pmm = action.getDestURI();
		if("PrevPage".equals(pmm)){
			this.prevPage();
		} else if("NextPage".equals(pmm)){
			this.nextPage();
		} else if("FirstPage".equals(pmm)){
			this.firstPage();
		} else if("LastPage".equals(pmm)){
			this.lastPage();
		} else if("ezpdf_close_doc".equals(pmm)){
			if(this.closeRequestListener != null){
				this.closeRequestListener.onRequestPDFClose();
			}
		} else if("ezpdf_reset_page".equals(pmm)){
			// A reset requested at nesting depth 3 is ignored.
			if(nestedActionDepth == 3) return;
			this.resetPage(this.getPage());
		} else if("ezpdf_ktap_open_all".equals(pmm)){
			this.openPageQuizKnowledgeTap(this.getPage());
		} else if("ezpdf_ktap_close_all".equals(pmm)){
			this.resetPageQuizKnowledgeTap(this.getPage());
		} else if("ezpdf_check_answers".equals(pmm)){
			this.quizMarkGrade(this.getPage());
		} else if("ezpdf_clear_answers".equals(pmm)){
			this.quizResetGrade(this.getPage());
		} else if("ezpdf_record_voice".equals(pmm)){
			if(action.getCaller() instanceof Annotation2){
				Annotation2 annot = (Annotation2) action.getCaller();
				if(this.voiceRecordListener != null){
					this.voiceRecordListener.onStartVoiceRecord(annot.getContents());
				}
			}
		} else{
			// Names not matched above are parsed as a draft. A play-parent draft is forwarded to
			// the parent view as a play-annot command, and nothing happens when there is no
			// parent.
			ActionInfo info = Action.getActionDraft(pmm, null);
			if(info != null){
				if("ezpdf_play_parent".equals(info.getCommand())){
					if(this.parentView != null){
						info.setCommand("ezpdf_play_annot");
						this.parentView.actionExcuteDraft(info);
					}
				} else{
					this.actionExcuteDraft(info);
				}
			}
		}
	}

	@Override
	public void actionExecuteRichmedia(Action action, String multimediaCommand, int multimediaOperation, ActionInfo actionInfo, Action assocAction){
		// The command overrides the operation passed in: play becomes 2 and stop becomes 1.
		// multimediaCommand must not be null.
		if(multimediaCommand.equals("ezpdf_play_annot")){
			multimediaOperation = 2;
		} else if(multimediaCommand.equals("ezpdf_stop_annot")){
			multimediaOperation = 1;
		}

		Annotation2 annot = (Annotation2) action.getCaller();
		// Rich media goes to the media controller on the UI thread. Any other caller annotation is
		// handled as a linked animation object.
		if(annot instanceof RichMediaAnnotation){
			ThreadUtil.checkAndRunOnUiThread(new AnnotationActionRunnable(this.mediaController, action, multimediaCommand, multimediaOperation, actionInfo, assocAction));
		} else{
			this.invokeLinkedAnimationObject(annot.getPage(), annot.getRefNo(), multimediaOperation);
		}
	}

	@Override
	public void actionExecuteScrollLock(Annotation2 annot){
		if(annot == null) return;
		// A missing value defaults to 0, which means no lock and no scroll.
		int lockDuration = this.pdf.getAnnotationIntValue(annot, "EZPDF_LOCK_DURATION", 0);
		if(lockDuration > 0){
			this.getInteractionService().prohibit(this, lockDuration);
			RectF annotationRectRs = annot.area(this.getZoom());
			RectF visibleRectRs = this.pageBounds.getBounds();
			float tx;
			// With scroll type 3, the horizontal move is done even when the page fits the surface
			// width.
			if(this.renderer.innerWidthForSurface() && this.pdf.getMultiplConfigurationService()
					 .get_CONTINUOUS_SCROLL_TYPE() != 3){
				tx = 0.0F;
			} else{
				// If the annotation is wider than the visible area, the left edges are aligned;
				// otherwise the centers are. For example, visible 0–1000 (center 500) and
				// annotation 600–800 (center 700) give tx = -200.
				tx = visibleRectRs.width() < annotationRectRs.width() ? visibleRectRs.left - annotationRectRs.left :
																		   visibleRectRs.centerX() - annotationRectRs.centerX();
			}

			float ty;
			if(this.renderer.innerHeightForSurface() && this.pdf.getMultiplConfigurationService()
					   .get_CONTINUOUS_SCROLL_TYPE() != 2){
				ty = 0.0F;
			} else{
				ty = visibleRectRs.height() < annotationRectRs.height() ? visibleRectRs.top - annotationRectRs.top :
																			 visibleRectRs.centerY() - annotationRectRs.centerY();
			}

			this.getAnimationService().startMoveTo(tx, ty);
		}
	}

	@Override
	public void actionExecuteURI(Action action){
		this.handleLinkAction(action);
	}

	public void activateAutoPageFlip(final String firstValue, final String secondValue, final String thirdValue,
			final String fourthValue, final String fifthValue, final String sixthValue) {
		// Reading mode is ended before auto page flip starts. Activation itself is posted to the
		// UI thread.
		if (isReadingModeActivated()) {
			endReading();
		}
		post(new Runnable() {
			@Override
			public void run() {
				PDFView.getAutoPageFlipController(PDFView.this).uiActivate(PDFView.this, new Runnable() {
					@Override
					public void run() {
						PDFView.onAutoPageFlipFinished(PDFView.this);
					}
				}, firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue);
			}
		});
	}

	public void activateLeftPageInDoublePageView() {
		checkAndActivateCurrentPageInDoublePageView(renderer.left());
	}

	public void activateRightPageInDoublePageView() {
		checkAndActivateCurrentPageInDoublePageView(renderer.right());
	}

	public void addAnnotationArrowStart() {
		// By default the tool is single-use with no creation callback.
		addAnnotationArrowStart(true, null);
	}

	public void addAnnotationArrowStart(boolean singleUse, app.util3.ResultCallback<Annotation2> onCreated) {
		addAnnotationArrowStart(singleUse, false, onCreated);
	}

	public void addAnnotationArrowStart(boolean singleUse, boolean continuous, app.util3.ResultCallback<Annotation2> onCreated) {
		if (!LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
			return;
		}
		// Nothing happens unless both line creation and annotation handles are enabled. A document
		// that denies notes gets the denial task instead.
		if (LibConfiguration.USE_ANNOTATION_HANDLE) {
			if (!pdf.okToAddNotes()) {
				post(new NoAnnotationPermissionTask(this));
			} else {
				createAnnotationWithOptions(this, getDocument(this).getAnnotationService(), "Arrow", false, true, singleUse, continuous, onCreated);
			}
		}
	}

	public void addAnnotationArrowStartContinuous(boolean continuous) {
		addAnnotationArrowStart(false, continuous, null);
	}

	public void addAnnotationAudioStart(final String annotName, final String path, final Runnable callback) {
		if (!LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD) {
			return;
		}
		this.getInteractionService().setDragListener(new DragListener() {
			@Override
			public boolean onDragEnd(MotionEvent e) {
				// The listener removes itself on the first drag end, so only one tap places an
				// audio annotation.
				PDFView.this.getInteractionService().setDragListener(null);
				TextSelectionService textSelectionService = PDFView.this.getTextSelectionService();
				if(textSelectionService.hasSelection()) {
					textSelectionService.clearSelection();
				}

				ImageSelectionService imageSelectionService = PDFView.this.getImageSelectionService();
				if(imageSelectionService.isSelected()) {
					imageSelectionService.deselect();
				}

				PDFView.this.uiDeactivateContextMenu();
				float x = e.getX();
				float y = e.getY();
				// The icon box is a square of half-size 20 × zoom around the tap. At zoom 1.5 that
				// is 30 pixels, so 60 by 60 on screen.
				float size = PDFView.this.getZoom() * 20.0F;
				PDFView.this.uiAddAnnotationAudio(new RectF(x - size, y - size, x + size, y + size), annotName, path, IconCache.getInstance().getIcon("mic_poster"), callback);
				return true;
			}

			@Override
			public boolean onDragMove(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDragStart(MotionEvent e) {
				return true;
			}
		});
		this.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PDFView.this.getContext(), UiStrings.TAP_THE_SCREEN, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void addAnnotationCloudyLineStart() {
		addAnnotationLineStart(true, true, null);
	}

	public void addAnnotationCloudyLineStart(app.util3.ResultCallback<Annotation2> onCreated) {
		addAnnotationLineStart(true, true, onCreated);
	}

	public void addAnnotationCloudyOvalStart() {
		addAnnotationOvalStart(true, true, null);
	}

	public void addAnnotationCloudyOvalStart(app.util3.ResultCallback<Annotation2> onCreated) {
		addAnnotationOvalStart(true, true, onCreated);
	}

	public void addAnnotationCloudyRectangleStart() {
		addAnnotationRectangleStart(true, true, null);
	}

	public void addAnnotationCloudyRectangleStart(app.util3.ResultCallback<Annotation2> onCreated) {
		addAnnotationRectangleStart(true, true, onCreated);
	};

    public ViewSupport viewSupport;

    public PageDecorator pageDecorator;

    public PageHandler pageHandler;
    public FormFieldHandler formFieldHandler;


    public void addAnnotationImageStart(final String imagePath, final Runnable onDone)
    {
        final AnnotationManager service = pdf.getAnnotationService();

        final FormService formService = pdf.getFormService(); 
        
        // 현재 서명 중인 form field가 있을 경우 form field처리에서 알아서..
        final ImageAnnotation formField = formService.getClearNowWorkingImageField(getPage());


        // An image field that is being worked on takes the image directly, and the config check at
        // 251 is not applied on this path.
        if(formField != null){
            
            final ProgressDialog dialog = new ProgressDialog( getContext());
            // The dialog cannot be cancelled, so it stays up until the delayed dismiss below.
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(UiStrings.PROCESSING);
            dialog.show();

            new Thread(){
                @Override
                public void run() {
                    
                    // A PdfException is only logged, and onDone still runs. onDone runs on this
                    // worker thread, not the UI thread.
                    try {
                        formService.setBtnFieldImage(formField, imagePath, true);
                    } catch (PdfException e) {
                        DebugLog.e(e);
                    }
                    
                    if(onDone != null){
                        onDone.run();
                    }
                    
                    // Dismissal is posted to the view so it runs on the UI thread, 100 ms after
                    // the work ends.
                    PDFView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 100);
                };
            }.start();

        }else{
            // Returns only when both image-annotation creation and forms are disabled.
            if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && !LibConfiguration.USE_FORM){
                return;
            }

            // Placement is deferred until annotations are ready.
            this.runWhenAnnotationsReady(new DrawAnnotationInstaller(PDFView.this, service, imagePath, onDone));
        }
    }

    /** Adds the image compacted over targetRect (screen coordinates) behind a progress dialog. */
    public void addAnnotationCompactImage(Bitmap image, RectF targetRect) {
        post(new AddCompactImageTask(this, getContext(), image, targetRect));
    }

    /**
     * Adds the image as an image annotation over targetRect (screen coordinates), scaled down first
     * to the size it is shown at, so the document does not carry more pixels than it shows.
     */
    public void addAnnotationCompactImageSync(Bitmap image, RectF targetRect) {
        int w = Math.max(1, Math.round(targetRect.width()));
        int h = Math.max(1, Math.round(targetRect.height()));
        Bitmap compact = image.getWidth() > w || image.getHeight() > h ? Bitmap.createScaledBitmap(image, w, h, true) : image;
        addAnnotationImageSync(compact, new Rect(0, 0, compact.getWidth(), compact.getHeight()), targetRect);
    }

    public void addAnnotationImageSync(final Bitmap image, final Rect sRect, final RectF targetRect)
    {
        // Returns only when both image flags are off; either one alone allows the call.
        if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && !LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW){
            return;
        }

        final AnnotationManager service = pdf.getAnnotationService();

        final int page = getPage();
        final float zoom = getZoom();

        final StampAnnotation newImageAnnotation = service.addImageStart(page, image);
        newImageAnnotation.setSrcBounds(sRect);


        // The target rect is in screen coordinates and is converted to PDF coordinates. Start
        // takes the top-left corner, update and end both take the bottom-right corner, and all
        // three use the zoom read once above.
        newImageAnnotation.newDrawStart(renderer.rsX2pdfX(targetRect.left), renderer.rsY2pdfY(targetRect.top), zoom);
        newImageAnnotation.newDrawUpdate(renderer.rsX2pdfX(targetRect.right), renderer.rsY2pdfY(targetRect.bottom), zoom);
        // 마무리.
        newImageAnnotation.newDrawEnd(renderer.rsX2pdfX(targetRect.right), renderer.rsY2pdfY(targetRect.bottom), zoom);


        // 2 page선택시 위치 이동 보정값.
        float xAdj = 0;


        if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()){

            RectF rect = new RectF(targetRect);

            RectF leftRect = new RectF(0, 0, renderer.width()*0.5f, renderer.height());
            RectF rightRect = new RectF(renderer.width() * 0.5f, 0, renderer.width(), renderer.height());

            // intersect() shrinks each half to its overlap with the target rect
            boolean leftContains = leftRect.intersect(rect);
            // RectF.intersect() returns false and leaves the rect unchanged when there is no
            // overlap, so rightRect keeps its full half width then; that is why 298 tests
            // rightContains before comparing widths.
            boolean rightContains = rightRect.intersect(rect);


            boolean leftInDoublePageView = pdf.isLeftInDoublePageView();

            // The left page wins when only it overlaps the target, or when both overlap and its
            // share is at least as wide, so ties go left. Example: renderer width 1000 and target
            // x 400..700 leave a left overlap of 400..500 (100 wide) and a right overlap of
            // 500..700 (200 wide), so the right page is chosen.
            if(leftContains && (!rightContains || rightRect.width() <= leftRect.width()) ){ 
                if(!leftInDoublePageView){
                    // 왼쪽.
                    activateLeftPageInDoublePageView();
                }
            }else{
                if(leftInDoublePageView){
                    // 오른쪽.
                    activateRightPageInDoublePageView();
                }

                // This must follow the page activation so getPage() already names the right-hand
                // page the annotation is moved to.
                pdf.getAnnotationService().updateCreatingAnnotationPage(newImageAnnotation, getPage());
                // Right-page images are shifted back by half of getPageWidth100(). Example: a
                // value of 600 gives xAdj = -300.
                xAdj = - pdf.getPageWidth100() * 0.5f;

            }
        }



        // The creation is confirmed before the offset is applied, and the offset is finalized
        // separately below.
        service.addImageEndConfirm(newImageAnnotation);
        
    
        // xAdj is nonzero only on the right-page branch above, so left-page and single-page images
        // skip this step.
        if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && xAdj != 0){
            newImageAnnotation.setPositionXAdj(xAdj);
            pdf.getAnnotationService().updateFinalizeAnnotationTransformAdj(newImageAnnotation);
        }


    
    }


    public void addAnnotationLineStart()
    {
        addAnnotationLineStart(null);
    }

    public void addAnnotationLineStart(final app.util3.ResultCallback<Annotation2> callback)
    {
        addAnnotationLineStart(false, true, callback);
    }

    public void addAnnotationLineStart(boolean showIntentIsNecessary, boolean show, app.util3.ResultCallback<Annotation2> callback)
    {
        addAnnotationLineStart(showIntentIsNecessary, show, false, callback);
    }

    /**
     * The feature flags fail silently, while a missing note permission posts a notice task to the
     * UI thread.
     */
    public void addAnnotationLineStart(boolean showIntentIsNecessary, boolean show, boolean userInputContinuous, app.util3.ResultCallback<Annotation2> callback) {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
            return;
        }

        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }

        if(!pdf.okToAddNotes()){
            post(new NoAnnotationPermissionTask(this));
            return;
        }

        final AnnotationManager service = getDocument(this).getAnnotationService();
        final String annotationType = "Line";
        // The annotation is created through the shared options path with type "Line".
        createAnnotationWithOptions(this, service, annotationType, showIntentIsNecessary, true, show, userInputContinuous, callback);
    }

    public void addAnnotationLineStartContinuous(boolean userInputContinuous)
    {
        addAnnotationLineStart(false, false, userInputContinuous, null);
    }

    public void addAnnotationMarkX()
    {
        addAnnotationMarkX(null);
    }

    public void addAnnotationMarkX(app.util3.ResultCallback<Annotation2> callback)
    {

        // Mark-X uses polygonCount 0 through the polygon path, so it is gated by the polygon flags
        // and the note permission.
        addAnnotationPolygonStart(0, callback);
    }

    public void addAnnotationMeasureStart(boolean userInputContinuous)
    {
        // -1 and null are passed when no scale or unit is given.
        addAnnotationMeasureStart(userInputContinuous, -1, null);
    }

    public void addAnnotationMeasureStart(boolean userInputContinuous, float measureScale, String measureUnit)
    {
        addAnnotationMeasureStart(userInputContinuous, measureScale, measureUnit, null);
    }

    public void addAnnotationMeasureStart(final boolean userInputContinuous, final float measureScale, final String measureUnit, final app.util3.ResultCallback<Annotation2> callback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_MEASURE){
            return;
        }

        // The measurement starts only once annotations are ready, so this may run after the call
        // returns.
        this.runWhenAnnotationsReady(new Runnable(){
            @Override
            public void run()
            {
                startMeasurement(PDFView.this, userInputContinuous, measureScale, measureUnit, callback, true, true);
            }
        });
    }

	public void addAnnotationNote(String title, String content, int nPosX, int nPosY)
	{
	    addAnnotationNote(title, content, nPosX, nPosY, null, null);
	}

    public void addAnnotationNote(String title, String content, int nPosX, int nPosY, Runnable afterRun)
    {
        addAnnotationNote(title, content, nPosX, nPosY, null, afterRun);
    }

    public void addAnnotationNote(String title, String content, int nPosX, int nPosY, AnnotationData data)
    {
        addAnnotationNote(title, content, nPosX, nPosY, data,null);
    }

    public void addAnnotationNote(String title, String content, int nPosX, int nPosY, AnnotationData data, final Runnable afterRun)
	{
		if(!LibConfiguration.USE_ANNOTATION_CREATE_NOTE){
		    return;
		}

        // Creation is deferred until annotations are ready; afterRun, when given, is passed to the
        // task.
        this.runWhenAnnotationsReady(new udk.android.reader.view.pdf.AddNoteTask(this, nPosX, title, content, nPosY, data, afterRun));
	}	

	public void addAnnotationNoteStart()
	{
	    addAnnotationNoteStart(null, null);
	}
	
	public void addAnnotationNoteStart(Runnable afterRun)
	{
	    addAnnotationNoteStart(null, null, afterRun);
	}

    public void addAnnotationNoteStart(final AnnotationData data, final String contents)
    {
        addAnnotationNoteStart(data, contents, null);
    }

    
	/** Places a file attachment where the next drag (a tap) ends; FileAttachmentTask asks for the file. */
	public void addAnnotationFileAttachmentStart()
	{
		if(!LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT){
		    return;
		}
		getInteractionService().setDragListener(new DragListener(){
			@Override
			public boolean onDragStart(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onDragMove(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onDragEnd(MotionEvent event) {
				getInteractionService().setDragListener(null);
				new app.pdf.interaction.FileAttachmentTask(PDFView.this).run();
				return true;
			}
		});
	}

	/** Asks for a file and attaches it on the current page at (x, y), in PDF coordinates. */
	public void addAnnotationFileAttachment(final int x, final int y)
	{
		final app.dialog.FileBrowserDialog browser = new app.dialog.FileBrowserDialog(getContext(), getContext().getFilesDir(), null,
				null, false, false, true);
		browser.setTitle(UiStrings.FILE_ATTACHMENT);
		browser.setPositiveButton(UiStrings.CONFIRM, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				String path = browser.getPath();
				if (path == null || !new java.io.File(path).isFile())
					return;
				pdf.getAnnotationService().addFileAttachment(path, getPage(), getZoom(), x, y);
				renderer.requestRendering();
			}
		});
		browser.show();
	}

	public void addAnnotationNoteStart(final AnnotationData data, final String contents, final Runnable callback)
	{
		if(!LibConfiguration.USE_ANNOTATION_CREATE_NOTE){
		    return;
		}
		
		// Start and move consume the gesture. The note is placed where the drag ends.
		DragListener dragListener = new DragListener(){

			@Override
			public boolean onDragStart(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onDragMove(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onDragEnd(MotionEvent event) {
				// The listener removes itself first, so each call to this method places at most
				// one note.
				getInteractionService().setDragListener(null);
				
		        // Text and image selections and the context menu are cleared before the note is
		        // added.
		        TextSelectionService tss = getTextSelectionService();
		        if(tss.hasSelection()){
		            tss.clearSelection();
		        }

		        ImageSelectionService iss = getImageSelectionService();
		        if(iss.isSelected()){
		            iss.deselect();
		        }
		        
		        uiDeactivateContextMenu();
		        
				// The end point is converted from screen to PDF coordinates and truncated to int.
				addAnnotationNote(null, contents, (int)getPdfInfo(PDFView.this).rsX2pdfX(event.getX()), (int)getPdfInfo(PDFView.this).rsY2pdfY(event.getY()), data, callback);
				
				return true;
				
			}
			
		};
		getInteractionService().setDragListener(dragListener);
		
		// The toast is posted so it shows on the UI thread.
		post(new Runnable(){
			@Override
			public void run()
			{
				Toast.makeText(getContext(), UiStrings.TAP_THE_SCREEN, Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void addAnnotationOvalStart()
	{
	    addAnnotationOvalStart(null);
	}

    public void addAnnotationOvalStart(final app.util3.ResultCallback<Annotation2> callback)
    {
        addAnnotationOvalStart(false, true, callback);
    }

    public void addAnnotationOvalStart(boolean showIntentIsNecessary, boolean show, app.util3.ResultCallback<Annotation2> callback)
    {
        addAnnotationOvalStart(showIntentIsNecessary, show, false, callback);
    }
	
	public void addAnnotationOvalStart(boolean showIntentIsNecessary, boolean show, boolean userInputContinuous, app.util3.ResultCallback<Annotation2> callback)
	{
        if (!LibConfiguration.USE_ANNOTATION_CREATE_OVAL){
            return;
        }

        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }

        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }

        final AnnotationManager service = getDocument(this).getAnnotationService();
        // The annotation is created through the shared options path with type "Circle".
        final String annotationType = "Circle";

        createAnnotationWithOptions(this, service, annotationType, showIntentIsNecessary, true, show, userInputContinuous, callback);
	}

    public void addAnnotationOvalStartContinuous(boolean userInputContinuous)
    {
        addAnnotationOvalStart(false, false, userInputContinuous, null);
    }

	public void addAnnotationPolygonStart(int polygonCount)
	{
		addAnnotationPolygonStart(polygonCount, null);
	}

    public void addAnnotationPolygonStart(int polygonCount, app.util3.ResultCallback<Annotation2> callback)
    {
        addAnnotationPolygonStart(polygonCount, true, callback);
    }

    public void addAnnotationPolygonStart(int polygonCount, boolean showIntentIsNecessary, app.util3.ResultCallback<Annotation2> callback)
    {
        addAnnotationPolygonStart(polygonCount, showIntentIsNecessary, false, callback);
    }

	/**
     * @param polygonCount 0 for a mark-X polygon
     * @param showIntentIsNecessary passed on to the polygon drag listener
     * @param userInputContinuous when true, no drawing hint is shown
     * @param callback receives the created annotation
     */
	public void addAnnotationPolygonStart(int polygonCount, boolean showIntentIsNecessary, boolean userInputContinuous, app.util3.ResultCallback<Annotation2> callback)
	{
        // Returns only when both the polygon and the mark-X flags are off.
        if (!LibConfiguration.USE_ANNOTATION_CREATE_POLYGON && !LibConfiguration.USE_ANNOTATION_CREATE_POLYGON_MARKX) {
            return;
        }

        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }
        
        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }
        
        final AnnotationManager service = getDocument(this).getAnnotationService();

        // The holder starts empty and is shared with the drag listener.
        Holder startTouch = new Holder<>(null);

        // The polygon is drawn through this drag listener. The true argument is fixed for every
        // caller.
        getInteractionService().setDragListener(new DragPolygonListener(this, startTouch, service, polygonCount, true, callback, showIntentIsNecessary));

        if (userInputContinuous)
        {
            return;
        }

        this.post(new DrawHintTask(PDFView.this));
	}

	public void addAnnotationPolygonStartContinuous(int polygonCount, boolean userInputContinuous)
    {
        addAnnotationPolygonStart(polygonCount, false, userInputContinuous, null);
    }

	public void addAnnotationRectangleStart()
	{
	    addAnnotationRectangleStart(null);
	}
	

    public void addAnnotationRectangleStart(final app.util3.ResultCallback<Annotation2> callback)
    {
        addAnnotationRectangleStart(false, true, callback);
    }

    public void addAnnotationRectangleStart(boolean showIntentIsNecessary, boolean show, app.util3.ResultCallback<Annotation2> callback)
    {
        addAnnotationRectangleStart(showIntentIsNecessary, show, false, callback);
    }
	
    public void addAnnotationRectangleStart(boolean showIntentIsNecessary, boolean show, boolean userInputContinuous, app.util3.ResultCallback<Annotation2> callback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE){
            return;
        }
        
        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }
        
        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }

        final AnnotationManager service = getDocument(this).getAnnotationService();
        // The annotation is created through the shared options path with type "Square".
        final String annotationType = "Square";
        
        createAnnotationWithOptions(this, service, annotationType, showIntentIsNecessary, true, show, userInputContinuous, callback);
    }
	
    public void addAnnotationRectangleStartContinuous(boolean userInputContinuous)
    {
        addAnnotationRectangleStart(false, false, userInputContinuous, null);
    }

	public void addAnnotationRedactConfirm()
	{
		if (! LibConfiguration.USE_ANNOTATION_CREATE_REDACT){
            return;
        }
		
		final Runnable work = new Runnable(){
		    @Override
		    public void run()
		    {
		        // The confirm call waits until annotations are ready.
		        getDocument(PDFView.this).getAnnotationService().addRedactConfirm(true);    
		    }
		};
		
		this.runWhenAnnotationsReady(work);
	}
	
	

    public void addAnnotationRedactStart()
    {
        addAnnotationRedactStart(null);
    }

    public void addAnnotationRedactStart(final app.util3.ResultCallback<Annotation2> callback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_REDACT){
            return;
        }

        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }

        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }

        final AnnotationManager service = getDocument(this).getAnnotationService();

        final String annotationType = "Redact";
            
        // Redaction uses the plain creation path with false and no show options. Applying it is a
        // separate step in addAnnotationRedactConfirm().
        createAnnotation(this, service, annotationType, false, callback);
    }

	public void addAnnotationHighlightForSelectedText()
	{
	    addAnnotationHighlightForSelectedText(null);
	}

    /** Highlights the selected text, as the strike-out does: clears the selection, then calls back. */
    public void addAnnotationHighlightForSelectedText(final app.util3.ResultCallback<Annotation2> callback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT){
            return;
        }
        this.runWhenAnnotationsReady(new Runnable(){
            @Override
            public void run()
            {
                final TextSelectionService tss = getTextSelectionService();
                if(!tss.hasSelection()){
                    return;
                }
                final Annotation2 annotation = getDocument(PDFView.this).getAnnotationService().addHihglight(getPage(), tss.getStartPosition(), tss.getEndPosition());
                PDFView.this.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        tss.clearSelection();
                        if(callback != null){
                            callback.work(annotation);
                        }
                    }
                }, 100);
            }
        });
    }

    public void addAnnotationHighlightStart(final boolean userInputContinuous, final app.util3.ResultCallback<Annotation2> resultCallback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT){
            return;
        }
        this.textSelectionWorkStart(new Runnable() {
            public void run(){
                addAnnotationHighlightForSelectedText(resultCallback);
            }
        }, userInputContinuous, true);
    }

    public void addAnnotationHighlightStartContinuous()
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT){
            return;
        }
        this.textSelectionWorkStart(new Runnable() {
            public void run(){
                addAnnotationHighlightForSelectedText();
            }
        }, true, false);
    }

	public void addAnnotationStrikeOutForSelectedText()
	{
	    addAnnotationStrikeOutForSelectedText(null);
	}

	
    public void addAnnotationStrikeOutForSelectedText(final app.util3.ResultCallback<Annotation2> callback)
    {
        if (! LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT){
            return;
        }

        final Runnable work = new Runnable(){
            @Override
            public void run()
            {
                final TextSelectionService tss = getTextSelectionService();

                // If nothing is selected when the work runs, nothing is created and the callback
                // is not invoked.
                if(!tss.hasSelection()){
                    return;
                }


                final AnnotationManager service = getDocument(PDFView.this).getAnnotationService();


                final Annotation2 annotation = service.addStrikeOut(getPage(), tss.getStartPosition(), tss.getEndPosition());

                
                // Clearing the selection and calling back are posted 100 ms later on the view.
                PDFView.this.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        tss.clearSelection();

                        if(callback != null){
                            callback.work(annotation);
                        }

                    }
                }, 100);

                
            }
        };



        this.runWhenAnnotationsReady(work);
    }

    public void addAnnotationStrikeOutStart()
    {
        addAnnotationStrikeOutStart(false);
    }

		
	public void addAnnotationStrikeOutStart(final boolean userInputContinuous)
	{
	    addAnnotationStrikeOutStart(userInputContinuous, null);
	}

    public void addAnnotationStrikeOutStart(final boolean userInputContinuous, final app.util3.ResultCallback<Annotation2> resultCallback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT){
            return;
        }
        // The strike-out is created from whatever text the user selects. The continuous flag and
        // true are passed through.
        this.textSelectionWorkStart(
                new Runnable() {
                    public void run(){
                    addAnnotationStrikeOutForSelectedText(resultCallback);
                }
            },
            userInputContinuous,
            true
        );
	}

    public void addAnnotationStrikeOutStartContinuous()
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT){
            return;
        }
        // In continuous mode no result callback is given, and the last argument is false, unlike
        // the single-shot variant.
        this.textSelectionWorkStart(
                 new Runnable() {
                     public void run(){
                         addAnnotationStrikeOutForSelectedText();
                     }
                 },
            true, 
            false);
    }

	public void addAnnotationTextBoxEndCancel(FreeTextAnnotation annotationtd)
	{
	    pdf.getAnnotationService().addClosedFigureEndCancel(annotationtd);
	}
	
	public void addAnnotationTextBoxEndConfirm(FreeTextAnnotation annotation)
	{
	    pdf.getAnnotationService().addClosedFigureEndConfirm(annotation);
	}

    public void addAnnotationTextBoxStart()
    {
        addAnnotationTextBoxStart(null);
    }

    public void addAnnotationTextBoxStart(final app.util3.ResultCallback<Annotation2> callback)
	{
		if (! LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX){
		    return;
		}
		
		Runnable work = new Runnable(){
            @Override
            public void run()
            {
                final AnnotationManager service = getDocument(PDFView.this).getAnnotationService();

                // The caller's callback gets the annotation first, then the show task runs
                // synchronously in the same callback.
                app.util3.ResultCallback resultCallback = new app.util3.ResultCallback(){

                    @Override
                    public void work(Object result)
                    {
                        Annotation2 annotation = (Annotation2) result;

                        if(callback != null){
                            callback.work(annotation);
                        }
                        
                        newAnnotationShowTask(PDFView.this, service, annotation, false).run();

                    }
                    
                };

                final String annotationType = "FreeText";
                // Text-box creation waits until annotations are ready, like the other deferred
                // creators.
                createAnnotation(PDFView.this, service, annotationType, false, resultCallback);
            }
		};
		
		this.runWhenAnnotationsReady(work);
	}

	
	public void addAnnotationTypeWriter(float touchX, float touchY)
	{

	    // Unlike the other creators, this returns if either typewriter flag is off; both must be
	    // on.
	    if (!LibConfiguration.USE_ANNOTATION_TYPEWRITER || !LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER){
	        return;
	    }
	    
        if(!LibConfiguration.ENABLE_DIRECT_USER_INPUT){
            return;
        }
	    
        final AnnotationManager service = pdf.getAnnotationService();
        final FreeTextTypewriterAnnotation newTypewriterAnnotation = service.addTypeWriterStart(getPage());
        // If no annotation can be started, the touch is ignored.
        if(newTypewriterAnnotation != null){
            
            float x = renderer.rsX2pdfX(touchX);
            float y = renderer.rsY2pdfY(touchY);
            
            boolean rightRect = false;

            // the touched half decides which page of the double page receives the annotation
            if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()){

                // rightRect is true when the converted x is less than half of renderer.width().
                // The page is switched only when this differs from the current left-page flag.
                rightRect = x < renderer.width() * 0.5f ;

                boolean leftInDoublePageView = pdf.isLeftInDoublePageView(); 
                
                // A touch on the half that is already active does not switch pages or reassign the
                // annotation.
                if(rightRect != leftInDoublePageView){
                    checkAndActivateCurrentPageInDoublePageView(touchX);
                    // This must come after the activation call so the annotation takes the page
                    // that is now current.
                    service.updateCreatingAnnotationPage(newTypewriterAnnotation, getPage());                    
                }

                // When rightRect is false, x is shifted left by half the renderer width. Example:
                // width 1000 and x 700 give 200.
                if(!rightRect){
                    x -= renderer.width() * 0.5f;
                }
            }

            newTypewriterAnnotation.newDrawStart(x, y, renderer.getZoom());

            // The second point sits 10 units right of and below the touch, which gives the new box
            // a small initial size. Update and end use the same point.
            x += 10;
            y += 10;

            newTypewriterAnnotation.newDrawUpdate(x, y, renderer.getZoom());
            newTypewriterAnnotation.newDrawEnd(x, y, renderer.getZoom());
            
            service.addClosedFigureEndConfirm(newTypewriterAnnotation);

            // Selection runs on its own thread after the typewriter annotation has been confirmed.
            new SelectAfterInitThread(this, service, newTypewriterAnnotation).start();
            
            
        }
    }
    public boolean isZomm;
    //
    // CLASSES -------------------------------------------------------------------------------------------------

    public void addAnnotationTypeWriterStart() {

        // All three flags must be on; if any is off, the call silently does nothing.
        if (!LibConfiguration.USE_ANNOTATION_TYPEWRITER) return;
        if (!LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER) return;
        if (!LibConfiguration.ENABLE_DIRECT_USER_INPUT) return;

        // Existing text, image and annotation selections and the context menu are cleared first,
        // so no earlier selection stays active while the typewriter drag listener is installed.
        TextSelectionService textSelectionService = this.getTextSelectionService();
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

        this.getInteractionService()
                .setDragListener(new DragCreateListener(this, annotations));
        // View.post shows the hint toast on the UI thread after this call returns.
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
        this.addAnnotationUnderlineForSelectedText(null);
    }

    /**
     * Add Underline annotation for selected text selected.
     */
    public void addAnnotationUnderlineForSelectedText(final app.util3.ResultCallback<Annotation2> cb) {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) return;

        // This waits until annotations are ready. If nothing is selected by then, no underline is
        // added and cb is never called.
        this.runWhenAnnotationsReady(new Runnable() {

            @Override
            public void run() {
                final TextSelectionService selectionService = PDFView.this.getTextSelectionService();
                if (!selectionService.hasSelection()) return;

                // The underline goes on the page currently shown and spans from the selection
                // start to its end position.
                final Annotation2 annotation = getDocument(PDFView.this).getAnnotationService()
                        .addUnderline(PDFView.this.getPage(), selectionService.getSelectionStart(), selectionService.getEndPosition());

                // The selection is cleared 100 ms later on the UI thread. cb, when given, runs
                // after the clear and receives the new annotation.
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
    public void addAnnotationUnderlineStart(boolean continueMode, final app.util3.ResultCallback<Annotation2> cb) {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) return;

        // Once text is selected, the underline is added through
        // addAnnotationUnderlineForSelectedText, and cb is passed along.
        textSelectionWorkStart(new Runnable() {

            @Override
            public void run() {
                PDFView.this.addAnnotationUnderlineForSelectedText(cb);
            }
        }, continueMode, true);
    }

    public void addAnnotationUnderlineStartContinuous() {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) return;

        // This variant always uses continue mode, passes false as the last argument where the
        // single-shot form passes true, and takes no callback.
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
        return this.pdf.getPageTransformService()
                .addEmptyPageAfter(page);
    }

    /**
     * Add an instant view to PDF view page.
     */
    public void addInstantView(View element, int page, RectF temporalBound) {
        PageOverlayEntry overlay = new PageOverlayEntry(page, temporalBound, null, null);
        this.animationService2.addOverlay(element, overlay);
    }

    /**
     * Add an instant view to the current PDF view page.
     */
    public void addInstantView(View element, RectF temporalBound) {
        // Uses the page shown at the moment of the call.
        PageOverlayEntry overlay = new PageOverlayEntry(this.getPage(), temporalBound, null, null);
        this.animationService2.addOverlay(element, overlay);
    }

    /**
     * With atTop, the given menus are inserted before the existing ones in their own order;
     * otherwise they are appended. Long-press commands are kept in hiddenAnnotations and are added
     * without any configuration check.
     */
    public void addMenuCommandsForLongPress(List<MenuItem2> menus, boolean atTop) {
        this.hiddenAnnotations.addAll(atTop ? 0 : this.hiddenAnnotations.size(), menus);
    }

    public void addMenuCommandsForSelectedImage(List<MenuItem2> menus, boolean atTop) {

        if (LibConfiguration.USE_IMAGESELECTION) {

            // Image-selection commands are kept in annotationListeners and are dropped when
            // USE_IMAGESELECTION is off.
            this.annotationListeners.addAll(atTop ? 0 : this.annotationListeners.size(), menus);
        }
    }

    public void addMenuCommandsForSelectedScrap(List<MenuItem2> menus, boolean atTop) {

        if (LibConfiguration.USE_SCRAP) {

            // Scrap commands are kept in annotations and are dropped when USE_SCRAP is off.
            this.annotations.addAll(atTop ? 0 : this.annotations.size(), menus);
        }
    }

    public void addMenuCommandsForSelectedText(List<MenuItem2> menus, boolean atTop) {

        if (LibConfiguration.USE_TEXTSELECTION) {

            // Text-selection commands are kept in copyActions and are dropped when
            // USE_TEXTSELECTION is off.
            this.copyActions.addAll(atTop ? 0 : this.copyActions.size(), menus);
        }
    }

    /**
     * Add a listener to listen the PDF document.
     * Only listeners from the library's own packages are accepted.
     */
    public void addPDFListener(DocumentListener listener) {
        // Only listeners whose class lives in a package beginning with "udk.android." are
        // registered. Any other listener raises java.lang.Error, which a catch of Exception does
        // not stop, and it is never added to the document.
        if (!listener.getClass().getPackage().getName().startsWith("udk.android.")) {
            throw new Error("NO PERMISSION FOR PDF ACCESSING");
        }
        this.pdf.addListener(listener);
    }

    public void addScrapEndCancel() {
        this.scrapController.addScrapEndCancel();
    }

    public void addScrapFreeManagedStart() {
        startScrapDrawing(DrawingBuilder.Mode.Free);
    }

    public void addScrapRighAngledManagedStart() {
        startScrapDrawing(DrawingBuilder.Mode.RightAngled);
    }

    public void addScrapStart(DrawingBuilder.Mode mode, app.util3.ResultCallback<Scrap> cb) {
        if (!LibConfiguration.USE_SCRAP) return;

        this.scrapController.addScrapStart(mode, cb);
    }

    public void appendFullPageImageWithLock(int page, Bitmap image, Rect rcScreenSize)
            throws PdfException {
        this.appendFullPageImageWithLock(page, image, rcScreenSize, null);
    }

    public void appendFullPageImageWithLock(int page, Bitmap image, Rect rcScreenSize, String anchorId)
            throws PdfException {
        this.pdf.appendFullPageImage(image, rcScreenSize, page, true, false, anchorId);
    }

    public void appendFullPageMonoColorImageWithLock(int page, Bitmap image, Rect rcScreenSize, int r, int g, int b)
            throws PdfException {
        this.appendFullPageMonoColorImageWithLock(page, image, rcScreenSize, r, g, b, null);
    }

    public void appendFullPageMonoColorImageWithLock(int page, Bitmap image, Rect rcScreenSize, int r, int g, int b,
            String anchorId) throws PdfException {
        this.pdf.appendFullPageMonoColorImage(image, rcScreenSize, r, g, b, page, false, anchorId);
    }

    /**
     * Append an image object to PDF page
     *
     * @param flush when TRUE will reload the page immediately
     */
    public void appendImage(int page, Bitmap image, Rect rect, float degree, String anchorId, boolean flush)
            throws PdfException {
        // rect must not be null. Its left, top, right and bottom are passed as the placement box
        // together with degree.
        this.pdf.appendImage(image, page, degree, rect.left, rect.top, rect.right, rect.bottom, true, true, anchorId);

        // flush renders again the page currently shown at the current zoom, not the page argument.
        // An image appended to another page therefore appears only when that page is rendered
        // again.
        if (flush) this.renderer.swapRenderPage(this.getPage(), this.getZoom(), true);
    }

    public void appendImage(int page, Bitmap image, Rect rect, float degree, boolean flush)
            throws PdfException {
        this.appendImage(page, image, rect, degree, null, flush);
    }

    public void appendImage(int page, Bitmap image, String anchorId, boolean flush) throws PdfException {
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
        // The WithLock variants never render again. They pass false where the flush variants pass
        // true.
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

    public void asyncGetMultimediaList(final app.util3.ResultCallback<LinkArea[]> cb) {
        // The list, play-list and subtitle requests differ only in the two flags passed: true and
        // false here, false and false for the play list, false and true for subtitles.
        this.mediaController.asyncGetMultimediaPlayList(cb, true, false);
    }

    @Deprecated
    public void asyncGetMultimediaPlayList(final app.util3.ResultCallback<LinkArea[]> cb) {
        this.mediaController.asyncGetMultimediaPlayList(cb, false, false);
    }

    public void asyncGetMultimediaSubtitleList(final app.util3.ResultCallback<LinkArea[]> cb) {
        this.mediaController.asyncGetMultimediaPlayList(cb, false, true);
    }

    public PDFViewSurface getPageView() {
        return this.surfaceView;
    }

    public void notifyLongPress(LinkTapInfo event) {
        // Without a gesture listener, the long press is not reported to anyone.
        if (gestureListener != null) {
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

    /**
     * Switches between the PDF, text reflow and thumbnail views. Asking for the mode already shown
     * returns at once, and every call returns at once when USE_VIEW_MODE is off.
     */
    public void changeViewMode(final ViewMode viewMode) {

        if (!(LibConfiguration.USE_VIEW_MODE)) return;

        if (this.getViewMode() == viewMode) return;
        /**
         * Deselect all currently selected-object
         */
        TextSelectionService textSelectionService = this.getTextSelectionService();
        // Text, image and annotation selections and the context menu are all cleared before
        // switching, so nothing stays selected in a view that is about to be hidden.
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
            if (this.navigationHelper == null || indexOfChild(this.navigationHelper) <= -1) {
                // The reflow view is built on first use and starts hidden. It is inserted directly
                // above the page surface so it draws over it; without a surface it is appended
                // after the other children.
                this.navigationHelper = new ReflowView(this);
                this.navigationHelper.setVisibility(View.GONE);

                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                if (this.surfaceView == null) this.addView(this.navigationHelper, ll);
                else this.addView(this.navigationHelper, this.indexOfChild(this.surfaceView.asView()) + 1, ll);
            }
        } else if (viewMode == ViewMode.THUMBNAIL && this.bookmarkManager == null) {
            // The thumbnail view is likewise built only on first use.
            this.addTextSelectionView();
        }

        this.endLoading();

        boolean viewChangedToPDF = (viewMode == ViewMode.PDF);

        // Each view is visible only in its own mode and the others are set to GONE, so only the
        // content of the chosen mode is shown afterwards.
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
            // Loading is ended above for every mode and restarted here only for the PDF view,
            // which is also asked to render again.
            this.startLoading();
            this.renderer.requestRendering();
        }

        this.applyViewMode();
        this.notifyViewUpdated(null);
    }

    /**
     * In double-page viewing, a tap on the half of the spread opposite the active page makes the
     * neighbouring page current. The split is at renderer.right() - renderer.width() / 2. With
     * right 1000 and width 800 the split is 600, so a tap at X 700 while the left page is active
     * moves one page forward in left-to-right books and one page back in right-to-left books. The
     * method does nothing outside double-page viewing.
     */
    public void checkAndActivateCurrentPageInDoublePageView(float PageRelativeX) {

        if (!this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            return;
        }

        int nowPage = this.pdf.getPage();
        int changed = nowPage;
        boolean isLeftInDoublePage = this.pdf.isLeftInDoublePageView();
        boolean isReadDirectionLTR = !this.pdf.isBookReadDirectionR2L();
        if (isLeftInDoublePage) {
            if (PageRelativeX > this.renderer.right() - this.renderer.width() / 2) {
                // The left page is active and the tap is on the right half, so this is the next
                // page for left-to-right reading and the previous page for right-to-left reading.
                changed = (isReadDirectionLTR ? ++changed : --changed);
            }
        } else {
            if (PageRelativeX < this.renderer.right() - this.renderer.width() / 2) {
                // This is the mirror case: the right page is active and the tap is on the left
                // half, so right-to-left reading steps forward and left-to-right reading steps
                // back.
                changed = (!isReadDirectionLTR ? ++changed : --changed);
            }
        }


        // The page changes only when it differs from the current one and is valid, so a tap beside
        // the first or last page is ignored. The current fit mode is kept. Width fit and height
        // fit lay out the new page their own way; otherwise the present zoom and renderer bounds
        // are reused.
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
        this.getInteractionService()
                .setDragListener(null);
    }

    public void clearAnnotationStart() {
        this.clearAnnotationStart(null, null);
    }

    /**
     * Installs a drag listener that sends every start, move and end point to handleScreenPoint.
     * search_tag and key_box_list are passed through unchanged, and both are null from the
     * no-argument overload. The listener stays until clearAnnotationEnd removes it.
     */
    public void clearAnnotationStart(final String search_tag, final List<Class<? extends Annotation2>> key_box_list) {
        this.getInteractionService()
                .setDragListener(new DragListener() {
                    @Override
                    public boolean onDragEnd(MotionEvent e) {
                        //if palm rejection true
                        if (PalmRejection.reject(e)) {
                            // A touch rejected as a palm adds no point. The handler then returns
                            // false when PAGEMOVE_WITH_PALM_REJECTION is set and true otherwise;
                            // the same rule applies to move and start.
                            return !(LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION);
                        }

                        handleScreenPoint(PDFView.this, e.getX(), e.getY(), search_tag, key_box_list);
                        return true;
                    }

                    @Override
                    public boolean onDragMove(MotionEvent e) {
                        //if palm rejection true
                        if (PalmRejection.reject(e)) {
                            return !(LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION);
                        }

                        handleScreenPoint(PDFView.this, e.getX(), e.getY(), search_tag, key_box_list);
                        return true;
                    }

                    @Override
                    public boolean onDragStart(MotionEvent e) {
                        //if palm rejection true
                        if (PalmRejection.reject(e)) {
                            return !(LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION);
                        }

                        handleScreenPoint(PDFView.this, e.getX(), e.getY(), search_tag, key_box_list);
                        return true;
                    }
                });
    }

    public void clearAreaSelection() {
        final AnnotationManager annotations = this.getAnnotationService();
        final int page = this.getPage();
        // Only the area selection on the current page is cleared. When that page has none, the
        // call does nothing and nothing is rendered.
        AreaSelectionAnnotation sel = annotations.getAreaSelection(page);
        if (sel == null) return;

        // If that area selection is the selected annotation, it is deselected before removal, so
        // the selection never refers to a removed annotation.
        if (annotations.getSelected() == sel) {
            annotations.deselect();
        }

        annotations.removeAreaSelection(page);
        this.renderer.requestRendering();
    }

    public void clearFormFieldValues() {
        // Both overloads do nothing when USE_FORM is off.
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
	public ViewLayer[] viewLayers;
	public boolean renderingStopped;
	public ImageBitmapProvider bookmarkImageFactory;
	public RibbonGridView ribbonView;
	public ToolBarView toolBarView;
	public ConfirmDeselectListener confirmDeselectListener;
	public PDFViewSurface viewSurface;

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// render
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public void setRenderingEnabled(final boolean enable)
	{
		// A request to enable rendering is ignored while scrolling, so rendering stays stopped
		// until a later call made after isScrolling is false.
		if((isScrolling == true) && (enable == true))
			return;

		// async is true when rendering is being stopped, and that is the value stored in
		// renderingStopped.
		final boolean async = !enable;

		// renderingStopped holds the negation of enable. A request that matches the current state
		// returns here, so the zoom wait below runs only when switching from running to stopped.
		if(renderingStopped == async)
			return;

		renderingStopped = async;
		// the renderer reads the same state as isInputAllowed (requestRenderingStop's flag)
		inputAllowed = enable;

		// wait until a running zoom is finished
		while(true && renderingStopped == true && isZooming == true)
		{
			// Polls every 10 ms with no time limit, so a call with enable false blocks its thread
			// until isZooming turns false elsewhere. The thread that clears isZooming must never
			// make that call itself, or it waits forever.
			ThreadUtil.sleepQuietly(10);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// handle data
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean closePDF()
	{
		DebugLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF CALLED");

		// Closing a document that isn't open does nothing and returns false.
		if(pdf.isOpened() == false)
		{
			DebugLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF CANCEL - BAD STATE");
			return false;
		}

		// Locks on the list itself, so any other code touching pendingAnnotations must lock the
		// same object.
		synchronized(pendingAnnotations)
		{
			pendingAnnotations.clear();
		}

		// The deactivation is posted and runs later on the UI thread, possibly after pdf.close()
		// below has already finished.
		if(annotationHandler.isActivated() == true)
		{
			post(new Runnable()
				{
					@Override
					public void run()
					{
						PDFView.getPageNavigationHelper(PDFView.this).uiDeactivate(PDFView.this.getContext());
					}
				});
		}

		// finish the freehand drawing in progress
		if(LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND)
		{
			// An in-progress ink annotation is confirmed only when canUndo() is true. One with
			// nothing to undo is left unconfirmed.
			final InkAnnotation nowCreatingFreehand = pdf.getAnnotationService().getNowCreatingFreehand();
			if(nowCreatingFreehand != null && nowCreatingFreehand.canUndo())
				addAnnotationFreehandEndConfirm(nowCreatingFreehand);
		}

		if(pdf.isUseBannerView(null) == true)
			ThreadUtil.checkAndRunOnUiThread(new BannerHideTask(this));

		ThreadUtil.checkAndRunOnUiThread(new ClearAnimationTask(this));
		ThreadUtil.checkAndRunOnUiThread(new ViewRefreshTask(this));

		savePageState();

		final AnnotationManager annotationService = pdf.getAnnotationService();
		// The selection is released before the annotation layer stops and the document closes.
		if(annotationService.isSelected() == true)
			annotationService.deselect();

		if(annotationLayer.isStarted() == true)
			annotationLayer.stop();

		// ReaderAppContext is told about the close before pdf.close(), so it still receives an
		// open document. pdf.close() stays the last step, after the page state is saved and the
		// annotation layer is stopped.
		ReaderAppContext.getInstance().documentClose(pdf);
		pdf.close();

		DebugLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF DONE");
		return true;
	}

	public boolean compactAs(final String path)
	{
		return pdf.compactAs(path);
	}

	public final void crop(final RectSelection pageLocationSl)
	{
		pdf.setCropSL(pageLocationSl);
	}

	public final SquareAnnotation createAnnotationRectangle(final int pageIndex, final float penWidth, final RectF pageLocationPdf)
	{
		// Returns null when rectangle creation is disabled, so callers must handle null.
		if(LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE == false)
			return null;

		final AnnotationManager annotationService = pdf.getAnnotationService();

		final SquareAnnotation annotation = annotationService.addRectangleStart(pageIndex);
		// Starts at the top-left corner, then updates and ends at the bottom-right with the same
		// pen width. The figure therefore spans the corners of pageLocationPdf in page
		// coordinates.
		annotation.newDrawStart(pageLocationPdf.left, pageLocationPdf.top, penWidth);
		annotation.newDrawUpdate(pageLocationPdf.right, pageLocationPdf.bottom, penWidth);
		annotation.newDrawEnd(pageLocationPdf.right, pageLocationPdf.bottom, penWidth);
		annotationService.addClosedFigureEndConfirm(annotation);

		return annotation;
	}

	/**
	 * Returns null for a document that isn't edupdf. It also returns null when rectangle creation
	 * is disabled, because createAnnotationRectangle returns null in that case.
	 */
	public final Annotation2 createAnnotationRectangleToQuizKnowledgeTap(final int pageIndex, final float penWidth, final RectF pageLocationPdf, final String tts, final int color)
	{
		if (pdf.isEdupdf() == false)
		{
			return null;
		}
		// These are global settings. The colour stays in LibConfiguration after this returns and
		// also applies to figures created later by any caller. It is set before the rectangle is
		// created, for both the inner fill and the figure colour.
		LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS = true;
		LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER = color;
		LibConfiguration.ANNOTATION_COLOR_FIGURE = color;

		final Annotation2 newAnnot = createAnnotationRectangle(pageIndex, penWidth, pageLocationPdf);
		if (newAnnot == null)
		{
			return null;
		}
		final AnnotationManager annotationService = pdf.getAnnotationService();

		/* create action */
		annotationService.updateAnnotationNameValue(newAnnot, "EZPDF_TOGGLELAYER.ACTION", "Toggle");
		newAnnot.setQuizToggleLayerKnowledgeTap(true);

		/* create tts */
		if (CollectionUtil.isAssigned(tts))
		{
			annotationService.updateAnnotationNameValue(newAnnot, "EZPDF_TOGGLELAYER.TTS", "Yes");
			annotationService.updateAnnotationContents(newAnnot, tts, false, false);
			newAnnot.setQuizTTSTarget(true);
		}

		return newAnnot;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// text selection
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	public void disposeTextSelection()
	{
		getTextSelectionService().clearSelection();
	}

	public void deactivateContextMenu()
	{
		contextMenuTarget = null;
		if (contextMenuListener != null)
		{
			contextMenuListener.onDeactivateContextMenu();
		}
		// contextMenuTarget and the listener are updated at once. The panel is unregistered later,
		// on the UI thread.
		if(this.annotationUi.isRegisted()==true)
		{
			post(new Runnable()
				{
					@Override
					public void run() {
						PDFView.getPdfSearchPanel(PDFView.this).uiUnregist();
					}
				});
		}
	}

	public void deactivateAutoPageFlip()
	{
		post(new Runnable()
			{
				@Override
				public void run()
				{
					PDFView.getPageNavigationHelper(PDFView.this).uiDeactivate(PDFView.this.getContext());
					PDFView.forceRefresh(PDFView.this);
				}
			});
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// tts and reading
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public void endReading()
	{
		if(LibConfiguration.USE_TTS == false)
			return;

		if(linkHandler == null)
			return;

		linkHandler.endReading();

		updateAutoPageFlippingControl();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// area selection
	//
	/////////////////////////////////////////////////////////////////////////////////////////////
	public void endZoomSelectedArea()
	{
		clearAreaSelection();
		getInteractionService().setDragListener(null);
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	// column fit
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * <pre>
	 * 컬럼 맞춤을 수행한다.
	 * </pre>
	 */
	public void columnFit()
	{
		if(LibConfiguration.USE_COLUMNFIT == false)
			return;

		this.getTextSelectionService().fitNextColumn();
	}

	/**
	 * <pre>
	 * 컬럼 맞춤 모드에서 다음 컬럼으로 지정
	 * 컬럼 맞춤 모드가 아닌 경우는 컬럼 맞춤을 수행한다.
	 * </pre>
	 */
	public void columnFitNext()
	{
		if(LibConfiguration.USE_COLUMNFIT == false)
			return;

		// When column fit isn't active, columnFit() itself calls fitNextColumn(), so both branches
		// move forward.
		if(isColumnFitActivated() == true)
			this.getTextSelectionService().fitNextColumn();
		else
			columnFit();
	}

	/**
	 * <pre>
	 * 컬럼 맞춤 모드에서 이전 컬럼으로 지정
	 * 컬럼 맞춤 모드가 아닌 경우는 컬럼 맞춤을 수행한다.
	 * </pre>
	 */
	public void columnFitPrev()
	{
		if(LibConfiguration.USE_COLUMNFIT == false)
			return;

		// Outside column-fit mode this starts column fit through columnFit(), which moves to the
		// next column, not the previous one.
		if(isColumnFitActivated() == true)
			this.getTextSelectionService().fitPreviousColumn();
		else
			columnFit();
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	// annotation
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	public void deleteAllAnnotation()
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAllAnnotations(true, false);
	}

	public void deleteAllAnnotation(final int page)
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAllAnnotations(page, true, false);
	}

	public void deleteAllAnnotation(final int page, final String typeName)
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAllAnnotations(page, typeName, true, false);
	}

	public void deleteAllAnnotation(final String typeName)
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAllAnnotations(typeName, true, false);
	}

	public void deleteAnnotation(final int page, final String annotationId)
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAnnotation(page, annotationId);
	}


	public void deleteAppendedImage(final int pageIndex, final String imagePath) throws PdfException
	{
		// After the image is removed, the page is re-rendered at the current zoom.
		// deleteAppendedImageWithLock skips this step and leaves the rendered page as it was.
		this.pdf.deleteAppendedImageSL(pageIndex, imagePath);

		// rendered page invalidate
		this.renderer.swapRenderPage(pageIndex, this.getZoom(), true);
	}

	public void deleteAppendedImageWithLock(final int pageIndex, final String imagePath) throws PdfException
	{
		this.pdf.deleteAppendedImageSL(pageIndex, imagePath);
	}

	public void deselectAnnotation()
	{
		pdf.getAnnotationService().deselect();
	}

	/**
	 * Clears what a finished gesture or animation leaves active: the pressed look of the page's links.
	 * Text, image and annotation selections stay with their menus (a tap or a new selection clears
	 * them; the callers clear them where they must), else a long press's selection went 600 ms after the finger lifted.
	 */
	public void clearActiveSelection(boolean keepTextSelection)
	{
		List<Annotation2> cached = pdf.getAnnotationService().getAnnotationsFromCached(getPage());
		boolean changed = false;
		for (Annotation2 annotation : cached == null ? new ArrayList<Annotation2>() : cached) {
			if (annotation instanceof LinkAnnotation && ((LinkAnnotation) annotation).isTapped()) {
				((LinkAnnotation) annotation).setTapped(false);
				changed = true;
			}
		}
		if (changed) renderer.requestRendering();
	}

	@Override
	public void directFocusRectInPage(final RectF rectPdf)
	{
		// The focus area is in view pixels, inset 5 dp on every side. While direct input is
		// initialised, the usable height is scaled by
		// AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT. For example, a 1000 px high view, a ratio
		// of 0.6 and a 10 px padding give a bottom edge of 590.
		final float padding = LibConfiguration.dip2pixel(5);

		// focus를 뷰의 중앙에 올때, 키패드 대응
		final RectF focusableRectRs = new RectF(
			padding,
			padding,
			pageBounds.width - padding,
			pageBounds.height * (directInputProcessor.isInited() ? LibConfiguration.AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT : 1.0F) - padding
		);

		PDFView.this.getAnimationService().startMoveFocusImadiately(rectPdf, focusableRectRs);
	}

	public synchronized void dispose()
	{
		DebugLog.d("## DISPOSE PDFView");

		// Returns at once when the renderer reports itself disposed. The method is synchronized,
		// so concurrent calls run one after another.
		if(renderer.isDisposed() == true)
			return;

		// disposing start
		renderer.disposeEnd();

		mediaController.removeAllMediaViews();
		// Media views are removed before the primary and secondary views are detached.
		mediaController.detachPrimaryView();
		mediaController.detachSecondaryView();
		if(LibConfiguration.SUPPORT_BGM == true)
		{
			if(bgmPlayer != null)
				bgmPlayer.dispose();
		}

		// unregister listeners
		if(textSelectionService != null)
		{
			textSelectionService.removeListener(this);
			textSelectionService.unregisterListeners();
		}
		if(imageSelectionService != null)
		{
			imageSelectionService.removeListener(this);

			imageSelectionService.dispose();
		}

		if(animationService != null)
			animationService.removeListener(this);

		if(frameRenderedListener != null)
		{
			frameRenderedListener.dispose();
			frameRenderedListener = null;
		}
		if(linkHandler != null)
		{
			linkHandler.dispose();
			// linkHandler is nulled after disposal. endReading() checks it for null and returns
			// quietly after this.
			linkHandler = null;
		}

		if(pdf != null)
		{
			pdf.removeListener(this);

		}

		if(autoZoomService != null)
			autoZoomService.removeListener(this);

		if (LibConfiguration.USE_PAGE_TRANSFORM)
		{
			pdf.getPageTransformService().removeListener(this);
		}

		pdf.getAnnotationService().removeListener(this);
		pdf.getFormService().removeListener(this);
		// Listener removal happens before the content replace list is disposed, so no callback
		// arrives during disposal.
		pdf.disposeActionContentReplaceList();
	}

	public void endLoading()
	{
		if(LibConfiguration.INDICATE_PROCESSING_ENABLE == false)
			return;

		// The work runs once per loading phase. The flag is cleared before anything else, so a
		// second call returns here.
		if(loading == false)
			return;

		loading = false;

		// Rendering is requested before the posted task hides the logo.
		if(renderer != null)
			renderer.requestRendering();

		post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// This runs on the UI thread through post. The loop retries hiding the
						// logo in 10 ms steps until it reports GONE or the page is loaded, and
						// each sleep holds the UI thread.
						while((PDFView.isPageLoaded(PDFView.this) == false) && (PDFView.getLogoImage(PDFView.this).getVisibility() != View.GONE))
						{
							PDFView.getLogoImage(PDFView.this).setVisibility(View.GONE);
							if(PDFView.getLogoImage(PDFView.this).getVisibility() != View.GONE)
							{
								ThreadUtil.sleepQuietly(10);
								continue;
							}
							break;
						}

						// Any exception is swallowed so the posted task ends quietly. That
						// includes a ClassCastException when the drawable isn't an
						// AnimationDrawable.
						final AnimationDrawable animation = (AnimationDrawable)PDFView.getLogoImage(PDFView.this).getDrawable();
						if(animation != null)
							animation.stop();
					}
					catch(final Exception e)
					{
					}
				}
			});


	}

	public void exportFDF(final boolean requireUnicode, final boolean requireAnnots, final String filePath)
	{
		this.pdf.getUserDataService().exportToFDF(requireUnicode, requireAnnots, filePath);
	}

	public byte[] exportFDF() throws IOException
	{
		return pdf.getUserDataService().exportFDF(getContext(),true, true);
	}

	@Deprecated
	public String exportFormDataXML(final OverlayProvider overlayProvider)
	{
		if(LibConfiguration.USE_FORM == false)
			return null;

		return pdf.getFormService().exportFormDataToXML(overlayProvider);
	}

	@Deprecated
	public String exportFormDataXML(final OverlayProvider overlayProvider, final int pageIndexBegin, final int pageIndexEnd)
	{
		if(LibConfiguration.USE_FORM == false)
			return null;

		return pdf.getFormService().exportFormDataToXML(overlayProvider, pageIndexBegin, pageIndexEnd);
	}

	public boolean exportPageAnnotationsToFDF(final int[] pageIndexes, final String filePath)
	{
		return this.pdf.getUserDataService().exportPageAnnotationsToFDF(pageIndexes, filePath);
	}

	public byte[] exportPageAnnotationsToFDF(final int[] pageIndexes) throws Exception
	{
		return pdf.getUserDataService().exportPageAnnotationsToFDF(getContext(), pageIndexes);
	}

	public void exportPageTransformData(final Writer writer) throws IOException, TransformerException
	{
		this.pdf.getPageTransformService().exportToXML(writer, true, true);
	}

	public void exportToXFDF(Writer writer, boolean requireUnicode,boolean requireAnnots,int[] pageIndexes,String[] excludeAppIds,Class<?>[] excludeClasses,String[] includedFieldNames) throws IOException, TransformerException {
		this.pdf.getUserDataService().exportToXFDF(writer, requireUnicode, requireAnnots, pageIndexes, excludeAppIds, excludeClasses, includedFieldNames);
	}


	public boolean exportUnidocsFormDataXML(final Writer writer, final OverlayProvider overlayProvider)
	{
		if(LibConfiguration.USE_FORM == false)
			return false;

		return pdf.getFormService().exportUnidocsFormDataToXML(writer, overlayProvider);
	}

	public boolean exportUnidocsFormDataXML(final Writer writer, final OverlayProvider overlayProvider, final int pageIndexBegin, final int pageIndexEnd)
	{
		if(LibConfiguration.USE_FORM == false)
			return false;

		return pdf.getFormService().exportUnidocsFormDataToXML(writer, overlayProvider, pageIndexBegin, pageIndexEnd);
	}

	public boolean exportUnidocsFormDataXMLInstantly(final Writer writer, final OverlayProvider overlayProvider, final int pageIndexBegin, final int pageIndexEnd)
	{
		if(LibConfiguration.USE_FORM == false)
			return false;

		return pdf.getFormService().exportUnidocsFormDataToXMLInstantly(writer, overlayProvider, pageIndexBegin, pageIndexEnd);
	}
	public void exportXFDF(final Writer writer) throws IOException, TransformerException
	{
		this.pdf.getUserDataService().exportToXFDF(writer, true, true);
	}


	public ImageBitmapProvider getRenderService()
	{
		return this.bookmarkImageFactory;
	}

	@Deprecated
	public void fastOpenWebCollaborationPDF(final String pdfUrl, final int page, final String title)
	{
		fastOpenWebPDF(pdfUrl, page);
	}

	@Deprecated
	public void fastOpenWebCollaborationPDF(final String pdfUrl, final int page, final String title, final String rootUrl)
	{
		fastOpenWebPDF(pdfUrl, page);
	}

	public void fastOpenWebPDF(final String url, int page)
	{
		// The page is opened with null as the third argument.
		openPDF(url, page, null);

		// The server URL is set only for URLs that isWebViewerClientUrl accepts. Other URLs open
		// without it.
		if(AnnotationServerSync.isWebViewerClientUrl(url) == true)
		{
			this.annotationLayer.setServerUrl(url);
		}
	}

	@Deprecated
	public void fastOpenWebPDF(final String url, int page, final String password)
	{
		fastOpenWebPDF(url, page);
	}

	public void fastOpenWebPDF(final String url, final int page, final HostnameVerifier hostnameVerifier, final SSLSocketFactory sslSocketFactory)
	{
		// These are static fields. The verifier and socket factory apply to every later
		// HttpConnection, not only this document, and stay set until something replaces them. They
		// are assigned before the open call.
		HttpConnection.hostnameVerifier = hostnameVerifier;
		HttpConnection.sslSocketFactory = sslSocketFactory;

		fastOpenWebPDF(url, page);
	}

	public void fastOpenWebPDF(final String url, final int page, final AnnotationServerSync.SyncListener syncListener)
	{
		fastOpenWebPDF(url, page);

		if(AnnotationServerSync.isWebViewerClientUrl(url) == true)
		{
			// The listener is attached after the open call and only for web viewer client URLs.
			// For any other URL, syncListener is ignored.
			this.annotationLayer.setListener(syncListener);
		}
	}

	public void firstPage()
	{
		// page(1) shows the first page, so page numbers passed to page() start at 1.
		page(1);
	}

	public void flatten() throws PdfException
	{
		flatten(true);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// sub routine
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	public void flatten(final boolean includeText) throws PdfException
	{
		final AnnotationManager annotationService = pdf.getAnnotationService();
		// A selected annotation is released before the form fields are flattened and the AcroForm
		// is cleared.
		if(annotationService.isSelected() == true)
			annotationService.deselect();

		this.pdf.flattenAllFormField(includeText);

		// 폼 정보를 삭제처리
		pdf.getFormService().clearAcroForm();

		// 대기 - 현재 페이지가 렌더 되지 않은경우 None BLOCK으로 받으면 NULL이 return된다.
		if(LibConfiguration.FLATTEN_WAIT_NEWRENDER == true)
		{
			DebugLog.infoRender("FLATTEN WAIT RENDER : " + getPage());

			// Waits at most about 5 s, checking every 100 ms. On timeout it leaves without error,
			// so the caller can't tell whether the page was rendered.
			final long startTime = System.currentTimeMillis();
			while(true)
			{
				if(renderer.getBasicAsync(this.getPage(), false) != null)
					break;

				// 5초 대기 - 그리고 빠져나감, 렌더 실패한것으로 간주
				if(System.currentTimeMillis() - startTime >= 5000)
					break;

				ThreadUtil.sleepQuietly(100);
			}
		}
	}

	public void flattenSaveAs(final String filePath, final Callback callback) throws PdfException
	{
		flattenSaveAs(true, filePath, callback);
	}

	public void flattenSaveAs(final boolean includeText, final String filePath, final Callback callback) throws PdfException
	{
		// With forms disabled this returns without calling callback. Unlike flatten(), it neither
		// deselects nor clears the AcroForm before loading filePath.
		if (LibConfiguration.USE_FORM == false)
			return;

		this.pdf.flattenAllFormField(includeText);

		loadDocument(filePath, false, false, callback, null);
	}

	/**
	 * 페이지 좌표를 뷰 좌표로 변환한다.
	 *
	 * @param rectPdf
	 * @return 뷰 좌표
	 */
	public RectF convertPageBoundsToViewBounds(RectF rectPdf)
	{
		return renderer.pdf2rs(rectPdf);
	}

	public PointF convertPagePositionToViewPosition(final PointF pointPdf)
	{
		return renderer.pdf2rs(pointPdf);
	}

	public RectF convertViewBoundsToPageBounds(RectF rectRs)
	{
		return renderer.rs2pdf(rectRs);
	}

	public PointF convertViewPositionToPagePosition(final PointF pointRs)
	{
		return renderer.rs2pdf(pointRs);
	}

	public PointF convertViewPositionToPagePositionIfOrNotDoublePageViewing(final PointF pointRs)
	{
		return renderer.rs2pdfIfOrNotDoublePageViewing(pointRs);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	///////////////////////////////////////////////////////////////////////////////

	public PlayingTextHighlighter getPlayingTextHighlighter()
	{
		return animationService3;
	}

	/** The highlighter of the text read aloud with the audio, drawn over the page (PdfPageRenderer). */
	public PlayingTextHighlighter getGestureController()
	{
		return animationService3;
	}

	/** How much of the page outside the reading area shows: 255 all of it; less dims it (LibConfiguration's RENDER_DEFINITION colour). */
	public int getRenderDefinitionAlpha()
	{
		return renderDefinitionAlpha;
	}

	public void setRenderInitialized(boolean initialized)
	{
		this.renderInitialized = initialized;
	}

	public void setRendering(boolean rendering)
	{
		this.rendering = rendering;
	}

	/** Drawing is suspended while the view is paused or closing. */
	public boolean isRenderSuspended()
	{
		return renderSuspended || closing;
	}

	public boolean isRenderLocked()
	{
		return renderLocked;
	}

	public int renderDefinitionAlpha = 255;
	public volatile boolean renderInitialized;
	public volatile boolean rendering;
	public volatile boolean renderSuspended;
	public volatile boolean renderLocked;

	public PageTextHighlighter getRenderState()
	{
		return dataStore;
	}

	public void notifySingleTap(final LinkTapInfo tapInfo)
	{
		if(this.gestureListener != null)
			this.gestureListener.onSingleTapUp(tapInfo);
	}

	public void notifyZoomChanged(final LinkTapInfo tapInfo)
	{
		if(this.gestureListener != null)
			this.gestureListener.onZoomChanged(tapInfo);
	}

	public void editSelectedTextBoxContents()
	{
		final AnnotationManager annotationService = this.getAnnotationService();
		FreeTextAnnotation selected = null;
		Annotation2 selTemp = annotationService.getSelected();
		// Only a selected FreeTextAnnotation is edited; any other selection, or none, does
		// nothing. The focus task runs immediately on the calling thread.
		if (selTemp != null && selTemp instanceof FreeTextAnnotation)
		{
			selected = (FreeTextAnnotation) selTemp;
			new DirectInputFocusTask(this, selected).run();
		}
	}

	public boolean encryptByDeviceKeysEx(
		String ownerPassword,
		String userPassword,
		String encOspw,
		String ownerKeyPath,
		String userKeyPath,
		String permission,
		String issuerTag,
		String clientTag,
		String itemTag)
	{
		// All tags and key paths are passed through unchanged. The result is whatever pdf reports.
		boolean result = pdf.encryptByDeviceKeysEx(getContext(), ownerPassword, userPassword, encOspw, ownerKeyPath, userKeyPath, permission, issuerTag, clientTag, itemTag);
		return result;
	}
    public PageCurlController configService;
    public Runnable onAddImageAnnotation;
    public Runnable annotationListCallback;
    public SubtitleListener mediaSubtitleListener;
    public PageLayerController pageLayerController;

    /**
     * Without form support this returns at once, so the callback is not invoked and nothing is
     * written.
     */
    public void flattenSaveAsFile(final String filePath, final Callback callback) throws PdfException {
        if (!LibConfiguration.USE_FORM) return;

        // Form fields are flattened on the live document before it is reloaded to the target path,
        // so the flattening is part of what gets saved.
        pdf.flattenAllFormField(true);
        loadDocument(filePath, false, true, callback, null);
    }

    public void forceTapUpFormField(MotionEvent e) {
        if (!LibConfiguration.USE_FORM) return;
        // Always targets the current page, whatever page the event's coordinates fall on.
        getInteractionService().tapAnnotation(e, false, this.getPage(), false, false, true);
    }

    public boolean isInputAllowed() {
        return this.inputAllowed;
    }

    public List<PosterHolder> getActionContentReplaceList() {
        return pdf.getActionContentReplaceList();
    }

    public String getActivationPrivatePieceInfo() {
        return pdf.getActivationPrivatePieceInfo();
    }

    public boolean getAddData(OutputStream out) {
        // False means either form support is off or the form service reported failure; the caller
        // cannot tell which.
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().getAddData(out);
    }

    public PageAnimator getAnimationService() {
        return this.animationService;
    }

    /**
     * This and the annotation getters that follow return null when annotation handling is off, so
     * callers must handle null even for ids that exist.
     */
    public String getAnnotationAuthor(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationAuthor(pageNumber, nm);
    }

    public RectF getAnnotationBounds(int pageNumber, String nm, float scale) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationBounds(pageNumber, nm, scale);
    }

    public Integer getAnnotationColor(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationColor(pageNumber, nm);
    }

    public String getAnnotationContents(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationContents(pageNumber, nm);
    }

    public Date getAnnotationCreationDate(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationCreationDate(pageNumber, nm);
    }

    public String getAnnotationDrawingAuthor() {
        return LibConfiguration.ANNOTATION_AUTHOR;
    }

    public List<String> getAnnotationIds(int pageNumber) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationNms(pageNumber);
    }

    public String getAnnotationMarkedTextString(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationMarkedTextString(pageNumber, nm);
    }

    public Date getAnnotationModifyDate(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationModifyDate(pageNumber, nm);
    }

    /**
     * Also null for documents that are not edupdf, even with annotation handling on.
     */
    public List<String> getAnnotationQuizWordBlockIds(int pageNumber) {
        if(!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        if(!pdf.isEdupdf()) return null;
        return pdf.getAnnotationService().getQuizWordBlockNms(pageNumber);
    }

    public AnnotationManager getAnnotationService() {
        return pdf.getAnnotationService();
    }

    public String getAnnotationSubject(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationSubject(pageNumber, nm);
    }

    public String getAnnotationType(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationType(pageNumber, nm);
    }

    public Map<String, Object> getAnnotationUserDataList(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationUserDataList(pageNumber, nm);
    }

    public RectF getAreaSelection(int page, float scale) {
        final Annotation2 ret = getAnnotationService().getAreaSelection(page);
        // Null when the page has no area selection. Otherwise the area is given at the requested
        // scale.
        return ret == null ? null : ret.area(scale);
    }

    public String getAreaText(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        AnnotationManager annotationService = pdf.getAnnotationService();
        Annotation2 annotation = pdf.getAnnotation(pageNumber, nm);
        // instanceof is already false for null, so a missing annotation falls through to the
        // bounds-based lookup below.
        if (annotation != null && annotation instanceof MarkupAnnotation) {
            return annotationService.getMarkedTextString((MarkupAnnotation) annotation);
        }
        // Without marked text, collect the text hit by the annotation's bounds
        RectF bounds = getAnnotationBounds(pageNumber, nm, 1.0f);
        // Scale 1.0 matches the scale used for the bounds above, so both are in the same
        // coordinate space.
        List<String> list = getTextSelectionService().instantGetHittedText(pageNumber, 1.0f, bounds);
        String text = "";
        if (CollectionUtil.isAssigned(list)) {
            for (String appending : list) {
                // Pieces are joined by single spaces and the trailing space is trimmed, e.g.
                // ["foo", "bar"] gives "foo bar". An empty or unassigned list gives "".
                text = text + appending + " ";
            }
        }
        return text.trim();
    }

    @Override
    public long getAvailMemory() {
        return SystemInfo.getAvailMemory(getContext());
    }

    public int getBackgroundColorPageInfo() {
        return pdf.getPageBackgroundColor();
    }

    public int getBookDirection() {
        return pdf.getBookDirection();
    }

    public int getBookDirectionSetting() {
        return pdf.getBookDirectionSetting();
    }

    public BookmarkManager getBookmarkService() {
        // Only mode 1 selects the internal bookmark store; every other value uses the regular
        // bookmark service.
        if (LibConfiguration.BOOKMARK_MANAGE_MODE == 1) {
            return pdf.getInternalBookmarkService();
        } else {
            return pdf.getBookmarkService();
        }
    }

    /**
     * SneakyThrows lets the checked PdfException escape without a throws clause. Callers get it at
     * runtime even though the signature does not declare it.
     */
    @SneakyThrows
    public void getButtonFieldImageData(String fieldName, OutputStream out) {
        try {
            // The no-permission exception is caught below and wrapped, so callers always see a
            // PdfException.
            if (!LibConfiguration.USE_FORM) throw new Exception(UiStrings.ERROR_NO_PERMISSION);
            // A false result from the lookup is turned into an exception instead of returning
            // silently with nothing written to the stream.
            if (!pdf.getFormService().getPushButtonFieldFirstAnnotationImageData(fieldName, out)) throw new PdfException("Image data lookup failure");
        } catch (PdfException ex) {
            // Rethrown unchanged so a PdfException is not wrapped a second time.
            throw ex;
        } catch (Exception ex) {
            throw new PdfException(ex);
        }
    }

    public PDFView getChildPDFView() {
        PdfMediaController pdfMediaController = this.mediaController;
        // Null when no media controller exists; the controller's own result may also be null.
        return pdfMediaController == null ? null : pdfMediaController.getPrimaryView();
    }

    public PDFView getChildPDFViewExtend() {
        PdfMediaController pdfMediaController = this.mediaController;
        return pdfMediaController == null ? null : pdfMediaController.getSecondaryView();
    }

    public int getCurrentPageRotate() {
        return getPageRotate(getPage());
    }

    public String getDefaultThumbnailPath() {
        // Null before a document is opened.
        if (!isOpened()) return null;
        // A document with a file path gets a thumbnail path derived from that file. Otherwise the
        // mutable uid of the document is used.
        return CollectionUtil.isAssigned(this.getPdfPath()) ?
                LibConfiguration.thumbnailPath(getContext(), new File(getPdfPath())):
                LibConfiguration.thumbnailPath(getContext(), getPdfMutableUid());
    }

    public String getDocInfo(String getIdentifierStr) {
        // Null when data extraction is disabled; the same gate applies to outline and styled page
        // text.
        return LibConfiguration.USE_EXTRACT_DATA ? pdf.lookupDocInfoSL(getIdentifierStr) : null;
    }

    public DocumentInfoDialog getDocInfoService() {
        return pdf.getDocInfoService();
    }

    public DrawViewManager getDrawService() {
        return this.drawService;
    }

    public EInkPenView getEInkPenView() {
        return this.contextMenu;
    }

    public int getFormFieldAnnotationCount(String name) {
        // Zero when form support is off, indistinguishable from a field with no annotations.
        if (!LibConfiguration.USE_FORM) return 0;
        return pdf.getFormService().getFieldAnnotationCount(name);
    }

    public boolean getFormFieldBooleanAttribute(String fieldName, String name, boolean defaultValue) {
        if (!LibConfiguration.USE_FORM) return defaultValue;
        return pdf.getFormService().getBooleanAttribute(fieldName, name, defaultValue);
    }

    public List<RectSelection> getFormFieldBounds(String fieldName) {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getFieldBounds(fieldName);
    }

    public String getFormFieldDataToXfdf(String fieldNames) throws UnsupportedEncodingException, TransformerException {
        return pdf.getUserDataService().getFormFieldDataToXfdf(fieldNames);
    }

    @Deprecated
    public String getFormFieldDefaultValue(String fieldName) {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getLegacyDefaultValue(fieldName);
    }

    public String getFormFieldExportValue(String fieldName, int index) {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getExportValue(fieldName, index);
    }

    public boolean getFormFieldFlagHidden(String fieldName) {
        // With form support off, every field reports as hidden, while the other flag getters
        // report false.
        if (!LibConfiguration.USE_FORM) return true;
        return pdf.getFormService().isHidden(fieldName);
    }

    public boolean getFormFieldFlagPassword(String fieldName) {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().isPassword(fieldName);
    }

    public boolean getFormFieldFlagReadOnly(String fieldName) {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().isReadOnly(fieldName);
    }

    public boolean getFormFieldFlagRequired(String fieldName) {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().isRequired(fieldName);
    }

    public String getFormFieldJavaScript(String fieldName, String nm) {
        // Throws Error, not Exception, so a catch (Exception) block does not intercept it.
        if (!LibConfiguration.USE_FORM) throw new Error(UiStrings.ERROR_NO_PERMISSION);
        return pdf.getFormService().getFieldJavaScript(fieldName, nm);
    }

    public String getFormFieldStringAttribute(String fieldName, String name) {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getStringAttribute(fieldName, name);
    }

    public String getFormFieldTip(String fieldName, int index) {
        if (!LibConfiguration.USE_FORM) throw new Error(UiStrings.ERROR_NO_PERMISSION);
        return pdf.getFormService().getFieldTip(fieldName, index);
    }

    public String getFormFieldTitleFromAnnotation(int pageNumber, String nm) {
        return pdf.getAnnotationService().getFormFieldTitleFromAnnotation(pageNumber, nm);
    }

    public String[] getFormFieldTitles() {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getFieldTitles();
    }

    public String[] getFormFieldTitles(int page) {
        if (!LibConfiguration.USE_FORM) return null;
        // Reads the titles from the page's annotations, not from the document-wide form service
        // used by the overload above.
        return pdf.getAnnotationService().getFormFieldTitlesFormAnnotation(page);
    }

    public String getFormFieldTypeName(String fieldName) {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getFieldTypeName(fieldName);
    }

    public String getFormFieldValue(String fieldName) {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getValue(fieldName);
    }

    public String getFormValidationXML() {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getValidationXML();
    }

    public int getFreehandAnnotationDrawingColor() {
        return LibConfiguration.ANNOTATION_COLOR_FREEHAND;
    }

    public float getFreehandAnnotationDrawingStrokeWidth() {
        return LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND;
    }

    @Deprecated
    public ReaderSettings getGlobalConfigurationService() {
        return ReaderSettings.getInstance();
    }

    public int getHighlightAnnotationDrawingColor() {
        return LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT;
    }

    public List<QuadSelection> getHittedTextBlockAreas(int pageNumber, float scale, RectF boundsInsidePage) {
        return this.getTextSelectionService().instantGetHittedTextBlockAreas(pageNumber, scale, boundsInsidePage, .1f);
    }

    public ImageSelectionService getImageSelectionService() {
        return imageSelectionService;
    }

    public int getInnerPaddingTop() {
        return this.topMargin;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public int getInstantViewLayerIndex() {
        // Uses actionHandler when present, otherwise animationService2. indexOfChild gives -1 if
        // the chosen view is not a child of this layout.
        return this.indexOfChild(this.actionHandler == null ? this.animationService2 : this.actionHandler);
    }

    public GestureHandler getInteractionService() {
        return this.interactionService;
    }

    public TouchState getInteractionState() {
        return this.interactionState;
    }

    public String getMarkedTextListToXML(int pageNumber) {
        return LibConfiguration.USE_ANNOTATION ? pdf.getAnnotationService().getMarkedTextListToXML(pageNumber) : null;
    }

    /**
     * The media getters dereference mediaController directly, so they may only be called once it
     * has been set.
     */
    public int getMediaCurrentPosition() {
        return this.mediaController.getCurrentMediaPosition();
    }

    public int getMediaDuration() {
        return this.mediaController.getCurrentMediaDuration();
    }

    public int getMediaPage() {
        return this.mediaController.getPageForUri(null);
    }

    /**
     * Created lazily on first use. The second null check under the lock keeps two threads from
     * each building a recorder.
     */
    public AudioRecorder getMediaRecordingService() {
        if (this.pageLayout == null) {
            // The lock is the class object, so it is shared by every PDFView instance, not just
            // this one.
            synchronized (AudioRecorder.class) {
                if (this.pageLayout == null) {
                    this.pageLayout = new AudioRecorder(this);
                }
            }
        }
        return this.pageLayout;
    }

    public Uri getMediaUri() {
        return this.mediaController.getCurrentMediaUri();
    }

    public List<MenuItem2> getMenuCommandsForLongPress() {
        return this.hiddenAnnotations;
    }

    public List<MenuItem2> getMenuCommandsForSelectedImage() {
        return this.annotationListeners;
    }

    public List<MenuItem2> getMenuCommandsForSelectedText() {
        return this.copyActions;
    }

    public int getNoteAnnotationDrawingColor() {
        return LibConfiguration.ANNOTATION_COLOR_NOTE;
    }

    public Runnable getOnAddImageAnnotation() {
        return this.onAddImageAnnotation;
    }

    public Runnable getOnAnnotationList() {
        return annotationListCallback;
    }

    public FullScreenVideoListener getOnFullScreenVideoListener() {
        return fullScreenVideoListener;
    }

    public SubtitleListener getOnMediaPlaySubtitleOnScreenListener() {
        return mediaSubtitleListener;
    }

    public int getOtherPageInDoublePageView(int page) {
        return pdf.getOtherPageInDoublePageView(page);
    }

    public String getOutline() {
        return LibConfiguration.USE_EXTRACT_DATA ? pdf.getOutlineXMLSL() : null;
    }

    public OutlineController getOutlineService() {
        return pdf.getOutlineService();
    }

    public PDF getPDF() {
        return this.pdf;
    }

    public String getPDFTitle() {
        return pdf.getPDFTitle();
    }

    public ViewerListener getPDFViewListener() {
        return this.gestureListener;
    }

    public int getPage() {
        return pdf.getPage();
    }

    public RectF getPageBounds() {
        // While auto-zoom is active and has temporary bounds, a copy of them is returned, so
        // callers cannot modify the zoom service's rectangle. Otherwise the renderer's bounds are
        // returned.
        return this.autoZoomService.isActivated() && this.autoZoomService.lastTempBounds() != null ? new RectF(this.autoZoomService.lastTempBounds()) : this.renderer.getBounds();
    }

    public int getPageCount() {
        return pdf.getPageCount();
    }

    public double[] getPageCropBox(int page) {
        return pdf.getPageTransformService().getPageCropBox(page);
    }

    public PageCurlController getPageFoldingService() {
        return this.configService;
    }

    public int getPageForLabel(String label) {
        return pdf.labelToPage(label);
    }

    public int getPageHeight(int page, float scale) {
        return pdf.getPageHeight(page, scale);
    }


    public String getPageLabel() {
        return pdf.pageToLabel(getPage());
    }

    public String getPageLabel(int page) {
        return pdf.pageToLabel(page);
    }

    public int getPageRotate(int page) {
        return pdf.getPageTransformService().getPageRotate(page);
    }

    public String getPageStyledText(int page) {
        return LibConfiguration.USE_EXTRACT_DATA ? pdf.getPageTextAsXMLSL(page) : null;
    }

    public int getPageWidth(int page, float scale) {
        return pdf.getPageWidth(page, scale);
    }

    public PDFView getParentPDFView() {
        return this.parentView;
    }

    public String getPdfMutableUid() {
        return pdf.getMutableUid();
    }

    public String getPdfPath() {
        return pdf.getFilePath();
    }

    public long getPdfSize() {
        return pdf.length();
    }

    public PresenterManager getPresenterService() {
        return this.documentService;
    }

    public List<String> getQuizClickerGroupContents(int page, String group) {
        return getQuizService().getQuizClickerGroupContents(page, group);
    }

    public List<String> getQuizClickerGroups(int page) {
        return getQuizService().getQuizClickerGroups(page);
    }

    public List<ItemRecord> getQuizResults() {
        return getQuizService().getQuizResults();
    }

    public QuizManager getQuizService() {
        return pdf.getQuizService();
    }

    public ReadingController getReadingService() {
        // Created lazily on first call, with no locking, unlike the media recorder.
        if (this.linkHandler == null) {
            this.linkHandler = new ReadingController(this);
        }
        return this.linkHandler;
    }

    public PageViewController getRenderedPDF() {
        return this.renderer;
    }

    public ViewSizeHolder getRenderedSurface() {
        return this.pageBounds;
    }

    public boolean getRendererDontRenderCmdForEInk() {
        // True only while a freehand E-Ink annotation is being drawn and the renderer reports that
        // no rendering is needed.
        return isNowCreatingAnnotationFreehandForEInk() && !this.renderer.needRendering();
    }

    public LinkArea[] getReservedAsNextMultimedia() {
        return pdf.getActionService().getReservedAsNextMultimedia();
    }

    public float getReservedZoom() {
        return this.renderer.getReservedZoom();
    }

    public ScrapController getScrapService() {
        return this.scrapController;
    }

    public String getSelectedAnnotationId() {
        AnnotationManager annotationService = pdf.getAnnotationService();
        // Null when no annotation is selected.
        return annotationService.isSelected() ? annotationService.getSelected().getNm() : null;
    }
    public String sessionId;
    public boolean stateFlag;

    public boolean isCollaborationInited() {
        return collaborationService.isCollaborationSystemInited();
    }

    public void innerPadding(int ll, int tt, int rr, int bb) {
        innerPadding(ll, tt, rr, bb, true);
    }

    /**
     * The margins are always stored. They are applied to layout only for the reflow content view,
     * and only in reflow mode, plus the toolbar top margin when a toolbar exists.
     */
    public void innerPadding(int ll, int tt, int rr, int bb, boolean updateStatusView) {
        ViewMode view = getViewMode();

        leftMargin = ll;
        topMargin = tt;
        rightMargin = rr;
        bottomMargin = bb;

        if (view == ViewMode.TEXTREFLOW) {
            ReflowView reflowView = navigationHelper;
            // Both width and height are MATCH_PARENT, so the margins inset the content
            // within the full parent area.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = ll;
            params.topMargin = tt;
            params.rightMargin = rr;
            params.bottomMargin = bb;
            reflowView.webView.setLayoutParams(params);
        }

        if (null != toolbar) {
            toolbar.uiTopMargin(topMargin, updateStatusView);
        }
    }

    public boolean isInPDF() {
        return inPdf;
    }

    public boolean getStateFlag() {
        return stateFlag;
    }

    public boolean isDisposed() {
        // A view whose renderer was never set is treated as disposed.
        return renderer == null || renderer.isDisposed();
    }

    public boolean isDoublePageViewing() {
        return pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING();
    }

    public boolean isDoublePageCoverExists() {
        return pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS();
    }

    public boolean isBookReadDirectionR2L() {
        return pdf.isBookReadDirectionR2L();
    }

    public void invalidateViewForSizeChanged(int width, int height) {
        try {
            // Once the renderer is disposed, the resize is dropped. Any failure below is logged
            // and swallowed, so a size change never throws out of this method.
            if (renderer.isDisposed()) {
                return;
            }
            renderer.invalidateBasicZoom();
            pageBounds.updateSize(width, height);
            if (pdf.isOpened()) {
                if (getTextSelectionService().isColumnFitting()) {
                    getTextSelectionService().fitCurrentColumn();
                } else {
                    float defaultZoom = autoZoomService.computeDefaultZoom(pdf.getPage());
                    // refit only when the page is fitted or not zoomed in beyond the default zoom
                    if (pdf.isWidthFit() || pdf.isHeightFit() || pdf.getZoom() <= defaultZoom) {
                        // Only width fit and height fit are refit to the new bounds; any other fit
                        // mode keeps the current zoom.
                        ZoomController.FittingType fitMode = autoZoomService.getFittingType(pdf.getPage());
                        if (fitMode == ZoomController.FittingType.WIDTHFIT) {
                            pdf.updatePageWidthFit(pdf.getPage(), pageBounds.width);
                        } else if (fitMode == ZoomController.FittingType.HEIGHTFIT) {
                            pdf.updatePageHeightFit(pdf.getPage(), pageBounds.height);
                        }
                    }
                    // Bounds adjustment runs only once the page has a non-zero width and height.
                    if (pdf.getPageWidth() > 0 && pdf.getPageHeight() > 0) {
                        renderer.adjustMoveForBounds(false, false);
                        renderer.requestRendering();
                    }
                }
            }
            // Rendering is requested even when no document is open or the page size is zero, so
            // the surface is still redrawn after the size change.
            renderer.requestRendering();
        } catch (Throwable e) {
            DebugLog.e(e);
        }
    }

    public boolean isBasicRenderDataReady(int page) {
        return renderer.getBasicRenderedBitmapIfExists(page) != null;
    }

    public String getUnsafeUidForOpenTime() {
        return pdf.getUnsafeUidForOpenTime();
    }

    public float getZoom() {
        return pdf.getZoom();
    }

    public String getUnsafeUidForCurrentStateCaching() {
        return pdf.getUnsafeUidForCurrentStateCaching();
    }

    public int getZoomProgress(int range) {

        ViewMode vm = getViewMode();
        if (vm == ViewMode.PDF) {
            float defaultZoom = 1;
            float zoomMax = LibConfiguration.ZOOM_MAX;

            try {
                defaultZoom = autoZoomService.computeDefaultZoom(pdf.getPage());

                float zoomCurrent = 0;
                // While auto zoom is active, the last recorded zoom value is reported instead of
                // the renderer zoom. getZooming follows the same rule.
                if (autoZoomService.isActivated()) {
                    zoomCurrent = lastZooming;
                } else {
                    zoomCurrent = renderer.getZoom();
                }

                // Maps the current zoom linearly from defaultZoom..zoomMax onto 0..range. With
                // defaultZoom 1, zoomMax 5, current 3 and range 100 this gives (2 / 4) * 100 = 50.
                // A zoom below the default yields a negative value, and any exception while
                // computing returns 0.
                return (int) (((zoomCurrent - defaultZoom) / (zoomMax - defaultZoom)) * range);

            } catch (Exception e) {
                return 0;
            }
        } else if (vm == ViewMode.TEXTREFLOW) {
            // Reflow scale is mapped from the fixed span 0.7..8 onto 0..range. Scale 4.35 with
            // range 100 gives (3.65 / 7.3) * 100 = 50.
            return (int) (((navigationHelper.getScale() - 0.7f) / (8 - 0.7f)) * range);
        }

        return 0;
    }

    public float getZooming() {
        if (autoZoomService.isActivated()) {
            return lastZooming;
        } else {
            return pdf.getZoom();
        }
    }

    public float getTextZoom() {
        return getViewMode() == ViewMode.TEXTREFLOW ? navigationHelper.getScale() : 0;
    }

    public String getSelectedText() {
        // Returns null when text selection is disabled. An active text selection wins; otherwise
        // the marked text of a selected markup annotation is returned, and null for any other
        // selection.
        if (!LibConfiguration.USE_TEXTSELECTION) return null;
        if (getTextSelectionService().hasSelection()) return getTextSelectionService().getSelectedText();
        AnnotationManager annoM = pdf.getAnnotationService();
        Annotation2 an = annoM.getSelected();
        if (an != null && an instanceof MarkupAnnotation) {
            return annoM.getMarkedTextString((MarkupAnnotation) an);
        }
        return null;
    }

    public WordPosition getSelectedTextEndCaretPostion() {
        // Caret positions exist only while a text selection is active; otherwise null.
        if (getTextSelectionService().hasSelection()) return getTextSelectionService().getEndPosition();
        return null;
    }

    public WordPosition getSelectedTextStartCaretPostion() {
        if (getTextSelectionService().hasSelection()) return getTextSelectionService().getSelectionStart();
        return null;
    }

    public int getStrikeOutAnnotationDrawingColor() {
        return LibConfiguration.ANNOTATION_COLOR_STRIKEOUT;
    }

    public int getUnderlineAnnotationDrawingColor() {
        return LibConfiguration.ANNOTATION_COLOR_UNDERLINE;
    }

    public Bitmap getSubThreadThumbnailedBitmap(int pageIndex, float scaleForOne, boolean colorForce, boolean nightMode, boolean clearPrev) {
        return pdf.getSubThreadThumbnailedBitmap(pageIndex, scaleForOne, colorForce, nightMode, clearPrev);
    }

    @Deprecated
    public Bitmap getThumbnailedBitmap(int pageIndex, int thumbnailScale) {
        return pdf.getLegacyThumbnailedBitmap(pageIndex, thumbnailScale);
    }

    /**
     * textAnnotation Column 영역을 반환한다
     */
    @Deprecated
    public RectF getTextColumnBoundsForAnntoationQuizWordBlock(int pageIndex, String uid, float scaleForOne) {
        // Returns null when annotation handles are disabled, and also when no text column is hit.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;

        RectF annoBounds = getAnnotationBounds(pageIndex, uid, scaleForOne);
        RectSelection rs = pdf.getHittedTextColumnBounds(pageIndex, scaleForOne, annoBounds, true);
        return rs != null ? rs.area(scaleForOne) : null;
    }

    /**
     * textAnnotationContainer 의 textBlock 영역 반환
     */
    public RectF getTextBlockBoundsForAnntotaionQuizWordBlock(int pageIndex, String uid, float scaleForOne) {
        // Returns null when annotation handles are disabled, and also when no text block is hit.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;

        RectF annoBounds = getAnnotationBounds(pageIndex, uid, scaleForOne);
        RectSelection rs = pdf.getHittedTextBlockBounds(pageIndex, scaleForOne, annoBounds, true);
        return rs != null ? rs.area(scaleForOne) : null;
    }

    /**
     * textAnnotation 영역의 텍스트를 반환한다.
     */
    public String getTextForAnnotationQuizWordBlock(int pageIndex, String uid) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;

        RectF rsF = getAnnotationBounds(pageIndex, uid, 1);
        float l_top = 0;
        float r_bottom = 0;

        float height = rsF.height();
        float width = 0;

        float clip = 0.1f;

        // shrink the bounds vertically by the clip ratio on both sides
        l_top = -(height * clip);
        r_bottom = -(height * clip);
        rsF.left -= width;
        rsF.right += width;
        // l_top and r_bottom are negative, so top moves down and bottom moves up by 10% of the
        // height each. A box from top 0 to bottom 100 becomes 10 to 90. Width stays 0, so left and
        // right are unchanged.
        rsF.top -= l_top;
        rsF.bottom += r_bottom;

        // Scale 1 matches the scale used for the bounds above, so hit testing happens in the same
        // space. Words are joined with single spaces and the trailing space is trimmed; no hits
        // give an empty string.
        List<String> words = getTextSelectionService().instantGetHittedText(pageIndex, 1, rsF);
        String txtStr = "";
        if (CollectionUtil.isAssigned(words)) {
            for (String e : words) {
                txtStr = txtStr + e + " ";
            }
        }
        return txtStr.trim();
    }

    /**
     * Add pages to the specified PDF file.
     */
    public boolean importPagesAfter(final int position, final String insertFilePath) {
        // Both the source position and the imported-file count default to 0.
        return importPagesAfter(position, insertFilePath, 0, 0);
    }

    /**
     * Add pages to the specified PDF file.
     */
    public boolean importPagesAfter(final int position, final String insertFilePath, int sourcePositionWhichExistsInAttachedFileName, int totalCountImportedFile) {
        // insertAnnot and insertBook both default to true.
        return importPagesAfter(position, insertFilePath, sourcePositionWhichExistsInAttachedFileName, totalCountImportedFile, true, true);
    }

    public boolean importPagesAfter(final int position, final String insertFilePath, int sourcePositionWhichExistsInAttachedFileName, int totalCountImportedFile, boolean insertAnnot, boolean insertBook) {
        return pdf.getPageTransformService().importPagesAfter(position,
                insertFilePath, sourcePositionWhichExistsInAttachedFileName, totalCountImportedFile, insertAnnot, insertBook);
    }

    /**
     * Insert the specified PDF file into the specified page.
     */
    public void importPDF(final int page, final String insertFilePath, final int newPage) {
        pdf.getPageTransformService().importPDF(page, insertFilePath, newPage);
    }

    public void importPDF(final int page, final float scale, final RectF offset, final String insertFilePath, final int newPage) {
        pdf.getPageTransformService().importPDF(page, scale, offset, insertFilePath, newPage);

    }

    public boolean isAddedPage(int pageIndex) {
        return pdf.getPageTransformService().isAddedPage(pageIndex);
    }

    /**
     * Import PageTransformData.
     */
    public void importPageTransformData(InputStream pageTransformInputStream) {
        pdf.getPageTransformService().importFromXML(pageTransformInputStream);
    }

    /**
     * Whether it is a PDF being edited by Edupdf.
     */
    public boolean isEdupdf() {
        return pdf.isEdupdf();
    }

    public boolean isMediaListActivated() {
        return mediaController.hasPendingMedia();
    }

    public boolean isMediaActivated() {
        return hasActiveMedia(true);
    }

    public boolean isMediaActivatedAsPausing() {
        // The null Uri cast selects the overload. The result is ORed with the same query on the
        // primary and secondary views, which in turn consult their own linked views.
        boolean retValue = mediaController.isReadyToResume(null);

        PDFView primary = mediaController.getPrimaryView();
        if (primary != null) retValue |= primary.isMediaActivatedAsPausing();

        primary = mediaController.getSecondaryView();
        if (primary != null) retValue |= primary.isMediaActivatedAsPausing();

        return retValue;
    }

    public boolean isMediaActivatedWithVideo() {
        return mediaController.isCurrentMediaVideo();
    }

    public boolean isMediaActivatedAsPlaying() {
        // Same combination as isMediaActivatedAsPausing: playing in this view or in any linked
        // view counts.
        boolean retValue = mediaController.isMediaPlaying(null);

        PDFView primary = mediaController.getPrimaryView();
        if (primary != null) retValue |= primary.isMediaActivatedAsPlaying();

        primary = mediaController.getSecondaryView();
        if (primary != null) retValue |= primary.isMediaActivatedAsPlaying();

        return retValue;
    }

    /**
     * Whether or not the automatic page flip is active.
     */
    public boolean isAutoPageFlipActivated() {
        return annotationHandler.isActivated();
    }

    public boolean isColumnFitActivated() {
        return getTextSelectionService().isColumnFitting();
    }

    /**
     * Whether the context menu is displayed.
     */
    public boolean isContextMenuActivated() {
        return this.annotationUi.isRegisted();
    }

    public boolean isContinuousAudioPlayMode() {
        return mediaController.isContinuousAudioPlayMode();
    }

    /**
     * Whether the drawing state is dirty or not.
     */
    public boolean isDirtyRender() {
        // The view counts as dirty exactly while dirtyRenderThread is set. The check holds the
        // dirtyRenderFlag monitor, so that field must be non-null here.
        synchronized (dirtyRenderFlag) {
            return dirtyRenderThread != null;
        }
    }

    public int getViewModeIndex() {
        return alpha;
    }

    public String getUserDataForPage(int page, String causeDescription) {
        return pdf.getUserDataForPage(page, causeDescription);
    }

    /**
     * Visibility decides the mode. Reflow takes precedence over thumbnails, and PDF is the
     * fallback when neither is visible or created.
     */
    public ViewMode getViewMode() {
        return navigationHelper != null && navigationHelper.getVisibility() == View.VISIBLE ? ViewMode.TEXTREFLOW
                : bookmarkManager != null && bookmarkManager.getVisibility() == View.VISIBLE ? ViewMode.THUMBNAIL
                : ViewMode.PDF;
    }

    /** Shows the bottom toolbar's media controls, bound to the current player, while a player is there; hides them once none is. */
    public void refreshBottomToolbar() {
        setMediaControlVisible(mediaController != null && mediaController.getCurrentMediaPlayer() != null);
    }

    public boolean hasBottomToolbar() {
        // The bottom toolbar exists exactly when toolItems is non-null, even if the array is
        // empty.
        return toolItems != null;
    }

    public boolean getUserData(String text, OutputStream formDataOutputStream) {
        return pdf.getFormService().getUserData(text, formDataOutputStream);
    }

    public AnnotationToolbar getToolbarService() {
        return this.toolbar;
    }

    public TextSelectionService getTextSelectionService() {
        return this.textSelectionService;
    }

    public void highlightPageText(int page, HighlightRegion hr) {
        ArrayList<HighlightRegion> hrList = new ArrayList<HighlightRegion>();
        // A single region is wrapped in a one-element list so both overloads share one path.
        hrList.add(hr);
        highlightPageText(page, hrList);
    }

    public void highlightPageText(int page, List<HighlightRegion> hrList) {
        dataStore.highlightPageText(page, hrList);
    }

    public List<HighlightRegion> getTextParagraphList(int page) {
        return pdf.getTextParagraphList(page);
    }

    public boolean isEncrypted() {
        return pdf.isEncryptedSL();
    }

    public void importFDF(boolean importForm, boolean importAnnotations, String inputXML) {
        pdf.getUserDataService().importFDF(importForm, importAnnotations, inputXML);
    }

    public void importFDF(byte[] inputFDF) throws IOException {
        pdf.getUserDataService().importFDF(getContext(), true, true, inputFDF);
    }

    public void importXFDF(InputStream inputXML) {
        pdf.getUserDataService().importFromXFDF(inputXML);
    }

    public void importXFDF(XmlUtil inputXML) {
        pdf.getUserDataService().importFromXFDF(inputXML);
    }

    public void importXFDF(byte[] inputXML) {
        pdf.getUserDataService().importFromXFDF(inputXML);

    }

    public PdfSearchManager getTextSearchService() {
        return pdf.getTextSearchService();
    }

    public boolean isAreaSelectionExists() {
        return this.getAnnotationService().isAreaSelectionExists(getPage());
    }

    public boolean isAnnotationSelected() {
        return pdf.getAnnotationService().getSelected() != null;
    }

    public boolean isClosedOrReadyForClose() {
        return pdf.isClosedOrReadyForClose();
    }

    public void invokeLinkedAnimationObject(int page, int annotationIndex) {
        invokeLinkedAnimationObject(page, annotationIndex, 0);
    }

    public void invokeLinkedAnimationObject(int page, int annotationIndex, int state) {
        invokeLinkedAnimationObject(page, annotationIndex, state, null);
    }

    /**
     * A linked media object: state 2 (closing) stops its media if that is what plays; any other
     * state runs its actions, which start the media.
     */
    private void handleMediaTap(MediaAnnotation media, int state) {
        if (state == 2) {
            if (mediaController.getPlayingAnnotation() == media) {
                mediaController.stopAllMedia(true);
            }
            return;
        }
        pdf.getActionService().onTapped(media, state, null);
    }

    public void invokeLinkedAnimationObject(int page, int annotationIndex, int state, ActionInfo callback) {
        DebugLog.d("## INVOKE OBJECT : " + inPdf + ", " + annotationIndex + ", state : " + state);
        // Nothing is invoked once the document is closed or ready for close.
        if (isClosedOrReadyForClose()) {
            return;
        }
        AnnotationManager annoService = pdf.getAnnotationService();
        // Annotations of a page are looked up on demand so that the cache read below can find the
        // index. An index with no cached annotation ends the call.
        if (!annoService.isAnnotationsLookupProcessed(page)) {
            annoService.lookupAnnotations(page);
        }
        Annotation2 anno = annoService.getAnnotationFromCached(page, annotationIndex);
        if (anno == null) {
            return;
        }
        if (anno.isQuizToggleLayer()) {
            handleQuizTap(anno, true, state);
        } else if (anno.isQuizToggleLayerZoomBox()) {
            getPresenterService().onZoomBoxTapped(anno);
        } else if (anno instanceof MediaAnnotation) {
            handleMediaTap((MediaAnnotation) anno, state);
        } else if (anno instanceof WidgetAnnotation) {
            // Only state 2 drives quiz handling for form fields; any other state does nothing for
            // them.
            if (state == 2) {
                QuizManager quizService = getQuizService();
                FormField field = ((WidgetAnnotation) anno).getField();
                QuestionItem quizItem;
                // Question fields graded on click are handled only through the first item of their
                // group. An untried item is solved and nothing is graded yet; a tried one falls
                // through to grading.
                if (quizService.isQuizQuestion(field) && quizService.isViewerOptionCheckOnClick()) {
                    quizItem = quizService.lookupQuizItemForQuestion(anno.getPage(), field);
                    if (!quizItem.isFirstItemQuestionGroup()) {
                        return;
                    }
                    if (!quizService.isTryed(quizItem)) {
                        quizService.solve(quizItem);
                        return;
                    }
                } else {
                    // Answer fields must be quiz marks (a text or combo answer is not). The widget
                    // is pushed to the form service first, and grading follows only when it
                    // auto-checks its answer.
                    if (!quizService.isQuizAnswer(field) || !(anno instanceof QuizMarkAnnotation)) {
                        return;
                    }
                    WidgetAnnotation widget = (WidgetAnnotation) anno;
                    pdf.getFormService().push((QuizMarkAnnotation) widget);
                    if (!widget.isAutoCheckAnswer()) {
                        return;
                    }
                    quizItem = quizService.lookupQuizItemForAnswer(anno.getPage(), field);
                }
                quizService.markGrade(quizItem, true);
            }
        } else {
            // Trigger annotations ignore states 1 and 3. Every other annotation and state goes to
            // the action service together with the callback.
            if (anno instanceof TriggerAnnotation && (state == 1 || state == 3)) {
                return;
            }
            pdf.getActionService().onTapped(anno, state, callback);
        }
    }

    @Deprecated
    public boolean importFormDataXML(String page, String xmlDocument) {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().importFormDataFromXML(page, xmlDocument);
    }

    @Deprecated
    public boolean importFormDataXML(String page, String xmlDocument, boolean force) {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().importFormDataFromXML(page, xmlDocument, force);
    }

    public boolean importUnidocsFormDataXML(InputStream xmlDocument, boolean needReadAtTextArea) {
        return importUnidocsFormDataXML(new InputStream[]{xmlDocument}, needReadAtTextArea);
    }

    public boolean importUnidocsFormDataXML(InputStream[] xmlDocument, boolean needReadAtTextArea) {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().importUnidocsFormDataFromXML(xmlDocument, needReadAtTextArea);
    }

    public SignatureInfo getSignedFormFieldData(String uid) {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getSignedFieldData(uid);
    }

    public String[] getSignedFormFieldTitles() {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getSignedFieldTitles();
    }

    public boolean isButtonFieldHasImageData(String uid) {
        // With forms disabled this reports true, unlike the other form queries, which report false
        // or null.
        if (!LibConfiguration.USE_FORM) return true;
        return pdf.getFormService().isPushButtonFieldHasImageData(uid);
    }

    public boolean hasFormFields() {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().hasFormFields();
    }

    public boolean hasQuiz() {
        // True when this view or either linked view has any quiz.
        if (getQuizService().hasQuiz()) return true;

        if (mediaController.getPrimaryView() != null && mediaController.getPrimaryView().hasQuiz()) {
            return true;
        }

        if (mediaController.getSecondaryView() != null && mediaController.getSecondaryView().hasQuiz()) {
            return true;
        }

        return false;
    }

    public boolean hasQuiz(int pageIndex) {
        if (getQuizService().hasQuiz(pageIndex)) return true;

        // Linked views are checked at their own current page, not at pageIndex.
        if (mediaController.getPrimaryView() != null && mediaController.getPrimaryView().hasQuiz(mediaController.getPrimaryView().getPage())) {
            return true;
        }

        if (mediaController.getSecondaryView() != null && mediaController.getSecondaryView().hasQuiz(mediaController.getSecondaryView().getPage())) {
            return true;
        }

        return false;
    }

    public boolean hasQuizClicker(int pageIndex) {
        if (getQuizService().hasQuizClicker(pageIndex)) return true;

        // As in hasQuiz, linked views are checked at their own current page.
        if (mediaController.getPrimaryView() != null && mediaController.getPrimaryView().hasQuizClicker(mediaController.getPrimaryView().getPage())) {
            return true;
        }

        if (mediaController.getSecondaryView() != null && mediaController.getSecondaryView().hasQuizClicker(mediaController.getSecondaryView().getPage())) {
            return true;
        }

        return false;
    }

    public boolean isImageAppendedAsTag(int pageIndex, String targetFileName) {
        return pdf.isImageAppendedAsTag(pageIndex, targetFileName);
    }

    public boolean isLeftInDoublePageView(int page) {
        return pdf.isLeftInDoublePageView(page);
    }

    public boolean hasBookmarkAtPage(int pageNo) {
        return getBookmarkService().isBookmarked(pageNo);
    }

    public boolean isEbookMode() {
        return renderer.isEbookMode();
    }

    public void insertStringToCursorPosition(String contents) {
        // Input is dropped without notice when direct input is disabled, or when the processor is
        // absent or not yet initialized.
        if (!LibConfiguration.ENABLE_DIRECT_USER_INPUT) return;
        if (directInputProcessor != null) {
            if (directInputProcessor.isInited()) directInputProcessor.insertStringToCursorPosition(contents);
        }
    }

    public boolean isCorruptedAfterSave() {
        return pdf.isCorruptedAfterSave();
    }

    public boolean isLastRenderMaybe() {
        return this.surfaceView.isLastRenderMaybe();
    }

    public ExtensionController extensionController;

    public FrameRenderedListener layoutManager;

    public OutlineController outlineManager;

    public boolean isMediaRepeat()
    {
        return this.mediaController.isCurrentMediaRepeat();
    }

    /**
     * Night mode is read from the document in PDF mode and from the global setting in reflow mode.
     * Thumbnail mode always reports false.
     */
    public boolean isNightMode()
    {
        ViewMode localViewMode = getViewMode();
        if (localViewMode == ViewMode.PDF)
            return this.pdf.nightModeGetMode();
        if (localViewMode == ViewMode.TEXTREFLOW)
            return LibConfiguration.NIGHTMODE;
        return false;
    }

    public boolean isNowCreatingAnnotationFreehand()
    {
        return this.pdf.getAnnotationService().getNowCreatingFreehand() != null;
    }

    public boolean isNowCreatingAnnotationFreehandForEInk()
    {
        if (canCreateFreehandEink())
            return this.contextMenu.isNowCreatingAnnotationFreehand();
        return false;
    }

    public boolean isNowInteractionProhibited()
    {
        return getInteractionService().isProhibited();
    }

    @Override
    public boolean isOpenCompleteDone()
    {
        return this.viewState.isOpenCompleteDone();
    }

    public boolean isOpened()
    {
        return this.pdf.isOpened();
    }

    public boolean isPageCurlingAnimationActivated()
    {
        return this.configService.isActivated();
    }

    public boolean isQuizKnowledgeTap(int page, String nm)
    {
        return this.pdf.getAnnotationService().isQuizKnowledgeTap(page, nm);
    }

    public boolean isReadingModeActivated()
    {
        // The link handler may be null; the reading-mode checks then report false.
        return (this.linkHandler != null) && (this.linkHandler.isActivated());
    }

    public boolean isReadingModeActivatedAsPausing()
    {
        return (this.linkHandler != null) && (this.linkHandler.isActivatedAsPausing());
    }

    public boolean isReadingModeActivatedAsPlaying()
    {
        return (this.linkHandler != null) && (this.linkHandler.isActivatedAsPlaying());
    }

    public boolean isSavedAfterOpen()
    {
        return this.pdf.isSavedAfterOpen();
    }

    public boolean isSignedSignField(String title)
    {
        // Without form support this answers false without consulting the form service.
        if (!LibConfiguration.USE_FORM)
            return false;
        return this.pdf.getFormService().isSignedSignField(title);
    }

    public boolean isTextMarkupAnnotation(int page, String nm)
    {
        return this.pdf.getAnnotationService().isTextMarkupAnnotation(page, nm);
    }

    public boolean isTextSelected()
    {
        return getTextSelectionService().hasSelection();
    }

    public boolean isUnsignedSignField(String title)
    {
        if (!LibConfiguration.USE_FORM)
            return false;
        return this.pdf.getFormService().isUnsignedSignField(title);
    }

    public boolean isValidPage(int pno)
    {
        return this.pdf.isValidPage(pno);
    }

    public boolean isZooming()
    {
        return this.autoZoomService.isActivated();
    }

    public FrameRenderedListener getTouchHandler()
    {
        return this.layoutManager;
    }

    @Override
    public void jsMessageCallbackExternal(String message)
    {
        if (this.javascriptMessageListener != null)
            this.javascriptMessageListener.onExternalMessage(message);
    }

    @Override
    public void jsMessageCallbackInternal(String message)
    {
        if (this.javascriptMessageListener != null)
            this.javascriptMessageListener.onInternalMessage(message);
    }

    public ZoomController getZoomController()
    {
        return this.autoZoomService;
    }

    public boolean isReflowEnabled()
    {
        return this.closing;
    }

    public void lastPage()
    {
        page(this.pdf.getPageCount());
    }

    public void lockForAppendImage()
    {
        setRenderingEnabled(false);
    }

    public String lookupOriginDocumentIDInTrailer()
    {
        return this.pdf.lookupOriginalDocumentIDInTrailer();
    }

    public void mediaPlayDefault()
    {
        setMediaControlVisible(mediaController.isMediaActivated(null));
    }

    public void mediaAllStop()
    {
        // Stops this view's media, then repeats on the primary and secondary views when they
        // exist.
        this.mediaController.stopAllMedia(false);
        PDFView p = this.mediaController.getPrimaryView();
        if (p != null) {
            p.mediaAllStop();
        }
        p = this.mediaController.getSecondaryView();
        if (p != null) {
            p.mediaAllStop();
        }
    }

    public void mediaListStop()
    {
        this.mediaController.stopCurrentMedia();
    }

    public void mediaPause()
    {
        this.mediaController.pauseMedia(null);
    }

    public List<Uri> mediaPlayingList()
    {
        return mediaController.getAllMediaUris();
    }

    public void mediaResume()
    {
        this.mediaController.resumeMedia(null);
    }

    public void mediaSeekTo(int msec)
    {
        this.mediaController.seekCurrentPlayer(msec);
    }

    public void mediaStop() {
        this.mediaController.closeMedia(null, false);
    }


    public void updateScrollLock()
    {
        GestureHandler interactionService = getInteractionService();
        updateScrollLockVisible((interactionService.getHScrollLock()) || (interactionService.getVScrollLock()));
    }

    public boolean nextPage()
    {
        return turnToNextPage(false);
    }

    /**
     * Computes the target page and moves there only if it is valid. An invalid target does
     * nothing: no loading indicator, no animation cancel, no offset reset. With `single` true the
     * first candidate is two pages ahead, otherwise one; from page 5 that gives 7 or 6. The
     * renderer may then adjust the candidate for double-page layout.
     */
    public void nextPageInner(boolean refresh, boolean single)
    {
        if (isDisposed())
            return;
        int currentIdx = getPage();
        int pageIdx;
        if (single)
            pageIdx = currentIdx + 2;
        else
            pageIdx = currentIdx + 1;
        // The double-page layout gets the final say, so the page actually shown can differ from
        // the +1 or +2 candidate.
        pageIdx = renderer.adjustPageForDoublePage(currentIdx, pageIdx);
        if (!pdf.isValidPage(pageIdx))
            return;
        if (refresh)
            startLoading();
        // Running animations are cancelled before the offsets are reset, so an in-flight move
        // cannot overwrite the new position.
        getAnimationService().cancelAllAnimation();
        // Horizontal offset resets to the left edge only when the page is wider than the view and
        // horizontal scroll is not locked. A locked axis keeps its offset across page turns.
        if ((this.renderer.width() > this.pageBounds.width) && (!getInteractionService().getHScrollLock()))
            this.renderer.setX(0.0F);
        // Same rule for the vertical axis: reset to the top only when taller than the view and not
        // locked.
        if ((this.renderer.height() > this.pageBounds.height) && (!getInteractionService().getVScrollLock()))
            this.renderer.setY(0.0F);
        this.pdf.updatePage(pageIdx);
    }

    public boolean nextSinglePage()
    {
        return turnToNextPage(true);
    }

    public boolean nowZoomingAuto()
    {
        // True only while the render thread exists and is still running.
        return (this.renderThread != null) && (this.renderThread.isAlive());
    }

    @Deprecated
    public void offscreenAllAnnotations()
    {
        this.pdf.getAnnotationService().offscreenAllMarkupAnnotations();
    }

    public void offscreenAllMarkupAnnotations()
    {
        this.pdf.getAnnotationService().offscreenAllMarkupAnnotations();
    }

    public boolean okToAddNotes()
    {
        return this.pdf.okToAddNotes();
    }

    public boolean okToChange()
    {
        return this.pdf.okToChange();
    }

    public boolean okToCopy()
    {
        return this.pdf.okToCopy();
    }

    public boolean okToPrint()
    {
        return this.pdf.okToPrint();
    }

    @Override
    public void onActionFormReset(FormActionInfo actionInfo) {
        // Reset un-grades only in edupdf documents and only when the reset touched at least one
        // field. The UI work is posted to the view's thread.
        if ((this.pdf.isEdupdf()) && (CollectionUtil.isAssigned(actionInfo.currents))) {
            post(new Runnable() {
                @Override
                public void run() {
                    getQuizService().uiInstantUnmarkGrade(getContext(), actionInfo.caller, actionInfo.currents, null);
                }
            });
        }
    }

    @Override
    public void onActionFormSubmit(FormActionInfo actionInfo)
    {
        // Form submits matter only for edupdf documents whose action URI uses the "ezpdftest:"
        // scheme and that carry current fields.
        if (!this.pdf.isEdupdf())
            return;
        if (CollectionUtil.isAssigned(actionInfo.uri))
            if (actionInfo.uri.startsWith("ezpdftest:"))
                if (actionInfo.currents != null) {
                    DebugLog.d("## QUIZ SUBMIT : " + actionInfo.currents.size());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // replaceAll removes every occurrence of the scheme text, not only the
                            // leading one; "ezpdftest:q1" becomes "q1". The grading UI is posted
                            // so it runs on the view's UI thread.
                            getQuizService().uiInstantMarkGrade(getContext(), actionInfo.caller, actionInfo.uri.replaceAll("ezpdftest:", ""), actionInfo.currents, null);
                        }
                    });
                }
    }

    @Override
    public void onAnimationEnded(AnnotTypeHolder annotStateHolder) {
        // Only Am2 animations trigger the callback. Under seamless continuous scroll the scroll is
        // also ended after the callback. A false result starts the align move in both branches.
        // Any other animation kind just clears the active selection.
        if (this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()
                && annotStateHolder.type == AnnotTypeHolder.ShapeKind.Am2) {
            runTapTask(null, new app.util3.ResultCallback() {
                @Override
                public void work(Object param) {
                    if (!(Boolean)param) {
                        PDFView.getAnimationController(PDFView.this).startAlignMove();
                    }
                    PDFView.this.getInteractionService().scrollEnd();
                }
            }, true);
        } else if (annotStateHolder.type == AnnotTypeHolder.ShapeKind.Am2) {
            runTapTask(null, new app.util3.ResultCallback() {
                @Override
                public void work(Object param) {
                    if (!(Boolean)param) {
                        PDFView.getAnimationController(PDFView.this).startAlignMove();
                    }
                }
            }, false);
        } else {
            clearActiveSelection(false);
        }
    }

    @Override
    public void onAnnotationAdded(AnnotationSelection annotationSelection)
    {
        onAnnotationAppearenceChanged(annotationSelection);
        // The appearance is updated locally first. The server is told about the creation only when
        // a server URL is configured.
        if (this.annotationLayer.hasServerUrl())
            this.annotationLayer.sendCreated(annotationSelection);
    }

    @Override
    public void onAnnotationAppearenceChanged(AnnotationSelection annotationSelection)
    {
        // A pooling term below 1 disables batching. Changes are handled at once, with a single
        // annotation taking precedence over a list.
        if (LibConfiguration.ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM < 1L)
        {
            if (annotationSelection.current != null)
            {
                handleAnnotationTap(annotationSelection.current);
                return;
            }
            if (!CollectionUtil.isAssigned(annotationSelection.currents))
                return;
            handleSelectedAnnotations(annotationSelection.currents);
            return;
        }
        // A single annotation wins over the list. A selection with neither, or with an empty list,
        // leaves nothing to queue.
        ArrayList localArrayList = new ArrayList();
        if (annotationSelection.current != null)
            localArrayList.add(annotationSelection.current);
        else if (annotationSelection.currents != null)
            localArrayList.addAll(annotationSelection.currents);
        if (CollectionUtil.isEmpty(localArrayList))
            return;
        // The queue is checked and filled under its own lock, so concurrent callbacks cannot both
        // see it empty and start two flush threads.
        synchronized (this.pendingAnnotations)
        {
            // Emptiness is read before adding. Only the update that arrives on an empty queue
            // starts a flush thread; later updates just join the queue until the flush clears it.
            boolean bool = this.pendingAnnotations.size() < 1;
            this.pendingAnnotations.addAll(localArrayList);
            // The first pending update starts a delayed flush that applies everything queued meanwhile.
            if (bool)
            {
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The flush waits one pooling term, so a burst of changes in that
                            // window is applied as one batch. An interrupted sleep is only logged,
                            // and the flush then runs early.
                            Thread.sleep(LibConfiguration.ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM);
                        }
                        catch (Exception e)
                        {
                            DebugLog.e(e);
                        }
                        // If the view was disposed while waiting, the queued snapshots are
                        // discarded instead of applied.
                        if (isDisposed())
                        {
                            synchronized (pendingAnnotationsOf(PDFView.this))
                            {
                                pendingAnnotationsOf(PDFView.this).clear();
                            }
                            return;
                        }
                        synchronized (pendingAnnotationsOf(PDFView.this))
                        {
                            if (pendingAnnotationsOf(PDFView.this).size() > 0)
                            {
                                PDFView.setAnnotations(PDFView.this, pendingAnnotationsOf(PDFView.this));
                                pendingAnnotationsOf(PDFView.this).clear();
                            }
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void onAnnotationFlattened(AnnotationSelection annotationSelection)
    {
        if (isDisposed())
            return;
        // A single flattened annotation re-renders just its page. A list clears all render data,
        // because several pages may change. A selection with neither does nothing.
        if (annotationSelection.current != null)
        {
            this.renderer.swapRenderPage(annotationSelection.current.getPage(), getZoom(), true);
            return;
        }
        if (annotationSelection.currents != null)
        {
            this.renderer.forceClearAllRenderData(true);
        }
    }

    @Override
    public void onAnnotationImported(AnnotationSelection annotationSelection)
    {
        onAnnotationAppearenceChanged(annotationSelection);
    }

    @Override
    public void onAnnotationLookuped(AnnotationSelection annotationSelection)
    {
        this.renderer.requestRendering();
    }

    @Override
    public void onAnnotationRemoved(AnnotationSelection annotationSelection)
    {
        onAnnotationAppearenceChanged(annotationSelection);
        if (this.annotationLayer.hasServerUrl())
            this.annotationLayer.sendDeleted(annotationSelection);
    }

    @Override
    public void onAnnotationTapped(AnnotationSelection annotationSelection, MotionEvent event)
    {
        AnnotationManager localAnnotationManager = this.pdf.getAnnotationService();
        if (this.annotationTapListener != null)
        {
            // The listener needs an NM, so one is created first for annotations that lack it.
            if (CollectionUtil.isEmpty(annotationSelection.current.getNm()))
                localAnnotationManager.createUpdateAnnotationNm(annotationSelection.current);
            // A listener returning true consumes the tap. Deselection, form handling, actions,
            // quiz handling and selection are all skipped.
            if (this.annotationTapListener.onAnnotationTap(annotationSelection.current.getPage(), annotationSelection.current.getNm(), event))
                return;
        }
        Annotation2 localAnnotation = localAnnotationManager.getSelected();
        // The previous selection is dropped unless the configuration keeps the keyboard open and
        // both the old and new annotations are free text. That case lets typing move between text
        // boxes without closing the keyboard.
        if ((localAnnotation != null) && (localAnnotation != annotationSelection.current) && ((!(LibConfiguration.USE_CONTINUE_OPEN_KEYBOARD_WHEN_TAP_OTHER_INPUT_ANNOTATION)) || (!(localAnnotation instanceof FreeTextAnnotation)) || (!(annotationSelection.current instanceof FreeTextAnnotation))))
            localAnnotationManager.deselect();

        // set when the tapped quiz mark has already been pushed by the form field handling
        boolean skip = false;
        if ((LibConfiguration.ENABLE_FORMFIELD_TAP_ACTION) && ((annotationSelection.current instanceof FieldWidget)))
        {
            FieldWidget fieldWidget = (FieldWidget)annotationSelection.current;
            // Read-only fields get no form handling, except hidden annotations, which still go
            // through the signature branch below.
            if ((!fieldWidget.getField().isReadOnly()) || ((annotationSelection.current instanceof HiddenAnnotation)))
            {
                FormService formService = this.pdf.getFormService();
                if (((annotationSelection.current instanceof ImageAnnotation)) && (formService.isBtnFieldCommandSetImage((ImageAnnotation)annotationSelection.current)))
                {
                    formService.registNowWorkingImageField((ImageAnnotation)annotationSelection.current);
                    // Before an image is set on the button field, text and image selections and
                    // the context menu are cleared. Then the post runnable runs if one is
                    // registered.
                    TextSelectionService textSelectionServicez = getTextSelectionService();
                    if (textSelectionServicez.hasSelection())
                        textSelectionServicez.clearSelection();
                    ImageSelectionService imageSelectionServicez = getImageSelectionService();
                    if (imageSelectionServicez.isSelected())
                        imageSelectionServicez.deselect();
                    uiDeactivateContextMenu();
                    if (getPostRunnable(this) != null)
                        getPostRunnable(this).run();
                }
                else if ((annotationSelection.current instanceof QuizMarkAnnotation))
                {
                    skip = true;
                    // Marks that the quiz mark was already pushed here, so the quiz handling below
                    // does not push it a second time.
                    formService.push((QuizMarkAnnotation)annotationSelection.current);
                }
                else if ((annotationSelection.current instanceof ComboBoxAnnotation))
                {
                    ComboBoxAnnotation comboBoxAnnotation = (ComboBoxAnnotation)annotationSelection.current;
                    // In edupdf documents a combo box with line destinations gets no choice
                    // dialog.
                    if ((!this.pdf.isEdupdf()) || (comboBoxAnnotation.getLineDests() == null))
                        formService.choice(comboBoxAnnotation, getContext());
                }
                else if ((LibConfiguration.USE_SIGNATURE_TOOLKIT) && (LibConfiguration.USE_SIGNATURE_INNER_HANDLING) && ((annotationSelection.current instanceof HiddenAnnotation)))
                    if (!this.pdf.isSigned((SignField)((HiddenAnnotation)annotationSelection.current).getField()))
                        this.pdf.getSignService().uiSignature(getContext(), (HiddenAnnotation)annotationSelection.current, null);
                    else
                        this.pdf.getSignService().uiVerify(getContext(), (SignField)((HiddenAnnotation)annotationSelection.current).getField());
                // The soft keyboard is shown only when the tapped annotation became the selection,
                // accepts direct input, and the input processor is initialised.
                if (LibConfiguration.ENABLE_DIRECT_USER_INPUT)
                {
                    Annotation2 annotation = localAnnotationManager.getSelected();
                    if ((annotation == annotationSelection.current) && ((annotationSelection.current instanceof TextInputHandler)) && (this.directInputProcessor.isInited()))
                        InputMethodUtil.showSoftInput(getContext());
                }
                // This block is reached only inside the FieldWidget branch, so the cast matches
                // the check above.
                FieldWidget formAnnotation = (FieldWidget)annotationSelection.current;
                FormField formField = formAnnotation.getField();
                if (this.formFieldListener != null)
                {
                    FormFieldEvent formFieldEvent = new FormFieldEvent();
                    formFieldEvent.formFieldType = formField.getTypeName();
                    formFieldEvent.formFieldTitle = formField.getTitle();
                    formFieldEvent.annotationIndexInFormField = formAnnotation.getIndexInField();
                    formFieldEvent.motionEvent = event;
                    if (this.formFieldListener != null)
                        this.formFieldListener.onFormFieldTapped(formFieldEvent);
                }
            }
        }

        // Every tap not consumed by the tap listener reaches the action service, whatever its
        // type.
        pdf.getActionService().onTapped(annotationSelection.current, 0, null);

        boolean quizLayerToggled = false;
        if (pdf.isEdupdf()) {
            QuizManager quizService = getQuizService();
            if ((annotationSelection.current instanceof FieldWidget))
            {
                FieldWidget formAnnotation = (FieldWidget)annotationSelection.current;
                FormField formField = formAnnotation.getField();
                // Question handling applies only when the viewer option to check on click is on.
                // It acts only on the first item of a question group.
                if ((quizService.isQuizQuestion(formField)) && (quizService.isViewerOptionCheckOnClick()))
                {
                    QuestionItem quizQuestion = quizService.lookupQuizItemForQuestion(annotationSelection.current.getPage(), formField);
                    if ((quizQuestion != null) && (quizQuestion.isFirstItemQuestionGroup()))
                    {
                        // The first tap on an untried question solves it; later taps grade it.
                        if (!quizService.isTryed(quizQuestion))
                            quizService.solve(quizQuestion);
                        else
                            quizService.markGrade(quizQuestion, true);
                    }
                }
                else if ((quizService.isQuizAnswer(formField)) && (annotationSelection.current instanceof QuizMarkAnnotation))
                {
                    QuizMarkAnnotation quizMark = (QuizMarkAnnotation)annotationSelection.current;
                    if (!skip)
                        pdf.getFormService().push(quizMark);
                    // Auto-check answers are graded right after the mark is pushed.
                    if (quizMark.isAutoCheckAnswer())
                    {
                        QuestionItem itemT = quizService.lookupQuizItemForAnswer(quizMark.getPage(), formField);
                        quizService.markGrade(itemT, true);
                    }
                }
                else if ((quizService.isQuizAnswer(formField)) && (formField.isReadOnly()) && ((formField instanceof CheckField)))
                {
                    pdf.getFormService().push((QuizMarkAnnotation)annotationSelection.current);
                }

            }

            // Quiz layer toggles, zoom boxes and stickers are exclusive. A layer toggle also
            // suppresses the generic selection below.
            if (annotationSelection.current.isQuizToggleLayer())
            {
                handleQuizTap(annotationSelection.current, false, 0);
                quizLayerToggled = true;
            }
            else if (annotationSelection.current.isQuizToggleLayerZoomBox())
            {
                getPresenterService().onZoomBoxTapped(annotationSelection.current);
            }
            else if ((annotationSelection.current instanceof StickerAnnotation)) {
                StickerAnnotation iconAnnot = (StickerAnnotation)annotationSelection.current;
                // Pause and resume apply only to a sticker that is already animating. The drag
                // animation is played either way.
                if (iconAnnot.isAnimating())
                    if (iconAnnot.isPaused())
                        iconAnnot.resume();
                    else
                        iconAnnot.pause();
                playQuizDragAnimation((StickerAnnotation)annotationSelection.current, 0);
            }
        }
        // Only ordinary annotations become the selection. Stickers, hidden, quiz-mark, link,
        // locked and file-attachment annotations, and toggled quiz layers, are acted on without
        // being selected.
        if ((!quizLayerToggled)
                && (!(annotationSelection.current instanceof StickerAnnotation))
                && (!(annotationSelection.current instanceof HiddenAnnotation))
                && (!(annotationSelection.current instanceof QuizMarkAnnotation))
                && (!(annotationSelection.current instanceof LinkAnnotation))
                && (!(annotationSelection.current instanceof LockedAnnotation))
                && (!(annotationSelection.current instanceof FileAttachmentAnnotation)))
            localAnnotationManager.select(annotationSelection.current);
    }
    /**
     * These hold the last edge state seen in continuous scroll, compared against each new frame to
     * detect changes.
     */
    public boolean atPageTop;
    public boolean atPageBottom;
    public Runnable closeRunnable;
    public boolean linkVisible;
    public ViewSizeHolder viewSize;
    public PageAnimator pageAnimator;
    public AnnotationOverlayLayout primaryOverlay;
    public AnnotationOverlayLayout secondaryOverlay;

    @Override
    public void onAnnotationUpdated(AnnotationSelection event) {
        // Updates are sent only when a server URL is configured.
        if (this.annotationServerSync.hasServerUrl()) {
            this.annotationServerSync.sendUpdated(event);
        }
    }

    @Override
    public void onAnnotationsAllInvalidated() {
        // Clearing is skipped once the view is disposed.
        if (!isDisposed()) {
            this.renderer.forceClearAllRenderData(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once detached, the view has already been disposed in onDetachedFromWindow, so attaching
        // it again is refused outright instead of running on released state.
        if (this.detached) {
            throw new Error("It is impossible to re-attach PDFView");
        }
        this.viewState.setAttached(true);
    }

    @Override
    public void onBeforeZoomEnd(ZoomAnimationState state) {
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return this.directInputProcessor.onCheckIsTextEditor();
    }

    @Override
    public void onClose(PageState state) {
        this.mediaController.closeAudio();
        this.mediaController.closeVideo();
        this.mediaController.closeRecorder();
        // This blocks the calling thread while the media controller closes. It polls every 100 ms
        // and gives up after 2000 ms even if playback or closing is still reported. The opened
        // flags are reset only after this wait.
        long startTime = System.currentTimeMillis();
        // wait up to two seconds for media playback to wind down
        while ((this.mediaController.isMediaPlaying(null) || this.mediaController.isClosingAudio() || this.mediaController.isClosingVideo()) && System.currentTimeMillis() - startTime < 2000) {
            ThreadUtil.sleepQuietly(100);
        }
        this.viewState.setOpened(false);
        this.viewState.setOpenCompleteDone(false);
    }

    @Override
    public void onColumnFitActivated(SelectionTarget widgetView) {
        updateColumnFitControl();
        LinkTapInfo linkTapInfo = new LinkTapInfo();
        linkTapInfo.page = getPage();
        linkTapInfo.zoom = getZoom();
        if (this.viewerListener != null) {
            this.viewerListener.onColumnFitActivated(linkTapInfo);
        }
    }

    @Override
    public void onColumnFitDeactivated(SelectionTarget widgetView) {
        updateColumnFitControl();
        LinkTapInfo linkTapInfo = new LinkTapInfo();
        linkTapInfo.page = getPage();
        linkTapInfo.zoom = getZoom();
        if (this.viewerListener != null) {
            this.viewerListener.onColumnFitDeactivated(linkTapInfo);
        }
    }

    @Override
    public void onColumnFitTargetChanged(SelectionTarget widgetView) {
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        return this.directInputProcessor.onCreateInputConnection(editorInfo);
    }

    /**
     * The attached flag and the permanent detached marker are set before the superclass call and
     * dispose(). Any render check made during teardown therefore already sees the view as
     * unusable.
     */
    @Override
    public void onDetachedFromWindow() {
        this.viewState.setAttached(false);
        this.detached = true;
        super.onDetachedFromWindow();
        dispose();
    }

    @Override
    public void onFieldValueUpdated(FormActionInfo event) {
        // Nothing is reported when there is no current field or no listener.
        if (event.current == null || this.formFieldListener == null) {
            return;
        }
        FormFieldEvent formFieldEvent = new FormFieldEvent();
        formFieldEvent.formFieldType = event.current.getTypeName();
        formFieldEvent.formFieldTitle = event.current.getTitle();
        if (this.formFieldListener != null) {
            this.formFieldListener.onFormFieldValueUpdated(formFieldEvent);
        }
    }

    /**
     * This runs once per rendered frame. It invalidates the overlay views, handles first-frame
     * open completion, starts threads for page and zoom changes, and then updates edge state or
     * overlay positions depending on the render mode.
     */
    public void onFrameRendered(final RenderState2 frame) {
        if (this.pdf.isEdupdf()) {
            if (this.annotationLayer != null) {
                this.annotationLayer.postInvalidate();
            }
            if (this.backOverlay != null) {
                this.backOverlay.postInvalidate();
            }
        }
        if (LibConfiguration.USE_TOP_LAYER_ANNOTATION && this.contentView2 != null) {
            this.contentView2.postInvalidate();
        }
        if (LibConfiguration.USE_PRESENTER_MODE && this.auxiliaryView != null) {
            this.auxiliaryView.postInvalidate();
        }
        if (this.frameRenderedListener != null) {
            this.frameRenderedListener.onFrameRendered();
        }
        // The value is captured before firstRenderDone is set, so the background threads below
        // still see whether this was the first frame. Each later frame sees false.
        final boolean firstFrame = !this.firstRenderDone;
        if (firstFrame) {
            this.firstRenderDone = true;
            LinkTapInfo linkTapInfo = new LinkTapInfo();
            linkTapInfo.page = frame.page;
            linkTapInfo.zoom = frame.zoom;
            getAnimationService().startAlignMoveImadiately();
            setLinkVisible(false);
            if (LibConfiguration.USE_LINK) {
                new ViewRefreshThread(this).start();
            }
            deactivateContextMenu();
            // A pending action runs at most once and is cleared afterwards. On this path onSavedAs
            // is reported instead of onOpenCompleted, and openCompleteDone is not set here.
            if (this.pendingAction != null) {
                this.pendingAction.run();
                this.pendingAction = null;
                if (this.viewerListener != null) {
                    this.viewerListener.onSavedAs(linkTapInfo);
                }
            } else {
                if (LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION) {
                    AnnotationManager annotationService = getAnnotationService();
                    annotationService.lookupAnnotationsWithCheck(frame.page, false);
                    // In double-page viewing, annotations are also looked up for the partner page,
                    // but only when that partner is a valid page number.
                    if (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                        int otherPageInDoublePageView = this.pdf.getOtherPageInDoublePageView(frame.page);
                        if (this.pdf.isValidPage(otherPageInDoublePageView)) {
                            annotationService.lookupAnnotationsWithCheck(otherPageInDoublePageView, false);
                        }
                    }
                    firePageOpened(0, frame.page, 0);
                }
                if (this.pdf.isUseBannerView(null)) {
                    new Thread(new BannerInsertTask(this)).start();
                }
                DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check open listener");
                if (this.viewerListener != null) {
                    DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check callback start for open listener");
                    this.viewerListener.onOpenCompleted(linkTapInfo);
                    DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check callback done for open listener");
                }
                // This is set only after the open-completed callback returns, so the listener
                // still sees openCompleteDone as false while it runs.
                this.viewState.setOpenCompleteDone(true);
                if (LibConfiguration.PRELOAD_OUTLINES_AFTER_OPEN) {
                    // Outlines are preloaded on a separate thread after a 100 ms delay, so this
                    // frame callback is not held up.
                    new Thread() {
                        @Override
                        public void run() {
                            ThreadUtil.sleepQuietly(100);
                            PDFView.this.outlineGetKidObjects(null);
                        }
                    }.start();
                }
            }
        }
        if (frame.pageChanged) {
            // Page-change work runs off the calling thread. endLoading is posted back to the
            // view's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (PDFView.isPageLoaded(PDFView.this)) {
                        PDFView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                PDFView.this.endLoading();
                            }
                        });
                    }
                    // The first frame is already reported through onOpenCompleted or onSavedAs, so
                    // page-change notifications are skipped for it.
                    if (!firstFrame) {
                        LinkTapInfo pageInfo = new LinkTapInfo();
                        pageInfo.page = frame.page;
                        pageInfo.zoom = frame.zoom;
                        if (!PDFView.getSelectionHandler(PDFView.this).isActivated()) {
                            PDFView.this.getAnimationService().startAlignMove();
                        }
                        if (LibConfiguration.USE_LINK) {
                            new ViewRefreshThread(PDFView.this).start();
                        }
                        // restart freehand drawing on the new page
                        if (!PDFView.this.isDoublePageViewing()) {
                            InkAnnotation nowCreatingFreehand = PDFView.this.getAnnotationService().getNowCreatingFreehand();
                            if (nowCreatingFreehand != null) {
                                if (nowCreatingFreehand.canUndo()) {
                                    PDFView.this.addAnnotationFreehandEndConfirm(nowCreatingFreehand, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (PDFView.this.isAnnotationSelected()) {
                                                PDFView.this.deselectAnnotation();
                                            }
                                            PDFView.this.addAnnotationFreehandStart(true);
                                        }
                                    });
                                } else {
                                    PDFView.this.addAnnotationFreehandEndCancel();
                                    if (PDFView.this.isAnnotationSelected()) {
                                        PDFView.this.deselectAnnotation();
                                    }
                                    PDFView.this.addAnnotationFreehandStart(true);
                                }
                            }
                        }
                        PDFView.this.notifyPageChanged(pageInfo);
                        // In double-page viewing, onViewPageChange is skipped when the new page's
                        // partner is the previously rendered page, meaning the same spread is
                        // still on screen.
                        if (PDFView.getViewListener(PDFView.this) != null && (!PDFView.this.isDoublePageViewing() || PDFView.getDocument(PDFView.this).getOtherPageInDoublePageView(frame.page) != frame.prevRenderedPage)) {
                            PDFView.getViewListener(PDFView.this).onViewPageChange(frame.page);
                        }
                    }
                }
            }).start();
        }
        // Zoom changes on the first frame are not reported, matching the page-change handling.
        if (frame.zoomChanged && !firstFrame) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LinkTapInfo zoomInfo = new LinkTapInfo();
                    zoomInfo.page = frame.page;
                    zoomInfo.zoom = frame.zoom;
                    if (!PDFView.getSelectionHandler(PDFView.this).isActivated()) {
                        PDFView.this.getAnimationService().startAlignMove();
                    }
                    PDFView.zoomPdfViews(PDFView.this, frame.zoom);
                    PDFView.this.notifyZoomChanged(zoomInfo);
                }
            }).start();
        }
        if (frame.rendermode == 1) {
            if (this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
                boolean pageTop = this.renderer.isPageTop();
                boolean pageBottom = this.renderer.isPageBottom();
                if (LibConfiguration.USE_EBOOK_MODE) {
                    // In ebook mode, a page that fits entirely inside the view in both dimensions
                    // never counts as being at its top or bottom edge.
                    boolean widerThanView = this.renderer.width() > this.viewSize.width;
                    boolean tallerThanView = this.renderer.height() > this.viewSize.height;
                    pageTop = pageTop && (widerThanView || tallerThanView);
                    pageBottom = pageBottom && (widerThanView || tallerThanView);
                }
                // Navigation buttons are refreshed only when the page or an edge state changes,
                // not on every frame.
                boolean edgeChanged = frame.pageChanged || pageTop != this.atPageTop || pageBottom != this.atPageBottom;
                this.atPageTop = pageTop;
                this.atPageBottom = pageBottom;
                if (edgeChanged) {
                    updatePageNavigationButtons();
                }
            }
            if (this.primaryOverlay.isShowing()) {
                this.primaryOverlay.updatePosition();
            }
            if (this.secondaryOverlay != null && this.secondaryOverlay.isShowing()) {
                this.secondaryOverlay.updatePosition();
            }
            // A selection (text, annotation) gets its context menu once the finger is up; the menu's key skips repeats.
            showSelectionContextMenu(false);
        } else if (frame.rendermode == 2) {
            // Overlays are moved to temporary bounds only when the frame supplies them. The zoom
            // level in progress is remembered in lastZooming.
            if (frame.tempBounds != null) {
                if (this.primaryOverlay.isShowing()) {
                    this.primaryOverlay.updateTemporaryPosition(frame.tempBounds);
                }
                if (this.secondaryOverlay != null && this.secondaryOverlay.isShowing()) {
                    this.secondaryOverlay.updateTemporaryPosition(frame.tempBounds);
                }
            }
            this.lastZooming = frame.zooming;
        }
    }

    @Override
    public void onImageSelectionChanged(ImageSelectionEvent event) {
        // Selecting an image cancels any text selection and deselects any annotation, so only one
        // kind of selection is active with the context menu. A null current selection just closes
        // the menu.
        if (event.current != null) {
            TextSelectionService textSelectionService = getTextSelectionService();
            if (textSelectionService.hasSelection()) {
                textSelectionService.clearSelection();
            }
            AnnotationManager annotationService = this.pdf.getAnnotationService();
            if (annotationService.isSelected()) {
                annotationService.deselect();
            }
            showSelectionContextMenu(true);
        } else {
            deactivateContextMenu();
        }
        this.renderer.requestRendering();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (LibConfiguration.ENABLE_DIRECT_USER_INPUT && this.directInputProcessor != null) {
            this.directInputProcessor.processKeyDownEvent(keyCode, keyEvent);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // The annotation is deselected before the listener is
        // asked. A true result from the listener consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deselectAnnotation();
        }
        return (this.keyPreImeListener != null && this.keyPreImeListener.onViewKeyPreIme(keyCode, keyEvent)) || super.onKeyPreIme(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (LibConfiguration.ENABLE_DIRECT_USER_INPUT && this.directInputProcessor != null) {
            this.directInputProcessor.processKeyUpEvent(keyCode, keyEvent);
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onMemoryLack(PageState state) {
        // closeRunnable runs on every memory-lack report.
        if (this.closeRunnable != null) {
            this.closeRunnable.run();
        }
        // From the third report on, caching options in the static LibConfiguration are changed.
        // This affects every view in the process, not only this one.
        if (this.pdf.getMemoryLackCount() >= 3) {
            LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM = true;
            LibConfiguration.CACHING_CURRENT_BASIC_ONLY = true;
            LibConfiguration.PREPARE_LAST_ZOOMED_SCREENSHOT = false;
            LibConfiguration.TRY_FIND_CACHED_TILE = false;
        }
    }

    @Override
    public void onModifiedCallack(AnnotationChange change) {
    }

    @Override
    public void onNeedLoadingEnd() {
        endLoading();
    }

    @Override
    public void onNeedLoadingStart() {
        startLoading();
    }

    @Override
    public void onNoSelectableTextInPage(SelectionTarget widgetView) {
        // The toast is posted to the view's thread because this callback may arrive on another
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PDFView.this.getContext(), UiStrings.NO_SELECTABLE_TEXT, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onOpen(PageState state) {
        // Unlike most callbacks here, onOpen tolerates a missing view state, sync helper or BGM
        // player.
        if (this.viewState != null) {
            this.viewState.setOpened(true);
        }
        if (this.annotationServerSync != null && this.annotationServerSync.hasServerUrl()) {
            this.annotationServerSync.lookupUser();
        }
        if (LibConfiguration.SUPPORT_BGM && this.bgmPlayer != null) {
            this.bgmPlayer.play();
        }
    }

    @Override
    public void onPDFReady(PageState state) {
        DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check ready listener");
        if (this.pdfReadyListener != null) {
            DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.callback start for ready listener");
            this.pdfReadyListener.onPDFReady();
            DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.callback done for ready listener");
        }
    }

    @Override
    public void onPageAdded(PageChange change) {
        int page = getPage();
        this.renderer.forceClearAllRenderData(true);
        this.renderer.invalidateBasicZoom();
        if (LibConfiguration.USE_ANNOTATION || LibConfiguration.USE_FORM) {
            this.pdf.getAnnotationService().clearCachedAnnotations(true);
        }
        updateFitDirectly(page);
        // If the page was added directly after the current one, the view moves onto it. For
        // example, when on page 5 and page 6 is added, nextPage is called.
        if (page + 1 == change.page) {
            nextPage();
        }
    }

    @Override
    public void onPageContentsInvalidated(PageChange change) {
        // Only the changed page is re-rendered, at the current zoom.
        this.renderer.swapRenderPage(change.page, getZoom(), true);
    }

    @Override
    public void onPageRemoved(PageChange change) {
        this.renderer.forceClearAllRenderData(true);
        this.renderer.invalidateBasicZoom();
        if (LibConfiguration.USE_FORM) {
            this.pdf.getFormService().reloadAcroForm(false);
        } else if (LibConfiguration.USE_ANNOTATION) {
            this.pdf.getAnnotationService().clearCachedAnnotations(false);
        }
        int page = getPage();
        // If the current page is removed, the previous page is preferred, and the next is used
        // only when the previous is invalid. For example, removing current page 4 refits to 3, or
        // stays at 4, which now holds the former page 5, if 3 is not valid.
        if (change.page == page) {
            page = this.pdf.isValidPage(change.page + (-1)) ? change.page - 1 : change.page;
        }
        updateFitDirectly(page);
    }

    @Override
    public void onPageTransformed(PageChange change) {
        // All render data is dropped before the page is updated and refit, so no bitmap from
        // before the transform is reused.
        this.renderer.forceClearAllRenderData(true);
        this.renderer.invalidateBasicZoom();
        if (LibConfiguration.USE_ANNOTATION || LibConfiguration.USE_FORM) {
            this.pdf.getAnnotationService().clearCachedAnnotations(true);
        }
        this.pdf.updatePage(getPage(), getZoom());
        zoomToFit();
    }

    @Override
    public void onPredrawnAnnotationBitmapInvalidated(AnnotationSelection event) {
        if (event.current != null) {
            event.current.setPredrawnBitmapInvalidated(true);
        }
        if (event.currents != null) {
            // Both the single and the multiple selection are marked before the appearance change
            // is handled, so the redraw does not reuse stale predrawn bitmaps.
            Iterator<Annotation2> it = event.currents.iterator();
            while (it.hasNext()) {
                it.next().setPredrawnBitmapInvalidated(true);
            }
        }
        onAnnotationAppearenceChanged(event);
    }// end interface

  public interface PlaybackListener
  {
    void onActivate(boolean active);
    void onDeactivate();
    void onPlayStateChanged();
  }
  public ViewExtension viewExtension;
  public BackgroundPageListener audioHighlighter;
  public ScrollController scrollController;
  public boolean destroyed;
  public ViewModeController viewModeController;
  public LayoutController layoutController;
  public PlaybackController playbackController;
  public RenderCache renderCache;

  ////////////////////////////////////////////////////////////
  // annotation callbacks

  @Override
  public void onSelectedAnnotationChanged(AnnotationSelection annotationSelection)
  {
    Annotation2 annotation = annotationSelection.current;
    final Annotation2 prevAnnotation = annotationSelection.prev;

    // Nothing changes when no annotation was or is selected.
    if(annotation == null && prevAnnotation == null)
    {
      return;
    }// end if

    // Plain deselection keeps continuous rendering on and closes the context menu.
    if(annotation == null)
    {
      this.triggerContinuousRendering();

      this.deactivateContextMenu();
    }// end if

    // previous deselect
    boolean needAlignPage = false;

    // depend on freetext
    boolean prevAnnotation_isDirectEditFreeText = prevAnnotation != null && LibConfiguration.ENABLE_DIRECT_USER_INPUT && (prevAnnotation instanceof FreeTextAnnotation);

    // Selecting a read-only text field widget never starts direct input, even with
    // ENABLE_DIRECT_USER_INPUT on.
    boolean annotation_isDirectEditFreeText = annotation != null && LibConfiguration.ENABLE_DIRECT_USER_INPUT && (annotation instanceof TextFieldWidgetAnnotation) && !(((TextFieldWidgetAnnotation) annotation).getField().isReadOnly());

    if(prevAnnotation_isDirectEditFreeText == true)
    {
      // only the annotation currently consuming direct input gets its contents committed
      Runnable onFinish = prevAnnotation != this.directInputProcessor.getConsumer() ? null : new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // Text field widgets are committed through the form service, and free text through the
            // annotation service.
            if(prevAnnotation instanceof TextFieldWidgetAnnotation)
            {
              PDFView.this.pdf.getFormService().update((TextFieldWidgetAnnotation) prevAnnotation);
            }// end if
            else if(prevAnnotation instanceof FreeTextAnnotation)
            {
              String contents = prevAnnotation.getContents();

              // With DEBUGCONSOLE on, contents that start with the debug prefix are run as a debug
              // command with the prefix stripped. The contents are then still saved or removed
              // below like any other contents.
              if(LibConfiguration.DEBUGCONSOLE == true && contents != null && contents.startsWith("ezpdfview.debugcommand: \n") == true)
              {
                DebugCommandHandler debugCommand = new DebugCommandHandler(PDFView.this, PDFView.this.renderer);

                debugCommand.acceptDebugCommand(contents.replace("ezpdfview.debugcommand: \n", ""));
              }// end if

              // An empty typewriter annotation is removed rather than saved, but only when
              // INSTANT_DELETE_EMPTY_TYPEWRITER is set. Other empty free text is saved with its
              // empty contents.
              if(CollectionUtil.isEmpty(contents) && LibConfiguration.INSTANT_DELETE_EMPTY_TYPEWRITER == true && prevAnnotation instanceof FreeTextTypewriterAnnotation)
              {
                PDFView.this.pdf.getAnnotationService().removeAnnotation(prevAnnotation);
              }// end if
              else
              {
                PDFView.this.pdf.getAnnotationService().updateAnnotationContents(prevAnnotation, contents, true, true);
              }// end else
            }// end else if
            // update for first state sync
            PDFView.this.getAnimationService().startAlignMoveImadiately();
          }// end try
          catch(Exception e)
          {
            // A failed commit is logged only and nothing is rethrown, so the alignment call inside
            // the try may be skipped.
            DebugLog.e("handled error - prev input", e);
          }// end catch

        }// end method
      };

      // The second argument is true only when the new selection is not an editable text field. The
      // same condition also decides the realignment at the end of this method.
      this.directInputProcessor.clearFinalize(onFinish, !annotation_isDirectEditFreeText);
      needAlignPage = !annotation_isDirectEditFreeText;

      this.triggerContinuousRendering();
    }// end if

    if(annotation != null)
    {
      // An annotation selection excludes text and image selections, so both are cleared first.
      TextSelectionService textSelector = this.getTextSelectionService();

      // remove selection
      if(textSelector.hasSelection())
      {
        textSelector.clearSelection();
      }// end if

      ImageSelectionService imageSelectionService = this.getImageSelectionService();

      if(imageSelectionService.isSelected())
      {
        imageSelectionService.deselect();
      }// end if

      this.clearActiveSelection(false);
    }// end if

    // for Force Direct Immediate Draw On Selected
    boolean isForceDirectImmediateDraw = annotation != null && (annotation instanceof FreeTextAnnotation) && annotation.isForceDirectImmediateDrawOnSelected() && annotation.isBitmapLookupTimePredraw() && annotation.tempForceProhibitBitmapLookupTimePredraw();

    if(annotation_isDirectEditFreeText == true)
    {
      // Direct input starts from a posted task, so it runs after this callback returns.
      this.post(new DirectUserInputTask(PDFView.this, annotation));
    }// end if

    if(prevAnnotation != null)
    {
      try
      {
        // The previous annotation is blurred whether or not a new one is selected. Errors are
        // logged so the rendering below still runs.
        this.pdf.getActionService().onBlur(prevAnnotation);

        // for Force Direct Immediate Draw On Selected - Part 2
        if(prevAnnotation.isForceDirectImmediateDrawOnSelected() && prevAnnotation.isBitmapLookupTimePredraw() == false && prevAnnotation.tempRestoreBitmapLookupTimePredraw())
        {
          // Restoring the predraw flag on the previous annotation also forces the immediate draw
          // below.
          isForceDirectImmediateDraw = true;
        }// end if

        // BlurFormField
        if(LibConfiguration.ENABLE_FORMFIELD_TAP_ACTION)
        {
          // The blur event is sent only for editable field widgets when a listener is set, and it
          // carries no motion event.
          if(prevAnnotation instanceof FieldWidget && !((FieldWidget) prevAnnotation).getField().isReadOnly() && this.formFieldListener != null)
          {
            FieldWidget widget = (FieldWidget) prevAnnotation;
            FormField field = widget.getField();

            FormFieldEvent event = new FormFieldEvent();

            event.formFieldType = field.getTypeName();
            event.formFieldTitle = field.getTitle();
            event.annotationIndexInFormField = widget.getIndexInField();
            event.motionEvent = null;

            // blur
            if(this.formFieldListener != null)
            {
              this.formFieldListener.onFormFieldBlured(event);
            }// end if
          }// end if
        }// end if
      }// end try
      catch(Exception e)
      {
        DebugLog.e("handled error - prev", e);
      }// end catch
    }// end if

    // Draws at once at the current page and zoom, instead of queuing a render like the branch
    // below.
    if(isForceDirectImmediateDraw)
    {
      // call directly
      this.renderer.swapRenderPage(this.getPage(), this.getZoom(), false);
    }// end if
    else
    {
      this.renderer.requestRendering();
    }// end else

    if(needAlignPage == true)
    {
      // In ebook mode the bounds are placed directly instead of animated. For example, with
      // pageBounds 1000x800 and bounds 600x400, the bounds move to left 200, top 200.
      if(this.renderer.isEbookMode())
      {
        RectF bounds = this.renderer.getBounds();
        bounds.offsetTo(this.pageBounds.width / 2 - bounds.width() / 2, this.pageBounds.height / 2 - bounds.height() / 2);
        this.updateDirectly(this.getPage(), this.getZoom(), bounds);
      }// end if
      else
      {
        this.getAnimationService().startAlignMoveImadiately();
      }// end if
    }// end if
  }// end method

  @Override
  public boolean onSelectedAnnotationChanging(AnnotationSelection annotationSelection)
  {
    // never preemptive
    return false;
  }// end method

  @Override
  public void onSizeChanged(int w, int h, int oldW, int oldH)
  {
    DebugLog.d("## ON SIZE CHANGED");

    super.onSizeChanged(w, h, oldW, oldH);

    this.invalidateViewForSizeChanged(w, h);
  }// end method

  @Override
  public void onStatusChanged(PageState state)
  {
    if(state.pageEvented == true)
    {
      // closing is set while the page changes and is cleared here once the change has happened.
      this.closing = false;

      // Before the first render, page-open notifications and media switching on page change are
      // skipped.
      if(this.firstRenderDone)
      {
        // link
        // media
        if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION)
        {
          this.firePageOpened(state.prevPage, state.page, 0);

          this.mediaController.playQuizAudioOnPageChange(state.prevPage, state.page);
        }// end if

        // While the surface is not valid, the page change goes to audioHighlighter so it can
        // follow the page.
        if(this.surfaceView.isValidSurface() == false && this.audioHighlighter != null)
        {
          this.audioHighlighter.onPageChangeInBackground(state.page);
        }// end if
      }// end if
    }// end if
  }// end method

  @Override
  public void onStatusChanging(PageState state)
  {
    // only evented paging...
    if(state.pageEvented == true)
    {
      this.treatAllOverlayForPageChanging(state.page);

      boolean multiPageViewEnabled = this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING();
      int currentPage = this.getPage();

      // The old page counts as closing unless double-page view keeps it on screen as the new
      // page's partner. For example, with pages 4 and 5 shown together, moving to 5 while 4 is
      // current does not close 4.
      if(!multiPageViewEnabled || this.pdf.getOtherPageInDoublePageView(state.page) != currentPage)
      {
        this.closing = true;
      }// end if

      if(this.isEdupdf() && this.closing)
      {
        // contents refresh
        if(this.contentView != null)
        {
          this.contentView.postInvalidate();
        }// end if

        if(this.backOverlay != null)
        {
          this.backOverlay.postInvalidate();
        }// end if
      }// end if

      if(LibConfiguration.USE_TOP_LAYER_ANNOTATION && this.closing)
      {
        if(this.contentView2 != null)
        {
          this.contentView2.postInvalidate();
        }// end if
      }// end if

      if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION)
      {
        int nextPageOfCurrent = state.page;
        int prevPageOfCurrent = currentPage;

        // onPageClosed always fires for the old page. onPageInvisibled fires only when the old
        // page actually leaves the screen.
        this.pdf.getActionService().onPageClosed(prevPageOfCurrent);

        if(this.pdf.isEdupdf() == true)
        {
          this.refreshAnnotationsOnPage(prevPageOfCurrent, 1);
        }// end if

        if(!multiPageViewEnabled || this.pdf.getOtherPageInDoublePageView(nextPageOfCurrent) != prevPageOfCurrent)
        {
          this.pdf.getActionService().onPageInvisibled(prevPageOfCurrent);

          if(this.pdf.isEdupdf() == true)
          {
            this.refreshAnnotationsOnPage(prevPageOfCurrent, 2);
          }// end if

          // double-page view mode
          if(multiPageViewEnabled == true)
          {
            // In double-page view the old page's partner leaves the screen too, and it is notified
            // only if it is a valid page.
            int prevPageOfOther = this.pdf.getOtherPageInDoublePageView(prevPageOfCurrent);

            if(this.pdf.isValidPage(prevPageOfOther) == true)
            {
              this.pdf.getActionService().onPageInvisibled(prevPageOfOther);

              if(this.pdf.isEdupdf() == true)
              {
                this.refreshAnnotationsOnPage(prevPageOfOther, 2);
              }// end if
            }// end if
          }// end if
        }// end if
      }// end if

      // The context menu is closed on every evented page change.
      this.deactivateContextMenu();
    }// end if
  }// end method

  @Override
  public void onTextSearchDisposed(SearchProgress process)
  {
    this.renderer.requestRendering();
  }// end method

  @Override
  public void onTextSearchFinished(SearchProgress process)
  {
    this.renderer.requestRendering();
  }// end method

  @Override
  public void onTextSearchProcess(int page, int percent)
  {
  }// end method

  @Override
  public void onTextSearchStarted(SearchProgress process)
  {
  }// end method

  @Override
  public void onTextSearchedInPage(SearchProgress process)
  {
    int pageNumber = process.page;

    // Only search hits on the page being shown trigger a redraw.
    if(pageNumber == this.getPage())
    {
      this.renderer.requestRendering();
    }// end if
  }// end method

  @Override
  public void onTextSelectionActivated(SelectionTarget event)
  {
    // Starting a text selection clears the annotation, image and active selections.
    this.pdf.getAnnotationService().deselect();

    this.getImageSelectionService().deselect();

    this.clearActiveSelection(true);
  }// end method

  @Override
  public void onTextSelectionDeactivated(SelectionTarget event)
  {
    // (not dispose) - process
    if(!this.isDisposed())
    {
      this.renderer.requestRendering();

      this.deactivateContextMenu();
    }// end if
  }// end method

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent)
  {
    boolean catched = false;

    // intergration mode filter
    if(this.interactionFilter != null && this.interactionFilter.onTouchEvent(motionEvent) == true)
    {
      catched = true;
    }// end if

    if(!catched && this.gestureHandler != null && this.gestureHandler.onTouchEvent(motionEvent) == true)
    {
      // When gestureHandler consumes the event this method returns true, and interactionService
      // never sees the event.
      return true;
    }// end if

    // PresenterManager document mode
    PresenterManager documenetService = this.documentService;

    if(!catched && documenetService != null)
    {
      // In presenter mode the event is reported handled without reaching interactionService.
      if(documenetService.isPresenterModeOn() == true)
      {
        catched = true;
      }// end if
    }// end if

    if(catched == false)
    {
      return this.interactionService.handleTouch(motionEvent);
    }// end if

    return true;
  }// end method

  @SuppressLint("NewApi")
  @Override
  public void onVisibilityChanged(View changedView, int visibility)
  {
    DebugLog.d("## PDFView onVisibilityChanged is called - %s, %d", changedView, visibility);

    // this/child only
    if(changedView == this || this.getVisibility() == View.VISIBLE)
    {
      super.onVisibilityChanged(changedView, visibility);

      if(this.viewState != null)
      {
        this.viewState.setVisibility(visibility);
      }// end if

      if(visibility == View.VISIBLE)
      {
        this.addInnerView();
      }// end if
      else
      {
        // With SWITCH_INNER_SURFACE_WITH_REGENERATE on, the surface is taken out of the hierarchy
        // when hidden, and addInnerView runs again on the next VISIBLE. Otherwise the surface is
        // only set to GONE.
        if(LibConfiguration.SWITCH_INNER_SURFACE_WITH_REGENERATE == true)
        {
          if(this.surfaceView != null)
          {
            int childCount = this.getChildCount();

            for(int i = 0; i < childCount; i++)
            {
              View child = this.getChildAt(i);

              // The surface is removed only when it is currently a child, so hiding twice removes
              // nothing the second time.
              if(child == this.surfaceView)
              {
                this.removeView(this.surfaceView.asView());

                break;
              }// end if
            }// end for
          }// end if
        }// end if
        else
        {
          this.surfaceView.asView().setVisibility(View.GONE);
        }// end else
      }// end else
    }// end if
    else
    {
      DebugLog.d("## PDFView onVisibilityChanged returned");

      return;
    }// end else - event from another view while this view is not visible

    if(this.bgmPlayer != null)
    {
      this.bgmPlayer.onVisibilityChanged(changedView, visibility);
    }// end if
  }// end method

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus)
  {
    super.onWindowFocusChanged(hasWindowFocus);

    // Any focus change triggers a redraw.
    this.renderer.requestRendering();
  }// end method

  @Override
  public void onWindowVisibilityChanged(int visibility)
  {
    super.onWindowVisibilityChanged(visibility);

    if(visibility == View.VISIBLE)
    {
      // The view mode is reapplied each time the window becomes visible.
      this.applyViewMode();
    }// end if
  }// end method

  ////////////////////////////////////////////////////////////
  // callback implement methods

  @Override
  public void onZoomActivated(ZoomAnimationState state)
  {
  }// end method

  @Override
  public void onZoomEnd(ZoomAnimationState state)
  {
    // The renderer takes the animation's final position before the model zoom is updated.
    this.renderer.setX(state.endBounds.left);
    this.renderer.setY(state.endBounds.top);

    // model zoom fixed by zoom view
    if(this.pdf.getZoom() != state.endZoom)
    {
      if(state.endZoom <= this.autoZoomService.computeDefaultZoom(this.getPage()))
      {
        ZoomController.FittingType fittingType = this.autoZoomService.getFittingType(this.getPage());

        if(fittingType == ZoomController.FittingType.WIDTHFIT)
        {
          this.pdf.updatePageWidthFit(this.pdf.getPage(), this.pageBounds.width);
        }// end if
        else if(fittingType == ZoomController.FittingType.HEIGHTFIT)
        {
          this.pdf.updatePageHeightFit(this.pdf.getPage(), this.pageBounds.height);
        }// end if
      }// end if
      else
      {
        this.pdf.updatePage(this.pdf.getPage(), state.endZoom);
      }// end else
    }// end if

    // The scroll lock is dropped unless the animation asked to keep it.
    if(!state.dontChangeScrollLockState)
    {
      this.getInteractionService().deactivateScrollLock();
    }// end if

    // position
    this.getAnimationService().startAlignMove();
  }// end method

  ////////////////////////////////////////////////////////////
  // method

  @Deprecated
  public void onscreenAllAnnotations()
  {
    this.pdf.getAnnotationService().onscreenAllMarkupAnnotations();
  }// end method

  public void onscreenAllMarkupAnnotations()
  {
    this.pdf.getAnnotationService().onscreenAllMarkupAnnotations();
  }// end method

  /**
   * Open pdf file
   *
   * @param inputStream InputStream created from the file
   * @param pageNumber Page number
   */
  public void openPDF(InputStream inputStream, int pageNumber)
  {
    // Defaults are no passwords, zoom 1 and fitWidth true. The overloads that take a zoom level
    // pass fitWidth false instead.
    this.openPDF(inputStream, null, null, pageNumber, 1.f, true);
  }// end method

  public void openPDF(InputStream inputStream, int pageNumber, float zoomLevel)
  {
    this.openPDF(inputStream, null, null, pageNumber, zoomLevel, false);
  }// end method

  /**
   * Open pdf file
   *
   * @param inputStream InputStream created from the file
   * @param length Length in bytes of the file
   * @param pageNumber Page number
   */
  public void openPDF(InputStream inputStream, long length, int pageNumber)
  {
    this.openPDF(inputStream, length, null, null, pageNumber, 1.f, true);
  }// end method

  public void openPDF(InputStream inputStream, long length, int pageNumber, float zoomLevel)
  {
    this.openPDF(inputStream, length, null, null, pageNumber, zoomLevel, false);
  }// end method

  public void openPDF(InputStream inputStream, long length, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth)
  {
    // Defaults are min and max zoom 0, load flag -1, no extra options and no callback.
    this.openPDF(inputStream, length, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, null, null);
  }// end method

  public void openPDF(InputStream inputStream, long length, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, ExtraOpenOptions openOptions, app.util3.ResultCallback<String> callback)
  {
    this.openPDF(inputStream, length, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, openOptions, callback);
  }// end method

  public void openPDF(InputStream inputStream, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth)
  {
    // Without a known length, 0L is passed.
    this.openPDF(inputStream, 0L, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, null, null);
  }// end method

  public void openPDF(InputStream stream, long length, String password, String userPassword, int pageNumber, float zoomLevel, final boolean fitWidth, final float minZoomLevel, final float maxZoomLevel, final int pdfLoadFlag, final ExtraOpenOptions openOptions, final app.util3.ResultCallback<String> callback)
  {
    // Every open overload runs the real open inside the runnable given to extractResourceASync.
    // The view's context must be an Activity or this cast throws ClassCastException.
    this.extractResourceASync((Activity) this.getContext(), this, null, new Runnable()
    {
      @Override
      public void run()
      {
        PDFView.openPdfStream(PDFView.this, null, stream, null, length, password, userPassword, pageNumber, zoomLevel, fitWidth, minZoomLevel, maxZoomLevel, pdfLoadFlag, openOptions, null, 0, callback);
      }// end method
    }, null);
  }// end method

  /**
   * Open pdf file
   *
   * @param filename Full path of the file
   */
  public void openPDF(String filename, int pageNumber)
  {
    this.openPDF(filename, null, null, pageNumber, 1.f, true);
  }// end method

  public void openPDF(String filename, int pageNumber, float zoomLevel)
  {
    this.openPDF(filename, null, null, pageNumber, zoomLevel, false);
  }// end method

  public void openPDF(String filename, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth)
  {
    this.openPDF(filename, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, null);
  }// end method

  public void openPDF(String filename, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, float minZoomLevel, float maxZoomLevel, int pdfLoadFlag, app.util3.ResultCallback<String> callback)
  {
    this.openPDF(filename, password, userPassword, pageNumber, zoomLevel, fitWidth, minZoomLevel, maxZoomLevel, pdfLoadFlag, null, callback);
  }// end method

  public void openPDF(final String filename, final String password, final String userPassword, final int pageNumber, final float zoomLevel, final boolean fitWidth, final float minZoomLevel, final float maxZoomLevel, final int pdfLoadFlag, final ExtraOpenOptions openOptions, final app.util3.ResultCallback<String> callback)
  {
    this.extractResourceASync((Activity) this.getContext(), this, null, new Runnable()
    {
      @Override
      public void run()
      {
        PDFView.openPdfStream(PDFView.this, filename, null, null, 0L, password, userPassword, pageNumber, zoomLevel, fitWidth, minZoomLevel, maxZoomLevel, pdfLoadFlag, openOptions, null, 0, callback);
      }// end method
    }, null);
  }// end method

  public void openPDF(String filename, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, app.util3.ResultCallback<String> callback)
  {
    this.openPDF(filename, password, userPassword, pageNumber, zoomLevel, fitWidth, null, callback);
  }// end method

  public void openPDF(String filename, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, ExtraOpenOptions openOptions, app.util3.ResultCallback<String> callback)
  {
    this.openPDF(filename, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, openOptions, callback);
  }// end method

  public void openPDF(String filename, int pageNumber, ExtraOpenOptions openOptions)
  {
    this.openPDF(filename, null, null, pageNumber, 1.f, true, 0.f, 0.f, -1, openOptions, null);
  }// end method

  /**
   * Open pdf file
   *
   * @param url URL of the file
   */
  public void openPDF(URL url, int pageNumber)
  {
    this.openPDF(url, null, null, pageNumber, 1.f, true, null);
  }// end method

  public void openPDF(URL url, int pageNumber, float zoomLevel)
  {
    this.openPDF(url, null, null, pageNumber, zoomLevel, false, null);
  }// end method

  public void openPDF(final URL url, final String password, final String userPassword, final int pageNumber, final float zoomLevel, final boolean fitWidth, final float minZoomLevel, final float maxZoomLevel, final int pdfLoadFlag, final ExtraOpenOptions openOptions, final app.util3.ResultCallback<String> callback)
  {
    this.extractResourceASync((Activity) this.getContext(), this, null, new Runnable()
    {
      @Override
      public void run()
      {
        InputStream in = null;

        try
        {
          // wait until the view has been laid out
          while(PDFView.this.getHeight() < 1)
          {
            try
            {
              Thread.sleep(100L);
            }// end try
            catch(Exception e)
            {
              DebugLog.e(e);
            }// end catch
          }// end while

          PDFView.this.startLoading();

          long length = 0L;

          URLConnection connection = IOUtil.openURLConnection(url, null);

          try
          {
            // A missing or non-numeric Content-Length leaves length at 0, the same value the
            // stream overloads pass when the length is unknown.
            length = Long.parseLong(connection.getHeaderField("Content-Length"));
          }// end try
          catch(Exception e)
          {
          }// end catch - unknown length stays 0

          in = connection.getInputStream();

          // open asyncly
          PDFView.openPdfStream(PDFView.this, null, in, null, length, password, userPassword, pageNumber, zoomLevel, fitWidth, minZoomLevel, maxZoomLevel, pdfLoadFlag, openOptions, null, 0, callback);
        }// end try
        catch(Exception e)
        {
          DebugLog.e(e);

          // On failure the callback receives the exception message, which may be null.
          if(callback != null)
          {
            callback.work(e.getMessage());
          }// end if
        }// end catch
      }// end method
    }, null);
  }// end method

  public void openPDF(URL url, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, app.util3.ResultCallback<String> callback)
  {
    // open asyncly
    this.openPDF(url, password, userPassword, pageNumber, zoomLevel, fitWidth, null, callback);
  }// end method

  public void openPDF(URL url, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, ExtraOpenOptions options, app.util3.ResultCallback<String> callback)
  {
    this.openPDF(url, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, options, callback);
  }
	public PageLayer pageLayer;
	public ViewMarker viewMarker;
	/** instant animation layer */
	public AnnotationOverlayLayout animationLayer;

	/**
	 * Opens at zoom 1 with width fit on and default scroll and offset.
	 */
	public void openPDF(final ReaderMarker marker, final int page) {
		openPDF(marker, page, 1, true, null);
	}
	/**
	 * Uses the given zoom with width fit off.
	 */
	public void openPDF(final ReaderMarker marker, final int page, final float zoom) {
		openPDF(marker, page, zoom, false, null);
	}
	/**
	 * Full form used by the marker-based overloads. The document is opened from the marker inside
	 * the extraction callback, with no file path, an empty password and an empty search text.
	 */
	public void openPDF(final ReaderMarker marker, final int page, final float zoom, final boolean isWidthFit, final float pageScrollX, final float pageScrollY, final int offsetAdjustment, final app.util3.ResultCallback<String> callback) {
		final Activity parent = (Activity)getContext();

		extractResourceASync(parent, this, null, new Runnable() {
			@Override
			public void run() {
				openPdfStream(
						PDFView.this, null, null, null, 0L,"", "", 
						page, zoom, isWidthFit, pageScrollX, pageScrollY, offsetAdjustment, 
						null, marker, 0, callback);
			}
		}, null);
	}

	public void openPDF(final ReaderMarker marker, final int page, final float zoom, boolean isWidthFit, app.util3.ResultCallback<String> callback) {
		openPDF(marker, page, zoom, isWidthFit, 0f, 0f, -1, callback);
	}
	public void openPackagedPDFDocument(final String filePath, final int page) {
		openPackagedPDFDocument(filePath, null, null, page, 1, true);
	}
	public void openPackagedPDFDocument(final String filePath, final String password, final String searchText, final int page, final float zoom, final boolean isWidthFit) {
		openPackagedPDFDocument(filePath, password, searchText, page, zoom, isWidthFit, 0f, 0f, -1, null);
	}
	/**
	 * Same flow as the marker variant, but opens from filePath with the given password and search
	 * text and no marker.
	 */
	public void openPackagedPDFDocument(final String filePath, final String password, final String searchText, final int page, final float zoom, final boolean isWidthFit, final float pageScrollX, final float pageScrollY, final int offsetAdjustment, final app.util3.ResultCallback<String> callback) {
		final Activity parent = (Activity)getContext();

		extractResourceASync(parent, this, null, new Runnable() {
			@Override
			public void run() {
				openPdfStream(
						PDFView.this, filePath, null, null, 0L, password, searchText, 
						page, zoom, isWidthFit, pageScrollX, pageScrollY, offsetAdjustment, 
						null, null, 0, callback);
			}
		}, null);
	}

	public void openPackagedPDFDocument(final String filePath, final String password, final String searchText, final int page, final float zoom, final boolean isWidthFit, app.util3.ResultCallback<String> callback) {
		openPackagedPDFDocument(filePath, password, searchText, page, zoom, isWidthFit, 0f, 0f, -1, callback);
	}
	/**
	 * The appearance event fires only for a non-empty layer list, but handleQuizToggleLayers is
	 * called even when the list is empty or null. Primary and secondary media views open the tap
	 * on their own current page, not on the page argument.
	 */
	public void openPageQuizKnowledgeTap(int page) {
		List<Annotation2> quizToggleLayer = getQuizService().openQuizToggleLayer(getContext(), page, true, false);
		
		if (CollectionUtil.isAssigned(quizToggleLayer)) {
			AnnotationSelection ans = new AnnotationSelection();
			ans.currents = quizToggleLayer;
			getAnnotationService().fireAnnotationAppearenceChanged(ans);
		}

		handleQuizToggleLayers(null, quizToggleLayer);

		if (mediaController.getPrimaryView() != null) {
			mediaController.getPrimaryView().openPageQuizKnowledgeTap(mediaController.getPrimaryView().getPage());
		}

		if (mediaController.getSecondaryView() != null) {
			mediaController.getSecondaryView().openPageQuizKnowledgeTap(mediaController.getSecondaryView().getPage());
		}

	}
	public int outlineGetDestPage(String id) {
		return getOutlineService().instantOutlineGetDestPage(id);
	}

	public String outlineGetDestURI(String id) {
		return getOutlineService().instantOutlineGetDestURI(id);
	}
	/**
	 * A null parent asks for the top-level entries. Returns null when there are no kids or when
	 * the document starts closing between the per-item queries, so a partial list is never
	 * returned.
	 */
	public List<OutlineItem> outlineGetKidObjects(OutlineItem parent) {
		String[] kids = outlineGetKids(parent == null ? null : parent.getId());
		if (CollectionUtil.isEmpty(kids)) {return null;}
		List<OutlineItem> objects = new ArrayList<OutlineItem>();
		for (String kid : kids) {
			OutlineItem obj = new OutlineItem();
			obj.setId(kid);
			if (pdf.isClosedOrReadyForClose()) {return null;}
			obj.setTitle(outlineGetTitle(obj.getId()));
			if (pdf.isClosedOrReadyForClose()) {return null;}
			obj.setTypePage(outlineIsTypePage(obj.getId()));
			if (pdf.isClosedOrReadyForClose()) {return null;}
			obj.setTypeURI(outlineIsTypeURI(obj.getId()));
			if (pdf.isClosedOrReadyForClose()) {return null;}
			obj.setHasKids(outlineHasKids(obj.getId()));
			objects.add(obj);
		}

		return objects;
	}
	// for outline
	public String [] outlineGetKids(String parentId) {
		return getOutlineService().instantOutlineGetKids(parentId);
	}

	public String outlineGetTitle(String id) {
		return getOutlineService().instantOutlineGetTitle(id);
	}

	public boolean outlineHasKids(String id) {
		return getOutlineService().instantOutlineHasKids(id);
	}	

	public boolean outlineIsTypePage(String id) {
		// Only outline type code 1 counts as a page destination.
		return getOutlineService().instantOutlineGetType(id) == 1;
	}

	public boolean outlineIsTypeURI(String id) {
		// Only outline type code 4 counts as a URI destination.
		return getOutlineService().instantOutlineGetType(id) == 4;
	}
	public void page(int page) {
		page(page, false);
	}
	
	/**
	 * Runs callback right away when already on the requested page. Otherwise it starts the turn,
	 * then, for a valid page, a new thread polls every 100 ms until the page differs from prevPage or the document
	 * closes. Callback runs on that thread, not the UI thread, and only if the page reached equals
	 * the requested one.
	 */
	@Override
	public void page(final int page, final Runnable callback) {
		final int prevPage = getPage();
		if (prevPage == page) {
			if (callback != null) {
				callback.run();
			}
			return;
		}

		page(page);

		if (!pdf.isValidPage(page)) {
			return;
		}

		new Thread() {
			public void run() {
				while (isOpened()) {
					if (getPage() == prevPage) {
						ThreadUtil.sleepQuietly(100);
						continue;
					}
					break;
				}

				if (isOpened() && getPage() == page) {
					if (callback != null) {
						callback.run();
					}
				}
			}
		}.start();
	}

	/**
	 * notifyPageChanged fires before validation, so listeners also hear about invalid pages and
	 * the page already shown. Those requests then return without loading.
	 */
	public void page(int page, boolean doPanReset) {
		notifyPageChanged(page);

		if (!pdf.isValidPage(page) || pdf.getPage() == page) {
			return;
		}

		startLoading();

		getAnimationService().cancelAllAnimation();


		// Scroll resets only on an axis where the rendered page is larger than the viewport and
		// that axis is not scroll-locked.
		if (doPanReset) {
			// reset scroll position
			if (renderer.width() > pageBounds.width && !getInteractionService().getHScrollLock()) {
				renderer.setX(0);
			}

			if (renderer.height() > pageBounds.height && !getInteractionService().getVScrollLock()) {
				renderer.setY(0);
			}
		}

		pdf.updatePage(page);
	}
	/**
	 * Unknown or invalid labels are ignored without notifying listeners. Valid ones turn the page
	 * without a scroll reset.
	 */
	public void page(String pageLabel) {
		int page = pdf.labelToPage(pageLabel);

		if (pdf.isValidPage(page)) {
			page(page);
		}
	}

	/**
	 * Does nothing when nextPage() refuses the turn. Otherwise callback runs on a polling thread
	 * after the page changes to any page, once the page differs from the starting one and only
	 * while the document is open.
	 */
	@Override
	public void pageNext(final Runnable callback) {
		final int page = getPage();

		if (nextPage()) {
			new Thread() {
				public void run() {
					while (isOpened()) {
						if (getPage() == page) {
							ThreadUtil.sleepQuietly(100);
							continue;
						}
						break;
					}

					if (isOpened()) {
						if (callback != null) {
							callback.run();
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Mirrors pageNext: callback runs off the UI thread after any page change, and is skipped when
	 * prevPage() refuses or the document closes.
	 */
	@Override
	public void pagePrev(final Runnable callback) {
		final int page = getPage();

		if (prevPage()) {
			new Thread() {
				public void run() {
					while (isOpened()) {
						if (getPage() == page) {
							ThreadUtil.sleepQuietly(100);
							continue;
						}
						break;
					}

					if (isOpened()) {
						if (callback != null) {
							callback.run();
						}
					}
				}
			}.start();
		}
	}
	/**
	 * Offsets are relative to the renderer's current position, and the move is animated.
	 */
	public void pageScrollBy(float x, float y) {
		getAnimationService().startMoveTo(renderer.getX() + x, renderer.getY() + y);
	}

	public void pageScrollTo(float x, float y) {
		getAnimationService().startMoveTo(x, y);
	}
	public void pauseBGM() {
		/* for BGM */
		if (LibConfiguration.SUPPORT_BGM && bgmPlayer != null) {
			bgmPlayer.pause(true);
		}
	}

	public void pauseReading() {
		/* for TTS */
		if (LibConfiguration.USE_TTS && linkHandler != null) {
			linkHandler.pauseReading();
		}
	}

	public void permitUserInteraction() {
		getInteractionService().permit(this);
	}
	/**
	 * Sets the global USE_BGM flag even when no player exists yet, so the setting takes effect
	 * once one is attached.
	 */
	public void playBGM() {
		/* for BGM */
		if (LibConfiguration.SUPPORT_BGM) {
			LibConfiguration.USE_BGM = true;
			if (bgmPlayer != null) {
				bgmPlayer.play();
			}
		}
	}
	public void playFirstAudioFromPage(int page) {
		mediaController.playFirstAudioFromPage(page);
	}
	public void playFirstAudioInDocuemnt() {
		mediaController.playFirstAudioInDocuemnt();
	}
	/**
	 * Does nothing unless text-box creation is enabled. Creation waits until annotations are
	 * ready, and the result is cast to FreeTextAnnotation before it reaches the callback.
	 */
	public void prepareAddAnnotationTextBoxStart(final app.util3.ResultCallback<FreeTextAnnotation> callback) {
		if (!LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {return;}

		runWhenAnnotationsReady(new Runnable() {
			@Override
			public void run() {
				AnnotationManager annotationService = getDocument(PDFView.this).getAnnotationService();

				createAnnotation(PDFView.this, annotationService, "FreeText", false, new app.util3.ResultCallback<Annotation2>() {
					@Override public void work(Annotation2 output) {
						if (callback != null) {callback.work((FreeTextAnnotation)output);}
					}
				});
			}
		});
	}

	public boolean prevPage() {
		return turnToPrevPage(false);
	}

	/**
	 * Steps back two pages in double-page mode and one otherwise. The renderer may adjust the
	 * target, and only the adjusted page is validated.
	 */
	public void prevPageInner(boolean force, boolean doublePage) {
		if (isDisposed()) {return;}

		int page = getPage();
		int offset = doublePage ? -2 : -1;
		int prevPage = page + offset;
		int prevPageWithAdjusting = renderer.adjustPageForDoublePage(page, prevPage);

		if (!pdf.isValidPage(prevPageWithAdjusting)) {return;}

		if (force) {
			startLoading();
		} 

		// reset scroll position
		if (renderer.width() > pageBounds.width && !getInteractionService().getHScrollLock()) {
			renderer.setX(0);
		}

		// A negative Y aligns the page bottom with the viewport, so reading continues from the end
		// of the previous page. With a viewport height of 1000 and a rendered height of 2500, Y
		// becomes -1500.
		if (renderer.height() > pageBounds.height && !getInteractionService().getVScrollLock()) {
			renderer.setY(pageBounds.height - renderer.height()); // go to end
		}

		pdf.updatePage(prevPageWithAdjusting);
	}
	public boolean prevSinglePage() {
		return turnToPrevPage(true);
	}

	public void prohibitUserInteraction() {
		getInteractionService().prohibit(this);
	}
	/**
	 * The area selection is removed and a repaint requested before the null check, so the
	 * selection is cleared even when there is nothing to punch.
	 */
	public boolean punchWithAreaSelection() {
		if (!LibConfiguration.USE_PAGE_TRANSFORM) {return false;}

		int curPage = getPage();

		AnnotationManager annotationService = getAnnotationService();
		AreaSelectionAnnotation a = annotationService.getAreaSelection(curPage);
		annotationService.removeAreaSelection(curPage);

		renderer.requestRendering();

		if (a == null) {
			return false;
		}


		return pdf.getPageTransformService().punch(new RectSelection(pdf, a.getPage(), a.getPgPts()));
	}
	/* #### write #### */

	public boolean putAddData(InputStream imgStream) {
		if (!LibConfiguration.USE_FORM) {
			return false;
		}
		return pdf.getFormService().putAddData(imgStream);
	}

	public boolean putUserData(String key, InputStream userData) {
		return pdf.getFormService().putUserData(key, userData);
	}	

	public boolean putUserDataForPage(int pageIndex, String key, String value) {
		return pdf.putUserDataForPage(pageIndex, key, value);
	}
	public void quizMarkGrade() {
		getQuizService().markGrade();			

		if (mediaController.getPrimaryView() != null) {
			mediaController.getPrimaryView().quizMarkGrade();
		}

		if (mediaController.getSecondaryView() != null) {
			mediaController.getSecondaryView().quizMarkGrade();
		}
	}
	/**
	 * The page argument applies only to this view's quiz service. Each media view grades its own
	 * current page.
	 */
	public void quizMarkGrade(int page) {
		getQuizService().markGrade(page);

		if (mediaController.getPrimaryView() != null) {
			mediaController.getPrimaryView().quizMarkGrade(mediaController.getPrimaryView().getPage());
		}

		if (mediaController.getSecondaryView() != null) {
			mediaController.getSecondaryView().quizMarkGrade(mediaController.getSecondaryView().getPage());
		}
	}
	/**
	 * As with grading, each media view resets its own current page rather than the page argument.
	 */
	public void quizResetGrade(int page) {
		getQuizService().resetGrade(page);

		if (mediaController.getPrimaryView() != null) {
			mediaController.getPrimaryView().quizResetGrade(mediaController.getPrimaryView().getPage());
		}

		if (mediaController.getSecondaryView() != null) {
			mediaController.getSecondaryView().quizResetGrade(mediaController.getSecondaryView().getPage());
		}
	}	
	
	public void quizUnmarkGrade() {
		getQuizService().unmarkGrade();
		if (mediaController.getPrimaryView() != null) {
			mediaController.getPrimaryView().quizUnmarkGrade();
		}

		if (mediaController.getSecondaryView() != null) {
			mediaController.getSecondaryView().quizUnmarkGrade();
		}
	}	

	/**
	 * The dialog is shown and made non-cancelable before the open thread starts, and the thread
	 * receives it. The daemon flag keeps the thread from holding the process alive.
	 */
	public void reOpenWithoutSaveAs(String contextString, InputStream input, Callback successCallback) {
		Context context = this.getContext();

		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(UiStrings.PROCESSING);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.show();

		Thread thread = new PdfOpenThread(this, pd, successCallback, input, contextString);
		thread.setDaemon(true);

		thread.start();
	}

	public void readNextParagraph() {
		if (!LibConfiguration.USE_TTS || linkHandler == null) {
			return;
		}

		linkHandler.nextParagraph();
	}

	public void readPrevParagraph() {
		if (!LibConfiguration.USE_TTS || linkHandler == null) {
			return;
		}

		linkHandler.prevParagraph();
	}
	public void refreshWebViewClientServiceAnnotation() {
		if (CollectionUtil.isAssigned(annotationLayer)) {
			if (annotationLayer.hasServerUrl()) {
				annotationLayer.refreshAnnotations();
			}
		}
	}

	public void registNowWorkingImageField(String name) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}

		pdf.getFormService().registNowWorkingImageField(name);
	}	

	public void releaseCrop(int page) {
		pdf.releaseCropSL(page);
	}

	public void releaseSignData(SignatureInfo sigInfo) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}

		pdf.getFormService().releaseSignData(sigInfo);
	}
	/**
	 * Does nothing when the page has no bookmark.
	 */
	public void removeBookmarkAtPage(int page) {
		Context context = getContext();
		BookmarkManager manager = getBookmarkService();
		Bookmark bm = manager.getBookmarkOfPage(context, page);

		if (bm != null) {
			manager.removeBookmarks(context, bm);
		}
	}

	/**
	 * Does nothing when the view is not in the animation layer.
	 */
	public void removeInstantView(View contentView) {
		if (animationLayer.containsView(contentView)) {
			animationLayer.removeOverlay(contentView, false);
		}
	}
	public void removePDFListener(DocumentListener listener) {
		pdf.removeListener(listener);
	}
	public boolean removePage(int page) {
		return pdf.getPageTransformService().removePage(page);
	} 
	@Override
	public void requestInvokeLinkedAnimationObject(int linkKey1, int linkKey2, int eventType) {
		DebugLog.d("## INVOKE OBJECT FROM QUIZ : " + inPdf + ", " + linkKey2 + ", state : " + eventType);
		invokeLinkedAnimationObject(linkKey1, linkKey2, eventType);
	}
	public void requestRendering() {
		renderer.requestRendering();	
	}
	@Override
	public void requestRenderingInner() {
		requestRendering();
	}
	/**
	 * Rendering and input share this flag: stopping rendering also blocks input.
	 */
	public void requestRenderingStop(boolean isStop) {
		inputAllowed = !isStop;
	}
	public void resetAnnotationVisible(int page) {
		List<Annotation2> pageAnnotation = getAnnotationService().resetAnnotationsVisibleInPage(page);

		if (CollectionUtil.isAssigned(pageAnnotation)) {
			AnnotationSelection ans = new AnnotationSelection();
			ans.currents = pageAnnotation;

			getAnnotationService().fireAnnotationAppearenceChanged(ans);
		}
	}

	public void resetMedia(int page) {
		List<Annotation2> quizToggleLayer = mediaController.resetMedia(page);

		if (CollectionUtil.isAssigned(quizToggleLayer)) {
			AnnotationSelection ans = new AnnotationSelection();
			ans.currents = quizToggleLayer;
			getAnnotationService().fireAnnotationAppearenceChanged(ans);
		}
	}
	/**
	 * Restores each layer of the page in turn, then reports the page as opened again.
	 */
	public void resetPage(int page) {
		resetAnnotationVisible(page);
		resetStickerAnnotation(page);
		resetPageQuizClicker(page);
		resetPageQuizKnowledgeTap(page);
		resetMedia(page);
		firePageOpened(0, page, 3);
	}

	public void resetPageQuizClicker(int page) {
		List<Annotation2> quizToggleLayer = getQuizService().resetQuizToggleLayer(getContext(), page, false, true);
		
		if (CollectionUtil.isAssigned(quizToggleLayer)) {
			AnnotationSelection ans = new AnnotationSelection();
			ans.currents = quizToggleLayer;
			getAnnotationService().fireAnnotationAppearenceChanged(ans);
		}
	}

	public void resetPageQuizKnowledgeTap(int page) {
		resetQuizToggleLayer(page, true);
	}

	public void resetStickerAnnotation(int page) {
		refreshAnnotationsOnPage(page, 0);
	}


	public void resumeBGM() {
		/* for BGM */
		if (LibConfiguration.SUPPORT_BGM && bgmPlayer != null) {
			bgmPlayer.resume(true);
		}
	}

	public void resumeReading() {
		/* for TTS */
		if (LibConfiguration.USE_TTS && linkHandler != null) {
			linkHandler.resumeReading();
		}
	}
	/**
	 * Rotates only the current page as a one-page range starting at getPage().
	 */
	public void rotateCurrentPage(int degrees) {
		ArrayList<PageRange> ranges = new ArrayList<PageRange>();
		PageRange range = new PageRange();
		range.offset = getPage();
		range.length = 1;
		ranges.add(range);
		pdf.getPageTransformService().rotateTo(ranges, degrees);
	}
	/**
	 * Saves on the caller's thread. Callback runs only when the save reports success.
	 */
	public void save(final Runnable callback) {
		boolean success = pdf.save();
		if (success && callback != null) {
			callback.run();
		}
	}

	public boolean save() {
		return pdf.save();
	}

	/**
	 * Skipped when the feature is off, the document is not open, the document has no file path and
	 * trailer doc-id detection is off, or the page is not positive. All settings are staged first
	 * and written by a single commitSettings.
	 */
	public void savePageState() {
		if (!LibConfiguration.SAVE_LASTEST_READED_STATE) {return;}
		if (!isOpened()) {return;}
		if (!CollectionUtil.isAssigned(pdf.getFilePath()) && !LibConfiguration.TRAILER_DOCID_DETECTION) {return;}
		if (pdf.getPage() <= 0) {return;}

		PdfConfiguration config = pdf.getConfiguration();
		config.updateSetting("lastreadtime", System.currentTimeMillis());
		config.updateSetting("totalpage", pdf.getPageCount());
		config.updateSetting("lastreadpage", pdf.getPage());
		config.updateSetting("lastreadzoom", pdf.getZoom());
		config.updateSetting("lastreadx", renderer.getX()); 
		config.updateSetting("lastready", renderer.getY()); 
		// Records a fit as true if either width fit or height fit is active.
		config.updateSetting("lastreadforefit", pdf.isWidthFit() || pdf.isHeightFit());
		TextSelectionService textService = getTextSelectionService();
		// Stores -1 when column fitting is off, so the column index is kept only when it is in
		// use.
		config.updateSetting("lastreadcolumn", textService.isColumnFitting() ? textService.getColumnIndex() : -1);
		config.commitSettings();
	}

	public void saveWrite(OutputStream output) throws IOException {
		pdf.saveWrite(output);
	}
	/**
	 * Like punchWithAreaSelection, this consumes and clears the current page's area selection
	 * whether or not the scrap succeeds.
	 */
	public boolean scrap(String documentUUID) {
		if (!LibConfiguration.USE_SCRAP) {return false;}

		int curPage = getPage();

		AnnotationManager annotationService = getAnnotationService();
		final AreaSelectionAnnotation a = annotationService.getAreaSelection(curPage);
		annotationService.removeAreaSelection(curPage);

		renderer.requestRendering();

		if (a == null) {
			return false;
		}

		// Wraps the single selected area as a one-rectangle list, and every index returns the same
		// page points. The scrap counts as done only when pdf.scrap returns exactly 1.
		PDFRectangleList rects = new PDFRectangleList() {
			@Override public int getRectangleCount() {return 1;}
			@Override public double[] getPDFRectangle(int index) {return a.getPgPts();}
		};

		return 1 == pdf.scrap(curPage, rects, documentUUID);
	}

    public ViewAttachment viewAttachment;
    public ViewCoordinator viewCoordinator;
    public ViewHandler viewHandler;
    public String documentPath;
    public ViewInteraction viewInteraction;
    public ReflowView textReflowView;
    public RibbonGridView innerThumbnail;
    public ViewDecorator viewDecorator;
    public View secondaryView;

    /**
     * 이미지 어노테이션 동작 함수 객체를 설정한다.
     *
     * @param onAddImageAnnotation
     */
    public void setOnAddImageAnnotation(Runnable onAddImageAnnotation) {
        this.onAddImageAnnotation = onAddImageAnnotation;
    }



    /**
     * 어노테이션 목록을 가져오기 함수 객체를 설정한다.
     *
     * @param annotationListCallback
     */
    public void setOnAnnotationList(Runnable annotationListCallback) {
        this.annotationListCallback = annotationListCallback;
    }

    /**
     * PDF열기 처리시 문서정보가 성공적으로 읽힘을 알리는 리스너객체를 설정한다.
     *
     * @param pdfReadyListener 리스너객체이다.
     */
    public void setOnPDFReadyListener(PDFReadyListener pdfReadyListener) {
        this.pdfReadyListener = pdfReadyListener;
    }

    /**
     * 하단 컨트롤 표시/갱신 이벤트를 위한 함수객체를 설정한다.
     *
     * @param visibilityListener 리스너 객체이다.
     */
    public void setOnBottomToolbarUpdateListener(ControlVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * PDF 파일의 오픈 실패시 이를 알리는 리스너객체를 설정한다.
     *
     * @param listener 리스너객체이다.
     */
    public void setOnPDFOpenFailureListener(OpenFailureListener listener) {
        this.openFailureListener = listener;
    }

    /**
     * PDF 파일의 오픈 실패시 이를 알리는 리스너객체를 설정한다.
     *
     * @param listener 리스너객체이다.
     */
    public void setOnPDFOpenFailCodeListener(OpenFailListener listener) {
        this.openFailCodeListener = listener;
    }

    /**
     * 메모리 부족시 호출되는 함수객체를 설정한다.
     *
     * @param closeRunnable 함수객체이다.
     */
    public void setOnMemoryLack(Runnable closeRunnable) {
        this.closeRunnable = closeRunnable;
    }

    /**
     * 단말의 하드웨어, 소프트웨어의 키 입력등으로 발생되는 KeyEvent를 감지하기 위한 리스너객체를 설정한다.
     *
     * @param keyPreImeListener KeyPreImeListener
     */
    public void setOnViewKeyPreImeListener(KeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }

    /**
     * 링크가 탭되어 동작하기 직전에 이를 알리는 리스너객체를 설정한다.
     *
     * @param preLinkTapListener PreLinkTapListener
     */
    public void setOnPreLinkTappedListener(PreLinkTapListener preLinkTapListener) {
        this.linkTapListener = preLinkTapListener;
    }

    /**
     * 탭 처리에 앞서 호출되는 리스너객체를 설정한다.
     *
     * @param preTapListener PreTapListener
     */
    public void setOnPreTapListener(PreTapListener preTapListener) {
        this.preTapListener = preTapListener;
    }

    /**
     * 확장 뷰어 리스너객체를 설정한다.
     *
     * @param scrollHandler ViewerListenerEx
     */
    public void setPDFViewListenerEx(ViewerListenerEx scrollHandler) {
        this.scrollHandler = scrollHandler;
    }

    /**
     * 페이지 변경을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener PageChangeListener
     */
    public void setOnViewPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 뷰어 리스너객체를 설정한다.
     *
     * @param listener ViewerListener
     */
    public void setPDFViewListener(ViewerListener listener) {
        this.viewerListener = this.gestureListener = listener;
    }

    /**
     * 팝업 윈도우 감지를 위한 리스너객체를 설정한다.
     *
     * @param listener FullScreenListener
     */
    public void setOnMediaPopupListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * 전체 화면 비디오 플레이어로의 전환등을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener FullScreenVideoListener
     */
    public void setOnFullScreenVideoListener(FullScreenVideoListener listener) {
        this.fullScreenVideoListener = listener;
    }

    /**
     * 미디어 재생중 화면 자막 표시를 위한 리스너객체를 설정한다.
     *
     * @param listener SubtitleListener
     */
    public void setOnMediaPlaySubtitleOnScreenListener(SubtitleListener listener) {
        this.mediaSubtitleListener = listener;
    }

    /**
     * 미디어 플레이 여부를 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener MediaListener
     */
    public void setMediaPlayStateListener(MediaListener listener) {
        // mediaController must already exist, because the listener is handed straight to it rather
        // than stored here.
        mediaController.setPrimaryListener(listener);
    }

    /**
     * 미디어 플레이 상태 변경을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener MediaListener
     */
    public void setMediaPlayStateChangeListener(MediaListener listener) {
        // This is the secondary slot; the play-state listener above fills the primary one.
        mediaController.setSecondaryListener(listener);
    }

    /**
     * 첨부파일 처리를 위한 리스너객체를 설정한다.
     *
     * @param fileAttachmentListener PreviewListener
     */
    public void setFileAttachmentListener(PreviewListener fileAttachmentListener) {
        // pdf must already exist, because the listener is stored in its attachment service.
        pdf.getFileAttachmentService().setListener(fileAttachmentListener);
    }

    /**
     * 백그라운드에서의 페이지 변경을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener BackgroundPageListener
     */
    public void setOnPageChangeInBackgroundListener(BackgroundPageListener listener) {
        this.audioHighlighter = listener;
    }

    /**
     * JavaScript 메시지 처리를 위한 리스너 객체를 설정한다.
     *
     * @param javascriptMessageListener MessageListener
     */
    public void setOnJavascriptAppMessageListener(MessageListener javascriptMessageListener) {
        this.javascriptMessageListener = javascriptMessageListener;
    }

    /**
     * 컨텍스트 메뉴를 위한 리스너객체를 설정한다.
     *
     * @param contextMenuListener ContextMenuListener
     */
    public void setPDFViewContextMenuListener(ContextMenuListener contextMenuListener) {
        // When context menu listeners are disabled the call is ignored and any earlier listener
        // stays in place.
        if (!LibConfiguration.USE_CONTEXTMENU_LISTENER) {
            return;
        }
        this.contextMenuListener = contextMenuListener;
    }

    /**
     * 선택된 어노테이션에 대한 메뉴 명령 목록을 제공하는 리스너객체를 설정한다.
     *
     * @param listener OnSelectedAnnotationListener
     */
    public void setOnMenuCommandsForSelectedAnnotation(OnSelectedAnnotationListener listener) {
        annotationSelectionListener = listener;
    }

    /**
     * 어노테이션 탭을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener AnnotationTapListener
     */
    public void setOnAnnotationTapListener(AnnotationTapListener listener) {
        annotationTapListener = listener;
    }

    /**
     * 자유곡선 어노테이션 생성 과정을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener TextInputListener
     */
    public void setOnAnnotationFreehandCreatingListener(TextInputListener listener) {
        textInputListener = freehandListener = listener;
    }

    /**
     * 페이지 배율을 결정하기 위한 모드(fitMode)를 설정한다.
     *
     * @param fitMode 배율 결정 모드
     */
    public void setFittingMode(final int fitMode) {
        try {
            // If the fit mode is unchanged, cached renders are kept and nothing is redrawn.
            if (pdf.getMultiplConfigurationService().get_ZOOM_MIN_DEFAULT_METHOD() == fitMode) {
                return;
            }

            // The mode is stored even when no document is open, so it takes effect on a later
            // open. Redrawing is skipped until then.
            pdf.getMultiplConfigurationService().set_ZOOM_MIN_DEFAULT_METHOD(fitMode, false);

            if (!isOpened() || isDisposed()) {
                return;
            }

            // Cached renders are cleared and the base zoom is invalidated before zoomToFit, so the
            // fit is computed from the new mode.
            renderer.forceClearAllRenderData(true);
            renderer.invalidateBasicZoom();

            zoomToFit();
        } catch (Throwable t) {
            // Any failure is logged and swallowed. The new mode may already be stored even though
            // the view was not refitted.
            DebugLog.e(t);
        }
    }

    /**
     * media toolbar panel에 대한 커스텀 생성자를 설정한다.
     *
     * @param instanceFactory
     */
    public void setInstanceFactoryForMediaControlToolbar(Factory<MediaToolbarPanel> instanceFactory) {
        mediaController.setInstanceFactoryForMediaControlToolbar(instanceFactory);
    }

    /**
     * media view에 대한 커스텀 생성자를 설정한다.
     *
     * @param baseInstanceFactory
     */
    public void setInstanceFactoryForMediaView(Factory<MediaView> baseInstanceFactory) {
        mediaController.setInstanceFactoryForPDFMediaView(baseInstanceFactory);
    }

    /**
     * media view에 대한 커스텀 생성자를 설정한다.
     *
     * @param baseInstanceFactory
     * @param isAudioWithSubTitle
     */
    public void setInstanceFactoryForPDFMediaPlayerView(Factory<AbstractMediaView> baseInstanceFactory, boolean isAudioWithSubTitle) {
        mediaController.setInstanceFactoryForPDFMediaPlayerView(baseInstanceFactory, isAudioWithSubTitle);
    }

    /**
     * 모든 미디어를 반복 재생하도록 설정한다.
     *
     * @param flag repeat
     */
    public void setMediaRepeat(boolean flag) {
        mediaController.setRepeatPlayback(flag);
    }

    /**
     * 오디오를 페이지별로 클릭하지 않고 자동 재생하도록 설정한다.
     *
     * @param flag autoplay
     */
    public void setContinuousAudioPlayMode(boolean flag) {
        mediaController.setContinuousAudioPlayMode(flag);
    }

    /**
     * autoplay 옵션 사용시 모든 오디오 파일 재생이 다 끝났을 시의 표식용 콜백객체를 설정한다.
     *
     * @param continuousAudioPlayCompleted runnable
     */
    public void setContinuousAudioPlayCompleted(Runnable continuousAudioPlayCompleted) {
        mediaController.setcontinuousAudioPlayCompleted(continuousAudioPlayCompleted);
    }

    /**
     * 책 읽기 방향을 설정한다.
     *
     * @param flag  direction
     * @param cover cover
     */
    public void setBookDirection(int flag, boolean cover) {
        pdf.setBookReadDirection(getContext(), flag, cover);
    }

    /**
     * 렌더링 정의 값을 설정한다. 값은 0~255 범위로 제한된다.
     *
     * @param factor value
     */
    public void setRenderDefinition(int factor) {
        // Each call resets all three colour components to 255, whatever they held before.
        LibConfiguration.RENDER_DEFINITION_R = 255;
        LibConfiguration.RENDER_DEFINITION_G = 255;
        LibConfiguration.RENDER_DEFINITION_B = 255;

        // factor is clamped to 0..255. For example, -5 becomes 0, 300 becomes 255 and 128 is kept.
        if (factor < 0) {
            factor = 0;
        } else if (factor > 255) {
            factor = 255;
        }

        this.alpha = factor;

        // renderer must exist here, because a redraw is requested every time.
        renderer.requestRendering();
    }

    /**
     * 자유연필 필기시 임시선 두께를 설정한다.
     *
     * @param strokeWidth value
     */
    public void setFreehandAnnotationDrawingStrokeWidth(float strokeWidth) {
        // Both annotation handling and freehand creation must be enabled; otherwise the width is
        // not stored. The value is static and applies to every view.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        if (!LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
            return;
        }

        LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND = strokeWidth;
    }

    /**
     * 자유 연필로 필기시 임시 선 색상을 설정한다.
     *
     * @param argb color
     */
    public void setFreehandAnnotationDrawingColor(int argb) {
        // Like the stroke width, the colour is stored only when both flags are on.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        if (!LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
            return;
        }

        LibConfiguration.ANNOTATION_COLOR_FREEHAND = argb;
    }

    /**
     * 용지 색상을 설정한다.
     *
     * @param argb color
     */
    public void setPaperColor(int argb) {
        pdf.setPaperColor(argb);
        // Cached renders are cleared so pages drawn with the old paper colour are not shown again.
        renderer.forceClearAllRenderData(true);
    }

    /**
     * 어노테이션 생성시의 작성자를 설정한다.
     *
     * @param idString value
     */
    public void setAnnotationDrawingAuthor(String idString) {
        // The author is stored only when annotation handling is enabled, and it is shared by every
        // view.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        LibConfiguration.ANNOTATION_AUTHOR = idString;
    }

    /**
     * 하이라이팅 동작시의 하이라이팅 색상을 설정한다.
     *
     * @param argb color
     */
    public void setHighlightAnnotationDrawingColor(int argb) {
        // The highlight colour needs both annotation handling and highlight creation enabled.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        if (!LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
            return;
        }

        LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT = argb;
    }

    /**
     * 노트 어노테이션 생성시의 색상을 설정한다.
     *
     * @param argb color
     */
    public void setNoteAnnotationDrawingColor(int argb) {
        // The note colour needs both annotation handling and note creation enabled.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        if (!LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
            return;
        }

        LibConfiguration.ANNOTATION_COLOR_NOTE = argb;
    }

    /**
     * 퀴즈 아이콘 생성자를 설정한다.
     *
     * @param appVideoPlayIconFactory instance
     */
    public void setCustomQuizIconFactory(PDF.CustomQuizIconFactory appVideoPlayIconFactory) {
        getPDF().setCustomQuizIconFactory(appVideoPlayIconFactory);
    }

    /**
     * 노트 아이콘 생성자를 설정한다.
     *
     * @param customNoteIconFactory instance
     */
    public void setCustomNoteIconFactory(PDF.CustomNoteIconFactory customNoteIconFactory) {
        getPDF().setCustomNoteIconFactory(customNoteIconFactory);
    }

    /**
     * 확장 노트 아이콘 생성자를 설정한다.
     *
     * @param exNoteIconProvider
     */
    public void setExNoteIconFactory(NoteIconProvider exNoteIconProvider) {
        getPDF().setExNoteIconFactory(exNoteIconProvider);
    }

    /**
     * 폼필드 정보 업데이트 이벤트 리스너 설정.
     *
     * @param i nullable
     */
    public void setPDFViewFormListener(FormFieldListener i) {
        // When forms are disabled the listener is not stored and any earlier one is kept.
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        this.formFieldListener = i;
    }

    /**
     * Bookmark에 대한 bitmap Image 생성자 설정자.
     *
     */
    public void setBookmarkImageFactory(ImageBitmapProvider factory) {
        bookmarkImageFactory = factory;
    }

    public void setBottomToolbar(final ToolBarView[] toolBarView, final View[] views, final View[] tbBottomNav) {
        // All three arrays are replaced before the click listeners are bound, so the binding sees
        // the new views.
        this.toolItems = toolBarView;
        this.bottomToolbarViews = views;
        this.bottomNavViews = tbBottomNav;

        bindToolClickListeners();
    }

    /**
     * This stores the factory that creates the inner thumbnail view.
     */
    public void setInstanceFactoryForPDFViewInnerThumbnail(final Factory<RibbonGridView> innerThumbnailFactory) {
        this.innerThumbnailFactory = innerThumbnailFactory;
    }

    /**
     * @param flag true이면 오버레이 뷰를 주기적으로 갱신하는 더티 렌더링을 시작하고, false이면 중지한다.
     */
    public void setDirtyRender(boolean flag) {
        // dirtyRenderFlag must already hold a Boolean before this runs, because it holds the
        // state. Calling with the current state returns at once, so repeated calls
        // never start a second thread or wait twice.
        synchronized (dirtyRenderLock) {
            if (isDirtyRender() == flag) {
                return;
            }

            if (flag) {
                dirtyRenderFlag = Boolean.TRUE;

                if (overlayView == null) {
                    // The overlay is created only on the first start and is only shown or hidden
                    // after that. Index 1 places it directly above child 0, so at least one child
                    // must already exist or addView throws IndexOutOfBoundsException.
                    overlayView = new PageOverlayView(this, getContext());
                    // Both sides are MATCH_PARENT, so the overlay covers the whole view.
                    LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    addView(overlayView, 1, vlp);
                } else {
                    overlayView.setVisibility(View.VISIBLE);
                }

                dirtyRenderThread = new Thread() {
                    @Override
                    public void run() {
                        // This loop redraws until getSavedFlag returns false. With a 10 ms sleep
                        // it can post up to about 100 invalidations per second. postInvalidate is
                        // the invalidate call that may be used from a non-UI thread such as this
                        // one.
                        while (PDFView.getSavedFlag(PDFView.this)) {
                            PDFView.getToolbarLayout(PDFView.this).postInvalidate();

                            try {
                                Thread.sleep(10L);
                            } catch (Exception ex) {
                                // An interrupt is only logged, so the loop keeps running until its
                                // condition turns false.
                                DebugLog.e(ex);
                            }
                        }
                    }
                };

                dirtyRenderThread.start();
                // The surface is hidden while the overlay draws, so the two views never show at
                // the same time.
                surfaceView.asView().setVisibility(GONE);
            } else {
                // The flag is cleared before waiting on the thread. join then blocks the caller,
                // while it holds the lock, until the loop has returned.
                dirtyRenderFlag = Boolean.FALSE;

                if (dirtyRenderThread != null && dirtyRenderThread.isAlive()) {
                    try {
                        dirtyRenderThread.join();
                    } catch (Exception ex) {
                        DebugLog.e(ex);
                    }
                }

                // Setting this to null lets the next start create a new thread; a finished Thread
                // cannot be started again.
                dirtyRenderThread = null;

                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }

                // The surface is restored only if the start branch hid it. The view change and the
                // render request are handed to checkAndRunOnUiThread.
                if (surfaceView.asView().getVisibility() != VISIBLE) {
                    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PDFView.getNavigator(PDFView.this).asView().setVisibility(VISIBLE);
                            PDFView.getPdfInfo(PDFView.this).requestRendering();
                        }
                    });
                }
            }
        }
    }

    /**
     * Replace
     *
     * @param interactionFilter TouchListener
     */
    public void setInteractionFilter(TouchListener interactionFilter) {
        // This replaces any earlier filter. Null removes it.
        this.interactionFilter = interactionFilter;
    }

    /**
     * Append
     *
     * @param gestureHandler TouchListener
     */
    public void setInteractionFilterExtend(TouchListener gestureHandler) {
        this.gestureHandler = gestureHandler;
    }

    /**
     * This passes every argument straight to the document object and returns its result unchanged.
     */
    public String sendEncryptByDeviceKeysEx(String apk, String target, String script, boolean random, int mode,
            boolean option, String extra, String extraSecond) {
        return pdf.sendEncryptByDeviceKeysEx(apk, target, script, random, mode, option, extra, extraSecond);
    }

    /**
     * 액션 콘텐츠 대체 목록을 설정한다.
     *
     * @param actionContentReplaceList PosterHolder
     */
    public void setActionContentReplaceList(List<PosterHolder> actionContentReplaceList) {
        pdf.setActionContentReplaceList(actionContentReplaceList);
    }

    /**
     * Setter, Banner View.
     */
    public void setBannerView(BannerController bannerView) {
        pdf.setBannerView(bannerView);
    }

    /**
     * 폼필드의 문자열 속성을 설정한다.
     */
    public void setFormFieldStringAttribute(String findFT, String appendForDesc, String changeAlias) {
        // Every form setter below does nothing when forms are disabled. It does not throw and it
        // reports nothing back.
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        pdf.getFormService().setStringAttribute(findFT, appendForDesc, changeAlias);
    }

    /**
     * 폼필드의 boolean 속성을 설정한다.
     */
    public void setFormFieldBooleanAttribute(String findFT, String appendForDesc, boolean changeAlias) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        pdf.getFormService().setBooleanAttribute(findFT, appendForDesc, changeAlias);
    }

    @Deprecated
    public void setFormFieldDefaultValue(String name, String value) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setLegacyDefaultValue(name, value);
    }

    public void setFormFieldExportValidationRegex(String[] names, String regex) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setExportValidationRegex(names, regex);
    }

    public void setFormFieldFlagHidden(String[] names, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setHidden(names, flag);
    }

    public void setFormFieldFlagPassword(String[] names, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setPassword(names, flag);
    }

    public void setFormFieldFlagReadOnly(String[] names, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setReadOnly(names, flag);
    }

    public void setFormFieldFlagRequired(String[] names, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setRequired(names, flag);
    }

    public void setFormFieldFocus(String name) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setFocus(name);
    }

    public void setFormFieldHighlightArgb(String[] names, int argb) {
        // This overload always passes false for the flag.
        setFormFieldHighlightArgb(names, argb, false);
    }

    public void setFormFieldHighlightArgb(String[] names, int argb, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        // Unlike the other form setters, the highlight setters also do nothing until a document is
        // open.
        if (!isOpened()) {
            return;
        }
        pdf.getFormService().setHighlightArgb(names, argb, flag);
    }

    public void setFormFieldHighlightRgb(String[] names, int rgb) {
        // This overload always passes false for the flag.
        setFormFieldHighlightRgb(names, rgb, false);
    }

    public void setFormFieldHighlightRgb(String[] names, int rgb, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        if (!isOpened()) {
            return;
        }
        pdf.getFormService().setHighlightRgb(names, rgb, flag);
    }

    public void setFormFieldValue(String name, String value) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setValue(name, value);
    }

    public void setFormFieldValue(Map<String, String> values, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setValue(values, flag);
    }

    /**
     * 버튼 필드에 이미지를 설정한다.
     *
     * @param btn 필드 이름
     * @param u   이미지
     */
    public void setBtnFieldImage(String btn, String u) throws PdfException {
        // When forms are disabled this returns without throwing PdfException. Only the form
        // service call can throw.
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        pdf.getFormService().setBtnFieldImage(btn, u);
    }

    /**
     * 여러 버튼 필드에 이미지를 설정한다.
     *
     * @param widgetsMap Map-String
     */
    public void setBtnFieldImage(Map<String, String> widgetsMap) throws PdfException {
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        pdf.getFormService().setBtnFieldImage(widgetsMap);
    }

    /**
     * PDF 닫기 요청 리스너를 설정한다.
     *
     */
    public void setPDFCloseListener(CloseRequestListener closeRequestListener) {
        this.closeRequestListener = closeRequestListener;
    }

    public void setOnStartVoiceRecordListener(VoiceRecordListener listener) {
        voiceRecordListener = listener;
    }

    public void setPDFViewReopenListener(ReopenCallback listener) {
        reopenListener = listener;
    }

    public void setPDFViewRenderListener(FrameRenderedListener listener) {
        layoutManager = listener;
    }

    public void setParentPDFView(PDFView view) {
        parentView = view;
    }

    public QuizClickerListener quizClickerListener;

    public void setQuizClickerListener(QuizClickerListener listener) {
        quizClickerListener = listener;
    }

    public void setProhibitedPages(ProhibitedPageOverlay pages) {
        pdf.setProhibitedPages(pages);
    }

    public void setInstantWatermarks(List<InstantWatermark> list) {
        pdf.setInstantWatermarks(list);
    }

    public void setLoadingAnimation(AnimationDrawable drawable) {
        // This only sets the drawable; it does not start the animation.
        loadingImage.setImageDrawable(drawable);
    }

    public void setMarkupAnnotationScreenFilterForAuthor(String author) {
        pdf.getAnnotationService().setMarkupAnnotationScreenFilterForAuthor(author);
    }

    public void setMarkupAnnotationScreenFilterForAuthors(String[] authors) {
        pdf.getAnnotationService().setMarkupAnnotationScreenFilterForAuthors(authors);
    }

    public void setNightMode(boolean flag) {
        // Only the PDF and TEXTREFLOW modes react. In THUMBNAIL mode the flag is not stored
        // anywhere.
        ViewMode viewMode = getViewMode();
        // Night mode is stored in LibConfiguration only for the PDF mode.
        if (viewMode == ViewMode.PDF) {
            // In PDF mode the global flag changes for every view, and cached renders are cleared
            // so pages are drawn again in the new colours.
            LibConfiguration.NIGHTMODE = flag;
            pdf.nightModeSet(flag);
            // The redraw happens only for the PDF mode; reflow mode handles its own night mode.
            renderer.forceClearAllRenderData(true);
        } else if (viewMode == ViewMode.TEXTREFLOW) {
            navigationHelper.setNightMode(flag);
        }
    }

    public void setDoublePageCoverExists(boolean exists) {
        // The call is ignored when double-page viewing is unsupported or the cover flag already
        // matches.
        if (!pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
            return;
        }
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() == exists) {
            return;
        }
        // An existing text selection is dropped before the page layout changes. The selection
        // service is only asked about this while a document is open.
        if (isOpened() && getTextSelectionService().hasSelection()) {
            getTextSelectionService().clearSelection();
        }
        // As with the fit mode, the flag is stored even when no document is open, and the view is
        // rebuilt only for an open document that has not been disposed.
        pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_COVER_EXISTS(exists, false);
        if (isOpened() && !isDisposed()) {
            renderer.forceClearAllRenderData(true);
            renderer.invalidateBasicZoom();
            // The view is refitted at the current page after the cover flag changes.
            updateFitDirectly(getPage());
            notifyViewUpdated(null);
        }
    }

    public void setDoublePageViewing(boolean doublePage) {
        if (!pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
            return;
        }
        // The call is ignored when double-page viewing is unsupported or already in the requested
        // state.
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() == doublePage) {
            return;
        }
        if (isOpened() && getTextSelectionService().hasSelection()) {
            getTextSelectionService().clearSelection();
        }
        pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_VIEWING(doublePage, false);
        if (isOpened() && !isDisposed()) {
            int page = getPage();
            // 단일 페이지로 돌아갈 때 재생중인 미디어 페이지가 있으면 그 페이지로 맞춘다.
            int targetPage = !doublePage && hasActiveMedia(false) && page != getMediaPage() ? getMediaPage() : page;
            // Cached renders are cleared and the base zoom is reset before the fit, so the new
            // layout is measured from scratch.
            renderer.forceClearAllRenderData(true);
            renderer.invalidateBasicZoom();
            updateFitDirectly(targetPage);
            notifyViewUpdated(null);
        }
    }

    public void setReservedZoom(float zoom) {
        renderer.setReservedZoom(zoom);
    }

    public void setPackagedPDFDocumentListener(PDF.PackagedDocumentListener listener) {
        pdf.setPackagedPDFDocumentListener(listener);
    }

    /**
     * The crop box goes to the document's page transform service; the view is not redrawn here.
     */
    public void setPageCropBox(final int p, final int xpos, final double[] ypos) {
        pdf.getPageTransformService().setPageCropBox(p, xpos, ypos);
    }

    public OverlayView viewOverlay;

    public void setStrikeOutAnnotationDrawingColor(int argb) {
        // The color is stored only when annotation handling and strikeout creation are both
        // enabled. Otherwise the call has no effect.
        if (LibConfiguration.USE_ANNOTATION_HANDLE) {
            if (LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
                LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = argb;
            }
        }
    }

    public void setThumbBookmarkImageFactory(ImageBitmapProvider factory) {
        if (thumbnailView == null) {
            // The next line dereferences thumbnailView, so this branch must leave it assigned.
            addTextSelectionView();
        }
        thumbnailView.setRibonImageFactory(factory);
    }

    public void setUnderlineAnnotationDrawingColor(int argb) {
        // The color is stored only when annotation handling and underline creation are both
        // enabled. Otherwise the call has no effect.
        if (LibConfiguration.USE_ANNOTATION_HANDLE) {
            if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
                LibConfiguration.ANNOTATION_COLOR_UNDERLINE = argb;
            }
        }
    }

    public void setUseBGM(boolean value) {
        LibConfiguration.USE_BGM = value;
    }

    public void setViewOverlayedArgb(int argb) {
        viewOverlay.setBackgroundColor(argb);
    }

    @Override
    public void setVisibility(int visibility) {
        // Tools are hidden before the view stops being visible. The view mode and tool click
        // listeners are applied only after it becomes visible.
        if (visibility != View.VISIBLE) {
            hideAllTools();
        }
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            applyViewMode();
            bindToolClickListeners();
        }
    }

    @Deprecated
    public void signCommit(SignatureInfo pdfSignature) throws Exception {
        // Empty signed data throws before the document is touched.
        if (CollectionUtil.isEmpty(pdfSignature.getSigned())) {
            throw new Exception(UiStrings.ERROR_INCORRECT_SIGNED_DATA);
        }
        pdf.signCommit(pdfSignature);
    }

    public void signDetachedCommit(SignatureInfo pdfSignature) throws Exception {
        // Empty signed data throws before the document is touched. If this check or the commit
        // throws, rendering stays disabled until signDetachedRollback is called.
        if (CollectionUtil.isEmpty(pdfSignature.getSigned())) {
            throw new Exception(UiStrings.ERROR_INCORRECT_SIGNED_DATA);
        }
        pdf.signDetachedCommit(pdfSignature);
        setRenderingEnabled(true);
    }

    public SignatureInfo signDetachedPrepare(int page, float zoom, String name, RectF pageRect, Bitmap image, RectF imageRect, String reason, RectF textRect, float padding, int gap, int opacity, Date postAt, int fieldRotation) throws PdfException {
        // Rendering stays disabled from prepare until signDetachedCommit or signDetachedRollback
        // enables it again. Every prepare must be paired with one of them.
        setRenderingEnabled(false);
        renderer.endLQLoop();
        return pdf.signDetachedPrepareAsVisible(name, fieldRotation, page, zoom, pageRect, image, imageRect, reason, textRect, padding, gap, opacity, postAt);
    }

    public SignatureInfo signDetachedPrepare(String name) {
        return signDetachedPrepare(name, 6);
    }

    public SignatureInfo signDetachedPrepare(String name, int rotation) {
        setRenderingEnabled(false);
        renderer.endLQLoop();
        return pdf.signDetachedPrepare(name, rotation);
    }

    public SignatureInfo signDetachedPrepare(String name, RectF pageRect, Bitmap image, RectF imageRect, String reason, RectF textRect, float padding, int gap, int opacity, Date postAt) throws PdfException {
        return signDetachedPrepare(name, pageRect, image, imageRect, reason, textRect, padding, gap, opacity, postAt, 6);
    }

    public SignatureInfo signDetachedPrepare(String name, RectF pageRect, Bitmap image, RectF imageRect, String reason, RectF textRect, float padding, int gap, int opacity, Date postAt, int fieldRotation) throws PdfException {
        setRenderingEnabled(false);
        renderer.endLQLoop();
        // Page and zoom come from the current view, not from the caller. Unlike the overload that
        // takes them, this one converts pageRect from rendering-surface coordinates to page
        // coordinates.
        int page = getPage();
        float zoom = getZoom();
        // convert the view rectangle into page coordinates
        RectF tempRectF = new RectF(//
                renderer.rsX2pdfX(pageRect.left), renderer.rsY2pdfY(pageRect.top),//
                renderer.rsX2pdfX(pageRect.right), renderer.rsY2pdfY(pageRect.bottom));
        return pdf.signDetachedPrepareAsVisible(name, fieldRotation, page, zoom, tempRectF, image, imageRect, reason, textRect, padding, gap, opacity, postAt);
    }

    public void signDetachedRollback(SignatureInfo pdfSignature) {
        pdf.signDetachedRollback(pdfSignature);
        setRenderingEnabled(true);
    }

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

    public boolean simulateTapUpAnnotation(MotionEvent m, boolean singleTapUp) {
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            if (pdf.isLeftInDoublePageView() == false) {
                // shift the event onto the right half of the double page view
                m = MotionEvent.obtain(m);
                // MotionEvent.obtain copies the event, so the caller's event is not shifted. On
                // the right page of a double page view, x moves left by half the renderer width so
                // it is relative to that page. For example, with width 1000, a tap at x=700
                // becomes 200.
                m.offsetLocation(-renderer.width() * 0.5f, 0);
            }
        }
        return interactionService.tapAnnotation(m, singleTapUp, getPage(), false, false, true);
    }

    public boolean simulateTapUpFormField(MotionEvent m, boolean singleTapUp) {
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            if (pdf.isLeftInDoublePageView() == false) {
                // shift the event onto the right half of the double page view
                m = MotionEvent.obtain(m);
                // Same shift as for annotations: with width 1000, x=700 on the right page becomes
                // 200.
                m.offsetLocation(-renderer.width() * 0.5f, 0);
            }
        }
        // Unlike simulateTapUpAnnotation, singleTapUp goes in the last argument here, and false
        // takes its place in the second.
        return interactionService.tapAnnotation(m, false, getPage(), false, true, singleTapUp);
    }

    public boolean smartNav(Edge edge) {
        if (isOpened() && LibConfiguration.USE_SMART_NAVIGATION) {
            if (getViewMode() == ViewMode.PDF) {
                return navigateFromEdge(edge);
            }
        }
        return false;
    }

    public boolean smartNavNext() {
        if (getViewMode() == ViewMode.PDF) {
            TextSelectionService selectionService = getTextSelectionService();
            if (selectionService.isColumnFitting()) {
                selectionService.fitNextColumn();
                return true;
            } else {
                // The order is: the next column when column fitting, then scrolling within the
                // page (outside ebook mode), then the next page. true means one of these moved the
                // view.
                if (!isEbookMode() && scrollIntoViewIfOverflow()) {
                    return true;
                }
                return nextPage();
            }
        } else if (getViewMode() == ViewMode.TEXTREFLOW) {
            // In text reflow the page change is posted and runs later. The return value only says
            // whether a next page existed at call time. THUMBNAIL mode always returns false.
            post(new Runnable() {
                @Override
                public void run() {
                    PDFView.getToolbarManager(PDFView.this).moveNext();
                }
            });
            return pdf.hasNextPage();
        }
        return false;
    }

    public boolean smartNavPrev() {
        if (getViewMode() == ViewMode.PDF) {
            TextSelectionService selectionService = getTextSelectionService();
            if (selectionService.isColumnFitting()) {
                selectionService.fitPreviousColumn();
                return true;
            } else {
                // Mirrors smartNavNext: the previous column, then the top edge (outside ebook
                // mode), then the previous page.
                if (!isEbookMode() && fitTopEdge()) {
                    return true;
                }
                return prevPage();
            }
        } else if (getViewMode() == ViewMode.TEXTREFLOW) {
            // The page change is posted and runs later. The return value only says whether a
            // previous page existed at call time.
            post(new Runnable() {
                @Override
                public void run() {
                    PDFView.getToolbarManager(PDFView.this).movePrev();
                }
            });
            return pdf.hasPrevPage();
        }
        return false;
    }

    /**
     * Below Android N the view hierarchy is drawn first. The current page frame is then drawn over
     * it.
     */
    public void snapshot(Canvas canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.draw(canvas);
        }
        renderer.requestRendering();
        surfaceView.renderFrameForCurrentPage(canvas, false);
    }

    /**
     * The path is clipped with the canvas shifted by -area, so a path point at area.left lands at
     * x 0. The shift is then undone, and the canvas is moved by -pageRect so the view content at
     * pageRect's origin also lands at 0. For example, with area.left=100 and pageRect.left=250,
     * path x 100 and view x 250 both draw at canvas x 0. save/restore discards the clip and all
     * three translations.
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
     * Does the same crop as snapshot(Canvas, RectF, Path), using the selected scrap's area and
     * path at the current zoom.
     */
    public void snapshotWithSelectedScrapArea(Canvas canvas) {
        Scrap selectedScrap = scrapController.getSelected();
        // Without a selected scrap the canvas is left untouched.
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
        // Does nothing unless TTS is enabled and a reading controller exists.
        if (LibConfiguration.USE_TTS && readingController != null) {
            readingController.startInstantReading(UUID);
        }
    }

    public void startLoading() {
        if (!LibConfiguration.INDICATE_PROCESSING_ENABLE) {
            return;
        }
        // While loading is set, no further indicator is scheduled.
        if (loading) {
            return;
        }
        if (getViewMode() != ViewMode.PDF) {
            return;
        }
        this.loading = true;
        // The indicator appears 500 ms later, and only if isPageLoaded still holds then.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPageLoaded(PDFView.this)) {
                    try {
                        // This runs on the UI thread, so each 10 ms sleep blocks it. The loop ends
                        // once the logo is visible or isPageLoaded turns false.
                        while (isPageLoaded(PDFView.this) && getLogoImage(PDFView.this).getVisibility() != View.VISIBLE) {
                            getLogoImage(PDFView.this).setVisibility(View.VISIBLE);
                            if (getLogoImage(PDFView.this).getVisibility() == View.VISIBLE) {
                                break;
                            }
                            ThreadUtil.sleepQuietly(10);
                        }
                        // Any exception here is swallowed, including a failed cast when the logo
                        // drawable is not an AnimationDrawable.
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
        if (LibConfiguration.USE_TTS && readingController != null) {
            // Auto page flipping is turned off before voice reading starts. The layout reset is
            // passed to the controller to run.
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

    public void startSquareAreaSelection(final Runnable callback, boolean showAlert) {
        final AnnotationManager annotationManager = pdf.getAnnotationService();
        annotationManager.deselect();
        final AreaSelectionAnnotation creatingAnnotation = annotationManager.addSquareAreaSelectionStart(getPage());
        // With no annotation to create, no drag listener is installed, no alert is shown and the
        // callback never runs.
        if (creatingAnnotation == null) {
            return;
        }
        getInteractionService().setDragListener(new DragListener() {
            @Override
            public boolean onDragStart(MotionEvent e) {
                float newX = getPdfInfo(PDFView.this).rsX2pdfX(e.getX());
                if (PDFView.this.isDoublePageViewing()) {
                    // Decides the half from the drag's start point in page coordinates. With width
                    // 1000, x=400 is on the left page and x=700 on the right.
                    boolean expectedLeft = newX < getPdfInfo(PDFView.this).width() * 0.5f;
                    if (expectedLeft != getDocument(PDFView.this).isLeftInDoublePageView()) {
                        // switch to the page of the half being drawn on
                        checkAndActivateCurrentPageInDoublePageView(e.getX());
                        annotationManager.updateCreatingAnnotationPage(creatingAnnotation, getPage());
                    }
                    if (!expectedLeft) {
                        // Right-page x is made relative to that page. With width 1000, x=700
                        // becomes 200.
                        newX -= getPdfInfo(PDFView.this).width() * 0.5f;
                    }
                }
                creatingAnnotation.newDrawStart(newX, getPdfInfo(PDFView.this).rsY2pdfY(e.getY()), getPdfInfo(PDFView.this).getZoom());
                getPdfInfo(PDFView.this).requestRendering();
                return true;
            }

            @Override
            public boolean onDragEnd(MotionEvent e) {
                // The end point takes the same half-width offset as the start, so both corners
                // share one page's coordinates.
                creatingAnnotation.newDrawEnd(!PDFView.this.isDoublePageViewing() || getDocument(PDFView.this).isLeftInDoublePageView(getPage()) ? getPdfInfo(PDFView.this).rsX2pdfX(e.getX()) : getPdfInfo(PDFView.this).rsX2pdfX(e.getX()) - getPdfInfo(PDFView.this).width() * 0.5f, getPdfInfo(PDFView.this).rsY2pdfY(e.getY()), getPdfInfo(PDFView.this).getZoom());
                annotationManager.addSquareAreaSelectionEndConfirm(creatingAnnotation);
                annotationManager.select(creatingAnnotation);
                // The drag listener stays installed for 100 ms after the drag ends. The callback
                // then runs after the annotation is confirmed and selected, so it can read the
                // selection.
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
                creatingAnnotation.newDrawUpdate(!PDFView.this.isDoublePageViewing() || getDocument(PDFView.this).isLeftInDoublePageView(getPage()) ? getPdfInfo(PDFView.this).rsX2pdfX(e.getX()) : getPdfInfo(PDFView.this).rsX2pdfX(e.getX()) - getPdfInfo(PDFView.this).width() * 0.5f, getPdfInfo(PDFView.this).rsY2pdfY(e.getY()), //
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

    public void startZoomSelectedArea() {
        startSquareAreaSelection(new Runnable() {
            @Override
            public void run() {
                if (isAreaSelectionExists()) {
                    // The selection is read at zoom 1 and cleared before the view fits to it. If
                    // nothing was selected, the zoom is left as it is.
                    RectF areaSelected = getAreaSelection(PDFView.this.getPage(), 1f);
                    if (CollectionUtil.isAssigned(areaSelected)) {
                        clearAreaSelection();
                        PDFView.this.updateFitAreaDirectly(getPage(), areaSelected);
                    }
                }
            }
        }, true);
    }

    public void stopBGM() {
        if (LibConfiguration.SUPPORT_BGM) {
            // Clears the global USE_BGM flag as well as stopping playback. Both happen only when
            // SUPPORT_BGM is set.
            LibConfiguration.USE_BGM = false;
            if (bgmPlayer != null) {
                bgmPlayer.stop();
            }
        }
    }

    public void swapReservedAsNextMultimedia(LinkArea[] linkProperties) {
        pdf.getActionService().swapReservedAsNextMultimedia(linkProperties);
    }
    public TextInputHandler directInputHandler;
    public OverlayManager overlayManager;
    public InteractionLayer interactionLayer;
    public GestureController gestureController;
    public PageNavigator pageNavigator;
    public SelectionOverlay selectionOverlay;

    public interface ResultListener {
        void onFailure(Throwable error);

        void onSuccess(String result);
    }

    public interface LinkTapListener {
        boolean onPreLinkTapped(LinkAction link);
    }

    /**
     * Puts the view into text-selection mode by installing its own drag listener. Multi-touch pans
     * the page, while a single-finger drag selects text or extends the selection.
     */
    public void textSelectionWorkStart(final Runnable onSelected, boolean silent, final boolean releaseOnEnd) {
        final TextSelectionService selectionService = getTextSelectionService();
        final TouchState state = getInteractionState();
        // An old selection is cleared first, so the first single-finger drag starts a new
        // selection instead of moving the old end cursor.
        if (selectionService.hasSelection()) {
            selectionService.clearSelection();
        }
        getInteractionService().setDragListener(new DragListener() {
            @Override
            public boolean onDragMove(MotionEvent event) {
                // Palm-rejected events are not used for selection. The return value is the inverse
                // of PAGEMOVE_WITH_PALM_REJECTION.
                if (PalmRejection.reject(event)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                }
                int pointerCountMaxInEvent = state.pointerCountMaxInEvent;
                boolean onLeftPage = false;
                // A gesture that has had more than one pointer and still has more than one pans
                // the page instead of selecting text.
                if (pointerCountMaxInEvent > 1 && event.getPointerCount() > 1) {
                    // multi-touch drag moves the page instead of selecting text
                    if (PDFView.getPdfInfo(PDFView.this).isEbookMode()) {
                        return true;
                    }
                    if (!PDFView.getPdfInfo(PDFView.this).innerWidthForSurface()) {
                        PageViewController controller = PDFView.getPdfInfo(PDFView.this);
                        float x = PDFView.getPdfInfo(PDFView.this).getX();
                        // New x = pointer-0 x minus the stored start px1 plus the current x. For
                        // example, px1 100, pointer at 130 and x -50 give -20. Each axis is panned
                        // only while its inner...ForSurface() check is false.
                        controller.setX(event.getX(0) - state.px1 + x);
                    }
                    if (!PDFView.getPdfInfo(PDFView.this).innerHeightForSurface()) {
                        PageViewController controller = PDFView.getPdfInfo(PDFView.this);
                        float y = PDFView.getPdfInfo(PDFView.this).getY();
                        controller.setY(event.getY(0) - state.py1 + y);
                    }
                    // Clamps the moved page back into its allowed bounds after either axis was
                    // shifted.
                    PDFView.getPdfInfo(PDFView.this).adjustMoveForBounds(false, false);
                } else if (!selectionService.hasSelection()) {
                    float startX = state.fx1;
                    float startY = state.fy1;
                    float endX = state.x1;
                    float endY = state.y1;
                    if (PDFView.this.isDoublePageViewing()) {
                        float x = PDFView.getPdfInfo(PDFView.this).getX();
                        // In double-page view, a point left of the content's horizontal middle
                        // counts as the left page. For example, width 1000, x 0 and endX 400 is
                        // the left page.
                        if (endX < PDFView.getPdfInfo(PDFView.this).width() * 0.5F + x) {
                            onLeftPage = true;
                        }
                        // When the finger crosses to the other half, that page is activated before
                        // selecting, so the selection targets the page under the finger.
                        if (onLeftPage != PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
                            PDFView.this.checkAndActivateCurrentPageInDoublePageView(endX);
                        }
                        // positions on the right page are taken relative to its own half
                        if (!onLeftPage) {
                            // For example, width 1000 and endX 700 become 200 on the right page.
                            startX -= PDFView.getPdfInfo(PDFView.this).width() * 0.5F;
                            endX -= PDFView.getPdfInfo(PDFView.this).width() * 0.5F;
                        }
                    }
                    selectionService.selectRange(PDFView.getPdfInfo(PDFView.this).rsX2pdfX(startX),
                            PDFView.getPdfInfo(PDFView.this).rsY2pdfY(startY),
                            PDFView.getPdfInfo(PDFView.this).rsX2pdfX(endX),
                            PDFView.getPdfInfo(PDFView.this).rsY2pdfY(endY), false);
                } else {
                    // Once a selection exists, later moves only extend its end cursor. The
                    // position is made relative to the content origin and, on the right page,
                    // shifted by half the width. The page half is chosen from the document's
                    // current page, not from where the finger is.
                    selectionService.moveSelectionEnd((PDFView.this.isDoublePageViewing()
                            && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView(PDFView.getDocument(PDFView.this).getPage())
                            ? state.x1 - PDFView.getPdfInfo(PDFView.this).width() * 0.5F : state.x1) - PDFView.getPdfInfo(PDFView.this).getX(),
                            state.y1 - PDFView.getPdfInfo(PDFView.this).getY());
                    // Stays true while the end cursor is being dragged. It is reset only in
                    // onDragEnd when a selection exists.
                    state.endCursorDragActivated = true;
                }
                PDFView.getPdfInfo(PDFView.this).requestRendering();
                return true;
            }

            @Override
            public boolean onDragEnd(MotionEvent event) {
                if (PalmRejection.reject(event)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                }
                // onSelected runs only when the drag produced a selection, so a drag that selects
                // nothing leaves the listener installed.
                if (selectionService.hasSelection()) {
                    state.endCursorDragActivated = false;
                    onSelected.run();
                    if (releaseOnEnd) {
                        // With releaseOnEnd, the drag listener stays in place for another 100 ms
                        // before it is removed.
                        PDFView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PDFView.this.getInteractionService().setDragListener(null);
                            }
                        }, 100L);
                    }
                }
                return true;
            }

            @Override
            public boolean onDragStart(MotionEvent event) {
                if (PalmRejection.reject(event)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                }
                return true;
            }
        });
        // The hint toast is posted to the view's queue and is skipped when silent.
        if (!silent) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PDFView.this.getContext(), UiStrings.DRAG_TEXT_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * All thumbnail variants return null, or write nothing, when USE_EXTRACT_DATA is off.
     */
    public Bitmap thumbnail(int page, int size) {
        return LibConfiguration.USE_EXTRACT_DATA ? PageCapture.capturePage(pdf, page, size) : null;
    }

    public Bitmap thumbnail(int page, int annotationIndex, int size) {
        Annotation2 annotation = getAnnotationService().findFromLookuped(page, annotationIndex);
        if (annotation == null) {
            return null;
        }
        // The area is taken at the current zoom. The int casts truncate fractional edges.
        RectF area = annotation.area(getZoom());
        return thumbnail(page, size, (int) area.left, (int) area.top, (int) area.width(), (int) area.height());
    }

    public Bitmap thumbnail(int page, int size, int left, int top, int width, int height) {
        return LibConfiguration.USE_EXTRACT_DATA ? PageCapture.capturePage(pdf, page, size, left, top, width, height) : null;
    }

    public Bitmap thumbnail(int page, int size, boolean drawAnnotations, boolean drawWidgets) {
        return LibConfiguration.USE_EXTRACT_DATA ? PageCapture.capturePage(pdf, page, size, drawAnnotations, drawWidgets) : null;
    }

    public void thumbnail(int page, Bitmap.CompressFormat format, String path, int size) throws FileNotFoundException {
        if (LibConfiguration.USE_EXTRACT_DATA) {
            PageCapture.capturePage(pdf, page, format, path, size);
        }
    }

    public void thumbnail(int page, Bitmap.CompressFormat format, String path, int size, int left, int top, int width,
            int height) throws FileNotFoundException {
        if (LibConfiguration.USE_EXTRACT_DATA) {
            PageCapture.capturePage(pdf, page, format, path, size, left, top, width, height);
        }
    }

    @Deprecated
    public void thumbnail(String path, int size) {
        renderer.thumbnail(path, size);
    }

    public void treatAllOverlayForPageChanging(int page) {
        overlayManager.treatForPageChanging(page);
    }

    /**
     * Continuous rendering follows the direct-input handler's init state only when direct input, a
     * handler and cursor blink are all present. With a handler but no blink, the current setting
     * is left unchanged. In every other case it is turned off.
     */
    public void triggerContinuousRendering() {
        if (LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
            TextInputHandler handler = directInputProcessor;
            if (handler != null) {
                if (LibConfiguration.DIRECT_INPUT_CURSOR_BLINK) {
                    renderer.setContinuousRendering(handler.isInited());
                }
                return;
            }
        }
        renderer.setContinuousRendering(false);
    }

    /**
     * Adds an audio annotation on the current page.
     * @param outViewRect view coordinates
     * @param onPost task run when the annotation is added
     * @see #uiAddAnnotationMedia(int, float, RectF, String, String, Bitmap, ResultCallback)
     */
    public void uiAddAnnotationAudio(RectF outViewRect, String mediaPath, String fileFormat, Bitmap previewBitmap, final Runnable onPost) {
        // The annotation result string is ignored, and onPost may be null.
        app.util3.ResultCallback<String> cb = new app.util3.ResultCallback<String>() {
            @Override
            public void work(String data) {
                if (onPost != null) onPost.run();
            }
        };
        // The view rectangle is mapped to page bounds at the current page and zoom.
        uiAddAnnotationMedia(getPage(), getZoom(), convertViewBoundsToPageBounds(outViewRect), mediaPath, fileFormat, previewBitmap, cb);
    }
    /**
     * Insert annotation with media into page.
     * @param callback result callback
     */
    public void uiAddAnnotationMedia(int pageNo, float documentZoom, RectF pageRect, String mediaPath, String fileFormat, Bitmap previewBitmap, final app.util3.ResultCallback<String> callback) {
        // When audio-record annotations are disabled, this returns without calling the callback.
        if (!LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD) return;
        RunWithProgressDialog runWithProgressDialog = new RunWithProgressDialog(this, pageNo, documentZoom, pageRect, mediaPath, fileFormat, previewBitmap, callback);
        // Insertion is deferred until annotations are ready.
        runWhenAnnotationsReady(runWithProgressDialog);
    }
    /**
     * Save current annotation with scrap info.
     * @param title scrap title
     * @param description scrap description
     */
    public void uiAddScrapEndConfirm(String title, String description, TypedCallback<Scrap, Throwable> callback) {
        // When scraps are disabled, the callback is never invoked.
        if (!LibConfiguration.USE_SCRAP) return;
        scrapController.uiAddScrapEndConfirm(getContext(), title, description, callback);
    }
    public void uiAnnotV2CreateFreehand() {
        getToolbarService().uiAnnotationCreateFreehand(this);}
    public void uiAnnotV2CreateNote() {
        getToolbarService().uiAnnotationCreateNote(this);}
    public void uiAnnotV2CreateTextBox() {
        getToolbarService().uiAnnotationCreateTextBox(this);}
    public void uiAnnotV2CreateUnderline() {
        getToolbarService().uiAnnotationCreateUnderline(this);}
    public void uiAnnotV2CreateHighlight() {
        getToolbarService().uiAnnotationCreateHighlight(this);
    }
    public void uiAnnotV2CreateLine() {
        getToolbarService().uiAnnotationCreateLine(this);}
    public void uiAnnotV2CreateArrow() {
        getToolbarService().uiAnnotationCreateArrow(this);
    }
    public void uiAnnotV2CreateRectangle() {
        getToolbarService().uiAnnotationCreateRectangle(this);}
    public void uiAnnotV2CreateOval() {
        getToolbarService().uiAnnotationCreateOval(this);}
    public void uiAnnotV2CreateStrikeOut() {
        getToolbarService().uiAnnotationCreateStrikeOut(this);
    }

    public void uiClearFormFieldValues() {
        if (!LibConfiguration.USE_FORM) return;
        // Field values are cleared only after the user picks Yes. No does nothing.
        new AlertDialog.Builder(getContext()).setMessage(UiStrings.WOULDYOU_CLEAR_ALL_FORM_FIELD_DATA)
                .setPositiveButton(UiStrings.YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PDFView.this.clearFormFieldValues();
                    }
                })
                .setNegativeButton(UiStrings.NO, null)
                .show();
    }

    public void uiExportStandardUserData() {
        pdf.getUserDataService().uiExportStandardUserData(getContext());
    }
    public void uiExportXFDF() {
        pdf.getUserDataService().uiExportXFDF(getContext(), true, true);
    }
    /** Flatten all annotations except widget annotation. */
    public void uiFlattenAllAnnotationExceptWidget() {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        final Context context = getContext();
        // Flattening cannot be undone, so it only starts after the user confirms.
        new AlertDialog.Builder(context)
                .setMessage(UiStrings.IT_IS_IMPOSSIBLE_TO_RESTORE_FLATTENED_ANNOTATION_ABORIGINALLY_LATER)
                .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A Holder carries the result out of the anonymous Runnable. It becomes
                        // TRUE only after flattening finishes without a PdfException, and the
                        // second Runnable shows a toast when it is still FALSE.
                        final Holder<Boolean> flag = new Holder<Boolean>(Boolean.FALSE);
                        ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (false) {
                                        throw (PdfException) null;
                                    }
                                    getDocument(PDFView.this).getAnnotationService().flattenAllAnnotations(true);
                                    flag.value = Boolean.TRUE;
                                } catch (PdfException e) {
                                    DebugLog.e(e);
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                if (!flag.value)
                                    Toast.makeText(context, UiStrings.PROCESSING, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton(UiStrings.CANCEL, null)
                .show();
    }

    /**
     * Initialize collaboration service instance.
     * @param xfdfService collaboration service
     */
    public void uiCollaborarionInit(final XfdfService xfdfService) {
        if (!LibConfiguration.USE_COLLABORATION) return;
        collaborationService.initCollaborationSystem(getContext(), xfdfService);
    }

    /**
     * sync xfdfData and collaboration data with annotations.
     * @see #uiCollaborationSyncAfterConfirm()
     */
    public void uiCollaborationSync() {
        if (!LibConfiguration.USE_COLLABORATION) return;
        // Both outcomes are posted to the view's message queue before any toast is shown.
        collaborationService.uiSync(this, new PDFViewHolder() {
            @Override
            public void onSuccess(Object obj) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), UiStrings.PROCESS_COMPLETED, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Object obj) {
                // The failure value is cast to Exception, so the service must report failures as
                // Exception instances.
                Exception e = (Exception) obj;
                post(new ToastErrorRunnable(this, e));
                DebugLog.e(e);
            }
        });
    }

    /**
     * sync xfdfData and collaboration data with annotations.
     */
    public void uiCollaborationSyncAfterConfirm() {
        if (!LibConfiguration.USE_COLLABORATION) return;
        collaborationService.uiSyncAfterConfirm(this, new ProcessTask() {
            @Override
            public void onSuccess(Object obj) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), UiStrings.PROCESS_COMPLETED, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Object obj) {
                Exception e = (Exception) obj;
                post(new ErrorToastTask(this, e));
                DebugLog.e(e);
            }});
    }

    public void uiCompactSign(final Bitmap orignal, RectF viewRect, final Runnable callback) {
        // When the signature toolkit is disabled, the callback still runs, so callers always get
        // control back.
        if (!LibConfiguration.USE_SIGNATURE_TOOLKIT){
            if (callback != null) callback.run(); return;
        }
        Rect area = pdf.getEmptyTrimedBounds(orignal);
        // A fully empty bitmap returns here without running the callback, unlike the
        // disabled-toolkit path above.
        if (area == null) return;
        // Right and bottom are bumped by one so that width() and height() also count the last
        // column and row. For example, left 10 and right 19 give a width of 10 after the
        // increment. The scaling below relies on these exclusive bounds.
        area.right++;
        area.bottom++;
        // A cropped copy is made only when trimming removed pixels. Only that copy is recycled in
        // the callbacks, never the caller's bitmap.
        final boolean isCropped = orignal.getWidth() != area.width() || orignal.getHeight() != area.height();
        final Bitmap sourceBitmap = isCropped ? Bitmap.createBitmap(orignal, area.left, area.top, area.width(), area.height()) : orignal;
        // indicate sign position
        final int pageNo = this.getPage(); final float documentZoom = getZoom();
        // These are view units per bitmap pixel. They shrink viewRect onto the trimmed area. For
        // example, a 200-wide viewRect over a 400-pixel bitmap gives sw 0.5, so area.left 40 moves
        // left by 20 and area.right 360 moves right in by 20. The caller's viewRect is changed in
        // place.
        float sw = viewRect.width()/orignal.getWidth();
        float sh = viewRect.height()/orignal.getHeight();
        viewRect.left+=(area.left*sw);
        viewRect.top+=(area.top*sh);
        viewRect.right-=(sw*(orignal.getWidth() - area.right));
        viewRect.bottom-=(sh*(orignal.getHeight() - area.bottom));
        final RectF pageRect = renderer.rs2pdf(viewRect);
        pdf.getSignService().uiSignature(getContext(), sourceBitmap, pageNo, documentZoom, pageRect, new Callback() {
            @Override
            public void onFailure(Throwable e) {
                if (isCropped) sourceBitmap.recycle();
                if (callback!=null)callback.run();
            }

            @Override
            public void onSuccess() {
                if (isCropped) sourceBitmap.recycle();
                if (callback!=null)callback.run();
            }
        });
    }
    /**
     * @see #uiCropPage(Runnable)
     */
    public void uiCropPage() {
        uiCropPage(null);
    }
    /**
     * After task do callback.
     */
    public void uiCropPage(Runnable callback) {
        pdf.getPageTransformService().uiCrop(this, callback);
    }

    public void uiDeactivateContextMenu() {
        // The target is cleared before listeners are notified, so they see no active context menu.
        contextMenuTarget = null;
        if (contextMenuListener != null) this.contextMenuListener.onDeactivateContextMenu();
        // The menu is unregistered only if it is registered, so repeated calls do nothing extra.
        if (annotationUi.isRegisted()) annotationUi.uiUnregist();
    }

    public void trimAndAppendFullPageImageWithLock(int pageNo, Bitmap bitmap) throws PdfException {
        trimAndAppendFullPageImageWithLock(pageNo, bitmap, null);
    }

    public void trimAndAppendFullPageImageWithLock(int pageNo, Bitmap bitmap, String docFilePath)
            throws PdfException {
        if (bitmap.getWidth()/bitmap.getHeight()!=pdf.getPageWidth(pageNo, 100.0F)/pdf.getPageHeight(pageNo, 100.0F))
            throw new PdfException("Wrong Bitmap Ratio");
        Rect trim = pdf.getEmptyTrimedBounds(bitmap);
        // A null trim result is passed on unchanged. Otherwise the bounds are made exclusive as in
        // uiCompactSign.
        if (trim!=null) { trim.right++; trim.bottom++; }
        pdf.appendFullPageImage(bitmap, trim, pageNo, true, false, docFilePath);
    }
    public void trimAndAppendFullPageMonoColorImageWithLock(int pageNo, Bitmap
            bitmap, int r, int g, int b) throws PdfException {

        trimAndAppendFullPageMonoColorImageWithLock(pageNo, bitmap, r, g, b, null);

    }

    /**
     * This variant does no ratio check before appending.
     */
    public void trimAndAppendFullPageMonoColorImageWithLock(int pageNo, Bitmap bitmap, int r, int g, int b, String docFilePath) throws PdfException{
        Rect trim = pdf.getEmptyTrimedBounds(bitmap);
        if (trim!=null) { trim.right++; trim.bottom++; }
        pdf.appendFullPageMonoColorImage(bitmap, trim, r, g, b, pageNo, false, docFilePath);
    }

    public FrameRenderer frameRenderer;
    public TouchProcessor touchProcessor;
    public ScrollManager scrollManager;
    public ViewLayer viewLayer;

    /////////////////////////////////////////////////////////////////////////////////////

    public void uiFlattenSaveAs(final boolean readonly, final String title, final String localize) {
        // Both guards return without feedback, so the caller gets no sign that nothing happened.
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        if (!isOpened()) {
            return;
        }

        final Context context = getContext();

        String defaultFilePath;

        {
            // The default name comes from the open file. "/books/Guide.PDF" becomes
            // "/books/Guide.flatten.pdf" because the pattern ignores case. A name without that
            // extension gets ".flatten.pdf" appended.
            String defaultOuterFilePath = pdf.getFilePath();

            if (CollectionUtil.isAssigned(defaultOuterFilePath)) {
                if (defaultOuterFilePath.toLowerCase().endsWith(".pdf")) {
                    defaultFilePath = defaultOuterFilePath.replaceAll("(?i)\\.pdf$", ".flatten.pdf");
                } else {
                    defaultFilePath = defaultOuterFilePath + ".flatten.pdf";
                }

            } else {
                // With no source path, the default goes in the book directory and is named after
                // the document's open-time uid.
                defaultFilePath = LibConfiguration.getBookDir(context) + File.separator + pdf.getUnsafeUidForOpenTime() + ".pdf";
            }
        }

        final FileBrowserDialog browser = new FileBrowserDialog(context, new File(defaultFilePath), null, null, false, true, true);

        browser.setTitle(title);

        browser.setPositiveButton(localize, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the main thread once the user confirms. Everything below, flattening
                // included, stays on that thread.
                String filePath = browser.getPath();

                try {
                    // Forces a ".pdf" ending so the first renaming pattern below always finds
                    // something to replace.
                    if (!filePath.toLowerCase().endsWith(".pdf")) {
                        filePath = filePath + ".pdf";
                    }

                    File file;

                    // Counter for the collision suffix. If "a.pdf" is taken it becomes "a_1.pdf",
                    // and if that is taken "_1.pdf" is swapped for "_2.pdf". Only the previous
                    // suffix is replaced, so names never grow into "a_1_2.pdf".
                    int overwriteNo = 1;

                    // Append _1, _2, ... until the name is free.
                    do {
                        file = new File(filePath);

                        if (!file.exists()) {
                            break;
                        }

                        String rgx;
                        String to;

                        if (overwriteNo == 1) {
                            rgx = "(?i)\\.pdf$";
                            to = "_" + overwriteNo + ".pdf";
                        } else {
                            // A case-sensitive match is enough here, because the first step always
                            // writes the suffix in lowercase as "_1.pdf".
                            rgx = "_" + (overwriteNo - 1) + "\\.pdf$";
                            to = "_" + overwriteNo + ".pdf";
                        }

                        filePath = filePath.replaceAll(rgx, to);

                        ++overwriteNo;
                    } while (true);

                    // After the loop, file points at the free path. It is touched and removed
                    // again before flattening. An exception from either step, or from
                    // flattenSaveAs, is caught below and shown as an incorrect-path toast.
                    FileUtil2.touch(filePath);

                    file.delete();

                    flattenSaveAs(readonly, filePath, null);
                } catch (Exception e) {
                    DebugLog.e(e);

                    Toast.makeText(context, UiStrings.ERROR_INCORRECT_FILEPATH, Toast.LENGTH_SHORT).show();
                }
            }
        });

        browser.show();
    }

    public void uiImportSinglePagePDF(final RectF viewBounds, final String pdfFilePath, final Runnable callback) {
        ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), UiStrings.PROCESSING, new Runnable() {
            @Override
            public void run() {
                // View bounds are converted to page space inside the background task. The page and
                // zoom used are those current when the task runs, not when this method was called.
                PDFView.pdfOf(PDFView.this).getPageTransformService().importPDF(PDFView.this.getPage(), PDFView.this.getZoom(), PDFView.this.convertViewBoundsToPageBounds(viewBounds), pdfFilePath, 1);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The callback is optional and runs only from the completion runnable, after the
                // import task.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    public void uiImportSinglePagePDF(final String pdfFilePath, final Runnable callback) {
        ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), UiStrings.PROCESSING, new Runnable() {
            @Override
            public void run() {
                // Same import without target bounds. The callback may be null.
                PDFView.pdfOf(PDFView.this).getPageTransformService().importPDF(PDFView.this.getPage(), pdfFilePath, 1);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    public void uiImportStandardUserData() {
        pdf.getUserDataService().uiImportStandardUserData(getContext());
    }

    public void uiImportXFDF() {
        pdf.getUserDataService().uiImportXFDF(getContext());
    }

    @Deprecated
    public void uiMultimediaList() {
        mediaController.uiMultimediaList();
    }

    @Deprecated
    public void uiPlayAllMultimedia(Context context, Runnable playListener) {
        mediaController.uiPlayAllMultimedia(context, playListener);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] linkInfo, Runnable playListener) {
        mediaController.uiPlayMultimedia(context, linkInfo, playListener);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] linkInfo, int linkIndex, float playingStartSecond, PointF playingStartNormalizedPosition, Runnable playListener) {
        mediaController.uiPlayMultimedia(context, linkInfo, linkIndex, playingStartSecond, playingStartNormalizedPosition, playListener);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] linkInfo, int linkIndex, float playingStartSecond, PointF playingStartNormalizedPosition, boolean fullScreenByStart, final Runnable playListener) {
        mediaController.uiPlayMultimedia(context, linkInfo, linkIndex, playingStartSecond, playingStartNormalizedPosition, fullScreenByStart, playListener);
    }

    public void uiPageLayout() {

        final Context context = getContext();

        final String[] items = new String[]{
            UiStrings.PAGE_LAYOUT_SINGLE_PAGE, UiStrings.PAGE_LAYOUT_DOUBLE_PAGE_COVER, UiStrings.PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER,};

        // Build single-choice dialog.

        new AlertDialog.Builder(context).setTitle(UiStrings.PAGE_LAYOUT).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // The choice is matched by label, not by position, so reordering the items keeps
                // each mapping. Choosing single page leaves the cover setting as it was.
                if (UiStrings.PAGE_LAYOUT_SINGLE_PAGE.equals(items[index])) {
                    setDoublePageViewing(false);
                } else if (UiStrings.PAGE_LAYOUT_DOUBLE_PAGE_COVER.equals(items[index])) {
                    setDoublePageViewing(true);
                    setDoublePageCoverExists(true);
                } else if (UiStrings.PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER.equals(items[index])) {
                    setDoublePageViewing(true);
                    setDoublePageCoverExists(false);
                }
            }
        }).show();
    }

    public void uiPunchWithAreaSelection() {
        if (LibConfiguration.USE_PAGE_TRANSFORM && LibConfiguration.USE_PAGE_TRANSFORM_PUNCH) {
            // After an area is chosen, the dialog cannot be dismissed without a choice. The area
            // is either punched on a background thread or cleared.
            startSquareAreaSelection(new Runnable() {
                @Override
                public void run() {
                    final Context context = getContext();

                    new AlertDialog.Builder(context).setTitle(UiStrings.PUNCH).setMessage(UiStrings.DELETE_CONTENTS_IN_THE_SELECTED_AREA).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ThreadUtil.backgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
                                @Override
                                public void run() {
                                    PDFView.this.punchWithAreaSelection();
                                }
                            }, null);
                        }
                    }).setNegativeButton(UiStrings.CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PDFView.this.clearAreaSelection();
                        }
                    }).setCancelable(false).show();
                }
            }, true);
        }
    }

    public void uiPunchWithTextSelection() {
        if (LibConfiguration.USE_PAGE_TRANSFORM && LibConfiguration.USE_PAGE_TRANSFORM_PUNCH) {
            TextSelectionService textService = getTextSelectionService();

            if (!textService.hasSelection()) {
                return;
            }

            // Both ends are read before the selection is cleared. The confirm listener receives
            // these positions.
            final WordPosition startWP = textService.getSelectionStart();
            final WordPosition endWP = textService.getEndPosition();

            getTextSelectionService().clearSelection();

            final Context context = getContext();

            new AlertDialog.Builder(context).setTitle(UiStrings.PUNCH).setMessage(UiStrings.DELETE_CONTENTS_IN_THE_SELECTED_AREA).setPositiveButton(UiStrings.CONFIRM, new PunchTextConfirmListener(this, context, startWP, endWP)).setNegativeButton(UiStrings.CANCEL, new DialogInterface.OnClickListener() {
                // Cancel only closes the dialog. The text selection is already gone either way.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false).show();
        }
    }

    public void uiRemoveAddedPage(final int pageIndex, final Callback callback) {
        final Context context = getContext();

        // Only pages reported as added may be removed. A refusal reports onFailure(null).
        // Cancelling the confirmation calls neither callback method.
        if (!isAddedPage(pageIndex)) {
            DialogUtil.shortNotice(context, UiStrings.YOU_CAN_REMOVE_ONLY_ADDED_PAGE);

            if (callback != null) {
                callback.onFailure(null);
            }
        } else {
            new AlertDialog.Builder(context).setTitle(UiStrings.NOTIFY).setMessage(UiStrings.WOULDYOU_DELETE_THIS_PAGE).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean success = removePage(pageIndex);

                    if (callback != null) {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(null);
                        }
                    }
                }

            }).setNegativeButton(UiStrings.CANCEL, null).show();
        }
    }

    public void uiRotatePage() {
        pdf.getPageTransformService().uiRotate(getContext());
    }

    public void uiSaveAs(final String title, final boolean keepAnnotationStream, final boolean disposeAfterSaving, final Callback callback) {
        saveDocument(title, keepAnnotationStream, disposeAfterSaving, callback, null);
    }

    public void uiSaveAs(final String title, final boolean keepAnnotationStream, final boolean disposeAfterSaving, final ResultCallback callback) {
        saveDocument(title, keepAnnotationStream, disposeAfterSaving, null, callback);
    }

    public void uiSaveAs(final boolean keepAnnotationStream, File directoryToSave, final Callback callback, final ResultCallback callbackEx) {
        // Returns silently when nothing is open, and neither callback is called then.
        if (!isOpened()) {
            return;
        }

        final Context context = getContext();

        String defaultFilePath;

        {
            // The default for "/books/Guide.pdf" is "/books/Guide.copy.pdf". With no source path
            // it falls back to the open-time uid in the book directory.
            String defaultOuterFilePath = pdf.getFilePath();

            if (CollectionUtil.isAssigned(defaultOuterFilePath)) {
                if (defaultOuterFilePath.toLowerCase().endsWith(".pdf")) {
                    defaultFilePath = defaultOuterFilePath.replaceAll("(?i)\\.pdf$", ".copy.pdf");
                } else {
                    defaultFilePath = defaultOuterFilePath + ".copy.pdf";
                }

            } else {
                defaultFilePath = LibConfiguration.getBookDir(context) + File.separator + pdf.getUnsafeUidForOpenTime() + ".pdf";
            }
        }

        // A given directory keeps only the default file name. With "/sdcard/out" the default
        // becomes "/sdcard/out/Guide.copy.pdf".
        if (directoryToSave != null) {
            defaultFilePath = directoryToSave.getAbsolutePath() + File.separator + new File(defaultFilePath).getName();
        }

        final FileBrowserDialog browser = new FileBrowserDialog(context, new File(defaultFilePath), null, null, false, true, true);
        browser.setTitle(UiStrings.SAVE_AS);
        browser.setPositiveButton(UiStrings.CONFIRM, new SaveDialogListener(this, browser, context, keepAnnotationStream, callback, callbackEx));
        browser.show();
    }

    public void uiSaveAs(final boolean keepAnnotationStream, final Callback callback) {
        uiSaveAs(keepAnnotationStream, null, callback, null);
    }

    public void uiSaveAsEx(final boolean nestDisplay, final ResultCallback callback) {
        // The flag is passed on as keepAnnotationStream.
        uiSaveAs(nestDisplay, null, null, callback);
    }

    public void uiSnapShot() {
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return;
        }

        final Context context = this.getContext();

        // This dialog cannot be cancelled by the user. It is dismissed on the main thread once the
        // frame has been rendered.
        final ProgressDialog progressDlg = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);

        Thread t = new Thread() {
            public void run() {
                try {
                    // The frame is drawn off the main thread into a bitmap the size of the view.
                    // RGB_565 has no alpha channel.
                    final Bitmap bitmap = Bitmap.createBitmap(PDFView.this.getWidth(), PDFView.this.getHeight(), Bitmap.Config.RGB_565);

                    PDFView.frameRendererOf(PDFView.this).renderFrameForCurrentPage(new Canvas(bitmap), false);

                    final RectF fullRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

                    // The selection dialog needs the main thread, so it is posted back to this
                    // view.
                    PDFView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDlg.dismiss();

                            final SelectionContainer selectionView = new SelectionContainer(context, bitmap, fullRect);

                            if (SystemUtil.needWhiteBackgroundForTheme(context)) {
                                selectionView.setBackgroundColor(Color.WHITE);
                            }

                            new AlertDialog.Builder(context).setTitle(UiStrings.CHOOSE_AREA).setView(selectionView).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final ProgressDialog savingProgressDlg = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);

                                    Thread t = new Thread() {
                                        public void run() {
                                            try {
                                                RectF selectionRect = selectionView.getSelection();

                                                Bitmap result;

                                                // An untouched full-frame selection reuses the frame
                                                // bitmap. Otherwise the crop takes the selection's
                                                // width and height truncated to int, and the frame
                                                // is drawn shifted by minus left and top. For
                                                // example, selection (10, 20, 110, 220) gives a
                                                // 100x200 bitmap drawn at (-10, -20). The frame is
                                                // recycled once copied.
                                                if (selectionRect.equals(fullRect)) {
                                                    result = bitmap;
                                                } else {
                                                    result = Bitmap.createBitmap((int) selectionRect.width(), (int) selectionRect.height(), Bitmap.Config.RGB_565);

                                                    new Canvas(result).drawBitmap(bitmap, 0 - selectionRect.left, 0 - selectionRect.top, null);

                                                    bitmap.recycle();
                                                }

                                                // Snapshots go to the root of external storage as
                                                // ezpdf.snapshot.N.png, where N is the first unused
                                                // number counting from 0.
                                                String fileHeaderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ezpdf.snapshot.";

                                                int fileNo = 0;

                                                // Find the first unused snapshot file number.
                                                while (true) {
                                                    if (!new File(fileHeaderPath + fileNo + ".png").exists()) {
                                                        break;
                                                    }

                                                    ++fileNo;
                                                }

                                                File f = new File(fileHeaderPath + fileNo + ".png");

                                                FileOutputStream out = null;

                                                try {
                                                    out = new FileOutputStream(f);
                                                    result.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                    out.flush();
                                                } catch (Exception e) {
                                                    DebugLog.e(e);

                                                    throw e;
                                                } finally {
                                                    Closer.close(out);

                                                    // The result is recycled whether or not the write
                                                    // succeeded. In the full-frame case this is the
                                                    // frame bitmap itself.
                                                    result.recycle();
                                                }

                                                final File imageFileToShare = f;

                                                // Sharing starts on the main thread, after the
                                                // saving dialog is dismissed.
                                                PDFView.this.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        savingProgressDlg.dismiss();

                                                        ShareUtil.sendImageFile(context, imageFileToShare);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                DebugLog.e(e);

                                                PDFView.this.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        savingProgressDlg.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    };

                                    t.start();
                                }
                            }).show();
                        }
                    });
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        };

        t.start();
    }

    public void unlockForAppendImage() {
        // The save comes first. Rendering is re-enabled only after it returns, and then the
        // current page is rendered at the current zoom.
        pdf.save();

        setRenderingEnabled(true);

        renderer.swapRenderPage(getPage(), getZoom(), true);
    }

    public void unlockForAppendImageAndLazyRender(final int milliseconds) {
        // The uid is captured before the save and compared after the delay. If another document
        // was opened in between, nothing is re-enabled or rendered.
        final String currentUid = pdf.getUnsafeUidForOpenTime();

        pdf.save();

        Thread forRef = new Thread() {
            public void run() {
                ThreadUtil.sleepQuietly(milliseconds);

                // Render only if the same document is still open.
                if (currentUid.equals(PDFView.pdfOf(PDFView.this).getUnsafeUidForOpenTime())) {
                    setRenderingEnabled(true);

                    PDFView.rendererOf(PDFView.this).swapRenderPage(getPage(), getZoom(), true);
                }
            }
        };

        // A daemon thread, so a pending delayed render never keeps the process from exiting.
        forRef.setDaemon(true);

        forRef.start();
    }

    public void unlockForAppendImageAndNoMoreRender() {
        // Saves without re-enabling rendering or rendering the page. Only isScrolling is set.
        isScrolling = true;

        pdf.save();
    }

    public void updateAnnotationAuthor(int pageNo, String uid, String newValue) {
        // Each annotation update is a silent no-op when annotation handling is turned off.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationAuthor(pageNo, uid, newValue);
    }

    public void updateAnnotationColor(int pageNo, String uid, int newColor) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationColor(pageNo, uid, newColor);
    }

    public void updateAnnotationContents(int pageNo, String uid, String newContent) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationContents(pageNo, uid, newContent);
    }

    public void updateAnnotationNameValue(int page, String uid, String name, String value) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationNameValue(page, uid, name, value);
    }

    public void updateAnnotationSubject(int pageNo, String uid, String newValue) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationSubject(pageNo, uid, newValue);
    }

    public void updateDirectly(int page, float zoom, float renderingOriginX, float renderingOriginY) {
        // The scale factor is the new zoom over the zoom read here; going from 1.5 to 3.0 gives 2.
        // getZoom() is read before the three-argument overload calls pdf.updatePage. The center is
        // half of the pageBounds width and height.
        updateDirectly(page, zoom, GeometryUtil.zoomedRect(renderer.getBounds(), new PointF(renderingOriginX, renderingOriginY),
                new PointF(pageBounds.width / 2, pageBounds.height / 2), // Center.
                zoom / getZoom()));
    }

    public void updateDirectly(int page, float zoom, RectF pPageBoundsInView) {
        pdf.updatePage(page, zoom);

        // Running animations are cancelled before the renderer gets its new position.
        getAnimationService().cancelAllAnimation();

        // The new x and y come from aligning the given bounds within the pageBounds size. A render
        // is requested after both are set.
        final PointF align = GeometryUtil.align(pPageBoundsInView, pageBounds.width, pageBounds.height);

        renderer.setX(align.x);
        renderer.setY(align.y);
        renderer.requestRendering();
    }
    public void updateDirectlyInPDF(float zoom, float pdfX, float pdfY) {
        updateDirectly(getPage(), zoom, renderer.pdfX2rsX(pdfX), renderer.pdfY2rsY(pdfY));
    }
    
    public void updateDirectlyToFormField(float zoom, String fieldName) {
        // The call is a no-op unless form support is enabled.
        if(!LibConfiguration.USE_FORM) return;
        
        List<RectSelection> fieldBounds = getFormFieldBounds(fieldName);
        
        // Only the first bound of the field is used, and only when it lies on the current page.
        // Otherwise the view stays unchanged.
        if(CollectionUtil.isAssigned(fieldBounds) && fieldBounds.get(0).getPage() == this.getPage()) {
            this.getAnimationService().cancelAllAnimation();
            
            // The field's area is taken at the current zoom, and its center is then converted from
            // PDF to render-space coordinates.
            RectF fieldArea = fieldBounds.get(0).area(getZoom());
            
            float fx = fieldArea.centerX();
            float fy = fieldArea.centerY();
            
            updateDirectly(getPage(), zoom, renderer.pdfX2rsX(fx), renderer.pdfY2rsY(fy));
        }
    }
    
    public void updateFitAreaDirectly(int page, RectF rect) {
        // Takes the smaller of the two ratios so the whole rect fits both ways. A 1080x1920 view
        // and a 540x480 rect give min(2, 4) = 2.
        float nextZoom = Math.min(pageBounds.width / rect.width(), pageBounds.height / rect.height());
        
        // A target within 0.1 of the default zoom, or below it, fits the whole page instead. In
        // ebook mode nothing moves.
        if(nextZoom - autoZoomService.computeDefaultZoom(getPage()) < 0.1f) {
            if(!renderer.isEbookMode()) {
                updateFitDirectly(page);
            }
        } else { 
            // Places the page so the rect's center lands at the view center. With width 1080,
            // centerX 300 and zoom 2, left = 540 - 600 = -60.
            float left = pageBounds.width / 2 - rect.centerX() * nextZoom;
            float right = left + pdf.getPageWidth(page, nextZoom);
            float top = pageBounds.height / 2 - rect.centerY() * nextZoom;
            float bottom = top + pdf.getPageHeight(page, nextZoom);
        
            RectF areaR = new RectF(left, top, right, bottom);
        
            updateDirectly(getPage(), nextZoom, areaR);
        }
    }
    
    public void updateFitDirectly(int page) {
        updateFitDirectly(page, null);
    }
    /**
     * Fitting types other than width fit and height fit leave the view unchanged.
     */
    public void updateFitDirectly(int page, PointF focus) {
        ZoomController.FittingType type = autoZoomService.getFittingType(page);
        
        if(type == ZoomController.FittingType.WIDTHFIT) {
            updateWidthFitDirectly(page, focus);
        } else if(type == ZoomController.FittingType.HEIGHTFIT) {
            updateHeightFitDirectly(page, focus);
        }
    }
    public void updateHeightFitDirectly(int page) {
        updateHeightFitDirectly(page, null);
    }
    /**
     * The focus is converted to page coordinates before the fit changes the zoom; prevZoom must
     * also be read before the fit. After the fit, the focus is scaled by new/prev zoom, so prev 1
     * and new 2 turn 100 into 200.
     */
    public void updateHeightFitDirectly(int page, PointF focus) {
        float prevZoom = this.getZoom();
        
        PointF focusAtPDF = null;
        if(focus != null) {
            focusAtPDF = convertViewPositionToPagePosition(focus);
        }
        
        pdf.updatePageHeightFit(page, getHeight());
        
        getAnimationService().cancelAllAnimation();

        if(focus != null) {
            // Only x follows the focus, because a height fit leaves no vertical slack.
            PointF focusAtView = new PointF(this.getZoom() * focusAtPDF.x / prevZoom, this.getZoom() * focusAtPDF.y / prevZoom);
            
            renderer.setX(pageBounds.width / 2 - focusAtView.x);
        }
        
        // Alignment against the view size runs last, so it also corrects the position set from the
        // focus.
        RectF bounds = new RectF(renderer.left(), renderer.top(), renderer.right(), renderer.bottom());
        PointF aligned = GeometryUtil.align(bounds, pageBounds.width, pageBounds.height); 
        renderer.setX(aligned.x);
        renderer.setY(aligned.y);

        renderer.requestRendering();
    }
    
    public void updateNoteAnnotationPosition(int page, String annotationId, float pdfX, int left, int top) {
        // The call is a no-op unless annotation handles are enabled.
        if(!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        
        pdf.getAnnotationService().updateNoteAnnotationPosition(page, annotationId, pdfX, left, top);
    }
    
    public void updateToolbarMediaRecordingControl() {
        // The recording control is shown only when audio annotations are enabled and a recording
        // is in progress.
        setMediaRecordingControlVisible(LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD && getMediaRecordingService().isNowAudioRecording());
    }
	
	public void updateWidthFitDirectly(int page) {
        updateWidthFitDirectly(page, null);
    }
	public void updateWidthFitDirectly(int page, PointF focus) {
        float prevZoom = this.getZoom();
	    
        PointF focusAtPDF = null;
        if(focus != null) {
            focusAtPDF = convertViewPositionToPagePosition(focus);
        }
        
        pdf.updatePageWidthFit(page, getWidth());
        
        getAnimationService().cancelAllAnimation();

        if(focus != null) {
            // Only y follows the focus, because a width fit leaves no horizontal slack.
            PointF focusAtView = new PointF(this.getZoom() * focusAtPDF.x / prevZoom, this.getZoom() * focusAtPDF.y / prevZoom);
            
            renderer.setY(pageBounds.height / 2 - focusAtView.y);
        }
        
		RectF bounds = new RectF(renderer.left(), renderer.top(), renderer.right(), renderer.bottom());
        PointF aligned = GeometryUtil.align(bounds, pageBounds.width, pageBounds.height); 
        renderer.setX(aligned.x);
        renderer.setY(aligned.y);

        renderer.requestRendering();
	}
	
	public void zoomTo(float ratio) {
		// getWidth() / 2 is integer division, so a width of 1081 centers at 540.
		zoomTo(ratio, getWidth() / 2, getHeight() / 2);
	}
	
	public void zoomTo(float ratio, float tx, float ty) {
	    autoZoomService.zoomFromPoint(autoZoomService.pdf.getZoom(), autoZoomService.pageView.getBounds(), ratio, tx, ty, true);
	}
	
	/**
	 * THUMBNAIL mode has no basic zoom, so nothing happens.
	 */
	public void zoomToBasic() {
		final ViewMode mode = getViewMode();

		if(mode == ViewMode.PDF) {
			zoomToFit();
		} else if(mode == ViewMode.TEXTREFLOW) {
			navigationHelper.setScale(1.0f);
		}
	}

	public void zoomToFit() {
		autoZoomService.zoomToFitAt(getWidth() / 2, getHeight() / 2);
	}
	
	public void zoomToFormField(float ratio, String fieldName) {
	    if(!LibConfiguration.USE_FORM) return;
	    
	    List<RectSelection> fieldBounds = getFormFieldBounds(fieldName);
	    
	    // Like updateDirectlyToFormField, only a field on the current page is zoomed to.
	    if(CollectionUtil.isAssigned(fieldBounds) && fieldBounds.get(0).getPage() == this.getPage()) {
	        this.getAnimationService().cancelAllAnimation();
	        
	        RectF fieldArea = fieldBounds.get(0).area(getZoom());
	        
	        float fx = fieldArea.centerX();
	        float fy = fieldArea.centerY();
	        
	        zoomTo(ratio, renderer.pdfX2rsX(fx), renderer.pdfY2rsY(fy));
	    }
	}
    
	@Deprecated
	public void zoomToWidthFit() {
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		autoZoomService.zoomToAt(autoZoomService.pdf.calcurateZoomForWidthFit(autoZoomService.pageArea.width), centerX, centerY, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
	}
	/**
	 * Stops the continuous zoom worker. It returns at once when no worker exists or it has already
	 * finished. The field is cleared before the join, so a later zoomingAutoStart sees no running
	 * worker.
	 */
	public void zoomingAutoEnd() {
		Thread current = renderThread;
		if(current == null || !current.isAlive()) {
			return;
		}
		
		Thread t = renderThread;
		renderThread = null;
		
		try {
			// The worker calls this method itself when zoomByScale returns false. A thread that
			// joins itself never returns, so the join happens only from other threads.
			if(!Thread.currentThread().equals(t)) {
				t.join();
			}
		} catch(Exception e) {
			DebugLog.e(e);
		}
	}
	
	/**
	 * Positive delta zooms in and negative delta zooms out. Any running worker is stopped first.
	 * No new one starts when the zoom is already at the limit in that direction. In PDF mode the
	 * lower limit is the page's default zoom; in text reflow it is ZOOM_MIN.
	 */
	public void zoomingAutoStart(final float delta) {
		final float defaultZoom = autoZoomService.computeDefaultZoom(pdf.getPage());
		
		zoomingAutoEnd();
		
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
			if(delta > 0 && getZooming() >= LibConfiguration.ZOOM_MAX) {
				return;
			} else if(delta < 0 && getZooming() <= defaultZoom) {
				return;
			}
			
		} else if(viewMode == ViewMode.TEXTREFLOW) {
			if(delta > 0 && navigationHelper.getScale() >= LibConfiguration.ZOOM_MAX) {
				return;
			} else if(delta < 0 && navigationHelper.getScale() <= LibConfiguration.ZOOM_MIN) {
				return;
			}
		}
		

		// viewMode is captured here, so a mode change while the worker runs does not change which
		// branch it takes.
		renderThread = new Thread() {
			public void run() {
				if(viewMode == ViewMode.PDF) {
				    getSelectionHandler(PDFView.this).beginContinuousPressZoom();
				}
				
				while(getRenderThread(PDFView.this) != null) {
					if(viewMode == ViewMode.PDF) {
		                if(!getSelectionHandler(PDFView.this).zoomByScale(delta)) {
							zoomingAutoEnd();
						}
					} else if(viewMode == ViewMode.TEXTREFLOW) {
						getToolbarManager(PDFView.this).animateTo(1 + delta);
					}
					
					try {
						// A 48 ms pause gives about 20 zoom steps per second (1000 / 48 ≈ 20.8).
						Thread.sleep(48);
					} catch(Exception e) {
						DebugLog.e(e);
					}
				}
				
                // Runs on the worker thread once the loop ends, whichever way it ended, in PDF mode only.
                if(viewMode == ViewMode.PDF) {
                    getSelectionHandler(PDFView.this).animateToFit();
                }
			}
		};
		
		// A daemon thread does not keep the process alive if zooming is never ended.
		renderThread.setDaemon(true);
		renderThread.start();
	}
	
	/**
	 * Only PDF mode reacts; in text reflow this call does nothing.
	 */
	public void zoomingByContinue(float delta) {
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
			autoZoomService.zoomByScale(delta);
		} else if(viewMode == ViewMode.TEXTREFLOW) {
		}
	}
	
	/**
	 * Only PDF mode animates back to fit; other modes do nothing.
	 */
	public void zoomingEnd() {
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
            autoZoomService.animateToFit();
		} else if(viewMode == ViewMode.TEXTREFLOW) {
		}
	}
	
	/**
	 * Only PDF mode starts a press zoom; other modes do nothing.
	 */
	public void zoomingStart() {
		final ViewMode viewMode = getViewMode();
	
		if(viewMode == ViewMode.PDF) {
            autoZoomService.beginContinuousPressZoom();
		} else if(viewMode == ViewMode.TEXTREFLOW) {
		}
	}
	
	/**
	 * Only PDF mode applies the scale, through the limit-checked setter.
	 */
	public void zoomingToContinue(float scale) {
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
		    autoZoomService.setZoomWithinLimits(scale);
		} else if(viewMode == ViewMode.TEXTREFLOW) {
		}
	}
	
	public void zoomingToProgressContinue(int progress, int max) {
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
			try {
				final float defaultZoom = autoZoomService.computeDefaultZoom(pdf.getPage());
				// Maps progress 0..max linearly onto defaultZoom..ZOOM_MAX. For example, with
				// defaultZoom 1, ZOOM_MAX 5 and progress 50 of 100, the zoom is 4 / 100 * 50 + 1 =
				// 3. max must be positive.
				zoomingToContinue((LibConfiguration.ZOOM_MAX - defaultZoom) / max * progress + defaultZoom);
			} catch(Exception e) {
				DebugLog.e(e);
			}
		} else if(viewMode == ViewMode.TEXTREFLOW) {
			// Maps progress onto a reflow scale of 0.7..8.0. Progress 0 gives 0.7, progress max
			// gives 8.0 and half gives 4.35.
			navigationHelper.setScale(7.3f / max * progress + 0.7f);
		}
	}
}
