/*
 * Hosts a PDF reader as a FrameLayout and acts as the entry point through which UI actions reach
 * the document's services. It keeps the renderer, the open document and several controllers in
 * public fields, and declares the listener interfaces and small data types that callers implement
 * or fill in. Most ui* methods first check a LibConfiguration feature flag and return early when
 * that feature is off, then delegate to a service or show a confirmation dialog. Text-selection
 * mode installs a drag listener that either pans the page or turns screen drags into
 * PDF-coordinate selections. Thumbnail, signature and image-append methods work on bitmaps through
 * the pdf field, trimming empty borders before use.
 */
package udk.android.reader.view.pdf;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.io.FileNotFoundException;

import animation.DocumentListener;
import app.reader.core.document.Link;
import animation.PageListener;
import animation.PdfException;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import app.reader.core.document.annotation.Annotation;
import annotation.AnnotationListener;
import app.collaboration.sync.CollaborationService;
import app.collaboration.sync.XfdfService;
import form.field.FormActionListener;
import app.resources2.UiStrings;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.ContextMenuListener;
import app.reader.core.view.interaction.DirectInputHandler;
import app.pdf.interaction.DragListener;
import app.pdf.interaction.ErrorToastTask;
import app.reader.core.view.interaction.GestureController;
import app.pdf.interaction.ImageSelectionListener;
import app.reader.core.view.interaction.InteractionLayer;
import app.reader.core.view.interaction.InteractionState;
import app.reader.core.view.interaction.OverlayManager;
import app.pdf.interaction.PageCapture;
import udk.android.reader.view.pdf.PageNavigator;
import app.reader.core.view.interaction.PageOverlay;
import app.pdf.interaction.PageViewController;
import app.reader.core.view.interaction.SelectionOverlay;
import app.reader.core.view.interaction.ServiceLifecycle;
import app.pdf.interaction.TextSelectionListener;
import app.reader.core.view.interaction.TextSelectionService;
import app.pdf.interaction.ToastErrorRunnable;
import app.reader.core.view.interaction.ViewController;
import app.pdf.scrap.Scrap;
import app.pdf.scrap.ScrapController;
import app.reader.core.view.interaction.toolbar.MenuView;
import app.draw.brush.PalmRejection;
import app.util3.Callback;
import app.util3.DebugLog;
import app.util3.Holder;
import app.reader.util.ResultCallback;
import app.util3.TypedCallback;
import support.view.pdf.mode.PageModes;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.ThreadUtil;

/**
 * The view registers itself for document, search, selection, annotation, animation, page, image,
 * form and action events by implementing these listener interfaces, plus PDF.PDFListener.
 */
