/*
 * Hosts a PDF page view inside a FrameLayout and, in the methods shown, starts creating
 * annotations of many kinds: images, lines, ovals, rectangles, polygons and mark-X, measurements,
 * notes, redactions, strike-outs, text boxes and typewriter text. Short overloads fill in default
 * arguments and end in one full overload per kind. That overload returns early when a
 * LibConfiguration flag disables the kind, and for shapes and redaction also when
 * pdf.okToAddNotes() refuses. Work then runs at once, is queued through runWhenAnnotationsReady,
 * or waits for a later gesture, either a drag listener on the interaction service or a text
 * selection through textSelectionWorkStart. Screen positions pass through the renderer's rsX2pdfX
 * and rsY2pdfY before they reach an annotation, and in double-page viewing the touched half
 * decides which page becomes active.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import animation.AnnotationData;
import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.PdfException;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import lib.app.pdf.document.annotation.Annotation;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.FreeTextAnnotation;
import annotation.FreeTextTypewriterAnnotation;
import annotation.ImageAnnotation;
import annotation.StampAnnotation;
import form.field.FormActionListener;
import lib.app.pdf.res.Strings;
import app.pdf.interaction.AnimationListener;
import lib.app.pdf.view.interaction.AnimationService;
import app.pdf.interaction.DragListener;
import app.pdf.interaction.DragPolygonListener;
import app.pdf.interaction.DrawHintTask;
import lib.app.pdf.view.interaction.FormFieldHandler;
import app.pdf.interaction.ImageSelectionListener;
import lib.app.pdf.view.interaction.ImageSelectionService;
import lib.app.pdf.view.interaction.InteractionState;
import lib.app.pdf.view.interaction.PageHandler;
import app.pdf.interaction.PageViewController;
import lib.app.pdf.view.interaction.ScrollHandler;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import udk.android.reader.view.pdf.ViewState;
import lib.app.pdf.view.interaction.ViewSupport;
import app.pdf.interaction.ZoomListener;
import lib.app.pdf.view.interaction.extra.PageDecorator;
import app.util3.DebugLog;
import app.util3.Holder;
import lib.app.util.WorkCallback;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;

/**
 * Implements the listener interfaces so one view object can receive callbacks from the document,
 * search, selection, annotation, animation, page, image-selection, form and action sources.
 */
