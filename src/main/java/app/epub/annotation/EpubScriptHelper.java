/*
 * Connects one WebView that shows a single EPUB spine item to the parent reader view. Java methods
 * build javascript: URLs that call bdb_* and style functions in the page, and the page answers
 * through the @JavascriptInterface methods. The WebView runs those answers off the UI thread, so
 * most of them post their view work to the Handler. Shared fields hold the spine index, the
 * current and total page, the pending move target chosen by mLoadOrder, the selected text and the
 * TTS sentence counters. Init sends bdb_page_init, and InitResult then rebuilds annotations and
 * moves to the pending target; dismiss() drops the Handler so later callbacks that check it do
 * nothing.
 */
package app.epub.annotation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import app.audio.HitTestResult;
import app.audio.SpineItem;

import com.lanbevia.runaengine.epubviewer.BDBePubView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpubScriptHelper {
    public static final String CLASS = "BDBEPUBScriptHelper";
    public static final String TAG = "BUILDBOOK";
    public static final boolean D = false;
    /**
     * Created in the constructor on that thread's Looper. Bridge callbacks post here so view work
     * runs on that thread, and it is null after dismiss().
     */
    public Handler handler;

    /**
     * Page size in page units, not pixels: Init divides the pixel size by mRatio and, in two-page
     * paged mode, halves the width first.
     */
    public int mPageWidth;
    public int mPageHeight;
    public boolean mIsTablet;
    public float mRatio;
    /**
     * Page count of the loaded spine item as reported in InitResult, and the 1-based page shown.
     * The navigation helpers compare the two to decide between turning a page inside the item and
     * asking the parent for another spine item.
     */
    public int mTotal;
    public int mCurrent;
    public String mCurrentCfi;
    /**
     * Kept in the /HTML/BODY form; callbacks strip the /DIV/DIV the page adds before storing a
     * path here.
     */
    public String mCurrentXPath;
    public int mCurrentXPathOffset;
    /**
     * Starts at -1 and is set by ResetData; it is sent to the page, stamped on every HighlightData
     * built here, and used to filter annotations.
     */
    public int mCurrentSpineIdx;
    /**
     * Pending move targets: loadPageInit sends mMoveCfi as an XPath segment when the load order is
     * XPATH, and InitResult consumes mMovePage, mMoveAnchor and mMoveCfi according to mLoadOrder.
     */
    public int mMoveXPathOffset;
    public String mMoveCfi;
    public String mMoveAnchor;
    public int mMovePage;
    /**
     * KeywordSearch sends this keyword, and KeywordSearchResult stores the script's raw answer in
     * mSearchData.
     */
    public String mSearchKeyword;
    public String mSearchData;
    /**
     * When true, InitResult starts a keyword search instead of finishing the load, and the
     * page-position callbacks skip the parent's navigation hooks.
     */
    public boolean m_bSearchView;
    public boolean m_bMovePage;
    public EpubWebView refView = null;
    public BDBePubView refParentView = null;
    /**
     * m_bSearch leaves out TOC and annotation data in bdb_page_init; m_bCalc makes it send the
     * parent's TOC JSON and forces script type 1.
     */
    public boolean m_bSearch;
    public boolean m_bCalc;
    public float mCurrentPercent;
    public WebViewHelper mViewHelper = null;
    public EpubViewListener mListener;
    /**
     * Set only at the end of a non-search InitResult, together with the web view's own flag.
     */
    public boolean bLoaded = false;
    /**
     * Chooses in InitResult how to move once the page has paginated; it returns to NONE after a
     * finished non-search load and after ResetData.
     */
    public LoadSequence mLoadOrder;
    /**
     * Last scrollable height reported by the page through GetVScrollHeight.
     */
    public int nCalHeight = 0;

    public EpubScriptHelper(BDBePubView view, EpubWebView webView,
                            WebViewHelper viewHelper, EpubViewListener viewListener,
                            boolean bSearch, boolean bCalc) {
        // A Handler built without a Looper argument binds to the current thread's Looper, so the
        // helper has to be built on a thread that has one.
        handler = new Handler();
        refParentView = view;
        refView = webView;
        mViewHelper = viewHelper;
        mListener = viewListener;

        mPageWidth = 0;
        mPageHeight = 0;
        mIsTablet = false;
        mRatio = 1.0f;
        mTotal = 0;
        mCurrent = 0;
        // Path and target strings start empty rather than null, because loadPageInit and the
        // callbacks call string methods on them.
        mCurrentCfi = "";
        mCurrentXPath = "";
        mCurrentXPathOffset = 0;
        mCurrentSpineIdx = -1;
        mMoveCfi  = "";
        mMoveXPathOffset = 0;
        mMoveAnchor = "";
        mMovePage = 0;
        mSearchKeyword = "";
        mSearchData  = "";
        m_bSearchView = false;
        m_bMovePage = false;
        mCurrentPercent = 0.0f;
        bLoaded = false;
        mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_NONE;
        m_bSearch = bSearch;
        m_bCalc = bCalc;
    }

    /**
     * Prepares for another spine item. It clears the page counters, pending targets and the TTS
     * spine flag. The percent goes only to the web view: mCurrentPercent is zeroed here, so a
     * later PERCENT load reads 0 unless something sets it again.
     */
    public void ResetData(int spineId, float percent) {
        mTotal = 0;
        mCurrent = 0;
        mCurrentSpineIdx = spineId;
        mMoveCfi = "";
        mMoveAnchor = "";
        m_bMovePage = false;
        mCurrentPercent = 0.0f;
        mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_NONE;
        resetTTSInitSpine();

        if (refView != null) {
            refView.ResetData(spineId, percent);
        }
    }

    /**
     * Nulling the handler makes each callback that checks it return at once; the hit-test target
     * is released as well.
     */
    public void dismiss() {
        handler = null;
        mHitTestRes = null;
    }

    /**
     * Example: in two-page paged mode with pageWidth 1600, pageHeight 1200 and ratio 2.0, the
     * width is halved to 800, and the page sent to the script is 400 by 600 units.
     */
    public void Init(int pageWidth, int pageHeight,
                     boolean isTablet, float ratio) {
        // Scroll mode keeps the full width even in two-page mode, because there is no side-by-side
        // pagination there.
        int adjustedPageWidth = (mViewHelper.mPageMode == PageMode.DOUBLE_PAGE && !refParentView.mUseScrollMode) ? pageWidth / 2 : pageWidth;
        mRatio = ratio;
        mPageWidth = (int)(adjustedPageWidth / ratio);
        mPageHeight = (int)(pageHeight / ratio);
        mIsTablet = isTablet;
        // The page sizes and mRatio must be set before loadPageInit, which reads them to build the
        // bdb_page_init call.
        loadPageInit();
    }

    /*****************************************************************************
     *       Call Script with WebView
     *****************************************************************************/
    public String getBaseUrl() {
        // Null until LoadUrlData runs. InitResult deletes the file at this path once the script
        // has reported.
        return mBaseUrl;
    }

    @SuppressLint("NewApi")
    public void LoadUrlData(String baseUrl, String data, int fontsize) {
        // A font size of 0 means the default of 120 percent text zoom. Exceptions from setTextZoom
        // are swallowed so the HTML still loads.
        if (refView == null) return;
        // text size
        WebSettings settings = refView.getSettings();
        int fsize = fontsize;
        if (fsize == 0) fsize = 120;
        try {
            settings.setTextZoom(fsize);
        } catch (Exception ignored) {
        }
        mBaseUrl = baseUrl;
        refView.loadDataWithBaseURL("file://" + baseUrl, data, "text/html", "utf-8", null);
    }

    public String mBaseUrl = null;

    /**
     * Builds the single bdb_page_init call that starts pagination. Its arguments are, in order:
     * page width and height, the tablet flag, the landscape flag, the spine index, the ratio, the
     * TOC JSON, the annotation JSON, script type, XPath segment, XPath offset, anchor flag, scroll
     * mode, plus the literals 1 and 20 passed as they are.
     */
    private void loadPageInit() {
        // Script type is 0 only for an XPATH load order, and m_bCalc overrides it back to 1 below.
        int scriptType = 1;
        if (mLoadOrder == LoadSequence.BDBEPUB_LOAD_SEQ_XPATH) scriptType = 0;
        int nLandscape = 0;
        // Any orientation other than PORTRAIT is sent as landscape, 1.
        if (mViewHelper.mOrientation != PageOrientation.PORTRAIT) nLandscape = 1;

        String szSegment = "";
        if (mLoadOrder == LoadSequence.BDBEPUB_LOAD_SEQ_XPATH) szSegment = mMoveCfi;
        // Stored paths use /HTML/BODY, while paths sent to the page gain /DIV/DIV after it. For
        // example /html/body/p[2]/text()[1] becomes /HTML/BODY/DIV/DIV/P[2]/text()[1]. text() is
        // lowered again after upper-casing because XPath node tests are case-sensitive.
        szSegment = szSegment.toUpperCase();
        szSegment = szSegment.replace("/HTML/BODY", "/HTML/BODY/DIV/DIV");
        szSegment = szSegment.replace("TEXT()", "text()");

        String szTOCs = "";

        //Anchors
        boolean needAnchorsCal = refParentView.mConfig.mIsNeedAnchorsCal;
        if (needAnchorsCal) {
            needAnchorsCal = refParentView.mAnchorList.getAnchorStatusBySpineNo(mCurrentSpineIdx);
        }

        String szAnnotation = "";
        // Search views send neither TOC nor annotations, so they paginate plain text.
        if (!m_bSearch && refParentView != null) {
            if (m_bCalc) {
                szTOCs = refParentView.bdbWebViewMakeTocJSON(refView);
                scriptType = 1;
            }
            szAnnotation = MakeAnnotationJSON();
        }

        refView.loadUrl(new StringBuilder().append("javascript:bdb_page_init(").append(mPageWidth)
                .append(",").append(mPageHeight).append(", ").append(mIsTablet).append(", ")
                .append(nLandscape).append(",").append(mCurrentSpineIdx).append(",").append(mRatio)
                .append(", '").append(szTOCs).append("','").append(escapeJs(szAnnotation)).append("', 1, ")
                .append(scriptType).append(", '").append(escapeJs(szSegment)).append("', ").append(mMoveXPathOffset)
                .append(", ").append(needAnchorsCal).append(" , ").append(refParentView.mUseScrollMode)
                .append(",").append(20).append(")").toString());
    }

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') sb.append("\\\\");
            else if (c == '\'') sb.append("\\'");
            else if (c == '"') sb.append("\\\"");
            else if (c == '%') sb.append("\\x25");
            else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\x%02X", (int) c & 0xFF).substring(0, 0)).append(String.format("\\u%04X", (int) c).replace("\\u", "\\" + "u"));
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Asks the page whether a fling at this point stays inside the content; the answer arrives in
     * OnFlingMoveCheckResult.
     */
    public void OnFlingMoveCheck(float x, float y, int nDirection) {
        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_onFlingCheck(").append(x)
                .append(",").append(y).append(",").append(nDirection).append(")").toString());
    }

    /**
     * Runs on the bridge thread without posting. Only a fling that leaves the content turns the
     * page: direction 1 goes to the previous page and 2 to the next, and any other value does
     * nothing.
     */
    @JavascriptInterface
    public void OnFlingMoveCheckResult(boolean _IsInner, int _Direction) {
        if (refParentView == null || refParentView.mListener == null) return;
        if (!_IsInner) {
            if (_Direction == 1) {
                refParentView.mListener.OnPreviousPage(true);
            } else if (_Direction == 2) {
                refParentView.mListener.OnNextPage(true);
            }
        }
    }


    /**
     * The height is stored at once on the bridge thread, and the web view is resized later on the
     * handler thread.
     */
    @JavascriptInterface
    public void GetVScrollHeight(final int nCalcHeight) {
        nCalHeight = nCalcHeight;
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (refView == null) return;
                if(refView == null) return;
                refView.ReCalHeight(nCalHeight);
            }
        });
    }

    /**
     * Page numbers use the same 1-based numbering as mCurrent and count pages inside the current
     * spine item.
     */
    public void GotoPage(int page) {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_GotoPage(" + page + ")");
    }

    public void GotoFirstPage() {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_GotoFirstPage()");
    }

    public void GotoLastPage() {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_GotoLastPage()");
    }

    /**
     * The CFI is escaped so quotes or backslashes in it cannot end the script string early.
     */
    public void GotoPageByCfi(String cfi) {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_GotoPageByCfi('" + escapeJs(cfi) + "')");
    }

    public void GotoPageByXPath(String xpath, int nOffset){
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_GotoPageByXPath('" + escapeJs(xpath) + "', " + nOffset + ")");
    }


    /**
     * Asks the page for the play state of its media; ResultCheckPlayStateMedia passes the answer
     * to the parent.
     */
    public void CheckPlayStateMedia() {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_Multi_CheckPlayStateMultimedia();");
    }

    public void GotoPageByAnchor(String anchor){
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_GotoPageByAnchor('" + escapeJs(anchor) + "')");
    }

    public void getPageNoByAnchor(String anchor, String href){
        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_getPageNoByAnchor('")
                .append(escapeJs(anchor)).append("', '").append(escapeJs(href)).append("')").toString());
    }

    public void getPageNoByCfi(String cfi, String href) {
        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_getPageNoByCfi('")
                .append(escapeJs(cfi)).append("', '").append(escapeJs(href)).append("')").toString());
    }

    /**
     * Adds the reported page to the annotation's _PageNo list and marks it for recalculation with
     * _ReMakeInfo 1. An unknown id is ignored, and a repeated reply appends the page again.
     */
    @JavascriptInterface
    public void getPageNoByCfiResult(final String id, final int nPage) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (refView == null) return;
                if (mViewHelper != null) {
                    HighlightData item = mViewHelper.arrAnnotationList.get(id);
                    if (item != null) {
                        item._PageNo.add(nPage);
                        item._ReMakeInfo = 1;
                    }
                }
            }
        });
    }

    public void getParagraphByCfi(String cfi, String href) {
        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_getParagraphByCfi('")
                .append(escapeJs(cfi)).append("', '").append(escapeJs(href)).append("');").toString());
    }

    /**
     * Hands the paragraph to the parent's typing-error report, together with the text saved by the
     * last SetSelectionData, so a selection must have been made first.
     */
    @JavascriptInterface
    public void bdb_getParagraphByCfiResult(final String paragraph) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                refParentView.reportTypingError(mSelectedText, paragraph, mCurrentSpineIdx, refView);
            }
        });
    }

    @JavascriptInterface
    public void bdb_getPageNoByAnchorResult(final String id, final int nPage) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * The script's answer to this request arrives in getCurrentPageInfoResult.
     */
    public void getCurrentPageInfo(boolean bShow) {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_GetCurrentPageInfo(" + bShow + ")");
    }

    /**
     * Runs on the bridge thread. It reverses the path rewrite of loadPageInit, so
     * /HTML/BODY/DIV/DIV/P[3]/TEXT()[1] becomes /HTML/BODY/P[3]/text()[1]. The position is saved
     * in the landscape slot only for LANDSCAPE and in the portrait slot for every other
     * orientation, and the listener is told at once without posting.
     */
    @JavascriptInterface
    public void getCurrentPageInfoResult(String cfi, String xpath, int xpath_offset) {
        mCurrentCfi = cfi;
        xpath = xpath.toUpperCase();
        xpath = xpath.replace("/HTML/BODY/DIV/DIV", "/HTML/BODY");
        xpath = xpath.replace("TEXT()", "text()");
        mCurrentXPath = xpath;
        mCurrentXPathOffset = xpath_offset;

        if(mViewHelper != null) {
            if(mViewHelper.mOrientation == PageOrientation.LANDSCAPE) {
                mViewHelper.setLanscapeCFI(mCurrentCfi, mCurrentXPath, mCurrentXPathOffset);
            } else {
                mViewHelper.setPortraitCFI(mCurrentCfi, mCurrentXPath, mCurrentXPathOffset);
            }
        }

        ReadingPosition currentPos = refParentView.getLastReadPosition();
        refParentView.mListener.OnCurrentEpubPosition(currentPos);
    }

    /**
     * The style methods down to changeParagraphSpace have no refView check, so they need a live
     * web view.
     */
    public void changeTheme(String theme, String backColor) {
        refView.loadUrl("javascript:changeTheme('" + escapeJs(theme) + "', '" + escapeJs(backColor) + "')");
    }

    public void changeLeftRightSpace(int space) {
        refView.loadUrl("javascript:changeLeftRightSpace(" + space + ")");
    }

    public void changeTopBottomSpace(int topspace, int bottomspace) {
        refView.loadUrl("javascript:changeTopBottomSpace(" + topspace + "," + bottomspace + ")");
    }

    public void changeFont(String fontname, String read_by) {
        read_by = "file://" + read_by;
        refView.loadUrl("javascript:changeFont('" + escapeJs(fontname) + "', '" + escapeJs(read_by) + "')");
    }

    public void changeTextAlign(String alignment) {
        refView.loadUrl("javascript:changeTextAlign('" + escapeJs(alignment) + "')");
    }

    /**
     * Floats are appended in Java's default form, so 1.5f is sent as 1.5.
     */
    public void changeIndentSpace(float space) {
        refView.loadUrl(new StringBuilder().append("javascript:changeIndentSpace(")
                .append(space).append(")").toString());
    }

    public void changeLineSpace(float linespace) {
        refView.loadUrl("javascript:changeLineSpace(" + linespace + ")");
    }

    public void changeParagraphSpace(float space) {
        refView.loadUrl("javascript:changeParagraphSpace(" + space + ")");
    }

    /**
     * The page reports the background color it applied, and the parent checks it on the handler
     * thread.
     */
    @JavascriptInterface
    public void changeThemeResult(final String backColor) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                refParentView.setBackGroundColorCheck(backColor);
            }
        });
    }

    /**
     * Raw text of the latest selection, set on the handler thread by SetSelectionData and read by
     * bdb_getParagraphByCfiResult.
     */
    public String mSelectedText;



    /**
     * Called by the page when a selection starts: the parent's mode goes to 2 and any open popup
     * is removed.
     */
    @JavascriptInterface
    public void SetSelectionStart() {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (refParentView == null) return;
                refParentView.mode = 2;
                refParentView.RemovePopupDlg(refView, false);
            }
        });
    }

    /**
     * Touch coordinates are adjusted before sending: x is unchanged without the right wrapper, and
     * y loses the top margin.
     */
    public void SetSelectionStart(float x, float y, boolean move) {
        x = reviseXposition(x, false);
        y = reviseYposition(y, false, false);

        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_selection_start(").append(x)
                .append(",").append(y).append(",").append(move).append(")").toString());
    }

    /**
     * After adjustment the point is kept inside a 20-unit border. A low value becomes 20 * mRatio,
     * while a high value becomes content size minus 20. Example with mRatio 2 and mContentWidth
     * 1000: x = 5 becomes 40, and x = 995 becomes 980.
     */
    public void SetSelectionEnd(float x, float y, boolean successSelection, boolean clickSelection, boolean isRightWrapper) {
        x = reviseXposition(x, isRightWrapper);
        y = reviseYposition(y, isRightWrapper, false);


        if (x < 20) x = 20 * mRatio;
        else if (x > refParentView.mContentWidth - 20) x = refParentView.mContentWidth - 20;

        if (y < 20) y = 20 * mRatio;
        else if (y > refParentView.mContentHeight - 20) y = refParentView.mContentHeight - 20;

        if (refView == null) return;
        refView.loadUrl("javascript:bdb_selection_end(" + x + "," + y + "," + successSelection
                + "," + clickSelection + ")");
    }

    public void SetSelectionContinuously(boolean isSelectionContinuously){
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_selection_move_continuously(" + isSelectionContinuously + ")");
    }

    /**
     * Same clamping as SetSelectionEnd, but y is adjusted with isEnd set, so the full handle
     * height is taken off when the right wrapper is used.
     */
    public void SetSelectionMove(float x, float y, boolean move, boolean isRightWrapper) {
        x = reviseXposition(x, isRightWrapper);
        y = reviseYposition(y, isRightWrapper, true);

        if (x < 20) x = 20 * mRatio;
        else if (x > refParentView.mContentWidth - 20) x = refParentView.mContentWidth - 20;

        if (y < 20) y = 20 * mRatio;
        else if (y > refParentView.mContentHeight - 20) y = refParentView.mContentHeight - 20;

        if (refView == null) return;
        refView.loadUrl("javascript:bdb_selection_move(" + x + "," + y + "," + move + ")");
    }

    /**
     * Always uses right-wrapper offsets. Only a negative y is replaced, by 20 * mRatio; there is
     * no upper clamp here.
     */
    public void setSelectionMoveFront(float x, float y, boolean move) {
        x = reviseXposition(x, true);
        y = reviseYposition(y, true, true);

        if (y < 0) y = 20 * mRatio;

        if (refView == null) return;
        refView.loadUrl("javascript:bdb_selection_move_front(" + x + "," + y + "," + move + ")");
    }

    /**
     * Both restart methods use right-wrapper offsets with half the handle height, and neither
     * clamps the point.
     */
    public void setSelectionRestartFront(float x, float y, boolean move) {
        x = reviseXposition(x, true);
        y = reviseYposition(y, true, false);

        if (refView == null) return;
        refView.loadUrl("javascript:bdb_selection_start_front(" + x + "," + y + "," + move
                + ")");
    }

    public void setSelectionRestartBack(float x, float y, boolean move) {
        x = reviseXposition(x, true);
        y = reviseYposition(y, true, false);

        if (refView == null) return;
        refView.loadUrl("javascript:bdb_selection_start_back(" + x + "," + y + "," + move
                + ")");
    }

    /**
     * With the right wrapper, the point moves left by half the start handle's width. The division
     * is on ints, so a 45-pixel handle shifts by 22.
     */
    private float reviseXposition(float x, boolean isRightWrapper) {
        float pos = x;
        if(isRightWrapper) {
            int handleSize = refParentView.mStartHandle.getWidth();
            pos = pos - handleSize / 2;
        }
        return pos;
    }

    /**
     * The top margin is always taken off. With the right wrapper the handle height is taken off
     * too: all of it for end moves, half otherwise. Example: y 200, margin 30, handle 40 gives 130
     * with isEnd and 150 without.
     */
    private float reviseYposition(float y, boolean isRightWrapper, boolean isEnd) {
        float pos = y - refParentView.mMargin.top;

        if(isRightWrapper){
            int handleSize = refParentView.mStartHandle.getHeight();
            handleSize = (isEnd)? handleSize : handleSize/2;
            pos = pos - handleSize;
        }
        return pos;
    }

    /**
     * Called by the page when a selection is complete. It either turns the selection straight into
     * a highlight or opens the selection popup, and the choice is made on the handler thread from
     * the parent's mode and the page position.
     */
    @JavascriptInterface
    public void SetSelectionData(String startXPos, String endXPos, String startXPath, int startoffset,
                               String endXPath, int endoffset, final String sentence,
                               final int left, final int top, final int width, final int height, final boolean isEnded) {
        // Both paths lose the /DIV/DIV the page adds, so stored annotations use the same
        // /HTML/BODY form as loadPageInit expects.
        startXPath = startXPath.toUpperCase();
        startXPath = startXPath.replace("/HTML/BODY/DIV/DIV", "/HTML/BODY");
        startXPath = startXPath.replace("TEXT()", "text()");
        endXPath = endXPath.toUpperCase();
        endXPath = endXPath.replace("/HTML/BODY/DIV/DIV", "/HTML/BODY");
        endXPath = endXPath.replace("TEXT()", "text()");

        final String fStartXPos = startXPos;
        final String fEndXPos = endXPos;
        final String fStartXPath = startXPath;
        final int fStartOffset = startoffset;
        final String fEndXPath = endXPath;
        final int fEndOffset = endoffset;
        final String fText = sentence;

        // Runs of whitespace that end in newlines collapse to a single newline, so "a \n\nb"
        // becomes "a\nb". The collapsed text becomes the highlight text, while the popup and
        // mSelectedText get the raw sentence.
        String text = fText.replaceAll("\\s+\\n+", "\n");

        // An empty sentence returns before the parent is touched.
        if(text.length() == 0){
            return;
        }

        if (handler == null) return;

        // Set on the bridge thread before posting, so the parent sees the menu flag even before
        // the runnable runs.
        refParentView.m_MainMenu = true;
        handler.post(new Runnable() {
            public void run() {
                if (refView == null) return;
                if (refParentView == null) return;

                refParentView.m_AnnotationWebView = refView;
                mSelectedText = fText;
                int scrY = refView.getScrollY();
                // In two-page mode with a second web view, the popup rectangle is shifted by half
                // the content width: toward the left for the sub view and toward the right for the
                // main one. Example: with width 1600, a box at left 100 in the sub view is shown
                // at 900.
                int scrX = 0;
                if((refView != null && refParentView.viewHelper != null && refParentView.viewHelper.mPageMode == PageMode.DOUBLE_PAGE) && refParentView.isSubWebViewExist()){
                    scrX = refParentView.isSubWebView(refView)? -(refParentView.mContentWidth/2) : (refParentView.mContentWidth/2);
                }

                // The end-of-page flag survives only when more pages follow the shown one or two.
                // Example in two-page mode: mCurrent 9 and mTotal 10 give 11 > 10, so it becomes
                // false. It is also cleared when continuous selection is off.
                boolean isLastEnded = isEnded;
                if(isLastEnded)
                    isLastEnded = (mCurrent + (refParentView.viewHelper.mPageMode != PageMode.DOUBLE_PAGE? 1 : 2) <= mTotal);

                if (!refParentView.mUseSelectionContinuously) {
                    isLastEnded = false;
                }
                // A highlight is made at once only in mode 1, when the text holds at least one
                // whitespace character and the selection does not continue onto the next page. A
                // selection with no whitespace always goes to the popup.
                if ((Pattern.compile("\\s").matcher(fText).find())
                        && refParentView.mode == 1 && !isLastEnded) {  // Create the highlight right away

                    refParentView.deleteSelectionHandle();
                    refParentView.RemovePopupDlg(refView, true);
                    // When annotations are hidden, the listener's toggle runs before the highlight
                    // is created.
                    if (refParentView.isHideAnnotation && mListener != null) {
                        mListener.onToggleBtn();
                    }
                    // Creates the highlight with id "1", the current spine as a string, the
                    // parent's highlight color, the collapsed text and an empty memo.
                    refParentView.CreateAnnotation("1", AnnotationType.HIGHLIGHT,
                            String.valueOf(mCurrentSpineIdx), fStartXPos, fEndXPos,
                            fStartXPath, fStartOffset, fEndXPath, fEndOffset, refParentView.mHighlightColor, text, "");

                } else {  // Show Selection
                    refParentView.AddPopupDlg(refView, mListener, fStartXPos, fEndXPos,
                            fStartXPath, fStartOffset, fEndXPath, fEndOffset, fText,
                            left - scrX, top - scrY, width, height, false, isLastEnded);

                    refParentView.invalidateWebView();
                }
                // The mode goes back to 0 after either path, so the next selection starts fresh.
                refParentView.mode = 0;
            }
        });
    }

    /**
     * Changes the color used for future sentence requests and recolors every current selection
     * item at once.
     */
    public void setTTSSelectionMode(String color) {
        mTTSHighlightColor = color;
        for (HighlightData item : refParentView.viewHelper.arrSelectionList.values()) {
            item.Color = color;
        }
    }

    /**
     * Sends id, start, end and color; CreateHighLightResult later looks the id up in the
     * annotation map to fill in its boxes.
     */
    public void CreateHighLight(HighlightData item, boolean bShowTimeclock) {
        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_add_highlight('")
                .append(escapeJs(item.AnnotationId)).append("','").append(escapeJs(item.StartPosition))
                .append("','").append(escapeJs(item.EndPosition)).append("','").append(escapeJs(item.Color))
                .append("')").toString());
    }

    /**
     * Old results are cleared before the request, so mSearchData stays empty until
     * KeywordSearchResult arrives.
     */
    public void KeywordSearch() {
        mSearchData = "";
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_search('" + escapeJs(mSearchKeyword) + "');");
    }

    /**
     * Returns true when a page turn inside the item is sent, even if the web view is already gone.
     * Otherwise the parent is asked for the next spine item, and false is returned only on the
     * last page of the last item. Example: with 5 items, index 4 and mCurrent equal to mTotal, the
     * result is false.
     */
    public boolean GotoNextPage(int nSpineCount) {
        if (hasNext()) {
            if (refView == null) return true;
            refView.loadUrl("javascript:bdb_GotoNextPage()");
            return true;
        } else if (mCurrentSpineIdx < nSpineCount - 1) {
            return refParentView.bdbWebViewReqNextSpine(refView);
        }
        return false;
    }

    /**
     * Two-page mode steps two pages at a time. Example: mCurrent 7 of 10 goes to page 9. At page 9
     * of 10 only one page is left, so a single next-page call is sent, and unless this is the last
     * item the next spine is requested as well.
     */
    public boolean moveToMoreNextPage(int nSpineCount) {
        if (hasNext()) {
            if(mViewHelper.mPageMode == PageMode.DOUBLE_PAGE){
                if(hasNextDouble()){
                    if (refView == null) return true;
                    refView.loadUrl("javascript:bdb_GotoPage(" + (mCurrent + 2) + ")");
                    return true;
                }
                else{
                    if (refView != null) {
                        refView.loadUrl("javascript:bdb_GotoNextPage()");
                    }
                    if (mCurrentSpineIdx >= nSpineCount - 1) return false;
                }
            }
            else{
                if (refView == null) return true;
                refView.loadUrl("javascript:bdb_GotoNextPage()");
                return true;
            }
        } else if (mCurrentSpineIdx >= nSpineCount - 1) {
            return false;
        }
        return refParentView.bdbWebViewReqNextSpine(refView);
    }

    /**
     * mTTSCurrent counts the sentences already requested, so a next sentence exists while it is
     * below the total.
     */
    public boolean existTTSNextSentence(){
        return mTTSCurrent < mTTSSentenceTotal;
    }

    /**
     * Requests the sentence at index mTTSCurrent and then increments the counter. Example with
     * total 3: indexes 0, 1 and 2 are requested, the counter reaches 3, and the next call ends the
     * page moving forward, but only when a listener is set.
     */
    public void GetTTSNextSentence() {
        if (!existTTSNextSentence()) {
            if(mListener != null)
                endPageTTS(true);
            return;
        }
        if (refView != null) {
            refView.loadUrl(new StringBuilder().append("javascript:bdb_tts_getSentence(")
                    .append(mTTSCurrent).append(", '").append(escapeJs(mTTSHighlightColor)).append("');").toString());
        }
        mTTSCurrent++;
    }

    public boolean getTTSInitSpine(){
        return mTTSInitSpine;
    }

    public void resetTTSInitSpine() {
        mTTSInitSpine = false;
    }

    /**
     * The counter sits one past the sentence being read, so a previous sentence exists only from
     * the second one on.
     */
    public boolean existTTSPrevSentence(){
        return mTTSCurrent > 1;
    }

    /**
     * Steps back by decrementing and then requesting counter minus 1. Example: while reading index
     * 2 the counter is 3; it becomes 2 and index 1 is requested. On the first sentence the page
     * ends moving backward.
     */
    public void GetTTSPrevSentence() {
        if (!existTTSPrevSentence()) {
            if(mListener != null) {
                Log.e("TAG", "endpageforprev tts");
                endPageTTS(false);
            }
            return;
        }
        if (refView == null) return;
        mTTSCurrent--;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_tts_getSentence(")
                .append(mTTSCurrent - 1).append(", '").append(escapeJs(mTTSHighlightColor)).append("');").toString());
    }

    /**
     * The color is stored even when the web view is gone, so later sentence requests use it.
     */
    public void getTTSSentenceWithCfi(String cfi, String highlightColor) {
        mTTSHighlightColor = highlightColor;
        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_tts_getSentenceWithCfi('")
                .append(escapeJs(cfi)).append("', '").append(escapeJs(mTTSHighlightColor)).append("');").toString());
    }

    public void DeleteSelection() {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_selection_del()");
    }

    /**
     * Resets the counter before the script answers; GetTTSInitResult receives the sentence total
     * and starts from index 0.
     */
    public void InitTTS(boolean bStart, String highlightColor, boolean isRightDirection) {
        mTTSHighlightColor = highlightColor;
        mIsRightSide = isRightDirection;
        mTTSCurrent = 0;

        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_tts_init(").append(bStart)
                .append(");").toString());
    }

    /**
     * The reply goes to GetTTSInitWithCfiResult, which may start in the middle of the sentence
     * list.
     */
    public void InitTTSWithCfi(boolean start, String cfi, String highlightColor, boolean isRightDirection) {
        mTTSHighlightColor = highlightColor;
        mIsRightSide = isRightDirection;
        mTTSCurrent = 0;

        if (refView == null) return;
        refView.loadUrl(new StringBuilder().append("javascript:bdb_tts_initWithCfi(").append(start)
                .append(", '").append(escapeJs(cfi)).append("', '").append(escapeJs(mTTSHighlightColor)).append("');")
                .toString());
    }

    /**
     * An empty color keeps the previous TTS highlight color.
     */
    public void InitTTSSpine(String cfi, String highlightColor, boolean isRightDirection) {
        mIsRightSide = isRightDirection;
        if(!TextUtils.isEmpty(highlightColor)) mTTSHighlightColor = highlightColor;
        mTTSCurrent = 0;

        if (refView == null) return;
        refView.loadUrl("javascript:bdb_tts_initSpine('" + escapeJs(cfi) + "');");
    }

    /**
     * With no web view it returns before clearing anything. Otherwise it clears the counters, the
     * sentence and color, and the parent's selection list.
     */
    public void EndTTSPage() {
        if (refView == null) return;
        mTTSCurrent = 0;
        mTTSSentenceTotal = 0;
        mTTSSentence = "";
        mTTSHighlightColor = "";
        refView.loadUrl("javascript:bdb_tts_end();");
        refParentView.viewHelper.arrSelectionList.clear();
    }

    /**
     * Fields are written on the bridge thread before posting. A negative start means no position
     * was found, so reading begins at 0 when going right and at the last sentence otherwise.
     * Example: total 12 going left starts at 11, requests it, and leaves the counter at 12. A
     * total of 0 ends the page instead.
     */
    @JavascriptInterface
    public void GetTTSInitWithCfiResult(int current, final int total) {
        mTTSInitSpine = true;
        mTTSSentenceTotal = total;
        if (current < 0) {
            if(refParentView.getIsRightDirection()){
                current = 0;
            }
            else {
                current = mTTSSentenceTotal - 1;
            }
        }
        mTTSCurrent = current;

        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if(total == 0 && mListener != null){
                    endPageTTS(refParentView.getIsRightDirection());
                    return;
                }
                GetTTSNextSentence();
            }
        });
    }

    /**
     * The counter is reset again on the handler thread, so reading restarts from the first
     * sentence whatever happened since InitTTS.
     */
    @JavascriptInterface
    public void GetTTSInitResult(final int total) {
        mTTSSentenceTotal = total;
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                mTTSCurrent = 0;
                GetTTSNextSentence();
            }
        });
    }

    /**
     * Passed to OnEndPageForTTS when reading runs off the end of the book in either direction.
     */
    public boolean mIsRightSide = false;
    public int mTTSSentenceTotal;
    public int mTTSCurrent;
    public String mTTSHighlightColor = "";
    public String mTTSSentence = "";
    /**
     * Set when a CFI start has been initialized and cleared by ResetData, endPageTTS and finished
     * loads.
     */
    public boolean mTTSInitSpine = false;
    /**
     * Set while parsing each TTS sentence in paged mode; when true, the handler thread moves to
     * the sentence's page.
     */
    public boolean needMovePage = false;

    /**
     * Parses the script's sentence JSON into a HighlightData and lets the parent draw it as a
     * selection. On the handler thread it then scrolls or turns to the sentence, cleans the text
     * for speech and hands it to the listener. A parse error leaves mTTSSentence as it was and
     * hItem without boxes.
     */
    @JavascriptInterface
    public void GetTTSSentenceResult(final String result) {
        if (handler == null) return;
        final HighlightData hItem = new HighlightData();

        if (mViewHelper != null) {
            try {
                // The bridge string arrives with escaped quotes, so {\"id\":\"3\"} becomes
                // {"id":"3"} before parsing.
                String sResult = result.replace("\\\"", "\"");
                JSONObject jsonObject = new JSONObject(sResult);
                mTTSSentence = jsonObject.getString("sentence");
                String id = jsonObject.getString("id");
                String color = jsonObject.getString("color");

                hItem.AnnotationId = id;
                hItem.Color = color;
                hItem.SpineId = Integer.toString(mCurrentSpineIdx);

                parseItemPosition(hItem, jsonObject);

                if(!refParentView.mUseScrollMode) {
                    // Uses the page of the sentence's last box. An empty positions array makes
                    // get(-1) throw, which the generic catch absorbs, and needMovePage keeps its
                    // previous value.
                    int nLastPageNo = hItem._PageNo.get(hItem._PageNo.size() - 1);
                    // No page move is needed when the sentence ends on the shown page, or, in
                    // two-page mode on the main view, on the page right after it. Example:
                    // mCurrent 4 with a last page of 5 on the main view stays put.
                    if ((mCurrent == nLastPageNo && (refParentView.viewHelper.mPageMode == PageMode.SINGLE_PAGE || refParentView.viewHelper.mPageMode == PageMode.DOUBLE_PAGE)) ||
                            ((refParentView.viewHelper.mPageMode == PageMode.DOUBLE_PAGE) && !refParentView.isSubWebView(refView) && mCurrent + 1 == nLastPageNo)) {
                        needMovePage = false;
                    } else needMovePage = true;
                }

                if (refParentView != null) {
                    refParentView.bdbWebViewCalSelection(refView, hItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        handler.post(new Runnable() {
            public void run() {

                // In scroll mode the bottom of the last box is compared with half the view height.
                // If the sentence fits within half a screen below its first line, the view scrolls
                // so that line lands half a screen below the top of the view, when that is
                // positive; otherwise the view scrolls so the first line sits 20 units from the
                // top.
                if(refParentView.mUseScrollMode && hItem != null && hItem._Top.size() > 0){
                    int scrollY = hItem._Top.get(hItem._Top.size()-1) + hItem.Height.get(hItem.Height.size()-1);
                    if(scrollY > (refParentView.mContentHeight/2)){
                        int nSTop =  hItem.Top.get(0);
                        int nEDPos = (refParentView.mContentHeight/2)+nSTop;

                        if(nEDPos > (hItem.Top.get(hItem.Top.size()-1) + hItem.Height.get(hItem.Height.size()-1))){
                            if((hItem._Top.get(0) - (refParentView.mContentHeight/2)) > 0){
                                refView.scrollTo(0, hItem._Top.get(0) - (refParentView.mContentHeight/2));
                            }
                        }
                        else{
                            refView.scrollTo(0, hItem._Top.get(0) - 20);
                        }
                    }
                }

                if(needMovePage){
                    // A second web view may take over reading; otherwise the view goes to the
                    // sentence's last page when moving right, or its first page when moving left,
                    // converted to an absolute page number.
                    if(refParentView.startTTSWhenSubviewExist(refParentView.getIsRightDirection())){
                        return;
                    }
                    if(hItem._PageNo.size() > 0){
                        int move_pageno = refParentView.getIsRightDirection()? hItem._PageNo.get(hItem._PageNo.size()-1) : hItem._PageNo.get(0);
                        refParentView.GotoPage(mViewHelper.getPageByPageIndex(mCurrentSpineIdx, move_pageno));
                    }
                }
                // Prepares the text for speech: right single quotes become apostrophes, no-break
                // spaces become spaces, and characters in the U+2500 to U+27FF symbol range become
                // spaces, with trimming after each step.
                mTTSSentence = mTTSSentence.replaceAll("[\u2019]", "'").trim();
                mTTSSentence = mTTSSentence.replaceAll("[\u00A0]", " ").trim();
                mTTSSentence = mTTSSentence.replaceAll("[\u2500-\u27ff]", " ").trim();
                if (mListener != null){
                    mListener.OnGetSentenceForTTS(mTTSSentence, hItem.PageNo);
                }
            }
        });
    }

    /**
     * Clears the TTS selection and redraws, and lets a second web view continue when one exists.
     * Otherwise, on the handler thread, going right jumps to the next spine's page value plus 1,
     * or ends TTS when there is none. Going left jumps to the current spine's value minus 1, or
     * ends TTS below 1. Example: a value of 40 going left gives page 39.
     */
    private void endPageTTS(final boolean isRightDirection){
        refParentView.viewHelper.arrSelectionList.clear();
        refParentView.invalidateWebView();
        if(refParentView.startTTSWhenSubviewExist(isRightDirection)){
            return;
        }
        resetTTSInitSpine();
        handler.post(new Runnable() {
            public void run() {
                int targetPage = 1;
                if(isRightDirection){
                    if(refParentView.viewHelper.getTotalPageBySpineNo(mCurrentSpineIdx+1) == null) {
                        mListener.OnEndPageForTTS(true, mIsRightSide);
                        return;
                    }
                    targetPage = refParentView.viewHelper.getTotalPageBySpineNo(mCurrentSpineIdx+1) + 1;
                }
                else{
                    targetPage = refParentView.viewHelper.getTotalPageBySpineNo(mCurrentSpineIdx) - 1;
                    if(targetPage < 1) {
                        mListener.OnEndPageForTTS(true, mIsRightSide);
                        return;
                    }
                }
                refParentView.GotoPage(targetPage);
            }
        });

    }

    /**
     * The raw result is stored on the bridge thread, and the parent's normal finish-load hook runs
     * on the handler thread.
     */
    @JavascriptInterface
    public void KeywordSearchResult(final String result) {
        mSearchData = result;

        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (refParentView != null) {
                    refParentView.bdbWebViewDidFinishLoad(refView);
                }
            }
        });
    }

    public void getBookmarkInfo(boolean bShow) {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_getBookmarkInfo(" + bShow + ")");
    }

    /**
     * The parent receives both the script's page and an absolute page built from the spine index
     * and mCurrent.
     */
    @JavascriptInterface
    public void getBookmarkInfoResult(final int page, final String cfi, final String xpath,
                                      final int offset, final String text) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (refView == null) return;
                if (refView == null) return;
                int absoult_page = mViewHelper.getPageByPageIndex(mCurrentSpineIdx, mCurrent);
                if(refParentView != null)
                    refParentView.CreateBookmarkInfo(page, absoult_page, cfi, xpath, offset, text);
            }
        });
    }

    public void DeleteHighLight(String id) {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_remove_highlight('" + escapeJs(id) + "');");
    }

    /**
     * After any popup is removed, highlights get the highlight popup and memos the memo popup;
     * other types and unknown ids get none.
     */
    @JavascriptInterface
    public void selectHighlight(String id) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (refView == null) return;
                if (refParentView == null) return;
                refParentView.RemovePopupDlg(refView, true);

                HighlightData item = mViewHelper.arrAnnotationList.get(id);
                if (item != null) {
                    refParentView.m_AnnotationWebView = refView;
                    if (item.type == AnnotationType.HIGHLIGHT) {
                        refParentView.AddHighlightPopupDlg(refView, mListener, id);
                    } else if (item.type == AnnotationType.MEMO) {
                        refParentView.AddMemoPopupDlg(refView, mListener, id);
                    }
                }
            }
        });
    }

    /**
     * A null or empty id sends nothing; RecalAnnotationResult receives the recalculated positions.
     */
    public void recalAnnotation(String id) {
        if (TextUtils.isEmpty(id)) return;
        refView.loadUrl("javascript:bdb_recal_annotation('" + escapeJs(id) + "')");
    }

    /**
     * The id is removed from the map when present, and the parent is told with the script's result
     * code in either case.
     */
    @JavascriptInterface
    public void DeleteHighLightResult(final int result, final String id) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (mViewHelper == null) return;
                if (refParentView == null) return;
                if (refView == null) return;
                HighlightData item = mViewHelper.arrAnnotationList.get(id);
                if (item != null) {
                    mViewHelper.arrAnnotationList.remove(id);
                }
                if (refParentView == null) return;
                refParentView.bdbWebViewDelAnnotation(EpubScriptHelper.this, id, result);
            }
        });
    }

    /**
     * Only ids already in the annotation map get boxes; the parent then recalculates with the
     * script's res value. Only JSON errors are caught here.
     */
    @JavascriptInterface
    public void CreateHighLightResult(final String result) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (mViewHelper != null) {
                    try {
                        String sResult = result.replace("\\\"", "\"");
                        JSONObject jsonObject = new JSONObject(sResult);
                        String id = jsonObject.getString("id");

                        HighlightData item = mViewHelper.arrAnnotationList.get(id);
                        if (item != null) {
                            parseItemPosition(item, jsonObject);
                            if (refParentView != null) {
                                int check = jsonObject.getInt("res");
                                refParentView.bdbWebViewCalAnnotation(refView, item, true, check);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs entirely on the bridge thread. A sentence over 1000 characters turns off selection
     * scrolling and shows the limit toast without building an item.
     */
    @JavascriptInterface
    public void CreateSelectionResult(final String result) {
        if (handler == null) return;
        if (mViewHelper != null) {
            try {
                String sResult = result.replace("\\\"", "\"");
                JSONObject jsonObject = new JSONObject(sResult);
                String id = jsonObject.getString("id");
                String color = jsonObject.getString("color");
                String sentence = jsonObject.getString("sentence");

                if (sentence.length() > 1000) {
                    refParentView.setSelectionScrollEnable(false);
                    refParentView.showSelectionLimitToast();
                    return;
                }
                refParentView.setSelectionScrollEnable(true);

                // Trims control characters, spaces and no-break spaces from both ends, then
                // removes every CR and LF. Example: "\n  Hello\r\nworld " becomes "Helloworld".
                sentence = sentence.replaceFirst("^[\\x00-\\x20\\xA0]+", "");
                sentence = sentence.replaceFirst("[\\x00-\\x20\\xA0]+$", "");
                sentence = sentence.replace("\r", "");
                sentence = sentence.replace("\n", "");

                HighlightData hItem = new HighlightData();
                hItem.AnnotationId = id;
                hItem.Color = color;
                hItem.SpineId = Integer.toString(mCurrentSpineIdx);
                hItem.SelectedText = sentence;
                parseItemPosition(hItem, jsonObject);
                if (refParentView != null) {
                    refParentView.bdbWebViewCalSelection(refView, hItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a box-only item for a search hit and lets the parent draw it. Unlike normal
     * selections, no text or id is stored on it.
     */
    @JavascriptInterface
    public void CreateSearchSelectionResult(final String result) {
        if (handler == null) return;

        if (mViewHelper != null) {
            try {
                String sResult = result.replace("\\\"", "\"");
                JSONObject jsonObject = new JSONObject(sResult);
                final HighlightData hItem = new HighlightData();
                jsonObject.getString("id");
                String color = jsonObject.getString("color");
                hItem.Color = color;
                hItem.SpineId = Integer.toString(mCurrentSpineIdx);
                parseItemPosition(hItem, jsonObject);
                if (refParentView != null) {
                    refParentView.bdbWebViewCalSearchSelection(refView, hItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void HrefClick(final String url) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                // Anchor navigation is left to the web view and runs on the handler thread.
                refView.moveAnchor(url);
            }
        });
    }

    @JavascriptInterface
    public void InitFailed() {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Handles the script's pagination report, a JSON array of objects: total pages first, then
     * TOCs, annotations, media, anchors and an xpathtocfi entry, each later one read only when
     * present. Any exception silently skips the rest. mTotal is set last, so a failure leaves it
     * at its old value, which is 0 after ResetData, and the posted step then does nothing.
     */
    @JavascriptInterface
    public void InitResult(String szResult) {
        try {
            if (mBaseUrl != null) {
                // The file loaded through LoadUrlData is deleted once the page has reported.
                File deletingFile = new File(mBaseUrl);
                if (deletingFile.exists()) {
                    deletingFile.delete();
                }
            }

            szResult = szResult.replace("\\\"", "\"");

            JSONArray mJarray = new JSONArray(szResult);
            JSONObject jObject = mJarray.getJSONObject(0);
            // TOCs and annotations are read only when at least three entries exist, and they must
            // both be present then.
            if(mJarray.length() > 2) {
                JSONObject tocs = mJarray.getJSONObject(1); // TOCs
                JSONObject annos = mJarray.getJSONObject(2); // ANNOs
                JSONArray toc = tocs.getJSONArray("tocs");
                JSONArray anno = annos.getJSONArray("annos");
                if(refParentView != null) {
                    refParentView.bdbWebViewMakedTocJSON(toc);
                    MakeAnnotationFromJSON(anno);
                }

                if(mJarray.length() > 3) {  // Multimedia
                    JSONObject multimedia = mJarray.getJSONObject(3);
                    refParentView.bdbWEbViewMakeMultiMediaList(mCurrentSpineIdx, multimedia, mBaseUrl);
                }

                if(mJarray.length() > 4) {  // Anchors
                    JSONArray server_anchors = mJarray.getJSONObject(4).getJSONArray("anchors");
                    if(refParentView != null) {
                        refParentView.bdbWebViewMakedAnchorsJSON(mCurrentSpineIdx, server_anchors, mBaseUrl);
                    }
                }

                if(mJarray.length() > 5) {  // xpathtocfi
                    JSONObject infoXpathToCfi = mJarray.getJSONObject(5);
                    // A type of 0 switches the pending move to the CFI the page derived from the
                    // XPath; any other value cancels the move.
                    int _type = Integer.parseInt(infoXpathToCfi.getString("xpathtocfi"));
                    if(_type == 0) {
                        mMoveCfi = infoXpathToCfi.getString("cfi");
                        mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_CFI;
                    } else {
                        mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_NONE;
                    }
                }
            }

            mTotal = Integer.parseInt(jObject.getString("total"));
        } catch (Exception ignored) {
        }

        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                // A spine item with no pages does nothing, so bLoaded stays false.
                if(mTotal < 1) {
                    return;
                }

                if (mTotal > 0) {
                    // Chooses the first page from mLoadOrder: a stored page index, a page derived
                    // from the percent, an anchor, or a CFI through the parent. With none, the
                    // view stays on page 1 and the web view is told to do the moving itself.
                    if (mLoadOrder == LoadSequence.BDBEPUB_LOAD_SEQ_PAGEINDEX) {
                        refView.setNeedToMove(false);
                        GotoPage(mMovePage);
                    } else if (mLoadOrder == LoadSequence.BDBEPUB_LOAD_SEQ_PERCENT) { // PERCENT
                        updatePositionSyncPagePercent();
                        refView.setNeedToMove(false);
                        GotoPage(mCurrent);
                    } else if (mLoadOrder == LoadSequence.BDBEPUB_LOAD_SEQ_ANCHOR) { // ANCHOR
                        refView.setNeedToMove(false);
                        GotoPageByAnchor(mMoveAnchor);
                    } else if (mLoadOrder == LoadSequence.BDBEPUB_LOAD_SEQ_CFI) {
                        refView.setNeedToMove(false);
                        refParentView.GotoPageByCfi("" + mCurrentSpineIdx, mMoveCfi);
                    } else {
                        mCurrent = 1;
                        refView.setNeedToMove(true);
                    }

                    // A search view starts the keyword search, which finishes through
                    // KeywordSearchResult. Otherwise pending targets are cleared so a later reload
                    // does not move again.
                    if (m_bSearchView) {
                        KeywordSearch();
                    } else {
                        bLoaded = true;
                        refView.bLoaded = true;
                        mTTSInitSpine = false;
                        mMoveAnchor = "";
                        mMoveCfi = "";
                        mLoadOrder = LoadSequence.BDBEPUB_LOAD_SEQ_NONE;
                        mMovePage = 0;
                        if (refParentView != null) {
                            refParentView.bdbWebViewDidFinishLoad(refView);
                        }
                    }
                }
            }
        });
    }

    /**
     * Example: page 15 of 40 gives 37.5 percent. A total of 0 gives NaN or Infinity, which becomes
     * 0, and the result is kept within 0 to 100.
     */
    private void updatePositionSyncPageIndex() {
        mCurrentPercent = mCurrent * 100.0f / mTotal;
        if (Float.isInfinite(mCurrentPercent) || Float.isNaN(mCurrentPercent)) {
            mCurrentPercent = 0.0f;
        }
        if (mCurrentPercent < 0.0f) mCurrentPercent = 0.0f;
        else if (mCurrentPercent > 100.0f) mCurrentPercent = 100.0f;
    }

    /**
     * Example: 37.5 percent of 40 pages gives page 15. The result is kept within 1 to mTotal.
     */
    private void updatePositionSyncPagePercent() {
        mCurrent = (int) (mCurrentPercent * mTotal / 100.0f);
        if (mCurrent < 1) mCurrent = 1;
        else if (mCurrent > mTotal) mCurrent = mTotal;
    }

    private boolean hasNext() {
        int pageTotal = mTotal;
        if (mCurrent < pageTotal) return true;
        else return false;
    }

    private boolean hasPrev() {
        if (mCurrent > 1) return true;
        else return false;
    }

    /**
     * True only when two more pages exist: 8 of 10 is true, 9 of 10 is false.
     */
    private boolean hasNextDouble() {
        return (mCurrent + 1 < mTotal);
    }

    /**
     * True from page 3 on, so a two-page step back cannot go below page 1.
     */
    private boolean hasPrevDouble() {
        return (mCurrent > 2);
    }

    /**
     * False only on the first page of the first spine item; an index of -1 also counts as the
     * first.
     */
    public boolean enableMoveToPrev() {
        boolean isPrevpage = hasPrev();
        if(isPrevpage)
            return true;
        else {
            if(mCurrentSpineIdx <= 0)
                return false;
            else
                return true;
        }
    }

    /**
     * False only on the last page of the last spine item.
     */
    public boolean enableMoveToNext(int spineCount) {
        boolean isNextpage = hasNext();
        if(isNextpage)
            return true;
        else {
            if(mCurrentSpineIdx >= spineCount - 1) {
                return false;
            }
            else
                return true;
        }
    }

    /**
     * Mirrors moveToMorePrevPage's forward twin. In two-page mode page 5 goes to 3, while page 2
     * sends one previous-page call and, unless this is the first item, also requests the previous
     * spine.
     */
    public boolean moveToMorePrevPage() {
        if (hasPrev()) {
            if(mViewHelper.mPageMode == PageMode.DOUBLE_PAGE){
                if(hasPrevDouble()){
                    if(refView == null) return true;
                    refView.loadUrl("javascript:bdb_GotoPage(" + (mCurrent - 2) + ")");
                    return true;
                }
                else{
                    if (refView != null) {
                        refView.loadUrl("javascript:bdb_GotoPrevPage()");
                    }
                    if(mCurrentSpineIdx <=0)
                        return false;
                }
            }
            else{
                if (refView == null) return true;
                refView.loadUrl("javascript:bdb_GotoPrevPage()");
                return true;
            }
        } else if (mCurrentSpineIdx <= 0) return false;
        return refParentView.bdbWebViewReqPrevSpine(refView);
    }

    /**
     * Turns back inside the item while a previous page exists, otherwise asks the parent for the
     * previous spine item; false only at the very start.
     */
    public boolean GotoPrevPage() {
        if (hasPrev()) {
            if (refView == null) return true;
            refView.loadUrl("javascript:bdb_GotoPrevPage()");
            return true;
        } else if (mCurrentSpineIdx > 0) {
            return refParentView.bdbWebViewReqPrevSpine(refView);
        }
        return false;
    }

    @JavascriptInterface
    public void OnPageLoaded() {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                // Page setup is handed to the web view on the handler thread once the HTML has
                // loaded.
                if (refView == null) return;
                if (refView != null) {
                    refView.InitPage();
                }
            }
        });
    }

    public void getSearchSelection(String cfi, String startXPath, String endXPath, String startStr) {
        if (refView == null) return;
        refView.loadUrl("javascript:bdb_get_search_selection('" + escapeJs(cfi) + "', '" + escapeJs(startXPath)
                + "',  '" + escapeJs(endXPath) + "' , '" + escapeJs(startStr) + "');");
    }

    /**
     * Result holders for the blocking queries: each is set by its request method and filled, then
     * signalled, by the matching bridge callback.
     */
    public HitTestResult mHitTestRes = null;
    public PointInfo mGetHrefInfoRes = null;

    /**
     * Blocks the caller for up to about 500 ms, waiting in 100 ms slices. The wait releases the
     * lock on res, so GetHitTestResult can fill it and notify. The loop ends when res holds
     * exactly the requested x and y, on interrupt, or on timeout; after a timeout res keeps
     * whatever it held. The method-level lock lets only one query run at a time.
     */
    public synchronized void GetHitTest(float x, float y, HitTestResult res) {
        if (res == null) {
            return;
        }

        mHitTestRes = res;
        synchronized (mHitTestRes) {
            if (refView != null)
                refView.loadUrl("javascript:bdb_hittest(" + x + ", " + y + ");");

            long timeout = System.currentTimeMillis() + 500;
            while (true) {
                if (mHitTestRes.getPosX() == x && mHitTestRes.getPosY() == y) {
                    break;
                }
                try {
                    mHitTestRes.wait(100);
                } catch (InterruptedException ignored) {
                    break;
                }
                if (System.currentTimeMillis() > timeout) break;
            }
        }
    }

    /**
     * Fills the object registered by the latest GetHitTest and wakes its waiting thread.
     */
    @JavascriptInterface
    public void GetHitTestResult(boolean isMedia, float x, float y, String src, String type) {
        synchronized (mHitTestRes) {
            mHitTestRes.setResult(x, y, isMedia, src, type);
            mHitTestRes.notifyAll();
        }
    }

    /**
     * Same blocking wait as GetHitTest, for link or image info at a point.
     */
    public synchronized void GetHrefInfo(float x, float y, PointInfo hrefInfo) {
        if (hrefInfo == null) {
            return;
        }

        mGetHrefInfoRes = hrefInfo;
        synchronized (mGetHrefInfoRes) {
            if (refView != null)
                refView.loadUrl("javascript:bdb_getimginfo(" + x + ", " + y + ");");

            long timeout = System.currentTimeMillis() + 500;
            while (true) {
                if (mGetHrefInfoRes.getPosX() == x && mGetHrefInfoRes.getPosY() == y) {
                    break;
                }
                try {
                    mGetHrefInfoRes.wait(100);
                } catch (InterruptedException ignored) {
                    break;
                }
                if (System.currentTimeMillis() > timeout) break;
            }
        }
    }

    @JavascriptInterface
    public void GetHrefInfoResult(String href, float x, float y) {
        synchronized (mGetHrefInfoRes) {

            mGetHrefInfoRes.setResult(x, y, href);
            mGetHrefInfoRes.notifyAll();
        }
    }

    /*****************************************************************************
     *      MultiMedia
     *****************************************************************************/
    public void PlayMultimedia(final int index) {
        // The refView check happens at call time, while the script call itself runs later on the
        // handler thread.
        if (refView == null) return;
        handler.post(new Runnable() {
            public void run() {
                refView.loadUrl(new StringBuilder().append("javascript:RunaEngine.HtmlCtrl.PlayMultimedia(").append(index).append(");").toString());
            }
        });
    }

    public void PlayTimeMultimedia(final int index, final double time) {
        if (refView == null) return;
        handler.post(new Runnable() {
            public void run() {
                refView.loadUrl(new StringBuilder().append("javascript:RunaEngine.HtmlCtrl.PlayTimeMultimedia(").append(index).append(",").append(time).append(");").toString());
            }
        });
    }

    public void PauseAllMultimedia() {
        if (refView == null) return;
        handler.post(new Runnable() {
            public void run() {
                // The pause mode value 2 is passed to the page as it is; StopAllMultimedia sends
                // the same value.
                int nPauseMode = 2;
                refView.loadUrl(new StringBuilder().append("javascript:RunaEngine.HtmlCtrl.PauseAllMultimedia(").append(nPauseMode).append(");").toString());
            }
        });
    }

    public void PauseMultimedia(final int index) {
        if (refView == null) return;
        handler.post(new Runnable() {
            public void run() {
                refView.loadUrl(new StringBuilder().append("javascript:RunaEngine.HtmlCtrl.PauseMultimedia(").append(index).append(");").toString());
            }
        });
    }

    public void StopAllMultimedia() {
        if (refView == null) return;
        handler.post(new Runnable() {
            public void run() {
                int nPauseMode = 2;
                refView.loadUrl(new StringBuilder().append("javascript:RunaEngine.HtmlCtrl.StopAllMultimedia(").append(nPauseMode).append(");").toString());
            }
        });
    }

    public void StopMultimedia(final int index) {
        if (refView == null) return;
        handler.post(new Runnable() {
            public void run() {
                refView.loadUrl(new StringBuilder().append("javascript:RunaEngine.HtmlCtrl.StopMultimedia(").append(index).append(");").toString());
            }
        });
    }

    /**
     * Runs on the bridge thread. Indexes beyond the media list are ignored. A different item that
     * is still playing is paused first; then the new item is marked as playing, recorded, reported
     * to the listener, and its web view switches to a hardware layer.
     */
    @JavascriptInterface
    @TargetApi(11)
    public void OnStart(String index) {
        final int first = Integer.parseInt(index);
        if(first >= refParentView.mConfig.mMultiMediaList.getList().size()) return;
        if (refView == null) return;

        SpineItem previous_playing = refParentView.mConfig.mMultiMediaList.getOnPlayingItem();
        if(previous_playing != null && previous_playing.Index != first){
            if(previous_playing.IsPlay) {
                previous_playing.IsPlay = false;
                PauseMultimedia(previous_playing.Index);
            }
        }

        // Update IsPlay
        SpineItem import_multimedia = refParentView.mConfig.mMultiMediaList.getItem(mCurrentSpineIdx, first);
        if(import_multimedia == null) return;
        import_multimedia.IsPlay = true;
        refParentView.mConfig.mMultiMediaList.setOnPlayingItem(import_multimedia);
        refParentView.mListener.OnStartMultiMedia(import_multimedia);

        refParentView.setBDBWebviewLayerType(import_multimedia, refView, View.LAYER_TYPE_HARDWARE);
    }

    @JavascriptInterface
    public void OnEnded(String index) {
        final int first = Integer.parseInt(index);

        // Indexes beyond the media list and items missing for this spine are ignored; otherwise
        // the item stops counting as playing before the listener is told.
        if(first >= refParentView.mConfig.mMultiMediaList.getList().size()) return;
        if (refView == null) return;

        // Update SpineItem
        SpineItem import_multimedia = refParentView.mConfig.mMultiMediaList.getItem(mCurrentSpineIdx, first);
        if (import_multimedia == null) return;
        import_multimedia.IsPlay = false;

        refParentView.mListener.OnEndedMultiMedia(import_multimedia);
    }

    @JavascriptInterface
    public void OnPauseed(String index) {
        final int first = Integer.parseInt(index);
        if(first >= refParentView.mConfig.mMultiMediaList.getList().size()) return;
        if (refView == null) return;

        // Update SpineItem
        SpineItem import_multimedia = refParentView.mConfig.mMultiMediaList.getItem(mCurrentSpineIdx, first);
        if(import_multimedia == null) return;
        import_multimedia.IsPlay = false;

        refParentView.mListener.OnPausedMultiMedia(import_multimedia);
    }

    /**
     * Times that fail to parse keep their previous values. A looping item that reaches its loop
     * end seeks back to the loop start instead of reporting. Example: a loop from 10 to 20 at time
     * 20.1 replays from 10.
     */
    @JavascriptInterface
    public void OnTimeUpdate(String index, String currentTime, String durationTime) {
        final int first = Integer.parseInt(index);
        if(first >= refParentView.mConfig.mMultiMediaList.getList().size()) return;
        if (refView == null) return;

        // Update SpineItem
        SpineItem  import_multimedia = refParentView.mConfig.mMultiMediaList.getItem(mCurrentSpineIdx, first);
        if(import_multimedia == null) return;

        // Update SpineItem : Time Update
        try {
            import_multimedia.CurrentTime = Double.parseDouble(currentTime);
        } catch (Exception ignore) {
        }
        try {
            import_multimedia.DurationTime = Double.parseDouble(durationTime);
        } catch (Exception ignore) {
        }

        // Update : LoopPlayBack ?
        if (import_multimedia.IsPlaybackLoop && import_multimedia.CurrentTime >= import_multimedia.LoopEndTime) {
            PlayTimeMultimedia(import_multimedia.Index, import_multimedia.LoopStartTime);
            return;
        }
        refParentView.mListener.OnMultimediaTimeUpdate(import_multimedia);
    }

    @JavascriptInterface
    public void ResultCheckPlayStateMedia(final String state) {
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                // The play state string goes to the parent on the handler thread, together with
                // the current spine index.
                refParentView.bdbCheckplayMedia(mCurrentSpineIdx, state);
            }
        });
    }

    /*****************************************************************************
     *      Anchor, Bookmark, Highlight, Search
     *****************************************************************************/
    public String MakeAnnotationJSON() {
        // Builds a JavaScript array literal, with unquoted keys, of the annotations in the current
        // spine for bdb_page_init. The map is locked while it is walked. No matching annotation
        // gives an empty string rather than "[]".
        if(mViewHelper == null || mViewHelper.arrAnnotationList == null) return "";

        String json = "[";
        int cnt = 0;

        synchronized (mViewHelper.arrAnnotationList) {
            Iterator<String> iter = mViewHelper.arrAnnotationList.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                HighlightData item = mViewHelper.arrAnnotationList.get(key);
                if (item == null) continue;

                // HtmlId가 일치할 경우만 전달
                if (item.SpineId.equalsIgnoreCase(Integer.toString(mCurrentSpineIdx))) {
                    String StartXPath = "";
                    String EndXPath = "";

                    // Only version "0" items send XPaths, rewritten to the page's /DIV/DIV form;
                    // other versions send empty paths and rely on start and end positions.
                    if (item.Version.equalsIgnoreCase("0")) {
                        String szStartPos = item.StartXPath;
                        szStartPos = szStartPos.toUpperCase();
                        szStartPos = szStartPos.replace("/HTML/BODY", "/HTML/BODY/DIV/DIV");
                        szStartPos = szStartPos.replace("TEXT()", "text()");
                        String szEndPos = item.EndXPath;
                        szEndPos = szEndPos.toUpperCase();
                        szEndPos = szEndPos.replace("/HTML/BODY", "/HTML/BODY/DIV/DIV");
                        szEndPos = szEndPos.replace("TEXT()", "text()");
                        StartXPath = szStartPos.replace("TEXT()", "text()");
                        EndXPath = szEndPos.replace("TEXT()", "text()");
                    }

                    String szCmd = "{ ver : \"" + item.Version + "\", startxpath : \"" + StartXPath + "\", endxpath : \""
                            + EndXPath + "\", startoffset : \"" + item.StartXPathOffset + "\", endoffset : \"" + item.EndXPathOffset +"\", start : \"" + item.StartPosition + "\", end : \""
                            + item.EndPosition + "\", id : \"" + item.AnnotationId
                            + "\", color : \"" + item.Color + "\", type : \""
                            + AnnotationType.toInteger((item.type)) + "\"}";

                    if (cnt > 0) {
                        json += ",";
                    }
                    json = json + szCmd;
                    cnt++;
                }
            }
        }
        json += "]";
        if (cnt == 0) {
            json = "";
        }
        return json;
    }


    /**
     * Runs on the bridge thread. Only the first element's annos list is read, and an empty list
     * changes nothing.
     */
    @JavascriptInterface
    public void RecalAnnotationResult(final String result) {
        try {
            String sResult = result.replace("\\\"", "\"");
            JSONArray mJarray = new JSONArray(sResult);
            JSONObject jObject = mJarray.getJSONObject(0);
            JSONArray anno = jObject.getJSONArray("annos");

            if(refParentView != null) {
                if(anno.length() > 0) {
                    MakeAnnotationFromJSON(anno);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies recalculated annotation positions from the page. Version "0" items are converted: a
     * negative res reports an XPath-to-CFI error and skips the item; otherwise the start and end
     * are stored and the version becomes "1", so later exports send positions instead of XPaths.
     * Bookmarks take a page (and text when converted), and other types take boxes.
     */
    private void MakeAnnotationFromJSON(JSONArray anno){
        for (int i = 0; i < anno.length(); i++) {
            try {
                String id = anno.getJSONObject(i).getString("id");
                int res = anno.getJSONObject(i).getInt("res");

                // With no view helper the whole loop stops, while a JSON error skips only that
                // entry.
                if(mViewHelper == null) return;
                HighlightData item = mViewHelper.arrAnnotationList.get(id);		// Annotation ID를 바로 대입함
                if (item == null) continue;
                if(item.Version.equals("0")) {
                    if(res < 0) {
                        if (mListener != null) {
                            mListener.OnXPathToCfiError(id);
                        }
                        continue;
                    }

                    String szStart = anno.getJSONObject(i).getString("start");
                    String szEnd = anno.getJSONObject(i).getString("end");
                    item.Version = "1";
                    item.StartPosition = szStart;
                    item.EndPosition = szEnd;

                    item.clearPosition();
                    if(item.type == AnnotationType.BOOKMARK) {
                        item.SelectedText = anno.getJSONObject(i).getString("text");
                        setItem(item._PageNo, 0, anno.getJSONObject(i).getInt("page"));
                    } else {
                        parseItemPosition(item, anno.getJSONObject(i));
                    }

                    if(refParentView != null) {
                        refParentView.bdbWebViewCalAnnotation(refView, item, false, res);
                    }

                } else {
                    item.clearPosition();

                    if(item.type == AnnotationType.BOOKMARK) {
                        setItem(item._PageNo, 0, anno.getJSONObject(i).getInt("page"));
                    } else {
                        parseItemPosition(item, anno.getJSONObject(i));
                    }

                    if(refParentView != null) {
                        refParentView.bdbWebViewCalAnnotation(refView, item, false, res);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Replaces the element at index when one exists and is non-null, otherwise inserts there; on
     * an empty list, index 0 is simply added.
     */
    private void setItem(ArrayList<Integer> array, int index, int value){
        if(array.size() > index && array.get(index) != null){
            array.set(index, value);
        } else {
            array.add(index, value);
        }
    }

    /**
     * Adds one box per positions entry. The underscore lists keep page coordinates, and Left and
     * Top get view coordinates. add(j, …) inserts at j, which equals appending only when the lists
     * start empty. A JSON error keeps the boxes parsed so far.
     */
    private void parseItemPosition(HighlightData item, JSONObject obj) {
        if(item == null) return;

        try {
            JSONArray array = obj.getJSONArray("positions");
            for (int j = 0; j < array.length(); j++) {
                item._Left.add(j, array.getJSONObject(j).getInt("left"));
                item._Top.add(j, array.getJSONObject(j).getInt("top"));
                item._Width.add(j, array.getJSONObject(j).getInt("width"));
                item._Height.add(j, array.getJSONObject(j).getInt("height"));
                item._PageNo.add(j, array.getJSONObject(j).getInt("pageNo"));
                item.Width.add(j, array.getJSONObject(j).getInt("width"));
                item.Height.add(j, array.getJSONObject(j).getInt("height"));
                // Single-page mode subtracts the scroll offsets. In two-page mode, sub-view boxes
                // shift right by half the content width, main-view boxes past the middle shift
                // back by scroll plus half the width, and Top gains the top margin. Example: width
                // 1600 in the sub view turns left 100 into 900.
                if(refParentView.viewHelper.mPageMode == PageMode.SINGLE_PAGE){
                    item.Left.add(j, item._Left.get(j) - refView.getScrollX());
                    item.Top.add(j, item._Top.get(j) - refView.getScrollY());
                }
                else{
                    if(refParentView.isSubWebViewExist()){
                        if(refParentView.isSubWebView(refView))
                            item.Left.add(j, item._Left.get(j) + (refParentView.mContentWidth/2));
                        else{
                            if(item._Left.get(j) > (refParentView.mContentWidth / 2))
                                item.Left.add(j, item._Left.get(j) - refView.getScrollX() - (refParentView.mContentWidth / 2));
                            else
                                item.Left.add(j, item._Left.get(j));
                        }
                    }
                    else{
                        item.Left.add(j, item._Left.get(j) - refView.getScrollX());
                    }
                    item.Top.add(j, item._Top.get(j) + refParentView.mMargin.top);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the bridge thread: it stores the page, the CFI and the normalized path, updates the
     * percent, then lets the parent finish its move on the handler thread, except in a search
     * view.
     */
    @JavascriptInterface
    public void getCurrentPageResult(final int page, final String cfi, String xpath, final int xpath_offset) {
        mCurrent = page;
        mCurrentCfi = cfi;
        xpath = xpath.toUpperCase();
        xpath = xpath.replace("/HTML/BODY/DIV/DIV", "/HTML/BODY");
        xpath = xpath.replace("TEXT()", "text()");
        mCurrentXPath = xpath;
        mCurrentXPathOffset = xpath_offset;

        if(mViewHelper != null) {
            if(mViewHelper.mOrientation == PageOrientation.LANDSCAPE) {
                mViewHelper.setLanscapeCFI(mCurrentCfi, mCurrentXPath, mCurrentXPathOffset);
            } else {
                mViewHelper.setPortraitCFI(mCurrentCfi, mCurrentXPath, mCurrentXPathOffset);
            }
        }
        updatePositionSyncPageIndex();
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (refView == null) return;
                if (refParentView == null || m_bSearchView) return;
                refParentView.sendOnReadyContentCallback();
                refParentView.bdbWebViewMoveDidFinishLoad(refView);
            }
        });
    }

    /**
     * Updates the page and percent at once; the parent navigates on the handler thread, except in
     * a search view.
     */
    @JavascriptInterface
    public void gotoCurrntPage(final int page) {
        mCurrent = page;
        updatePositionSyncPageIndex();

        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if(refParentView != null) {
                    if(!m_bSearchView) {
                        refParentView.GotoCurrentPage(page);
                    }
                }
            }
        });
    }
}
