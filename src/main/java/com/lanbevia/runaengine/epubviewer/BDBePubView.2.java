/*
 * Handles touch input for the reader view: dragging the selection start and end handles, flings,
 * long presses, single taps and tap-zone page turns. Handle drags and gestures send their
 * coordinates to the main or sub web view, depending on the page mode and on which half of the
 * window the point falls in, and shift x by half the window width to match. The shared field mode
 * ties these together: a long press sets it to 1 and a handle drag to 2, and the next fling, long
 * press or single tap sets it back to 0 and backs out instead of acting. Two runnables keep the
 * end handle on screen in scroll mode and rebuild the layout when the view size changes.
 */
package com.lanbevia.runaengine.epubviewer;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.pageflip.AnimationProvider.AnimationListener;
import app.pageflip.PageFlipView;
import app.audio.ApubController;
import app.audio.ApubList;
import app.audio.EpubController;
import app.audio.HitTestResult;
import app.audio.SearchResultParser;
import app.epub.annotation.AnchorList;
import app.epub.annotation.ContentSource;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.AnnotationMemoMenu;
import app.epub.annotation.HighlightMenu;
import app.epub.annotation.PageMode;
import app.epub.annotation.PointInfo;
import app.epub.annotation.ReadingPosition;
import app.epub.annotation.SelectionMenu;
import app.epub.annotation.ShareMenuPopup;
import app.epub.annotation.WebViewHelper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;

// This file holds one section of a large class. The section covers touch
// handling for text selection, gestures, and page navigation. Members it uses that
// are declared elsewhere in the class:
//   private void doBeforeReInitView()
//   private boolean getGestureBrightnessArea(float x)
//   private boolean isInsideView(float x, float y, View view)
//   private boolean isPopupDialog()
//   private boolean isSelPopupDialog()
//   private void reInitView(int orientation)
//   private void setViewSize()
//   public boolean RemovePopupDlg(EpubWebView webView, boolean dismiss)
//   public boolean checkSelectionMore(float y)
//   public void deleteSelectionHandle()
//   public boolean getHighlightResult(float x, float y, EpubWebView webView, int spineIdx, int current)
//   public void setBDBWebviewLayerType(int layerType)
//   public class BookLoadTask extends AsyncTask<String, Void, Boolean>
public class BDBePubView extends FrameLayout implements View.OnTouchListener {
	
	/**
	 * View id that handleTouchListener compares against to tell the start handle apart; any other
	 * id is treated as the end handle.
	 */
	public int mStartHandleId;
	/**
	 * Window x of the handle being dragged, recomputed at the start of every handle touch event;
	 * the event's local x is added to it to get a window coordinate.
	 */
	public float screenX;
	/**
	 * For the start handle this is the handle's top plus its full height; for the end handle it is
	 * the end handle's top plus half of the start handle's height.
	 */
	public float screenY; 			// ==> selection 좌표
	/**
	 * 0 while the start handle is dragged and 1 for the end handle; picks the Front script calls
	 * or the Back and Move ones.
	 */
	public int type;
	
	public final String CLASS = "BDBEPUBView";
	public final boolean D = false;
	
	public int BDBWEBVIEW_BG_COUNT = 2;
	/**
	 * Evaluated once at construction from the initial BDBWEBVIEW_BG_COUNT: with 2 it gives (2 + 1)
	 * * 2 = 6, and later changes to the background count do not update it.
	 */
	public int BDBWEBVIEW_MAX_COUNT = ((BDBWEBVIEW_BG_COUNT+1) * 2);
	
	public int mContentWidth = 0;
	public int mContentHeight = 0;
	/**
	 * Window size used as the reference for half-window splits and tap zones; sizeChangeRunnable
	 * refreshes it when the view is resized.
	 */
	public int mWindowWidth = 0;
	public int mWindowHeight = 0;
	
	/**
	 * Its left and top are subtracted from tap coordinates before hit tests and link lookups,
	 * turning window positions into content positions.
	 */
	public Rect mMargin = new Rect();
	public ArrayList<ImageView> mMemoIconList = new ArrayList<ImageView>();
	public Hashtable<Integer, Integer> mSearchPages = new Hashtable<Integer, Integer>();
	
