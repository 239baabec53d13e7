/*
 * Pop-up menu for an existing annotation: it inflates the annotation_memo_menu layout, wires the
 * change-colour, view, delete and optional share buttons, and picks three colour swatches from the
 * annotation's current colour. The constructor stores the annotation id, tap point and
 * HighlightData, and each button handler reads them later. Change-colour, view and delete each
 * report a menu type to the EpubViewListener and then close the pop-up through
 * BDBePubView.RemovePopupDlg. Share closes the pop-up first, then either reports SHARE_MENU to the
 * listener or opens the engine's own share pop-up, depending on mUseSystemShareMenu.
 */
package app.epub.annotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import book.util.BookUtil;

import com.lanbevia.runaengine.epubviewer.BDBePubMenuType;
import com.lanbevia.runaengine.epubviewer.BDBePubView;

public class AnnotationMemoMenu extends WebViewDialog {
	/**
	 * Annotation the menu acts on; its Width and Height lists (and Left and Top when sharing) need
	 * at least one entry, because the handlers read index 0.
	 */
	public HighlightData mItem;
	public final String AnnotationId;
	/**
	 * Tap point, passed unchanged as x and y to every listener callback.
	 */
	public final int mX;
	public final int mY;
	public final View mChangeColor;
	public final View mView;
	public final View mDel;
	public final View mShare;
	/**
	 * When true, share is handed to the listener as SHARE_MENU; when false, the engine's share
	 * pop-up is built from mItem. The constructor takes a Boolean, so passing null throws a
	 * NullPointerException on unboxing.
	 */
	public boolean mUseSystemShareMenu;
	
	/**
	 * Colour swatch image views; the swatch images are set only when all three exist in the
	 * layout, otherwise the layout's own images stay.
	 */
	public final View m1stColor;
	public final View m2ndColor;
	public final View m3rdColor;

