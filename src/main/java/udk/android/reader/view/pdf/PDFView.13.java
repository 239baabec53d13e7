/*
 * PDFView is a FrameLayout that fronts one opened PDF document. Most of its methods forward to the
 * PDF held in pdf or to one of that object's services (annotation, form, transform, quiz, action,
 * user data). Many of them first check a LibConfiguration feature switch and return a neutral
 * value, or throw, when the feature is off. View-side collaborators such as the renderer, zoom,
 * gesture, media and drawing objects are kept in public fields and handed out by getters; the
 * AudioRecorder and the ReadingController are created on first request. ViewState holds the
 * attach, open and visibility flags that together decide whether rendering may take place.
 */
package udk.android.reader.view.pdf;

import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.xml.transform.TransformerException;

import animation.BookmarkManager;
import animation.DocumentInfoDialog;
import animation.DocumentListener;
import animation.LinkAction;
import animation.OutlineController;
import animation.PageListener;
import animation.PdfException;
import animation.PresenterManager;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import app.annotation.quiz.LinkArea;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.MarkupAnnotation;
import form.field.FormActionListener;
import app.collaboration.api.QuadSelection;
import app.collaboration.api.RectSelection;
import app.quiz.engine.ItemRecord;
import app.quiz.engine.QuizManager;
import app.resources2.UiStrings;
import app.annotation.ui.EInkPenView;
import lib.reader.engine.view.service.ActionContentReplace;
import app.pdf.interaction.AnimationListener;
import lib.reader.engine.view.service.AnimationService;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.AudioRecorder;
import app.pdf.interaction.BgmController;
import app.pdf.interaction.GestureHandler;
import app.pdf.interaction.ImageSelectionListener;
import lib.reader.engine.view.service.ImageSelectionService;
import lib.reader.engine.view.service.InteractionState;
import lib.reader.engine.view.service.PageLayerController;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.ReaderSettings;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.ViewSizeHolder;
import app.pdf.interaction.ViewerListener;
import lib.reader.engine.view.service.ViewportManager;
import lib.reader.engine.view.service.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.draw.brush.DrawViewManager;
import app.jallavo.PageCurlController;
import app.pdf.scrap.ScrapController;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.SystemInfo;
import app.menu.MenuItem2;
import lombok.SneakyThrows;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;

/**
 * The view declares itself as a listener for zoom, document, search, text and image selection,
 * annotation, animation, page, form-action, quiz-action and PDF events, so one instance can be
 * registered with every one of those sources.
 */
