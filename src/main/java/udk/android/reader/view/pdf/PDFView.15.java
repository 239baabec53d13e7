/*
 * Provides the reader's page view, a FrameLayout that forwards most queries and commands to the
 * document object `pdf` and to the controllers held in its public fields, and that acts as the
 * callback target for zoom, document, page, search, selection, annotation, form, quiz, image and
 * animation events. Page moves compute a target page, adjust it for double-page layout, reset
 * scroll offsets on unlocked axes and then ask `pdf` to change page. Annotation callbacks
 * re-render pages, send created or deleted annotations to a server when one is configured, and can
 * batch appearance updates on a timer thread through a shared pending list. Taps on annotations go
 * through an optional host listener, then form, signature, quiz and action handling, and finish by
 * selecting the annotation unless its type is excluded. The nested interfaces are the hooks a host
 * uses to observe taps, page changes, control visibility, full-screen requests, media, script
 * messages and text input.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

import sdk.core.editor.DirectInputAnnotation;
import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AnnotationSelection;
import annotation.ComboBoxAnnotation;
import annotation.FileAttachmentAnnotation;
import annotation.FreeTextAnnotation;
import annotation.HiddenAnnotation;
import annotation.ImageAnnotation;
import annotation.LinkAnnotation;
import annotation.LockedAnnotation;
import annotation.QuizMarkAnnotation;
import annotation.StickerAnnotation;
import form.field.CheckField;
import form.field.FieldWidget;
import form.field.FormActionInfo;
import form.field.FormActionListener;
import form.field.FormField;
import form.field.SignField;
import app.quiz.engine.QuestionItem;
import app.quiz.engine.QuizManager;
import app.annotation.ui.EInkPenView;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotTypeHolder;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.AnnotationServerSync;
import app.annotation.toolbar.menu.AnnotationToolbar;
import animation.BookmarkManager;
import app.pdf.interaction.FormFieldEvent;
import app.pdf.interaction.FormFieldListener;
import app.pdf.interaction.FrameRenderedListener;
import app.pdf.interaction.GestureHandler;
import app.pdf.interaction.ImageSelectionListener;
import sdk.core.pdf.view.service.ImageSelectionService;
import sdk.core.pdf.view.service.OutlineManager;
import app.pdf.interaction.OverlayView;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.SlideshowController;
import sdk.core.pdf.view.service.TextInputHandler;
import app.pdf.interaction.TextSelectionListener;
import sdk.core.pdf.view.service.TextSelectionService;
import app.pdf.interaction.ViewSizeHolder;
import sdk.core.pdf.view.service.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.jallavo.PageCurlController;
import sdk.core.pdf.view.service.extension.ExtensionController;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.InputMethodUtil;
import sdk.core.util.WorkCallback;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;

/**
 * View that renders the pages of a PDF document.
 *
 * @see PDF
 */
