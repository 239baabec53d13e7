/*
 * A reader view that stacks EPUB web views inside a FrameLayout and handles touches at the
 * container level before its children see them. dispatchTouchEvent sends move and up events either
 * to text-selection handling in the main or sub web view, or to a vertical brightness gesture. In
 * scroll mode, checkSelectionMore decides whether a selection drag goes on or the content scrolls
 * first. Other methods push settings into each web view's mScriptHelper (theme, alignment,
 * margins) or read state from the shared viewHelper (reading position, annotation rectangles, page
 * numbers). For audiobook content, reading position comes from mApubController rather than the web
 * views.
 */
package com.lanbevia.runaengine.epubviewer;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.audio.ApubController;
import app.audio.EpubController;
import app.audio.ItemStore;
import app.audio.TocType;
import app.epub.annotation.AlignMode;
import app.epub.annotation.AnnotationType;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightData;
import app.epub.annotation.LoadProgress;
import app.epub.annotation.PageMode;
import app.epub.annotation.PageOrientation;
import app.epub.annotation.PositionMode;
import app.epub.annotation.ReadingPosition;
import app.epub.annotation.WebViewHelper;
import java.util.Date;
import java.util.List;

public class BDBePubView extends FrameLayout implements View.OnTouchListener
{
	public WebViewHelper viewHelper;

	/**
	 * The main view holds the current content; the sub view receives touches from the right half
	 * of the screen in double-page mode; the TTS view is checked by checkNeedTTSSpine.
	 */
	public EpubWebView m_MainWebView;
	public EpubWebView m_SubWebView;
	public EpubWebView m_TTSWebView;

	public boolean m_MainMenu;
	public boolean m_SubMenu;

	/**
	 * Device pixels per layout unit; changeTopBottomSpace multiplies by it to size views and
	 * divides by it before passing values to the script helper.
	 */
	public float mPixelRatio;

	public int mStatusBarHeight;

	public Handler mLoaderHandler;
	public FrameLayout mContentView;

	/**
	 * Until this is true, getLastReadPosition returns a position but does not copy it into
	 * mLastPosition.
	 */
	public boolean m_bLoadFinished;
	public int mTotalPage;

	public int mWindowWidth;

	public int mWindowHeight;

	// 컨텐츠 영역
	public int mContentWidth;

	public int mContentHeight;

	public boolean mUseScrollMode;
	public boolean mUseGestureBrightness;

	// selectionHandle
	public ImageView mStartHandle;
	public ImageView mEndHandle;

	public boolean mSelectionScrollEnable;

	public EpubViewListener mListener;

	public EpubViewConfig mConfig;
	public ReadingPosition mLastPosition;

	// 뷰모드 (화면에 보여지는 뷰 모드)
	public int mode;
	/**
	 * When this detector consumes an up event, dispatchTouchEvent sends the children a cancel
	 * instead of the up.
	 */
	public GestureDetector mDoubleTapGesture;	// DoubleTap

	// annotation webview
	public EpubWebView m_AnnotationWebView;

	// TTS
	public boolean m_TTSIng;
	public String mTTSHighlightColor;

	// search 정보
	public String mSearchStartPath;
	public String mSearchEndPath;
	public String mSearchColor;

	// 오디오북
	public ApubController mApubController;
	public ItemStore mBDBApubList;

	public EpubController ePub;
	public int type;

	public boolean mIsRightDirection;

	public boolean useAutoScroll;
	public int autoScrollTime;

	public boolean needGetSearchSelection;

	/**
	 * Dwell timestamps for the edge zones in checkSelectionMore; a prevEndAreaTime of 0 means no
	 * dwell is being timed.
	 */
	public long prevEndAreaTime;
	public long curEndAreaTime;

	/**
	 * Reposted 300 ms after each selection auto-scroll, so only the last of a burst of scrolls
	 * runs it.
	 */
	public Runnable moveEndPickerRunnable;

	/**
	 * Armed by a down below the status bar and cleared on any up, so the brightness gesture only
	 * follows a drag that started in the content area.
	 */
	public boolean checkBrightness;
	public float downX;
	public float downY;

	public float distanceCovered;

