/*
 * Shows one EPUB spine document in a WebView and sends link clicks, touches, scrolling and
 * page-load events back to the owning BDBePubView and an EpubViewListener. Page scripts reach an
 * EpubScriptHelper through a JavaScript bridge; it holds the current spine index, page number and
 * page total that the rest of the class reads. Each page load runs onPageStarted, which clears the
 * load flags, then onPageFinished, which calls InitPage so the helper gets the content size and
 * page layout. onDraw paints saved annotations, the live selection with its handles, and search
 * hits from rectangle lists kept in the parent's viewHelper. In scroll mode, scrolling schedules a
 * delayed page-info request and, at an edge, a previous- or next-page request.
 */
package app.epub.annotation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanbevia.runaengine.epubviewer.BDBePubView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

/**
 * Registers itself as its own touch listener, so onTouch runs before the WebView's own touch
 * handling and can consume events.
 */
public class EpubWebView extends WebView implements View.OnTouchListener {

	public static final String TAG = "BUILDBOOK";

	public static final String CLASS = "BDBWebView";

	public static final boolean D = true;

	/**
	 * Page size in pixels, handed to the script helper by InitPage; onScrollChanged divides by the
	 * height, so it must be non-zero in scroll mode.
	 */
	public int mContentWidth = 0;
	public int mContentHeight = 0;
	/**
	 * Read and written only through getNeedToMove and setNeedToMove; ResetData sets it to true for
	 * each new spine.
	 */
	public boolean bFirstPage = true;
	/**
	 * Shared by the fullscreen container and the custom video view so that both fill their parent.
	 */
	public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Becomes null after dismis, which is why most callers check it before use.
	 */
	public EpubScriptHelper mScriptHelper = null;
	public ChromeClient mWebChromeClient = null;
	public ViewClient mWebClient = null;
	public Context mContext;
	public BDBePubView mParentView;
	public EpubViewConfig mConfig = null;

	public EpubViewListener mListener = null;

	/**
	 * Cleared by ResetData and onPageStarted; this class never sets it to true.
	 */
	public boolean bLoaded = false;

	/**
	 * Non-null only while a fullscreen custom view is showing; onShowCustomView and
	 * onHideCustomView both use it as their guard.
	 */
	public View mCustomView;
	public WebChromeClient.CustomViewCallback mCustomViewCallback;
	public int mOriginalOrientation;
	public FrameLayout mFullscreenContainer;
	public static final String ANDROID_JS_BRIDGE_NAME = "android";

	/**
	 * True from onPageFinished until the next onPageStarted or ResetData.
	 */
	public boolean mPageFinished = false;
	/**
	 * moveAnchor removes this prefix plus one separator character from decoded file paths, so it
	 * must be set before any file link is followed.
	 */
	public String OPFBasePath;

	public EpubWebView(Context context, BDBePubView parent, EpubViewConfig config, WebViewHelper helper,
					EpubViewListener listener, int contentWidth, int contentHeight, boolean containAnnotation, boolean useOutLinkHandler) {
		this(context, null, parent, config, helper, listener, contentWidth, contentHeight, containAnnotation, useOutLinkHandler);
	}

	public EpubWebView(Context context, AttributeSet attrs, BDBePubView parent, EpubViewConfig config, WebViewHelper helper,
		EpubViewListener listener, int contentWidth, int contentHeight, boolean containAnnotation, boolean useOutLinkHandler) {
		this(context, attrs, 0, parent, config, helper, listener, contentWidth, contentHeight, containAnnotation, useOutLinkHandler);
	}

	/**
	 * Every constructor chains here; the shorter ones pass a null AttributeSet and a defStyle of
	 * 0.
	 */
	public EpubWebView(Context context, AttributeSet attrs, int defStyle, BDBePubView parent, EpubViewConfig config, WebViewHelper helper,
		EpubViewListener listener, int contentWidth, int contentHeight, boolean containAnnotation, boolean useOutLinkHandler) {
		super(context, attrs, defStyle);
		init(context, parent, config, helper, listener, contentWidth, contentHeight, containAnnotation, useOutLinkHandler);
	}

