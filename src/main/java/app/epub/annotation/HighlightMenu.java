/*
 * Shows a popup menu for an existing highlight and sends each button's action to the inherited
 * listener. The constructor stores the annotation id, the tap coordinates and the highlight
 * record, then inflates the layout by resource name. Each click handler reports its action with
 * those coordinates, the first rectangle's size and the selected text, then closes the popup
 * through the inherited web view and owning view. Three colour icons are arranged so the first one
 * follows the highlight's current colour.
 */
package app.epub.annotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import book.util.BookUtil;

import com.lanbevia.runaengine.epubviewer.BDBePubMenuType;

public class HighlightMenu extends WebViewDialog{
	
	/**
	 * These keys are compared case-insensitively against HighlightData.Color. The underline entry
	 * is a keyword rather than a colour value.
	 */
	public static String KEY_COLOR_YELLOW = "#ffd700";
	public static String KEY_COLOR_GREEN = "#228b22";
	public static String KEY_COLOR_BLUE = "#4169e1";
	public static String KEY_COLOR_PINK = "#ffc0cb";
	public static String KEY_COLOR_PURPLE = "#800080";
	public static String KEY_COLOR_UNDERLINE = "UNDERLINE";
	
	public final View mChangeColor;
	public final View mTTS;
	public final View mDel;
	public final View mToMemo;
	public final View mShare;
	public final View m1stColor;
	public final View m2ndColor;
	public final View m3rdColor;
	
	/**
	 * Chooses between reporting SHARE_MENU to the listener and opening the built-in share popup.
	 */
	public boolean mUseSystemShareMenu = false;
	
	public final String AnnotationId;
	public HighlightData mItem;
	/**
	 * Every click handler passes these coordinates on, and setPosition can change them after
	 * construction.
	 */
	public int mX, mY;
	