	public ArrayList<EpubWebView> m_arrWebViews = new ArrayList<EpubWebView>();
	public EpubWebView m_MainWebView = null, m_SubWebView = null, m_AnnotationWebView = null, m_TTSWebView = null;
	public Handler mLoaderHandler = null;
	public Hashtable<Integer, EpubWebView> m_arrCalcViews = new Hashtable<Integer, EpubWebView>();
	public EpubWebView mSearchView = null;
	
	public EpubController ePub = null;
	public WebViewHelper viewHelper = new WebViewHelper();
	public EpubViewConfig mConfig = null;
	public EpubViewListener mListener = null;		// ==> callback listener
	
	public BookLoadTask pLoadTask = null;		// ==> book load task
	
	public float mPixelRatio = 0.0f;
	public Context mContext = null;
	public boolean m_bLoadFinished = false;
	public boolean m_bSearchStop = false;
	public boolean m_bShowLoadingBar = false;
	
	public String mBookPath = "";
	public ReadingPosition mLastPosition = new ReadingPosition();

	public int mCurrentPage = 1;	// current page
	public int mTempCurrentPage = -1;
	public int mTotalPage = 0;		// total page count
	
	/**
	 * Values used here: 0 idle, 1 after a long press starts a selection, 2 while a handle is
	 * dragged; onLongPress also treats 3 as a state to clear.
	 */
	public int mode = 0; 						// ==> touch 이벤트에 따른 상태값.
	public GestureDetector mDoubleTapGesture = null;			// ==> VIEW double touch 용
	
	public boolean m_bSelectAnnotation = false;
	public boolean m_bSelectContent = false;
	
	public ContentSource drmHelper = null;
	
	public SelectionMenu selDlg = null;
	public HighlightMenu highlightDlg = null;
	public ShareMenuPopup shareDlg = null;
	public AnnotationMemoMenu memoDlg = null;
	
	public FrameLayout mContentView = null;
	public PageFlipView mCurlView = null;
	public Bitmap mBitmapCur = null;
	public Bitmap mBitmapNext = null;
	public AnimationListener onAnimationListener = null;

	public boolean m_SubMenu = false;
	public boolean m_MainMenu = false;
	
	/**
	 * When false, onLongPress returns before any link lookup or selection start.
	 */
	public boolean m_UseLongTabMenu = true;

	public SearchResultParser parser = new SearchResultParser();
	public boolean m_UseTTS = false;
	public boolean m_TTSIng = false;
	public AnchorList mAnchorList = new AnchorList();
	/**
	 * Chooses whether the tap zones in onSingleTapUp split the window width (true) or its height
	 * (false).
	 */
	public boolean mTouchSidePortrait = true;
	
	public boolean mUseOutLinkHandler = false;
	public boolean m_bFirstLoaded = false;
	
	public boolean mCustomViewControl = false;
	public boolean isCheckPlayStateMedia = false;
	
	public ImageView mStartHandle = null;
	public ImageView mEndHandle = null;
	
	public boolean mUseDoublePage = false;
	public boolean mUseScrollMode = false;
	/**
	 * When above zero, a 30-pixel strip at the outer edges stops taps from turning pages or
	 * showing the menu.
	 */
	public int mUseSideKey = 0;
	
	public boolean mUseSystemShareMenu = false;
	
	public boolean mUseGestureBrightness = false;
	
	public float distanceCovered = 0;
	
	public int mStatusBarHeight = 0;			// ==> statusbar 높이
	
	public ApubController mApubController = new ApubController();
	public boolean mIsRightDirection = true;
	public ApubList mBDBApubList = null;

	public String mContentsType = "";
	
	public boolean mSelectionScrollEnable = true;
	public boolean mUseSelectionContinuously = true;
	public boolean useAutoScroll = false;
	public int autoScrollTime = 55;
	public Timer timer = new Timer();
	public ObjectAnimator anim = new ObjectAnimator();
	public boolean needGetSearchSelection = false;
	public int pickerPadding = 0;
	public boolean isHideAnnotation = false;
	public long prevEndAreaTime = 0L;
	public long curEndAreaTime = 0L;

