/*
 * PDFView is a FrameLayout that acts as the hub of a PDF reader screen, so it implements many
 * listener interfaces and reacts to document lifecycle events (ready, open, close, memory lack),
 * page edits, annotation and form changes, and rendered frames. Its main path is onFrameRendered:
 * the first frame finishes the open sequence, and later frames that change page or zoom start
 * background threads that send notifications. It reports to optional external listeners held in
 * public fields, redraws its overlay views, and records attach, open and visibility state in a
 * ViewState. Once detached from its window it disposes itself and refuses to be attached again.
 */
package udk.android.reader.view.pdf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.util.Iterator;

import app.util.UtilsKt;
import app.util3.DebugLog;
import animation.DocumentListener;
import animation.LinkAction;
import animation.PageChange;
import animation.PageListener;
import animation.PageState;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationChange;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AnnotationSelection;
import annotation.InkAnnotation;
import form.field.FormActionInfo;
import form.field.FormActionListener;
import app.resources2.UiStrings;
import app.pdf.interaction.FrameRenderedListener;
import app.pdf.interaction.AnimationListener;
import lib.reader.core.view.impl.AnnotationHandler2;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.BannerInsertTask;
import app.pdf.interaction.BgmController;
import lib.reader.core.view.impl.BookmarkList;
import app.pdf.interaction.ContextMenuListener;
import app.pdf.interaction.FormFieldEvent;
import app.pdf.interaction.FormFieldListener;
import app.pdf.interaction.ImageSelectionEvent;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.interaction.LinkTapInfo;
import app.pdf.interaction.PageAnimator;
import lib.reader.core.view.impl.PageRenderer;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.RenderState2;
import app.pdf.interaction.SelectionTarget;
import app.pdf.interaction.SlideshowController;
import lib.reader.core.view.impl.TextInputHandler;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.ViewRefreshThread;
import app.pdf.interaction.ViewSizeHolder;
import app.pdf.interaction.ViewerListener;
import lib.reader.core.view.impl.ZoomAnimationState;
import lib.reader.core.view.impl.ZoomController;
import app.pdf.interaction.ZoomListener;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.ThreadUtil;

/**
 * View for PDF document rendering.
 */
