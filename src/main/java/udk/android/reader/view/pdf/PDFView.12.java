/*
 * Provides a FrameLayout-based PDF viewer whose public methods mostly check a LibConfiguration
 * feature flag and then pass the call to the open PDF's services (annotations, forms, user data,
 * page transforms) or to the page renderer. The view keeps shared state in public fields: the PDF,
 * the renderer, the pending annotation list, and flags such as loading, isScrolling, isZooming and
 * renderingStopped that other threads read and write. Work that touches widgets is posted to the
 * view's message queue or handed to ThreadUtil.checkAndRunOnUiThread. closePDF does nothing unless
 * the document is open. It confirms unfinished drawing, saves page state and stops sync before
 * closing. dispose runs at most once, guarded by renderer.isDisposed, and unregisters this view
 * from every service it listens to.
 */
package udk.android.reader.view.pdf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.transform.TransformerException;

import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.PdfException;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.FreeTextAnnotation;
import annotation.InkAnnotation;
import annotation.SquareAnnotation;
import app.collaboration.api.RectSelection;
import form.field.FormActionListener;
import form.field.OverlayProvider;
import app.util3.DebugLog;
import app.annotation.ui.ScrollbarView;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.BannerHideTask;
import app.pdf.interaction.BgmController;
import app.pdf.interaction.ClearAnimationTask;
import app.pdf.interaction.ConfirmDeselectListener;
import app.pdf.interaction.ContextMenuListener;
import app.pdf.interaction.DirectInputFocusTask;
import app.pdf.interaction.ImageBitmapProvider;
import app.pdf.interaction.ImageSelectionListener;
import app.core.reader.view.interaction.ImageSelectionService;
import app.pdf.interaction.LinkTapInfo;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.interaction.PageAnimator;
import app.pdf.interaction.PageTextHighlighter;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.PlayingTextHighlighter;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.RibbonGridView;
import app.pdf.interaction.SlideshowController;
import app.core.reader.view.interaction.TextInputHandler;
import app.pdf.interaction.TextSelectionListener;
import app.core.reader.view.interaction.TextSelectionService;
import app.pdf.interaction.ToolBarView;
import app.core.reader.view.interaction.ViewLayer;
import app.pdf.interaction.ViewRefreshTask;
import app.pdf.interaction.ViewSizeHolder;
import app.pdf.interaction.ViewerListener;
import app.core.reader.view.interaction.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.annotation.toolbar.menu.ContextMenuView;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.pdf.util.LogUtil;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.ThreadUtil;
import udk.android.util.http.HttpConnection;

