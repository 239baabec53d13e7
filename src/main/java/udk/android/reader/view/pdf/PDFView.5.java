/*
 * A FrameLayout-based PDF viewer that keeps the open document, its renderer and its interaction
 * helpers in public fields, and implements the viewer's many listener interfaces. Loading hands
 * the work to a daemon background thread while a non-cancelable progress dialog is shown. The
 * static scrollToAdjacentPage reads the renderer's position, the scroll configuration and an
 * optional touch event to decide whether continuous scrolling should make a neighbouring page
 * current, then shifts the renderer origin so the switch does not move content on screen. Link
 * taps go first to an optional PreLinkTapListener and then to a default action chosen by link
 * type. Annotations can be shown as a popup, in a separate activity or in a dialog, and static
 * accessors expose several fields to other classes.
 */
package udk.android.reader.view.pdf;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.io.File;
import java.util.List;

import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.TextSearchListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.StickerAnnotation;
import form.field.FormActionListener;
import app.annotation.quiz.ActionListener;
import app.resources2.UiStrings;
import app.annotation.ui.EInkPenView;
import app.pdf.interaction.ActionUrlDialogRunnable;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationNoteView;
import app.pdf.interaction.AnnotationReplyActivity;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.ConfirmDeselectListener;
import app.pdf.interaction.DismissPopupRunnable;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.interaction.LinkNavigationTask;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.reader.ui.interaction.PageChangeListener;
import app.pdf.interaction.PageInfo;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.SurfacePDFViewInner;
import app.pdf.reader.ui.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.reader.ui.interaction.TouchController;
import app.pdf.interaction.ViewSizeHolder;
import app.pdf.interaction.ZoomListener;
import app.annotation.toolbar.menu.ContextMenuView;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.FileSyncUtil;
import app.util3.GeometryUtil;
import app.util3.ShareUtil;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

	/*******************************************************
	 * DOCUMENT INNER STATE/SETTING
	 *******************************************************/

	// document attributes
	public ViewState state;
	/**
	 * The open document; scrollToAdjacentPage reads its current page, zoom, page count and scroll
	 * configuration from it, and updatePage on it makes a new page current.
	 */
	public PDF pdf;
	public String filePath;
	public ExtraOpenOptions extraOpenOptions;
	public String pendingText;

	// rendering helpers
	public ViewSizeHolder pageBounds;
	/**
	 * Holds the current page's on-screen rectangle (left/top/right/bottom and X/Y origin), which
	 * scrollToAdjacentPage compares with the view size to find gaps where a neighbouring page
	 * shows.
	 */
	public PageViewController renderer;

	// interaction helpers
	public PreLinkTapListener linkTapListener;
	/**
	 * Helper for annotation handling; it is not touched by the code in this class.
	 */
	public AnnotationServerSync annotationHanlder;
	public PageChangeListener pageChangeHanlder;
	public TextSelectionController textSelectHandler;

	public MessageListener javascriptMessageListener;

	/**
	 * Written by the static setPageSwitchPending, which stores its argument here.
	 */
	public boolean firstRenderDone;

	public PDFViewSurface surfaceView;
	public View overlayView;

	/**
	 * Returned as-is by the static getPdfSearchPanel.
	 */
	public ContextMenuView annotationUi;
	/**
	 * Returned as-is by the static getPageNavigationHelper.
	 */
	public SlideshowController navHelper;
	public TouchController touchHandler;
	/**
	 * Supplies up to two docked PDFView instances; refreshAnnotationsOnPage and hasActiveMedia
	 * forward their work to each docked view that is non-null.
	 */
	public PdfMediaController mediaController;
	
	/**
	 * Despite its name this is an EInkPenView field, unrelated to View.getContext();
	 * getContextMenu returns this field.
	 */
	public EInkPenView context;

	/*******************************************************
	 * INNER LISTENER
	 *******************************************************/

	public interface MediaListener {
		void onActivate(boolean isAutoActivate);

		void onDeactivate();

		void onPlayStateChanged();
	}

	/**
	 * listen changes of the 'visible' state of the related controls
	 */
	public interface ControlVisibilityListener {
		void onNavTopVisibleUpdated(boolean visible);

		void onNavBottomVisibleUpdated(boolean visible);

		void onColumnFitVisibleUpdated(boolean visible);

		void onLinkVisibleUpdated(boolean visible);

		void onScrollLockDeactivateVisibleUpdated(boolean visible);

		void onMediaControlVisibleUpdated(boolean visible);

		void onMediaRecordingControlVisibleUpdated(boolean visible);

		void onAutoPageFlippingVisibleUpdated(boolean visible);

		void onVoiceReadingVisibleUpdated(boolean visible);
	}

	public interface TextInputListener {
		void onStart(int page, String text);

		void onUndo(String text);

		void onRedo(String text);

		void onNewLineStart();

		void onNewLine(String line);

		void onEndCancel(int refPage, String refNo);

		void onEndConfirm(String text);
	}

	public interface FullScreenListener {
		void onFullScreenStart(View fullSceenPDFView);

		void onFullScreenEnd(View fullSceenPDFView);

		void onPDFFullScreen(Uri fullScreenUri);

		void onPDFPopUp(Uri popupViewUri, int x, int y, int width, boolean makeCrop);

		void onPDFHiddenWindow(Uri popupViewUri);

		void onPopdown(View popupView);

		void onPopup(View popupView, int x, int y, int width, boolean makeCrop);
	}

	/**
	 * Lets a host provide the menu items to offer for an annotation once it is selected.
	 */
	public interface OnSelectedAnnotationListener {
		public List<MenuItem2> onSelectedAnnotation(Annotation2 annotation);
	}

	public interface AnnotationTapListener {
		boolean onAnnotationTap(int pageNo, String refNo, MotionEvent event);
	}

	public interface PreLinkTapListener {
		/**
		 * called when a link is tapped, before the default link action runs.
		 * 
		 * @param link tapped link information
		 * @return if true provided, the default link action is skipped.
		 */
		boolean onPreLinkTapped(LinkAction link);
	}

	/**
	 * Plain data holder for one outline entry: an id and a title, a flag for child entries, and
	 * flags for whether the entry targets a page or a URI.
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
	 * callback when open/save operation is success/fail
	 */
	public interface ResultCallback {
		void onSuccess(String path);

		void onFailure(Throwable exception);
	}

	/*******************************************************
	 * PDF LOAD/UPDATE/SAVE OPERATION
	 *******************************************************/

	private void loadDocument(final String filePath, final boolean isSignatureRequired, boolean readonly, final Callback callback, final ResultCallback resultCallback) {
		// The context is read once and reused for both the dialog and the worker thread.
		final Context ctx = getContext();

		// The dialog is indeterminate and cannot be cancelled by the user. It is passed to the
		// thread, so only the thread code decides when it goes away.
		final ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage(UiStrings.PROCESSING);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();

		// the work runs on a background thread while the progress dialog is shown
		final Thread t = new SaveDocumentThread(this, isSignatureRequired, filePath, dialog, callback, resultCallback, ctx, readonly);
		// Daemon status keeps the thread from holding the runtime alive on its own. The method
		// returns at once, and both callbacks are handed to the thread rather than invoked here.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * For edupdf documents, resets the page's sticker annotations of the given type and detaches
	 * their animations from the surface renderer. The refresh is then passed to each docked view.
	 */
	private void refreshAnnotationsOnPage(int pageNo, int annotType) {
		if (this.isEdupdf()) {
			List<StickerAnnotation> stickeras = this.getAnnotationService().resetStickerAnnotationsInPage(pageNo, annotType);

			// A null or empty list from the reset means nothing has to be unregistered.
			if (CollectionUtil.isAssigned(stickeras)) {
				SurfacePDFViewInner surface = null;
				// Animation objects are only unregistered when the surface is a
				// SurfacePDFViewInner; otherwise the reset list is not used further.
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

		// Each docked view is refreshed on its own current page, not on pageNo, since docked views
		// may show a different page.
		if (this.mediaController.getFirstDockedView() != null) {
			this.mediaController.getFirstDockedView().refreshAnnotationsOnPage(this.mediaController.getFirstDockedView().getPage(), annotType);
		}
		if (this.mediaController.getSecondDockedView() != null) {
			this.mediaController.getSecondDockedView().refreshAnnotationsOnPage(this.mediaController.getSecondDockedView().getPage(), annotType);
		}
	}

	/**
	 * Returns true only when another page was made current. In that case rendering has been
	 * paused, the renderer origin moved to keep the content still, the page updated and rendering
	 * resumed. The event may be null, meaning no touch position is considered.
	 */
	public static boolean scrollToAdjacentPage(PDFView pdfView, MotionEvent event) {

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

		// Configuration can turn continuous scrolling off while column fitting is active.
		if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING() && pdfView.getTextSelectionService().isColumnFittingActivated()) {
			return false;
		}

		// Page number and zoom are captured first because pdf.updatePage later changes the current
		// page. Neighbour sizes are measured relative to these values.
		int localPageNo = pdfView.pdf.getPage();
		float localScreenScale = pdfView.pdf.getZoom();
		boolean scrolled = false;

		if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
			// seamless scrolling: the touched page, or else the page showing the largest area, becomes current

			List<PageInfo> pageInfoList = pdfView.renderer.getRenderedOtherPages(localPageNo, localScreenScale, pdfView.renderer.getBounds());
			if (CollectionUtil.isEmpty(pageInfoList)) {
				return scrolled;
			}

			PageInfo maxPage = null;
			float maxArea = 0.0f;
			// The current page is appended only after the emptiness check, so it competes with its
			// neighbours but is never picked when it is the only page.
			pageInfoList.add(new PageInfo(localPageNo, pdfView.renderer.getBounds(), null));
			RectF screen = pdfView.pageBounds.getBounds();

			for (PageInfo pageInfo : pageInfoList) {
				// A copy is taken because RectF.intersect overwrites the rectangle with the
				// intersection. Afterwards pageRect holds only the visible part, and pages that
				// are not visible are skipped.
				RectF pageRect = new RectF(pageInfo.getPageBounds());

				if (!pageRect.intersect(screen)) {
					continue;
				}

				boolean isMax = false;

				// A touch that lands inside a visible page selects that page immediately and ends
				// the search.
				if (event != null && pageRect.contains(event.getX(), event.getY())) {
					maxPage = pageInfo;
					break;
				}

				// The first visible page starts as the best choice. A larger visible area replaces
				// it, and a tie goes to the page whose centre is nearer the screen centre.
				// Example: two pages each showing 400x300 = 120000 with centres 50 and 30 from
				// screen centre; the one at 30 wins.
				if (maxPage == null) {
					isMax = true;
				} else {
					float currentArea = pageRect.width() * pageRect.height();
					if (currentArea > maxArea) {
						isMax = true;
					} else if (currentArea == maxArea) {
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
			// Listeners get the chosen number before it is validated; an invalid number then
			// returns false without touching rendering.
			pdfView.notifyPageChanged(pageNo);

			if (!pdfView.pdf.isValidPage(pageNo)) {
				return scrolled;
			}

			// Rendering is paused while the origin and the page change together. It is resumed at
			// the end of the method, which every path past this point reaches.
			pdfView.setRenderingEnabled(false);

			// The renderer origin jumps to the chosen page's bounds, so that page stays where it
			// already was on screen once it becomes current.
			pdfView.renderer.setX(maxPage.getPageBounds().left);
			pdfView.renderer.setY(maxPage.getPageBounds().top);

			pdfView.pdf.updatePage(pageNo);
			scrolled = true;
		} else {
			if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
				// The step is 2 in double-page viewing. From page 2 the result 0 is clamped to 1.
				// From page 1 it stays below 1 and is left to the isValidPage check.
				int altPageNo1 = localPageNo - (pdfView.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);
				if (altPageNo1 < 1 && localPageNo > 1) {
					altPageNo1 = 1;
				}
				int altPageNo2 = localPageNo + (pdfView.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);
				if (altPageNo2 > pdfView.pdf.getPageCount() && localPageNo < pdfView.pdf.getPageCount()) {
					altPageNo2 = pdfView.pdf.getPageCount();
				}

				// Required gap size: view height times sensitivity. Example: height 1000 and
				// sensitivity 0.2 give 200.
				float distance = pdfView.pageBounds.height * pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SENSITIVITY();

				// A positive top means empty space is visible above the current page, so the
				// previous page is the candidate.
				if (pdfView.renderer.top() > 0) {

					// Outside seamless mode the previous page is taken when the gap above the
					// page, less the page term, exceeds distance. Example: top 350, term 20,
					// distance 200 gives 330 > 200, so the page switches.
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

					// X shifts so both pages stay horizontally centred on each other. Example:
					// previous width 800 and current width 600 move X left by 100.
					float changedXPos = pdfView.renderer.getX() - (prevWidth - pdfView.renderer.width()) / 2;
					pdfView.renderer.setX(changedXPos);
					// Y moves up by the previous page's height plus the page term, placing that
					// page above the current one with the usual gap.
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
					// Y moves down by the current page's height plus the term; the next page's
					// height is not needed for this.
					float changedYPos = pdfView.renderer.getY() + pdfView.renderer.height() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pdfView.renderer.height(), pdfView.pageBounds.height);
					pdfView.renderer.setY(changedYPos);

					pdfView.pdf.updatePage(altPageNo2);
					scrolled = true;
				} else {
					return scrolled;
				}
			} else if (pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
				// Book direction 1 steps forward with +1, any other direction with -1, so the page
				// on the left may carry the higher number. Double-page viewing doubles the step.
				// Both results are clamped on either end because the step can be negative.
				int factor = pdfView.pdf.getBookDirection() == 1 ? 1 : -1;
				factor = pdfView.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? factor * 2 : factor;

				int altPageNo1 = localPageNo - factor;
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

				// Same sensitivity rule as the vertical case, but measured against the view width.
				float distance = pdfView.pageBounds.width * pdfView.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SENSITIVITY();

				// A gap left of the page selects localPageNo - factor; a gap on the right selects
				// localPageNo + factor.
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

					// X moves left by the neighbour's width plus the term, and Y is adjusted so
					// the two pages stay vertically centred.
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

					// X moves right by the current page's width plus the term, so the next page
					// takes the place where it appeared.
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

		// Reached only after a successful switch; it resumes the rendering paused before the
		// origin moved.
		pdfView.setRenderingEnabled(true);

		return scrolled;
	}

	/*******************************************************
	 * ANNOTATION/HIGHLIGHT CONTROL FUNCTIONS
	 *******************************************************/

	private boolean hasActiveMedia(boolean useDockMedia) {
		// Checks this view's own media with a null Uri. When docked media counts, each non-null
		// docked view is ORed in; the non-short-circuit | queries every docked view.
		boolean current = this.mediaController.isMediaActivated((Uri) null);
		if (useDockMedia) {
			PDFView firstView = this.mediaController.getFirstDockedView();
			if (firstView != null) {
				current = current | firstView.isMediaActivated();
			}

			PDFView secondView = this.mediaController.getSecondDockedView();
			if (secondView != null) {
				current = current | secondView.isMediaActivated();
			}
		}

		return current;
	}

	public static void showAnnotationPopup(PDFView view, AnnotationManager annotationManager, Annotation2 annot, boolean startReply) {
		Context context = view.getContext();
		AnnotationNoteView avnv = new AnnotationNoteView(context, view.pdf, annot, true, true);
		// The popup is as large as the view and focusable, so it takes input while open.
		final PopupWindow popupWindow = new PopupWindow(avnv, view.getWidth(), view.getHeight(), true);

		popupWindow.showAsDropDown(view, (0 - view.getWidth()), (0 - view.getHeight()));
		// The note view's close action gets a runnable holding this view and popup.
		avnv.setOnClose(new DismissPopupRunnable(view, popupWindow));

		if (startReply) {
			// Reply is started only after the popup is shown, so the reply UI opens inside a
			// visible note view.
			avnv.reply();
		}
	}

	public static void openAnnotationActivity(PDFView view, AnnotationManager annotationManager, Annotation2 annot, boolean startReply) {
		Context context = view.getContext();
		Intent intent = new Intent(context, AnnotationReplyActivity.class);
		// Page, refNo and the document uid taken when the file was opened identify the annotation
		// for the reply activity.
		intent.putExtra("page", annot.getPage());
		intent.putExtra("refNo", annot.getRefNo());
		intent.putExtra("pdfUid", view.pdf.getUnsafeUidForOpenTime());

		if (startReply) {
			// This extra is only added when replying, so callers without a reply send no such key.
			intent.putExtra("startWithReply", true);
		}

		context.startActivity(intent);
	}

	public static void showAnnotationDialog(PDFView view, AnnotationManager annotationManager, Annotation2 annot, boolean startReply) {
		Context context = view.getContext();
		AnnotationNoteView avnv = new AnnotationNoteView(context, view.pdf, annot, false, false);

		// A white background is set only when the current theme needs it.
		if (SystemUtil.needWhiteBackgroundForTheme(context)) {
			avnv.setBackgroundColor(Color.WHITE);
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle(annot.getSubject()).setView(avnv);
		AlertDialog ad = ab.create();
		// The confirm button's listener gets the view, the note view, the dialog and the manager.
		ad.setButton(UiStrings.CONFIRM, new ConfirmDeselectListener(view, avnv, ad, annotationManager));
		ad.show();

		if (startReply) {
			avnv.reply();
		}
	}

	/**
	 * Returns true only when the PreLinkTapListener claims the tap; every default action still
	 * returns false. When default link actions are disabled in configuration the listener is not
	 * called at all.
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

		// Type 1 jumps to a page, 2 opens the link, 3 handles a file path and 4 handles a URI; any
		// other type does nothing.
		switch (action.getType()) {
		case 1:
			this.page(action.getDestPage());
			break;
		case 2:
			this.openLink(action);
			break;
		case 3:
			String sub = action.getDestURI();
			// The MIME type is guessed from the path alone, and it decides whether the file is
			// opened as a PDF.
			String mystiquekeMime = FileSyncUtil.guessMimeType(new File(sub));

			// if pdf file then open it
			if ("application/pdf".equals(mystiquekeMime)) {
				this.openLink(action);

			} else {
				// Non-PDF files are launched externally only below Android N and only when
				// configuration allows it; otherwise the tap does nothing.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && LibConfiguration.USE_DEFAULT_LINK_ACTION_LAUNCH_EXTERN) {
					ShareUtil.viewBinaryFile(this.getContext(), new File(sub), mystiquekeMime);
				}
			}

			break;
		case 4: {
			sub = action.getDestURI();

			// The fragment is removed and case ignored before the suffix test. Example:
			// "doc.PDF#page=3" becomes "doc.pdf" and opens as a PDF.
			if (sub.replaceAll("#.*$", "").toLowerCase().endsWith(".pdf")) {
				this.openPdfFromPath(sub);

			} else {

				final Context ctx = this.getContext();
				final LinkNavigationTask exec = new LinkNavigationTask(this, sub.trim(), ctx);

				// command links are run from a posted runnable, other links directly
				if (sub.trim().startsWith("androidExec")) {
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

	/**
	 * Stores the flag in firstRenderDone and returns the argument unchanged.
	 */
	public static boolean setPageSwitchPending(PDFView view, boolean isPageSwitchPending) {
		view.firstRenderDone = isPageSwitchPending;
		return isPageSwitchPending;
	}

	public static ContextMenuView getPdfSearchPanel(PDFView view) {
		return view.annotationUi;
	}

	/**
	 * Returns the EInkPenView field, not the Android Context.
	 */
	public static EInkPenView getContextMenu(PDFView view) {
		return view.context;
	}

	public static SlideshowController getPageNavigationHelper(PDFView view) {
		return view.navHelper;
	}

	/**
	 * Looks up the initialize environment for the context and passes it to the two-argument
	 * overload; any exception from either step propagates.
	 */
	public static void extractResource(Context context) throws Exception {
		extractResource(context, LibConfiguration.lookupInitializeEnvironment(context));
	}
}
