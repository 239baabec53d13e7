/*
 * Pop-up menu shown over a text selection. It inflates annotation_main_menu, keeps the selection's
 * range (start and end, XPaths with offsets, spine index, text) and its rectangle, and pages
 * between up to three button groups with Prev and Next areas. The integer depth picks the group:
 * the constructor sets it from isEnded, Prev and Next change it by one, and initMenuView
 * re-applies visibility each time. Highlight, memo, search and TTS report a menu type and the
 * range to the EpubViewListener and then close the pop-up; share and continue-selection close it
 * first, and typing-error only queries the web view's script helper.
 */
package app.epub.annotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import book.util.BookUtil;

import com.lanbevia.runaengine.epubviewer.BDBePubMenuType;
import com.lanbevia.runaengine.epubviewer.BDBePubView;

public class SelectionMenu extends WebViewDialog {
	/**
	 * Range ends passed through to listener callbacks and to the share pop-up; Start and End are
	 * also the arguments of the typing-error lookup.
	 */
	public final String Start;
	public final String End;
	public final String Text;
	/**
	 * Selection rectangle; only the non-system share path uses Left and Top, while Width and
	 * Height go to every listener callback.
	 */
	public final int Left;
	public final int Top;
	public final int Width;
	public final int Height;
	
	public final int SpineIndex;

	public final String StartXPath;
	public final String EndXPath;
	
	public final int StartXPathOffset;
	public final int EndXPathOffset;
	
	public final View mAddHighlight;
	public final View mContinueSelection;
	public final View mAddMemo;
	public final View mSearch;
	public final View mShare;
	public final View mTTS;
	public final View mReportTypingError;
	
	public final View mFirstMenu;
	public final View mSecondMenu;
	/**
	 * Position reported to listener callbacks in place of Left and Top; it stays 0 until
	 * setPosition is called.
	 */
	public int mX;
	public int mY;
	
	/**
	 * When true, depth 1 shows the second group together with the first and hides Next.
	 */
	public boolean mIsEbookDevice;
	
	/**
	 * Current menu page: 0 shows only continue-selection, 1 the first group, and 2 the second
	 * group. Through Prev and Next it stays within 0 to 2, because Next is hidden at 2, and Prev
	 * is hidden at 0 and also at 1 unless the selection ended.
	 */
	public int depth=0;
	public boolean mIsUseTTS;
	/**
	 * When true, the menu opens at depth 0 and depth 1 offers Prev back to continue-selection.
	 */
	public boolean mIsEnded;
	public boolean mUseSystemShareMenu;
	
