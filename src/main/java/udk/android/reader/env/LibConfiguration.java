/*
 * Holds the reader library's process-wide settings as public static fields, plus helpers that
 * derive storage paths and per-document folders from them. Any caller can reassign a field at
 * runtime. The EX_ cache getters report a size of zero, or a fixed stream size, when
 * OPEN_METHOD_NO_CACHING is set. The path helpers start from getProgramDataRoot, and the
 * REQUEST_AS_* overrides are checked before it, so those overrides must be assigned before the
 * first path or settings call. getLocalSettings loads the settings file once and caches it;
 * applyLocalSetting then copies its stored values over the matching fields.
 * lookupInitializeEnvironment packs display size and directory paths into a new ReaderConfig, and
 * the metaDirPathForContent family hashes a document path into its own metadata folder.
 */
package udk.android.reader.env;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.Display;

import java.io.File;
import java.util.Locale;

import app.config.ReaderConstants;
import animation.ReaderConfig;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.PropertyConfig;

import udk.android.util.SystemUtil;
import udk.android.util.enc.HexStringUtil;

/**
 * Every member is static and no instance state exists, so a value assigned anywhere is seen by
 * every caller in the process.
 */
public class LibConfiguration {
	
	public static final String LAST_MODIFIED_DATE = "2023.05.25.15.50";
	/**
	 * A static final primitive with a constant initializer is a compile-time constant, so Java
	 * inlines it into callers; changing it means recompiling those callers too.
	 */
	public static final int RESOURCE_VERSION = 13;
	/**
	 * updateLocalSetting and metaDirPathForContent pass the literal "UTF-8" rather than this
	 * constant, so editing it does not change the charset they use.
	 */
	public static final String SYSTEM_CHARSET = "UTF-8";
	
	// -- Configurable fields in Library
	public final static boolean FAST_URL_OPEN_ONLY_FOR_SORTED = false;
	/**
	 * 64 * 1024 = 65536 bytes per block.
	 */
	public final static int FAST_URL_OPEN_BLOCK_SIZE = 64*1024;
	
	
	/**
	 * Stays null until getLocalSettings builds it. If the PropertyConfig constructor throws, it
	 * stays null and the next call tries again.
	 */
	public static PropertyConfig localSettings;
		

	/**
	 * Debugging Console Activate
	 */
	public static boolean DEBUGCONSOLE = true;
	/**
	 * Drawing and diagnostic debug switches, all off by default.
	 */
	public static boolean DEBUGDRAW = false;
	public static boolean DEBUGFLAG_NATIVE_LOOKUPED_BITMAP_BLUR = false;
	public static boolean DEBUGFLAG_PREDRAWANNOTATION_HIGHLIGHT = false;
	public static boolean INFO_CLOSETIME_ALL_THREADS_STACK_TRACE = false;

	/**
	 * Log thresholds rise from 20 to 60 in steps of 10, so a numeric comparison orders them by
	 * severity.
	 */
	public static final int USER_LOG_LEVEL_DEBUG = 20;
	public static final int USER_LOG_LEVEL_INFO = 30;
	public static final int USER_LOG_LEVEL_WARN = 40;
	public static final int USER_LOG_LEVEL_ERROR = 50;
	public static final int USER_LOG_LEVEL_FATAL = 60;
	/**
	 * 99 lies above every real level, so a threshold set to it lets no user log level through.
	 */
	public static final int USER_LOG_LEVEL_NONE = 99;
	/**
	 * Defaults to USER_LOG_LEVEL_NONE, so user logging starts off until a caller lowers it.
	 */
	public static int USER_LOG_LEVEL = USER_LOG_LEVEL_NONE;

	public static final boolean ADJUST_FOR_TEXTREFLOW_HONEYCOMB_BUG = true;
	/**
	 * Lifecycle, temp-dir, drag-and-drop, download-cancel, JavaScript and collaboration switches.
	 */
	public static boolean READER_APP_CONTEXT_LIFECYCLE_OUTTER_MANAGE = false;
	public static boolean INDEPENDENT_TEMP_DIR = true;
	public static boolean DND_POSSIBLE = true;
	public static boolean URL_DOWNLOAD_OPEN_CANCELABLE = true;
	public static boolean USE_JAVASCRIPT = false;
	public static boolean USE_COLLABORATION = false;

	/**
	 * Counts of entries, not bytes: at most 30 open-history items and 100 saved navigation steps.
	 */
	public static final int OPEN_HISTORY_LIMIT = 30;
	public static final int NAVIGATION_HISTORY_SAVE_MAX = 100;

	/** 메시지 함 사용여부 */
	public static boolean USE_ANNOTATION = true;
	
	/** 콘텍스트 메뉴 사용여부 */
	public static boolean USE_ANNOTATION_CONTEXTMENU = true;
	/** 콘텍스트 메뉴에서 종료 사용여부 */
	public static boolean USE_ANNOTATION_CONTEXTMENU_CANCEL = false;
	/** 콘텍스트 메뉴에서 삭제 사용여부 */
	public static boolean USE_ANNOTATION_CONTEXTMENU_DELETE = true;
	/** 콘텍스트 메뉴에서 평면화 사용여부 */
	public static boolean USE_ANNOTATION_CONTEXTMENU_FLATTEN = false;
	/** 콘텍스트 메뉴에서 애노테이션 추가 사용여부 */
	public static boolean USE_ANNOTATION_ADD_CONTEXTMENU = false;
	/** 콘텍스트 메뉴에서 속성변경 사용여부 */
	public static boolean USE_ANNOTATION_CONTEXTMENU_PROPERTIES = false;
	/**
	 * Measured in dip; use dip2pixel to turn it into pixels.
	 */
	public static int SIZE_DIP_ANNOTATION_CONTEXTMENU_AREA_TOP_MARGIN = 0;
	
	/** 메시지 함에서 해당 메시지 열기 사용여부 */
	public static boolean USE_ANNOTATION_OPEN = true;
	/**
	 * Both default to true, which forces the open action for these two annotation types.
	 */
	public static boolean FORCE_USE_ANNOTATION_OPEN_FOR_TEXT_ANNOTATION = true;
	public static boolean FORCE_USE_ANNOTATION_OPEN_FOR_FREETEXT_ANNOTATION = true;
	/** 메시지 함에서 답글기능(Reply) 사용여부 */
	public static boolean USE_ANNOTATION_REPLY = false;
	
	/**
	 * Whether the annotation list offers export.
	 */
	public static boolean USE_ANNOTATION_LIST_EXPORT = true;
	
	/** 메시지 함 메뉴를 접기/펼치기 기능 사용 */
	public static boolean ANNOTATION_LIST_MENU_COLLAPSE = true;
	
	/** annotation Export 시 내부적으로 NM Entry를 생성하도록 할 것인지 */
	public static boolean ANNOTATION_EXPORT_FORCE_NM_GENERATION = true;
	
	/** 메시지 함 사용시 메시지 MenuItem을 표시하기 위함 */
	public static boolean USE_ANNOTATION_LIST_ON_TOOLBAR = false;
	
	/**
	 * Plain int with a default of 30.
	 */
	public static int ANNOTATION_CLEAR_TOLERANCE = 30;

	/** 로그인 사용자 이름 */
	public static String ANNOTATION_AUTHOR = Build.DEVICE;
	/** 로그인 사용자 이름 (편집가능여부) */
	public static boolean ANNOTATION_AUTHOR_EDITABLE = true;
	/** 로그인 사용자 이름 (내부표현가능여부) */
	public static boolean ANNOTATION_AUTHOR_VISIBLE = true;

	/** 메시지 내용 미리보기 사용여부 */
	public static boolean USE_ANNOTATION_CONTENTS_PREVIEW = false;
	/** 메시지 내용 미리보기의 문자열 최대 길이 제약 */
	public static int ANNOTATION_CONTENTS_PREVIEW_LIMIT = 200;
	/**
	 * In dip, like every SIZE_DIP_* field; dip2pixel gives the pixel size.
	 */
	public static float SIZE_DIP_ANNOTATION_CONTENTS_PREVIEW_TEXTSIZE = 10.0f;
	/**
	 * UNUSE_* flags are negative: true turns the contents preview off for that annotation type. By
	 * default only free-text is excluded.
	 */
	public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_FREETEXT_ANNOTATION = true;
	public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_HIGHLIGHT_ANNOTATION = false;
	public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_INK_ANNOTATION = false;
	public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_STRIKEOUT_ANNOTATION = false;
	public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_TEXT_ANNOTATION = false;
	public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_UNDERLINE_ANNOTATION = false;

	/**
	 * Zoom factor of 1.3 used as the default for no-zoom annotations.
	 */
	public static float NOZOOM_ANNOTATION_DEFAULT_ZOOMRATE = 1.3f;

	/** 단축메뉴에서 텍스트 박스 */
	public static boolean USE_ANNOTATION_CREATE_TEXTBOX = true;

	/** 단축메뉴에서 노트 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_NOTE = true;
	/** 단축메뉴에서 프리핸드 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_FREEHAND = true;
	/** 단축메뉴에서 하이라이트 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_HIGHLIGHT = true;
	/** 단축메뉴에서 밑줄 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_UNDERLINE = true;
	/** 단축메뉴에서 취소선 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_STRIKEOUT = true;
	/** 단축메뉴에서 사각행 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_RECTANGLE = true;
	/** 단축메뉴에서 원형 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_OVAL = true;
	/** 단축메뉴에서 선 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_LINE = true;
	/**
	 * Typewriter creation from the shortcut menu is off by default.
	 */
	public static boolean USE_ANNOTATION_CREATE_TYPEWRITER = false;
	/** 단축메뉴에서 다각형 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_POLYGON = false;
	/** 단축메뉴에서 다각형 x 마크 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_POLYGON_MARKX = false;
	/**
	 * Rotation switches for polygon annotations, both off by default.
	 */
	public static boolean USE_ANNOTATION_ROTATION_POLYGON = false;
	public static boolean USE_ANNOTATION_ROTATION_EDIT_POLYGON = false;
	/** 단축메뉴에서 이미지 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_IMAGE = false;
	/** 단축 메뉴에서 그림판 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_IMAGE_DRAW = false;
	/**
	 * Off by default, like the other image-creation switches nearby.
	 */
	public static boolean USE_ANNOTATION_CREATE_IMAGE_EXTRA_PNG = false;
	/** 단축 메뉴에서 Redact 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_REDACT = false;
	/** 단축 메뉴에서 Measure 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_MEASURE = false;
	/** 단축 메뉴에서 첨부파일 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_FILEATTACHMENT = false;
	/** 단축 메뉴에서 녹음 추가 지원여부 */
	public static boolean USE_ANNOTATION_CREATE_AUDIO_RECORD = false;
	/**
	 * Holds a class name as a string. It is null unless a caller assigns it.
	 */
	public static String CLASS_ANNOTATION_CREATE_FREEHAND_FOR_EINK;

