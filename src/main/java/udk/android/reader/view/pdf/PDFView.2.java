/*
 * A frame layout that shows one PDF document. It creates, wires and holds the page renderer, zoom,
 * selection, animation, annotation, input and media helpers, and it routes opening, saving,
 * annotation taps and quiz toggle-layer taps through them. initialize builds the helpers in
 * dependency order and registers this view as their listener. Opening a path normalizes it,
 * resolves it against the current document's folder, and then either hands it to a reopen callback
 * or posts a close followed by an open. Stream opening retries DRM-protected documents a bounded
 * number of times before it reports failure.
 */
package udk.android.reader.view.pdf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.PresenterManager;
import animation.ReaderMarker;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AnnotationSelection;
import annotation.StampAnnotation;
import app.collaboration.sync.CollaborationService;
import form.field.FormActionListener;
import app.quiz.engine.QuizManager;
import app.resources2.UiStrings;
import lib.reader.core.trace.OpenLog;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationInputConnection;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.BgmController;
import app.pdf.interaction.DirectInputConnection;
import app.pdf.interaction.GestureHandler;
import lib.reader.core.view.interaction.GestureListener;
import app.pdf.interaction.ImageSelectionListener;
import lib.reader.core.view.interaction.ImageSelectionService;
import app.pdf.interaction.PageAnimator;
import lib.reader.core.view.interaction.PageOverlay;
import app.pdf.interaction.PageTextHighlighter;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import lib.reader.core.view.interaction.PlaybackHandler;
import app.pdf.interaction.PlayingTextHighlighter;
import lib.reader.core.view.interaction.PopupManager;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.ReopenCallback;
import lib.reader.core.view.interaction.SelectionHandler;
import app.pdf.interaction.SlideshowController;
import lib.reader.core.view.interaction.TextInputHandler;
import app.pdf.interaction.TextSelectionListener;
import lib.reader.core.view.interaction.TextSelectionService;
import app.pdf.interaction.TouchState;
import app.pdf.interaction.ViewSizeHolder;
import lib.reader.core.view.interaction.ViewportManager;
import lib.reader.core.view.interaction.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.draw.brush.DrawViewManager;
import app.jallavo.PageCurlController;
import app.pdf.scrap.ScrapController;
import app.annotation.toolbar.menu.AnnotationToolbar;
import app.dialog.DialogUtil;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import lib.reader.util.WorkCallback;
import udk.android.reader.view.pdf.PageItem;

import udk.android.drm.DRMService;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;
import udk.android.util.ThreadUtil;

/**
 * Acts as the listener for zoom, document, search, selection, annotation, animation, page, form
 * and action events raised by the helpers that initialize creates.
 */
