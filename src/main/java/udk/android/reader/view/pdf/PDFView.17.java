/*
 * A FrameLayout that shows a PDF and acts as the single listener for annotation selection, page
 * changes, zoom animations, text search and selection, touch and visibility events, turning each
 * into render requests and calls on the pdf model and its services. The many openPDF overloads
 * fill in defaults and funnel into three full overloads (InputStream, filename, URL). Each of
 * those queues a Runnable through extractResourceASync, and that Runnable calls openPdfStream.
 * Page switching runs in two steps sharing the closing flag: onStatusChanging may set it when the
 * current page leaves view, and onStatusChanged clears it. Touches pass through interactionFilter,
 * gestureHandler and presenter mode before interactionService sees them.
 */
package udk.android.reader.view.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.PageState;
import animation.PresenterManager;
import animation.SearchProgress;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationSelection;
import annotation.FreeTextAnnotation;
import annotation.FreeTextTypewriterAnnotation;
import annotation.TextFieldWidgetAnnotation;
import form.field.FieldWidget;
import form.field.FormActionListener;
import form.field.FormField;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.BgmController;
import app.pdf.interaction.DebugCommandHandler;
import app.pdf.interaction.FormFieldEvent;
import app.pdf.interaction.FormFieldListener;
import app.pdf.interaction.GestureHandler;
import app.pdf.interaction.ImageSelectionListener;
import lib.pdf.core.ui.service.ImageSelectionService;
import lib.pdf.core.ui.service.LayoutController;
import app.pdf.interaction.PDFViewSurface;
import lib.pdf.core.ui.service.PageController;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import lib.pdf.core.ui.service.PlaybackController;
import lib.pdf.core.ui.service.RenderCache;
import lib.pdf.core.ui.service.ScrollController;
import app.pdf.interaction.SelectionTarget;
import lib.pdf.core.ui.service.TextInputHandler;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.TouchListener;
import lib.pdf.core.ui.service.ViewExtension;
import lib.pdf.core.ui.service.ViewModeController;
import app.pdf.interaction.ViewSizeHolder;
import lib.pdf.core.ui.service.ZoomAnimationState;
import lib.pdf.core.ui.service.ZoomController;
import app.pdf.interaction.ZoomListener;
import lib.pdf.core.ui.service.overlay.OverlayRenderer;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.IOUtil;

/**
 * Implementing every listener interface on the view itself lets zoom, document, search, selection,
 * annotation, animation, page, image, form and action services call back into one object that owns
 * the renderer and the pdf model.
 */