public final class PDFView extends FrameLayout implements 
        PDF.PDFListener,
        ZoomListener,
        DocumentListener,
        TextSearchListener,
        TextSelectionListener,
        AnnotationListener,
        AnimationListener,
        PageListener,
        ImageSelectionListener,
        FormActionListener,
        ActionListener 
{
    public PreTapListener preTapListener;

    public static interface PreLinkTapListener
    {
        public boolean onPreLinkTapped(LinkAction link);
    }

    public static interface PreTapListener
    {
        public boolean onPreTap(MotionEvent event);
    }

    public static interface ControlVisibilityListener
    {
        public void onNavTopVisibleUpdated(boolean visible);
        public void onNavBottomVisibleUpdated(boolean visible);
        public void onColumnFitVisibleUpdated(boolean visible);
        public void onScrollLockDeactivateVisibleUpdated(boolean visible);
        public void onLinkVisibleUpdated(boolean visible);
        public void onMediaControlVisibleUpdated(boolean visible);
        public void onMediaRecordingControlVisibleUpdated(boolean visible);
        public void onAutoPageFlippingVisibleUpdated(boolean visible);

        void onVoiceReadingVisibleUpdated(boolean visible);
    }

    public ProgressDialog progressDialog;

    /**
     * Declaration order fixes each constant's ordinal(), so inserting a constant in the middle
     * shifts the ordinal of every constant after it.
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
        ERR_DRM_OPENCOUNT_EXCEED;
        ErrorCode(){}
    };

    public ViewState viewState;

    public ViewSupport viewSupport;

    public ReaderController readerController;

    public PageDecorator pageDecorator;

    public AnimationService animationService;

    public ScrollHandler scrollHandler;

    public InteractionState interactionState;
    public String filePath;

    public PageHandler pageHandler;
    public FormFieldHandler formFieldHandler;
    public ExtraOpenOptions openOptions;

    // Render
    public PageViewController renderer;

    public View overlayView;

    public Runnable pendingAction;

    public String contextMenuTarget;
    public PDF pdf;

    public static interface ResultCallback
    {
        void onSuccess(String message);
        void onFailure(Throwable e);
    }


    public static interface FullScreenListener
    {
        public void onPopup(View content, int screenX, int screenY, int edgePopupWidth, boolean edgePopupModal);

        public void onPopdown(View content);
        
        public void onFullScreenStart(View content);
        
        public void onFullScreenEnd(View content);
        
        public void onPDFFullScreen( Uri baseUri);
        
        public void onPDFHiddenWindow(Uri baseUri);
        
        public void onPDFPopUp(Uri baseUri, int screenX, int screenY, int modeScrollLockWindowWidth, boolean modeScrollLockModal);
    }


    public static interface TextInputListener
    {
        public void onStart(int currentPosition, String initText);
        public void onEndConfirm(String currentText);
        public void onEndCancel(int lastPosition, String cancelText);

        public void onNewLineStart();
        public void onNewLine(String currentText);

        public void	onUndo(String currentText);
        public void	onRedo(String currentText);
    }

    public static interface VoiceRecordListener
    {
        public void onStartVoiceRecord(String builder);
    }

    /**
     * A plain mutable holder. typePage and typeURI are separate flags, and nothing here stops them
     * from both being true or both being false.
     */
    public static class OutlineItem
    {
        public String title;
        public boolean typePage;
        public boolean typeURI;
        public String id;
        public boolean hasKids;
        
        public String getId(){return id;}
        public String getTitle(){return title;}
        public boolean isHasKids(){return hasKids;}
        public boolean isTypePage(){return typePage;}
        public boolean isTypeURI(){return typeURI;}
        public void setHasKids(boolean hasKids){this.hasKids = hasKids;}
        public void setId(String id){this.id = id;}
        public void setTitle(String title){this.title = title;}
        public void setTypePage(boolean typePage){this.typePage = typePage;}
        public void setTypeURI(boolean typeURI){this.typeURI = typeURI;}
    }


    /**
     * Routes an image file either into a form field returned for the current page or into a new
     * image annotation. On the form-field path the image is written on a new background thread
     * behind a spinner that cannot be cancelled. On the other path a DrawAnnotationInstaller is
     * queued until annotations are ready.
     */
    public void addAnnotationImageStart(final String imagePath, final Runnable onDone)
    {
        final AnnotationManager service = pdf.getAnnotationService();

        final FormService formService = pdf.getFormService(); 
        
        // 현재 서명 중인 form field가 있을 경우 form field처리에서 알아서..
        final ImageAnnotation formField = formService.getClearNowWorkingImageField(getPage());


        if(formField != null){
            
            // The dialog is built and shown on the calling thread, which Android requires to be
            // the UI thread; setCancelable(false) keeps the user from closing it while the write
            // runs.
            final ProgressDialog dialog = new ProgressDialog( getContext());
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(Strings.PROCESSING);
            dialog.show();

            new Thread(){
                @Override
                public void run() {
                    
                    // A PdfException is only logged. onDone still runs and the dialog is still
                    // dismissed, so to the caller a failed write looks the same as a finished one.
                    try {
                        formService.setBtnFieldImage(formField, imagePath, true);
                    } catch (PdfException e) {
                        DebugLog.e(e);
                    }
                    
                    // onDone runs on this worker thread, not the UI thread, so any view changes it
                    // makes must be posted.
                    if(onDone != null){
                        onDone.run();
                    }
                    
                    // Posting through the view moves the dismissal back onto the UI thread, at
                    // least 100 ms after onDone has returned.
                    PDFView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 100);
                };
            }.start();

        }else{
            // The drawn-image path is skipped only when both flags are off; either flag alone
            // enables it.
            if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && !LibConfiguration.USE_FORM){
                return;
            }

            // Queued rather than run now, so the installer starts only once
            // runWhenAnnotationsReady releases it.
            this.runWhenAnnotationsReady(new DrawAnnotationInstaller(PDFView.this, service, imagePath, onDone));
        }
    }

    /**
     * Creates and confirms an image stamp in one call on the calling thread, placing the bitmap
     * region sRect into targetRect, which is given in renderer screen coordinates. Returns without
     * effect when both image flags are off. Unlike the shape methods, no permission check is made
     * here.
     */
    public void addAnnotationImageSync(final Bitmap image, final Rect sRect, final RectF targetRect)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && !LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW){
            return;
        }

        final AnnotationManager service = pdf.getAnnotationService();

        // Page and zoom are read once, so all three draw steps use the same values. The page is
        // re-read later only if the right half is chosen.
        final int page = getPage();
        final float zoom = getZoom();

        final StampAnnotation newImageAnnotation = service.addImageStart(page, image);
        newImageAnnotation.setSrcBounds(sRect);


        // Simulates a drag that starts at the top-left corner and updates and ends at the
        // bottom-right, each point converted from screen to page coordinates; this gives the stamp
        // its bounds.
        newImageAnnotation.newDrawStart(renderer.rsX2pdfX(targetRect.left), renderer.rsY2pdfY(targetRect.top), zoom);
        newImageAnnotation.newDrawUpdate(renderer.rsX2pdfX(targetRect.right), renderer.rsY2pdfY(targetRect.bottom), zoom);
        // 마무리.
        newImageAnnotation.newDrawEnd(renderer.rsX2pdfX(targetRect.right), renderer.rsY2pdfY(targetRect.bottom), zoom);


        // 2 page선택시 위치 이동 보정값.
        float xAdj = 0;


        if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()){

            RectF rect = new RectF(targetRect);

            // Each half spans the full renderer height and half its width. intersect() leaves a
            // half unchanged and returns false when it misses the target, so the flag must be
            // checked before that half's width means anything.
            RectF leftRect = new RectF(0, 0, renderer.width()*0.5f, renderer.height());
            RectF rightRect = new RectF(renderer.width() * 0.5f, 0, renderer.width(), renderer.height());

            // intersect() shrinks each half to its overlap with the target rect
            boolean leftContains = leftRect.intersect(rect);
            boolean rightContains = rightRect.intersect(rect);


            boolean leftInDoublePageView = pdf.isLeftInDoublePageView();

            // Left wins when only the left half overlaps, or when both overlap and the left
            // overlap is at least as wide, so a tie goes left. With a renderer 1000 wide and a
            // target from 400 to 700, the left overlap is 100 and the right is 200, so the right
            // page is used. A target that overlaps neither half also falls into the right branch.
            if(leftContains && (!rightContains || rightRect.width() <= leftRect.width()) ){ 
                if(!leftInDoublePageView){
                    // 왼쪽.
                    activateLeftPageInDoublePageView();
                }
            }else{
                if(leftInDoublePageView){
                    // 오른쪽.
                    activateRightPageInDoublePageView();
                }

                // The annotation is moved to the page getPage() returns now, which covers the case
                // where activation just changed it. This runs even when the right page was already
                // active.
                pdf.getAnnotationService().updateCreatingAnnotationPage(newImageAnnotation, getPage());
                // Only a right-page placement gets a horizontal shift, of minus half of
                // getPageWidth100(); a left placement leaves xAdj at 0.
                xAdj = - pdf.getPageWidth100() * 0.5f;

            }
        }



        // Confirmation comes before the shift, so the adjustment is applied to an annotation that
        // is already confirmed.
        service.addImageEndConfirm(newImageAnnotation);
        
    
        // The double-page flag is checked again here. When xAdj is 0, including when
        // getPageWidth100() returns 0, no adjustment is stored.
        if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && xAdj != 0){
            newImageAnnotation.setPositionXAdj(xAdj);
            pdf.getAnnotationService().updateFinalizeAnnotationTransformAdj(newImageAnnotation);
        }


    
    }


    /**
     * The line overloads default to no callback, showIntentIsNecessary false, show true and
     * userInputContinuous false, and all of them end in the four-argument form.
     */
    public void addAnnotationLineStart()
    {
        addAnnotationLineStart(null);
    }

    public void addAnnotationLineStart(final WorkCallback<Annotation> callback)
    {
        addAnnotationLineStart(false, true, callback);
    }

    public void addAnnotationLineStart(boolean showIntentIsNecessary, boolean show, WorkCallback<Annotation> callback2)
    {
        addAnnotationLineStart(showIntentIsNecessary, show, false, callback2);
    }

    /**
     * Three gates run in order: the line flag, the handle flag, then document permission. A
     * refused permission posts NoAnnotationPermissionTask to the UI queue and starts nothing. The
     * fifth argument to createAnnotationWithOptions is fixed at true here; the other flags come
     * from the caller.
     */
    public void addAnnotationLineStart(boolean showIntentIsNecessary, boolean show, boolean userInputContinuous, WorkCallback<Annotation> callback2) {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
            return;
        }

        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }

        if(!pdf.okToAddNotes()){
            post(new NoAnnotationPermissionTask(this));
            return;
        }

        final AnnotationManager service = getDocument(this).getAnnotationService();
        // The type string is passed on as it is. The oval and rectangle methods make the same call
        // with "Circle" and "Square".
        final String annotationType = "Line";
        createAnnotationWithOptions(this, service, annotationType, showIntentIsNecessary, true, show, userInputContinuous, callback2);
    }

    /**
     * The continuous variant passes show as false and no callback, unlike the single-shot default
     * of show true.
     */
    public void addAnnotationLineStartContinuous(boolean userInputContinuous)
    {
        addAnnotationLineStart(false, false, userInputContinuous, null);
    }

    public void addAnnotationMarkX()
    {
        addAnnotationMarkX(null);
    }

    /**
     * A mark-X is a polygon start with polygonCount 0. Through the two-argument polygon overload,
     * it also gets showIntentIsNecessary true.
     */
    public void addAnnotationMarkX(WorkCallback<Annotation> callback)
    {

        addAnnotationPolygonStart(0, callback);
    }

    /**
     * Without explicit values, measureScale -1 and a null unit are passed on. The flag gate and
     * the queuing happen only in the four-argument form.
     */
    public void addAnnotationMeasureStart(boolean userInputContinuous)
    {
        addAnnotationMeasureStart(userInputContinuous, -1, null);
    }

    public void addAnnotationMeasureStart(boolean userInputContinuous, float measureScale, String measureUnit)
    {
        addAnnotationMeasureStart(userInputContinuous, measureScale, measureUnit, null);
    }

    public void addAnnotationMeasureStart(final boolean userInputContinuous, final float measureScale, final String measureUnit, final WorkCallback<Annotation> callback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_MEASURE){
            return;
        }

        // startMeasurement waits until annotations are ready, and its last two arguments are fixed
        // at true. No permission check is made on this path.
        this.runWhenAnnotationsReady(new Runnable(){
            @Override
            public void run()
            {
                startMeasurement(PDFView.this, userInputContinuous, measureScale, measureUnit, callback, true, true);
            }
        });
    }

	/**
	 * nPosX and nPosY are page coordinates; the drag path below converts the touch point before
	 * calling here. The overloads fill data and afterRun with null.
	 */
	public void addAnnotationNote(String title, String content, int nPosX, int nPosY)
	{
	    addAnnotationNote(title, content, nPosX, nPosY, null, null);
	}

    public void addAnnotationNote(String title, String content, int nPosX, int nPosY, Runnable afterRun)
    {
        addAnnotationNote(title, content, nPosX, nPosY, null, afterRun);
    }

    public void addAnnotationNote(String title, String content, int nPosX, int nPosY, AnnotationData data)
    {
        addAnnotationNote(title, content, nPosX, nPosY, data,null);
    }

    public void addAnnotationNote(String title, String content, int nPosX, int nPosY, AnnotationData data, final Runnable afterRun)
	{
		if(!LibConfiguration.USE_ANNOTATION_CREATE_NOTE){
		    return;
		}

        // AddNoteTask takes the position split around the texts, with x second and y fifth, so a
        // changed constructor must keep this order matched.
        this.runWhenAnnotationsReady(new AddNoteTask(this, nPosX, title, content, nPosY, data, afterRun));
	}	

	public void addAnnotationNoteStart()
	{
	    addAnnotationNoteStart(null, null);
	}
	
	public void addAnnotationNoteStart(Runnable afterRun)
	{
	    addAnnotationNoteStart(null, null, afterRun);
	}

    public void addAnnotationNoteStart(final AnnotationData data, final String contents)
    {
        addAnnotationNoteStart(data, contents, null);
    }

    
	/**
	 * Sets up a one-shot placement: the note is created where the next drag ends, and a toast
	 * asking for a tap is posted right away. data, contents and callback are captured for later
	 * use, and the note's title is always null on this path.
	 */
	public void addAnnotationNoteStart(final AnnotationData data, final String contents, final Runnable callback)
	{
		if(!LibConfiguration.USE_ANNOTATION_CREATE_NOTE){
		    return;
		}
		
		// Start and move return true, so the whole gesture is consumed by this listener and only
		// its end event acts.
		DragListener dragListener = new DragListener(){

			@Override
			public boolean onDragStart(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onDragMove(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onDragEnd(MotionEvent event) {
				// Removing the listener first makes the placement one-shot: later gestures fall
				// back to normal handling even if adding the note fails.
				getInteractionService().setDragListener(null);
				
		        // Any text selection, image selection and context menu are cleared first, so the
		        // note is added with none of them active.
		        TextSelectionController tss = getTextSelectionService();
		        if(tss.hasSelection()){
		            tss.clearSelection();
		        }

		        ImageSelectionService iss = getImageSelectionService();
		        if(iss.isSelected()){
		            iss.deselect();
		        }
		        
		        uiDeactivateContextMenu();
		        
				// The release point is converted to page coordinates and truncated by the int
				// cast, so 123.9 becomes 123.
				addAnnotationNote(null, contents, (int)getPdfInfo(PDFView.this).rsX2pdfX(event.getX()), (int)getPdfInfo(PDFView.this).rsY2pdfY(event.getY()), data, callback);
				
				return true;
				
			}
			
		};
		getInteractionService().setDragListener(dragListener);
		
		// The toast is posted rather than shown directly, so it goes through the view's UI queue.
		post(new Runnable(){
			@Override
			public void run()
			{
				Toast.makeText(getContext(), Strings.TAP_THE_SCREEN, Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void addAnnotationOvalStart()
	{
	    addAnnotationOvalStart(null);
	}

    public void addAnnotationOvalStart(final WorkCallback<Annotation> callback)
    {
        addAnnotationOvalStart(false, true, callback);
    }

    public void addAnnotationOvalStart(boolean showIntentIsNecessary, boolean show, WorkCallback<Annotation> callback)
    {
        addAnnotationOvalStart(showIntentIsNecessary, show, false, callback);
    }
	
	/**
	 * Same gates and call as the line form, with type "Circle". A refused permission posts
	 * NoAnnotationPermissionTask.
	 */
	public void addAnnotationOvalStart(boolean showIntentIsNecessary, boolean show, boolean userInputContinuous, WorkCallback<Annotation> callback2)
	{
        if (!LibConfiguration.USE_ANNOTATION_CREATE_OVAL){
            return;
        }

        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }

        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }

        final AnnotationManager service = getDocument(this).getAnnotationService();
        final String annotationType = "Circle";

        createAnnotationWithOptions(this, service, annotationType, showIntentIsNecessary, true, show, userInputContinuous, callback2);
	}

    public void addAnnotationOvalStartContinuous(boolean userInputContinuous)
    {
        addAnnotationOvalStart(false, false, userInputContinuous, null);
    }

	public void addAnnotationPolygonStart(int polygonCount)
	{
		addAnnotationPolygonStart(polygonCount, null);
	}

    /**
     * Unlike the line, oval and rectangle defaults, this overload passes showIntentIsNecessary as
     * true.
     */
    public void addAnnotationPolygonStart(int polygonCount, WorkCallback<Annotation> callback)
    {
        addAnnotationPolygonStart(polygonCount, true, callback);
    }

    public void addAnnotationPolygonStart(int polygonCount, boolean showIntentIsNecessary, WorkCallback<Annotation> callback2)
    {
        addAnnotationPolygonStart(polygonCount, showIntentIsNecessary, false, callback2);
    }

	/**
     * @param polygonCount 0 for a mark-X polygon
     * @param showIntentIsNecessary passed on to the polygon drag listener
     * @param userInputContinuous when true, no drawing hint is shown
     * @param callback receives the created annotation
     */
	public void addAnnotationPolygonStart(int polygonCount, boolean showIntentIsNecessary, boolean userInputContinuous, WorkCallback<Annotation> callback)
	{
        if (!LibConfiguration.USE_ANNOTATION_CREATE_POLYGON && !LibConfiguration.USE_ANNOTATION_CREATE_POLYGON_MARKX) {
            return;
        }

        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }
        
        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }
        
        final AnnotationManager service = getDocument(this).getAnnotationService();

        // A fresh empty Holder is made on every call, so nothing from an earlier polygon start is
        // carried into this one.
        Holder startTouch = new Holder<>(null);

        getInteractionService().setDragListener(new DragPolygonListener(this, startTouch, service, polygonCount, true, callback, showIntentIsNecessary));

        // Continuous input skips the hint; otherwise DrawHintTask is posted after the listener is
        // in place.
        if (userInputContinuous)
        {
            return;
        }

        this.post(new DrawHintTask(PDFView.this));
	}

	public void addAnnotationPolygonStartContinuous(int polygonCount, boolean userInputContinuous)
    {
        addAnnotationPolygonStart(polygonCount, false, userInputContinuous, null);
    }

	public void addAnnotationRectangleStart()
	{
	    addAnnotationRectangleStart(null);
	}
	

    public void addAnnotationRectangleStart(final WorkCallback<Annotation> callback)
    {
        addAnnotationRectangleStart(false, true, callback);
    }

    public void addAnnotationRectangleStart(boolean showIntentIsNecessary, boolean show, WorkCallback<Annotation> callback2)
    {
        addAnnotationRectangleStart(showIntentIsNecessary, show, false, callback2);
    }
	
    /**
     * Type "Square", with the same three gates as the line and oval forms.
     */
    public void addAnnotationRectangleStart(boolean showIntentIsNecessary, boolean show, boolean userInputContinuous, WorkCallback<Annotation> callback2)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE){
            return;
        }
        
        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }
        
        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }

        final AnnotationManager service = getDocument(this).getAnnotationService();
        final String annotationType = "Square";
        
        createAnnotationWithOptions(this, service, annotationType, showIntentIsNecessary, true, show, userInputContinuous, callback2);
    }
	
    public void addAnnotationRectangleStartContinuous(boolean userInputContinuous)
    {
        addAnnotationRectangleStart(false, false, userInputContinuous, null);
    }

	/**
	 * Deferred like the other creation calls. No handle flag or permission check guards this
	 * confirm, and addRedactConfirm always receives true.
	 */
	public void addAnnotationRedactConfirm()
	{
		if (! LibConfiguration.USE_ANNOTATION_CREATE_REDACT){
            return;
        }
		
		final Runnable work = new Runnable(){
		    @Override
		    public void run()
		    {
		        getDocument(PDFView.this).getAnnotationService().addRedactConfirm(true);    
		    }
		};
		
		this.runWhenAnnotationsReady(work);
	}
	
	

    public void addAnnotationRedactStart()
    {
        addAnnotationRedactStart(null);
    }

    /**
     * Unlike line, oval and rectangle, redaction goes through createAnnotation with no show or
     * continuous options, and its fourth argument is false.
     */
    public void addAnnotationRedactStart(final WorkCallback<Annotation> callback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_REDACT){
            return;
        }

        if(!LibConfiguration.USE_ANNOTATION_HANDLE){
            return;
        }

        if (!pdf.okToAddNotes()) {
            post(new NoAnnotationPermissionTask(this));
            return;
        }

        final AnnotationManager service = getDocument(this).getAnnotationService();

        final String annotationType = "Redact";
            
        createAnnotation(this, service, annotationType, false, callback);
    }

	public void addAnnotationStrikeOutForSelectedText()
	{
	    addAnnotationStrikeOutForSelectedText(null);
	}

	
    /**
     * Turns the current text selection into a strike-out on the current page once annotations are
     * ready. With no selection the work returns quietly, and the callback is never called.
     */
    public void addAnnotationStrikeOutForSelectedText(final WorkCallback<Annotation> callback)
    {
        if (! LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT){
            return;
        }

        final Runnable work = new Runnable(){
            @Override
            public void run()
            {
                final TextSelectionController tss = getTextSelectionService();

                if(!tss.hasSelection()){
                    return;
                }


                final AnnotationManager service = getDocument(PDFView.this).getAnnotationService();


                // Selection data and bounds are read here, while the selection still exists; it is
                // cleared only after the annotation has been created.
                final Annotation annotation = service.addStrikeOut(getPage(), tss.getSelectionData(), tss.getSelectionBounds());

                
                // Clearing and the callback run 100 ms later on the UI thread, so the callback
                // sees the selection already cleared.
                PDFView.this.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        tss.clearSelection();

                        if(callback != null){
                            callback.work(annotation);
                        }

                    }
                }, 100);

                
            }
        };



        this.runWhenAnnotationsReady(work);
    }

    public void addAnnotationStrikeOutStart()
    {
        addAnnotationStrikeOutStart(false);
    }

		
	public void addAnnotationStrikeOutStart(final boolean userInputContinuous)
	{
	    addAnnotationStrikeOutStart(userInputContinuous, null);
	}

    /**
     * Hands the strike-out to textSelectionWorkStart together with the caller's continuous flag
     * and true.
     */
    public void addAnnotationStrikeOutStart(final boolean userInputContinuous, final WorkCallback<Annotation> resultCallback)
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT){
            return;
        }
        this.textSelectionWorkStart(
                new Runnable() {
                    public void run(){
                    addAnnotationStrikeOutForSelectedText(resultCallback);
                }
            },
            userInputContinuous,
            true
        );
	}

    /**
     * Differs from the start above: continuous is fixed at true, the last argument is false
     * instead of true, and there is no result callback.
     */
    public void addAnnotationStrikeOutStartContinuous()
    {
        if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT){
            return;
        }
        this.textSelectionWorkStart(
                 new Runnable() {
                     public void run(){
                         addAnnotationStrikeOutForSelectedText();
                     }
                 },
            true, 
            false);
    }

	/**
	 * Both text-box end calls go straight to the annotation service's closed-figure end methods,
	 * with no flag gate and no queuing.
	 */
	public void addAnnotationTextBoxEndCancel(FreeTextAnnotation annotationtd)
	{
	    pdf.getAnnotationService().addClosedFigureEndCancel(annotationtd);
	}
	
	public void addAnnotationTextBoxEndConfirm(FreeTextAnnotation annotation)
	{
	    pdf.getAnnotationService().addClosedFigureEndConfirm(annotation);
	}

    public void addAnnotationTextBoxStart()
    {
        addAnnotationTextBoxStart(null);
    }

    /**
     * Creates a "FreeText" annotation once annotations are ready. The wrapped callback passes the
     * result to the caller first, then runs the show task.
     */
    public void addAnnotationTextBoxStart(final WorkCallback<Annotation> callback)
	{
		if (! LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX){
		    return;
		}
		
		Runnable work = new Runnable(){
            @Override
            public void run()
            {
                final AnnotationManager service = getDocument(PDFView.this).getAnnotationService();

                // This is a raw WorkCallback, and the result is cast to Annotation, so anything
                // else delivered here throws ClassCastException.
                WorkCallback resultCallback = new WorkCallback(){

                    @Override
                    public void work(Object result)
                    {
                        Annotation annotation = (Annotation) result;

                        if(callback != null){
                            callback.work(annotation);
                        }
                        
                        // run() is called directly, not posted, so the show task runs on whichever
                        // thread delivered the result.
                        createAnnotationShowTask(PDFView.this, service, annotation, false).run();

                    }
                    
                };

                final String annotationType = "FreeText";
                createAnnotation(PDFView.this, service, annotationType, false, resultCallback);
            }
		};
		
		this.runWhenAnnotationsReady(work);
	}

	
	/**
	 * Places a typewriter annotation at a touch point and then selects it on a separate thread.
	 * Both typewriter flags and ENABLE_DIRECT_USER_INPUT must be on, and a null start from the
	 * service ends the method with nothing done.
	 */
	public void addAnnotationTypeWriter(float touchX, float touchY)
	{

	    if (!LibConfiguration.USE_ANNOTATION_TYPEWRITER || !LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER){
	        return;
	    }
	    
        if(!LibConfiguration.ENABLE_DIRECT_USER_INPUT){
            return;
        }
	    
        final AnnotationManager service = pdf.getAnnotationService();
        final FreeTextTypewriterAnnotation newTypewriterAnnotation = service.addTypeWriterStart(getPage());
        if(newTypewriterAnnotation != null){
            
            // The touch is converted to page coordinates first. The double-page tests below
            // compare this converted x with the renderer's width.
            float x = renderer.rsX2pdfX(touchX);
            float y = renderer.rsY2pdfY(touchY);
            
            boolean rightRect = false;

            // the touched half decides which page of the double page receives the annotation
            if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()){

                // rightRect is true when the converted x is below half the renderer width. When it
                // differs from leftInDoublePageView, the page under touchX is activated and the
                // annotation moved to the new current page.
                rightRect = x < renderer.width() * 0.5f ;

                boolean leftInDoublePageView = pdf.isLeftInDoublePageView(); 
                
                if(rightRect != leftInDoublePageView){
                    checkAndActivateCurrentPageInDoublePageView(touchX);
                    service.updateCreatingAnnotationPage(newTypewriterAnnotation, getPage());                    
                }

                // When rightRect is false, x is shifted back by half the renderer width: with
                // width 1000 and x 700, x becomes 200.
                if(!rightRect){
                    x -= renderer.width() * 0.5f;
                }
            }

            newTypewriterAnnotation.newDrawStart(x, y, renderer.getZoom());

            // Ending 10 units right of and below the start gives the box a small initial size; a
            // start at (200, 50) ends at (210, 60).
            x += 10;
            y += 10;

            newTypewriterAnnotation.newDrawUpdate(x, y, renderer.getZoom());
            newTypewriterAnnotation.newDrawEnd(x, y, renderer.getZoom());
            
            service.addClosedFigureEndConfirm(newTypewriterAnnotation);

            // Selection runs on a separate thread started after confirmation, so this method
            // returns without waiting for it.
            new SelectAfterInitThread(this, service, newTypewriterAnnotation).start();
            
            
        }
    }
    
}