	public AnnotationMemoMenu(Context context,
			EpubViewListener listener,
			String annotationId,
			int x,
			int y,
			HighlightData item, Boolean useSystemShareMenu) {
		super(context, listener);
		AnnotationId = annotationId;
		mX = x;
		mY = y;
		mItem = item;
		
    	// Inflates the layout into this dialog itself so that the findViewById calls below find
    	// its buttons.
    	LayoutInflater.from(context).inflate(BookUtil.getResLayout(context, "annotation_memo_menu"), this);
    	addCancel();
    	
    	mChangeColor = findViewById(BookUtil.getResourceId(context, "btn_menu_changecolor"));
    	mChangeColor.setOnClickListener(mChangeColorListener);
		
    	mView = findViewById(BookUtil.getResourceId(context, "btn_menu_view_memo"));
    	mView.setOnClickListener(mViewListener);
	
    	mDel = findViewById(BookUtil.getResourceId(context, "btn_menu_del_memo"));
    	mDel.setOnClickListener(mDelAnnotationListener);
    	
    	mShare = findViewById(BookUtil.getResourceId(context, "btn_menu_memo_share"));
    	// The share button is optional in the layout; when it is absent, no share handler is
    	// attached.
    	if(mShare != null)
    		mShare.setOnClickListener(mShareAnnotationListener);
    	mUseSystemShareMenu = useSystemShareMenu;
    	
    	m1stColor = findViewById(BookUtil.getResourceId(context, "iv_1st_color"));
    	m2ndColor = findViewById(BookUtil.getResourceId(context, "iv_2nd_color"));
    	m3rdColor = findViewById(BookUtil.getResourceId(context, "iv_3rd_color"));
    	if(m1stColor != null && m2ndColor != null && m3rdColor != null){
        	// Treats hcolor_01 to hcolor_05 followed by ico_textunder as a ring of six images,
        	// paired in that order with the keys yellow, green, blue, pink, purple and underline.
        	// The three swatches show consecutive entries starting at the current key's image:
        	// pink gives hcolor_04, hcolor_05, ico_textunder, and purple wraps to hcolor_05,
        	// ico_textunder, hcolor_01. Matching ignores case, an unknown key leaves the layout
        	// images, and a null Color throws.
        	if(item.Color.equalsIgnoreCase(HighlightMenu.KEY_COLOR_YELLOW)){
        		((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_01"));
        		((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_02"));
        		((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_03"));
        	}
        	else if(item.Color.equalsIgnoreCase(HighlightMenu.KEY_COLOR_GREEN)){
        		((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_02"));
        		((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_03"));
        		((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_04"));
        	}
        	else if(item.Color.equalsIgnoreCase(HighlightMenu.KEY_COLOR_BLUE)){
        		((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_03"));
        		((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_04"));
        		((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_05"));
        	}
        	else if(item.Color.equalsIgnoreCase(HighlightMenu.KEY_COLOR_PINK)){
        		((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_04"));
        		((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_05"));
        		((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context,"ico_textunder"));
        	}
        	else if(item.Color.equalsIgnoreCase(HighlightMenu.KEY_COLOR_PURPLE)){
        		((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_05"));
        		((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context,"ico_textunder"));
        		((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_01"));
        	}
        	else if(item.Color.equalsIgnoreCase(HighlightMenu.KEY_COLOR_UNDERLINE)){
        		((ImageView)m1stColor).setImageResource(BookUtil.getDrawableResourceId(context,"ico_textunder"));
        		((ImageView)m2ndColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_01"));
        		((ImageView)m3rdColor).setImageResource(BookUtil.getDrawableResourceId(context,"hcolor_02"));
        	}
    	}
	}
	
	/**
	 * Reports CHANGE_COLOR_MENU with the annotation id, tap point, first width and height entries
	 * and selected text, and only then removes the pop-up.
	 */
	public final View.OnClickListener mChangeColorListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubViewListener listener = mListener;
			if(listener != null)
				listener.OnAnnotationSelected(BDBePubMenuType.CHANGE_COLOR_MENU, AnnotationId, mX, mY, mItem.Width.get(0), mItem.Height.get(0), mItem.SelectedText);
			
			// Closing needs both the inherited web view and BDBePubView; if either is null the
			// pop-up stays in place.
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null)
					epubView.RemovePopupDlg(webView, true);
			}
		}
	};
	/**
	 * Same sequence as change-colour, but reports VIEW_MEMO_MENU.
	 */
	public final View.OnClickListener mViewListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubViewListener listener = mListener;
			if(listener != null)
				listener.OnAnnotationSelected(BDBePubMenuType.VIEW_MEMO_MENU, AnnotationId, mX, mY, mItem.Width.get(0), mItem.Height.get(0), mItem.SelectedText);
			
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null)
					epubView.RemovePopupDlg(webView, true);
			}
		}
	};

	/**
	 * Reports DELETE_MEMO_MENU; this handler does no deleting itself, it only notifies the
	 * listener and then closes the pop-up.
	 */
	public final View.OnClickListener mDelAnnotationListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubViewListener listener = mListener;
			if(listener != null)
				listener.OnAnnotationSelected(BDBePubMenuType.DELETE_MEMO_MENU, AnnotationId, mX, mY, mItem.Width.get(0), mItem.Height.get(0), mItem.SelectedText);
			
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null)
					epubView.RemovePopupDlg(webView, true);
			}
		}
	};
	
	/**
	 * Unlike the other handlers, this closes the pop-up before acting, and it does nothing at all
	 * unless both the web view and BDBePubView are set.
	 */
	public final View.OnClickListener mShareAnnotationListener = new OnClickListener() {
		public void onClick(View v) {
			final EpubWebView webView = mWebView;
			if(webView != null){
				final BDBePubView epubView = mEpubView;
				if(epubView != null){
					epubView.RemovePopupDlg(webView, true);
					// System share forwards to the listener with the same arguments as the other
					// buttons. Otherwise AddSharePopupDlg receives the full range from mItem plus
					// the annotation id, and Integer.parseInt throws NumberFormatException if
					// SpineId is not a decimal integer.
					if(mUseSystemShareMenu)
						mListener.OnAnnotationSelected(BDBePubMenuType.SHARE_MENU, AnnotationId, mX, mY, mItem.Width.get(0), mItem.Height.get(0), mItem.SelectedText);
					else
						mEpubView.AddSharePopupDlg(mWebView, mListener, Integer.parseInt(mItem.SpineId), mItem.StartPosition, mItem.EndPosition, mItem.StartXPath, mItem.StartXPathOffset, mItem.EndXPath, mItem.EndXPathOffset, mItem.SelectedText, mItem.Left.get(0), mItem.Top.get(0), mItem.Width.get(0), mItem.Height.get(0), AnnotationId);
				}
			}

		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