	/**
	 * Typewriter and handle switches. INSTANT_DELETE_EMPTY_TYPEWRITER defaults to true.
	 */
	public static boolean USE_ANNOTATION_TYPEWRITER = false;
	public static boolean INSTANT_DELETE_EMPTY_TYPEWRITER = true;
	public static boolean USE_ANNOTATION_HANDLE = true;
	public static boolean USE_ANNOTATION_EFFCET_CLOUDY = false;
	public static boolean USE_ANNOTATION_ALPHA_IN_COLORPICKER = false;
	public static boolean USE_ANNOTATION_FREETEXT_AUTOFIT_WHEN_INVISIBLE = true;
	public static boolean ANNOTATION_FREETEXT_BOUNDS_DECREASABLE_FOR_TEXT_FIT = true;
	/**
	 * Final, so it is fixed at 1.0 for the life of the process.
	 */
	public static final float ANNOTATION_FREETEXT_EXPAND_VERTICAL_ADJ = 1.0f;
	/**
	 * Selection and export behaviour for annotations; only the first two default to true.
	 */
	public static boolean SELECT_ANNOTATION_AFTER_ADDED = true;
	public static boolean ANNOTATION_SELECTION_HIGHLIGHT = true;
	public static boolean ANNOTATION_SELECTION_HIGHLIGHT_DASH = false;
	public static boolean BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING = false;
	public static boolean EXPORT_ANNOTATION_CONTENTS_AS_RICHTEXT = false;
	public static boolean XFDF_EXPORTTIME_DONT_LOOKUP_ANNOTATIONS_WITH_FASTOPEN = false;
	public static boolean XFDF_STAMP_INCLUDE_IMAGE_DATA = false;

	/** 위젯 lookup 실패시 재시도 횟수와 간격(ms) */
	public static int ANNOTATION_LOOKUP_WIDGET_FAILOVER_COUNT = 3;
	/**
	 * In milliseconds. If each of the 3 retries waits one term, the waits add up to 3 × 100 = 300
	 * ms.
	 */
	public static long ANNOTATION_LOOKUP_WIDGET_FAILOVER_TERM = 100;
	
	/**
	 * The three open types are the distinct values 1, 2 and 3; ANNOTATION_CONTENTS_OPENTYPE should
	 * hold one of them.
	 */
	public final static int ANNOTATION_CONTENTS_OPENTYPE_ACTIVITY = 1;
	public final static int ANNOTATION_CONTENTS_OPENTYPE_POPUP = 2;
	public final static int ANNOTATION_CONTENTS_OPENTYPE_DIALOG = 3;
	/**
	 * The default is the dialog style (3).
	 */
	public static int ANNOTATION_CONTENTS_OPENTYPE = ANNOTATION_CONTENTS_OPENTYPE_DIALOG;

	/**
	 * Null until a caller supplies a dash pattern.
	 */
	public static double[] ANNOTATION_LINEDASHPATTERN;
	/**
	 * Border style is stored as an int code, default 1.
	 */
	public static int ANNOTATION_BORDERSTYLE = 1;

	/**
	 * Null unless a caller supplies a custom freehand subject.
	 */
	public static String ANNOTATION_SUBJECT_FREEHAND_CUSTOM = null;
	/**
	 * Colors are packed ARGB ints: the top byte is alpha, so 0xFF333333 is opaque dark grey.
	 */
	public static int ANNOTATION_COLOR_FREEHAND = 0xFF333333;
	public static float ANNOTATION_BORDERWIDTH_FREEHAND = 3F;
	/**
	 * The default icon name for file attachments.
	 */
	public static String ANNOTATION_FILEATTACHMENT_NAME = "Paperclip";
	public static int ANNOTATION_COLOR_FILEATTACHMENT = 0xFFF8CB6A;
	public static String ANNOTATION_NOTE_NAME = "Note";
	/**
	 * Applied from stored settings by applyLocalSetting.
	 */
	public static int ANNOTATION_COLOR_NOTE = 0xFFF8CB6A;
	public static int ANNOTATION_COLOR_FIGURE = 0xFFFF8800;
	/**
	 * The inner fill color is paired with a flag. 0x000088FF has alpha 0x00, so the fill is fully
	 * transparent even if the flag is turned on without changing the color.
	 */
	public static boolean ANNOTATION_COLOR_FIGURE_INNER_EXISTS = false;
	public static int ANNOTATION_COLOR_FIGURE_INNER = 0x000088FF;
	
	
	/**
	 * Border widths and font sizes are floats; applyLocalSetting reads them with getFloat.
	 */
	public static float ANNOTATION_BORDERWIDTH_FIGURE = 3F;
	public static float ANNOTATION_FONTSIZE_TEXTBOX = 12F;
	public static float ANNOTATION_BORDERWIDTH_TEXTBOX = 3F;
	/**
	 * Alpha 0x00 here, matched with ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS = false.
	 */
	public static int ANNOTATION_COLOR_TEXTBOX_INNER = 0x000088FF;
	public static boolean ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS = false;
	public static int ANNOTATION_COLOR_TEXTBOX = 0xFFFF8800;
	/**
	 * Highlight, underline and strike-out colors are all opaque (alpha 0xFF).
	 */
	public static int ANNOTATION_COLOR_HIGHLIGHT = 0xFFFFFF00;
	public static int ANNOTATION_COLOR_UNDERLINE = 0xFF333333;
	public static int ANNOTATION_COLOR_STRIKEOUT = 0xFF333333;

	/** 폴리곤 설정을 위한 변수들 */
	public static int ANNOTATION_COLOR_POLYGON = 0xFFFF8800;
	/**
	 * The polygon defaults use the same inner-color layout as figures and text boxes.
	 */
	public static boolean ANNOTATION_COLOR_POLYGON_INNER_EXISTS = false;
	public static int ANNOTATION_COLOR_POLYGON_INNER = 0x000088FF;
	public static float ANNOTATION_BORDERWIDTH_POLYGON = 3F;

	/** Redact 설정을 위한 변수들 */
	public static int ANNOTATION_COLOR_REDACT = 0xCCFF0000;
	/**
	 * Redaction is the one group whose inner flag defaults to true.
	 */
	public static boolean ANNOTATION_COLOR_REDACT_INNER_EXISTS = true;
	/**
	 * Alpha 0x00, so the default inner fill is transparent even though the flag above is on.
	 */
	public static int ANNOTATION_COLOR_REDACT_INNER = 0x00FFFF00;
	public static float ANNOTATION_BORDERWIDTH_REDACT = 3F;
	/**
	 * 0 is the default font size, and 0 is also the default text color (fully transparent, alpha
	 * 0x00).
	 */
	public static float ANNOTATION_FONTSIZE_REDACT = 0F;
	public static int ANNOTATION_COLOR_REDACT_TEXT = 0;
	/**
	 * Opaque white by default.
	 */
	public static int ANNOTATION_COLOR_REDACT_BLACKMARK = 0xFFFFFFFF;

	/** Measure 설정을 위한 변수들 */
	public static float ANNOTATION_BORDERWIDTH_MEASURE = 3f;
	/**
	 * The measure line defaults to magenta-pink (0xFFFF0088), and the measure standard to orange
	 * (0xFFFF8800).
	 */
	public static int ANNOTATION_COLOR_MEASURE = 0xFFFF0088;
	public static int ANNOTATION_COLOR_MEASURE_STANDARD = 0xFFFF8800;
	public static float ANNOTATION_FONTSIZE_MEASURE = 20f;
	/**
	 * Int standard value of 1000 for measure annotations.
	 */
	public static int ANNOTATION_MEASURE_STANDARD_VLUE = 1000;

	/**
	 * Border effect intensity as a double, default 2.0.
	 */
	public static double ANNOTATION_BORDER_EFFECT_INTENSITY = 2.0;

	public static boolean USE_ANNOTATION_PAGE_ACTION_BY_OBJECT = false;
	/**
	 * Fraction 0.7 that accompanies USE_ANNOTATION_PAGE_ACTION_BY_OBJECT.
	 */
	public static float USE_ANNOTATION_PAGE_ACTION_BY_OBJECT_AMOUT = 0.7f;
	public static boolean USE_ANNOTATION_TAPPED_EFFECT_ADVANCED = false;
	public static boolean USE_COMBO_WIDGET_DISPLAY_ARROW = true;
	public static boolean USE_COMBO_WIDGET_DISPLAY_ARROW_ADVANCED = false;
	public static boolean USE_FREE_TEXT_ANNOTATION_HINT = false;
	/**
	 * Head-type names for new line annotations: an open arrow at the start and no head at the end.
	 */
	public static String DEFAULT_ANNOTATION_ARROW_HEADTYPE_START = "OpenArrow";
	public static String DEFAULT_ANNOTATION_ARROW_HEADTYPE_END = "None";
	public static boolean DEFAULT_ANNOTATION_REDACT_REPEAT = true;
	/**
	 * Overlay text and repeat default for new redactions.
	 */
	public static String DEFAULT_ANNOTATION_REDACT_OVERLAY_TEXT = "X";
	
	/**
	 * The media control toolbar is on by default, along with its options.
	 */
	public static boolean USE_MEDIA_CONTROL_TOOLBAR = true;
	
	public static boolean USE_MEDIA_CONTROL_TOOLBAR_WITH_OPTION = true;
	
	public static boolean USE_MEDIA_CONTROL_TOOLBAR_WITH_TEXT_HIGHLIGHT = false;
	
	/**
	 * The advanced media toolbar and its drag-and-drop are off by default.
	 */
	public static boolean USE_MEDIA_ADVANCED_CONTROL_TOOLBAR = false;
	
	public static boolean USE_MEDIA_ADVANCED_CONTROL_TOOLBAR_DRAG_DROP = false;
	
	/** Media고급형 Toolbar 비디오용 표시 여부 */
	public static boolean USE_MEDIA_ADVANCED_CONTROL_TOOLBAR_FOR_VIDEO = false;
	
	/** Media고급형 ToolBar 사운드용으로도 표시 여부 */
	public static boolean USE_MEDIA_ADVANCED_CONTROL_TOOLBAR_FOR_SOUND = false;
	
	/**
	 * Tapping a video stops it by default.
	 */
	public static boolean USE_VIDEO_TAP_STOP = true;
	
	/**
	 * Media is not closed on page change by default.
	 */
	public static boolean MEDIA_ALL_CLOSE_WHEN_PAGE_CHNAGE = false;
	
	/**
	 * Background music: SUPPORT_BGM is false by default, while USE_BGM is true.
	 */
	public static boolean SUPPORT_BGM = false;
	
	public static boolean USE_BGM = true;
	
	/**
	 * Single and multiple media handles are both off by default.
	 */
	public static boolean USE_SINGLE_EACH_MEDIA_HANDLE = false;
	
	public static boolean USE_MULTIPLE_MEDIA_HANDLE = false;
	
	/**
	 * Subtitle auto-scroll is off and auto-zoom is on.
	 */
	public static boolean USE_MEDIA_SUBTITLE_AUTO_SCROLL = false;
	
	public static boolean USE_MEDIA_SUBTITLE_AUTO_ZOOM = true;
	
	/** Media Wrap ( 외부 리소스 처리여부 ) */
	public static boolean USE_MEDIA_EXTERN_RESOURCE = false;
	/**
	 * Prefix string used together with USE_MEDIA_EXTERN_RESOURCE.
	 */
	public static String DEFAULT_MEDIA_EXTERN_RESOURCE_PREFIX = "replace://";
	
