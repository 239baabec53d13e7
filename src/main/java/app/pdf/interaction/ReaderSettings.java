package app.pdf.interaction;

import java.io.File;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.http.HttpConnection;
import annotation.FreeTextAnnotation;
import app.bytes.ByteServerFactory;
import app.util3.DebugLog;
import app.util3.GeometryUtil;

/**
 * Facade over process-wide static settings in LibConfiguration, DebugLog, FreeTextAnnotation and
 * HttpConnection. Every setter changes global state, so a value applies to everything that reads
 * it afterward.
 */
public class ReaderSettings {
    public static ReaderSettings m_sInstance;

    /**
     * Lazily creates the single instance. The second null check inside the lock keeps two racing
     * threads from each creating one.
     */
    public static ReaderSettings getInstance() {
        if (m_sInstance == null) {
            synchronized (ReaderSettings.class) {
                if (m_sInstance == null) {
                    m_sInstance = new ReaderSettings();
                }
            }
        }
        return m_sInstance;
    }


    /**
     * Applies a fixed preset for vertical webtoon reading: no gap between pages, seamless
     * continuous scroll, no left/right ebook paging, caching on, and low-quality prerender on.
     * Only USE_BANNER_VIEW depends on the argument. Unlike the mode setters below, this ignores
     * ACCEPT_RENDER_MODE_CHANGE.
     */
    public void setWebtoonVerticalViewMode(boolean isBannerView) {
        LibConfiguration.ZOOM_MIN_DEFAULT_METHOD = 1;
        // 페이지간 간격
        LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM = 0f;
        // 간격 자동설정
        LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM_AUTO = false;
        // 한쪽 화면을 이어서 표시개념
        LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS = true;
        // ebook처럼 LEFT RIGHT이동하는 개념
        LibConfiguration.USE_EBOOK_MODE = false;
        LibConfiguration.PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE = -1;

        LibConfiguration.USE_BANNER_VIEW = isBannerView;

        LibConfiguration.CACHING_PARAM_ENCRYPT_ALWAYS = false;
        // Turns caching back on, overriding an earlier setCacheEnabled(false).
        LibConfiguration.OPEN_METHOD_NO_CACHING = false;

        LibConfiguration.OTHERPAGE_TILEWORK = true;
        LibConfiguration.LQ_PRERENDER = true;
        LibConfiguration.LQ_PRERENDER_IN_FASTOPEN = true;
        LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT = true;
    }

    /**
     * 초기 fittingMode 결정
     */
    public void setFittingMode(int fittingMode) {
        // When render mode changes are not accepted, the call is ignored and the previous fitting
        // mode stays.
        if (!LibConfiguration.ACCEPT_RENDER_MODE_CHANGE) {
            return;
        }
        LibConfiguration.ZOOM_MIN_DEFAULT_METHOD = fittingMode;
    }

    /**
     * 최대 zoom비율을 설정한다.
     * 2 ~ 8범위내로 setting한다.
     */
    public void setZoomMax(float max) {
        // Clamped to 2..8. For example, 1.5 becomes 2.0 and 10 becomes 8.0.
        if (max < 2.0f)
            max = 2.0f;
        else if (max > 8.0f)
            max = 8.0f;
        LibConfiguration.ZOOM_MAX = max;
    }


    /**
     * 문서를 연 후 outline을 미리 읽을지 설정한다.
     */
    public void setPreloadOutlinesAfterOpen(boolean enable) {
        LibConfiguration.PRELOAD_OUTLINES_AFTER_OPEN = enable;
    }


    /**
     * Cache사용여부를 결정한다.
     */
    public void setCacheEnabled(boolean enable) {
        // Stored inverted, so enable=true writes OPEN_METHOD_NO_CACHING=false.
        LibConfiguration.OPEN_METHOD_NO_CACHING = !enable;
    }

    @Deprecated
    public void setRenderDataMemoryCaching(boolean enable) {
        LibConfiguration.TILE_DATA_NATIVE_MANAGE = enable;
    }


    @Deprecated
    public void setCurrentLanguage(String language) {
        // Ignored unless form support is on.
        if (!LibConfiguration.USE_FORM) return;
        LibConfiguration.CURRENT_LANGUAGE = language;
    }

    /**
     * FormField Highlight color를 설정한다.
     *
     * @param r Red 0~255
     * @param g Green 0~255
     * @param b Blue  0~255
     */
    public void setFormFieldHighlightColor(int r, int g, int b) {
        // Alpha is fixed at 0xff, so the highlight is always opaque. The channels are passed on
        // without clamping.
        LibConfiguration.COLOR_32_FORMFIELD = GeometryUtil.getColor32(0xff, r, g, b);
    }

