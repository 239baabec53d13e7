/*
 * A FrameLayout-based EPUB reader view that coordinates a set of EpubWebView pages with shared
 * state: viewHelper, mConfig, the main and sub web views, and mLoaderHandler, on which delayed and
 * timed work is posted. init() reads the device pixel ratio from a throwaway WebView and only then
 * calls doInit, so mPixelRatio is set before page setup runs. Other paths here repaint highlights
 * and memo icons, compute page counts for unloaded spine files in background web views, and drive
 * auto-scrolling with a Timer plus an ObjectAnimator. Audio playback calls go to mApubController,
 * and multimedia loop settings go to mConfig.mMultiMediaList. Reading state is written back to
 * mConfig when the view detaches.
 */
package com.lanbevia.runaengine.epubviewer;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.audio.ApubController;
import app.audio.EpubController;
import app.audio.ItemStore;
import app.audio.NavPoint;
import app.audio.SpineItem;
import app.audio.SpineItemRef;
import app.epub.annotation.AnchorList;
import app.epub.annotation.EpubScriptHelper;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightData;
import app.epub.annotation.LoadProgress;
import app.epub.annotation.PageMode;
import app.epub.annotation.PageOrientation;
import app.epub.annotation.PageTurnMode;
import app.epub.annotation.PlaybackListener;
import app.epub.annotation.WebViewHelper;
import app.pageflip.PageFlipView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BDBePubView extends FrameLayout implements View.OnTouchListener {
    public FrameLayout   mContentView;
    public PageFlipView mCurlView;

    public EpubController ePub;

    public WebViewHelper  viewHelper;

    public Bitmap mBitmapCur;
    public Bitmap mBitmapNext;

    public int    mCurrentPage;    // current page

    public int    mWindowHeight;

    public boolean m_bSearchStop;

    public boolean m_bShowLoadingBar;

    public EpubWebView m_MainWebView;
    public EpubWebView m_SubWebView;
    public EpubWebView m_TTSWebView;
    /**
     * highLightHide walks indexes 0 to BDBWEBVIEW_MAX_COUNT-1 of this list, so it must hold at
     * least that many views.
     */
    public ArrayList<EpubWebView> m_arrWebViews;

    public boolean m_UseTTS;
    public boolean m_TTSIng;

    public Context mContext;
    public float mPixelRatio;

    public EpubViewConfig mConfig;

    public AnchorList mAnchorList;

    public boolean mCustomViewControl;

    public PlaybackListener mIBDBaPubListener;

    /**
     * epub view for recognize page mode (single page, double page)
     */
    public boolean mUseDoublePage;
    public boolean mUseScrollMode;
    public int     mStatusBarHeight;
    public int     mContentWidth;
    public int     mContentHeight;

    public EpubViewListener  mListener;
    public WebView             mPixelWebview;
    public Rect mMargin;

    /**
     * Set only through setCalViewCount, which also raises mCustomViewControl.
     */
    public int BDBWEBVIEW_MAX_COUNT;

    public int BDBWEBVIEW_BG_COUNT;

    public ItemStore       mBDBApubList;
    public ApubController mApubController;

    /**
     * Static, so setDefaultBack changes it for every instance; it must be a string
     * Color.parseColor accepts, or setBackGroundColorCheck throws on empty input.
     */
    public static String dafaultBackGround = "#ffffff";

    public boolean useAutoScroll;
    public int autoScrollTime;
    public Timer timer;
    public ObjectAnimator anim;

	public boolean isEbookDevice;

    public String mHighlightColor;

	public ArrayList<ImageView> mMemoIconList;

	public boolean isHideAnnotation;

	public static boolean isFontnotLoad = false;

    /**
     * When null, onSizeChanged skips its delayed resize work and setAutoScrollSpeed does not start
     * scrolling.
     */
    public Handler mLoaderHandler;

    public boolean preventResize;

    public Runnable sizeChangeRunnable;

    /**
     * With HideFlag true, the annotation map is left empty and arrHighLight is ignored. Otherwise
     * the map is rebuilt from the list, and each web view's script helper turns it into JSON and
     * reapplies it. Memo icons are removed in both cases and re-added only when annotations are
     * shown.
     */
    public void highLightHide(ArrayList<HighlightData> arrHighLight ,Boolean HideFlag){
		isHideAnnotation = HideFlag;

		// Clearing first means a later MakeAnnotationJSON call sees no stale entries from the
		// previous list.
		viewHelper.arrAnnotationList.clear();
		if (isHideAnnotation) {
			invalidateWebView();
		} else {
			for (int j=0; j < arrHighLight.size(); j++) {
				HighlightData annotation = arrHighLight.get(j);
				// Keyed by AnnotationId, so two entries with the same id leave only the later one.
				viewHelper.arrAnnotationList.put(annotation.AnnotationId, annotation);
			}

			for (int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++) {
				EpubScriptHelper scriptHelper = m_arrWebViews.get(i).mScriptHelper;
				String ptrString = scriptHelper.MakeAnnotationJSON();
				scriptHelper.recalAnnotation(ptrString);
			}
		}

		if (mMemoIconList.size() > 0) {
			for (int i = 0; i < mMemoIconList.size(); i++) {
				mContentView.removeView(mMemoIconList.get(i));
			}

			mMemoIconList.clear();
		}

		if (isHideAnnotation) {
			invalidateWebView();
		} else {
			// Icons are rebuilt 100 ms later on mLoaderHandler, not inline, so this runs after the
			// annotation scripts have been issued.
			mLoaderHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bdbWebViewShowMemoIcon();
				}
			}, 100);
		}
	}

	/**
	 * Maps a spine position to its manifest href through the spine item's idHref; an index with no
	 * spine item yields the fallback below.
	 */
	public String hrefAtSpine(int spineIndex) {
		SpineItemRef cur_spine = ePub.Package.SpineData.GetItem(spineIndex);
		if (cur_spine != null) {
			return ePub.Package.getHrefManifestItemIdById(cur_spine.idHref);
		}
		return "";
	}

	/**
	 * Does nothing until viewHelper is set. Double-page mode is chosen only for landscape with
	 * mUseDoublePage on and scroll mode off. For example, portrait, or landscape in scroll mode,
	 * gives SINGLE_PAGE.
	 */
	public void init() {

		if (viewHelper == null) {
			return;
		}

		preventResize = false;
        mStatusBarHeight = getStatusBarHeight();
        viewHelper.mOrientation =
            getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? PageOrientation.PORTRAIT : PageOrientation.LANDSCAPE;

        viewHelper.mPageMode = PageMode.SINGLE_PAGE;
        viewHelper.mPageMode =
            (viewHelper.mOrientation == PageOrientation.LANDSCAPE) ?
            (mUseDoublePage && !mUseScrollMode ?
             PageMode.DOUBLE_PAGE :
             PageMode.SINGLE_PAGE) :
            PageMode.SINGLE_PAGE;
        // The orientation is stored before readConfig so the config is read for the current view
        // mode.
        mConfig.setLastViewMode(viewHelper.mOrientation);
        mConfig.readConfig(mAnchorList);

		mPixelWebview = new WebView(mContext);
		mPixelWebview.loadUrl("");
		mPixelWebview.getSettings().setJavaScriptEnabled(true);
		// read the device pixel ratio from a helper web view before the real initialisation
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override public void run() {
				mPixelWebview.evaluateJavascript(
					"javascript:window.devicePixelRatio;",
					new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The JavaScript result arrives as a string, for example "2.625" gives
                            // 2.625f. A non-numeric result throws here, so doInit would not run.
                            mPixelRatio = Float.parseFloat(value);
							doInit();
                            mPixelWebview = null;
                        }
                    }
                    );
            }
        });
    }

	/**
	 * postInvalidate queues a redraw and may be called off the UI thread.
	 */
	public void invalidateWebView() {
		if (m_MainWebView != null) {
			m_MainWebView.postInvalidate();
		}
		if (m_SubWebView != null) {
			m_SubWebView.postInvalidate();
		}
	}

    public boolean isAPubPlaying() {
        if (mApubController != null)
            return mApubController.isApubPlaying();
        return false;
    }

    public boolean isEbookDevice() {
        return isEbookDevice;
    }

    public boolean isSearch() {
		return !m_bSearchStop;
	}

    public boolean isSubWebView(EpubWebView view) {
		if (m_SubWebView != null && m_SubWebView.equals(view))
			return true;
		else
			return false;
	}

    public boolean isSubWebViewExist() {
        if (m_SubWebView != null)
            return true;
        return false;
    }

	/**
	 * Synchronized so that concurrent callers do not hand the same spine to two web views. Spines
	 * that already have pages are skipped. Each remaining spine is loaded into a free background
	 * web view, and progress is reported as (idx+1, fileCount). For example, with 5 files, spines
	 * 0–1 done and one free view, spine 2 is loaded with (3, 5) reported, then spine 3 finds no
	 * view.
	 */
	public synchronized boolean loadBackgroundWebView() {
		int fileCount = ePub.GetContentFileCount();
		boolean bCalc = false;

		for (int idx = 0; idx < fileCount; idx++) {
			// Rechecked on every pass, so the loop stops if viewHelper is cleared while pages are
			// being calculated.
			if (viewHelper == null) {
				return false;
			}
			if (viewHelper.getPagebySpineNo(idx) != null) {
				continue;
			}

			EpubWebView webView = findNotLoadBackgoundWebView(idx);
			// Returning true here means calculation work is still pending and the caller should
			// try again.
			if (webView == null) return true;
			webView.mScriptHelper.mCurrentSpineIdx = idx;
			LoadHtmlWebView(webView, idx, true);
			if (mListener != null) {
				mListener.OnPageCalcStatus(idx + 1, fileCount);
			}
			bCalc = true;
		}

		return bCalc;
	}

    public void moveApubSeekTo(int position) {
        if (null != mApubController) {
            mApubController.moveApubSeekTo(position);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (m_TTSIng == true) {

        }
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Persisting on detach keeps page info and anchors even if the host never saves
        // explicitly.
        saveState();
    }

    /**
     * The super call runs, but the result is always false, so touches are never taken from child
     * views.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);

        return false;
    }

	@Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        // Debounce: each resize cancels the pending run and reposts it, so a burst of size changes
        // triggers sizeChangeRunnable once, 500 ms after the last one.
        if (mLoaderHandler != null) {
			mLoaderHandler.removeCallbacks(sizeChangeRunnable);
			mLoaderHandler.postDelayed(sizeChangeRunnable, 500);
		}
	}

    @Override public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

	@Override public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
        // Returning to the foreground during active TTS reloads mCurrentPage so the TTS web view
        // state matches the shown page.
        if (visibility == View.VISIBLE && m_UseTTS && m_TTSWebView != null && m_TTSIng) {
            GotoPage(mCurrentPage);
        }
    }

    public void pauseApub() {
        if (null != mApubController) {
            mApubController.pauseApub();
        }
    }

    public void playApub() {
        if (null != mApubController) {
            mApubController.playApub();

        }
    }

    /**
     * True only when a controller exists and it returned a next item.
     */
    public boolean playNextApub() {
        if (null != mApubController) {
            if (null != mApubController.playNextApub()) {
                return true;
            }
        }
        return false;
    }

    public boolean playPrevApub() {
        if (null != mApubController) {
            if (null != mApubController.playPrevApub()) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Only the file name part of the spine's path is passed on, for example
	 * "OEBPS/text/ch01.xhtml" becomes "ch01.xhtml". The popup is closed after the listener is
	 * called, and nothing happens without a listener.
	 */
	public void reportTypingError(String selectText, String selectPart, int spineIndex, EpubWebView webView)
	{
		if (mListener != null)
		{
			String href = ePub.getFilename(spineIndex);
			if (href.lastIndexOf("/") != -1)
				href = href.substring(href.lastIndexOf("/") + 1);

			mListener.OnTypingErrorReportMenuSelected(selectText, selectPart, href);
			RemovePopupDlg(webView, true);
		}
	}

    /**
     * Captures the page only for the curl effect and only while no rotation or animation is
     * running. The old mBitmapCur is recycled before being replaced, and a null capture leaves the
     * old bitmap in place.
     */
    public void saveCurrentPageImage() {
        if (viewHelper == null) return;
        if (mConfig != null && !viewHelper.bRotate && !viewHelper.bAnimation) {
            if (mConfig.getPageEffect() == PageTurnMode.CURL) {
                Bitmap bitmap = getCurrentBitmap();

                if (bitmap == null) return;
                if (viewHelper != null) {
                    if (mBitmapCur != null) {
                        if (!mBitmapCur.isRecycled())
                            mBitmapCur.recycle();
                        mBitmapCur = null;
                    }

                    mBitmapCur = bitmap;

                }
            }

        }

    }
    /**
     * Same capture as saveCurrentPageImage, but it fills the mBitmapNext slot used as the other
     * curl page.
     */
    public void savePreNextPageImage() {
        if (viewHelper == null) return;
        if (mConfig != null && !viewHelper.bRotate && !viewHelper.bAnimation) {
            if (mConfig.getPageEffect() == PageTurnMode.CURL) {
                Bitmap bitmap = getCurrentBitmap();

                if (bitmap == null) return;
                if (viewHelper != null) {
                    if (mBitmapNext != null) {
                        if (!mBitmapNext.isRecycled())
                            mBitmapNext.recycle();
                        mBitmapNext = null;
                    }

                    mBitmapNext = bitmap;
                }
            }
        }
    }

    public void saveState() {
        // All three objects are required; the anchors are written only when the config marks them
        // as needing recalculation.
        if (ePub == null || viewHelper == null || mConfig == null) return;

        if (mConfig.mIsNeedAnchorsCal) {
            mConfig.saveAnchores(mAnchorList, false);
        }

        mConfig.setLastViewMode(viewHelper.mOrientation);
        mConfig.AddPagesInfo(viewHelper.getPages(), false, m_UseTTS, mContentWidth, mContentHeight, mUseScrollMode);
        mConfig.SaveFileConfig(true, mAnchorList);

    }

    public void sendOnPrepareCallback() {
        if (mListener != null) {
            // The flag pairs this callback with sendOnReadyContentCallback so OnReadyContent fires
            // at most once per prepare.
            m_bShowLoadingBar = true;
            mListener.OnPrepareContent();
        }
    }

    public void sendOnReadyContentCallback() {
        if (mListener != null && m_bShowLoadingBar) {
            m_bShowLoadingBar = false;
            mListener.OnReadyContent(true, "");
            if(viewHelper != null) {
                // Rotation is treated as finished once content is ready, which re-enables the page
                // captures above.
                viewHelper.bRotate=false;
            }
		}
    }

    public void setApub(int spineNo, int idx) {
        if (null != mApubController) {
            mApubController.setApub(spineNo, idx);
        }

    }

    /**
     * set scroll speed
     *
     * @param speed - seconds per page
     */
    public void setAutoScrollSpeed(int speed) {
        autoScrollTime = speed;
        // The timer is restarted only when auto scroll, a handler and scroll mode are all present;
        // otherwise just the speed is stored.
        if (useAutoScroll && mLoaderHandler != null && mUseScrollMode) {
            // On the first call anim or timer may still be null; the resulting exception is
            // swallowed so the new timer is still created.
            try {
                anim.cancel();
                timer.cancel();
            } catch (Exception e) {}
            timer = new Timer();
            TimerTask timertask = new TimerTask() {

                @Override public void run() {
                    // Each tick is posted to mLoaderHandler so the web view and animator are
                    // touched on that handler's thread.
                    mLoaderHandler.post(new Runnable() {

                        @Override public void run() {
                            int height = mWindowHeight;
                            // getContentHeight times mRatio gives the full scrollable height in
                            // view pixels. For example, 1000 × 2 = 2000 with mContentHeight 800
                            // gives a limit of 1195, so scrollY 1200 ends scrolling and asks the
                            // listener for the next page.
                            if (m_MainWebView.getScrollY() >=
                                m_MainWebView.getContentHeight() *
                                m_MainWebView.mScriptHelper.mRatio -
                                mContentHeight - 5) {
                                stopAutoScrollAnim();
                                mListener.onNextPageOnScroll();
                            } else {
                                anim.setTarget(m_MainWebView);
                                anim.setPropertyName("scrollY");
                                // Otherwise the view scrolls down by one window height, linearly,
                                // over autoScrollTime seconds.
                                anim.setIntValues(m_MainWebView.getScrollY() +
                                                  height);
                                anim.setDuration(autoScrollTime * 1000);
                                anim.setInterpolator(new LinearInterpolator());
                                anim.start();
                            }

                        }
                    });
                }

            };
            // The first tick comes after 500 ms, then one every autoScrollTime seconds, so each
            // animation fills one period. A speed of 0 or less makes Timer.schedule throw
            // IllegalArgumentException.
            timer.schedule(timertask, 500, autoScrollTime * 1000);
        }
    }

    @TargetApi (Build.VERSION_CODES.HONEYCOMB) public void setBDBWebviewLayerType(final int layerType) {
        // Posted to the handler; each view's layer type is changed only when it differs, which
        // avoids needless layer rebuilds.
        mLoaderHandler.post(new Runnable() {

            @Override public void run() {
                if (m_MainWebView != null) {

                    if (m_MainWebView.getLayerType() != layerType) {
                        m_MainWebView.setLayerType(layerType, null);
                    }
                }
                if (m_SubWebView != null) {
                    if (m_SubWebView.getLayerType() != layerType) {
                        m_SubWebView.setLayerType(layerType, null);
                    }
                }
            }
        });
    }

    @TargetApi (Build.VERSION_CODES.HONEYCOMB) public void setBDBWebviewLayerType(SpineItem mediaItem, final EpubWebView webView, final int layerType) {
        // Only items whose Type is "video" (any case) change the layer type; other media are left
        // alone.
        if (mediaItem.Type.equalsIgnoreCase("video")) {
            mLoaderHandler.post(new Runnable() {

                @Override public void run() {
                    if (webView.getLayerType() != layerType) {
                        webView.setLayerType(layerType, null);
                    }
                }
            });

        }
    }

    public void setBDBaPubController(PlaybackListener mIBDBaPubListener) {
        this.mIBDBaPubListener = mIBDBaPubListener;
    }

    public void setBackGroundColorCheck(String cssString) {
		if (TextUtils.isEmpty(cssString)) {
			this.setBackgroundColor(Color.parseColor(dafaultBackGround));
			mContentView.setBackgroundColor(Color.parseColor(dafaultBackGround));
		} else {
			this.setBackgroundColor(Color.parseColor(cssString));
			mContentView.setBackgroundColor(Color.parseColor(cssString));
		}
	}

    /**
     * Builds the list only once. Each TOC NavPoint becomes a LoadProgress holding its href and
     * position, and the controller is then initialised with the OPF path. mApubController must be
     * set before this is called.
     */
    public void setBdbApubList() {
        if (mBDBApubList == null) {

            mBDBApubList = new ItemStore();
            List list = (List)GetToc();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    NavPoint pub = (NavPoint)list.get(i);
                    LoadProgress mLoadProgress = new LoadProgress();
                    mLoadProgress.setStrFile(pub.href);
                    mLoadProgress.setIndex(i);
                    mBDBApubList.SetItem(mLoadProgress);
                }
            }
            mApubController.Init(mBDBApubList, ePub.Package.getOPFpath(), mIBDBaPubListener);
        }

    }

    public void setCalViewCount(int bDBWEBVIEW_MAX_COUNT, int bDBWEBVIEW_BG_COUNT) {
        mCustomViewControl = true;
        BDBWEBVIEW_MAX_COUNT = bDBWEBVIEW_MAX_COUNT;
        BDBWEBVIEW_BG_COUNT = bDBWEBVIEW_BG_COUNT;
    }

    public void setDefaultBack(String defaultBack) {
		dafaultBackGround = defaultBack;
    }

	public void setDualPageMode(boolean dual) {
		// Ignored in portrait or scroll mode. doBeforeReInitView runs before the flag changes, and
		// reInitView applies it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !mUseScrollMode) {
			doBeforeReInitView();
			mUseDoublePage = dual;
			reInitView(2);
		}
	}

    public void setEbookDevice(boolean b) {
        this.isEbookDevice = b;
	}

	public void setFontNotLoadSetting(boolean fontnotLoad) {
		isFontnotLoad = fontnotLoad;
    }

	public void setHighlightColor(String color)
	{
		mHighlightColor = color;
	}

	/**
	 * Returns true when webView is already the main view, after only resizing and showing it.
	 * Otherwise the previous main view is resized, hidden and has its move flag cleared, the given
	 * view is made main and shown, and the method returns false. Only top and bottom margins are
	 * applied; left and right are always 0.
	 */
	public boolean setMainWebView(EpubWebView webView) {
		if (m_MainWebView != null && m_MainWebView.equals(webView)) {
			// 현재 페이지와 중복되면 처리 안한다
			LayoutParams laparam = (LayoutParams) m_MainWebView.getLayoutParams();
			laparam.width = mContentWidth;
			laparam.height = mContentHeight;
			laparam.setMargins(0, mMargin.top, 0, mMargin.bottom);
			m_MainWebView.setLayoutParams(laparam);
			m_MainWebView.setVisibility(VISIBLE);
			return true;
		}

		if (m_MainWebView != null) {
			LayoutParams oldParam = (LayoutParams) m_MainWebView.getLayoutParams();
			oldParam.width = mContentWidth;
			oldParam.height = mContentHeight;
			oldParam.setMargins(0, mMargin.top, 0, mMargin.bottom);
			m_MainWebView.setLayoutParams(oldParam);
			m_MainWebView.setVisibility(INVISIBLE);
			m_MainWebView.mScriptHelper.m_bMovePage = false;
			m_MainWebView = null;
		}

		m_MainWebView = webView;
		m_MainWebView.mScriptHelper.m_bMovePage = false;
		LayoutParams newParam = (LayoutParams) m_MainWebView.getLayoutParams();
		newParam.width = mContentWidth;
		newParam.height = mContentHeight;
		newParam.setMargins(0, mMargin.top, 0, mMargin.bottom);
		m_MainWebView.setLayoutParams(newParam);
		m_MainWebView.setVisibility(VISIBLE);

        return false;
    }

    /**
     * spineIndex is a position in mMultiMediaList's list, not a spine number; the item found there
     * selects the entry by its Spine and Index.
     */
    public void setOffPlaybackLoop(int spineIndex) {
        SpineItem spine = (SpineItem) mConfig.mMultiMediaList.getList().get(spineIndex);
        setOffPlaybackLoopByItem(spine);
    }

    /**
     * Every list entry matching Spine and Index is cleared, along with the entry returned by
     * getItem; -1 marks loop times as unset.
     */
    public void setOffPlaybackLoopByItem(SpineItem spine) {
        int count = mConfig.mMultiMediaList.getList().size();
        for ( int index = 0; index < count; index++ ) {
            SpineItem item = (SpineItem) mConfig.mMultiMediaList.getList().get(index);
            if (item.Spine == spine.Spine && item.Index == spine.Index) {
                item.IsPlaybackLoop = false;
                item.LoopStartTime = -1;
                item.LoopEndTime = -1;
                SpineItem propItem = mConfig.mMultiMediaList.getItem(item.Spine, item.Index);
                propItem.IsPlaybackLoop = false;
                propItem.LoopStartTime = -1;
                propItem.LoopEndTime = -1;
            }
        }

    }

	public void setOnPlaybackLoop(int spineIndex, double loopStartTime, double loopEndTime) {
		SpineItem spine = (SpineItem) mConfig.mMultiMediaList.getList().get(spineIndex);
		setOnPlaybackLoopByItem(spine, loopStartTime, loopEndTime);
	}

	/**
	 * The loop values are written both to the matching list entries and to the getItem entry. If
	 * the main web view shows that spine, it is used first; otherwise the sub view is used. That
	 * view switches to a hardware layer for video and seeks the media to loopStartTime.
	 */
	public void setOnPlaybackLoopByItem(SpineItem spine, double loopStartTime, double loopEndTime) {
		int count = mConfig.mMultiMediaList.getList().size();
		for ( int index = 0; index < count; index++ ) {
			SpineItem item = (SpineItem) mConfig.mMultiMediaList.getList().get(index);
			if (item.Spine == spine.Spine && item.Index == spine.Index) {
				item.IsPlaybackLoop = true;
				item.LoopStartTime = loopStartTime;
				item.LoopEndTime = loopEndTime;
				SpineItem propItem = mConfig.mMultiMediaList.getItem(item.Spine, item.Index);
				propItem.IsPlaybackLoop = true;
				propItem.LoopStartTime = loopStartTime;
				propItem.LoopEndTime = loopEndTime;
			}
		}

		if (m_MainWebView != null && m_MainWebView.mScriptHelper.mCurrentSpineIdx == spine.Spine) {
			setBDBWebviewLayerType(spine, this.m_MainWebView, View.LAYER_TYPE_HARDWARE);
			m_MainWebView.mScriptHelper.PlayTimeMultimedia(spine.Index, loopStartTime);
		} else if (m_SubWebView != null && m_SubWebView.mScriptHelper.mCurrentSpineIdx == spine.Spine){
			setBDBWebviewLayerType(spine, this.m_SubWebView, View.LAYER_TYPE_HARDWARE);
			m_SubWebView.mScriptHelper.PlayTimeMultimedia(spine.Index, loopStartTime);
		}
	}

	/**
	 * The curl view animation changes only for CURL, but the config always stores the new mode.
	 */
	public void setPageEffect(PageTurnMode mode) {
        if (mCurlView != null && mode == PageTurnMode.CURL) {
            mCurlView.setAnimationType(PageFlipView.AnimationType.curl);
        }

        mConfig.setPageEffect(mode);
    }
}
