/*
 * A FrameLayout that shows a PDF page and moves or zooms it: it centres the view on a PDF point or
 * a form field, fits a page rectangle or the page width or height, and drives press-and-hold
 * auto-zoom on a worker thread. The direct-update methods work out a target zoom and position,
 * then pass them to renderer and pdf and ask renderer to render again. The zoom entry points
 * branch on getViewMode: PDF mode goes through autoZoomService and TEXTREFLOW mode scales
 * navigationHelper. Auto-zoom keeps its single worker in renderThread, and that worker runs until
 * zoomingAutoEnd sets the field to null. The nested interfaces, enums and small holder classes are
 * the callback and data types other code uses with this view.
 */
package udk.android.reader.view.pdf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.List;

import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.TextSearchListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import form.field.FormActionListener;
import app.annotation.quiz.ActionListener;
import app.collaboration.api.RectSelection;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.AudioRecorder;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.interaction.OverlayView;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.PlayingTextHighlighter;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.RibbonGridView;
import lib.reader.core.view.interaction.ScrollHandler;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.ViewSizeHolder;
import lib.reader.core.view.interaction.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;

public final class PDFView extends FrameLayout
 implements  ZoomListener, 
			 DocumentListener, 
			 TextSearchListener, 
			 TextSelectionListener, 
			 AnnotationListener, 
			 AnimationListener, 
			 PageListener, 
             ImageSelectionListener,
			 FormActionListener, 
			 ActionListener,
             PDF.PDFListener {

    /**
     * Holds the lifecycle flags that decide whether rendering may happen. visibility starts as
     * View.VISIBLE, so a new state becomes valid for rendering once attached and opened are both
     * set. openCompleteDone is stored separately and does not count toward isValidForRender.
     */
    public static class ViewState {

        public boolean attached;
        public boolean opened;
        public boolean openCompleteDone;
        public int visibility = View.VISIBLE;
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
         * All three conditions must hold: for example attached and opened with visibility
         * View.GONE still gives false.
         */
        public boolean isValidForRender() {
            return attached && opened && visibility == View.VISIBLE;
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

    public PDF pdf;

	public PageViewController renderer;
	public ExtraOpenOptions openOptions;

    public OverlayView navigationHelper;
	public View overlayView;

    public AnnotationServerSync annotationServerSync;
    public PlayingTextHighlighter playingTextHighlighter;
    public ReadingController readingController;
	public SlideshowController slideshowController;
    public RibbonGridView ribbonGridView;

	public ZoomController autoZoomService;
	public PdfMediaController mediaController;
    public AudioRecorder audioRecorder;

	public ScrollHandler scrollHandler;
	public ViewSizeHolder pageBounds;
    public ViewState viewState;

    public String filePath;
    public String fileName;
	
	public boolean isDestroyed;
	
	public Runnable pendingAction;
	public String contextMenuTarget;
	
	public List<MenuItem2> annotationListeners;
    public float lastZooming;

    /**
     * A non-null value means an auto-zoom worker is running, and the worker loop keeps going while
     * it stays non-null. It is volatile so the loop on the worker thread sees the null that
     * zoomingAutoEnd writes from another thread.
     */
    public volatile Thread renderThread;
    /**
     * Takes a point in PDF coordinates, converts it to renderer coordinates with pdfX2rsX and
     * pdfY2rsY, and applies it with the given zoom to the current page.
     */
    public void updateDirectlyInPDF(float zoom, float pdfX, float pdfY) {
        updateDirectly(getPage(), zoom, renderer.pdfX2rsX(pdfX), renderer.pdfY2rsY(pdfY));
    }
    
    /**
     * Does nothing unless forms are enabled. Only the first bounds of the named field are used,
     * and only when that field is on the page now shown. Running animations are cancelled first so
     * they cannot move the view after the direct update.
     */
    public void updateDirectlyToFormField(float zoom, String fieldName) {
        if(!LibConfiguration.USE_FORM) return;
        
        List<RectSelection> fieldBounds = getFormFieldBounds(fieldName);
        
        if(CollectionUtil.isAssigned(fieldBounds) && fieldBounds.get(0).getPage() == this.getPage()) {
            this.getAnimationService().cancelAllAnimation();
            
            // The field area is taken at the current zoom, and its centre becomes the target point
            // once converted to renderer coordinates.
            RectF fieldArea = fieldBounds.get(0).area(getZoom());
            
            float fx = fieldArea.centerX();
            float fy = fieldArea.centerY();
            
            updateDirectly(getPage(), zoom, renderer.pdfX2rsX(fx), renderer.pdfY2rsY(fy));
        }
    }
    
    public void updateFitAreaDirectly(int page, RectF rect) {
        // Picks the largest zoom at which the rectangle still fits in both directions. For
        // example, with a 1000x800 view and a 250x400 rect the ratios are 4 and 2, so the zoom is
        // 2.
        float nextZoom = Math.min(pageBounds.width / rect.width(), pageBounds.height / rect.height());
        
        // A zoom less than 0.1 above the page's default zoom, or below it, falls back to a plain
        // fit. In ebook mode that fallback is skipped and the view is left as it is.
        if(nextZoom - autoZoomService.computeDefaultZoom(getPage()) < 0.1f) {
            if(!renderer.isEbookMode()) {
                updateFitDirectly(page);
            }
        } else { 
            // Places the page so the rectangle's centre lands at the view centre. For example,
            // view width 1000, rect centreX 100 and zoom 2 give left = 500 - 200 = 300, and right
            // adds the page width at that zoom.
            float left = pageBounds.width / 2 - rect.centerX() * nextZoom;
            float right = left + pdf.getPageWidth(page, nextZoom);
            float top = pageBounds.height / 2 - rect.centerY() * nextZoom;
            float bottom = top + pdf.getPageHeight(page, nextZoom);
        
            RectF areaR = new RectF(left, top, right, bottom);
        
            updateDirectly(getPage(), nextZoom, areaR);
        }
    }
    
    public void updateFitDirectly(int page) {
        updateFitDirectly(page, null);
    }
    /**
     * Uses the fitting type that autoZoomService reports for the page. Types other than WIDTHFIT
     * and HEIGHTFIT leave the view unchanged.
     */
    public void updateFitDirectly(int page, PointF focus) {
        ZoomController.FittingType type = autoZoomService.getFittingType(page);
        
        if(type == ZoomController.FittingType.WIDTHFIT) {
            updateWidthFitDirectly(page, focus);
        } else if(type == ZoomController.FittingType.HEIGHTFIT) {
            updateHeightFitDirectly(page, focus);
        }
    }
    public void updateHeightFitDirectly(int page) {
        updateHeightFitDirectly(page, null);
    }
    /**
     * The old zoom and the focus in page coordinates are captured before updatePageHeightFit
     * changes the zoom. The focus is then scaled by the ratio of the new zoom to the old one and
     * centred horizontally. For example, a focus x of 150 with a zoom going from 1 to 2 becomes
     * 300, so with a view width of 1000 the x position is 500 - 300 = 200.
     */
    public void updateHeightFitDirectly(int page, PointF focus) {
        float prevZoom = this.getZoom();
        
        PointF focusAtPDF = null;
        if(focus != null) {
            focusAtPDF = convertViewPositionToPagePosition(focus);
        }
        
        pdf.updatePageHeightFit(page, getHeight());
        
        getAnimationService().cancelAllAnimation();

        if(focus != null) {
            PointF focusAtView = new PointF(this.getZoom() * focusAtPDF.x / prevZoom, this.getZoom() * focusAtPDF.y / prevZoom);
            
            renderer.setX(pageBounds.width / 2 - focusAtView.x);
        }
        
        // Whatever the focus did, the final position on both axes is the one GeometryUtil.align
        // gives for the renderer bounds in the view size.
        RectF bounds = new RectF(renderer.left(), renderer.top(), renderer.right(), renderer.bottom());
        PointF aligned = GeometryUtil.align(bounds, pageBounds.width, pageBounds.height); 
        renderer.setX(aligned.x);
        renderer.setY(aligned.y);

        renderer.requestRendering();
    }
    
    /**
     * Does nothing unless annotation handles are enabled, and otherwise passes the new position to
     * the document's annotation service.
     */
    public void updateNoteAnnotationPosition(int page, String annotationId, float pdfX, int left, int top) {
        if(!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        
        pdf.getAnnotationService().updateNoteAnnotationPosition(page, annotationId, pdfX, left, top);
    }
    
    public void updateToolbarMediaRecordingControl() {
        // The control is shown only when audio-record annotations are enabled and a recording is
        // running now.
        setMediaRecordingControlVisible(LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD && getMediaRecordingService().isNowAudioRecording());
    }
	
	public void updateWidthFitDirectly(int page) {
        updateWidthFitDirectly(page, null);
    }
	/**
	 * Works like updateHeightFitDirectly, except that the scaled focus sets the vertical position
	 * so the focus ends up at the view's vertical centre.
	 */
	public void updateWidthFitDirectly(int page, PointF focus) {
        float prevZoom = this.getZoom();
	    
        PointF focusAtPDF = null;
        if(focus != null) {
            focusAtPDF = convertViewPositionToPagePosition(focus);
        }
        
        pdf.updatePageWidthFit(page, getWidth());
        
        getAnimationService().cancelAllAnimation();

        if(focus != null) {
            PointF focusAtView = new PointF(this.getZoom() * focusAtPDF.x / prevZoom, this.getZoom() * focusAtPDF.y / prevZoom);
            
            renderer.setY(pageBounds.height / 2 - focusAtView.y);
        }
        
		RectF bounds = new RectF(renderer.left(), renderer.top(), renderer.right(), renderer.bottom());
        PointF aligned = GeometryUtil.align(bounds, pageBounds.width, pageBounds.height); 
        renderer.setX(aligned.x);
        renderer.setY(aligned.y);

        renderer.requestRendering();
	}
	
	public void zoomTo(float ratio) {
		// The centre comes from integer division, so an odd size is rounded down: a width of 1081
		// gives 540.
		zoomTo(ratio, getWidth() / 2, getHeight() / 2);
	}
	
	public void zoomTo(float ratio, float tx, float ty) {
	    // Passes the current zoom and renderer bounds to autoZoomService, which zooms toward ratio
	    // around the point tx, ty.
	    autoZoomService.zoomFromPoint(autoZoomService.pdf.getZoom(), autoZoomService.renderer.getBounds(), ratio, tx, ty, true);
	}
	
	public void zoomToBasic() {
		// PDF mode fits the page, and TEXTREFLOW mode goes back to a scale of 1.0. THUMBNAIL mode
		// changes nothing.
		final ViewMode mode = getViewMode();

		if(mode == ViewMode.PDF) {
			zoomToFit();
		} else if(mode == ViewMode.TEXTREFLOW) {
			navigationHelper.setScale(1.0f);
		}
	}

	public void zoomToFit() {
		autoZoomService.zoomToFitAt(getWidth() / 2, getHeight() / 2);
	}
	
	public void zoomToFormField(float ratio, String fieldName) {
	    if(!LibConfiguration.USE_FORM) return;
	    
	    List<RectSelection> fieldBounds = getFormFieldBounds(fieldName);
	    
	    // Like updateDirectlyToFormField, only a field on the current page is zoomed to.
	    if(CollectionUtil.isAssigned(fieldBounds) && fieldBounds.get(0).getPage() == this.getPage()) {
	        this.getAnimationService().cancelAllAnimation();
	        
	        RectF fieldArea = fieldBounds.get(0).area(getZoom());
	        
	        float fx = fieldArea.centerX();
	        float fy = fieldArea.centerY();
	        
	        // The field centre is converted to renderer coordinates so the zoom is anchored on the
	        // field.
	        zoomTo(ratio, renderer.pdfX2rsX(fx), renderer.pdfY2rsY(fy));
	    }
	}
    
	@Deprecated
	public void zoomToWidthFit() {
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		// Works out the width-fit zoom for the view width held by autoZoomService and zooms to it
		// around the view centre.
		autoZoomService.zoomToFocus(autoZoomService.pdf.calcurateZoomForWidthFit(autoZoomService.viewSize.width), centerX, centerY, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
	}
	/**
	 * Returns at once when there is no worker or it has already finished. Otherwise it clears the
	 * field first, which makes the worker loop exit, and then waits for the worker.
	 */
	public void zoomingAutoEnd() {
		Thread current = renderThread;
		if(current == null || !current.isAlive()) {
			return;
		}
		
		Thread t = renderThread;
		renderThread = null;
		
		try {
			// The worker calls this method itself when zoomByScale returns false. A thread joining
			// itself would wait forever, so the join is skipped in that case.
			if(!Thread.currentThread().equals(t)) {
				t.join();
			}
		} catch(Exception e) {
			DebugLog.e(e);
		}
	}
	
	public void zoomingAutoStart(final float delta) {
		// The default zoom is read before any running worker is stopped. It is the lower limit for
		// zooming out in PDF mode.
		final float defaultZoom = autoZoomService.computeDefaultZoom(pdf.getPage());
		
		// Stops and joins any previous worker so at most one auto-zoom loop runs at a time.
		zoomingAutoEnd();
		
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
			// Does not start when the zoom is already at its limit in the requested direction:
			// ZOOM_MAX for zooming in, and the default zoom (PDF) or ZOOM_MIN (reflow) for zooming
			// out.
			if(delta > 0 && getZooming() >= LibConfiguration.ZOOM_MAX) {
				return;
			} else if(delta < 0 && getZooming() <= defaultZoom) {
				return;
			}
			
		} else if(viewMode == ViewMode.TEXTREFLOW) {
			if(delta > 0 && navigationHelper.getScale() >= LibConfiguration.ZOOM_MAX) {
				return;
			} else if(delta < 0 && navigationHelper.getScale() <= LibConfiguration.ZOOM_MIN) {
				return;
			}
		}
		

		renderThread = new Thread() {
			public void run() {
				if(viewMode == ViewMode.PDF) {
				    getSelectionHandler(PDFView.this).beginContinuousPressZoom();
				}
				
				// Polls the shared field on every pass, so clearing it from any thread ends the
				// loop after the current step.
				while(getRenderThread(PDFView.this) != null) {
					if(viewMode == ViewMode.PDF) {
		                // A false result ends auto-zoom from inside the worker. The loop then
		                // exits on its next check.
		                if(!getSelectionHandler(PDFView.this).zoomByScale(delta)) {
							zoomingAutoEnd();
						}
					} else if(viewMode == ViewMode.TEXTREFLOW) {
						// In reflow mode each step animates to 1 + delta; for example, a delta of
						// 0.05 gives 1.05.
						getToolbarManager(PDFView.this).animateTo(1 + delta);
					}
					
					try {
						// The 48 ms pause sets how fast the repeated steps happen.
						Thread.sleep(48);
					} catch(Exception e) {
						DebugLog.e(e);
					}
				}
				
                // Runs on the worker thread once the loop ends, whichever way it ended, in PDF mode only.
                if(viewMode == ViewMode.PDF) {
                    // In PDF mode this runs on the worker thread once the loop has ended, however
                    // it ended.
                    getSelectionHandler(PDFView.this).animateToFit();
                }
			}
		};
		
		// A daemon thread does not keep the process alive if auto-zoom is still running at exit.
		renderThread.setDaemon(true);
		renderThread.start();
	}
	
	/**
	 * Only PDF mode reacts. The TEXTREFLOW branch is empty, and THUMBNAIL mode takes neither
	 * branch.
	 */
	public void zoomingByContinue(float delta) {
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
			autoZoomService.zoomByScale(delta);
		} else if(viewMode == ViewMode.TEXTREFLOW) {
		}
	}
	
	public void zoomingEnd() {
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
            autoZoomService.animateToFit();
		} else if(viewMode == ViewMode.TEXTREFLOW) {
		}
	}
	
	public void zoomingStart() {
		final ViewMode viewMode = getViewMode();
	
		if(viewMode == ViewMode.PDF) {
            autoZoomService.beginContinuousPressZoom();
		} else if(viewMode == ViewMode.TEXTREFLOW) {
		}
	}
	
	public void zoomingToContinue(float scale) {
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
		    // Sets an absolute zoom through autoZoomService, which applies its limits.
		    autoZoomService.setZoomWithinLimits(scale);
		} else if(viewMode == ViewMode.TEXTREFLOW) {
		}
	}
	
	/**
	 * Maps progress out of max linearly onto a zoom range.
	 */
	public void zoomingToProgressContinue(int progress, int max) {
		final ViewMode viewMode = getViewMode();
		
		if(viewMode == ViewMode.PDF) {
			try {
				final float defaultZoom = autoZoomService.computeDefaultZoom(pdf.getPage());
				// Progress 0 gives the page's default zoom, and progress equal to max gives
				// ZOOM_MAX.
				zoomingToContinue((LibConfiguration.ZOOM_MAX - defaultZoom) / max * progress + defaultZoom);
			} catch(Exception e) {
				// Any exception while computing the zoom is logged and the zoom stays unchanged.
				DebugLog.e(e);
			}
		} else if(viewMode == ViewMode.TEXTREFLOW) {
			// The reflow scale runs from 0.7 at 0 to 8.0 at max. For example, max 100 and progress
			// 50 give 0.073 * 50 + 0.7 = 4.35.
			navigationHelper.setScale(7.3f / max * progress + 0.7f);
		}
	}

    
    /**
     * The codes that OpenFailListener.onPDFOpenFailCode receives.
     */
    public enum ErrorCode {
        ERR_UNKNOWN, ERR_OPENFILE_WRONG_PATH, ERR_BADCATALOG, ERR_DAMAGED, ERR_ENCRYPTED, ERR_HIGHLIGHTFILE, ERR_BADPRINTER, ERR_PRINTING, ERR_PERMISSION, ERR_BADPAGENUM, ERR_FILEIO, ERR_DRM_TIMEBOMB_EXPIRATION_DATE_EXCEEDED, ERR_DRM_TIMEBOMB_FORMAT_IS_WRONG, ERR_DRM_OPENCOUNT_EXCEED
    };
    
    /**
     * Selects which branch the zoom methods take. THUMBNAIL has no branch of its own in them.
     */
    public enum ViewMode {
	    PDF, TEXTREFLOW, THUMBNAIL
	}
    
	public static interface OpenFailListener {
	    public void onPDFOpenFailCode(ErrorCode ec);
    }
    
    public static interface ActiveListener {
        public void onActive(String pageNum, String focusedAnnotationIndex, Boolean savedCache);
    }

    public static interface MediaListener {
        public void onActivate(boolean isImageClicked);
        public void onDeactivate();
        public void onPlayStateChanged();
    }
    
    public static interface AnnotationTapListener {
        public boolean onAnnotationTap(int page, String annName, MotionEvent event);
    }
    
    public static interface ControlVisibilityListener {
        public void onAutoPageFlippingVisibleUpdated(boolean visible);
        public void onLinkVisibleUpdated(boolean visible);
        public void onColumnFitVisibleUpdated(boolean visible);
        public void onScrollLockDeactivateVisibleUpdated(boolean visible);
        public void onNavTopVisibleUpdated(boolean visible);
        public void onNavBottomVisibleUpdated(boolean visible);
        public void onMediaControlVisibleUpdated(boolean visible);
        public void onMediaRecordingControlVisibleUpdated(boolean visible);
        public void onVoiceReadingVisibleUpdated(boolean visible);
    }
    
    public static interface FullScreenListener {
        public void onPDFFullScreen(Uri uri);
        public void onPDFPopUp(Uri uri, int left, int top, int floatRate, boolean hiddenInfo);
        public void onPDFHiddenWindow(Uri uri);
        public void onFullScreenStart(View v);
        public void onFullScreenEnd(View v);
        public void onPopup(View mediaView, int left, int top, int floatRate, boolean hiddenInfo);
        public void onPopdown(View mediaView);
    }
    
    public static interface FullScreenVideoListener {
        public void onFullScreenVideoStart(Uri uri);
    }
    
    public static interface OpenFailureListener {
        public void onPDFOpenFailure(String PDFFilePath);
    }
    
    public static interface PageChangeListener {
        public void onViewPageChange(int newViewPageIndex);
    }
    
    public static interface PDFReadyListener {
        public void onPDFReady();
    }
    
    public static interface ResultCallback {
        public void onFailure(Throwable e);
        public void onSuccess(String result);
    }
    
    public static interface VoiceRecordListener {
        public void onStartVoiceRecord(String mediaFileName);
    }
    
    public static interface MessageListener {
        public void onInternalMessage(String msg);
        public void onExternalMessage(String msg);
    }
    
    public static interface BackgroundPageListener {
        public void onPageChangeInBackground(int newPageIndex);
    }
    
    public static interface TextInputListener {
        public void onStart(int endX, String text);
        public void onNewLineStart();
        public void onNewLine(String text);
        public void onEndConfirm(String text);
        public void onEndCancel(int endX, String text);
        public void onUndo(String text);
        public void onRedo(String text);
    }

    public static interface CloseRequestListener {
        public void onRequestPDFClose();
    }
    
    public static interface KeyPreImeListener {
        public boolean onViewKeyPreIme(int keyCode, KeyEvent event);
    }

    public static interface PreLinkTapListener {
        public boolean onPreLinkTapped(LinkAction link);
    }
    
    /**
     * Returns the menu items to offer for a selected annotation. annotationListeners holds a list
     * of the same element type.
     */
    public static interface OnSelectedAnnotationListener {
        public List<MenuItem2> onSelectedAnnotation(Annotation2 theAnnoationWasTheSelected);
    }
    
    public static interface PreTapListener {
        public boolean onPreTap(MotionEvent e);
    }
    
    public static interface SubtitleListener {
    	public void onPlaySubtitleOnScreen(String text, int duration);
    }

	/**
	 * A plain bean for one outline entry. hasKids, typeURI and typePage are independent flags set
	 * through the setters.
	 */
	public static class OutlineItem {
	    public String id;
	    public String title;
	    public boolean hasKids;
	    public boolean typeURI;
	    public boolean typePage;
	    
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
	 * The four sides of a rectangle as named values.
	 */
	public static enum Edge {
	    LEFT, TOP, RIGHT, BOTTOM
	}  
}