	/**
	 * Only forwards to the FrameLayout constructor; every field here relies on its own
	 * initializer.
	 */
	public BDBePubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Dragging of the selection start/end handles
	public View.OnTouchListener handleTouchListener = new View.OnTouchListener() {
		
		// Each event first records which handle was touched and where it sits, so DOWN restarts
		// the selection at that end, MOVE extends it and UP or POINTER_UP finishes it. Every event
		// returns true, including the early returns when a web view is missing.
		@Override
		@TargetApi(11)
		public boolean onTouch(View v, MotionEvent m){
			// Handle positions are read fresh on every event because the handles are moved as the
			// selection changes.
			if(v.getId() == mStartHandleId) {
				type = 0;
				screenX = mStartHandle.getX();
				screenY = mStartHandle.getY()+mStartHandle.getHeight();
			} else {
				type = 1;
				screenX = mEndHandle.getX();
				screenY = mEndHandle.getY()+mStartHandle.getHeight()/2;
			}

			if( (m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				// A DOWN while a drag is already active (mode 2) does not restart the selection.
				if( mode != 2 ) {
					mode = 2;
					
					if( mListener != null )
						mListener.onSelection(true);
					
					// Single-page mode sends window coordinates to the main view unchanged.
					if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
						if( m_MainWebView == null ) return true;
						
						if( type == 0 )
							m_MainWebView.mScriptHelper.setSelectionRestartFront(screenX + m.getX(), screenY, false);
						else
							m_MainWebView.mScriptHelper.setSelectionRestartBack(screenX + m.getX(), screenY, false);
					} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
						// In double-page mode with one of the views missing, the main view takes
						// the input with no half-width shift.
						if( m_MainWebView == null || m_SubWebView == null ) {
							if( m_MainWebView == null ) return true;
							
							if( type == 0 )
								m_MainWebView.mScriptHelper.setSelectionRestartFront((screenX + m.getX()), screenY, false);
							else
								m_MainWebView.mScriptHelper.setSelectionRestartBack((screenX + m.getX()), screenY, false);
						} else {

							// Right half goes to the sub view with x moved left by half the
							// window: width 1000, handle at 700 and event x 10 give 710 - 500 =
							// 210.
							if( screenX > (mWindowWidth/2) ) {
								if( m_SubWebView == null ) return true;

								if( type == 0 )
									m_SubWebView.mScriptHelper.setSelectionRestartFront((screenX + m.getX() - (mWindowWidth/2)), screenY, false);
								else
									m_SubWebView.mScriptHelper.setSelectionRestartBack((screenX + m.getX() - (mWindowWidth/2)), screenY, false);
							} else {
								if( m_MainWebView == null ) return true;

								// Left half goes to the main view with x moved right by half the
								// window; for the end handle the shift is applied only when
								// mScriptHelper.mTotal is not 1, so with mTotal 1 an x of 200
								// stays 200.
								if( type == 0 )
									m_MainWebView.mScriptHelper.setSelectionRestartFront((screenX + m.getX() + (mWindowWidth/2)), screenY, false);
								else
									m_MainWebView.mScriptHelper.setSelectionRestartBack((screenX + m.getX() + (m_MainWebView.mScriptHelper.mTotal != 1 ? (mWindowWidth/2) : 0)), screenY, false);
							}
						}
					}
				}
			}

			else if( (m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
				// MOVE forces mode 2 as well, so a drag still counts as one even if its DOWN was
				// missed.
				mode = 2;
				
				if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
					if( m_MainWebView == null ) 
						return true;

					// In single-page mode the gate gets the window y (screenY plus event y), and a
					// false result drops this move.
					if(checkSelectionMore(screenY + m.getY()) == false)
						return true;
					
					if( type == 0 )
						m_MainWebView.mScriptHelper.setSelectionMoveFront((screenX + m.getX()), screenY + m.getY(), false);
					else
						m_MainWebView.mScriptHelper.SetSelectionMove((screenX + m.getX()), screenY + m.getY(), false, true);
				} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
					if( m_MainWebView == null || m_SubWebView == null ) {
						if( m_MainWebView == null ) 
							return true;
	
						if(type == 0) {
							m_MainWebView.mScriptHelper.setSelectionMoveFront((screenX + m.getX()), screenY + m.getY(), false);
						} else {
							// Only end-handle moves pass through this gate, and here it gets the
							// event's local y.
							if(checkSelectionMore(m.getY()) == false)
								return true;

							m_MainWebView.mScriptHelper.SetSelectionMove((screenX + m.getX()), screenY + m.getY(), false, true);
						}
					} else {

						// Same half-window split as on DOWN, so a drag stays in the view where it
						// started.
						if( screenX > (mWindowWidth/2) ) {
							if( m_SubWebView == null ) 
								return true;
	
							if(type == 0) {
								m_SubWebView.mScriptHelper.setSelectionMoveFront((screenX + m.getX() - (mWindowWidth/2)), screenY + m.getY(), false);
							} else {
								if(checkSelectionMore(m.getY()) == false)
									return true;
	
								m_SubWebView.mScriptHelper.SetSelectionMove((screenX + m.getX() - (mWindowWidth/2)), screenY + m.getY(), false, true);
							}
						} else {
							if( m_MainWebView == null ) 
								return true;
	
							if(type == 0) {
								m_MainWebView.mScriptHelper.setSelectionMoveFront((screenX + m.getX() + (mWindowWidth/2)), screenY + m.getY(), false);
							} else {
								if(checkSelectionMore(m.getY()) == false)
									return true;
	
								// The end handle's x shift follows the same mTotal test as on
								// DOWN.
								m_MainWebView.mScriptHelper.SetSelectionMove((screenX + m.getX() + ((m_MainWebView.mScriptHelper.mTotal != 1) ? (mWindowWidth/2) : 0)), screenY + m.getY(), false, true);
							}
						}
					}
				}
			}