public final class PDFView extends FrameLayout implements
		ZoomListener,
		DocumentListener,
		TextSearchListener,
		TextSelectionListener,
		AnnotationListener,
		AnimationListener,
		PageListener,
		ImageSelectionListener,
		FormActionListener,
		ActionListener,
		PDF.PDFListener{
	/**
	 * Callbacks for showing and hiding popup or full-screen content, given either as a view or as
	 * a PDF URI.
	 */
	public static interface FullScreenListener {
		public void onPopup(View popupView, int margine, int topnbottom, int left, boolean isWebBrowser);
		public void onPopdown(View popupView);
		public void onFullScreenStart(View fullscreenView);
		public void onFullScreenEnd(View fullscreenView);
		public void onPDFPopUp(Uri uri, int margine, int topnbottom, int left, boolean isWebBrowser);
		public void onPDFFullScreen(Uri uri);
		public void onPDFHiddenWindow(Uri uri);
	}

	/**
	 * Has one callback per control group, each reporting whether that group should now be visible.
	 */
	public static interface ControlVisibilityListener {
		public void onNavTopVisibleUpdated(boolean visible);
		public void onNavBottomVisibleUpdated(boolean visible);
		public void onColumnFitVisibleUpdated(boolean visible);
		public void onLinkVisibleUpdated(boolean visible);
		public void onAutoPageFlippingVisibleUpdated(boolean visible);
		public void onVoiceReadingVisibleUpdated(boolean visible);
		public void onMediaRecordingControlVisibleUpdated(boolean visible);
		public void onMediaControlVisibleUpdated(boolean visible);
		public void onScrollLockDeactivateVisibleUpdated(boolean visible);
	}

	public static interface PreTapListener{
		public boolean onPreTap(MotionEvent event);
	}

	public interface PreLinkTapListener{
		public boolean onPreLinkTapped(LinkAction action);
	}

	public static interface PageChangeListener{
		public void onViewPageChange(int pageNumber);
	}

	/**
	 * Tracks a line-based text input session from start through new lines, undo and redo, to an
	 * end by cancel or confirm.
	 */
	public static interface TextInputListener {
		public void onStart(int line, String inputContents);
		public void onNewLine(String line);
		public void onNewLineStart();
		public void onUndo(String inputContents);
		public void onRedo(String inputContents);
		public void onEndCancel(int line, String inputContents);
		public void onEndConfirm(String inputContents);
	}

	public static interface VoiceRecordListener {
		public void onStartVoiceRecord(String recordFile);
	}

	public static interface MediaListener {
		public void onPlayStateChanged();
		public void onActivate(boolean autoPlay);
		public void onDeactivate();
	}

	/**
	 * Flags that the renderer checks to decide whether drawing is allowed.
	 */
	public static class ViewState {
		public boolean attached;
		public boolean opened;
		public boolean openCompleteDone;
		public int visibility;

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
		 * Rendering needs all three conditions, and visibility must equal VISIBLE exactly, so both
		 * INVISIBLE and GONE block drawing.
		 */
		public boolean isValidForRender() {
			return attached
					&& opened
					&& (visibility == VISIBLE);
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
	 * Created in initialize and passed to renderer.initStart, so the renderer and this view share
	 * the same instance.
	 */
	public ViewState viewState;

	public static enum Edge{
		LEFT, TOP, RIGHT, BOTTOM;
	}

	public interface MessageListener {
		public void onExternalMessage(String message);
		public void onInternalMessage(String message);
	}

	public interface ActiveListener{
		public void onActive(String tag, String userinfo, Boolean isContinuousTap);
	}

	public static interface ResultCallback {
		public void onSuccess(String path);
		public void onFailure(Throwable e);
	}

	public static interface OnSelectedAnnotationListener{
		public List<PageItem> onSelectedAnnotation(Annotation2 selectedAnnotation);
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
		ERR_DRM_OPENCOUNT_EXCEED,
	}

	/**
	 * The construction order matters: pageBounds and renderer must exist before the zoom
	 * controller, which takes both, and renderer.initStart needs that controller. Any Throwable is
	 * only logged, so the fields after the failing step stay null.
	 */
	private void initialize(final Context context) {
		try {
			instanceId = UUID.randomUUID().toString();

			// These LibConfiguration values are static, so every view instance shares them and the
			// most recently initialized view sets them.
			LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);

			LibConfiguration.SIZE_PX_CURSOR = SystemUtil.dipToPixel(context, 16);

			LibConfiguration.applyLocalSetting(getContext());

			LibConfiguration.SCREEN_WIDTH = SystemUtil.getResolution(context).width();
			LibConfiguration.SCREEN_HEIGHT = SystemUtil.getResolution(context).height();

			// 255 is the top of the 0 to 255 alpha range, so the view starts fully opaque.
			alpha = 255;

			viewState = new ViewState();
			dirtyRenderFlag = false;

			// The PDF reports back to this view as a listener and also uses it as the worker for
			// its action service.
			pdf = new PDF(this);
			pdf.addListener(this);
			pdf.getActionService().setWorker(this);

			interactionState = new TouchState();

			pageBounds = new ViewSizeHolder();
			renderer = new PageViewController(context, pdf, pageBounds);
			autoZoomService = new ZoomController(this, pdf, pageBounds,renderer, interactionState);
			renderer.initStart(viewState, autoZoomService);

			textSelectionService = new TextSelectionService(this);
			imageSelectionService = new ImageSelectionService(pdf);

			animationService = new PageAnimator(pageBounds, renderer);

			annotationLayer = new AnnotationServerSync(this, pdf);

			initViews();

			initActionLists();

			pageCurlController = new PageCurlController(this);
			if (LibConfiguration.USE_SCRAP) {
				scrapController = new ScrapController(this, pdf);
			}

			interactionService = new GestureHandler(this);

			pdf.getAnnotationService().addListener(this);
			pdf.getFormService().addListener(this);

			gestureListener = null;

			// The annotation-aware input connection is used when either configuration flag asks
			// for it; otherwise the plain direct connection is used.
			if(LibConfiguration.NEW_INPUT_METHOD || LibConfiguration.USE_CONTINUE_OPEN_KEYBOARD_WHEN_TAP_OTHER_INPUT_ANNOTATION){
				directInputProcessor = new AnnotationInputConnection(this);
			}else{
				directInputProcessor = new DirectInputConnection(this);
			}

			annotationHandler = new SlideshowController();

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

			// Listener registration comes after all helpers exist, so callbacks cannot reach this
			// view before its fields are set.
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

			if(linkHandler == null){
				linkHandler = new ReadingController(this);
			}

			// Audio playback with text highlighting
			if(LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT){
				animationService3 = new PlayingTextHighlighter(this);
			}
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

			// The shared app context is started here unless the host app manages its lifecycle
			// itself.
			if(!LibConfiguration.READER_APP_CONTEXT_LIFECYCLE_OUTTER_MANAGE){
				ReaderAppContext.getInstance().start(getContext(), new Handler());
			}

			// Background work reports its progress start and end to this view's loading methods.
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
	 * Does nothing when annotation handling is disabled. Without note permission it posts the
	 * refusal task to the UI queue; otherwise it runs the task at once on the calling thread.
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

	public CollaborationService collaborationService;
	public OpenFailureListener openFailureListener;
	public Boolean dirtyRenderFlag;
	public TextInputHandler directInputProcessor;
	public AnnotationToolbar toolbar;
	public List<Annotation2> pendingAnnotations;
	public DrawViewManager drawService;
	public ScrapController scrapController;
	public ZoomController autoZoomService;
	public PageAnimator animationService;
	public TextSelectionService textSelectionService;
	public int alpha;
	public ImageSelectionService imageSelectionService;
	public PageOverlay pageOverlay;
	public ViewerListener viewerListener;
	public PdfMediaController mediaController;
	public AnnotationServerSync annotationLayer;
	public BgmController bgmPlayer;
	public MessageListener javascriptMessageListener;
	public PresenterManager documentService;
	public PDF pdf;
	public PageCurlController pageCurlController;
	public GestureListener gestureListener;
	public PdfEventListener pdfEventListener;
	public String documentTitle;
	public String instanceId;
	public PreTapListener preTapListener;
	public ExtraOpenOptions extraOpenOptions;
	public PopupManager popupManager;
	public ReopenCallback reopenListener;
	public String lastMessage;
	public PageViewController renderer;
	public View overlayView;
	public ViewSizeHolder pageBounds;
	public ViewportManager viewportManager;
	public TouchState interactionState;
	public SelectionHandler selectionHandler;
	public GestureHandler interactionService;
	public PlaybackHandler animationService2;
	public ReadingController linkHandler;
	public PlaybackHandler actionHandler;
	public PlayingTextHighlighter animationService3;
	public SlideshowController annotationHandler;
	public List<PageItem> pageItems;
	public View auxiliaryView;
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
			// A relative path is joined to the open document's folder. With
			// "/sdcard/books/main.pdf" open, "sub/b.pdf" becomes "/sdcard/books/sub/b.pdf". HTTP
			// and HTTPS URLs are left as they are.
			if(CollectionUtil.isAssigned(path)
					&& !filePath.startsWith(File.separator)){
				// RESOLV RELATIVE PATH
				filePath = new File(path).getParentFile() + File.separator + filePath;
			}
		}

		// When a reopen callback is registered it takes over completely, and this view neither
		// closes nor opens anything.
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

		// Posting defers both steps to the UI queue. A failure while closing is swallowed so that
		// the open still runs.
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
	 * Returns quietly once the open succeeds or the view is disposed. Otherwise it either retries
	 * DRM handling or reports the failure through the first handler that is set. Throwables are
	 * only logged, and no callback is notified in that case.
	 */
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
			WorkCallback<String> resultCallback) {
		String libLM = "2023.05.25.15.50";
		DebugLog.d(" Library Last Modified date : " + libLM);
		OpenLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.OpenPDF CALLED");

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

			if(isDisposed()){
				return;
			}
			// Standard DRM hands control to a posted password prompt that receives the current
			// count, so this method ends here.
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

			// The error text is read before the document is closed.
			String errorMessage = pdf.getErrorString();

			pdf.close(true);

			// Failure reporting has a fixed priority. The result callback gets the raw message,
			// which may be empty. Next comes the failure listener, with fallback text, then the
			// fail-code listener. The last resort shows a message and finishes the host activity.
			if (resultCallback != null){

				resultCallback.work(errorMessage);
				return;
			} // if

			// For example, a message "damaged" produces the generic cannot-open text followed by "
			// : damaged".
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
				openFailCodeListener.onPDFOpenFailCode(pdf.getPDFOpenFailCode());
				return;
			}else{
				// The cast requires this view's context to be an Activity; a ClassCastException
				// here ends in the outer catch.
				SystemUtil.messageAndFinishActivity(
						(Activity) getContext(), PDFView.this, errorMsg);
			}

		} catch (Throwable e) {
			DebugLog.e(e);
		}
	}

	/**
	 * Does nothing, and calls no callback, when no document is open. With reopenAfterSave set, all
	 * the work goes to loadDocument. Otherwise it saves in compact or normal form and tells both
	 * callbacks.
	 */
	private void saveDocument(
			String path,
			boolean compactSave,
			boolean reopenAfterSave,
			Callback callback,
			ResultCallback resultCallback){
		if(!isOpened()){
			return;
		}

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
					// Each callback gets its own Exception carrying the same cannot-save message.
					callback.onFailure(new Exception(UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT));
				}

				if(resultCallback != null){
					resultCallback.onFailure(new Exception(UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT));
				}
			}
		}
	}

	/**
	 * A single annotation takes the tap path. For several, each page is swapped at most once, and
	 * a full render runs only if some annotation got no swap and the current page was not swapped.
	 */
	private void handleSelectedAnnotations(List<Annotation2> selectedAnnotations){
		if(isDisposed()){
			return;
		}
		if(CollectionUtil.isEmpty(selectedAnnotations)){
			return;
		}

		if(selectedAnnotations.size() == 1){
			handleAnnotationTap(selectedAnnotations.get(0));
			return;
		}

		TreeSet<Integer> zoomedPages = new TreeSet<Integer>();
		TreeSet<Integer> croppedPages = new TreeSet<Integer>();

		boolean doShowBusy = false;
		for(Annotation2 selected : selectedAnnotations){
			// Stamps become editable exactly when the service reports them as off-screen markup.
			if(selected instanceof StampAnnotation){
				pdf.annotSetEditable(selected, pdf.getAnnotationService().isOffscreenMarkupAnnotation(selected));
			}

			// The sets remove duplicate pages. Two delegated-draw annotations on page 3 add 3
			// once; the second one, unless it needs a predraw, sets doShowBusy. If page 3 is
			// current, its swap still suppresses the extra render.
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

			// The invalidated flag is cleared for every annotation, whichever branch it took.
			selected.setPredrawnBitmapInvalidated(false);
		}

		boolean currentHasSwapped = false;
		// Delegated-draw pages are swapped with true and predraw pages with false; TreeSet
		// iteration visits them in ascending page order.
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

		if(doShowBusy && !currentHasSwapped){

			renderer.requestRendering();
		}
	}

	/**
	 * Posts a task that switches each view between VISIBLE and GONE, so hidden views give up their
	 * layout space. It returns early when this view is not visible, when the tool item list is
	 * empty, or when no views are given. The list is read when the posted task runs.
	 */
	private void setViewsVisible(
			final List<View> views,
			final boolean visible) {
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

	/**
	 * A target page inside 1 to page count is appended as a fragment. "doc.pdf" with page 5
	 * becomes "doc.pdf#page=5", and "doc.pdf#zoom=2" becomes "doc.pdf#zoom=2&page=5". Page 0 or
	 * beyond the count leaves the URI unchanged, and an empty URI opens nothing.
	 */
	private void openLink(LinkAction pageLink){
		String uri = pageLink.getDestURI();
		int pageNumber = pageLink.getDestPage();
		if(CollectionUtil.isAssigned(uri)){
			if ((pageNumber > 0) && (pageNumber <= getPageCount())) {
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

	/**
	 * Stamps are handled by a posted page-swap task. Delegated-draw and predraw annotations swap
	 * only their own page, and anything else requests a full render.
	 */
	private void handleAnnotationTap(Annotation2 selected){
		if(isDisposed()){
			return;
		}
		if(selected == null){
			return;
		}

		final Context context = getContext();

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

		// The flag is cleared right away in every branch, so for stamps it is already false before
		// the posted task runs.
		selected.setPredrawnBitmapInvalidated(false);
	}

	/**
	 * Clickers notify the event listener, or show a notice when none is set. Knowledge taps start
	 * their linked animations.
	 */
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

				if(this.eventListener != null){
					eventListener.onActive(
							selected.getQuizToggleLayerGroupName(),
							selected.getContents(),
							selected.isQuizToggleLayerOnState());
				}else{
					DialogUtil.shortNotice(
							getContext(),
							"Register a handler for the tapped Clicker : ["
									+ selected.getQuizToggleLayerGroupName()
									+ " - "
									+ selected.getContents()
									+ "]");
				}

			}else if(selected.isQuizToggleLayerKnowledgeTap()){
				// A zero reference means no linked animation. A reference that containsRefNo finds
				// in the same selection is skipped. The mode is 2 in the on state and 1 otherwise.
				if(selected.getQuizToggleLayerAnimation() != 0
						&& !containsRefNo(selected.getQuizToggleLayerAnimation(), selectedAnnotations)){

					// The invoked flag is true only for the duration of the animation call.
					selected.setQuizToggleLayerInvoked(true);
					invokeLinkedAnimationObject(
							selected.getPage(),
							selected.getQuizToggleLayerAnimation(),
							selected.isQuizToggleLayerOnState()
									? 2
									: 1);
					selected.setQuizToggleLayerInvoked(false);
				}

				// The completion animation runs only in the off state and always uses mode 2.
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


	/**
	 * Disabled toggle layers are ignored unless the caller overrides this. The quiz service can
	 * veto the tap by tap count or because its group is already invoked.
	 */
	private void handleQuizTap(Annotation2 tapped, boolean ignoreDisabledAnnotations, int tapCount){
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
		// The appearance change is fired before the layer handling, so redraw listeners see the
		// new selection first. An empty result skips both steps.
		if(CollectionUtil.isAssigned(selectedAnnotations)){
			AnnotationSelection selection = new AnnotationSelection();
			selection.currents = selectedAnnotations;

			getAnnotationService().fireAnnotationAppearenceChanged(selection);
		}
		handleQuizToggleLayers(tapped, selectedAnnotations);
	}
}