	/**
	 * In-PDF download switch, its path (null by default) and its alignment.
	 */
	public static boolean USE_IN_PDF_DOWNLOAD = false;
	
	public static String DEFAULT_IN_PDF_DOWNLOAD_PATH = null;
	
	public static boolean USE_IN_PDF_LEFT_TOP_ALIGN = false;
	
	/**
	 * Animation and surface-view ordering options.
	 */
	public static boolean USE_SYNC_CONCURRENT_ANIMATION_OBJECT = false;
	
	public static boolean USE_MUTIT_SURFACEVIEW_WITH_ZORDER = true;
	
	public static boolean USE_ANIMATION_SHOW_AFTER_FRAME_PREPARED = true;

	// ------ Link 처리에대한 구성요소
	/** LINK 사용 사용여부 */
	public static boolean USE_LINK = true;
	/**
	 * Both default link actions are on, including external launch.
	 */
	public static boolean USE_DEFAULT_LINK_ACTION = true;
	public static boolean USE_DEFAULT_LINK_ACTION_LAUNCH_EXTERN = true;
	/**
	 * Links are highlighted and indicated by default.
	 */
	public static boolean LINK_HIGHLIGHT = true;
	public static boolean LINK_INDICATE = true;

	/** Presenter Mode */
	public static boolean USE_PRESENTER_MODE = false;
	/** Presenter Mode Auto Zooming */
	public static boolean USE_PRESENTER_AUTO_ZOOM = false;

	/**
	 * Page-transform switches, both off.
	 */
	public static boolean USE_PAGE_TRANSFORM = false;
	public static boolean USE_PAGE_TRANSFORM_PUNCH = false;

	/**
	 * Native image streams are used for both alpha and RGB images by default.
	 */
	public static boolean USE_NATIVE_IMAGE_STREAM_FOR_ALPHA = true;
	public static boolean USE_NATIVE_IMAGE_STREAM_FOR_RGB = true;
	
	/**
	 * Fast image compression is off by default.
	 */
	public static boolean USE_FAST_IMAGE_COMPRESS = false;
	
	/** Form 필드처리를 할것인지 여부 */
	public static boolean USE_FORM = true;
	
	/** RadioButton 을 다시 눌러 해제할 수 있게 할 것인지 여부 */
	public static boolean FORM_RADIOFIELD_TOGGLE_ENABLE = true;
	
	/**
	 * Form push, data export, tap-action and save-timing switches.
	 */
	public static boolean FORM_PUSH_PRE_AFFECT = true;
	
	public static boolean FORMDATA_XML_INCLUDE_IMAGE_BUTTON_FIELD_DATA = false;
	
	public static boolean ENABLE_FORMFIELD_TAP_ACTION = true;
	
	public static boolean SAVE_FORMFIELD_IMMEDIATELY = false;

	/** 폼 확인을 위한 아웃라인 컬러 (필수) */
	public static int COLOR_32_FORMFIELD_REQUIRED = 0x33AD4B0A;
	/** 폼 확인을 위한 아웃라인 컬러  */
	public static int COLOR_32_FORMFIELD = 0x33059D7B;
	
	/**
	 * Boxed Boolean rather than boolean, so it can hold null; unboxing a null into a boolean
	 * throws NullPointerException.
	 */
	public static Boolean USE_FORMFIELD_SAME_TITLE = false;
	
	/**
	 * Null by default; it holds a postfix string for form fields.
	 */
	public static String POSTFIX_FORMFIELD_IGNORE = null;
	
	
	/**
	 * Form field work switch, default true.
	 */
	public static boolean FIELDWORK_NEW_HANDLE = true;
	
	/**
	 * Default input font path. The static block below may replace it, and it only can because this
	 * initializer runs before that block.
	 */
	public static String FORM_FIELD_INPUT_FONT_PATH = "/system/fonts/DroidSansFallback.ttf";
	
