/*
 * Hosts an EPUB reader as a FrameLayout that owns a pool of EpubWebView instances and routes
 * paging, media playback, annotations, popups and search to them. InitView must run first, because
 * it stores the book, config, margins and listeners and creates mLoaderHandler, which
 * LoadHtmlWebView needs. Every content reload goes through LoadHtmlWebView, which posts a
 * LoadWebViewTask to that handler, so each reload finishes after the calling method has returned.
 * ReCalInfo and ReConfig share one sequence: capture the last read position, reset page totals,
 * then reload m_MainWebView at mLastPosition.SpineIdx in CFI load order. Media calls reach
 * whichever of m_MainWebView or m_SubWebView currently shows the item's spine.
 */
package com.lanbevia.runaengine.epubviewer;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.pageflip.PageFlipView;
import app.audio.ApubController;
import app.epub.engine.media.MultiMediaItem;
import app.epub.annotation.AlignMode;
import app.epub.annotation.AnnotationMemoMenu;
import app.epub.annotation.ContentSource;
import app.epub.annotation.EpubScriptHelper;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightData;
import app.epub.annotation.HighlightMenu;
import app.epub.annotation.LoadSequence;
import app.epub.annotation.PageMode;
import app.epub.annotation.PageTurnMode;
import app.epub.annotation.ReadingPosition;
import app.epub.annotation.ScreenMetrics;
import app.epub.annotation.SelectionMenu;
import app.epub.annotation.ShareMenuPopup;
import app.epub.annotation.WebViewHelper;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Every field is public, so other classes of the engine can read and change this state directly.
 */
public class BDBePubView extends FrameLayout implements View.OnTouchListener {
    public Rect mMargin;
    public String mBookPath;
    public WebViewHelper viewHelper;
    public ScreenMetrics dm;
    public EpubViewListener mListener;
    public EpubViewConfig mConfig;
    public Handler mLoaderHandler;
    public PageFlipView mCurlView;
    public ShareMenuPopup shareDlg;
    public SelectionMenu selDlg;
    public HighlightMenu highlightDlg;
    public AnnotationMemoMenu memoDlg;
    /**
     * m_MainWebView is the view that paging and reloads act on. m_SubWebView is optional and is
     * checked for null before each use. mSearchView receives the keyword in Search.
     */
    public EpubWebView m_AnnotationWebView, m_MainWebView, m_SubWebView, mSearchView;
    public boolean m_MainMenu, m_SubMenu, mCustomViewControl, m_UseTTS, m_bLoadFinished;
    /**
     * BDBWEBVIEW_MAX_COUNT is set to 6 by InitView unless mCustomViewControl is true, and
     * RecalAnnotation loops up to it. BDBWEBVIEW_BG_COUNT is the number of hidden calculation
     * views that ReConfig rebuilds.
     */
    public int BDBWEBVIEW_MAX_COUNT, BDBWEBVIEW_BG_COUNT, mCurrentPage, mTotalPage, mode, mContentWidth, mContentHeight;
    public ArrayList<EpubWebView> m_arrWebViews;
    public boolean m_bSearchStop;
    /**
     * Holds hidden renderers made by InitCalView, keyed 0 to BDBWEBVIEW_BG_COUNT - 1.
     */
    public Hashtable<Integer, EpubWebView> m_arrCalcViews;
    public String mContentsType;
    public float mPixelRatio;
    public Context mContext;
    public ContentSource drmHelper;
    public FrameLayout mContentView;
    public Hashtable<Integer, Integer> mSearchPages;
    public ReadingPosition mLastPosition;
    public ApubController mApubController;
    public boolean mUseDoublePage, mUseScrollMode, mUseOutLinkHandler;

    public GestureDetector mDoubleTapGesture;
    public final GestureDetector.SimpleOnGestureListener mNullListener;

    /**
     * Reset to 0 whenever RemovePopupDlg deletes the selection handle.
     */
    public long prevEndAreaTime;

