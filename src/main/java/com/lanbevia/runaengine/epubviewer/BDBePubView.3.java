/*
 * Hosts an EPUB reader: a full-screen content container holding a hidden search web view and a
 * pool of display web views, a page-flip overlay on top, background calculation web views and two
 * text-selection handles. doInit builds these in a fixed order, sizes them through InitLayout,
 * starts BookLoadTask on the thread pool and picks the flip animation. checkNeedLoadWebView keeps
 * display web views filled with the spine items around the current one. It uses findWebViewAtSpine
 * to skip items already loaded and findNotNeedWebView to pick a view to reuse. Each web view's
 * mScriptHelper.mCurrentSpineIdx is the shared state, with -1 meaning the view holds nothing.
 * allSpineLoadFinished runs at most once to fill table-of-contents page numbers, report the total
 * and save state.
 */
package com.lanbevia.runaengine.epubviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.pageflip.AnimationProvider;
import app.pageflip.PageFlipView;
import app.audio.EpubController;
import app.audio.NavPoint;
import app.audio.TocEntry;
import app.audio.TocType;
import book.util.BookUtil;
import app.epub.annotation.AnchorList;
import app.epub.annotation.AnnotationType;
import app.epub.annotation.EpubScriptHelper;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightData;
import app.epub.annotation.PageMode;
import app.epub.annotation.PageOrientation;
import app.epub.annotation.ScreenMetrics;
import app.epub.annotation.WebViewHelper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BDBePubView extends FrameLayout implements View.OnTouchListener {
	/**
	 * The two -1 values are MATCH_PARENT for width and height; this one instance is reused when
	 * adding mContentView.
	 */
	public static final android.widget.FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new android.widget.FrameLayout.LayoutParams(-1, -1);

	/**
	 * Number of display web views; loops read m_arrWebViews by index up to this count, so the list
	 * must hold that many non-null entries. A value of 1 turns preloading off, and 6 or more
	 * widens the reuse window and adds the ±2 and +3 neighbours.
	 */
	public int BDBWEBVIEW_MAX_COUNT;

	/**
	 * Number of background calculation web views, stored in m_arrCalcViews under keys 0 to
	 * count-1.
	 */
	public int BDBWEBVIEW_BG_COUNT;

	//마진
	public Rect mMargin;

	public ImageView mStartHandle;
	public ImageView mEndHandle;
	public int mStartHandleId;
	public int mEndHandleId;

	public EpubController ePub;

	public FrameLayout mContentView;			//전체 컨테이너뷰
	public PageFlipView mCurlView;

	public EpubWebView mSearchView;			//APUB 로드와 원문검색용 웹뷰

	public ArrayList<EpubWebView> m_arrWebViews;	//웹뷰 리스트. 한페이지 표시(curl 뷰를 제외한) 웹뷰와 상하페이지 웹뷰로 구성

	public Hashtable<Integer, EpubWebView> m_arrCalcViews;	//백그라운드 계산용 웹뷰들

	public EpubWebView m_MainWebView;		//화면에 표시되는 문서의 메인 웹뷰 (dual인 경우 왼쪽)

	public EpubWebView m_SubWebView;		//화면에 표시되는 문서의 서브 웹뷰 (dual인 경우 오른쪽)

	public boolean m_bFirstLoaded;

	public int mContentWidth;//content 폭
	public int mContentHeight;//content 높이

	public int mWindowWidth;//윈도우 폭
	public int mWindowHeight;//윈도우 높이

	public float mPixelRatio;					//density
	public boolean mUseDoublePage;
	public boolean mUseScrollMode;

	public boolean m_bLoadFinished;			//book 로드 끝
	public boolean m_bSearchStop;				//원문검색 중지
	public AnchorList mAnchorList;

	public Context mContext;
	public BookLoadTask pLoadTask;

	//앤노테이션용
	public View.OnTouchListener handleTouchListener;

	public EpubViewConfig mConfig;

	public EpubViewListener mListener;

	public boolean m_UseTTS;

	public int pickerPadding;

	public AnimationProvider.AnimationListener onAnimationListener;

	public WebViewHelper viewHelper;

	/**
	 * Margins and sizes are set first because mSearchView receives mContentWidth and
	 * mContentHeight when constructed. InitLayout runs before the calculation views are put in the
	 * table, and its null check skips keys that are still missing.
	 */
	private void doInit() {
		setMarginPixelValue();
		setViewSize();

		mContentView = new FrameLayout(mContext);
		addView(mContentView, COVER_SCREEN_PARAMS);

		mCurlView = new PageFlipView(mContext);

		// Hides the flip overlay and clears viewHelper.bAnimation when a flip ends; the guard
		// skips this once the context, overlay or helper is null.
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

		mSearchView = new EpubWebView(mContext, this, mConfig, viewHelper, mListener, mContentWidth, mContentHeight, true, false);
		mContentView.addView(mSearchView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		initHscrollView();

		InitLayout();

		setBackGroundColorCheck(mConfig.getBackColor());

		mSearchView.setVisibility(View.INVISIBLE);
		pLoadTask = new BookLoadTask();
		// THREAD_POOL_EXECUTOR lets the load run in parallel with other AsyncTasks instead of
		// queuing behind them on the serial default executor.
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

		// Calculation views are keyed by their loop index so that later lookups by
		// 0..BDBWEBVIEW_BG_COUNT-1 find them.
		for (int i = 0; i<BDBWEBVIEW_BG_COUNT; i++) {
			EpubWebView wv = InitCalView(i);
			m_arrCalcViews.put(i, wv);
		}

		addHandleView();
	}

	/**
	 * Reapplies the content size and top/bottom margins to the search, calculation and display web
	 * views. ResetData(-1) empties each calculation and display view, so after a relayout every
	 * one of them counts as free for reuse.
	 */
	private void InitLayout() {
		mSearchView.setContentWidthHeight(mContentWidth, mContentHeight);

		android.widget.FrameLayout.LayoutParams lpThis = (android.widget.FrameLayout.LayoutParams) getLayoutParams();

		mCurlView.setViewWidth(mWindowWidth);
		mCurlView.setViewHeight(mWindowHeight);
		// The flip overlay stays hidden until a page turn animates; the animation listener hides
		// it again afterwards.
		mCurlView.setVisibility(View.GONE);

		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mSearchView.getLayoutParams();


		lp.width = mContentWidth;
		lp.height = mContentHeight;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		// Only vertical margins are applied; horizontal margins are zero and the width alone
		// bounds the view.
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

				// A spine index of -1 makes findNotLoadBackgoundWebView treat this view as
				// available.
				wv.ResetData(-1, mPixelRatio);
				wv.setLayoutParams(lpSE);
			}
		}

		// Requires at least one display web view; index 0 becomes the main view after every layout
		// pass.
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

		viewHelper.bAnimation = false;
	}

	// 텍스트 선택용 시작/끝 핸들을 만들어 추가합니다.
	private void addHandleView() {
		mStartHandle = new ImageView(mContext);
		mEndHandle = new ImageView(mContext);

		// The drawable resource ids double as the view ids, so each handle can be told apart by
		// its id.
		mStartHandleId = BookUtil.getDrawableResourceId(mContext, "icon_highlight_left");
		mEndHandleId = BookUtil.getDrawableResourceId(mContext, "icon_highlight_right");
		mStartHandle.setId(mStartHandleId);
		mEndHandle.setId(mEndHandleId);

		mStartHandle.setImageResource(mStartHandleId);
		mStartHandle.setScaleType(ImageView.ScaleType.FIT_XY);
		mEndHandle.setImageResource(mEndHandleId);
		mEndHandle.setScaleType(ImageView.ScaleType.FIT_XY);

		mStartHandle.setVisibility(View.INVISIBLE);
		mEndHandle.setVisibility(View.INVISIBLE);

		FrameLayout.LayoutParams lpHandle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		mStartHandle.setOnTouchListener(handleTouchListener);
		mEndHandle.setOnTouchListener(handleTouchListener);

		pickerPadding = getResources().getDimensionPixelSize(BookUtil.getDimen(mContext, "epub_picker_padding"));
		// The start handle gets no bottom padding and the end handle gets no top padding.
		mStartHandle.setPadding(pickerPadding, pickerPadding, pickerPadding, 0);
		mEndHandle.setPadding(pickerPadding, 0, pickerPadding, pickerPadding);

		addView(mStartHandle, lpHandle);
		addView(mEndHandle, lpHandle);
	}

	/**
	 * The m_bLoadFinished guard makes repeat calls no-ops. Steps run in order: table-of-contents
	 * page numbers, annotations, OnPageCalcEnd with 1 and the total page count, an optional anchor
	 * save, then the flag, state save and page count update.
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
	 * True only for an index in [0, content file count); a null ePub gives false. With 10 files, 9
	 * is valid, while 10 and -1 are not.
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
	 * Outside single-page mode, resets display views whose spine is more than 2 away from
	 * nSpineCount. A view at spine 0 is never reset by the >0 test. With nSpineCount 5, a view at
	 * 8 is reset and one at 7 is kept. The method always returns null.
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
	 * Returns the first display view holding the given spine, or null when none does.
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
	 * Returns null when a calculation view already holds the spine. Otherwise it returns the first
	 * empty (-1) calculation view, or null if every one is busy.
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
	 * Picks a display view to reuse: the first that is empty or whose spine is more than
	 * nLocSpineCount from the current one. The window is 1 by default, 2 with six views, and 2 in
	 * double-page mode before the first load. At the first or last spine it widens to
	 * BDBWEBVIEW_MAX_COUNT - 1. Example with six views and current spine 4: a view at 1 is 3 away,
	 * more than 2, so it is returned.
	 */
	private EpubWebView findNotNeedWebView(int nCurrentSpineIdx) {
		int nContentSize = ePub.GetContentFileCount();

		int nLocSpineCount = 1;
		if(BDBWEBVIEW_MAX_COUNT == 6) {
			nLocSpineCount = 2;
		}

		if(mUseDoublePage) {
			if(!m_bFirstLoaded) {
				nLocSpineCount = 2;
			}
		}

		if(nCurrentSpineIdx == 0 || nCurrentSpineIdx == nContentSize-1) {
			nLocSpineCount = BDBWEBVIEW_MAX_COUNT - 1;

			if(mUseDoublePage) {
				if(!m_bFirstLoaded) {
					nLocSpineCount = 2;
				}
			}
		}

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
	 * Starts at most one load per call, so callers must call repeatedly to fill the neighbourhood.
	 * It returns true only when a view was picked for loading.
	 */
	private boolean checkNeedLoadWebView(int nCurrentSpineIdx) {
		if(BDBWEBVIEW_MAX_COUNT == 1)
			return false;

		boolean result = true;
		EpubWebView webView = null;

		int spineContentSize = ePub.GetContentFileCount();

		// At the first spine, loads the first of spines 0, 1 and 2 that is not yet in a view,
		// trying the next one if no view can be reused.
		if(nCurrentSpineIdx == 0) {
			// 표지부터 3개만 로딩합니다.
			for (int i = 0; i < 3; i++) {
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
			// At the last spine the search runs backwards over last, last-1 and last-2. A one-file
			// book is handled by the first branch.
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
			// Middle spines are tried in priority order: previous, then next, then, with six or
			// more views, -2, +2 and +3.
			if(checkSpine(nCurrentSpineIdx-1) && findWebViewAtSpine(nCurrentSpineIdx-1) == null) {
				webView = findNotNeedWebView(nCurrentSpineIdx);
				if(webView != null) {
					int nLoadedIdx = nCurrentSpineIdx-1;

					webView.mScriptHelper.ResetData(nLoadedIdx, mPixelRatio);
					// When this view is not on screen, the item goes through reloadWebView by
					// index instead of loading straight into the picked view, though the picked
					// view has already been reset to that spine.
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

		// webView is non-null only if a view was picked and reset above.
		if(webView == null) {
			return false;
		} else {
			return result;
		}
	}

	/**
	 * For each entry with a known spine, a page number cached in mConfig is used when positive.
	 * Otherwise, only when bChaptaerLoad is set, it is computed by _totalPageCountAtSpine and
	 * cached under the path, TTS flag, content size and scroll mode. The three branches differ
	 * only in entry type and path field. Any exception ends the pass silently, leaving later
	 * entries unset and skipping setBdbApubList.
	 */
	private void bdbWebViewTocLoadEnd(boolean bChaptaerLoad) {
		try {
			if(ePub.getTocType() == TocType.NCX){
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

						// NavPoint entries take their path from href, whereas TocEntry entries use
						// Content.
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
	 * mContext must be an Activity for the cast. runOnUiThread runs the listener call at once on
	 * the UI thread or posts it otherwise, so m_bSearchStop may be cleared before OnSearchEnd
	 * runs.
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

	private boolean getGestureBrightnessArea(float x) {
		// True only for the middle third of the window width; integer division happens first, so
		// with a width of 1080 the range is 360 < x < 720.
		return x > mWindowWidth/3*1 && x < mWindowWidth/3*2;
	}

	/**
	 * Starts from the view's horizontal scroll offset. With two pages shown, the sub view shifts
	 * left by half the content width, and a tap in the right half of the main view shifts right.
	 * Example: width 1000, scroll 2000 and x 700 on the main view give 2500.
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
	 * getRealMetrics reports the full display size including system bars and needs API 17, so the
	 * lint check is suppressed.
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
	 * Returns the bookmark on a currently shown page, or null. In double-page mode without a sub
	 * view, the second page is the main page plus one, clamped to the total: current 5 of 5 gives
	 * 5.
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

			// SpineId must be numeric; parseInt throws NumberFormatException otherwise.
			int nSpineIdx = Integer.parseInt(highlight.SpineId);
			if(nSpineIdx != nMainSpineIdx && nSpineIdx != nSubSpineIdx) {
				continue;
			}

			// In double-page mode, bookmarks are skipped while the sub view has no spine loaded.
			if(viewHelper.mPageMode == PageMode.DOUBLE_PAGE && nSubSpineIdx == -1) {
				continue;
			}

			if(findWebViewAtSpine(nSpineIdx) == null) {
				continue;
			}

			if(highlight._PageNo.size() == 0) {
				continue;
			}

			// Only the first page number of the bookmark is compared with the shown page.
			if(nSpineIdx == nMainSpineIdx && highlight._PageNo.get(0) == nMainPageNo) {
				return highlight;
			}
			if(nSpineIdx == nSubSpineIdx && nSubPageNo == highlight._PageNo.get(0)) {
				return highlight;
			}
		}

		return null;
	}

	private boolean checkWindowSizeChanged() {
		// Compares the cached window size with the root view's current size.
		return mWindowHeight != getRootView().getHeight() || mWindowWidth != getRootView().getWidth();
	}

	/**
	 * True only when the new configuration orientation is the opposite of the stored one; square
	 * or undefined orientations give false.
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

	private void doBeforeReInitView() {
		getLastReadPosition();
		saveState();
	}
}
