/*
 * Part of the PDF viewer widget, covering how touch and programmatic input becomes annotations,
 * link handling and overlay menus on a rendered page. Screen coordinates go through the renderer's
 * rsX2pdfX/rsY2pdfY conversion. In double-page viewing the x value is then shifted by half the
 * renderer width when it falls on the right page of the spread. Freehand strokes are collected
 * into ink annotations by addFreehandPaths and confirmed by finishFreehandAnnotation. Shapes are
 * drawn through a drag listener installed on the interaction service, whose start, move and end
 * callbacks share one holder. Context-menu overlays are re-registered only when a key string built
 * from the selection and the viewport changes.
 */
package udk.android.reader.view.pdf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.util.UtilsKt;
import animation.DocumentListener;
import animation.LinkAction;
import lib.reader.pdf.document.OpenHandler;
import animation.PageListener;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.InkAnnotation;
import annotation.LinkAnnotation;
import annotation.ShapeAnnotation;
import annotation.StickerAnnotation;
import form.field.FormActionListener;
import app.collaboration.api.Selection;
import app.resources2.UiStrings;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.AnnotationUndoTask;
import app.pdf.interaction.DragListener;
import app.pdf.interaction.FormFieldEvent;
import app.pdf.interaction.FreehandCancelTask;
import app.pdf.interaction.FreehandConfirmTask;
import app.pdf.interaction.FreehandRedoTask;
import app.pdf.interaction.GestureHandler;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.interaction.LinkTapInfo;
import app.pdf.interaction.PDFViewSurface;
import app.jallavo.PageCurlController;
import lib.reader.pdf.view.interaction.PageLayout;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.RibbonGridView;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.SurfacePDFViewInner;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.TouchScrapHandler;
import app.pdf.interaction.UiRegistTask;
import app.pdf.interaction.ViewerListener;
import app.pdf.interaction.ZoomListener;
import app.annotation.toolbar.menu.ContextMenuView;
import lib.reader.pdf.view.interaction.overlay.OverlayRenderer;
import app.draw.brush.PalmRejection;
import app.pdf.scrap.Scrap;
import app.pdf.scrap.Mode;
import app.dialog.DialogUtil;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.Holder;
import lib.reader.util.Task;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;

/**
 * Viewer view that receives zoom, document, search, selection, annotation, animation, page, image,
 * form and action callbacks, and holds the controllers and listeners the static helpers below
 * reach into.
 */
