/*
 * Holds the reader view's option setters, text-selection handle placement, TTS and auto-scroll
 * controls, plus two workers that move a book from file to screen. BookLoadTask opens and parses
 * the book in the background and stores the result in ePub. On the UI thread it then restores
 * cached page counts into viewHelper, chooses the start position and asks for the first spine item
 * to be loaded. LoadWebViewTask builds one spine item's page HTML and hands it to a web view's
 * script helper, sized from mContentWidth and mContentHeight. Both share the view's public fields,
 * and LoadWebViewTask does nothing until ePub exists.
 */
package com.lanbevia.runaengine.epubviewer;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.audio.ApubController;
import app.audio.EpubController;
import app.audio.SpineItemRef;
import app.epub.annotation.ContentSource;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.LoadSequence;
import app.epub.annotation.PageMode;
import app.epub.annotation.PageState;
import app.epub.annotation.PositionMode;
import app.epub.annotation.ReadingPosition;
import app.epub.annotation.WebViewHelper;

import java.io.File;
import java.io.FileWriter;
import java.util.Timer;

public class BDBePubView extends FrameLayout implements View.OnTouchListener{

	public WebViewHelper viewHelper;
	public Handler mLoaderHandler;
	public EpubController ePub = null;
	public boolean m_bLoadFinished;
	public boolean m_UseTTS;
	public boolean m_UseLongTabMenu;
	/**
	 * Holds NORMAL_MODE or SELECTION_MODE; the handle setters only move handles while it is not
	 * SELECTION_MODE.
	 */
	public int mode;	
	public boolean mTouchSidePortrait;
	public int mContentWidth;
	public int mContentHeight;
	public float mPixelRatio;
	public int mUseSideKey;
	public EpubWebView m_MainWebView; 
	public EpubWebView m_TTSWebView;
	public EpubWebView m_SubWebView;
	public Rect mMargin;
	public int mTotalPage;
	public String mBookPath;
	public ReadingPosition mLastPosition;
	public int pickerPadding;

	public boolean isEbookDevice;
	public ContentSource drmHelper;
	
	public String mSearchStartPath;
	public String mSearchEndPath;
	public String mSearchColor;
	public String mTTSHighlightColor;
	
	public EpubViewConfig mConfig;
	public Context mContext;
	public boolean mUseGestureBrightness;
	public EpubViewListener mListener;
	
	public boolean mUseScrollMode;
	public boolean mUseDoublePage;
	public boolean m_bShowLoadingBar;
	
	public ImageView mStartHandle;
	public ImageView mEndHandle;
	
	public boolean mSelectionScrollEnable;

	public boolean needGetSearchSelection;
	
	public ApubController mApubController;
	public boolean preventResize;
	
    /**
     * Appended to a spine item's file name to form the path whose directory becomes the base href
     * of the loaded page.
     */
    private static final String EXT_HTML = ".html";

	private static final int NORMAL_MODE = 0;
	private static final int SELECTION_MODE = 1;
	public boolean mUseSystemShareMenu;
	public boolean mUseSelectionContinuously;
	public boolean useAutoScroll;
	public int autoScrollTime;
	/**
	 * timer and anim are cancelled together, inside a catch-all, so a call before auto-scroll ever
	 * started does not throw.
	 */
	public Timer timer;
	public ObjectAnimator anim;
	public Runnable toastRunnable;

	public void setPreventResize(Boolean prevent){
		preventResize = prevent;
	}
	/**
	 * Only records the range and colour and raises needGetSearchSelection; nothing here applies
	 * them.
	 */
	public void setSearchSelection(String startPath, String endPath, String color){
        needGetSearchSelection = true;
        mSearchStartPath = startPath;
        mSearchEndPath = endPath;
        mSearchColor = color;
	}
	
	/**
	 * Acts only when this web view's script helper reports a current page below its total. Once
	 * the page turns, the handles are removed. After 300 ms the mode returns to normal and
	 * continuous selection is re-armed, with true only when a sub web view exists and this is the
	 * main one.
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
	@TargetApi(11)
	public void setSelectionStartHandler(int x, int y, int height) {
		if (mode != SELECTION_MODE){
			mStartHandle.setVisibility(VISIBLE);
			mStartHandle.setX(x);
			mStartHandle.setY(y + mMargin.top + height - mStartHandle.getHeight());
		}
	}
	/**
	 * Applies the CSS to whichever of the two views exist, then redraws.
	 */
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
	