    /**
     * FormField Required Highlight color를 설정한다.
     *
     * @param r Red 0~255
     * @param g Green 0~255
     * @param b Blue  0~255
     */
    public void setRequiredFormFieldHighlightColor(int r, int g, int b) {
        LibConfiguration.COLOR_32_FORMFIELD_REQUIRED = GeometryUtil.getColor32(0xff, r, g, b);
    }


    /**
     * FormField tap action을 활성화 시킬지 여부를 설정한다.
     */
    public void enableFormFieldTapAction(boolean enable) {
        LibConfiguration.ENABLE_FORMFIELD_TAP_ACTION = enable;
    }


    /**
     * 검색 하일라이트 표시 색을 지정한다.
     */
    public void setHighlightColorForSearch32(int color32) {
        LibConfiguration.COLOR_32_FOR_SEARCH = color32;
    }

    /**
     * 두손가락 동시 입력에 따른 zoom event sensitivity를 지정한다.
     * 0.3 ~ 1 사이의 값으로 지정한다.
     */
    public void setZoomSensitivityForPinchEvent(float r) {
        // Clamped to 0.3..1.0. For example, 0.1 becomes 0.3 and 1.5 becomes 1.0.
        if (r < 0.3f)
            r = 0.3f;
        else if (r > 1.0f)
            r = 1.0f;

        LibConfiguration.ZOOM_SENSITIVITY = r;
    }

    /**
     * No-op; the argument has no effect.
     */
    @Deprecated
    public void setOpenTimePreLookupAllAnnotations(boolean enable) {
    }


    /**
     * close 시 모든 thread의 stack trace를 info로 남길지 설정한다.
     */
    public void activateInfoForClosetimeAllThreadsStackTrace(boolean activated) {
        LibConfiguration.INFO_CLOSETIME_ALL_THREADS_STACK_TRACE = activated;
    }

    /**
     * info log 사용 여부를 설정한다. 끄면 native info log도 함께 끈다.
     */
    public void setInfoLog(boolean enable) {
        DebugLog.INFOLOG = enable;
        // Turning info log off forces native info log off too. Turning it on leaves native info
        // log as it was.
        if (!enable) {
            DebugLog.INFONATIVELOG = false;
        }
    }

    /**
     * Annotation appearance 갱신 요청을 모으는 주기를 지정한다. (Millisecond)
     */
    public void setAnnotationAppearenceUpdateRequestPoolingTerm(long byMilliSecond) {
        LibConfiguration.ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM = byMilliSecond;
    }


    /**
     * No-op; the argument has no effect.
     */
    @Deprecated
    public void enablePictureRender(boolean enable) {
    }


    /**
     * FormField text input에 사용할 폰트 경로를 설정한다.
     */
    public void setFormFieldFontPath(String path) {
        LibConfiguration.FORM_FIELD_INPUT_FONT_PATH = path;
    }

    /**
     * FormField radio button에 대한 클릭을 통한 true / false toggle동작을 활성화 하도록 설정한다.
     */
    public void setFormFieldRadioTogglable(boolean enable) {
        LibConfiguration.FORM_RADIOFIELD_TOGGLE_ENABLE = enable;
    }

    /**
     * form data xml에 image button field data를 포함할 것인지에 대한 여부를 설정한다.
     */
    public void setFormDataXmlIncludeImageButtonFieldData(boolean include) {
        LibConfiguration.FORMDATA_XML_INCLUDE_IMAGE_BUTTON_FIELD_DATA = include;
    }


    /**
     * Direct User Input에 대한 기능을 활성화 시킬 것인지에 대한 여부를 설정한다.
     */
    public void enableDirectUserInput(boolean enable) {
        LibConfiguration.ENABLE_DIRECT_USER_INPUT = enable;
    }


    /**
     * Direct User Input 시 사용 가능한 View height 비율을 설정한다.
     */
    public void setAvailViewHeightRatioInDirectUserInput(float ratio) {
        LibConfiguration.AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT = ratio;
    }

    /**
     * DirectUserInput 사용시, Cursor Blinkable
     */
    public void enableCursorAnimation(boolean enable) {
        LibConfiguration.DIRECT_INPUT_CURSOR_BLINK = enable;
    }

    /**
     * zoom 영향을 받지 않는 Annotation의 기본 zoomrate를 설정한다.
     */
    public void setNoZoomAnnotationDefaultZoomRate(float zoomRate) {
        LibConfiguration.NOZOOM_ANNOTATION_DEFAULT_ZOOMRATE = zoomRate;
    }

