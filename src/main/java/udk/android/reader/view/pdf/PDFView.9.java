/*
 * A viewer layout that turns document actions, taps and long-presses into page navigation,
 * annotation, selection and media operations. Long-press and selection menus first clear competing
 * selections, then post the menu to the UI thread. Tap work runs on background threads handed off
 * through pendingThread under lock. Named actions either map to navigation, quiz or close commands
 * or are parsed into ActionInfo drafts handled by actionExcuteDraft, here or on parentView. The
 * annotation-creation entry points funnel through overloads that check configuration flags and
 * note permission before starting creation.
 */
package udk.android.reader.view.pdf;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.util.ArrayList;

import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.TextSearchListener;
import app.annotation.quiz.ActionInfo;
import app.annotation.quiz.ActionListener;
import lib.reader.pdf.doc.annot.Annotation;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.AreaSelectionAnnotation;
import annotation.FreeTextAnnotation;
import annotation.LinkAnnotation;
import lib.reader.pdf.doc.annot.RichMediaAnnotation;
import form.field.FieldWidget;
import form.field.FormActionListener;
import app.collaboration.api.RectSelection;
import app.collaboration.api.Selection;
import app.resources2.UiStrings;
import app.icons.IconCache;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationActionRunnable;
import app.pdf.interaction.AnnotationOverlayLayout;
import lib.reader.pdf.view.widget.AutoPageFlipController;
import app.pdf.interaction.BgmController;
import animation.BookmarkManager;
import app.pdf.interaction.DragListener;
import app.pdf.interaction.ImageSelectionListener;
import lib.reader.pdf.view.widget.ImageSelectionService;
import app.pdf.interaction.LinkTapInfo;
import lib.reader.pdf.view.widget.PageChangeListener;
import lib.reader.pdf.view.widget.PageCurlController;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.SlideshowController;
import lib.reader.pdf.view.widget.TextInputHandler;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.TouchListener;
import app.pdf.interaction.ViewSizeHolder;
import udk.android.reader.view.pdf.ViewState;
import app.pdf.interaction.ViewerListener;
import app.pdf.interaction.ZoomListener;
import app.pdf.interaction.PlayingTextHighlighter;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.ThreadUtil;

