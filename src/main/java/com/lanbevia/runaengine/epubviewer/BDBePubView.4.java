/*
 * Manages an EPUB reader view: a FrameLayout that holds a pool of EpubWebViews for rendering spine
 * documents, background views for counting pages, and one search view that is walked through the
 * spines one at a time. Sizes are read once the global layout pass ends, and the margins and
 * content size then set each web view's layout. On rotation, reInitView drops bitmaps, memo icons
 * and annotation rectangles, picks single or double paging and the animation, rebuilds the
 * per-spine page counts and reloads the main view at the last reading position. Page changes pass
 * through updatePageCount into updatePosition, which reports absolute pages, or a spine-based
 * percentage while counting is unfinished.
 */
package com.lanbevia.runaengine.epubviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.pageflip.PageFlipView;
import app.pageflip.PageFlipView.AnimationType;
import app.audio.EpubController;
import app.audio.SearchResultParser;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.WebViewHelper;
import app.epub.annotation.PageMode;
import app.epub.annotation.HighlightData;
import app.epub.annotation.HighlightMenu;
import app.epub.annotation.AnnotationMemoMenu;
import app.epub.annotation.ReadingPosition;
import app.epub.annotation.EpubScriptHelper;
import app.epub.annotation.SelectionMenu;
import app.epub.annotation.ShareMenuPopup;
import app.epub.annotation.PageState;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.LoadSequence;
import app.epub.annotation.PageOrientation;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class BDBePubView extends FrameLayout implements View.OnTouchListener
{
	public static boolean isFontnotLoad=false;
	/**
	 * Number of background calculation views, which are read from m_arrCalcViews under the keys 0
	 * to this count minus one.
	 */
	public int BDBWEBVIEW_BG_COUNT;
	/**
	 * Size of the rendering pool in m_arrWebViews, and the bound used by every loop over that
	 * pool.
	 */
	public int BDBWEBVIEW_MAX_COUNT;
	public int mContentWidth;
	public int mContentHeight;
	public int mWindowWidth;
	public int mWindowHeight;
	public Rect mMargin;
	public ArrayList<ImageView> mMemoIconList;
	/**
	 * Maps a spine index to its page offset once the search view has finished that spine; a
	 * missing key means the spine has not been searched yet.
	 */
	public Hashtable<Integer, Integer> mSearchPages;
	public ArrayList<EpubWebView> m_arrWebViews;
	public EpubWebView m_MainWebView;
	public EpubWebView m_SubWebView;
	public Hashtable<Integer, EpubWebView > m_arrCalcViews;
	public EpubWebView mSearchView;
	public EpubController ePub;
	public WebViewHelper viewHelper;
	public EpubViewConfig mConfig;
	public EpubViewListener mListener;
	public float mPixelRatio;
	public Context mContext;
	public boolean m_bLoadFinished;
	public boolean m_bSearchStop;
	public ReadingPosition mLastPosition;
	public int mCurrentPage;
	/**
	 * Last page number passed to updatePosition, so a repeat call with the same page does nothing.
	 */
	public int mTempCurrentPage;
	public int mTotalPage;
	public SelectionMenu selDlg;
	public HighlightMenu highlightDlg;
	public ShareMenuPopup shareDlg;
	public AnnotationMemoMenu memoDlg;
	public FrameLayout mContentView;
	public PageFlipView mCurlView;
	public Bitmap mBitmapCur;
	public Bitmap mBitmapNext;
	public boolean m_SubMenu;
	public boolean m_MainMenu;
	public SearchResultParser parser;
	public boolean m_UseTTS;
	public boolean m_bFirstLoaded;
	public boolean mUseDoublePage;
	public boolean mUseScrollMode;
	public String mContentsType;

	/**
	 * Runs after the search view finishes a spine: it parses that spine's results, reports
	 * progress on the UI thread, marks the spine done, and then loads the next unsearched spine or
	 * finishes the search.
	 */
	private void getSearchData() 
	{
		parser.reset();
		// These locals are final because the Runnable below captures them after this method
		// returns.
		final int nSpine = mSearchView.mScriptHelper.mCurrentSpineIdx;
		int ntotalPage = viewHelper.getTotalPageBySpineNo(nSpine);
		final int numberOfSpine = ePub.GetContentFileCount();
		final String resultcfi = mSearchView.mScriptHelper.mSearchData;
		
		if(resultcfi!=null && !resultcfi.isEmpty())	
		{
			parser.parse(resultcfi, nSpine, ntotalPage);
			
			//report search progress on the UI thread
			((Activity)mContext).runOnUiThread(new Runnable() 
			{ 
				public void run()
				{ 
					if(mListener!=null)
					{
						// Progress is one-based, so finishing spine index 2 of 10 reports 3 of 10.
						mListener.OnSearchStatus(nSpine + 1, numberOfSpine, parser.mResult);
					}
				}
			} );
		}
		// The spine is recorded even when it had no hits, so loadSearchWebView skips it next time.
		mSearchPages.put( nSpine , ntotalPage );
		// A false result means no spine is left, so the search ends through allSearchLoad.
		if ( !loadSearchWebView() )
			allSearchLoad();
	}
	
	/**
	 * Builds the rendering pool in index order, so list position i is the i-th view; each view
	 * stays invisible until it is made the main or sub view.
	 */
	private void initHscrollView()
	{
		for(int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++)
		{
			EpubWebView webview = new EpubWebView(mContext, this, mConfig, viewHelper, (EpubViewListener)mListener,
					mContentWidth, mContentHeight, false, false);
			m_arrWebViews.add(webview);
				
			mContentView.addView(webview, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			webview.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Resets every pool view and calc view to spine -1, which loadWebViewAtSpine treats as free.
	 * With $bCalcLoad it also rebuilds page totals from the saved PageState for the current size
	 * and mode.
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
			// Saved counts are used as final only when they cover every spine item; for example,
			// 12 entries for 12 spine items marks loading finished and reports page 1 of the
			// total.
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
				// Partial saved counts are still copied into viewHelper, but loading stays
				// unfinished and the listener is told that counting starts.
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
		// Only the exact value AUDIO matches; mContentsType must not be null here, or equals
		// throws.
		if(mContentsType.equals("AUDIO"))
			return true;
		
		return false;
	}
	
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
	
	public static boolean isGalaxyEdgeModel()
	{
		// 삼성 GalaxyEdge Model 예외처리
		return Build.MODEL.contains("SM-G935") || Build.MODEL.contains("SM-N915F") ||
			   Build.MODEL.contains("SM-N925L") || Build.MODEL.contains("SM-N915S") ||
			   Build.MODEL.contains("SM-G928");
	}

	/**
	 * The bounds come from the view's FrameLayout margins rather than its drawn position, and the
	 * strict comparisons treat a point on an edge as outside.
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
	
	private boolean isPopupDialog()
	{
		// A dialog counts as open while its field is non-null; either menu flag also counts.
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
	 * Finds the lowest spine index with no entry in mSearchPages and loads it into the search
	 * view. For example, with spines 0 and 1 done, it loads spine 2. It returns true even when the
	 * search is stopped, so the caller does not run allSearchLoad.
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
	 * Reuses the first pool view that is unassigned, or more than one spine away from the target,
	 * so views showing the target or its neighbours are kept. For target 5 with pool spines {4, 9,
	 * -1}, the view on spine 9 is reloaded; with {4, 5, 6}, it returns null.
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
	 * Called on an orientation change. It clears popups, bitmaps, memo icons and annotation
	 * geometry, then rebuilds layout, page counts and the main view for the new orientation.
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
			// The field is set to null even when the bitmap was already recycled, so later code
			// sees no stale bitmap.
			mBitmapCur = null;
		}
		if(mBitmapNext != null)
		{
			if(!mBitmapNext.isRecycled())
				mBitmapNext.recycle();
			mBitmapNext = null;
		}
		
		
		for(int i=0; i < mMemoIconList.size();i++)
		{
			ImageView img=mMemoIconList.get(i);
			mContentView.removeView(img);
		}
		
		// Icons are first detached from mContentView, then the list is emptied; the list alone
		// does not remove them from the screen.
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

			while( it.hasNext()){
				String keyName = it.next();
				HighlightData pdata = viewHelper.arrAnnotationList.get(keyName);
				// Cached rectangles are cleared but the annotation entries stay, so their
				// positions can be measured again at the new size.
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
			// The chosen mode is stored in the config, which keeps it past this view.
			mConfig.setLastViewMode(PageOrientation.PORTRAIT);
			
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
			// The main view reloads its spine and then moves to the saved CFI, because the load
			// order is set to the CFI sequence before the load starts.
			m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;
			m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
			LoadHtmlWebView(m_MainWebView,mLastPosition.SpineIdx,false);

			// Portrait uses one page, so the right-hand sub view is hidden and released.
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
			// The landscape branch uses the same sequence as the portrait branch, but it picks
			// double paging only when double pages are enabled and scroll mode is off.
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
	 * Replaces every pool view showing $spine with a new view at the same list index, sized to the
	 * content area at the current margins, and then reloads the spine into it.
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
				EpubWebView newWebView = new EpubWebView(mContext, this, mConfig,viewHelper, (EpubViewListener)mListener,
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
	 * Left and right margins are the config value times 16 with no pixel-ratio scaling, while top
	 * and bottom are scaled. With ratio 2, a top/bottom value of 0 gives 16 px and a value of 1.5
	 * gives 48 px; a left/right value of 1.5 gives 24 px.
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
	private void setMemoView(final int $SpinePos, final HighlightData $pData, final int pMemoRes, final int pMemoSize)
	{
		// An icon is added only for annotations in the main view's spine, and in paged mode only
		// when the annotation's first page is the current page.
		if($SpinePos==m_MainWebView.mScriptHelper.mCurrentSpineIdx)
		{
			if(mUseScrollMode||$pData._PageNo.get(0).intValue()==m_MainWebView.mScriptHelper.mCurrent)
			{
				ImageView img=new ImageView(mContext);

				img.setImageResource(pMemoRes);
				img.setTag($pData.AnnotationId);
				int currentScrollY=m_MainWebView.getScrollY();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pMemoSize, pMemoSize);

				// Pins the icon at the window's right edge. Its y is the first rectangle's top
				// minus the scroll plus the top margin: 300 - 100 + 16 gives 216.
				params.setMargins(mWindowWidth-pMemoSize-1, ($pData._Top.get(0).intValue()-currentScrollY)+mMargin.top, 0,0);
				params.gravity = Gravity.TOP | Gravity.LEFT;

				mMemoIconList.add(img);
				mContentView.addView(img,params);

			}
		}
	}

	/**
	 * Shows $SubWebView as the right-hand page of a spread, starting at half the content width and
	 * opened at its first page.
	 */
	private void setSubWebView(EpubWebView $SubWebView)
	{
		m_SubWebView = $SubWebView;
		m_SubWebView.mScriptHelper.m_bMovePage = true;
				
		//width 설정
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)$SubWebView.getLayoutParams();
        // The width is halved when getPageCurrentSpine returns 1 for this view's spine; otherwise
        // it takes the full content width.
        params.width = (getPageCurrentSpine(m_SubWebView.mScriptHelper.mCurrentSpineIdx) == 1)?mContentWidth/2:mContentWidth;
        params.height = mContentHeight;
        params.setMargins(mContentWidth / 2, mMargin.top, 0,mMargin.bottom);
        m_SubWebView.setLayoutParams(params);
        
        m_SubWebView.setVisibility(View.VISIBLE);
        $SubWebView.mScriptHelper.GotoFirstPage();
	        
	}

	/**
	 * The content height depends on mMargin, so setMarginPixelValue must run before this; for
	 * example, a 1200 px height with 16 px top and bottom margins gives 1168.
	 */
	private void setViewSize()
	{
		mWindowWidth = this.getWidth();
		mWindowHeight = this.getHeight();
		
		mContentWidth = mWindowWidth;
	      mContentHeight = mWindowHeight - mMargin.top - mMargin.bottom;

	}

	private void setViewTreeObserver()
	{
		//글로벌 Layout Listener 설정하여 Layout 완료 시점에 init 실행
		getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
		    public void onGlobalLayout()
		    {
		    	// The listener removes itself first, so init runs only once for each registration
		    	// despite later layout passes.
		    	removeGlobalLayoutListener(this);//기존 리스너 제거
		    	
		    	setViewSize();//컨테이너로 부터 추가로 확장된 View Size 획득
		    	init();
		    }
		});
	}
	
	private String spineKey(int $nPos)
	{
		String resHref = ePub.getSpineData().GetItem($nPos).idHref;
		return resHref;
	}
	
	
	/**
	 * The loop uses the list's actual size rather than the pool constant, and the list is emptied
	 * afterwards so initHscrollView can build a new pool.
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
	 * Passes the result of containBookmark straight to the listener.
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
	 * Works only after counting finishes and the main view has loaded. The absolute page is the
	 * in-spine page plus the spine's page offset: an offset of 40 and page 3 give 43.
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
	 * In double paging, page 1 is shown as (0, 1) and an even page N as (N, N+1); an odd page is
	 * sent back through GotoPage so the spread starts on an even page. Before counting finishes,
	 * it reports a percentage instead.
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
						// When page N and page N+1 fall in different spines, the main view is
						// moved and its page info refreshed before the spread is reported.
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
				
				checkAutoScroll();
			}
		}
		else
		{
			float percent = 0;

			final int nSpine = ePub.GetContentFileCount();
			final int nCurSpine = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
			final int nspinepage = m_MainWebView.mScriptHelper.mCurrent;
			final int nspineTotal = m_MainWebView.mScriptHelper.mTotal;
			// The first page of the first spine reports 0 and the last page of the last spine
			// reports 100; otherwise the value is (spine + 1) * 100 / spines, so spine 2 of 8
			// gives 37.5, which is sent as 37.
			if ( nCurSpine ==0 && nspinepage ==1 )
				percent = 0;
			else if ( nCurSpine ==nSpine-1 && nspinepage ==nspineTotal )
				percent = 100;
			else
				percent = (float)(((float)nCurSpine + 1) * 100 / nSpine);

		    // The NaN check skips the report when the division yields no number.
		    if(!Float.isNaN(percent) && mListener!=null)
			{
				bdbWebViewShowMemoIcon();
				mListener.OnPageChanged((int)percent,100);
			}
		}
		
	}

}
