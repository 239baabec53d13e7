/*
 * Moves an EPUB reader view between pages, spines (content files), anchors, CFIs and XPath
 * positions, using web views that each hold one spine. Each jump first stops any running page-curl
 * animation and resets the portrait and landscape CFI values held by viewHelper. If
 * findWebViewAtSpine returns a web view for the target spine, that view's script helper is told to
 * move. Otherwise the main web view's script helper is reset to the target spine and given the
 * pending move and a LoadSequence order, and LoadHtmlWebView loads it so the move can run after
 * loading. In double-page mode the main and sub web views are placed side by side through their
 * layout margins.
 */
package com.lanbevia.runaengine.epubviewer;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import app.pageflip.PageFlipView;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.LoadSequence;
import app.epub.annotation.PageMode;
import app.epub.annotation.WebViewHelper;
import app.epub.annotation.AnchorItem;
import app.epub.annotation.ReadingPosition;
import app.audio.EpubController;

/**
 * A FrameLayout that stacks the page web views and the curl view; the navigation state lives in
 * the public fields declared after the navigation methods.
 */
public class BDBePubView extends FrameLayout  implements View.OnTouchListener
{
	/**
	 * Returns true when a move was started and false when there is no content, no next page, or no
	 * following spine; the path taken depends on m_bLoadFinished and on the page mode.
	 */
	public boolean GotoNextPage() 
    {
    	// A running curl is reset and hidden before moving, so the old flip does not cover the new
    	// page; bAnimation is cleared even when the curl view was not visible.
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
	    // The current page is saved and the animation started before any web view moves below.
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
    	// Once loading has finished, navigation uses absolute page numbers: with mCurrentPage 10
    	// this calls GotoPage(12) in double mode (skipping the right-hand page) and GotoPage(11)
    	// in single mode.
    	if( m_bLoadFinished == true )
    	{
    		next = viewHelper.mPageMode == PageMode.DOUBLE_PAGE ? 1 : 0 ;
			current = mCurrentPage+next+1;
			return this.GotoPage(current) ;
    	}
    	
    	// The script helper decides from the spine count whether any next page exists.
    	if( this.m_MainWebView.mScriptHelper.enableMoveToNext(spine_count) == false ) return false ;

    	if( viewHelper.mPageMode == PageMode.SINGLE_PAGE )
    	{
    		return this.m_MainWebView.mScriptHelper.GotoNextPage(spine_count);
    	}
    	
    	// Double mode: with mTotal 8, an mCurrent of 5 stays in this spine, while 7 or 8 means the
    	// next spread needs the following spine.
    	int spineNo = this.m_MainWebView.mScriptHelper.mCurrentSpineIdx ;
    	int pageNo = this.m_MainWebView.mScriptHelper.mCurrent;
    	int size = this.m_MainWebView.mScriptHelper.mTotal ;
    	if(pageNo != size && pageNo != size-1)
    	{
    		{
    			// This restores the main view to full width with no left shift, undoing the
    			// offsets GotoPage sets at spine boundaries.
    			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
    			lp.width = mContentWidth;
    			lp.height= mContentHeight;
    			lp.setMargins(0, mMargin.top, 0, mMargin.bottom);
    			m_MainWebView.setLayoutParams(lp);
    	
    		}					
    		
			boolean ret = this.m_MainWebView.mScriptHelper.moveToMoreNextPage(spine_count) ;
    		return ret ;
    	}
    	
    	// To cross into the next spine, a cached view for it is made main and starts at its first
    	// page; otherwise the main view is reloaded with page 1 pending.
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
     * new_page_number is an absolute book page; the web view is moved only after m_bLoadFinished
     * is set, and the method still returns true before that.
     */
    public boolean GotoPage(int new_page_number) 
    {
    	if( viewHelper != null ) {
    	viewHelper.resetPortraitCFI() ;
    	viewHelper.resetLanscapeCFI() ;
    	}
    	RemovePopupDlg(m_AnnotationWebView, true);
    	// The lowest page is 1 in single mode and 0 in double mode, where page 0 is the spread
    	// with an empty left half before page 1.
    	if (new_page_number< 1 - (viewHelper.mPageMode == PageMode.DOUBLE_PAGE ? 1 : 0) ) return false ;
    	if (new_page_number > mTotalPage) return false ;

    	if( m_bLoadFinished == true )
    	{
    		// The sub view is returned to full layout, hidden and dropped; it is set again below
    		// only when a spread spans two spines.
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
    			// The absolute page maps to a spine and a page inside it; a spine of -1 means no
    			// spine holds that page.
    			int sIdx = viewHelper.getSpineNoFromPageNo(new_page_number);
    			int spine_page_idx = viewHelper.getSpinePageNoFromPageNo(new_page_number);
    			if( sIdx == -1 ) return false ;
    			EpubWebView webView = findWebViewAtSpine(sIdx);
    			if (webView != null) 
    			{
    				setMainWebView(webView);
    				// A view that is not loaded yet only stores the page to show once loading
    				// completes; a loaded view moves now.
    				if( !webView.bLoaded ) {
			    		{
			    		m_MainWebView.mScriptHelper.mMovePage = spine_page_idx ;
			    		m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PAGEINDEX ;
			    		}
		    		}
		    		else {
		    			webView.mScriptHelper.GotoPage(spine_page_idx) ;
		    		}
    				// checkNeedLoadWebView runs only when the target is the first page of its
    				// spine.
    				if( spine_page_idx == 1 ) {
	    				checkNeedLoadWebView(sIdx);
    				}
    				return true;
    			} 
    			else 
    			{
	        		// With no view for the spine, the main view is reset and reloaded with the
	        		// page index pending, then made main again.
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
        		if( new_page_number < 0 ) return false ;
    			// Page 0 puts page 1 in the right half: the main view is shifted right by half the
    			// content width before it moves or loads.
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
    			
    			// A spread shows new_page_number on the left and new_page_number+1 on the right,
    			// and the two may fall in different spines.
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
	
	    			// When both pages share a spine, the script helper shows the pair itself;
	    			// otherwise the left page is the last page of its spine.
	    			if( sIdx1 == lsIdx )
	    			{
	    				webView.mScriptHelper.GotoPage(spine_page_idx1) ;
	    			}
	    			else
	    			{
			    		    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
			    			// A one-page spine gets a half-width view at the left edge; a longer
			    			// spine keeps full width shifted left by half, so with mContentWidth
			    			// 1000 the margin is -500 and its last page lands in the left half.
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
	    			// At a spine boundary the right half is filled by a second view: a cached one
	    			// for the right spine is reused as the sub view and the method returns.
	    			if( sIdx1 != lsIdx )
	    			{	

	    				EpubWebView webView_1 = findWebViewAtSpine(lsIdx);
		    			if( webView_1 != null ) {
		    				setSubWebView(webView_1) ;
		    				checkNeedLoadWebView(lsIdx);
		    				return true;
		    			}
		    			// Otherwise findNotNeedWebView supplies a view to reuse for the right
		    			// spine; without one the move fails and returns false.
		    			webView_1 = findNotNeedWebView(lsIdx);
	    				if( webView_1 == null ) return false;
	    				
	    				sendOnPrepareCallback();
	    					m_SubWebView = webView_1 ;
	    					// The sub view starts at half the content width and is half width for
	    					// a one-page spine, then loads that spine with its page index pending.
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
	        		// With no view for the left spine only the main view is reloaded here; no sub
	        		// view is set up in this branch.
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
    	// Reached when m_bLoadFinished is false, and also after a double-page move that stayed
    	// inside one spine.
    	return true;
    }
	
	public float mPixelRatio  ;
	/**
	 * Only the top and bottom of this rect are used, as vertical margins of the web views.
	 */
	public Rect mMargin ;
	public WebViewHelper viewHelper;
	public EpubController ePub ;
	public EpubWebView m_MainWebView ;
	/**
	 * Null when no second view is shown; GotoPage clears it before laying out each spread.
	 */
	public EpubWebView m_SubWebView ;
	public EpubWebView m_AnnotationWebView ;
	/**
	 * Switches page turns from spine-relative script-helper moves to absolute numbering through
	 * GotoPage.
	 */
	public boolean m_bLoadFinished ;
	public int mTotalPage ;
    public int mCurrentPage ;
    /**
     * In double mode this is the width of the whole spread, and each half is mContentWidth/2.
     */
    public int mContentWidth ;
    public int mContentHeight ;
    public ReadingPosition mLastPosition ;
	public PageFlipView mCurlView ;
	
    /**
     * The argument is added to getTotalPageBySpineNo for the main view's spine, so a value of 20
     * and an argument of 3 call GotoPage(23); nothing happens before loading finishes.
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
    	// A path beginning with ".." is resolved against the TOC file path before the spine
    	// lookup.
    	if (markupFilePath.startsWith("..") == true) {
    		markupFilePath = ePub.myPathToAbPath(ePub.getTocFilePath(),markupFilePath);
    	}
    	
    	int spineIdx = spineIndexAtAnchorHref(markupFilePath);
    	if (spineIdx < 0 || spineIdx >= ePub.GetContentFileCount()) return;
    	EpubWebView webView = findWebViewAtSpine(spineIdx);
		if (webView != null) {
	    	// In single mode the cached view becomes main before it moves; an empty anchor means
	    	// the spine's first page.
	    	if( viewHelper.mPageMode == PageMode.SINGLE_PAGE )
	    		setMainWebView(webView);
    		if(anchorID.equalsIgnoreCase(""))
        		webView.mScriptHelper.GotoFirstPage();
        	else
        		webView.mScriptHelper.GotoPageByAnchor(anchorID) ;
	    	// In double mode the spine and page the view reached are turned into an absolute page
	    	// by totalPageCountAtSpine, and GotoPage lays out the spread around it.
	    	if( viewHelper.mPageMode == PageMode.DOUBLE_PAGE )
	    	{
	    		int current_spine_number = webView.mScriptHelper.mCurrentSpineIdx ;
	    		int current_page = webView.mScriptHelper.mCurrent ;
				checkWebViewSpineNumber(current_spine_number) ;

				int totalpage = totalPageCountAtSpine(current_spine_number, current_page);
	    		this.GotoPage(totalpage) ;
	    	}
		} else {
    		// With no view for the spine, the main view is reloaded carrying the anchor with
    		// ANCHOR order, or an empty anchor with NONE order.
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
	 * Same flow as the path-based overload, but the spine index comes directly from the AnchorItem
	 * with no path resolution.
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
	 * Integer.parseInt throws NumberFormatException when strSpine is not a number; a requested
	 * save stores the spine and CFI in mLastPosition before the move.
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
			// While a view's page is still loading, only its pending CFI is replaced, and the
			// prepare callback fires only when the CFI differs (null-aware comparison).
			if( !webView.mPageFinished  ) {
				if( cfi == null ? webView.mScriptHelper.mMoveCfi != null : !cfi.equals(webView.mScriptHelper.mMoveCfi) ) {
					sendOnPrepareCallback();
					webView.mScriptHelper.mMoveCfi = cfi ;
				}
			}
			else
			{
		    	// A loaded view becomes main in single mode, or in double mode when it is not
		    	// already the main view, before it moves to the CFI.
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
	 * A cached view moves to the XPath and character offset and then becomes main; otherwise both
	 * values are kept for the reload under XPATH order.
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
	
}