    /**
     * Pen Annotation contents의 최대 길이(Byte)를 지정한다.
     */
    public void setPenMaxContentsLengthByte(long length) {
        // Ignored unless annotation handles are in use.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.PEN_MAX_CONTENTS_LENGTH_BYTE = length;
    }

    /**
     * 선택된 Annotation에서 long press를 허용할지 설정한다.
     */
    public void enableLongPressableFromSelectedAnnotation(boolean enable) {
        LibConfiguration.LONGPRESSABLE_FROM_SELECTED_ANNOTATION = enable;
    }

    /**
     * auto size FormField에서 single line 기본 폰트 크기를 사용할지 설정한다.
     */
    public void setFormFieldDefaultSizeEnabledForAutoSize(boolean enable) {
        FreeTextAnnotation.USE_SINGLELINE_DEFAULT_FONTSIZE = enable;
    }

    /**
     * Annotation에 대한 Context Menu 사용 여부를 설정한다.
     */
    public void setUseContextMenuForAnnotation(boolean enable) {
        LibConfiguration.USE_ANNOTATION_CONTEXTMENU = enable;
    }

    /**
     * ContextMenu에 기본 Add 동작들이 표시 가능하도록 활성화.
     */
    public void setUseContextMenuForAddAnnotation(boolean enable) {
        // Writes the same flag as enableAnnotationCreationMenu without the handle check, so
        // whichever of the two runs last wins.
        LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU = enable;
    }

    /**
     * Annotation handle을 사용할 때만 ContextMenu의 Add 동작 표시 여부를 설정한다.
     */
    public void enableAnnotationCreationMenu(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU = enable;
    }

    /**
     * 빠른 이미지 압축 사용 여부를 설정한다.
     */
    public void setFastImageCompress(boolean enable) {
        LibConfiguration.USE_FAST_IMAGE_COMPRESS = enable;
    }

    /**
     * HttpConnection의 byte serving processor factory를 설정한다.
     */
    public void setByteServingProcessorFactory(ByteServerFactory interceptor) {
        // Replaces the factory statically on HttpConnection, not per reader.
        HttpConnection.setByteServingProcessorFactory(interceptor);
    }