	public Context mContext;
	public SelectionMenu(Context context,
			EpubViewListener listener,
			int spineIndex,
			String start,
			String end,
			String startXPath,
			int startXPathOffset,
			String endXPath,
			int endXPathOffset,
			String text,

			int left,
			int top,
			int width,
			int height,
			boolean isEbookDevice, boolean useSystemShareMenu, boolean isUseTTS, boolean isEnded) {
		super(context, listener);
		mContext = context;
		Start = start;
		End = end;
		Text = text;
		
		Left = left;
		Top = top;
		Width = width;
		Height = height;
		
		SpineIndex = spineIndex;
		StartXPath = startXPath;
		EndXPath = endXPath;
		StartXPathOffset = startXPathOffset;
		EndXPathOffset = endXPathOffset;
		mIsUseTTS = isUseTTS;
		mIsEnded = isEnded;
		
    	// Inflates into this dialog so the lookups below find the layout's buttons.
    	LayoutInflater.from(context).inflate(BookUtil.getResLayout(context, "annotation_main_menu"), this);
    	addCancel();
        
    	mAddHighlight = findViewById(BookUtil.getResourceId(context, "btn_menu_add_highlight"));
    	mAddHighlight.setOnClickListener(mAddHighlightListener);
    	
    	mContinueSelection = findViewById(BookUtil.getResourceId(context, "btn_menu_continue_selection"));
    	// Continue-selection gets a handler only if the layout contains it.
    	if(mContinueSelection != null)
    		mContinueSelection.setOnClickListener(mContinueSelectionListener);
    	
    	mAddMemo = findViewById(BookUtil.getResourceId(context, "btn_menu_add_memo"));
    	mAddMemo.setOnClickListener(mAddMemoListener);
    	
    	mSearch = findViewById(BookUtil.getResourceId(context, "btn_menu_search"));
    	mSearch.setOnClickListener(mKeywordSearchListener);
    	
    	mShare = findViewById(BookUtil.getResourceId(context, "btn_menu_share"));
    	mShare.setOnClickListener(mAddShareListener);
    	
    	mTTS = findViewById(BookUtil.getResourceId(context, "btn_menu_tts"));
    	mTTS.setOnClickListener(mUseTTSListener);
    	
    	mReportTypingError = findViewById(BookUtil.getResourceId(context, "btn_menu_typing_error"));
    	// The typing-error button is optional in the layout.
    	if(mReportTypingError != null && mReportTypingError != null)
    		mReportTypingError.setOnClickListener(mReportTypingErrorListener);
    	
        mFirstMenu = findViewById(BookUtil.getResourceId(context, "ll_first_menu"));
        mSecondMenu = findViewById(BookUtil.getResourceId(context, "ll_second_menu"));
        
        // Prev and Next each step depth by one and redraw the menu.
        mPrevBtnArea = findViewById(BookUtil.getResourceId(context, "ll_prev_btn_area"));
        if(mPrevBtnArea != null && mPrevBtnArea != null)
        	mPrevBtnArea.setOnClickListener(mPrevBtnListener);
        
        mNextBtnArea = findViewById(BookUtil.getResourceId(context, "ll_next_btn_area"));
        if(mNextBtnArea != null && mNextBtnArea != null)
        	mNextBtnArea.setOnClickListener(mNextBtnListener);
        
        mIsEbookDevice = isEbookDevice;
        mUseSystemShareMenu = useSystemShareMenu;
        
        // An ended selection opens on the continue-selection page (depth 0); otherwise the menu
        // opens on the first group (depth 1).
        if(mIsEnded)
        	depth = 0;
        else
        	depth = 1;
        
        // Runs only after every view field is assigned, since it toggles the visibility of all of
        // them.
        initMenuView();
        
        // Tells the listener that a selection is active once the menu is fully set up.
        if(mListener != null)
        	mListener.onSelection(true);
	}
		
	// depth 0: continue-selection only, 1: first menu, other: second menu
	private void initMenuView() {

        // Nothing in this class makes the TTS button visible again, so when TTS is off it stays
        // hidden for the life of the menu.
        if(!mIsUseTTS)
        	mTTS.setVisibility(View.GONE);
        switch(depth){
        case 0:
        	mContinueSelection.setVisibility(View.VISIBLE);
            mFirstMenu.setVisibility(View.GONE);
            mSecondMenu.setVisibility(View.GONE);
            
            mPrevBtnArea.setVisibility(View.GONE);
            mNextBtnArea.setVisibility(View.VISIBLE);
            break;
        case 1:
        	mContinueSelection.setVisibility(View.GONE);
        	mFirstMenu.setVisibility(View.VISIBLE);
        	
        	if(mIsEbookDevice){ // display always second menu if it's ebook device
            	mSecondMenu.setVisibility(View.VISIBLE);
                mNextBtnArea.setVisibility(View.GONE);
        	} else{
            	mSecondMenu.setVisibility(View.GONE);
            	mNextBtnArea.setVisibility(View.VISIBLE);
        	}
    	
        	// Prev at depth 1 leads to depth 0, the continue-selection page, so it is shown only
        	// for an ended selection, which is the case that starts there.
        	if(mIsEnded)
        		mPrevBtnArea.setVisibility(View.VISIBLE);
        	else
        		mPrevBtnArea.setVisibility(View.GONE);
            break;
        // Depth 2, or any value other than 0 and 1, shows only the second group, with Prev to
        // return and no Next.
        default:
        	mContinueSelection.setVisibility(View.GONE);
            mFirstMenu.setVisibility(View.GONE);
            mSecondMenu.setVisibility(View.VISIBLE);
            
            mNextBtnArea.setVisibility(View.GONE);
            mPrevBtnArea.setVisibility(View.VISIBLE);
            break;
        }
	}

