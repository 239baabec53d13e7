/*
 * Builds and wires the document view's child hierarchy, and renders page thumbnails without any
 * view. initViews adds children in a fixed order, and because a FrameLayout draws later children
 * on top, that order is the stacking order. The controls layout sits at the bottom, then come the
 * page surface, the annotation overlays, the optional e-ink pen view, the context menu, the
 * scrollbar and the loading image. addInnerView and addTextSelectionView position the surface and
 * the grid view by child index, so they depend on the controls layout being child 0. The
 * action-list and listener-binding methods fill public fields shared with the rest of the class,
 * and several static accessors expose state to the anonymous overlay views.
 */
package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.PresenterManager;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.AnnotationListener;
import annotation.InkAnnotation;
import form.field.FormActionListener;
import app.resources2.UiStrings;
import app.annotation.ui.EInkPenView;
import app.annotation.ui.ScrollbarView;
import engine.reader.core.view.component.AddFigureTask;
import engine.reader.core.view.component.AddFileAttachmentTask;
import engine.reader.core.view.component.AddFreehandTask;
import engine.reader.core.view.component.AddImageTask;
import app.pdf.interaction.AddNoteTask;
import engine.reader.core.view.component.AddTextBoxTask;
import engine.reader.core.view.component.AddTypewriterTask;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationOverlayLayout;
import engine.reader.core.view.component.DefaultPDFViewFactory;
import engine.reader.core.view.component.FormLayer;
import app.pdf.interaction.ImageSelectionListener;
import engine.reader.core.view.component.InputHandler;
import app.pdf.interaction.PDFViewFactory;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.interaction.PageCapture;
import engine.reader.core.view.component.PageController;
import engine.reader.core.view.component.PageHistory;
import engine.reader.core.view.component.ReaderController;
import app.pdf.interaction.RibbonGridView;
import engine.reader.core.view.component.ServiceLifecycle;
import engine.reader.core.view.component.SlideController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.ThumbnailGridView;
import app.pdf.interaction.ToolBarView;
import engine.reader.core.view.component.ViewController;
import engine.reader.core.view.component.ViewHelper;
import engine.reader.core.view.component.ViewService;
import engine.reader.core.view.component.ViewSetup;
import engine.reader.core.view.component.WidgetManager;
import engine.reader.core.view.component.ZoomController;
import app.annotation.toolbar.menu.ContextMenuView;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.Factory;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

/**
 * The document view.
 */
