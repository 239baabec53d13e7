/*
 * Hosts one or two EpubWebViews (a main view and, in double-page mode, a sub view) and places
 * floating menus over them: selection, share, memo and highlight. Each menu's position comes from
 * geometry in viewHelper's selection and annotation maps. Annotation and bookmark records live in
 * viewHelper.arrAnnotationList under generated "bdbanno_" ids. The popup methods record the source
 * view in m_AnnotationWebView, so one of them must run before CreateAnnotation,
 * ChangeAnnotationColor or DeleteSelection will act. Several annotation methods clear that field
 * afterwards. TTS requests go to m_TTSWebView, which the selection and highlight popups set when
 * m_UseTTS is on.
 */
package com.lanbevia.runaengine.epubviewer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.audio.EpubController;
import app.audio.SpineItem;
import app.epub.annotation.AnnotationMemoMenu;
import app.epub.annotation.AnnotationType;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightData;
import app.epub.annotation.HighlightMenu;
import app.epub.annotation.PageMode;
import app.epub.annotation.ScreenMetrics;
import app.epub.annotation.SelectionMenu;
import app.epub.annotation.ShareMenuPopup;
import app.epub.annotation.WebViewHelper;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BDBePubView extends FrameLayout implements View.OnTouchListener {

    public Context mContext;
    public float mPixelRatio;
    public EpubController ePub;
    public WebViewHelper viewHelper;
    public EpubWebView m_MainWebView;
    public EpubWebView m_SubWebView;
    public Handler mLoaderHandler;
    /**
     * The popup methods run their removal step first, then return without adding a menu while this
     * is false.
     */
    public boolean m_bLoadFinished;
    /**
     * Set to true by the share, memo and highlight popups; m_MainMenu is set by the selection
     * popup only.
     */
    public boolean m_SubMenu;
    public boolean m_MainMenu;
    /**
     * Set to true only when a memo or highlight popup for an existing annotation is shown.
     */
    public boolean m_bSelectAnnotation;
    public SelectionMenu selDlg;
    public HighlightMenu highlightDlg;
    public ShareMenuPopup shareDlg;
    public AnnotationMemoMenu memoDlg;
    public boolean m_UseTTS;
    public boolean m_TTSIng;
    public EpubViewConfig mConfig;
    /**
     * Target of the TTS next, previous and end calls; EndTTS sets it back to null, which turns
     * next and previous into no-ops.
     */
    public EpubWebView m_TTSWebView;
    /**
     * Web view that the last popup was opened on; CreateAnnotation, ChangeAnnotationColor,
     * DeleteAnnotation and DeleteAnyAnnotation reset it to null.
     */
    public EpubWebView m_AnnotationWebView;
    /**
     * Set to true only in double-page mode when a sub view exists, just before both views check
     * their media play state.
     */
    public boolean isCheckPlayStateMedia;
    public ScreenMetrics dm;
    public ImageView mStartHandle;
    public ImageView mEndHandle;
    public EpubViewListener mListener;
    public Rect mMargin;
    public int mWindowWidth;
    public int mWindowHeight;
    public boolean mUseScrollMode;
    public boolean mUseSystemShareMenu;
    public String mHighlightColor;
    public boolean isEbookDevice;
    /**
     * True after a next-sentence request or EndTTS, false after a previous-sentence request.
     */
    public boolean mIsRightDirection;

    /**
     * Returns null rather than an empty list when no EpubController is attached.
     */
    public Object GetToc() {
        if (ePub != null) {
            return ePub.getTocList();
        }
        return null;
    }

    /**
     * Resets every multimedia item to not playing at time 0 and recomputes IsPlayNowView from the
     * spines currently shown. It then asks each visible view's script helper to check media play
     * state. Nothing is returned; results stay in the items and the script side.
     */
    public void GetMultimediaList() {
        for (SpineItem mediaItem : mConfig.mMultiMediaList.getList()) {
            mediaItem.IsPlay = false;
            mediaItem.CurrentTime = 0;
            // In single-page mode only the main view's spine counts. In any other page mode
            // besides double, IsPlayNowView keeps its previous value.
            if (viewHelper.mPageMode == PageMode.SINGLE_PAGE) {
                if (m_MainWebView.mScriptHelper.mCurrentSpineIdx == mediaItem.Spine)
                    mediaItem.IsPlayNowView = true;
                else
                    mediaItem.IsPlayNowView = false;
            }
            // In double-page mode an item counts as on screen if its spine matches either the main
            // view or, when present, the sub view.
            if (viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
                mediaItem.IsPlayNowView = false;
                if (m_MainWebView.mScriptHelper.mCurrentSpineIdx == mediaItem.Spine) {
                    mediaItem.IsPlayNowView = true;
                } else if (m_SubWebView != null) {
                    if (m_SubWebView.mScriptHelper.mCurrentSpineIdx == mediaItem.Spine) {
                        mediaItem.IsPlayNowView = true;
                    }
                }
            }
        }

        if (viewHelper.mPageMode == PageMode.SINGLE_PAGE) {
            m_MainWebView.mScriptHelper.CheckPlayStateMedia();
        } else if (viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
            if (m_SubWebView != null) {
                // The flag is raised before both checks start, so it is already set when either
                // view's check runs.
                isCheckPlayStateMedia = true;
                m_MainWebView.mScriptHelper.CheckPlayStateMedia();
                m_SubWebView.mScriptHelper.CheckPlayStateMedia();
            } else
                m_MainWebView.mScriptHelper.CheckPlayStateMedia();
        }
    }

    @TargetApi(11)
    public void AddPopupDlg(EpubWebView webView, EpubViewListener xlistener,
                            String selectedText, String XpathTopStr, String XpathBottomStr,
                            int XpathTopOffset, String XofsetTopStr, int XpathBottomOffset,
                            String XofsetBottomStr, int x, int y, int drawablewidth,
                            int drawableheight, boolean removeSelection,
                            boolean removeSubWebViewSelection) {

        // Clears the popup on the target view first. The following branch also runs RemovePopupDlg
        // with true on the opposite view, so a selection on one page of a spread leaves no menu on
        // the other.
        RemovePopupDlg(webView, removeSelection);


        if (webView.equals(m_MainWebView) && m_SubWebView != null) {
            RemovePopupDlg(m_SubWebView, true);
        } else if (m_SubWebView != null && webView.equals(m_SubWebView)) {
            RemovePopupDlg(m_MainWebView, true);
        }

        // The removals above run even before loading finishes, so stale menus are cleared even
        // when no new menu can be shown yet.
        if (!m_bLoadFinished) return;

        if (webView.mScriptHelper == null) {
            return;
        }

        selDlg = new SelectionMenu(mContext, xlistener,
                webView.mScriptHelper.mCurrentSpineIdx, selectedText, XpathTopStr,
                XpathBottomStr, XpathTopOffset, XofsetTopStr, XpathBottomOffset,
                XofsetBottomStr, x, y, drawablewidth, drawableheight, isEbookDevice,
                mUseSystemShareMenu, m_UseTTS, removeSubWebViewSelection);

        selDlg.setWebView(this, webView);
        // Menu size in pixels from dp, rounded, plus a few pixels. Example at density 2: width
        // (int)(840.5) + 4 = 844, height 120. The menu is then centered on x: x = 500 gives menu_x
        // = 500 - 422 = 78.
        int widthDp = (int) (dm.density * 420.0F + 0.5) + 4;
        int heightDp = (int) (dm.density * 60.0F + 0.5);
        float menu_x = x - widthDp / 2;

        // The right-edge clamp is applied first. If that leaves a negative value (menu wider than
        // the window), the left clamp then moves it to the left margin.
        if (menu_x + widthDp > mWindowWidth)
            menu_x = mWindowWidth - widthDp;

        if (menu_x < 0)
            menu_x = mMargin.left;

        float menu_y;
        int top = 0;
        int bottom;
        // 핸들이 화면 벗어나면 메뉴는 강제로 붙히기
        HighlightData highlightData = viewHelper.arrSelectionList.get("bdb_selection");
        try {
            top = highlightData.Top.get(0);
            bottom = highlightData.Top.get(highlightData.Top.size() - 1)
                    + highlightData.Height.get(highlightData.Height.size() - 1);
        } catch (Exception e) {
            bottom = 0;
        }

        // Goes above the selection when there is room for the menu plus the start handle. Example:
        // top 400, heightDp 120, handle 40 gives menu_y 240. A negative x forces placement below
        // the end handle instead.
        if (top > heightDp + mStartHandle.getHeight()) {
            if (x >= 0)
                menu_y = top - heightDp - mStartHandle.getHeight();
            else
                menu_y = bottom + mEndHandle.getHeight() + mMargin.top;
        } else {
            // Below the selection, unless the selection ends too near the bottom edge; then the
            // menu is pinned two menu heights above the window bottom.
            if (bottom >= mWindowHeight - heightDp - mEndHandle.getHeight()
                    - mMargin.top)
                menu_y = mWindowHeight - (heightDp * 2);
            else
                menu_y = bottom + mEndHandle.getHeight() + mMargin.top;
        }

        // The menu receives the raw touch point, while its on-screen location is set separately
        // through the layout margins below.
        selDlg.setPosition(x, y);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.FILL_VERTICAL);
        params.setMargins((int) menu_x, (int) menu_y, 0, 0);

        selDlg.setLayoutParams(params);

        // Remembers which page the selection came from, so a following CreateAnnotation or
        // DeleteSelection acts on that web view.
        m_AnnotationWebView = webView;
        if (m_UseTTS)
            m_TTSWebView = webView;

        addView(selDlg);
        m_MainMenu = true;
    }

    /**
     * Opens the share menu either for an existing annotation (non-empty id found in
     * arrAnnotationList) or for the current selection. Only this view's popup is removed, unlike
     * AddPopupDlg, which also clears the other page.
     */
    @TargetApi(11)
    public void AddSharePopupDlg(EpubWebView xwebView, EpubViewListener xlistener,
                                 int x, String selectedText, String XpathTopStr,
                                 String XpathBottomStr, int XpathTopOffset,
                                 String XofsetTopStr, int XpathBottomOffset,
                                 String XofsetBottomStr, int nX, int nY,
                                 int drawablewidth, int drawableheight, String id) {
        RemovePopupDlg(xwebView, false);

        if (!m_bLoadFinished) return;

        // Vertical scroll of the web view, subtracted below to turn document coordinates into
        // on-screen ones.
        int xOffset = xwebView.getScrollY();
        int left_x = getPopupDlgLeftPosition(xwebView, nX);

        shareDlg = new ShareMenuPopup(mContext, xlistener, x, selectedText,
                XpathTopStr, XpathBottomStr, XpathTopOffset, XofsetTopStr,
                XpathBottomOffset, XofsetBottomStr, nX - left_x + mMargin.left, nY - xOffset
                + mMargin.top, drawablewidth, drawableheight, id);

        shareDlg.setWebView(this, xwebView);

        // Here the left clamp applies only when the right clamp did not, so an overly wide menu
        // keeps a negative x.
        int widthDp = (int) (dm.density * 300.0F + 0.5) + 1;
        int heightDp = (int) (dm.density * 60.0F + 0.5);
        float menu_x = nX - left_x - widthDp / 2;

        if (menu_x + widthDp > mWindowWidth)
            menu_x = mWindowWidth - widthDp;
        else if (menu_x < 0) {
            menu_x = mMargin.left;
        }

        float menu_y = 0;

        // For an annotation, the stored _Top values plus the top margin give the first and last
        // line positions. The menu goes above the first line if it fits after scrolling. Otherwise
        // it goes below the last line when it fits, and is vertically centered otherwise.
        if (viewHelper != null && !TextUtils.isEmpty(id)
                && viewHelper.arrAnnotationList.get(id)!=null) {
            HighlightData highlightData = viewHelper.arrAnnotationList.get(id);
            int top = highlightData._Top.get(0) + mMargin.top;
            int bottom = highlightData._Top.get(highlightData._Top.size() - 1) + mMargin.top;
            int height = highlightData.Height.get(highlightData.Height.size() - 1);

            if ((top - xOffset) > heightDp) {
                menu_y = top - xOffset - heightDp;
            } else {
                if ((bottom - xOffset) < (mWindowHeight - heightDp - height)) {
                    // Example: bottom 300, scroll 0, heightDp 120, height 30, window 1000. Since
                    // 300 < 850, menu_y = 300 + 120 - 30 = 390.
                    menu_y = bottom - xOffset + heightDp - height;
                } else {
                    menu_y = mWindowHeight / 2 - heightDp / 2;
                }
            }
        } else {
            // Without an annotation, placement uses the handle views' current Y: above the start
            // handle if there is room, else below the end handle, else just above the end handle.
            if (mStartHandle.getY() > heightDp + drawableheight)
                menu_y = mStartHandle.getY() - heightDp - drawableheight;
            else if (mEndHandle.getY() < mWindowHeight - heightDp
                    - mEndHandle.getHeight())
                menu_y = mEndHandle.getY() + mEndHandle.getHeight();
            else
                menu_y = mEndHandle.getY() - heightDp;


        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.FILL_VERTICAL);
        params.setMargins((int) menu_x, (int) menu_y, 0, 0);

        shareDlg.setLayoutParams(params);

        // Recorded so that later annotation actions from this menu target the same web view.
        m_AnnotationWebView = xwebView;
        m_SubMenu = true;
        addView(shareDlg);
    }

    /**
     * Memo menu for an existing annotation, placed with the same above/below/center vertical rule
     * as the share menu. Unknown ids and unfinished loading produce no menu.
     */
    public void AddMemoPopupDlg(EpubWebView xwebView, EpubViewListener xlistener, String annotId) {
        RemovePopupDlg(xwebView, false);
        if (!m_bLoadFinished) return;

        if (viewHelper != null
                && viewHelper.arrAnnotationList.get(annotId)!=null) {
            HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);

            if (highlightDataAnnot != null) {

                int xOffset = xwebView.getScrollY();
                int left_x = getPopupDlgLeftPosition(xwebView,
                        (int) highlightDataAnnot._Left.get(0));

                // The page offset is looked up from _Left[0], but the horizontal center uses
                // Left[0] plus the left margin.
                int widthDp = (int) (dm.density * 340.0F + 0.5) + 2;
                int heightDp = (int) (dm.density * 60.0F + 0.5);
                float menu_x = highlightDataAnnot.Left.get(0) - left_x + mMargin.left - widthDp / 2;
                float menu_y;
                highlightDataAnnot.Top.get(0);

                if (menu_x + widthDp > mWindowWidth) {

                    menu_x = mWindowWidth - widthDp;
                } else if (menu_x < 0) {
                    menu_x = mMargin.left;
                }

                int firsttop = highlightDataAnnot._Top.get(0);
                int lasttop = highlightDataAnnot._Top.get(highlightDataAnnot._Top
                        .size() - 1);

                firsttop = firsttop + mMargin.top;
                lasttop = lasttop + mMargin.top;

                int bottom = highlightDataAnnot.Height
                        .get(highlightDataAnnot.Height.size() - 1);

                if (firsttop - xOffset > heightDp)
                    menu_y = firsttop - xOffset - heightDp;
                else {
                    if (lasttop - xOffset < (mWindowHeight - heightDp - bottom)) {
                        menu_y = lasttop - xOffset + heightDp - bottom;
                    } else {
                        menu_y = mWindowHeight / 2 - heightDp / 2;
                    }
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.FILL_VERTICAL);
                params.setMargins((int) menu_x, (int) menu_y, 0, 0);

                // The memo menu is also given the computed coordinates, not just the layout
                // margins.
                memoDlg = new AnnotationMemoMenu(mContext, xlistener, annotId,
                        (int) menu_x, (int) menu_y, highlightDataAnnot, mUseSystemShareMenu);
                memoDlg.setWebView(this, xwebView);
                memoDlg.setLayoutParams(params);

                // These flags and the source view are set only after a menu was actually built.
                m_bSelectAnnotation = true;
                m_SubMenu = true;
                m_AnnotationWebView = xwebView;
                addView(memoDlg);

            }
        }
    }

    /**
     * Highlight menu for an existing annotation. It uses the same geometry as the memo menu, but
     * is centered on _Left[0] without adding the left margin, and its width is based on 350 dp.
     */
    public void AddHighlightPopupDlg(EpubWebView xwebView, EpubViewListener xlistener,
                                     String annotId) {
        RemovePopupDlg(xwebView, false);
        if (!m_bLoadFinished) return;
        if (viewHelper != null
                && viewHelper.arrAnnotationList.get(annotId)!=null) {

            HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);

            if (highlightDataAnnot != null) {

                int xOffset = xwebView.getScrollY();
                int left_x = getPopupDlgLeftPosition(xwebView,
                        (int) highlightDataAnnot._Left.get(0));

                int widthDp = (int) (dm.density * 350.0F + 0.5) + 3;
                int heightDp = (int) (dm.density * 60.0F + 0.5);
                float menu_x = highlightDataAnnot._Left.get(0) - left_x - widthDp / 2;
                int menu_y = 0;

                if (menu_x + widthDp > mWindowWidth)
                    menu_x = mWindowWidth - widthDp;
                else if (menu_x < 0)
                    menu_x = mMargin.left;

                int firsttop = highlightDataAnnot._Top.get(0);
                int lasttop = highlightDataAnnot._Top.get(highlightDataAnnot._Top
                        .size() - 1);

                firsttop = firsttop + mMargin.top;
                lasttop = lasttop + mMargin.top;

                int bottom = highlightDataAnnot.Height
                        .get(highlightDataAnnot.Height.size() - 1);


                if (firsttop - xOffset > heightDp)
                    menu_y = firsttop - xOffset - heightDp;
                else {
                    if (lasttop - xOffset < (mWindowHeight - heightDp - bottom)) {
                        menu_y = lasttop - xOffset + heightDp - bottom;
                    } else {
                        menu_y = mWindowHeight / 2 - heightDp / 2;
                    }
                }

                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.FILL_VERTICAL);
                params.setMargins((int) menu_x, menu_y, 0, 0);

                highlightDlg = new HighlightMenu(mContext, xlistener, annotId, (int) menu_x, menu_y,
                        highlightDataAnnot, mUseSystemShareMenu);
                highlightDlg.setWebView(this, xwebView);
                highlightDlg.setLayoutParams(params);

                // With TTS enabled, reading can start from the page holding this highlight.
                if (m_UseTTS)
                    m_TTSWebView = xwebView;

                addView(highlightDlg);

                m_bSelectAnnotation = true;
                m_SubMenu = true;
                m_AnnotationWebView = xwebView;
            }
        }
    }

    /**
     * Changes only the in-memory record, then refreshes the memo icons and redraws. An unknown id
     * returns false and touches no view.
     */
    public boolean ChangeAnnotationType(String AnnotID, AnnotationType type,
                                        String strColor) {

        HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(AnnotID);
        if (highlightDataAnnot != null) {
            highlightDataAnnot.type = type;
            highlightDataAnnot.Color = strColor;
            bdbWebViewShowMemoIcon();

            invalidateWebView();
            return true;
        }

        return false;
    }

    /**
     * The direction flag is set before the script request so it already reflects the direction
     * asked for. Nothing happens when TTS is off or no TTS view has been chosen.
     */
    public void GetNextSentenceForTTS() {
        if (m_UseTTS && m_TTSWebView != null) {
            mIsRightDirection = true;
            m_TTSWebView.mScriptHelper.GetTTSNextSentence();
        }
    }

    public void GetPrevSentenceForTTS() {
        if (m_UseTTS && m_TTSWebView != null) {
            mIsRightDirection = false;
            m_TTSWebView.mScriptHelper.GetTTSPrevSentence();
        }
    }

    /**
     * Ends reading on the TTS view and posts the redraw to mLoaderHandler instead of running it
     * inline. The view reference is then dropped, so next and previous stay inert until a popup
     * sets it again.
     */
    public void EndTTS() {
        if (m_UseTTS) {
            if (m_TTSWebView != null && m_TTSWebView.mScriptHelper != null) {
                m_TTSWebView.mScriptHelper.EndTTSPage();
                mLoaderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidateWebView();
                    }
                });
                m_TTSWebView = null;
                m_TTSIng = false;
                mIsRightDirection = true;
            }

            // In scroll mode the main view's page info is requested again, even if there was no
            // TTS view to end.
            if (mUseScrollMode)
                if (m_MainWebView != null && m_MainWebView.mScriptHelper != null)
                    m_MainWebView.mScriptHelper.getCurrentPageInfo(false);
        }
    }

    /**
     * Builds the HTML for the main view's current spine item with the given config and size.
     * Returns null if either the main view or the controller is missing.
     */
    public String GetCurrentHtmlForPreview(EpubViewConfig config, int xwidth,
                                           int xheight) {
        if (m_MainWebView != null && ePub != null) {
            return ePub.MakePage(mContext, m_MainWebView.mScriptHelper.mCurrentSpineIdx,
                    config,
                    mPixelRatio, xwidth, xheight, m_UseTTS, false, true,
                    mUseScrollMode);
        }

        return null;
    }

    public String GetCurrentHtmlPathForPreview() {
        if (m_MainWebView != null && ePub != null) {
            return ePub.getFilename(m_MainWebView.mScriptHelper.mCurrentSpineIdx);
        }

        return null;
    }

    /**
     * The incoming annotId is ignored and replaced by "bdbanno_" plus the current time in
     * milliseconds. If no popup has recorded a source view, the listener gets -8 and nothing is
     * stored.
     */
    public void CreateAnnotation(String annotId, AnnotationType type, String strClassName,
                                 String startText, String endText, String startPath,
                                 int startOffset, String endPath, int endOffset,
                                 String textColor, String bgColor, String strMemo) {

        if (m_AnnotationWebView == null) {
            if (mListener != null) {
                mListener.OnAnnotationCreated(-8, null);
            }
            return;
        }

        long tick = (new Date()).getTime();
        String str = Long.toString(tick);
        annotId = "bdbanno_" + str;

        // The four geometry lists start empty; the record is stored before CreateHighLight is sent
        // to the script helper.
        HighlightData highlightDataAnnot = new HighlightData(annotId, strClassName,
                type, startText, endText, textColor,
                new ArrayList<Integer>(), new ArrayList<Integer>(),
                new ArrayList<Integer>(), new ArrayList<Integer>(), bgColor,
                strMemo);
        highlightDataAnnot.StartXPath = startPath;
        highlightDataAnnot.StartXPathOffset = startOffset;
        highlightDataAnnot.EndXPath = endPath;
        highlightDataAnnot.EndXPathOffset = endOffset;

        viewHelper.arrAnnotationList.put(annotId, highlightDataAnnot);
        mHighlightColor = textColor;
        m_AnnotationWebView.mScriptHelper.CreateHighLight(highlightDataAnnot, true);

        // Clearing the source view means each new annotation needs a fresh popup first.
        m_AnnotationWebView = null;
    }

    /**
     * mHighlightColor is updated and the views redrawn even when the id is unknown; only the
     * record's Color depends on the lookup.
     */
    public void ChangeAnnotationColor(String annotId, String color) {
        if (m_AnnotationWebView == null) return;

        HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);
        mHighlightColor = color;

        if (highlightDataAnnot != null) {
            highlightDataAnnot.Color = color;
        }

        invalidateWebView();
        m_AnnotationWebView = null;
    }

    /**
     * Unlike the other annotation actions, this keeps m_AnnotationWebView set afterwards.
     */
    public void DeleteSelection() {
        if (m_AnnotationWebView == null) return;

        m_AnnotationWebView.mScriptHelper.DeleteSelection();
    }

    /**
     * The listener is told of the deletion with code 0 whether or not the id was present in the
     * map.
     */
    public void DeleteAnnotation(String annotId) {
        viewHelper.arrAnnotationList.remove(annotId);
        if (mListener != null) {
            mListener.OnAnnotationDeleted(0, annotId);
        }

        bdbWebViewShowMemoIcon();

        invalidateWebView();
        m_AnnotationWebView = null;
    }

    /**
     * Removes silently, with no listener call; the redraw happens only if the id existed, while
     * the memo icon refresh always runs.
     */
    public void DeleteAnyAnnotation(String annotId) {
        HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);

        if (highlightDataAnnot != null) {
            viewHelper.arrAnnotationList.remove(annotId);
            invalidateWebView();
        }

        m_AnnotationWebView = null;
        bdbWebViewShowMemoIcon();
    }

    /**
     * Only removes the map entry; there is no redraw and no listener call, and the return value
     * reports whether the id existed.
     */
    public boolean DeleteBookmark(String annotId) {
        HighlightData highlightDataAnnot = viewHelper.arrAnnotationList.get(annotId);
        if (highlightDataAnnot != null) {
            viewHelper.arrAnnotationList.remove(annotId);
            return true;
        }

        return false;
    }

    /**
     * In double-page mode with a sub view present, getBookmarkInfo gets true unless the main
     * view's mTotal is 1; every other case passes false. Any exception here is swallowed.
     */
    public void CreateBookmark() {
        if (m_MainWebView == null) return;
        try {
            if (viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE
                    && isSubWebViewExist()) {
                if (m_MainWebView.mScriptHelper.mTotal != 1)
                    m_MainWebView.mScriptHelper.getBookmarkInfo(true);
                else
                    m_MainWebView.mScriptHelper.getBookmarkInfo(false);
            } else
                m_MainWebView.mScriptHelper.getBookmarkInfo(false);
        } catch (Exception e) {

        }
    }

    /**
     * Stores a bookmark under a new "bdbanno_" timestamp id and passes it to the listener.
     */
    public void CreateBookmarkInfo(int xspine, int page, String description,
                                   String xpath, int offset, String id) {
        long tick = (new Date()).getTime();
        String str = Long.toString(tick);
        String bmId = "bdbanno_" + str;

        // Normalizes the path: uppercases it, collapses the "/HTML/BODY/DIV/DIV" prefix to
        // "/HTML/BODY", then restores lowercase text(). Example:
        // "/html/body/div/div/p[2]/text()[1]" becomes "/HTML/BODY/P[2]/text()[1]".
        xpath = xpath.toUpperCase(Locale.ROOT).replace("/HTML/BODY/DIV/DIV",
                "/HTML/BODY");
        xpath = xpath.replace("TEXT()", "text()");

        // The class-name slot holds the main view's current spine index as a string. The
        // description serves as both start and end text, and the passed id goes in the argument
        // position that CreateAnnotation uses for bgColor.
        HighlightData dummy = new HighlightData(bmId,
                Integer.toString(m_MainWebView.mScriptHelper.mCurrentSpineIdx),
                AnnotationType.BOOKMARK, description, description, "#345345",
                new ArrayList<Integer>(),
                new ArrayList<Integer>(),
                new ArrayList<Integer>(),
                new ArrayList<Integer>(), id, "");
        // page goes into PageNo, while xspine is appended to _PageNo; start and end share one path
        // and offset.
        dummy.PageNo = page;
        dummy._PageNo.add(xspine);
        dummy.StartXPath = xpath;
        dummy.EndXPath = xpath;
        dummy.StartXPathOffset = offset;
        dummy.EndXPathOffset = offset;

        viewHelper.arrAnnotationList.put(bmId, dummy);
        if (mListener != null) {
            mListener.OnGetBookmarkInfo(dummy);
        }
    }
}