    /**
     * Each enable...AnnotationCreation call below is ignored unless USE_ANNOTATION_HANDLE is on.
     */
    public void enableOvalAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_OVAL = enable;
    }

    public void enableRectangleAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE = enable;
    }

    public void enableFreehandAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND = enable;
    }


    public void enableStickyNoteAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_NOTE = enable;
    }

    public void enableTextBoxAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX = enable;
    }

    public void enableStrikeOutAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT = enable;
    }

    public void enableUnderlineAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE = enable;
    }

    public void enableHighlightAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT = enable;
    }

    public void enableLineAnnotationCreation(boolean enable) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        LibConfiguration.USE_ANNOTATION_CREATE_LINE = enable;
    }


    /**
     * 페이지 folding 활성화 허용치를 설정한다.
     */
    public void setPageFoldingActivateTolerance(float r) {
        LibConfiguration.PAGE_FOLDING_ACTIVATE_TOLERANCE = r;
    }


    /**
     * flatten 시 새 렌더링을 기다릴지 설정한다.
     */
    public void setFlattenWaitNewRender(boolean waitFlattenProcess) {
        LibConfiguration.FLATTEN_WAIT_NEWRENDER = waitFlattenProcess;
    }

    /**
     * ContinuousScrollMode 설정
     */
    public void setContinuousScrollMode(int mode) {
        // Ignored unless ACCEPT_RENDER_MODE_CHANGE is on. The same holds for sensitivity, ebook
        // mode, near-page preview and auto page interval, but not for page interval size or
        // seamless mode.
        if (LibConfiguration.ACCEPT_RENDER_MODE_CHANGE) {
            LibConfiguration.CONTINUOUS_SCROLL_TYPE = mode;
        }
    }

    public void setContinuousScrollSensitivity(float value) {
        if (LibConfiguration.ACCEPT_RENDER_MODE_CHANGE) {
            LibConfiguration.CONTINUOUS_SCROLL_SENSITIVITY = value;
        }
    }

    // 한쪽 화면을 이어서 표시개념
    public void setSeamlessInContinuousScrollMode(boolean value) {
        // Seamless display and other-page tile work are always switched together.
        LibConfiguration.OTHERPAGE_TILEWORK = value;
        LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS = value;
    }

    // ebook처럼 LEFT RIGHT이동하는 개념
    public void setEbookMode(boolean ebookMode) {
        if (LibConfiguration.ACCEPT_RENDER_MODE_CHANGE) {
            LibConfiguration.USE_EBOOK_MODE = ebookMode;
        }
    }

    /**
     * 다음/이전 화면에 가까운 페이지 Preview값 설정.
     */
    public void setContinuousScrollNearPagePreview(boolean enable) {
        if (LibConfiguration.ACCEPT_RENDER_MODE_CHANGE) {
            // Writes the inverse of the auto page interval flag. Enabling near-page preview turns
            // auto interval off, and this and setContinuousScrollAutoPageInterval overwrite each
            // other.
            LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM_AUTO = !enable;
        }
    }

    /**
     * 페이지간 간격설정
     */
    public void setContinuousScrollPageIntervalSize(float value) {
        LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM = value;
    }

    /**
     * 페이지간 간격 자동설정 여부
     */
    public void setContinuousScrollAutoPageInterval(boolean enable) {
        if (LibConfiguration.ACCEPT_RENDER_MODE_CHANGE) {
            LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM_AUTO = enable;
        }
    }

    /**
     * Smart interaction 비율을 설정한다.
     */
    public void setSmartInteractionRatio(float ratio) {
        LibConfiguration.SMART_INTERACTION_RATIO = ratio;
    }



    /**
     * Smart Navigation 설정
     */
    public void setSmartNavigation(boolean enable) {
        LibConfiguration.USE_SMART_NAVIGATION = enable;
    }

    /**
     * 임시 Directory를 지정한다.
     */
    public void setTempDir(String dir) {
        // Wraps the path in a File without creating or checking the directory. A null dir throws
        // NullPointerException.
        LibConfiguration.REQUEST_AS_TEMP_DIR = new File(dir);
    }

    /**
     * 기본 배경색(RGB 24bit)을 설정한다.
     */
    public void setDefaultBackgroundColor24(int color) {
        // Splits the 24-bit RGB value into three stored channels; no alpha is kept.
        LibConfiguration.DEFAULT_BACKGROUND_COLOR_R = GeometryUtil.getRed(color);
        LibConfiguration.DEFAULT_BACKGROUND_COLOR_G = GeometryUtil.getGreen(color);
        LibConfiguration.DEFAULT_BACKGROUND_COLOR_B = GeometryUtil.getBlue(color);
    }

    /**
     * 문서 열람시 더블탭 User Action 활성화 시킬지 여부를 지정합니다.
     */
    public void setUserInteractionDoubleTapEnabled(boolean enable) {
        LibConfiguration.ENABLE_USERACTION_DOUBLETAP = enable;
    }

    /**
     * 기본 Link Action 사용 여부를 설정한다.
     */
    public void setUseDefaultLinkAction(boolean enable) {
        LibConfiguration.USE_DEFAULT_LINK_ACTION = enable;
    }

    /**
     * Pinch-Zoom 제스처 (두손가락 동시입력) 사용 여부를 설정한다.
     */
    public void setPinchToZoom(boolean enable) {
        LibConfiguration.PINCH_TO_ZOOM = enable;
    }

    /**
     * Text Selection을 비활성화한다.
     */
    public void disableTextSelection() {
        // Once off, text selection is never switched back on by this class, and
        // setUseDefaultTextFunctionCopy then does nothing.
        if (!LibConfiguration.USE_TEXTSELECTION)
            return;
        LibConfiguration.USE_TEXTSELECTION = false;
    }

    /**
     * 기본 텍스트 복사 기능 사용 여부를 설정한다.
     */
    public void setUseDefaultTextFunctionCopy(boolean enable) {
        // Ignored when text selection is off.
        if (!LibConfiguration.USE_TEXTSELECTION)
            return;
        LibConfiguration.USE_TEXTFUNCTION_DEFAULT_COPY = enable;
    }

    /**
     * Link 하일라이트 표시 여부를 설정한다.
     */
    public void setLinkHighlight(boolean show) {
        LibConfiguration.LINK_HIGHLIGHT = show;
    }


    /**
     * close 시 렌더링 데이터 정리가 끝날 때까지 기다릴지 설정한다.
     */
    public void setWaitCloseFinalizing(boolean waitFinalize) {
        LibConfiguration.RENDERDATA_MAANGE_JOIN_FINALIZE = waitFinalize;
    }

    // Column Fitting 사용 여부를 결정함
    public void setColumnFittingUsable(boolean isUsable) {
        LibConfiguration.USE_COLUMNFIT = isUsable;
    }

    public void setFieldFormattingWithKoreanStyle(boolean set) {
        LibConfiguration.FIELD_FORMATTING_WITH_KOREAN_STYLE = set;
    }
}
