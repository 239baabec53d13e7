/*
 * Hosts an EPUB reader inside a FrameLayout. A pool of web views each holds one spine item
 * (content file): one is the visible main page, and in two-page landscape layout a second view
 * shows the right-hand page when a spread crosses into the next item. BookLoadTask parses the book
 * in the background, then LoadWebViewTask builds each item's HTML and hands it to a web view. Load
 * callbacks from the views (bdbWebViewDidFinishLoad, bdbWebViewMoveDidFinishLoad) drive page
 * counting, preloading of neighbouring items and page-change reports to the EpubViewListener,
 * while separate hidden views measure page counts item by item and run text search. Touch handling
 * turns taps into page turns or menu requests, long presses into text selection with draggable
 * handles, and taps on highlights into popup menus. InitView must be called first; the rest of the
 * setup runs after the first global layout and after the device pixel ratio has been read through
 * JavaScript.
 */
package com.lanbevia.runaengine.epubviewer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import app.audio.ApubController;
import app.audio.EpubController;
import app.audio.ItemStore;
import app.audio.SearchResultParser;
import app.pageflip.AnimationProvider;
import app.pageflip.PageFlipView;
import app.epub.annotation.AnchorList;
import app.epub.annotation.AnnotationMemoMenu;
import app.epub.annotation.ContentSource;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightMenu;
import app.epub.annotation.PlaybackListener;
import app.epub.annotation.ReadingPosition;
import app.epub.annotation.ScreenMetrics;
import app.epub.annotation.SelectionMenu;
import app.epub.annotation.ShareMenuPopup;
import app.epub.annotation.WebViewHelper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import android.annotation.TargetApi;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;
import app.pageflip.AnimationProvider.AnimationListener;
import app.audio.HitTestResult;
import app.epub.annotation.PageMode;
import app.epub.annotation.PointInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import app.audio.NavPoint;
import app.audio.TocEntry;
import app.audio.TocType;
import book.util.BookUtil;
import app.epub.annotation.AnnotationType;
import app.epub.annotation.EpubScriptHelper;
import app.epub.annotation.HighlightData;
import app.epub.annotation.PageOrientation;
import java.util.List;
import android.os.Build;
import android.view.ViewTreeObserver;
import app.pageflip.PageFlipView.AnimationType;
import app.epub.annotation.PageState;
import app.epub.annotation.LoadSequence;
import java.util.Iterator;
import java.util.Set;
import app.audio.SpineItem;
import java.util.Date;
import java.util.Locale;
import app.epub.annotation.AnchorItem;
import app.epub.annotation.AlignMode;
import app.epub.annotation.PageTurnMode;
import app.pageflip.BitmapManager;
import java.io.File;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.parser.Parser;
import android.graphics.Canvas;
import android.graphics.Color;
import app.epub.annotation.LoadProgress;
import app.epub.annotation.PositionMode;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import app.audio.SpineItemRef;
import java.util.TimerTask;
import java.io.FileWriter;

/**
 * Implements View.OnTouchListener only so doInit can register itself; its onTouch returns false,
 * and the real touch handling lives in dispatchTouchEvent and the gesture listener.
 */
public class BDBePubView extends FrameLayout implements View.OnTouchListener {

    /**
     * Content-type value that turns on audio-book handling; isApubContentsType compares
     * mContentsType with it using equals, while InitView compares ignoring case.
     */
    public static final String CONTENT_TYPE_APUB = "AUDIO";

    public static final String TAG = "BUILDBOOK";

    /**
     * Static, so setDefaultBack changes the fallback colour for every instance;
     * setBackGroundColorCheck uses it when the configured background string is empty.
     */
    public static String dafaultBackGround = "#ffffff";
	
	public final String CLASS = "BDBEPUBView";
	/**
	 * Created in InitView around mNullListener; dispatchTouchEvent feeds it every touch event, so
	 * taps, flings and long presses are recognised even though the children receive the events as
	 * well.
	 */
	public GestureDetector mDoubleTapGesture = null;			// ==> VIEW double touch 용
	
	/**
	 * Set when a highlight or memo popup opens; the next tap that reaches the check in
	 * onSingleTapUp clears it and is otherwise ignored, so that tap neither turns a page nor opens
	 * the menu.
	 */
	public boolean m_bSelectAnnotation = false;
	/**
	 * Set by bdbWebViewSelectImage; like the flag above, it absorbs one later tap in
	 * onSingleTapUp.
	 */
	public boolean m_bSelectContent = false;
	
	public EpubController ePub = null;
	
	public ContentSource drmHelper = null;

	/**
	 * m_SubMenu is set while a share, memo or highlight popup is shown and m_MainMenu while the
	 * selection menu is shown. RemovePopupDlg clears both, and the brightness gesture stays off
	 * while either is set.
	 */
	public boolean m_SubMenu = false;
	public boolean m_MainMenu = false;
	
	/**
	 * At most one of each popup exists, because every Add method removes the old ones first; a
	 * non-null reference means it is attached to this layout.
	 */
	public SelectionMenu selDlg = null;
	public HighlightMenu highlightDlg = null;
	public ShareMenuPopup shareDlg = null;
	public AnnotationMemoMenu memoDlg = null;
	public Context mContext = null;
	
	/**
	 * Pool of web views that can be displayed. Each one is tied to one spine item through
	 * mScriptHelper.mCurrentSpineIdx, where -1 marks a free view; findWebViewAtSpine,
	 * findNotNeedWebView and checkNeedLoadWebView search and recycle the pool by that index.
	 */
	public ArrayList<EpubWebView> m_arrWebViews = new ArrayList<EpubWebView>();
	/**
	 * Hidden views used only to measure page counts, keyed 0 to BDBWEBVIEW_BG_COUNT-1. A spine
	 * index of -1 marks a free one, and bdbWebViewDidFinishLoad sets it back to -1 after each
	 * measurement.
	 */
	public Hashtable<Integer, EpubWebView> m_arrCalcViews = new Hashtable<Integer, EpubWebView>();
	
	public FrameLayout mContentView = null;
	public PageFlipView mCurlView = null;
	/**
	 * m_MainWebView is the visible page (the left page of a spread, except for the cover);
	 * m_SubWebView is the right-hand view when a spread crosses into the next item;
	 * m_AnnotationWebView is the view owning the current selection popup; m_TTSWebView is the view
	 * being read aloud.
	 */
	public EpubWebView m_MainWebView = null, m_SubWebView = null, m_AnnotationWebView = null, m_TTSWebView = null;
	/**
	 * Hidden view that loads the items one after another for keyword search; its load completion
	 * is routed to getSearchData.
	 */
	public EpubWebView mSearchView = null;

    /**
     * Throwaway view that init uses only to read window.devicePixelRatio; it is dropped inside the
     * JavaScript callback.
     */
    public WebView mPixelWebview;
	/**
	 * True once every spine item has a page count, either from the cached PageState or after
	 * background measuring. Until then page numbers are per item and GotoPage does not move;
	 * afterwards mCurrentPage and mTotalPage count through the whole book.
	 */
	public boolean m_bLoadFinished = false;

	/**
	 * Records which spine items the search has finished, keyed by item index with that item's
	 * getTotalPageBySpineNo value; loadSearchWebView loads the lowest index that has no entry.
	 */
	public Hashtable<Integer, Integer> mSearchPages = new Hashtable<Integer, Integer>();
	
	public ApubController mApubController = new ApubController();
	
	/**
	 * 0 (NORMAL_MODE) for ordinary touches, 1 (SELECTION_MODE) while a long-press selection
	 * follows the finger, and 2 while a selection handle is dragged; onLongPress also checks for
	 * 3. The handle listener and the gesture code write 2 as a literal.
	 */
	public int mode = NORMAL_MODE; 						// ==> touch 이벤트에 따른 상태값.

    public final static int NONE = 0;
    public final static int SELECT_DRAG = 1;
    public final static int JS_SELECT_DRAG = 2;
    public static final int SELECT_SCROLL = 3;
	
	public float distanceCovered = 0;

    /**
     * 0 while the start handle is dragged and 1 for the end handle, chosen from the touched view's
     * id.
     */
    public int type;

    public boolean isEbookDevice;
	/**
	 * Content area size in pixels. setViewSize keeps the width equal to the window width and takes
	 * the top and bottom margins off the height.
	 */
	public int mContentHeight = 0;
	
	public int mContentWidth = 0;
	public int mWindowHeight = 0;
	public int mWindowWidth = 0;
	
	/**
	 * mUseDoublePage only takes effect in landscape without scroll mode; init and reInitView
	 * derive viewHelper.mPageMode from it.
	 */
	public boolean mUseDoublePage = false;
	public boolean mUseScrollMode = false;
	/**
	 * True splits taps into left, middle and right zones by x; false splits them into top, middle
	 * and bottom zones by y.
	 */
	public boolean mTouchSidePortrait = true;
	
	public boolean mSelectionScrollEnable = true;
	
	/**
	 * Set by setCalViewCount, so that InitView keeps the caller's pool size instead of forcing six
	 * views.
	 */
	public boolean mCustomViewControl = false;
	/**
	 * Set by sendOnPrepareCallback and cleared by sendOnReadyContentCallback, so OnReadyContent is
	 * only sent while a prepare callback is outstanding.
	 */
	public boolean m_bShowLoadingBar = false;
	public boolean mUseSelectionContinuously = true;

	public String mContentsType = "";

    public PlaybackListener mIBDBaPubListener;

    /**
     * A single static instance shared by every BDBePubView; doInit uses it only for the content
     * layer.
     */
    public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	public final boolean D = false;
	/**
	 * Created in InitView on the calling thread. LoadHtmlWebView posts its work here, so page
	 * loads start after the caller returns rather than inside it.
	 */
	public Handler mLoaderHandler = null;
	
	public BookLoadTask pLoadTask = null;		// ==> book load task
	public AnchorList mAnchorList = new AnchorList();
	/**
	 * Memo icons currently added to mContentView; bdbWebViewShowMemoIcon removes and rebuilds the
	 * whole list, and alterMemoViewPosition moves them after scrolling.
	 */
	public ArrayList<ImageView> mMemoIconList = new ArrayList<ImageView>();
	/**
	 * Animates the main view's scrollY for auto scroll; cancelled by stopAutoScrollAnim,
	 * setUseAutoScroll(false) and UnInitView.
	 */
	public ObjectAnimator anim = new ObjectAnimator();

    /**
     * Real display metrics from getRealDisplayMetrics; the popup sizes are computed from its
     * density.
     */
    public ScreenMetrics dm;
    public int mEndHandleId;
    public String mHighlightColor;
    public String mSearchColor;
    public String mSearchEndPath;
    public String mSearchStartPath;
    public int mStartHandleId;
    public String mTTSHighlightColor;
    /**
     * Position of the dragged handle's anchor in this view's coordinates, recomputed on every
     * handle touch event.
     */
    public float screenX;
    public float screenY;
	
	/**
	 * Pool sizes: BDBWEBVIEW_BG_COUNT measuring views and BDBWEBVIEW_MAX_COUNT displayable views.
	 * MAX is derived only at construction, (2+1)*2 = 6; setCalViewCount sets both without
	 * re-deriving, and InitView forces MAX to 6 unless setCalViewCount ran first.
	 */
	public int BDBWEBVIEW_BG_COUNT = 2;
	public int BDBWEBVIEW_MAX_COUNT = ((BDBWEBVIEW_BG_COUNT+1) * 2);
	
	/**
	 * Replaced by the Rect passed to InitView and then rewritten in place by setMarginPixelValue;
	 * only top and bottom are used when positioning the web views.
	 */
	public Rect mMargin = new Rect();
	/**
	 * State shared with every EpubWebView: page mode, orientation, per-item page counts, the
	 * annotation, selection and search maps, the saved CFIs and the flags bAnimation, bRotate,
	 * bDirection and bNoAnimation.
	 */
	public WebViewHelper viewHelper = new WebViewHelper();
	public EpubViewConfig mConfig = null;
	public EpubViewListener mListener = null;		// ==> callback listener
	
	/**
	 * Device pixel ratio. InitView sets it to the display density, and init then replaces it with
	 * window.devicePixelRatio before doInit uses it for margins and page building.
	 */
	public float mPixelRatio = 0.0f;
	public boolean m_bSearchStop = false;
	
	public String mBookPath = "";
	/**
	 * Position to reopen at after a rebuild; getLastReadPosition refreshes it only after loading
	 * has finished and only with a non-empty position.
	 */
	public ReadingPosition mLastPosition = new ReadingPosition();

	/**
	 * mCurrentPage is the 1-based book page of the main view once loading has finished, and starts
	 * at -1 in scroll mode; mTempCurrentPage holds the last value reported, so updatePageCount
	 * only reports changes.
	 */
	public int mCurrentPage = 1;	// current page
	public int mTempCurrentPage = -1;
	public int mTotalPage = 0;		// total page count
	/**
	 * Snapshots for the curl animation: mBitmapCur is the page before a turn and mBitmapNext the
	 * page after it. Each replacement recycles the previous bitmap.
	 */
	public Bitmap mBitmapCur = null;
	public Bitmap mBitmapNext = null;
	public AnimationListener onAnimationListener = null;
	
	public boolean m_UseLongTabMenu = true;

	public SearchResultParser parser = new SearchResultParser();
	/**
	 * While m_TTSIng is set, resizes are ignored, taps only open the menu, and flings and side
	 * taps do not turn pages.
	 */
	public boolean m_UseTTS = false;
	public boolean m_TTSIng = false;
	
	public boolean mUseOutLinkHandler = false;
	/**
	 * Cleared by initNumberOfSpine and set once a visible view finishes with nothing left to
	 * preload; until then findNotNeedWebView keeps a wider neighbourhood in two-page mode.
	 */
	public boolean m_bFirstLoaded = false;
	public boolean isCheckPlayStateMedia = false;
	
	public ImageView mStartHandle = null;
	public ImageView mEndHandle = null;
	/**
	 * When above 0, side taps within 30 px of the left or right edge do nothing. In the vertical
	 * tap layout, menu taps within 30 px of either edge or exactly at the centre do nothing as
	 * well.
	 */
	public int mUseSideKey = 0;
	
	public boolean mUseSystemShareMenu = false;
	
	public boolean mUseGestureBrightness = false;
	
	/**
	 * Touches that start above this height do not arm the brightness gesture.
	 */
	public int mStatusBarHeight = 0;			// ==> statusbar 높이
	public boolean mIsRightDirection = true;
    /**
     * Built once by setBdbApubList from the table of contents.
     */
    public ItemStore mBDBApubList;
    /**
     * CFI of the last read position synced from the shop's server, set once the content is ready.
     */
    public String checkCurrentCfi;
	/**
	 * autoScrollTime is the number of seconds spent scrolling one window height.
	 */
	public boolean useAutoScroll = false;
	public int autoScrollTime = 55;
	/**
	 * Replaced on every restart of auto scroll, because a cancelled java.util.Timer cannot
	 * schedule new tasks.
	 */
	public Timer timer = new Timer();
	/**
	 * Set by setSearchSelection and cleared when the script reports the search selection through
	 * bdbWebViewCalSearchSelection.
	 */
	public boolean needGetSearchSelection = false;
	public int pickerPadding = 0;
	public boolean isHideAnnotation = false;
	/**
	 * Timestamps for checkSelectionMore: prevEndAreaTime is when the finger entered the top or
	 * bottom scroll zone, reset to 0 after each scroll step and when popups close; curEndAreaTime
	 * is the latest sample.
	 */
	public long prevEndAreaTime = 0L;
	public long curEndAreaTime = 0L;
	
	// Dragging of the selection start/end handles
	public View.OnTouchListener handleTouchListener = new View.OnTouchListener() {
		
		// Both handles share this listener; the view id is the drawable resource id set in
		// addHandleView. The start handle anchors at its bottom edge, the end handle at its top
		// plus half the start handle's height.
		@Override
		@TargetApi(11)
		public boolean onTouch(View v, MotionEvent m){
			if(v.getId() == mStartHandleId) {
				type = 0;
				screenX = mStartHandle.getX();
				screenY = mStartHandle.getY()+mStartHandle.getHeight();
			} else {
				type = 1;
				screenX = mEndHandle.getX();
				screenY = mEndHandle.getY()+mStartHandle.getHeight()/2;
			}

			// On touch down the selection restarts from the handle being dragged; mode 2 makes the
			// gesture callbacks and dispatchTouchEvent leave the drag to this listener.
			if( (m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				// Only the first down of a drag restarts the selection.
				if( mode != 2 ) {
					mode = 2;
					
					if( mListener != null )
						mListener.onSelection(true);
					
					if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
						if( m_MainWebView == null ) return true;
						
						// Event coordinates are relative to the handle view, so the handle's own
						// position is added to get coordinates in the page.
						if( type == 0 )
							m_MainWebView.mScriptHelper.setSelectionRestartFront(screenX + m.getX(), screenY, false);
						else
							m_MainWebView.mScriptHelper.setSelectionRestartBack(screenX + m.getX(), screenY, false);
					} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
						// Two-page mode with only one view: that view holds both pages, and the
						// coordinates are used unchanged.
						if( m_MainWebView == null || m_SubWebView == null ) {
							if( m_MainWebView == null ) return true;
							
							if( type == 0 )
								m_MainWebView.mScriptHelper.setSelectionRestartFront((screenX + m.getX()), screenY, false);
							else
								m_MainWebView.mScriptHelper.setSelectionRestartBack((screenX + m.getX()), screenY, false);
						} else {

							// With two views the right half belongs to the sub view, so half the
							// window width is taken off x. Example: with width 2000, a touch at
							// 1300 becomes 300 in the sub view.
							if( screenX > (mWindowWidth/2) ) {
								if( m_SubWebView == null ) return true;

								if( type == 0 )
									m_SubWebView.mScriptHelper.setSelectionRestartFront((screenX + m.getX() - (mWindowWidth/2)), screenY, false);
								else
									m_SubWebView.mScriptHelper.setSelectionRestartBack((screenX + m.getX() - (mWindowWidth/2)), screenY, false);
							} else {
								// The left half shows the main view shifted left by half a width,
								// so half the window width is added to reach its coordinates. The
								// end-handle branch adds it only when the item has more than one
								// page, because a one-page item is laid out unshifted at half
								// width.
								if( m_MainWebView == null ) return true;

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
				// Moves keep mode at 2 in case the down event was not seen.
				mode = 2;
				
				if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
					if( m_MainWebView == null ) 
						return true;

					// In scroll mode checkSelectionMore may scroll the view near the top or bottom
					// edge and return false, which skips this move; in paged mode it lets every
					// move through.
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
							if(checkSelectionMore(m.getY()) == false)
								return true;

							m_MainWebView.mScriptHelper.SetSelectionMove((screenX + m.getX()), screenY + m.getY(), false, true);
						}
					} else {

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
	
								m_MainWebView.mScriptHelper.SetSelectionMove((screenX + m.getX() + ((m_MainWebView.mScriptHelper.mTotal != 1) ? (mWindowWidth/2) : 0)), screenY + m.getY(), false, true);
							}
						}
					}
				}
			}

			else if( (m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP || (m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				// On release the selection ends at the anchor taken from the handle's current
				// position, without the event offset.
				if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
					if( m_MainWebView == null ) 
						return true;

					m_MainWebView.mScriptHelper.SetSelectionEnd(screenX, screenY, false, false, true);
				} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
					if( m_MainWebView == null || m_SubWebView == null ) {
						if( m_MainWebView == null ) 
							return true;
	
						m_MainWebView.mScriptHelper.SetSelectionEnd(screenX, screenY, false, true, true);
					} else {

						if( screenX > (mWindowWidth/2) ) {
							if( m_SubWebView == null ) 
								return true;

							m_SubWebView.mScriptHelper.SetSelectionEnd((screenX - (mWindowWidth/2)), screenY, false, false, true);
						} else {
							if( m_MainWebView == null ) 
								return true;

							// The fourth argument is true exactly when the main item has more than
							// one page, matching the shift applied to x.
							m_MainWebView.mScriptHelper.SetSelectionEnd((screenX + ((m_MainWebView.mScriptHelper.mTotal != 1) ? (mWindowWidth/2) : 0)), screenY, false, m_MainWebView.mScriptHelper.mTotal != 1, true);
						}
					}
				}
			}
			