			else if( (m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP || (m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				// On release the selection is finished at the handle's recorded position alone,
				// without the event offset.
				if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
					if( m_MainWebView == null ) 
						return true;

					m_MainWebView.mScriptHelper.SetSelectionEnd(screenX, screenY, false, false, true);
				} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
					if( m_MainWebView == null || m_SubWebView == null ) {
						if( m_MainWebView == null ) 
							return true;
	
						// With one view missing, the fourth argument is true, unlike the
						// single-page call.
						m_MainWebView.mScriptHelper.SetSelectionEnd(screenX, screenY, false, true, true);
					} else {

						if( screenX > (mWindowWidth/2) ) {
							if( m_SubWebView == null ) 
								return true;

							m_SubWebView.mScriptHelper.SetSelectionEnd((screenX - (mWindowWidth/2)), screenY, false, false, true);
						} else {
							if( m_MainWebView == null ) 
								return true;

							// The fourth argument repeats the mTotal != 1 test that decides the x
							// shift.
							m_MainWebView.mScriptHelper.SetSelectionEnd((screenX + ((m_MainWebView.mScriptHelper.mTotal != 1) ? (mWindowWidth/2) : 0)), screenY, false, m_MainWebView.mScriptHelper.mTotal != 1, true);
						}
					}
				}
			}
			
