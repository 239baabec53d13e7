/*
 * Holds the view's shared state, the callback interfaces it exposes, and the routines that start a
 * measurement, open a document and turn edge gestures into page or column moves. openDocument runs
 * on a worker thread: it closes the previous document, waits for layout and, for anonymous
 * streams, for a progress dialog, then opens the PDF. It resolves the start page, zoom and
 * position, either from the caller or from the saved last-read state. A second thread then sizes
 * the first page and turns rendering back on. ViewState's flags decide whether rendering may
 * happen at all, and navigateFromEdge reads the reading direction, scroll type and scroll locks to
 * pick a page, column or edge move.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.io.InputStream;
import java.util.List;

import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.PdfConfiguration;
import animation.ReaderMarker;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.Measure;
import annotation.StickerAnnotation;
import form.field.FormActionListener;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.ClearProgressTask;
import app.pdf.core.view.interaction.CommentPopup;
import app.pdf.interaction.GestureHandler;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.core.view.interaction.LinkHighlighter;
import app.pdf.interaction.MeasureDragHandler;
import app.pdf.core.view.interaction.MediaPlayerController;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.core.view.interaction.PageCache;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.ProgressDialogTask;
import app.pdf.core.view.interaction.ScrollAnimator;
import app.pdf.core.view.interaction.SearchHighlighter;
import app.pdf.interaction.SelectionUpdateThread;
import app.pdf.interaction.ShowDrawHintRunnable;
import app.pdf.interaction.StreamingProgressObserver;
import app.pdf.interaction.SurfacePDFViewInner;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.core.view.interaction.TextSelectionService;
import app.pdf.core.view.interaction.ThumbnailView;
import app.pdf.core.view.interaction.TouchTracker;
import app.pdf.core.view.interaction.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.pdf.core.view.interaction.render.TileRenderer;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;

/*
 * Part of the PDFView class. This slice holds the view-state and listener
 * types, the measurement starter, the document-opening routine and the
 * edge-navigation helper.
 */
