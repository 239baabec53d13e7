/*
 * PDFView is a FrameLayout that fronts one open PDF document and a set of view controllers, all
 * kept in public fields. Most methods forward to a service of the pdf object (annotations, forms,
 * page transforms, user data, search, quizzes) or to a controller (renderer, text selection, zoom,
 * media). The current view mode is never stored; it is worked out from whether the reflow view or
 * the grid view is visible. Media and quiz queries also ask the primary and secondary views held
 * by the media controller, which answer the same way in turn. Most methods read these fields
 * without null checks, so the fields must be assigned before those methods run.
 */
package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import animation.DocumentListener;
import animation.HighlightRegion;
import animation.LinkAction;
import animation.PageListener;
import animation.PdfSearchManager;
import animation.TextSearchListener;
import animation.WordPosition;
import lib.reader.core.model.action.ActionCallback;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.MarkupAnnotation;
import lib.reader.core.model.annotation.MediaAnnotation;
import lib.reader.core.model.annotation.TriggerAnnotation;
import annotation.WidgetAnnotation;
import annotation.QuizMarkAnnotation;
import app.collaboration.sync.CollaborationService;
import form.field.FormActionListener;
import form.field.FormField;
import lib.reader.core.model.form.FormFieldAnnotation;
import form.field.SignatureInfo;
import lib.reader.core.model.quiz.QuizItem;
import app.quiz.engine.QuizManager;
import app.collaboration.api.RectSelection;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.interaction.PDFViewSurface;
import lib.reader.core.view.widget.PageChangeListener;
import lib.reader.core.view.widget.PageOverlay;
import app.pdf.interaction.PageTextHighlighter;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.ReflowView;
import app.pdf.interaction.RibbonGridView;
import app.pdf.interaction.SlideshowController;
import lib.reader.core.view.widget.TextInputHandler;
import lib.reader.core.view.widget.TextReflowView;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.ToolBarView;
import app.pdf.interaction.ViewSizeHolder;
import lib.reader.core.view.widget.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.annotation.toolbar.menu.AnnotationToolbar;
import app.annotation.toolbar.menu.ContextMenuView;
import app.util3.CollectionUtil;
import lib.reader.util.LOG;
import xml.dom.XmlUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;