	/**
	 * Disabling stops the timer and animator; enabling restarts at the last stored autoScrollTime.
	 */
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
	 * Ignored in portrait and in scroll mode, leaving mUseDoublePage unchanged there.
	 * doBeforeReInitView must run before the flag changes so the rebuild sees the new value.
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
	 * An unchanged value returns early so the view is not rebuilt needlessly; the same
	 * before/flag/rebuild order as double-page applies.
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
		// Dropping the pending runnable first means repeated calls within 300 ms show the toast
		// once.
		mLoaderHandler.removeCallbacks(toastRunnable);
		mLoaderHandler.postDelayed(toastRunnable, 300);
	}
	public int spineIndexAtAnchorHref(String Path) {
		// Paths starting with ".." are resolved against the TOC file's location before the
		// manifest lookup.
		if (Path.startsWith("..")) Path = ePub.myPathToAbPath(ePub.getTocFilePath(), Path);
		String IDsection = ePub.Package.getManifestItemIdByHref(Path);
		if (IDsection != "") {
			SpineItemRef spineitem = ePub.Package.SpineData.GetItem(IDsection);
			if (spineitem != null) return spineitem.index;
		}
		// -1 means no manifest item or spine entry matched the path.
		return -1;
	}
	/**
	 * Used only in double-page mode with a sub view. It starts TTS on a new spine when the TTS
	 * view is the sub view and not moving forward, or is the main view and moving to the next
	 * spine. It returns true only when it started.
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
		// Does nothing while auto-scroll is off.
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
		// Returns -1 until all page counts are known. Otherwise the first argument goes to
		// getTotalPageBySpineNo and specificIdx is added, e.g. 120 + 3 gives 123.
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
		 * ResetData runs when the task is built, not when it runs, so the web view is reset even
		 * if run later returns early.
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
        @Override
        public void run() {

        	// Any missing piece, or index -1, ends the task silently without an error callback.
        	if(mainView==null) return;
        	if(webView==null) return;
    		if(mainView.ePub==null) return;
    		if(mainView.ePub.getBDBePubEntry()==null) return;
    		if(this.index==-1) return;
    		if(webView.mScriptHelper==null) return;
    		
    		// Double-page mode halves the width unless scrolling, e.g. 1600 px becomes 800 px per
    		// page.
    		int mPageWidth = (mainView.viewHelper.mPageMode== PageMode.DOUBLE_PAGE && !useScrollMode) ? mainView.mContentWidth/2 : mainView.mContentWidth;
    		int mPageHeight =mainView.mContentHeight; 
			String htmlStorePath = mainView.ePub.getFilename(index) + EXT_HTML;
			String strContent = mainView.ePub.MakePage(mainView.mContext, index, mainView.mConfig, dpi, mPageWidth, mPageHeight, mainView.m_UseTTS, isCalc, false,useScrollMode);
			// 47 is the character code of '/', so this keeps the directory with its trailing
			// slash: "OEBPS/Text/ch1.xhtml.html" gives "OEBPS/Text/", and a name without '/' gives
			// "".
			String strHREFPath = htmlStorePath.substring(0, htmlStorePath.lastIndexOf(47) + 1);
			// Empty generated content is reported as a file error instead of loading a blank page.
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
         * Overwrites the file (append false) and closes the writer in finally even when writing
         * fails.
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
		
		@Override
		public Boolean doInBackground(String... params) {
			// The parameter's value is not read; mBookPath is what gets opened. Each parse step
			// ends the task with false on failure, so later steps never see a half-parsed book.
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
			
			// A two-argument call, like any count other than one, reports failure.
			if (params.length == 2) {
				return false;
			};
			return false;
		}

		@Override
		public void onPostExecute(Boolean bResult) {
			// onPostExecute runs on the UI thread, so touching viewHelper and web views here is on
			// the same thread as the view.
			if (bResult) {
				
				if(mConfig != null){
					// Cached counts are looked up per TTS use, content size and scroll mode, since
					// each changes pagination.
					PageState mStates = mConfig.getSpineInfo(m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
					if (mStates != null) {
						if (viewHelper != null) {
							viewHelper.resetTotal();
							// Counts are only final when there is one entry per spine item.
							// Otherwise the partial counts are stored and a recalculation start is
							// announced.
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
				
				// Without a main web view and script helper there is nowhere to load, so position
				// restoring is skipped.
				if(m_MainWebView==null) return;
				if(m_MainWebView.mScriptHelper==null) return;
								
				// A saved position is used only when its spine index is within the content file
				// count and its position string is non-null.
				if(mLastPosition!=null  && ePub!=null && (mLastPosition.SpineIdx>=0 && mLastPosition.SpineIdx< ePub.GetContentFileCount()) && mLastPosition.LastReadPosition != null ){
					
					// CFI positions go to mMoveCfi directly. XPath positions reuse mMoveCfi with
					// an offset. An empty value falls back to 0 percent of that spine item.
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

					// With no usable saved position, reading starts at spine 0 from 0 percent.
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

		@Override
		public void onPreExecute() {
			// Fires on the UI thread before the background parse begins.
			sendOnPrepareCallback();
			super.onPreExecute();
		}
	}
	
	
}