public final class PDFView
	  extends FrameLayout
	  implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener,
				 PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener{
	public View[] bottomToolbarViews;
	public TextInputHandler directInputProcessor;
	public CloseRequestListener closeRequestListener;
	/**
	 * The tap thread that is running or waiting to run. runTapTask reads and replaces it only
	 * while holding lock.
	 */
	public Thread pendingThread;
	public PdfMediaController mediaController;
	public VoiceRecordListener voiceRecordListener;
	public ViewState viewState;
	public BookmarkManager bookmarkManager;
	public TouchState interactionState;
	public PDF pdf;
	public PlayingTextHighlighter playingTextHighlighter;
	public ViewerListener gestureListener;
	public String filePath;
	public PreTapListener preTapListener;
	public ExtraOpenOptions openOptions;
	/**
	 * Receives drafts that a named action marks for the parent view, after the command is
	 * rewritten to play an annotation.
	 */
	public PDFView parentView;
	public boolean dirty;
	public PageChangeListener scrollHandler;
	public SlideshowController slideshowController;
	/**
	 * Key of the last long-press menu shown, made from touch position, zoom and renderer bounds. A
	 * repeat of the same key shows no menu.
	 */
	public String contextMenuTarget;
	public PageViewController renderer;
	public View contentView;
	public ViewSizeHolder pageBounds;
	public TouchListener interactionFilter;
	public TouchListener gestureHandler;
	public AnnotationOverlayLayout annotationOverlay;
	public BgmController bgmPlayer;
	public ReadingController readingController;
	public PageCurlController pageCurlController;
	public View backOverlay;
	public AutoPageFlipController autoPageFlipController;
	public View overlayView;
	/**
	 * Monitor that guards the handoff of pendingThread between a finishing tap thread and a newly
	 * queued one.
	 */
	public Object lock = new Object();

	public enum ErrorCode {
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
		ERR_DRM_OPENCOUNT_EXCEED;
	}

	public interface ResultCallback {
		void onFailure(Throwable error);

		void onSuccess(String result);
	}

	public interface PreLinkTapListener {
		boolean onPreLinkTapped(LinkAction link);
	}

	public interface PreTapListener {
		boolean onPreTap(MotionEvent event);
	}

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
		void onStartVoiceRecord(String contents);
	}

	public interface CloseRequestListener {
		void onRequestPDFClose();
	}

	public interface FullScreenListener {
		void onFullScreenEnd(View view);

		void onFullScreenStart(View view);

		void onPDFFullScreen(Uri uri);

		void onPDFHiddenWindow(Uri uri);

		void onPDFPopUp(Uri uri, int x, int y, int type, boolean animate);

		void onPopdown(View view);

		void onPopup(View view, int x, int y, int type, boolean animate);
	}

	public interface TextInputListener {
		void onEndCancel(int position, String text);

		void onEndConfirm(String text);

		void onNewLine(String text);

		void onNewLineStart();

		void onRedo(String text);

		void onStart(int position, String text);

		void onUndo(String text);
	}

	public interface BackgroundPageListener {
		void onPageChangeInBackground(int page);
	}

	public interface MediaListener {
		void onActivate(boolean playing);

		void onDeactivate();

		void onPlayStateChanged();
	}

	public enum ViewMode{
		PDF, TEXTREFLOW, THUMBNAIL
	}

	public static class OutlineItem{
		public String id;
		public String title;
		public boolean hasKids;
		public boolean typePage;
		public boolean typeURI;

		public String getId(){
			return this.id;
		}

		public String getTitle(){
			return this.title;
		}

		public boolean isHasKids(){
			return this.hasKids;
		}

		public boolean isTypePage(){
			return this.typePage;
		}

		public boolean isTypeURI(){
			return this.typeURI;
		}

		public void setHasKids(boolean hasKids){
			this.hasKids = hasKids;
		}

		public void setId(String id){
			this.id = id;
		}

		public void setTitle(String title){
			this.title = title;
		}

		public void setTypePage(boolean typePage){
			this.typePage = typePage;
		}

		public void setTypeURI(boolean typeURI){
			this.typeURI = typeURI;
		}
	}

	// long-press 위치에 컨텍스트 메뉴를 띄운다.
	public void showContextMenu(float x, float y) {
		AnnotationManager aService;
		// Menu commands are the long-press commands plus, when all three annotation flags are on,
		// the annotation handle commands.
		ArrayList cxtCommandIdList = new ArrayList();
		cxtCommandIdList.addAll(this.getMenuCommandsForLongPress());

		if (LibConfiguration.USE_ANNOTATION
				&& LibConfiguration.USE_ANNOTATION_HANDLE
				&& LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU) {
			cxtCommandIdList.addAll(this.createAnnotationHandles());
		}

		// With no commands the method returns before touching any selection, so existing
		// selections survive.
		if (CollectionUtil.isEmpty(cxtCommandIdList)) {
			return;
		}

		// 단일 선택 상태 정리 (텍스트/이미지/annotation 셋 다)
		aService = this.pdf.getAnnotationService();
		if (aService.isSelected()) {
			aService.deselect();
		}

		TextSelectionController textSelector = this.getTextSelectionService();
		if (textSelector.hasSelection()) {
			textSelector.clearSelection();
		}

		ImageSelectionService imageSelector = this.getImageSelectionService();
		if (imageSelector.isSelected()) {
			imageSelector.deselect();
		}

		// 같은 위치와 같은 화면 상태에서는 메뉴를 다시 띄우지 않도록 dedup
		StringBuilder contextId = new StringBuilder();
		// For x=100.0 and y=200.0 the key starts "100.0_200.0_", followed by the zoom and the four
		// renderer bounds appended without separators. Scrolling or zooming changes the key, so a
		// menu can appear again at the same screen point.
		contextId.append(x).append("_").append(y).append("_").append(this.renderer.getZoom())
				.append(this.renderer.left()).append(this.renderer.top()).append(this.renderer.right())
				.append(this.renderer.bottom());
		String key = contextId.toString();
		if (this.contextMenuTarget != null && this.contextMenuTarget.equals(key)) {
			return;
		}

		this.contextMenuTarget = key;
		// 터치 주변의 사각형( x-5~x+5, y-5~y+5 )을 page coordinate 로 환산.
		// 이 좌표가 RectSelection 의 영역이 된다.
		int[] rect = new int[]{(int)this.renderer.rsX2pdfX(x - 5.0F), (int)this.renderer.rsY2pdfY(y - 5.0F), (int)this.renderer.rsX2pdfX(x + 5.0F), (int)this.renderer.rsY2pdfY(y + 5.0F)};
		// The page points derived from that square, at the current page and zoom, become the area
		// of the RectSelection passed to the menu.
		double[] pts = this.pdf.pgPts(this.getPage(), this.getZoom(), rect);
		final Selection selection = new RectSelection(this.pdf, this.getPage(), pts);
		// late-binding closure: 위의 key/cxtCommandIdList 를 run() 안에서 사용해야 해서
		// 별도 final copy 를 만든다.
		final String key1 = key;
		final ArrayList commandIds = cxtCommandIdList;
		// The menu is registered on the UI thread. Its bounds are the view size minus the four
		// margins.
		this.post(new Runnable() {
			@Override
			public void run() {
				PDFView.getContextMenu(PDFView.this).uiRegist(key1, PDFView.getPdfInfo(PDFView.this), selection,
						new RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this),
								PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this),
								PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), commandIds, null);
			}
		});
	}

	public void notifyPageChanged(int page) {
		// Annotations are looked up only for a valid page, only when both flags allow it, and only
		// once per page.
		if(this.pdf.isValidPage(page)) {
			AnnotationManager aService = this.pdf.getAnnotationService();
			if(LibConfiguration.USE_ANNOTATION && LibConfiguration.PAGE_CHANGE_TRY_TIME_LOOKUP_ANNOTATION && !aService.isAnnotationsLookupProcessed(page)) {
				aService.lookupAnnotations(page);
			}
		}

		// The scroll handler hears about the attempted change even when the page number is not
		// valid.
		LinkTapInfo lt = new LinkTapInfo();
		lt.page = page;
		if(this.scrollHandler != null) {
			this.scrollHandler.onPageChangeTried(lt);
		}
	}

	public void placeAnnotationCursor(final MotionEvent event, final FreeTextAnnotation freeText){
		// Acts only when this free-text annotation is the one currently receiving direct text
		// input.
		if(directInputProcessor == null ||
				   directInputProcessor.getConsumer() != freeText) return;
		final int cursor = freeText.findTextIndex(getZoom(), renderer.rsX2pdfX(event.getX()),
			  renderer.rsY2pdfY(event.getY()));
		// A hit on the last character moves the cursor past it. With contents "abc" (length 3),
		// index 2 becomes 3, the end of the text.
		final int newIndex = cursor == freeText.getContents()
							 .length() - 1 ? cursor + 1 : cursor;
		// With the keep-keyboard flag, the cursor is moved in place and the page is re-rendered.
		// Otherwise the annotation is deselected, selected again after 500 ms, and the cursor is
		// set from another thread 100 ms after that.
		if(LibConfiguration.USE_CONTINUE_OPEN_KEYBOARD_WHEN_TAP_OTHER_INPUT_ANNOTATION){
			directInputProcessor.setCursor(newIndex);
			renderer.requestRendering();
		} else{
			deselectAnnotation();
			postDelayed(new Runnable() {
				@Override
				public void run() {
					PDFView.this.getAnnotationService()
						.select(freeText);
					(new Thread(){
						@Override
						public void run(){
							ThreadUtil.sleepQuietly(100L);
							PDFView.this.directInputProcessor.setCursor(newIndex);
						}
					}).start();
				}
			}, 500L);
		}
	}

	// 탭 처리는 한 번에 하나의 스레드만 돌고, 대기 중인 스레드는 앞 스레드가 끝나면 이어서 시작한다.
	public void runTapTask(final MotionEvent e, final Callback<Boolean> callback, final boolean sync){
		// The tap result from performTap is handed to the callback only after the pendingThread
		// handoff is done.
		Thread thread = new Thread(){
			@Override
			public void run(){
				boolean isNavi = PDFView.performTap(PDFView.this, e);
				synchronized(PDFView.this.lock){
					// After an async tap, pendingThread is cleared if it is this thread or still
					// alive. Otherwise it holds a queued thread that has not started, and that
					// thread is started now.
					if(!sync && PDFView.this.pendingThread != null){
						if(PDFView.this.pendingThread == this || PDFView.this.pendingThread.isAlive()){
							PDFView.this.pendingThread = null;
						} else{
							try{
								PDFView.this.pendingThread.start();
							} catch(Exception ex){
								DebugLog.e(ex);
							}
						}
					}
				}
				if(callback != null){
					callback.work(Boolean.valueOf(isNavi));
				}
			}
		};
		// Sync mode runs the tap on the caller's thread and never touches the queue.
		if(sync){
			thread.run();
		} else{
			synchronized(this.lock){
				thread.setDaemon(true);
				// Only the newest waiting tap is kept. With A running, B and then C arriving both
				// replace pendingThread without starting. When A ends it starts C, and C clears
				// the field on finishing, so B never runs.
				boolean idle = this.pendingThread == null;
				this.pendingThread = thread;
				if(idle){
					thread.start();
				}
			}
		}
	}

	public void dispatchDoubleTapUp(LinkTapInfo linkTapInfo){
		if(this.gestureListener != null){
			this.gestureListener.onDoubleTapUp(linkTapInfo);
		}
	}

	public void showSelectionContextMenu(boolean ignorePointerDown){
		// While a pointer is down, no menu is shown unless ignorePointerDown is set.
		if(!ignorePointerDown){
			TouchState service = this.getInteractionState();
			if(service.pointerDown){
				return;
			}
		}
		try{
			AnnotationManager aService = this.pdf.getAnnotationService();
			// A selected annotation takes priority over text, and text over image. Field widgets
			// and area selections get no menu at all.
			if(LibConfiguration.USE_ANNOTATION_HANDLE && aService.isSelected()){
				Annotation annot = aService.getSelected();
				if(!(annot instanceof FieldWidget) && !(annot instanceof AreaSelectionAnnotation)){
					this.showAnnotationContextMenu();
				}
			} else if(LibConfiguration.USE_TEXTSELECTION && this.getTextSelectionService()
							  .hasSelection()){
				this.showTextContextMenu();
			} else if(LibConfiguration.USE_IMAGESELECTION && this.getImageSelectionService()
							  .isSelected()){
				this.showImageContextMenu();
			}
		} catch(Exception ex){
			DebugLog.e(ex);
		}
	}

	public boolean dispatchPreTap(MotionEvent event){
		// Without a listener, the tap is never consumed here.
		return this.preTapListener != null ? this.preTapListener.onPreTap(event) : false;
	}

	public void actionExcuteDraft(ActionInfo actionInfo){
		if(actionInfo != null){
			// Command strings choose the step. A goto-page parameter that is not an integer is
			// logged and ignored.
			if("PrevPage".equals(actionInfo.getCommand())){
				this.prevPage();
			} else if("NextPage".equals(actionInfo.getCommand())){
				this.nextPage();
			} else if("ezpdf_goto_page".equals(actionInfo.getCommand())){
				String refAnnotId = actionInfo.getParams();
				if(!TextUtils.isEmpty(refAnnotId)){
					try{
						this.page(Integer.parseInt(refAnnotId), true);
					} catch(Exception ex){
						DebugLog.e(ex);
					}
				}
			} else if("ezpdf_play_annot".equals(actionInfo.getCommand()) ||
							  "ezpdf_control_audio".equals(actionInfo.getCommand())){
				// A draft page of 0 means the current page.
				int page = actionInfo.getPage() == 0 ? this.getPage() : actionInfo.getPage();
				Annotation annot = this.pdf.getAnnotation(page, actionInfo.getName());
				if(annot != null){
					this.invokeLinkedAnimationObject(page, annot.getRefNo(), 0, actionInfo);
				}
			}
		}
	}

	@Override
	public void actionExecuteFileAttachment(Action action){
		this.pdf.getFileAttachmentService().uiHandleAttachedFile(this.getContext(), action);
	}

	@Override
	public void actionExecuteGoto(Action action){
		this.handleLinkAction(action);
	}

	@Override
	public void actionExecuteGotoR(Action action){
		this.handleLinkAction(action);
	}

	@Override
	public void actionExecuteHide(Action action){
		// The caller is cast to LinkAnnotation. A null caller skips everything.
		LinkAnnotation link = (LinkAnnotation) action.getCaller();
		if(link != null){
			int[] refNums = pdf.getAnnotationActionTargetRefNos(link);
			ArrayList<Annotation> annots = new ArrayList<>();
			if(refNums != null && refNums.length > 0){
				// The hide flag is inverted into the visibility value, so true hides the target
				// annotations.
				boolean bHide = action.getLinkHideGetHide();
				AnnotationManager service = pdf.getAnnotationService();
				int page = link.getPage();
				// Loading the page's annotations first lets the cache reads below find the target
				// reference numbers.
				if(!service.isAnnotationsLookupProcessed(page)){
					service.lookupAnnotations(page);
				}

				for(int refNum : refNums){
					annots.add(service.getAnnotationFromCached(page, refNum));
				}
				if(!annots.isEmpty()) {
					this.getAnnotationService()
						.updateAnnotationVisible(annots, !bHide, true);
				}
			}
		}
	}

	@Override
	public void actionExecuteLaunch(Action action){
		this.handleLinkAction(action);
	}

	@Override
	public void actionExecuteMultimedia(Action action, String multimediaCommand, int multimediaOperation, ActionInfo actionInfo){
		// Media actions go to the media controller on the UI thread, with no associated action.
		ThreadUtil.checkAndRunOnUiThread(new AnnotationActionRunnable(this.mediaController, action, multimediaCommand, multimediaOperation, actionInfo, null));
	}

	@Override
	public void actionExecuteNamed(Action action, int nestedActionDepth){
		// The named action's name is carried in its destination URI.
		String pmm = action.getDestURI();
		if("PrevPage".equals(pmm)){
			this.prevPage();
		} else if("NextPage".equals(pmm)){
			this.nextPage();
		} else if("FirstPage".equals(pmm)){
			this.firstPage();
		} else if("LastPage".equals(pmm)){
			this.lastPage();
		} else if("ezpdf_close_doc".equals(pmm)){
			if(this.closeRequestListener != null){
				this.closeRequestListener.onRequestPDFClose();
			}
		} else if("ezpdf_reset_page".equals(pmm)){
			// A reset requested at nested action depth exactly 3 is ignored.
			if(nestedActionDepth == 3) return;
			this.resetPage(this.getPage());
		} else if("ezpdf_ktap_open_all".equals(pmm)){
			this.openPageQuizKnowledgeTap(this.getPage());
		} else if("ezpdf_ktap_close_all".equals(pmm)){
			this.setPageQuizKnowledgeTapOpen(this.getPage(), false);
		} else if("ezpdf_check_answers".equals(pmm)){
			this.quizMarkGrade(this.getPage());
		} else if("ezpdf_clear_answers".equals(pmm)){
			this.quizResetGrade(this.getPage());
		} else if("ezpdf_record_voice".equals(pmm)){
			if(action.getCaller() instanceof Annotation){
				Annotation annot = (Annotation) action.getCaller();
				if(this.voiceRecordListener != null){
					this.voiceRecordListener.onStartVoiceRecord(annot.getContents());
				}
			}
		} else{
			// Names not listed above are parsed as drafts. A draft that targets the parent is
			// ignored when there is no parentView.
			ActionInfo info = Action.getActionDraft(pmm, (String) null);
			if(info != null){
				if("ezpdf_play_parent".equals(info.getCommand())){
					if(this.parentView != null){
						info.setCommand("ezpdf_play_annot");
						this.parentView.actionExcuteDraft(info);
					}
				} else{
					this.actionExcuteDraft(info);
				}
			}
		}
	}

	@Override
	public void actionExecuteRichmedia(Action action, String multimediaCommand, int multimediaOperation, ActionInfo actionInfo, Action assocAction){
		// The operation is overridden to 2 for the play command and to 1 for the stop command.
		// Other commands keep the value passed in.
		if(multimediaCommand.equals("ezpdf_play_annot")){
			multimediaOperation = 2;
		} else if(multimediaCommand.equals("ezpdf_stop_annot")){
			multimediaOperation = 1;
		}

		Annotation annot = (Annotation) action.getCaller();
		// Rich media annotations go to the media controller on the UI thread. Any other caller
		// triggers its linked animation object with the operation.
		if(annot instanceof RichMediaAnnotation){
			ThreadUtil.checkAndRunOnUiThread(new AnnotationActionRunnable(this.mediaController, action, multimediaCommand, multimediaOperation, actionInfo, assocAction));
		} else{
			this.invokeLinkedAnimationObject(annot.getPage(), annot.getRefNo(), multimediaOperation);
		}
	}

	@Override
	public void actionExecuteScrollLock(Annotation annot){
		if(annot == null) return;
		// The lock duration is read from the annotation and defaults to 0. A value of zero or less
		// does nothing.
		int lockDuration = this.pdf.getAnnotationIntValue(annot, "EZPDF_LOCK_DURATION", 0);
		if(lockDuration > 0){
			// Interaction is blocked for the duration, then the view animates so the annotation
			// comes into place.
			this.getInteractionService().prohibit(this, lockDuration);
			RectF annotationRectRs = annot.area(this.getZoom());
			RectF visibleRectRs = this.pageBounds.getBounds();
			// The horizontal shift is 0 when the renderer reports inner width for the surface and
			// the scroll type is not 3. Otherwise a wider annotation gets its left edge aligned,
			// and a narrower one is centred. For example, visible 0..1000 and annotation 200..600
			// give tx = 500 - 400 = 100.
			float tx;
			if(this.renderer.innerWidthForSurface() && this.pdf.getMultiplConfigurationService()
					 .get_CONTINUOUS_SCROLL_TYPE() != 3){
				tx = 0.0F;
			} else{
				tx = visibleRectRs.width() < annotationRectRs.width() ? visibleRectRs.left - annotationRectRs.left :
																		   visibleRectRs.centerX() - annotationRectRs.centerX();
			}

			// The vertical shift follows the same rule, with top edges and centres, and the zero
			// case uses scroll type 2.
			float ty;
			if(this.renderer.innerHeightForSurface() && this.pdf.getMultiplConfigurationService()
					   .get_CONTINUOUS_SCROLL_TYPE() != 2){
				ty = 0.0F;
			} else{
				ty = visibleRectRs.height() < annotationRectRs.height() ? visibleRectRs.top - annotationRectRs.top :
																			 visibleRectRs.centerY() - annotationRectRs.centerY();
			}

			this.getAnimationService().startMoveTo(tx, ty);
		}
	}

	@Override
	public void actionExecuteURI(Action action){
		this.handleLinkAction(action);
	}

	public void activateAutoPageFlip(final String firstValue, final String secondValue, final String thirdValue,
			final String fourthValue, final String fifthValue, final String sixthValue) {
		// Reading mode is ended before auto page flip starts. Activation is posted to the UI
		// thread with a finish callback.
		if (isReadingModeActivated()) {
			endReading();
		}
		post(new Runnable() {
			@Override
			public void run() {
				PDFView.getAutoPageFlipController(PDFView.this).uiActivate(PDFView.this, new Runnable() {
					@Override
					public void run() {
						PDFView.onAutoPageFlipFinished(PDFView.this);
					}
				}, firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue);
			}
		});
	}

	public void activateLeftPageInDoublePageView() {
		// The renderer's left value selects the page to activate.
		checkAndActivateCurrentPageInDoublePageView(renderer.left());
	}

	public void activateRightPageInDoublePageView() {
		checkAndActivateCurrentPageInDoublePageView(renderer.right());
	}

	public void addAnnotationArrowStart() {
		// Defaults to a single-use arrow with no creation callback.
		addAnnotationArrowStart(true, null);
	}

	public void addAnnotationArrowStart(boolean singleUse, Callback<Annotation> onCreated) {
		addAnnotationArrowStart(singleUse, false, onCreated);
	}

	public void addAnnotationArrowStart(boolean singleUse, boolean continuous, Callback<Annotation> onCreated) {
		// Arrow creation needs both the line-creation flag and the annotation-handle flag. Without
		// note permission, a denied task is posted instead.
		if (!LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
			return;
		}
		if (LibConfiguration.USE_ANNOTATION_HANDLE) {
			if (!pdf.okToAddNotes()) {
				post(new AddNotesDeniedTask(this));
			} else {
				startAddAnnotation(this, getDocument(this).getAnnotationService(), "Arrow", false, true, singleUse, continuous, onCreated);
			}
		}
	}

	public void addAnnotationArrowStartContinuous(boolean continuous) {
		addAnnotationArrowStart(false, continuous, null);
	}

	public void addAnnotationAudioStart(final String annotName, final String path, final Runnable callback) {
		if (!LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD) {
			return;
		}
		// A one-shot drag listener places the audio annotation where the drag ends. Drag start and
		// move are consumed without action.
		this.getInteractionService().setDragListener(new DragListener() {
			@Override
			public boolean onDragEnd(MotionEvent e) {
				// The listener removes itself first, so only one annotation is added per call.
				PDFView.this.getInteractionService().setDragListener(null);
				TextSelectionController service1 = PDFView.this.getTextSelectionService();
				if(service1.hasSelection()) {
					service1.clearSelection();
				}

				ImageSelectionService service2 = PDFView.this.getImageSelectionService();
				if(service2.isSelected()) {
					service2.deselect();
				}

				PDFView.this.uiDeactivateContextMenu();
				float x = e.getX();
				float y = e.getY();
				// Half the side length scales with zoom. At zoom 1.5, size is 30, giving a
				// 60-by-60 square centred on the drag end point.
				float size = PDFView.this.getZoom() * 20.0F;
				PDFView.this.uiAddAnnotationAudio(new RectF(x - size, y - size, x + size, y + size), annotName, path, IconCache.getInstance().getIcon("mic_poster"), callback);
				return true;
			}

			@Override
			public boolean onDragMove(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDragStart(MotionEvent e) {
				return true;
			}
		});
		this.post(new Runnable() {
			@Override
			public void run() {
				// A duration of 0 is Toast.LENGTH_SHORT. The prompt is posted so it is shown from
				// the UI thread.
				Toast.makeText(PDFView.this.getContext(), UiStrings.TAP_THE_SCREEN, 0).show();
			}
		});
	}

	public void addAnnotationCloudyLineStart() {
		// Cloudy variants delegate to the line, oval and rectangle starters with both boolean
		// flags set to true.
		addAnnotationLineStart(true, true, null);
	}

	public void addAnnotationCloudyLineStart(Callback<Annotation> onCreated) {
		addAnnotationLineStart(true, true, onCreated);
	}

	public void addAnnotationCloudyOvalStart() {
		addAnnotationOvalStart(true, true, null);
	}

	public void addAnnotationCloudyOvalStart(Callback<Annotation> onCreated) {
		addAnnotationOvalStart(true, true, onCreated);
	}

	public void addAnnotationCloudyRectangleStart() {
		addAnnotationRectangleStart(true, true, null);
	}

	public void addAnnotationCloudyRectangleStart(Callback<Annotation> onCreated) {
		addAnnotationRectangleStart(true, true, onCreated);
	}
}