public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {
    public ScrapController scrapController;
    public AnimationService animationService;
    /**
     * Supplies the page bounds used when auto zoom has none, the reserved zoom, and the
     * needRendering flag used by the e-ink check.
     */
    public PageViewController renderer;
    public ViewSizeHolder pageBounds;
    /**
     * When activated and holding temporary bounds, its bounds take precedence over the renderer's
     * in getPageBounds.
     */
    public ZoomController autoZoomService;
    /**
     * Left null until getReadingService creates it on first call.
     */
    public ReadingController linkHandler;
    public ImageSelectionService imageSelectionService;
    public SlideshowController annotationHandler;
    public AnnotationServerSync annotationLayer;
    /**
     * Holds the AudioRecorder that getMediaRecordingService creates once and then reuses.
     */
    public AudioRecorder pageLayout;
    public View overlayView;
    public BgmController bgmPlayer;
    public PDFView parentView;
    /**
     * getChildPDFView and getChildPDFViewExtend tolerate null here, but the media position,
     * duration, page and URI getters call it directly, so they need it to be set.
     */
    public PdfMediaController mediaController;
    public DrawViewManager drawService;
    public GestureHandler interactionService;
    public View contentView;
    /**
     * getInstantViewLayerIndex uses this layer when it is set and falls back to animationService2
     * otherwise.
     */
    public AnnotationOverlayLayout actionHandler;
    public AnnotationOverlayLayout animationService2;
    public String filePath;
    public String instanceId;
    /**
     * Flags that isValidForRender combines to decide whether drawing is allowed.
     */
    public ViewState viewState;
    public PresenterManager documentService;
    /**
     * Backing document; nearly every getter below dereferences it without a null check, so a
     * document must be set before they are called.
     */
    public PDF pdf;
    public int topMargin;
    public PageCurlController configService;
    public InteractionState interactionState;
    public boolean inputAllowed;
    /**
     * Returned as the menu for a selected image, while copyActions serves selected text and
     * hiddenAnnotations serves long press.
     */
    public List<MenuItem2> annotationListeners;
    public List<MenuItem2> copyActions;
    public List<MenuItem2> hiddenAnnotations;
    /**
     * Handed out by getEInkPenView.
     */
    public EInkPenView contextMenu;
    public String contextMenuTarget;
    public Runnable onAddImageAnnotation;
    /**
     * Handed out by getPDFViewListener.
     */
    public ViewerListener gestureListener;
    public ExtraOpenOptions openOptions;
    public Runnable annotationListCallback;
    public FullScreenVideoListener fullScreenVideoListener;
    public SubtitleListener mediaSubtitleListener;
    public PreTapListener preTapListener;
    public PageChangeListener pageChangeListener;
    public PageLayerController pageLayerController;
    public ViewportManager viewportManager;

    /**
     * Callbacks that report, one control at a time, whether navigation bars, link, media,
     * recording, column-fit, scroll-lock, voice-reading and auto-flip controls should be shown.
     */
    public interface ControlVisibilityListener {
        void onNavTopVisibleUpdated(boolean visible);

        void onNavBottomVisibleUpdated(boolean visible);

        void onLinkVisibleUpdated(boolean visible);

        void onMediaControlVisibleUpdated(boolean visible);

        void onMediaRecordingControlVisibleUpdated(boolean visible);

        void onColumnFitVisibleUpdated(boolean visible);

        void onScrollLockDeactivateVisibleUpdated(boolean visible);

        void onVoiceReadingVisibleUpdated(boolean visible);

        void onAutoPageFlippingVisibleUpdated(boolean visible);
    }

    /**
     * Receives the LinkAction of a tapped link before it is handled and answers with a boolean.
     */
    public interface PreLinkTapListener {
        boolean onPreLinkTapped(LinkAction linkAction);
    }

    /**
     * Callbacks for entering and leaving full screen, showing and hiding a popup view with size
     * and position values, and opening a PDF given by a Uri as a popup, hidden window or full
     * screen.
     */
    public interface FullScreenListener {
        void onFullScreenStart(View view);

        void onFullScreenEnd(View view);

        void onPopup(View view, int w, int h, int x, boolean b);

        void onPopdown(View view);

        void onPDFPopUp(Uri uri, int w, int h, int x, boolean b);

        void onPDFHiddenWindow(Uri uri);

        void onPDFFullScreen(Uri uri);
    }

    /**
     * Lifecycle of a text entry: it starts with a page and text, moves through new lines, undo and
     * redo, and ends with either a confirm or a cancel; only the start and cancel calls receive
     * the page.
     */
    public interface TextInputListener {
        void onStart(int page, String text);

        void onNewLineStart();

        void onNewLine(String text);

        void onUndo(String text);

        void onRedo(String text);

        void onEndConfirm(String text);

        void onEndCancel(int page, String text);
    }

    /**
     * Receives an int when the viewed page changes.
     */
    public interface PageChangeListener {
        void onViewPageChange(int pageCount);
    }

    /**
     * Reports the outcome of an operation with either a file path or a Throwable;
     * flattenSaveAsFile passes null for it.
     */
    public interface ResultCallback {
        void onSuccess(final String filePath);

        void onFailure(final Throwable throwable);
    }

    public interface FullScreenVideoListener {
        void onFullScreenVideoStart(Uri uri);
    }

    public interface SubtitleListener {
        void onPlaySubtitleOnScreen(String mediaUrl, int msec);
    }

    public interface ActiveListener {
        void onActive(String media, String type, Boolean state);
    }

    /**
     * Plain holder for one outline entry: its id and title, whether it has children, and whether
     * it targets a page or a URI.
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

    /**
     * Mutable record of the view's lifecycle; openCompleteDone is stored alongside the other flags
     * but takes no part in isValidForRender.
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
         * All three must hold; for example an attached and opened document whose visibility is
         * View.INVISIBLE or View.GONE is not valid for rendering.
         */
        public boolean isValidForRender() {
            return this.attached && this.opened && this.visibility == View.VISIBLE;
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

    /**
     * With forms disabled it returns at once and never touches the callback. Otherwise every form
     * field of the current document is flattened first, and only then is loadDocument called with
     * the target path, the two fixed flags, the caller's callback and a null ResultCallback.
     */
    public void flattenSaveAsFile(final String filePath, final Callback callback) throws PdfException {
        if (!LibConfiguration.USE_FORM) return;

        pdf.flattenAllFormField(true);
        loadDocument(filePath, false, true, callback, (ResultCallback) null);
    }

    /**
     * Forwards the event to the interaction service's tapAnnotation for the current page with a
     * fixed set of flags; it does nothing when forms are disabled.
     */
    public void forceTapUpFormField(MotionEvent e) {
        if (!LibConfiguration.USE_FORM) return;
        getInteractionService().tapAnnotation(e, false, this.getPage(), false, false, true);
    }

    public boolean isInputAllowed() {
        return this.inputAllowed;
    }

    public List<ActionContentReplace> getActionContentReplaceList() {
        return pdf.getActionContentReplaceList();
    }

    public String getActivationPrivatePieceInfo() {
        return pdf.getActivationPrivatePieceInfo();
    }

    /**
     * Lets the form service write its data into out; false is returned without writing anything
     * when forms are disabled.
     */
    public boolean getAddData(OutputStream out) {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().getAddData(out);
    }

    public AnimationService getAnimationService() {
        return this.animationService;
    }

    /**
     * Each annotation lookup here and below is keyed by page number and the annotation's nm, and
     * returns null without reaching the document when USE_ANNOTATION_HANDLE is off.
     */
    public String getAnnotationAuthor(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        return pdf.getAnnotationService().getAnnotationAuthor(pageNumber, nm);
    }

    /**
     * The scale passes straight through to the service; getAreaText asks for 1.0f so the bounds
     * stay in unscaled page units.
     */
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

    /**
     * Reads the static configuration rather than the document, so it answers even when no document
     * is open.
     */
    public String getAnnotationDrawingAuthor() {
        return LibConfiguration.ANNOTATION_AUTHOR;
    }

    /**
     * Returns the nm values of the page's annotations, the same keys the other annotation getters
     * accept.
     */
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
     * Two gates apply: the annotation switch must be on and the document must report isEdupdf,
     * otherwise the result is null.
     */
    public List<String> getAnnotationQuizWordBlockIds(int pageNumber) {
        if(!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        if(!pdf.isEdupdf()) return null;
        return pdf.getAnnotationService().getQuizWordBlockNms(pageNumber);
    }

    /**
     * Unlike its neighbours this getter has no feature-switch check and always returns the
     * document's service.
     */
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

    /**
     * No feature switch is checked here; the result is null when the page has no area selection,
     * else the selection's area at the requested scale.
     */
    public RectF getAreaSelection(int page, float scale) {
        final Annotation2 ret = getAnnotationService().getAreaSelection(page);
        return ret == null ? null : ret.area(scale);
    }

    /**
     * Returns the marked text of a markup annotation directly; for any other annotation, or an nm
     * that matches none, it falls back to the text lying under the annotation's bounds.
     */
    public String getAreaText(int pageNumber, String nm) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
        AnnotationManager annotationService = pdf.getAnnotationService();
        Annotation2 annotation = pdf.getAnnotation(pageNumber, nm);
        // The instanceof test already fails for null, so only a real markup annotation takes this
        // path.
        if (annotation != null && annotation instanceof MarkupAnnotation) {
            return annotationService.getMarkedTextString((MarkupAnnotation) annotation);
        }
        // Without marked text, collect the text hit by the annotation's bounds
        RectF bounds = getAnnotationBounds(pageNumber, nm, 1.0f);
        // Bounds and text lookup both use scale 1.0f, so the rectangle and the hit test are in the
        // same coordinates.
        List<String> list = getTextSelectionService().instantGetHittedText(pageNumber, 1.0f, bounds);
        // Hits are joined with a trailing space each and then trimmed, so ["foo", "bar"] becomes
        // "foo bar " and then "foo bar"; an empty or unassigned list yields "".
        String text = "";
        if (CollectionUtil.isAssigned(list)) {
            for (String appending : list) {
                text = text + appending + " ";
            }
        }
        return text.trim();
    }

    /**
     * Available memory comes from SystemInfo using this view's context, not from the document.
     */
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

    /**
     * Mode 1 selects the document's internal bookmark service; every other mode value selects the
     * regular one.
     */
    public BookmarkManager getBookmarkService() {
        if (LibConfiguration.BOOKMARK_MANAGE_MODE == 1) {
            return pdf.getInternalBookmarkService();
        } else {
            return pdf.getBookmarkService();
        }
    }

    /**
     * SneakyThrows lets the checked PdfException escape without a throws clause. Because the
     * PdfException clause comes first, a failed image lookup passes through unchanged, while any
     * other exception, including the permission error raised when forms are off, is wrapped in a
     * new PdfException.
     */
    @SneakyThrows
    public void getButtonFieldImageData(String fieldName, OutputStream out) {
        try {
            if (!LibConfiguration.USE_FORM) throw new Exception(UiStrings.ERROR_NO_PERMISSION);
            if (!pdf.getFormService().getPushButtonFieldFirstAnnotationImageData(fieldName, out)) throw new PdfException("Image data lookup failure");
        } catch (PdfException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new PdfException(ex);
        }
    }

    /**
     * Both child-view getters return null when no media controller exists; this one asks for the
     * primary view and the next for the secondary.
     */
    public PDFView getChildPDFView() {
        PdfMediaController pdfMediaController = this.mediaController;
        return pdfMediaController == null ? null : pdfMediaController.getPrimaryView();
    }

    public PDFView getChildPDFViewExtend() {
        PdfMediaController pdfMediaController = this.mediaController;
        return pdfMediaController == null ? null : pdfMediaController.getSecondaryView();
    }

    /**
     * Rotation of the page that is current at the time of the call.
     */
    public int getCurrentPageRotate() {
        return getPageRotate(getPage());
    }

    /**
     * Null until the document is opened. When CollectionUtil.isAssigned accepts the document's
     * file path, the thumbnail path is derived from that file; otherwise it is derived from the
     * document's mutable uid.
     */
    public String getDefaultThumbnailPath() {
        if (!isOpened()) return null;
        return CollectionUtil.isAssigned(this.getPdfPath()) ?
                LibConfiguration.thumbnailPath(getContext(), new File(getPdfPath())):
                LibConfiguration.thumbnailPath(getContext(), getPdfMutableUid());
    }

    /**
     * Doc info, the outline and styled page text are each returned only when USE_EXTRACT_DATA is
     * on, and null otherwise.
     */
    public String getDocInfo(String getIdentifierStr) {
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

    /**
     * With forms off the form getters fall back as follows: count 0, boolean attribute the
     * caller's default, hidden true, password, read-only and required false, and the other lookups
     * null.
     */
    public int getFormFieldAnnotationCount(String name) {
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

    /**
     * Goes through the user data service with no form switch, and may throw encoding or
     * transformer exceptions while building the XFDF.
     */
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

    /**
     * Unlike most form getters, this one and getFormFieldTip throw an Error instead of returning a
     * default when forms are off.
     */
    public String getFormFieldJavaScript(String fieldName, String nm) {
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

    /**
     * No feature switch is checked; the title is resolved from the annotation identified by page
     * and nm.
     */
    public String getFormFieldTitleFromAnnotation(int pageNumber, String nm) {
        return pdf.getAnnotationService().getFormFieldTitleFromAnnotation(pageNumber, nm);
    }

    public String[] getFormFieldTitles() {
        if (!LibConfiguration.USE_FORM) return null;
        return pdf.getFormService().getFieldTitles();
    }

    /**
     * The page overload reads titles from the annotation service, while the no-argument overload
     * asks the form service for every field.
     */
    public String[] getFormFieldTitles(int page) {
        if (!LibConfiguration.USE_FORM) return null;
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

    /**
     * The caller picks page, scale and bounds; the last argument to the text selection service is
     * fixed at .1f for every call.
     */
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

    /**
     * ViewGroup.indexOfChild returns -1 when the chosen layer is not a child of this view,
     * including when both layer fields are null.
     */
    public int getInstantViewLayerIndex() {
        return this.indexOfChild(this.actionHandler == null ? this.animationService2 : this.actionHandler);
    }

    public GestureHandler getInteractionService() {
        return this.interactionService;
    }

    public InteractionState getInteractionState() {
        return this.interactionState;
    }

    /**
     * Gated by USE_ANNOTATION rather than USE_ANNOTATION_HANDLE, unlike the per-annotation getters
     * above.
     */
    public String getMarkedTextListToXML(int pageNumber) {
        return LibConfiguration.USE_ANNOTATION ? pdf.getAnnotationService().getMarkedTextListToXML(pageNumber) : null;
    }

    public int getMediaCurrentPosition() {
        return this.mediaController.getCurrentMediaPosition();
    }

    public int getMediaDuration() {
        return this.mediaController.getCurrentMediaDuration();
    }

    public int getMediaPage() {
        return this.mediaController.getPageForUri((Uri) null);
    }

    /**
     * Creation happens inside a lock on AudioRecorder.class with a second null test, so concurrent
     * first calls build a single recorder bound to this view, and later calls return that same
     * instance.
     */
    public AudioRecorder getMediaRecordingService() {
        if (this.pageLayout == null) {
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

    /**
     * Long-press commands come from hiddenAnnotations, selected-image commands from
     * annotationListeners and selected-text commands from copyActions.
     */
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

    /**
     * Asks the document which page sits beside the given one when two pages are shown side by
     * side.
     */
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

    /**
     * While auto zoom is active and has temporary bounds, a new RectF copy is returned so the
     * caller cannot change the zoom's own rectangle; otherwise the renderer's bounds are returned
     * as they come.
     */
    public RectF getPageBounds() {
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

    /**
     * Converts a page label to a page number; the getPageLabel overloads go the other way, for the
     * current page or for a given one.
     */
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

    /**
     * Created with this view on the first call and reused afterwards.
     */
    public ReadingController getReadingService() {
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

    /**
     * True only while a freehand annotation is being created for e-ink and the renderer reports
     * that it needs no rendering.
     */
    public boolean getRendererDontRenderCmdForEInk() {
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

    /**
     * Gives the nm of the selected annotation, or null when nothing is selected.
     */
    public String getSelectedAnnotationId() {
        AnnotationManager annotationService = pdf.getAnnotationService();
        return annotationService.isSelected() ? annotationService.getSelected().getNm() : null;
    }

}
