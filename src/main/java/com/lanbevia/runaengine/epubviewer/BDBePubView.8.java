/*
 * Hosts an EPUB reader on a FrameLayout with a main web view and, in double-page mode, a sub web
 * view for the visible spine. It also keeps background calc views that load spines to learn their
 * page counts, a search view, and a page-flip view that animates page turns from two bitmap
 * snapshots. Web-view callbacks (load finished, annotation, selection, media lists) feed page
 * totals and annotation maps held in viewHelper, then notify mListener. m_bLoadFinished decides
 * when spine-local page numbers are turned into book-wide ones, and UnInitView tears all of it
 * down.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.pageflip.BitmapManager;
import app.pageflip.PageFlipView;
import app.audio.EpubController;
import app.audio.SpineItem;
import app.epub.annotation.AnchorList;
import app.epub.annotation.EpubScriptHelper;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightData;
import app.epub.annotation.PageMode;
import app.epub.annotation.PageTurnMode;
import app.epub.annotation.ScreenMetrics;
import app.epub.annotation.WebViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDBePubView extends FrameLayout implements View.OnTouchListener {
	/**
	 * Book-wide page numbers; mTotalPage is refreshed from viewHelper.getTotalPageNo() whenever a
	 * spine's page count becomes known.
	 */
	public int mTotalPage;
	public int mCurrentPage;
	/**
	 * Set true once StartTTSSpine has handed a spine to a web view's script helper.
	 */
	public boolean m_TTSIng;
	public PageFlipView mCurlView;
	public EpubController ePub;
	public WebViewHelper viewHelper;

	public int mWindowWidth;
	public int mWindowHeight;
	public int mContentWidth;
	public int mContentHeight;
	/**
	 * Its top value offsets memo icon positions and converted annotation tops.
	 */
	public Rect mMargin;
	public ScreenMetrics dm;
	public boolean isCheckPlayStateMedia;
	public FrameLayout mContentView;

	public ArrayList<EpubWebView> m_arrWebViews;
	public ArrayList<ImageView> mMemoIconList;
	/**
	 * Page snapshots filled by savePreNextPageImage; both must be non-null for an animated turn,
	 * otherwise the flip view is hidden.
	 */
	public Bitmap mBitmapCur;
	public Bitmap mBitmapNext;
	/**
	 * Points at either m_MainWebView or m_SubWebView, chosen in StartTTSSpine.
	 */
	public EpubWebView m_TTSWebView;
	public EpubWebView m_MainWebView;
	public EpubWebView m_SubWebView;

	public boolean m_UseTTS;
	public String mTTSHighlightColor;

	/**
	 * Once true, annotation, selection and load callbacks store book-wide page numbers instead of
	 * leaving only spine-local ones.
	 */
	public boolean m_bLoadFinished;
	public boolean m_bFirstLoaded;
	public boolean m_bSearchStop;

	public Hashtable<Integer, Integer> mSearchPages;

	public EpubWebView mSearchView;

	public Handler mLoaderHandler;
	/**
	 * Emptied by UnInitCalView, which looks entries up by the integer keys 0 to size()-1.
	 */
	public Hashtable<Integer, EpubWebView> m_arrCalcViews;
	public EpubViewConfig mConfig;
	public EpubViewListener mListener;
	public BookLoadTask pLoadTask;
	public float mPixelRatio;
	public Context mContext;
	public AnchorList mAnchorList;
	/**
	 * Cleared when a search hit's position arrives in bdbWebViewCalSearchSelection.
	 */
	public boolean needGetSearchSelection;


	/**
	 * Skipped while rotating or already animating. When bNoAnimation is set, only that flag is
	 * reset, so exactly one turn goes unanimated. An animated turn sets bAnimation, which blocks
	 * re-entry until something else clears it.
	 */
	public void ShowPageAnimation() {
		if( viewHelper != null && viewHelper.bRotate == false && viewHelper.bAnimation == false && viewHelper.bNoAnimation == false ) {
			if( mConfig.getPageEffect() == PageTurnMode.NONE ) {
				viewHelper.bAnimation = false;
				return;
			}
			// Snapshots must be taken before the flip view is fed. If either bitmap is missing,
			// the else branch hides the flip view instead.
			savePreNextPageImage();
			if(mBitmapCur != null && mBitmapNext != null) {
				try {
					BitmapManager bitmapManager = mCurlView.getBitmapManager();
					if(bitmapManager != null) {
						// Converts density to dots per inch for the bitmap manager, e.g. density
						// 2.0 gives 320.
						float pixelDen = getRealDisplayMetrics().density * 160;
						bitmapManager.setDPI(pixelDen);
						// Forward turns (bDirection false) load slots 0,1,2 with current, next,
						// current; backward turns load current, current, next.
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

					// The curl starts at one bottom corner and animates to the opposite edge. The
					// third argument is 5 in double-page mode and 7 in single-page mode.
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
	 * Shows the flip view with the current snapshot in slot 1, under the same guards as
	 * ShowPageAnimation. It does not reset bNoAnimation.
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
	 * Single-page mode always reads from the main view. Double-page mode uses the main view unless
	 * bSubPage is set, then the sub view. If no view matches, the earlier m_TTSWebView is kept,
	 * and nothing starts when it is null.
	 */
	public void StartTTSSpine( String strNow, String highlightColor, boolean bSubPage ) {
		if( m_UseTTS == false )
			return;

		// The colour is recorded before the viewHelper check, so it is kept even when no TTS
		// starts.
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
	 * Works out whether the current TTS view is the sub page and restarts through StartTTSSpine.
	 * It therefore needs m_TTSWebView to be set by an earlier call, and m_MainWebView to be
	 * non-null.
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

	/**
	 * m_MainWebView must be non-null; the sub view is optional.
	 */
	public void StopAllMultimedia() {
		m_MainWebView.mScriptHelper.StopAllMultimedia();
		if(m_SubWebView != null) m_SubWebView.mScriptHelper.StopAllMultimedia();
	}

	/**
	 * Looks up the item currently marked as playing in the shared media list. Nothing happens when
	 * none is playing.
	 */
	public void StopCurrentMultimedia() {
		SpineItem curSpineItem = mConfig.mMultiMediaList.getOnPlayingItem();
		if(curSpineItem == null) return;
		StopMultimediaByItem(curSpineItem);
	}

	/**
	 * Sends the stop to whichever view currently shows the item's spine, checking the main view
	 * first. If neither shows it, nothing is stopped.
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

	/**
	 * Only records the request; the flag is read wherever a search loop checks it.
	 */
	public void StopSearch( boolean stopSearch ) {
		m_bSearchStop = stopSearch;
	}

	/**
	 * Detaches each calc view from mContentView, optionally clears its cache and history, then
	 * dismisses it. The map is emptied afterwards.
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

	public void UnInitView() {
		// The load task is cancelled before the calc views it uses are removed.
		if(pLoadTask != null) pLoadTask.cancel(true);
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
		// Popups are removed before the child views are detached. mAnchorList is dismissed without
		// a null check, so it must still exist when this runs.
		RemovePopupDlg(null, false);
		if(mCurlView != null) this.removeView(mCurlView);
		if(mContentView != null) this.removeView(mContentView);
		mAnchorList.dismiss();
		mAnchorList = null;
		mContentView = null;
		mCurlView = null;
		this.removeAllViewsInLayout();
		if(mContext != null) {
			// Deletes the WebView database files stored under the application context.
			mContext.getApplicationContext().deleteDatabase("webview.db");
			mContext.getApplicationContext().deleteDatabase("webviewCache.db");
		}
	}
	
	/**
	 * Adds the value viewHelper reports for spine idx to the page within that spine, e.g. 40 + 5 =
	 * 45.
	 */
	public int _totalPageCountAtSpine( int idx, int current ) {
		return viewHelper.getTotalPageBySpineNo(idx) + current;
	}
	
	/**
	 * Pins each memo icon near the right edge at its annotation's first top, adjusted by the main
	 * view's scroll so icons follow vertical scrolling. Icons whose tag has no annotation are left
	 * where they are.
	 */
	public void alterMemoViewPosition() {
		// Ten density-independent pixels rounded, plus 3. At density 2.0 this is 23, so icons sit
		// at x = mWindowWidth - 24.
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
	 * Reads entries of the form {index, duration, currentTime} and marks the matching media item
	 * of this spine as playing with those times. A JSON error stops parsing partway, but items
	 * already updated keep their values.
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
		// The listener is skipped while isCheckPlayStateMedia is set. Because the flag is reset
		// right after, it suppresses only one notification.
		if(!isCheckPlayStateMedia) mListener.onCheckPlayStateMedia(mConfig.mMultiMediaList.getList());
		isCheckPlayStateMedia = false;
	}
	
	/**
	 * Adds one SpineItem per entry of the "media" array, with Index equal to the entry's array
	 * position. Items that already exist for the same spine and index are kept unchanged, and the
	 * list is re-sorted afterwards.
	 */
	public void bdbWEbViewMakeMultiMediaList( int spineidx, JSONObject json, String userAgent) {
		try {
			JSONArray jMedia = (JSONArray)json.getJSONArray("media");
			int jlen = jMedia.length();
			for(int i = 0;i < jlen;i++) {
				JSONObject jMediaItem = (JSONObject)jMedia.getJSONObject(i);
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
				// The file name is the text after the last separator, e.g. "audio/a.mp3" gives
				// "a.mp3". Without a separator, lastIndexOf returns -1 and the whole path is used.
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
	 * New annotations, and any from a background view, are stored by id and the memo icons are
	 * redrawn. The listener hears "created" for new annotations and "data" otherwise. Any
	 * exception is silently dropped.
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
	 * Converts each annotation's raw rectangles (_Left/_Top) into on-screen Left/Top, holding the
	 * annotation map's lock. An exception ends the pass silently, so later items keep stale
	 * values.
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
									// Single page: x values past one page width are shifted back
									// by earlier pages, e.g. width 1000, _Left 2300 on page 3
									// gives 300. Tops past one page height also drop earlier pages
									// and the top margin.
									if( mContentWidth < item._Left.get(itemIndx) )
										item.Left.add(itemIndx, (int)(item._Left.get(itemIndx) - (item._PageNo.get(itemIndx) - 1) * mContentWidth));
									else
										item.Left.add(itemIndx, (int)(item._Left.get(itemIndx)));

									if( mContentHeight < item._Top.get(itemIndx) )
										item.Top.add(itemIndx, (int)(item._Top.get(itemIndx) - (item._PageNo.get(itemIndx) - 1) * mContentHeight - mMargin.top));
									else
										item.Top.add(itemIndx, (int)(item._Top.get(itemIndx)));
								} else {
									// Double page: even pages map into the right half and odd
									// pages into the left half. With width 1000 (half 500), _Left
									// 1200 gives 700 on an even page and 200 on an odd one.
									if(item._PageNo.get(itemIndx) % 2 == 0) {
										if( item._Left.get(itemIndx) > mContentWidth / 2 )
											item.Left.add(itemIndx, (int)(item._Left.get(itemIndx) % (mContentWidth/2) + mContentWidth/2));
										else
											item.Left.add(itemIndx, (int)(item._Left.get(itemIndx) + mContentWidth/2));
									} else {
										if( item._Left.get(itemIndx) > mContentWidth / 2  )
											item.Left.add(itemIndx, (int)(item._Left.get(itemIndx) % (mContentWidth/2)));
										else
											item.Left.add(itemIndx, (int)(item._Left.get(itemIndx)));
									}
									if( mContentHeight < item._Top.get(itemIndx) )
										item.Top.add(itemIndx, (int)(item._Top.get(itemIndx) - (item._PageNo.get(itemIndx) - 1) * mContentHeight - mMargin.top));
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
	 * Keeps a single search hit keyed by its first page number. The redraw is posted through
	 * mLoaderHandler so it runs on that handler's thread.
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
	 * Keeps only the latest selection, keyed by annotation id, and posts a redraw of the view that
	 * reported it.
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
	 * Memo icons are redrawn only for spine indexes above 0. The listener is told of the deletion
	 * whenever one is set.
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
	 * Handles every web view's load-finished callback. Views reset to spine -1 are ignored, and a
	 * spine that reported zero pages is reloaded. A changed count after full load updates the book
	 * total. The view's role then decides what follows: background views load the next spine, the
	 * search view collects results, and the main view settles the visible page.
	 */
	public void bdbWebViewDidFinishLoad(EpubWebView webView) {
		if( webView == null || webView.mScriptHelper == null )
			return;

		try {
			if( webView.mScriptHelper.mCurrentSpineIdx == -1 ) {
				return;
			}
	
			if( webView.mScriptHelper.mTotal == 0 ) {
				int tmp_spineIdx = webView.mScriptHelper.mCurrentSpineIdx;
				webView.ResetData(tmp_spineIdx, mPixelRatio);
				LoadHtmlWebView( webView, tmp_spineIdx, isBackgroundWebview(webView) );
				return;
			}
	
			if( m_bLoadFinished && viewHelper != null ) {
				if( viewHelper.getPagebySpineNo( webView.mScriptHelper.mCurrentSpineIdx ) != webView.mScriptHelper.mTotal ) {
					viewHelper.setTotalPageModify( webView.mScriptHelper.mCurrentSpineIdx, webView.mScriptHelper.mTotal );
					mTotalPage = viewHelper.getTotalPageNo();
				}
			}
	
			viewHelper.setTotalPage( webView.mScriptHelper.mCurrentSpineIdx, webView.mScriptHelper.mTotal );
	
			if(isBackgroundWebview(webView)) {
				// Resetting to -1 frees the background view. If no further spine remains, the main
				// view's current page is reopened without animation.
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
				int tmpIdx = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
	
				// Returns early when checkNeedLoadWebView reports that a load is still needed for
				// the current spine.
				if(checkNeedLoadWebView(tmpIdx)) return;
				m_bFirstLoaded = true;
	
				if(!loadBackgroundWebView()) {
					allSpineLoadFinished();
				}
	
				// The first spine in double-page mode is shifted half a content width right, so it
				// fills only the right-hand page.
				if( tmpIdx == 0 && viewHelper.mPageMode == PageMode.DOUBLE_PAGE ) {
					LayoutParams fl;
					fl = (LayoutParams) m_MainWebView.getLayoutParams();
					fl.width = mContentWidth;
					fl.height = mContentHeight;
					fl.topMargin = mMargin.top;
	
					fl.setMargins(mMargin.left + mContentWidth / 2, mMargin.top, mMargin.right, mMargin.bottom);
					m_MainWebView.setLayoutParams(fl);
				} else {
					int pageNo = totalPageCountAtSpine( tmpIdx, m_MainWebView.mScriptHelper.mCurrent );
					// Page navigation happens only when the page differs from mCurrentPage and the
					// main view asks to be moved.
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
	
}