			return true;
		}
	};
	
	// Scrolls the main view so that the end handle stays inside the window in scroll mode
	public Runnable moveEndPickerRunnable = new Runnable(){
		@Override
		@TargetApi(11)
		public void run() {
			// In scroll mode, when the end handle's bottom passes the window bottom, the main view
			// scrolls by the overflow: height 800, top 760 and handle height 60 give 820 - 800 =
			// 20 pixels.
			int pos = (int) mEndHandle.getY();
			if(mUseScrollMode && pos + mEndHandle.getHeight() > mWindowHeight){
				m_MainWebView.scrollBy(0, pos + mEndHandle.getHeight() - mWindowHeight);
			}
		}
	};
	
	public Runnable toastRunnable = new Runnable(){

		@Override
		public void run() {
			// Builds and shows a short toast from mContext each time the runnable runs.
			Toast.makeText(mContext, "1000자까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
		}
		
	};
	
	/**
	 * When true, sizeChangeRunnable sees the mismatch but does not rebuild, and the stored window
	 * size keeps its old values, so a later run still sees the change.
	 */
	public boolean preventResize = false;
	
	// Re-initializes the view when its size no longer matches the stored window size
	public Runnable sizeChangeRunnable = new Runnable(){
		@Override
		public void run() {
			// Resizes are not handled while TTS is running.
			if( m_TTSIng == true ) return;
			
			// A zero width or height means the view has not been laid out, so nothing is recorded
			// or rebuilt.
			if(getWidth() == 0 || getHeight() == 0)
				return;
			
			if(getWidth() != mWindowWidth || getHeight() != mWindowHeight) {
				if(preventResize == false){
					// Order matters: doBeforeReInitView runs while the old window size is still
					// stored, then the new size is saved, setViewSize applies it, and reInitView
					// rebuilds with the current orientation.
					doBeforeReInitView();
					
					mWindowWidth = getWidth();
					mWindowHeight = getHeight();
					setViewSize();
					
					reInitView(getResources().getConfiguration().orientation);
				}
			}
		}
	};
	
	public boolean checkBrightness = false;
	public float downX = 0;
	public float downY = 0;
	
	/**
	 * GestureDetector callbacks for the reader's fling, long-press and single-tap behaviour; each
	 * reads mode and may reset it.
	 */
	public final GestureDetector.SimpleOnGestureListener mNullListener = new GestureDetector.SimpleOnGestureListener()
{
	
	@Override
	public boolean onDown(MotionEvent ev) {
		// Returning true from onDown keeps GestureDetector tracking the gesture, so the later
		// fling, scroll and tap callbacks are delivered.
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling that ends a handle drag, or any fling in scroll mode, clears mode and is not
		// consumed.
		if( mode == 2 || mUseScrollMode ) {
	    	mode = 0;
	        return false;
		}
		
        // Inside the brightness area a mostly vertical fling is left unhandled here, so page
        // turning does not react to it.
        if(mUseGestureBrightness){
        	if(getGestureBrightnessArea(e1.getX()) == true){
        		if(Math.abs(e1.getX() - e2.getX()) < Math.abs(e1.getY() - e2.getY())){
		        	return false;
	        	}
        	}
        }
		        
		// Flings slower than 50 or covering less than 50 pixels across are ignored; a 40-pixel
		// swipe at any speed does nothing.
		if( ( Math.abs(velocityX) < 50 ) || 
            (0.0f == Math.abs(velocityX)) ||
            (Math.abs(e1.getX() - e2.getX()) < 50)) {
           
			return false;
		}
		
		// A rightward fling (positive velocityX) passes direction 1 to OnFlingMoveCheck with the
		// fling's start point, a leftward one passes 2; neither call is made during TTS or without
		// a listener.
		if( velocityX > 0 ) {
            
			if( mListener != null && m_TTSIng == false && m_MainWebView != null && m_MainWebView.mScriptHelper != null )
				m_MainWebView.mScriptHelper.OnFlingMoveCheck(e1.getX(), e1.getY(), 1);
			} 
		else {
			if( mListener != null && m_TTSIng == false && m_MainWebView != null && m_MainWebView.mScriptHelper != null )
				m_MainWebView.mScriptHelper.OnFlingMoveCheck(e1.getX(), e1.getY(), 2);
	
			}
		
		// Open popups are dismissed after any fling that got this far.
		if( isPopupDialog() || isSelPopupDialog() == true )
			RemovePopupDlg(m_AnnotationWebView, true);
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// A long press while a selection or drag is active clears mode instead of starting a new
		// selection.
		if( mode == 2 || mode == 3 ) {
	        mode = 0;
	        return;
	    }
		
		// If use longtap menu flag is false condition //
		if( !m_UseLongTabMenu ) return;
		
		// Book load finish condition //
		if( m_bLoadFinished == false )
			return;
		
		if( m_TTSIng == true )
			return;
		
		// GetHrefInfo fills info from margin-adjusted coordinates; a non-empty InfoObject is
		// reported to the listener, otherwise a text selection starts.
		PointInfo info = new PointInfo();
		if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
			m_MainWebView.mScriptHelper.GetHrefInfo(e.getX() - mMargin.left, e.getY() - mMargin.top, info);
		} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
			if( m_MainWebView == null || m_SubWebView == null ) {
				m_MainWebView.mScriptHelper.GetHrefInfo(e.getX() - mMargin.left, e.getY() - mMargin.top, info);
			} else {
				// Right half goes to the sub view shifted left by half the window; left half goes
				// to the main view shifted right by half the window, with no mTotal test.
				if( e.getX() > mWindowWidth/2 )
					m_SubWebView.mScriptHelper.GetHrefInfo(e.getX() - (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, info);
				else
					m_MainWebView.mScriptHelper.GetHrefInfo(e.getX() + (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, info);
			}
		}
		if( !info.InfoObject().equalsIgnoreCase("") )
			{
			if( mListener != null && m_TTSIng == false )
				mListener.OnSelectImage(info.InfoObject());
			}
		else {
			// Mode 1 marks a selection started by long press, which the next fling check or long
			// press clears.
			mode = 1;
			
			// Popups are removed before the new selection starts so only one is open.
			RemovePopupDlg(m_AnnotationWebView, true);
			
			if( mListener != null )
				mListener.onSelection(true);
			
			if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
				if( m_MainWebView == null ) return;
				
				m_MainWebView.mScriptHelper.SetSelectionStart(e.getX(), e.getY(), true);
			} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
				if( m_MainWebView == null || m_SubWebView == null ) {
					if( m_MainWebView == null ) return;
					
					m_MainWebView.mScriptHelper.SetSelectionStart(e.getX(), e.getY(), true);
				} else {
					if( e.getX() > mWindowWidth/2 ) {
						if( m_SubWebView == null ) return;

						m_SubWebView.mScriptHelper.SetSelectionStart(e.getX() - (mWindowWidth/2), e.getY(), true);
                	} else {
                		// Here the right shift applies only when mTotal is not 1, as in the handle
                		// drag.
                		if( m_MainWebView != null )
                			m_MainWebView.mScriptHelper.SetSelectionStart(e.getX() + ((m_MainWebView.mScriptHelper.mTotal != 1) ? (mWindowWidth/2) : 0), e.getY(), true);
                	}
                }
			}
			
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Reports scrolls as consumed only in paged mode; in scroll mode it returns false.
		return (mUseScrollMode) ? false : true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
    }

	// Checks run in order: end of a handle drag, TTS, popups or highlights or hit test,
	// same-document links, pending selection flags, popup dismissal, scroll mode, and finally the
	// tap zones that turn pages or show the menu.
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
   		// The tap that ends a handle drag only clears mode.
   		if( mode == 2 ) {
   			mode = 0;
			return false;
	 	    }
	        	
	        // During TTS any tap shows the menu and nothing else.
	        if( m_TTSIng == true ) {
	                if( mListener != null )
	                    mListener.OnShowMenu();
	                return true;
	        }
	
			// GetHitTest fills this in the branches below; when a popup is open it stays as
			// constructed.
			HitTestResult hitResult = new HitTestResult();
			if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
				
				// With a popup open, the tap is only checked against the selection and share
				// menus; no highlight or hit test runs.
				if(isPopupDialog() || isSelPopupDialog() == true){
					if(isInsideView(e.getX(), e.getY(), selDlg) == false){
						isInsideView(e.getX(), e.getY(), shareDlg);
					}
				}
				else{

					// Highlight lookup uses content coordinates including both scroll offsets; a
					// highlight hit consumes the tap.
					if(getHighlightResult(e.getX()+m_MainWebView.getScrollX() - mMargin.left, e.getY()+m_MainWebView.getScrollY() - mMargin.top, m_MainWebView, m_MainWebView.mScriptHelper.mCurrentSpineIdx, m_MainWebView.mScriptHelper.mCurrent))
						return true;

					m_MainWebView.mScriptHelper.GetHitTest(e.getX() - mMargin.left, e.getY() - mMargin.top, hitResult);
				}
			} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
				if( m_MainWebView == null || m_SubWebView == null ) {
					// Page number for the tapped side: a tap in the right half uses the current
					// page plus one.
					int nPage = m_MainWebView.mScriptHelper.mCurrent;
	                if( e.getX() > mWindowWidth/2 ) nPage++;
			
					if(isPopupDialog() || isSelPopupDialog() == true){
						if(isInsideView(e.getX(), e.getY(), selDlg) == false){
							isInsideView(e.getX(), e.getY(), shareDlg);
						}
					}
					else{
						
	                // Only the horizontal scroll offset is added in this case.
	                if(getHighlightResult(e.getX()+m_MainWebView.getScrollX() - mMargin.left, e.getY() - mMargin.top, m_MainWebView, m_MainWebView.mScriptHelper.mCurrentSpineIdx, nPage))
	                	return true;
	
	                m_MainWebView.mScriptHelper.GetHitTest(e.getX() - mMargin.left, e.getY() - mMargin.top, hitResult);
					}
				} else {
					if(isPopupDialog() || isSelPopupDialog() == true){
						if(isInsideView(e.getX(), e.getY(), selDlg) == false){
							isInsideView(e.getX(), e.getY(), shareDlg);
						}
					}
					else if( e.getX() > mWindowWidth/2 ) {
	                	// Right half goes to the sub view shifted left by half the window, for
	                	// both the highlight check and the hit test.
	                	if(getHighlightResult(e.getX() - (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, m_SubWebView, m_SubWebView.mScriptHelper.mCurrentSpineIdx, m_SubWebView.mScriptHelper.mCurrent))
	                		return true;
	                	
	                	m_SubWebView.mScriptHelper.GetHitTest(e.getX() - (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, hitResult);
	                } else {
						// When the main view has more than one page, the highlight lookup adds its
						// scroll x plus half the content width: scroll 2000 and content width 1000
						// shift x by 2500.
						int tmpScroll = 0;
						if( m_MainWebView.mScriptHelper.mTotal > 1 )
							tmpScroll = m_MainWebView.getScrollX() + (mContentWidth/2);
	                	
	                	if(getHighlightResult(e.getX() + tmpScroll - mMargin.left, e.getY() - mMargin.top, m_MainWebView, m_MainWebView.mScriptHelper.mCurrentSpineIdx, m_MainWebView.mScriptHelper.mCurrent))
	                		return true;
	                	
	                	// The hit test shifts x by half the window rather than by tmpScroll.
	                	m_MainWebView.mScriptHelper.GetHitTest(e.getX() + (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, hitResult);
	                }
	            }
	        }
	
			// A tapped interactive object leaves the tap unconsumed unless it is a link to an
			// anchor in the same document.
			if( hitResult.hasInteractiveObject() ) {
				if( hitResult.getNodeName().equalsIgnoreCase("A") ) {
					String href = hitResult.getSrc();
					if( !TextUtils.isEmpty(href) && (href.indexOf("#") >= 0) ) {
						// An href such as "#note1" splits into an empty first part and counts as
						// same-document; "chap2.xhtml#note1" does not and falls through to return
						// false.
						String[] list = href.split("#");
	
						// Link to an anchor inside the current document
						if( TextUtils.isEmpty(list[0]) ) {
							if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
								m_MainWebView.moveAnchor(href);
							} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
								if( m_MainWebView == null || m_SubWebView == null ) {
									m_MainWebView.moveAnchor(href);
								} else {
									if( e.getX() > mWindowWidth/2 )
										m_SubWebView.moveAnchor(href);
									else
										m_MainWebView.moveAnchor(href);
								}
							}
	
							// Same-document anchors are followed in the view that was tapped and
							// consume the tap.
							return true;
						}
					}
				}
				
				return false;
			}
			
			// Each of these flags swallows exactly one tap and is then cleared.
			if( m_bSelectContent ) {
				m_bSelectContent = false;
				return false;
			}
			
			if( m_bSelectAnnotation ) {
				m_bSelectAnnotation = false;
				return false;
			}
			
			// A tap outside both the selection and share menus dismisses the popups and removes
			// the selection handles; a tap inside them is left alone. Either way the tap is not
			// consumed.
			if( isPopupDialog() || isSelPopupDialog() == true ) {
				if(isInsideView(e.getX(), e.getY(), selDlg) == false
						&& isInsideView(e.getX(), e.getY(), shareDlg) == false){
				RemovePopupDlg(m_AnnotationWebView, true);
					deleteSelectionHandle();
				}
				return false;
			}
			
	        // In scroll mode any remaining tap shows the menu; pages are never turned by taps.
	        if( mUseScrollMode ) {
	            if( mListener != null )
	                mListener.OnShowMenu();
	            return true;
	        }
	        setBDBWebviewLayerType(0);
	        // Tap areas: previous page (first 30%), menu (middle 40%), next page (last 30%)
	        if( mTouchSidePortrait ) {
	                // Width 1000 gives sideZone 300 and menuZoneEnd 700: x below 300 turns back, above 700
	                // turns forward, and between them shows the menu. A tap exactly on 300 or 700
	                // does nothing.
	                int sideZone = (int)( mWindowWidth * 0.3) ;
	                // Both parts are rounded down separately: width 1001 gives 300 + 400 = 700,
	                // not 701.
	                int menuZoneEnd = (int)( mWindowWidth * 0.3)  + (int)(mWindowWidth * 0.4);
	                // The tap must also be past x 0, so a tap exactly on the left edge does
	                // nothing.
	                if( e.getX() < sideZone && e.getX() > 0 && !mUseScrollMode )
						{
						if( mListener != null && m_TTSIng == false ) {
	                                    // With side keys on, taps within 30 pixels of the left
	                                    // edge do not turn back.
	                                    if( mUseSideKey > 0 ) {
	                                        if( e.getX() > (30) )
	                                        {
	                                            mListener.OnPreviousPage(false);
	                                        }
	                                    } else {
	                                        mListener.OnPreviousPage(false);
	                                    }
	                            }
	                    }
	                else if( e.getX() > (mWindowWidth)-sideZone && e.getX() < mWindowWidth && !mUseScrollMode )
						{
	                    // Mirrors the left side: with side keys on, taps within 30 pixels of the
	                    // right edge do not turn forward.
	                    if( mListener != null && m_TTSIng == false ) {
	                                    if( mUseSideKey > 0 ) {
	                                        if( e.getX() < (mWindowWidth - 30))
	                                            mListener.OnNextPage(false);
	                                    } else {
	                                        mListener.OnNextPage(false);
	                                    }
	                            }
	                    }
	                else if( e.getX() > sideZone && e.getX() < menuZoneEnd) {
	                    // The menu opens even during TTS, unlike page turns.
	                    if( mListener != null )
	                        mListener.OnShowMenu();
	                    }
	            } else {
	                    // Zones by height: 800 gives sideZone 240, so y below 240 turns back,
	                    // above 560 turns forward, and between them the menu is shown; 240 and 560
	                    // exactly do nothing.
	                    int sideZone = (int)( (mWindowHeight)*0.3);
	                    int nextZoneStart = (mWindowHeight)-sideZone;
	                    int menuZoneStart = (int)(mWindowHeight * 0.3);
	                    int menuZoneEnd = menuZoneStart + (int)(mWindowHeight * 0.4);
	                    if( e.getY() < sideZone && e.getY() > 0 && !mUseScrollMode )
						{
						if( mListener != null && m_TTSIng == false )
	                    mListener.OnPreviousPage(false);
	                    }
	                else if( e.getY() > nextZoneStart && e.getY() < mWindowHeight && !mUseScrollMode )
						{
	                    if( mListener != null && m_TTSIng == false ) {
	                            mListener.OnNextPage(false);
	                            }
	                    }
	                else if( e.getY() > menuZoneStart && e.getY() < menuZoneEnd) {
	                    if( mListener != null ) { 
	                            // With side keys on, a menu tap must be more than 30 pixels from
	                            // either side and not exactly at the horizontal center; otherwise
	                            // the tap is consumed with nothing shown.
	                            if( mUseSideKey > 0 ) {
	                                boolean side = false;
	                                if((e.getX() < (mWindowWidth/2) && e.getX() > 30))
	                                    side = true;
	                                if((e.getX() > (mWindowWidth/2)) && e.getX() < (mWindowWidth-30))
	                                    side = true;
	                                if( !side ) return true;
	                            }
	                                mListener.OnShowMenu();
	                            }
	                    }
	            }
	            
			// Every tap that reaches the zone checks is consumed, even one that falls on a zone
			// border and does nothing.
			return true;
		}
};
}