public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener
{
	/**
	 * Failure categories as plain constants; nothing in this class picks one, so each value means
	 * only what the reporting code assigns to it.
	 */
	public static enum ErrorCode
	{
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
	 * Asynchronous result of an operation that produces a file: success carries the path of the
	 * written file, failure carries the cause.
	 */
	public interface ResultCallback
	{
		void onSuccess(String resultFilePath);

		void onFailure(Throwable e);
	}

	public static interface PageChangeListener
	{
		public abstract void onViewPageChange(int newPage);
	}

	/**
	 * One callback per on-screen control group, each told whether that control should now be
	 * shown.
	 */
	public static interface ControlVisibilityListener
	{
		public abstract void onScrollLockDeactivateVisibleUpdated(boolean visible);

		public abstract void onAutoPageFlippingVisibleUpdated(boolean visible);

		public abstract void onLinkVisibleUpdated(boolean visible);

		public abstract void onNavBottomVisibleUpdated(boolean visible);

		public abstract void onNavTopVisibleUpdated(boolean visible);

		public abstract void onMediaControlVisibleUpdated(boolean visible);

		public abstract void onMediaRecordingControlVisibleUpdated(boolean visible);

		public abstract void onColumnFitVisibleUpdated(boolean visible);

		public abstract void onVoiceReadingVisibleUpdated(boolean voiceRecognitionInProcess);
	}

	/**
	 * Mutable outline entry; fields are public and the setters write the same fields, so both ways
	 * of updating hold identical state.
	 */
	public static class OutlineItem
	{
		public String id;
		public String title;

		public boolean hasKids;
		public boolean typePage;
		public boolean typeURI;
		/**
		 * @return the id
		 */
		public String getId()
		{
			return id;
		}
		/**
		 * @return the title
		 */
		public String getTitle()
		{
			return title;
		}
		/**
		 * @return the hasKids
		 */
		public boolean isHasKids()
		{
			return hasKids;
		}
		/**
		 * @return the typePage
		 */
		public boolean isTypePage()
		{
			return typePage;
		}
		/**
		 * @return the typeURI
		 */
		public boolean isTypeURI()
		{
			return typeURI;
		}

		/**
		 * @param hasKids the hasKids to set
		 */
		public void setHasKids(boolean hasKids)
		{
			this.hasKids = hasKids;
		}
		/**
		 * @param id the id to set
		 */
		public void setId(String id)
		{
			this.id = id;
		}
		/**
		 * @param title the title to set
		 */
		public void setTitle(String title)
		{
			this.title = title;
		}
		/**
		 * @param typePage the typePage to set
		 */
		public void setTypePage(boolean typePage)
		{
			this.typePage = typePage;
		}
		/**
		 * @param typeURI the typeURI to set
		 */
		public void setTypeURI(boolean typeURI)
		{
			this.typeURI = typeURI;
		}

	}
	/**
	 * Popup and full-screen callbacks come in two forms: one set receives an already built View,
	 * the other a Uri for a PDF to show in the popup.
	 */
	public static interface FullScreenListener
	{
		public abstract void onPopup(final View popupContent, final int contentWidth, final int contentHeight, final int windowWidth, final boolean modal);

		public abstract void onFullScreenStart(final View popupContent);

		public abstract void onFullScreenEnd(final View popupContent);

		public abstract void onPopdown(final View popupContent);

		public abstract void onPDFPopUp(final Uri popupUri, final int contentWidth, final int contentHeight, final int windowWidth, final boolean modal);

		public abstract void onPDFFullScreen(final Uri popupUri);

		public abstract void onPDFHiddenWindow(final Uri popupUri);
	}

	public static interface PreLinkTapListener
	{
		public abstract boolean onPreLinkTapped(final LinkAction linkAction);
	}

	public static interface KeyPreImeListener
	{
		public abstract boolean onViewKeyPreIme(final int keyCode, final KeyEvent event);
	}

	/**
	 * Lifecycle of a direct text entry session: start, then either cancel or confirm, with
	 * new-line, undo and redo notifications in between, each carrying the current contents.
	 */
	public static interface TextInputListener {
		public abstract void onStart(final int length, final String initialContents);
		public abstract void onEndCancel(final int length, final String finalContents);
		public abstract void onEndConfirm(final String finalContents);
		public abstract void onNewLineStart();
		public abstract void onNewLine(final String finalContents);

		public abstract void onUndo(final String finalContents);
		public abstract void onRedo(final String finalContents);
	}

	public ContextMenuView annotationUi;
	public ScrollbarView frameRenderedListener;
	/**
	 * Set while the loading indicator is up; endLoading resets it once and ignores later calls
	 * until it is set true again.
	 */
	public boolean loading;
	public KeyPreImeListener keyPreImeListener;
	public Runnable pendingRunnable;
	public ViewLayer[] viewLayers;
	public TextInputHandler directInputProcessor;
	// annotations waiting to be handled; cleared when the document is closed
	public List<Annotation2> pendingAnnotations;
	public boolean isScrolling;
	public ZoomController autoZoomService;
	public boolean isZooming;
	public PageAnimator animationService;
	/**
	 * True while rendering is disabled; written only through setRenderingEnabled here, which
	 * stores the inverse of the requested flag.
	 */
	public boolean renderingStopped;
	public TextSelectionService textSelectionService;
	public ImageSelectionService imageSelectionService;
	public ImageBitmapProvider bookmarkImageFactory;
	public AnnotationTapListener annotationTapListener;
	public PdfMediaController mediaController;
	public AnnotationServerSync annotationLayer;
	public BgmController bgmPlayer;
	public ReopenCallback reopenListener;
	public PDF pdf;
	public ViewerListener gestureListener;
	public PreTapListener preTapListener;
	public String filePath;
	public FormFieldListener formFieldListener;
	public ExtraOpenOptions openOptions;
	public BackgroundPageListener backgroundPageListener;
	public RibbonGridView ribbonView;
	public ToolBarView toolBarView;
	public ContextMenuListener contextMenuListener;
	public ConfirmDeselectListener confirmDeselectListener;
	/**
	 * Cleared by deactivateContextMenu before the listener is notified, so the listener already
	 * sees no target.
	 */
	public String contextMenuTarget;
	public PageViewController renderer;
	public View contentView;
	public ViewSizeHolder pageBounds;
	public PDFViewSurface viewSurface;
	public ReadingController linkHandler;
	public PageTextHighlighter dataStore;
	public View overlayView;
	public SlideshowController annotationHandler;
	public PlayingTextHighlighter playingTextHighlighter;

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// render
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public void setRenderingEnabled(final boolean enable)
	{
		// While a scroll is in progress a request to enable is dropped, so rendering stays stopped
		// until a later call made after scrolling ends.
		if((isScrolling == true) && (enable == true))
			return;

		// The new value of renderingStopped: enable=false gives true, enable=true gives false.
		final boolean async = !enable;

		// No change means no work, so the zoom wait below only happens on a transition to stopped.
		if(renderingStopped == async)
			return;

		renderingStopped = async;

		// wait until a running zoom is finished
		while(true && renderingStopped == true && isZooming == true)
		{
			// Polls every 10 ms and blocks the calling thread; it ends when another thread clears
			// isZooming or turns rendering back on.
			ThreadUtil.sleepQuietly(10);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// handle data
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean closePDF()
	{
		DebugLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF CALLED");

		// Calling this on a document that is not open changes nothing and reports false to the
		// caller.
		if(pdf.isOpened() == false)
		{
			DebugLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF CANCEL - BAD STATE");
			return false;
		}

		synchronized(pendingAnnotations)
		{
			pendingAnnotations.clear();
		}

		// Deactivation touches UI, so it is posted and may run after this method has already
		// closed the document.
		if(annotationHandler.isActivated() == true)
		{
			post(new Runnable()
				{
					@Override
					public void run()
					{
						PDFView.getPageNavigationHelper(PDFView.this).uiDeactivate(PDFView.this.getContext());
					}
				});
		}

		// finish the freehand drawing in progress
		if(LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND)
		{
			// A freehand stroke still being drawn is committed before close if it has undoable
			// content; a stroke with nothing to undo is skipped.
			final InkAnnotation nowCreatingFreehand = pdf.getAnnotationService().getNowCreatingFreehand();
			if(nowCreatingFreehand != null && nowCreatingFreehand.canUndo())
				addAnnotationFreehandEndConfirm(nowCreatingFreehand);
		}

		if(pdf.isUseBannerView(0) == true)
			ThreadUtil.checkAndRunOnUiThread(new BannerHideTask(this));

		ThreadUtil.checkAndRunOnUiThread(new ClearAnimationTask(this));
		ThreadUtil.checkAndRunOnUiThread(new ViewRefreshTask(this));

		// Page state is saved while the document is still open and before any selection or sync
		// teardown.
		savePageState();

		final AnnotationManager annotationService = pdf.getAnnotationService();
		if(annotationService.isSelected() == true)
			annotationService.deselect();

		if(annotationLayer.isStarted() == true)
			annotationLayer.stop();

		// The app context is told about the close while pdf is still open; pdf.close comes last.
		ReaderAppContext.getInstance().documentClose(pdf);
		pdf.close();

		DebugLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF DONE");
		return true;
	}

	public boolean compactAs(final String path)
	{
		return pdf.compactAs(path);
	}

	public final void crop(final RectSelection pageLocationSl)
	{
		pdf.setCropSL(pageLocationSl);
	}

	/**
	 * Returns null when rectangle creation is disabled, so callers must check before using the
	 * annotation.
	 */
	public final SquareAnnotation createAnnotationRectangle(final int pageIndex, final float penWidth, final RectF pageLocationPdf)
	{
		if(LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE == false)
			return null;

		final AnnotationManager annotationService = pdf.getAnnotationService();

		// Replays a drag from the top-left corner to the bottom-right with one pen width. For
		// example RectF(10,20,110,70) draws start at (10,20) and update and end at (110,70); the
		// confirm call then commits the closed figure.
		final SquareAnnotation annotation = annotationService.addRectangleStart(pageIndex);
		annotation.newDrawStart(pageLocationPdf.left, pageLocationPdf.top, penWidth);
		annotation.newDrawUpdate(pageLocationPdf.right, pageLocationPdf.bottom, penWidth);
		annotation.newDrawEnd(pageLocationPdf.right, pageLocationPdf.bottom, penWidth);
		annotationService.addClosedFigureEndConfirm(annotation);

		return annotation;
	}

	public final Annotation2 createAnnotationRectangleToQuizKnowledgeTap(final int pageIndex, final float penWidth, final RectF pageLocationPdf, final String tts, final int color)
	{
		// Only documents that pdf.isEdupdf accepts get this quiz annotation; others return null
		// before any setting is touched.
		if (pdf.isEdupdf() == false)
		{
			return null;
		}
		// Writes the global figure colours, both fill and stroke, to the same value before
		// creating the rectangle. They are not restored here, so later figure annotations built
		// from these settings use this colour too.
		LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS = true;
		LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER = color;
		LibConfiguration.ANNOTATION_COLOR_FIGURE = color;

		// Can still be null here if rectangle creation is disabled, even though the colours above
		// were already changed.
		final Annotation2 newAnnot = createAnnotationRectangle(pageIndex, penWidth, pageLocationPdf);
		if (newAnnot == null)
		{
			return null;
		}
		final AnnotationManager annotationService = pdf.getAnnotationService();

		/* create action */
		annotationService.updateAnnotationNameValue(newAnnot, "EZPDF_TOGGLELAYER.ACTION", "Toggle");
		newAnnot.setQuizToggleLayerKnowledgeTap(true);

		/* create tts */
		if (CollectionUtil.isAssigned(tts))
		{
			annotationService.updateAnnotationNameValue(newAnnot, "EZPDF_TOGGLELAYER.TTS", "Yes");
			annotationService.updateAnnotationContents(newAnnot, tts, false, false);
			newAnnot.setQuizTTSTarget(true);
		}

		return newAnnot;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// text selection
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	public void disposeTextSelection()
	{
		getTextSelectionService().clearSelection();
	}

	public void deactivateContextMenu()
	{
		contextMenuTarget = null;
		if (contextMenuListener != null)
		{
			contextMenuListener.onDeactivateContextMenu();
		}
		// Unregistering touches the UI, so it is posted rather than run on the calling thread.
		if(this.annotationUi.isRegisted()==true)
		{
			post(new Runnable()
				{
					@Override
					public void run() {
						PDFView.getPdfSearchPanel(PDFView.this).uiUnregist();
					}
				});
		}
	}

	public void deactivateAutoPageFlip()
	{
		// Posted so the deactivation and the forced refresh run in that order on the UI thread.
		post(new Runnable()
			{
				@Override
				public void run()
				{
					PDFView.getPageNavigationHelper(PDFView.this).uiDeactivate(PDFView.this.getContext());
					PDFView.forceRefresh(PDFView.this);
				}
			});
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// tts and reading
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	public void endReading()
	{
		// Does nothing when TTS is turned off, or once dispose has set linkHandler to null.
		if(LibConfiguration.USE_TTS == false)
			return;

		if(linkHandler == null)
			return;

		linkHandler.endReading();

		// Refreshes the auto page flip control after reading has stopped, since its visibility can
		// depend on reading state.
		updateAutoFlipControl();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// area selection
	//
	/////////////////////////////////////////////////////////////////////////////////////////////
	public void endZoomSelectedArea()
	{
		// Clears the selection first, then removes the drag listener so no further drags extend
		// the area.
		clearAreaSelection();
		getInteractionService().setDragListener(null);
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	// column fit
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * <pre>
	 * 컬럼 맞춤을 수행한다.
	 * </pre>
	 */
	public void columnFit()
	{
		if(LibConfiguration.USE_COLUMNFIT == false)
			return;

		// Uses the same call as columnFitNext when column fit is already active, so each of
		// columnFitNext's branches ends in fitNextColumn.
		this.getTextSelectionService().fitNextColumn();
	}

	/**
	 * <pre>
	 * 컬럼 맞춤 모드에서 다음 컬럼으로 지정
	 * 컬럼 맞춤 모드가 아닌 경우는 컬럼 맞춤을 수행한다.
	 * </pre>
	 */
	public void columnFitNext()
	{
		if(LibConfiguration.USE_COLUMNFIT == false)
			return;

		if(isColumnFitActivated() == true)
			this.getTextSelectionService().fitNextColumn();
		else
			columnFit();
	}

	/**
	 * <pre>
	 * 컬럼 맞춤 모드에서 이전 컬럼으로 지정
	 * 컬럼 맞춤 모드가 아닌 경우는 컬럼 맞춤을 수행한다.
	 * </pre>
	 */
	public void columnFitPrev()
	{
		if(LibConfiguration.USE_COLUMNFIT == false)
			return;

		// When column fit is not active, this starts column fit moving forward rather than going
		// back.
		if(isColumnFitActivated() == true)
			this.getTextSelectionService().fitPreviousColumn();
		else
			columnFit();
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	// annotation
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	public void deleteAllAnnotation()
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAllAnnotations(true, false);
	}

	public void deleteAllAnnotation(final int page)
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAllAnnotations(page, true, false);
	}

	public void deleteAllAnnotation(final int page, final String typeName)
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAllAnnotations(page, typeName, true, false);
	}

	public void deleteAllAnnotation(final String typeName)
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAllAnnotations(typeName, true, false);
	}

	public void deleteAnnotation(final int page, final String annotationId)
	{
		if(LibConfiguration.USE_ANNOTATION_HANDLE == false)
			return;

		pdf.getAnnotationService().removeAnnotation(page, annotationId);
	}


	/**
	 * Removes the image from the document and then swaps in a fresh render of that page at the
	 * current zoom, so the change shows on screen.
	 */
	public void deleteAppendedImage(final int pageIndex, final String imagePath) throws PdfException
	{
		this.pdf.deleteAppendedImageSL(pageIndex, imagePath);

		// rendered page invalidate
		this.renderer.swapRenderPage(pageIndex, this.getZoom(), true);
	}

	/**
	 * Same removal as deleteAppendedImage but without the render swap, so the page on screen is
	 * left as it was.
	 */
	public void deleteAppendedImageWithLock(final int pageIndex, final String imagePath) throws PdfException
	{
		this.pdf.deleteAppendedImageSL(pageIndex, imagePath);
	}

	public void deselectAnnotation()
	{
		pdf.getAnnotationService().deselect();
	}

	@Override
	public void directFocusRectInPage(final RectF rectPdf)
	{
		// Five density-independent pixels converted to screen pixels, used as an inset on every
		// side.
		final float padding = LibConfiguration.dip2pixel(5);

		// focus를 뷰의 중앙에 올때, 키패드 대응
		final RectF focusableRectRs = new RectF(
			padding,
			padding,
			pageBounds.width - padding,
			pageBounds.height * (directInputProcessor.isInited() ? LibConfiguration.AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT : 1.0F) - padding
		);

		// The focus area is the view inset by padding. With direct input active its height is
		// scaled to leave room for the keypad: for a 1080x1920 view, 10 px padding and ratio 0.5
		// it is (10,10,1070,950).
		PDFView.this.getAnimationService().startMoveFocusImadiately(rectPdf, focusableRectRs);
	}

	public synchronized void dispose()
	{
		LogUtil.debug("## DISPOSE PDFView");

		// Makes repeated dispose calls harmless; the synchronized modifier keeps two threads from
		// passing this check together.
		if(renderer.isDisposed() == true)
			return;

		// disposing start
		renderer.disposeEnd();

		// Media views are removed before the primary and secondary views are detached.
		mediaController.removeAllMediaViews();
		mediaController.detachPrimaryView();
		mediaController.detachSecondaryView();
		if(LibConfiguration.SUPPORT_BGM == true)
		{
			if(bgmPlayer != null)
				bgmPlayer.dispose();
		}

		// unregister listeners
		if(textSelectionService != null)
		{
			textSelectionService.removeListener(this);
			textSelectionService.unregisterListeners();
		}
		if(imageSelectionService != null)
		{
			imageSelectionService.removeListener(this);

			imageSelectionService.dispose();
		}

		if(animationService != null)
			animationService.removeListener(this);

		if(frameRenderedListener != null)
		{
			frameRenderedListener.dispose();
			frameRenderedListener = null;
		}
		if(linkHandler != null)
		{
			linkHandler.dispose();
			// Nulled so endReading and other null checks treat reading as gone after dispose.
			linkHandler = null;
		}

		if(pdf != null)
		{
			pdf.removeListener(this);

		}

		if(autoZoomService != null)
			autoZoomService.removeListener(this);

		// The page transform listener is removed only when that feature is enabled.
		if (LibConfiguration.USE_PAGE_TRANSFORM)
		{
			pdf.getPageTransformService().removeListener(this);
		}

		// Annotation and form listeners are removed, then the action content replace list is
		// released as the final step.
		pdf.getAnnotationService().removeListener(this);
		pdf.getFormService().removeListener(this);
		pdf.disposeActionContentReplaceList();
	}

	public void endLoading()
	{
		if(LibConfiguration.INDICATE_PROCESSING_ENABLE == false)
			return;

		if(loading == false)
			return;

		// Cleared before rendering is requested and the logo is hidden, so a second call returns
		// at the check above.
		loading = false;

		if(renderer != null)
			renderer.requestRendering();

		post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// On the UI thread, tries to hide the logo while no page is loaded. If the
						// visibility change did not hold, it sleeps 10 ms and retries; once
						// hidden, or once a page is loaded, it moves on.
						while((PDFView.isPageLoaded(PDFView.this) == false) && (PDFView.getLogoImage(PDFView.this).getVisibility() != View.GONE))
						{
							PDFView.getLogoImage(PDFView.this).setVisibility(View.GONE);
							if(PDFView.getLogoImage(PDFView.this).getVisibility() != View.GONE)
							{
								ThreadUtil.sleepQuietly(10);
								continue;
							}
							break;
						}

						// The cast assumes an AnimationDrawable. Any other drawable throws
						// ClassCastException, and the empty catch below swallows it along with any
						// other error.
						final AnimationDrawable animation = (AnimationDrawable)PDFView.getLogoImage(PDFView.this).getDrawable();
						if(animation != null)
							animation.stop();
					}
					catch(final Exception e)
					{
					}
				}
			});


	}

	public void exportFDF(final boolean requireUnicode, final boolean requireAnnots, final String filePath)
	{
		this.pdf.getUserDataService().exportToFDF(requireUnicode, requireAnnots, filePath);
	}

	public byte[] exportFDF() throws IOException
	{
		// Returns the FDF as bytes with both flags set to true, the same pair exportXFDF passes.
		return pdf.getUserDataService().exportFDF(getContext(),true, true);
	}

	@Deprecated
	public String exportFormDataXML(final OverlayProvider overlayProvider)
	{
		// Returns null, not an empty string, when form support is disabled.
		if(LibConfiguration.USE_FORM == false)
			return null;

		return pdf.getFormService().exportFormDataToXML(overlayProvider);
	}

	@Deprecated
	public String exportFormDataXML(final OverlayProvider overlayProvider, final int pageIndexBegin, final int pageIndexEnd)
	{
		if(LibConfiguration.USE_FORM == false)
			return null;

		return pdf.getFormService().exportFormDataToXML(overlayProvider, pageIndexBegin, pageIndexEnd);
	}

	public boolean exportPageAnnotationsToFDF(final int[] pageIndexes, final String filePath)
	{
		return this.pdf.getUserDataService().exportPageAnnotationsToFDF(pageIndexes, filePath);
	}

	public byte[] exportPageAnnotationsToFDF(final int[] pageIndexes) throws Exception
	{
		return pdf.getUserDataService().exportPageAnnotationsToFDF(getContext(), pageIndexes);
	}

	public void exportPageTransformData(final Writer writer) throws IOException, TransformerException
	{
		this.pdf.getPageTransformService().exportToXML(writer, true, true);
	}

	public void exportToXFDF(Writer writer, boolean requireUnicode,boolean requireAnnots,int[] pageIndexes,String[] excludeAppIds,Class<?>[] excludeClasses,String[] includedFieldNames) throws IOException, TransformerException {
		this.pdf.getUserDataService().exportToXFDF(writer, requireUnicode, requireAnnots, pageIndexes, excludeAppIds, excludeClasses, includedFieldNames);
	}


	public boolean exportUnidocsFormDataXML(final Writer writer, final OverlayProvider overlayProvider)
	{
		// Returns false when form support is disabled, so false does not always mean the writer
		// failed.
		if(LibConfiguration.USE_FORM == false)
			return false;

		return pdf.getFormService().exportUnidocsFormDataToXML(writer, overlayProvider);
	}

	public boolean exportUnidocsFormDataXML(final Writer writer, final OverlayProvider overlayProvider, final int pageIndexBegin, final int pageIndexEnd)
	{
		if(LibConfiguration.USE_FORM == false)
			return false;

		return pdf.getFormService().exportUnidocsFormDataToXML(writer, overlayProvider, pageIndexBegin, pageIndexEnd);
	}

	public boolean exportUnidocsFormDataXMLInstantly(final Writer writer, final OverlayProvider overlayProvider, final int pageIndexBegin, final int pageIndexEnd)
	{
		if(LibConfiguration.USE_FORM == false)
			return false;

		return pdf.getFormService().exportUnidocsFormDataToXMLInstantly(writer, overlayProvider, pageIndexBegin, pageIndexEnd);
	}
	public void exportXFDF(final Writer writer) throws IOException, TransformerException
	{
		this.pdf.getUserDataService().exportToXFDF(writer, true, true);
	}


	public ImageBitmapProvider getRenderService()
	{
		// Returns the bookmarkImageFactory field.
		return this.bookmarkImageFactory;
	}

	@Deprecated
	public void fastOpenWebCollaborationPDF(final String pdfUrl, final int page, final String title)
	{
		// The title and rootUrl arguments are ignored; both overloads open the URL exactly as
		// fastOpenWebPDF does.
		fastOpenWebPDF(pdfUrl, page);
	}

	@Deprecated
	public void fastOpenWebCollaborationPDF(final String pdfUrl, final int page, final String title, final String rootUrl)
	{
		fastOpenWebPDF(pdfUrl, page);
	}

	public void fastOpenWebPDF(final String url, int page)
	{
		openPDF(url, page, null);

		// The annotation sync server is set only for URLs that
		// AnnotationServerSync.isWebViewerClientUrl accepts, after openPDF has been called.
		if(AnnotationServerSync.isWebViewerClientUrl(url) == true)
		{
			this.annotationLayer.setServerUrl(url);
		}
	}

	@Deprecated
	public void fastOpenWebPDF(final String url, int page, final String password)
	{
		// The password argument is ignored.
		fastOpenWebPDF(url, page);
	}

	public void fastOpenWebPDF(final String url, final int page, final HostnameVerifier hostnameVerifier, final SSLSocketFactory sslSocketFactory)
	{
		// Static fields, so the verifier and socket factory apply to every later HttpConnection in
		// the process, not just this document.
		HttpConnection.hostnameVerifier = hostnameVerifier;
		HttpConnection.sslSocketFactory = sslSocketFactory;

		fastOpenWebPDF(url, page);
	}

	public void fastOpenWebPDF(final String url, final int page, final AnnotationServerSync.SyncListener syncListener)
	{
		fastOpenWebPDF(url, page);

		if(AnnotationServerSync.isWebViewerClientUrl(url) == true)
		{
			// The sync listener is attached only for web viewer URLs, and only after the document
			// open has been requested.
			this.annotationLayer.setListener(syncListener);
		}
	}

	public void firstPage()
	{
		// Passes 1 to page.
		page(1);
	}

	public void flatten() throws PdfException
	{
		flatten(true);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// sub routine
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	public void flatten(final boolean includeText) throws PdfException
	{
		final AnnotationManager annotationService = pdf.getAnnotationService();
		// Any selected annotation is deselected first, before form fields are flattened.
		if(annotationService.isSelected() == true)
			annotationService.deselect();

		this.pdf.flattenAllFormField(includeText);

		// 폼 정보를 삭제처리
		pdf.getFormService().clearAcroForm();

		// 대기 - 현재 페이지가 렌더 되지 않은경우 None BLOCK으로 받으면 NULL이 return된다.
		if(LibConfiguration.FLATTEN_WAIT_NEWRENDER == true)
		{
			DebugLog.infoRender("FLATTEN WAIT RENDER : " + getPage());

			final long startTime = System.currentTimeMillis();
			// Polls every 100 ms for at most 5000 ms, about 50 tries. On timeout it leaves without
			// an error, so the caller cannot tell a slow render from a failed one.
			while(true)
			{
				if(renderer.getBasicAsync(this.getPage(), false) != null)
					break;

				// 5초 대기 - 그리고 빠져나감, 렌더 실패한것으로 간주
				if(System.currentTimeMillis() - startTime >= 5000)
					break;

				ThreadUtil.sleepQuietly(100);
			}
		}
	}

	public void flattenSaveAs(final String filePath, final Callback callback) throws PdfException
	{
		flattenSaveAs(true, filePath, callback);
	}

	public void flattenSaveAs(final boolean includeText, final String filePath, final Callback callback) throws PdfException
	{
		// Unlike flatten, this does nothing at all when form support is disabled.
		if (LibConfiguration.USE_FORM == false)
			return;

		this.pdf.flattenAllFormField(includeText);

		// Reloads from filePath after flattening and reports through callback.
		loadDocument(filePath, false, false, callback, null);
	}

	/**
	 * 페이지 좌표를 뷰 좌표로 변환한다.
	 *
	 * @param rectPdf
	 * @return 뷰 좌표
	 */
	public RectF convertPageBoundsToViewBounds(RectF rectPdf)
	{
		return renderer.pdf2rs(rectPdf);
	}

	public PointF convertPagePositionToViewPosition(final PointF pointPdf)
	{
		return renderer.pdf2rs(pointPdf);
	}

	public RectF convertViewBoundsToPageBounds(RectF rectRs)
	{
		return renderer.rs2pdf(rectRs);
	}

	public PointF convertViewPositionToPagePosition(final PointF pointRs)
	{
		return renderer.rs2pdf(pointRs);
	}

	public PointF convertViewPositionToPagePositionIfOrNotDoublePageViewing(final PointF pointRs)
	{
		// Delegates to the renderer's conversion that also takes double-page viewing into account.
		return renderer.rs2pdfIfOrNotDoublePageViewing(pointRs);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	///////////////////////////////////////////////////////////////////////////////

	public PlayingTextHighlighter getPlayingTextHighlighter()
	{
		return playingTextHighlighter;
	}

	public PageTextHighlighter getRenderState()
	{
		// Returns the dataStore field.
		return dataStore;
	}

	public void notifySingleTap(final LinkTapInfo tapInfo)
	{
		// Tap and zoom notifications are dropped when no gesture listener is set.
		if(this.gestureListener != null)
			this.gestureListener.onSingleTapUp(tapInfo);
	}

	public void notifyZoomChanged(final LinkTapInfo tapInfo)
	{
		if(this.gestureListener != null)
			this.gestureListener.onZoomChanged(tapInfo);
	}

	public void editSelectedTextBoxContents()
	{
		final AnnotationManager annotationService = this.getAnnotationService();
		FreeTextAnnotation selected = null;
		Annotation2 selTemp = annotationService.getSelected();
		// The instanceof test already excludes null. The focus task runs right away on the calling
		// thread, not posted; other annotation types are ignored.
		if (selTemp != null && selTemp instanceof FreeTextAnnotation)
		{
			selected = (FreeTextAnnotation) selTemp;
			new DirectInputFocusTask(this, selected).run();
		}
	}

	public boolean encryptByDeviceKeysEx(
		String ownerPassword,
		String userPassword,
		String encOspw,
		String ownerKeyPath,
		String userKeyPath,
		String permission,
		String issuerTag,
		String clientTag,
		String itemTag)
	{
		// Passes the view's Context and every argument through unchanged and returns pdf's result
		// as is.
		boolean result = pdf.encryptByDeviceKeysEx(getContext(), ownerPassword, userPassword, encOspw, ownerKeyPath, userKeyPath, permission, issuerTag, clientTag, itemTag);
		return result;
	}

}
