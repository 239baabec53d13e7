package com.lanbevia.runaengine.epubviewer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.audio.ApubController;
import app.audio.EpubController;
import app.audio.ItemStore;
import app.audio.SearchResultParser;
import app.pageflip.AnimationProvider;
import app.pageflip.PageFlipView;
import app.epub.annotation.AnchorList;
import app.epub.annotation.AnnotationMemoMenu;
import app.epub.annotation.ContentSource;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.HighlightMenu;
import app.epub.annotation.PlaybackListener;
import app.epub.annotation.ReadingPosition;
import app.epub.annotation.ScreenMetrics;
import app.epub.annotation.SelectionMenu;
import app.epub.annotation.ShareMenuPopup;
import app.epub.annotation.WebViewHelper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;

/**
 * Reader view built on FrameLayout that also acts as a touch listener. Each constructor routes
 * through the three-argument one, so that is the one place where the final fields CLASS, D and
 * mNullListener get their single assignment.
 */
public class BDBePubView extends FrameLayout implements View.OnTouchListener {

    public static final String CONTENT_TYPE_APUB = "AUDIO";

    public static final String TAG = "BUILDBOOK";

    /**
     * Mutable static, so one value is shared by every instance in the process. It holds a hex
     * color string.
     */
    public static String dafaultBackGround = "#ffffff";

    public final String CLASS;


    public GestureDetector mDoubleTapGesture;
    public boolean m_bSelectAnnotation,
            m_bSelectContent;

    public EpubController ePub;
    public ContentSource drmHelper;

    public boolean m_SubMenu, m_MainMenu;
    public SelectionMenu selDlg;
    public HighlightMenu highlightDlg;
    public ShareMenuPopup shareDlg;
    public AnnotationMemoMenu memoDlg;
    public Context mContext;

    public ArrayList<EpubWebView> m_arrWebViews;
    /**
     * Hashtable is synchronized and throws on a null key or value, so never store a missing view
     * here.
     */
    public Hashtable<Integer, EpubWebView> m_arrCalcViews;

    public FrameLayout mContentView;
    public PageFlipView mCurlView;

    public EpubWebView m_SubWebView,
            m_MainWebView,
            mSearchView,
            m_AnnotationWebView,
            m_TTSWebView;

    public WebView mPixelWebview;

    public boolean m_bLoadFinished;

    /**
     * Same Hashtable rule applies: null keys or values throw.
     */
    public Hashtable<Integer, Integer> mSearchPages;
    public ApubController mApubController;

    /**
     * Holds one of the mode constants below. A new view starts at 0, which equals NONE, with no
     * explicit assignment.
     */
    public int mode;

    /**
     * These values run from 0 to 3 and must stay distinct, because mode is compared against them.
     */
    public final static int NONE = 0;
    public final static int SELECT_DRAG = 1;
    public final static int JS_SELECT_DRAG = 2;
    public static final int SELECT_SCROLL = 3;

    public float distanceCovered;

    public int type;

    public boolean isEbookDevice;

    public int mContentHeight, mContentWidth;
    public int mWindowHeight, mWindowWidth;

    public boolean mUseDoublePage,
            mUseScrollMode,
            mTouchSidePortrait,
            mSelectionScrollEnable,
            mCustomViewControl,
            m_bShowLoadingBar,
            mUseSelectionContinuously;

    public String mContentsType;

    public PlaybackListener mIBDBaPubListener;

    /**
     * One static instance is shared by every view it is applied to. Changing its fields changes
     * all of them.
     */
    public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    public final boolean D;
    public Handler mLoaderHandler;
    public BookLoadTask pLoadTask;
    public AnchorList mAnchorList;

    public ArrayList<ImageView> mMemoIconList;

    public ObjectAnimator anim;

    public ScreenMetrics dm;
    public int mEndHandleId;
    public String mHighlightColor;
    public String mSearchColor;
    public String mSearchEndPath;
    public String mSearchStartPath;
    public int mStartHandleId;
    public String mTTSHighlightColor;
    public float screenX;
    public float screenY;
    public int BDBWEBVIEW_BG_COUNT;
    public int BDBWEBVIEW_MAX_COUNT;
    public Rect mMargin;
    public WebViewHelper viewHelper;
    public EpubViewConfig mConfig;
    public EpubViewListener mListener;
    public float mPixelRatio;
    public boolean m_bSearchStop;
    public String mBookPath;
    public ReadingPosition mLastPosition;
    public int mCurrentPage;
    public int mTempCurrentPage;
    public int mTotalPage;
    public Bitmap mBitmapCur;
    public Bitmap mBitmapNext;
    public AnimationProvider.AnimationListener onAnimationListener;
    public boolean m_UseLongTabMenu;
    public SearchResultParser parser;
    public boolean m_UseTTS;
    public boolean m_TTSIng;
    public boolean mUseOutLinkHandler;
    public boolean m_bFirstLoaded;
    public boolean isCheckPlayStateMedia;
    public ImageView mStartHandle;
    public ImageView mEndHandle;
    public int mUseSideKey;
    public boolean mUseSystemShareMenu;
    public boolean mUseGestureBrightness;
    public int mStatusBarHeight;
    public boolean mIsRightDirection;
    public ItemStore mBDBApubList;
    public boolean useAutoScroll;
    public int autoScrollTime;
    public Timer timer;
    public boolean needGetSearchSelection;
    public int pickerPadding;
    public boolean isHideAnnotation;
    public long prevEndAreaTime;
    public long curEndAreaTime;
    public View.OnTouchListener handleTouchListener;
    public Runnable moveEndPickerRunnable;
    public Runnable toastRunnable;
    public boolean preventResize;
    public Runnable sizeChangeRunnable;
    public boolean checkBrightness;
    public float downX;
    public float downY;
    public final GestureDetector.SimpleOnGestureListener mNullListener;


    public BDBePubView(Context context) {
        // A null AttributeSet and a default style of 0 mean no XML attributes are applied.
        this(context, null, 0);
    }

    public BDBePubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Static flag shared by all instances. It starts false and keeps its value for the life of the
     * process.
     */
    public static boolean isFontnotLoad = false;
}