	/**
	 * Maps the enum ordinal to a CSS text-align value; an ordinal outside 0 to 3 leaves the empty
	 * string, which is still passed to the script helper.
	 */
	public void changeTextAlign(AlignMode align)
	{
		String strAlign = "";
		switch(align.ordinal())
		{
			case 0:
				strAlign = "left !important;";
				break;
			case 1:
				strAlign = "right !important;";
				break;
			case 2:
				strAlign = "center !important;";
				break;
			case 3:
				strAlign = "justify !important;";
				break;
		}
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null)
			m_MainWebView.mScriptHelper.changeTextAlign(strAlign);
	}

	@TargetApi(11)
	public boolean checkSelectionMore(float y)
	{
		if(mUseScrollMode == false)
		{
            if(mSelectionScrollEnable)
                return true;

            if(y > 0)
                return true;
            else
                return true;
		}
		else
		{
			// Bottom edge zone: the last 100 px of the content height. On the first event in the
			// zone prevEndAreaTime is set to now, the dwell is 0 and the method falls through to
			// true.
			if(y >= mContentHeight - 100)
			{
				curEndAreaTime = System.currentTimeMillis();

				if(prevEndAreaTime == 0)
					prevEndAreaTime = System.currentTimeMillis();

				// Stops at the end of the document. With mContentHeight 1000 and mTotal 5 the
				// limit is 4900, so scrollY 3950 plus y 950 returns true without scrolling.
				if((m_MainWebView.getScrollY()+y) >= mContentHeight*m_MainWebView.mScriptHelper.mTotal - 100)
					return true;

				// The bottom zone needs more than 50 ms of dwell before it scrolls; the top zone
				// below needs more than 100 ms. Resetting prevEndAreaTime to 0 starts a new dwell
				// after each scroll.
				if(curEndAreaTime - prevEndAreaTime > 50)
				{
					prevEndAreaTime = 0;
					if (mSelectionScrollEnable) {
						m_MainWebView.scrollBy(0, mStartHandle.getHeight());

						mLoaderHandler.removeCallbacks(moveEndPickerRunnable);
						mLoaderHandler.postDelayed(moveEndPickerRunnable, 300);

						return false;
					} else {
						// 끝 핸들이 화면 아래로 벗어나면 그만큼 스크롤
						if (mEndHandle.getY() + mEndHandle.getHeight() > mWindowHeight) {
							// Scrolls by exactly how far the end handle sticks out: with the
							// handle at y 1850, height 100 and window height 1900, the view
							// scrolls 50 px.
							m_MainWebView.scrollBy(0, (int) mEndHandle.getY() + mEndHandle.getHeight() - mWindowHeight);
						}
						return false;
					}
				}
			}
			else if(y < 100)
			{
				curEndAreaTime = System.currentTimeMillis();

				if(prevEndAreaTime == 0)
					prevEndAreaTime = System.currentTimeMillis();

				// Near the top there is nothing to scroll once scrollY is no larger than one
				// handle height, so the selection moves normally.
				if ((m_MainWebView.getScrollY() - mStartHandle.getHeight()) <= 0)
					return true;

				if (curEndAreaTime - prevEndAreaTime > 100)
				{
					prevEndAreaTime = 0;
					if(mSelectionScrollEnable) {
						m_MainWebView.scrollBy(0, -mStartHandle.getHeight());
					}

					return false;
				}
			}
		}
		return true;
	}

	public void clearSearchSelction()
	{
		viewHelper.arrSearchSelectionList.clear();
	}

	public void getSearchSelection()
	{
		if(needGetSearchSelection && m_MainWebView != null)
		{
			Date date = new Date();

			// Builds a unique annotation id from the current time in milliseconds.
			String currId = "bdbanno_"+Long.toString(date.getTime());

			m_MainWebView.mScriptHelper.getSearchSelection(currId, mSearchStartPath, mSearchEndPath, mSearchColor);
		}
		else
		{
			clearSearchSelction();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
			(event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			checkBrightness = false;
		else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			if(event.getY() > BDBePubView.this.mStatusBarHeight) {
				checkBrightness = true;
				downX = event.getX();
				downY = event.getY();
			}
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {

			if(mode == 1)
			{
				if(viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE)
				{
					if(m_MainWebView != null)
					{
						RemovePopupDlg(m_MainWebView, false);
						if(checkSelectionMore(event.getY()))
							m_MainWebView.mScriptHelper.SetSelectionMove(event.getX(), event.getY() , false, false);
					}
				}
				else if(viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
				{
					if(m_MainWebView != null && m_SubWebView != null)
					{
						// Double-page routing: a touch right of the middle goes to the sub view
						// with x shifted left by half the width (x 1500 on a 2000 px window
						// becomes 500). A touch on the left goes to the main view, shifted right
						// by half the width unless mTotal is 1.
						if(event.getX() > mWindowWidth/2)
						{
							if(m_SubWebView != null)
							{
								RemovePopupDlg(m_SubWebView, false);
								m_SubWebView.mScriptHelper.SetSelectionMove(event.getX() - mWindowWidth / 2, event.getY(), false, false);
							}
						}
						else
						{
							if(m_MainWebView != null)
							{
								RemovePopupDlg(m_MainWebView, false);
								m_MainWebView.mScriptHelper.SetSelectionMove(event.getX() + (m_MainWebView.mScriptHelper.mTotal == 1 ? 0 : mWindowWidth / 2),
										event.getY(), false, false);
							}
						}
					}
					else if(m_MainWebView != null)
					{
						RemovePopupDlg(m_MainWebView, false);
						m_MainWebView.mScriptHelper.SetSelectionMove(event.getX(), event.getY(), false, false);
					}
				}

				RemovePopupDlg(null, false);
			}
			else if(mode == 2){}
			else if(!mUseScrollMode && mUseGestureBrightness && checkBrightness && !m_MainMenu && !m_SubMenu){

				try {
					float y = event.getY();

					// The brightness gesture needs a mostly vertical drag: more than 400 px from
					// the down point vertically, less than 200 px horizontally, and an x inside
					// the brightness area.
					if(Math.abs(event.getY() - downY) > 400 && Math.abs(event.getX() - downX) < 200
							&& getGestureBrightnessArea(event.getX()))
					{
						distanceCovered = getDistance(y, event);

						// The first historical sample of pointer 0 is passed as the start y.
						// Exceptions of either caught type from this block are dropped, and
						// brightness stays unchanged for this event.
						changeBrightness(event.getHistoricalY(0,0), y, distanceCovered);
					}

				} catch (IllegalArgumentException e) {
					// ignored
				} catch (IndexOutOfBoundsException e) {
					// ignored
				}
			}
		}

		// Selection end uses the same half-screen routing and x shifts as the move pass above.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
			(event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
		{
			if(mode == 1)
			{
				if(viewHelper != null && viewHelper.mPageMode == PageMode.SINGLE_PAGE)
				{
					if(m_MainWebView != null)
					{
						m_MainWebView.mScriptHelper.SetSelectionEnd(event.getX(), event.getY(), false, false, false);
					}
				}
				else if(viewHelper != null && viewHelper.mPageMode == PageMode.DOUBLE_PAGE)
				{
					if(m_MainWebView != null && m_SubWebView != null)
					{
						if(event.getX() > mWindowWidth/2)
						{
							if(m_SubWebView != null)
							{
								m_SubWebView.mScriptHelper.SetSelectionEnd(event.getX() - mWindowWidth/2, event.getY(), false, false, false);
							}
						}
						else
						{
							if(m_MainWebView != null)
							{
								m_MainWebView.mScriptHelper.SetSelectionEnd(event.getX() + (m_MainWebView.mScriptHelper.mTotal == 1 ? 0 : mWindowWidth / 2), event.getY(), false, m_MainWebView.mScriptHelper.mTotal != 1, false);
							}
						}
					}
					else if(m_MainWebView != null)
					{
						m_MainWebView.mScriptHelper.SetSelectionEnd(event.getX(), event.getY(), false, true, false);
					}
				}
			}
		}

		if(mDoubleTapGesture != null && mDoubleTapGesture.onTouchEvent(event))
		{
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
					(event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				// A cancel built from this event's times and coordinates replaces the up, so the
				// children see the gesture aborted rather than completed.
				super.dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
						MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), event.getMetaState()));
				return true;
			} else {
				return super.dispatchTouchEvent(event);
			}
		}
		else
			return super.dispatchTouchEvent(event);
	}

	// 터치 이력을 따라 누적한 세로 이동 거리
	public float getDistance(float startY, MotionEvent event)
	{
		int historySize = event.getHistorySize();
		float distance = 0;
		for (int i = 0; i < historySize; i++)
		{
			float historicalY = event.getHistoricalY(0, i);
			float deltaY = historicalY - startY;
			distance += Math.sqrt(deltaY * deltaY);
			startY = historicalY;
		}
		float deltaY = event.getY(0) - startY;
		return (float) (Math.sqrt(deltaY * deltaY) + distance);
	}

	public void checkAutoScroll() {

		if(mUseScrollMode == false)
			return ;

		// Auto scroll is set up only when mCurrent is 1.
		if (mUseScrollMode && useAutoScroll && m_MainWebView != null && m_MainWebView.mScriptHelper.mCurrent == 1)
			setAutoScrollSpeed(autoScrollTime);
	}

	public List<LoadProgress> getApubItems() {
		return mBDBApubList.getItems();
	}

	public LoadProgress getCurrentApubItem() {
		return mApubController.getmCurrentApubItem();
	}

    public int getStatusBarHeight() {

        int result = 0;
        // Looks up the platform's status bar dimension by name; returns 0 when the resource is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

	public int getTotalPage() {
		return mTotalPage;
	}

	public void changeTheme(String strBackColor, String strFontColor)
	{
		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null)
			m_MainWebView.mScriptHelper.changeTheme(strBackColor, strFontColor);
	}

	/**
	 * When space is 0 the margin is a fixed 8 units; otherwise it is 16 times space. With ratio 2,
	 * space 0 and window height 1920, yPos is 16 and height is 1888, and the script helper
	 * receives 944 and 8.
	 */
	public void changeTopBottomSpace(float space)
	{
		int height;
		int yPos;
		if (space == 0) {
			yPos = (int)(8 * mPixelRatio);
		} else {
			yPos = (int) (16 * space * mPixelRatio);
		}

		height = mWindowHeight - (yPos * 2);
		if(m_MainWebView != null)
		{
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)m_MainWebView.getLayoutParams();
			layoutParams.width = mContentWidth;
			layoutParams.height = height;

			layoutParams.setMargins(0,yPos,0,yPos);
            m_MainWebView.setLayoutParams(layoutParams);
		}

		if(m_MainWebView != null && m_MainWebView.mScriptHelper != null)
			m_MainWebView.mScriptHelper.changeTopBottomSpace((int) (height / mPixelRatio), (int)(yPos / mPixelRatio));
	}

	public String getImagesPath() {

		String strImagePath = new String("");

		// Replaces the empty initial string with the EPUB's image directory.
		strImagePath = ePub.getImageDir();
		return strImagePath;
	}

	public boolean getIsRightDirection() {
		return mIsRightDirection;
	}

	public String getLanguage() {
		String language;
		// Returns null when metadata is missing, an empty string when no language is listed, and
		// otherwise the first entry.
		if(ePub == null || ePub.Package == null || ePub.Package.Metadata == null)
			return null;

		if(ePub.Package.Metadata.Language.size() > 0)
			language = ePub.Package.Metadata.Language.get(0).toString();
		else
			language = "";

		return language;
	}

	public ReadingPosition getLastReadPosition()
	{
		ReadingPosition position = new ReadingPosition();

		// For audiobook content the position comes from the current audio item's state and index,
		// with an offset of 0 and an empty XPath.
		if(isApubContentsType())
		{
			position.LastReadPosition = String.valueOf(mApubController.getmCurrentApubItem().getiCurrnetState());
			position.Offset = 0;
			position.lastReadPosiStringXPath = "";
			position.SpineIdx = mApubController.getmCurrentApubItem().getIndex();
			position.Type = PositionMode.CFI;
		}
		else if(ePub != null && viewHelper != null && m_MainWebView != null && m_MainWebView.mScriptHelper != null)
		{
			// The CFI, XPath and offset are read for the current orientation. If the orientation
			// is neither landscape nor portrait, the new position keeps its defaults.
			if(viewHelper.mOrientation == PageOrientation.LANDSCAPE)
			{
				position.LastReadPosition = viewHelper.getLanscapeCFI();
				position.Offset = viewHelper.getLanscapeXPathOffset();
				position.lastReadPosiStringXPath = viewHelper.getLanscapeXPath();
				position.SpineIdx = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
				position.Type = PositionMode.CFI;
			}
			else if(viewHelper.mOrientation == PageOrientation.PORTRAIT)
			{
				position.LastReadPosition = viewHelper.getPortraitCFI();
				position.Offset = viewHelper.getPortraitXPathOffset();
				position.lastReadPosiStringXPath = viewHelper.getPortraitXPath();
				position.SpineIdx = m_MainWebView.mScriptHelper.mCurrentSpineIdx;
				position.Type = PositionMode.CFI;
			}
		}

		// 로딩이 끝났으면 마지막 읽은 위치로 저장
		if(m_bLoadFinished && !TextUtils.isEmpty(position.LastReadPosition))
		{
			// Fields are copied one by one into the existing mLastPosition object, so other
			// holders of that object see the update.
			mLastPosition.lastReadPosiStringXPath = position.lastReadPosiStringXPath;
			mLastPosition.LastReadPosition = position.LastReadPosition;
			mLastPosition.Offset = position.Offset;
			mLastPosition.SpineIdx = position.SpineIdx;
			mLastPosition.Type = position.Type;
		}

		return position;
	}

	public TocType getTocType() {
		if(ePub != null) {
			return ePub.getTocType();
		}
		else
			return null;
	}

	public PageMode getPageMode() {

		// Falls back to single-page mode before viewHelper exists.
		if(viewHelper != null)
			return viewHelper.mPageMode;
		else
			return PageMode.SINGLE_PAGE;
	}

	public void checkNeedTTSSpine() {
		if(m_TTSIng)
		{
			// Returns early when a TTS view exists and its helper is missing or reports its spine
			// as initialised. A new spine is started only when there is no TTS view, or when its
			// helper reports false.
			if(m_TTSWebView != null && (m_TTSWebView.mScriptHelper == null || m_TTSWebView.mScriptHelper.getTTSInitSpine()))
				return;
			StartTTSSpine("", mTTSHighlightColor, false);
		}
	}

	public Boolean checkSpineMedia(int spineIndex) {

		// True only when findWebViewAtSpine finds a view for that spine index.
		EpubWebView webView = findWebViewAtSpine(spineIndex);
		if(webView != null)
			return true;
		else
			return false;
	}

    public Bitmap getCurrentBitmap() {

		Bitmap bitmap = null;
		try
		{
			// Draws the content view into a bitmap pre-filled with the configured background
			// colour. A zero measured size or an unparsable colour string throws, and any
			// exception returns null.
			bitmap = Bitmap.createBitmap(mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

			bitmap.eraseColor(Color.parseColor(mConfig.getBackColor()));
			Canvas c = new Canvas(bitmap);

			int state = c.save();

			mContentView.draw(c);
			c.restoreToCount(state);
		}
		catch (Exception e) {
        	bitmap = null;
		}

		return bitmap;
	}

	public boolean getUseScrollMode() {
		return mUseScrollMode;
	}

	public void deleteSelectionHandle()
	{
		// INVISIBLE hides the handles but keeps their layout space; invalidateWebView then redraws
		// without the cleared selection.
		viewHelper.arrSelectionList.clear();

		if(mStartHandle != null)
		    mStartHandle.setVisibility(View.INVISIBLE);
		if(mEndHandle != null)
		    mEndHandle.setVisibility(View.INVISIBLE);
        invalidateWebView();
	}

	public void endApub() {
		if(isApubContentsType()) {
			if(mApubController != null)
				mApubController.endApub();
		}
	}

	public boolean getHighlightResult(float x, float y, EpubWebView webView, int spineName, int size)
	{
		boolean bexisted = false;
		for (HighlightData item : viewHelper.arrAnnotationList.values())
		{
			for(int j=0; j<item._Left.size(); j++)
			{
				int left = item._Left.get(j);
				int top = item._Top.get(j);
				int width = left + item._Width.get(j);
				int height = top + item._Height.get(j);

				Rect rectangle = new Rect(left,top,width,height);
                // Rect.contains excludes the right and bottom edges, so a point exactly at left +
                // width does not hit.
                if(rectangle.contains((int)x, (int)y) && spineName == Integer.parseInt(item.SpineId))
				{
					boolean hit = false;
					if (mUseScrollMode) {
						hit = true;
					} else if (size == item._PageNo.get(j)) {
						if (viewHelper.mPageMode == PageMode.SINGLE_PAGE || viewHelper.mPageMode == PageMode.DOUBLE_PAGE) {
							hit = true;
						}
					}

					if(hit)
					{
						// On a hit, open popups are removed, the view is stored in
						// m_AnnotationWebView, and a highlight or memo popup opens. The break
						// leaves only the rectangle loop, so later annotations are still checked
						// and may open further popups.
						bexisted = true;
						if(webView!=null)
						{
							RemovePopupDlg(webView, true);
							m_AnnotationWebView = webView;
							if(item.type == AnnotationType.HIGHLIGHT)
							{
								AddHighlightPopupDlg(webView, mListener, item.AnnotationId);
								break;
							}
							if(item.type == AnnotationType.MEMO)
							{
								AddMemoPopupDlg(webView, mListener, item.AnnotationId);
							}
						}
						break;
					}
				}
			}
		}

        return bexisted;
	}

	public int getPageCurrentSpine(int spineName)
	{
		// Returns 0 when viewHelper has no page recorded for the spine, instead of unboxing null.
		if(viewHelper.getPagebySpineNo(spineName) == null) return 0;
		return viewHelper.getPagebySpineNo(spineName);
	}

}