public final class PDFView extends FrameLayout implements ServiceLifecycle, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

    /**
     * Lib error info
     */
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
        /**
         * These three DRM codes separate an exceeded time limit, a badly formatted time limit and
         * an exceeded open count.
         */
        ERR_DRM_TIMEBOMB_EXPIRATION_DATE_EXCEEDED,
        ERR_DRM_TIMEBOMB_FORMAT_IS_WRONG,
        ERR_DRM_OPENCOUNT_EXCEED,
    }

    /**
     * Unregistered by uiDeactivateContextMenu, but only when isRegisted() reports it is
     * registered.
     */
    public MenuView annotationUi;
    /**
     * Used by the collaboration methods, and only when LibConfiguration.USE_COLLABORATION is set.
     */
    public CollaborationService collaborationService;
    public ViewExtension viewExtension;
    /**
     * Read once into a local by triggerContinuousRendering; when it is null, continuous rendering
     * is turned off.
     */
    public DirectInputHandler directInputHandler;
    /**
     * Receives the scrap confirmation from uiAddScrapEndConfirm when scraps are enabled.
     */
    public ScrapController scrapController;
    public OverlayManager overlayManager;
    public InteractionLayer interactionLayer;
    public ViewSupport viewSupport;
    /**
     * The open document, used by the thumbnail captures, the sign, crop and user-data services,
     * and by the trim-and-append methods.
     */
    public PDF pdf;
    public String documentPath;
    public ExtraOpenOptions extraOpenOptions;
    public GestureController gestureController;
    public ViewController viewController;
    /**
     * May be null; uiDeactivateContextMenu notifies it only when it is set.
     */
    public ContextMenuListener contextMenuListener;
    /**
     * Set to null whenever the context menu is deactivated.
     */
    public String contextMenuTarget;
    /**
     * Produces the deprecated path thumbnail, switches continuous rendering on or off, and maps
     * view rectangles to page rectangles in uiCompactSign.
     */
    public PageViewController renderer;
    public View contentView;
    public InteractionState interactionState;
    public PageOverlay pageOverlay;
    public PageNavigator pageNavigator;
    public SelectionOverlay selectionOverlay;

    /**
     * Receives a string result on success or the throwable on failure.
     */
    public interface ResultListener {
        void onFailure(Throwable error);

        void onSuccess(String result);
    }

    public interface LinkTapListener {
        boolean onPreLinkTapped(Link link);
    }

    /**
     * Each callback passes whether one group of on-screen controls is now visible.
     */
    public interface ControlVisibilityListener {
        void onAutoPageFlippingVisibleUpdated(boolean visible);

        void onColumnFitVisibleUpdated(boolean visible);

        void onLinkVisibleUpdated(boolean visible);

        void onMediaControlVisibleUpdated(boolean visible);

        void onMediaRecordingControlVisibleUpdated(boolean visible);

        void onNavBottomVisibleUpdated(boolean visible);

        void onNavTopVisibleUpdated(boolean visible);

        void onScrollLockDeactivateVisibleUpdated(boolean visible);

        void onVoiceReadingVisibleUpdated(boolean visible);
    }

    public interface VoiceRecordListener {
        void onStartVoiceRecord(String path);
    }

    public interface CloseRequestListener {
        void onRequestPDFClose();
    }

	/**
	 * Methods that take a Uri describe the document, while the View methods pass the view being
	 * popped up, popped down or shown full screen, along with its position, page and a background
	 * flag.
	 */
	public static interface FullScreenListener {

		public void onPDFFullScreen(Uri path);

		public void onPDFPopUp(Uri path,
							   int x, int y, int page, boolean bg);

		public void onPopup(View view,
							int x, int y, int page, boolean bg);

		public void onPopdown(View view);

		public void onFullScreenStart(View view);

		public void onFullScreenEnd(View view);

		public void onPDFHiddenWindow(Uri path);

	}

    /**
     * Tracks a text-input session, from onStart with its page and initial text to a confirmed or
     * cancelled end, including line breaks and undo or redo steps.
     */
    public static interface TextInputListener {

        void onStart(int page, String inputText);
        void onNewLine(String prevText);
        void onNewLineStart();
        void onEndConfirm(String inputText);

        void onEndCancel(int page, String inputText);

        void onUndo(String copiedText);

        void onRedo(String copiedText);

    }

    public enum ViewMode {
        PDF,
        TEXTREFLOW,
        THUMBNAIL
    }

    /**
     * Plain holder for one outline entry; typePage and typeURI mark what kind of target the entry
     * has, and hasKids marks entries that have children.
     */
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

    /**
     * Clears any current selection, then installs a drag listener so that the next drags select
     * text. onSelected runs at the end of any drag that leaves a selection. With releaseOnEnd the
     * listener removes itself after such a drag, and silent suppresses the hint toast.
     */
    public void textSelectionWorkStart(final Runnable onSelected, boolean silent, final boolean releaseOnEnd) {
        final TextSelectionService selectionService = getTextSelectionService();
        final InteractionState state = getInteractionState();
        // Clearing first means the first drag move takes the select() branch and starts a fresh
        // selection, instead of moving the end cursor of an old one.
        if (selectionService.hasSelection()) {
            selectionService.clearSelection();
        }
        getInteractionService().setDragListener(new DragListener() {
            @Override
            public boolean onDragMove(MotionEvent event) {
                // Palm-rejected events are not treated as selection input; the method returns
                // false when PAGEMOVE_WITH_PALM_REJECTION is set and true otherwise.
                if (PalmRejection.reject(event)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                }
                int pointerCountMaxInEvent = state.pointerCountMaxInEvent;
                boolean onLeftPage = false;
                // Panning needs both the highest pointer count recorded for this gesture and the
                // current event's count to exceed one, so a single-finger drag always selects.
                if (pointerCountMaxInEvent > 1 && event.getPointerCount() > 1) {
                    // multi-touch drag moves the page instead of selecting text
                    if (PDFView.getPdfInfo(PDFView.this).isEbookMode()) {
                        // In ebook mode a two-finger drag moves nothing here, but the event is
                        // still reported as handled.
                        return true;
                    }
                    // Each axis is panned only when innerWidthForSurface or innerHeightForSurface
                    // reports false. Example: pointer at 300, px1 at 250 and x at -40 give a new x
                    // of 300 - 250 - 40 = 10.
                    if (!PDFView.getPdfInfo(PDFView.this).innerWidthForSurface()) {
                        PageViewController controller = PDFView.getPdfInfo(PDFView.this);
                        float x = PDFView.getPdfInfo(PDFView.this).getX();
                        controller.setX(event.getX(0) - state.px1 + x);
                    }
                    if (!PDFView.getPdfInfo(PDFView.this).innerHeightForSurface()) {
                        PageViewController controller = PDFView.getPdfInfo(PDFView.this);
                        float y = PDFView.getPdfInfo(PDFView.this).getY();
                        controller.setY(event.getY(0) - state.py1 + y);
                    }
                    // Runs after both axes are updated, so one bounds adjustment covers the
                    // combined move.
                    PDFView.getPdfInfo(PDFView.this).adjustMoveForBounds(false, false);
                } else if (!selectionService.hasSelection()) {
                    // The selection runs from the first touch point (fx1, fy1) to the current
                    // point (x1, y1).
                    float startX = state.fx1;
                    float startY = state.fy1;
                    float endX = state.x1;
                    float endY = state.y1;
                    // In double-page view the end point decides the side. With width 1000 and x 0,
                    // an endX of 600 is not below 500, so it is on the right page, and both X
                    // values are reduced by 500.
                    if (PageModes.isDoublePageView(PDFView.this)) {
                        float x = PDFView.getPdfInfo(PDFView.this).getX();
                        if (endX < PDFView.getPdfInfo(PDFView.this).width() * 0.5F + x) {
                            onLeftPage = true;
                        }
                        // When the drag crosses to the other page, that page is activated before
                        // selecting, so the selection lands on the page under the finger.
                        if (onLeftPage != PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
                            PDFView.this.checkAndActivateCurrentPageInDoublePageView(endX);
                        }
                        // positions on the right page are taken relative to its own half
                        if (!onLeftPage) {
                            startX -= PDFView.getPdfInfo(PDFView.this).width() * 0.5F;
                            endX -= PDFView.getPdfInfo(PDFView.this).width() * 0.5F;
                        }
                    }
                    // Screen coordinates are converted to PDF coordinates before selecting, so the
                    // service gets page-space values whatever the zoom and pan.
                    selectionService.select(PDFView.getPdfInfo(PDFView.this).rsX2pdfX(startX),
                            PDFView.getPdfInfo(PDFView.this).rsY2pdfY(startY),
                            PDFView.getPdfInfo(PDFView.this).rsX2pdfX(endX),
                            PDFView.getPdfInfo(PDFView.this).rsY2pdfY(endY), false);
                } else {
                    // Once a selection exists, only its end cursor moves. X is taken relative to
                    // the page origin and, on a right-hand page, minus half the width. Example: x1
                    // 700, width 1000, getX 20 gives 700 - 500 - 20 = 180.
                    selectionService.moveEndCursor((PageModes.isDoublePageView(PDFView.this)
                            && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView(PDFView.getDocument(PDFView.this).getPage())
                            ? state.x1 - PDFView.getPdfInfo(PDFView.this).width() * 0.5F : state.x1) - PDFView.getPdfInfo(PDFView.this).getX(),
                            state.y1 - PDFView.getPdfInfo(PDFView.this).getY());
                    // Set while the end cursor is dragged, and cleared in onDragEnd once a
                    // selection exists.
                    state.endCursorDragActivated = true;
                }
                // Requested after every move so that both panning and selection changes are
                // redrawn.
                PDFView.getPdfInfo(PDFView.this).requestRendering();
                return true;
            }

            @Override
            public boolean onDragEnd(MotionEvent event) {
                if (PalmRejection.reject(event)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                }
                // A drag that ends without a selection leaves the listener installed and does not
                // call onSelected.
                if (selectionService.hasSelection()) {
                    state.endCursorDragActivated = false;
                    onSelected.run();
                    if (releaseOnEnd) {
                        // The listener is removed through a post 100 ms later, not inside the
                        // callback it is currently serving.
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
        // The hint toast is posted to the view's message queue, so it is shown on the UI thread.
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
     * Returns null when USE_EXTRACT_DATA is off; the other bitmap-returning overloads follow the
     * same rule.
     */
    public Bitmap thumbnail(int page, int size) {
        return LibConfiguration.USE_EXTRACT_DATA ? PageCapture.capturePage(pdf, page, size) : null;
    }

    public Bitmap thumbnail(int page, int annotationIndex, int size) {
        // Looks the annotation up by page and index among those already looked up; an unknown
        // index yields null and no capture.
        Annotation annotation = getAnnotationService().findFromLookuped(page, annotationIndex);
        if (annotation == null) {
            return null;
        }
        // The area is taken at the current zoom and truncated to whole pixels, so a left edge of
        // 10.7 becomes 10 before the region capture.
        RectF area = annotation.area(getZoom());
        return thumbnail(page, size, (int) area.left, (int) area.top, (int) area.width(), (int) area.height());
    }

    public Bitmap thumbnail(int page, int size, int left, int top, int width, int height) {
        return LibConfiguration.USE_EXTRACT_DATA ? PageCapture.capturePage(pdf, page, size, left, top, width, height) : null;
    }

    public Bitmap thumbnail(int page, int size, boolean drawAnnotations, boolean drawWidgets) {
        return LibConfiguration.USE_EXTRACT_DATA ? PageCapture.capturePage(pdf, page, size, drawAnnotations, drawWidgets) : null;
    }

    /**
     * Writes the capture to path in the given format; when USE_EXTRACT_DATA is off, nothing is
     * written and no error is raised.
     */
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
     * With direct input enabled and a handler present, continuous rendering follows
     * handler.isInited() only when cursor blinking is on. Without blinking, it returns and leaves
     * the setting unchanged. In every other case continuous rendering is switched off.
     */
    public void triggerContinuousRendering() {
        if (LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
            DirectInputHandler handler = directInputHandler;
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
        // Adapts the plain Runnable to a ResultCallback; the returned string is ignored and onPost
        // runs only if it was supplied.
        ResultCallback<String> cb = new ResultCallback<String>() {
            @Override
            public void work(String data) {
                if (onPost != null) onPost.run();
            }
        };
        // Uses the current page and zoom, and converts the view rectangle to page bounds before
        // delegating.
        uiAddAnnotationMedia(getPage(), getZoom(), convertViewBoundsToPageBounds(outViewRect), mediaPath, fileFormat, previewBitmap, cb);
    }
    /**
     * Insert annotation with media into page.
     * @param callback result callback
     */
    public void uiAddAnnotationMedia(int pageNo, float documentZoom, RectF pageRect, String mediaPath, String fileFormat, Bitmap previewBitmap, final ResultCallback<String> callback) {
        // When audio-record annotations are disabled, this returns at once and callback is never
        // invoked.
        if (!LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD) return;
        // All arguments are handed to RunWithProgressDialog, which is queued to run once
        // annotations are ready.
        RunWithProgressDialog runWithProgressDialog = new RunWithProgressDialog(this, pageNo, documentZoom, pageRect, mediaPath, fileFormat, previewBitmap, callback);
        runWhenAnnotationsReady(runWithProgressDialog);
    }
    /**
     * Save current annotation with scrap info.
     * @param title scrap title
     * @param description scrap description
     */
    public void uiAddScrapEndConfirm(String title, String description, TypedCallback<Scrap, Throwable> callback) {
        if (!LibConfiguration.USE_SCRAP) return;
        scrapController.uiAddScrapEndConfirm(getContext(), title, description, callback);
    }
    /**
     * Each uiAnnotV2Create method passes this view to the matching toolbar-service call that
     * starts creating that annotation type.
     */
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
        // Field values are cleared only when YES is pressed; NO has no listener and just closes
        // the dialog.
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
        // Both boolean arguments to the XFDF export are passed as true.
        pdf.getUserDataService().uiExportXFDF(getContext(), true, true);
    }
    /** Flatten all annotations except widget annotation. */
    public void uiFlattenAllAnnotationExceptWidget() {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        final Context context = getContext();
        new AlertDialog.Builder(context)
                .setMessage(UiStrings.IT_IS_IMPOSSIBLE_TO_RESTORE_FLATTENED_ANNOTATION_ABORIGINALLY_LATER)
                .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A Holder is used because the anonymous runnables can only capture final
                        // locals; its value carries the outcome from the work runnable to the
                        // follow-up runnable.
                        final Holder<Boolean> flag = new Holder<Boolean>(Boolean.FALSE);
                        ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (false) {
                                        throw (PdfException) null;
                                    }
                                    // Flattens through the document's annotation service; flag
                                    // becomes TRUE only if this returns without a PdfException.
                                    getDocument(PDFView.this).getAnnotationService().flattenAllAnnotations(true);
                                    flag.value = Boolean.TRUE;
                                } catch (PdfException e) {
                                    DebugLog.e(e);
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // A toast is shown only when flag is still FALSE, meaning
                                // flattening did not complete.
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
        // Does nothing when collaboration is disabled; otherwise passes the view's context and the
        // given XFDF service to the collaboration system.
        collaborationService.initCollaborationSystem(getContext(), xfdfService);
    }

    /**
     * sync xfdfData and collaboration data with annotations.
     * @see #uiCollaborationSyncAfterConfirm()
     */
    public void uiCollaborationSync() {
        if (!LibConfiguration.USE_COLLABORATION) return;
        // Success shows a completion toast posted to the UI thread. Failure casts the object to
        // Exception, posts an error toast and logs it. Inside the callback, this refers to the
        // TypedCallback, and that is what ToastErrorRunnable receives.
        collaborationService.uiSync(this, new TypedCallback() {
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
        // Same as uiCollaborationSync, except that the sync goes through the confirm step and
        // failures are reported through ErrorToastTask.
        collaborationService.uiSyncAfterConfirm(this, new TypedCallback() {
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
        // When the signature toolkit is disabled, callback runs at once so the caller is not left
        // waiting.
        if (!LibConfiguration.USE_SIGNATURE_TOOLKIT){
            if (callback != null) callback.run(); return;
        }
        // When no trimmed bounds are found, this returns without signing and without running
        // callback.
        Rect area = pdf.getEmptyTrimedBounds(orignal);
        if (area == null) return;
        // Adding one to right and bottom makes width() and height() include the column and row at
        // the returned edges.
        area.right++;
        area.bottom++;
        // A cropped copy is made only when trimming changed the size; otherwise the original
        // bitmap is used as is and is never recycled here.
        final boolean isCropped = orignal.getWidth() != area.width() || orignal.getHeight() != area.height();
        final Bitmap sourceBitmap = isCropped ? Bitmap.createBitmap(orignal, area.left, area.top, area.width(), area.height()) : orignal;
        // indicate sign position
        final int pageNo = this.getPage(); final float documentZoom = getZoom();
        // Scale factors turn bitmap pixels into view units. Example: view width 200 over a bitmap
        // width of 400 gives sw 0.5, so an area.left of 40 moves the left edge by 20 and an
        // area.right of 360 pulls the right edge in by 0.5 * 40 = 20.
        float sw = viewRect.width()/orignal.getWidth();
        float sh = viewRect.height()/orignal.getHeight();
        // viewRect is changed in place, so the caller's rectangle ends up shrunk to the signed
        // area.
        viewRect.left+=(area.left*sw);
        viewRect.top+=(area.top*sh);
        viewRect.right-=(sw*(orignal.getWidth() - area.right));
        viewRect.bottom-=(sh*(orignal.getHeight() - area.bottom));
        // The shrunk view rectangle is mapped to page coordinates, so the signature covers only
        // the inked part of the bitmap.
        final RectF pageRect = renderer.rs2pdf(viewRect);
        pdf.getSignService().uiSignature(getContext(), sourceBitmap, pageNo, documentZoom, pageRect, new Callback() {
            @Override
            public void onFailure(Throwable e) {
                // The cropped copy is recycled on both outcomes before callback runs; the caller's
                // original bitmap is left alone.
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
        // Delegates the crop UI to the page-transform service, which receives callback, possibly
        // null when called through the overload above.
        pdf.getPageTransformService().uiCrop(this, callback);
    }

    public void uiDeactivateContextMenu() {
        // The target is cleared before the listener is notified, so the listener sees no active
        // target.
        contextMenuTarget = null;
        if (contextMenuListener != null) this.contextMenuListener.onDeactivateContextMenu();
        if (annotationUi.isRegisted()) annotationUi.uiUnregist();
    }

    public void trimAndAppendFullPageImageWithLock(int pageNo, Bitmap bitmap) throws PdfException {
        trimAndAppendFullPageImageWithLock(pageNo, bitmap, null);
    }

    public void trimAndAppendFullPageImageWithLock(int pageNo, Bitmap bitmap, String docFilePath)
            throws PdfException {
        // Throws PdfException when the bitmap's width divided by its height differs from the
        // page's width over height at zoom 100.
        if (bitmap.getWidth()/bitmap.getHeight()!=pdf.getPageWidth(pageNo, 100.0F)/pdf.getPageHeight(pageNo, 100.0F))
            throw new PdfException("Wrong Bitmap Ratio");
        Rect trim = pdf.getEmptyTrimedBounds(bitmap);
        // A null trim is passed through as is; otherwise it gets the same one-pixel widening used
        // for signatures.
        if (trim!=null) { trim.right++; trim.bottom++; }
        pdf.appendFullPageImage(bitmap, trim, pageNo, true, false, docFilePath);
    }
    public void trimAndAppendFullPageMonoColorImageWithLock(int pageNo, Bitmap
            bitmap2, int r, int g, int b) throws PdfException {

        trimAndAppendFullPageMonoColorImageWithLock(pageNo, bitmap2, r, g, b, null);

    }

    /**
     * No ratio check is made in the mono-colour variant; the bitmap is trimmed and appended with
     * the given r, g and b colour values.
     */
    public void trimAndAppendFullPageMonoColorImageWithLock(int pageNo, Bitmap bitmap2, int r, int g, int b, String docFilePath) throws PdfException{
        Rect trim = pdf.getEmptyTrimedBounds(bitmap2);
        if (trim!=null) { trim.right++; trim.bottom++; }
        pdf.appendFullPageMonoColorImage(bitmap2, trim, r, g, b, pageNo, false, docFilePath);
    }

}