public final class PDFView extends FrameLayout  implements
        ZoomListener,
        DocumentListener,
        PageListener,
        TextSearchListener,
        PDF.PDFListener,
        TextSelectionListener,
        AnnotationListener,
        FormActionListener,
        ActionListener,
        ImageSelectionListener,
        AnimationListener
         {
    /**
     * Optional hook for annotation taps: returning true from onAnnotationTap makes
     * onAnnotationTapped return at once, skipping deselection, form and quiz handling, the action
     * service and selection.
     */
    public static abstract interface AnnotationTapListener
    {
        public abstract boolean onAnnotationTap(int paramInt, String nm, MotionEvent e);
    }

    public static abstract interface PreLinkTapListener
    {
        public abstract boolean onPreLinkTapped(LinkAction action);
    }

    public static abstract interface VoiceRecordListener
    {
        public abstract void onStartVoiceRecord(String markupedString);
    }

    /**
     * Mutable bean for one outline entry; the setters only assign, so nothing keeps typePage and
     * typeURI consistent with each other or with hasKids, and every field holds whatever the
     * producer set.
     */
    public static class OutlineItem
    {
        public boolean hasKids;
        public String id;
        public String title;
        public boolean typePage;
        public boolean typeURI;

        public String getId()
        {
            return this.id;
        }

        public String getTitle()
        {
            return this.title;
        }

        public boolean isHasKids()
        {
            return this.hasKids;
        }

        public boolean isTypePage()
        {
            return this.typePage;
        }

        public boolean isTypeURI()
        {
            return this.typeURI;
        }

        public void setHasKids(boolean paramBoolean)
        {
            this.hasKids = paramBoolean;
        }

        public void setId(String paramString)
        {
            this.id = paramString;
        }

        public void setTitle(String paramString)
        {
            this.title = paramString;
        }

        public void setTypePage(boolean paramBoolean)
        {
            this.typePage = paramBoolean;
        }

        public void setTypeURI(boolean paramBoolean)
        {
            this.typeURI = paramBoolean;
        }
    }

    public static abstract interface PageChangeListener
    {
        public abstract void onViewPageChange(int paramInt);
    }

    public static abstract interface ControlVisibilityListener
    {
        public abstract void onAutoPageFlippingVisibleUpdated(boolean paramBoolean);

        public abstract void onColumnFitVisibleUpdated(boolean paramBoolean);

        public abstract void onLinkVisibleUpdated(boolean paramBoolean);

        public abstract void onMediaControlVisibleUpdated(boolean paramBoolean);

        public abstract void onMediaRecordingControlVisibleUpdated(boolean paramBoolean);

        public abstract void onNavBottomVisibleUpdated(boolean paramBoolean);

        public abstract void onNavTopVisibleUpdated(boolean paramBoolean);

        public abstract void onScrollLockDeactivateVisibleUpdated(boolean paramBoolean);

        public abstract void onVoiceReadingVisibleUpdated(boolean paramBoolean);
    }

    public static abstract interface FullScreenListener
    {
        public abstract void onFullScreenEnd(View paramView);

        public abstract void onFullScreenStart(View paramView);

        public abstract void onPDFFullScreen(Uri paramUri);

        public abstract void onPDFHiddenWindow(Uri paramUri);

        public abstract void onPDFPopUp(Uri paramUri, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean);

        public abstract void onPopdown(View paramView);

        public abstract void onPopup(View paramView, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean);
    }

    public static abstract interface MediaListener
    {
        public abstract void onActivate(boolean isVideo);

        public abstract void onDeactivate();

        public abstract void onPlayStateChanged();
    }

    public static abstract interface MessageListener
    {
        public abstract void onExternalMessage(String message);

        public abstract void onInternalMessage(String message);
    }

    public static abstract interface TextInputListener
    {
        public abstract void onEndCancel(int type, String markupedString);

        public abstract void onEndConfirm(String markupedString);

        public abstract void onNewLine(String markupedString);

        public abstract void onNewLineStart();

        public abstract void onRedo(String markupedString);

        public abstract void onStart(int type, String markupedString);

        public abstract void onUndo(String markupedString);
    }

    public static abstract interface ResultCallback
    {
        public abstract void onFailure(Throwable paramThrowable);

        public abstract void onSuccess(String paramString);
    }

    public static enum ViewMode {
        PDF, TEXTREFLOW, THUMBNAIL
    }

    public List<MenuItem2> annotations;

    public EInkPenView contextMenu;

    /**
     * nowZoomingAuto reports true only while this thread reference is non-null and the thread is
     * still alive.
     */
    public Thread renderThread;

    public ZoomController autoZoomService;

    public TextSelectionService textSelectionService;

    public SlideshowController slideshowController;

    public ExtensionController extensionController;

    public AnnotationServerSync annotationLayer;

    public String contextMenuTarget;

    public View overlayView;

    public BookmarkManager bookmarkManager;

    public AnnotationOverlayLayout annotationOverlay;

    public ReadingController linkHandler;

    public AnnotationToolbar toolbar;

    public View contentView;

    public TextInputHandler directInputProcessor;

    public String filePath;

    /**
     * May be null, in which case taps skip straight to the built-in deselect, form, quiz and
     * selection handling.
     */
    public AnnotationTapListener annotationTapListener;

    /**
     * May be null; both jsMessageCallback methods then drop the message without error.
     */
    public MessageListener javascriptMessageListener;

    /**
     * Consulted only for a tapped form widget when ENABLE_FORMFIELD_TAP_ACTION is on and the field
     * is editable or the widget is hidden.
     */
    public FormFieldListener formFieldListener;

    /**
     * Serves both as the queue of annotations whose appearance update is waiting and as the lock
     * guarding that queue; it must be non-null before the first appearance change arrives with a
     * positive pooling term, since synchronizing on null throws.
     */
    public List<Annotation2> pendingAnnotations;

    public Runnable pendingAction;

    public ProgressDialog progressDialog;

    public PDF pdf;

    public PageCurlController configService;

    public FrameRenderedListener layoutManager;

    public PdfMediaController mediaController;

    public OutlineManager outlineManager;

    public OverlayView navigationHelper;

    public PageViewController renderer;

    public ScrollHandler scrollHandler;

    public ViewSizeHolder pageBounds;

    public ViewState viewState;

    public boolean closing;

    public boolean isDestroyed;

    public boolean firstRenderDone;

    public boolean dirty;

    public ExtraOpenOptions openOptions;

    public boolean isMediaRepeat()
    {
        return this.mediaController.isCurrentMediaRepeat();
    }

    /**
     * The answer depends on the current mode: PDF mode asks the document, text reflow uses the
     * global NIGHTMODE setting, and thumbnail mode (or any other) reports false.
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

    /**
     * The e-ink pen view is only asked when canCreateFreehandEink allows it, otherwise the answer
     * is false without touching contextMenu.
     */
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

    /**
     * A null linkHandler counts as not activated; the two variants below apply the same null guard
     * before asking for pausing or playing state.
     */
    public boolean isReadingModeActivated()
    {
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

    /**
     * With forms disabled this returns false without calling the form service; isUnsignedSignField
     * below follows the same rule.
     */
    public boolean isSignedSignField(String title)
    {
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

    /**
     * Script messages are relayed to the host listener; with no listener registered they are
     * dropped. The internal variant below behaves the same way.
     */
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

    /**
     * Passes the page count itself as the page number, so the last page is addressed by its count.
     */
    public void lastPage()
    {
        page(this.pdf.getPageCount());
    }

    /**
     * Turns rendering off before an image is appended.
     */
    public void lockForAppendImage()
    {
        setRenderingEnabled(false);
    }

    public String lookupOriginDocumentIDInTrailer()
    {
        return this.pdf.lookupOriginalDocumentIDInTrailer();
    }

    /**
     * The control bar is shown or hidden according to whether the controller reports any active
     * media when asked with a null Uri.
     */
    public void mediaPlayDefault()
    {
        setMediaControlVisible(mediaController.isMediaActivated((Uri)null));
    }

    /**
     * Stops this view's media, then repeats the call on the primary and secondary views the
     * controller links to, so media in those views is stopped as well.
     */
    public void mediaAllStop()
    {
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

    /**
     * A null Uri is handed to the controller, leaving it to choose which player to pause;
     * mediaResume and mediaStop pass null the same way.
     */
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


    /**
     * The scroll-lock control is made visible when either the horizontal or the vertical axis is
     * locked.
     */
    public void updateScrollLock()
    {
        GestureHandler interactionService = getInteractionService();
        updateScrollLockVisible((interactionService.getHScrollLock()) || (interactionService.getVScrollLock()));
    }

    /**
     * Both nextPage and nextSinglePage route through turnToNextPage, differing only in the single
     * flag.
     */
    public boolean nextPage()
    {
        return turnToNextPage(false);
    }

    /**
     * Moves forward by computing a target page, letting the renderer adjust it for double-page
     * layout, and handing it to pdf.updatePage; a disposed view or an invalid target makes it
     * return with no change.
     */
    public void nextPageInner(boolean refresh, boolean single)
    {
        if (isDisposed())
            return;
        int currentIdx = getPage();
        int pageIdx;
        // With single true the step is two pages, otherwise one; for example from page 4 the
        // candidate is 6 or 5 before adjustPageForDoublePage may shift it.
        if (single)
            pageIdx = currentIdx + 2;
        else
            pageIdx = currentIdx + 1;
        pageIdx = renderer.adjustPageForDoublePage(currentIdx, pageIdx);
        // The validity check comes before the loading indicator and animation cancel, so an
        // out-of-range move shows nothing and leaves running animations alone.
        if (!pdf.isValidPage(pageIdx))
            return;
        if (refresh)
            startLoading();
        // Running animations are cancelled so they cannot keep moving the old page after the
        // switch.
        getAnimationService().cancelAllAnimation();
        // When the rendered page is wider than the view and horizontal scrolling is not locked,
        // the new page starts at its left edge; a locked axis keeps its current offset so the
        // reader stays in the same column.
        if ((this.renderer.width() > this.pageBounds.width) && (!getInteractionService().getHScrollLock()))
            this.renderer.setX(0.0F);
        // Same rule for the vertical axis: an unlocked, taller-than-view page starts at its top.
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
        return (this.renderThread != null) && (this.renderThread.isAlive());
    }

    /**
     * Does the same work as offscreenAllMarkupAnnotations and is kept only for callers of the
     * older name.
     */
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

    /**
     * Form reset on an edu document with selected fields clears the quiz grade marks for those
     * fields; the work is posted to the view's message queue so the UI call runs on the UI thread.
     */
    @Override
    public void onActionFormReset(FormActionInfo actionInfo) {
        if ((this.pdf.isEdupdf()) && (CollectionUtil.isAssigned(actionInfo.currents))) {
            post(new Runnable() {
                @Override
                public void run() {
                    getQuizService().uiInstantUnmarkGrade(getContext(), actionInfo.caller, actionInfo.currents, null);
                }
            });
        }
    }

    /**
     * Only edu documents whose submit URI starts with the quiz prefix and that carry a non-null
     * field list trigger grading; every other submit is ignored here.
     */
    @Override
    public void onActionFormSubmit(FormActionInfo actionInfo)
    {
        if (!this.pdf.isEdupdf())
            return;
        if (CollectionUtil.isAssigned(actionInfo.uri))
            if (actionInfo.uri.startsWith("ezpdftest:"))
                if (actionInfo.currents != null) {
                    DebugLog.d("## QUIZ SUBMIT : " + actionInfo.currents.size());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // replaceAll removes every occurrence of the prefix, so
                            // "ezpdftest:abc" is graded with the name "abc".
                            getQuizService().uiInstantMarkGrade(getContext(), actionInfo.caller, actionInfo.uri.replaceAll("ezpdftest:", ""), actionInfo.currents, null);
                        }
                    });
                }
    }

    /**
     * When an animation of kind Am2 ends, a callback decides whether to start an align move; any
     * other kind just clears the active selection.
     */
    @Override
    public void onAnimationEnded(AnnotTypeHolder annotStateHolder) {
        // In seamless continuous-scroll mode the callback also ends the scroll, and
        // runAnimationCallback gets true instead of false.
        if (this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()
                && annotStateHolder.type == AnnotTypeHolder.ShapeKind.Am2) {
            runAnimationCallback(null, new WorkCallback() {
                @Override
                public void work(Object param) {
                    // The callback parameter is cast to Boolean; when it is false an align move is
                    // started, when true no align move is started.
                    if (!(Boolean)param) {
                        PDFView.getAnimationController(PDFView.this).startAlignMove();
                    }
                    // scrollEnd runs whatever the parameter is, so the seamless-scroll gesture is
                    // always closed after the animation.
                    PDFView.this.getInteractionService().scrollEnd();
                }
            }, true);
        } else if (annotStateHolder.type == AnnotTypeHolder.ShapeKind.Am2) {
            runAnimationCallback(null, new WorkCallback() {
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

    /**
     * Refreshes the annotation's appearance first and only then reports the creation to the
     * annotation server, and only when a server URL is set.
     */
    @Override
    public void onAnnotationAdded(AnnotationSelection annotationSelection)
    {
        onAnnotationAppearenceChanged(annotationSelection);
        if (this.annotationLayer.hasServerUrl())
            this.annotationLayer.sendCreated(annotationSelection);
    }

    /**
     * Applies appearance changes either at once or in batches, depending on
     * ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM.
     */
    @Override
    public void onAnnotationAppearenceChanged(AnnotationSelection annotationSelection)
    {
        // A term below 1 ms means no batching: a single annotation goes to handleAnnotationTap, a
        // non-empty list to handleSelectedAnnotations, and an empty selection does nothing.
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
        // The single current annotation takes precedence over the list, so when both are set only
        // current is queued.
        ArrayList localArrayList = new ArrayList();
        if (annotationSelection.current != null)
            localArrayList.add(annotationSelection.current);
        else if (annotationSelection.currents != null)
            localArrayList.addAll(annotationSelection.currents);
        if (CollectionUtil.isEmpty(localArrayList))
            return;
        synchronized (this.pendingAnnotations)
        {
            // The emptiness test and the append happen under the same lock, so only the caller
            // that finds the queue empty starts a flush thread; for example with a 300 ms term,
            // three changes arriving within 300 ms queue three items and start one thread.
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
                            Thread.sleep(LibConfiguration.ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM);
                        }
                        catch (Exception e)
                        {
                            DebugLog.e(e);
                        }
                        // After the wait, a disposed view only clears the snapshot list so nothing
                        // is applied to a torn-down view.
                        if (isDisposed())
                        {
                            synchronized (getAnnotationSnapshots(PDFView.this))
                            {
                                getAnnotationSnapshots(PDFView.this).clear();
                            }
                            return;
                        }
                        // The snapshot list is applied and cleared under its own lock, so changes
                        // queued while the flush runs either land in this batch or start a new
                        // flush once the list is empty again.
                        synchronized (getAnnotationSnapshots(PDFView.this))
                        {
                            if (getAnnotationSnapshots(PDFView.this).size() > 0)
                            {
                                PDFView.setAnnotations(PDFView.this, getAnnotationSnapshots(PDFView.this));
                                getAnnotationSnapshots(PDFView.this).clear();
                            }
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Flattening one annotation re-renders just its page at the current zoom; flattening a set
     * drops all cached render data instead, and a disposed view ignores both.
     */
    @Override
    public void onAnnotationFlattened(AnnotationSelection annotationSelection)
    {
        if (isDisposed())
            return;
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

    /**
     * A lookup only asks the renderer for a new frame; no selection or server state changes.
     */
    @Override
    public void onAnnotationLookuped(AnnotationSelection annotationSelection)
    {
        this.renderer.requestRendering();
    }

    /**
     * Mirrors onAnnotationAdded: refresh appearance, then report the deletion when a server URL is
     * configured.
     */
    @Override
    public void onAnnotationRemoved(AnnotationSelection annotationSelection)
    {
        onAnnotationAppearenceChanged(annotationSelection);
        if (this.annotationLayer.hasServerUrl())
            this.annotationLayer.sendDeleted(annotationSelection);
    }

    /**
     * Handles a tap on one annotation in a fixed order: host listener, deselection of a previous
     * selection, form-field handling, the action service, edu quiz handling, and finally
     * selection.
     */
    @Override
    public void onAnnotationTapped(AnnotationSelection annotationSelection, MotionEvent event)
    {
        AnnotationManager localAnnotationManager = this.pdf.getAnnotationService();
        if (this.annotationTapListener != null)
        {
            // An annotation without a name gets one created before the listener is called, so the
            // listener always receives a non-empty name for it.
            if (CollectionUtil.isEmpty(annotationSelection.current.getNm()))
                localAnnotationManager.createUpdateAnnotationNm(annotationSelection.current);
            if (this.annotationTapListener.onAnnotationTap(annotationSelection.current.getPage(), annotationSelection.current.getNm(), event))
                return;
        }
        Annotation2 localAnnotation = localAnnotationManager.getSelected();
        // A previously selected, different annotation is deselected, except when the keep-keyboard
        // option is on and both the old and new annotations are free-text, so typing can continue
        // from one box to the next.
        if ((localAnnotation != null) && (localAnnotation != annotationSelection.current) && ((!(LibConfiguration.USE_CONTINUE_OPEN_KEYBOARD_WHEN_TAP_OTHER_INPUT_ANNOTATION)) || (!(localAnnotation instanceof FreeTextAnnotation)) || (!(annotationSelection.current instanceof FreeTextAnnotation))))
            localAnnotationManager.deselect();

        // set when the tapped quiz mark has already been pushed by the form field handling
        boolean skip = false;
        // Form handling applies only to widgets whose field is editable, or to hidden widgets even
        // when read-only, and only when form-field tap actions are enabled.
        if ((LibConfiguration.ENABLE_FORMFIELD_TAP_ACTION) && ((annotationSelection.current instanceof FieldWidget)))
        {
            FieldWidget fieldWidget = (FieldWidget)annotationSelection.current;
            if ((!fieldWidget.getField().isReadOnly()) || ((annotationSelection.current instanceof HiddenAnnotation)))
            {
                FormService formService = this.pdf.getFormService();
                // An image button whose command sets an image registers itself as the working
                // image field, then text and image selections and the context menu are cleared
                // before the post runnable, if any, is run.
                if (((annotationSelection.current instanceof ImageAnnotation)) && (formService.isBtnFieldCommandSetImage((ImageAnnotation)annotationSelection.current)))
                {
                    formService.registNowWorkingImageField((ImageAnnotation)annotationSelection.current);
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
                    // Pushing the quiz mark here sets skip so the edu quiz branch below does not
                    // push the same mark a second time.
                    skip = true;
                    formService.push((QuizMarkAnnotation)annotationSelection.current);
                }
                else if ((annotationSelection.current instanceof ComboBoxAnnotation))
                {
                    ComboBoxAnnotation comboBoxAnnotation = (ComboBoxAnnotation)annotationSelection.current;
                    // Combo boxes open their choice dialog, except in edu documents where the box
                    // has line destinations.
                    if ((!this.pdf.isEdupdf()) || (comboBoxAnnotation.getLineDests() == null))
                        formService.choice(comboBoxAnnotation, getContext());
                }
                else if ((LibConfiguration.USE_SIGNATURE_TOOLKIT) && (LibConfiguration.USE_SIGNATURE_INNER_HANDLING) && ((annotationSelection.current instanceof HiddenAnnotation)))
                    if (!this.pdf.isSigned((SignField)((HiddenAnnotation)annotationSelection.current).getField()))
                        this.pdf.getSignService().uiSignature(getContext(), (HiddenAnnotation)annotationSelection.current, null);
                    else
                        this.pdf.getSignService().uiVerify(getContext(), (SignField)((HiddenAnnotation)annotationSelection.current).getField());
                // The soft keyboard is shown only if the tapped annotation is now the selected
                // one, accepts direct input, and the input processor is initialised.
                if (LibConfiguration.ENABLE_DIRECT_USER_INPUT)
                {
                    Annotation2 annotation = localAnnotationManager.getSelected();
                    if ((annotation == annotationSelection.current) && ((annotationSelection.current instanceof DirectInputAnnotation)) && (this.directInputProcessor.isInited()))
                        InputMethodUtil.showSoftInput(getContext());
                }
                FieldWidget formAnnotation = (FieldWidget)annotationSelection.current;
                FormField formField = formAnnotation.getField();
                // The event carries the field's type name, title and the widget's index within the
                // field along with the raw motion event.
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

        // The action service is told about every tap that reaches this point, whatever the
        // annotation type.
        pdf.getActionService().onTapped(annotationSelection.current, 0, null);

        boolean quizLayerToggled = false;
        if (pdf.isEdupdf()) {
            QuizManager quizService = getQuizService();
            if ((annotationSelection.current instanceof FieldWidget))
            {
                FieldWidget formAnnotation = (FieldWidget)annotationSelection.current;
                FormField formField = formAnnotation.getField();
                // A quiz question with check-on-click solves the question group on the first tap
                // and re-grades it on later taps; only the group's first item triggers this.
                if ((quizService.isQuizQuestion(formField)) && (quizService.isViewerOptionCheckOnClick()))
                {
                    QuestionItem quizQuestion = quizService.lookupQuizItemForQuestion(annotationSelection.current.getPage(), formField);
                    if ((quizQuestion != null) && (quizQuestion.isFirstItemQuestionGroup()))
                    {
                        if (!quizService.isTryed(quizQuestion))
                            quizService.solve(quizQuestion);
                        else
                            quizService.markGrade(quizQuestion, true);
                    }
                }
                else if ((quizService.isQuizAnswer(formField)) && (annotationSelection.current instanceof QuizMarkAnnotation))
                {
                    // A quiz answer mark is pushed unless the form branch already did, and an
                    // auto-check mark grades its question immediately.
                    QuizMarkAnnotation quizMark = (QuizMarkAnnotation)annotationSelection.current;
                    if (!skip)
                        pdf.getFormService().push(quizMark);
                    if (quizMark.isAutoCheckAnswer())
                    {
                        QuestionItem itemT = quizService.lookupQuizItemForAnswer(quizMark.getPage(), formField);
                        quizService.markGrade(itemT, true);
                    }
                }
                else if ((quizService.isQuizAnswer(formField)) && (formField.isReadOnly()) && ((formField instanceof CheckField)))
                {
                    // Read-only check-box answers are pushed here, since the form branch above
                    // skips read-only widgets that are not hidden.
                    pdf.getFormService().push((QuizMarkAnnotation)annotationSelection.current);
                }

            }

            // A toggle-layer tap runs the quiz tap handler and sets quizLayerToggled, which
            // prevents the final selection below.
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
                // Stickers that are animating toggle between paused and running, and every sticker
                // then starts its drag animation.
                StickerAnnotation iconAnnot = (StickerAnnotation)annotationSelection.current;
                if (iconAnnot.isAnimating())
                    if (iconAnnot.isPaused())
                        iconAnnot.resume();
                    else
                        iconAnnot.pause();
                playQuizDragAnimation((StickerAnnotation)annotationSelection.current, 0);
            }
        }
        // Selection happens only for annotation types that are not consumed as controls; toggled
        // quiz layers, stickers, hidden, quiz-mark, link, locked and file-attachment annotations
        // are never selected by a tap.
        if ((!quizLayerToggled)
                && (!(annotationSelection.current instanceof StickerAnnotation))
                && (!(annotationSelection.current instanceof HiddenAnnotation))
                && (!(annotationSelection.current instanceof QuizMarkAnnotation))
                && (!(annotationSelection.current instanceof LinkAnnotation))
                && (!(annotationSelection.current instanceof LockedAnnotation))
                && (!(annotationSelection.current instanceof FileAttachmentAnnotation)))
            localAnnotationManager.select(annotationSelection.current);
    }

}