public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {
    /**
     * Called on every rendered frame, after the extra overlay views have been asked to redraw.
     */
    public FrameRenderedListener frameRenderedListener;
    public PDFReadyListener pdfReadyListener;
    public OnSelectedAnnotationListener annotationSelectionListener;
    public boolean atPageTop;
    /**
     * atPageTop and atPageBottom keep the edge state from the last qualifying frame, so
     * onFrameRendered can tell when either edge flag flips; they are only updated in render mode 1
     * with continuous scroll type 1.
     */
    public boolean atPageBottom;
    public ReopenCallback reopenListener;
    public KeyPreImeListener keyPreImeListener;
    /**
     * Run first whenever the document reports a memory shortage.
     */
    public Runnable closeRunnable;
    public TextInputHandler directInputProcessor;
    public ZoomController autoZoomService;
    /**
     * Holds the frame's zooming value, written only by frames in render mode 2.
     */
    public float lastZooming;
    public BookmarkList bookmarkManager;
    public PdfMediaController mediaController;
    public AnnotationServerSync annotationServerSync;
    public BgmController bgmPlayer;
    public ViewState viewState;
    public PDF pdf;
    public ViewerListener viewerListener;
    public String contextMenuTarget;
    public PageChangeListener pageChangeListener;
    public ExtraOpenOptions openOptions;
    public boolean linkVisible;
    public AnnotationHandler2 annotationHandler;
    public boolean closing;
    public FormFieldListener formFieldListener;
    /**
     * Set for good once the view leaves its window; onAttachedToWindow throws if it is already
     * true, so each instance can be attached only once.
     */
    public boolean detached;
    /**
     * A one-shot action that replaces the normal open-complete steps on the first rendered frame;
     * it is cleared right after it runs.
     */
    public Runnable pendingAction;
    public SlideshowController slideshowController;
    public boolean isDestroyed;
    /**
     * Turns true on the first rendered frame and is never reset in this code, so the open-complete
     * path runs once per view.
     */
    public boolean firstRenderDone;
    public String statusText;
    public PageRenderer renderer;
    public View pageLayout;
    public ViewSizeHolder viewSize;
    public PageAnimator pageAnimator;
    /**
     * primaryOverlay is used without a null check in onFrameRendered, so it must be set before
     * frames arrive, while secondaryOverlay is optional.
     */
    public AnnotationOverlayLayout primaryOverlay;
    public AnnotationOverlayLayout secondaryOverlay;
    public View annotationLayer;
    public ContextMenuListener contextMenuListener;
    public View backOverlay;
    public View contentView2;
    public View auxiliaryView;

    @Override
    public void onAnnotationUpdated(AnnotationSelection event) {
        if (this.annotationServerSync.hasServerUrl()) {
            this.annotationServerSync.sendUpdated(event);
        }
    }

    @Override
    public void onAnnotationsAllInvalidated() {
        // Skips the clear after disposal, when the renderer should no longer be touched.
        if (!isDisposed()) {
            this.renderer.forceClearAllRenderData(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detached view has already been disposed in onDetachedFromWindow, so reattaching it is
        // treated as a fatal Error rather than a recoverable exception.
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
        // All three media channels are told to close before the wait loop, so audio and video can
        // shut down at the same time instead of one after another.
        this.mediaController.closeAudio();
        this.mediaController.closeVideo();
        this.mediaController.closeRecorder();
        // The loop checks every 100 ms and gives up after 2000 ms, so it returns within about 100
        // ms of playback ending, or after two seconds if media is still busy.
        long startTime = System.currentTimeMillis();
        // wait up to two seconds for media playback to wind down
        while ((this.mediaController.isPlaying((Uri) null) || this.mediaController.isClosingAudio() || this.mediaController.isClosingVideo()) && System.currentTimeMillis() - startTime < 2000) {
            ThreadUtil.sleepQuietly(100);
        }
        // Both flags are reset so a later open, and a later first-frame sequence, start from a
        // closed state.
        this.viewState.setOpened(false);
        this.viewState.setOpenCompleteDone(false);
    }

    @Override
    public void onColumnFitActivated(SelectionTarget widgetView) {
        // Refreshes the text selection display for the new column-fit state, then passes the
        // current page and zoom to the viewer listener.
        updateTextSelectionVisibility();
        LinkTapInfo linkTapInfo = new LinkTapInfo();
        linkTapInfo.page = getPage();
        linkTapInfo.zoom = getZoom();
        if (this.viewerListener != null) {
            this.viewerListener.onColumnFitActivated(linkTapInfo);
        }
    }

    @Override
    public void onColumnFitDeactivated(SelectionTarget widgetView) {
        // Same steps as activation, so listeners get matching page and zoom data for both
        // column-fit transitions.
        updateTextSelectionVisibility();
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
        // Keyboard input is handed to the direct-input handler, which also answers
        // onCheckIsTextEditor, so both stay consistent.
        return this.directInputProcessor.onCreateInputConnection(editorInfo);
    }

    @Override
    public void onDetachedFromWindow() {
        // The state and the detached flag are set before super runs, and dispose runs after it, so
        // disposal happens with the view already marked unattached and unable to attach again.
        this.viewState.setAttached(false);
        this.detached = true;
        super.onDetachedFromWindow();
        dispose();
    }

    @Override
    public void onFieldValueUpdated(FormActionInfo event) {
        // No event is sent when the update has no current field or nobody is listening.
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

    public void onFrameRendered(final RenderState2 frame) {
        // In this document mode the annotation and back layers are drawn separately, so each
        // rendered frame must also redraw them.
        if (this.pdf.isEdupdf()) {
            if (this.annotationLayer != null) {
                this.annotationLayer.postInvalidate();
            }
            if (this.backOverlay != null) {
                this.backOverlay.postInvalidate();
            }
        }
        // postInvalidate is used because frames may be reported off the UI thread.
        if (LibConfiguration.USE_TOP_LAYER_ANNOTATION && this.contentView2 != null) {
            this.contentView2.postInvalidate();
        }
        if (LibConfiguration.USE_PRESENTER_MODE && this.auxiliaryView != null) {
            this.auxiliaryView.postInvalidate();
        }
        if (this.frameRenderedListener != null) {
            this.frameRenderedListener.onFrameRendered();
        }
        // Captured as final so the page-change and zoom-change threads below can tell whether this
        // frame was the opening one.
        final boolean firstFrame = !this.firstRenderDone;
        if (firstFrame) {
            this.firstRenderDone = true;
            LinkTapInfo linkTapInfo = new LinkTapInfo();
            linkTapInfo.page = frame.page;
            linkTapInfo.zoom = frame.zoom;
            // The first frame aligns right away, while later page and zoom changes use the
            // non-immediate startAlignMove.
            getAnimationService().startAlignMoveImadiately();
            setLinkVisible(false);
            if (LibConfiguration.USE_LINK) {
                new ViewRefreshThread(this).start();
            }
            deactivateContextMenu();
            // When a pending action exists it runs instead of the annotation lookup, banner,
            // open-complete callback and openCompleteDone update, and the listener is told
            // onSavedAs with the first frame's page and zoom.
            if (this.pendingAction != null) {
                this.pendingAction.run();
                this.pendingAction = null;
                if (this.viewerListener != null) {
                    this.viewerListener.onSavedAs(linkTapInfo);
                }
            } else {
                // Annotations are looked up for the shown page and, in double-page viewing, for
                // its partner page as well, but only if that partner is a valid page number.
                if (LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION) {
                    AnnotationManager annotationService = getAnnotationService();
                    annotationService.lookupAnnotationsWithCheck(frame.page, false);
                    if (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                        int otherPageInDoublePageView = this.pdf.getOtherPageInDoublePageView(frame.page);
                        if (this.pdf.isValidPage(otherPageInDoublePageView)) {
                            annotationService.lookupAnnotationsWithCheck(otherPageInDoublePageView, false);
                        }
                    }
                    notifyPageOpened(0, frame.page, 0);
                }
                // Banner insertion runs on its own thread so it does not delay the open-complete
                // callback.
                if (this.pdf.isUseBannerView(0)) {
                    new Thread(new BannerInsertTask(this)).start();
                }
                DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check open listener");
                if (this.viewerListener != null) {
                    DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check callback start for open listener");
                    // onOpenCompleted gets the first frame's page and zoom, copied into
                    // linkTapInfo above.
                    this.viewerListener.onOpenCompleted(linkTapInfo);
                    DebugLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check callback done for open listener");
                }
                // Set after the open callback returns, so the listener still sees openCompleteDone
                // as false while it runs.
                this.viewState.setOpenCompleteDone(true);
                // Outline preloading waits 100 ms on a background thread so it starts after the
                // open callbacks, not during them.
                if (LibConfiguration.PRELOAD_OUTLINES_AFTER_OPEN) {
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
        // Page-change work runs on a new thread, and endLoading is posted back to the view's
        // thread once the page reports as loaded.
        if (frame.pageChanged) {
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
                    // On the first frame the open path above has already aligned the view and sent
                    // notifications, so only the loading end applies.
                    if (!firstFrame) {
                        LinkTapInfo pageInfo = new LinkTapInfo();
                        pageInfo.page = frame.page;
                        pageInfo.zoom = frame.zoom;
                        // Alignment is skipped while the selection handler is active so it does
                        // not move the page under an ongoing selection.
                        if (!PDFView.getSelectionHandler(PDFView.this).isActivated()) {
                            PDFView.this.getAnimationService().startAlignMove();
                        }
                        if (LibConfiguration.USE_LINK) {
                            new ViewRefreshThread(PDFView.this).start();
                        }
                        // restart freehand drawing on the new page
                        if (!UtilsKt.isDoublePageViewing(PDFView.this)) {
                            // A freehand stroke in progress is carried to the new page: if it has
                            // undoable strokes it is confirmed, otherwise it is cancelled, and
                            // either way drawing restarts after any selected annotation is
                            // deselected.
                            InkAnnotation nowCreatingFreehand = PDFView.this.getAnnotationService().getNowCreatingFreehand();
                            if (nowCreatingFreehand != null) {
                                if (nowCreatingFreehand.canUndo()) {
                                    // The restart runs in the confirm callback, so a new freehand
                                    // session starts only after the confirm completes.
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
                        // In double-page viewing the page-change callback is suppressed when the
                        // new page's partner is the page rendered before; for example, moving to
                        // page 5 whose partner is 4, with 4 rendered last, sends nothing because
                        // the spread is the same.
                        if (PDFView.getViewListener(PDFView.this) != null && (!UtilsKt.isDoublePageViewing(PDFView.this) || PDFView.getDocument(PDFView.this).getOtherPageInDoublePageView(frame.page) != frame.prevRenderedPage)) {
                            PDFView.getViewListener(PDFView.this).onViewPageChange(frame.page);
                        }
                    }
                }
            }).start();
        }
        // Zoom notifications are skipped on the first frame, which the open path already reports.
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
                    // Applies the frame's zoom through zoomPdfViews before listeners are told of
                    // the change.
                    PDFView.zoomPdfViews(PDFView.this, frame.zoom);
                    PDFView.this.notifyZoomChanged(zoomInfo);
                }
            }).start();
        }
        if (frame.rendermode == 1) {
            if (this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
                // Edge state is only tracked for continuous scroll type 1; other types leave
                // atPageTop and atPageBottom unchanged.
                boolean pageTop = this.renderer.isPageTop();
                boolean pageBottom = this.renderer.isPageBottom();
                // In ebook mode an edge only counts when the rendered page is larger than the view
                // in width or height; for example, an 800 by 1000 page in a 1080 by 1920 view
                // clears both flags.
                if (LibConfiguration.USE_EBOOK_MODE) {
                    boolean widerThanView = this.renderer.width() > this.viewSize.width;
                    boolean tallerThanView = this.renderer.height() > this.viewSize.height;
                    pageTop = pageTop && (widerThanView || tallerThanView);
                    pageBottom = pageBottom && (widerThanView || tallerThanView);
                }
                // Navigation buttons are refreshed only when the page changed or an edge flag
                // flipped, not on every frame.
                boolean edgeChanged = frame.pageChanged || pageTop != this.atPageTop || pageBottom != this.atPageBottom;
                this.atPageTop = pageTop;
                this.atPageBottom = pageBottom;
                if (edgeChanged) {
                    updatePageNavigationButtons();
                }
            }
            // Showing overlays are moved to follow the newly rendered page position.
            if (this.primaryOverlay.isShowing()) {
                this.primaryOverlay.updatePosition();
            }
            if (this.secondaryOverlay != null && this.secondaryOverlay.isShowing()) {
                this.secondaryOverlay.updatePosition();
            }
        } else if (frame.rendermode == 2) {
            // In render mode 2, overlays get the temporary bounds only when the frame has them,
            // but lastZooming is recorded either way.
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
        // kind of selection is active when the context menu opens.
        if (event.current != null) {
            TextSelectionController textSelectionService = getTextSelectionService();
            if (textSelectionService.isSelecting()) {
                textSelectionService.cancelSelection();
            }
            AnnotationManager annotationService = this.pdf.getAnnotationService();
            if (annotationService.isSelected()) {
                annotationService.deselect();
            }
            activateContextMenu(true);
        } else {
            deactivateContextMenu();
        }
        // Rendering is requested in both branches so the selection highlight appears or disappears
        // at once.
        this.renderer.requestRendering();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The direct-input handler sees the key first, but the event still goes to super, so
        // normal key handling is not bypassed.
        if (LibConfiguration.ENABLE_DIRECT_USER_INPUT && this.directInputProcessor != null) {
            this.directInputProcessor.processKeyDownEvent(keyCode, keyEvent);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK: Back always deselects the annotation, then the
        // external listener may consume the key, and super handles it otherwise.
        if (keyCode == 4) {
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
        // The close action runs on every memory shortage, before any cache settings change.
        if (this.closeRunnable != null) {
            this.closeRunnable.run();
        }
        // From the third reported shortage on, several zoom and tile caching options are switched
        // off; these are static LibConfiguration fields, so the change affects every view in the
        // process.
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
        // Posted so the Toast is created on the view's thread; duration 0 is Toast.LENGTH_SHORT.
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PDFView.this.getContext(), UiStrings.NO_SELECTABLE_TEXT, 0).show();
            }
        });
    }

    @Override
    public void onOpen(PageState state) {
        // Unlike most handlers here, onOpen checks each collaborator for null, so it tolerates a
        // partly set up view.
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
        // The current page is read before render data is cleared so the refit keeps the user on
        // the same page.
        int page = getPage();
        this.renderer.forceClearAllRenderData(true);
        this.renderer.invalidateBasicZoom();
        if (LibConfiguration.USE_ANNOTATION || LibConfiguration.USE_FORM) {
            this.pdf.getAnnotationService().clearCachedAnnotations(true);
        }
        updateFitDirectly(page);
        // When the new page is inserted right after the current one, the view moves to it; for
        // example, adding page 4 while on page 3 calls nextPage.
        if (page + 1 == change.page) {
            nextPage();
        }
    }

    @Override
    public void onPageContentsInvalidated(PageChange change) {
        // Only the changed page is re-rendered, at the current zoom, instead of clearing all
        // render data.
        this.renderer.swapRenderPage(change.page, getZoom(), true);
    }

    @Override
    public void onPageRemoved(PageChange change) {
        this.renderer.forceClearAllRenderData(true);
        this.renderer.invalidateBasicZoom();
        // With forms enabled the AcroForm is reloaded, which takes the place of the annotation
        // cache clear used otherwise.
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
        // A transformed page changes geometry, so all render data and the basic zoom are dropped,
        // the page is updated at the current page and zoom, and the view is refit.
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
        // Both the single selection and each entry of the multi-selection are marked stale before
        // the appearance change is handled, so every affected predrawn bitmap is redrawn.
        if (event.current != null) {
            event.current.setPredrawnBitmapInvalidated(true);
        }
        if (event.currents != null) {
            Iterator<Annotation2> it = event.currents.iterator();
            while (it.hasNext()) {
                it.next().setPredrawnBitmapInvalidated(true);
            }
        }
        onAnnotationAppearenceChanged(event);
    }
    /**
     * Callbacks that report a visibility change for each reader control, one method per control.
     */
    public interface ControlVisibilityListener {
        void onAutoPageFlippingVisibleUpdated(boolean visible);
        void onColumnFitVisibleUpdated(boolean visible);
        void onLinkVisibleUpdated(boolean visible);
        void onNavBottomVisibleUpdated(boolean visible);
        void onNavTopVisibleUpdated(boolean visible);
        void onVoiceReadingVisibleUpdated(boolean visible);
        void onScrollLockDeactivateVisibleUpdated(boolean visible);
        void onMediaControlVisibleUpdated(boolean visible);
        void onMediaRecordingControlVisibleUpdated(boolean visible);
    }
    /**
     * Gives a host the first chance at keys before the input method; returning true consumes the
     * key.
     */
    public interface KeyPreImeListener {
        boolean onViewKeyPreIme(int keyCode, KeyEvent event);
    }
    /**
     * Callbacks for entering and leaving full screen, popups, and showing a PDF by URI in full
     * screen, popup or hidden window form.
     */
    public interface FullScreenListener {
        void onFullScreenStart(View view);
        void onFullScreenEnd(View view);
        void onPopdown(View view);
        void onPopup(View view, int top, int left, int width, boolean hide);
        void onPDFFullScreen(Uri uri);
        void onPDFPopUp(Uri uri, int x, int y, int width, boolean hide);
        void onPDFHiddenWindow(Uri uri);
    }
    /**
     * Callbacks for the stages of a text input session: start, new line, undo, redo, confirm and
     * cancel.
     */
    public interface TextInputListener {
        void onEndCancel(int pageNumber, String url);
        void onEndConfirm(String url);
        void onNewLine(String url);
        void onNewLineStart();
        void onRedo(String url);
        void onStart(int pageNumber, String url);
        void onUndo(String url);
    }
    /**
     * Plain data holder for one outline entry, with public fields also exposed through bean-style
     * getters and setters that do no checking.
     */
    public static class OutlineItem {
        public String id;
        public String title;
        public boolean hasKids;
        public boolean typePage;
        public boolean typeURI;

        public String getId() {
            return this.id;
        }
        public String getTitle() {
            return this.title;
        }
        public boolean isHasKids() {
            return this.hasKids;
        }
        public boolean isTypePage() {
            return this.typePage;
        }
        public boolean isTypeURI() {
            return this.typeURI;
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
    public interface FullScreenVideoListener {
        void onFullScreenVideoStart(Uri destUri);
    }
    /**
     * Returning true from onPreLinkTapped reports that the host took over the tapped link action.
     */
    public interface PreLinkTapListener {
        boolean onPreLinkTapped(LinkAction action);
    }
    /**
     * Reports an operation's result as a path string on success or as a Throwable on failure.
     */
    public interface ResultCallback {
        void onFailure(Throwable th);
        void onSuccess(String path);
    }

    /**
     * Mutable flags for the view's lifecycle; onAttachedToWindow, onDetachedFromWindow, onOpen and
     * onClose update them, and isValidForRender combines them.
     */
    public static class ViewState {
        public boolean attached;
        public int visibility;
        public boolean opened;
        public boolean openCompleteDone;
        public int getVisibility() {
            return this.visibility;
        }
        public boolean isAttached() {
            return this.attached;
        }
        public boolean isOpenCompleteDone() {
            return this.openCompleteDone;
        }
        public boolean isOpened() {
            return this.opened;
        }
        /**
         * Rendering is valid only when attached, opened and visible; 0 is View.VISIBLE, so
         * INVISIBLE or GONE fail.
         */
        public boolean isValidForRender() {
            return this.attached && this.opened && this.visibility == 0;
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
}