public final class PDFView extends FrameLayout implements ServiceLifecycle, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener,
        PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

    /**
     * Starts as an empty list in initActionLists.
     */
    public List<MenuItem2> annotations; /* entire annotation menu list */
    public ImageView loadingImage /* progress spinner */;
    public ContextMenuView annotationUi;
    public ScrollbarView scrollbar /* scroll bar ui */;
    /**
     * Holds the EInkPenView created by reflection in initViews. It stays null when no class is
     * configured or the class cannot be built, and it starts hidden.
     */
    public EInkPenView contextMenu;
    public ToolBarView[] toolItems;
    public View[] bottomToolbarViews;
    public View[] bottomNavViews;
    public ViewHelper viewHelper;
    /**
     * When non-null, addTextSelectionView uses it to build the grid view instead of a
     * ThumbnailGridView.
     */
    public Factory<RibbonGridView> innerThumbnailFactory;
    public ViewController viewController;
    public ViewSetup viewSetup;
    public InputHandler inputHandler;
    public ViewState viewState;
    public PresenterManager documentService;
    public TextInputListener textInputListener;
    public PDF pdf;
    public int initialPage;
    public String filePath;
    public PageChangeListener columnFitHolder;
    public String fileName;
    public ExtraOpenOptions openOptions;
    public boolean opened;
    public FormLayer formLayer;
    public boolean paused;
    public Runnable pendingRunnable;
    public AlertDialog alertDialog;
    public ProgressDialog progressDialog;
    public boolean closing;
    public boolean closed;
    public String pendingMessage;
    public ReaderController readerController;
    public View backgroundView;
    public PageController pageController;
    public RelativeLayout controlsLayout /* a layout which combines toolbar and controls */;
    /**
     * Created lazily by addInnerView through a PDFViewFactory, and kept across calls. Its position
     * among the children matters to addInnerView and addTextSelectionView.
     */
    public PDFViewSurface surfaceView;
    public SlideController slideController;
    public WidgetManager widgetManager;
    /**
     * Holds the grid view created in addTextSelectionView, which is inserted directly above the
     * surface and starts hidden.
     */
    public RibbonGridView bookmarkManager;
    public AnnotationOverlayLayout overlayView; /* underlying overlay full screen view */
    public PageHistory pageHistory;
    public AnnotationOverlayLayout upperOverlayView;
    public ViewService viewService;
    public View contentView2;
    public ZoomController zoomController;
    public View backOverlay /* back overlay list */;
    /**
     * Starts as an empty list in initActionLists.
     */
    public List<MenuItem2> annotationListeners;
    public View topOverlayView;
    public List<MenuItem2> copyActions /* the context menu item list for copying text */;
    public View presenterOverlayView;
    /**
     * Starts as an empty list in initActionLists.
     */
    public List<MenuItem2> hiddenAnnotations;
    /**
     * With USE_IN_PDF_SCROLLBAR, decides whether initViews adds a scrollbar, so it must be set
     * before initViews runs.
     */
    public boolean inPdf;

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
        ERR_DRM_OPENCOUNT_EXCEED
    }

    public static interface ResultCallback{
    	public void onFailure(Throwable t);
    	public void onSuccess(String result);
    }

    public interface PreLinkTapListener {
        boolean onPreLinkTapped(LinkAction link);
    }

    public interface PageChangeListener {
        void onViewPageChange(int page);
    }

    public interface ControlVisibilityListener {
    	void onLinkVisibleUpdated(boolean visible);
    	void onAutoPageFlippingVisibleUpdated(boolean visible);
    	void onVoiceReadingVisibleUpdated(boolean visible);
    	void onMediaControlVisibleUpdated(boolean visible);
    	void onScrollLockDeactivateVisibleUpdated(boolean visible);
    	void onColumnFitVisibleUpdated(boolean visible);
    	void onNavTopVisibleUpdated(boolean visible);
    	void onNavBottomVisibleUpdated(boolean visible);
    	void onMediaRecordingControlVisibleUpdated(boolean visible);
    }

    public static interface VoiceRecordListener {
		public void onStartVoiceRecord(String nm);
	}

	public static interface FullScreenVideoListener {
		public void onFullScreenVideoStart(Uri url);
	}

    public interface FullScreenListener{

    	/**
    	 * Called when the full screen view is shown
    	 * @param popupView
    	 */
    	void onFullScreenStart(View popupView);

    	/**
    	 * Called before the full screen view closes.
    	 * @param popupView
    	 */
    	void onFullScreenEnd(View popupView);

    	void onPDFPopUp(Uri uri, int containerX, int containerY, int containerViewWidth, boolean clear);

    	void onPDFFullScreen(Uri uri);

    	void onPDFHiddenWindow(Uri uri);

    	void onPopup(View v, int containerX, int containerY, int containerViewWidth, boolean clear);

		void onPopdown(View v);

    }

    public interface TextInputListener{
        public void onStart(int page, String annotationId);
        public void onNewLineStart();
        public void onNewLine(String text);
        public void onEndConfirm(String text);
        public void onEndCancel(int page, String text);
        public void onUndo(String text);
        public void onRedo(String text);
    }

	public interface MediaListener {
		void onActivate(boolean fullscreen);
		void onPlayStateChanged();
		void onDeactivate();
	}

    static public interface ActiveListener {
		void onActive(String title, String message, Boolean active);
	}

    /**
     * Expresses the current view.
     */
    public enum ViewMode {
        PDF, TEXTREFLOW, THUMBNAIL
    }

    public enum Edge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Mutable holder for one outline entry. Its fields are public and are also reachable through
     * bean-style accessors.
     */
    public static class OutlineItem{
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
     * Puts the page surface into the hierarchy, creating it first if needed. The regenerate mode
     * moves an existing surface back into place, while the other mode only shows it again.
     */
    private void addInnerView() {

    	// In regenerate mode the surface object is reused, and only its position in the child list
    	// is checked and corrected.
    	if(LibConfiguration.SWITCH_INNER_SURFACE_WITH_REGENERATE){

			if (surfaceView == null) {
				PDFViewFactory factoryInstance = null;
				// A configured factory class is loaded by name. Any failure is logged and falls
				// back to DefaultPDFViewFactory, so a bad class name never stops the surface from
				// being created.
				if (CollectionUtil.isAssigned(LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)) {
					try {
						factoryInstance = (PDFViewFactory) Class.forName(
								LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)
								.newInstance();
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}
				if (factoryInstance == null) {
					factoryInstance = new DefaultPDFViewFactory();
				}
				surfaceView = factoryInstance.newPDFViewInner(this);
			}

    		// Only index 1 counts as in place. If the surface is found at any other index it is
    		// removed, so the addView below can reinsert it at the correct index.
    		boolean attached = false;

    		int childCount = getChildCount();
    		if(childCount > 0){
    			View view;
    			for(int i = 0 ; i < childCount ; i++){
    				view = getChildAt(i);
    				if(view == surfaceView){
    					if(i == 1){
    						attached = true;
    					} else {
    						removeView(surfaceView.asView());
    					}
    					break;
    				}
    			}
    		}

    		// already at its place
    		if(attached) return;

    		// Index 1 is just above the controls layout, which initViews adds first at index 0.
    		// With a background view present the surface goes one slot higher, for example
    		// controls 0, then background 1, then surface 2.
    		int listId = backgroundView != null ? 2 : 1;

    		FrameLayout.LayoutParams tmpLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		addView(surfaceView.asView(), listId,  tmpLayout);

    	} else {
    		// In this mode an existing surface is only made visible again; its child index is
    		// neither checked nor changed.
    		if(surfaceView != null){
    			surfaceView.asView().setVisibility(View.VISIBLE);
    		} else {

				PDFViewFactory factoryInstance = null;
				if (CollectionUtil.isAssigned(LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)) {
					try {
						factoryInstance = (PDFViewFactory) Class.forName(
								LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)
								.newInstance();
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}
				if (factoryInstance == null) {
					factoryInstance = new DefaultPDFViewFactory();
				}
				surfaceView = factoryInstance.newPDFViewInner(this);

				FrameLayout.LayoutParams tmpLayout2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        		addView(surfaceView.asView(), backgroundView != null ? 2 : 1,  tmpLayout2);

    		}
    	}
    }

    /**
     * Static bridge to the private builder, for callers outside this instance.
     */
    public static List createAnnotationActions(PDFView view) {
        return view.newAnnotationCreateActions();
    }

    /**
     * Builds every child once, bottom to top. Reordering these addView calls changes what draws
     * over what, and it also breaks the index assumptions in addInnerView.
     */
    private void initViews() {
    	Context context = getContext();

        this.controlsLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added first, so it is child 0. addInnerView and getRootLayout both rely on this.
        this.addView(controlsLayout, layoutParams);

        addInnerView();

        overlayView = new AnnotationOverlayLayout(this);
        addView(overlayView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if(LibConfiguration.EDUPDF_AUTODETECT || LibConfiguration.USE_QUIZ){

        	// back overlay list
        	backOverlay = new View(context) {
        	    @Override
	            public void onDraw(Canvas canvas) {
	                if(!PDFView.getDocument(PDFView.this).isEdupdf()) return;
	                if(PDFView.isClosing(PDFView.this) || LibConfiguration.USE_ONE_LAYER_ANNOTATION_EXCEPT_MARKUP
	                        || !PDFView.getNavigator(PDFView.this).renderFrameForCurrentPageOverlaySticker(canvas, true)){
	                    invalidate();
	                }
	            }
	        };

	        // Added below the front overlay, so the back stickers (render flag true) appear under
	        // the front ones (render flag false).
	        addView(backOverlay, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	        // front overlay list
	        contentView2 = new View(context) {
	            @Override
	            public void onDraw(Canvas canvas) {
	                if(!PDFView.getDocument(PDFView.this).isEdupdf()) return;
	                if(PDFView.isClosing(PDFView.this) || LibConfiguration.USE_ONE_LAYER_ANNOTATION_EXCEPT_MARKUP
	                        || !PDFView.getNavigator(PDFView.this).renderFrameForCurrentPageOverlaySticker(canvas, false)){
	                    invalidate();
	                }
	            }
	        };

	        addView(contentView2, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	        upperOverlayView = new AnnotationOverlayLayout(this);
	        addView(upperOverlayView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // force use top layer
        if(LibConfiguration.USE_TOP_LAYER_ANNOTATION) {

            // Repaints itself until the top-layer annotation render reports success, and keeps
            // repainting while the view is closing.
            topOverlayView = new View(context) {
                @Override
                public void onDraw(Canvas canvas) {
                    if (PDFView.isClosing(PDFView.this)
                            || !PDFView.getNavigator(PDFView.this).renderFrameForCurrentPageOverlayAnnotationOnTopLayer(canvas)) {
                        invalidate();
                    }
                }
            };

            // Forces software rendering for this layer only, when configured.
            if(LibConfiguration.USE_FORCE_LAYER_TYPE_SOFTWARE){
                topOverlayView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            }

            addView(topOverlayView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // presenter layer
        if(LibConfiguration.USE_PRESENTER_MODE){

            // Besides closing, a missing documentService also triggers a repaint request without
            // any render attempt.
            presenterOverlayView = new View(context) {
                @Override
                public void onDraw(Canvas canvas) {
                    if (PDFView.isClosing(PDFView.this) || PDFView.getDocumentService(PDFView.this) == null
                            || !PDFView.getNavigator(PDFView.this).renderFrameForCurrentPageOverlayAnnotationOnPresenter(canvas)) {
                        invalidate();
                    }
                }
            };

            addView(presenterOverlayView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        String einkClassName = LibConfiguration.CLASS_ANNOTATION_CREATE_FREEHAND_FOR_EINK;
        if(einkClassName != null){

            /* Eink Optimized Freehand View */

            try {
        		// The class must have a constructor taking (Context, PDFView). Catching Throwable
        		// also covers linkage errors, leaving contextMenu null so nothing is added.
        		contextMenu = (EInkPenView) Class
                            .forName(einkClassName)
                            .getConstructor(Context.class, PDFView.class)
                            .newInstance(getContext(), this);
        		if(contextMenu == null){
        			DebugLog.d("No Eink View");
        		}
            } catch (Throwable e) {
            	DebugLog.e(e);
            }

            if(contextMenu != null){
            	addView(contextMenu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            	// Kept hidden after being added, so it takes no part in layout or drawing until
            	// something shows it.
            	contextMenu.setVisibility(View.GONE);
            }
        }

        annotationUi = new ContextMenuView(context, pdf);
        addView(annotationUi, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // scrollbar
        if (LibConfiguration.USE_SCROLLBAR || (LibConfiguration.USE_IN_PDF_SCROLLBAR && inPdf)) {

            scrollbar = new ScrollbarView(context, this);
			// The configured width is in dip and is converted to pixels for this display. The bar
			// fills the full height on the right edge.
			int width = SystemUtil.dipToPixel(context, LibConfiguration.DEFAULT_SCROLLBAR_WIDTH_DIP);
            LayoutParams scrollbarParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            scrollbarParams.gravity = Gravity.RIGHT;
            addView(scrollbar, scrollbarParams);
        }

        // loading progress image
        loadingImage = new ImageView(context);
        loadingImage.setVisibility(View.GONE);

        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        addView(loadingImage, loadingParams);
    }

	/**
	 * Opens the file in a standalone PDF, captures one page no larger than maxSize, and closes the
	 * PDF. As a side effect it always writes the display density into LibConfiguration. It returns
	 * null unless both USE_EXTRACT_DATA and USE_NOVIEW_LIBRARY are set.
	 */
	public static Bitmap thumbnailWithNoView(Context context, String filePath, int pageNo, int maxSize) throws Exception {

		LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
		if (LibConfiguration.USE_EXTRACT_DATA) {
			if (LibConfiguration.USE_NOVIEW_LIBRARY) {
				// If the new instance reports itself already opened, or open returns false, an
				// exception is thrown and no capture takes place.
				final PDF pdf = new PDF(null);
				if(pdf.isOpened() == true){
					throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
				}
				if(pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null) == false) {
					throw new Exception("PDF Open Failure");
				}
				// The document is closed once the capture returns or throws. The bitmap is the only
				// thing handed back.
				try {
					return PageCapture.capturePage(pdf, pageNo, maxSize);
				} finally {
					pdf.close();
				}
			}
		}
		return null;
	}

    /**
     * Same flow as the other overload, but passes separate width and height limits, a pixel offset
     * and a quality value to the capture.
     */
    public static Bitmap thumbnailWithNoView(Context context, String filePath, int pageNo, int maxWidth, int maxHeight, int offsetX, int offsetY, int quality) throws Exception {
		LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
		if (LibConfiguration.USE_EXTRACT_DATA) {
			if (LibConfiguration.USE_NOVIEW_LIBRARY) {
				final PDF pdf = new PDF(null);
				if (pdf.isOpened() == true) {
					throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
				}
				if (pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null) == false) {
					throw new Exception("PDF Open Failure");
				}
				try {
					return PageCapture.capturePage(pdf, pageNo, maxWidth, maxHeight, offsetX, offsetY, quality);
				} finally {
					pdf.close();
				}
			}
		}
		return null;
	}

    /**
     * Adds the grid view at most once. While the current grid is still a child, the call returns
     * without doing anything.
     */
    private void addTextSelectionView() {

    	if(bookmarkManager != null && indexOfChild(bookmarkManager) > -1 ){
    		return;
    	}

        // Built fresh on each real insertion, and hidden until something shows it.
        bookmarkManager = innerThumbnailFactory != null ? innerThumbnailFactory.newInstance() : new ThumbnailGridView(this);
        bookmarkManager.setVisibility(View.GONE);
		FrameLayout.LayoutParams tmpLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Without a surface it is appended on top. Otherwise it goes right above the surface, for
        // example surface at index 1 puts the grid at index 2.
        if(surfaceView == null){
        	addView(bookmarkManager, tmpLayout);
        } else {
			addView(bookmarkManager, indexOfChild(surfaceView.asView()) + 1, tmpLayout);
        }
    }

    /**
     * Read by the overlay views' onDraw. While true, they request another frame instead of
     * rendering.
     */
    public static boolean isClosing(PDFView view) {
        return view.closing;
    }

    /**
     * Builds the "create annotation" menu in a fixed order: note, freehand, figure, typewriter,
     * text box, image, attachment. The list is empty when USE_ANNOTATION_HANDLE is off.
     */
    private List<MenuItem2> newAnnotationCreateActions() {
        ArrayList<MenuItem2> actions = new ArrayList<>();
        if (LibConfiguration.USE_ANNOTATION_HANDLE) {
            if (LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
                actions.add(new MenuItem2(UiStrings.NOTE, new AddNoteTask(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
                actions.add(new MenuItem2(UiStrings.FREEHAND, new AddFreehandTask(this)));
            }
            // A single figure entry stands for rectangle, oval and line. Any one of the three
            // flags is enough to add it.
            if (LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE || LibConfiguration.USE_ANNOTATION_CREATE_OVAL
                    || LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
                actions.add(new MenuItem2(UiStrings.FIGURE, new AddFigureTask(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER) {
                actions.add(new MenuItem2(UiStrings.TYPE_WRITER, new AddTypewriterTask(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {
                actions.add(new MenuItem2(UiStrings.TEXT_BOX, new AddTextBoxTask(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_IMAGE) {
                actions.add(new MenuItem2(UiStrings.IMAGE, new AddImageTask(this)));
            }
            if (LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT) {
                actions.add(new MenuItem2(UiStrings.FILE_ATTACHMENT, new AddFileAttachmentTask(this)));
            }
        }
        return actions;
    }

    public static PresenterManager getDocumentService(PDFView view) {
        return view.documentService;
    }

    /**
     * Starts a freehand ink annotation on the page the pen belongs to and returns it to the
     * caller.
     */
    private InkAnnotation startFreehand() {
        int page = getPage();
        // in double page viewing the freehand goes to the other page unless the left one is current
        int pageIndex = pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView()
                ? pdf.getOtherPageInDoublePageView() : page;
        // For example, in double-page viewing with the left page not current, the stroke starts on
        // getOtherPageInDoublePageView rather than on getPage.
        InkAnnotation annotation = pdf.getAnnotationService().addFreehandStart(pageIndex);
        // The text input listener is told only in single-page viewing, unless the beta flag allows
        // it in double-page viewing. It receives the annotation's own page, which can differ from
        // getPage.
        if (textInputListener != null && (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
            textInputListener.onStart(annotation.getPage(), annotation.getNm());
        }
        return annotation;
    }

    public static ViewController getViewController(PDFView view) {
        return view.viewController;
    }

    public static AlertDialog getAlertDialog(PDFView view) {
        return view.alertDialog;
    }

    /**
     * Hides nine tool groups in one call.
     */
    private void hideAllTools() {
        setLinkVisible(false);
        setAutoPageFlippingVisible(false);
        updateVoiceReadingVisible(false);
        setMediaControlVisible(false);
        updateScrollLockVisible(false);
        setColumnFitVisible(false);
        setNavTopVisible(false);
        setNavBottomVisible(false);
        setMediaRecordingControlVisible(false);
    }

    public static PageController getPageController(PDFView view) {
        return view.pageController;
    }

    /**
     * Creates the copy menu and resets the three annotation menu lists to empty lists.
     */
    private void initActionLists() {

    	copyActions = new ArrayList<>();

        // The copy entry exists only when text selection and the default copy function are both
        // enabled; otherwise copyActions stays empty.
        if (LibConfiguration.USE_TEXTSELECTION && LibConfiguration.USE_TEXTFUNCTION_DEFAULT_COPY) {
            copyActions.add(new MenuItem2(UiStrings.COPY, new Runnable() {
                @Override
                public void run() {
                	// When the document forbids copying, only a toast is shown. It goes through
                	// the view's message queue so it is displayed on the UI thread, and the
                	// selection is left as it was.
                	if(! PDFView.getDocument(PDFView.this).okToCopy()){
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), UiStrings.DRM_NO_PERMISION_FOR_TEXTCOPY, Toast.LENGTH_SHORT).show();
                            }
                        });
                		return;
                	}
                	String text = getSelectedText();
                    // An empty or missing selection copies nothing and keeps the selection.
                    if (CollectionUtil.isEmpty(text)) {
                        return;
                    }
                    SystemUtil.copyToClipboardAndToast(PDFView.this, text, null);
                    // The selection is cleared only after the text has reached the clipboard.
                    disposeTextSelection();
                }
            }));
        }

        hiddenAnnotations = new ArrayList<>();
        annotationListeners = new ArrayList<>();
        annotations = new ArrayList<>();

    }

    public static int getInitialPage(PDFView view) {
        return view.initialPage;
    }

    /**
     * Attaches click handlers to every tool bar and bottom navigation view. Because a view holds a
     * single click listener, calling this again replaces the earlier handlers. The arrays must
     * already be assigned, or they are skipped.
     */
    private void bindToolClickListeners() {

        if (CollectionUtil.isAssigned(toolItems)) {
            for (ToolBarView view : toolItems) {

				// Each tool bar gets the same five handlers: link highlighting on the current
				// page, stopping auto page flip, releasing scroll lock, and moving to the previous
				// or next text block.
				view.getToolItemForLink().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getAnnotationService().toggleHighlightLinks(getPage());
					}
				});

				view.getToolItemForAutoPageFlip().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deactivateAutoPageFlip();
					}
				});

				view.getToolItemForScrollLock().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getInteractionService().deactivateScrollLock();
					}
				});
				view.getToolItemForPrevBlock().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getTextSelectionService().selectPrevBlock();
					}
				});
				view.getToolItemForNextBlock().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getTextSelectionService().selectNextBlock();
					}
				});
            }
        }

        if (CollectionUtil.isAssigned(bottomToolbarViews)) {
            for (View bottomToolbarView : bottomToolbarViews) {
                // These views step back. In PDF mode they go to the previous page, in text reflow
                // mode to the previous position, and in thumbnail mode a click does nothing.
                bottomToolbarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getViewMode() == ViewMode.PDF) prevPage();
                        else if (getViewMode() == ViewMode.TEXTREFLOW) PDFView.getToolbarManager(PDFView.this).movePrev();
                    }
                });
            }
        }

        if (CollectionUtil.isAssigned(bottomNavViews)) {
            for (View bottomNavView : bottomNavViews) {
                // The forward counterpart of the handlers above: next page in PDF mode, next
                // position in text reflow mode, and nothing in thumbnail mode.
                bottomNavView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getViewMode() == ViewMode.PDF) nextPage();
                        else if (getViewMode() == ViewMode.TEXTREFLOW) PDFView.getToolbarManager(PDFView.this).moveNext();
                    }
                });
            }
        }

    }

    /**
     * Returns the controls layout, which is the bottom-most child that initViews adds.
     */
    public RelativeLayout getRootLayout(){
    	return this.controlsLayout;
    }
}