	/**
	 * Reports ADD_MEMO_MENU with the range, mX and mY, Width and Height, then closes the pop-up.
	 */
	public final View.OnClickListener mAddMemoListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubViewListener listener = mListener;
			if(listener != null)
				listener.OnSelectionData(BDBePubMenuType.ADD_MEMO_MENU, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset, Text, mX, mY, Width, Height);
			
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null)
					epubView.RemovePopupDlg(webView, true);
			}
		}
	};
	
	/**
	 * Same sequence as the memo handler, but reports ADD_HIGHLIGHT_MENU.
	 */
	public final View.OnClickListener mAddHighlightListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubViewListener listener = mListener;
			if(listener != null)
				listener.OnSelectionData(BDBePubMenuType.ADD_HIGHLIGHT_MENU, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset, Text, mX, mY, Width, Height);
			
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null)
					epubView.RemovePopupDlg(webView, true);
			}
		}
	};
	
	/**
	 * Closes the pop-up first, then asks BDBePubView to continue the selection on the same web
	 * view; it does nothing if either is null.
	 */
	public final View.OnClickListener mContinueSelectionListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null){
					epubView.RemovePopupDlg(webView, true);
					mEpubView.setSelectionContinuously(mWebView);
				}
			}
		}
	};
	
	/**
	 * Reports SEARCH_MENU; the selected Text is part of the data the listener receives.
	 */
	public final View.OnClickListener mKeywordSearchListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubViewListener listener = mListener;
			if(listener != null)
				listener.OnSelectionData(BDBePubMenuType.SEARCH_MENU, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset, Text, mX, mY, Width, Height);
			
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null)
					epubView.RemovePopupDlg(webView, true);
			}
		}
	};
	
	/**
	 * System share reports SHARE_MENU to the listener. Otherwise the engine's share pop-up gets
	 * Left and Top rather than mX and mY, and null in the slot where AnnotationMemoMenu passes its
	 * annotation id.
	 */
	public final View.OnClickListener mAddShareListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null){
					epubView.RemovePopupDlg(webView, true);
					if(mUseSystemShareMenu){
						final EpubViewListener listener = mListener;
						if(listener != null)
							listener.OnSelectionData(BDBePubMenuType.SHARE_MENU, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset,Text,mX, mY, Width, Height);
					} else
						mEpubView.AddSharePopupDlg(mWebView, mListener, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset, Text, Left, Top, Width, Height, null);
				}
			}
		}
	};

	/**
	 * Reports TTS_MENU; the button is hidden whenever mIsUseTTS is false.
	 */
	public final View.OnClickListener mUseTTSListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubViewListener listener = mListener;
			if(listener != null)
				listener.OnSelectionData(BDBePubMenuType.TTS_MENU, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset, Text, mX, mY, Width, Height);
			
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null)
					epubView.RemovePopupDlg(webView, true);
			}
		}
	};
	
	/**
	 * Only asks the web view's script helper for the paragraph from Start to End; it neither
	 * notifies the listener nor closes the pop-up, and it needs mWebView to be set.
	 */
	public final View.OnClickListener mReportTypingErrorListener = new OnClickListener() {
		public void onClick(View v) {
			mWebView.mScriptHelper.getParagraphByCfi(Start, End);
		}
	};
	
    public final View mPrevBtnArea;
    public final View mNextBtnArea;
    /**
     * Moves one page back and redraws the menu.
     */
    public final View.OnClickListener mPrevBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			depth--;
			initMenuView();
		}
	};
	
	/**
	 * Moves one page forward and redraws the menu.
	 */
	public final View.OnClickListener mNextBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			depth++;
			initMenuView();
		}
	};
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Sets the point that later listener callbacks report as x and y; if it is never called they
	 * report 0, 0.
	 */
	public void setPosition(int x, int y) {
		mX = x;
		mY = y;
	}


}