public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

    /**
     * Plain holder for one outline entry: an id, a title and three flags. The fields are public,
     * so the getters and setters add no checks.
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

        public boolean isTypeURI() {
            return typeURI;
        }

        public void setTypeURI(boolean typeURI) {
            this.typeURI = typeURI;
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

        public boolean isHasKids() {
            return hasKids;
        }

        public void setHasKids(boolean hasKids) {
            this.hasKids = hasKids;
        }
    }

    /**
     * Each callback gets a single flag saying whether one group of controls is now visible.
     */
    public interface ControlVisibilityListener {
        public void onNavTopVisibleUpdated(boolean visible);

        public void onNavBottomVisibleUpdated(boolean visible);

        public void onMediaControlVisibleUpdated(boolean visible);

        public void onMediaRecordingControlVisibleUpdated(boolean visible);

        public void onColumnFitVisibleUpdated(boolean visible);

        public void onLinkVisibleUpdated(boolean visible);

        public void onAutoPageFlippingVisibleUpdated(boolean visible);

        public void onVoiceReadingVisibleUpdated(boolean visible);

        public void onScrollLockDeactivateVisibleUpdated(boolean visible);
    }

    /**
     * Async result: a string on success, or the throwable that caused the failure.
     */
    public static interface ResultCallback {
        public void onSuccess(String resultData);

        public void onFailure(Throwable exception);
    }

    public static interface FullScreenListener {
        public void onFullScreenStart(View view);

        public void onFullScreenEnd(View view);

        public void onPDFFullScreen(Uri pdfUri);

        public void onPDFHiddenWindow(Uri pdfUri);

        public void onPopup(View pdfView, int x, int y, int newWidht, boolean showListBox);

        public void onPopdown(View pdfView);

        public void onPDFPopUp(Uri pdfUri, int pdfState, int page, int loopCount, boolean showReturnButton);
    }

    /**
     * 텍스트 변경시 이벤트 전달을 위한 interface
     */
    public static interface TextInputListener {
        /**
         * 데이터 입력종료
         */
        public void onEndConfirm(String text);

        /**
         * 데이터 취소종료
         */
        public void onEndCancel(int ttype, String orgTxt);

        /**
         * 데이터 입력시작
         */
        public void onStart(int ttype, String inputedText);

        /**
         * new line 입력을 처리한다.
         */
        public void onNewLineStart();

        /**
         * 편집된 데이터를 처리한다
         */
        public void onNewLine(String orgTxt);

        /**
         * Redo시 호출.
         */
        public void onRedo(String orgTxt);

        /**
         * Undo시 호출.
         */
        public void onUndo(String orgTxt);
    }

    public static interface PreLinkTapListener {
        public boolean onPreLinkTapped(LinkAction linkAction);
    }

    /**
     * getViewMode derives the mode from view visibility, so changing the mode means showing or
     * hiding the reflow view or the grid view.
     */
    public enum ViewMode {
        PDF, TEXTREFLOW, THUMBNAIL
    }

    /**
     * The collaborators below are read directly, mostly without null checks, so each must be set
     * before any method that uses it runs.
     */
    public PageChangeListener scrollHandler;
    public ViewController viewController;
    public RibbonGridView bookmarkManager;
    public PageTextHighlighter dataStore;
    public View overlayView;
    public TextReflowView navigationHelper;
    public PageOverlay pageOverlay;
    public TextSelectionController textSelectionService;
    public ZoomController autoZoomService;
    public PageViewController renderer;
    public PdfMediaController mediaController;
    public ViewSizeHolder pageBounds;

    // layout
    public ToolBarView[] toolItems;
    /**
     * The four margins are written only by innerPadding and are kept so that other code can read
     * the current padding.
     */
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    // lifecycle
    public boolean inPdf;

    public String filePath;
    public String sessionId;
    public boolean stateFlag;
    /**
     * getViewModeIndex returns this value as it stands; nothing in this code changes it.
     */
    public int alpha;
    /**
     * While autoZoomService is activated, getZooming and getZoomProgress report this value instead
     * of the PDF or renderer zoom.
     */
    public float lastZooming;

    public String contextMenuTarget;

    /**
     * Document model behind nearly every query here; its getters return the services that do the
     * actual work.
     */
    public PDF pdf;
    public ExtraOpenOptions openOptions;
    public SlideshowController annotationHandler;
    /**
     * isDirtyRender uses this object as its lock, so it must be non-null before that call, or the
     * synchronized block throws NullPointerException.
     */
    public Boolean dirtyRenderFlag;
    /**
     * For multi-thread rendering
     */
    public Thread dirtyRenderThread;
    /**
     * In this code it is used only to answer isLastRenderMaybe.
     */
    public PDFViewSurface surfaceView;

    /**
     * May be null; insertStringToCursorPosition checks it and whether it is initialised before
     * using it.
     */
    public TextInputHandler directInputProcessor;

    public ContextMenuView annotationUi;
    public AnnotationToolbar toolbar;
    public CollaborationService collaborationService;

    public boolean isCollaborationInited() {
        return collaborationService.isCollaborationSystemInited();
    }

    /**
     * Same as the five-argument form, with updateStatusView true.
     */
    public void innerPadding(int ll, int tt, int rr, int bb) {
        innerPadding(ll, tt, rr, bb, true);
    }

    /**
     * Records the margins, then in TEXTREFLOW mode also applies them to the reflow content view;
     * in PDF and THUMBNAIL modes only the fields change. Either way the toolbar, if present, gets
     * the new top margin. The cast requires navigationHelper to be a ReflowView when reflow is
     * visible, otherwise it throws ClassCastException.
     */
    public void innerPadding(int ll, int tt, int rr, int bb, boolean updateStatusView) {
        ViewMode view = getViewMode();

        leftMargin = ll;
        topMargin = tt;
        rightMargin = rr;
        bottomMargin = bb;

        if (view == ViewMode.TEXTREFLOW) {
            ReflowView reflowView = (ReflowView) navigationHelper;
            // -1 for both sizes is MATCH_PARENT, so the content fills its parent, inset only by
            // the four margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.leftMargin = ll;
            params.topMargin = tt;
            params.rightMargin = rr;
            params.bottomMargin = bb;
            reflowView.contentView.setLayoutParams(params);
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

    /**
     * A renderer that has not been assigned yet counts as disposed, so this returns true before
     * setup instead of throwing.
     */
    public boolean isDisposed() {
        return renderer == null || renderer.isDisposed();
    }

    public boolean isDoublePageViewing() {
        // Read from the configuration service on each call, so a change there shows at once.
        return pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING();
    }

    public boolean isDoublePageCoverExists() {
        return pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS();
    }

    public boolean isBookReadDirectionR2L() {
        return pdf.isBookReadDirectionR2L();
    }

    /**
     * Re-fits the page after the view size changes. The cached base zoom is dropped, then
     * pageBounds gets the new size, which the fit calls below read. Any Throwable is logged and
     * swallowed, so the caller cannot tell that a refit failed.
     */
    public void invalidateViewForSizeChanged(int width, int height) {
        try {
            if (renderer.isDisposed()) {
                return;
            }
            renderer.invalidateBasicZoom();
            pageBounds.updateSize(width, height);
            if (pdf.isOpened()) {
                // Column fitting takes precedence: the current column is fitted again and the zoom
                // and fit logic below is skipped.
                if (getTextSelectionService().isColumnFitting()) {
                    getTextSelectionService().fitCurrentColumn();
                } else {
                    // Example: with a default zoom of 1.5, a current zoom of 1.2 is refitted,
                    // while 2.0 with neither width fit nor height fit stays as the user set it.
                    float defaultZoom = autoZoomService.computeDefaultZoom(pdf.getPage());
                    // refit only when the page is fitted or not zoomed in beyond the default zoom
                    if (pdf.isWidthFit() || pdf.isHeightFit() || pdf.getZoom() <= defaultZoom) {
                        ZoomController.FitMode fitMode = autoZoomService.getFitMode(pdf.getPage());
                        if (fitMode == ZoomController.FitMode.WIDTHFIT) {
                            pdf.updatePageWidthFit(pdf.getPage(), pageBounds.width);
                        } else if (fitMode == ZoomController.FitMode.HEIGHTFIT) {
                            pdf.updatePageHeightFit(pdf.getPage(), pageBounds.height);
                        }
                    }
                    // Moving back inside the bounds is done only when the page size is known,
                    // since a zero width or height gives nothing to clamp to.
                    if (pdf.getPageWidth() > 0 && pdf.getPageHeight() > 0) {
                        renderer.adjustMoveForBounds(false, false);
                        renderer.requestRendering();
                    }
                }
            }
            // Runs in every path that was not disposed, including a document that is not open and
            // the column-fit case. In the refit path this is a second request.
            renderer.requestRendering();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * True only when the renderer already holds a base bitmap for the page; no rendering is
     * started.
     */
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

    /**
     * Maps the current zoom onto 0..range for a slider. In PDF mode the default zoom maps to 0 and
     * LibConfiguration.ZOOM_MAX maps to range. In reflow mode the scale 0.7 maps to 0 and 8 maps
     * to range. THUMBNAIL mode, and any Exception in the PDF branch, give 0.
     */
    public int getZoomProgress(int range) {

        ViewMode vm = getViewMode();
        if (vm == ViewMode.PDF) {
            float defaultZoom = 1;
            float zoomMax = LibConfiguration.ZOOM_MAX;

            try {
                defaultZoom = autoZoomService.computeDefaultZoom(pdf.getPage());

                float zoomCurrent = 0;
                if (autoZoomService.isActivated()) {
                    zoomCurrent = lastZooming;
                } else {
                    zoomCurrent = renderer.getZoom();
                }

                // Example: default 1, current 3 and a maximum of 5 with range 100 give (2 / 4) *
                // 100 = 50. A zoom below the default gives a negative value, and the int cast
                // truncates toward zero.
                return (int) (((zoomCurrent - defaultZoom) / (float) (zoomMax - defaultZoom)) * (float) range);

            } catch (Exception e) {
                return 0;
            }
        } else if (vm == ViewMode.TEXTREFLOW) {
            // Example: scale 4.35 with range 100 gives (3.65 / 7.3) * 100 = 50.
            return (int) (((navigationHelper.getScale() - 0.7f) / (float) (8 - 0.7f)) * (float) range);
        }

        return 0;
    }

    /**
     * Chooses the value the same way getZoomProgress does, except that when auto zoom is off it
     * reads the PDF zoom, not the renderer zoom.
     */
    public float getZooming() {
        if (autoZoomService.isActivated()) {
            return lastZooming;
        } else {
            return pdf.getZoom();
        }
    }

    /**
     * Outside reflow mode this returns 0, not the PDF zoom.
     */
    public float getTextZoom() {
        return getViewMode() == ViewMode.TEXTREFLOW ? navigationHelper.getScale() : 0;
    }

    /**
     * Checks in this order: the feature flag, then an active text selection, then the marked text
     * of a selected markup annotation, and otherwise returns null. Example: with both a text
     * selection and a selected highlight, the text selection wins.
     */
    public String getSelectedText() {
        if (!LibConfiguration.USE_TEXTSELECTION) return null;
        if (getTextSelectionService().hasSelection()) return getTextSelectionService().getSelectedText();
        AnnotationManager annoM = pdf.getAnnotationService();
        Annotation2 an = annoM.getSelected();
        if (an != null && an instanceof MarkupAnnotation) {
            return annoM.getMarkedTextString((MarkupAnnotation) an);
        }
        return null;
    }

    /**
     * Null when no text is selected; the same holds for the start position below.
     */
    public WordPosition getSelectedTextEndCaretPostion() {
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
        // Returns null when annotation handling is disabled. Otherwise the annotation's bounds at
        // the given scale are hit-tested against the page's text columns, and the hit area comes
        // back at the same scale, or null when nothing is hit.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;

        RectF annoBounds = getAnnotationBounds(pageIndex, uid, scaleForOne);
        RectSelection rs = pdf.getHittedTextColumnBounds(pageIndex, scaleForOne, annoBounds, true);
        return rs != null ? rs.area(scaleForOne) : null;
    }

    /**
     * textAnnotationContainer 의 textBlock 영역 반환
     */
    public RectF getTextBlockBoundsForAnntotaionQuizWordBlock(int pageIndex, String uid, float scaleForOne) {
        // Same flow as the column lookup, but hit-testing against text blocks instead of columns.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;

        RectF annoBounds = getAnnotationBounds(pageIndex, uid, scaleForOne);
        RectSelection rs = pdf.getHittedTextBlockBounds(pageIndex, scaleForOne, annoBounds, true);
        return rs != null ? rs.area(scaleForOne) : null;
    }

    /**
     * textAnnotation 영역의 텍스트를 반환한다.
     */
    public String getTextForAnnotationQuizWordBlock(int pageIndex, String uid) {
        // Returns null when annotation handling is off. Otherwise the text under the annotation is
        // collected at scale 1, from slightly shrunken bounds.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;

        // height() is called on the result at once, so a null from getAnnotationBounds would throw
        // NullPointerException.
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
        // Example: top 100, bottom 120 gives height 20 and an offset of -2, so top becomes 102 and
        // bottom 118. Left and right stay unchanged because width is 0.
        rsF.top -= l_top;
        rsF.bottom += r_bottom;

        // Words are joined with one trailing space each and then trimmed, so no hits give an empty
        // string, not null.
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
        // Defaults the source position and the imported file count to 0.
        return importPagesAfter(position, insertFilePath, 0, 0);
    }

    /**
     * Add pages to the specified PDF file.
     */
    public boolean importPagesAfter(final int position, final String insertFilePath, int sourcePositionWhichExistsInAttachedFileName, int totalCountImportedFile) {
        // Defaults both include flags to true, so annotations and bookmarks come along with the
        // pages.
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

    /**
     * ORs this view's own paused-media state with that of the primary and secondary views. Each of
     * those views also asks its own linked views, so the result covers the whole chain. Unlike a
     * short-circuit OR, |= evaluates every branch.
     */
    public boolean isMediaActivatedAsPausing() {
        boolean retValue = mediaController.isReadyToResume((Uri) null);

        PDFView primary = mediaController.getPrimaryView();
        if (primary != null) retValue |= primary.isMediaActivatedAsPausing();

        primary = mediaController.getSecondaryView();
        if (primary != null) retValue |= primary.isMediaActivatedAsPausing();

        return retValue;
    }

    public boolean isMediaActivatedWithVideo() {
        return mediaController.isCurrentMediaVideo();
    }

    /**
     * Same aggregation as isMediaActivatedAsPausing, but for playing media.
     */
    public boolean isMediaActivatedAsPlaying() {
        boolean retValue = mediaController.isMediaPlaying((Uri) null);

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
        // Dirty means a render thread reference is held; the lock keeps this read in step with
        // code that sets or clears that thread under the same lock.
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
     * Reflow takes precedence over the grid view, which takes precedence over PDF. Example: if
     * both views are visible, the result is TEXTREFLOW. A null view counts as not visible.
     */
    public ViewMode getViewMode() {
        return navigationHelper != null && navigationHelper.getVisibility() == View.VISIBLE ? ViewMode.TEXTREFLOW
                : bookmarkManager != null && bookmarkManager.getVisibility() == View.VISIBLE ? ViewMode.THUMBNAIL
                : ViewMode.PDF;
    }

    public boolean hasBottomToolbar() {
        return toolItems != null;
    }

    public boolean getUserData(String text, OutputStream formDataOutputStream) {
        return pdf.getFormService().getUserData(text, formDataOutputStream);
    }

    public AnnotationToolbar getToolbarService() {
        return this.toolbar;
    }

    public TextSelectionController getTextSelectionService() {
        return this.textSelectionService;
    }

    /**
     * Wraps the single region in a one-element list and passes it to the list form.
     */
    public void highlightPageText(int page, HighlightRegion hr) {
        ArrayList<HighlightRegion> hrList = new ArrayList<HighlightRegion>();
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

    /**
     * Checks only the page returned by getPage, not the whole document.
     */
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
     * Dispatches a tap on the annotation at annotationIndex on page. Annotations for the page are
     * looked up on first use, before the cache is read. A closed document or an unknown index
     * returns quietly. The order of checks is: quiz toggle layer, zoom box, media, form field,
     * then the action service for everything else.
     */
    public void invokeLinkedAnimationObject(int page, int annotationIndex, int state, ActionCallback callback) {
        LOG.d("## INVOKE OBJECT : " + inPdf + ", " + annotationIndex + ", state : " + state);
        if (isClosedOrReadyForClose()) {
            return;
        }
        AnnotationManager annoService = pdf.getAnnotationService();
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
        } else if (anno instanceof FormFieldAnnotation) {
            // Form fields react only to state 2; any other state does nothing.
            if (state == 2) {
                QuizManager quizService = getQuizService();
                FormField field = ((FormFieldAnnotation) anno).getField();
                QuizItem quizItem;
                // For a question with check-on-click enabled, only the first item of a question
                // group is handled. An untried item is solved and the method returns, so grading
                // happens only for an item already tried.
                if (quizService.isQuizQuestion(field) && quizService.isViewerOptionCheckOnClick()) {
                    quizItem = quizService.lookupQuizItemForQuestion(anno.getPage(), field);
                    // quizItem is dereferenced here, so a null lookup result would throw
                    // NullPointerException.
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
                    pdf.getFormService().push(widget);
                    if (!widget.isAutoCheckAnswer()) {
                        return;
                    }
                    quizItem = quizService.lookupQuizItemForAnswer(anno.getPage(), field);
                }
                // Reached only for a tried first-in-group question or for an auto-checking answer
                // widget.
                quizService.markGrade(quizItem, true);
            }
        } else {
            // Trigger annotations ignore states 1 and 3; every other annotation and state goes to
            // the action service along with the callback.
            if (anno instanceof TriggerAnnotation && (state == 1 || state == 3)) {
                return;
            }
            pdf.getActionService().onTapped(anno, state, callback);
        }
    }

    @Deprecated
    public boolean importFormDataXML(String page, String xmlDocument) {
        // Returns false without importing when forms are disabled; the overload below behaves the
        // same.
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().importFormDataFromXML(page, xmlDocument);
    }

    @Deprecated
    public boolean importFormDataXML(String page, String xmlDocument, boolean force) {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().importFormDataFromXML(page, xmlDocument, force);
    }

    public boolean importUnidocsFormDataXML(InputStream xmlDocument, boolean needReadAtTextArea) {
        // Wraps the one stream in a one-element array for the array form.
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
        // Unlike the other form queries here, disabled forms give true rather than false or null.
        if (!LibConfiguration.USE_FORM) return true;
        return pdf.getFormService().isPushButtonFieldHasImageData(uid);
    }

    public boolean hasFormFields() {
        if (!LibConfiguration.USE_FORM) return false;
        return pdf.getFormService().hasFormFields();
    }

    /**
     * Returns true at the first source that reports a quiz: this view, then the primary view, then
     * the secondary view. The linked views ask their own linked views in turn.
     */
    public boolean hasQuiz() {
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

        // The linked views are asked about their own current page, not pageIndex; only this view
        // checks pageIndex.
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

        // Same split as hasQuiz(int): pageIndex is used here, and the linked views use their
        // current pages.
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
        // The text is dropped silently when direct input is disabled or the processor is missing
        // or not yet initialised.
        if (!LibConfiguration.ENABLE_DIRECT_USER_INPUT) return;
        if (directInputProcessor != null) {
            if (directInputProcessor.isInited()) directInputProcessor.insertStringToCursorPosition(contents);
        }
    }

    public boolean isCorruptedAfterSave() {
        return pdf.isCorruptedAfterSave();
    }

    public boolean isLastRenderMaybe() {
        // Answered by the surface view, which must be set before this call.
        return this.surfaceView.isLastRenderMaybe();
    }
}
