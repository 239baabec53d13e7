/*
 * A FrameLayout that shows a PDF document and routes reader commands to the PDF object, the
 * renderer and the services those reach. Opening goes through extractResourceASync, which is
 * handed a Runnable that calls openPdfStream. Page turns update the PDF page, and polling threads
 * run callbacks once the page has moved. Outline, quiz, annotation, media, BGM and TTS calls are
 * thin pass-throughs, most of them gated by LibConfiguration flags, and quiz grading is mirrored
 * onto the media controller's primary and secondary views. The pdf, renderer, pageBounds and
 * mediaController fields are shared state that nearly every method reads, so they must be set
 * before these methods are called.
 */
package udk.android.reader.view.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import animation.Bookmark;
import animation.BookmarkManager;
import animation.DocumentListener;
import animation.LinkAction;
import sdk.reader.core.document.NavigationListener;
import animation.PdfConfiguration;
import animation.ReaderMarker;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AnnotationSelection;
import annotation.AreaSelectionAnnotation;
import annotation.FreeTextAnnotation;
import form.field.FormActionListener;
import form.field.SignatureInfo;
import app.resources2.UiStrings;
import sdk.reader.core.view.component.AnimationLayer;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.BgmController;
import app.pdf.interaction.ImageSelectionListener;
import sdk.reader.core.view.component.ImageSelectionService;
import sdk.reader.core.view.component.MediaControl;
import app.jallavo.PageCurlController;
import animation.PageListener;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfOpenThread;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.RibbonGridView;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.ViewSizeHolder;
import app.pdf.interaction.ZoomListener;
import sdk.reader.core.view.component.layer.PageLayer;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.PageRange;
import sdk.reader.util.Worker;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.selection.PDFRectangleList;
import udk.android.util.ThreadUtil;

/**
 * The view implements listener interfaces for zoom, document, search, animation, annotation, page,
 * navigation, image selection, form, quiz action and PDF events. Its public fields are the shared
 * state that the methods below read directly.
 */