	/**
	 * Stored by ResetData; nothing in this class reads it.
	 */
	public float mDPI = 0.0f;

	@SuppressLint("InlinedApi")
	private void init(Context context, BDBePubView parent, EpubViewConfig config, WebViewHelper helper,
		EpubViewListener listener, int contentWidth, int contentHeight, boolean containAnnotation, boolean useOutLinkHandler) {

		// Must be an Activity: the fullscreen code and getActivityContext cast it to one.
		mContext = context;
		mContentWidth = contentWidth;
		mContentHeight = contentHeight;
		mParentView = parent;
		mWebChromeClient = new ChromeClient();
		mWebClient = new ViewClient();
		this.setWebChromeClient(mWebChromeClient);
		this.setWebViewClient(mWebClient);
		mListener = listener;

		// Local file access is allowed, but scripts in file URLs may not reach other files or
		// origins. LOAD_NO_CACHE makes each chapter load read fresh content.
		WebSettings s = getSettings();
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		s.setAllowFileAccess(true);
		s.setSaveFormData(false);
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setLoadsImagesAutomatically(true);
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setDomStorageEnabled(true);
		s.setLoadWithOverviewMode(true);
		s.setSupportZoom(false);
		s.setBuiltInZoomControls(false);

		s.setPluginState(WebSettings.PluginState.ON);
		s.setSupportMultipleWindows(false);
		s.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Remote debugging is on only when the app's flags have the debuggable bit set, that is
		// when flags AND FLAG_DEBUGGABLE is non-zero.
		setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		s.setUseWideViewPort(true);

		s.setAllowFileAccessFromFileURLs(false);
		s.setAllowUniversalAccessFromFileURLs(false);
		s.setMediaPlaybackRequiresUserGesture(false);

		setLayerType(View.LAYER_TYPE_NONE, null);

		// set WebView related events
		setFocusable(false);
		setClickable(true);

		// The listener returns true, which consumes the long press, so the WebView's default
		// long-press handling does not start.
		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		setLongClickable(false);

		// set scrollbars as invisible
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setScrollContainer(false);

		// set OnTouch Event
		setOnTouchListener(this);

		mConfig = config;

		// The helper is exposed to page scripts as a global object named "android", and all script
		// calls back into Java go through it.
		mScriptHelper = new EpubScriptHelper(parent, this,helper, listener, containAnnotation, useOutLinkHandler);
		addJavascriptInterface(mScriptHelper, ANDROID_JS_BRIDGE_NAME);
		// Reads config here, so a null config throws during construction.
		Log.d(TAG, CLASS + ", config : " + mConfig.getFontsize());

		// Downloads are passed to an external app with ACTION_VIEW and the reported MIME type; if
		// no app can handle them, the failure is only logged.
		setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
										long contentLength) {

				Log.d(TAG, "BDBWebView, onDownloadStart: ");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					mContext.startActivity(intent);
				} catch (android.content.ActivityNotFoundException ex) {
					// if no app handles it, only log
					Log.w(TAG, "Couldn't find activity to view mimetype: " + mimetype);
				}
			}
		});
	}

	/**
	 * Scratch flag that onDraw recomputes for every rectangle.
	 */
	public boolean result = false;
	/**
	 * Page number computed from the scroll offset in scroll mode.
	 */
	public int current = 0;

	/**
	 * Only stores the values; they reach the page script on the next InitPage.
	 */
	public void setContentWidthHeight(int width, int heigth) {
		mContentWidth = width;
		mContentHeight = heigth;
	}

	public void setOPFBasePath(String path) {
		OPFBasePath = path;
	}

	/**
	 * Asks the helper for the current page info, but only while the helper and the parent's
	 * viewHelper exist.
	 */
	public Runnable pageInfoRunnable = new Runnable() {
		public void run() {
			if(mScriptHelper != null) {
				if (mParentView.viewHelper != null) {
					mScriptHelper.getCurrentPageInfo(false);
				}
			}
		}
	};

	/**
	 * Debounce: removing the pending runnable before reposting it means a burst of scroll events
	 * produces one request, delay ms after the last. Nothing is posted during TTS or when the
	 * parent's mode is 1.
	 */
	private void getPageInfo(long delay) {
		if(mParentView.m_TTSIng || mParentView.mode == 1) return;

		mHandler.removeCallbacks(pageInfoRunnable);
		mHandler.postDelayed(pageInfoRunnable, delay);
	}

	/**
	 * Returning false lets the WebView handle the event. DOWN always passes so the WebView can
	 * start tracking the gesture, and mode 2 passes everything. In scroll mode, later events are
	 * consumed only while mode 1, a menu or TTS is active. In paged mode only MOVE is consumed, so
	 * dragging cannot scroll the content, while UP still reaches the WebView and taps work.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}

		if (mParentView != null && mParentView.mode == 2) {
			return false;
		}

		if (mParentView.mUseScrollMode) {
			return (mParentView.mode == 1 || mParentView.m_SubMenu || mParentView.m_MainMenu || mParentView.m_TTSIng);
		} else {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				return true;
			} else
				return false;
		}
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the view, so the posted runnables
	 * run on that thread.
	 */
	public Handler mHandler = new Handler();

	/**
	 * Called from onPageFinished for every page except about:blank. It sends the content size, the
	 * double-page flag and the pixel ratio to the page script.
	 */
	public void InitPage() {
		Log.v(TAG, "BDBWebView, InitPage: " + bFirstPage);

		if (mHandler == null) {
			return;
		}

		if(mScriptHelper != null)
			mScriptHelper.Init(mContentWidth, mContentHeight, mParentView.mUseDoublePage, mParentView.mPixelRatio);
	}

	/**
	 * Shrinks the view by finalRect only when there is more than one page and finalRect is between
	 * 0 and half the content height. For example, with a height of 1000, finalRect 120 and 3
	 * pages, the height becomes 880; finalRect 600 leaves it unchanged. The layout params must be
	 * RelativeLayout params or the cast throws.
	 */
	public void ReCalHeight(int finalRect) {
		if(mScriptHelper != null) {
			if (mScriptHelper.mTotal > 1 && mContentHeight / 2 > finalRect && finalRect > 0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
				params.height = mContentHeight - finalRect;
				setLayoutParams(params);
			}
		}
	}

	/**
	 * Prepares the view for another spine document before it is loaded. The helper must be
	 * non-null here, because its spine index is set without a check.
	 */
	public void ResetData(int iSpineNo, float dpi) {
		bLoaded = false;
		setNeedToMove(true);
		mScriptHelper.mCurrentSpineIdx = iSpineNo;
		clearHistory();
		mDPI = dpi;
		mPageFinished = false;
	}

	/**
	 * Tears down the bridge and the WebView; the view cannot be used after destroy.
	 */
	public void dismis() {
		if(mScriptHelper != null) {
			mScriptHelper.dismiss();
			mScriptHelper = null;
		}

		mWebClient = null;
		mWebChromeClient = null;
		clearHistory();
		removeAllViews();
		destroy();
	}

	public boolean getNeedToMove() {
		return bFirstPage;
	}

	public void setNeedToMove(boolean b) {
		bFirstPage = b;
		Log.v(TAG, CLASS + ", SetFirstPage: " + bFirstPage);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	public void moveAnchor(String anchor) {

		String[] tmp = anchor.split("//");

		Log.v(TAG, CLASS + ", moveAnchor file, path: " + tmp.length);
		if (tmp.length > 1 && tmp[0].length() != 0) {

			// A path with more than one '#' splits into three or more parts, matches neither
			// branch below, and is ignored.
			tmp = tmp[1].split("#");

			if (tmp != null) {
				if (tmp.length == 2) {

					Log.v(TAG, CLASS + ", moveAnchor file, query: " + tmp[1]);

					try {

						// Each '+' is first turned into %2B so that URLDecoder keeps it as '+'
						// instead of turning it into a space.
						String pathDecode = URLDecoder.decode(tmp[0].replace("+", "%2B"), "UTF-8");
						String hrefDecode = URLDecoder.decode(tmp[1], "UTF-8");

						String path = pathDecode.replace("//", "/");
						AnchorItem item = null;
						if (mParentView != null) {

							// With OPFBasePath "/base/OEBPS", the path "/base/OEBPS/ch2.xhtml"
							// gives "ch2.xhtml". If no spine entry matches, the lookup is retried
							// with the raw fragment appended.
							int idx =
									mParentView.spineIndexAtAnchorHref(path.substring(OPFBasePath.length() + 1, path.length()));
							if(idx == -1) {
								idx = mParentView.spineIndexAtAnchorHref(path.substring(OPFBasePath.length() + 1, path.length()) + "#" + tmp[1]);
							}
							// A known anchor is fired with its Href rewritten to the relative path
							// plus the decoded fragment; otherwise the listener is asked to open
							// that file at the fragment.
							item = mParentView.mAnchorList.GetAnchor(idx, hrefDecode);
							if (item != null) {
								if(mListener != null) {
									item.Href = path.substring(OPFBasePath.length() + 1, path.length())+"#"+hrefDecode;
									mListener.OnAnchorFired(item, true);
								}
							} else {
								if (mListener != null) {
									mListener.OnGotoPage(path.substring(OPFBasePath.length() + 1, path.length()), hrefDecode);
								}
							}
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if (tmp.length == 1) {
					try {

						String pathDecode = URLDecoder.decode(tmp[0].replace("+", "%2B"), "UTF-8");

						String path = pathDecode.replace("//", "/");
						if (mListener != null) {
							// No fragment, so the listener opens the file with an empty anchor.
							mListener.OnGotoPage(path.substring(OPFBasePath.length() + 1, path.length()), "");
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Log.v(TAG, CLASS + ", moveAnchor file, path: " + tmp[0]);
				}
			}

		} else {

			// anchor inside the current document
			String anchId = "";

			// Only the text after the first '#' is used; a link without '#' does nothing.
			int index = anchor.indexOf("#");
			if (index > -1) {
				anchId = anchor.substring(index + 1);

				if (mParentView != null) {
					AnchorItem item = mParentView.mAnchorList
							.GetAnchor(mScriptHelper.mCurrentSpineIdx, anchId);
					if (item != null) {

						// A known anchor is fired with its spine's href; otherwise the page script
						// scrolls to the id inside the loaded document.
						item.Href = mParentView.hrefAtSpine(item.SpineIdx);

						if (mListener != null)
							mListener.OnAnchorFired(item, true);
					} else {
						if (mScriptHelper != null)
							mScriptHelper.GotoPageByAnchor(anchId);
					}
				}
			}

		}
	}

	/**
	 * Throws ClassCastException if the view was built with a non-Activity context.
	 */
	public Activity getActivityContext() {
		return (Activity) mContext;
	}

	/**
	 * Handles console output and fullscreen video; the MediaPlayer callbacks only log.
	 */
	public final class ChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
			MediaPlayer.OnErrorListener {

		@Override
		public void onCloseWindow(WebView window) {
			Log.v(TAG, CLASS + ", onCloseWindow");
		}

		@Override
		public void onRequestFocus(WebView view) {
			Log.v(TAG, CLASS + ", onRequestFocus");
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				Log.d(TAG, CLASS + ", onProgressChanged: " + newProgress + ", " + bFirstPage);
			}
		}

		/**
		 * Returning true marks the message as handled, so the WebView does not log it again.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {

			Log.i(CLASS, cm.message() + " -- From line " + cm.lineNumber());

			return true;
		}

		/**
		 * Ignores the requested orientation; on ebook devices the request is dropped.
		 */
		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			Log.v(TAG, "onShowCustomView2 : " + mParentView.isEbookDevice());

			if (mParentView.isEbookDevice()) {

			} else
				onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			Log.v(TAG, "onShowCustomView : " + mParentView.isEbookDevice());

			if (mParentView.isEbookDevice()) {
				return;
			} else {

				// if a view already exists then immediately terminate the new

				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}

				// Saves the orientation so onHideCustomView can restore it. The view goes into a
				// black container added over the window's decor view, which is cast to
				// FrameLayout.
				mOriginalOrientation = ((Activity) mContext).getRequestedOrientation();
				FrameLayout decor = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
				mFullscreenContainer = new FullscreenContainer(mContext);
				mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
				decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
				mCustomView = view;

				setFullscreen(true);
				mCustomViewCallback = callback;

				super.onShowCustomView(view, callback);
			}
		}

		@Override
		public void onHideCustomView() {
			Log.v(TAG, "onHideCustomView");
			if (mCustomView == null)
				return;

			// Runs before mCustomView is cleared so that setFullscreen can still reset the custom
			// view's system UI flags.
			setFullscreen(false);
			FrameLayout decor = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
			decor.removeView(mFullscreenContainer);
			mFullscreenContainer = null;
			mCustomView = null;
			mCustomViewCallback.onCustomViewHidden();
			((Activity) mContext).setRequestedOrientation(mOriginalOrientation);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.d(TAG, "Video onError, " + mp);

		}

		/**
		 * Returning false lets MediaPlayer go on to call the completion listener.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "Video onError, " + what + ", " + extra);

			return false;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {

			Log.d(TAG, "Video onCompletion");

		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			Log.v(TAG, "here in on getDefaultVideoPoster");
			return super.getDefaultVideoPoster();
		}
	}

	/**
	 * Consumes every touch so nothing reaches the views beneath the video.
	 */
	public static class FullscreenContainer extends FrameLayout {
		public FullscreenContainer(Context ctx) {
			super(ctx);

			setBackgroundColor(Color.BLACK);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
	}

	/**
	 * Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags as they are.
	 */
	private void setFullscreen(boolean enabled) {
		Window win = ((Activity) mContext).getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;

		if (enabled) {
			winParams.flags |= bits;
		} else {

			winParams.flags &= ~bits;
			if (mCustomView != null) {
				mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
		win.setAttributes(winParams);
	}

	public class ViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			Log.v(TAG, CLASS + ", doUpdateVisitedHistory: " + url);
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			Log.v(TAG, CLASS + ", OBSERVER onLoadResource: " + url);

			super.onLoadResource(view, url);
		}

		/**
		 * about:blank gets no script init, but the parent is still invalidated so it redraws.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			Log.i(TAG, CLASS + ", onPageFinished: " + url);

			mPageFinished = true;
			if (!url.equalsIgnoreCase("about:blank")) {
				InitPage();
			}
			mParentView.invalidate();
        }

		/**
		 * Returning true keeps the key from the WebView. DPAD left and right are withheld only
		 * when history navigation in that direction is possible.
		 */
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

			int k = event.getKeyCode();
			Log.v(TAG, CLASS + ", shouldOverrideKeyEvent: keycode" + k);
			if (k == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (view.canGoBack()) {
					return true;
				}
			} else if (k == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (view.canGoForward()) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Log.v(TAG, CLASS + ", onPageStarted: " + url);

			super.onPageStarted(view, url, favicon);
			bLoaded = false;
			mPageFinished = false;
		};

		@Override
		@SuppressLint({"NewApi", "InlinedApi"})
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Reloads the current spine through the parent. The view must be an EpubWebView with a
		 * live script helper.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(TAG, CLASS + ", onReceivedError: " + description + " url = " + failingUrl);

			EpubWebView wv = (EpubWebView)view;
			wv.mParentView.LoadHtmlWebView(wv, wv.mScriptHelper.mCurrentSpineIdx, false);
		}

		/**
		 * Every branch returns true, so the WebView never loads a URL by itself. Even the last
		 * branch loads it explicitly, and during TTS all navigation is blocked.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.v(TAG, CLASS + ", shouldOverrideUrlLoading: " + url);

			if(mParentView.m_TTSIng) return true;

			if (url.startsWith("http://") || url.startsWith("https://")) {

				Log.v(TAG, CLASS + ", shouldOverrideUrlLoading http : " + url);

				if (url.contains("mailto:")) {
					String[] tmpStringArr = url.split("mailto:");

					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					String[] to = { tmpStringArr[1].replace("/", "") };
					send.putExtra(Intent.EXTRA_EMAIL, to);
					mContext.startActivity(send);

					Log.v(TAG, CLASS+", shouldOverrideUrlLoading http, mailto : " + tmpStringArr[1].replace("/", ""));
					return true;
				} else {
					Intent intent;
					if(mParentView != null) {
						// The listener gets the link only when the out-link handler is enabled and
						// a listener exists; otherwise an external viewer is started.
						if(mParentView.mUseOutLinkHandler) {
							if(mListener != null) {
								mListener.OnStartBrowseWithLink(url);
								return true;
							} else {
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							}
						} else {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						}
					} else {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					}
					mContext.startActivity(intent);
					return true;
				}
			} else if (url.startsWith("file://")) {
				Log.v(TAG, CLASS + ", shouldOverrideUrlLoading file : " + url);

				moveAnchor(url);
				return true;
			}

			else if (url.startsWith("sms:")) {

				return true;
			} else if (url.startsWith("tel:")) {

				return true;
			} else if (url.startsWith("mailto:")) {

				String[] tmpStringArr = url.split(":");

				try {

					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					String[] to = { URLDecoder.decode(tmpStringArr[1]) };
					send.putExtra(Intent.EXTRA_EMAIL, to);
					mContext.startActivity(send);
				} catch (android.content.ActivityNotFoundException ex) {
					Log.e(TAG, ex.getMessage());
				}

				return true;
			}

			/*
			 * Handle Runa Image Click Event (runaimg://)
			 */
			else if (url.startsWith("runaimg:")) {
				// Only the query part of the image URL is passed to the parent.
				Uri uri = Uri.parse(url);

				Log.v(TAG, CLASS + ", runaimg: " + uri.getQuery());

				if (mParentView != null) {
					mParentView.bdbWebViewSelectImage(uri.getQuery());
				}
				return true;
			}

			else {
				view.loadUrl(url);
				return true;
			}
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mParentView.mUseScrollMode == true && mScriptHelper != null) {
			// Integer division: with a height of 800 and t = 1700 this gives 3. The page is forced
			// to mTotal when t comes within the view height plus 5 of the scaled content height;
			// for content height 2000 and mRatio 2.0, that is t at or above 3195.
			current = t / mContentHeight + 1;
			if (t >= (getContentHeight() * mScriptHelper.mRatio - mContentHeight - 5)) {
				current = mScriptHelper.mTotal;
			}
			// The parent hears about a page change only when the number changes, but memo
			// positions and page info are updated on every scroll.
			if (mScriptHelper.mCurrent != current) {
				mScriptHelper.mCurrent = current;
				mParentView.bdbWebViewMoveDidFinishLoad(this);
			}
			mParentView.alterMemoViewPosition();
			getPageInfo(200);
		}
	};

	/*
	 * highlight rectangle draw.
	 */
	public String highlightColor = "#800080";
	public String underLineColor = "#C92925";

	/**
	 * Scratch fields reused on every draw. Paint.setColor also resets alpha, which is why setAlpha
	 * always follows it.
	 */
	public HighlightData item;
	public Paint paint = new Paint();

	@Override
	public void onDraw(Canvas canvas) {
		// Three passes are drawn in order: annotations, selection, search hits. Each pass has its
		// own try, so a parse failure in one does not skip the others.
		super.onDraw(canvas);

		// saved annotations (highlights and underlines)
			synchronized (mParentView.viewHelper.arrAnnotationList) {
				try{
				for (Iterator<?> iterator = mParentView.viewHelper.arrAnnotationList.keySet().iterator(); iterator
						.hasNext();) {

					item = mParentView.viewHelper.arrAnnotationList.get(iterator.next());

					// Annotations from other spine documents are skipped.
					if (mScriptHelper.mCurrentSpineIdx != Integer.parseInt(item.SpineId)){
					} else {

						// Annotation에 있는 형광색 타입을 가져와서 color설정하기.
						if (item.Color.equalsIgnoreCase("UNDERLINE")) {
							paint.setColor(Color.parseColor(underLineColor));
						}
						else {

							if(mParentView.isEbookDevice()) {
								paint.setColor(Color.parseColor(highlightColor));
							} else {
								paint.setColor(Color.parseColor(item.Color));
							}

							paint.setAlpha(64);
						}

						for (int i = 0; i < item._Left.size(); i++) {

							// In scroll mode every rectangle of this spine is visible. In paged
							// mode a rectangle is visible when its page equals the current page,
							// or, in double-page mode, the page after it.
							result = false;
							if (mScriptHelper != null) {
								if(mParentView.mUseScrollMode && Integer.parseInt(item.SpineId.trim()) == mScriptHelper.mCurrentSpineIdx) {
									result = true;
								}

								else if (mScriptHelper.mCurrent == item._PageNo.get(i)
										&& (mParentView.viewHelper.mPageMode == PageMode.SINGLE_PAGE || mParentView.viewHelper.mPageMode == PageMode.DOUBLE_PAGE)) {
									result = true;
								}

								else if (mParentView.viewHelper.mPageMode == PageMode.DOUBLE_PAGE && mScriptHelper.mCurrent + 1 == item._PageNo.get(i)) {
									result = true;
								}
							}

							if (result) {
								float _left = item._Left.get(i);
								float _top = item._Top.get(i);
								float _right = item._Left.get(i) + item._Width.get(i);
								float _bottom = item._Top.get(i) + item._Height.get(i);

								if (item.Color.equalsIgnoreCase("UNDERLINE")) {
									// Underlines are drawn 5 pixels below the rectangle's bottom
									// with a 3.5-pixel stroke.
									paint.setStrokeWidth(3.5f);
									canvas.drawLine(_left, _bottom + 5, _right, _bottom + 5, paint);
								} else {
									canvas.drawRect(_left, _top, _right, _bottom, paint);
								}
							}
						}
					}
				}

			} catch (Exception e) { e.printStackTrace(); }
		}
			// current selection and its handles
			try {
				for (HighlightData data : mParentView.viewHelper.arrSelectionList.values()) {
					if (mScriptHelper.mCurrentSpineIdx != Integer.parseInt(data.SpineId)) {
					} else {
						// The TTS highlight is found by its id and is drawn without selection
						// handles.
						boolean isTTS = (data.AnnotationId.compareToIgnoreCase("bdb_tts_selection") == 0 ? true : false);

						if (data.Color.equalsIgnoreCase("UNDERLINE")) {
							paint.setColor(Color.RED);
						}
						else {
							if(mParentView.mode == 1) {
								paint.setColor(Color.parseColor(mParentView.mHighlightColor));
								paint.setAlpha(64);
							} else {
								Log.e(">>>>", "webview ondraw selection color");
								paint.setColor(Color.parseColor("#3300c7be"));
							}
						}

						for (int i = 0; i < data._Left.size(); i++) {
							float _left = data._Left.get(i);
							float _top = data._Top.get(i);
							float _right = data._Left.get(i) + data._Width.get(i);
							float _bottom = data._Top.get(i) + data._Height.get(i);

							// Unlike the annotation pass, this test accepts any page at or below
							// the current one, and it counts the next page only when this is not
							// the sub view.
							boolean isSelection = mParentView.mUseScrollMode || (mScriptHelper.mCurrent >= data._PageNo.get(i) && (mParentView.viewHelper.mPageMode == PageMode.SINGLE_PAGE || mParentView.viewHelper.mPageMode == PageMode.DOUBLE_PAGE))
									|| (mParentView.viewHelper.mPageMode == PageMode.DOUBLE_PAGE && mScriptHelper.mCurrent + 1 == data._PageNo.get(i) && !mParentView.isSubWebView(this));

							// When a later rectangle is not visible, the end handle goes on the
							// previous rectangle and drawing stops. This keeps the handle on the
							// last visible line.
							if(i > 0 && !isSelection && !isTTS) {
								mParentView.setSelectionEndHandler(data.Left.get(i - 1) + data.Width.get(i - 1) - mParentView.mStartHandle.getPaddingLeft() - (mParentView.mEndHandle.getWidth() - mParentView.mStartHandle.getPaddingLeft() * 2) / 2, data._Top.get(i - 1) - getScrollY(), data.Height.get(i - 1));
								break;
							} else {
								if (data.Color.equalsIgnoreCase("UNDERLINE")) {
									canvas.drawLine(_left, _bottom, _right, _bottom, paint);
								} else {
									canvas.drawRect(_left, _top, _right, _bottom, paint);
								}
								if(i == 0 && isSelection && !isTTS) {
									// For example, a picker padding of 10 and a line height of 40
									// give a minimum start-handle height of 60.
									int startPadding = mParentView.pickerPadding * 2 + data.Height.get(i);
									mParentView.mStartHandle.setMinimumHeight(startPadding);
									mParentView.setSelectionStartHandler(data.Left.get(i) - mParentView.mStartHandle.getPaddingLeft() - (mParentView.mStartHandle.getWidth() - mParentView.mStartHandle.getPaddingLeft() * 2) / 2, data._Top.get(i) - getScrollY(), data.Height.get(i));
								}
								if(i == data._Left.size() - 1 && !isTTS) {
									mParentView.setSelectionEndHandler(data.Left.get(i) + data.Width.get(i) - mParentView.mStartHandle.getPaddingLeft() - (mParentView.mEndHandle.getWidth() - mParentView.mEndHandle.getPaddingLeft() * 2) / 2, data._Top.get(i) - getScrollY(), data._Height.get(i));
								}
							}

						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			// search results
			try {
				// Search hits for this spine are drawn as translucent rectangles in each hit's own
				// color.
				for (HighlightData data : mParentView.viewHelper.arrSearchSelectionList.values()) {
					if (mScriptHelper.mCurrentSpineIdx != Integer.parseInt(data.SpineId))
						continue;

					paint.setColor(Color.parseColor(data.Color));
					paint.setAlpha(64);

					for (int i = 0; i < data._Left.size(); i++) {

						float _left = data._Left.get(i);
						float _top = data._Top.get(i);

						float _right = data._Left.get(i) + data._Width.get(i);
						float _bottom = data._Top.get(i) + data._Height.get(i);
						canvas.drawRect(_left, _top, _right, _bottom, paint);

					}
				}
			}catch(Exception e)
			{e.printStackTrace();}

	}

	public Runnable overScrollRunnable = new Runnable() {
		public void run() {

			// At the top edge the listener turns back a page; at any other offset it moves
			// forward.
			if (getScrollY() == 0) {
				mListener.onPreviousPageOnScroll();
			} else {
				mListener.onNextPageOnScroll();
			}
		}
	};
	@Override
	public void onOverScrolled(final int scrollX, final int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		if(!mParentView.mUseScrollMode) return;


		// Only vertical clamping counts, and reposting after a 200 ms delay turns a series of
		// overscroll events into a single page turn.
		if (clampedY) {
			mHandler.removeCallbacks(overScrollRunnable);
			mHandler.postDelayed(overScrollRunnable, 200);
		}
	}
}