public final class PDFView extends FrameLayout
		implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener,
		AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

	public Runnable pendingTask;
	public Runnable deferredTask;
	public PDFViewListener viewListener;
	public ScrollAnimator scrollAnimator;
	public boolean isScrolling;
	public ZoomController autoZoomService;
	public LinkHighlighter linkHighlighter;
	public MediaPlayerController mediaPlayerController;
	public PageCache pageCache;
	/**
	 * Tracks whether the view is attached, opened and visible; isValidForRender combines these
	 * flags to gate drawing.
	 */
	public ViewState viewState;
	public PDF pdf;
	public TileRenderer tileRenderer;
	/**
	 * One-based page number; openDocument clamps it to between 1 and the page count.
	 */
	public int currentPage;
	/**
	 * openDocument assigns this from its filePath2 argument, not from its first filePath argument.
	 */
	public String filePath;
	public String fileName;
	public ExtraOpenOptions openOptions;
	/**
	 * openDocument sets this when the caller passed page 0 and the page was taken from the saved
	 * "lastreadpage" value.
	 */
	public boolean dirty;
	public SearchHighlighter searchHighlighter;
	/**
	 * openDocument sets this when the caller passed zoom 0 and the saved column, zoom and position
	 * were restored.
	 */
	public boolean isDestroyed;
	/**
	 * openDocument polls this field until it holds a dialog that is showing, and only then starts
	 * the streaming progress observer.
	 */
	public ProgressDialog progressDialog;
	public String statusText;
	public PageViewController renderer;
	public View overlayView;
	public PDFViewSurface surfaceView;
	public TouchTracker touchTracker;
	public ThumbnailView thumbnailView;
	public GestureHandler interactionService;
	public CommentPopup commentPopup;

	public static interface ControlVisibilityListener {
		public void onColumnFitVisibleUpdated(boolean val);

		public void onNavTopVisibleUpdated(boolean val);

		public void onNavBottomVisibleUpdated(boolean val);

		public void onLinkVisibleUpdated(boolean val);

		public void onAutoPageFlippingVisibleUpdated(boolean val);

		public void onVoiceReadingVisibleUpdated(boolean val);

		public void onMediaControlVisibleUpdated(boolean val);

		public void onMediaRecordingControlVisibleUpdated(boolean val);

		public void onScrollLockDeactivateVisibleUpdated(boolean val);
	}

	public static interface FullScreenListener {
		public void onPDFFullScreen(Uri uri);

		public void onPDFPopUp(Uri uri, int x, int y, int w, boolean isPopClose);

		public void onPDFHiddenWindow(Uri uri);

		public void onPopup(View popContent, int activeActionPage, int w, int h, boolean isModal);

		public void onPopdown(View popContent);

		public void onFullScreenStart(View fullScreenContent);

		public void onFullScreenEnd(View fullScreenContent);
	}

	public static interface FullScreenVideoListener {
		public void onFullScreenVideoStart(Uri uri);
	}

	public static interface MediaListener {
		public void onPlayStateChanged();

		public void onActivate(boolean isAudio);

		public void onDeactivate();
	}

	public static interface PreLinkTapListener {
		public boolean onPreLinkTapped(LinkAction link);
	}

	public static interface PreTapListener {
		public boolean onPreTap(MotionEvent motionEvent);
	}

	public static interface TextInputListener {
		public void onEndConfirm(String str);

		public void onEndCancel(int from, String str);

		public void onStart(int from, String str);

		public void onNewLineStart();

		public void onNewLine(String str);

		public void onUndo(String str);

		public void onRedo(String str);
	}

	/**
	 * Mutable flag holder with no synchronisation; readers see whatever the last setter wrote.
	 */
	public static class ViewState {
		public boolean attached;
		public boolean opened;
		public boolean openCompleteDone;
		public int visibility;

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
		 * A visibility of 0 is View.VISIBLE, so rendering needs the view to be attached, opened
		 * and visible all at once.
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

	public static interface VoiceRecordListener {
		public void onStartVoiceRecord(String str);
	}

	public static interface ResultCallback {
		public void onSuccess(String result);

		public void onFailure(Throwable t);
	}

	/**
	 * Creates a measure annotation on the current page and routes drags to a MeasureDragHandler
	 * that owns the annotation, the keep-drawing flag and the result callback.
	 */
	public static void startMeasurement(final PDFView pdfView, boolean closed, float ratio, String unitLabel,
									   final Callback resultCallback, final boolean keepDrawing, boolean showHint) {
		final AnnotationManager annotationService = pdfView.pdf.getAnnotationService();
		annotationService.deselect();
		final Measure addMeasureAnnotation = annotationService.addMeasureAnnotation(pdfView.getPage(), closed, ratio, unitLabel);
		// If the annotation service returns no measure, nothing else happens: no drag listener is
		// installed and no hint is shown.
		if (addMeasureAnnotation != null) {
			pdfView.getInteractionService().setDragListener(new MeasureDragHandler(pdfView, annotationService, addMeasureAnnotation, keepDrawing, resultCallback));
			if (showHint) {
				// Posting the hint queues it on the UI thread, so it runs after the drag listener
				// is already in place.
				pdfView.post(new ShowDrawHintRunnable(pdfView));
			}
		}
	}

	/**
	 * Linear scan by reference number; an empty list gives false, and a null list would throw.
	 */
	private boolean containsRefNo(int refNo, List<Annotation2> list) {
		for (Annotation2 annotation2 : list) {
			if (annotation2.getRefNo() == refNo) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Blocking call that must run off the main thread: it sleeps until layout gives the view a
	 * height, and it waits for a dialog that is posted to the UI thread. Returns false if the open
	 * fails or the view has been disposed, and true once the layout thread has started.
	 */
	private boolean openDocument(String filePath, InputStream inputStream, String sourceName, long streamLength,
								 String filePath2, String fileName, int page, float zoom, boolean fitWidth, float x,
								 float y, int initialColumn, ExtraOpenOptions openOptions, ReaderMarker marker) {
		// Rendering stays off while the document and viewport change; the failure path below or
		// the layout thread turns it back on.
		setRenderingEnabled(false);
		// an encrypted stream being reopened keeps the current document open
		boolean needsPasswordRetry = CollectionUtil.isEmpty(filePath) && inputStream != null && isEncrypted();
		if (this.pdf.isOpened() && !needsPasswordRetry) {
			this.pdf.close();
		}
		// Polls every 100 ms until the view has been laid out, because the fit calculations later
		// on need a real height. An interrupted sleep is only logged and the loop goes on.
		while (getHeight() < 1) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}
		startLoading();
		// A progress dialog is shown only for a stream with no path and no source name whose
		// length is known and positive.
		boolean showProgress = CollectionUtil.isEmpty(filePath) && CollectionUtil.isEmpty(sourceName)
				&& inputStream != null && streamLength > 0;
		if (showProgress) {
			Context context = getContext();
			post(new ProgressDialogTask(this, context, streamLength));
			// The dialog is created on the UI thread, so this loop waits for it to appear before a
			// StreamingProgressObserver starts reporting into it.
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
		// Only when both the second path and the file name are assigned is the longer open
		// overload used; otherwise those two values are not passed on.
		if (CollectionUtil.isAssigned(new String[]{filePath2, fileName})) {
			openedSuccess = this.pdf.open(LibConfiguration.lookupInitializeEnvironment(this.getContext()), filePath, inputStream, sourceName, filePath2, fileName, openOptions, marker);
		} else {
			openedSuccess = this.pdf.open(LibConfiguration.lookupInitializeEnvironment(this.getContext()), filePath, inputStream, sourceName, openOptions, marker);
		}

		// The dialog is cleared on the UI thread, and only when one was requested and has been
		// created.
		if (showProgress && progressDialog != null) {
			this.post(new ClearProgressTask(this));
		}

		if (!openedSuccess) {
			setRenderingEnabled(true);
			endLoading();
			return false;
		}
		this.isScrolling = false;
		// Double-page viewing is switched off globally when the feature is disabled, so a leftover
		// true value cannot carry into this document.
		if (!LibConfiguration.USE_DOUBLE_PAGE_VIEWING) {
			LibConfiguration.DOUBLE_PAGE_VIEWING = false;
		}
		if (LibConfiguration.USE_MULTIPLE_CONFIGURATION && !this.pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
			this.pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_VIEWING(false, false);
		}
		if (LibConfiguration.USE_SPEC_PAGE_LAYOUT) {
			this.pdf.lookupPageLayoutOptions(this.getContext());
		}
		if (this.isDisposed()) {
			return false;
		}
		// The basic zoom is recomputed for the new document before defaultZoom is derived from it
		// below.
		this.renderer.invalidateBasicZoom();
		this.filePath = filePath2;
		this.fileName = fileName;
		this.openOptions = openOptions;
		// Page 0 asks to resume: with saved state enabled and either a path or docid detection,
		// the page comes from "lastreadpage", defaulting to 1.
		this.dirty = page == 0 && LibConfiguration.SAVE_LASTEST_READED_STATE && (CollectionUtil.isAssigned(filePath) || LibConfiguration.TRAILER_DOCID_DETECTION);
		if (this.dirty) {
			page = this.pdf.getConfiguration().getInt("lastreadpage", 1);
		}
		// Example: a saved page of 12 in a 10-page document becomes 10; a requested page of -3
		// becomes 1 on the next line.
		if (page > this.pdf.getPageCount()) {
			page = this.pdf.getPageCount();
		}
		this.currentPage = page < 1 ? 1 : page;
		// Zoom 0 asks to restore the saved column, zoom, fit flag and x/y offsets, using the same
		// conditions as the page restore.
		this.isDestroyed = zoom == 0.0f && LibConfiguration.SAVE_LASTEST_READED_STATE && (CollectionUtil.isAssigned(filePath) || LibConfiguration.TRAILER_DOCID_DETECTION);
		float computeDefaultZoom = this.autoZoomService.computeDefaultZoom(this.currentPage);
		float zoom2;
		if (this.isDestroyed) {
			PdfConfiguration pdfConfiguration = this.pdf.getConfiguration();
			initialColumn = pdfConfiguration.getInt("lastreadcolumn", initialColumn);
			zoom2 = pdfConfiguration.getFloat("lastreadzoom", computeDefaultZoom);
			boolean foreFit = pdfConfiguration.getBoolean("lastreadforefit", false);
			// Fitting is used again when the saved zoom is no larger than the default zoom, or
			// when the saved force-fit flag is set.
			fitWidth = zoom2 <= computeDefaultZoom || foreFit;
			this.renderer.setX(pdfConfiguration.getFloat("lastreadx", 0.0f));
			this.renderer.setY(pdfConfiguration.getFloat("lastready", 0.0f));
		} else {
			if (!fitWidth) {
				// Clamps the requested zoom to the range ZOOM_MIN to ZOOM_MAX; if the result does
				// not go past the default zoom, fit mode is used instead. With fit mode already
				// set, the raw zoom passes through unchanged.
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
		// Saved or passed offsets can be NaN; they are reset to 0 so the layout maths stays
		// finite.
		if (Float.isNaN(this.renderer.getX())) {
			this.renderer.setX(0.0f);
		}
		if (Float.isNaN(this.renderer.getY())) {
			this.renderer.setY(0.0f);
		}
		// Final copies let the anonymous layout thread capture the resolved column, zoom and fit
		// choice.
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
					// A column of -1 means no column fit. Any other value zooms the page and
					// starts a SelectionUpdateThread to fit that column after resetColumnFit.
					if (column != -1) {
						PDFView.getDocument(PDFView.this).updatePage(PDFView.getCurrentPageIndex(PDFView.this), zoom3);
						TextSelectionService textSelectionService = PDFView.this.getTextSelectionService();
						int pageIndex = PDFView.getCurrentPageIndex(PDFView.this);
						textSelectionService.resetColumnFit();
						new SelectionUpdateThread(textSelectionService, pageIndex, column).start();
					} else if (needsRenderUpdate) {
						ZoomController.FittingType fittingType = PDFView.getSelectionHandler(PDFView.this).getFittingType(PDFView.getCurrentPageIndex(PDFView.this));
						// For width fit, x is 0 and a short page is centred vertically. Example: a
						// viewport height of 1000 and a page height of 800 give y = 500 - 400 =
						// 100; a page taller than the viewport gives y = 0.
						if (fittingType == ZoomController.FittingType.WIDTHFIT) {
							PDFView.getPdfInfo(PDFView.this).setX(0.0f);
							int pageHeight = PDFView.getDocument(PDFView.this).getPageHeight(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getDocument(PDFView.this).calcurateZoomForWidthFit(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getViewHelper(PDFView.this).width));
							PDFView.getPdfInfo(PDFView.this).setY(PDFView.getViewHelper(PDFView.this).height > pageHeight ? (PDFView.getViewHelper(PDFView.this).height / 2) - (pageHeight / 2) : 0.0f);
							PDFView.getDocument(PDFView.this).updatePageWidthFit(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getViewHelper(PDFView.this).width);
						} else if (fittingType == ZoomController.FittingType.HEIGHTFIT) {
							int pageWidth = PDFView.getDocument(PDFView.this).getPageWidth(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getDocument(PDFView.this).calcurateZoomForHeightFit(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getViewHelper(PDFView.this).height));
							PDFView.getPdfInfo(PDFView.this).setX(PDFView.getViewHelper(PDFView.this).width > pageWidth ? (PDFView.getViewHelper(PDFView.this).width / 2) - (pageWidth / 2) : 0.0f);
							PDFView.getPdfInfo(PDFView.this).setY(0.0f);
							PDFView.getDocument(PDFView.this).updatePageHeightFit(PDFView.getCurrentPageIndex(PDFView.this), PDFView.getViewHelper(PDFView.this).height);
						}
					} else {
						PDFView.getDocument(PDFView.this).updatePage(PDFView.getCurrentPageIndex(PDFView.this), zoom3);
					}
					// Rendering is re-enabled only after the page geometry has been set. Any
					// Throwable is caught and logged so that it cannot kill the thread silently.
					PDFView.getNavigator(PDFView.this).clearPrevRenderPage();
					PDFView.this.setRenderingEnabled(true);
					PDFView.setPageSwitchPending(PDFView.this, false);
				} catch (Throwable e) {
					DebugLog.e(e);
				}
			}
		}.start();
		// Runs on the calling thread, so the application context may learn of the document before
		// the layout thread has finished.
		ReaderAppContext.getInstance().documentOpen(this.pdf);
		return true;
	}


	/**
	 * Reports true if this sticker is registered with the surface renderer and is animating.
	 * Otherwise it follows the quiz drag-and-drop reference to a sticker on the same page and asks
	 * the same question of that one.
	 */
	private boolean isAnimatingAnnotation(StickerAnnotation annotation2) {

		// Only the SurfacePDFViewInner surface keeps animation objects, so any other surface
		// always gives false.
		if (!(surfaceView instanceof SurfacePDFViewInner)) {
			return false;
		}

		SurfacePDFViewInner surfacePDFViewInner = (SurfacePDFViewInner) surfaceView;
		if (surfacePDFViewInner.getRenderer().isRegisteredAsAnimationObject(annotation2) && annotation2.isAnimating()) {
			return true;
		}
		AnnotationManager annotationService = this.getAnnotationService();
		int palyAnimationObjectRefValue = annotation2.getQuizDragndropPlayAnimationObjectRef();
		// A reference of 0 or below means there is no linked object to follow.
		if (palyAnimationObjectRefValue > 0) {
			Annotation2 annotation21 = annotationService.getAnnotationFromCached(annotation2.getPage(), palyAnimationObjectRefValue);
			if (annotation21 != null && annotation21 instanceof StickerAnnotation) {
				return this.isAnimatingAnnotation((StickerAnnotation) annotation21);
			}
		}
		return false;
	}

	/**
	 * Maps an edge gesture to an action and returns whether anything moved. At basic zoom it turns
	 * pages; when zoomed in it first tries column fitting or scrolling to the edge, and turns the
	 * page only when that does nothing.
	 */
	private boolean navigateFromEdge(PDFView.Edge edge) {
		// At basic zoom, RIGHT goes to the next page in left-to-right books and to the previous
		// page in right-to-left books; LEFT is the mirror image. TOP and BOTTOM turn pages only
		// with scroll type 2, and otherwise give false.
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
		// Zoomed in with scroll type 2, TOP first tries fitTopEdge. If nothing scrolled and no
		// column is fitted, control falls through to prevPage at the end.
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
				// BOTTOM works like TOP: it scrolls the overflow into view first and goes to the
				// next page only if nothing moved and no column is fitted.
				boolean scrolledBottom = this.scrollIntoViewIfOverflow();
				if (scrolledBottom || textSelectionService.isColumnFitting() ) {
					return scrolledBottom;
				}
			} else {
				return false;
			}
			return this.nextPage();
		} else if (edge == PDFView.Edge.LEFT) {
			// While column fitting is active, LEFT and RIGHT step between columns and always
			// report true, even when the scroll locks are on.
			if (textSelectionService.isColumnFitting()) {
				textSelectionService.fitPreviousColumn();
				return true;
			}
			if (!interactionService.getHScrollLock()) {
				boolean scrolledLeft = this.fitLeftEdge();
				// With a scroll type other than 3, the result of the edge fit is returned. With
				// type 3 and no movement, LEFT goes to the next page in right-to-left books and to
				// the previous page otherwise.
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
			// TOP and BOTTOM with a scroll type other than 2 reach this point and do nothing.
			if (edge != PDFView.Edge.RIGHT) {
				return false;
			}
			if (textSelectionService.isColumnFitting()) {
				textSelectionService.fitNextColumn();
				return true;
			}
			if (!interactionService.getHScrollLock()) {
				boolean scrolledRight = this.fitRightEdge();
				// RIGHT mirrors LEFT: with type 3 and no movement it goes to the next page in
				// left-to-right books, and otherwise falls through to prevPage.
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


	/**
	 * Edge passed to navigateFromEdge; each side maps to a page turn, a column step or a scroll.
	 */
	public static enum Edge {
		LEFT,
		TOP,
		RIGHT,
		BOTTOM
	}

	public static enum ViewMode {
		PDF,
		TEXTREFLOW,
		THUMBNAIL
	}

	/**
	 * Plain data holder for one outline entry, with flags for child entries and for page or URI
	 * targets.
	 */
	public static class OutlineItem {
		public String id;
		public boolean hasKids;
		public boolean typePage;
		public boolean typeURI;
		public String title;

		public String getId() {
			return this.id;
		}

		public String getTitle() {
			return this.title;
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

}