public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, AnimationListener, AnnotationListener, PageListener, NavigationListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {
	/** rendering allowed */
	public boolean inputAllowed;
	/** media layer */
	public MediaControl mediaController;
	/** annotation layer */
	public AnnotationServerSync annotationLayer;
	/** background music player */
	public BgmController bgmPlayer;
	public ViewportState viewState;
	/** pdf worker */
	public PDF pdf;
	public PageLayer pageLayer;
	public String filePath;
	public String fileName;
	public ViewMarker viewMarker;
	public ExtraOpenOptions openOptions;
	public boolean dirty;
	public RibbonGridView ribbonGridView;
	public String contextMenuTarget;
	/** real painter */
	public PageViewController renderer;
	/** overlay view */
	public View overlayView;
	/** view size */
	public ViewSizeHolder pageBounds;
	public ImageSelectionService imageSelectionService;
	/** instant animation layer */
	public AnimationLayer animationLayer;
	/** ebook reading */
	public ReadingController linkHandler;
	public PageCurlController pageCurlController;
	public boolean inPdf;

	/**
	 * Reports either the failure's Throwable or a resulting path string.
	 */
	public static interface ResultCallback {
		public void onFailure(Throwable t);
		public void onSuccess(String path);
	}

	public static interface PreLinkTapListener {
		public boolean onPreLinkTapped(LinkAction link);
	}

	public static interface PageChangeListener {
		public void onViewPageChange(int page);
	}

	public static interface ControlVisibilityListener {
		public void onAutoPageFlippingVisibleUpdated(boolean autoPageFlippingVisible);
		public void onColumnFitVisibleUpdated(boolean columnFitVisible);
		public void onLinkVisibleUpdated(boolean linkVisible);
		public void onMediaControlVisibleUpdated(boolean mediaControlVisible);
		public void onMediaRecordingControlVisibleUpdated(boolean mediaRecordingControlVisible);
		public void onNavBottomVisibleUpdated(boolean navBottomVisible);
		public void onNavTopVisibleUpdated(boolean navTopVisible);
		public void onScrollLockDeactivateVisibleUpdated(boolean scrollLockDeactivateVisible);
		public void onVoiceReadingVisibleUpdated(boolean voiceReadingVisible);
	}

	public static interface FullScreenVideoListener {
		public void onFullScreenVideoStart(Uri target);
	}

	public static interface FullScreenListener {
		public void onFullScreenEnd(View backgroundView);
		public void onFullScreenStart(View backgroundView);
		public void onPDFFullScreen(Uri uri);
		public void onPDFHiddenWindow(Uri uri);
		public void onPDFPopUp(Uri uri, int x, int y, int popupWidth, boolean movable);
		public void onPopdown(View contentView);
		public void onPopup(View contentView, int offsetX, int offsetY, int popupWidth, boolean movable);
	}

	public static interface TextInputListener {
		public void onEndCancel(int annotationType, String contents);
		public void onEndConfirm(String contents);
		public void onNewLine(String newContents);
		public void onNewLineStart();
		public void onRedo(String contents);
		public void onStart(int pageIndex, String contentID);
		public void onUndo(String contents);
	}

	public static interface BackgroundPageListener {
		public void onPageChangeInBackground(int page);
	}

	/**
	 * A plain holder that outlineGetKidObjects fills for each child entry; id is the key passed
	 * back to the outline service for every later query.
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
	 * Opens from a marker at the given page with zoom 1, width fit on and no callback.
	 */
	public void openPDF(final ReaderMarker marker, final int page) {
		openPDF(marker, page, 1, true, null);
	}
	/**
	 * Opens at the given zoom with width fit off.
	 */
	public void openPDF(final ReaderMarker marker, final int page, final float zoom) {
		openPDF(marker, page, zoom, false, null);
	}
	public void openPDF(final ReaderMarker marker, final int page, final float zoom, final boolean isWidthFit, final float pageScrollX, final float pageScrollY, final int offsetAdjustment, final Worker<String> callback) {
		// getContext() must return an Activity here, or the cast throws ClassCastException.
		final Activity parent = (Activity)getContext();

		// The open step is passed to extractResourceASync as a Runnable, so openPdfStream runs
		// from there rather than directly in this call.
		extractResourceASync(parent, this, null, new Runnable() {
			@Override
			public void run() {
				// Marker-based opening passes no file path, an empty password and search text, and
				// the marker itself.
				openPdfStream(
						PDFView.this, null, null, null, 0L,"", "", 
						page, zoom, isWidthFit, pageScrollX, pageScrollY, offsetAdjustment, 
						null, marker, 0, callback);
			}
		}, null);
	}

	/**
	 * Defaults to no page scroll (0, 0) and an offsetAdjustment of -1.
	 */
	public void openPDF(final ReaderMarker marker, final int page, final float zoom, boolean isWidthFit, Worker<String> callback) {
		openPDF(marker, page, zoom, isWidthFit, 0f, 0f, -1, callback);
	}
	/**
	 * Opens with no password or search text, zoom 1 and width fit on.
	 */
	public void openPackagedPDFDocument(final String filePath, final int page) {
		openPackagedPDFDocument(filePath, null, null, page, 1, true);
	}
	public void openPackagedPDFDocument(final String filePath, final String password, final String searchText, final int page, final float zoom, final boolean isWidthFit) {
		openPackagedPDFDocument(filePath, password, searchText, page, zoom, isWidthFit, 0f, 0f, -1, null);
	}
	public void openPackagedPDFDocument(final String filePath, final String password, final String searchText, final int page, final float zoom, final boolean isWidthFit, final float pageScrollX, final float pageScrollY, final int offsetAdjustment, final Worker<String> callback) {
		final Activity parent = (Activity)getContext();

		// Same path as the marker variant, but it supplies filePath, password and searchText and
		// passes a null marker.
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

	public void openPackagedPDFDocument(final String filePath, final String password, final String searchText, final int page, final float zoom, final boolean isWidthFit, Worker<String> callback) {
		openPackagedPDFDocument(filePath, password, searchText, page, zoom, isWidthFit, 0f, 0f, -1, callback);
	}
	public void openPageQuizKnowledgeTap(int page) {
		// The returned list holds the toggle-layer annotations whose appearance changed; an empty
		// or unassigned list fires no event.
		List<Annotation2> quizToggleLayer = getQuizService().openQuizToggleLayer(getContext(), page, true, false);
		
		if (CollectionUtil.isAssigned(quizToggleLayer)) {
			AnnotationSelection ans = new AnnotationSelection();
			ans.currents = quizToggleLayer;
			getAnnotationService().fireAnnotationAppearenceChanged(ans);
		}

		// Runs even when no layers were returned, with no triggering annotation.
		handleQuizToggleLayers((Annotation2) null, quizToggleLayer);

		// Each secondary view is opened at its own current page, not at the page given here.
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
	 * A null parent asks the outline service for the top-level entries. The method returns null
	 * when there are no kids, and also when the document starts closing partway through. For
	 * example, if it closes after the second of three kids, the caller gets null and not a partial
	 * list of two items.
	 */
	public List<OutlineItem> outlineGetKidObjects(OutlineItem parent) {
		String[] kids = outlineGetKids(parent == null ? null : parent.getId());
		if (CollectionUtil.isEmpty(kids)) {return null;}
		List<OutlineItem> objects = new ArrayList<OutlineItem>();
		for (String kid : kids) {
			OutlineItem obj = new OutlineItem();
			obj.setId(kid);
			// Checked again before each outline query, because each query reads the open document.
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
		// True only when the outline type code equals 1; outlineIsTypeURI tests code 4 with a
		// separate service call.
		return getOutlineService().instantOutlineGetType(id) == 1;
	}

	public boolean outlineIsTypeURI(String id) {
		return getOutlineService().instantOutlineGetType(id) == 4;
	}
	public void page(int page) {
		// Turns without resetting the pan position.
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
		// The starting page is captured before the turn so the polling thread can tell when the
		// page has moved.
		final int prevPage = getPage();
		if (prevPage == page) {
			if (callback != null) {
				callback.run();
			}
			return;
		}

		// page(int) notifies listeners even when the target is invalid. An invalid target returns
		// below without ever running the callback.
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

				// The callback is skipped if the page settled somewhere other than the target. For
				// example, a request from page 3 to page 5 that lands on 4 runs nothing.
				if (isOpened() && getPage() == page) {
					if (callback != null) {
						callback.run();
					}
				}
			}
		}.start();
	}

	public void page(int page, boolean doPanReset) {
		// Listeners are notified before validation, so they also hear about invalid requests and
		// requests for the current page.
		notifyPageChanged(page);

		// An invalid page, or the page already shown, leaves the loading state, the animations and
		// the pan untouched.
		if (!pdf.isValidPage(page) || pdf.getPage() == page) {
			return;
		}

		startLoading();

		// Running animations are cancelled before the pan is reset and the page changes.
		getAnimationService().cancelAllAnimation();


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
	public void page(String pageLabel) {
		// An unknown label yields a page that fails isValidPage, so the call is silently ignored.
		int page = pdf.labelToPage(pageLabel);

		if (pdf.isValidPage(page)) {
			page(page);
		}
	}

	@Override
	public void pageNext(final Runnable callback) {
		final int page = getPage();

		// The thread starts only when nextPage() reports that a turn began. Unlike page(int,
		// Runnable), the callback runs on any new page, without comparing it to a target, and it
		// runs on the polling thread.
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

	@Override
	public void pagePrev(final Runnable callback) {
		final int page = getPage();

		// Mirrors pageNext. It waits on the polling thread until the page differs from the
		// snapshot, then runs the callback if the document is still open.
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
	public void pageScrollBy(float x, float y) {
		// Animated move relative to the renderer's current offset, so repeated calls add up from
		// wherever the page currently sits.
		getAnimationService().startMoveTo(renderer.getX() + x, renderer.getY() + y);
	}

	public void pageScrollTo(float x, float y) {
		// Animated move to absolute renderer coordinates.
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
	public void playBGM() {
		/* for BGM */
		if (LibConfiguration.SUPPORT_BGM) {
			// Sets the static USE_BGM flag whenever BGM support is on, even when there is no
			// player to start.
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
	public void prepareAddAnnotationTextBoxStart(final Worker<FreeTextAnnotation> callback) {
		// Gated by the text-box feature flag. Creation is deferred until the annotations are
		// ready.
		if (!LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {return;}

		runWhenAnnotationsReady(new Runnable() {
			@Override
			public void run() {
				AnnotationManager annotationService = getDocument(PDFView.this).getAnnotationService();

				createAnnotation(PDFView.this, annotationService, "FreeText", false, new Worker<Annotation2>() {
					@Override public void work(Annotation2 output) {
						// The created annotation is cast to FreeTextAnnotation because it was
						// requested with the "FreeText" type.
						if (callback != null) {callback.work((FreeTextAnnotation)output);}
					}
				});
			}
		});
	}

	public boolean prevPage() {
		// prevSinglePage differs only by passing true to turnToPrevPage.
		return turnToPrevPage(false);
	}

	public void prevPageInner(boolean force, boolean doublePage) {
		if (isDisposed()) {return;}

		int page = getPage();
		// A double-page spread steps back two pages, then the renderer adjusts the target. For
		// example, from page 5 the raw target is 3 before adjustPageForDoublePage applies.
		int offset = doublePage ? -2 : -1;
		int prevPage = page + offset;
		int prevPageWithAdjusting = renderer.adjustPageForDoublePage(page, prevPage);

		// An invalid target leaves the view unchanged and starts no loading.
		if (!pdf.isValidPage(prevPageWithAdjusting)) {return;}

		if (force) {
			startLoading();
		} 

		// reset scroll position
		if (renderer.width() > pageBounds.width && !getInteractionService().getHScrollLock()) {
			renderer.setX(0);
		}

		if (renderer.height() > pageBounds.height && !getInteractionService().getVScrollLock()) {
			// Going backward lands on the bottom of the previous page. For example, with bounds
			// height 1000 and renderer height 1500, Y becomes -500.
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
	public boolean punchWithAreaSelection() {
		if (!LibConfiguration.USE_PAGE_TRANSFORM) {return false;}

		int curPage = getPage();

		AnnotationManager annotationService = getAnnotationService();
		// The area selection is removed and a re-render is requested before the null check, so the
		// selection is consumed whatever the punch result.
		AreaSelectionAnnotation a = annotationService.getAreaSelection(curPage);
		annotationService.removeAreaSelection(curPage);

		renderer.requestRendering();

		if (a == null) {
			return false;
		}


		return pdf.getPageTransformService().punch(a);
	}
	/* #### write #### */

	public boolean putAddData(InputStream imgStream) {
		// Image data is accepted only when form support is on, while putUserData below has no flag
		// check.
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
		// Grades this view's quiz, then repeats the grading on the media controller's primary and
		// secondary views when they exist.
		getQuizService().markGrade();			

		if (mediaController.getPrimaryView() != null) {
			mediaController.getPrimaryView().quizMarkGrade();
		}

		if (mediaController.getSecondaryView() != null) {
			mediaController.getSecondaryView().quizMarkGrade();
		}
	}
	public void quizMarkGrade(int page) {
		getQuizService().markGrade(page);

		// The secondary views are graded at their own current pages, not at the given page.
		if (mediaController.getPrimaryView() != null) {
			mediaController.getPrimaryView().quizMarkGrade(mediaController.getPrimaryView().getPage());
		}

		if (mediaController.getSecondaryView() != null) {
			mediaController.getSecondaryView().quizMarkGrade(mediaController.getSecondaryView().getPage());
		}
	}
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

	public void reOpenWithoutSaveAs(String contextString, InputStream input, Callback successCallback) {
		Context context = this.getContext();

		// A modal, non-cancelable, indeterminate dialog is shown before the thread starts, and the
		// dialog itself is handed to the thread.
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(UiStrings.PROCESSING);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.show();

		Thread thread = new PdfOpenThread(this, pd, successCallback, input, contextString);
		// As a daemon thread it does not keep the JVM alive when the process exits.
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
		// Refreshes only when annotationLayer passes the isAssigned check and reports a server
		// URL.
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
	public void removeBookmarkAtPage(int page) {
		Context context = getContext();
		BookmarkManager manager = getBookmarkService();
		// Removes nothing when the page has no bookmark.
		Bookmark bm = manager.getBookmarkOfPage(context, page);

		if (bm != null) {
			manager.removeBookmarks(context, bm);
		}
	}

	public void removeInstantView(View contentView) {
		// Only views that the animation layer currently holds are removed.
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
	public void requestRenderingStop(boolean isStop) {
		// Stopping rendering clears inputAllowed, and resuming sets it again.
		inputAllowed = !isStop;
	}
	public void resetAnnotationVisible(int page) {
		// An appearance-change event fires only when the reset returned annotations.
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
	public void resetPage(int page) {
		// The page is reset in a fixed order: visibility, stickers, clicker quizzes, knowledge-tap
		// quizzes, then media, and page-opened listeners are notified last.
		resetAnnotationVisible(page);
		resetStickerAnnotation(page);
		resetPageQuizClicker(page);
		resetPageQuizKnowledgeTap(page);
		resetMedia(page);
		notifyPageOpened(0, page, 3);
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
		refreshQuizToggleLayer(page, true);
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
	public void rotateCurrentPage(int degrees) {
		// Builds a single range starting at the current page with length 1, so only that page is
		// rotated.
		ArrayList<PageRange> ranges = new ArrayList<PageRange>();
		PageRange range = new PageRange();
		range.offset = getPage();
		range.length = 1;
		ranges.add(range);
		pdf.getPageTransformService().rotateTo(ranges, degrees);
	}
	public void save(final Runnable callback) {
		// Saves synchronously, and the callback runs on the calling thread only when the save
		// succeeded.
		boolean success = pdf.save();
		if (success && callback != null) {
			callback.run();
		}
	}

	public boolean save() {
		return pdf.save();
	}

	public void savePageState() {
		// Nothing is written unless the feature is on, the document is open, it has a file path or
		// trailer document-id detection is on, and the page is above 0.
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
		// Stored as true when either width fit or height fit is active.
		config.updateSetting("lastreadforefit", pdf.isWidthFit() || pdf.isHeightFit());
		TextSelectionController textService = getTextSelectionService();
		// Stores -1 when column fitting is off, otherwise the current column index.
		config.updateSetting("lastreadcolumn", textService.isColumnFitting() ? textService.getColumnIndex() : -1);
		// The settings above take effect only after this commit.
		config.commitSettings();
	}

	public void saveWrite(OutputStream output) throws IOException {
		pdf.saveWrite(output);
	}
	public boolean scrap(String documentUUID) {
		if (!LibConfiguration.USE_SCRAP) {return false;}

		int curPage = getPage();

		AnnotationManager annotationService = getAnnotationService();
		// As in punchWithAreaSelection, the selection is consumed and a re-render is requested
		// before the null check.
		final AreaSelectionAnnotation a = annotationService.getAreaSelection(curPage);
		annotationService.removeAreaSelection(curPage);

		renderer.requestRendering();

		if (a == null) {
			return false;
		}

		// Wraps the selection's page points as a list of exactly one rectangle.
		PDFRectangleList rects = new PDFRectangleList() {
			@Override public int getRectangleCount() {return 1;}
			@Override public double[] getPDFRectangle(int index) {return a.getPgPts();}
		};

		// Success means pdf.scrap returned exactly 1; any other return value, such as 0, gives
		// false.
		return 1 == pdf.scrap(curPage, rects, documentUUID);
	}
}