	static {
		// 한국어 환경이면 폼필드 입력 폰트를 리소스 폰트로 교체
		try {
			// Java runs static initializers in source order, so this replaces the value from the
			// declaration. Example: a default locale of ko_KR gives "ko", which matches
			// Locale.KOREAN, so the path switches to the resource font. Any Throwable is
			// swallowed, leaving the system font path and letting class loading go on.
			if(Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage()))
				FORM_FIELD_INPUT_FONT_PATH = "%Fonts%/NanumGothic.ttf";
		} catch(Throwable e) {}
	}
	
	/**
	 * Read-only fields are not highlighted by default.
	 */
	public static boolean DONT_HIGHLIGHT_READ_ONLY_FIELD = true;
	
	
	/**
	 * Rounded format value and form-import notification switches.
	 */
	public static boolean ROUNDED_FORMAT_VALUE = false;
	
	public static boolean ADVANCED_FORMDATA_IMPORT_NOTIFY = true;
	
	
	// --------------------- Signature toolkit
	/** SignatureToolkit 작동여부 */
	public static boolean USE_SIGNATURE_TOOLKIT = false;
	/**
	 * Null until applyLocalSetting finds a stored value or a caller assigns one.
	 */
	public static String SIGNATURE_LAST_USED_CERT_PATH;
	/** SignatureToolkit NPKI 작동여부 */
	public static boolean USE_SIGNATURE_NPKI = false;
	/** SignatureToolkit 내부 핸들링 작동여부 */
	public static boolean USE_SIGNATURE_INNER_HANDLING = false;
	/**
	 * A compile-time constant: 6 KB, or 6 × 1024 = 6144 bytes.
	 */
	public static final int SIGN_MAX_CONTENTS_LENGTH_KB = 6;
	
	/**
	 * In bytes, with a default of 0.
	 */
	public static long PEN_MAX_CONTENTS_LENGTH_BYTE = 0;
	
	/**
	 * Form-field lookup sorting and CDATA export switches.
	 */
	public static boolean USE_FORMFILD_LOOKUP_SORT = true;
	
	public static boolean USE_EXPORT_CDATA_IMAGE = false;
	
	public static boolean USE_EXPORT_CDATA_ONOFF_IMAGE = false;
	
	/**
	 * Export options: total page count and empty value for none.
	 */
	public static boolean USE_EXPORT_TOTAL_PAGE = false;
	
	public static boolean USE_EXPORT_EMPTY_VALUE_FOR_NONE = false;
	
	/**
	 * Auto-detection switch, off by default.
	 */
	public static boolean EDUPDF_AUTODETECT = false;

	
	// ----------- Quiz 연동시
	/** Quiz 사용 **/
	public static boolean USE_QUIZ=true;
	/**
	 * Quiz switches, all on by default.
	 */
	public static boolean QUIZ_DRAGGABLE=true;
	public static boolean QUIZ_CONTENTS_OPENTIME_PRE_SERVE=true;
	public static boolean QUIZ_SAVE_TOGGLELAYER_STATE=true;
	public static boolean QUIZ_SHOW_ANSWER_FOR_ONLY_INCORRECT=true;
	
	/**
	 * The quiz processing dialog is shown and marks are drawn as bitmaps.
	 */
	public static boolean QUIZ_SHOW_PROCESSING_DIALOG = true;
	public static boolean QUIZ_DRAWING_MARK_AS_BITMAP = true;
	public static boolean QUIZ_DRAWING_CORRECTOPTION_AS_BITMAP = true;
	
	/**
	 * Audio-linked text highlighting: on by default, not limited to subtitles, and not
	 * progressive.
	 */
	public static boolean AUDIO_PLAY_WITH_TEXT_HIGHLIGHT = true;
	public static boolean AUDIO_PLAY_WITH_TEXT_HIGHLIGHT_SUBTITLE_ONLY = false;
	public static boolean PROGRESSIVE_IN_AUDIO_PLAY_WITH_TEXT_HIGHLIGHT = false;
	/**
	 * 0xCC alpha is 204 of 255, so about 80% opaque yellow.
	 */
	public static int AUDIO_TEXT_HIGHLIGHT_COLOR = 0xCCEAEA00;
	/**
	 * Highlight drawing style: multiply blending and rounded rectangles are on, and page-info
	 * color is off.
	 */
	public static boolean AUDIO_TEXT_HIGHLIGHT_AS_MULTIPLY = true;
	public static boolean AUDIO_TEXT_HIGHLIGHT_ROUND_RECT = true;
	public static boolean AUDIO_TEXT_HIGHLIGHT_USE_PAGE_INFO_COLOR = false;

	
	/** 컬럼피팅을 사용할것인가 */
	public static boolean USE_COLUMNFIT = true;

	
	/**
	 * Column fitting also applies with rotation.
	 */
	public static boolean COLUMN_FITTING_WITH_ROTATION = true;
	
	/**
	 * Padding for column fitting, default 2.
	 */
	public static float COLUMN_FITTING_PADDING = 2;
	
	/**
	 * Toolbar item for turning off scroll lock.
	 */
	public static boolean USE_TOOLBAR_ITEM_FOR_SCROLL_LOCK_DEACTIVATE = true;
	
	/** 연속 페이지 모드 */
	public static boolean CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL = true;
	/**
	 * Seamless scrolling is off by default. CONTINUOUS_SCROLL_PAGE_TERM(float, float) only adds
	 * its automatic gap when this is false.
	 */
	public static boolean CONTINUOUS_SCROLL_SEAMLESS = false;
	
	/**
	 * Scroll-type codes 1 to 3. CONTINUOUS_SCROLL_TYPE defaults to vertical (2).
	 */
	public final static int CONTINUOUS_SCROLL_TYPE_NONE = 1;
	public final static int CONTINUOUS_SCROLL_TYPE_VERTICAL = 2;
	public final static int CONTINUOUS_SCROLL_TYPE_HORIZONTAL = 3;
	
	public static int CONTINUOUS_SCROLL_TYPE = CONTINUOUS_SCROLL_TYPE_VERTICAL;
	/**
	 * The base gap between pages. The method of the same name builds on it; Java allows a field
	 * and a method to share a name.
	 */
	public static float CONTINUOUS_SCROLL_PAGE_TERM = 5.0f;
	/**
	 * When true, the method below adds half the working-area height to the base gap.
	 */
	public static boolean CONTINUOUS_SCROLL_PAGE_TERM_AUTO = false;
	
	/**
	 * Returns the page gap. Example: base 5, auto on, not seamless, top 100 and bottom 140 give 5
	 * + (140 - 100) / 2 = 25. With top >= bottom, or seamless on, or auto off, it returns the
	 * plain base 5.
	 */
	public static float CONTINUOUS_SCROLL_PAGE_TERM(float otherworkingTop, float otherworkingBottom)
	{
		float screenMoveRate = CONTINUOUS_SCROLL_PAGE_TERM;
		if(!CONTINUOUS_SCROLL_SEAMLESS)
		{
			// The !(top >= bottom) test skips an empty or inverted range, so a negative
			// half-height is never added to the gap.
			if(CONTINUOUS_SCROLL_PAGE_TERM_AUTO && !(otherworkingTop>=otherworkingBottom))
				screenMoveRate =  CONTINUOUS_SCROLL_PAGE_TERM + (otherworkingBottom-otherworkingTop)/2;
		}
		return screenMoveRate;
	}
	
	/**
	 * Scroll sensitivity factor, default 0.3.
	 */
	public static float CONTINUOUS_SCROLL_SENSITIVITY = 0.3F;
	
	/**
	 * Continuous scroll is turned off while column fitting by default.
	 */
	public static boolean CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING = true;
	
	/**
	 * Scrollbars are off by default; the values below apply when they are on.
	 */
	public static boolean USE_SCROLLBAR = false;
	
	public static boolean USE_ALWAYS_VISIBLE_SCROLLBAR = false;

	public static boolean USE_IN_PDF_SCROLLBAR = false;
	
	/**
	 * Width in dip, colors in ARGB, and hide delay, default 1000.
	 */
	public static int DEFAULT_SCROLLBAR_WIDTH_DIP = 10;
	public static int DEFAULT_SCROLLBAR_BACKGROUND_COLOR = 0xAACCCCCC;
	public static int DEFAULT_SCROLLBAR_THUMB_COLOR = 0xAA444444;
	public static int DEFAULT_SCROLLBAR_HIDE_DELAY = 1000;
	
	/** 광고 Banner View 보여줄 것인가 */
	public static boolean USE_BANNER_VIEW = false;
	
	/** 이미지 선택 지원 */
	public static boolean USE_IMAGESELECTION = false;
	
	/** 텍스트 선택 지원 */
	public static boolean USE_TEXTSELECTION = true;
	
	/** 텍스트 선택시 내부 Default 형태의 기본 Copy 가능 */
	public static boolean USE_TEXTFUNCTION_DEFAULT_COPY = true;
	
	/**
	 * Pixel value 16, kept separate from SIZE_DIP_CURSOR. Nothing here derives one from the other,
	 * so changing the density does not update it.
	 */
	public static int SIZE_PX_CURSOR = 16;
	public static final int SIZE_DIP_CURSOR = 16;
	/**
	 * A ratio of 2.0 doubles the cursor's touch-event area.
	 */
	public static final float TEXTSELECTION_CURSOREVENT_SIZE_INCREASE_RATIO = 2.0f;
	/**
	 * Opaque blue for text selection, and a translucent green (alpha 0x55) for voice reading.
	 */
	public static int COLOR_32_FOR_TEXTSELECTION = 0xFF3399FF;
	public static int COLOR_32_FOR_VOICEREADING = 0x55004400;
	
	/** 텍스트선택시 돋보기를 제공함 */
	public static boolean USE_TEXTSELECTION_MAGNIFIER = false;
	/**
	 * Magnifier width in dip; the border is a fixed 5 pixels.
	 */
	public static float SIZE_DIP_MAGNIFIER_WIDTH = 200;
	public static final int SIZE_PIXEL_MAGNIFIER_BORDER = 5;

	/**
	 * Text zoom is bounded between 0.7 and 8.0.
	 */
	public static final float TEXT_ZOOM_MIN = 0.7f;
	public static final float TEXT_ZOOM_MAX = 8.0f;

	/** 영역 선택을 그릴 때의 색 */
	public static int COLOR32_AREASELECTION_DRAWING_FILL = 0x4433B5E5;
	/**
	 * Area-selection colors: translucent fills and an opaque stroke.
	 */
	public static int COLOR32_AREASELECTION_DRAWING_OUT_FILL = 0x88888888;
	public static int COLOR32_AREASELECTION_DRAWING_STROKE = 0xFF33B5E5;
	
	// ---------------------------------------------------------------------------------------
	//	Cache Factor
	// ---------------------------------------------------------------------------------------
	/** 암호화가 필요한가 */
	public static boolean CACHING_PARAM_ENCRYPT_ALWAYS = true;
	/** true 이면 EX_ 캐시 값들이 캐시를 쓰지 않는 값으로 바뀜 */
	public static boolean OPEN_METHOD_NO_CACHING = false;
	
	/** Cache storage size limit */
	public static long FILECACHE_STORAGE_FREESPACE_LIMIT_MB = 200; 
	
	/**
	 * Its EX_ getter swaps this 100 for a fixed 200 when OPEN_METHOD_NO_CACHING is set.
	 */
	public static int STREAM_OPEN_CACHESIZE_MB = 100;
	
	/**
	 * The only cache value whose EX_ getter ignores OPEN_METHOD_NO_CACHING.
	 */
	public static int CACHING_PARAM_SPLASH_IMAGE_MAX_CACHEABLE__SIZE_MB = 200;
	
	/**
	 * The page-image cache allows 20000 entries, 20 MB in memory and 1000 MB on file.
	 */
	public static int CACHING_PARAM_PAGE_IMAGE_CACHE_SIZE_CNT = 20000;
	public static int CACHING_PARAM_PAGE_IMAGE_CACHE_MEM_SIZE_MB = 20;
	public static int CACHING_PARAM_PAGE_IMAGE_CACHE_FILE_SIZE_MB = 1000;
		
	/**
	 * The splash-image cache allows 30 entries, 20 MB in memory and 300 MB on file.
	 */
	public static int CACHING_PARAM_SPLASH_IMAGE_CACHE_SIZE_CNT = 30;
	public static int CACHING_PARAM_SPLASH_IMAGE_CACHE_MEM_SIZE_MB = 20;
	public static int CACHING_PARAM_SPLASH_IMAGE_CACHE_FILE_SIZE_MB = 300;
		
	/**
	 * The stream cache file size defaults to -1, and its EX_ getter passes that through unchanged
	 * unless OPEN_METHOD_NO_CACHING is true.
	 */
	public static int CACHING_PARAM_STREAM_CACHE_SIZE_CNT = 60;
	public static int CACHING_PARAM_STREAM_CACHE_MEM_SIZE_MB = 100;
	public static int CACHING_PARAM_STREAM_CACHE_FILE_SIZE_MB = -1;

	/**
	 * Like each EX_ getter below except the splash max-cacheable one and
	 * EX_STREAM_OPEN_CACHESIZE_MB, this returns 0 when OPEN_METHOD_NO_CACHING is set and the raw
	 * field otherwise. Callers should read through these getters, not the fields, so the switch
	 * takes effect.
	 */
	public static int EX_CACHING_PARAM_PAGE_IMAGE_CACHE_FILE_SIZE_MB()
	{
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_PAGE_IMAGE_CACHE_FILE_SIZE_MB;
	}

	public static int EX_CACHING_PARAM_PAGE_IMAGE_CACHE_MEM_SIZE_MB()
	{
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_PAGE_IMAGE_CACHE_MEM_SIZE_MB;
	}

	public static int EX_CACHING_PARAM_PAGE_IMAGE_CACHE_SIZE_CNT()
	{
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_PAGE_IMAGE_CACHE_SIZE_CNT;
	}

	public static int EX_CACHING_PARAM_SPLASH_IMAGE_CACHE_FILE_SIZE_MB()
	{
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_SPLASH_IMAGE_CACHE_FILE_SIZE_MB;
	}

	public static int EX_CACHING_PARAM_SPLASH_IMAGE_CACHE_MEM_SIZE_MB()
	{
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_SPLASH_IMAGE_CACHE_MEM_SIZE_MB;
	}

	public static int EX_CACHING_PARAM_SPLASH_IMAGE_CACHE_SIZE_CNT()
	{
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_SPLASH_IMAGE_CACHE_SIZE_CNT;
	}

	/**
	 * Always returns the raw field; OPEN_METHOD_NO_CACHING has no effect here.
	 */
	public static int EX_CACHING_PARAM_SPLASH_IMAGE_MAX_CACHEABLE__SIZE_MB()
	{
		return CACHING_PARAM_SPLASH_IMAGE_MAX_CACHEABLE__SIZE_MB;
	}

	public static int EX_CACHING_PARAM_STREAM_CACHE_FILE_SIZE_MB()
	{
		// With no-caching off, this returns the field's -1 unchanged.
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_STREAM_CACHE_FILE_SIZE_MB;
	}

	public static int EX_CACHING_PARAM_STREAM_CACHE_MEM_SIZE_MB()
	{
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_STREAM_CACHE_MEM_SIZE_MB;
	}

	public static int EX_CACHING_PARAM_STREAM_CACHE_SIZE_CNT()
	{
		return OPEN_METHOD_NO_CACHING ? 0 : CACHING_PARAM_STREAM_CACHE_SIZE_CNT;
	}

	/**
	 * Works the other way from the other EX_ getters. With no-caching on it returns a fixed 200,
	 * so with defaults the value rises from 100 to 200 rather than dropping to 0.
	 */
	public static int EX_STREAM_OPEN_CACHESIZE_MB()
	{
		return OPEN_METHOD_NO_CACHING ? 200 : STREAM_OPEN_CACHESIZE_MB;
	}
	
		
	/**
	 * Buffer sizes are 10240 bytes, which is 10 × 1024.
	 */
	public static final int STREAM_OPEN_BUFFERSIZE = 10240;
	/** 문서 Open시 사용하는 READ BufferSize */
	public static final int STREAM_READ_BUFFERSIZE = 10240;
	
	/**
	 * Tile start adjustment, temp document for fast URL open, and render-data finalize switches.
	 */
	public static boolean CACHING_TILE_STARTADJ = true;
	
	public static boolean FAST_URL_OPEN_USE_TEMP_DOC = false;
	
	public static boolean RENDERDATA_MAANGE_JOIN_FINALIZE = false;
	
	// ---------------------------------------------------------------------------------------
	// 	System Parameter Interface Processing
	// ---------------------------------------------------------------------------------------
	/**
	 * 사용자 입력을 제한하기 위함 (ms)
	 */ 
	public static long PROHIBIT_USER_INTERACTION_TIMEOUT = 5000;
	
	/**
	 * 30000 ms, which is 30 s.
	 */
	public static long HIGH_PRIORITY_WORKING_THAN_RENDER_TIMEOUT = 30000;

	// ---------------------------------------------------------------------------------------
	//	Strategies Parameter Interface Processing
	// ---------------------------------------------------------------------------------------
	
	public static boolean USE_FORCE_LAYER_TYPE_SOFTWARE = false;	
	
	/**
	 * Annotation layering switches, both off by default.
	 */
	public static boolean USE_ONE_LAYER_ANNOTATION_EXCEPT_MARKUP = false;
	
	public static boolean USE_TOP_LAYER_ANNOTATION = false;
	
	/**
	 * Spec page layout switch, off by default.
	 */
	public static boolean USE_SPEC_PAGE_LAYOUT = false;
	
	/**
	 * Sub-thread render timeout of 5000, the same as the interaction timeout above.
	 */
	public static long SUBTHREAD_RENDER_TIMEOUT = 5000;
	
	/**
	 * Ebook mode is off by default; the related switches below only apply when it is on.
	 */
	public static boolean USE_EBOOK_MODE = false;
	/** EBOOK의 페이지 전체영역에대한 인터랙션 처리지원 */
	public static boolean EBOOK_MODE_FULLPAGE_INTERACTION = true;
	public static boolean EBOOK_MODE_MAGAZINE_LAYOUT = false;
	
	public static boolean USE_EBOOK_DEFAULT_FRAMEWORK = true;

	/**
	 * Factory class names as strings. Both are null unless a caller assigns one.
	 */
	public static String PDFVIEW_INNER_FACTORY_CLASS = null;


	//Page Curl Class
	public static String PAGE_CURLING_PROCESSOR_FACTORY_CLASS = null;

	/**
	 * Page-folding tuning: two fixed constants, then mutable fractions and easing steps for single
	 * (SP) and double (DP) page views.
	 */
	public static final float PAGE_FOLDING_TOLERANCE = 1.0f;
	public static final float PAGE_FOLDING_GRADIANT_AMOUNT = 20.0f;
	public static float PAGE_FOLDING_ACTIVATE_TOLERANCE = 0.0f;
	public static boolean PAGE_FOLDING_FADE = true;
	/**
	 * Fraction 0.2 of the page used as the folding activation area.
	 */
	public static float PAGE_FOLDING_ACTIVATE_AREA_PERCENT = 0.2f;
	public static boolean PAGE_FOLDING_REFLECTION = false;
	/**
	 * Alpha out of 255; 40 is about 16% opaque.
	 */
	public static int PAGE_FOLDING_REFLECTION_ALPHA = 40;
	public static float PAGE_FOLDING_STEP1_EASING_BOOST = 2.5f;
	public static float PAGE_FOLDING_SP_STEP1_EASING = 0.05f;
	public static float PAGE_FOLDING_SP_STEP2_EASING = 0.3f;
	public static float PAGE_FOLDING_DP_STEP1_EASING = 0.05f;
	public static float PAGE_FOLDING_DP_STEP2_EASING = 0.3f;

	/**
	 * Night mode draws text in RGB 255,255,255 on 0,0,0, with line height at 150 percent.
	 */
	public static boolean USE_VIEW_MODE = false;
	public static boolean NIGHTMODE = false;
	public static int NIGHTMODE_LINE_HEIGHT_PERCENT = 150;
	public static int NIGHTMODE_FONT_COLOR_R = 255;
	public static int NIGHTMODE_FONT_COLOR_G = 255;
	public static int NIGHTMODE_FONT_COLOR_B = 255;
	public static int NIGHTMODE_BG_COLOR_R = 0;
	public static int NIGHTMODE_BG_COLOR_G = 0;
	public static int NIGHTMODE_BG_COLOR_B = 0;

	/**
	 * Thumbnail grid sizes, all in dip.
	 */
	public static int THUMBVIEW_VERTICAL_SPACING_DIP = 10;
	public static int THUMBVIEW_HORIZONTAL_SPACING_DIP = 5;
	public static int THUMBVIEW_ITEM_WIDTH_DIP = 90;
	public static int THUMBVIEW_ITEM_HEIGHT_DIP = 130;
	public static int THUMBVIEW_PADDING_DIP = 2;


	/**
	 * Surface-view rendering and multithreaded parsing are on by default.
	 */
	public static boolean RENDER_WITH_SURFACEVIEW = true;

	public static boolean SWITCH_INNER_SURFACE_WITH_REGENERATE = true;

	public static boolean RENDER_WITH_PARSER_LIBRARY_MULTITHREAD = true;

	/**
	 * Final and always true.
	 */
	public static final boolean RENDER_FAILOVER = true;

	/**
	 * Page box rendering, off by default.
	 */
	public static boolean RENDER_PAGEBOX = false;
	
	// 뷰타입에 따라 줌인 줌 아웃 상태를 기억 하기 위함
	public static boolean PRIDICTION_LAST_ZOOMING_STATE = false;
	
	/**
	 * RGB components of 0xFF each, which is white.
	 */
	public static int RENDER_DEFINITION_R = 0xFF;
	public static int RENDER_DEFINITION_G = 0xFF;
	public static int RENDER_DEFINITION_B = 0xFF;
	
	
	/**
	 * Double-page viewing is off by default, and the first page is treated as a cover.
	 */
	public static boolean DOUBLE_PAGE_VIEWING = false;
	public static boolean USE_DOUBLE_PAGE_VIEWING = false;
	public static boolean DOUBLE_PAGE_COVER_EXISTS = true;
	
	/**
	 * 300 ms window for accepting a double tap.
	 */
	public static final long DOUBLETAB_ACCEPT_TIME = 300;
	/**
	 * Zero accept time for transforms.
	 */
	public static final long TRANSFORM_ACCEPT_TIME = 0;
	
	/**
	 * Cursor blink term, used when DIRECT_INPUT_CURSOR_BLINK is on.
	 */
	public static int DIRECT_INPUT_CURSOR_BLINK_TERM = 50;
	
	/** 커서를 blink 처리하도록 구성하도록함 */
	public static boolean DIRECT_INPUT_CURSOR_BLINK = true;
	
	
	/**
	 * Render-to-bitmap and tiling switches for other pages.
	 */
	public static boolean TRY_RENDER2BITMAP = true;
	
	public static boolean OTHERPAGE_TILEWORK = false;
	
	/**
	 * The LQ pre-render is on by default, but not in fast open.
	 */
	public static boolean LQ_PRERENDER = true;
	public static boolean LQ_PRERENDER_IN_FASTOPEN = false;
	
	/**
	 * LQ page images are prepared 10 pages ahead and 5 behind the shown page, with 10 kept in
	 * memory.
	 */
	public static int LQ_PAGEIMAGE_PREPARE_WORKCOUNT_FORWARD_FROM_SHOWN = 10;
	
	public static int LQ_PAGEIMAGE_PREPARE_WORKCOUNT_BACKWARD_FROM_SHOWN = 5;
	
	public static int LQ_PAGEIMAGE_PREPARE_COUNT_IN_MEMORY = 10;
	
	/**
	 * Deprecated flag, false by default.
	 */
	@Deprecated
	public static boolean TILE_DATA_NATIVE_MANAGE = false;
	
	/**
	 * NRDS switch, off by default.
	 */
	public static boolean USE_NRDS = false;
	
	/**
	 * Tile data caching limits: up to 2 zoom levels and 4 pages.
	 */
	public static int TILE_DATA_CACHING_MAX_ZOOM_COUNT = 2;
	public static int TILE_DATA_CACHING_MAX_PAGE_COUNT = 4;
	
	public static boolean DUPLICATED_CACHING_ON_TILE_DATA_NATIVE_MANAGE = true;
	
	/**
	 * Tiles for the current and next pages are pre-rendered by default.
	 */
	public static boolean PRERENDER_CURRENTPAGE_TILE = true;
	
	public static boolean PRERENDER_NEXTPAGE_TILE = true;
	
	public static boolean NATIVE_FILE_CACHING_FOR_TILE_EXTRA = true;
	/**
	 * Up to 4 extra tile files per page.
	 */
	public static int NATIVE_FILE_CACHING_FOR_TILE_COUNTLIMIT_PER_PAGE = 4;
	public static int NATIVE_FILE_CACHING_FOR_TILE_SIZE_FAULT_IGNORE_ADJ = 2;
	/**
	 * Basic page file cache reaches 3 pages forward.
	 */
	public static int FORWARD_BASIC_PAGE_FILE_CACHE = 3;
	
	
	/** 핀치투줌 지원여부 */
	public static boolean PINCH_TO_ZOOM = true;
	
	/**
	 * Easing factor 0.2 for zoom animation.
	 */
	public static float ZOOM_EASING = 0.2f;
	
	public static boolean NO_BLOCK_IN_NO_EBOOKMODE_BASIC_RENDER = true;
	
	/**
	 * Tile rendering options, with tile size scaled 1.0 to the display resolution.
	 */
	public static boolean USE_TILE_RENDERING_SMALL = false;
	public static boolean USE_TILE_RENDERING_VERTICAL = true;
	public static float TILESIZE_RATIO_FOR_DISPLAYRESOLUTION = 1.0f;

	/**
	 * Page zoom is bounded between 0.05 and 8.0 by default.
	 */
	public static float ZOOM_MIN = 0.05f;
	
	public static float ZOOM_MAX = 8.0f;
	
	/**
	 * Fixed tolerances for zoom error (100.0) and fitting (2.0).
	 */
	public static final float ZOOM_ERROR_ENDURANCE = 100.0f;
	
	public static final float FITTING_TOLERANCE = 2.0f;
	
	/**
	 * A double tap multiplies the zoom by 2.0.
	 */
	public static float ZOOM_INCREASE_RATIO_WITH_DOUBLETAB = 2.0f;
	
	/**
	 * Cached-tile lookup and background rendering switches.
	 */
	public static boolean TRY_FIND_CACHED_TILE =  true;
	
	public static boolean USE_BASIC_BACKGROUND_RENDERING = true;
	
	/** 오직 현재페이지만 캐싱하겠다고 옵션 */
	public static boolean CACHING_CURRENT_BASIC_ONLY = true;
	
	/**
	 * Off by default, so basic images may still be memory-cached while zoomed.
	 */
	public static boolean DONT_MEMORY_CACHE_BAGIC_IN_ZOOM = false;
	
	/**
	 * Method codes 1 to 4. ZOOM_MIN_DEFAULT_METHOD defaults to width fit (1).
	 */
	public static final int ZOOM_MIN_DEFAULT_METHOD_WIDTHFIT = 1;
	public static final int ZOOM_MIN_DEFAULT_METHOD_HEIGHTFIT = 2;
	public static final int ZOOM_MIN_DEFAULT_METHOD_AUTOFIT_IMAGEFULL = 3;
	public static final int ZOOM_MIN_DEFAULT_METHOD_AUTOFIT_PAPERFULL = 4;
	
	public static int ZOOM_MIN_DEFAULT_METHOD = ZOOM_MIN_DEFAULT_METHOD_WIDTHFIT;

	
	/**
	 * Zoom focuses on the view center by default, and the view does not move during a two-finger
	 * zoom.
	 */
	public static boolean ZOOM_FOCUS_TO_VIEW_CENTER = true;
	
	public static boolean MOVE_WHILE_TWO_FINGER_ZOOM = false;
	
	/**
	 * Zoom sensitivity multiplier, default 1.0.
	 */
	public static float ZOOM_SENSITIVITY = 1.0f;
	
	/** Zoom시 마지막 화면을 미리뽑아놓도록함  */
	public static boolean PREPARE_LAST_ZOOMED_SCREENSHOT = true;
	
	/**
	 * 0.01 is below the default ZOOM_MIN of 0.05, so it falls outside the default zoom range.
	 */
	public final static float ZOOM_NOT_INITED = 0.01f;
	
	// ---------------------------------------------------------------------------------------
	//		Renderer Related Configuration
	// ---------------------------------------------------------------------------------------
	public static boolean ACCEPT_RENDER_MODE_CHANGE = true;
	
	// ---------------------------------------------------------------------------------------
	//		Long press Related Configuration
	// ---------------------------------------------------------------------------------------
	public static boolean LONGPRESS_WITH_RAW_EVENT = true;
	
	/**
	 * Long press from a selected annotation is off by default.
	 */
	public static boolean LONGPRESSABLE_FROM_SELECTED_ANNOTATION = false;
	
	// ---------------------------------------------------------------------------------------
	//		Smart Navigation Preset
	// ---------------------------------------------------------------------------------------
	public static float SMART_INTERACTION_RATIO = 0.2f;
	
	/**
	 * Hit distance of 10 dip for annotations; convert it with dip2pixel.
	 */
	public static float DIP_ACCEPT_DISTANCE_HIT_ANNOTATION = 10;
	
	/**
	 * Double-tap user action, off by default.
	 */
	public static boolean ENABLE_USERACTION_DOUBLETAP = false;
	
	/** Direct Input 가능여부 */
	public static boolean ENABLE_DIRECT_USER_INPUT = true;
	
	/**
	 * New input method and keep-keyboard-open switches, both off.
	 */
	public static boolean NEW_INPUT_METHOD = false;
	public static boolean USE_CONTINUE_OPEN_KEYBOARD_WHEN_TAP_OTHER_INPUT_ANNOTATION = false;
	
	/**
	 * Fraction 0.3 of view height kept available during direct input.
	 */
	public static float AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT = 0.3f;
	
	/**
	 * Smart navigation is off, and the context-menu listener is on.
	 */
	public static boolean USE_SMART_NAVIGATION = false;
	
	public static boolean USE_CONTEXTMENU_LISTENER = true;
	
	/**
	 * Groups the add-annotation context menu for selected text.
	 */
	public static boolean GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT = true;
	
	/** ContextMenuText 사이즈 */
	public static int SIZE_DIP_CONTEXTMENU_TEXT = 14;
	
	/** contextMenuText 배경 조절 디폴트값  */
	public static int COLOR_RGB_CONTEXTMENU_BACKGROUND = 0x000000;
	
	/** contextMenuText 비활성화 컬러값 , 활성화 컬러값  */
	public static int COLOR_ARGB_CONTEXTMENU_TEXT_DEACTIVATED = 0xFFFFFFFF;
	/**
	 * Opaque colors for context-menu text, one for deactivated and one for activated.
	 */
	public static int COLOR_ARGB_CONTEXTMENU_TEXT_ACTIVATED = 0xFFF7D07E;
	
	/**
	 * The toolbar is used, and its annotation part expands directly.
	 */
	public static boolean USE_TOOLBAR = true;
	
	public static boolean TOOLBAR_ANNOTATION_DIRECT_EXPAND = true;
	
	// ---------------------------------------------------------------------------------------
	//		Annotation MenuBar Related Configuration
	// ---------------------------------------------------------------------------------------
	public static boolean TOOLBAR_STATE_ANNOTATION_EXPAND = true;
	/**
	 * Edit and sign toolbar states are on, and both scrap modes are off.
	 */
	public static boolean TOOLBAR_STATE_ENABLE_EDIT = true;
	public static boolean TOOLBAR_STATE_ENABLE_SIGN = true;
	public static boolean TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED = false;
	public static boolean TOOLBAR_STATE_ENABLE_SCRAP_FREE = false;
	
	/**
	 * Annotation list toolbar state.
	 */
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_LIST = true;
	
	/**
	 * Per-tool toolbar states. All are on except the pen image-draw tool. applyLocalSetting
	 * restores each of them except TOOLBAR_STATE_ENABLE_EDIT, which it does not read.
	 */
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW = false;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_LINE = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW = true;
	public static boolean TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD = true;
	
	/** 팔레트 UI 백그라운드 컬러값 */
	public static int COLOR_32_ATOOLBAR_BG = GeometryUtil.applyAlpha(0x230C00, 0xB2);
	
	/** 팔레트 UI Flat 형태 or 유지 */
	public static boolean ATOOLBAR_STYLE_FLAT = true;
	
	/**
	 * Toolbar opacity, 1.0 meaning fully opaque.
	 */
	public static float OPACITY_TOOLBAR = 1.0f;
	
	/**
	 * Main menu text size in dip.
	 */
	public static int SIZE_DIP_MAIN_MENU_TEXT = 22;
	
	/** 메뉴 활성화 , 비활성화 색체 컬러값 */
	public static int COLOR_32_MENU_DEACTIVATED = 0xFF000000;
	/**
	 * Opaque menu colors: black when deactivated, green when activated.
	 */
	public static int COLOR_32_MENU_ACTIVATED = 0xFF2E7663;
	
	/** TTS 지원여부 */ 
	public static boolean USE_TTS = false;
	
	/** TTS 언어 (기본값은 시스템 언어) */
	public static String TTS_LANGUAGE = "en";
	
	static {
		// Replaces the "en" initializer with the default locale's language code, for example "ko".
		// On any Throwable, the error goes to DebugLog.e and the value stays "en".
		// applyLocalSetting can later overwrite it from stored settings.
		try {
			TTS_LANGUAGE = Locale.getDefault().getLanguage();
		} catch(Throwable e) {
			DebugLog.e(e);
		}
	}
	
	/**
	 * Data extraction and no-view library switches.
	 */
	public static boolean USE_EXTRACT_DATA = true;
	
	public static boolean USE_NOVIEW_LIBRARY = true;
	
	// ---------------------------------------------------------------------------------------
	//		Header area configuration
	// ---------------------------------------------------------------------------------------
	public static int COLOR_32_HEADER_LINE = 0xFF888888;
	public static int COLOR_32_HEADER_TEXT = 0xFF888888;
	public static int SIZE_DIP_HEADER_LINE_HEIGHT = 2;
	
	// ---------------------------------------------------------------------------------------
	//		Light background configuration
	// ---------------------------------------------------------------------------------------
	public static int COLOR_32_BACKGROUND_LIGHT = 0xFFFFFFFF;
	public static int COLOR_32_TEXT_IN_LIGHT = 0xFF000000;
	
	// ---------------------------------------------------------------------------------------
	//		Black background configuration
	// ---------------------------------------------------------------------------------------
	public static int COLOR_32_TEXT_IN_BLACK = 0xFFEEEEEE;
	public static int COLOR_32_TEXT_PALE_IN_BLACK = 0xFFAAAAAA;
	
	// ---------------------------------------------------------------------------------------
	//		Text size configuration
	// ---------------------------------------------------------------------------------------
	public static float SIZE_TEXT_NORMAL = 12;
	public static float SIZE_TEXT_SMALL = 10;
	
	// ---------------------------------------------------------------------------------------
	//		Button, choice etc configuration
	// ---------------------------------------------------------------------------------------
	public static int SIZE_DIP_ICON_CHOICE = 40;
	public static int SIZE_DIP_PADDING = 5;
	public static int SIZE_DIP_ICON = 40;
	public static int SIZE_DIP_ICON_LARGE = 45;
	
	
	/**
	 * Available height in dip for paragraph fitting.
	 */
	public static final int PARAGRAPH_FITING_AVAIL_HEIGHT_DIP = 30;

	/**
	 * Text reflow view types 1 and 2. TEXTREFLOW_VIEWTYPE defaults to simple (1).
	 */
	public final static int TEXTREFLOW_VIEWTYPE_SIMPLE = 1;
	/** TextReflow Advanced View Type */
	public final static int TEXTREFLOW_VIEWTYPE_ADVANCED = 2;
	
	public static int TEXTREFLOW_VIEWTYPE = TEXTREFLOW_VIEWTYPE_SIMPLE;

	/**
	 * Packaged-document options; the extra data is null by default.
	 */
	public static boolean PACKAGED_PDF_DOCUMENT_ENTRY_PREOPEN = false;
	
	public static String PACKAGED_PDF_EXTRA_DATA = null;
	
	/**
	 * Save-as stream switch, off by default.
	 */
	public static boolean SAVEAS_STREAM_AS_SAVEWRITE = false;
	
	public static boolean UIVIEW_TITLEBAR_ENABLE = false;

	/**
	 * Link execution always asks for confirmation by default.
	 */
	public static boolean UIVIEW_ALWAYS_CONFIRM_FOR_LINK_EXECUTE = true;
	
	/** Confirm alert View to link */
	public static boolean UIVIEW_CONFIRM_LINK_ACTION = true;

	/**
	 * Contents copy, send and dictionary support are all on.
	 */
	public static boolean UIVIEW_CONTENTS_TEXTCOPY_ENABLE = true;
	
	public static boolean UIVIEW_CONTENTS_SEND_ENABLE = true;
	
	public static boolean UIVIEW_SUPPORT_COLORDICT = true;
	
	//page State Restoration
	public static boolean UIVIEW_OPENTIME_PAGESTATE_RESTORATION = true;
	
	/**
	 * Toolbar mode codes. MOD_MAX equals the highest code (1), so valid values run from 0 to 1.
	 */
	public static final int UIVIEW_TOOLBAR_CURRENT_ENABLE_NONE = 0;
	public static final int UIVIEW_TOOLBAR_CURRENT_ENABLE_ANNOTATION = 1;
	public static final int UIVIEW_TOOLBAR_CURRENT_ENABLE_MOD_MAX = 1;
	
	/**
	 * Defaults to the annotation toolbar (1).
	 */
	public static int UIVIEW_TOOLBAR_CURRENT_ENABLE = UIVIEW_TOOLBAR_CURRENT_ENABLE_ANNOTATION;
	
	/** Bookmark / page Menu 사용 */
	public static boolean UIVIEW_MENU_ENABLE = false;
	
	/**
	 * Bookmark modes 0 and 1. BOOKMARK_MANAGE_MODE defaults to internal (1).
	 */
	public final static int BOOKMARK_MANAGE_MODE_EXTERNAL = 0;
	public final static int BOOKMARK_MANAGE_MODE_INTERNAL = 1;
	
	/** BOOKMARK_MANAGE_MODE_INTERNAL, BOOKMARK_MANAGE_MODE_EXTERNAL 설정  */
	public static int BOOKMARK_MANAGE_MODE = BOOKMARK_MANAGE_MODE_INTERNAL;
	
	
	/**
	 * Fling paging and interaction-driven folding are on by default.
	 */
	public static boolean NOSCROLL_MODE_PAGING_WITH_FLING = true;
	public static boolean EBOOK_MODE_PAGING_WITH_FLING = true;
	public static boolean EBOOK_MODE_PAGE_FOLDING_WITH_USER_INTERACTION = true;
	
	
	/**
	 * Toolbar size in dip.
	 */
	public static int SIZE_DIP_TOOLBAR = 30;
	
	
	/**
	 * Outlines are not preloaded after open.
	 */
	public static boolean PRELOAD_OUTLINES_AFTER_OPEN = false;
	
	public static boolean SHINHAN_LOG = false;

	/**
	 * Page-layout navigation menu switch.
	 */
	public static boolean USE_UI_NAVIGATION_MENU_PAGELAYOUT = false;
	
	/**
	 * Processing indicators are on, including for resource extraction.
	 */
	public static boolean INDICATE_PROCESSING_ENABLE = true;
	
	public static boolean INDICATE_PROCESSING_EXTRACT_RESOURCE = true;
	
	/**
	 * Trailer document ID detection, on by default.
	 */
	public static boolean TRAILER_DOCID_DETECTION = true;
	
	/**
	 * Notification bar on the reader, off by default.
	 */
	public static boolean ENABLE_NOTIFICATION_BAR_ON_READER = false;
	
	/**
	 * Default read direction stored as the int 9. The second flag controls whether it is based on
	 * language.
	 */
	public static int DEFAULT_BOOK_READ_DIRECTION = 9;
	public static boolean DEFAULT_BOOK_READ_DIRECTION_WITH_LANGUAGE = false;

	/**
	 * When not transparent, the unrendered background is RGB 0,0,0; pre-render pages use opaque
	 * white.
	 */
	public static boolean BACKGROUND_TRANSPARENT = false;
	/** 미렌더링 된시점에 배경색  */
	public static int DEFAULT_BACKGROUND_COLOR_R = 0x00;
	public static int DEFAULT_BACKGROUND_COLOR_G = 0x00;
	public static int DEFAULT_BACKGROUND_COLOR_B = 0x00;
	public static int PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE = 0xFFFFFFFF;
	public static boolean SAVE_LASTEST_READED_STATE = false;
	

	/**
	 * Final translucent link color; alpha 0x22 is about 13%.
	 */
	public static final int COLOR_32_FOR_LINK = 0x22880055;
	/**
	 * Translucent colors for selected bounds and search hits.
	 */
	public static int COLOR_32_FOR_SELECTED_BOUNDS = 0x88BBBB00;
	
	public static int COLOR_32_FOR_SEARCH = 0x88FF7700;
	public static int COLOR_32_FOR_OUTLINE_TEXT = 0xFFFFFFFF;
	
	/**
	 * Search context is off, with 0 words by default. Search threads run at priority 2.
	 */
	public static boolean TEXT_SEARCH_INCLUDE_TEXT = false;
	
	public static int TEXT_SEARCH_INCLUDE_TEXT_WORD_INDEX_COUNT = 0;
	public static final int TEXT_SEARCH_THREAD_PRIORITY = 2;
	
	/**
	 * Flatten waits for a new render when true.
	 */
	public static boolean FLATTEN_WAIT_NEWRENDER = false;
	
	public static boolean USE_EZPDFDRM_SKIP_REFERENCE = false;
	
	/**
	 * Multiple configuration support, off by default.
	 */
	public static boolean USE_MULTIPLE_CONFIGURATION = false;

	/**
	 * Korean-style field formatting, off by default.
	 */
	public static boolean FIELD_FORMATTING_WITH_KOREAN_STYLE = false;
	
	/**
	 * ARGB_8888 stores 4 bytes per pixel, so a 100×100 drawing takes 40000 bytes.
	 */
	public static Bitmap.Config ANNOTATION_IMAGE_DRAW_BITMAPCONFIG = Bitmap.Config.ARGB_8888;
	
	/**
	 * Pen SDK drawing is off by default.
	 */
	public static boolean ANNOTATION_IMAGE_DRAW_USE_SPENSDK_IF_POSSIBLE = false;
	
	// ---------------------------------------------------------------------------------------
	// ---------------- Feature Code Related Configuration ------------------------
	// ---------------------------------------------------------------------------------------
	public static boolean SUPPORT_INOTE = false;
	/**
	 * Feature support: Hebrew on, and the other feature off.
	 */
	public static boolean SUPPORT_HEBREW = true;
	
	/**
	 * Palm rejection and its page-move variant, both off.
	 */
	public static boolean PALM_REJECTION = false;
	
	public static boolean PAGEMOVE_WITH_PALM_REJECTION = false;
	
	/**
	 * Marked-area adjustment for text, off.
	 */
	public static boolean ADJUST_MARKED_AREA_FOR_TEXT = false;
	
	/**
	 * Polling term of 200 for annotation appearance update requests.
	 */
	public static long ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM = 200;
	
	/**
	 * Annotations are looked up at page-change time, and are not saved immediately.
	 */
	public static boolean PAGE_CHANGE_TRY_TIME_LOOKUP_ANNOTATION = true;

	public static boolean SAVE_ANNOTATION_IMMEDIATELY = false;
	
	/** 애노테이션 파일 Export 시 저장여부 */
	public static boolean SAVE_ANNOTATION_ON_EXPORT = true;
	
	/** ProgramDataRootDirectory */
	public static File REQUEST_AS_PROGRAM_DATA_ROOT = null;
	/**
	 * Chooses the base for getProgramDataRoot: true uses Context.getFilesDir(), false uses
	 * external storage.
	 */
	public static boolean USE_INNER_FILEDIR_FOR_PROGRAM_DATA_ROOT = true;
	
	/**
	 * Chooses the root folder name: true uses the app's package name, false uses a fixed name.
	 */
	public static boolean USE_PACKAGE_NAME_AS_PROGRAM_DATA_ROOT_NAME = true;
	
	/** BookDataRootDirectory */
	public static File REQUEST_AS_BOOK_DIR = null;
	/** Activity 등으로 불려줄 temp 디렉토리 */
	public static File REQUEST_AS_TEMP_DIR = null;

	/**
	 * An override is used only if it already exists and is a directory; otherwise it falls back
	 * silently. The fallback is program data root + "/bookdata/library", created with mkdirs if
	 * missing; mkdirs also creates the missing parents, including the root itself.
	 */
	public static File getBookDir(Context context)
	{
		if(REQUEST_AS_BOOK_DIR!=null && REQUEST_AS_BOOK_DIR.exists() && REQUEST_AS_BOOK_DIR.isDirectory())
			return REQUEST_AS_BOOK_DIR;
		else {
			File result = new File(getProgramDataRoot(context).getAbsolutePath() + "/bookdata/library");
			if(!result.exists()) result.mkdirs();
			return result;
		}
	}
	
	/**
	 * True when the book folder's absolute path appears anywhere inside the file's absolute path.
	 * For example, "/r/bookdata/library" matches "/r/bookdata/library/a.pdf". It may create the
	 * book folder as a side effect through getBookDir.
	 */
	public static boolean isInBookDir(Context context,File file)
	{
		return (file.getAbsolutePath().indexOf(getBookDir(context).getAbsolutePath()) >-1);
	}
	
	/** 오픈 History 저장을 위함  **/
	public static final String getOpenHistorySavePath(Context context) {
		 // Builds the path only; nothing here creates the folder.
		 return getProgramDataRoot(context).getAbsolutePath() + "/bookdata/openhistory";
	}
	
	public static String getMediaTempDir(Context context)
	{
		// Puts a subfolder "m" under the temp folder. getTempDir has already created its parent,
		// and mkdirs runs again for the "m" folder if it is missing or is a plain file.
		File tempDir = new File(getTempDir(context)+File.separator+ "m");
		if(!tempDir.exists() || !tempDir.isDirectory()) { tempDir.mkdirs(); }
		return tempDir.getAbsolutePath();
	}

	public static String getCollaborationDB(Context context)
	{
		// Returns the path only; the file is neither created nor opened here.
		return getProgramDataRoot(context).getAbsolutePath() + File.separator + "collaboration.db"; 
	}
	
	/** Color Picker configuration File */
	public static File getColorPickerConfigurationFile(Context context)
	{
		// The path of the "colorpicker" file under the program data root. The File object is only
		// built; the file is not created.
		return new File(getProgramDataRoot(context).getAbsoluteFile() + File.separator + "colorpicker");
	}
	
	public static File getProgramDataRoot(Context context)
	{
		// An override is returned as is, with no existence check, unlike in getBookDir.
		if(REQUEST_AS_PROGRAM_DATA_ROOT!=null)
			return REQUEST_AS_PROGRAM_DATA_ROOT;
		else {
			// Example: with the inner-dir flag and the package-name flag on, the result is
			// <filesDir>/<packageName>. The folder is not created here; getBookDir and getTempDir
			// create it through mkdirs.
			File result = new File(
					(USE_INNER_FILEDIR_FOR_PROGRAM_DATA_ROOT ? context.getFilesDir() : Environment.getExternalStorageDirectory()).getAbsolutePath()
						+ File.separator +
						(USE_PACKAGE_NAME_AS_PROGRAM_DATA_ROOT_NAME
							?context.getApplicationContext().getPackageName()
							:"ezPDFReader")
			);
			// A new File is built on each call, so flag changes take effect on the next call.
			return result;
		}
	}
	

	/** system temp folder */
	public static String getTempDir(Context context)
	{
		// An override is used even when it doesn't exist yet; in either case the folder is created
		// if it is missing or is a plain file.
		File tempDir = REQUEST_AS_TEMP_DIR!=null?REQUEST_AS_TEMP_DIR:new File(getProgramDataRoot(context).getAbsolutePath() + "/temp");
		if(!tempDir.exists() || !tempDir.isDirectory()) { tempDir.mkdirs(); }
		return tempDir.getAbsolutePath();
	}

	public static PropertyConfig getLocalSettings(Context context)
	{
		// After the first successful load, later calls return the cached object regardless of the
		// context passed in. A later change to REQUEST_AS_PROGRAM_DATA_ROOT therefore doesn't move
		// the settings file.
		if(localSettings == null)
		{
			// File plus String uses File.toString(), so this is the root's path +
			// "/settings.view".
			String path = getProgramDataRoot(context) + "/settings.view";
			try {
				// On failure, the exception goes to DebugLog.e and null is returned, so callers
				// must handle null.
				localSettings = new PropertyConfig(path, true);
			} catch(Exception ex) {
				DebugLog.e(ex);
			}
		}
		return localSettings;
	}

	public static void updateLocalSetting(Context context, String key, Object value)
	{
		PropertyConfig settings = getLocalSettings(context);
		// Does nothing when the settings could not be loaded.
		if(settings == null) return;
		try {
			settings.update(key, value);
			// Commits after every single update, so each call writes out the settings, using
			// UTF-8.
			settings.commit("UTF-8");
		} catch(Exception ex) {
			DebugLog.e(ex);
		}
	}

	/** 저장된 로컬 설정값으로 현재 설정을 덮어씀 */
	public static void applyLocalSetting(Context context)
	{
		// Every read passes the field's current value as its default, so a key missing from the
		// file leaves that field as it was. Defaults set in code before this call survive unless a
		// stored value replaces them.
		PropertyConfig settings = getLocalSettings(context);
		if(settings == null) return;
		SIGNATURE_LAST_USED_CERT_PATH = settings.getString(ReaderConstants.GLOBAL_CONFKEY_SIGNATURE_LAST_USED_CERT_PATH, SIGNATURE_LAST_USED_CERT_PATH);
		ANNOTATION_AUTHOR = settings.getString(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, ANNOTATION_AUTHOR);
		ANNOTATION_NOTE_NAME = settings.getString(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_NOTE_NAME, ANNOTATION_NOTE_NAME);
		ANNOTATION_COLOR_HIGHLIGHT = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_HIGHLIGHT, ANNOTATION_COLOR_HIGHLIGHT);
		ANNOTATION_COLOR_UNDERLINE = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_UNDERLINE, ANNOTATION_COLOR_UNDERLINE);
		ANNOTATION_COLOR_STRIKEOUT = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_STRIKEOUT, ANNOTATION_COLOR_STRIKEOUT);
		ANNOTATION_COLOR_NOTE = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_NOTE, ANNOTATION_COLOR_NOTE);
		ANNOTATION_COLOR_FREEHAND = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FREEHAND, ANNOTATION_COLOR_FREEHAND);
		ANNOTATION_BORDERWIDTH_FREEHAND = settings.getFloat(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FREEHAND, ANNOTATION_BORDERWIDTH_FREEHAND);
		ANNOTATION_COLOR_FIGURE = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE, ANNOTATION_COLOR_FIGURE);
		ANNOTATION_COLOR_FIGURE_INNER_EXISTS = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER_EXISTS, ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
		ANNOTATION_COLOR_FIGURE_INNER = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER, ANNOTATION_COLOR_FIGURE_INNER);
		ANNOTATION_BORDERWIDTH_FIGURE = settings.getFloat(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FIGURE, ANNOTATION_BORDERWIDTH_FIGURE);
		ANNOTATION_COLOR_TEXTBOX = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX, ANNOTATION_COLOR_TEXTBOX);
		ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS, ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS);
		ANNOTATION_COLOR_TEXTBOX_INNER = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER, ANNOTATION_COLOR_TEXTBOX_INNER);
		ANNOTATION_BORDERWIDTH_TEXTBOX = settings.getFloat(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_TEXTBOX, ANNOTATION_BORDERWIDTH_TEXTBOX);
		ANNOTATION_FONTSIZE_TEXTBOX = settings.getFloat(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_FONTSIZE_TEXTBOX, ANNOTATION_FONTSIZE_TEXTBOX);
		// The polygon color and border width each read the key of their own name. Any change to
		// either key must keep the stored values and these reads
		// consistent.
		ANNOTATION_COLOR_POLYGON = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON, ANNOTATION_COLOR_POLYGON);
		// The inner-fill flag and inner color use separate keys, so a stored flag can change
		// without touching the stored color.
		ANNOTATION_COLOR_POLYGON_INNER_EXISTS = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER_EXISTS, ANNOTATION_COLOR_POLYGON_INNER_EXISTS);
		ANNOTATION_COLOR_POLYGON_INNER = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER, ANNOTATION_COLOR_POLYGON_INNER);
		ANNOTATION_BORDERWIDTH_POLYGON = settings.getFloat(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_POLYGON, ANNOTATION_BORDERWIDTH_POLYGON);
		// Redact values are restored key by key, in the same way as the polygon values.
		ANNOTATION_COLOR_REDACT = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT, ANNOTATION_COLOR_REDACT);
		ANNOTATION_BORDERWIDTH_REDACT = settings.getFloat(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_REDACT, ANNOTATION_BORDERWIDTH_REDACT);
		ANNOTATION_COLOR_REDACT_INNER_EXISTS = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT_INNER_EXISTS, ANNOTATION_COLOR_REDACT_INNER_EXISTS);
		ANNOTATION_COLOR_REDACT_INNER = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT_INNER, ANNOTATION_COLOR_REDACT_INNER);
		ANNOTATION_FONTSIZE_REDACT = settings.getFloat(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_FONTSIZE_REDACT, ANNOTATION_FONTSIZE_REDACT);
		ANNOTATION_COLOR_REDACT_TEXT = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT_TEXT, ANNOTATION_COLOR_REDACT_TEXT);
		ANNOTATION_COLOR_REDACT_BLACKMARK = settings.getInt(ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT_BLACKMARK, ANNOTATION_COLOR_REDACT_BLACKMARK);
		// Overrides the locale-derived language from the static block when a value is stored.
		TTS_LANGUAGE = settings.getString(ReaderConstants.GLOBAL_CONFKEY_TTS_LANGUAGE, TTS_LANGUAGE);
		// Toolbar states stored through updateLocalSetting are restored here with getBoolean.
		TOOLBAR_STATE_ANNOTATION_EXPAND = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ANNOTATION_EXPAND, TOOLBAR_STATE_ANNOTATION_EXPAND);
		TOOLBAR_STATE_ENABLE_SIGN = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SIGN, TOOLBAR_STATE_ENABLE_SIGN);
		TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED, TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED);
		TOOLBAR_STATE_ENABLE_SCRAP_FREE = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SCRAP_FREE, TOOLBAR_STATE_ENABLE_SCRAP_FREE);
		TOOLBAR_STATE_ENABLE_ANNOTATION_LIST = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_LIST, TOOLBAR_STATE_ENABLE_ANNOTATION_LIST);
		TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE, TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE);
		TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND, TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND);
		TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW, TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW);
		TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW, TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW);
		TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX, TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX);
		TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER, TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER);
		TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE, TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE);
		TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT, TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT);
		TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS, TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS);
		TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT, TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT);
		TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS, TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS);
		TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE, TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE);
		TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS, TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS);
		TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE, TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE);
		TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL, TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL);
		TOOLBAR_STATE_ENABLE_ANNOTATION_LINE = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_LINE, TOOLBAR_STATE_ENABLE_ANNOTATION_LINE);
		TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW, TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW);
		TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT, TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT);
		TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD = settings.getBoolean(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD, TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD);
	}

	/** 현재 화면과 경로 정보를 담은 환경 객체를 만듦 */
	public static ReaderConfig lookupInitializeEnvironment(Context context)
	{
		// A new ReaderConfig is built on every call; nothing is cached between calls.
		ReaderConfig env = new ReaderConfig();
		env.setContext(context);
		// Display size is read at call time, so a rotation after this call is not reflected in the
		// returned object.
		Display display = SystemUtil.getDisplay(context);
		env.setDisplayWidth(display.getWidth());
		env.setDisplayHeight(display.getHeight());
		File programDataRoot = getProgramDataRoot(context);
		// Both temp-dir helpers create their folders, so this call has file-system side effects.
		// The remaining paths are plain strings.
		env.setTempDirPath(getTempDir(context));
		env.setMediaTempDirPath(getMediaTempDir(context));
		env.setResourceDirPath(programDataRoot.getAbsolutePath() + "/resource");
		env.setMetaDirPath(programDataRoot.getAbsolutePath() + "/bookdata/meta");
		// Reads the resource path back from env, so setResourceDirPath must come before this line
		// or the fonts path would start from an unset value.
		env.setFontsDirPath(env.getResourceDirPath() + "/Fonts");
		env.setCfgFilePath(programDataRoot.getAbsolutePath() + "/configuration");
		env.setVersionDirPath(programDataRoot.getAbsolutePath() + "/version");
		return env;
	}

	/**
	 * Hashes the file path string into a folder name under the meta folder, so the same string
	 * always maps to the same folder. Two different spellings of one file give two different
	 * folders. Returns null if hashing throws.
	 */
	public static String metaDirPathForContent(ReaderConfig env,String filePath)
	{
		String metaDir = null;
		try {
			metaDir = env.getMetaDirPath() + "/" + HexStringUtil.hashWithSHA1(filePath, "UTF-8");
		} catch(Exception ex) {
			DebugLog.e(ex);
		}
		return metaDir;
	}

	/**
	 * Builds a full environment only to get the meta folder, so the temp folders are created as a
	 * side effect.
	 */
	public static String metaDirPathForContent(Context ctx,File file)
	{
		ReaderConfig env = lookupInitializeEnvironment(ctx);
		return metaDirPathForContent(env,file.getAbsolutePath());
	}
	
	/**
	 * Works the same as the File overload, but takes the path string as given.
	 */
	public static String metaDirPathForContent(Context ctx,String filePath)
	{
		ReaderConfig env = lookupInitializeEnvironment(ctx);
		return metaDirPathForContent(env,filePath);
	}
	
	/** metaDir 아래의 bookmark 경로 */
	public static String bookmarkPath(Context ctx,String filePath)
	{
		// A null from the hashing step is passed on as null, not turned into a path.
		String result = metaDirPathForContent(ctx,filePath);
		if(result==null) return null;
		else
			return result + "/bookmark";
	}
	
	/** metaDir 아래의 bookmark 경로 */
	public static String bookmarkPath(Context ctx,File file)
	{
		String result = metaDirPathForContent(ctx,file);
		if(result==null) return null;
		else
			return result + "/bookmark";
	}
	
	/** 문서의 ThumbnailPath 쪽을 리턴하기 위함  */
	public static String thumbnailPath(Context ctx,String filePath)
	{
		// The cover path sits beside the bookmark path under the same hashed meta folder.
		String result = metaDirPathForContent(ctx,filePath);
		if(result==null) return null;
		else return result + "/cover";
	}
	
	/** 문서의 ThumbnailPath 쪽을 리턴하기 위함 */
	public static String thumbnailPath(Context ctx,File file)
	{
		String result = metaDirPathForContent(ctx,file);
		if(result==null) return null;
		else return result + "/cover";
	}

	/**
	 * Advanced key processing and delete handling, both on.
	 */
	public static boolean KEY_INPUT_ADVANCED_PROCESS = true;
	public static boolean KEY_INPUT_ADVANCED_DELETE = true;

	/**
	 * Scrap feature defaults. Thumbnails are 200 in size, and history is not kept.
	 */
	public static boolean USE_SCRAP = false;
	public static boolean SCRAP_DIM_UNSCRAPED_AREA = false;
	
	public static int SCRAP_THUMBNAIL_SIZE = 200;
	public static boolean SCRAP_MAINTAIN_HISTORY = false;

	// ---------------------------------------------------------------------------------------
	//	Language setting Factor
	// ---------------------------------------------------------------------------------------
	@Deprecated public static String LANGUAGE_KO = "ko";
	/**
	 * Deprecated language codes; CURRENT_LANGUAGE defaults to "en".
	 */
	@Deprecated public static String LANGUAGE_EN = "en";
	@Deprecated public static String CURRENT_LANGUAGE = LANGUAGE_EN;

	/**
	 * Fixed zoom tolerance of 20.0.
	 */
	public static final float DESIRE_ZOOM_ERROR_ENDURANCE = 20.0f;
	
	/**
	 * Frame interval of 16; 1000 / 16 ≈ 62 frames per second if it is in milliseconds.
	 */
	public static final long RENDER_FRAMERATE = 16;
	
	public static final boolean BITMAP_NATIVE_CACHING = true;
	
	/**
	 * Both are 0.0 until a caller assigns the screen size.
	 */
	public static float SCREEN_WIDTH;
	public static float SCREEN_HEIGHT;
	/**
	 * Starts at 1, which makes dip2pixel return its input unchanged until a caller sets the real
	 * density.
	 */
	public static float DENSITY = 1;
	/**
	 * dip 값을 DENSITY 에 맞는 pixel 값으로 바꿈
	 * @param dip dip 단위의 값
	 * @return DENSITY에 값을 곱한 실제 픽셀값  
	 */
	public static float dip2pixel(final float dip)
	{
		// At density 1 it returns the input exactly. Otherwise it adds 0.5 so that casting to int
		// rounds to nearest. Example: 10 dip at density 2.75 gives 27.5 + 0.5 = 28.0, which
		// becomes 28 rather than 27.
		return DENSITY != 1f ? dip * DENSITY + 0.5f : dip;
	}
}