public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

    /**
     * Menu items for the scrap overlay; startScrapDrawing does nothing while this list is empty.
     */
    public List<MenuItem2> annotations;
    /**
     * Context menu that showAnnotationToolbar registers the freehand confirm, cancel, undo and
     * redo items on.
     */
    public ContextMenuView annotationUi;
    public KeyPreImeListener keyPreImeListener;
    /**
     * The four margins inset the view's own size to give the bounds rectangle handed to
     * annotationUi when the freehand toolbar is registered.
     */
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public PdfMediaController mediaController;
    public PageLayout pageLayout;
    public ViewState viewState;
    /**
     * Receives XFDF snapshots while freehand ink is built. It is only called when double-page
     * viewing is off or the beta double-page callback flag is set.
     */
    public TextInputListener freehandListener;
    public PDF pdf;
    public OverlayRenderer overlayRenderer;
    /**
     * Notified through onLinkTapped only when handleLinkTap does not handle a link itself.
     */
    public ViewerListener gestureListener;
    public String filePath;
    public ExtraOpenOptions extraOpenOptions;
    public AnnotationOverlayLayout annotationOverlay;
    public RibbonGridView ribbonGridView;
    /**
     * Last key registered by updateOverlayKey; a key equal to this one means the overlay for that
     * selection and viewport is already posted.
     */
    public String contextMenuTarget;
    /**
     * Converts screen coordinates to PDF coordinates and supplies zoom, viewport bounds and width
     * for the double-page split.
     */
    public PageViewController renderer;
    public View overlayView;
    public PDFViewSurface surfaceView;
    public AnnotationServerSync annotationLayer;
    public ReadingController readingController;
    public PageCurlController pageCurlController;
    public View contentView;
    public SlideshowController slideshowController;
    public List<MenuItem2> annotationListeners;

    /**
     * Starts a quiz drag-and-drop animation for a sticker unless the surface is not a
     * SurfacePDFViewInner, the sticker has already played once, or it is animating now.
     */
    private void playQuizDragAnimation(final StickerAnnotation annotation, int invokeMode) {
        if (!(surfaceView instanceof SurfacePDFViewInner)) {
            return;
        }
        SurfacePDFViewInner inner = (SurfacePDFViewInner) surfaceView;
        if (pdf.isPlayedOnceAnnotation(annotation)) {
            return;
        }
        if (isAnimatingAnnotation(annotation)) {
            return;
        }

        // Reference of a linked object to play alongside this one; only positive values are
        // invoked.
        final int playObjRef = annotation.getQuizDragndropPlayAnimationObjectRef();
        // Only drag objects that define an animation or frames get registered and get a completion
        // hook; other stickers fall through to the linked-object call.
        if (annotation.isQuizDragndropDragObj() && (annotation.isAnimationDefined() || annotation.isFrameDefined())) {
            // A hidden state is cleared before registering, so the animated object is shown while
            // it plays.
            if (annotation.isQuizDragndropAnimationStateHidden()) {
                annotation.setQuizDragndropAnimationStateHidden(false);
            }
            // If the renderer refuses the object, the method stops here and the linked play object
            // is not invoked either.
            if (!inner.getRenderer().registerAnimationObject(annotation)) {
                return;
            }

            final int completeAnimationObjectRef = annotation.getQuizDragndropCompleteAnimationObjectRef();
            final int animationPage = annotation.getPage();
            // On completion the sticker is marked played once, which makes later calls return
            // early. The completion object is then invoked with mode 2, and with the
            // concurrent-sync flag set the play object is invoked again with mode 1.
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

        // Reached for non-drag stickers as well, using the caller's invokeMode.
        if (playObjRef > 0) {
            this.invokeLinkedAnimationObject(annotation.getPage(), playObjRef, invokeMode);
        }
    }

    /**
     * Turns a document action into a LinkAction by copying its kind, destination page and URI,
     * then offers it to handleLinkTap.
     */
    private void handleLinkAction(Action la) {
        LinkAction linkAction = new LinkAction();
        linkAction.setType(la.getKind());
        linkAction.setDestPage(la.getDestPage());
        linkAction.setDestURI(la.getDestURI());
        // The simple highlight is used only when the advanced tapped effect is off, and only when
        // the action came from a link annotation.
        if (!LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED && la.getCaller() instanceof LinkAnnotation) {
            getAnnotationService().highlight((LinkAnnotation) la.getCaller());
        }

        // If the link was not consumed, the listener gets the current page and zoom so it can act
        // on the link itself.
        if (!this.handleLinkTap(linkAction)) {
            LinkTapInfo linkTapInfo = new LinkTapInfo();
            linkTapInfo.page = this.getPage();
            linkTapInfo.zoom = this.getZoom();
            linkTapInfo.link = linkAction;

            if (this.gestureListener != null) {
                this.gestureListener.onLinkTapped(linkTapInfo);
            }
        }

        // The action is disposed after both paths, so it must not be kept by handleLinkTap or the
        // listener.
        la.dispose();
    }

    /**
     * Applies one zoom to the primary and secondary views of the media controller, skipping either
     * one if it is null. It does nothing unless the left-top align option is on.
     */
    public static void zoomPdfViews(PDFView view, float toZoom) {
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

    /**
     * Converts a screen point to PDF coordinates and hands it to handlePagePoint for the current
     * page. In double-page viewing it is handed to both pages of the spread instead.
     */
    public static void handleScreenPoint(PDFView view, float x, float y, String text, List list) {
        PointF point = new PointF(view.renderer.rsX2pdfX(x), view.renderer.rsY2pdfY(y));
        int page = view.pdf.getPage();
        if (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            // When the active page is the right one, the other page of the spread is taken as the
            // left page, so the calls below always go left first.
            if (!view.pdf.isLeftInDoublePageView()) {
                page = view.pdf.getOtherPageInDoublePageView();
            }
            // A left slot with no page (page not above 0) gets no call, and processing continues
            // with the right page.
            if (page > 0) {
                view.handlePagePoint(page, point, text, list);
            }
            // continue with the right page of the spread
            point.x -= view.renderer.width() * 0.5F;
            page++;
            // When the left page is the last page, there is no right page and no second call is
            // made.
            if (page > view.pdf.getPageCount()) {
                return;
            }
        }
        view.handlePagePoint(page, point, text, list);
    }

    /**
     * Static pass-through to openDocument with the arguments in the same order, letting helper
     * classes reach the private method.
     */
    public static void invokeOpenDocument(PDFView view, String path, InputStream stream, String password, long length,
            String ownerPassword, String userPassword, int page, float zoom, boolean flag, float x, float y, int mode,
            ExtraOpenOptions options, OpenHandler openHandler, int flags, Callback callback) {
        view.openDocument(path, stream, password, length, ownerPassword, userPassword, page, zoom, flag, x, y, mode,
                options, openHandler, flags, callback);
    }

    /**
     * Static pass-through to requestResult, which reports back through ResultCallback.
     */
    public static void invokeRequestResult(PDFView view, String value, boolean first, boolean second, Task task,
            ResultCallback resultCallback) {
        view.requestResult(value, first, second, task, resultCallback);
    }

    public interface CloseRequestListener {
        void onRequestPDFClose();
    }

    /**
     * Completion of requestResult: exactly one of the two methods is expected per request.
     */
    public interface ResultCallback {
        void onFailure(Throwable error);

        void onSuccess(String result);
    }

    public interface OpenFailListener {
        void onPDFOpenFailCode(ErrorCode error);
    }

    /**
     * Freehand drawing callbacks carrying XFDF text of the ink annotation. This part calls
     * onNewLineStart, onNewLine and onEndConfirm.
     */
    public interface TextInputListener {
        void onStart(int type, String xfdfElement);

        void onRedo(String xfdfElement);

        void onUndo(String xfdfElement);

        void onNewLineStart();

        void onNewLine(String xfdfElement);

        void onEndConfirm(String xfdfElement);

        void onEndCancel(int type, String xfdfElement);
    }

    public interface MediaListener {
        void onPlayStateChanged();

        void onActivate(boolean isPlaying);

        void onDeactivate();
    }

    public interface ActiveListener {
        void onActive(String linkType, String annotationType, Boolean settedFormValue);
    }

    public interface PageChangeListener {
        void onViewPageChange(int docPageNumber);
    }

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

    public interface PreLinkTapListener {
        boolean onPreLinkTapped(LinkAction linkAction);
    }

    public interface FullScreenListener {
        void onPopup(View view, int width, int height, int majorScale, boolean overlap);

        void onPopdown(View activityContentView);

        void onFullScreenStart(View view);

        void onFullScreenEnd(View activityContentView);

        void onPDFPopUp(Uri uri, int width, int height, int majorScale, boolean bLayout);

        void onPDFFullScreen(Uri uri);

        void onPDFHiddenWindow(Uri fileUri);
    }

    public interface FullScreenVideoListener {
        void onFullScreenVideoStart(Uri fileUri);
    }

    public interface VoiceRecordListener {
        void onStartVoiceRecord(String filePath);
    }

    public interface KeyPreImeListener {
        boolean onViewKeyPreIme(int keyCode, KeyEvent event);
    }

    public enum Edge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    /**
     * Plain data holder for one outline entry. typePage and typeURI flag the kind of target and
     * hasKids flags nested entries.
     */
    public static class OutlineItem {
        public String title;
        public String id;
        public boolean typePage;
        public boolean typeURI;
        public boolean hasKids;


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
     * Builds ink annotations from stroke lists given in screen coordinates. Each inner list is one
     * stroke: its first point starts a line, its last point ends it, and the points in between are
     * appended.
     */
    public static void addFreehandPaths(PDFView view, List freehandPaths) {
        // Nothing happens when freehand creation is disabled or no strokes are given; the cancel
        // path below is not reached either.
        if (LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
            if (!CollectionUtil.isEmpty(freehandPaths)) {
                InkAnnotation ia = view.startFreehand();
                float zoom = view.getZoom();
                // Becomes true once a stroke of the current annotation has been ended, and is
                // reset when a new annotation is started. It decides between confirm and cancel
                // after the loop.
                boolean confirmEnd = false;

                for (int pathIndex = 0; pathIndex < freehandPaths.size(); ++pathIndex) {
                    List pp = (List) freehandPaths.get(pathIndex);
                    // Strokes that fail the isAssigned check are skipped.
                    if (CollectionUtil.isAssigned(pp)) {
                        for (int i = 0; i < pp.size(); ++i) {
                            PointF pt = (PointF) pp.get(i);
                            float pdfX = view.renderer.rsX2pdfX(pt.x);
                            float pdfY = view.renderer.rsY2pdfY(pt.y);
                            if (i == 0) {
                                // a line starting on the other half of the spread begins a new annotation
                                boolean first = false;
                                // The split check runs only once the current ink already has
                                // content (canUndo). The first stroke therefore never splits.
                                if (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && ia.canUndo()) {
                                    // Half the page width at the current zoom divides the spread.
                                    // With a width of 800 the divider is 400, so a stroke starting
                                    // at pdfX 100 while the ink's area is centred at 600 starts a
                                    // new annotation.
                                    int pdfPageWidth = view.getPageWidth(ia.getPage(), view.getZoom());
                                    pdfPageWidth /= 2;
                                    RectF r = ia.area(view.getZoom());
                                    boolean pointOnLeft = (float) pdfPageWidth > pdfX;
                                    boolean areaCenterOnRight = r.centerX() > (float) pdfPageWidth;
                                    if (pointOnLeft && areaCenterOnRight) {
                                        first = true;
                                    }

                                    boolean pointOnRight = (float) pdfPageWidth < pdfX;
                                    boolean areaCenterOnLeft = r.centerX() < (float) pdfPageWidth;
                                    if (pointOnRight && areaCenterOnLeft) {
                                        first = true;
                                    }
                                }

                                // The ink built so far is confirmed and a fresh one begins, so a
                                // single ink annotation never spans both pages.
                                if (first) {
                                    view.finishFreehandAnnotation(ia, false);
                                    ia = view.startFreehand();
                                    confirmEnd = false;
                                }

                                ia.newLineStart(pdfX, pdfY, zoom);
                                // The line-start callback is suppressed in double-page viewing
                                // unless the beta flag is set, matching the other freehand
                                // callbacks.
                                if (view.freehandListener != null && (!view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
                                    view.freehandListener.onNewLineStart();
                                }
                            } else if (i == pp.size() - 1) {
                                // A line needs at least two points before it can end. When it has
                                // fewer, a point 0.1 screen pixels past the final touch is added.
                                // The final point itself is not appended; it only ends the line.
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

                // Strokes that never reached an end point leave confirmEnd false, and the freehand
                // session is cancelled instead of saved.
                if (confirmEnd) {
                    view.finishFreehandAnnotation(ia, false);
                } else {
                    view.addAnnotationFreehandEndCancel();
                }

            }
        }
    }

    /**
     * Confirms an ink annotation. In double-page viewing it first decides which page of the spread
     * the ink belongs to and makes that page active.
     */
    private void finishFreehandAnnotation(InkAnnotation ia, boolean checkForDelaySetDragListenerNull) {
        float pdfXAdj = 0.0F;
        // The page decision runs only when the spread's other page is valid or the current page is
        // 1.
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && (isValidPage(pdf.getOtherPageInDoublePageView()) || getPage() == 1)) {
            RectF borderBounds = ia.area(this.getZoom());
            RectF leftBounds = new RectF(0.0F, 0.0F, (float) renderer.width() * 0.5F, (float) renderer.height());
            RectF rightBounds = new RectF((float) renderer.width() * 0.5F, 0.0F, (float) renderer.width(), (float) renderer.height());
            // RectF.intersect returns whether the rectangles overlap and shrinks the half to the
            // overlapping part. The width comparison below therefore compares overlap widths.
            boolean leftContainsAll = leftBounds.intersect(borderBounds);
            boolean rightContainsAll = rightBounds.intersect(borderBounds);
            boolean leftInDoublePageViewing = pdf.isLeftInDoublePageView();
            // The left page wins when the ink overlaps it and the right overlap is not wider. For
            // ink spanning 300 to 700 on a 1000-wide renderer, both overlaps are 200 wide, so the
            // ink goes left.
            if (leftContainsAll && (!rightContainsAll || !(rightBounds.width() > leftBounds.width()))) {
                if (!leftInDoublePageViewing) {
                    this.activateLeftPageInDoublePageView();
                }

            } else {
                if (leftInDoublePageViewing) {
                    this.activateRightPageInDoublePageView();
                }

                // Ink placed on the right page is moved to that page, and its x is later shifted
                // back by half the page width at zoom 100.
                pdf.getAnnotationService().updateCreatingAnnotationPage(ia, this.getPage());
                pdfXAdj = 0.0F - this.pdf.getPageWidth100() * 0.5F;
            }
        }

        // Removes the drag listener before confirming when the caller asks for it.
        if (checkForDelaySetDragListenerNull) {
            this.getInteractionService().setDragListener(null);
        }

        // The annotation is confirmed first. The x adjustment is applied and finalized afterwards,
        // and only for ink moved to the right page.
        pdf.getAnnotationService().addFreehandEndConfirm(ia);
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && pdfXAdj != 0.0F) {
            ia.setPositionXAdj(pdfXAdj);
            pdf.getAnnotationService().updateFinalizeAnnotationTransformAdj(ia);
        }

        if (this.freehandListener != null && (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
            this.freehandListener.onEndConfirm(ia.exportToXFDF());
        }

    }

    /**
     * Posts a UiRegistTask for the selection's context menu, keyed by the first four page points
     * plus the renderer zoom and viewport edges. A new task is posted only when the key differs
     * from the last one, so an unchanged selection and viewport is not registered twice.
     */
    public static void updateOverlayKey(final PDFView viewerInner, final List<MenuItem2> menuItems, final Selection selection) {
        if (!CollectionUtil.isEmpty(menuItems) && selection != null) {
            // The selection's page points must hold at least four values for the key to be built.
            double[] pgPts = selection.getPgPts();
            String contextMenuTarget = pgPts[0] + "_" + pgPts[1] + "_" + pgPts[2] + "_" + pgPts[3] + "__" + viewerInner.renderer.getZoom() + viewerInner.renderer.left() + viewerInner.renderer.top() + viewerInner.renderer.right() + viewerInner.renderer.bottom();
            if (viewerInner.contextMenuTarget == null || !viewerInner.contextMenuTarget.equals(contextMenuTarget)) {
                viewerInner.contextMenuTarget = contextMenuTarget;
                viewerInner.post(new UiRegistTask(viewerInner, contextMenuTarget, selection, menuItems));
            }

        }
    }

    /**
     * Installs a drag listener that creates one shape annotation per drag of the given type. The
     * start, move and end callbacks share the annotation through a holder.
     */
    private void setupDrawDragListener(AnnotationManager annotationManager2, String type, boolean circleRectEnabled, boolean includeDragListener, boolean includeDelayRemoveDragListener, boolean noMessage, Callback<Annotation2> resultCallback) {

        // Filled by onDragStart and read by the move and end callbacks, which expect a start to
        // have come first.
        final Holder<ShapeAnnotation> current = new Holder<>(null);
        this.getInteractionService().setDragListener(new DragListener() {

            public boolean onDragStart(MotionEvent e) {
                // A palm touch creates nothing. The return value follows the palm-page-move
                // option, so the touch is either consumed or left for page movement.
                if (PalmRejection.reject(e)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                } else {
                    // The type string chooses among FreeText, Line, Arrow, Circle, Square and
                    // Redact; each starts the shape on the current page.
                    if (type.equals("FreeText")) {
                        current.value = annotationManager2.addTextBoxStart(PDFView.this.getPage());
                    } else if (type.equals("Line")) {
                        current.value = annotationManager2.addLineStart(PDFView.this.getPage());
                    } else if (type.equals("Arrow")) {
                        current.value = annotationManager2.addArrowStart(PDFView.this.getPage());
                    } else if (type.equals("Circle")) {
                        current.value = annotationManager2.addOvalStart(PDFView.this.getPage());
                    } else if (type.equals("Square")) {
                        current.value = annotationManager2.addRectangleStart(PDFView.this.getPage());
                    } else if (type.equals("Redact")) {
                        current.value = annotationManager2.addRedactStart(PDFView.this.getPage());
                    }

                    // circleRectEnabled sets border style 6 on the new shape before drawing
                    // starts.
                    if (circleRectEnabled) {
                        ((ShapeAnnotation) current.value).setBorderStyle(6);
                    }

                    float pdfX = PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX());
                    // In double-page viewing a drag that starts on the inactive half first
                    // activates that page. The new shape is then moved to it.
                    if (UtilsKt.isDoublePageViewing(PDFView.this)) {
                        boolean onLeftPage = (float) PDFView.getRenderer(PDFView.this).width() * 0.5F > pdfX;
                        if (onLeftPage != PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
                            PDFView.this.checkAndActivateCurrentPageInDoublePageView(e.getX());
                            annotationManager2.updateCreatingAnnotationPage((Annotation2) current.value, PDFView.this.getPage());
                        }

                        // On the right half, x is made relative to that page by subtracting half
                        // the renderer width.
                        if (!onLeftPage) {
                            pdfX -= PDFView.getRenderer(PDFView.this).width() * 0.5F;
                        }
                    }

                    ((ShapeAnnotation) current.value).newDrawStart(pdfX, PDFView.getRenderer(PDFView.this).rsY2pdfY(e.getY()), PDFView.getRenderer(PDFView.this).getZoom());
                    PDFView.getRenderer(PDFView.this).requestRendering();
                    return true;
                }
            }

            public boolean onDragEnd(MotionEvent e) {
                if (PalmRejection.reject(e)) {
                    return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                } else {
                    // The same right-half shift is applied when the current page is not the left
                    // page, so end and move points match the start point's frame.
                    float pdfX = UtilsKt.isDoublePageViewing(PDFView.this) && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView(PDFView.this.getPage()) ? PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX()) - (float) PDFView.getRenderer(PDFView.this).width() * 0.5F : PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX());
                    ((ShapeAnnotation) current.value).newDrawEnd(pdfX, PDFView.getRenderer(PDFView.this).rsY2pdfY(e.getY()), PDFView.getRenderer(PDFView.this).getZoom());
                    // The shape is confirmed only when includeDragListener is true. Otherwise the
                    // result callback receives it unconfirmed.
                    if (includeDragListener) {
                        annotationManager2.addClosedFigureEndConfirm((ShapeAnnotation) current.value);
                    }

                    if (resultCallback != null) {
                        resultCallback.work(current.value);
                    }

                    // Removal of the drag listener is posted 100 ms later, so one drag creates one
                    // shape and the listener is not removed while the gesture is still being
                    // handled.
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
                    float pdfX = UtilsKt.isDoublePageViewing(PDFView.this) && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView(PDFView.this.getPage()) ? PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX()) - (float) PDFView.getRenderer(PDFView.this).width() * 0.5F : PDFView.getRenderer(PDFView.this).rsX2pdfX(e.getX());
                    ((ShapeAnnotation) current.value).newDrawUpdate(pdfX, PDFView.getRenderer(PDFView.this).rsY2pdfY(e.getY()), PDFView.getRenderer(PDFView.this).getZoom());
                    PDFView.getRenderer(PDFView.this).requestRendering();
                    return true;
                }
            }
        });
        // The draw-on-screen hint is posted to the UI thread unless noMessage is set.
        if (!noMessage) {
            this.post(new Runnable() {
                public void run() {
                    Toast.makeText(PDFView.this.getContext(), UiStrings.DRAW_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Uses the defaults: confirm at drag end, remove the listener afterwards, and show the hint.
     */
    public static void createAnnotation(PDFView viewer, AnnotationManager annotationManager, String type, boolean circleRectEnabled, Callback callback) {
        viewer.setupDrawDragListener(annotationManager, type, circleRectEnabled, true, true, false, callback);
    }

    public static void createAnnotationWithOptions(PDFView viewer, AnnotationManager annotationManager, String type, boolean circleRectEnabled, boolean includeDragListener, boolean includeDelayRemoveDragListener, boolean noMessage, Callback callback) {
        viewer.setupDrawDragListener(annotationManager, type, circleRectEnabled, includeDragListener, includeDelayRemoveDragListener, noMessage, callback);
    }

    /**
     * Builds the freehand toolbar. Confirm and cancel are always present, while redo and undo are
     * added only when the ink can take those steps.
     */
    public static void showAnnotationToolbar(PDFView viewerInner, AnnotationManager annotationManager, InkAnnotation ink, boolean canRepaint) {
        ArrayList<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem2(UiStrings.CONFIRM, new FreehandConfirmTask(viewerInner, ink)));
        menuItems.add(new MenuItem2(UiStrings.CANCEL, new FreehandCancelTask(viewerInner, ink)));
        if (ink.canRedo()) {
            menuItems.add(new MenuItem2(UiStrings.REDO, new FreehandRedoTask(viewerInner, annotationManager, ink)));
        }

        if (ink.canUndo()) {
            menuItems.add(new MenuItem2(UiStrings.UNDO, new AnnotationUndoTask(viewerInner, ink, annotationManager)));
        }

        // Registers under a fresh random key inside the margin-inset bounds, but only when a
        // repaint is forced or no menu is registered yet.
        if (canRepaint || !viewerInner.annotationUi.isRegisted()) {
            viewerInner.annotationUi.uiRegist(UUID.randomUUID().toString(), viewerInner.renderer, ink, new RectF((float) viewerInner.leftMargin, (float) viewerInner.topMargin, (float) (viewerInner.getWidth() - viewerInner.rightMargin), (float) (viewerInner.getHeight() - viewerInner.bottomMargin)), menuItems, null);
        }

    }

    public static void confirmFreehandAnnotation(PDFView viewer, InkAnnotation ink, boolean checkForDelaySetDragListenerNull) {
        viewer.finishFreehandAnnotation(ink, checkForDelaySetDragListenerNull);
    }

    public static void validateView(PDFView viewer, FormFieldEvent event) {
    }

    /**
     * Starts scrap selection when scraps are enabled and menu items exist. The callback shows the
     * overlay menu for the resulting scrap and adds a touch handler for it.
     */
    private void startScrapDrawing(Mode type) {
        if (LibConfiguration.USE_SCRAP && !CollectionUtil.isEmpty(annotations)) {
            addScrapStart(type, new Callback() {
                public void work(Object result) {
                    Scrap scrap = (Scrap) result;
                    PDFView view = PDFView.this;
                    PDFView.updateOverlayKey(view, PDFView.getMenuItems(view), scrap);
                    PDFView.interactionServiceOf(PDFView.this).addTouchScrapHandler(new TouchScrapHandler(this));
                }
            });
            DialogUtil.shortNotice(this.getContext(), UiStrings.DRAW_ON_THE_SCREEN);
        }
    }

    /**
     * Display modes of the viewer: page rendering, reflowed text or thumbnails.
     */
    public enum ViewMode {
        PDF,
        TEXTREFLOW,
        THUMBNAIL
    }
}