    /**
     * Returns false when no earlier page can be reached. Otherwise it returns the result of the
     * page move it starts, and a move that needs a reload reports true before the reload has
     * finished.
     */
    public boolean GotoPreviousPage() {
        // Cancels an unfinished page-flip animation before starting a new one. The flag is cleared
        // even when the curl view is already hidden.
        if (viewHelper.bAnimation) {
            if (mCurlView.getVisibility() == View.VISIBLE) {
                mCurlView.reset();
                viewHelper.bAnimation = false;
                mCurlView.setVisibility(View.GONE);
            }
            viewHelper.bAnimation = false;
        }

        viewHelper.bDirection = true;

        if (viewHelper != null){
            viewHelper.resetPortraitCFI();
            viewHelper.resetLanscapeCFI();
        }

        // The current page is captured before anything moves, so the flip animation starts from
        // the image of the page being left.
        saveCurrentPageImage();
        ShowPageStartAnimation();

        // Once loading has finished, the move uses page numbers. Double-page mode steps back two,
        // so from page 7 it calls GotoPage(5). Single-page mode goes from 7 to 6.
        if (m_bLoadFinished) {
            int nSkip = (viewHelper.mPageMode == PageMode.DOUBLE_PAGE) ? 1 : 0;
            return GotoPage(mCurrentPage - (nSkip + 1));
        }

        EpubWebView webview = m_MainWebView;
        EpubScriptHelper php = webview.mScriptHelper;

        // The script helper decides whether an earlier position exists. If not, nothing is moved
        // and false is returned.
        if (!php.enableMoveToPrev())
            return false;

        // Single-page mode leaves the whole backward move to the script helper.
        if (viewHelper.mPageMode == PageMode.SINGLE_PAGE)
            return php.GotoPrevPage();

        // The rest handles double-page mode and works on the spine index and the position within
        // that spine.
        final int nCurrentSpine = php.mCurrentSpineIdx;
        final int nSpine = php.mCurrent;

        // At the start of the spine: show the last page of the previous spine
        if (nSpine == 1 || nSpine == 2) {
            int nNextSpileIdx = nCurrentSpine - 1;

            // An invalid previous spine index, for example -1 when already at spine 0, stops the
            // move with false.
            if (!checkSpine(nNextSpileIdx))
                return false;

            // Reuses a pooled view that already holds the previous spine, which avoids a reload.
            EpubWebView tempWebView = findWebViewAtSpine(nNextSpileIdx);

            // When no pooled view holds the previous spine, the main view is reset for
            // nNextSpileIdx and reloaded asynchronously with the percent load order at 100.
            if (tempWebView == null) {
                webview.mScriptHelper.ResetData(nNextSpileIdx, mPixelRatio);
                webview.mScriptHelper.mCurrentPercent = 100;
                webview.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT;
                LoadHtmlWebView(webview, nNextSpileIdx, false);
            } else {
                // The pooled view becomes the main view and jumps straight to its last page.
                setMainWebView(tempWebView);
                tempWebView.mScriptHelper.GotoLastPage();

                // For spine 0 the view gets a left margin of half the content width, so with
                // mContentWidth 1200 the content starts at x = 600.
                if (nNextSpileIdx == 0) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
                    lp.width = mContentWidth;
                    lp.height = mContentHeight;
                    lp.setMargins(mContentWidth / 2, mMargin.top, 0, mMargin.bottom);
                    m_MainWebView.setLayoutParams(lp);
                }
            }

            return true;
        } else {
            // Any other position moves within the current spine. The left margin goes back to 0,
            // which undoes the half-width offset that spine 0 may have set.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_MainWebView.getLayoutParams();
            lp.width = mContentWidth;
            lp.height = mContentHeight;
            lp.setMargins(0, mMargin.top, 0, mMargin.bottom);
            m_MainWebView.setLayoutParams(lp);

            return webview.mScriptHelper.moveToMorePrevPage();
        }
    }

    /**
     * The reading position is copied field by field into the existing mLastPosition object, so
     * mLastPosition must already be non-null. Later changes to currentPoint do not reach the view.
     */
    public void InitView(String bookPath, ReadingPosition currentPoint, EpubViewConfig config, Rect rect, ContentSource callback, EpubViewListener listener, ArrayList<HighlightData> arrAnnotation, boolean useTTS, boolean useDoublePage, String contentType, boolean enableScroll) {
        m_UseTTS = useTTS;
        mContext = getContext();
        mMargin = rect;
        mConfig = config;
        drmHelper = callback;
        mListener = listener;
        mBookPath = bookPath;
        mContentsType = contentType;
        mUseScrollMode = enableScroll;
        mLastPosition.LastReadPosition = currentPoint.LastReadPosition;
        mLastPosition.SpineIdx = currentPoint.SpineIdx;
        mLastPosition.lastReadPosiStringXPath = currentPoint.lastReadPosiStringXPath;
        mLastPosition.Offset = currentPoint.Offset;
        mLastPosition.Type = currentPoint.Type;

        // The content type is compared ignoring case, and only AUDIO content positions the audio
        // controller at the saved spine and location.
        if (contentType.equalsIgnoreCase("AUDIO")) {
            mApubController.initPosAndINdex(currentPoint.SpineIdx, currentPoint.LastReadPosition);
        }

        mUseDoublePage = useDoublePage;

        if (!mCustomViewControl)
            BDBWEBVIEW_MAX_COUNT = 6;

        // Scroll mode starts at page -1. Paged mode starts at page 1.
        mCurrentPage = mUseScrollMode ? -1 : 1;
        // new Handler() binds to the looper of the calling thread, so InitView must be called on a
        // thread that has a looper. Every LoadWebViewTask later runs on that thread.
        mLoaderHandler = new Handler();
        dm = getRealDisplayMetrics();
        mPixelRatio = dm.density;
        setViewTreeObserver();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A null list is allowed and leaves the annotation list unchanged. Each entry is indexed
        // by its AnnotationId.
        if (arrAnnotation != null) {
            for (int i = 0; i < arrAnnotation.size(); i++) {
                HighlightData highLight = arrAnnotation.get(i);
                viewHelper.arrAnnotationList.put(highLight.AnnotationId, highLight);
            }
        }

        mDoubleTapGesture = new GestureDetector(mContext, mNullListener);
    }

    /**
     * Stores the out-link flag, then runs the common initialization above.
     */
    public void InitView(String bookPath, ReadingPosition currentPoint, EpubViewConfig config, Rect rect, ContentSource callback, EpubViewListener listener, ArrayList<HighlightData> arrAnnotation, boolean useTTS, boolean useOutLinkHandler, boolean useDoublePage, String contentType, boolean enableScroll) {
        mUseOutLinkHandler = useOutLinkHandler;
        InitView(bookPath, currentPoint, config, rect, callback, listener, arrAnnotation, useTTS, useDoublePage, contentType, enableScroll);
    }

    /**
     * Builds one hidden renderer of content size, anchored top-left with the top and bottom
     * margins applied. INVISIBLE keeps the view in layout so it can still lay out and measure
     * pages, unlike GONE.
     */
    public EpubWebView InitCalView(int dp) {
        EpubWebView rendererWebView = new EpubWebView(mContext, this, mConfig, viewHelper, mListener, mContentWidth, mContentHeight, false, true);

        mContentView.addView(rendererWebView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rendererWebView.setVisibility(View.INVISIBLE);
        rendererWebView.setContentWidthHeight(mContentWidth ,mContentHeight);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rendererWebView.getLayoutParams();
        lp.width = mContentWidth;
        lp.height = mContentHeight;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.setMargins(0, mMargin.top, 0, mMargin.bottom);
        rendererWebView.setLayoutParams(lp);

        return rendererWebView;
    }

    /**
     * Only posts the load. The pixel ratio and scroll-mode flag are read now, so changes made
     * after this call do not affect the queued task.
     */
    public void LoadHtmlWebView(EpubWebView webView, int spine, boolean forceMoveFirst) {
        mLoaderHandler.post(new LoadWebViewTask(this, webView, spine, forceMoveFirst, mPixelRatio, mUseScrollMode));
    }

    /**
     * The main view is always paused, and the sub view only when one exists.
     */
    public void PauseAllMultimedia() {
        m_MainWebView.mScriptHelper.PauseAllMultimedia();

        if (m_SubWebView != null)
            m_SubWebView.mScriptHelper.PauseAllMultimedia();
    }

    public void PauseMultimedia(int index) {
        PauseMultimediaByItem((MultiMediaItem) mConfig.mMultiMediaList.getList().get(index));
    }

    /**
     * Picks a view by matching the item's spine, trying the main view first. If neither view shows
     * that spine, nothing is paused.
     */
    public void PauseMultimediaByItem(MultiMediaItem item) {
        if (m_MainWebView != null && m_MainWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
            m_MainWebView.mScriptHelper.PauseMultimedia(item.Index);
        } else if (m_SubWebView != null && m_SubWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
            m_SubWebView.mScriptHelper.PauseMultimedia(item.Index);
        }
    }

    /**
     * Resumes the item marked as playing only when it is not already playing.
     */
    public void PlayCurrentMultimedia() {
        MultiMediaItem item = mConfig.mMultiMediaList.getOnPlayingItem();

        if (item != null && !item.IsPlay)
            PlayMultimediaByItem(item);
    }

    public void PlayMultimedia(int index) {
        PlayMultimediaByItem((MultiMediaItem) mConfig.mMultiMediaList.getList().get(index));
    }

    /**
     * In single-page mode the main view plays the item without a spine check. In double-page mode
     * the item goes to the view showing its spine, and any other page mode does nothing.
     */
    public void PlayMultimediaByItem(MultiMediaItem item) {
        PageMode pageMode = viewHelper.mPageMode;

        if (pageMode == PageMode.SINGLE_PAGE) {
            setBDBWebviewLayerType(item, m_MainWebView, 2);
            m_MainWebView.mScriptHelper.PlayMultimedia(item.Index);
        } else if (pageMode == PageMode.DOUBLE_PAGE) {
            if (m_MainWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
                setBDBWebviewLayerType(item, m_MainWebView, 2);
                m_MainWebView.mScriptHelper.PlayMultimedia(item.Index);
            } else if (m_SubWebView != null && m_SubWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
                setBDBWebviewLayerType(item, m_SubWebView, 2);
                m_SubWebView.mScriptHelper.PlayMultimedia(item.Index);
            }
        }
    }

    public void PlayTimeMultimedia(int index, double time) {
        PlayTimeMultimediaByItem((MultiMediaItem) mConfig.mMultiMediaList.getList().get(index), time);
    }

    /**
     * Uses the same spine routing as PauseMultimediaByItem and passes the start time through
     * unchanged.
     */
    public void PlayTimeMultimediaByItem(MultiMediaItem item, double time) {
        if (m_MainWebView != null && m_MainWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
            setBDBWebviewLayerType(item, m_MainWebView, 2);
            m_MainWebView.mScriptHelper.PlayTimeMultimedia(item.Index, time);
        } else if (m_SubWebView != null && m_SubWebView.mScriptHelper.mCurrentSpineIdx == item.Spine) {
            setBDBWebviewLayerType(item, m_SubWebView, 2);
            m_SubWebView.mScriptHelper.PlayTimeMultimedia(item.Index, time);
        }
    }

    /**
     * Pauses the marked item only while its IsPlay flag is true.
     */
    public void PuaseCurrentMultimedia() {
        MultiMediaItem item = mConfig.mMultiMediaList.getOnPlayingItem();

        if (item != null && item.IsPlay)
            PauseMultimediaByItem(item);
    }

    /**
     * Closes popups and clears the selection, replaces the whole annotation list, then reloads
     * from page 1 with totals reset, so page counts are computed again from the saved spine and
     * CFI.
     */
    public void ReCalInfo(ArrayList<HighlightData> arrAnnotation) {
        sendOnPrepareCallback();
        RemovePopupDlg(m_AnnotationWebView,true);

        viewHelper.arrAnnotationList.clear();
        if (arrAnnotation != null) {
            for (int i = 0; i < arrAnnotation.size(); i++) {
                HighlightData highLight = arrAnnotation.get(i);
                viewHelper.arrAnnotationList.put(highLight.AnnotationId, highLight);
            }
        }

        saveState();
        getLastReadPosition();
        mTotalPage = 0;
        mCurrentPage = 1;
        viewHelper.resetTotal();
        initNumberOfSpine(true);

        setMainWebView(m_MainWebView);

        m_MainWebView.ResetData(mLastPosition.SpineIdx, mPixelRatio);
        m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;

        m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
        LoadHtmlWebView(m_MainWebView, mLastPosition.SpineIdx, false);
    }

    /**
     * Any difference in the layout values triggers a full rebuild. If only the theme differs, just
     * the current spine is reloaded. Either way, the page effect and background are applied again.
     */
    public void ReConfig(boolean bKeepBookStyle, String txtFont, String iframeFont, int fontsize, String linespace, float marginleft, float marginright, float margintopbottom, float paramargin, AlignMode align, float textindent, PageTurnMode type, String theme, boolean useGlobalConfig) {
        mConfig.setUseGlobalConfig(useGlobalConfig);

        if (mConfig.getKeepBookStyle() != bKeepBookStyle || mConfig.getFont() != txtFont || mConfig.getFontPath() != iframeFont || mConfig.getFontsize() != fontsize || mConfig.getFontWeight() != linespace || mConfig.getLineHeight() != marginleft || mConfig.getLeftRightMargin() != marginright || mConfig.getTopBottomMargin() != margintopbottom || mConfig.getParagraphMargin() != paramargin || mConfig.getAlignMode() != align || mConfig.getIndent() != textindent)
            mConfig.setNeedReinit(true);
        else {
            if (!mConfig.getTheme().equals(theme))
                mConfig.setNeedCurReinit(true);
        }

        // Full rebuild: the calculation views are recreated, the position is captured while the
        // old settings still apply, the new values are stored, and margins, size and layout are
        // computed again before the CFI reload with m_bCalc set.
        if (mConfig.getNeedReinit()) {
            sendOnPrepareCallback();
            UnInitCalView(true);

            // Recreates BDBWEBVIEW_BG_COUNT hidden renderers at the current content size, keyed
            // from 0.
            for (int i = 0; i < BDBWEBVIEW_BG_COUNT; i++) {
                EpubWebView rendererWebView = InitCalView(i);
                m_arrCalcViews.put(i, rendererWebView);
            }

            RemovePopupDlg(m_AnnotationWebView,true);
            getLastReadPosition();
            saveState();

            mConfig.setKeepBookStyle(bKeepBookStyle);
            mConfig.setFont(txtFont);
            mConfig.setFontPath(iframeFont);
            mConfig.setFontsize(fontsize);
            mConfig.setFontWeight(linespace);
            mConfig.setLineHeight(marginleft);
            mConfig.setLeftRightMargin(marginright);
            mConfig.setTopBottomMargin(margintopbottom);
            mConfig.setParagraphMargin(paramargin);
            mConfig.setAlignMode(align);
            mConfig.setIndent(textindent);
            mConfig.setPageEffect(type);
            mConfig.setTheme(theme);

            // These steps read the values just stored, so they must come after the setters.
            setMarginPixelValue();
            setViewSize();
            InitLayout();

            viewHelper.resetTotal();
            initNumberOfSpine(true);

            setMainWebView(m_MainWebView);
            m_MainWebView.ResetData(mLastPosition.SpineIdx, mPixelRatio);
            m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;

            m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
            m_MainWebView.mScriptHelper.m_bCalc = true;
            LoadHtmlWebView(m_MainWebView, mLastPosition.SpineIdx, false);
        } else {
            // A theme-only change reloads the main view at the saved CFI and keeps the existing
            // calculation views.
            if (mConfig.getNeedCurReinit()) {
                mConfig.setTheme(theme);

                sendOnPrepareCallback();
                RemovePopupDlg(m_AnnotationWebView, true);
                getLastReadPosition();
                viewHelper.resetTotal();
                initNumberOfSpine(true);

                setMainWebView(m_MainWebView);
                m_MainWebView.ResetData(mLastPosition.SpineIdx, mPixelRatio);

                m_MainWebView.mScriptHelper.mMoveCfi = mLastPosition.LastReadPosition;
                m_MainWebView.mScriptHelper.mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;

                LoadHtmlWebView(m_MainWebView, mLastPosition.SpineIdx, false);
            }

            mConfig.setPageEffect(type);

            // Ordinal 1 selects a curl animation, which becomes the two-page curl in double-page
            // mode. Every other ordinal turns the flip animation off.
            switch (mConfig.getPageEffect().ordinal()) {
                case 1:
                    if (viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
                       mCurlView.setAnimationType(PageFlipView.AnimationType.twocurl);
                    else
                        mCurlView.setAnimationType(PageFlipView.AnimationType.curl);
                    break;

                default:
                    mCurlView.setAnimationType(PageFlipView.AnimationType.none);
                    break;
            }

            mConfig.setNeedReinit(false);
            mConfig.setNeedCurReinit(false);
        }

        // Runs on every path, so the background always matches the current config.
        setBackGroundColorCheck(mConfig.getBackColor());
    }

    /**
     * A null or empty list returns early and keeps the existing annotations. Otherwise the list is
     * replaced and each pooled view, up to BDBWEBVIEW_MAX_COUNT, redraws from JSON built by its
     * own script helper.
     */
    public void RecalAnnotation(ArrayList<HighlightData> arrAnnotation) {
        if (arrAnnotation != null && !arrAnnotation.isEmpty()) {
            if (viewHelper == null)
                return;

            viewHelper.arrAnnotationList.clear();

            for (int i = 0; i < arrAnnotation.size(); i++) {
                HighlightData highLight = arrAnnotation.get(i);
                viewHelper.arrAnnotationList.put(highLight.AnnotationId, highLight);
            }

            if (m_arrWebViews != null && !m_arrWebViews.isEmpty()) {
                for (int i = 0; i < BDBWEBVIEW_MAX_COUNT; i++) {
                    EpubWebView wv = m_arrWebViews.get(i);
                    wv.mScriptHelper.recalAnnotation(wv.mScriptHelper.MakeAnnotationJSON());
                }
            }
        }
    }

    /**
     * Closes each popup that is open. When bDeleteSelection is true and webView is non-null, the
     * selection handle is removed once for each popup closed. Both menu flags are cleared, and the
     * method always returns false.
     */
    public boolean RemovePopupDlg(EpubWebView webView, boolean bDeleteSelection) {
        if (selDlg != null) {
            removeView(selDlg);
            selDlg.dismiss();
            selDlg = null;

            if (bDeleteSelection && webView != null) {
                deleteSelectionHandle();
                prevEndAreaTime = 0;
            }
        }

        if (highlightDlg != null) {
            removeView(highlightDlg);
            highlightDlg.dismiss();
            highlightDlg = null;

            if (bDeleteSelection && webView != null) {
                deleteSelectionHandle();
                prevEndAreaTime = 0;
            }
        }

        if (memoDlg != null) {
            removeView(memoDlg);
            memoDlg.dismiss();
            memoDlg = null;

            if (bDeleteSelection && webView != null) {
                deleteSelectionHandle();
                prevEndAreaTime = 0;
            }
        }

        if (shareDlg != null) {
            removeView(shareDlg);
            shareDlg.dismiss();
            shareDlg = null;

            if (bDeleteSelection && webView != null) {
                deleteSelectionHandle();
                prevEndAreaTime = 0;
            }
        }

        m_SubMenu = false;
        m_MainMenu = false;

        // The selection-off callback is skipped when mode is 1 or 2.
        if (mListener != null && mode != 2 && mode != 1)
            mListener.onSelection(false);

        return false;
    }

    /**
     * An empty keyword is ignored. A null keyword passes this check, because "".equals(null) is
     * false.
     */
    public void Search(String keyword) {
        if ("".equals(keyword))
            return;

        m_bSearchStop = false;
        // Clears results from the previous search before the new one begins.
        mSearchPages.clear();

        if (mListener != null)
            mListener.OnSearchStart();

        // Marks the dedicated search view and gives it the keyword before loading, so the load can
        // act on them.
        mSearchView.mScriptHelper.m_bSearchView = true;
        mSearchView.mScriptHelper.mSearchKeyword = keyword;

        loadSearchWebView();
    }
}
