/*
 * A frame layout for popup content shown over the EPUB view. It keeps the host context and
 * listener, holds the epub view and web view passed to setWebView, and wires a close button that
 * asks the epub view to remove the popup. show, dismiss and isVisible only track a flag; the
 * frame's view visibility is not changed here.
 */
package app.epub.annotation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lanbevia.runaengine.epubviewer.BDBePubView;

import book.util.BookUtil;

public class WebViewDialog extends FrameLayout implements android.view.View.OnTouchListener {

    public static final String TAG			    = "BUILDBOOK";
    public static final String CLASS		    = "BDBWebViewDialog";
    public static final boolean D		    = false;

    public Context             mBrowserActivity= null;
    public BDBePubView           mEpubView       = null;
    public EpubWebView           mWebView	    = null;
    public EpubViewListener mListener       = null;
    public boolean mIsVisible;

    public WebViewDialog(Context context, EpubViewListener lisetner) {
        super(context);

        this.mBrowserActivity	= context;
        this.mListener          = lisetner;


        // onTouch returns true for every event, so touches on the frame are consumed here.
        this.setOnTouchListener(this);
    }

    /**
     * Clears the flag only; the view stays attached and visible.
     */
    public void dismiss() {
        mIsVisible = false;
    }

    public boolean isVisible() {

        return mIsVisible;
    }

    public void show() {
        mIsVisible = true;
    }

    public void addCancel() {
        // The button is found by the resource name closeButton through BookUtil, so the layout
        // must already be inside this frame. Without the button, nothing is attached.
        View cancel = findViewById(BookUtil.getResourceId(mBrowserActivity,"closeButton"));
        if (cancel != null) {
            cancel.setOnClickListener(mCancelListener);
        }
    }

    public void hideSoftInput () {
        // Does nothing until setWebView has supplied a web view, because the keyboard is hidden
        // through that view's window token.
        InputMethodManager im = (InputMethodManager)mBrowserActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mWebView != null)
            im.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
    }

    /**
     * Acts only after setWebView has set both views. The epub view then removes the popup web
     * view.
     */
    public final OnClickListener mCancelListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mWebView != null && mEpubView != null)
                mEpubView.RemovePopupDlg(mWebView, true);
        }
    };

    /**
     * Must be called before the close button or hideSoftInput can take effect.
     */
    public void setWebView(BDBePubView epubView, EpubWebView webView)
    {
        mEpubView	= epubView;
        mWebView	= webView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }




}