public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener
{
  /////////////////////////////////////////////////////////////////////////////
  // types

  public interface VoiceRecordListener
  {
    /**
     * Receives the input filename when a voice recording is to start.
     */
    void onStartVoiceRecord(String inputFilename);
  }// end interface

  /**
   * Callbacks for a direct text-input session. onStart and onEndCancel both carry the annotation's
   * number within its page and the content before editing, while onUndo and onRedo pass the text
   * on either side of the step.
   */
  public interface TextInputListener
  {
    void onStart(int annotationNumberInPage, String prevContent);
    void onNewLineStart();
    void onEndConfirm(String result);
    void onEndCancel(int annotationNumberInPage, String prevContent);
    void onNewLine(String prevContent);
    void onUndo(String prevContent);
    void onRedo(String nextContent);
  }// end interface

  /**
   * Receives the subtitle file URL together with the seek time to start from.
   */
  public static interface SubtitleListener
  {
    void onPlaySubtitleOnScreen(String subtitleFileUrl, int seekTime);
  }// end interface

  public interface PreLinkTapListener
  {
    boolean onPreLinkTapped(LinkAction pdfLink);
  }

  public interface PreTapListener
  {
    boolean onPreTap(MotionEvent motionEvent);
  }

  public interface BackgroundPageListener
  {
    void onPageChangeInBackground(int page);
  }// end interface

  /**
   * One callback per on-screen control group, each receiving the new visibility flag for that
   * group only.
   */
  public interface ControlVisibilityListener
  {
    void onNavTopVisibleUpdated(boolean visible);
    void onNavBottomVisibleUpdated(boolean visible);

    void onLinkVisibleUpdated(boolean visible);
    void onMediaControlVisibleUpdated(boolean visible);
    void onMediaRecordingControlVisibleUpdated(boolean visible);
    void onScrollLockDeactivateVisibleUpdated(boolean visible);

    void onAutoPageFlippingVisibleUpdated(boolean visible);

    void onColumnFitVisibleUpdated(boolean visible);

    void onVoiceReadingVisibleUpdated(boolean visible);
  }// end interface

  /**
   * Full-screen and popup requests come in two forms, one carrying a View and one carrying a Uri.
   * The popup variants also pass the window width and height, the action bar height and whether a
   * title bar is shown.
   */
  public interface FullScreenListener
  {
    void onFullScreenStart(View view);
    void onFullScreenEnd(View view);

    void onPopup(View view, int view_w, int view_h, int show_action_bar_h, boolean show_title_bar);
    void onPopdown(View view);
    void onPDFPopUp(Uri uri, int view_w, int view_h, int show_action_bar_h, boolean show_title_bar);

    void onPDFHiddenWindow(Uri uri);
    void onPDFFullScreen(Uri uri);
  }// end interface

  public interface FullScreenVideoListener
  {
    void onFullScreenVideoStart(Uri videoUri);
  }// end interface

  /**
   * onActivate takes a flag, while onDeactivate and onPlayStateChanged take no arguments.
   */
  public interface PlaybackListener
  {
    void onActivate(boolean active);
    void onDeactivate();
    void onPlayStateChanged();
  }// end interface

  /**
   * Success or failure callback.
   */
  public interface ResultCallback
  {
    void onSuccess(String message);
    void onFailure(Throwable reason);
  }// end interface ResultCallback

  /**
   * Plain holder of four view flags, where visibility holds one of the View visibility constants.
   * onVisibilityChanged keeps visibility in step when a ViewState is present.
   */
  public static class ViewState
  {
    public boolean attached;
    public int visibility;
    public boolean opened;
    public boolean openCompleteDone;

    public int getVisibility()
    {
      return this.visibility;
    }// end method

    public boolean isAttached()
    {
      return this.attached;
    }// end method

    public boolean isOpenCompleteDone()
    {
      return this.openCompleteDone;
    }// end method

    public boolean isOpened()
    {
      return this.opened;
    }// end method

    /**
     * True when the view is attached, opened and visible.
     */
    public boolean isValidForRender()
    {
      // openCompleteDone is not part of this test. For example, attached true, opened true and
      // visibility View.INVISIBLE gives false.
      return this.attached && this.opened && this.visibility == View.VISIBLE;
    }// end method

    public void setAttached(boolean attached)
    {
      this.attached = attached;
    }// end method

    public void setOpenCompleteDone(boolean openCompleteDone)
    {
      this.openCompleteDone = openCompleteDone;
    }// end method

    public void setOpened(boolean opened)
    {
      this.opened = opened;
    }// end method

    public void setVisibility(int visibility)
    {
      this.visibility = visibility;
    }// end method
  }// end class ViewState

  /**
   * Data for one outline entry. typePage and typeURI are independent booleans, and nothing here
   * keeps both from being true at once.
   */
  public static class OutlineItem
  {
    public String id;
    public String title;
    public boolean hasKids;
    public boolean typePage;
    public boolean typeURI;

    public String getId()
    {
      return this.id;
    }// end method

    public String getTitle()
    {
      return this.title;
    }// end method

    public boolean isHasKids()
    {
      return this.hasKids;
    }// end method

    public boolean isTypePage()
    {
      return this.typePage;
    }// end method

    public boolean isTypeURI()
    {
      return this.typeURI;
    }// end method

    public void setHasKids(boolean hasKids)
    {
      this.hasKids = hasKids;
    }// end method

    public void setId(String id)
    {
      this.id = id;
    }// end method

    public void setTitle(String title)
    {
      this.title = title;
    }// end method

    public void setTypePage(boolean typePage)
    {
      this.typePage = typePage;
    }// end method

    public void setTypeURI(boolean typeURI)
    {
      this.typeURI = typeURI;
    }// end method
  }// end class OutlineItem

  ////////////////////////////////////////////////////////////
  // attributes

  public ControlVisibilityListener visibilityListener;
  public TextInputHandler directInputProcessor;
  public ZoomController autoZoomService;
  public ViewExtension viewExtension;
  public PdfMediaController mediaController;
  public PageController pageController;
  public BgmController bgmPlayer;
  public ViewState viewState;
  public PresenterManager documentService;
  public PDF pdf;
  public OverlayRenderer overlayRenderer;
  /**
   * Notified only from onStatusChanged, and only when a page change happens while the surface is
   * not valid.
   */
  public BackgroundPageListener audioHighlighter;
  public String filePath;
  public ExtraOpenOptions openOptions;
  public ScrollController scrollController;
  public boolean destroyed;
  public FormFieldListener formFieldListener;
  public Runnable pendingAction;
  public ViewModeController viewModeController;
  /**
   * Set to true in onStatusChanging when the current page leaves the screen, and reset to false in
   * onStatusChanged once the change is evented. It also gates the overlay invalidation done during
   * page changing.
   */
  public boolean closing;
  /**
   * Gates the link, media and background-page notifications in onStatusChanged, so none of them
   * fire before this flag is true.
   */
  public boolean firstRenderDone;
  public String contextMenuTarget;
  /**
   * Every rendering path in this class goes through this object, whether a plain requestRendering,
   * an immediate swapRenderPage or a position update.
   */
  public PageViewController renderer;
  public View overlayView;
  /**
   * Its width and height are used to centre the bounds in ebook mode and as the fit size when a
   * zoom ends at or below the default zoom.
   */
  public ViewSizeHolder pageBounds;
  /**
   * First stage of the touch chain; when it consumes an event, gestureHandler and
   * interactionService are both skipped.
   */
  public TouchListener interactionFilter;
  public PDFViewSurface surfaceView;
  /**
   * Second stage of the touch chain; when it consumes an event, onTouchEvent returns true at once.
   */
  public TouchListener gestureHandler;
  public LayoutController layoutController;
  public PlaybackController playbackController;
  /**
   * Last stage of the touch chain, and its result becomes the result of onTouchEvent.
   */
  public GestureHandler interactionService;
  public View contentView;
  public RenderCache renderCache;
  public View backOverlay;
  public View contentView2;
  public View frontOverlay;

  ////////////////////////////////////////////////////////////
  // annotation callbacks

  @Override
  public void onSelectedAnnotationChanged(AnnotationSelection annotationSelection)
  {
    // current and prev describe the selection after and before the change; either one may be null.
    Annotation2 annotation = annotationSelection.current;
    final Annotation2 prevAnnotation = annotationSelection.prev;

    // Nothing was selected before or after, so there is nothing to commit, blur or redraw.
    if(annotation == null && prevAnnotation == null)
    {
      return;
    }// end if

    // Pure deselection: rendering is kicked again and any open context menu is dismissed.
    if(annotation == null)
    {
      this.triggerContinuousRendering();

      this.deactivateContextMenu();
    }// end if

    // previous deselect
    boolean needAlignPage = false;

    // depend on freetext
    boolean prevAnnotation_isDirectEditFreeText = prevAnnotation != null && LibConfiguration.ENABLE_DIRECT_USER_INPUT && (prevAnnotation instanceof FreeTextAnnotation);

    // The new annotation takes direct input only when it is an editable text-field widget. The
    // previous one is checked against FreeTextAnnotation instead, and both checks need
    // ENABLE_DIRECT_USER_INPUT.
    boolean annotation_isDirectEditFreeText = annotation != null && LibConfiguration.ENABLE_DIRECT_USER_INPUT && (annotation instanceof TextFieldWidgetAnnotation) && !(((TextFieldWidgetAnnotation) annotation).getField().isReadOnly());

    // The previous annotation was being edited in place, so its input session has to be finalized
    // before the new selection takes over.
    if(prevAnnotation_isDirectEditFreeText == true)
    {
      // only the annotation currently consuming direct input gets its contents committed
      Runnable onFinish = prevAnnotation != this.directInputProcessor.getConsumer() ? null : new Runnable()
      {
        // Commits the typed text. It only exists when prevAnnotation is the current consumer of
        // directInputProcessor, and is null otherwise.
        @Override
        public void run()
        {
          try
          {
            // Text-field widgets are saved through the form service, while free-text annotations
            // go through the annotation service below.
            if(prevAnnotation instanceof TextFieldWidgetAnnotation)
            {
              PDFView.this.pdf.getFormService().update((TextFieldWidgetAnnotation) prevAnnotation);
            }// end if
            else if(prevAnnotation instanceof FreeTextAnnotation)
            {
              String contents = prevAnnotation.getContents();

              // Debug hook: when DEBUGCONSOLE is on and the contents begin with the marker line,
              // the rest of the text is handed to DebugCommandHandler as a command.
              if(LibConfiguration.DEBUGCONSOLE == true && contents != null && contents.startsWith("ezpdfview.debugcommand: \n") == true)
              {
                DebugCommandHandler debugCommand = new DebugCommandHandler(PDFView.this, PDFView.this.renderer);

                debugCommand.acceptDebugCommand(contents.replace("ezpdfview.debugcommand: \n", ""));
              }// end if

              // An empty typewriter annotation is removed instead of saved when
              // INSTANT_DELETE_EMPTY_TYPEWRITER is on; any other contents are written back to the
              // annotation.
              if(CollectionUtil.isEmpty(contents) && LibConfiguration.INSTANT_DELETE_EMPTY_TYPEWRITER == true && prevAnnotation instanceof FreeTextTypewriterAnnotation)
              {
                PDFView.this.pdf.getAnnotationService().removeAnnotation(prevAnnotation);
              }// end if
              else
              {
                PDFView.this.pdf.getAnnotationService().updateAnnotationContents(prevAnnotation, contents, true, true);
              }// end else
            }// end else if
            // update for first state sync
            PDFView.this.getAnimationService().startAlignMoveImadiately();
          }// end try
          catch(Exception e)
          {
            // A failed commit is only logged, so the rest of the selection change still runs.
            DebugLog.e("handled error - prev input", e);
          }// end catch

        }// end method
      };

      // The second argument is true when the new selection will not take direct input.
      // needAlignPage copies it, so the page is re-aligned only when editing ends without a new
      // edit starting. For example, moving from a free-text annotation to an editable text field
      // gives false and no re-align.
      this.directInputProcessor.clearFinalize(onFinish, !annotation_isDirectEditFreeText);
      needAlignPage = !annotation_isDirectEditFreeText;

      this.triggerContinuousRendering();
    }// end if

    // Selecting an annotation clears text, image and active selections, so only one kind of
    // selection stays active at a time.
    if(annotation != null)
    {
      TextSelectionController textSelector = this.getTextSelectionService();

      // remove selection
      if(textSelector.hasSelection())
      {
        textSelector.clearSelection();
      }// end if

      ImageSelectionService imageSelectionService = this.getImageSelectionService();

      if(imageSelectionService.isSelected())
      {
        imageSelectionService.deselect();
      }// end if

      this.clearActiveSelection(false);
    }// end if

    // for Force Direct Immediate Draw On Selected
    boolean isForceDirectImmediateDraw = annotation != null && (annotation instanceof FreeTextAnnotation) && annotation.isForceDirectImmediateDrawOnSelected() && annotation.isBitmapLookupTimePredraw() && annotation.tempForceProhibitBitmapLookupTimePredraw();

    // View.post queues the input task on the view's message queue, so it runs after this callback
    // has returned.
    if(annotation_isDirectEditFreeText == true)
    {
      this.post(new DirectUserInputTask(PDFView.this, annotation));
    }// end if

    // The annotation losing selection gets its onBlur action first, then its predraw setting
    // restored, then a form-field blur event if one applies.
    if(prevAnnotation != null)
    {
      try
      {
        this.pdf.getActionService().onBlur(prevAnnotation);

        // for Force Direct Immediate Draw On Selected - Part 2
        if(prevAnnotation.isForceDirectImmediateDrawOnSelected() && prevAnnotation.isBitmapLookupTimePredraw() == false && prevAnnotation.tempRestoreBitmapLookupTimePredraw())
        {
          // Restoring bitmap predraw on the old annotation also calls for an immediate draw, just
          // as taking it away from the new one does.
          isForceDirectImmediateDraw = true;
        }// end if

        // BlurFormField
        if(LibConfiguration.ENABLE_FORMFIELD_TAP_ACTION)
        {
          // A blur event is sent only for an editable field widget when a formFieldListener is
          // set; its motionEvent is left null.
          if(prevAnnotation instanceof FieldWidget && !((FieldWidget) prevAnnotation).getField().isReadOnly() && this.formFieldListener != null)
          {
            FieldWidget widget = (FieldWidget) prevAnnotation;
            FormField field = widget.getField();

            FormFieldEvent event = new FormFieldEvent();

            event.formFieldType = field.getTypeName();
            event.formFieldTitle = field.getTitle();
            event.annotationIndexInFormField = widget.getIndexInField();
            event.motionEvent = null;

            // blur
            if(this.formFieldListener != null)
            {
              this.formFieldListener.onFormFieldBlured(event);
            }// end if
          }// end if
        }// end if
      }// end try
      catch(Exception e)
      {
        DebugLog.e("handled error - prev", e);
      }// end catch
    }// end if

    // An immediate draw swaps in the current page at the current zoom right away, while every
    // other case only requests a normal render.
    if(isForceDirectImmediateDraw)
    {
      // call directly
      this.renderer.swapRenderPage(this.getPage(), this.getZoom(), false);
    }// end if
    else
    {
      this.renderer.requestRendering();
    }// end else

    // Re-alignment happens only when direct editing ended with no new edit taking over.
    if(needAlignPage == true)
    {
      // In ebook mode the bounds are placed directly instead of animated. For example, with
      // pageBounds 1000x800 and bounds 600x400, the bounds move to left 200, top 200.
      if(this.renderer.isEbookMode())
      {
        RectF bounds = this.renderer.getBounds();
        bounds.offsetTo(this.pageBounds.width / 2 - bounds.width() / 2, this.pageBounds.height / 2 - bounds.height() / 2);
        this.updateDirectly(this.getPage(), this.getZoom(), bounds);
      }// end if
      else
      {
        // Outside ebook mode the page is brought back into place by an immediate align-move
        // animation.
        this.getAnimationService().startAlignMoveImadiately();
      }// end if
    }// end if
  }// end method

  @Override
  public boolean onSelectedAnnotationChanging(AnnotationSelection annotationSelection)
  {
    // never preemptive
    return false;
  }// end method

  /**
   * super runs first, then the inner layout is rebuilt for the new width and height.
   */
  @Override
  public void onSizeChanged(int w, int h, int oldW, int oldH)
  {
    DebugLog.d("## ON SIZE CHANGED");

    super.onSizeChanged(w, h, oldW, oldH);

    this.invalidateViewForSizeChanged(w, h);
  }// end method

  /**
   * Second half of a page switch; only evented changes are handled, and closing is cleared
   * regardless of firstRenderDone.
   */
  @Override
  public void onStatusChanged(PageState state)
  {
    if(state.pageEvented == true)
    {
      this.closing = false;

      if(this.firstRenderDone)
      {
        // link
        // media
        if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION)
        {
          // Links and media are told about the move from prevPage to page, with a third argument
          // of 0.
          this.notifyPageOpened(state.prevPage, state.page, 0);

          this.mediaController.playOnPageSwitch(state.prevPage, state.page);
        }// end if

        // When the surface is not valid, the page change is also reported to the background page
        // listener.
        if(this.surfaceView.isValidSurface() == false && this.audioHighlighter != null)
        {
          this.audioHighlighter.onPageChangeInBackground(state.page);
        }// end if
      }// end if
    }// end if
  }// end method

  /**
   * First half of a page switch. Overlays are prepared for the target page, then closing is
   * decided, then page-closed and page-invisible actions are fired on the outgoing page.
   */
  @Override
  public void onStatusChanging(PageState state)
  {
    // only evented paging...
    if(state.pageEvented == true)
    {
      this.treatAllOverlayForPageChanging(state.page);

      boolean multiPageViewEnabled = this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING();
      int currentPage = this.getPage();

      // closing is set unless double-page view keeps the current page on screen. For example, with
      // current page 4, if getOtherPageInDoublePageView(5) returns 4, moving to 5 stays in the
      // same spread and closing is left as it was.
      if(!multiPageViewEnabled || this.pdf.getOtherPageInDoublePageView(state.page) != currentPage)
      {
        this.closing = true;
      }// end if

      // The content and back overlay views are invalidated only for edupdf documents when the
      // current page is really leaving.
      if(this.isEdupdf() && this.closing)
      {
        // contents refresh
        if(this.contentView != null)
        {
          this.contentView.postInvalidate();
        }// end if

        if(this.backOverlay != null)
        {
          this.backOverlay.postInvalidate();
        }// end if
      }// end if

      if(LibConfiguration.USE_TOP_LAYER_ANNOTATION && this.closing)
      {
        if(this.contentView2 != null)
        {
          this.contentView2.postInvalidate();
        }// end if
      }// end if

      if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION)
      {
        int nextPageOfCurrent = state.page;
        int prevPageOfCurrent = currentPage;

        // onPageClosed fires for the outgoing page on every evented change, even within the same
        // spread. onPageInvisibled fires only when that page actually leaves the screen.
        this.pdf.getActionService().onPageClosed(prevPageOfCurrent);

        if(this.pdf.isEdupdf() == true)
        {
          this.refreshAnnotationsOnPage(prevPageOfCurrent, 1);
        }// end if

        if(!multiPageViewEnabled || this.pdf.getOtherPageInDoublePageView(nextPageOfCurrent) != prevPageOfCurrent)
        {
          this.pdf.getActionService().onPageInvisibled(prevPageOfCurrent);

          if(this.pdf.isEdupdf() == true)
          {
            this.refreshAnnotationsOnPage(prevPageOfCurrent, 2);
          }// end if

          // double-page view mode
          if(multiPageViewEnabled == true)
          {
            // In double-page view, the partner of the outgoing page leaves the screen too, so it
            // also gets onPageInvisibled, provided it is a valid page number.
            int prevPageOfOther = this.pdf.getOtherPageInDoublePageView(prevPageOfCurrent);

            if(this.pdf.isValidPage(prevPageOfOther) == true)
            {
              this.pdf.getActionService().onPageInvisibled(prevPageOfOther);

              if(this.pdf.isEdupdf() == true)
              {
                this.refreshAnnotationsOnPage(prevPageOfOther, 2);
              }// end if
            }// end if
          }// end if
        }// end if
      }// end if

      // Any evented page change dismisses the context menu.
      this.deactivateContextMenu();
    }// end if
  }// end method

  @Override
  public void onTextSearchDisposed(SearchProgress process)
  {
    this.renderer.requestRendering();
  }// end method

  @Override
  public void onTextSearchFinished(SearchProgress process)
  {
    this.renderer.requestRendering();
  }// end method

  @Override
  public void onTextSearchProcess(int page, int percent)
  {
  }// end method

  @Override
  public void onTextSearchStarted(SearchProgress process)
  {
  }// end method

  @Override
  public void onTextSearchedInPage(SearchProgress process)
  {
    // Progress for another page does not change what is on screen, so only a hit on the current
    // page triggers a redraw.
    int pageNumber = process.page;

    if(pageNumber == this.getPage())
    {
      this.renderer.requestRendering();
    }// end if
  }// end method

  /**
   * Starting a text selection clears annotation, image and active selections. It passes true to
   * clearActiveSelection, whereas the annotation path passes false.
   */
  @Override
  public void onTextSelectionActivated(SelectionTarget event)
  {
    this.pdf.getAnnotationService().deselect();

    this.getImageSelectionService().deselect();

    this.clearActiveSelection(true);
  }// end method

  /**
   * Once the view is disposed, no rendering or menu work is done.
   */
  @Override
  public void onTextSelectionDeactivated(SelectionTarget event)
  {
    // (not dispose) - process
    if(!this.isDisposed())
    {
      this.renderer.requestRendering();

      this.deactivateContextMenu();
    }// end if
  }// end method

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent)
  {
    // catched records whether interactionFilter or presenter mode took the event.
    boolean catched = false;

    // intergration mode filter
    if(this.interactionFilter != null && this.interactionFilter.onTouchEvent(motionEvent) == true)
    {
      catched = true;
    }// end if

    if(!catched && this.gestureHandler != null && this.gestureHandler.onTouchEvent(motionEvent) == true)
    {
      // When gestureHandler consumes the event this method returns true, and interactionService
      // never sees the event.
      return true;
    }// end if

    // PresenterManager document mode
    PresenterManager documenetService = this.documentService;

    // While presenter mode is on, touches that the first two stages did not consume are swallowed
    // without reaching interactionService.
    if(!catched && documenetService != null)
    {
      if(documenetService.isPresenterModeOn() == true)
      {
        catched = true;
      }// end if
    }// end if

    // Only events that no earlier stage took reach interactionService, and its boolean is
    // returned. For example, with presenter mode on and no filter hit, the method returns true
    // without calling it.
    if(catched == false)
    {
      return this.interactionService.handleTouch(motionEvent);
    }// end if

    return true;
  }// end method

  /**
   * Handles events for this view itself or, while this view is visible, for its descendants. Any
   * other event returns early, so bgmPlayer never sees it.
   */
  @SuppressLint("NewApi")
  @Override
  public void onVisibilityChanged(View changedView, int visibility)
  {
    DebugLog.d("## PDFView onVisibilityChanged is called - %s, %d", changedView, visibility);

    // this/child only
    if(changedView == this || this.getVisibility() == View.VISIBLE)
    {
      super.onVisibilityChanged(changedView, visibility);

      if(this.viewState != null)
      {
        this.viewState.setVisibility(visibility);
      }// end if

      // Becoming visible re-adds the inner views. Otherwise, depending on
      // SWITCH_INNER_SURFACE_WITH_REGENERATE, the surface is either removed from the hierarchy or
      // only set to GONE.
      if(visibility == View.VISIBLE)
      {
        this.addInnerView();
      }// end if
      else
      {
        if(LibConfiguration.SWITCH_INNER_SURFACE_WITH_REGENERATE == true)
        {
          if(this.surfaceView != null)
          {
            // The search walks the direct children only and stops at the first match; removal goes
            // through asView().
            int childCount = this.getChildCount();

            for(int i = 0; i < childCount; i++)
            {
              View child = this.getChildAt(i);

              if(child == this.surfaceView)
              {
                this.removeView(this.surfaceView.asView());

                break;
              }// end if
            }// end for
          }// end if
        }// end if
        else
        {
          this.surfaceView.asView().setVisibility(View.GONE);
        }// end else
      }// end else
    }// end if
    else
    {
      DebugLog.d("## PDFView onVisibilityChanged returned");

      return;
    }// end else - event from another view while this view is not visible

    // bgmPlayer receives every visibility change that passed the filter above, after the surface
    // handling is done.
    if(this.bgmPlayer != null)
    {
      this.bgmPlayer.onVisibilityChanged(changedView, visibility);
    }// end if
  }// end method

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus)
  {
    super.onWindowFocusChanged(hasWindowFocus);

    // Gaining or losing window focus triggers a redraw.
    this.renderer.requestRendering();
  }// end method

  @Override
  public void onWindowVisibilityChanged(int visibility)
  {
    super.onWindowVisibilityChanged(visibility);

    if(visibility == View.VISIBLE)
    {
      // The view mode is re-applied each time the window becomes visible again.
      this.applyViewMode();
    }// end if
  }// end method

  ////////////////////////////////////////////////////////////
  // callback implement methods

  @Override
  public void onZoomActivated(ZoomAnimationState state)
  {
  }// end method

  /**
   * Moves the renderer to the end bounds, settles the model zoom, optionally releases the scroll
   * lock, then animates alignment.
   */
  @Override
  public void onZoomEnd(ZoomAnimationState state)
  {
    this.renderer.setX(state.endBounds.left);
    this.renderer.setY(state.endBounds.top);

    // model zoom fixed by zoom view
    if(this.pdf.getZoom() != state.endZoom)
    {
      // Ending at or below the default zoom snaps to the page's fitting type instead of storing
      // the raw value. For example, with a default of 1.0 and endZoom 0.8 under WIDTHFIT, the page
      // is fitted to pageBounds.width. With endZoom 2.0 the model is set to 2.0, and with a
      // fitting type that is neither the model is left unchanged.
      if(state.endZoom <= this.autoZoomService.computeDefaultZoom(this.getPage()))
      {
        ZoomController.FittingType fittingType = this.autoZoomService.getFittingType(this.getPage());

        if(fittingType == ZoomController.FittingType.WIDTHFIT)
        {
          this.pdf.updatePageWidthFit(this.pdf.getPage(), this.pageBounds.width);
        }// end if
        else if(fittingType == ZoomController.FittingType.HEIGHTFIT)
        {
          this.pdf.updatePageHeightFit(this.pdf.getPage(), this.pageBounds.height);
        }// end if
      }// end if
      else
      {
        this.pdf.updatePage(this.pdf.getPage(), state.endZoom);
      }// end else
    }// end if

    // The scroll lock is released unless the zoom state asks to keep it.
    if(!state.dontChangeScrollLockState)
    {
      this.getInteractionService().deactivateScrollLock();
    }// end if

    // position
    this.getAnimationService().startAlignMove();
  }// end method

  ////////////////////////////////////////////////////////////
  // method

  @Deprecated
  public void onscreenAllAnnotations()
  {
    // Makes the same call as onscreenAllMarkupAnnotations.
    this.pdf.getAnnotationService().onscreenAllMarkupAnnotations();
  }// end method

  public void onscreenAllMarkupAnnotations()
  {
    this.pdf.getAnnotationService().onscreenAllMarkupAnnotations();
  }// end method

  /**
   * Open pdf file
   *
   * @param inputStream InputStream created from the file
   * @param pageNumber Page number
   */
  public void openPDF(InputStream inputStream, int pageNumber)
  {
    // Defaults: no passwords, zoom 1 and width fitting on.
    this.openPDF(inputStream, null, null, pageNumber, 1.f, true);
  }// end method

  public void openPDF(InputStream inputStream, int pageNumber, float zoomLevel)
  {
    // Uses the given zoom with width fitting turned off.
    this.openPDF(inputStream, null, null, pageNumber, zoomLevel, false);
  }// end method

  /**
   * Open pdf file
   *
   * @param inputStream InputStream created from the file
   * @param length Length in bytes of the file
   * @param pageNumber Page number
   */
  public void openPDF(InputStream inputStream, long length, int pageNumber)
  {
    // Same defaults as the plain stream overload, plus a known byte length.
    this.openPDF(inputStream, length, null, null, pageNumber, 1.f, true);
  }// end method

  public void openPDF(InputStream inputStream, long length, int pageNumber, float zoomLevel)
  {
    this.openPDF(inputStream, length, null, null, pageNumber, zoomLevel, false);
  }// end method

  public void openPDF(InputStream inputStream, long length, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth)
  {
    // Fills in min and max zoom of 0, a load flag of -1 and no options or callback.
    this.openPDF(inputStream, length, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, null, null);
  }// end method

  public void openPDF(InputStream inputStream, long length, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, ExtraOpenOptions openOptions, Callback<String> callback)
  {
    this.openPDF(inputStream, length, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, openOptions, callback);
  }// end method

  public void openPDF(InputStream inputStream, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth)
  {
    // Passes a length of 0 for a stream whose size is not known.
    this.openPDF(inputStream, 0L, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, null, null);
  }// end method

  /**
   * Full stream overload: nothing is opened directly. A Runnable that calls openPdfStream with
   * this stream, and null for the filename, is handed to extractResourceASync.
   */
  public void openPDF(InputStream stream, long length, String password, String userPassword, int pageNumber, float zoomLevel, final boolean fitWidth, final float minZoomLevel, final float maxZoomLevel, final int pdfLoadFlag, final ExtraOpenOptions openOptions, final Callback<String> callback)
  {
    // getContext() must be an Activity, or the cast throws ClassCastException before anything is
    // queued.
    this.extractResourceASync((Activity) this.getContext(), this, null, new Runnable()
    {
      @Override
      public void run()
      {
        PDFView.openPdfStream(PDFView.this, null, stream, null, length, password, userPassword, pageNumber, zoomLevel, fitWidth, minZoomLevel, maxZoomLevel, pdfLoadFlag, openOptions, null, 0, callback);
      }// end method
    }, null);
  }// end method

  /**
   * Open pdf file
   *
   * @param filename Full path of the file
   */
  public void openPDF(String filename, int pageNumber)
  {
    // Defaults: no passwords, zoom 1 and width fitting on.
    this.openPDF(filename, null, null, pageNumber, 1.f, true);
  }// end method

  public void openPDF(String filename, int pageNumber, float zoomLevel)
  {
    // Uses the given zoom with width fitting turned off.
    this.openPDF(filename, null, null, pageNumber, zoomLevel, false);
  }// end method

  public void openPDF(String filename, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth)
  {
    // Fills in min and max zoom of 0, a load flag of -1 and no callback.
    this.openPDF(filename, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, null);
  }// end method

  public void openPDF(String filename, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, float minZoomLevel, float maxZoomLevel, int pdfLoadFlag, Callback<String> callback)
  {
    this.openPDF(filename, password, userPassword, pageNumber, zoomLevel, fitWidth, minZoomLevel, maxZoomLevel, pdfLoadFlag, null, callback);
  }// end method

  public void openPDF(final String filename, final String password, final String userPassword, final int pageNumber, final float zoomLevel, final boolean fitWidth, final float minZoomLevel, final float maxZoomLevel, final int pdfLoadFlag, final ExtraOpenOptions openOptions, final Callback<String> callback)
  {
    // Same queueing pattern as the stream overload, except openPdfStream receives the filename, a
    // null stream and a length of 0.
    this.extractResourceASync((Activity) this.getContext(), this, null, new Runnable()
    {
      @Override
      public void run()
      {
        PDFView.openPdfStream(PDFView.this, filename, null, null, 0L, password, userPassword, pageNumber, zoomLevel, fitWidth, minZoomLevel, maxZoomLevel, pdfLoadFlag, openOptions, null, 0, callback);
      }// end method
    }, null);
  }// end method

  public void openPDF(String filename, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, Callback<String> callback)
  {
    this.openPDF(filename, password, userPassword, pageNumber, zoomLevel, fitWidth, null, callback);
  }// end method

  public void openPDF(String filename, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, ExtraOpenOptions openOptions, Callback<String> callback)
  {
    this.openPDF(filename, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, openOptions, callback);
  }// end method

  public void openPDF(String filename, int pageNumber, ExtraOpenOptions openOptions)
  {
    // Takes open options but otherwise uses the defaults of zoom 1, width fitting, no passwords
    // and no callback.
    this.openPDF(filename, null, null, pageNumber, 1.f, true, 0.f, 0.f, -1, openOptions, null);
  }// end method

  /**
   * Open pdf file
   *
   * @param url URL of the file
   */
  public void openPDF(URL url, int pageNumber)
  {
    // Passes through the seven-argument URL overload, which adds null options and then the full
    // defaults.
    this.openPDF(url, null, null, pageNumber, 1.f, true, null);
  }// end method

  public void openPDF(URL url, int pageNumber, float zoomLevel)
  {
    this.openPDF(url, null, null, pageNumber, zoomLevel, false, null);
  }// end method

  /**
   * Full URL overload; the download itself runs inside the Runnable queued by
   * extractResourceASync.
   */
  public void openPDF(final URL url, final String password, final String userPassword, final int pageNumber, final float zoomLevel, final boolean fitWidth, final float minZoomLevel, final float maxZoomLevel, final int pdfLoadFlag, final ExtraOpenOptions openOptions, final Callback<String> callback)
  {
    this.extractResourceASync((Activity) this.getContext(), this, null, new Runnable()
    {
      @Override
      public void run()
      {
        InputStream in = null;

        try
        {
          // wait until the view has been laid out
          while(PDFView.this.getHeight() < 1)
          {
            // Blocks the thread running this Runnable, polling every 100 ms until the view has a
            // height of at least 1.
            try
            {
              Thread.sleep(100L);
            }// end try
            catch(Exception e)
            {
              DebugLog.e(e);
            }// end catch
          }// end while

          // Loading starts before the connection is opened, so it covers the network wait too.
          PDFView.this.startLoading();

          long length = 0L;

          URLConnection connection = IOUtil.openURLConnection(url, null);

          try
          {
            // A missing or non-numeric Content-Length header throws, and the length stays 0, the
            // same value used for an unknown length.
            length = Long.parseLong(connection.getHeaderField("Content-Length"));
          }// end try
          catch(Exception e)
          {
          }// end catch - unknown length stays 0

          in = connection.getInputStream();

          // open asyncly
          PDFView.openPdfStream(PDFView.this, null, in, null, length, password, userPassword, pageNumber, zoomLevel, fitWidth, minZoomLevel, maxZoomLevel, pdfLoadFlag, openOptions, null, 0, callback);
        }// end try
        catch(Exception e)
        {
          DebugLog.e(e);

          // Any failure while connecting or opening reaches the caller through the callback,
          // carrying the exception message, which may be null.
          if(callback != null)
          {
            callback.work(e.getMessage());
          }// end if
        }// end catch
      }// end method
    }, null);
  }// end method

  /**
   * Adds null options and delegates.
   */
  public void openPDF(URL url, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, Callback<String> callback)
  {
    // open asyncly
    this.openPDF(url, password, userPassword, pageNumber, zoomLevel, fitWidth, null, callback);
  }// end method

  public void openPDF(URL url, String password, String userPassword, int pageNumber, float zoomLevel, boolean fitWidth, ExtraOpenOptions options, Callback<String> callback)
  {
    // Fills in min and max zoom of 0 and a load flag of -1 before the full URL overload.
    this.openPDF(url, password, userPassword, pageNumber, zoomLevel, fitWidth, 0.f, 0.f, -1, options, callback);
  }// end method

}// end class