	public HighlightMenu(Context context, EpubViewListener listener, String key, int x, int y, HighlightData item, boolean systemShareMenu) {
		super(context, listener);
		AnnotationId = key;
		mX = x;
		mY = y;
		mItem = item;
		// The layout and view ids are looked up by name through BookUtil, so these strings must
		// match resource names.
		LayoutInflater.from(context).inflate(BookUtil.getResLayout(context, "annotation_highlight_menu"), this);
		addCancel();
		// The change-colour and delete buttons are used without a null check, so the layout must
		// provide them. The memo, share and TTS buttons are optional.
		mChangeColor = findViewById(BookUtil.getResourceId(context, "btn_menu_changecolor"));
		mChangeColor.setOnClickListener(mChangeColorListener);
		mDel = findViewById(BookUtil.getResourceId(context, "btn_menu_del_highlight"));
		mDel.setOnClickListener(mDelAnnotationListener);
		
		mToMemo = findViewById(BookUtil.getResourceId(context, "btn_menu_highlight_to_memo"));
		if(mToMemo != null){
			mToMemo.setOnClickListener(mChangeAnnotationListener);
		}

		mUseSystemShareMenu = systemShareMenu;
		
		mShare = findViewById(BookUtil.getResourceId(context, "btn_menu_highlight_share"));
		if(mShare != null){
			mShare.setOnClickListener(mShareAnnotationListener);
		}
		
		mTTS = findViewById(BookUtil.getResourceId(context, "btn_menu_highlight_tts"));
		if(mTTS != null){
			mTTS.setOnClickListener(mTTSAnnotationListener);
		}
		
		m1stColor = findViewById(BookUtil.getResourceId(context, "iv_1st_color"));
		m2ndColor = findViewById(BookUtil.getResourceId(context, "iv_2nd_color"));
		m3rdColor = findViewById(BookUtil.getResourceId(context, "iv_3rd_color"));
		// Icons are set only when all three exist. The first icon's number follows the current
		// colour's place in the order yellow, green, blue, pink, purple, and the next two wrap
		// around, so pink gives 04, 05, 01. Underline puts the underline icon first, then 01 and
		// 02. A colour that matches none of these leaves the layout's images unchanged.
		if(m1stColor != null && m2ndColor != null && m3rdColor != null){
			// item and its Color must be non-null here.
			if(item.Color.equalsIgnoreCase(KEY_COLOR_YELLOW)){
				((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_01"));
				((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_02"));
				((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_03"));
			}
			else if(item.Color.equalsIgnoreCase(KEY_COLOR_GREEN)){
				((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_02"));
				((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_03"));
				((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_04"));
			}
			else if(item.Color.equalsIgnoreCase(KEY_COLOR_BLUE)){
				((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_03"));
				((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_04"));
				((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_05"));
			}
			else if(item.Color.equalsIgnoreCase(KEY_COLOR_PINK)){
				((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_04"));
				((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_05"));
				((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_01"));
			}
			else if(item.Color.equalsIgnoreCase(KEY_COLOR_PURPLE)){
				((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_05"));
				((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_01"));
				((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_02"));
			}else if(item.Color.equalsIgnoreCase(KEY_COLOR_UNDERLINE)){
				((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context, "ico_textunder"));
				((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_01"));
				((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context, "hcolor_02"));
			}
		}
	}
	
	/**
	 * Only stores the coordinates that the click handlers later pass to the listener.
	 */
	public void setPosition(int x, int y){
		mX = x;
		mY = y;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * The listener is told first. The popup is then removed, but only when both the web view and
	 * the owning view are set. mItem.Width and Height must each hold at least one entry, or get(0)
	 * throws.
	 */
	public final View.OnClickListener mChangeColorListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mListener != null){
				mListener.OnAnnotationSelected(BDBePubMenuType.CHANGE_COLOR_MENU, AnnotationId, mX, mY, mItem.Width.get(0), mItem.Height.get(0), mItem.SelectedText);
			}
			if(mWebView != null && mEpubView != null){
				mEpubView.RemovePopupDlg(mWebView, true);
			}
		}
	};
	
	/**
	 * Same flow as the change-colour handler, reporting DELETE_HIGHLIGHT_MENU.
	 */
	public final View.OnClickListener mDelAnnotationListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mListener != null){
				mListener.OnAnnotationSelected(BDBePubMenuType.DELETE_HIGHLIGHT_MENU, AnnotationId, mX, mY, mItem.Width.get(0), mItem.Height.get(0), mItem.SelectedText);
			}
			if(mWebView != null && mEpubView != null){
				mEpubView.RemovePopupDlg(mWebView, true);
			}
		}
	};
	
	/**
	 * Same flow again, reporting HIGHLIGHT_TO_MEMO_MENU.
	 */
	public final View.OnClickListener mChangeAnnotationListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mListener != null){
				mListener.OnAnnotationSelected(BDBePubMenuType.HIGHLIGHT_TO_MEMO_MENU, AnnotationId, mX, mY, mItem.Width.get(0), mItem.Height.get(0), mItem.SelectedText);
			}
			if(mWebView != null && mEpubView != null){
				mEpubView.RemovePopupDlg(mWebView, true);
			}
		}
	};
	
	/**
	 * Unlike the other handlers, nothing happens unless the web view and owning view are set, and
	 * the popup is removed before the share action starts.
	 */
	public final View.OnClickListener mShareAnnotationListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mWebView != null && mEpubView != null){
				mEpubView.RemovePopupDlg(mWebView, true);
				if(mUseSystemShareMenu == true){
					mListener.OnAnnotationSelected(BDBePubMenuType.SHARE_MENU, AnnotationId, mX, mY, mItem.Width.get(0), mItem.Height.get(0), mItem.SelectedText);
				}
				else{
					// The built-in share popup receives the full selection. That covers SpineId
					// parsed as a decimal int (a non-numeric id throws NumberFormatException),
					// both XPaths with their offsets, the text, the first _Left and _Top values,
					// and the first Width and Height.
					mEpubView.AddSharePopupDlg(mWebView, mListener,
									Integer.parseInt(mItem.SpineId), mItem.StartPosition, mItem.EndPosition, 
									mItem.StartXPath, mItem.StartXPathOffset, mItem.EndXPath, mItem.EndXPathOffset, 
									mItem.SelectedText, mItem._Left.get(0), mItem._Top.get(0), mItem.Width.get(0), mItem.Height.get(0), AnnotationId);
				}
			}
		}
	};
	
	/**
	 * Sends the whole selection range to OnSelectionData with TTS_MENU. The first width and height
	 * are each passed twice to fill the last four arguments, and SpineId must parse as an int.
	 */
	public final View.OnClickListener mTTSAnnotationListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mListener != null){
				mListener.OnSelectionData(BDBePubMenuType.TTS_MENU, Integer.parseInt(mItem.SpineId), mItem.StartPosition, mItem.EndPosition, mItem.StartXPath, mItem.StartXPathOffset, mItem.EndXPath, mItem.EndXPathOffset,
								mItem.SelectedText, mItem.Width.get(0),  mItem.Height.get(0), mItem.Width.get(0), mItem.Height.get(0));
			}
			if(mWebView != null && mEpubView != null){
				mEpubView.RemovePopupDlg(mWebView, true);
			}
		}
	};
	
}