			// Every handle event is consumed, so touches on a handle never reach the pages beneath
			// it.
			return true;
		}
	};
	
	// Scrolls the main view so that the end handle stays inside the window in scroll mode
	public Runnable moveEndPickerRunnable = new Runnable(){
		@Override
		@TargetApi(11)
		public void run() {
			// Only acts in scroll mode. Example: window height 1920 and a handle at y 1890 that is
			// 60 tall overhangs by 30, so the main view scrolls down 30 px.
			int pos = (int) mEndHandle.getY();
			if(mUseScrollMode && pos + mEndHandle.getHeight() > mWindowHeight){
				m_MainWebView.scrollBy(0, pos + mEndHandle.getHeight() - mWindowHeight);
			}
		}
	};
	
	/**
	 * Shown through showSelectionLimitToast, which delays it 300 ms and drops a pending one, so
	 * rapid calls produce a single toast.
	 */
	public Runnable toastRunnable = new Runnable(){

		@Override
		public void run() {
			Toast.makeText(mContext, "1000자까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
		}
		
	};
	
	/**
	 * When true, sizeChangeRunnable ignores size changes; init clears it.
	 */
	public boolean preventResize = false;
	
	// Re-initializes the view when its size no longer matches the stored window size
	public Runnable sizeChangeRunnable = new Runnable(){
		@Override
		public void run() {
			// Posted by onSizeChanged 500 ms after the last size change, so a burst of layout
			// passes triggers a single rebuild. Skipped while reading aloud and while either
			// dimension is 0.
			if( m_TTSIng == true ) return;
			
			if(getWidth() == 0 || getHeight() == 0)
				return;
			
			if(getWidth() != mWindowWidth || getHeight() != mWindowHeight) {
				if(preventResize == false){
					// The position is saved before the size fields change, so reInitView can
					// reload the main view at the same CFI.
					doBeforeReInitView();
					
					mWindowWidth = getWidth();
					mWindowHeight = getHeight();
					setViewSize();
					
					reInitView(getResources().getConfiguration().orientation);
				}
			}
		}
	};
	
	/**
	 * True from a touch down below the status bar until the finger lifts; the brightness gesture
	 * only runs while it is set.
	 */
	public boolean checkBrightness = false;
	public float downX = 0;
	public float downY = 0;
	
	/**
	 * Gesture callbacks for the whole reader, fed from dispatchTouchEvent. They pass flings to the
	 * script as page moves, turn long presses into text selection, and turn single taps into link,
	 * highlight, menu and page-turn actions.
	 */
	public final GestureDetector.SimpleOnGestureListener mNullListener = new GestureDetector.SimpleOnGestureListener()
{
	
	@Override
	public boolean onDown(MotionEvent ev) {
		// Returning true makes the detector report the down event as handled; dispatchTouchEvent
		// still passes down events on to the children.
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling that ends a handle drag, and any fling in scroll mode, only resets the mode.
		if( mode == 2 || mUseScrollMode ) {
	    	mode = NORMAL_MODE;
	        return false;
		}
		
        // A mostly vertical fling that starts in the middle third of the width is left to the
        // brightness gesture.
        if(mUseGestureBrightness){
        	if(getGestureBrightnessArea(e1.getX()) == true){
        		if(Math.abs(e1.getX() - e2.getX()) < Math.abs(e1.getY() - e2.getY())){
		        	return false;
	        	}
        	}
        }
		        
		// Flings slower than 50 px/s horizontally or shorter than 50 px horizontally are ignored.
		// Example: a 40 px swipe is ignored however fast it is.
		if( ( Math.abs(velocityX) < 50 ) || 
            (0.0f == Math.abs(velocityX)) ||
            (Math.abs(e1.getX() - e2.getX()) < 50)) {
           
			return false;
		}
		
		// A positive velocityX (finger moving right) passes 1 to the script's fling check and a
		// negative one passes 2; the script decides the move. Nothing is sent without a listener
		// or during read-aloud.
		if( velocityX > 0 ) {
            
			if( mListener != null && m_TTSIng == false && m_MainWebView != null && m_MainWebView.mScriptHelper != null )
				m_MainWebView.mScriptHelper.OnFlingMoveCheck(e1.getX(), e1.getY(), 1);
			} 
		else {
			if( mListener != null && m_TTSIng == false && m_MainWebView != null && m_MainWebView.mScriptHelper != null )
				m_MainWebView.mScriptHelper.OnFlingMoveCheck(e1.getX(), e1.getY(), 2);
	
			}
		
		// Every fling that passes the filters also closes open popups and the selection.
		if( isPopupDialog() || isSelPopupDialog() == true )
			RemovePopupDlg(m_AnnotationWebView, true);
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// A long press during a handle drag, or in mode 3, only returns to normal mode.
		if( mode == 2 || mode == 3 ) {
	        mode = NORMAL_MODE;
	        return;
	    }
		
		// If use longtap menu flag is false condition //
		if( !m_UseLongTabMenu ) return;
		
		// Book load finish condition //
		if( m_bLoadFinished == false )
			return;
		
		if( m_TTSIng == true )
			return;
		
		// The press is first tested for an image or link with margin-adjusted coordinates;
		// GetHrefInfo fills info. A split spread uses the same half-width mapping as the handle
		// code.
		PointInfo info = new PointInfo();
		if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
			m_MainWebView.mScriptHelper.GetHrefInfo(e.getX() - mMargin.left, e.getY() - mMargin.top, info);
		} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
			if( m_MainWebView == null || m_SubWebView == null ) {
				m_MainWebView.mScriptHelper.GetHrefInfo(e.getX() - mMargin.left, e.getY() - mMargin.top, info);
			} else {
				if( e.getX() > mWindowWidth/2 )
					m_SubWebView.mScriptHelper.GetHrefInfo(e.getX() - (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, info);
				else
					m_MainWebView.mScriptHelper.GetHrefInfo(e.getX() + (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, info);
			}
		}
		// A non-empty result is reported as an image selection; otherwise a text selection starts.
		if( !info.InfoObject().equalsIgnoreCase("") )
			{
			if( mListener != null && m_TTSIng == false )
				mListener.OnSelectImage(info.InfoObject());
			}
		else {
			// SELECTION_MODE makes dispatchTouchEvent extend the selection as the finger moves and
			// end it when the finger lifts.
			mode = SELECTION_MODE;
			
			RemovePopupDlg(m_AnnotationWebView, true);
			
			if( mListener != null )
				mListener.onSelection(true);
			
			if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
				if( m_MainWebView == null ) return;
				
				// SetSelectionStart receives raw view coordinates, unlike GetHrefInfo above, which
				// receives margin-adjusted ones.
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
                		if( m_MainWebView != null )
                			m_MainWebView.mScriptHelper.SetSelectionStart(e.getX() + ((m_MainWebView.mScriptHelper.mTotal != 1) ? (mWindowWidth/2) : 0), e.getY(), true);
                	}
                }
			}
			
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returning false in scroll mode leaves scroll gestures to the web views.
		return (mUseScrollMode) ? false : true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
    }

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
   		// The tap that ends a handle drag only resets the mode.
   		if( mode == 2 ) {
   			mode = NORMAL_MODE;
			return false;
	 	    }
	        	
	        // During read-aloud every tap opens the menu and does nothing else.
	        if( m_TTSIng == true ) {
	                if( mListener != null )
	                    mListener.OnShowMenu();
	                return true;
	        }
	
			HitTestResult hitResult = new HitTestResult();
			if( viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
				
				// While a popup is open no hit test runs: hitResult stays empty and the tap falls
				// through to the popup check below, which closes popups only when the tap lands
				// outside both menus.
				if(isPopupDialog() || isSelPopupDialog() == true){
					if(isInsideView(e.getX(), e.getY(), selDlg) == false){
						isInsideView(e.getX(), e.getY(), shareDlg);
					}
				}
				else{

					// Highlights are stored in content coordinates, so the tap gets the view's
					// scroll added and the margins removed. A hit opens the highlight or memo
					// popup and consumes the tap.
					if(getHighlightResult(e.getX()+m_MainWebView.getScrollX() - mMargin.left, e.getY()+m_MainWebView.getScrollY() - mMargin.top, m_MainWebView, m_MainWebView.mScriptHelper.mCurrentSpineIdx, m_MainWebView.mScriptHelper.mCurrent))
						return true;

					m_MainWebView.mScriptHelper.GetHitTest(e.getX() - mMargin.left, e.getY() - mMargin.top, hitResult);
				}
			} else if( viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
				if( m_MainWebView == null || m_SubWebView == null ) {
					// With one view showing a whole spread, a tap on the right half lands on the
					// following page of the same item, so the page used to match highlights is one
					// higher.
					int nPage = m_MainWebView.mScriptHelper.mCurrent;
	                if( e.getX() > mWindowWidth/2 ) nPage++;
			
					if(isPopupDialog() || isSelPopupDialog() == true){
						if(isInsideView(e.getX(), e.getY(), selDlg) == false){
							isInsideView(e.getX(), e.getY(), shareDlg);
						}
					}
					else{
						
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
	                	if(getHighlightResult(e.getX() - (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, m_SubWebView, m_SubWebView.mScriptHelper.mCurrentSpineIdx, m_SubWebView.mScriptHelper.mCurrent))
	                		return true;
	                	
	                	m_SubWebView.mScriptHelper.GetHitTest(e.getX() - (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, hitResult);
	                } else {
						// A main view shifted left for a split spread shows content starting at
						// scrollX plus half the content width. Example: content width 1000,
						// scrollX 4000 and a tap at x 200 test content x 4700, before the margin
						// is removed.
						int tmpScroll = 0;
						if( m_MainWebView.mScriptHelper.mTotal > 1 )
							tmpScroll = m_MainWebView.getScrollX() + (mContentWidth/2);
	                	
	                	if(getHighlightResult(e.getX() + tmpScroll - mMargin.left, e.getY() - mMargin.top, m_MainWebView, m_MainWebView.mScriptHelper.mCurrentSpineIdx, m_MainWebView.mScriptHelper.mCurrent))
	                		return true;
	                	
	                	m_MainWebView.mScriptHelper.GetHitTest(e.getX() + (mWindowWidth/2) - mMargin.left, e.getY() - mMargin.top, hitResult);
	                }
	            }
	        }
	
			// Only in-document links are handled here: a link whose part before "#" is empty, such
			// as "#note3", moves the tapped view to the anchor. Any other interactive element
			// returns false so the web view handles it.
			if( hitResult.hasInteractiveObject() ) {
				if( hitResult.getNodeName().equalsIgnoreCase("A") ) {
					String href = hitResult.getSrc();
					if( !TextUtils.isEmpty(href) && (href.indexOf("#") >= 0) ) {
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
	
							return true;
						}
					}
				}
				
				return false;
			}
			
			// Each flag absorbs one tap after an image selection or an annotation popup.
			if( m_bSelectContent ) {
				m_bSelectContent = false;
				return false;
			}
			
			if( m_bSelectAnnotation ) {
				m_bSelectAnnotation = false;
				return false;
			}
			
			// A tap inside the selection or share menu is left to the menu; a tap anywhere else
			// closes the popups and hides the handles.
			if( isPopupDialog() || isSelPopupDialog() == true ) {
				if(isInsideView(e.getX(), e.getY(), selDlg) == false
						&& isInsideView(e.getX(), e.getY(), shareDlg) == false){
				RemovePopupDlg(m_AnnotationWebView, true);
					deleteSelectionHandle();
				}
				return false;
			}
			
	        // In scroll mode every remaining tap opens the menu.
	        if( mUseScrollMode ) {
	            if( mListener != null )
	                mListener.OnShowMenu();
	            return true;
	        }
	        // 0 is View.LAYER_TYPE_NONE, undoing the hardware layer that video playback sets on a
	        // view.
	        setBDBWebviewLayerType(0);
	        // Tap areas: previous page (first 30%), menu (middle 40%), next page (last 30%)
	        if( mTouchSidePortrait ) {
	                // Width 1000 gives sideZone 300 and menuZoneEnd 700: x below 300 turns back, above 700
	                // turns forward, and between them shows the menu. A tap exactly on 300 or 700
	                // does nothing.
	                int sideZone = (int)( mWindowWidth * 0.3) ;
	                int menuZoneEnd = (int)( mWindowWidth * 0.3)  + (int)(mWindowWidth * 0.4);
	                if( e.getX() < sideZone && e.getX() > 0 && !mUseScrollMode )
						{
						if( mListener != null && m_TTSIng == false ) {
	                                    // With side keys on, the outer 30 px are dead. Example:
	                                    // with width 1000, a tap at x 20 does nothing and one at x
	                                    // 100 turns back.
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
	                    if( mListener != null )
	                        mListener.OnShowMenu();
	                    }
	            } else {
	                    // Vertical layout: the top 30% of the height turns back, the bottom 30%
	                    // turns forward and the middle 40% opens the menu. Example: height 2000
	                    // turns back below 600, forward above 1400 and shows the menu between;
	                    // taps exactly at 600 or 1400 do nothing.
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
	                            // With side keys on, the menu also needs x more than 30 px from
	                            // either edge and not exactly at the centre.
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
	            
			return true;
		}
};


    /**
     * The shorter constructors forward here; nothing is set up until InitView and the first layout
     * pass.
     */
    public BDBePubView(Context context) {
        this(context, null, 0);
    }

    public BDBePubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static boolean isFontnotLoad = false;

	/**
	 * Only the frame itself is built here; InitView, a global layout pass and init all come before
	 * doInit creates the web views.
	 */
	public BDBePubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds the view tree once the size and pixel ratio are known. Margins and sizes come first
	 * because every web view takes the content size when it is created. The curl view goes above
	 * the content layer and the handles go last, so they draw above both. BookLoadTask starts
	 * here, but its onPostExecute cannot run before doInit returns, since both run on the UI
	 * thread, so the measuring views exist by then.
	 */
	private void doInit() {
		setMarginPixelValue();
		setViewSize();

		mContentView = new FrameLayout(mContext);
		addView(mContentView, COVER_SCREEN_PARAMS);

		mCurlView = new PageFlipView(mContext);

		// When a curl finishes, the overlay is hidden and bAnimation cleared, so the next turn can
		// start its own animation.
		onAnimationListener = new AnimationProvider.AnimationListener() {
			@Override
			public void onAnimated() {
				if(mContext != null && mCurlView != null && viewHelper != null) {
					mCurlView.setVisibility(View.GONE);
					viewHelper.bAnimation = false;
				}
			}
		};
		mCurlView.setAnimationListener(onAnimationListener);

		addView(mCurlView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mCurlView.setViewWidth(mWindowWidth);
		mCurlView.setViewHeight(mWindowHeight);

		// The search view is built with the first flag true and the measuring views with the
		// second flag true; pool views pass false for both.
		mSearchView = new EpubWebView(mContext, this, mConfig, viewHelper, mListener, mContentWidth, mContentHeight, true, false);
		mContentView.addView(mSearchView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		initHscrollView();

		InitLayout();

		setBackGroundColorCheck(mConfig.getBackColor());

		// Kept in the layout but invisible, so it still lays out pages for the search.
		mSearchView.setVisibility(View.INVISIBLE);
		// Parsing runs on the thread pool; onPreExecute sends OnPrepareContent first.
		pLoadTask = new BookLoadTask();
		pLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

		setOnTouchListener(this);
		setOnLongClickListener(null);

		mContentView.setDrawingCacheEnabled(true);

		// 페이지 효과: 1 = curl, 그 외는 애니메이션 없음
		switch (mConfig.getPageEffect().ordinal()) {
			case 1:
				if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
					mCurlView.setAnimationType(PageFlipView.AnimationType.twocurl);
				else
					mCurlView.setAnimationType(PageFlipView.AnimationType.curl);
				break;
			default:
				mCurlView.setAnimationType(PageFlipView.AnimationType.none);
				break;
		}

		// Measuring views are created after InitLayout, so InitLayout's loop finds none on this
		// first run; InitCalView sizes them itself.
		for (int i = 0; i<BDBWEBVIEW_BG_COUNT; i++) {
			EpubWebView wv = InitCalView(i);
			m_arrCalcViews.put(i, wv);
		}

		addHandleView();
	}

	/**
	 * Sizes every view to the content area with the top and bottom margins, clears what each one
	 * holds, then makes pool view 0 the main view. Callers must load content again afterwards.
	 */
	private void InitLayout() {
		mSearchView.setContentWidthHeight(mContentWidth, mContentHeight);

		android.widget.FrameLayout.LayoutParams lpThis = (android.widget.FrameLayout.LayoutParams) getLayoutParams();

		mCurlView.setViewWidth(mWindowWidth);
		mCurlView.setViewHeight(mWindowHeight);
		mCurlView.setVisibility(View.GONE);

		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mSearchView.getLayoutParams();


		lp.width = mContentWidth;
		lp.height = mContentHeight;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.setMargins(0, mMargin.top, 0, mMargin.bottom);

		mSearchView.setLayoutParams(lp);

		for (int i = 0; i<BDBWEBVIEW_BG_COUNT; i++) {
			EpubWebView wv = m_arrCalcViews.get(i);
			if(wv != null) {
				wv.setContentWidthHeight(mContentWidth, mContentHeight);

				android.widget.FrameLayout.LayoutParams lpSE = (android.widget.FrameLayout.LayoutParams) wv.getLayoutParams();

				lpSE.width = mContentWidth;
				lpSE.height = mContentHeight;
				lpSE.gravity = Gravity.TOP | Gravity.LEFT;
				lpSE.setMargins(0, mMargin.top, 0, mMargin.bottom);

				// ResetData(-1) frees the measuring view for findNotLoadBackgoundWebView.
				wv.ResetData(-1, mPixelRatio);
				wv.setLayoutParams(lpSE);
			}
		}

		// Pool view 0 becomes the main view before the loop resets it, and setMainWebView hides
		// the previous main view.
		setMainWebView(m_arrWebViews.get(0));

		for (int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++) {
			EpubWebView wv = m_arrWebViews.get(i);

			wv.setContentWidthHeight(mContentWidth, mContentHeight);

			wv.ResetData(-1, mPixelRatio);

			android.widget.FrameLayout.LayoutParams lpE = (android.widget.FrameLayout.LayoutParams) wv.getLayoutParams();

			lpE.width = mContentWidth;
			lpE.height = mContentHeight;
			lpE.gravity = Gravity.TOP | Gravity.LEFT;
			lpE.setMargins(0, mMargin.top, 0, mMargin.bottom);

			wv.setLayoutParams(lpE);
		}

		// Clears any animation left over from before the rebuild, so the next page turn is not
		// treated as if it were mid-animation.
		viewHelper.bAnimation = false;
	}

	// 텍스트 선택용 시작/끝 핸들을 만들어 추가합니다.
	private void addHandleView() {
		mStartHandle = new ImageView(mContext);
		mEndHandle = new ImageView(mContext);

		// The drawable resource ids double as view ids, which is how handleTouchListener tells the
		// two handles apart.
		mStartHandleId = BookUtil.getDrawableResourceId(mContext, "icon_highlight_left");
		mEndHandleId = BookUtil.getDrawableResourceId(mContext, "icon_highlight_right");
		mStartHandle.setId(mStartHandleId);
		mEndHandle.setId(mEndHandleId);

		mStartHandle.setImageResource(mStartHandleId);
		mStartHandle.setScaleType(ImageView.ScaleType.FIT_XY);
		mEndHandle.setImageResource(mEndHandleId);
		mEndHandle.setScaleType(ImageView.ScaleType.FIT_XY);

		// The handles stay hidden until the script places them through setSelectionStartHandler
		// and setSelectionEndHandler.
		mStartHandle.setVisibility(View.INVISIBLE);
		mEndHandle.setVisibility(View.INVISIBLE);

		FrameLayout.LayoutParams lpHandle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		mStartHandle.setOnTouchListener(handleTouchListener);
		mEndHandle.setOnTouchListener(handleTouchListener);

		// The padding widens the touch area; the start handle gets no bottom padding and the end
		// handle no top padding.
		pickerPadding = getResources().getDimensionPixelSize(BookUtil.getDimen(mContext, "epub_picker_padding"));
		mStartHandle.setPadding(pickerPadding, pickerPadding, pickerPadding, 0);
		mEndHandle.setPadding(pickerPadding, 0, pickerPadding, pickerPadding);

		addView(mStartHandle, lpHandle);
		addView(mEndHandle, lpHandle);
	}

	/**
	 * Called once every item has a count, and returns at once if loading already finished. It
	 * fills table-of-contents and annotation page numbers, reports the book total, marks loading
	 * finished, saves the counts so a later open with the same layout skips measuring, and finally
	 * reports the current page, which updatePageCount only does once the flag is set.
	 */
	private void allSpineLoadFinished() {
		if(m_bLoadFinished) {
			return;
		}

		bdbWebViewTocLoadEnd(true);
		bdbWebViewCalAnnotationEnd2(true);

		if(mListener != null) {
			mListener.OnPageCalcEnd(1, viewHelper.getTotalPageNo());
		}

		if(mConfig.mIsNeedAnchorsCal) {
			mConfig.saveAnchores(mAnchorList, true);
		}

		m_bLoadFinished = true;
		saveState();
		updatePageCount();
	}

	/**
	 * Valid indexes run from 0 to count-1; with 10 content files, 10 fails. Returns false while no
	 * book is open.
	 */
	private boolean checkSpine(int nSpineCount) {
		if(ePub == null) {
			return false;
		}

		if(nSpineCount >= 0 && nSpineCount < ePub.GetContentFileCount()) {
			return true;
		}

		return false;
	}

	/**
	 * In two-page mode, frees pool views whose item is more than two away from nSpineCount; the
	 * return value is always null. A view holding item 0 is never freed here. Example: for item 5,
	 * views on items 1, 2 and 8 are freed and views on 3 to 7 are kept.
	 */
	private EpubWebView checkWebViewSpineNumber(int nSpineCount) {
		for (int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++) {
			EpubWebView wv = m_arrWebViews.get(i);
			if(viewHelper.mPageMode != PageMode.SINGLE_PAGE && wv != null) {
				if(wv.mScriptHelper.mCurrentSpineIdx > 0
						&& ( (nSpineCount + 2 < wv.mScriptHelper.mCurrentSpineIdx)
						|| (nSpineCount - 2 > wv.mScriptHelper.mCurrentSpineIdx) )
						) {
					wv.ResetData(-1, mPixelRatio);
				}
			}
		}

		return null;
	}

	/**
	 * Searches only the display pool, not the measuring or search views, and returns the first
	 * match or null.
	 */
	private EpubWebView findWebViewAtSpine(int nSpineCount) {
		for (int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++) {
			EpubWebView calcView = m_arrWebViews.get(i);
			if(calcView.mScriptHelper.mCurrentSpineIdx == nSpineCount) {
				return calcView;
			}
		}

		return null;
	}

	/**
	 * Returns null both when a measuring view already holds nSpineCount, so no item is measured
	 * twice, and when no measuring view is free; loadBackgroundWebView ends its pass on either.
	 */
	private EpubWebView findNotLoadBackgoundWebView(int nSpineCount) {
		for (int i = 0; i < BDBWEBVIEW_BG_COUNT; i++) {
			EpubWebView calcView = m_arrCalcViews.get(i);
			if(calcView.mScriptHelper.mCurrentSpineIdx == nSpineCount) {
				return null;
			}
		}

		for (int i = 0; i<BDBWEBVIEW_BG_COUNT; i++) {
			EpubWebView calcView = m_arrCalcViews.get(i);
			if(calcView.mScriptHelper.mCurrentSpineIdx == -1) {
				return calcView;
			}
		}

		return null;
	}


	/**
	 * Picks a pool view to recycle for a load near nCurrentSpineIdx: the first one, in pool order,
	 * that is empty or holds an item more than nLocSpineCount away.
	 */
	private EpubWebView findNotNeedWebView(int nCurrentSpineIdx) {
		int nContentSize = ePub.GetContentFileCount();

		// Items within this distance are kept: 1 normally, 2 with a six-view pool, and 2 in
		// two-page mode before the first load has finished.
		int nLocSpineCount = 1;
		if(BDBWEBVIEW_MAX_COUNT == 6) {
			nLocSpineCount = 2;
		}

		if(mUseDoublePage) {
			if(!m_bFirstLoaded) {
				nLocSpineCount = 2;
			}
		}

		// At the first or last item the kept distance grows to MAX-1, so with six views only empty
		// views are recycled. Example: at item 0 with views on items 1 to 5, all of them are kept.
		if(nCurrentSpineIdx == 0 || nCurrentSpineIdx == nContentSize-1) {
			nLocSpineCount = BDBWEBVIEW_MAX_COUNT - 1;

			if(mUseDoublePage) {
				if(!m_bFirstLoaded) {
					nLocSpineCount = 2;
				}
			}
		}

		// Example: current item 4, six views on items 0 to 5 and a kept distance of 2: the view on
		// item 0 is returned.
		for (int i = 0; i<BDBWEBVIEW_MAX_COUNT; i++) {
			EpubWebView calcView = m_arrWebViews.get(i);
			int nSpineIdx = calcView.mScriptHelper.mCurrentSpineIdx;
			if(nSpineIdx == -1) {	//아무것도 로드되지 않은 웹뷰
				return calcView;
			} else {
				int nAbs = Math.abs(nCurrentSpineIdx-nSpineIdx);
				if(nAbs > nLocSpineCount) {
					return calcView;
				}
			}
		}

		return null;
	}

	/**
	 * Starts at most one preload per call and returns true when it did. bdbWebViewDidFinishLoad
	 * calls it after each visible load, so the pool fills one neighbour at a time, and the
	 * first-load steps wait until it returns false.
	 */
	private boolean checkNeedLoadWebView(int nCurrentSpineIdx) {
		if(BDBWEBVIEW_MAX_COUNT == 1)
			return false;

		boolean result = true;
		EpubWebView webView = null;

		int spineContentSize = ePub.GetContentFileCount();

		if(nCurrentSpineIdx == 0) {
			// 표지부터 3개만 로딩합니다.
			for (int i = 0; i < 3; i++) {
				// Loads the first of items 0, 1 and 2 that is not yet pooled; when no view can be
				// recycled the next candidate is tried.
				if(checkSpine(nCurrentSpineIdx+i)) {
					if(findWebViewAtSpine(nCurrentSpineIdx+i) == null) {
						webView = findNotNeedWebView(nCurrentSpineIdx);
						if(webView != null) {
							int nLoadSpineCount = nCurrentSpineIdx+i;
							webView.mScriptHelper.ResetData(nLoadSpineCount, mPixelRatio);
							LoadHtmlWebView(webView, nLoadSpineCount, false);
							break;
						}
					}
				}
			}
		} else if(nCurrentSpineIdx == spineContentSize-1) {
			// At the last item the last three items are filled the same way, counting backwards.
			for (int i = 0; i < 3; i++) {
				if(checkSpine(nCurrentSpineIdx-i)) {
					if(findWebViewAtSpine(nCurrentSpineIdx-i) == null) {
						webView = findNotNeedWebView(nCurrentSpineIdx);
						if(webView != null) {
							int nLoadSpineCount = nCurrentSpineIdx-i;
							webView.mScriptHelper.ResetData(nLoadSpineCount, mPixelRatio);
							LoadHtmlWebView(webView, nLoadSpineCount, false);
							break;
						}
					}
				}
			}
		} else {
			// Between the ends the order is previous item, next item, then, with six or more
			// views, two back, two ahead and three ahead.
			if(checkSpine(nCurrentSpineIdx-1) && findWebViewAtSpine(nCurrentSpineIdx-1) == null) {
				webView = findNotNeedWebView(nCurrentSpineIdx);
				if(webView != null) {
					int nLoadedIdx = nCurrentSpineIdx-1;

					webView.mScriptHelper.ResetData(nLoadedIdx, mPixelRatio);
					// When this reader is not shown, reloadWebView replaces the pooled view
					// holding that item with a freshly created one and loads the item into it
					// instead.
					if(isShown()) {
						LoadHtmlWebView(webView, nLoadedIdx, false);
					} else {
						reloadWebView(nLoadedIdx);
					}
				}
			} else if(checkSpine(nCurrentSpineIdx+1) && findWebViewAtSpine(nCurrentSpineIdx+1) == null) {
				webView = findNotNeedWebView(nCurrentSpineIdx);
				if(webView != null) {
					int nLoadedIdx = nCurrentSpineIdx+1;
					webView.mScriptHelper.ResetData(nLoadedIdx, mPixelRatio);
					if(isShown()) {
						LoadHtmlWebView(webView, nLoadedIdx, false);
					} else {
						reloadWebView(nLoadedIdx);
					}
				}
			} else if(BDBWEBVIEW_MAX_COUNT >= 6) {
				if(checkSpine(nCurrentSpineIdx-2) && findWebViewAtSpine(nCurrentSpineIdx-2) == null) {
					webView = findNotNeedWebView(nCurrentSpineIdx);
					if(webView != null) {
						int nLoadSpineCount = nCurrentSpineIdx-2;
						webView.mScriptHelper.ResetData(nLoadSpineCount, mPixelRatio);
						if(isShown()) {
							LoadHtmlWebView(webView, nLoadSpineCount, false);
						} else {
							reloadWebView(nLoadSpineCount);
						}
					}
				} else if(checkSpine(nCurrentSpineIdx+2) && findWebViewAtSpine(nCurrentSpineIdx+2) == null) {
					webView = findNotNeedWebView(nCurrentSpineIdx);
					if(webView != null) {
						int nLoadSpineCount = nCurrentSpineIdx+2;
						webView.mScriptHelper.ResetData(nLoadSpineCount, mPixelRatio);
						if(isShown()) {
							LoadHtmlWebView(webView, nLoadSpineCount, false);
						} else {
							reloadWebView(nLoadSpineCount);
						}
					}
				} else if(checkSpine(nCurrentSpineIdx+3) && findWebViewAtSpine(nCurrentSpineIdx+3) == null) {
					webView = findNotNeedWebView(nCurrentSpineIdx);
					if(webView != null) {
						int nLoadSpineCount = nCurrentSpineIdx+3;
						webView.mScriptHelper.ResetData(nLoadSpineCount, mPixelRatio);
						if(isShown()) {
							LoadHtmlWebView(webView, nLoadSpineCount, false);
						} else {
							reloadWebView(nLoadSpineCount);
						}
					}
				}
			}
		}

		// webView is still null when no load was started, which tells the caller the pool is
		// complete.
		if(webView == null) {
			return false;
		} else {
			return result;
		}
	}

	/**
	 * Gives each table-of-contents entry that maps to an item a book page number. The page cached
	 * in the config for this layout (TTS, content size, scroll mode) is used first; otherwise,
	 * when bChaptaerLoad is true, the pages before the item plus the entry's page within it are
	 * used and cached. Example: an item starting after 40 pages with the entry on page 2 gives 42.
	 * The three branches differ only in entry type and path field, and audio content builds its
	 * item list at the end.
	 */
	private void bdbWebViewTocLoadEnd(boolean bChaptaerLoad) {
		try {
			if(ePub.getTocType() == TocType.NCX){
				@SuppressWarnings("unchecked")
				List<TocEntry> list = (List<TocEntry>)GetToc();
				if(list != null) {
					for (int i = 0, size = list.size(); i < size; i++) {
						TocEntry ni = list.get(i);

						// Entries that do not map to an item are skipped.
						if(ni._spineIdx == -1) {
							continue;
						}

						String sPath = ni.Content;

						if(mConfig!=null){
							int nTotalPageCount = mConfig.getTocPage(sPath, m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
							if(nTotalPageCount > 0) {
								ni.pageNo = nTotalPageCount;
								continue;
							}
						}

						if(bChaptaerLoad) {
							int nPageNo = ni._pageNo;
							int nTotalPageCount = _totalPageCountAtSpine(ni._spineIdx, nPageNo);

							ni.pageNo = nTotalPageCount;

							if(mConfig!=null){
								mConfig.AddTocInfo(sPath, nTotalPageCount, m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
							}
						}
					}
				}
			}else if(ePub.getTocType() == TocType.TOC){

				@SuppressWarnings("unchecked")
				List<TocEntry> list = (List<TocEntry>)GetToc();
				if(list != null) {
					for (int i = 0, size = list.size(); i < size; i++) {
						TocEntry ni = list.get(i);

						if(ni._spineIdx == -1) {
							continue;
						}

						String sPath = ni.Content;

						if(mConfig!=null){
							int nTotalPageCount = mConfig.getTocPage(sPath, m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
							if(nTotalPageCount > 0) {
								ni.pageNo = nTotalPageCount;
								continue;
							}
						}

						if(bChaptaerLoad) {
							int nPageNo = ni._pageNo;
							int nTotalPageCount = _totalPageCountAtSpine(ni._spineIdx, nPageNo);

							ni.pageNo = nTotalPageCount;

							if(mConfig!=null){
								mConfig.AddTocInfo(sPath, nTotalPageCount, m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
							}
						}
					}
				}
			}else{

				@SuppressWarnings("unchecked")
				List<NavPoint> list = (List<NavPoint>)GetToc();
				if(list != null) {
					for (int i = 0, size = list.size(); i < size; i++) {
						NavPoint ni = list.get(i);

						if(ni._spineIdx == -1) {
							continue;
						}

						String sPath = ni.href;

						if(mConfig!=null){
							int nTotalPageCount = mConfig.getTocPage(sPath, m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
							if(nTotalPageCount > 0) {
								ni.pageNo = nTotalPageCount;
								continue;
							}
						}

						if(bChaptaerLoad) {
							int nPageNo = ni._pageNo;
							int nTotalPageCount = _totalPageCountAtSpine(ni._spineIdx, nPageNo);

							ni.pageNo = nTotalPageCount;

							if(mConfig!=null){
								mConfig.AddTocInfo(sPath, nTotalPageCount, m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
							}
						}
					}
				}
			}

			if(isApubContentsType()){
				setBdbApubList();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * OnSearchEnd is posted to the UI thread, while m_bSearchStop is reset immediately, before
	 * that callback runs.
	 */
	private void allSearchLoad() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) {
					mListener.OnSearchEnd();
				}
			}
		});

		m_bSearchStop = false;
	}

	/**
	 * True in the middle third of the width, using integer division. Example: width 1080 gives 360
	 * < x < 720.
	 */
	private boolean getGestureBrightnessArea(float x) {
		return x > mWindowWidth/3*1 && x < mWindowWidth/3*2;
	}

	/**
	 * Horizontal offset to subtract from a content x to get a screen x: the view's scroll, less
	 * half the content width for the sub view, or plus half when x lies past the middle of a main
	 * view that shares the screen with a sub view.
	 */
	private int getPopupDlgLeftPosition(EpubWebView webView, int x) {
		int nLeft = webView.getScrollX();

		if(isSubWebViewExist()) {
			if(isSubWebView(webView)) {
				nLeft -= mContentWidth/2;
			} else if(x > mContentWidth/2) {
				nLeft += mContentWidth/2;
			}
		}

		return nLeft;
	}

	/**
	 * Uses getRealMetrics, so the size includes the system bars.
	 */
	@SuppressLint("NewApi")
	private ScreenMetrics getRealDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);

		ScreenMetrics screenMetrics = new ScreenMetrics();
		screenMetrics.widthPixels = metrics.widthPixels;
		screenMetrics.heightPixels = metrics.heightPixels;
		screenMetrics.densityDpi = metrics.densityDpi;
		screenMetrics.density = metrics.density;

		return screenMetrics;
	}

	/**
	 * Returns a bookmark on one of the visible pages, or null. A bookmark matches when its item is
	 * shown and loaded in the pool and its first page entry equals that view's page; map order
	 * decides which of several matches comes back.
	 */
	private HighlightData containBookmark() {
		if(m_MainWebView.mScriptHelper.mCurrentSpineIdx == -1)
			return null;

		if(viewHelper.arrAnnotationList.size() == 0)
			return null;

		EpubScriptHelper movedHelper = m_MainWebView.mScriptHelper;

		int nMainSpineIdx = movedHelper.mCurrentSpineIdx;
		int nMainPageNo = movedHelper.mCurrent;
		int nPageCount = movedHelper.mTotal;

		int nSubSpineIdx = -1;
		int nSubPageNo = -1;

		// Two-page mode with one view: the right page is the next page of the same item, capped at
		// the item's last page. Example: page 5 of 5 gives 5.
		if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
			if(m_SubWebView == null) {
				nSubSpineIdx = nMainSpineIdx;
				nSubPageNo = nMainPageNo+1;

				if(nSubPageNo > nPageCount) {
					nSubPageNo = nPageCount;
				}
			} else {
				if(m_SubWebView != null) {
					EpubScriptHelper movedSubHelper = m_SubWebView.mScriptHelper;

					nSubPageNo = movedSubHelper.mCurrent;
					nSubSpineIdx = movedSubHelper.mCurrentSpineIdx;
				}
			}
		}

		for (String strKey : viewHelper.arrAnnotationList.keySet()) {
			HighlightData highlight = viewHelper.arrAnnotationList.get(strKey);

			if(highlight == null || highlight.type != AnnotationType.BOOKMARK) {
				continue;
			}

			int nSpineIdx = Integer.parseInt(highlight.SpineId);
			if(nSpineIdx != nMainSpineIdx && nSpineIdx != nSubSpineIdx) {
				continue;
			}

			if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE && nSubSpineIdx == -1) {
				continue;
			}

			if(findWebViewAtSpine(nSpineIdx) == null) {
				continue;
			}

			if(highlight._PageNo.size() == 0) {
				continue;
			}

			if(nSpineIdx == nMainSpineIdx && highlight._PageNo.get(0) == nMainPageNo) {
				return highlight;
			}
			if(nSpineIdx == nSubSpineIdx && nSubPageNo == highlight._PageNo.get(0)) {
				return highlight;
			}
		}

		return null;
	}

	/**
	 * Compares the stored size with the root view's size rather than this view's.
	 */
	private boolean checkWindowSizeChanged() {
		return mWindowHeight != getRootView().getHeight() || mWindowWidth != getRootView().getWidth();
	}

	/**
	 * True only for a switch between portrait and landscape; any other configuration value gives
	 * false.
	 */
	private boolean checkOrientationChanged(int nTempOrientation) {
		if(viewHelper == null) {
			return false;
		}

		if(nTempOrientation == Configuration.ORIENTATION_PORTRAIT){
			if(viewHelper.mOrientation == PageOrientation.LANDSCAPE) {
				return true;
			}
		}else if(nTempOrientation == Configuration.ORIENTATION_LANDSCAPE){
			if(viewHelper.mOrientation == PageOrientation.PORTRAIT) {
				return true;
			}
		}

		return false;
	}

	/**
	 * getLastReadPosition runs first so mLastPosition holds the current page before saveState
	 * writes the config.
	 */
	private void doBeforeReInitView() {
		getLastReadPosition();
		saveState();
	}

	/**
	 * Called when the search view has finished an item. The script's result string is parsed with
	 * the item index and its page offset, progress goes to the listener as (item+1, item count,
	 * results) on the UI thread, the item is marked done, and the next item is loaded or the
	 * search ends.
	 */
	private void getSearchData() 
	{
		parser.reset();
		final int nSpine = mSearchView.mScriptHelper.mCurrentSpineIdx;
		int ntotalPage = viewHelper.getTotalPageBySpineNo(nSpine);
		final int numberOfSpine = ePub.GetContentFileCount();
		final String resultcfi = mSearchView.mScriptHelper.mSearchData;
		
		if(!TextUtils.isEmpty(resultcfi))
		{
			parser.parse(resultcfi, nSpine, ntotalPage);
			
			//report search progress on the UI thread
			((Activity)mContext).runOnUiThread(new Runnable() 
			{ 
				public void run()
				{ 
					if(mListener!=null)
					{
						mListener.OnSearchStatus(nSpine + 1, numberOfSpine, parser.mResult);
					}
				}
			} );
		}
		// Recorded even when the item had no match, so loadSearchWebView moves past it.
		mSearchPages.put( nSpine , ntotalPage );
		if ( !loadSearchWebView() )
			allSearchLoad();
	}
	
	/**
	 * Creates the pool hidden with full-size params; InitLayout later gives the views the real
	 * content size.
	 */
	private void initHscrollView()
	{
		for(int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++)
		{
			EpubWebView webview = new EpubWebView(mContext, this, mConfig, viewHelper, mListener,
					mContentWidth, mContentHeight, false, false);
			m_arrWebViews.add(webview);
				
			mContentView.addView(webview, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			webview.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Frees every pool and measuring view. With $bCalcLoad it also reloads the page counts cached
	 * for the current layout: when they cover every item, loading is finished at once and the
	 * table of contents gets page numbers; otherwise the known counts are kept and OnPageCalcStart
	 * announces measuring, which bdbWebViewDidFinishLoad then drives.
	 */
	private void initNumberOfSpine(boolean $bCalcLoad)
	{
		
		for(int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++)
		{
			EpubWebView webview = m_arrWebViews.get(i);

			if(webview.mScriptHelper!=null)
			{
				webview.mScriptHelper.ResetData(-1,mPixelRatio);
			}
		}

		for(int i = 0; i < BDBWEBVIEW_BG_COUNT; i++)
		{
			EpubWebView webview = m_arrCalcViews.get(i);
			webview.ResetData(-1,mPixelRatio);
		}
		m_bFirstLoaded = false;

		if($bCalcLoad)
		{
			viewHelper.resetTotal();

			PageState pPageState = mConfig.getSpineInfo(m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
			// A cache counts as complete only when it holds exactly one count per spine item.
			if (pPageState != null && pPageState.mPages.size() == ePub.Package.SpineData.GetItemCount())
			{
				m_bLoadFinished = true;
				Iterator<Integer> it = pPageState.mPages.keySet().iterator();

				while(it.hasNext())
				{
					int key = it.next();
					int npage = pPageState.mPages.get(key).intValue();
					viewHelper.setTotalPage(key, npage);
				}

				// The real page is set later, when the main view reports its position through
				// updatePageCount.
				mCurrentPage = 1;
				mTotalPage = viewHelper.getTotalPageNo();
				if(mListener!=null)
				{
					mListener.OnPageCalcEnd(mCurrentPage, mTotalPage);
				}

				bdbWebViewTocLoadEnd(m_bLoadFinished);
			}
			else
			{
				if(pPageState!=null)
				{
					Iterator<Integer> it = pPageState.mPages.keySet().iterator();

					while(it.hasNext())
					{
						int key = it.next();
						int npage = pPageState.mPages.get(key).intValue();
						viewHelper.setTotalPage(key, npage);
					}

					mCurrentPage = 1;
				}

				m_bLoadFinished = false;
				if(mListener!=null)
				{
					mListener.OnPageCalcStart();
				}
			}
		}
	}
	
	private boolean isApubContentsType()
	{
		if(mContentsType.equals(CONTENT_TYPE_APUB))
			return true;
		
		return false;
	}
	
	/**
	 * Identity check against the measuring views only; the display pool and the search view are
	 * not background views.
	 */
	private boolean isBackgroundWebview(EpubWebView $webview)
	{
		for(int i = 0; i < BDBWEBVIEW_BG_COUNT; i++)
		{
			if($webview.equals(m_arrCalcViews.get(i)))
				return true;
		}
		
		return false;
	}
	
	public static boolean isFontNotLoad()
	{
		return isFontnotLoad;
	}
	
	/**
	 * Matches Build.MODEL against a fixed list of model-number substrings; contains lets variant
	 * suffixes match too.
	 */
	public static boolean isGalaxyEdgeModel()
	{
		// 삼성 GalaxyEdge Model 예외처리
		return Build.MODEL.contains("SM-G935") || Build.MODEL.contains("SM-N915F") ||
			   Build.MODEL.contains("SM-N925L") || Build.MODEL.contains("SM-N915S") ||
			   Build.MODEL.contains("SM-G928");
	}

	/**
	 * Uses the left and top margins as the view's position, which is how every popup here is
	 * placed; points on an edge count as outside.
	 */
	private boolean isInsideView(float x, float y, View $view) 
	{
		if($view==null)
			return false;
		
		float left = ((FrameLayout.LayoutParams)$view.getLayoutParams()).leftMargin;
		float top = ((FrameLayout.LayoutParams)$view.getLayoutParams()).topMargin;
		float right = left + $view.getWidth();
		float bottom = top + $view.getHeight();
		
		if(x > left && x < right && y > top && y < bottom)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * True while any popup exists or either menu flag is set.
	 */
	private boolean isPopupDialog()
	{
		if(m_MainMenu||m_SubMenu)
			return true;
		
		if(null != selDlg)
			return true;
		
		if(null != highlightDlg)
			return true;
		
		if(null != memoDlg)
			return true;
		
		if(null != shareDlg)
			return true;
		
		return false;
		
	}
	
	private boolean isSelPopupDialog()
	{
		if(null != highlightDlg)
			return true;
		
		if(null != memoDlg)
			return true;
		
		return false;
	}
	
	/**
	 * Loads the lowest-numbered item without a search entry. Returns true whenever such an item
	 * exists, even when m_bSearchStop kept it from loading, so a stopped search ends without
	 * getSearchData calling allSearchLoad.
	 */
	private boolean loadSearchWebView() 
	{
		final int cnt = ePub.GetContentFileCount();
		for ( int i=0; i<cnt; i++ )
		{
			if ( mSearchPages.get(i) == null )
			{
				if ( !m_bSearchStop )
					LoadHtmlWebView(mSearchView,i,false);

				return true;
			}
		}
		return false;
	}

	/**
	 * Recycles the first pool view that is empty or holds an item more than one away, loads
	 * $nSpine into it and returns it; returns null when every view is near. Example: for item 5,
	 * views on items 4, 5 and 6 are kept.
	 */
	private EpubWebView loadWebViewAtSpine(int $nSpine)
	{
		for(int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++)
		{
			EpubWebView webview = m_arrWebViews.get(i);

			int nspine = webview.mScriptHelper.mCurrentSpineIdx;

			if(nspine == -1 || Math.abs($nSpine - nspine) > 1)
			{
				webview.mScriptHelper.ResetData($nSpine,mPixelRatio);
				LoadHtmlWebView(webview, $nSpine, false);

				return webview;
			}
		}

		return null;
	}
	
	/**
	 * Rebuilds the reader after a rotation, a page-mode change or a scroll-mode change, and
	 * reloads the main view at mLastPosition, so callers save the position first through
	 * doBeforeReInitView. bRotate suppresses page animations until sendOnReadyContentCallback
	 * clears it.
	 */
	private void reInitView(int $orientation)
	{
		if (mConfig == null)
			return;

		sendOnPrepareCallback();
		
		//Selection Menu 제거
		RemovePopupDlg(null, false);	
		
		//회전 flag 설정
		if(viewHelper!=null)
			viewHelper.bRotate = true;
		
		//회전 시 이미지 Release
		if(mBitmapCur != null )
		{
			if(!mBitmapCur.isRecycled())
				mBitmapCur.recycle();
			mBitmapCur = null;
		}
		if(mBitmapNext != null)
		{
			if(!mBitmapNext.isRecycled())
				mBitmapNext.recycle();
			mBitmapNext = null;
		}
		
		
		// Memo icons are removed here and rebuilt once the pages report their annotations again.
		for(int i=0; i < mMemoIconList.size();i++)
		{
			ImageView img=mMemoIconList.get(i);
			mContentView.removeView(img);
		}
		
		mMemoIconList.clear();

		if(viewHelper ==null)
			return;
		if(mCurlView ==null)
			return;
		deleteSelectionHandle();
		//reset annotation rectangles
		if(viewHelper.arrAnnotationList!=null)
		{
			Set<String> key = viewHelper.arrAnnotationList.keySet();
			Iterator<String> it = key.iterator();

			// The stored rectangles belong to the old layout; clearing them makes the scripts
			// recompute positions for the new size.
			while( it.hasNext()){
				String keyName = it.next();
				HighlightData pdata = viewHelper.arrAnnotationList.get(keyName);
				pdata._Left.clear();
				pdata._Top.clear();
				pdata._Width.clear();
				pdata._Height.clear();
			}
		}
		viewHelper.arrSelectionList.clear();
		
		//Portrait(Single Paging 설정)
		if($orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			//모드 구분
			viewHelper.mOrientation = PageOrientation.PORTRAIT;
			mConfig.setLastViewMode(PageOrientation.PORTRAIT);
			
			// Portrait is always single page; the curl type is chosen after the mode, so the
			// two-page curl only appears in landscape.
			viewHelper.mPageMode = PageMode.SINGLE_PAGE;
			//only the page effect with ordinal 1 uses the curl animation
			if( mConfig.getPageEffect().ordinal() == 1 ) 
			{
				if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
					mCurlView.setAnimationType(AnimationType.twocurl);
				else
					mCurlView.setAnimationType(AnimationType.curl);
			}
			else
			{
				mCurlView.setAnimationType(AnimationType.none);
			}
			// Total page count 초기화
			viewHelper.resetTotal();
			
			//웹뷰레이아웃 설정
			InitLayout();
			
			//스파인별 페이지 카운트 초기화
			initNumberOfSpine(true);
			
			//메인웹뷰 재설정
			setMainWebView(m_MainWebView);
			
			//메인웹뷰 요소(스크립트 헬퍼 구조체와 html) 초기화
			m_MainWebView.ResetData(mLastPosition.SpineIdx,mPixelRatio);
			m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;
			m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
			LoadHtmlWebView(m_MainWebView,mLastPosition.SpineIdx,false);

			// Portrait has no right-hand view, so the sub view is hidden and dropped.
			if(m_SubWebView!=null)
			{
				m_SubWebView.setVisibility(View.INVISIBLE);
				m_SubWebView = null;
			}

		}
		//Landscape(Double Paging 설정)
		else if($orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			//모드 구분
			viewHelper.mOrientation = PageOrientation.LANDSCAPE;
			mConfig.setLastViewMode(PageOrientation.LANDSCAPE);
			
			// Total page count 초기화
			viewHelper.resetTotal();
			
			//Double page 설정 확인
			if(mUseDoublePage == true && !mUseScrollMode)
				viewHelper.mPageMode = PageMode.DOUBLE_PAGE;
			else
				viewHelper.mPageMode = PageMode.SINGLE_PAGE;
			//only the page effect with ordinal 1 uses the curl animation
			if( mConfig.getPageEffect().ordinal() == 1 ) 
			{
				if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
					mCurlView.setAnimationType(AnimationType.twocurl);
				else
					mCurlView.setAnimationType(AnimationType.curl);
			}
			else
			{
				mCurlView.setAnimationType(AnimationType.none);
			}
			
			//웹뷰레이아웃 설정
			InitLayout();
			
			//스파인별 페이지 카운트 초기화
			initNumberOfSpine(true);
			
			//메인웹뷰 재설정
			setMainWebView(m_MainWebView);
			
			//메인웹뷰 요소(스크립트 헬퍼 구조체와 html) 초기화
			m_MainWebView.ResetData(mLastPosition.SpineIdx,mPixelRatio);
			m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;
			m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
			LoadHtmlWebView(m_MainWebView,mLastPosition.SpineIdx,false);
		}
	}
	
	/**
	 * Replaces every pool view holding $spine with a new view at the same pool index and loads the
	 * item into it. The old view is detached, its cache and history cleared and then dismissed;
	 * the new view gets all four margins.
	 */
	private void reloadWebView(int $spine)
	{
		for(int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++)
		{
			EpubWebView webview = m_arrWebViews.get(i);
			if(webview.mScriptHelper.mCurrentSpineIdx == $spine)
			{
				webview.mScriptHelper.getBaseUrl();
				mContentView.removeView(webview);
				webview.clearCache(true);
				webview.clearHistory();
				
				webview.dismis();
				EpubWebView newWebView = new EpubWebView(mContext, this, mConfig,viewHelper, mListener,
						mContentWidth, mContentHeight, false, false);
				newWebView.setContentWidthHeight(mContentWidth, mContentHeight);
				newWebView.mScriptHelper.ResetData($spine,mPixelRatio);
				
				m_arrWebViews.set(i, newWebView);
				
				
				mContentView.addView(newWebView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				newWebView.setVisibility(View.INVISIBLE);
				
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)newWebView.getLayoutParams();
		        params.width = mContentWidth;
		        params.height = mContentHeight;
		        params.gravity = Gravity.TOP | Gravity.LEFT;
		        
		        params.setMargins(mMargin.left, mMargin.top, mMargin.right, mMargin.bottom);
		        newWebView.setLayoutParams(params);
		        
				LoadHtmlWebView(newWebView, $spine,false);
			}
		}
	}

	private void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener $listener)
	{
		getRootView().getViewTreeObserver().removeOnGlobalLayoutListener($listener);
	}
	
	/**
	 * Left and right margins are the config value times 16; top and bottom also multiply by the
	 * pixel ratio, with 8 × ratio when the value is 0. Example: ratio 3 and a value of 1.5 give 72
	 * px; a value of 0 gives 24 px. mMargin is the Rect passed to InitView, so the caller's object
	 * changes too.
	 */
	private void setMarginPixelValue()
	{
		// 좌우
		mMargin.left = (int)(mConfig.getLeftRightMargin()  * 16 );
		mMargin.right = (int)(mConfig.getLeftRightMargin() * 16);
		// 상하
		if( mConfig.getTopBottomMargin() == 0.0F) 
		{
			mMargin.top = (int)(mPixelRatio * 8);
			mMargin.bottom = (int)(mPixelRatio * 8);
		}
		else
		{
			mMargin.top = (int)(mConfig.getTopBottomMargin()  * 16 * mPixelRatio);
			mMargin.bottom = (int)(mConfig.getTopBottomMargin() * 16 * mPixelRatio);
		}
	}
	/**
	 * Single-page memo icon: only for the shown item and, unless scrolling, its current page. It
	 * sits at the right edge, with its top at the first rectangle's top minus the scroll plus the
	 * top margin. Example: top 500, scrollY 300 and margin 24 give 224.
	 */
	private void setMemoView(final int $SpinePos, final HighlightData $pData, final int pMemoRes, final int pMemoSize)
	{
		if($SpinePos==m_MainWebView.mScriptHelper.mCurrentSpineIdx)
		{
			if(mUseScrollMode||$pData._PageNo.get(0).intValue()==m_MainWebView.mScriptHelper.mCurrent)
			{
				ImageView img=new ImageView(mContext);

				img.setImageResource(pMemoRes);
				img.setTag($pData.AnnotationId);
				int currentScrollY=m_MainWebView.getScrollY();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pMemoSize, pMemoSize);

				params.setMargins(mWindowWidth-pMemoSize-1, ($pData._Top.get(0).intValue()-currentScrollY)+mMargin.top, 0,0);
				params.gravity = Gravity.TOP | Gravity.LEFT;

				mMemoIconList.add(img);
				mContentView.addView(img,params);

			}
		}
	}

	/**
	 * Makes a view the right-hand page: it starts at half the content width, is half wide for a
	 * one-page item and full width otherwise, and is sent to its first page.
	 */
	private void setSubWebView(EpubWebView $SubWebView)
	{
		m_SubWebView = $SubWebView;
		m_SubWebView.mScriptHelper.m_bMovePage = true;
				
		//width 설정
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)$SubWebView.getLayoutParams();
        params.width = (getPageCurrentSpine(m_SubWebView.mScriptHelper.mCurrentSpineIdx) == 1)?mContentWidth/2:mContentWidth;
        params.height = mContentHeight;
        params.setMargins(mContentWidth / 2, mMargin.top, 0,mMargin.bottom);
        m_SubWebView.setLayoutParams(params);
        
        m_SubWebView.setVisibility(View.VISIBLE);
        $SubWebView.mScriptHelper.GotoFirstPage();
	        
	}

	/**
	 * Example: 1080 × 1920 with 24 px top and bottom margins gives a content area of 1080 × 1872.
	 * The margins must be set before this runs.
	 */
	private void setViewSize()
	{
		mWindowWidth = this.getWidth();
		mWindowHeight = this.getHeight();
		
		mContentWidth = mWindowWidth;
	      mContentHeight = mWindowHeight - mMargin.top - mMargin.bottom;

	}

	/**
	 * The listener removes itself, so init runs once per InitView, after the first layout has
	 * given this view its size.
	 */
	private void setViewTreeObserver()
	{
		//글로벌 Layout Listener 설정하여 Layout 완료 시점에 init 실행
		getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
		    public void onGlobalLayout()
		    {
		    	removeGlobalLayoutListener(this);//기존 리스너 제거
		    	
		    	setViewSize();//컨테이너로 부터 추가로 확장된 View Size 획득
		    	init();
		    }
		});
	}
	
	private String spineKey(int $nPos)
	{
		return ePub.getSpineData().GetItem($nPos).idHref;
	}
	
	
	/**
	 * Detaches, clears and dismisses every pool view, then empties the list.
	 */
	private void unInitHScrollView()
	{
		for(int i = 0; i < m_arrWebViews.size(); i++)
		{
			EpubWebView webview = m_arrWebViews.get(i);

			mContentView.removeView(webview);
			webview.clearCache(true);
			webview.clearHistory();
			webview.dismis();
		}

		m_arrWebViews.clear();
	}
	
	/**
	 * Reports null as well, so the listener can clear its bookmark marker.
	 */
	private void updateBookmark() 
	{
		HighlightData bookmark;
		bookmark = containBookmark();
		
		if ( mListener !=null )
		{
			mListener.OnBookmarkExist(bookmark);
		}
	}
	
	/**
	 * Acts only once loading has finished and the main view has loaded. The book page is the
	 * item's page offset plus the page within it; example: offset 40 and page 3 give 43. Only a
	 * changed page is reported.
	 */
	private void updatePageCount() 
	{
		if ( m_bLoadFinished )
		{
			if ( m_MainWebView.bLoaded )
			{
				final int spine = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
				final int spineCurrentPageCount = viewHelper.getTotalPageBySpineNo(spine);

				mTotalPage = viewHelper.getTotalPageNo();
				mCurrentPage = m_MainWebView.mScriptHelper.mCurrent + spineCurrentPageCount;

				if(mTempCurrentPage != mCurrentPage)//if same value -> not action
				{
					mTempCurrentPage = mCurrentPage;
					updatePosition();
				}
			}
		}
	}
	
	/**
	 * Reports the current page. In two-page mode page 1 is the cover shown alone and reported as
	 * (0, 1, total). Later spreads start on even pages: an even page is reported as (n, n+1),
	 * while an odd page calls GotoPage, which rounds down and leads back here. If the two pages of
	 * a spread lie in different items, GotoPage rebuilds the spread first.
	 */
	private void updatePosition()
	{
		RemovePopupDlg(m_MainWebView, true);
		if(m_bLoadFinished)
		{
			if(mListener!=null)
			{
				if(viewHelper.mPageMode==PageMode.DOUBLE_PAGE)
				{
					if(mCurrentPage-1==0)
					{
						bdbWebViewShowMemoIcon();
						mListener.OnDualPageChanged(0,mCurrentPage,mTotalPage);
					}
					else
					{
						if(viewHelper.getSpineNoFromPageNo(mCurrentPage)!=viewHelper.getSpineNoFromPageNo(mCurrentPage+1))
						{
							GotoPage(mCurrentPage);
							m_MainWebView.mScriptHelper.getCurrentPageInfo(m_MainWebView.mScriptHelper.mTotal==1?false:true);
						}

						if(mCurrentPage%2==0)
						{
							bdbWebViewShowMemoIcon();
							mListener.OnDualPageChanged(mCurrentPage,mCurrentPage+1,mTotalPage);
						}
						else
							GotoPage(mCurrentPage);
					}
				}
				else
				{
					bdbWebViewShowMemoIcon();
					mListener.OnPageChanged(mCurrentPage,mTotalPage);
				}
				//[tts]
				checkNeedTTSSpine();
				
				// Auto scroll restarts when a new item is shown from its first page.
				checkAutoScroll();
			}
		}
		else
		{
			// Before loading finishes only a rough percentage is known: 0 on the first page of the
			// first item, 100 on the last page of the last item, otherwise (item+1) × 100 / item
			// count. Example: item 2 of 10 gives 30, reported as 30 of 100.
			float percent = 0;

			final int nSpine = ePub.GetContentFileCount();
			final int nCurSpine = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
			final int nspinepage = m_MainWebView.mScriptHelper.mCurrent;
			final int nspineTotal = m_MainWebView.mScriptHelper.mTotal;
			if ( nCurSpine ==0 && nspinepage ==1 )
				percent = 0;
			else if ( nCurSpine ==nSpine-1 && nspinepage ==nspineTotal )
				percent = 100;
			else
				percent = ((float)nCurSpine + 1) * 100 / nSpine;

		    if(!Float.isNaN(percent) && mListener!=null)
			{
				bdbWebViewShowMemoIcon();
				mListener.OnPageChanged((int)percent,100);
			}
		}
		
	}

    public Object GetToc() {
        if (ePub != null) {
            return ePub.getTocList();
        }
        return null;
    }

    /**
     * Clears the play state of every media item, marks those in the shown items as visible, then
     * asks the scripts to report what is playing; bdbCheckplayMedia receives the answers.
     */
    public void GetMultimediaList() {
        for (SpineItem mediaItem : mConfig.mMultiMediaList.getList()) {
            mediaItem.IsPlay = false;
            mediaItem.CurrentTime = 0;
            if (viewHelper.mPageMode == PageMode.SINGLE_PAGE) {
                if (m_MainWebView.mScriptHelper.mCurrentSpineIdx == mediaItem.Spine)
                    mediaItem.IsPlayNowView = true;
                else
                    mediaItem.IsPlayNowView = false;
            }
            if (viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
                mediaItem.IsPlayNowView = false;
                if (m_MainWebView.mScriptHelper.mCurrentSpineIdx == mediaItem.Spine) {
                    mediaItem.IsPlayNowView = true;
                } else if (m_SubWebView != null) {
                    if (m_SubWebView.mScriptHelper.mCurrentSpineIdx == mediaItem.Spine) {
                        mediaItem.IsPlayNowView = true;
                    }
                }
            }
        }

        if (viewHelper.mPageMode == PageMode.SINGLE_PAGE) {
            m_MainWebView.mScriptHelper.CheckPlayStateMedia();
        } else if (viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
            if (m_SubWebView != null) {
                // With two views there are two reports; this flag makes bdbCheckplayMedia skip
                // notifying the listener for the first one and notify on the second.
                isCheckPlayStateMedia = true;
                m_MainWebView.mScriptHelper.CheckPlayStateMedia();
                m_SubWebView.mScriptHelper.CheckPlayStateMedia();
            } else
                m_MainWebView.mScriptHelper.CheckPlayStateMedia();
        }
    }

    /**
     * Shows the selection menu for a selection in webView. Popups in both views are closed first,
     * and nothing is shown until loading has finished. The menu is centred on x and kept inside
     * the window, above the selection when there is room and below it otherwise.
     */
    @TargetApi(11)
    public void AddPopupDlg(EpubWebView webView, EpubViewListener xlistener,
                            String selectedText, String XpathTopStr, String XpathBottomStr,
                            int XpathTopOffset, String XofsetTopStr, int XpathBottomOffset,
                            String XofsetBottomStr, int x, int y, int drawablewidth,
                            int drawableheight, boolean removeSelection,
                            boolean removeSubWebViewSelection) {

        RemovePopupDlg(webView, removeSelection);


        if (webView.equals(m_MainWebView) && m_SubWebView != null) {
            RemovePopupDlg(m_SubWebView, true);
        } else if (m_SubWebView != null && webView.equals(m_SubWebView)) {
            RemovePopupDlg(m_MainWebView, true);
        }

        if (!m_bLoadFinished) return;

        if (webView.mScriptHelper == null) {
            return;
        }

        selDlg = new SelectionMenu(mContext, xlistener,
                webView.mScriptHelper.mCurrentSpineIdx, selectedText, XpathTopStr,
                XpathBottomStr, XpathTopOffset, XofsetTopStr, XpathBottomOffset,
                XofsetBottomStr, x, y, drawablewidth, drawableheight, isEbookDevice,
                mUseSystemShareMenu, m_UseTTS, removeSubWebViewSelection);

        selDlg.setWebView(this, webView);
        // Menu size in pixels. Example: density 3 gives 1264 × 180.
        int widthDp = (int) (dm.density * 420.0F + 0.5) + 4;
        int heightDp = (int) (dm.density * 60.0F + 0.5);
        float menu_x = x - widthDp / 2;

        // Example: a 1080 px window and a 1264 px menu give menu_x -184, which then falls back to
        // the left margin.
        if (menu_x + widthDp > mWindowWidth)
            menu_x = mWindowWidth - widthDp;

        if (menu_x < 0)
            menu_x = mMargin.left;

        float menu_y;
        int top = 0;
        int bottom;
        // 핸들이 화면 벗어나면 메뉴는 강제로 붙히기
        HighlightData highlightData = viewHelper.arrSelectionList.get("bdb_selection");
        // The selection's top and bottom come from the script's "bdb_selection" entry; when it is
        // missing both stay 0 and the menu goes below the end-handle height plus the top margin.
        try {
            top = highlightData.Top.get(0);
            bottom = highlightData.Top.get(highlightData.Top.size() - 1)
                    + highlightData.Height.get(highlightData.Height.size() - 1);
        } catch (Exception e) {
            bottom = 0;
        }

        // Above the first line when the menu and the start handle fit there; a negative x puts it
        // below the last line instead. Near the bottom of the window it is pinned two menu heights
        // above the bottom edge.
        if (top > heightDp + mStartHandle.getHeight()) {
            if (x >= 0)
                menu_y = top - heightDp - mStartHandle.getHeight();
            else
                menu_y = bottom + mEndHandle.getHeight() + mMargin.top;
        } else {
            if (bottom >= mWindowHeight - heightDp - mEndHandle.getHeight()
                    - mMargin.top)
                menu_y = mWindowHeight - (heightDp * 2);
            else
                menu_y = bottom + mEndHandle.getHeight() + mMargin.top;
        }

        selDlg.setPosition(x, y);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.FILL_VERTICAL);
        params.setMargins((int) menu_x, (int) menu_y, 0, 0);

        selDlg.setLayoutParams(params);

        // Remembers which view owns the selection so CreateAnnotation and the menu actions apply
        // there.
        m_AnnotationWebView = webView;
        if (m_UseTTS)
            m_TTSWebView = webView;

        addView(selDlg);
        m_MainMenu = true;
    }

    /**
     * Shows the share menu; xOffset holds the view's vertical scroll. For an existing annotation
     * the menu goes above its first line, below its last line, or in the middle of the window; for
     * a fresh selection it is placed from the handle positions.
     */
    @TargetApi(11)
    public void AddSharePopupDlg(EpubWebView xwebView, EpubViewListener xlistener,
                                 int x, String selectedText, String XpathTopStr,
                                 String XpathBottomStr, int XpathTopOffset,
                                 String XofsetTopStr, int XpathBottomOffset,
                                 String XofsetBottomStr, int nX, int nY,
                                 int drawablewidth, int drawableheight, String id) {
        RemovePopupDlg(xwebView, false);

        if (!m_bLoadFinished) return;

        int xOffset = xwebView.getScrollY();
        int left_x = getPopupDlgLeftPosition(xwebView, nX);

        shareDlg = new ShareMenuPopup(mContext, xlistener, x, selectedText,
                XpathTopStr, XpathBottomStr, XpathTopOffset, XofsetTopStr,
                XpathBottomOffset, XofsetBottomStr, nX - left_x + mMargin.left, nY - xOffset
                + mMargin.top, drawablewidth, drawableheight, id);

        shareDlg.setWebView(this, xwebView);

        // Example: density 3 gives 901 × 180.
        int widthDp = (int) (dm.density * 300.0F + 0.5) + 1;
        int heightDp = (int) (dm.density * 60.0F + 0.5);
        float menu_x = nX - left_x - widthDp / 2;

        if (menu_x + widthDp > mWindowWidth)
            menu_x = mWindowWidth - widthDp;
        else if (menu_x < 0) {
            menu_x = mMargin.left;
        }

        float menu_y = 0;

        if (viewHelper != null && !TextUtils.isEmpty(id)
                && viewHelper.arrAnnotationList.get(id)!=null) {
            HighlightData highlightData = viewHelper.arrAnnotationList.get(id);
            int top = highlightData._Top.get(0) + mMargin.top;
            int bottom = highlightData._Top.get(highlightData._Top.size() - 1) + mMargin.top;
            int height = highlightData.Height.get(highlightData.Height.size() - 1);

            if ((top - xOffset) > heightDp) {
                menu_y = top - xOffset - heightDp;
            } else {
                if ((bottom - xOffset) < (mWindowHeight - heightDp - height)) {
                    menu_y = bottom - xOffset + heightDp - height;
                } else {
                    menu_y = mWindowHeight / 2 - heightDp / 2;
                }
            }
        } else {
            if (mStartHandle.getY() > heightDp + drawableheight)
                menu_y = mStartHandle.getY() - heightDp - drawableheight;
            else if (mEndHandle.getY() < mWindowHeight - heightDp
                    - mEndHandle.getHeight())
                menu_y = mEndHandle.getY() + mEndHandle.getHeight();
            else
                menu_y = mEndHandle.getY() - heightDp;


        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.FILL_VERTICAL);
        params.setMargins((int) menu_x, (int) menu_y, 0, 0);

        shareDlg.setLayoutParams(params);

        m_AnnotationWebView = xwebView;
        m_SubMenu = true;
        addView(shareDlg);
    }

    /**
     * Shows the memo menu for a stored annotation, placed the way the share menu is. It marks the
     * annotation as selected so one later tap is absorbed, and does nothing before loading
     * finishes or for an unknown id.
     */
    public void AddMemoPopupDlg(EpubWebView xwebView, EpubViewListener xlistener, String annotId) {
        RemovePopupDlg(xwebView, false);
        if (!m_bLoadFinished) return;

        if (viewHelper != null
                && viewHelper.arrAnnotationList.get(annotId)!=null) {
            HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);

            if (highlightDataAnnot != null) {

                int xOffset = xwebView.getScrollY();
                int left_x = getPopupDlgLeftPosition(xwebView,
                        (int) highlightDataAnnot._Left.get(0));

                // Example: density 3 gives 1022 × 180.
                int widthDp = (int) (dm.density * 340.0F + 0.5) + 2;
                int heightDp = (int) (dm.density * 60.0F + 0.5);
                float menu_x = highlightDataAnnot.Left.get(0) - left_x + mMargin.left - widthDp / 2;
                float menu_y;
                highlightDataAnnot.Top.get(0);

                if (menu_x + widthDp > mWindowWidth) {

                    menu_x = mWindowWidth - widthDp;
                } else if (menu_x < 0) {
                    menu_x = mMargin.left;
                }

                int firsttop = highlightDataAnnot._Top.get(0);
                int lasttop = highlightDataAnnot._Top.get(highlightDataAnnot._Top
                        .size() - 1);

                firsttop = firsttop + mMargin.top;
                lasttop = lasttop + mMargin.top;

                int bottom = highlightDataAnnot.Height
                        .get(highlightDataAnnot.Height.size() - 1);

                if (firsttop - xOffset > heightDp)
                    menu_y = firsttop - xOffset - heightDp;
                else {
                    if (lasttop - xOffset < (mWindowHeight - heightDp - bottom)) {
                        menu_y = lasttop - xOffset + heightDp - bottom;
                    } else {
                        menu_y = mWindowHeight / 2 - heightDp / 2;
                    }
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.FILL_VERTICAL);
                params.setMargins((int) menu_x, (int) menu_y, 0, 0);

                memoDlg = new AnnotationMemoMenu(mContext, xlistener, annotId,
                        (int) menu_x, (int) menu_y, highlightDataAnnot, mUseSystemShareMenu);
                memoDlg.setWebView(this, xwebView);
                memoDlg.setLayoutParams(params);

                m_bSelectAnnotation = true;
                m_SubMenu = true;
                m_AnnotationWebView = xwebView;
                addView(memoDlg);

            }
        }
    }

    /**
     * Shows the highlight menu, placed like the memo menu but without adding the left margin to x.
     */
    public void AddHighlightPopupDlg(EpubWebView xwebView, EpubViewListener xlistener,
                                     String annotId) {
        RemovePopupDlg(xwebView, false);
        if (!m_bLoadFinished) return;
        if (viewHelper != null
                && viewHelper.arrAnnotationList.get(annotId)!=null) {

            HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);

            if (highlightDataAnnot != null) {

                int xOffset = xwebView.getScrollY();
                int left_x = getPopupDlgLeftPosition(xwebView,
                        (int) highlightDataAnnot._Left.get(0));

                // Example: density 3 gives 1053 × 180.
                int widthDp = (int) (dm.density * 350.0F + 0.5) + 3;
                int heightDp = (int) (dm.density * 60.0F + 0.5);
                float menu_x = highlightDataAnnot._Left.get(0) - left_x - widthDp / 2;
                int menu_y = 0;

                if (menu_x + widthDp > mWindowWidth)
                    menu_x = mWindowWidth - widthDp;
                else if (menu_x < 0)
                    menu_x = mMargin.left;

                int firsttop = highlightDataAnnot._Top.get(0);
                int lasttop = highlightDataAnnot._Top.get(highlightDataAnnot._Top
                        .size() - 1);

                firsttop = firsttop + mMargin.top;
                lasttop = lasttop + mMargin.top;

                int bottom = highlightDataAnnot.Height
                        .get(highlightDataAnnot.Height.size() - 1);


                if (firsttop - xOffset > heightDp)
                    menu_y = firsttop - xOffset - heightDp;
                else {
                    if (lasttop - xOffset < (mWindowHeight - heightDp - bottom)) {
                        menu_y = lasttop - xOffset + heightDp - bottom;
                    } else {
                        menu_y = mWindowHeight / 2 - heightDp / 2;
                    }
                }

                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.FILL_VERTICAL);
                params.setMargins((int) menu_x, menu_y, 0, 0);

                highlightDlg = new HighlightMenu(mContext, xlistener, annotId, (int) menu_x, menu_y,
                        highlightDataAnnot, mUseSystemShareMenu);
                highlightDlg.setWebView(this, xwebView);
                highlightDlg.setLayoutParams(params);

                if (m_UseTTS)
                    m_TTSWebView = xwebView;

                addView(highlightDlg);

                m_bSelectAnnotation = true;
                m_SubMenu = true;
                m_AnnotationWebView = xwebView;
            }
        }
    }

    /**
     * Changes type and colour in place and redraws; returns false for an unknown id.
     */
    public boolean ChangeAnnotationType(String AnnotID, AnnotationType type,
                                        String strColor) {

        HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(AnnotID);
        if (highlightDataAnnot != null) {
            highlightDataAnnot.type = type;
            highlightDataAnnot.Color = strColor;
            bdbWebViewShowMemoIcon();

            invalidateWebView();
            return true;
        }

        return false;
    }

    public void GetNextSentenceForTTS() {
        if (m_UseTTS && m_TTSWebView != null) {
            mIsRightDirection = true;
            m_TTSWebView.mScriptHelper.GetTTSNextSentence();
        }
    }

    /**
     * Continues read-aloud past the end (or the start) of the current page: turns the page in
     * that direction. Returns false when there is no page left to turn to.
     */
    public boolean GotoNextSentenceForTTS(boolean isRightDirection) {
        mIsRightDirection = isRightDirection;
        return isRightDirection ? GotoNextPage() : GotoPreviousPage();
    }

    public void GetPrevSentenceForTTS() {
        if (m_UseTTS && m_TTSWebView != null) {
            mIsRightDirection = false;
            m_TTSWebView.mScriptHelper.GetTTSPrevSentence();
        }
    }

    /**
     * Stops read-aloud in its view; the redraw is posted so it runs after the script call. In
     * scroll mode the main view then refreshes its page info.
     */
    public void EndTTS() {
        if (m_UseTTS) {
            if (m_TTSWebView != null && m_TTSWebView.mScriptHelper != null) {
                m_TTSWebView.mScriptHelper.EndTTSPage();
                mLoaderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidateWebView();
                    }
                });
                m_TTSWebView = null;
                m_TTSIng = false;
                mIsRightDirection = true;
            }

            if (mUseScrollMode)
                if (m_MainWebView != null && m_MainWebView.mScriptHelper != null)
                    m_MainWebView.mScriptHelper.getCurrentPageInfo(false);
        }
    }

    /**
     * Builds the HTML of the main view's item with the caller's config and size, for a preview;
     * returns null when there is no book or view.
     */
    public String GetCurrentHtmlForPreview(EpubViewConfig config, int xwidth,
                                           int xheight) {
        if (m_MainWebView != null && ePub != null) {
            return ePub.MakePage(mContext, m_MainWebView.mScriptHelper.mCurrentSpineIdx,
                    config,
                    mPixelRatio, xwidth, xheight, m_UseTTS, false, true,
                    mUseScrollMode);
        }

        return null;
    }

    public String GetCurrentHtmlPathForPreview() {
        if (m_MainWebView != null && ePub != null) {
            return ePub.getFilename(m_MainWebView.mScriptHelper.mCurrentSpineIdx);
        }

        return null;
    }

    /**
     * Turns the current selection into an annotation. The annotId argument is replaced by
     * "bdbanno_" plus the current time in milliseconds. The entry is stored before the script
     * draws it, and the selection owner is cleared afterwards, so a second call without a new
     * popup reports -8 to the listener.
     */
    public void CreateAnnotation(String annotId, AnnotationType type, String strClassName,
                                 String startText, String endText, String startPath,
                                 int startOffset, String endPath, int endOffset,
                                 String textColor, String bgColor, String strMemo) {

        if (m_AnnotationWebView == null) {
            if (mListener != null) {
                mListener.OnAnnotationCreated(-8, null);
            }
            return;
        }

        long tick = (new Date()).getTime();
        String str = Long.toString(tick);
        annotId = "bdbanno_" + str;

        HighlightData highlightDataAnnot = new HighlightData(annotId, strClassName,
                type, startText, endText, textColor,
                new ArrayList<Integer>(), new ArrayList<Integer>(),
                new ArrayList<Integer>(), new ArrayList<Integer>(), bgColor,
                strMemo);
        highlightDataAnnot.StartXPath = startPath;
        highlightDataAnnot.StartXPathOffset = startOffset;
        highlightDataAnnot.EndXPath = endPath;
        highlightDataAnnot.EndXPathOffset = endOffset;

        viewHelper.arrAnnotationList.put(annotId, highlightDataAnnot);
        mHighlightColor = textColor;
        m_AnnotationWebView.mScriptHelper.CreateHighLight(highlightDataAnnot, true);

        m_AnnotationWebView = null;
    }

    /**
     * Updates the stored colour and redraws; needs a selection owner, which it then clears.
     */
    public void ChangeAnnotationColor(String annotId, String color) {
        if (m_AnnotationWebView == null) return;

        HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);
        mHighlightColor = color;

        if (highlightDataAnnot != null) {
            highlightDataAnnot.Color = color;
        }

        invalidateWebView();
        m_AnnotationWebView = null;
    }

    public void DeleteSelection() {
        if (m_AnnotationWebView == null) return;

        m_AnnotationWebView.mScriptHelper.DeleteSelection();
    }

    /**
     * Removes the entry locally and reports it to the listener with 0 as the spine; memo icons are
     * rebuilt and the views redrawn.
     */
    public void DeleteAnnotation(String annotId) {
        viewHelper.arrAnnotationList.remove(annotId);
        if (mListener != null) {
            mListener.OnAnnotationDeleted(0, annotId);
        }

        bdbWebViewShowMemoIcon();

        invalidateWebView();
        m_AnnotationWebView = null;
    }

    /**
     * Like DeleteAnnotation but without the listener call; redraws only when the id existed.
     */
    public void DeleteAnyAnnotation(String annotId) {
        HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);

        if (highlightDataAnnot != null) {
            viewHelper.arrAnnotationList.remove(annotId);
            invalidateWebView();
        }

        m_AnnotationWebView = null;
        bdbWebViewShowMemoIcon();
    }

    /**
     * Removes the entry without redrawing or notifying; returns whether it existed.
     */
    public boolean DeleteBookmark(String annotId) {
        HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);
        if (highlightDataAnnot != null) {
            viewHelper.arrAnnotationList.remove(annotId);
            return true;
        }

        return false;
    }

    /**
     * Asks the main view's script for bookmark data on the current page, which answers through
     * CreateBookmarkInfo. In a split spread the argument is true when the main item has more than
     * one page; exceptions are dropped.
     */
    public void CreateBookmark() {
        if (m_MainWebView == null) return;
        try {
            if (viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE
                    && isSubWebViewExist()) {
                if (m_MainWebView.mScriptHelper.mTotal != 1)
                    m_MainWebView.mScriptHelper.getBookmarkInfo(true);
                else
                    m_MainWebView.mScriptHelper.getBookmarkInfo(false);
            } else
                m_MainWebView.mScriptHelper.getBookmarkInfo(false);
        } catch (Exception e) {

        }
    }

    /**
     * Stores a bookmark reported by the script and passes it to the listener. The XPath is
     * normalised: upper-cased, "/HTML/BODY/DIV/DIV" collapsed to "/HTML/BODY" and "TEXT()"
     * restored to lower case. Example: "/html/body/div/div/p[2]/text()[1]" becomes
     * "/HTML/BODY/P[2]/text()[1]".
     */
    public void CreateBookmarkInfo(int xspine, int page, String description,
                                   String xpath, int offset, String id) {
        long tick = (new Date()).getTime();
        String str = Long.toString(tick);
        String bmId = "bdbanno_" + str;

        xpath = xpath.toUpperCase(Locale.ROOT).replace("/HTML/BODY/DIV/DIV",
                "/HTML/BODY");
        xpath = xpath.replace("TEXT()", "text()");

        // The spine index stored on the bookmark comes from the main view, not from xspine.
        HighlightData dummy = new HighlightData(bmId,
                Integer.toString(m_MainWebView.mScriptHelper.mCurrentSpineIdx),
                AnnotationType.BOOKMARK, description, description, "#345345",
                new ArrayList<Integer>(),
                new ArrayList<Integer>(),
                new ArrayList<Integer>(),
                new ArrayList<Integer>(), id, "");
        dummy.PageNo = page;
        // PageNo holds the page, while _PageNo gets xspine, which the script fills with the page
        // within the spine (what the bookmark check compares).
        dummy._PageNo.add(xspine);
        dummy.StartXPath = xpath;
        dummy.EndXPath = xpath;
        dummy.StartXPathOffset = offset;
        dummy.EndXPathOffset = offset;

        viewHelper.arrAnnotationList.put(bmId, dummy);
        if (mListener != null) {
            mListener.OnGetBookmarkInfo(dummy);
        }
    }
	/**
	 * Turns forward. A running curl is cut off, and the current page is captured and the curl
	 * overlay shown before the content changes; saved CFIs are dropped. Once loading has finished
	 * it goes to book page current+1, or current+2 in two-page mode (example: spread 6–7 goes to
	 * 8). Before that, the script moves within the item or the next item is shown.
	 */
	public boolean GotoNextPage() 
    {
    	if (viewHelper.bAnimation == true ) 
    	{
        	if (mCurlView.getVisibility() == View.VISIBLE )
        	{
        		mCurlView.reset();
        		viewHelper.bAnimation = false ;
        		mCurlView.setVisibility(View.GONE);
        	}
    		viewHelper.bAnimation = false ;
    	}
    	viewHelper.bDirection = false ;
	    saveCurrentPageImage() ;
	    ShowPageStartAnimation() ;
	    if (viewHelper != null ) {
        viewHelper.resetPortraitCFI() ;
        viewHelper.resetLanscapeCFI() ;
	    }
    	if( ePub == null ) return false ;
    	int spine_count = ePub.GetContentFileCount();
    	
    	int current = 0 ;
    	int next = 0;
    	if( m_bLoadFinished == true )
    	{
    		next = viewHelper.mPageMode == PageMode.DOUBLE_PAGE ? 1 : 0 ;
			current = mCurrentPage+next+1;
			return this.GotoPage(current) ;
    	}
    	
    	// Before loading has finished, the script decides whether a next page exists.
    	if( this.m_MainWebView.mScriptHelper.enableMoveToNext(spine_count) == false ) return false ;

    	if( viewHelper.mPageMode == PageMode.SINGLE_PAGE )
    	{
    		return this.m_MainWebView.mScriptHelper.GotoNextPage(spine_count);
    	}
    	
    	int spineNo = this.m_MainWebView.mScriptHelper.mCurrentSpineIdx ;
    	int pageNo = this.m_MainWebView.mScriptHelper.mCurrent;
    	int size = this.m_MainWebView.mScriptHelper.mTotal ;
    	// In two-page mode, unless the spread includes the item's last page, the view is restored
    	// to full width and moves within the item.
    	if(pageNo != size && pageNo != size-1)
    	{
    		{
    			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
    			lp.width = mContentWidth;
    			lp.height= mContentHeight;
    			lp.setMargins(0, mMargin.top, 0, mMargin.bottom);
    			m_MainWebView.setLayoutParams(lp);
    	
    		}					
    		
			return this.m_MainWebView.mScriptHelper.moveToMoreNextPage(spine_count) ;
    	}
    	
    	// Otherwise the next item is shown from a pooled view, or loaded into the main view at
    	// page 1; returns false at the last item.
    	if (checkSpine(spineNo+1) == true) 
    	{
    		EpubWebView webView = findWebViewAtSpine(spineNo+1);
    		if (webView != null ) {
    			setMainWebView(webView);
    			webView.mScriptHelper.GotoFirstPage();
    		}
    		else {
    			this.m_MainWebView.mScriptHelper.ResetData(spineNo+1, this.mPixelRatio) ;
    			this.m_MainWebView.mScriptHelper.mMovePage = 1 ;
    			this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PAGEINDEX ;
    			LoadHtmlWebView(m_MainWebView, spineNo+1, false);
    		}
    		
    		return true;
    	} 
    	else return false;
    }
	
    /**
     * Goes to a book page. Pages below 1 (below 0 in two-page mode) or above the total are
     * rejected. It moves only once loading has finished; before that it returns true without
     * moving. Saved CFIs and popups are cleared first.
     */
    public boolean GotoPage(int new_page_number) 
    {
    	if( viewHelper != null ) {
    	viewHelper.resetPortraitCFI() ;
    	viewHelper.resetLanscapeCFI() ;
    	}
    	RemovePopupDlg(m_AnnotationWebView, true);
    	if (new_page_number< 1 - (viewHelper.mPageMode == PageMode.DOUBLE_PAGE ? 1 : 0) ) return false ;
    	if (new_page_number > mTotalPage) return false ;

    	if( m_bLoadFinished == true )
    	{
    		// The sub view is dropped for every jump and added again only when the new spread
    		// crosses an item boundary.
    		if( m_SubWebView != null ) 
    		{
    			{
    			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_SubWebView.getLayoutParams();
    			lp.width = mContentWidth;
    			lp.height= mContentHeight;
    			lp.topMargin = mMargin.top ;
    			lp.setMargins(0, mMargin.top, 0, mMargin.bottom);
    			m_SubWebView.setLayoutParams(lp);
    		
    			}
    			m_SubWebView.setVisibility(View.INVISIBLE);
    			m_SubWebView = null ;
    		}
    		

    		m_MainWebView.setVisibility(View.VISIBLE) ;
    		if( viewHelper.mPageMode == PageMode.SINGLE_PAGE )
    		{
    			// Single page: the book page is split into item and page within it. A pooled view
    			// that has not finished loading keeps the page to apply afterwards; an item that
    			// is not pooled is loaded into the main view. Going to an item's first page also
    			// starts preloading its neighbours.
    			int sIdx = viewHelper.getSpineNoFromPageNo(new_page_number);
    			int spine_page_idx = viewHelper.getSpinePageNoFromPageNo(new_page_number);
    			if( sIdx == -1 ) return false ;
    			EpubWebView webView = findWebViewAtSpine(sIdx);
    			if (webView != null) 
    			{
    				setMainWebView(webView);
    				if( !webView.bLoaded ) {
			    		{
			    		m_MainWebView.mScriptHelper.mMovePage = spine_page_idx ;
			    		m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PAGEINDEX ;
			    		}
		    		}
		    		else {
		    			webView.mScriptHelper.GotoPage(spine_page_idx) ;
		    		}
    				if( spine_page_idx == 1 ) {
	    				checkNeedLoadWebView(sIdx);
    				}
    				return true;
    			} 
    			else 
    			{
	        		sendOnPrepareCallback();
	        		{            
	        			this.m_MainWebView.mScriptHelper.ResetData(sIdx, mPixelRatio) ;
	        			this.m_MainWebView.mScriptHelper.mMovePage = spine_page_idx ;
	        			this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PAGEINDEX ;
	        			LoadHtmlWebView(m_MainWebView, sIdx, false);
	        		}
	        		setMainWebView(this.m_MainWebView) ;
	        		return true;
    			}
    		}
    		
    			// double page mode always starts from an even page number
    			new_page_number -= new_page_number%2;
        		// Example: page 7 becomes 6, showing 6 and 7, and page 1 becomes 0.
        		if( new_page_number < 0 ) return false ;
    			// Spread 0 is the cover alone: page 1 in the main view, shifted to the right half.
    			if( new_page_number == 0 )
    			{
    				int sIdx = viewHelper.getSpineNoFromPageNo(1);
    				int spine_page_idx = viewHelper.getSpinePageNoFromPageNo(1);
        			if( sIdx == -1 ) return false ;
        			EpubWebView webView = findWebViewAtSpine(sIdx);
        			if (webView != null) 
        			{
	    				setMainWebView(webView);
	
		    		    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
		    			lp.width = mContentWidth;
		    			lp.height= mContentHeight;
		    			lp.setMargins(mContentWidth/2+0, mMargin.top, 0, mMargin.bottom);
		    			m_MainWebView.setLayoutParams(lp);
		    			webView.mScriptHelper.GotoPage(spine_page_idx);
		    			return true;
        			} 
        			else 
        			{
		        		sendOnPrepareCallback();
		        		{            
		        		    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
		        			lp.width = mContentWidth;
		        			lp.height= mContentHeight;
		        			lp.setMargins(mContentWidth/2+0, mMargin.top, 0, mMargin.bottom);
		        			m_MainWebView.setLayoutParams(lp);
		        			this.m_MainWebView.mScriptHelper.ResetData(sIdx, mPixelRatio) ;
		        			this.m_MainWebView.mScriptHelper.mMovePage = spine_page_idx ;
		        			this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PAGEINDEX ;
		        			LoadHtmlWebView(m_MainWebView, sIdx, false);
		        		}
		        		return true;
        			}    				
    			}
    			
    			// The spread is pages n and n+1; far pool views are freed before looking up the
    			// item of page n.
    			int sIdx1 = viewHelper.getSpineNoFromPageNo(new_page_number);
    			int spine_page_idx1 = viewHelper.getSpinePageNoFromPageNo(new_page_number);
    			checkWebViewSpineNumber(sIdx1);
    			if( sIdx1 == -1 ) return false ;
    			
    			int lsIdx = viewHelper.getSpineNoFromPageNo(new_page_number+1);
    			int lspine_page_idx = viewHelper.getSpinePageNoFromPageNo(new_page_number+1);
    			EpubWebView webView = findWebViewAtSpine(sIdx1);
    			if (webView != null) 
    			{
	    			setMainWebView(webView);
	
	    			// When both pages lie in one item, the view moves to the spread within it.
	    			if( sIdx1 == lsIdx )
	    			{
	    				webView.mScriptHelper.GotoPage(spine_page_idx1) ;
	    			}
	    			else
	    			{
			    		    // The spread crosses items: the main view shows the last page of its
			    		    // item on the left half, as a half-width view at 0 for a one-page
			    		    // item, or as a full-width view shifted left by half. Example: content
			    		    // width 2000 and a 5-page item give a left margin of -1000.
			    		    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
			    			if( getPageCurrentSpine(m_MainWebView.mScriptHelper.mCurrentSpineIdx) == 1 ) {
				    			lp.width = mContentWidth/2;
				    			lp.setMargins(0, mMargin.top, 0, mMargin.bottom);
			    			}
			    			else
			    			{
			    				lp.width = mContentWidth;
			    				lp.setMargins(-mContentWidth/2, mMargin.top, 0, mMargin.bottom);
			    			}
			    			lp.height= mContentHeight;
			    			lp.topMargin = mMargin.top ;
			    			m_MainWebView.setLayoutParams(lp);
			    			webView.mScriptHelper.GotoLastPage();
	    			}
	    			if( spine_page_idx1 == 1 ) {
		    			checkNeedLoadWebView(lsIdx);
	    			}
	    			if( sIdx1 != lsIdx )
	    			{	

	    				// The right half then shows the next item, from a pooled view or by
	    				// recycling a far view and loading it at its page; returns false when no
	    				// view can be recycled.
	    				EpubWebView webView_1 = findWebViewAtSpine(lsIdx);
		    			if( webView_1 != null ) {
		    				setSubWebView(webView_1) ;
		    				checkNeedLoadWebView(lsIdx);
		    				return true;
		    			}
		    			webView_1 = findNotNeedWebView(lsIdx);
	    				if( webView_1 == null ) return false;
	    				
	    				sendOnPrepareCallback();
	    					m_SubWebView = webView_1 ;
	    					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_SubWebView.getLayoutParams();
			    			if( getPageCurrentSpine(lsIdx) == 1 ) {
				    			lp.width = mContentWidth/2;
			    			}
			    			else
			    			{
			    				lp.width = mContentWidth;
			    			}
			    			lp.height= mContentHeight;
			    			lp.topMargin = mMargin.top;
			    			lp.setMargins(mContentWidth/2, mMargin.top, 0, mMargin.bottom);
			    			m_SubWebView.setLayoutParams(lp);
		    		        m_SubWebView.setVisibility(View.VISIBLE);
		    		    	m_SubWebView.mScriptHelper.ResetData(lsIdx, mPixelRatio) ;
			        		{            
			        			m_SubWebView.mScriptHelper.mMovePage = lspine_page_idx ;
			        			m_SubWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PAGEINDEX ;
			        			LoadHtmlWebView(m_SubWebView, lsIdx, false) ;
			        		}
		    			return true;
	    			}
    			} 
    			else 
    			{
	        		sendOnPrepareCallback();
	        		{            
	        			this.m_MainWebView.mScriptHelper.ResetData(sIdx1, mPixelRatio) ;
	        			this.m_MainWebView.mScriptHelper.mMovePage = spine_page_idx1 ;
	        			this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PAGEINDEX ;
	        			LoadHtmlWebView(m_MainWebView, sIdx1, false) ;
	        		}
	        		return true;
    			}
    	}
    	return true;
    }
	
    /**
     * new_page_number is a page within the main view's item and becomes a book page by adding the
     * item's page offset. Ignored before loading finishes.
     */
    public void GotoCurrentPage(int new_page_number)
	{
		if( m_bLoadFinished == true )
		{
			int current_spine_number = this.m_MainWebView.mScriptHelper.mCurrentSpineIdx ;
			int totalpage = viewHelper.getTotalPageBySpineNo(current_spine_number);
			this.GotoPage(totalpage+new_page_number) ;
		}
		return ;		
	}
	
	/**
	 * Jumps to an anchor given by file path and id; a relative path is resolved against the
	 * table-of-contents file. A pooled item moves there directly, and in two-page mode the page
	 * reached is turned into a book page so GotoPage can realign the spread. An item that is not
	 * pooled is loaded into the main view with the anchor applied after loading.
	 */
	public void GotoPageByAnchor(String markupFilePath, String anchorID)
    {
    	if (viewHelper.bAnimation == true ) 
    	{
        	if (mCurlView.getVisibility() == View.VISIBLE )
        	{
        		mCurlView.reset();
        		viewHelper.bAnimation = false ;
        		mCurlView.setVisibility(View.GONE);
        	}
    		viewHelper.bAnimation = false ;
    	}
    	if( viewHelper != null ) {
	    	viewHelper.resetPortraitCFI() ;
	    	viewHelper.resetLanscapeCFI() ;
    	}
    	if (markupFilePath.startsWith("..") == true) {
    		markupFilePath = ePub.myPathToAbPath(ePub.getTocFilePath(),markupFilePath);
    	}
    	
    	int spineIdx = spineIndexAtAnchorHref(markupFilePath);
    	if (spineIdx < 0 || spineIdx >= ePub.GetContentFileCount()) return;
    	EpubWebView webView = findWebViewAtSpine(spineIdx);
		if (webView != null) {
	    	if( viewHelper.mPageMode == PageMode.SINGLE_PAGE )
	    		setMainWebView(webView);
    		if(anchorID.equalsIgnoreCase(""))
        		webView.mScriptHelper.GotoFirstPage();
        	else
        		webView.mScriptHelper.GotoPageByAnchor(anchorID) ;
	    	if( viewHelper.mPageMode == PageMode.DOUBLE_PAGE )
	    	{
	    		int current_spine_number = webView.mScriptHelper.mCurrentSpineIdx ;
	    		int current_page = webView.mScriptHelper.mCurrent ;
				checkWebViewSpineNumber(current_spine_number) ;

				// totalPageCountAtSpine returns -1 before loading finishes, so GotoPage then
				// rejects the move.
				int totalpage = totalPageCountAtSpine(current_spine_number, current_page);
	    		this.GotoPage(totalpage) ;
	    	}
		} else {
    		sendOnPrepareCallback();
    		{
	    	this.m_MainWebView.mScriptHelper.ResetData(spineIdx, mPixelRatio) ;
	    	if(anchorID.equalsIgnoreCase("")) {
		    	this.m_MainWebView.mScriptHelper.mMoveAnchor = "" ;
		    	this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_NONE ;
	    	}
	    	else
	    	{
	    		this.m_MainWebView.mScriptHelper.mMoveAnchor = anchorID;
	    		this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_ANCHOR ;
	    	}
	    	LoadHtmlWebView(m_MainWebView, spineIdx, false);
    		}
		}
	}

	/**
	 * Same as the path version, with the item index and target id taken from an AnchorItem.
	 */
	public void GotoPageByAnchor(AnchorItem anchorItem) {
		if (viewHelper.bAnimation == true ) 
    	{
        	if (mCurlView.getVisibility() == View.VISIBLE )
        	{
        		mCurlView.reset();
        		viewHelper.bAnimation = false ;
        		mCurlView.setVisibility(View.GONE);
        	}
    		viewHelper.bAnimation = false ;
    	}
    	if( viewHelper != null ) {
	    	viewHelper.resetPortraitCFI() ;
	    	viewHelper.resetLanscapeCFI() ;
    	}
    	
    	int spineIdx = anchorItem.SpineIdx;
    	if (spineIdx < 0 || spineIdx >= ePub.GetContentFileCount()) return;
    	EpubWebView webView = findWebViewAtSpine(spineIdx);
		if (webView != null) {
	    	if( viewHelper.mPageMode == PageMode.SINGLE_PAGE )
	    		setMainWebView(webView);
    		if(anchorItem.TargetId.equalsIgnoreCase(""))
        		webView.mScriptHelper.GotoFirstPage();
        	else
        		webView.mScriptHelper.GotoPageByAnchor(anchorItem.TargetId) ;
	    	if( viewHelper.mPageMode == PageMode.DOUBLE_PAGE )
	    	{
	    		int current_spine_number = webView.mScriptHelper.mCurrentSpineIdx ;
	    		int current_page = webView.mScriptHelper.mCurrent ;
	    		checkWebViewSpineNumber(current_spine_number) ;

	    		int totalpage = totalPageCountAtSpine(current_spine_number, current_page);
	    		this.GotoPage(totalpage) ;
	    	}
		} else {
    		sendOnPrepareCallback();
    		{
	    	this.m_MainWebView.mScriptHelper.ResetData(spineIdx, mPixelRatio) ;
	    	if(anchorItem.TargetId.equalsIgnoreCase("")) {
		    	this.m_MainWebView.mScriptHelper.mMoveAnchor = "" ;
		    	this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_NONE ;
	    	}
	    	else
	    	{
	    		this.m_MainWebView.mScriptHelper.mMoveAnchor = anchorItem.TargetId;
	    		this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_ANCHOR ;
	    	}
	    	LoadHtmlWebView(m_MainWebView, spineIdx, false);
    		}
		}
	}
    
	
	public void GotoPageByCfi(String strSpine, String cfi)
    {
		GotoPageByCfi(strSpine, cfi, false);
    }
	
	/**
	 * strSpine must be a decimal item index, since Integer.parseInt throws otherwise. With
	 * bSaveLastPosition the target also becomes mLastPosition.
	 */
	public void GotoPageByCfi(String strSpine, String cfi, boolean bSaveLastPosition)
	{
		if( viewHelper == null || ePub == null ) return ;
    	if (viewHelper.bAnimation == true ) 
    	{
        	if (mCurlView.getVisibility() == View.VISIBLE )
        	{
        		mCurlView.reset();
        		viewHelper.bAnimation = false ;
        		mCurlView.setVisibility(View.GONE);
        	}
    		viewHelper.bAnimation = false ;
    	}
    	if( viewHelper != null ) {
	    	viewHelper.resetPortraitCFI() ;
	    	viewHelper.resetLanscapeCFI() ;
    	}
		int spine = Integer.parseInt(strSpine) ;
    	if (spine < 0 || spine >= ePub.GetContentFileCount()) return;
    	if( bSaveLastPosition == true ) {
    		mLastPosition.SpineIdx = spine ;
    		mLastPosition.LastReadPosition = cfi ;
    	}
    	EpubWebView webView = findWebViewAtSpine(spine);
		if (webView != null) {
			// A pooled view still loading only gets its pending CFI replaced, and OnPrepareContent
			// is sent only when the CFI changed; a loaded view jumps at once.
			if( !webView.mPageFinished  ) {
				// Null-safe comparison of the new CFI with the pending one.
				if( cfi == null ? webView.mScriptHelper.mMoveCfi != null : !cfi.equals(webView.mScriptHelper.mMoveCfi) ) {
					sendOnPrepareCallback();
					webView.mScriptHelper.mMoveCfi = cfi ;
				}
			}
			else
			{
		    	if( viewHelper.mPageMode == PageMode.SINGLE_PAGE || webView != m_MainWebView ) 
		    		setMainWebView(webView);
				webView.mScriptHelper.GotoPageByCfi(cfi) ;
			}
		} else {
    		sendOnPrepareCallback();
    		{
	    	this.m_MainWebView.mScriptHelper.ResetData(spine, mPixelRatio) ;
	    	this.m_MainWebView.mScriptHelper.mMoveCfi = cfi ;
	    	this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI ;
	    	LoadHtmlWebView(m_MainWebView, spine, false);
    		}
		}
	}

	
	/**
	 * Like GotoPageByCfi but with an XPath and a character offset; the XPath travels in mMoveCfi
	 * with the XPATH load order.
	 */
	public void GotoPageByXPath(int spine, String cfi, int charOffset)
	{
    	if (viewHelper.bAnimation == true ) 
    	{
        	if (mCurlView.getVisibility() == View.VISIBLE )
        	{
        		mCurlView.reset();
        		viewHelper.bAnimation = false ;
        		mCurlView.setVisibility(View.GONE);
        	}
    		viewHelper.bAnimation = false ;
    	}
    	if( viewHelper != null ) {
	    	viewHelper.resetPortraitCFI() ;
	    	viewHelper.resetLanscapeCFI() ;
    	}
    	if (spine < 0 || spine >= ePub.GetContentFileCount()) return;
    	EpubWebView webView = findWebViewAtSpine(spine);
    	if (webView != null) {
	    	webView.mScriptHelper.GotoPageByXPath(cfi, charOffset);
	    	setMainWebView(webView);
    	}
    	else {
    		sendOnPrepareCallback();
    		{
	        	this.m_MainWebView.mScriptHelper.ResetData(spine, mPixelRatio) ;
	        	this.m_MainWebView.mScriptHelper.mMoveCfi = cfi ;
	        	this.m_MainWebView.mScriptHelper.mMoveXPathOffset =  charOffset;
	        	this.m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_XPATH ;
	        	LoadHtmlWebView(m_MainWebView, spine, false);
    		}
    	}
	}

    /**
     * Turns back, mirroring GotoNextPage with bDirection set to true. Once loading has finished it
     * goes to current-1, or current-2 in two-page mode; example: spread 8–9 goes to 6.
     */
    public boolean GotoPreviousPage() {
        if (viewHelper.bAnimation) {
            if (mCurlView.getVisibility() == View.VISIBLE) {
                mCurlView.reset();
                viewHelper.bAnimation = false;
                mCurlView.setVisibility(View.GONE);
            }
            viewHelper.bAnimation = false;
        }

        viewHelper.bDirection = true;

        if (viewHelper != null){
            viewHelper.resetPortraitCFI();
            viewHelper.resetLanscapeCFI();
        }

        saveCurrentPageImage();
        ShowPageStartAnimation();

        if (m_bLoadFinished) {
            int nSkip = (viewHelper.mPageMode == PageMode.DOUBLE_PAGE) ? 1 : 0;
            return GotoPage(mCurrentPage - (nSkip + 1));
        }

        EpubWebView webview = m_MainWebView;
        EpubScriptHelper php = webview.mScriptHelper;

        // Before loading finishes, the script decides whether a previous page exists.
        if (!php.enableMoveToPrev())
            return false;

        if (viewHelper.mPageMode == PageMode.SINGLE_PAGE)
            return php.GotoPrevPage();

        final int nCurrentSpine = php.mCurrentSpineIdx;
        final int nSpine = php.mCurrent;

        // At the start of the spine: show the last page of the previous spine
        if (nSpine == 1 || nSpine == 2) {
            int nNextSpileIdx = nCurrentSpine - 1;

            if (!checkSpine(nNextSpileIdx))
                return false;

            EpubWebView tempWebView = findWebViewAtSpine(nNextSpileIdx);

            // When no pooled view holds the previous spine, the main view is reset for
            // nNextSpileIdx and reloaded asynchronously with the percent load order at 100.
            if (tempWebView == null) {
                webview.mScriptHelper.ResetData(nNextSpileIdx, mPixelRatio);
                webview.mScriptHelper.mCurrentPercent = 100;
                webview.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
                LoadHtmlWebView(webview, nNextSpileIdx, false);
            } else {
                setMainWebView(tempWebView);
                tempWebView.mScriptHelper.GotoLastPage();

                // Item 0 is the cover and is shown on the right half.
                if (nNextSpileIdx == 0) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
                    lp.width = mContentWidth;
                    lp.height = mContentHeight;
                    lp.setMargins(mContentWidth / 2, mMargin.top, 0, mMargin.bottom);
                    m_MainWebView.setLayoutParams(lp);
                }
            }

            return true;
        } else {
            // Inside the item the main view returns to full width and the script moves back.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
            lp.width = mContentWidth;
            lp.height = mContentHeight;
            lp.setMargins(0, mMargin.top, 0, mMargin.bottom);
            m_MainWebView.setLayoutParams(lp);

            return webview.mScriptHelper.moveToMorePrevPage();
        }
    }

    /**
     * Must be called first, on a thread with a Looper, since it creates the Handler. It stores the
     * book, position, config and listener, forces six pool views unless setCalViewCount ran,
     * records the annotations, and registers the layout listener that later runs init and doInit.
     * Nothing is loaded here.
     */
    public void InitView(String bookPath, ReadingPosition currentPoint, EpubViewConfig config, Rect rect, ContentSource callback, EpubViewListener listener, ArrayList<HighlightData> arrAnnotation, boolean useTTS, boolean useDoublePage, String contentType, boolean enableScroll) {
        m_UseTTS = useTTS;
        mContext = getContext();
        // The Rect is kept, not copied, so setMarginPixelValue later overwrites the caller's
        // values.
        mMargin = rect;
        mConfig = config;
        drmHelper = callback;
        mListener = listener;
        mBookPath = bookPath;
        mContentsType = contentType;
        mUseScrollMode = enableScroll;
        mLastPosition.LastReadPosition = currentPoint.LastReadPosition;
        mLastPosition.SpineIdx = currentPoint.SpineIdx;
        mLastPosition.lastReadPosiStringXPath = currentPoint.lastReadPosiStringXPath;
        mLastPosition.Offset = currentPoint.Offset;
        mLastPosition.Type = currentPoint.Type;

        if (contentType.equalsIgnoreCase(CONTENT_TYPE_APUB)) {
            mApubController.initPosAndINdex(currentPoint.SpineIdx, currentPoint.LastReadPosition);
        }

        mUseDoublePage = useDoublePage;

        if (!mCustomViewControl)
            BDBWEBVIEW_MAX_COUNT = 6;

        // Scroll mode has no page numbers, so the current page starts at -1.
        mCurrentPage = mUseScrollMode ? -1 : 1;
        mLoaderHandler = new Handler();
        dm = getRealDisplayMetrics();
        // Provisional ratio; init replaces it with the web view's devicePixelRatio.
        mPixelRatio = dm.density;
        setViewTreeObserver();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (arrAnnotation != null) {
            for (int i = 0; i < arrAnnotation.size(); i++) {
                HighlightData highLight = arrAnnotation.get(i);
                viewHelper.arrAnnotationList.put(highLight.AnnotationId, highLight);
            }
        }

        mDoubleTapGesture = new GestureDetector(mContext, mNullListener);
    }

    public void InitView(String bookPath, ReadingPosition currentPoint, EpubViewConfig config, Rect rect, ContentSource callback, EpubViewListener listener, ArrayList<HighlightData> arrAnnotation, boolean useTTS, boolean useOutLinkHandler, boolean useDoublePage, String contentType, boolean enableScroll) {
        mUseOutLinkHandler = useOutLinkHandler;
        InitView(bookPath, currentPoint, config, rect, callback, listener, arrAnnotation, useTTS, useDoublePage, contentType, enableScroll);
    }

    /**
     * Creates one hidden measuring view, sized to the content area and placed below the top
     * margin.
     */
    public EpubWebView InitCalView(int dp) {
        EpubWebView rendererWebView = new EpubWebView(mContext, this, mConfig, viewHelper, mListener, mContentWidth, mContentHeight, false, true);

        mContentView.addView(rendererWebView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rendererWebView.setVisibility(View.INVISIBLE);
        rendererWebView.setContentWidthHeight(mContentWidth ,mContentHeight);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rendererWebView.getLayoutParams();
        lp.width = mContentWidth;
        lp.height = mContentHeight;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.setMargins(0, mMargin.top, 0, mMargin.bottom);
        rendererWebView.setLayoutParams(lp);

        return rendererWebView;
    }

    /**
     * The load is posted to mLoaderHandler, but LoadWebViewTask's constructor resets the view's
     * data at once. The third argument reaches the task as isCalc and is passed on to MakePage.
     */
    public void LoadHtmlWebView(EpubWebView webView, int spine, boolean forceMoveFirst) {
        mLoaderHandler.post(new LoadWebViewTask(this, webView, spine, forceMoveFirst, mPixelRatio, mUseScrollMode));
    }

    public void PauseAllMultimedia() {
        m_MainWebView.mScriptHelper.PauseAllMultimedia();

        if (m_SubWebView != null)
            m_SubWebView.mScriptHelper.PauseAllMultimedia();
    }

    /**
     * index is a position in the media list, not the item's Index.
     */
    public void PauseMultimedia(int index) {
        PauseMultimediaByItem(mConfig.mMultiMediaList.getList().get(index));
    }

    public void PauseMultimediaByItem(SpineItem item) {
        if (m_MainWebView != null && m_MainWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
            m_MainWebView.mScriptHelper.PauseMultimedia(item.Index);
        } else if (m_SubWebView != null && m_SubWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
            m_SubWebView.mScriptHelper.PauseMultimedia(item.Index);
        }
    }

    public void PlayCurrentMultimedia() {
        SpineItem item = mConfig.mMultiMediaList.getOnPlayingItem();

        if (item != null && !item.IsPlay)
            PlayMultimediaByItem(item);
    }

    public void PlayMultimedia(int index) {
        PlayMultimediaByItem(mConfig.mMultiMediaList.getList().get(index));
    }

    /**
     * Single page plays in the main view; two-page mode picks the view showing the item. Layer
     * type 2 is View.LAYER_TYPE_HARDWARE and is applied only to video items.
     */
    public void PlayMultimediaByItem(SpineItem item) {
        PageMode pageMode = viewHelper.mPageMode;

        if (pageMode == PageMode.SINGLE_PAGE) {
            setBDBWebviewLayerType(item, m_MainWebView, 2);
            m_MainWebView.mScriptHelper.PlayMultimedia(item.Index);
        } else if (pageMode == PageMode.DOUBLE_PAGE) {
            if (m_MainWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
                setBDBWebviewLayerType(item, m_MainWebView, 2);
                m_MainWebView.mScriptHelper.PlayMultimedia(item.Index);
            } else if (m_SubWebView != null && m_SubWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
                setBDBWebviewLayerType(item, m_SubWebView, 2);
                m_SubWebView.mScriptHelper.PlayMultimedia(item.Index);
            }
        }
    }

    public void PlayTimeMultimedia(int index, double time) {
        PlayTimeMultimediaByItem(mConfig.mMultiMediaList.getList().get(index), time);
    }

    public void PlayTimeMultimediaByItem(SpineItem item, double time) {
        if (m_MainWebView != null && m_MainWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
            setBDBWebviewLayerType(item, m_MainWebView, 2);
            m_MainWebView.mScriptHelper.PlayTimeMultimedia(item.Index, time);
        } else if (m_SubWebView != null && m_SubWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
            setBDBWebviewLayerType(item, m_SubWebView, 2);
            m_SubWebView.mScriptHelper.PlayTimeMultimedia(item.Index, time);
        }
    }

    public void PuaseCurrentMultimedia() {
        SpineItem item = mConfig.mMultiMediaList.getOnPlayingItem();

        if (item != null && item.IsPlay)
            PauseMultimediaByItem(item);
    }

    /**
     * Replaces all annotations and rebuilds the page numbering: the state is saved, the position
     * read, the counts reset (from the cache or by measuring again) and the main view reloaded at
     * the last CFI.
     */
    public void ReCalInfo(ArrayList<HighlightData> arrAnnotation) {
        sendOnPrepareCallback();
        RemovePopupDlg(m_AnnotationWebView,true);

        viewHelper.arrAnnotationList.clear();
        if (arrAnnotation != null) {
            for (int i = 0; i < arrAnnotation.size(); i++) {
                HighlightData highLight = arrAnnotation.get(i);
                viewHelper.arrAnnotationList.put(highLight.AnnotationId, highLight);
            }
        }

        saveState();
        getLastReadPosition();
        mTotalPage = 0;
        mCurrentPage = 1;
        viewHelper.resetTotal();
        initNumberOfSpine(true);

        setMainWebView(m_MainWebView);

        m_MainWebView.ResetData(mLastPosition.SpineIdx, mPixelRatio);
        m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;

        m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
        LoadHtmlWebView(m_MainWebView, mLastPosition.SpineIdx, false);
    }

    /**
     * Compares the new settings with the config. A difference in font, size, spacing, margins,
     * alignment, indent or book style needs a full rebuild with fresh page counts; a theme change
     * alone reloads the current item; otherwise only the page effect changes. Parameters reach the
     * setters in order, so linespace goes to setFontWeight, marginleft to setLineHeight and
     * marginright to setLeftRightMargin.
     */
    public void ReConfig(boolean bKeepBookStyle, String txtFont, String iframeFont, int fontsize, String linespace, float marginleft, float marginright, float margintopbottom, float paramargin, AlignMode align, float textindent, PageTurnMode type, String theme, boolean useGlobalConfig) {
        mConfig.setUseGlobalConfig(useGlobalConfig);

        if (mConfig.getKeepBookStyle() != bKeepBookStyle || !TextUtils.equals(mConfig.getFont(), txtFont) || !TextUtils.equals(mConfig.getFontPath(), iframeFont) || mConfig.getFontsize() != fontsize || !TextUtils.equals(mConfig.getFontWeight(), linespace) || mConfig.getLineHeight() != marginleft || mConfig.getLeftRightMargin() != marginright || mConfig.getTopBottomMargin() != margintopbottom || mConfig.getParagraphMargin() != paramargin || mConfig.getAlignMode() != align || mConfig.getIndent() != textindent)
            mConfig.setNeedReinit(true);
        else {
            if (!mConfig.getTheme().equals(theme))
                mConfig.setNeedCurReinit(true);
        }

        if (mConfig.getNeedReinit()) {
            sendOnPrepareCallback();
            // The measuring views are destroyed and created again.
            UnInitCalView(true);

            for (int i = 0; i < BDBWEBVIEW_BG_COUNT; i++) {
                EpubWebView rendererWebView = InitCalView(i);
                m_arrCalcViews.put(i, rendererWebView);
            }

            RemovePopupDlg(m_AnnotationWebView,true);
            getLastReadPosition();
            saveState();

            mConfig.setKeepBookStyle(bKeepBookStyle);
            mConfig.setFont(txtFont);
            mConfig.setFontPath(iframeFont);
            mConfig.setFontsize(fontsize);
            mConfig.setFontWeight(linespace);
            mConfig.setLineHeight(marginleft);
            mConfig.setLeftRightMargin(marginright);
            mConfig.setTopBottomMargin(margintopbottom);
            mConfig.setParagraphMargin(paramargin);
            mConfig.setAlignMode(align);
            mConfig.setIndent(textindent);
            mConfig.setPageEffect(type);
            mConfig.setTheme(theme);

            // Margins and sizes are recomputed from the new settings before the layout and the
            // reload.
            setMarginPixelValue();
            setViewSize();
            InitLayout();

            viewHelper.resetTotal();
            initNumberOfSpine(true);

            setMainWebView(m_MainWebView);
            m_MainWebView.ResetData(mLastPosition.SpineIdx, mPixelRatio);
            m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;

            m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
            m_MainWebView.mScriptHelper.m_bCalc = true;
            LoadHtmlWebView(m_MainWebView, mLastPosition.SpineIdx, false);
        } else {
            if (mConfig.getNeedCurReinit()) {
                mConfig.setTheme(theme);

                sendOnPrepareCallback();
                RemovePopupDlg(m_AnnotationWebView, true);
                getLastReadPosition();
                viewHelper.resetTotal();
                initNumberOfSpine(true);

                setMainWebView(m_MainWebView);
                m_MainWebView.ResetData(mLastPosition.SpineIdx, mPixelRatio);

                m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;
                m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;

                LoadHtmlWebView(m_MainWebView, mLastPosition.SpineIdx, false);
            }

            mConfig.setPageEffect(type);

            switch (mConfig.getPageEffect().ordinal()) {
                case 1:
                    if (viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
                       mCurlView.setAnimationType(PageFlipView.AnimationType.twocurl);
                    else
                        mCurlView.setAnimationType(PageFlipView.AnimationType.curl);
                    break;

                default:
                    mCurlView.setAnimationType(PageFlipView.AnimationType.none);
                    break;
            }

            mConfig.setNeedReinit(false);
            mConfig.setNeedCurReinit(false);
        }

        setBackGroundColorCheck(mConfig.getBackColor());
    }

    /**
     * A null or empty list changes nothing. Otherwise the map is replaced and every pool view
     * redraws from its script's annotation JSON.
     */
    public void RecalAnnotation(ArrayList<HighlightData> arrAnnotation) {
        if (arrAnnotation != null && !arrAnnotation.isEmpty()) {
            if (viewHelper == null)
                return;

            viewHelper.arrAnnotationList.clear();

            for (int i = 0; i < arrAnnotation.size(); i++) {
                HighlightData highLight = arrAnnotation.get(i);
                viewHelper.arrAnnotationList.put(highLight.AnnotationId, highLight);
            }

            if (m_arrWebViews != null && !m_arrWebViews.isEmpty()) {
                for (int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++) {
                    EpubWebView wv = m_arrWebViews.get(i);
                    wv.mScriptHelper.recalAnnotation(wv.mScriptHelper.MakeAnnotationJSON());
                }
            }
        }
    }

    /**
     * Removes every open popup. The handles and the selection are cleared only when
     * bDeleteSelection is true and a view is given. The listener hears onSelection(false) unless a
     * long-press or handle drag is active. Always returns false.
     */
    public boolean RemovePopupDlg(EpubWebView webView, boolean bDeleteSelection) {
        if (selDlg != null) {
            removeView(selDlg);
            selDlg.dismiss();
            selDlg = null;

            if (bDeleteSelection && webView != null) {
                deleteSelectionHandle();
                prevEndAreaTime = 0;
            }
        }

        if (highlightDlg != null) {
            removeView(highlightDlg);
            highlightDlg.dismiss();
            highlightDlg = null;

            if (bDeleteSelection && webView != null) {
                deleteSelectionHandle();
                prevEndAreaTime = 0;
            }
        }

        if (memoDlg != null) {
            removeView(memoDlg);
            memoDlg.dismiss();
            memoDlg = null;

            if (bDeleteSelection && webView != null) {
                deleteSelectionHandle();
                prevEndAreaTime = 0;
            }
        }

        if (shareDlg != null) {
            removeView(shareDlg);
            shareDlg.dismiss();
            shareDlg = null;

            if (bDeleteSelection && webView != null) {
                deleteSelectionHandle();
                prevEndAreaTime = 0;
            }
        }

        m_SubMenu = false;
        m_MainMenu = false;

        if (mListener != null && mode != 2 && mode != SELECTION_MODE)
            mListener.onSelection(false);

        return false;
    }

    /**
     * Starts a search from item 0; an empty keyword is ignored. Each item the search view finishes
     * passes through getSearchData, which loads the next one.
     */
    public void Search(String keyword) {
        if ("".equals(keyword))
            return;

        m_bSearchStop = false;
        mSearchPages.clear();

        if (mListener != null)
            mListener.OnSearchStart();

        mSearchView.mScriptHelper.m_bSearchView = true;
        mSearchView.mScriptHelper.mSearchKeyword = keyword;

        loadSearchWebView();
    }


	/**
	 * Second half of a curl, called once the new page is shown: the new page is captured into
	 * mBitmapNext and the turn animated. It is skipped while rotating, while an animation runs, or
	 * when bNoAnimation is set; a skip clears bNoAnimation, so that flag suppresses one animation.
	 */
	public void ShowPageAnimation() {
		if( viewHelper != null && viewHelper.bRotate == false && viewHelper.bAnimation == false && viewHelper.bNoAnimation == false ) {
			if( mConfig.getPageEffect() == PageTurnMode.NONE ) {
				viewHelper.bAnimation = false;
				return;
			}
			savePreNextPageImage();
			if(mBitmapCur != null && mBitmapNext != null) {
				try {
					BitmapManager bitmapManager = mCurlView.getBitmapManager();
					if(bitmapManager != null) {
						// The bitmap manager is given dots per inch, so the density is multiplied
						// by 160. Example: density 3 gives 480.
						float pixelDen = getRealDisplayMetrics().density * 160;
						bitmapManager.setDPI(pixelDen);
						// Forward turns put the old page in slots 0 and 2 and the new page in slot
						// 1; backward turns put the new page in slot 2 instead.
						if(!viewHelper.bDirection ) {
							bitmapManager.setBitmap(mBitmapCur, 0);
							bitmapManager.setBitmap(mBitmapNext, 1);
							bitmapManager.setBitmap(mBitmapCur, 2);
						} else {
							bitmapManager.setBitmap(mBitmapCur, 0);
							bitmapManager.setBitmap(mBitmapCur, 1);
							bitmapManager.setBitmap(mBitmapNext, 2);
						}
					}

					// Curls run from the right edge to the left going forward and the other way
					// going back; the last argument is 5 in two-page mode and 7 otherwise.
					if( mConfig.getPageEffect() == PageTurnMode.CURL ) {
						if( viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
							if(!viewHelper.bDirection) {
								mCurlView.startManualScrolling(mWindowWidth, mWindowHeight, PageFlipView.Direction.rightToLeft);
								mCurlView.startAnimatedScrolling(0, mWindowHeight, 5);
							} else {
								mCurlView.startManualScrolling(0, mWindowHeight, PageFlipView.Direction.leftToRight);
								mCurlView.startAnimatedScrolling(mWindowWidth, mWindowHeight, 5);
							}
						} else {
							if(!viewHelper.bDirection) {
								mCurlView.startManualScrolling(mWindowWidth, mWindowHeight, PageFlipView.Direction.rightToLeft);
								mCurlView.startAnimatedScrolling(0, mWindowHeight, 7);
							} else {
								mCurlView.startManualScrolling(0, mWindowHeight, PageFlipView.Direction.leftToRight);
								mCurlView.startAnimatedScrolling(mWindowWidth, mWindowHeight, 7);
							}
						}
					}
					viewHelper.bAnimation = true;
				} catch (Exception e) {
				}
			} else {
				viewHelper.bAnimation = false;
				if(mCurlView != null) mCurlView.setVisibility(GONE);
			}
		} else if( viewHelper != null ) {
			viewHelper.bNoAnimation = false;
		}
	}
	
	/**
	 * First half of a curl: shows the overlay with the snapshot of the page being left, covering
	 * the content change while the new page loads.
	 */
	public void ShowPageStartAnimation() {
		if( viewHelper == null || viewHelper.bRotate || viewHelper.bAnimation || viewHelper.bNoAnimation )
			return;

		if( mConfig.getPageEffect() == PageTurnMode.NONE ) {
			viewHelper.bAnimation = false;
			return;
		}
		if(mCurlView != null) {
			BitmapManager bitmapManager = mCurlView.getBitmapManager();
			if(mBitmapCur != null && bitmapManager != null) bitmapManager.setBitmap(mBitmapCur, 1);
			mCurlView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Starts read-aloud in the main view, or, in two-page mode with bSubPage true, in the sub
	 * view. If the chosen view is missing, the previous m_TTSWebView is kept.
	 */
	public void StartTTSSpine( String strNow, String highlightColor, boolean bSubPage ) {
		if( m_UseTTS == false )
			return;

		mTTSHighlightColor = highlightColor;

		if( viewHelper == null )
			return;

		if( viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
			if(m_MainWebView != null) m_TTSWebView = m_MainWebView;
		} else {
			if( m_MainWebView != null && bSubPage == false ) m_TTSWebView = m_MainWebView;
			else {
				if( m_SubWebView != null && bSubPage ) m_TTSWebView = m_SubWebView;
			}
		}

		if( m_TTSWebView == null )
			return;

		m_TTSWebView.mScriptHelper.InitTTSSpine( strNow, highlightColor, bSubPage );
		m_TTSIng = true;
	}
	
	/**
	 * Starts in the right-hand page when the current read-aloud view is not the main view.
	 */
	public void StartTTSWithSelection( String strPrev, String strNow, String strNext, String strPrevPrev, int start_nodeIdx, int start_Offset, int end_nodeIdx, int end_Offset, String highlightColor ) {
		boolean bSubPage;
		mTTSHighlightColor = highlightColor;
		if( m_UseTTS == false )
			return;
				
		if( m_TTSWebView == null )
			return;
		
		bSubPage = true;
		if( m_MainWebView.equals(m_TTSWebView) ) bSubPage = false;

		StartTTSSpine( strNow, highlightColor, bSubPage );		
	}

	public void StopAllMultimedia() {
		m_MainWebView.mScriptHelper.StopAllMultimedia();
		if(m_SubWebView != null) m_SubWebView.mScriptHelper.StopAllMultimedia();
	}

	public void StopCurrentMultimedia() {
		SpineItem curSpineItem = mConfig.mMultiMediaList.getOnPlayingItem();
		if(curSpineItem == null) return;
		StopMultimediaByItem(curSpineItem);
	}

	/**
	 * Stops the item in whichever view shows its item; nothing happens when neither does.
	 */
	public void StopMultimediaByItem( SpineItem spineitem ) {
		EpubScriptHelper scriptHelper;
		if( m_MainWebView == null || m_MainWebView.mScriptHelper.mCurrentSpineIdx != spineitem.Spine ) {
			if( m_SubWebView == null )
				return;
			scriptHelper = m_SubWebView.mScriptHelper;

			if( scriptHelper.mCurrentSpineIdx != spineitem.Spine ) return;
		} else
			scriptHelper = m_MainWebView.mScriptHelper;

		scriptHelper.StopMultimedia(spineitem.Index);
	}

	public void StopSearch( boolean stopSearch ) {
		m_bSearchStop = stopSearch;
	}

	/**
	 * Looks up keys 0 to size-1, which matches how the map is filled.
	 */
	public void UnInitCalView(boolean clear) {
		for(int i = 0; i < m_arrCalcViews.size(); i++) {
			EpubWebView webView = m_arrCalcViews.get(i);
			if(webView != null) {
				mContentView.removeView(webView);
				if(clear) {
					webView.clearCache(true);
					webView.clearHistory();
				}
			}
			if(webView != null) webView.dismis();
		}
		m_arrCalcViews.clear();
	}

	/**
	 * Tears the reader down: cancels loading, timers and animation, destroys every web view and
	 * the book, drops popups and child views, and deletes the web view databases. The object
	 * cannot be used afterwards, since viewHelper becomes null.
	 */
	public void UnInitView() {
		if(pLoadTask != null) pLoadTask.cancel(true);
		timer.cancel();
		anim.cancel();
		UnInitCalView(true);
		if(mSearchView != null) {
			mContentView.removeView(mSearchView);
				mSearchView.clearCache(true);
				mSearchView.clearHistory();
		}
		if(mSearchView != null) mSearchView.dismis();
		mSearchView = null;

		unInitHScrollView();
		
		m_arrWebViews.clear();
		mSearchPages.clear();
		
		if(viewHelper != null) {
			viewHelper.dismiss();
			viewHelper = null;
		}
		if(ePub != null) {
			ePub.dismis();
			ePub = null;
		}
		RemovePopupDlg(null, false);
		if(mCurlView != null) this.removeView(mCurlView);
		if(mContentView != null) this.removeView(mContentView);
		mAnchorList.dismiss();
		mAnchorList = null;
		mContentView = null;
		mCurlView = null;
		this.removeAllViewsInLayout();
		if(mContext != null) {
			mContext.getApplicationContext().deleteDatabase("webview.db");
			mContext.getApplicationContext().deleteDatabase("webviewCache.db");
		}
	}
	
	/**
	 * Book page of a page within an item: the item's page offset plus current. Example: an item
	 * after 40 pages and page 3 give 43.
	 */
	public int _totalPageCountAtSpine( int idx, int current ) {
		return viewHelper.getTotalPageBySpineNo(idx) + current;
	}
	
	/**
	 * Moves the memo icons to follow the main view's scroll; the inset equals the icon size used
	 * in bdbWebViewShowMemoIcon.
	 */
	public void alterMemoViewPosition() {
		int margin = (int) ( 10 * dm.density + 0.5f ) + 3;
		for( int i = 0, len = mMemoIconList.size(); i < len; i++ ) {
			ImageView iv = mMemoIconList.get(i);
			String iid = (String) iv.getTag();
			HighlightData data = viewHelper.arrAnnotationList.get(iid);
			if( data == null ) continue;
			LayoutParams lp = (LayoutParams) iv.getLayoutParams();
			lp.setMargins( mWindowWidth - margin - 1, data._Top.get(0) - m_MainWebView.getScrollY() + mMargin.top, 0, 0 );
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			iv.setLayoutParams(lp);
		}
	}
	
	/**
	 * Parses the script's list of {index, duration, currentTime} and marks the matching media
	 * items of spineidx as playing. A malformed list is logged, and the listener is still called,
	 * subject to isCheckPlayStateMedia.
	 */
	public void bdbCheckplayMedia(int spineidx, String jsonMedialist) {
		try {
			JSONArray json = new JSONArray(jsonMedialist);
			int json_len = json.length();
			for(int i = 0;i < json_len;i++) {
				int indx = ((JSONObject)json.get(i)).getInt("index");
				double duration = ((JSONObject)json.get(i)).getDouble("duration");
				double currentTime = ((JSONObject)json.get(i)).getDouble("currentTime");
				for(SpineItem item : mConfig.mMultiMediaList.getList()) {
					if(item.Spine == spineidx) {
						if(item.Index == indx) {
							item.IsPlay = true;
							item.DurationTime = duration;
							item.CurrentTime = currentTime;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(!isCheckPlayStateMedia) mListener.onCheckPlayStateMedia(mConfig.mMultiMediaList.getList());
		isCheckPlayStateMedia = false;
	}
	
	/**
	 * Registers the media elements the script found in an item. Index is the element's position in
	 * the array and Filename the text after the last separator; example: "audio/track01.mp3" gives
	 * "track01.mp3". Existing entries are kept, and the list is sorted afterwards.
	 */
	public void bdbWEbViewMakeMultiMediaList( int spineidx, JSONObject json, String userAgent) {
		try {
			JSONArray jMedia = json.getJSONArray("media");
			int jlen = jMedia.length();
			for(int i = 0;i < jlen;i++) {
				JSONObject jMediaItem = jMedia.getJSONObject(i);
				String type = jMediaItem.getString("type");
				String srcPath = jMediaItem.getString("src").trim();
				String position = jMediaItem.getString("pos");
				SpineItem item = new SpineItem();
				item.Type = type;
				item.Path = srcPath;
				item.Position = position;
				item.Spine = spineidx;
				item.Index = i;
				item.IsPlay = false;
				item.IsPlayNowView = false;
				int pos = item.Path.lastIndexOf(File.separator);
				item.Filename = item.Path.substring(pos + 1);
				SpineItem existMediaItem = mConfig.mMultiMediaList.getItem(spineidx, i);
				if(existMediaItem == null) mConfig.mMultiMediaList.setItem(item);
			}
			mConfig.mMultiMediaList.Sort();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Script callback with an annotation's computed page; book page numbers are set only after
	 * loading finishes. New annotations, and those reported by measuring views, are stored and the
	 * memo icons rebuilt, and the listener hears a creation or the data. Exceptions are dropped.
	 */
	public void bdbWebViewCalAnnotation(final EpubWebView webview, final HighlightData tagcfi, boolean isNew, int spineidx) {

		try {
			if( m_bLoadFinished ) tagcfi.PageNo = _totalPageCountAtSpine(webview.mScriptHelper.mCurrentSpineIdx, tagcfi._PageNo.get(0));

			if( isNew || isBackgroundWebview(webview) ) {
				String iid = tagcfi.AnnotationId;
				viewHelper.arrAnnotationList.put(iid, tagcfi);
				bdbWebViewShowMemoIcon();
			}

			if( mListener != null ) {
				if( isNew ) mListener.OnAnnotationCreated( spineidx, tagcfi );
				else mListener.OnAnnotationData(tagcfi);
			}

			webview.postInvalidate();
		} catch( Exception e ) {
		}
	}
	
	/**
	 * Once all counts are known, gives every annotation its book page and converts its content
	 * rectangles into on-page ones. Single page: an x beyond the content width loses (page-1)
	 * widths; example: width 1000 and x 3250 on page 4 give 250. Two-page: even pages go to the
	 * right half as x mod half plus half, odd pages to the left as x mod half; example: width 1000
	 * and x 2700 on page 4 give 700. A y beyond the content height loses (page-1) heights and the
	 * top margin.
	 */
	public void bdbWebViewCalAnnotationEnd2( boolean bReCalcAnnotation ) {
		try {
			if( bReCalcAnnotation ) {
				synchronized (viewHelper.arrAnnotationList) {
					Iterator<String> keys;
					keys = viewHelper.arrAnnotationList.keySet().iterator();
					while (keys.hasNext()) {
						HighlightData item = viewHelper.arrAnnotationList.get(keys.next());
						item.PageNo = _totalPageCountAtSpine(Integer.parseInt(item.SpineId), item._PageNo.get(0));
						if(viewHelper != null) {
							item.Left.clear();
							item.Top.clear();
							for(int itemIndx = 0;itemIndx < item._Left.size();itemIndx++) {
								if( viewHelper.mPageMode == PageMode.SINGLE_PAGE ) {
									if( mContentWidth < item._Left.get(itemIndx) )
										item.Left.add(itemIndx, item._Left.get(itemIndx) - (item._PageNo.get(itemIndx) - 1) * mContentWidth);
									else
										item.Left.add(itemIndx, (int)(item._Left.get(itemIndx)));

									if( mContentHeight < item._Top.get(itemIndx) )
										item.Top.add(itemIndx, item._Top.get(itemIndx) - (item._PageNo.get(itemIndx) - 1) * mContentHeight - mMargin.top);
									else
										item.Top.add(itemIndx, (int)(item._Top.get(itemIndx)));
								} else {
									if(item._PageNo.get(itemIndx) % 2 == 0) {
										if( item._Left.get(itemIndx) > mContentWidth / 2 )
											item.Left.add(itemIndx, item._Left.get(itemIndx) % (mContentWidth/2) + mContentWidth/2);
										else
											item.Left.add(itemIndx, item._Left.get(itemIndx) + mContentWidth/2);
									} else {
										if( item._Left.get(itemIndx) > mContentWidth / 2  )
											item.Left.add(itemIndx, item._Left.get(itemIndx) % (mContentWidth/2));
										else
											item.Left.add(itemIndx, (int)(item._Left.get(itemIndx)));
									}
									if( mContentHeight < item._Top.get(itemIndx) )
										item.Top.add(itemIndx, item._Top.get(itemIndx) - (item._PageNo.get(itemIndx) - 1) * mContentHeight - mMargin.top);
									else
										item.Top.add(itemIndx, (int)(item._Top.get(itemIndx)));
								}
							}
						}
					}
				}
			}
		} catch( Exception e ) {
		}
	}

	/**
	 * Keeps a single search highlight, keyed by its page within the item, and posts a redraw.
	 */
	public void bdbWebViewCalSearchSelection(final EpubWebView webview, final HighlightData tagcfi) {
		try {
			if( m_bLoadFinished ) tagcfi.PageNo = _totalPageCountAtSpine(webview.mScriptHelper.mCurrentSpineIdx, tagcfi._PageNo.get(0));

			viewHelper.arrSearchSelectionList.clear();
			viewHelper.arrSearchSelectionList.put( tagcfi._PageNo.get(0), tagcfi );
			needGetSearchSelection = false;
			mLoaderHandler.post(new Runnable() {
						
						@Override
						public void run() {
							webview.postInvalidate();
						}
					});
		} catch( Exception e ) {
		}
	}
	
	/**
	 * Keeps a single selection entry; AddPopupDlg reads it as "bdb_selection" to place the menu.
	 */
	public void bdbWebViewCalSelection( final EpubWebView webview, final HighlightData tagcfi ) {
		try {
			if( m_bLoadFinished ) tagcfi.PageNo = _totalPageCountAtSpine(webview.mScriptHelper.mCurrentSpineIdx, tagcfi._PageNo.get(0));

			viewHelper.arrSelectionList.clear();
			viewHelper.arrSelectionList.put(tagcfi.AnnotationId, tagcfi);
			mLoaderHandler.post(new Runnable() {
						
						@Override
						public void run() {
							webview.postInvalidate();
						}
					});
		} catch( Exception e ) {
		}
	}
	
	/**
	 * Memo icons are rebuilt only for spine indexes above 0.
	 */
	public void bdbWebViewDelAnnotation( EpubScriptHelper obj, String iid, int spineidx ) {
		if( spineidx > 0 ) {
			bdbWebViewShowMemoIcon();
		}

		if( mListener != null ) mListener.OnAnnotationDeleted( spineidx, iid );
	}

	public void bdbWebViewDelAnnotation( EpubWebView obj, String iid, int spineidx ) {
		if( spineidx > 0 ) {
			bdbWebViewShowMemoIcon();
		}
		if( mListener != null ) mListener.OnAnnotationDeleted( spineidx, iid );
   	}

	/**
	 * Main callback after any web view has laid out its item; it routes by the kind of view.
	 */
	public void bdbWebViewDidFinishLoad(EpubWebView webView) {
		if( webView == null || webView.mScriptHelper == null )
			return;

		try {
			if( webView.mScriptHelper.mCurrentSpineIdx == -1 ) {
				return;
			}
	
			// A page count of 0 means the layout was not ready, so the item is loaded again.
			if( webView.mScriptHelper.mTotal == 0 ) {
				int tmp_spineIdx = webView.mScriptHelper.mCurrentSpineIdx;
				webView.ResetData(tmp_spineIdx, mPixelRatio);
				LoadHtmlWebView( webView, tmp_spineIdx, isBackgroundWebview(webView) );
				return;
			}
	
			// After loading has finished, a changed count, for example after fonts arrive, updates
			// the book total.
			if( m_bLoadFinished && viewHelper != null ) {
				if( viewHelper.getPagebySpineNo( webView.mScriptHelper.mCurrentSpineIdx ) != webView.mScriptHelper.mTotal ) {
					viewHelper.setTotalPageModify( webView.mScriptHelper.mCurrentSpineIdx, webView.mScriptHelper.mTotal );
					mTotalPage = viewHelper.getTotalPageNo();
				}
			}
	
			viewHelper.setTotalPage( webView.mScriptHelper.mCurrentSpineIdx, webView.mScriptHelper.mTotal );
	
			// Measuring view: it is freed and the next measurement started; when none is left,
			// loading finishes and the main view moves to its book page without animation.
			if(isBackgroundWebview(webView)) {
				webView.ResetData(-1, mPixelRatio);
	
				mTotalPage = viewHelper.getTotalPageNo();
	
				if(loadBackgroundWebView())
					return;
	
				allSpineLoadFinished();
	
				if(!m_bLoadFinished || viewHelper == null)
					return;
	
				int first_page = totalPageCountAtSpine(m_MainWebView.mScriptHelper.mCurrentSpineIdx, m_MainWebView.mScriptHelper.mCurrent);
				viewHelper.bNoAnimation = true;
				GotoPage(first_page);
	
			} else if( webView.equals(mSearchView) ) {
				getSearchData();
			} else {
				// Visible view: neighbours are preloaded one call at a time, and once none is left
				// the first load counts as done and background measuring starts.
				int tmpIdx = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
	
				if(checkNeedLoadWebView(tmpIdx)) return;
				m_bFirstLoaded = true;
	
				if(!loadBackgroundWebView()) {
					allSpineLoadFinished();
				}
	
				// In two-page mode item 0, the cover, sits in the right half.
				if( tmpIdx == 0 && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
					LayoutParams fl;
					fl = (LayoutParams) m_MainWebView.getLayoutParams();
					fl.width = mContentWidth;
					fl.height = mContentHeight;
					fl.topMargin = mMargin.top;
	
					fl.setMargins(mMargin.left + mContentWidth / 2, mMargin.top, mMargin.right, mMargin.bottom);
					m_MainWebView.setLayoutParams(fl);
				} else {
					// Otherwise the main view moves to its book page only when that differs from
					// mCurrentPage and the view asks to move; before loading finishes the page is
					// -1 and GotoPage rejects it.
					int pageNo = totalPageCountAtSpine( tmpIdx, m_MainWebView.mScriptHelper.mCurrent );
					if( mCurrentPage == pageNo )
						return;
	
					if(m_MainWebView.getNeedToMove()) {
						GotoPage(pageNo);
					}
				}
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Builds the list of table-of-contents anchors inside the view's item as JavaScript object
	 * text, for example [{id : "ch1.html#s2", anchor :"s2"}]. Entries for the item without an
	 * anchor get page 1, and "" is returned when no anchors were found.
	 */
	@SuppressWarnings("unchecked")
	public String bdbWebViewMakeTocJSON(EpubWebView webView) {
		String strTocJSON = "[";
		int nCount = 0;
		// A failing entry ends the scan; the entries gathered so far are kept.
		try {
			if(ePub.getTocType() == TocType.NCX) {
				List<TocEntry> tocItems = (List<TocEntry>) GetToc();
				if(tocItems != null) {
					int maxSize = tocItems.size();
					for(int i = 0; i < maxSize; i++) {
						TocEntry nav = tocItems.get(i);
						String str = nav.Content;
						if(webView != null) {
							// indexOf > 0 excludes paths starting with "#"; split with -1 keeps
							// the empty anchor after a trailing "#".
							if(str.indexOf("#") > 0) {
								String[] tmp = str.split("#", -1);
								if(tmp.length > 0) {
									String anchor = tmp[1].trim();
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
										if(anchor.length() > 0) {
											if(nCount > 0) strTocJSON += ",";

											strTocJSON += "{id : \"" + str + "\", anchor :\"" + anchor + "\"}";
											nCount++;
										} else {
											nav._pageNo = 1;
										}
									}
								} else {
									nav._pageNo = 1;
								}
							} else {
								if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
									nav._pageNo = 1;
								}
							}
						}
					}
				}
			} else if(ePub.getTocType() == TocType.TOC) {
				List<TocEntry> tocItems = (List<TocEntry>) GetToc();
				if(tocItems != null) {
					int maxSize = tocItems.size();
					for(int i = 0; i < maxSize; i++) {
						TocEntry nav = tocItems.get(i);
						String str = nav.Content;
						if(webView != null) {
							if(str.indexOf("#") > 0) {
								String[] tmp = str.split("#", -1);
								if(tmp.length > 0) {
									String anchor = tmp[1].trim();
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
										if(anchor.length() > 0) {
											if(nCount > 0) strTocJSON += ",";

											strTocJSON += "{id : \"" + str + "\", anchor :\"" + anchor + "\"}";
											nCount++;
										} else {
											nav._pageNo = 1;
										}
									}
								} else {
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
										nav._pageNo = 1;
									}
								}
							} else {
								if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
									nav._pageNo = 1;
								}
							}
						}
					}
				}
			} else {
				List<NavPoint> tocItems = (List<NavPoint>) GetToc();
				if(tocItems != null) {
					int maxSize = tocItems.size();
					for(int i = 0; i < maxSize; i++) {
						NavPoint nav = tocItems.get(i);
						String str = nav.href;
						if(webView != null) {
							if(str.indexOf("#") > 0) {
								String[] tmp = str.split("#", -1);
								if(tmp.length > 0) {
									String anchor = tmp[1].trim();
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx && anchor.length() > 0) {
										if(nCount > 0) strTocJSON += ",";

										strTocJSON += "{id : \"" + str + "\", anchor :\"" + anchor + "\"}";
										nCount++;
									}
								} else {
									if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
										nav._pageNo = 1;
									}
								}
							} else {
								if(nav._spineIdx == webView.mScriptHelper.mCurrentSpineIdx) {
									nav._pageNo = 1;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		strTocJSON += "]";
		if(nCount == 0) strTocJSON = "";
		return strTocJSON;
	}

	/**
	 * Script callback with the anchors found in an item. The item is marked as scanned, entity
	 * escapes are undone, relative hrefs are resolved against the item's directory, and each
	 * anchor is added. Example: url ".../OEBPS/ch1.html" gives the directory ".../OEBPS".
	 */
	public void bdbWebViewMakedAnchorsJSON(int spineNo, JSONArray anchorArray, String url) {
		try {
			String mUrl = url.substring(0, url.lastIndexOf("/"));
			mAnchorList.setAnchorStatusBySpineNo(spineNo, true);

			int maxNo = anchorArray.length();
			for(int i = 0; i < maxNo; i++) {
				String id = anchorArray.getJSONObject(i).getString("id");
				anchorArray.getJSONObject(i).getString("anchor");
				String href = anchorArray.getJSONObject(i).getString("href");
				String text = anchorArray.getJSONObject(i).getString("text");
				String next = anchorArray.getJSONObject(i).getString("next");

				if(!TextUtils.isEmpty(next)) {
					next = Parser.unescapeEntities(next, false);
				}
				if(!TextUtils.isEmpty(text)) {
					text = Parser.unescapeEntities(text, false);
				}
				// These replacements run after jsoup's unescape. A doubly escaped "&amp;quot;"
				// therefore still ends up as '"'.
				text = text.replace("&quot;", "\"");
				text = text.replace("&#39;", "'");
				text = text.replace("&lt;", "<");
				text = text.replace("&gt;", ">");
				next = next.replace("&quot;", "\"");
				next = next.replace("&#39;", "'");
				next = next.replace("&lt;", "<");
				next = next.replace("&gt;", ">");

				AnchorItem anchorItem = new AnchorItem();

				if(href.startsWith("..")) {
					href = ePub.myPathToAbPath(mUrl, href);
				}

				anchorItem.Id = id;
				anchorItem.Href = href;
				anchorItem.SpineIdx = spineNo;
				// The anchor's Text is the text after it (next), not its own text.
				anchorItem.Text = next;

				if(mAnchorList != null) {
					mAnchorList.AddAnchor(ePub, anchorItem);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Script callback with the page, within its item, of each table-of-contents id; the page is
	 * written onto the matching entry, whose class follows the TOC type.
	 */
	public void bdbWebViewMakedTocJSON(JSONArray tocArray) {
		try {
			int maxSize = tocArray.length();
			for(int i = 0; i < maxSize; i++) {
				String id = tocArray.getJSONObject(i).getString("id");
				int pageNo = tocArray.getJSONObject(i).getInt("page");

				if(ePub != null) {
					TocType type = ePub.getTocType();
					if(type == TocType.NCX || type == TocType.TOC || type == TocType.ALL) {
						TocEntry nav = (TocEntry) ePub.getToc(id);
						nav._pageNo = pageNo;
					} else if(type == TocType.NAV) {
						NavPoint nav = (NavPoint) ePub.getToc(id);
						nav._pageNo = pageNo;
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Callback after a view moved within its item. Single page: updates the page number, bookmark
	 * state and search selection and, when paged, the page info and the second half of the curl.
	 * Two-page mode: only the main view's callback counts, and its page info asks for both pages
	 * when it shares a split spread and has more than one page.
	 */
	public void bdbWebViewMoveDidFinishLoad(EpubWebView webView) {
		try {
			if(webView.equals(m_MainWebView) && viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE) {
				updatePageCount();

				updateBookmark();

				getSearchSelection();

				if(m_MainWebView.equals(webView) && !mUseScrollMode) {
					m_MainWebView.mScriptHelper.getCurrentPageInfo(false);

					ShowPageAnimation();
				}
			} else if(viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
				if(m_MainWebView != null && m_SubWebView != null) {
					if(m_MainWebView.equals(webView)) {
						if(m_MainWebView.mScriptHelper.mTotal == 1) {
							m_MainWebView.mScriptHelper.getCurrentPageInfo(false);
						} else {
							m_MainWebView.mScriptHelper.getCurrentPageInfo(true);
						}
						ShowPageAnimation();
						updatePageCount();
					} else {
						return;
					}
				} else if(m_MainWebView != null && m_SubWebView == null) {
					if(m_MainWebView.equals(webView)) {
						m_MainWebView.mScriptHelper.getCurrentPageInfo(false);
					} else {
						return;
					}

					ShowPageAnimation();
					updatePageCount();
				} else {
					return;
				}

				updateBookmark();

				getSearchSelection();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Script request to continue into the next item, for example past the end while scrolling. A
	 * pooled item not yet loaded opens at 0 percent, a loaded one at its first page, and an item
	 * that is not pooled is loaded into the main view. Returns false at the last item.
	 */
	public boolean bdbWebViewReqNextSpine(EpubWebView webView) {
		boolean bMoved = false;
		int spineNo = webView.mScriptHelper.mCurrentSpineIdx + 1;
		if(checkSpine(spineNo)) {
			EpubWebView wView = findWebViewAtSpine(spineNo);
			if(wView != null) {
				if(!wView.bLoaded) {
					sendOnPrepareCallback();

					wView.mScriptHelper.mCurrentPercent = 0.0f;
					wView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
				} else {
					wView.mScriptHelper.GotoFirstPage();
				}
				setMainWebView(wView);
			} else {
				sendOnPrepareCallback();

				m_MainWebView.mScriptHelper.ResetData(spineNo, mPixelRatio);
				m_MainWebView.mScriptHelper.mCurrentPercent = 0.0f;
				m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
				LoadHtmlWebView(m_MainWebView, spineNo, false);
			}
			bMoved = true;
		}

		return bMoved;
	}

	/**
	 * Mirror for the previous item, opening at 100 percent, its end.
	 */
	public boolean bdbWebViewReqPrevSpine(EpubWebView webView) {
		boolean bMoved = false;
		int spineNo = webView.mScriptHelper.mCurrentSpineIdx - 1;
		if(checkSpine(spineNo)) {
			EpubWebView wView = findWebViewAtSpine(spineNo);
			if(wView != null) {
				setMainWebView(wView);
				if(!wView.bLoaded) {
					sendOnPrepareCallback();

					wView.mScriptHelper.mCurrentPercent = 100.0f;
					wView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
				} else {
					wView.mScriptHelper.GotoLastPage();
				}
			} else {
				sendOnPrepareCallback();

				m_MainWebView.mScriptHelper.ResetData(spineNo, mPixelRatio);
				m_MainWebView.mScriptHelper.mCurrentPercent = 100.0f;
				m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
				LoadHtmlWebView(m_MainWebView, spineNo, false);
			}
			bMoved = true;
		}

		return bMoved;
	}

	/**
	 * m_bSelectContent makes onSingleTapUp ignore the next tap.
	 */
	public void bdbWebViewSelectImage(String url) {
		if(mListener != null) {
			mListener.OnSelectImage(url);
		}
		m_bSelectContent = true;
	}

	/**
	 * Rebuilds every memo icon on the UI thread from the annotation map; without the drawable no
	 * icons are shown. Only memos with page data that sit on a visible page are drawn.
	 */
	public void bdbWebViewShowMemoIcon() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for(int i = 0; i < mMemoIconList.size(); i++) {
					mContentView.removeView(mMemoIconList.get(i));
				}
				mMemoIconList.clear();

				int iconSize = (int) (10 * dm.density + 0.5) + 3;
				int resMemoId = BookUtil.getDrawableResourceId(mContext, "img_viewer_memo_basic");
				if(resMemoId == 0) {
					return;
				}

				if(viewHelper != null && viewHelper.arrAnnotationList != null) {
					synchronized(viewHelper.arrAnnotationList) {
						Iterator<String> keys = viewHelper.arrAnnotationList.keySet().iterator();
						while(keys.hasNext()) {
							String key = keys.next();
							HighlightData hData = viewHelper.arrAnnotationList.get(key);
							if(hData != null && hData.type == AnnotationType.MEMO) {
								int spineIdx = Integer.parseInt(hData.SpineId);

								if(hData._PageNo.size() == 0) {
									continue;
								}

								if(m_bLoadFinished) {
									if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
										// Two views: a memo on the sub view's page goes to the
										// right edge, and one on the main view's page to the left
										// edge at x 1.
										if(m_MainWebView != null && m_SubWebView != null) {
											if(spineIdx != m_MainWebView.mScriptHelper.mCurrentSpineIdx && spineIdx != m_SubWebView.mScriptHelper.mCurrentSpineIdx) {
												continue;
											}

											if(spineIdx == m_SubWebView.mScriptHelper.mCurrentSpineIdx && hData._PageNo.get(0) != m_SubWebView.mScriptHelper.mCurrent) {
												continue;
											}

											if(spineIdx == m_MainWebView.mScriptHelper.mCurrentSpineIdx && hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent) {
												continue;
											}

											ImageView iconView = new ImageView(mContext);
											iconView.setImageResource(resMemoId);
											iconView.setTag(hData.AnnotationId);

											FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
											params.gravity = Gravity.TOP | Gravity.LEFT;
											if(spineIdx == m_SubWebView.mScriptHelper.mCurrentSpineIdx && hData._PageNo.get(0) == m_SubWebView.mScriptHelper.mCurrent) {
												params.setMargins(mWindowWidth - iconSize - 1, hData.Top.get(0) + mMargin.top, 0, 0);
											} else if(spineIdx == m_MainWebView.mScriptHelper.mCurrentSpineIdx && hData._PageNo.get(0) == m_MainWebView.mScriptHelper.mCurrent) {
												params.setMargins(1, hData.Top.get(0) + mMargin.top, 0, 0);
											}
											mMemoIconList.add(iconView);
											mContentView.addView(iconView, params);
										} else if(m_MainWebView != null && m_SubWebView == null) {
											// One view holding two pages: memos on its current or
											// next page are shown, on the side given by book page
											// parity, odd to the right. Example: offset 40 and
											// page 3 give 43, the right side.
											if(spineIdx != m_MainWebView.mScriptHelper.mCurrentSpineIdx || (hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent && hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent + 1)) {
												continue;
											}

											ImageView iconView = new ImageView(mContext);
											iconView.setImageResource(resMemoId);
											iconView.setTag(hData.AnnotationId);

											FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
											params.gravity = Gravity.TOP | Gravity.LEFT;
											int totalPage = viewHelper.getTotalPageBySpineNo(spineIdx);
											if(((totalPage + hData._PageNo.get(0)) % 2) != 0) {
												params.setMargins(mWindowWidth - iconSize - 1, hData.Top.get(0) + mMargin.top, 0, 0);
											} else {
												params.setMargins(1, hData.Top.get(0) + mMargin.top, 0, 0);
											}
											mMemoIconList.add(iconView);
											mContentView.addView(iconView, params);
										} else {
											continue;
										}
									} else {
										setMemoView(spineIdx, hData,  resMemoId, iconSize);
									}
								} else {
									// Before loading finishes the side follows the memo's x: past
									// the window centre goes right.
									if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
										if((hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent && hData._PageNo.get(0) != m_MainWebView.mScriptHelper.mCurrent + 1) || spineIdx != m_MainWebView.mScriptHelper.mCurrentSpineIdx) {
											continue;
										}

										ImageView iconView = new ImageView(mContext);
										iconView.setImageResource(resMemoId);
										iconView.setTag(hData.AnnotationId);

										FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
										params.gravity = Gravity.TOP | Gravity.LEFT;
										if((hData.Left.get(0) + mMargin.left) > (mWindowWidth / 2)) {
											params.setMargins(mWindowWidth - iconSize - 1, hData.Top.get(0) + mMargin.top, 0, 0);
										} else {
											params.setMargins(1, hData.Top.get(0) + mMargin.top, 0, 0);
										}

										mMemoIconList.add(iconView);
										mContentView.addView(iconView, params);
									} else {
										setMemoView(spineIdx, hData,  resMemoId, iconSize);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * The change is displayHeight/1000, positive when the finger moved up. Example: 450 px of
	 * travel gives 0.45.
	 */
	public void changeBrightness(float y1, float y2, float displayHeight) {		
		float brightness = displayHeight / 1000.0f;
		if (brightness != 0)
		{
			if (y2 < y1)
				mListener.onChangedBrightness(brightness);
			else
				mListener.onChangedBrightness(-brightness);
		}
	}

	/**
	 * These setters change only the main view through its script; other pool views keep the old
	 * styling until they are reloaded.
	 */
	public void changeFont(String fontName, String name) {
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeFont(fontName, name);
		}
	}

	public void changeFontSize(int n) {
		// 0 falls back to 120 percent text zoom.
		if(n == 0) {
			n = 120;
		}
		WebView mainWebView = m_MainWebView;
		if(mainWebView != null) {
			mainWebView.getSettings().setTextZoom(n);
		}
	}

	public void changeIndentSpace(float n) {
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeIndentSpace(n);
		}
	}

	public void changeLeftRightSpace(float n) {
		// 0 falls back to 16, and other values are multiplied by 16. Example: 1.5 gives 24.
		if(n == 0.0f) {
			n = 16;
		} else {
			n = n * 16;
		}
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeLeftRightSpace((int) n);
		}
	}

	public void changeLineSpace(float n) {
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeLineSpace(n);
		}
	}

	public void changeParagraphSpace(float n) {
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null) {
			m_MainWebView.mScriptHelper.changeParagraphSpace(n);
		}
	}

	public void changeTextAlign(AlignMode align)
	{
		String strAlign = "";
		// Ordinals 0 to 3 map to left, right, center and justify; any other ordinal leaves an
		// empty value.
		switch(align.ordinal())
		{
			case 0:
				strAlign = "left !important;";
				break;
			case 1:
				strAlign = "right !important;";
				break;
			case 2:
				strAlign = "center !important;";
				break;
			case 3:
				strAlign = "justify !important;";
				break;
		}
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null)
			m_MainWebView.mScriptHelper.changeTextAlign(strAlign);
	}

	/**
	 * Decides whether a selection drag may extend to y; in paged mode it always may. In scroll
	 * mode, keeping the finger in the bottom 100 px of the content area for more than 50 ms, or
	 * the top 100 px for more than 100 ms, scrolls the main view by one handle height and skips
	 * that move. Example: content height 1800 gives a bottom zone from y 1700.
	 */
	@TargetApi(11)
	public boolean checkSelectionMore(float y)
	{
		if(mUseScrollMode == false)
		{
            if(mSelectionScrollEnable)
                return true;

            if(y > 0)
                return true;
            else
                return true;
		}
		else
		{
			if(y >= mContentHeight - 100)
			{
				curEndAreaTime = System.currentTimeMillis();

				if(prevEndAreaTime == 0)
					prevEndAreaTime = System.currentTimeMillis();

				// At the end of the document the drag extends normally. Example: 5 pages of 1800
				// px make scrollY plus y from 8900 count as the end.
				if((m_MainWebView.getScrollY()+y) >= mContentHeight*m_MainWebView.mScriptHelper.mTotal - 100)
					return true;

				if(curEndAreaTime - prevEndAreaTime > 50)
				{
					prevEndAreaTime = 0;
					if (mSelectionScrollEnable) {
						m_MainWebView.scrollBy(0, mStartHandle.getHeight());

						// Replacing the pending task keeps a single end-handle correction, 300 ms
						// after the last scroll.
						mLoaderHandler.removeCallbacks(moveEndPickerRunnable);
						mLoaderHandler.postDelayed(moveEndPickerRunnable, 300);

						return false;
					} else {
						// 끝 핸들이 화면 아래로 벗어나면 그만큼 스크롤
						if (mEndHandle.getY() + mEndHandle.getHeight() > mWindowHeight) {
							m_MainWebView.scrollBy(0, (int) mEndHandle.getY() + mEndHandle.getHeight() - mWindowHeight);
						}
						return false;
					}
				}
			}
			else if(y < 100)
			{
				curEndAreaTime = System.currentTimeMillis();

				if(prevEndAreaTime == 0)
					prevEndAreaTime = System.currentTimeMillis();

				// Near the top of the document the drag extends normally.
				if ((m_MainWebView.getScrollY() - mStartHandle.getHeight()) <= 0)
					return true;

				if (curEndAreaTime - prevEndAreaTime > 100)
				{
					prevEndAreaTime = 0;
					if(mSelectionScrollEnable) {
						m_MainWebView.scrollBy(0, -mStartHandle.getHeight());
					}

					return false;
				}
			}
		}
		return true;
	}

	public void clearSearchSelction()
	{
		viewHelper.arrSearchSelectionList.clear();
	}

	/**
	 * Asks the main view to mark the requested search hit under a new id, or clears the search
	 * highlight when none is requested.
	 */
	public void getSearchSelection()
	{
		if(needGetSearchSelection && m_MainWebView != null)
		{
			Date date = new Date();

			String currId = "bdbanno_"+Long.toString(date.getTime());

			m_MainWebView.mScriptHelper.getSearchSelection(currId, mSearchStartPath, mSearchEndPath, mSearchColor);
		}
		else
		{
			clearSearchSelction();
		}
	}

	/**
	 * Sees every touch before the children: tracks the brightness gesture, moves and ends
	 * long-press selections, and feeds the gesture detector. When the detector handles a release,
	 * the children get ACTION_CANCEL instead, so the web view does not act on the same tap.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
			(event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			checkBrightness = false;
		else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			if(event.getY() > BDBePubView.this.mStatusBarHeight) {
				checkBrightness = true;
				downX = event.getX();
				downY = event.getY();
			}
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {

			// A long-press selection follows the finger and closes popups while it moves; split
			// spreads use the half-width mapping.
			if(mode == SELECTION_MODE)
			{
				if(viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE)
				{
					if(m_MainWebView != null)
					{
						RemovePopupDlg(m_MainWebView, false);
						if(checkSelectionMore(event.getY()))
							m_MainWebView.mScriptHelper.SetSelectionMove(event.getX(), event.getY() , false, false);
					}
				}
				else if(viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
				{
					if(m_MainWebView != null && m_SubWebView != null)
					{
						if(event.getX() > mWindowWidth/2)
						{
							if(m_SubWebView != null)
							{
								RemovePopupDlg(m_SubWebView, false);
								m_SubWebView.mScriptHelper.SetSelectionMove(event.getX() - mWindowWidth / 2, event.getY(), false, false);
							}
						}
						else
						{
							if(m_MainWebView != null)
							{
								RemovePopupDlg(m_MainWebView, false);
								m_MainWebView.mScriptHelper.SetSelectionMove(event.getX() + (m_MainWebView.mScriptHelper.mTotal == 1 ? 0 : mWindowWidth / 2),
										event.getY(), false, false);
							}
						}
					}
					else if(m_MainWebView != null)
					{
						RemovePopupDlg(m_MainWebView, false);
						m_MainWebView.mScriptHelper.SetSelectionMove(event.getX(), event.getY(), false, false);
					}
				}

				RemovePopupDlg(null, false);
			}
			else if(mode == 2){}
			else if(!mUseScrollMode && mUseGestureBrightness && checkBrightness && !m_MainMenu && !m_SubMenu){

				try {
					float y = event.getY();

					// Brightness needs more than 400 px of vertical and under 200 px of horizontal
					// travel from the down point, starting in the middle third; the catches drop
					// moves whose history lookup fails.
					if(Math.abs(event.getY() - downY) > 400 && Math.abs(event.getX() - downX) < 200
							&& getGestureBrightnessArea(event.getX()))
					{
						distanceCovered = getDistance(y, event);

						changeBrightness(event.getHistoricalY(0,0), y, distanceCovered);
					}

				} catch (IllegalArgumentException e) {
					// ignored
				} catch (IndexOutOfBoundsException e) {
					// ignored
				}
			}
		}

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
			(event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
		{
			// Lifting the finger ends the selection; the last argument is false here and true from
			// the handle listener.
			if(mode == SELECTION_MODE)
			{
				if(viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE)
				{
					if(m_MainWebView != null)
					{
						m_MainWebView.mScriptHelper.SetSelectionEnd(event.getX(), event.getY(), false, false, false);
					}
				}
				else if(viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
				{
					if(m_MainWebView != null && m_SubWebView != null)
					{
						if(event.getX() > mWindowWidth/2)
						{
							if(m_SubWebView != null)
							{
								m_SubWebView.mScriptHelper.SetSelectionEnd(event.getX() - mWindowWidth/2, event.getY(), false, false, false);
							}
						}
						else
						{
							if(m_MainWebView != null)
							{
								m_MainWebView.mScriptHelper.SetSelectionEnd(event.getX() + (m_MainWebView.mScriptHelper.mTotal == 1 ? 0 : mWindowWidth / 2), event.getY(), false, m_MainWebView.mScriptHelper.mTotal != 1, false);
							}
						}
					}
					else if(m_MainWebView != null)
					{
						m_MainWebView.mScriptHelper.SetSelectionEnd(event.getX(), event.getY(), false, true, false);
					}
				}
			}
		}

		if(mDoubleTapGesture != null && mDoubleTapGesture.onTouchEvent(event))
		{
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
					(event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				super.dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
						MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), event.getMetaState()));
				return true;
			} else {
				return super.dispatchTouchEvent(event);
			}
		}
		else
			return super.dispatchTouchEvent(event);
	}

	// 터치 이력을 따라 누적한 세로 이동 거리
	public float getDistance(float startY, MotionEvent event)
	{
		// Sums the absolute steps between historical y values. Example: start 100, history 130 and
		// 120 and current 150 give 30 + 10 + 30 = 70.
		int historySize = event.getHistorySize();
		float distance = 0;
		for (int i = 0; i < historySize; i++)
		{
			float historicalY = event.getHistoricalY(0, i);
			float deltaY = historicalY - startY;
			distance += Math.sqrt(deltaY * deltaY);
			startY = historicalY;
		}
		float deltaY = event.getY(0) - startY;
		return (float) (Math.sqrt(deltaY * deltaY) + distance);
	}

	/**
	 * Auto scroll restarts only in scroll mode and only when the main view is on its first page.
	 */
	public void checkAutoScroll() {

		if(mUseScrollMode == false)
			return ;

		if (mUseScrollMode && useAutoScroll && m_MainWebView != null && m_MainWebView.mScriptHelper.mCurrent == 1)
			setAutoScrollSpeed(autoScrollTime);
	}

	public List<LoadProgress> getApubItems() {
		return mBDBApubList.getItems();
	}

	public LoadProgress getCurrentApubItem() {
		return mApubController.getmCurrentApubItem();
	}

    /**
     * Reads the platform's status_bar_height dimension; 0 when it is not defined.
     */
    public int getStatusBarHeight() {

        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

	public int getTotalPage() {
		return mTotalPage;
	}

	public void changeTheme(String strBackColor, String strFontColor)
	{
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null)
			m_MainWebView.mScriptHelper.changeTheme(strBackColor, strFontColor);
	}

	/**
	 * Applies a top and bottom margin to the main view at once, using the setMarginPixelValue
	 * formula. Example: ratio 3, window height 1920 and space 1 give 48 px margins and a height of
	 * 1824; the script gets 608 and 16 in CSS pixels.
	 */
	public void changeTopBottomSpace(float space)
	{
		int height;
		int yPos;
		if (space == 0) {
			yPos = (int)(8 * mPixelRatio);
		} else {
			yPos = (int) (16 * space * mPixelRatio);
		}

		height = mWindowHeight - (yPos * 2);
		if(m_MainWebView != null)
		{
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)m_MainWebView.getLayoutParams();
			layoutParams.width = mContentWidth;
			layoutParams.height = height;

			layoutParams.setMargins(0,yPos,0,yPos);
            m_MainWebView.setLayoutParams(layoutParams);
		}

		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null)
			m_MainWebView.mScriptHelper.changeTopBottomSpace((int) (height / mPixelRatio), (int)(yPos / mPixelRatio));
	}

	public String getImagesPath() {

		String strImagePath = new String("");

		strImagePath = ePub.getImageDir();
		return strImagePath;
	}

	public boolean getIsRightDirection() {
		return mIsRightDirection;
	}

	/**
	 * null without metadata, "" when no language is declared, otherwise the first language.
	 */
	public String getLanguage() {
		String language;
		if(ePub == null || ePub.Package == null || ePub.Package.Metadata == null)
			return null;

		if(ePub.Package.Metadata.Language.size() > 0)
			language = ePub.Package.Metadata.Language.get(0).toString();
		else
			language = "";

		return language;
	}

	/**
	 * Audio content uses the controller's state and item index. Otherwise the CFI saved for the
	 * current orientation and the main view's item are used; the scripts keep those
	 * per-orientation values current.
	 */
	public ReadingPosition getLastReadPosition()
	{
		ReadingPosition position = new ReadingPosition();

		if(isApubContentsType())
		{
			position.LastReadPosition = String.valueOf(mApubController.getmCurrentApubItem().getiCurrnetState());
			position.Offset = 0;
			position.lastReadPosiStringXPath = "";
			position.SpineIdx = mApubController.getmCurrentApubItem().getIndex();
			position.Type = PositionMode.CFI;
		}
		else if(ePub != null && viewHelper != null && m_MainWebView != null && m_MainWebView.mScriptHelper != null)
		{
			if(viewHelper.mOrientation == PageOrientation.LANDSCAPE)
			{
				position.LastReadPosition = viewHelper.getLanscapeCFI();
				position.Offset = viewHelper.getLanscapeXPathOffset();
				position.lastReadPosiStringXPath = viewHelper.getLanscapeXPath();
				position.SpineIdx = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
				position.Type = PositionMode.CFI;
			}
			else if(viewHelper.mOrientation == PageOrientation.PORTRAIT)
			{
				position.LastReadPosition = viewHelper.getPortraitCFI();
				position.Offset = viewHelper.getPortraitXPathOffset();
				position.lastReadPosiStringXPath = viewHelper.getPortraitXPath();
				position.SpineIdx = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
				position.Type = PositionMode.CFI;
			}
		}

		// 로딩이 끝났으면 마지막 읽은 위치로 저장
		if(m_bLoadFinished && !TextUtils.isEmpty(position.LastReadPosition))
		{
			mLastPosition.lastReadPosiStringXPath = position.lastReadPosiStringXPath;
			mLastPosition.LastReadPosition = position.LastReadPosition;
			mLastPosition.Offset = position.Offset;
			mLastPosition.SpineIdx = position.SpineIdx;
			mLastPosition.Type = position.Type;
		}

		return position;
	}

	public TocType getTocType() {
		if(ePub != null) {
			return ePub.getTocType();
		}
		else
			return null;
	}

	public PageMode getPageMode() {

		if(viewHelper != null)
			return viewHelper.mPageMode;
		else
			return PageMode.SINGLE_PAGE;
	}

	/**
	 * After a page change during read-aloud, restarts it on the new page unless the script has
	 * already initialised it.
	 */
	public void checkNeedTTSSpine() {
		if(m_TTSIng)
		{
			if(m_TTSWebView != null && (m_TTSWebView.mScriptHelper == null || m_TTSWebView.mScriptHelper.getTTSInitSpine()))
				return;
			StartTTSSpine("", mTTSHighlightColor, false);
		}
	}

	public Boolean checkSpineMedia(int spineIndex) {

		EpubWebView webView = findWebViewAtSpine(spineIndex);
		if(webView != null)
			return true;
		else
			return false;
	}

    /**
     * Draws mContentView onto a new bitmap filled with the background colour, and returns null
     * when that fails, for example at zero size. Each call allocates a full-size bitmap, so
     * callers recycle the previous one.
     */
    public Bitmap getCurrentBitmap() {

		Bitmap bitmap = null;
		try
		{
			bitmap = Bitmap.createBitmap(mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

			bitmap.eraseColor(Color.parseColor(mConfig.getBackColor()));
			Canvas c = new Canvas(bitmap);

			int state = c.save();

			mContentView.draw(c);
			c.restoreToCount(state);
		}
		catch (Exception e) {
        	bitmap = null;
		}

		return bitmap;
	}

	public boolean getUseScrollMode() {
		return mUseScrollMode;
	}

	/**
	 * Clears the selection entry, hides both handles and redraws.
	 */
	public void deleteSelectionHandle()
	{
		viewHelper.arrSelectionList.clear();

		if(mStartHandle != null)
		    mStartHandle.setVisibility(View.INVISIBLE);
		if(mEndHandle != null)
		    mEndHandle.setVisibility(View.INVISIBLE);
        invalidateWebView();
	}

	public void endApub() {
		if(isApubContentsType()) {
			if(mApubController != null)
				mApubController.endApub();
		}
	}

	/**
	 * Tests (x, y), in content coordinates, against every rectangle of every annotation in item
	 * spineName; in paged mode the page within the item must also equal size. A hit on a highlight
	 * or memo opens its popup, and the result says whether anything was hit. The break leaves only
	 * the rectangle loop, so a later overlapping annotation replaces the popup. Rect.contains
	 * includes the left and top edges and excludes the right and bottom.
	 */
	public boolean getHighlightResult(float x, float y, EpubWebView webView, int spineName, int size)
	{
		boolean bexisted = false;
		for (HighlightData item : viewHelper.arrAnnotationList.values())
		{
			for(int j=0; j<item._Left.size(); j++)
			{
				int left = item._Left.get(j);
				int top = item._Top.get(j);
				int width = left + item._Width.get(j);
				int height = top + item._Height.get(j);

				Rect rectangle = new Rect(left,top,width,height);
                if(rectangle.contains((int)x, (int)y) && spineName == Integer.parseInt(item.SpineId))
				{
					boolean hit = false;
					if (mUseScrollMode) {
						hit = true;
					} else if (size == item._PageNo.get(j)) {
						if (viewHelper.mPageMode == PageMode.SINGLE_PAGE || viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
							hit = true;
						}
					}

					if(hit)
					{
						bexisted = true;
						if(webView!=null)
						{
							RemovePopupDlg(webView, true);
							m_AnnotationWebView = webView;
							if(item.type == AnnotationType.HIGHLIGHT)
							{
								AddHighlightPopupDlg(webView, mListener, item.AnnotationId);
								break;
							}
							if(item.type == AnnotationType.MEMO)
							{
								AddMemoPopupDlg(webView, mListener, item.AnnotationId);
							}
						}
						break;
					}
				}
			}
		}

        return bexisted;
	}

	/**
	 * Page count of an item, or 0 before it is known.
	 */
	public int getPageCurrentSpine(int spineName)
	{
		if(viewHelper.getPagebySpineNo(spineName) == null) return 0;
		return viewHelper.getPagebySpineNo(spineName);
	}

    /**
     * Hiding empties the annotation map, so showing again needs the full list. Showing reloads the
     * map, has every pool view redraw, and rebuilds the memo icons 100 ms later.
     */
    public void highLightHide(ArrayList<HighlightData> arrHighLight ,Boolean HideFlag){
		isHideAnnotation = HideFlag;

		viewHelper.arrAnnotationList.clear();
		if (isHideAnnotation) {
			invalidateWebView();
		} else {
			for (int j=0; j < arrHighLight.size(); j++) {
				HighlightData annotation = arrHighLight.get(j);
				viewHelper.arrAnnotationList.put(annotation.AnnotationId, annotation);
			}

			for (int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++) {
				EpubScriptHelper scriptHelper = m_arrWebViews.get(i).mScriptHelper;
				String ptrString = scriptHelper.MakeAnnotationJSON();
				scriptHelper.recalAnnotation(ptrString);
			}
		}

		if (mMemoIconList.size() > 0) {
			for (int i = 0; i < mMemoIconList.size(); i++) {
				mContentView.removeView(mMemoIconList.get(i));
			}

			mMemoIconList.clear();
		}

		if (isHideAnnotation) {
			invalidateWebView();
		} else {
			mLoaderHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bdbWebViewShowMemoIcon();
				}
			}, 100);
		}
	}

	public String hrefAtSpine(int spineIndex) {
		SpineItemRef cur_spine = ePub.Package.SpineData.GetItem(spineIndex);
		if (cur_spine != null) {
			return ePub.Package.getHrefManifestItemIdById(cur_spine.idHref);
		}
		return "";
	}

	/**
	 * Runs after the first layout. It sets orientation and page mode (two pages only in landscape
	 * with double page on and scroll off) and reads the config. It then asks a throwaway web view
	 * for window.devicePixelRatio, and doInit runs inside that callback, on the UI thread, with
	 * the parsed value.
	 */
	public void init() {

		if (viewHelper == null) {
			return;
		}

		preventResize = false;
        mStatusBarHeight = getStatusBarHeight();
        viewHelper.mOrientation =
            getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? PageOrientation.PORTRAIT : PageOrientation.LANDSCAPE;

        viewHelper.mPageMode = PageMode.SINGLE_PAGE;
        viewHelper.mPageMode =
            (viewHelper.mOrientation == PageOrientation.LANDSCAPE) ?
            (mUseDoublePage && !mUseScrollMode ?
             PageMode.DOUBLE_PAGE :
             PageMode.SINGLE_PAGE) :
            PageMode.SINGLE_PAGE;
        mConfig.setLastViewMode(viewHelper.mOrientation);
        mConfig.readConfig(mAnchorList);

		mPixelWebview = new WebView(mContext);
		mPixelWebview.loadUrl("");
		mPixelWebview.getSettings().setJavaScriptEnabled(true);
		// read the device pixel ratio from a helper web view before the real initialisation
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override public void run() {
				mPixelWebview.evaluateJavascript(
					"javascript:window.devicePixelRatio;",
					new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            mPixelRatio = Float.parseFloat(value);
							doInit();
                            mPixelWebview = null;
                        }
                    }
                    );
            }
        });
    }

	public void invalidateWebView() {
		if (m_MainWebView != null) {
			m_MainWebView.postInvalidate();
		}
		if (m_SubWebView != null) {
			m_SubWebView.postInvalidate();
		}
	}

    public boolean isAPubPlaying() {
        if (mApubController != null)
            return mApubController.isApubPlaying();
        return false;
    }

    public boolean isEbookDevice() {
        return isEbookDevice;
    }

    public boolean isSearch() {
		return !m_bSearchStop;
	}

    public boolean isSubWebView(EpubWebView view) {
		if (m_SubWebView != null && m_SubWebView.equals(view))
			return true;
		else
			return false;
	}

    public boolean isSubWebViewExist() {
        if (m_SubWebView != null)
            return true;
        return false;
    }

	/**
	 * Starts measuring unmeasured items on free measuring views, continuing after each start.
	 * Returns false only when every item has a count, and true when it started work or must wait
	 * for a busy view. Example: with two measuring views and items 0–2 measured, items 3 and 4
	 * start and the pass stops at item 5.
	 */
	public synchronized boolean loadBackgroundWebView() {
		int fileCount = ePub.GetContentFileCount();
		boolean bCalc = false;

		for (int idx = 0; idx < fileCount; idx++) {
			if (viewHelper == null) {
				return false;
			}
			if (viewHelper.getPagebySpineNo(idx) != null) {
				continue;
			}

			EpubWebView webView = findNotLoadBackgoundWebView(idx);
			if (webView == null) return true;
			// The index is set at once, so the next iteration sees this view as busy.
			webView.mScriptHelper.mCurrentSpineIdx = idx;
			LoadHtmlWebView(webView, idx, true);
			if (mListener != null) {
				mListener.OnPageCalcStatus(idx + 1, fileCount);
			}
			bCalc = true;
		}

		return bCalc;
	}

    public void moveApubSeekTo(int position) {
        if (null != mApubController) {
            mApubController.moveApubSeekTo(position);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (m_TTSIng == true) {

        }
    }

    /**
     * Saving on detach keeps the page counts and anchors for the next opening.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        saveState();
    }

    /**
     * Never intercepts; gestures are handled in dispatchTouchEvent.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);

        return false;
    }

	/**
	 * Restarts a 500 ms wait on each size change, so sizeChangeRunnable runs once after the size
	 * settles.
	 */
	@Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        if (mLoaderHandler != null) {
			mLoaderHandler.removeCallbacks(sizeChangeRunnable);
			mLoaderHandler.postDelayed(sizeChangeRunnable, 500);
		}
	}

    @Override public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

	/**
	 * Coming back into view during read-aloud goes to the current page again, which makes
	 * updatePosition resume reading there.
	 */
	@Override public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE && m_UseTTS && m_TTSWebView != null && m_TTSIng) {
            GotoPage(mCurrentPage);
        }
    }

    public void pauseApub() {
        if (null != mApubController) {
            mApubController.pauseApub();
        }
    }

    public void playApub() {
        if (null != mApubController) {
            mApubController.playApub();

        }
    }

    public boolean playNextApub() {
        if (null != mApubController) {
            if (null != mApubController.playNextApub()) {
                return true;
            }
        }
        return false;
    }

    public boolean playPrevApub() {
        if (null != mApubController) {
            if (null != mApubController.playPrevApub()) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Reports only the file-name part of the item's path; example: "OEBPS/text/ch3.xhtml" gives
	 * "ch3.xhtml".
	 */
	public void reportTypingError(String selectText, String selectPart, int spineIndex, EpubWebView webView)
	{
		if (mListener != null)
		{
			String href = ePub.getFilename(spineIndex);
			if (href.lastIndexOf("/") != -1)
				href = href.substring(href.lastIndexOf("/") + 1);

			mListener.OnTypingErrorReportMenuSelected(selectText, selectPart, href);
			RemovePopupDlg(webView, true);
		}
	}

    /**
     * Captures the page before a turn, for curl only and not while rotating or animating; the old
     * bitmap is recycled.
     */
    public void saveCurrentPageImage() {
        if (viewHelper == null) return;
        if (mConfig != null && !viewHelper.bRotate && !viewHelper.bAnimation) {
            if (mConfig.getPageEffect() == PageTurnMode.CURL) {
                Bitmap bitmap = getCurrentBitmap();

                if (bitmap == null) return;
                if (viewHelper != null) {
                    if (mBitmapCur != null) {
                        if (!mBitmapCur.isRecycled())
                            mBitmapCur.recycle();
                        mBitmapCur = null;
                    }

                    mBitmapCur = bitmap;

                }
            }

        }

    }
    /**
     * Captures the page after a turn under the same conditions.
     */
    public void savePreNextPageImage() {
        if (viewHelper == null) return;
        if (mConfig != null && !viewHelper.bRotate && !viewHelper.bAnimation) {
            if (mConfig.getPageEffect() == PageTurnMode.CURL) {
                Bitmap bitmap = getCurrentBitmap();

                if (bitmap == null) return;
                if (viewHelper != null) {
                    if (mBitmapNext != null) {
                        if (!mBitmapNext.isRecycled())
                            mBitmapNext.recycle();
                        mBitmapNext = null;
                    }

                    mBitmapNext = bitmap;
                }
            }
        }
    }

    /**
     * Saves anchors when needed, the orientation and the page counts for the current layout, so
     * reopening with the same layout skips measuring.
     */
    public void saveState() {
        if (ePub == null || viewHelper == null || mConfig == null) return;

        if (mConfig.mIsNeedAnchorsCal) {
            mConfig.saveAnchores(mAnchorList, false);
        }

        mConfig.setLastViewMode(viewHelper.mOrientation);
        mConfig.AddPagesInfo(viewHelper.getPages(), false, m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
        mConfig.SaveFileConfig(true, mAnchorList);

    }

    public void sendOnPrepareCallback() {
        if (mListener != null) {
            m_bShowLoadingBar = true;
            mListener.OnPrepareContent();
        }
    }

    /**
     * Completes the pair started by sendOnPrepareCallback and clears bRotate, so page animations
     * run again after a rebuild.
     */
    public void sendOnReadyContentCallback() {
        if (mListener != null && m_bShowLoadingBar) {
            m_bShowLoadingBar = false;
            mListener.OnReadyContent(true, "");
            if(viewHelper != null) {
                viewHelper.bRotate=false;
            }
		}
    }

    public void setApub(int spineNo, int idx) {
        if (null != mApubController) {
            mApubController.setApub(spineNo, idx);
        }

    }

    /**
     * set scroll speed
     *
     * @param speed - seconds per page
     */
    public void setAutoScrollSpeed(int speed) {
        // The timer fires after 500 ms and then every speed seconds. Each tick either stops at the
        // end of the item and asks the listener for the next one, or animates scrollY down one
        // window height over speed seconds. Example: speed 55 and height 1920 give about 35 px per
        // second.
        autoScrollTime = speed;
        if (useAutoScroll && mLoaderHandler != null && mUseScrollMode) {
            try {
                anim.cancel();
                timer.cancel();
            } catch (Exception e) {}
            timer = new Timer();
            TimerTask timertask = new TimerTask() {

                @Override public void run() {
                    mLoaderHandler.post(new Runnable() {

                        @Override public void run() {
                            int height = mWindowHeight;
                            // The end counts as reached when scrollY is within 5 px of content
                            // height × mRatio minus the content area height.
                            if (m_MainWebView.getScrollY() >=
                                m_MainWebView.getContentHeight() *
                                m_MainWebView.mScriptHelper.mRatio -
                                mContentHeight - 5) {
                                stopAutoScrollAnim();
                                mListener.onNextPageOnScroll();
                            } else {
                                anim.setTarget(m_MainWebView);
                                anim.setPropertyName("scrollY");
                                anim.setIntValues(m_MainWebView.getScrollY() +
                                                  height);
                                anim.setDuration(autoScrollTime * 1000);
                                anim.setInterpolator(new LinearInterpolator());
                                anim.start();
                            }

                        }
                    });
                }

            };
            timer.schedule(timertask, 500, autoScrollTime * 1000);
        }
    }

    /**
     * Applied on the handler and only when the layer type differs.
     */
    @TargetApi (Build.VERSION_CODES.HONEYCOMB) public void setBDBWebviewLayerType(final int layerType) {
        mLoaderHandler.post(new Runnable() {

            @Override public void run() {
                if (m_MainWebView != null) {

                    if (m_MainWebView.getLayerType() != layerType) {
                        m_MainWebView.setLayerType(layerType, null);
                    }
                }
                if (m_SubWebView != null) {
                    if (m_SubWebView.getLayerType() != layerType) {
                        m_SubWebView.setLayerType(layerType, null);
                    }
                }
            }
        });
    }

    /**
     * Only video items change the layer type.
     */
    @TargetApi (Build.VERSION_CODES.HONEYCOMB) public void setBDBWebviewLayerType(SpineItem mediaItem, final EpubWebView webView, final int layerType) {
        if (mediaItem.Type.equalsIgnoreCase("video")) {
            mLoaderHandler.post(new Runnable() {

                @Override public void run() {
                    if (webView.getLayerType() != layerType) {
                        webView.setLayerType(layerType, null);
                    }
                }
            });

        }
    }

    public void setBDBaPubController(PlaybackListener mIBDBaPubListener) {
        this.mIBDBaPubListener = mIBDBaPubListener;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    public void setBackGroundColorCheck(String cssString) {
		if (TextUtils.isEmpty(cssString)) {
			this.setBackgroundColor(Color.parseColor(dafaultBackGround));
			mContentView.setBackgroundColor(Color.parseColor(dafaultBackGround));
		} else {
			this.setBackgroundColor(Color.parseColor(cssString));
			mContentView.setBackgroundColor(Color.parseColor(cssString));
		}
	}

    /**
     * Built once: each table-of-contents entry, cast to NavPoint, becomes an item with its list
     * position as index, and the controller then receives the list and the package path.
     */
    public void setBdbApubList() {
        if (mBDBApubList == null) {

            mBDBApubList = new ItemStore();
            List list = (List)GetToc();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    NavPoint pub = (NavPoint)list.get(i);
                    LoadProgress mLoadProgress = new LoadProgress();
                    mLoadProgress.setStrFile(pub.href);
                    mLoadProgress.setIndex(i);
                    mBDBApubList.SetItem(mLoadProgress);
                }
            }
            mApubController.Init(mBDBApubList, ePub.Package.getOPFpath(), mIBDBaPubListener);
        }

    }

    /**
     * Must be called before InitView to take effect, since InitView forces six pool views
     * otherwise; the two counts are set independently.
     */
    public void setCalViewCount(int bDBWEBVIEW_MAX_COUNT, int bDBWEBVIEW_BG_COUNT) {
        mCustomViewControl = true;
        BDBWEBVIEW_MAX_COUNT = bDBWEBVIEW_MAX_COUNT;
        BDBWEBVIEW_BG_COUNT = bDBWEBVIEW_BG_COUNT;
    }

    public void setDefaultBack(String defaultBack) {
		dafaultBackGround = defaultBack;
    }

	/**
	 * Only in landscape without scroll mode; 2 is Configuration.ORIENTATION_LANDSCAPE.
	 */
	public void setDualPageMode(boolean dual) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !mUseScrollMode) {
			doBeforeReInitView();
			mUseDoublePage = dual;
			reInitView(2);
		}
	}

    public void setEbookDevice(boolean b) {
        this.isEbookDevice = b;
	}

	public void setFontNotLoadSetting(boolean fontnotLoad) {
		isFontnotLoad = fontnotLoad;
    }

	public void setHighlightColor(String color)
	{
		mHighlightColor = color;
	}

	/**
	 * Makes webView the visible main page at full content size. Returns true when it already was
	 * the main view, false after a switch, in which the old main view is hidden and reset to full
	 * size.
	 */
	public boolean setMainWebView(EpubWebView webView) {
		if (m_MainWebView != null && m_MainWebView.equals(webView)) {
			// 현재 페이지와 중복되면 처리 안한다
			LayoutParams laparam = (LayoutParams) m_MainWebView.getLayoutParams();
			laparam.width = mContentWidth;
			laparam.height = mContentHeight;
			laparam.setMargins(0, mMargin.top, 0, mMargin.bottom);
			m_MainWebView.setLayoutParams(laparam);
			m_MainWebView.setVisibility(VISIBLE);
			return true;
		}

		if (m_MainWebView != null) {
			LayoutParams oldParam = (LayoutParams) m_MainWebView.getLayoutParams();
			oldParam.width = mContentWidth;
			oldParam.height = mContentHeight;
			oldParam.setMargins(0, mMargin.top, 0, mMargin.bottom);
			m_MainWebView.setLayoutParams(oldParam);
			m_MainWebView.setVisibility(INVISIBLE);
			m_MainWebView.mScriptHelper.m_bMovePage = false;
			m_MainWebView = null;
		}

		m_MainWebView = webView;
		m_MainWebView.mScriptHelper.m_bMovePage = false;
		LayoutParams newParam = (LayoutParams) m_MainWebView.getLayoutParams();
		newParam.width = mContentWidth;
		newParam.height = mContentHeight;
		newParam.setMargins(0, mMargin.top, 0, mMargin.bottom);
		m_MainWebView.setLayoutParams(newParam);
		m_MainWebView.setVisibility(VISIBLE);

        return false;
    }

    /**
     * spineIndex is a position in the media list.
     */
    public void setOffPlaybackLoop(int spineIndex) {
        SpineItem spine = mConfig.mMultiMediaList.getList().get(spineIndex);
        setOffPlaybackLoopByItem(spine);
    }

    /**
     * Clears the loop on the list entry and on the entry getItem returns; -1 marks missing loop
     * bounds.
     */
    public void setOffPlaybackLoopByItem(SpineItem spine) {
        int count = mConfig.mMultiMediaList.getList().size();
        for ( int index = 0; index < count; index++ ) {
            SpineItem item = mConfig.mMultiMediaList.getList().get(index);
            if (item.Spine == spine.Spine && item.Index == spine.Index) {
                item.IsPlaybackLoop = false;
                item.LoopStartTime = -1;
                item.LoopEndTime = -1;
                SpineItem propItem = mConfig.mMultiMediaList.getItem(item.Spine, item.Index);
                propItem.IsPlaybackLoop = false;
                propItem.LoopStartTime = -1;
                propItem.LoopEndTime = -1;
            }
        }

    }

	public void setOnPlaybackLoop(int spineIndex, double loopStartTime, double loopEndTime) {
		SpineItem spine = mConfig.mMultiMediaList.getList().get(spineIndex);
		setOnPlaybackLoopByItem(spine, loopStartTime, loopEndTime);
	}

	/**
	 * Sets the loop and starts playback at loopStartTime in whichever view shows the item.
	 */
	public void setOnPlaybackLoopByItem(SpineItem spine, double loopStartTime, double loopEndTime) {
		int count = mConfig.mMultiMediaList.getList().size();
		for ( int index = 0; index < count; index++ ) {
			SpineItem item = mConfig.mMultiMediaList.getList().get(index);
			if (item.Spine == spine.Spine && item.Index == spine.Index) {
				item.IsPlaybackLoop = true;
				item.LoopStartTime = loopStartTime;
				item.LoopEndTime = loopEndTime;
				SpineItem propItem = mConfig.mMultiMediaList.getItem(item.Spine, item.Index);
				propItem.IsPlaybackLoop = true;
				propItem.LoopStartTime = loopStartTime;
				propItem.LoopEndTime = loopEndTime;
			}
		}

		if (m_MainWebView != null && m_MainWebView.mScriptHelper.mCurrentSpineIdx == spine.Spine) {
			setBDBWebviewLayerType(spine, this.m_MainWebView, View.LAYER_TYPE_HARDWARE);
			m_MainWebView.mScriptHelper.PlayTimeMultimedia(spine.Index, loopStartTime);
		} else if (m_SubWebView != null && m_SubWebView.mScriptHelper.mCurrentSpineIdx == spine.Spine){
			setBDBWebviewLayerType(spine, this.m_SubWebView, View.LAYER_TYPE_HARDWARE);
			m_SubWebView.mScriptHelper.PlayTimeMultimedia(spine.Index, loopStartTime);
		}
	}

	/**
	 * Only CURL updates the curl view at once; other effects are stored and read when reInitView
	 * or ReConfig next sets the animation type.
	 */
	public void setPageEffect(PageTurnMode mode) {
        if (mCurlView != null && mode == PageTurnMode.CURL) {
            mCurlView.setAnimationType(PageFlipView.AnimationType.curl);
        }

        mConfig.setPageEffect(mode);
    }
	
    /**
     * Appended to an item's file name to form htmlStorePath in LoadWebViewTask.
     */
    private static final String EXT_HTML = ".html";

	/**
	 * Private values for mode; 2 and 3 are written as literals in the touch code.
	 */
	private static final int NORMAL_MODE = 0;
	private static final int SELECTION_MODE = 1;

	public void setPreventResize(Boolean prevent){
		preventResize = prevent;
	}
	public void setSearchSelection(String startPath, String endPath, String color){
        needGetSearchSelection = true;
        mSearchStartPath = startPath;
        mSearchEndPath = endPath;
        mSearchColor = color;
	}
	
	/**
	 * When a selection reaches the end of a page and the item has more pages, turns the page,
	 * hides the handles and continues the selection on the new page 300 ms later, passing true
	 * when this is the main view of a split spread.
	 */
	public void setSelectionContinuously(final EpubWebView mWebView) {
		if(mWebView.mScriptHelper.mCurrent < mWebView.mScriptHelper.mTotal){
			boolean ret = GotoNextPage();
			if(ret){
				deleteSelectionHandle();
				mLoaderHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mode = NORMAL_MODE;
						if (isSubWebViewExist() && mWebView == m_MainWebView) {
							mWebView.mScriptHelper.SetSelectionContinuously(true);
						} else {
							mWebView.mScriptHelper.SetSelectionContinuously(false);
						}
					}
				}, 300);
			}
		}
	}
	/**
	 * Ignored during a long-press drag. The handle's y is offset by the top margin, and its height
	 * is at least twice the padding plus the line height.
	 */
	@TargetApi(11)
	public void setSelectionEndHandler(int x, int y, int height) {
		if (mode != SELECTION_MODE) {
			mEndHandle.setVisibility(VISIBLE);
			mEndHandle.setX(x);
			mEndHandle.setMinimumHeight(pickerPadding * 2 + height);
			mEndHandle.setY(y + mMargin.top);
		}
	}
	
	public void setSelectionScrollEnable(boolean enable){
		mSelectionScrollEnable = enable;
	} 
	/**
	 * Bottom-aligns the start handle with the line: y + top margin + line height − handle height.
	 */
	@TargetApi(11)
	public void setSelectionStartHandler(int x, int y, int height) {
		if (mode != SELECTION_MODE){
			mStartHandle.setVisibility(VISIBLE);
			mStartHandle.setX(x);
			mStartHandle.setY(y + mMargin.top + height - mStartHandle.getHeight());
		}
	}
	public void setTTSSelectionMode(String css) {
		if (m_MainWebView != null)
			m_MainWebView.mScriptHelper.setTTSSelectionMode(css);
		if (m_SubWebView != null)
			m_SubWebView.mScriptHelper.setTTSSelectionMode(css);

		invalidateWebView();
	}
	
	public void setTouchPortrait(boolean b) {
		mTouchSidePortrait = b;
	}
	
	public void setUseAutoScroll(boolean enable){
		useAutoScroll = enable;
		if (!enable) {
			try {
				timer.cancel();
				anim.removeAllListeners();
				anim.cancel();
			} catch (Exception e) {
			}
		}else{
			setAutoScrollSpeed(autoScrollTime);
		}
	}
	
	/**
	 * In portrait the call changes nothing; in landscape without scroll mode the position is saved
	 * and the reader rebuilt.
	 */
	public void setUseDoublePage(boolean bEnable){
		
		if(mUseDoublePage==bEnable) return;
		
		if(getResources().getConfiguration().orientation !=Configuration.ORIENTATION_PORTRAIT)  // landscape
		{

			if(mUseScrollMode) return;
			doBeforeReInitView();
			
			mUseDoublePage = bEnable;
			reInitView(getResources().getConfiguration().orientation);
		}
	}
	
	public void setUseGestureBrightness(boolean bEnable){
		mUseGestureBrightness = bEnable;
	}
	
	public void setUseLongTabMenu(boolean bEnable){
		m_UseLongTabMenu = bEnable;
	}

	/**
	 * Saves the position, then rebuilds in the current orientation.
	 */
	public void setUseScrollMode(boolean bEnable){
		
		if(mUseScrollMode==bEnable) return;
		
		doBeforeReInitView();
		
		mUseScrollMode = bEnable;
		
		reInitView(getResources().getConfiguration().orientation);
	}
	public void setUseSelectionContinuously(boolean enable) {
		mUseSelectionContinuously = enable;
		
	}

	public void setUseSideKey(int on) {
		mUseSideKey = on;
	}
	public void setUseSytemShareMenu(boolean b) {
		mUseSystemShareMenu = b;
	}
	public void showSelectionLimitToast() {
		mLoaderHandler.removeCallbacks(toastRunnable);
		mLoaderHandler.postDelayed(toastRunnable, 300);
	}
	/**
	 * Returns the spine index for a manifest href, or -1 when it is unknown.
	 */
	public int spineIndexAtAnchorHref(String Path) {
		if (Path.startsWith("..")) Path = ePub.myPathToAbPath(ePub.getTocFilePath(), Path);
		String IDsection = ePub.Package.getManifestItemIdByHref(Path);
		if (IDsection != "") {
			SpineItemRef spineitem = ePub.Package.SpineData.GetItem(IDsection);
			if (spineitem != null) return spineitem.index;
		}
		return -1;
	}
	/**
	 * Moves read-aloud across a split spread: to the sub view going forward, back to the main view
	 * going backward; returns true when it switched.
	 */
	public boolean startTTSWhenSubviewExist(boolean bNextSpine) {
		if (isSubWebViewExist() == false) return false;

		if (viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
			if ((isSubWebView(m_TTSWebView) && !bNextSpine) || (!isSubWebView(m_TTSWebView) && bNextSpine)) {
				StartTTSSpine("", mTTSHighlightColor, bNextSpine);
				return true;
			}
		}
		return false;
	}
	public void stopApub() {
		if(mApubController!=null){
			mApubController.stopApub();
		}
	}
	public void stopAutoScrollAnim() {
		if ( useAutoScroll) {
			try {
				anim.cancel();
				timer.cancel();
			} catch (Exception e) {
			}
		}
		
	}
	/**
	 * 특정 spineidx까지의 페이지 기준값
	 * */
	public int totalPageCountAtSpine(int totalPage, int specificIdx) {
		// totalPage carries the item index and specificIdx the page within it. Example: an item
		// after 40 pages and page 2 give 42; -1 before loading finishes.
		if (m_bLoadFinished){
			totalPage = specificIdx + viewHelper.getTotalPageBySpineNo(totalPage);
			return totalPage;
		}
		else
			return -1;
	}


	/** Builds the page HTML of one spine item and loads it into the given web view. */
	public static class LoadWebViewTask implements Runnable{
		public EpubWebView webView;
		public int index;
		public BDBePubView mainView;
		public boolean isCalc;
		public float dpi;
		public boolean useScrollMode;
		/**
		 * The constructor runs when LoadHtmlWebView posts the task, so the view is reset
		 * immediately, before run.
		 */
		public LoadWebViewTask(BDBePubView mainView, EpubWebView webView, int index, boolean isCalc, float dpi, boolean useScrollMode){
        	this.mainView = mainView;
        	this.webView = webView;
        	this.index = index;
        	this.isCalc = isCalc;
        	this.webView.ResetData(index, dpi);
        	this.dpi = dpi;
        	this.useScrollMode  = useScrollMode;
		}
        /**
         * Stops quietly when the book, view or index is missing. Two-page paged layout builds
         * pages half the content width; the base path handed to the view is the directory part of
         * htmlStorePath. Empty content is reported through OnFileError.
         */
        @Override
        public void run() {

        	if(mainView==null) return;
        	if(webView==null) return;
    		if(mainView.ePub==null) return;
    		if(mainView.ePub.getBDBePubEntry()==null) return;
    		if(this.index==-1) return;
    		if(webView.mScriptHelper==null) return;
    		
    		int mPageWidth = (mainView.viewHelper.mPageMode== PageMode.DOUBLE_PAGE && !useScrollMode) ? mainView.mContentWidth/2 : mainView.mContentWidth;
    		int mPageHeight =mainView.mContentHeight; 
			String htmlStorePath = mainView.ePub.getFilename(index) + EXT_HTML;
			String strContent = mainView.ePub.MakePage(mainView.mContext, index, mainView.mConfig, dpi, mPageWidth, mPageHeight, mainView.m_UseTTS, isCalc, false,useScrollMode);
			String strHREFPath = htmlStorePath.substring(0, htmlStorePath.lastIndexOf(47) + 1);
			if (!TextUtils.isEmpty(strContent)) {
				webView.setOPFBasePath(mainView.ePub.Package.getOPFpath());
				webView.mScriptHelper.LoadUrlData(strHREFPath, strContent, mainView.mConfig.getFontsize());
			} else {
				if (mainView.mListener != null) {
					mainView.mListener.OnFileError();
				}
			}
        }
        /**
         * Overwrites the file with strHtml; errors are printed, and the writer is closed in
         * finally.
         */
        public void writeFile(String PATH, String strHtml){
        	FileWriter fw = null;
        	try {
				File f = new File(PATH);
				fw = new FileWriter(f, false);
				fw.write(strHtml);
				fw.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fw != null) {
					try { fw.close(); } catch (Exception e) { e.printStackTrace(); }
				}
			}
        }
    }
	
	/** Opens and parses the book in the background, then loads the last read position. */
	public class BookLoadTask extends AsyncTask<String, Void, Boolean> {
		
		/**
		 * One parameter opens and parses the book, and every step must succeed in order; any
		 * failure returns false. Two parameters also return false.
		 */
		@Override
		public Boolean doInBackground(String... params) {
			if (params.length == 1) {
				ePub = new EpubController(mContext.getApplicationContext(), mBookPath, false, "template", "template_org", "template_bg", "template_org_bg", "runaengine", drmHelper);
				if(!ePub.CheckMimeType()){return false;};
				if(!ePub.ParseBaseData()) {return false;};
				if(!ePub.FileOrdering()) {return false;};			
				if(!ePub.ParseExtra()) {return false;};				
				ePub.MakeObjVersion(drmHelper);
				ePub.setIsEbookDevice(isEbookDevice);
			return true;
			};
			
			if (params.length == 2) {
				return false;
			};
			return false;
		}

		/**
		 * Runs on the UI thread. It loads the page counts cached for this layout (a complete set
		 * finishes loading at once, a partial set starts measuring), then opens the main view at
		 * the last position by CFI, by XPath, or at 0 percent of the item; an invalid position
		 * opens item 0. A failed parse reports OnReadyContent(false) if a prepare callback was
		 * sent.
		 */
		@Override
		public void onPostExecute(Boolean bResult) {
			if (bResult) {
				
				if(mConfig != null){
					PageState mStates = mConfig.getSpineInfo(m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
					if (mStates != null) {
						if (viewHelper != null) {
							viewHelper.resetTotal();
							if (mStates.mPages.size() == ePub.Package.SpineData.GetItemCount() ){
								m_bLoadFinished = true;
								for (Integer mKey : mStates.mPages.keySet()) {
									viewHelper.setTotalPage(mKey, mStates.mPages.get(mKey));
								}
								mTotalPage = viewHelper.getTotalPageNo();
								if (mListener != null) mListener.OnPageCalcEnd(1, viewHelper.getTotalPageNo());
								
								bdbWebViewTocLoadEnd(m_bLoadFinished);
							} else {
								for (Integer mKey : mStates.mPages.keySet()) {
									viewHelper.setTotalPage(mKey, mStates.mPages.get(mKey));
								}
								
								m_bLoadFinished = false;
								if(mListener != null) mListener.OnPageCalcStart();

							}
						}
					}else{
						if(mListener != null) mListener.OnPageCalcStart();
					}
				}
				
				if(m_MainWebView==null) return;
				if(m_MainWebView.mScriptHelper==null) return;
								
				// The position must name an existing item and have a non-null position string.
				if(mLastPosition!=null  && ePub!=null && (mLastPosition.SpineIdx>=0 && mLastPosition.SpineIdx< ePub.GetContentFileCount()) && mLastPosition.LastReadPosition != null ){
					
					if(mLastPosition.Type==PositionMode.CFI){
						if(mLastPosition.LastReadPosition !=null &&  !mLastPosition.LastReadPosition.equalsIgnoreCase("")) {
							m_MainWebView.ResetData (mLastPosition.SpineIdx, mPixelRatio);
							m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;							
							m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
						}	
						else{
							m_MainWebView.ResetData (mLastPosition.SpineIdx, mPixelRatio);
							m_MainWebView.mScriptHelper.mMoveCfi = "";
							m_MainWebView.mScriptHelper.mCurrentPercent = 0;							
							m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
						}
					}else{
						if(mLastPosition.lastReadPosiStringXPath != null &&  !mLastPosition.lastReadPosiStringXPath.equalsIgnoreCase("")) {
							m_MainWebView.ResetData (mLastPosition.SpineIdx, mPixelRatio);
							m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.lastReadPosiStringXPath;
							m_MainWebView.mScriptHelper.mMoveXPathOffset = mLastPosition.Offset;
							m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_XPATH;
						}	
						else{
							m_MainWebView.ResetData (mLastPosition.SpineIdx, mPixelRatio);
							m_MainWebView.mScriptHelper.mMoveCfi = "";
							m_MainWebView.mScriptHelper.mCurrentPercent = 0;							
							m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
						}						
					}
					
					LoadHtmlWebView(m_MainWebView, mLastPosition.SpineIdx, false); 
				}else{

					m_MainWebView.mScriptHelper.ResetData (0, mPixelRatio);
					m_MainWebView.mScriptHelper.mMoveCfi = "";
					m_MainWebView.mScriptHelper.mCurrentPercent = 0;										
					m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
					LoadHtmlWebView(m_MainWebView, 0, false); 
				}
				
			} else {
				//error book!
				if(mListener != null && m_bShowLoadingBar){
					m_bShowLoadingBar = false;
					mListener.OnReadyContent(false, "");
				}				
			}			
			
			super.onPostExecute(bResult);			
		}

		/**
		 * Sends OnPrepareContent, so both the first load and the failure path can answer with
		 * OnReadyContent.
		 */
		@Override
		public void onPreExecute() {
			sendOnPrepareCallback();
			super.onPreExecute();
		}
	}
}
