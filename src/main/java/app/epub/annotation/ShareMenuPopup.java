/*
 * Share popup for either a fresh text selection or an existing annotation. The constructor stores
 * the selection's spine index, range strings, XPath positions, text and on-screen rectangle,
 * inflates the share layout into itself and wires the buttons. Each button listener reports its
 * menu type to the inherited listener, then asks the inherited view to remove this popup's web
 * view. Whether a tap reports the full selection or only the annotation id depends on
 * mAnnotationId, which is fixed at construction like every other value here.
 */
package app.epub.annotation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lanbevia.runaengine.epubviewer.BDBePubMenuType;

import book.util.BookUtil;

public class ShareMenuPopup extends WebViewDialog {
	
	public final String Start;
	public final String End;
	public final String Text;
	public final int Left;
	public final int Top;
	public final int Width;
	public final int Height;
	public final int SpineIndex;
	public final String StartXPath;
	public final String EndXPath;	
	public final int StartXPathOffset;
	public final int EndXPathOffset;
	/**
	 * Picks which listener callback the buttons use: empty or null means a new selection, anything
	 * else an existing annotation.
	 */
	public final String mAnnotationId;
	public final View mFacebook;
	public final View mTwitter;
	public final View mEvernote;
	public ShareMenuPopup(Context context, EpubViewListener listener,int mSpineIndex,String mStart, String mEnd, String mStartXPath, int mStartXPathOffset, String mEndXPath, int mEndXPathOffset, String mText, int mLeft, int mTop, int mWidth, int mHeight, String annotationId ) {
		super(context, listener);
		
		Start = mStart;
		End = mEnd;
		Text = mText;
		Left = mLeft;
		Top = mTop;
		Width = mWidth;
		Height = mHeight;
		SpineIndex = mSpineIndex;
		StartXPath = mStartXPath;
		EndXPath = mEndXPath;	
		StartXPathOffset = mStartXPathOffset;
		EndXPathOffset = mEndXPathOffset;		
		mAnnotationId = annotationId;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		int LayoutId = BookUtil.getResLayout(context, "annotation_share_menu");
		
		// The layout is attached to this view as its parent, so the findViewById lookups below
		// find the inflated buttons.
		inflater.inflate(LayoutId, this);
		
		addCancel();

		// The Facebook and Twitter buttons are used without a null check, so the layout must
		// contain both ids or construction throws.
		mFacebook = this.findViewById(BookUtil.getResourceId(context, "btn_menu_facebook"));		
		mFacebook.setOnClickListener(mFacebookListener);		
		
		mTwitter = this.findViewById(BookUtil.getResourceId(context, "btn_menu_twitter"));		
		mTwitter.setOnClickListener(mTwitterListener);
		
		// the Evernote button is optional in the layout
		mEvernote = this.findViewById(BookUtil.getResourceId(context, "btn_menu_evernote"));		
		if(mEvernote != null){
		    mEvernote.setOnClickListener(mEvernoteListiner);
		}
	}
	
	
	public final OnClickListener mFacebookListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(mListener != null){
				// TextUtils.isEmpty treats null and "" alike; a new selection sends the range and
				// XPath data, while an annotation sends only its id, rectangle and text.
				if(TextUtils.isEmpty(mAnnotationId)){
					mListener.OnSelectionData(BDBePubMenuType.FACEBOOK_MENU, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset, Text, Left, Top, Width, Height);
				}else{
					mListener.OnAnnotationSelected(BDBePubMenuType.FACEBOOK_MENU,mAnnotationId ,Left, Top, Width, Height, Text);
				}
			}
			// The popup is removed only when both the web view and the view holding it are set;
			// the listener call above runs either way.
			if(mWebView !=null)
			{
				if(mEpubView != null)
					mEpubView.RemovePopupDlg(mWebView, true);
			}
		}
	};		
	
	/**
	 * Same flow as the Facebook listener, with the Twitter menu type.
	 */
	public final OnClickListener mTwitterListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(mListener != null){
				if(TextUtils.isEmpty(mAnnotationId)){
					mListener.OnSelectionData(BDBePubMenuType.TWITTER_MENU, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset, Text, Left, Top, Width, Height);
				}else{
					mListener.OnAnnotationSelected(BDBePubMenuType.TWITTER_MENU,mAnnotationId ,Left, Top, Width, Height, Text);
				}
			}
			if(mWebView !=null)
			{
				if(mEpubView != null)
					mEpubView.RemovePopupDlg(mWebView, true);
			}
		}
	};
	
	/**
	 * Same flow with the Evernote menu type; attached only when that button exists in the layout.
	 */
	public final OnClickListener mEvernoteListiner = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(mListener != null){
                if(TextUtils.isEmpty(mAnnotationId)){
                    mListener.OnSelectionData(BDBePubMenuType.EVERNOTE_MENU, SpineIndex, Start, End, StartXPath, StartXPathOffset, EndXPath, EndXPathOffset, Text, Left, Top, Width, Height);
                }else{
                    mListener.OnAnnotationSelected(BDBePubMenuType.EVERNOTE_MENU,mAnnotationId ,Left, Top, Width, Height, Text);
                }
            }
            if(mWebView !=null)
            {
                if(mEpubView != null)
                    mEpubView.RemovePopupDlg(mWebView, true);
            }
        }
    };
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
