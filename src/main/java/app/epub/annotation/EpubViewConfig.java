/*
 * Holds one book's reading-layout settings and cached pagination, and saves them as small XML
 * files under a per-store config folder. Each getter and setter goes either to this object's own
 * fields or to the shared ViewerConfig, depending on m_UseGlobalConfig. readConfig loads the
 * global config first, then the book's ".cfg" file through parseConfig, which also upgrades files
 * saved by older versions, and then the "_anchors.cfg" file through readAnchores. SaveFileConfig,
 * saveFileThemeConfig and saveAnchores write those files back. Page counts and TOC pages are
 * cached per layout, keyed by the string that MakeModeString builds from the current settings.
 */
package app.epub.annotation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import app.audio.SpineItem;
import app.audio.SpineItemList;
import book.util.BookUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class EpubViewConfig {
    public final String TAG = "BUILDBOOK";
    public final String CLASS = "BDBEPUBViewConfig";
    public final boolean D = false;
    public String m_Version = "1.0";
    public final String CONFIG_TAG_VERSION = "version";

    public String m_Theme = "";
    public final String CONFIG_TAG_THEME = "theme";

    public boolean m_isBookStyle = true;   //固定页面的属性值
    public final String CONFIG_TAG_KEEP_BOOKSTYLE = "bookstyle";
    public String m_Font = "";
    public final String CONFIG_TAG_FONT = "font";
    public String m_FontPath = "";
    public final String CONFIG_TAG_FONTPATH = "fontpath";
    public String m_FontWeight = "";
    public final String CONFIG_TAG_FONTWEIGHT = "fontweight";
    /**
     * m_nFontSize is the book's own size when the global config is not used; mDefaultFontSize
     * keeps the size given to the constructor, and migrateFontSize scales old saved sizes against
     * it.
     */
    public int m_nFontSize = 133;
    public int mDefaultFontSize = 133;
    /**
     * Base size of the old font-size scale: migrateFontSize divides an old saved size by this to
     * get a percentage. It can be changed with setOldFontSize before the config is read.
     */
    public float mOldFontSize = 81;
    public final String CONFIG_TAG_FONTSIZE = "fontsize";
    public float m_LineHeight = 1.6f;
    public final String CONFIG_TAG_LINEHEIGHT = "lineheight";
    public float m_LRMargin = 10;
    public final String CONFIG_TAG_MARGIN = "margin";
    public float m_TBMargin = 10;
    public final String CONFIG_TAG_TBMARGIN = "tbmargin";
    public float m_ParagraphMargin = 10;
    public final String CONFIG_TAG_PARAGRAPH_MARGIN = "para_margin";
    public AlignMode m_AlignMode = AlignMode.LEFT_ALIGN;
    public final String CONFIG_TAG_TEXT_ALIGN = "align";
    public float m_Indent = 0;
    public final String CONFIG_TAG_PARAGRAPH_INDENT = "indent";
    public PageTurnMode m_PageEffect = PageTurnMode.CURL;
    public final String CONFIG_TAG_PAGEEFFECT = "animation";
    public PageOrientation m_LastViewMode = PageOrientation.PORTRAIT;
    public final String CONFIG_TAG_SCROLL_MODE = "scrollmode";
    /**
     * Cached page counts, keyed by a MakeModeString key so each layout keeps its own counts. It is
     * null after ClearSpineInfo or dismiss, and stays null with the anchors-only constructor.
     */
    public Hashtable<String, PageState> mSpineInfo = null;
    public final String CONFIG_TAG_CURRENTPAGE = "curpage";
    public final String CONFIG_TAG_SPINE = "spine";
    /**
     * Cached TOC entry pages per layout: each key from MakeModeString maps to a ModeItems whose
     * mItems map a TOC href id to a page number.
     */
    public Hashtable<String, ModeItems> mTocInfo = null;
    public final String CONFIG_TAG_TOC = "toc";
    /**
     * Set when the anchor list must be computed again: when the anchors file is missing, when it
     * records the work as unfinished, or when it has a different version. saveAnchores sets it to
     * the inverse of isFinished.
     */
    public boolean mIsNeedAnchorsCal = false;
    public final String CONFIG_TAG_ANCHOR = "anchor";
    public final String CONFIG_TAG_ANCHOR_FINISHED = "anchor_finished";

    /**
     * Path of the book's main ".cfg" file. It stays empty with the anchors-only constructor, and
     * readConfig then skips the main file.
     */
    public String m_ConfigPath = "";
    public String m_ConfigPath_anchors = "";
    public Context m_Context = null;
    public String m_StoreId = "";
    public String m_UniqueId = "";
    /**
     * m_bNeedReinit is raised by ReConfig when a layout value changes. m_bNeedCurReinit is raised
     * when only the theme changes. This class only sets them to true; callers clear them with the
     * setters.
     */
    public boolean m_bNeedReinit = false;
    public boolean m_bNeedCurReinit = false;

    public ThemeList m_ThemeList = null;
    public ViewerConfig m_GlobalConfig = null;
    /**
     * When true, every getter and setter below uses m_GlobalConfig instead of this object's
     * fields. The constructor taking a global config forces it to false when that config is null.
     */
    public boolean m_UseGlobalConfig = false;
    public final String CONFIG_TAG_USE_GLOBAL = "useglobal";
    public final String CONFIG_TAG_MEDIA = "Media";
    public final String CONFIG_TAG_MEDIAITEM = "MediaItem";
    /**
     * Media items of the book, keyed by spine and index. parseConfig replaces the list when it
     * meets a Media element, and SaveFileConfig writes it back in full.
     */
    public SpineItemList mMultiMediaList = new SpineItemList();
    public final String CONFIG_ATTR_SPINE = "spine";
    public final String CONFIG_ATTR_INDEX = "index";
    public final String CONFIG_ATTR_ISPLAY = "isplay";
    public final String CONFIG_ATTR_PATH = "path";
    public final String CONFIG_ATTR_TYPE = "type";
    public final String CONFIG_ATTR_FILENAME = "filename";
    public final String CONFIG_ATTR_CFI = "CFI";
    public final String CONFIG_ATTR_MODE = "mode";
    public final String CONFIG_TAG_TOTALPAGE = "totalpage";
    public final String CONFIG_TAG_SPINEITEM = "spine_item";
    public final String CONFIG_TAG_TOCITEM = "toc_item";
    public final String CONFIG_ATTR_ID = "id";
    public final String CONFIG_ATTR_PAGE = "page";
    public final String CONFIG_TAG_ANCHOR_ITEM = "anchor_item";
    public final String CONFIG_ATTR_ANCHOR_SPINE = "aspine";
    public final String CONFIG_ATTR_ANCHOR_ID = "aid";
    public final String CONFIG_ATTR_ANCHOR_HREF = "ahref";
    public final String CONFIG_ATTR_ANCHOR_TEXT = "atext";
    public final String CONFIG_ATTR_ANCHOR_TARGET_SPINE = "atspine";
    public final String CONFIG_ATTR_ANCHOR_TARGET_ID = "atid";
    public final String CONFIG_ATTR_ANCHOR_TARGET_HREF = "athref";
    public final String CONFIG_ATTR_ANCHOR_TARGET_TEXT = "attext";
    public final String CONFIG_ATTR_ANCHOR_INSIDE_LINK = "atype";
    public final String CONFIG_ATTR_ANCHOR_REMARK = "ReMark";

    /**
     * Builds an instance that only knows where the anchors file is. Context, page tables and main
     * config path stay at their defaults, so it is meant for readConfig or saveAnchores work on
     * anchors only.
     */
    public EpubViewConfig(Context context, String storeId, String uniqueId) {
        m_ConfigPath_anchors = BookUtil.CheckAndBaseConfigPath(context, storeId) + File.separator + uniqueId + "_anchors.cfg";
    }

    /**
     * Builds a book-local config with the global config turned off. The default font size is taken
     * from newFontSize, and both file paths come from the store folder plus uniqueId.
     */
    public EpubViewConfig(Context context, String storeId, String uniqueId, String font, String fontPath,
                            int newFontSize, String weight, float newLineHeight, float newLRMargin,
                            float newTBMargin, float newPMargin, AlignMode newAlignMode, float newIndent,
                            PageTurnMode newEffect, ThemeList themeList, String theme) {

        this.m_Context = context;
        mSpineInfo = new Hashtable<String, PageState>();
        mTocInfo = new Hashtable<String, ModeItems>();

        this.m_Theme = theme;
        this.m_ThemeList = themeList;

        this.m_StoreId = storeId;
        this.m_UniqueId = uniqueId;

        this.m_Font = font;
        this.m_FontPath = fontPath;
        this.m_FontWeight = weight;
        this.m_nFontSize = newFontSize;
        // Keeping the given size as the default lets migrateFontSize and the global-config upgrade
        // in parseConfig scale sizes from older files against this value.
        this.mDefaultFontSize = newFontSize;
        this.m_LineHeight = newLineHeight;
        this.m_LRMargin = newLRMargin;
        this.m_TBMargin = newTBMargin;
        this.m_ParagraphMargin = newPMargin;
        this.m_AlignMode = newAlignMode;
        this.m_Indent = newIndent;
        this.m_PageEffect = newEffect;

        this.m_UseGlobalConfig = false;
        // The main file and the anchors file share a folder and differ only in suffix, such as
        // "<uniqueId>.cfg" and "<uniqueId>_anchors.cfg".
        this.m_ConfigPath = BookUtil.CheckAndBaseConfigPath(context, storeId) + File.separator + uniqueId + ".cfg";
        this.m_ConfigPath_anchors = BookUtil.CheckAndBaseConfigPath(context, storeId) + File.separator + uniqueId + "_anchors.cfg";
    }

    /**
     * Same as the book-local constructor, but may route all settings through a shared
     * ViewerConfig.
     */
    public EpubViewConfig(Context context, String storeId, String uniqueId, String font, String fontPath,
                            int newFontSize, String weight, float newLineHeight, float newLRMargin,
                            float newTBMargin, float newPMargin, AlignMode newAlignMode, float newIndent,
                            PageTurnMode newEffect, ThemeList themeList, String theme,
                            boolean useGlobal, ViewerConfig globalConfig) {

        this.m_Context = context;
        mSpineInfo = new Hashtable<String, PageState>();
        mTocInfo = new Hashtable<String, ModeItems>();

        this.m_Theme = theme;
        this.m_ThemeList = themeList;

        this.m_StoreId = storeId;
        this.m_UniqueId = uniqueId;

        this.m_Font = font;
        this.m_FontPath = fontPath;
        this.m_nFontSize = newFontSize;
        this.mDefaultFontSize = newFontSize;
        this.m_LineHeight = newLineHeight;
        this.m_LRMargin = newLRMargin;
        this.m_TBMargin = newTBMargin;
        this.m_ParagraphMargin = newPMargin;
        this.m_AlignMode = newAlignMode;
        this.m_Indent = newIndent;
        this.m_PageEffect = newEffect;
        this.m_FontWeight = weight;

        this.m_UseGlobalConfig = useGlobal;
        this.m_GlobalConfig = globalConfig;
        // Forcing the flag off when no global config is given keeps the getters and setters, which
        // dereference m_GlobalConfig without checking, from reaching a null.
        if (this.m_GlobalConfig == null) this.m_UseGlobalConfig = false;

        this.m_ConfigPath = BookUtil.CheckAndBaseConfigPath(context, storeId) + File.separator + uniqueId + ".cfg";
        this.m_ConfigPath_anchors = BookUtil.CheckAndBaseConfigPath(context, storeId) + File.separator + uniqueId + "_anchors.cfg";
    }

    /**
     * Maps a size saved on the old scale to the new one. It turns the size into a percentage of
     * mOldFontSize, rounds that down to a multiple of 5 and applies it to mDefaultFontSize.
     * Example: 100 / 81 gives 123.45%, rounded to 123, cut to 120, and 1.20 × 133 = 159.6 gives
     * 160. A stored 81 gives exactly 100% and returns 133.
     */
    private int migrateFontSize(){
        // getFontsize follows m_UseGlobalConfig, so this reads the global size when the global
        // config is in use and the size just parsed from the book file otherwise.
        int old_size = getFontsize();//获取的是之前的fontsize
        float old_precent = old_size/mOldFontSize; //老大小所占百分比
        // The int-by-float division keeps the fraction; multiplying by 100 and rounding gives a
        // whole percentage.
        old_precent = Math.round(old_precent*100);

        // 按5%取整
        float new_precent = old_precent - old_precent%5;
        new_precent = new_precent/100;
        float new_size = Math.round(new_precent * mDefaultFontSize * 100)/100.0f;
        return Math.round(new_size);
    }
    /**
     * Builds a fresh config from the effective values returned by the getters. With the global
     * config on, the copy's own fields are therefore filled from global values. The copy starts
     * with empty page and TOC tables, a new media list, and default book-style, view-mode and
     * version fields. The global config is copied with ViewerConfig.copy.
     */
    public EpubViewConfig copy() {
        EpubViewConfig config = new EpubViewConfig(m_Context, m_StoreId, m_UniqueId,
                getFont(), getFontPath(), getFontsize(),  getFontWeight(), getLineHeight(), getLeftRightMargin(),
                getTopBottomMargin(), getParagraphMargin(), getAlignMode(), getIndent(),
                getPageEffect(), getThemeList(), getTheme(),
                getUseGlobalConfig(), m_GlobalConfig.copy());
        return config;
    }

    /**
     * Releases what this object holds: it empties the theme list and drops both page tables. Later
     * AddPagesInfo and AddTocInfo calls then find null tables and store nothing.
     */
    public void dismiss() {
        if (m_ThemeList != null) {
            m_ThemeList.RemoveAll();
            m_ThemeList = null;
        }

        ClearSpineInfo();
        ClearTocInfo();
    }

    /**
     * False when no theme list is set; otherwise the answer comes from the list for the effective
     * theme.
     */
    public boolean isFontForceColor() {
        boolean isForce = false;
        if (m_ThemeList != null)
            isForce = m_ThemeList.getForceFontColor(getTheme());

        return isForce;
    }

    /**
     * Black is returned when there is no theme list; otherwise the list's foreground colour for
     * the effective theme is used.
     */
    public String getFontColor() {
        String color = "#000000";

        if (m_ThemeList != null)
            color = m_ThemeList.getForegroundColor(getTheme());

        return color;
    }

    /**
     * White is returned when there is no theme list; otherwise the list's background colour for
     * the effective theme is used.
     */
    public String getBackColor() {
        String color = "#FFFFFF";
        if (m_ThemeList != null)
            color = m_ThemeList.getBackgroundColor(getTheme());

        return color;
    }

    /**
     * Reads the book's main XML file with a pull parser. Plain settings are assigned to fields as
     * their text arrives. Spine page counts and TOC pages are collected into local tables and
     * moved into mSpineInfo and mTocInfo only if the file's version is current. Older versions get
     * their theme and font-size upgrades instead. Returns false on any exception; fields assigned
     * before the failure keep their new values.
     */
    private boolean parseConfig(File sourceFile, AnchorList anchorList, boolean isVersionCheck) {
        boolean result = false;
        String Mode = "", TocMode = "", CurrentTag = "", ParentTag = "";
        Hashtable<String, PageState> pageList = new Hashtable<String, PageState>();
        Hashtable<String, ModeItems> tocList = new Hashtable<String, ModeItems>();
        FileInputStream input = null;

        try {
            input = new FileInputStream(sourceFile);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(input, null);

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        CurrentTag = xmlPullParser.getName();

                        // A spine element opens one layout's page table, keyed by its mode
                        // attribute. The following spine_item elements are added to it through
                        // Mode.
                        if (CurrentTag.equals(CONFIG_TAG_SPINE)) {
                            ParentTag = xmlPullParser.getName();//spine

                            Mode = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_MODE);

                            PageState pageState = new PageState();
                            pageState.Mode = Mode;
                            pageList.put(Mode, pageState);
                        } else if (CurrentTag.equals(CONFIG_TAG_SPINEITEM) && ParentTag.equals(CONFIG_TAG_SPINE)) {
                            String index = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ID);
                            int page = Integer.parseInt(xmlPullParser.getAttributeValue(null, CONFIG_ATTR_PAGE));

                            PageState pageState = pageList.get(Mode);
                            if (pageState != null) {
                                pageState.mPages.put(Integer.parseInt(index), page);
                                pageState.Total += page;
                            }
                        } else if (CurrentTag.equals(CONFIG_TAG_MEDIA)) {
                            ParentTag = xmlPullParser.getName();//media

                            // The list is replaced only when the file has a Media element; without
                            // one, the list held before reading is kept.
                            mMultiMediaList = new SpineItemList();
                        } else if (CurrentTag.equals(CONFIG_TAG_MEDIAITEM) && ParentTag.equals(CONFIG_TAG_MEDIA)) {
                            SpineItem item = new SpineItem();
                            item.Spine = Integer.parseInt(xmlPullParser.getAttributeValue(null, CONFIG_ATTR_SPINE));
                            item.Index = Integer.parseInt(xmlPullParser.getAttributeValue(null, CONFIG_ATTR_INDEX));
                            item.Path = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_PATH);
                            item.Type = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_TYPE);
                            item.Filename = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_FILENAME);
                            item.Position = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_CFI);
                            // Playback state is not saved, so each loaded item starts stopped,
                            // with both times at -1.
                            item.IsPlay = false;
                            item.IsPlayNowView = false;
                            item.DurationTime = -1;
                            item.CurrentTime = -1;

                            // A second item with the same spine and index is dropped, so the first
                            // one in the file wins.
                            if (mMultiMediaList.getItem(item.Spine, item.Index) == null) {
                                mMultiMediaList.setItem(item);
                            }
                        } else if (CurrentTag.equals(CONFIG_TAG_ANCHOR)) {
                            ParentTag = xmlPullParser.getName();//Anchor
                        }
                        else if (CurrentTag.equals(CONFIG_TAG_ANCHOR_ITEM) && ParentTag.equals(CONFIG_TAG_ANCHOR)) {
                        }
                        else if (CurrentTag.equals(CONFIG_TAG_TOC)) {
                            ParentTag = xmlPullParser.getName();//Toc

                            // TOC tables are keyed by the same mode strings as the spine tables;
                            // toc_item entries go into the table named by TocMode.
                            TocMode = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_MODE);

                            ModeItems modeItems = new ModeItems();
                            modeItems.Mode = TocMode;

                            tocList.put(TocMode, modeItems);
                        } else if (CurrentTag.equals(CONFIG_TAG_TOCITEM) && ParentTag.equals(CONFIG_TAG_TOC)) {
                            String index = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ID);
                            String pageString = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_PAGE);

                            ModeItems modeItems = tocList.get(TocMode);
                            if(modeItems != null) {
                                modeItems.mItems.put(index, Integer.parseInt(pageString));
                            }
                        }

                        break;

                    // CurrentTag still holds the name of the last start tag, so ParentTag is reset
                    // here only when that tag was spine itself.
                    case XmlPullParser.END_TAG:
                        if (CurrentTag.equals(CONFIG_TAG_SPINE)) {
                            ParentTag = "";
                        }

                        break;

                    // Text is assigned by the name of the last start tag, so each value element is
                    // read as a single text node. A bad number in any of them ends the parse with
                    // false.
                    case XmlPullParser.TEXT:
                        String text = xmlPullParser.getText();

                        if (CurrentTag.equals(CONFIG_TAG_VERSION)) {
                            m_Version = text; // 兼容老版本
                        } else if (CurrentTag.equals(CONFIG_TAG_THEME)) {
                            m_Theme = text;
                        } else if (CurrentTag.equals(CONFIG_TAG_KEEP_BOOKSTYLE)) {
                            m_isBookStyle = Boolean.parseBoolean(text);
                        } else if (CurrentTag.equals(CONFIG_TAG_FONT)) {
                            m_Font = text;
                        } else if (CurrentTag.equals(CONFIG_TAG_FONTPATH)) {
                            m_FontPath = text;
                        } else if (CurrentTag.equals(CONFIG_TAG_FONTSIZE)) {
                            // The size read here may be replaced below by migrateFontSize when the
                            // file's version is 37 or lower.
                            m_nFontSize = Integer.parseInt(text);
                        } else if (CurrentTag.equals(CONFIG_TAG_FONTWEIGHT)) {
                            m_FontWeight = text;
                        } else if (CurrentTag.equals(CONFIG_TAG_LINEHEIGHT)) {
                            m_LineHeight = Float.parseFloat(text);
                        } else if (CurrentTag.equals(CONFIG_TAG_MARGIN)) {
                            m_LRMargin = Float.parseFloat(text);
                        } else if (CurrentTag.equals(CONFIG_TAG_TBMARGIN)) {
                            m_TBMargin = Float.parseFloat(text);
                        } else if (CurrentTag.equals(CONFIG_TAG_PARAGRAPH_MARGIN)) {
                            m_ParagraphMargin = Float.parseFloat(text);
                        } else if (CurrentTag.equals(CONFIG_TAG_TEXT_ALIGN)) {
                            m_AlignMode = AlignMode.fromInteger(Integer.parseInt(text));
                        } else if (CurrentTag.equals(CONFIG_TAG_PARAGRAPH_INDENT)) {
                            m_Indent = Float.parseFloat(text);
                        } else if (CurrentTag.equals(CONFIG_TAG_PAGEEFFECT)) {
                            m_PageEffect = PageTurnMode.fromInteger((Integer.parseInt(text)));
                        } else if (CurrentTag.equals(CONFIG_TAG_CURRENTPAGE) && ParentTag.equals(CONFIG_TAG_SPINE)) {
                        } else if (CurrentTag.equals(CONFIG_TAG_TOTALPAGE) && ParentTag.equals(CONFIG_TAG_SPINE)) {
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

            // Sorting after all items are read gives the list its order whatever the order in the
            // file.
            mMultiMediaList.Sort();

            // 当前版本：将读取的spine和目录数据复制到成员表
            if(m_Version.equalsIgnoreCase("1.0.0.46")) {
                for(String key : pageList.keySet()) {
                    PageState pageState = pageList.get(key);

                    PageState newPageState = new PageState();
                    newPageState.Mode = pageState.Mode;
                    // Total is summed again from the per-spine counts. For example, spines with 12
                    // and 30 pages give 42, whatever the file's totalpage element says.
                    newPageState.Total = 0;
                    newPageState.CurrentPage = pageState.CurrentPage;
                    for (Integer spine : pageState.mPages.keySet()) {
                        int page = pageState.mPages.get(spine);
                        newPageState.mPages.put(spine, page);
                        newPageState.Total += page;
                    }

                    mSpineInfo.put(newPageState.Mode, newPageState);
                }

                for(String key : tocList.keySet()) {
                    ModeItems modeItems = tocList.get(key);
                    ModeItems newModeItems = new ModeItems();
                    newModeItems.Mode = modeItems.Mode;
                    for (String id : modeItems.mItems.keySet()) {
                        int page = modeItems.mItems.get(id);
                        newModeItems.mItems.put(id, page);
                    }

                    mTocInfo.put(newModeItems.Mode, newModeItems);
                }
            }
            else {
                int subIndex = m_Version.lastIndexOf(".");
                String vString = m_Version.substring(subIndex+1);
                int version = Integer.parseInt(vString);

                // Files up to version 22 used "white" for what is now called "noTheme".
                if(version <= 22 && m_Theme.equals("white")){
                    m_Theme = "noTheme";
                }

                // Files up to version 37 stored font sizes on the old scale. The global config's
                // size is converted only while it has no version of its own, which stops it from
                // being converted twice.
                if(version <= 37){
                    // With the global config on, the book's own size goes back to the default.
                    // migrateFontSize then reads and converts the global size.
                    if(m_UseGlobalConfig){
                        m_nFontSize = mDefaultFontSize;
                        if(TextUtils.isEmpty(m_GlobalConfig.getVersion())) {
                            m_GlobalConfig.setFontsize(migrateFontSize());
                        }
                    }else{
                        // With the global config off, the book's own size is converted. A global
                        // config with no version is set to the default size.
                        m_nFontSize = migrateFontSize();
                        if(m_GlobalConfig != null && TextUtils.isEmpty(m_GlobalConfig.getVersion())) {
                            m_GlobalConfig.setFontsize(mDefaultFontSize);
                        }

                    }
                }

                // 重新赋值版本号
                m_Version = "1.0.0.46";
            }

            input.close();
            result = true;
            if (pageList != null) {
                pageList.clear();
                pageList = null;
            }

            if (tocList != null) {
                tocList.clear();
                tocList = null;
            }

        } catch (Exception e) {
            // Any failure, such as a missing file, bad XML, a bad number or a null attribute, ends
            // up here.
            result = false;
        } finally {
            // The stream is closed here as well so it is released on the failure path; closing it
            // a second time after success does nothing.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
            if (pageList != null) {
                pageList.clear();
                pageList = null;
            }

            if (tocList != null) {
                tocList.clear();
                tocList = null;
            }
        }

        return result;
    }


    /**
     * Reads the anchors file, adding each anchor_item to anchorList and marking its spine as
     * having anchors. It also decides mIsNeedAnchorsCal from the anchor_finished text and the file
     * version. Returns false if the file cannot be opened or parsed.
     */
    private boolean readAnchores(File sourceFile, AnchorList anchorList) {
        boolean result = false;
        String CurrentTag = "", ParentTag = "", version = "";
        FileInputStream input = null;
        try {
            input = new FileInputStream(sourceFile);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(input, null);

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        CurrentTag = xmlPullParser.getName();

                        if (CurrentTag.equals(CONFIG_TAG_SPINE)) {
                        }
                        else if (CurrentTag.equals(CONFIG_TAG_SPINEITEM) && ParentTag.equals(CONFIG_TAG_SPINE)) {
                        }
                        else if (CurrentTag.equals(CONFIG_TAG_ANCHOR)) {
                            ParentTag = xmlPullParser.getName();//Anchor
                        }
                        else if (CurrentTag.equals(CONFIG_TAG_ANCHOR_ITEM) && ParentTag.equals(CONFIG_TAG_ANCHOR)) {
                            // Each item has its own try block, so a bad item, such as a missing
                            // number or a missing atype or ReMark attribute, is skipped without
                            // stopping the rest.
                            try {
                                String aspine = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_SPINE);
                                String aid = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_ID);
                                String ahref = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_HREF);
                                String atext = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_TEXT);
                                String atspine = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_TARGET_SPINE);
                                String atid = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_TARGET_ID);
                                String athref = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_TARGET_HREF);
                                String attext = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_TARGET_TEXT);
                                String atype = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_INSIDE_LINK);
                                String ReMark = xmlPullParser.getAttributeValue(null, CONFIG_ATTR_ANCHOR_REMARK);

                                AnchorItem anchorItem = new AnchorItem();
                                anchorItem.SpineIdx = Integer.parseInt(aspine);
                                anchorItem.TargetSpineIdx =  Integer.parseInt(atspine);
                                anchorItem.Id = aid;
                                anchorItem.TargetId = atid;
                                anchorItem.Href = ahref;
                                anchorItem.TargetHref = athref;
                                anchorItem.Text = atext;
                                anchorItem.TargetText = attext;
                                // Only the exact text "true" in any letter case counts as true;
                                // any other value gives false.
                                anchorItem.isInsideLink = atype.equalsIgnoreCase("true");
                                anchorItem.isRemark = ReMark.equalsIgnoreCase("true");

                                anchorList.AddAnchor(anchorItem);
                                // The spine is marked even when anchorList already held anchors
                                // for it.
                                anchorList.setAnchorStatusBySpineNo(Integer.parseInt(aspine), true);
                            }
                            catch (Exception e){
                            }
                        }
                        else if (CurrentTag.equals(CONFIG_TAG_TOC)) {
                        }
                        else if (CurrentTag.equals(CONFIG_TAG_TOCITEM) && ParentTag.equals(CONFIG_TAG_TOC)) {
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = xmlPullParser.getText();

                        if (CurrentTag.equals(CONFIG_TAG_VERSION)) {
                            version = text;
                        }
                        else if (CurrentTag.equals(CONFIG_TAG_ANCHOR_FINISHED)) {
                            // Only the exact text "false" asks for a new calculation; any other
                            // text leaves the flag as it was.
                            mIsNeedAnchorsCal = text.equals("false") ? true : false;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

            // A file without a version, or with any version other than the one saveAnchores
            // writes, is always computed again, whatever anchor_finished says.
            if(TextUtils.isEmpty(version) || !version.equalsIgnoreCase("1.0.0.37"))
                mIsNeedAnchorsCal = true;

            input.close();
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Like readConfig, but it leaves the anchors file alone and needs no AnchorList.
     */
    public void readThemeConfig() {
        // 读取个性化设置
        if(m_GlobalConfig != null)
            m_GlobalConfig.readConfig();

        // An empty path, as with the anchors-only constructor, skips the main file. A missing file
        // leaves all settings at their constructor values.
        if (m_ConfigPath != "") {//读取旧有的阅读保存点
            File config = new File(m_ConfigPath);

            if (config.exists()) {
                parseConfig(config, null, true);
            }
        }
    }
    /**
     * The global config is read before the book file because parseConfig's font-size upgrade
     * checks whether the global config has a version.
     */
    public void readConfig(AnchorList anchorList) {
        // 读取个性化设置
        if(m_GlobalConfig != null)
            m_GlobalConfig.readConfig();

        if (m_ConfigPath != "") {//读取旧有的阅读保存点
            File config = new File(m_ConfigPath);

            if (config.exists()) {
                parseConfig(config, anchorList, true);
            }
        }

        // A missing anchors file means no anchors were ever saved, so they must be computed.
        if (m_ConfigPath_anchors != null) {
            File anchorsFile = new File(m_ConfigPath_anchors);
            if (anchorsFile.exists()) {
                readAnchores(anchorsFile, anchorList);
            }
            else{
                mIsNeedAnchorsCal = true;
            }

        }
    }

    /**
     * Writes the anchors file and records whether the calculation finished. The next read sets
     * mIsNeedAnchorsCal from isFinished only while the version written here matches what
     * readAnchores expects. Errors are ignored, so a failed save leaves no trace.
     */
    public void saveAnchores(AnchorList anchorList, boolean isFinished){
        mIsNeedAnchorsCal = !isFinished;
        try {
            XmlSerializer out = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            File file = new File(m_ConfigPath_anchors);

            out.setOutput(writer);
            out.startDocument("UTF-8", true);
            out.startTag("", "ruev");

            out.startTag("", CONFIG_TAG_VERSION);
            out.text("1.0.0.37");
            out.endTag("", CONFIG_TAG_VERSION);

            out.startTag("", CONFIG_TAG_ANCHOR_FINISHED);
            out.text(isFinished ? "true" : "false");
            out.endTag("", CONFIG_TAG_ANCHOR_FINISHED);

            if(anchorList != null && anchorList.mAnchorList.size() > 0){
                out.startTag("", CONFIG_TAG_ANCHOR);
                for(int n = 0; n < anchorList.mAnchorList.size(); n ++){
                    AnchorItem anchorItem = anchorList.mAnchorList.get(n);
                    // Only inside links are saved. Any other anchor must be rebuilt by a new
                    // calculation.
                    if(anchorItem != null && anchorItem.isInsideLink){
                        out.startTag("", CONFIG_TAG_ANCHOR_ITEM);
                        out.attribute("", CONFIG_ATTR_ANCHOR_SPINE, Integer.toString(anchorItem.SpineIdx));
                        out.attribute("", CONFIG_ATTR_ANCHOR_ID, anchorItem.Id);
                        // Null text values are written as empty strings. Id and TargetId are
                        // passed as they are.
                        out.attribute("", CONFIG_ATTR_ANCHOR_HREF, anchorItem.Href == null ? "" : anchorItem.Href);
                        out.attribute("", CONFIG_ATTR_ANCHOR_TEXT, anchorItem.Text == null ? "" : anchorItem.Text);
                        out.attribute("", CONFIG_ATTR_ANCHOR_TARGET_SPINE, Integer.toString(anchorItem.TargetSpineIdx));
                        out.attribute("", CONFIG_ATTR_ANCHOR_TARGET_ID, anchorItem.TargetId);
                        out.attribute("", CONFIG_ATTR_ANCHOR_TARGET_HREF, anchorItem.TargetHref == null ? "" : anchorItem.TargetHref);
                        out.attribute("", CONFIG_ATTR_ANCHOR_TARGET_TEXT, anchorItem.TargetText == null ? "" : anchorItem.TargetText);
                        out.attribute("", CONFIG_ATTR_ANCHOR_INSIDE_LINK, anchorItem.isInsideLink ? "true" : "false");
                        out.attribute("", CONFIG_ATTR_ANCHOR_REMARK, anchorItem.isRemark ? "true" : "false");
                        out.endTag("","anchor_item");
                    }
                }
                out.endTag("", CONFIG_TAG_ANCHOR);
            }

            out.endTag("", "ruev");
            out.endDocument();

            String str = writer.toString();
            // The whole document is built in memory first, so an error while building it leaves
            // the old file untouched. The old file is deleted only just before the new bytes are
            // written.
            if (file.exists()) file.delete();

            FileOutputStream fout = new FileOutputStream(file);
            byte[] bytes = str.getBytes();
            fout.write(bytes);
            fout.close();
            // The global settings are saved each time as well, so they stay in step with the book
            // file.
            if (m_GlobalConfig != null) m_GlobalConfig.SaveFileConfig();
        } catch (Exception e) {
        }
    }

    /**
     * Saves a new theme and global-config flag, but only when one of them differs from the current
     * effective values. The book's file is rewritten with only version, theme and useglobal, so
     * other settings and cached pages are absent from it until SaveFileConfig runs again.
     */
    public void saveFileThemeConfig(String theme, Boolean useGlobal){
        boolean onGob = getUseGlobalConfig();

        // Comparing through getTheme compares against the effective theme, global or book-local,
        // before anything changes.
        if(TextUtils.equals(theme, getTheme()) && onGob == useGlobal.booleanValue()){
            return;
        }

        //在改变个人主题状态时，通过getTheme()获取的theme是已经改变的theme，而不是之前未改变的
        setUseGlobalConfig(useGlobal);
        // Because the flag was switched first, the theme goes to the global config when useGlobal
        // is true and to m_Theme otherwise.
        setTheme(theme);

        try {
            XmlSerializer out = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            File file = new File(m_ConfigPath);

            out.setOutput(writer);
            out.startDocument("UTF-8", true);
            out.startTag("", "ruev");

            out.startTag("", CONFIG_TAG_VERSION);
            out.text("1.0.0.46");
            out.endTag("", CONFIG_TAG_VERSION);

            out.startTag("", CONFIG_TAG_THEME);
            // m_Theme is written as it stands; when useGlobal is true the new theme went to the
            // global config instead, so this holds the book's previous theme.
            out.text(m_Theme);
            out.endTag("", CONFIG_TAG_THEME);

            out.startTag("", CONFIG_TAG_USE_GLOBAL);
            out.text(Boolean.toString(m_UseGlobalConfig));
            out.endTag("", CONFIG_TAG_USE_GLOBAL);

            out.endTag("", "ruev");
            out.endDocument();

            String str = writer.toString();
            if (file.exists()) file.delete();

            FileOutputStream fout = new FileOutputStream(file);
            byte[] bytes = str.getBytes();
            fout.write(bytes);
            fout.close();
            if (m_GlobalConfig != null) m_GlobalConfig.SaveFileConfig();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the full book file: version, style fields, the media list and, when isHaveSpine is
     * set and the page table exists, every cached page and TOC table. Any error is ignored and the
     * old file may remain.
     */
    public void SaveFileConfig(boolean isHaveSpine, AnchorList anchorList) {
        try {
            XmlSerializer out = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            File file = new File(m_ConfigPath);

            out.setOutput(writer);
            out.startDocument("UTF-8", true);
            out.startTag("", "ruev");

            out.startTag("", CONFIG_TAG_VERSION);
            out.text("1.0.0.46");
            out.endTag("", CONFIG_TAG_VERSION);

            out.startTag("", CONFIG_TAG_THEME);
            out.text(m_Theme);
            out.endTag("", CONFIG_TAG_THEME);

            out.startTag("", CONFIG_TAG_THEME);
            out.text(m_Theme);
            out.endTag("", CONFIG_TAG_THEME);

            out.startTag("", CONFIG_TAG_KEEP_BOOKSTYLE);
            out.text(Boolean.toString(m_isBookStyle));
            out.endTag("", CONFIG_TAG_KEEP_BOOKSTYLE);

            out.startTag("", CONFIG_TAG_USE_GLOBAL);
            out.text(Boolean.toString(m_UseGlobalConfig));
            out.endTag("", CONFIG_TAG_USE_GLOBAL);

            // Style values are written from this object's own fields, not from the getters. The
            // book-local values are saved even while the global config is in use.
            out.startTag("", CONFIG_TAG_FONT);
            out.text(m_Font);
            out.endTag("", CONFIG_TAG_FONT);

            out.startTag("", CONFIG_TAG_FONTPATH);
            out.text(m_FontPath);
            out.endTag("", CONFIG_TAG_FONTPATH);

            out.startTag("", CONFIG_TAG_FONTSIZE);
            out.text(Integer.toString(m_nFontSize));
            out.endTag("", CONFIG_TAG_FONTSIZE);

            out.startTag("", CONFIG_TAG_FONTWEIGHT);
            out.text(m_FontWeight);
            out.endTag("", CONFIG_TAG_FONTWEIGHT);

            out.startTag("", CONFIG_TAG_LINEHEIGHT);
            out.text(Float.toString(m_LineHeight));
            out.endTag("", CONFIG_TAG_LINEHEIGHT);

            out.startTag("", CONFIG_TAG_MARGIN);
            out.text(Float.toString(m_LRMargin));
            out.endTag("", CONFIG_TAG_MARGIN);

            out.startTag("", CONFIG_TAG_TBMARGIN);
            out.text(Float.toString(m_TBMargin));
            out.endTag("", CONFIG_TAG_TBMARGIN);

            out.startTag("", CONFIG_TAG_PARAGRAPH_MARGIN);
            out.text(Float.toString(m_ParagraphMargin));
            out.endTag("", CONFIG_TAG_PARAGRAPH_MARGIN);

            out.startTag("", CONFIG_TAG_TEXT_ALIGN);
            out.text(AlignMode.toIntString(m_AlignMode));
            out.endTag("", CONFIG_TAG_TEXT_ALIGN);

            out.startTag("", CONFIG_TAG_PARAGRAPH_INDENT);
            out.text(Float.toString(m_Indent));
            out.endTag("", CONFIG_TAG_PARAGRAPH_INDENT);

            out.startTag("", CONFIG_TAG_PAGEEFFECT);
            out.text(PageTurnMode.toString(m_PageEffect));
            out.endTag("", CONFIG_TAG_PAGEEFFECT);

            //多媒体列表
            out.startTag("", CONFIG_TAG_MEDIA);
            // The Media element is always written, even when the list is empty, so the next read
            // starts from an empty list.
            if(mMultiMediaList.getList().size() > 0){
                for (SpineItem item : mMultiMediaList.getList()) {
                    out.startTag("", CONFIG_TAG_MEDIAITEM);

                    out.attribute("", CONFIG_ATTR_SPINE, item.Spine + "");
                    out.attribute("", CONFIG_ATTR_INDEX, item.Index + "");
                    out.attribute("", CONFIG_ATTR_PATH, item.Path + "");
                    out.attribute("", CONFIG_ATTR_TYPE, item.Type + "");
                    out.attribute("", CONFIG_ATTR_FILENAME, item.Filename + "");
                    out.attribute("", CONFIG_ATTR_CFI, item.Position + "");

                    out.endTag("", CONFIG_TAG_MEDIAITEM);
                }
            }
            out.endTag("", CONFIG_TAG_MEDIA);

            //保存章节页码信息
            if (isHaveSpine && mSpineInfo != null) {
                // One spine element is written for each cached layout, with its key in the mode
                // attribute. parseConfig uses that attribute to rebuild the table.
                for (String Mode : mSpineInfo.keySet()) {
                    PageState pageState = mSpineInfo.get(Mode);
                    if (pageState == null)
                        continue;

                    out.startTag("", CONFIG_TAG_SPINE);
                    out.attribute("", CONFIG_ATTR_MODE, pageState.Mode);

                    // The total and current page are saved, but parseConfig ignores both and
                    // rebuilds the total from the spine items.
                    out.startTag("", CONFIG_TAG_TOTALPAGE);
                    out.text(Integer.toString(pageState.Total));
                    out.endTag("", CONFIG_TAG_TOTALPAGE);

                    out.startTag("", CONFIG_TAG_CURRENTPAGE);
                    out.text(Integer.toString(pageState.CurrentPage));
                    out.endTag("", CONFIG_TAG_CURRENTPAGE);

                    for (Integer spine : pageState.mPages.keySet()) {
                        out.startTag("", CONFIG_TAG_SPINEITEM);
                        out.attribute("", CONFIG_ATTR_ID, Integer.toString(spine));
                        out.attribute("", CONFIG_ATTR_PAGE, Integer.toString(pageState.mPages.get(spine)));
                        out.endTag("", CONFIG_TAG_SPINEITEM);
                    }
                    out.endTag("", CONFIG_TAG_SPINE);
                }

                //保存目录和页码映射
                for (String Mode : mTocInfo.keySet()) {
                    // TOC tables use the same mode keys, so they match the spine tables of the
                    // same layout.
                    ModeItems modeItems = mTocInfo.get(Mode);
                    if (modeItems == null)
                        continue;

                    //写入目录Mode
                    out.startTag("", CONFIG_TAG_TOC);
                    out.attribute("", CONFIG_ATTR_MODE, modeItems.Mode);

                    //写入目录id及其页码
                    for(String id : modeItems.mItems.keySet()) {
                        Integer page = modeItems.mItems.get(id);

                        out.startTag("", CONFIG_TAG_TOCITEM);
                        out.attribute("", CONFIG_ATTR_ID, id);
                        out.attribute("", CONFIG_ATTR_PAGE, page.toString());
                        out.endTag("", CONFIG_TAG_TOCITEM);
                    }

                    out.endTag("", CONFIG_TAG_TOC);
                }
            }

            out.endTag("", "ruev");
            out.endDocument();

            // As in saveAnchores, the document is finished in memory before the old file is
            // deleted.
            String str = writer.toString();
            if (file.exists()) file.delete();

            FileOutputStream fout = new FileOutputStream(file);
            try {
                byte[] bytes = str.getBytes();
                fout.write(bytes);
            } finally {
                fout.close();
            }
            if (m_GlobalConfig != null) m_GlobalConfig.SaveFileConfig();
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the page table for the layout the current settings describe. The result is null
     * when tables were cleared or the layout was never cached.
     */
    public PageState getSpineInfo(boolean isLandscape, int orientation, int Width, boolean isMobile) {
        if (mSpineInfo == null) {
            return null;
        }

        String mKeyString = MakeModeString(isLandscape, orientation, Width, isMobile);
        return mSpineInfo.get(mKeyString);
    }

    /**
     * Same lookup as getSpineInfo, but in the TOC table.
     */
    public ModeItems getTocInfo(boolean isLandscape, int orientation, int Width, boolean isMobile) {
        if (mTocInfo == null) {
            return null;
        }

        String mKeyString = MakeModeString(isLandscape, orientation, Width, isMobile);
        return mTocInfo.get(mKeyString);
    }

    public boolean getNeedReinit() {
        return m_bNeedReinit;
    }

    public boolean getNeedCurReinit() {
        return m_bNeedCurReinit;
    }

    /**
     * Drops only the current layout's page table; other layouts keep their counts. Synchronized
     * with the other methods that change the tables.
     */
    synchronized public void ResetSpineInfo(boolean isLandscape, int orientation, int Width, boolean isMobile) {
        if (mSpineInfo != null) {
            String mKeyString = MakeModeString(isLandscape, orientation, Width, isMobile);
            mSpineInfo.remove(mKeyString);
        }
    }

    synchronized public void ResetTocInfo(boolean isLandscape, int orientation, int Width, boolean isMobile) {
        if (mTocInfo != null) {
            String mKeyString = MakeModeString(isLandscape, orientation, Width, isMobile);
            mTocInfo.remove(mKeyString);
        }
    }

    /**
     * Sets the table to null, not just empty; later adds then store nothing and lookups return
     * null.
     */
    synchronized public void ClearSpineInfo() {
        if (mSpineInfo != null) {
            mSpineInfo.clear();
            mSpineInfo = null;
        }
    }

    /**
     * Sets the TOC table to null, so later AddTocInfo calls store nothing and getTocPage returns
     * 0.
     */
    synchronized public void ClearTocInfo() {
        if (mTocInfo != null) {
            mTocInfo.clear();
            mTocInfo = null;
        }
    }

    /**
     * Stores spine page counts for the current layout, replacing any older table for it. With
     * isNeedReset every cached layout is dropped first. An exception, such as the one thrown when
     * the table is null, is swallowed, and nothing is stored.
     */
    public void AddPagesInfo(Hashtable<Integer, Integer> hashmap, boolean isNeedReset, boolean isLandscape, int orientation, int Width, boolean isMobile) {
        String mKeyString = MakeModeString(isLandscape, orientation, Width, isMobile);

        try {
            // Resetting everything suits callers that handle several reading directions at once,
            // where counts for other layouts must not survive.
            if (isNeedReset) {
                //针对多个阅读方向的存在，需要重置
                if (mSpineInfo != null) {
                    mSpineInfo.clear();
                }
            } else {
                ResetSpineInfo(isLandscape, orientation, Width, isMobile);
            }

            // The new table is built from scratch, so spines missing from hashmap have no count. A
            // null or empty hashmap still stores an empty table for this layout.
            PageState pageState = new PageState();
            pageState.Mode = mKeyString;

            // 赋值
            if (hashmap != null && hashmap.size() > 0) {
                for (Integer spine : hashmap.keySet()) {
                    pageState.mPages.put(spine, hashmap.get(spine));
                }
            }

            // 赋值
            mSpineInfo.put(mKeyString, pageState);
        } catch (Exception e) {
        }
    }

    /**
     * Records the page of one TOC entry for the current layout, creating the layout's table on
     * first use. Each href id holds one page, and the latest call wins.
     */
    public void AddTocInfo(String hrefId, int page,
                           boolean isLandscape, int orientation, int Width, boolean isMobile) {
        String mKeyString = MakeModeString(isLandscape, orientation, Width, isMobile);
        try {
            // A null mTocInfo throws here and the exception is swallowed, so nothing is recorded.
            ModeItems modeItems= mTocInfo.get(mKeyString);

            if (modeItems != null) {
                Integer oldPage = modeItems.mItems.get(hrefId);
                if(oldPage != null) {
                    modeItems.mItems.remove(hrefId);// 先清除旧的，无重复项
                }
                modeItems.mItems.put(hrefId, page);
            }
            else{
                ModeItems newModeItems = new ModeItems();
                newModeItems.Mode = mKeyString;
                newModeItems.mItems.put(hrefId, page);
                mTocInfo.put(mKeyString, newModeItems);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns the cached page of a TOC entry for the current layout. The result is 0 when the
     * layout or the id is unknown, or when the table is null.
     */
    public int getTocPage(String hrefId, boolean isLandscape, int orientation, int Width, boolean isMobile) {

        String mKeyString = MakeModeString(isLandscape, orientation, Width, isMobile);

        int page = 0;
        try {
            ModeItems modeItems = mTocInfo.get(mKeyString);

            if (modeItems != null) {
                Integer pageInteger = modeItems.mItems.get(hrefId);
                if(pageInteger != null)
                    page = pageInteger;
            }
        } catch (Exception e) {
        }

        return page;
    }

    /**
     * Builds the cache key that identifies a layout, so counts are reused only while the settings
     * that affect pagination are the same. Example: with fixed book style, font size 133,
     * orientation 1, width 1080 and not mobile, the key is the view mode's string form followed by
     * ":t:133:1:1080:false:".
     */
    public String MakeModeString(boolean isLandscape, int orientation, int Width, boolean isMobile) {
        String mStr = getLastViewMode() + ":";

        // With a fixed book style only the font size changes pagination, so only the size goes
        // into the key.
        if (getKeepBookStyle())//固定页面
            mStr += "t:" + getFontsize() + ":";
        else
            mStr += "u:";

        // The isLandscape argument is not part of the key; orientation, width and isMobile are.
        mStr = mStr + Integer.toString(orientation) + ":" + Integer.toString(Width) + ":" + Boolean.toString(isMobile) + ":";

        // Without a fixed style, every text setting goes into the key. A change to any of them
        // therefore gives a new key, and the old cached counts are not used. The separator after
        // font weight is ';', not ':'.
        if (!getKeepBookStyle()) {
            mStr = mStr + getFont() + ":" + getFontsize() + ":" + getFontWeight()+";" + getLineHeight() + ":" + getLeftRightMargin() + ":" + getTopBottomMargin() + ":" +
                    getAlignMode() + ":" + getParagraphMargin() + ":" + getIndent() + ":";
        }

        return mStr;
    }

    public void setNeedReinit(boolean bool) {
        m_bNeedReinit = bool;
    }

    public void setNeedCurReinit(boolean bool) {
        m_bNeedCurReinit = bool;
    }

    /**
     * Changes the base of the old font-size scale used by migrateFontSize. It must be called
     * before the config is read to affect the upgrade.
     */
    public void setOldFontSize(float mOldFontSize) {
        this.mOldFontSize = mOldFontSize;
    }

    /**
     * Changing this switches every getter and setter to the other store. Calls made later use the
     * other values, and nothing is copied between the stores.
     */
    public void setUseGlobalConfig(boolean value) {
        m_UseGlobalConfig = value;
    }

    /**
     * The old list is emptied with RemoveAll before the new one is stored, so any other holder of
     * the old list sees it emptied.
     */
    public void set_ThemeList(ThemeList themeList) {
        if (m_ThemeList != null) {
            m_ThemeList.RemoveAll();
            m_ThemeList = null;
        }

        m_ThemeList = themeList;
    }

    public boolean getUseGlobalConfig() {
        return m_UseGlobalConfig;
    }

    public ViewerConfig getGlobalConfig() {
        return m_GlobalConfig;
    }

    /**
     * Each getter returns the global config's value while m_UseGlobalConfig is set and this
     * object's field otherwise. The result can change when the flag is switched even if no value
     * is set.
     */
    public boolean getKeepBookStyle() {
        return m_UseGlobalConfig ? m_GlobalConfig.getKeepBookStyle() : m_isBookStyle;
    }

    public String getTheme() {
        return m_UseGlobalConfig ? m_GlobalConfig.getTheme() : m_Theme;
    }

    public ThemeList getThemeList() {
        return m_ThemeList;
    }

    public String getFont() {
        return m_UseGlobalConfig ? m_GlobalConfig.getFont() : m_Font;
    }

    public String getFontPath() {
        return m_UseGlobalConfig ? m_GlobalConfig.getFontPath() : m_FontPath;
    }

    public String getFontWeight() {
        return m_UseGlobalConfig ? m_GlobalConfig.getFontWeight() : m_FontWeight;
    }

    public int getFontsize() {
        return m_UseGlobalConfig ? m_GlobalConfig.getFontsize() : m_nFontSize;
    }

    public float getLineHeight() {
        return m_UseGlobalConfig ? m_GlobalConfig.getLineHeight() : m_LineHeight;
    }

    public float getLeftRightMargin() {
        return m_UseGlobalConfig ? m_GlobalConfig.getLeftRightMargin() : m_LRMargin;
    }

    public float getTopBottomMargin() {
        return m_UseGlobalConfig ? m_GlobalConfig.getTopBottomMargin() : m_TBMargin;
    }

    public float getParagraphMargin() {
        return m_UseGlobalConfig ? m_GlobalConfig.getParagraphMargin() : m_ParagraphMargin;
    }

    public AlignMode getAlignMode() {
        return m_UseGlobalConfig ? m_GlobalConfig.getAlignMode() : m_AlignMode;
    }

    public float getIndent() {
        return m_UseGlobalConfig ? m_GlobalConfig.getIndent() : m_Indent;
    }

    public PageTurnMode getPageEffect() {
        return m_UseGlobalConfig ? m_GlobalConfig.getPageEffect() : m_PageEffect;
    }

    public PageOrientation getLastViewMode() {
        return m_UseGlobalConfig ? m_GlobalConfig.getLastViewMode() : m_LastViewMode;
    }

    /**
     * Each setter writes to the same store the getters read, so a value set while the global flag
     * is on does not change the book's own field.
     */
    public void setKeepBookStyle(boolean newBool) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setKeepBookStyle(newBool);
        else
            m_isBookStyle = newBool;
    }

    public void setTheme(String newString) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setTheme(newString);
        else
            m_Theme = newString;
    }

    public void setFont(String newString) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setFont(newString);
        else
            m_Font = newString;
    }

    public void setFontPath(String newString) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setFontPath(newString);
        else
            m_FontPath = newString;
    }

    public void setFontWeight(String newString) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setFontWeight(newString);
        else
            m_FontWeight = newString;
    }

    public void setFontsize(int newInt) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setFontsize(newInt);
        else
            m_nFontSize = newInt;
    }

    public void setLineHeight(float newFloat) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setLineHeight(newFloat);
        else
            m_LineHeight = newFloat;
    }

    public void setLeftRightMargin(float newFloat) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setLeftRightMargin(newFloat);
        else
            m_LRMargin = newFloat;
    }

    public void setTopBottomMargin(float newFloat) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setTopBottomMargin(newFloat);
        else
            m_TBMargin = newFloat;
    }

    public void setParagraphMargin(float newFloat) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setParagraphMargin(newFloat);
        else
            m_ParagraphMargin = newFloat;
    }

    public void setAlignMode(AlignMode newAlign) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setAlignMode(newAlign);
        else
            m_AlignMode = newAlign;
    }

    public void setIndent(float newFloat) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setIndent(newFloat);
        else
            m_Indent = newFloat;
    }

    public void setPageEffect(PageTurnMode newEffect) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setPageEffect(newEffect);
        else
            m_PageEffect = newEffect;
    }

    public void setLastViewMode(PageOrientation newLastViewMode) {
        if (m_UseGlobalConfig)
            m_GlobalConfig.setLastViewMode(newLastViewMode);
        else m_LastViewMode = newLastViewMode;
    }

    /**
     * Applies a full set of reading settings and reports whether a relayout is needed. Before
     * anything is set, the new values are compared with the current effective ones. Layout values
     * raise m_bNeedReinit, and a change of theme alone raises m_bNeedCurReinit. A change of
     * page-turn effect alone raises neither. The isUseGlobal argument is not applied; the setters
     * use whatever store the flag already selects.
     */
    public boolean ReConfig(boolean isBookStyle, String Font, String FontPath, int Fontsize, String FontWeight, float LineHeight,
                            float LRMargin, float TBMargin, float PMargin, AlignMode mAlignMode, float Indent, PageTurnMode PageEffect, String Theme, boolean isUseGlobal) {
        // Floats are compared with !=, so any difference in line height, margins or indent counts
        // as a change. Strings are compared with TextUtils.equals, which treats two nulls as
        // equal.
        if (getKeepBookStyle() != isBookStyle || !TextUtils.equals(getFont(), Font) || !TextUtils.equals(getFontPath(), FontPath) || getFontsize() != Fontsize
                || !TextUtils.equals(getFontWeight(), FontWeight) || getLineHeight() != LineHeight || getLeftRightMargin() != LRMargin || getTopBottomMargin() != TBMargin ||
                getParagraphMargin() != PMargin || getAlignMode() != mAlignMode || getIndent() != Indent) {
            m_bNeedReinit = true;
        }
        else if(!TextUtils.equals(getTheme(), Theme)){
            // A theme-only change needs only the current page redrawn, not a new layout.
            m_bNeedCurReinit = true;
        }

        // All values are set even when nothing changed, so this also works as a plain bulk setter.
        setKeepBookStyle(isBookStyle);
        setFont(Font);
        setFontPath(FontPath);
        setFontsize(Fontsize);
        setFontWeight(FontWeight);
        setLineHeight(LineHeight);
        setLeftRightMargin(LRMargin);
        setTopBottomMargin(TBMargin);
        setParagraphMargin(PMargin);
        setAlignMode(mAlignMode);
        setIndent(Indent);
        setPageEffect(PageEffect);
        setTheme(Theme);

        // The returned flag also stays true from an earlier call until the caller clears it with
        // setNeedReinit(false).
        return m_bNeedReinit;
    }

}
