/*
 * Gathers the app's shared constants in one static holder: server addresses (many built by
 * appending a path to a base constant), keys for stored settings and passed values, integer
 * request, result and notification codes, and string codes for content, sync and purchase states.
 * Most fields are compile-time constants, so the compiler copies their values into calling
 * classes, and changing one means rebuilding those classes too. A few fields are plain mutable
 * statics: the three book paths, the two download flags and USER_CANCEL. Their setters overwrite
 * them for the whole process, and every later getter call returns the new value. The remaining
 * methods only return fields.
 */
package app.constants;

/**
 * Declared final so it cannot be subclassed; every member is static, so it is used through the
 * class name and never needs an instance.
 */
public final class AppConstants {

	public static final String LOG_TAG = "bookshopebook";

	/**
	 * The first scheme is a custom one, while "file" and "content" are the standard Android
	 * schemes for file paths and content-provider URIs.
	 */
	public static final String SCHEME_YES24EBOOK = "yes24ebook";
	public static final String SCHEME_FILE = "file";
	public static final String SCHEME_CONTENT = "content";

	/**
	 * HOST_OPENURL is upper case while the other hosts are lower case, so a String.equals
	 * comparison matches only that exact casing.
	 */
	public static final String HOST_MAIN = "main";
	public static final String HOST_DOWNLOAD = "downloadbook";
	public static final String HOST_SETTING = "setting";
	public static final String HOST_OPENURL = "OPENURL";

	/**
	 * Starts with a slash, the form a URI path takes, so it can be compared with a parsed path as
	 * is.
	 */
	public static final String PATH_CLICK = "/onclick";

	public static final String KEY_USER_FILE_TYPE = "KEY_USER_FILE_TYPE";
	public static final String ACTION_OPEN_BOOK = "yes24.intent.action.OPEN_BOOK";

	/**
	 * Request codes run from 1 through 17 with no repeats. Java rejects duplicate case labels, so
	 * these can share one switch, and a new code must take an unused value such as 18.
	 */
	public static final int REQUEST_CODE_SHELF_BASIC_IMAGE = 1;
	public static final int REQUEST_CODE_SHELF_BOOK_IMAGE = 2;
	public static final int REQUEST_CODE_SHELF_USER_IMAGE = 3;
	public static final int REQUEST_CODE_SHELF_CROP_IMAGE = 4;
	public static final int REQUEST_CODE_SHELF_MODIFY = 5;
	public static final int REQUEST_CODE_NIGHT_MODE_TIMER = 6;
	public static final int REQUEST_CODE_PASSWORD_MODIFY = 7;
	public static final int REQUEST_CODE_PASSWORD_NEW = 8;
	public static final int REQUEST_CODE_PASSWORD_MOVE_DETAIL = 9;
	public static final int REQUEST_CODE_PASSWORD_OPEN_VIEWER = 10;
	public static final int REQUEST_CODE_QA_FILE_ATTACH = 11;
	public static final int REQUEST_CODE_PASSWORD_OPEN_SHELF = 12;
	public static final int REQUEST_CODE_PASSWORD_CONFIRM = 13;
	public static final int REQUEST_CODE_PASSWORD_MOVE_META = 14;
	public static final int REQUEST_CODE_DEFAULT_SCREEN = 15;
	public static final int REQUEST_CODE_PDF_MEMO = 16;
	public static final int REQUEST_CODE_USER_FILE = 17;

	/**
	 * The standard Android launcher action for adding a home-screen shortcut; the two actions
	 * after it share one custom prefix instead.
	 */
	public static final String SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static final String APP_FIRST_ACTION = "com.quavolio.action.APP_FIRST";
	public static final String DOWNLOAD_LIST_ACTION = "com.quavolio.action.DOWNLOAD_LIST";

	public static final String EMPTY_SEARCH = "com.quavolio.ebook.fourth.EMPTY_SEARCH";

	/**
	 * Ends in an id= query parameter, so a package name must be appended to form a complete store
	 * address.
	 */
	public static final String DETAIL_URL = "market://details?id=";

	/**
	 * URL_MEMBER, URL_ORDER and URL_EBOOKAPP repeat this base as their own literals rather than
	 * concatenating it, so editing this prefix alone leaves them on the old base.
	 */
	public static final String URL_PREFIX_MOBILE = "https://api.bookshop.example/MobileAPI3";

	public static final String KEY_DEVICE_UUID = "device_uuid";
	public static final String KEY_DEVICE_UUID_NEW = "device_uuid_New";
	public static final String KEY_VIEW_MODEL = "KEY_VIEW_MODEL";

    /**
     * The S7 name is a prefix of the S7+ name, so a startsWith or contains check matches both
     * models and only equals tells them apart.
     */
    public static final String GALAXY_MODEL_NAME_S7 = "갤럭시탭 S7";
    public static final String GALAXY_MODEL_NAME_S7_PLUS = "갤럭시탭 S7+";

    public static final String URL_MEMBER = "https://api.bookshop.example/MobileAPI3/Member.svc";

    /**
     * Concatenating constants is folded at compile time into a single constant string, so callers
     * hold a copy of the whole address and pick up a change to URL_MEMBER only when rebuilt.
     */
    public static final String URL_SET_APP_INSTALLATION = URL_MEMBER + "/SetAppInstallation";

    public static final String URL_ORDER = "https://api.bookshop.example/MobileAPI3/Order.svc";

    /** 내서재에 존재하는 콘텐츠 목록 API */
	public static final String URL_EBOOK_APP = "https://api.bookshop.example/digital/eBookApp";

    /** 구매내역 리스트 */
	public static final String URL_GET_MY_ORDER_LIST = URL_EBOOK_APP + "/GetMyOrderList";

	/**
	 * Two similar names share this file. URL_EBOOK_APP, with an underscore, is the base for the
	 * purchase list and question endpoints. URL_EBOOKAPP is the base for the user info, goods,
	 * blog and category endpoints. Using the wrong one sends a request to the other service path.
	 */
	public static final String URL_EBOOKAPP = "https://api.bookshop.example/MobileAPI3/EbookApp.svc";

	/**
	 * Written out in full even though it begins with the URL_EBOOK_APP base, so it does not follow
	 * later edits to that constant.
	 */
	public static final String URL_BEST_SELLER = "https://api.bookshop.example/digital/eBookApp/GetBestGoodsDispList";

	/** 내서재 목록 API */
	public static final String URL_GET_EBOOK_USER_INFO = URL_EBOOKAPP + "/GetEbookUserInfo";
    /** 광고 배너 API */
    public static final String URL_GET_BANNER_LITS = "https://m.bookshop.example/_par_/App/M_R5_eBook_End_Banners.js";
	/** EPUB 바로 구매 API */
    public static final String URL_GET_EBOOK_GOODS_NO = URL_EBOOKAPP + "/GetEbookKepubGoodsNo";

    /** 마지막 주문 번호 API */
    public static final String URL_GET_LAST_EBOOK_ORDER_NO = URL_ORDER + "/GetLasteBookOrderNo";
    /** 문의 사항 내역 API */
    public static final String URL_GET_MY_QA_LIST = URL_EBOOK_APP + "/GetMyQaList";
    /** 문의 사항 내역 상세 API */
    public static final String URL_GET_MY_QA_DETAIL_LIST = URL_EBOOK_APP + "/GetMyQaDetailList";
    /** 문의 사항 타입 업데이트 API */
    public static final String URL_UPDATE_QA_PROC = URL_EBOOK_APP + "/updateQaProc";

	/**
	 * Two-digit, zero-padded string codes; they must be compared as strings, because
	 * "01".equals("1") is false and an int comparison would not compile.
	 */
	public static final String APL_PROC_1 = "01";
	public static final String APL_PROC_2 = "02";
	public static final String APL_PROC_3 = "03";
	public static final String APL_PROC_4 = "04";
	public static final String APL_PROC_5 = "05";

	public static final String URL_EBOOK_ORDER = "https://api.bookshop.example/digital/Order";
	/** 전자책 팝업 데이터 가져오기 API */
	public static final String URL_EBOOK_APP_POPUP_DATA = URL_PREFIX_MOBILE + "/eBookAdmin/eBookAppPopupData.txt";


	/** 회원 유효  검증 API */
	public static final String URL_EBOOK_USER_VALIDATE = "https://api.bookshop.example/digital/user/validate";

	/** 정책 픽북 목록 API */
	public static final String URL_GET_EBOOK_BLOG_ART_LIST = URL_EBOOKAPP + "/GetEbookBlogArtList";
    /** 정책 픽북 카테고리 목록 API */
    public static final String URL_GET_EBOOK_CATEGORY_LIST = URL_EBOOKAPP + "/GetEbookCategoryList";

	/**
	 * Built on URL_EBOOK_ORDER, so it follows that base; the book club addresses after it are
	 * standalone plain-http literals.
	 */
	public static final String URL_BOOK_CLUB_USER_INFO = URL_EBOOK_ORDER + "/BookClubUserInfo";
	public static final String URL_BOOKCLUB_DEFAULT = "http://bookclub.bookshop.example/BookClub/Main";
	public static final String URL_MARKET = "http://m.bookshop.example/momo/MobileEvent/bookClub/bcShop.aspx";
	/**
	 * A String.format template with two %s slots filled in order: the app version after APP_V= and
	 * the auth token after AuthToken=. For example, the arguments "5.0" and "abc" give
	 * ...APP_V=5.0&ReturnURL=...&AuthToken=abc. Passing only one argument throws
	 * MissingFormatArgumentException. String.format inserts values as given, so any escaping falls
	 * to the caller.
	 */
	public static final String URL_BOOKCLUB_MAIN = "http://m.bookshop.example/App/Index?APPNAME=ANDROIDPHONEEBOOK&APP_V=%s&ReturnURL=http://m.bookshop.example/momo/MobileEvent/bookClub/main.aspx&AuthToken=%s";
	/**
	 * Takes four %s values in this order: app version, device serial number, device model name,
	 * auth token. Every slot accepts any string, so swapped arguments give no error and each value
	 * lands under the wrong parameter.
	 */
	public static final String URL_BOOKCLUB_JOIN = "http://m.bookshop.example/App/Index?APPNAME=ANDROIDPHONEEBOOK&APP_V=%s&DeviceSerialNo=%s&DeviceModelName=%s&AuthToken=%s";

	/**
	 * Sale types 1 to 3. These and most int groups in this class reuse small numbers, so a value
	 * has meaning only together with the group it came from.
	 */
	public static final int SALE_TYPE_ORDER = 1;
	public static final int SALE_TYPE_RENT = 2;
	public static final int SALE_TYPE_BOOK_CLUB = 3;

	/**
	 * XPATH is 0 and CFI is 1, the reverse of their declaration order, so callers should use the
	 * names rather than assume the first declared is zero.
	 */
	public static final int KEY_CFI = 1;
	public static final int KEY_XPATH = 0;

	/**
	 * FONT_INAPP has slashes on both ends and FONT_DOWNLOAD_URL ends in one, so a font file name
	 * can be appended directly with no extra separator.
	 */
	public static final String FONT_INAPP = "/android_res/font/";
	public static final String FONT_DOWNLOAD_URL = "http://cdn.fontstore.example/Fonts/font/";
	public static final String KEY_FONT_FAMILY = "KEY_FONT_FAMILY";


	/**
	 * Storage kinds 0, 1 and 2 pair with the three BOOK_PATH fields below. Those fields are not
	 * final: they start as short labels, and setBOOK_PATH_INTERNAL and its two siblings replace
	 * them with whatever string is passed, which every later getter call returns.
	 */
	public static final int KEY_INTERNAL_STORAGE = 0;
	public static final int KEY_EXTERNAL_STORAGE = 1;
	public static final int KEY_SECANDARY_STORAGE = 2;
	public static String BOOK_PATH_INTERNAL = "internal";
	public static String BOOK_PATH_EXTERNAL = "external";
	public static String BOOK_PATH_SECANDARY = "secandary";

	public static final String KEY_TOUCH_AREA = "key_touch_area";
	public static final String KEY_SAVE_PATH = "key_save_path";
	public static final String KEY_LIST_TYPE = "KEY_LIST_TYPE";
	public static final String KEY_ALL_VIEW_TYPE = "KEY_ALL_VIEW_TYPE";

	/**
	 * LIST_MODE_ITEM is 1 and the thumbnail modes run from 2 to 4. HEADER, EMPTY_VIEW and TIMER
	 * are all 0, and PAGE equals LIST_MODE_ITEM at 1. Because values collide across these groups,
	 * compare each one only within its own group.
	 */
	public static final int THUMB_1_MODE_ITEM = 2;
	public static final int THUMB_2_MODE_ITEM = 3;
	public static final int THUMB_3_MODE_ITEM = 4;
	public static final int LIST_MODE_ITEM = 1;
	public static final int HEADER = 0;
	public static final int PAGE = 1;
	public static final int EMPTY_VIEW = 0;
	public static final int TIMER = 0;

	public static final int SORT_RENT_HIGH_PRIORITY = 1;
	public static final int SORT_RENT_LOW_PRIORITY = 0;

	public static final int RECT_LEFT = 20;
	public static final int RECT_TOP = 20;

    /**
     * The product 500 * 1024 * 1024 is computed in int arithmetic and only then widened to long.
     * Its result, 524,288,000, fits under the int limit of 2,147,483,647. A larger figure such as
     * 5000 would overflow before widening and give a wrong size, so raising it needs an L suffix
     * on the first factor.
     */
    public static final long DISK_CACHE_SIZE = 500 * 1024 * 1024 ;

	/**
	 * 5 * 1024 * 1024 gives 5,242,880 bytes, or 5 MiB; as an int this field cannot hold a limit
	 * above about 2 GiB.
	 */
	public static final int ATTACH_IMAGE_SIZE = 5 * 1024 * 1024 ;
	public static final int CDN_UPLOADED = 1;

	public static final String CUR_IMAGE_PATH = "CUR_IMAGE_PATH";
	public static final String IMAGE_LIST = "IMAGE_LIST";

	/**
	 * Subtype numbers restart at 1 in each content family: EPUB runs 1 to 3, comic 1 to 2, PDF 1
	 * to 2 and education PDF 1 to 2. The same number therefore names different formats and must be
	 * read together with the content type.
	 */
	public static final int CONTENT_SUB_TYPE_EPUB_2_0 = 1;
	public static final int CONTENT_SUB_TYPE_EPUB_3_0_REFLOWABLE = 2;
	public static final int CONTENT_SUB_TYPE_EPUB_3_0_FIXED = 3;

	public static final int CONTENT_SUB_TYPE_EPUB_COMIC_CPUB = 1;
	public static final int CONTENT_SUB_TYPE_EPUB_COMIC_ZIP = 2;

	public static final int CONTENT_SUB_TYPE_PDF_NORMAL = 1;
	public static final int CONTENT_SUB_TYPE_PDF_MULTIMEDIA = 2;			// 드로잉 (멀티미디어)

	// 드로잉 교과서
	public static final int CONTENT_SUB_TYPE_PDF_EDU_LANGUAGE = 1;
	public static final int CONTENT_SUB_TYPE_PDF_EDU_CHILD = 2;
	/**
	 * 다운로드 여부
	 */

	public static int IS_DOWNLOADED = 1;				//다운로드 된 도서
	public static int IS_NOT_DOWNLOADED = 2;			//다운로드 안된 도서

	// CONTENT TYPE
	public static final String CONTENT_TYPE_TXT = "TEXT";
	/**
	 * Some values differ from their names: the TXT type is stored as "TEXT" and the CPUB type as
	 * "EPUB_COMIC", so comparisons must use the constants, not strings spelled from their names.
	 */
	public static final String CONTENT_TYPE_PDF = "PDF";
	public static final String CONTENT_TYPE_EPUB = "EPUB";
	public static final String CONTENT_TYPE_COMIC = "COMIC";

	public static final String CONTENT_TYPE_AUDIO = "AUDIO";

	//DRM CONTENT TYPE
	public static final String CONTENT_TYPE_PDF_KPC = "PDF_KPC";
	/**
	 * The DRM variants add a suffix to a base type, so a startsWith test on "EPUB" also matches
	 * EPUB_LWD, EPUB_KPC and EPUB_COMIC; only an exact equals keeps them apart.
	 */
	public static final String CONTENT_TYPE_EPUB_LWD = "EPUB_LWD";
	public static final String CONTENT_TYPE_EPUB_KPC = "EPUB_KPC";

	// 드로잉 교과서 콘텐츠 타입
	public static final String CONTENT_TYPE_PDF_EDU = "PDF_EDU";

	//COMIC 연결 컨텐츠
	public static final String CONTENT_TYPE_CPUB = "EPUB_COMIC";

	//사용자 추가 폴더
	public static final String CONTENT_TYPE_USER_ZIP = "USER_ZIP";

	public static final int KEY_USER_SELECTED_SELECT = 1;
	public static final String KEY_PK = "KEY_PK";
	public static final String KEY_PK_MIG = "KEY_PK_MIG";
	/**
	 * VALUE_PURCHASE_STATUS_CD_CREATE and its siblings later in the file use the same four letters
	 * C, U, D and S as separate literals. The two sets compare equal by value, but editing one set
	 * does not change the other.
	 */
	public static final String KEY_SYNC_STATUS_CREATE = "C";	//생성
	public static final String KEY_SYNC_STATUS_UPDATE = "U";	//변경
	public static final String KEY_SYNC_STATUS_DELETE = "D";	//삭제
	public static final String KEY_SYNC_STATUS_SYNC = "S";	    //동기화 완료


	public static final String KEY_CALLER = "KEY_CALLER";
	public static final String KEY_FILTER = "KEY_FILTER";
	public static final String KEY_IS_DEFAULT_SHELF_CALLER = "KEY_IS_DEFAULT_SHELF_CALLER";
	public static final String KEY_FAVORITE_ITEM_CALLER = "FAVORITE_ITEM_CALLER";
	public static final String KEY_CATEGORY = "KEY_CATEGORY";
	public static final String KEY_CATEGORY_NO = "KEY_CATEGORY_NO";
	public static final String KEY_GOODS_NO = "KEY_GOODS_NO";
	public static final String KEY_SORT = "KEY_SORT";
	public static final String KEY_META_SORT = "KEY_META_SORT";
	public static final String KEY_NOTE_SORT = "KEY_NOTE_SORT";
	public static final String KEY_SHELF_SORT = "KEY_SHELF_SORT";
	public static final String KEY_SEARCH_TEXT = "KEY_SEARCH_TEXT";

	public static final int SHELF_USER_NO = -2;

	public static final String KEY_AUTO_SCROLL_EPUB_SPEED = "KEY_AUTO_SCROLL_EPUB_SPEED";
	public static final String KEY_AUTO_SCROLL_COMIC_SPEED = "KEY_AUTO_SCROLL_COMIC_SPEED";

	public static final String KEY_ORDER_TYPE_FILTER = "KEY_ORDER_TYPE_FILTER";
	public static final String KEY_CONTENTS_TYPE_FILTER= "KEY_CONTENTS_TYPE_FILTER";
	public static final String KEY_VIEW_TYPE_FILTER= "KEY_VIEW_TYPE_FILTER";
	public static final String KEY_DOWNLOAD_TYPE_FILTER = "KEY_DOWNLOAD_TYPE_FILTER";
	public static final String KEY_SHELF_VIEW_MODE = "KEY_SHELF_VIEW_MODE";
	public static final String KEY_REQ_CODE = "KEY_REQ_CODE";
	public static final String KEY_ALTER_FINISH_BOOK = "KEY_ALTER_FINISH_BOOK";
	public static final String KEY_FINISH_BOOK_AUTO = "KEY_FINISH_BOOK_AUTO";
	public static final String KEY_ANNOTATION_MENU_TYPE = "KEY_ANNOTATION_MENU_TYPE";
	public static final String KEY_HIGHLIGHT_COLOR = "KEY_HIGHLIGHT_COLOR";
	public static final String KEY_IMAGE_SHARE_BACKGROUND_IMAGE = "KEY_IMAGE_SHARE_BACKGROUND_IMAGE";
	public static final String KEY_IMAGE_SHARE_ALIGN = "KEY_IMAGE_SHARE_ALIGN";
	public static final String KEY_IMAGE_SHARE_FONT_COLOR = "KEY_IMAGE_SHARE_FONT_COLOR";
	public static final String KEY_IMAGE_SHARE_FONT_FAMILY = "KEY_IMAGE_SHARE_FONT_FAMILY";
	public static final String KEY_IMAGE_SHARE_LINE_SPACING = "KEY_IMAGE_SHARE_LINE_SPACING";
	public static final String KEY_IMAGE_SHARE_FONT_SIZE = "KEY_IMAGE_SHARE_FONT_SIZE";
	public static final String KEY_IMAGE_SHARE_RATIO = "KEY_IMAGE_SHARE_RATIO";
	public static final String KEY_IMAGE_SHARE_SHADOW_EFFECT = "KEY_IMAGE_SHARE_SHADOW_EFFECT";
	public static final String KEY_IMAGE_SHARE_BRAKE_LINE = "KEY_IMAGE_SHARE_BRAKE_LINE";
	public static final String KEY_READING_VIEW_TYPE = "KEY_READING_VIEW_TYPE";
	public static final String KEY_FULL_SCREEN = "KEY_FULL_SCREEN";
	public static final String KEY_CURRENT_SHELF_PK = "KEY_CURRENT_SHELF_PK";

	public static final String KEY_BOOK_CLUB_LIST_ORDERING = "KEY_BOOK_CLUB_LIST_ORDERING";
	public static final String KEY_BOOK_CLUB_FILE_TYPE = "KEY_BOOK_CLUB_FILE_TYPE";


	/**
	 * Search modes 0 to 2 also serve as indexes into SEARCH_URL_MAINPAGE and SEARCH_URL_FORMAT.
	 * For example, SEARCH_MODE_WIKI is 2, so SEARCH_URL_FORMAT[2] formatted with a query gives the
	 * wiki lookup address. A new mode needs an entry at the same index in both arrays.
	 */
	public static final int SEARCH_MODE_MAIN_TEXT = 0;
	public static final int SEARCH_MODE_NAVER = 1;
	public static final int SEARCH_MODE_WIKI = 2;

	/**
	 * URL_PREFIX_DIGITAL and YES24_DOMAIN hold the same string, as do KEPH_DOWNLOAD_DOMAIN and
	 * KEPH_DOMAIN. Each is its own literal, so the members of a pair can drift apart if only one
	 * is edited. All four end in a slash, so a relative path is appended without one.
	 */
	public static final String URL_PREFIX_DIGITAL = "https://api.bookshop.example/digital/";
	public static final String YES24_DOMAIN = "https://api.bookshop.example/digital/";
	public static final String KEPH_DOWNLOAD_DOMAIN = "https://apivw.bookshop.example/";
	public static final String KEPH_DOMAIN = "https://apivw.bookshop.example/";


	public static final String KEY_LAST_EBOOK_POPUP_DATA = "KEY_LAST_EBOOK_POPUP_DATA";
	public static final String KEY_DATA_POPUP = "KEY_DATA_POPUP";

	public static final String KEY_APP_VERSION = "KEY_APP_VERSION";

	/**
	 * Connection outcomes run from 0 to 7, and 0 is the only success value; any other number means
	 * one of the failure kinds.
	 */
	public static final int CONNECTION_SUCCESS = 0;
	public static final int CONNECTION_FAIL = 1;
	public static final int CONNECTION_TIMEOUT = 2;
	public static final int CONNECTION_SOCKET_TIMEOUT = 3;
	public static final int CONNECTION_MALFORM_FAIL = 4;
	public static final int CONNECTION_ACTION_FAIL = 5;
	public static final int CONNECTION_PARSING_FAIL = 6;
	public static final int CONNECTION_NOT_USE_INTERNET = 7;

	/**
	 * Negative long result codes spaced by 1000: -1000 for license count, -2000 and -3000 for the
	 * unsupported DRM kinds, and -4000 for user cancel. Only USER_CANCEL is non-final and can be
	 * replaced through setUSER_CANCEL, so code comparing against it should read the field rather
	 * than copy the number.
	 */
	public static final long UNSUPPORTED_DRM_KPC_TYPE = -3000;
	public static final long UNSUPPORTED_DRM_LWD_TYPE = -2000;
	public static long USER_CANCEL = -4000;

	public static final long LICENSE_COUNT_OVER = -1000;

	public static final String KEY_TUTORIAL_TYPE = "KEY_TUTORIAL_TYPE";

	//설정값 Key
	public static final String KEY_APP_THEME = "KEY_APP_THEME"; // 테마
	public static final String KEY_BACKGROUND = "KEY_BACKGROUND";

	public static final String KEY_USE_VOLUME_PAGING = "KEY_USE_VOLUME_PAGING"; // 음량버튼으로 페이지 넘기기
	public static final String KEY_KEEP_SCREEN_ON = "KEY_KEEP_SCREEN_ON"; // 화면 켜짐 유지
	public static final String KEY_USE_LOCK_ROATE = "KEY_USE_LOCK_ROATE"; // 세로방향 고정
	public static final String KEY_USE_GESTURE_BRIGHTNESS = "KEY_USE_GESTURE_BRIGHTNESS"; // 좌측 제스처 조명
	public static final String KEY_USE_NIGHT_MODE_TIMER = "KEY_USE_NIGHT_MODE_TIMER"; // 나이트모드 자동전환 타이머
	public static final String KEY_NIGHT_MODE_TIME_TYPE = "KEY_NIGHT_MODE_TIME_TYPE"; // 나이트모드 자동전환 타이머 타입 운영식,시간식
	public static final String KEY_NIGHT_MODE_START_HOUR = "KEY_NIGHT_MODE_START_HOUR"; // 나이트모드 자동전환 타이머 시작시간
	public static final String KEY_NIGHT_MODE_START_MINUTE = "KEY_NIGHT_MODE_START_MINUTE"; // 나이트모드 자동전환 타이머 시작분
	public static final String KEY_NIGHT_MODE_END_HOUR = "KEY_NIGHT_MODE_END_HOUR"; // 나이트모드 자동전환 타이머 종료시간
	public static final String KEY_NIGHT_MODE_END_MINUTE = "KEY_NIGHT_MODE_END_MINUTE"; // 나이트모드 자동전환 타이머 종료분

	public static final String KEY_EPUB_AUDIO_NEXT_TIME = "KEY_EPUB_AUDIO_NEXT_TIME"; // EPUB 자동넘김 자동전환 간격
	public static final String KEY_EPUB_AUDIO_PREV_TIME = "KEY_EPUB_AUDIO_PREV_TIME"; // EPUB 자동넘김 이전 간격
	public static final String KEY_COMIC_USE_DUAL_PAGE_CORRECTION = "KEY_COMIC_USE_DUAL_PAGE_CORRECTION"; // 코믹 듀얼 모드 일 경우 페이지 겹치도록 보정
	public static final String KEY_PDF_USE_DUAL_PAGE_CORRECTION = "KEY_PDF_USE_DUAL_PAGE_CORRECTION"; // PDF 듀얼 모드 일 경우 페이지 겹치도록 보정
	public static final String KEY_PDF_AUDIO_NEXT_TIME = "KEY_PDF_AUDIO_NEXT_TIME"; // PDF 오디오 타입일 경우 자동넘김 타입 안하기, 연속 재생, next time
	public static final String KEY_PDF_AUDIO_PREV_TIME = "KEY_PDF_AUDIO_PREV_TIME"; // PDF 오디오 타입일 경우 자동넘김 타입 안하기, 연속 재생, prev time
	public static final String KEY_PDF_IS_CONTINOUOUS_AUDIO_PLAY_MODE = "KEY_PDF_IS_CONTINOUOUS_AUDIO_PLAY_MODE"; // PDF 오디오 타입일 경우 자동넘김 타입 안하기, 연속 재생 여부


	public static final String KEY_PDF_MEMO = "KEY_PDF_MEMO";

	/**
	 * Android 8 and later post each notification to a channel chosen by this id, while the name is
	 * the text users see in system settings.
	 */
	public static final String PUSH_CHANNEL_ID = "PUSH_CHANNEL_ID";
	public static final String PUSH_CHANNEL_NAME = "푸시 알림";

	/**
	 * Response field names matched exactly, case included, so "msgFlag" and "MsgFlag" would be
	 * different keys.
	 */
	public static final String PMS_RESPONSE_CODE = "code";
	public static final String PMS_RESPONSE_MSG = "msg";
	public static final String PMS_RESPONSE_PRIVATE_FLAG = "privateFlag";
	public static final String PMS_RESPONSE_PRIVATE_PROTOCOL = "privateProtocol";
	public static final String PMS_RESPONSE_APP_USERID = "appUserId";
	public static final String PMS_RESPONSE_ENCKEY = "encKey";

	public static final String PMS_RESPONSE_MKTFLAG = "mktFlag";
	public static final String PMS_RESPONSE_MSGFLAG = "msgFlag";
	public static final String PMS_RESPONSE_NOTIFLAG = "notiFlag";
	public static final String PMS_RESPONSE_NEWMSGCNT = "newMsgCnt";
	public static final String PMS_RESPONSE_COLLECT_API_LOGFLAG = "collectApiLogFlag";
	public static final String PMS_RESPONSE_COLLECT_PRIVATE_LOGFLAG = "collectPrivateLogFlag";


	//구매내역 업데이트
	public static final int PURCHASE_PARSER_MAP_KEY_PURCHASE = 1;	//구매 내역
	public static final int PURCHASE_PARSER_MAP_KEY_CATEGORY = 2;	//카테고리 내역
	public static final int PURCHASE_PARSER_MAP_KEY_REMOVE = 3;		//삭제되야하는 아이템 내역

	/**
	 * The sync version is kept as the string "7", not a number, so it is compared or sent as text;
	 * VALUE_BOOKCLUB_SYNC_VERSION is a separate counter.
	 */
	public static final String VALUE_PURCHASE_SYNC_VERSION = "7";
	public static final String VALUE_PURCHASE_STATUS_CD_CREATE = "C";
	public static final String VALUE_PURCHASE_STATUS_CD_UPDATE = "U";
	public static final String VALUE_PURCHASE_STATUS_CD_DELETE = "D";
	public static final String VALUE_PURCHASE_STATUS_CD_SYNC = "S";

	public static final String KEY_LAST_LOGIN_USER_NO = "KEY_LAST_LOGIN_USER_NO"; //로그인 사용자 저장
	public static final String KEY_PURCHASE_LAST_SYNC_DATE = "KEY_PURCHASE_LAST_SYNC_DATE"; //마지막 구매내역 업데이트
	public static final String KEY_LOGIN_USER_NO = "KEY_LOGIN_USER_NO"; //로그인 사용자 저장
	public static final String KEY_LOGIN_USER_ID = "KEY_LOGIN_USER_ID"; //로그인 사용자 저장
	public static final String KEY_EBOOK_AUTH_TOKEN = "KEY_EBOOK_AUTH_TOKEN"; //로그인 인증 토큰

	/**
	 * Notification id
	 * */
	public static final int PUSH_NOTIFICATION_ID = 4004;

	public static final int VALUE_TTS_DB_VERSON = 1;
	/**
	 * Holds the same six values, in the same order, as KEY_COLOR_YELLOW through
	 * KEY_COLOR_UNDERLINE, but as separate literals, so both places must be edited together. Index
	 * 5 is the UNDERLINE marker rather than a hex color, so code that treats entries as colors
	 * must handle it separately.
	 */
	public static final String[] ARRAY_KEY_COLOR = {"#ffd700","#228b22","#4169e1","#ffc0cb","#800080","UNDERLINE"};

	/**
	 * Element 0 of both arrays is a placeholder for SEARCH_MODE_MAIN_TEXT, which keeps the other
	 * modes aligned with their numbers. Each format has one %s for the search term, and
	 * String.format inserts it without URL-encoding.
	 */
	public static final String[] SEARCH_URL_MAINPAGE = {"","http://m.dic.naver.com/","http://ko.m.wikipedia.org/wiki/"};
	public static final String[] SEARCH_URL_FORMAT = {"","https://m.search.naver.com/search.naver?query=%s&where=m_ldic&sm=msv_hty","http://ko.m.wikipedia.org/wiki/%s"};

	public static final String PARAMETER_ID = "id";
	public static final String PARAMETER_SALE_TYPE = "sale_type";
	public static final String PARAMETER_AUTH_TOKEN = "auth_token";
	public static final String PARAMETER_ORDER_NO = "order_no";
	public static final String PARAMETER_EBOOK_CODE = "ebookcode";

	/**
	 * Permission
	 */
	public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 0;
	public static final int PERMISSIONS_REQUEST_WRITE_SETTINGS = 2;
	public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;

	public static final String KEY_HIDE_RENT_EXPIRE = "KEY_HIDE_RENT_EXPIRE";

	/**
	 * share
	 */
	public static final String SHARE_TITLE = "SHARE_TITLE";
	public static final String SHARE_AUTHOR = "SHARE_AUTHOR";
	public static final String SHARE_TEXT = "SHARE_TEXT";

	/**
	 * download notification
	 */
	public static final int DOWNLOAD_NOTIFICATION_ID = 1004;
	public static final String DOWNLOAD_CHANNEL_ID = "download_channel_01";
	public static final String DOWNLOAD_CHANNEL_NAME = "도서 다운로드";


	/**
	 * tts notification
	 */
	public static final int TTS_NOTIFICATION_ID = 2004;
	public static final String TTS_CHANNEL_ID = "tts_channel_01";
	public static final String TTS_CHANNEL_NAME = "TTS 플레이어";

	/**
	 * audio notification
	 */
	public static final int AUDIO_NOTIFICATION_ID = 3004;
	public static final String AUDIO_CHANNEL_ID = "BDB_AUDIO_ID";
	public static final String AUDIO_CHANNEL_NAME = "오디오 플레이어";


	public static final String KEY_COMIC_FIX_ZOOM_POSITION = "KEY_COMIC_FIX_ZOOM_POSITION";
	public static final String KEY_EPUB_COMMON_STYLE = "KEY_EPUB_COMMON_STYLE";
	public static final String KEY_EPUB_ANIM = "KEY_EPUB_ANIM";
	public static final String KEY_EPUB_BOTTOM_STYLE= "KEY_EPUB_BOTTOM_STYLE";

	public static final String KEY_PDF_MEMO_POSITION_X = "KEY_PDF_MEMO_POSITION_X";
	public static final String KEY_PDF_MEMO_POSITION_Y = "KEY_PDF_MEMO_POSITION_Y";
	public static final String KEY_PDF_FIX_ZOOM_POSITION = "KEY_PDF_FIX_ZOOM_POSITION";
	public static final String KEY_PDF_DRAWING_COLOR = "KEY_PDF_DRAWING_COLOR";
	public static final String KEY_PDF_DRAWING_WIDTH = "KEY_PDF_DRAWING_WIDTH";
	public static final String KEY_PDF_DRAWING_OPACITY = "KEY_PDF_DRAWING_OPACITY";
	public static final String KEY_PDF_HIGHLIGHT_COLOR = "KEY_PDF_HIGHLIGHT_COLOR";
	public static final String KEY_PDF_MEMO_BUTTON_ID = "KEY_PDF_MEMO_BUTTON_ID";

	/**
	 * The individual #rrggbb colors and the underline marker, matching ARRAY_KEY_COLOR entry by
	 * entry.
	 */
	public static final String KEY_COLOR_YELLOW = "#ffd700";
	public static final String KEY_COLOR_GREEN = "#228b22";
	public static final String KEY_COLOR_BLUE = "#4169e1";
	public static final String KEY_COLOR_PINK = "#ffc0cb";
	public static final String KEY_COLOR_PURPLE = "#800080";
	public static final String KEY_COLOR_UNDERLINE = "UNDERLINE";

	public static final String KEY_APP_LOCK = "KEY_APP_LOCK";
	public static final String KEY_ALL_BOOK_LOCK = "KEY_ALL_BOOK_LOCK";
	public static final String KEY_PASSWORD_PIN_CHECK = "KEY_PASSWORD_PIN_CHECK";

	public static final String KEY_PASSWORD = "KEY_PASSWORD";
	public static final String KEY_PASSWORD_TYPE = "KEY_PASSWORD_TYPE";
	/**
	 * These two keys hold "CPUB" in their string values, not "COMIC", so the stored key differs
	 * from the constant's name.
	 */
	public static final String KEY_COMIC_HORIZONTAL_2PAGE = "KEY_CPUB_HORIZONTAL_2PAGE";
	public static final String KEY_COMIC_SCROLL_MODE = "KEY_CPUB_SCROLL_MODE";
	public static final String KEY_COMIC_SCREEN_LOCK = "KEY_COMIC_SCREEN_LOCK";
	public static final String KEY_EPUB_HORIZONTAL_2PAGE = "KEY_EPUB_HORIZONTAL_2PAGE";
	public static final String KEY_EPUB_SCROLL_MODE = "KEY_EPUB_SCROLL_MODE";
	public static final String KEY_EPUB_SCREEN_LOCK = "KEY_EPUB_SCREEN_LOCK";
	public static final String KEY_PDF_HORIZONTAL_2PAGE = "KEY_PDF_HORIZONTAL_2PAGE";
	public static final String KEY_PDF_SCROLL_MODE = "KEY_PDF_SCROLL_MODE";

	public static final String KEY_VIEWPAGER_INFO = "KEY_VIEWPAGER_INFO";
	public static final String KEY_IS_BOOKCLUB_CHECK = "KEY_IS_BOOKCLUB_CHECK";
	public static final String KEY_ONLY_BOOKCLUB_CHECK = "KEY_ONLY_BOOKCLUB_CHECK";


	public static final String KEY_BOOK_CLUB_USER_INFO_END_DATE = "KEY_BOOK_CLUB_USER_INFO_END_DATE";
	public static final String KEY_BOOK_CLUB_USER_INFO_USEYN = "KEY_BOOK_CLUB_USER_INFO_USEYN";
	public static final String KEY_BOOK_CLUB_USER_INFO_GOODS_NAME = "KEY_BOOK_CLUB_USER_INFO_GOODS_NAME";
	public static final String KEY_BOOK_CLUB_LAST_SYNC_DATE = "KEY_BOOK_CLUB_LAST_SYNC_DATE";
	public static final String KEY_BOOK_CLUB_USER_SELECTED = "KEY_BOOK_CLUB_USER_SELECTED";
	public static final String KEY_BOOK_CLUB_USER_SELECTED_SERIES = "KEY_BOOK_CLUB_USER_SELECTED_SERIES";


	public static final String KEY_FIRST_APP_ACTION = "KEY_FIRST_APP_ACTION";
	public static final String KEY_FIRST_APP_LOGIN = "KEY_FIRST_APP_LOGIN";
	public static final String KEY_FIRST_READ_LIFE_ACTION = "KEY_FIRST_READ_LIFE_ACTION";
	public static final String KEY_FIRST_VIEWER_ACTION = "KEY_FIRST_VIEWER_ACTION";
	public static final String KEY_FIRST_LIBRARY_ACTION= "KEY_FIRST_LIBRARY_ACTION";

	public static final String KEY_LEGACY_MIG = "KEY_LEGACY_MIG";

	public static final String KEY_FIRST_LIB_LOGIN_ACTION = "KEY_FIRST_LIB_LOGIN_ACTION";
	public static final String KEY_FIRST_LIB_ANNOTATION_ACTION = "KEY_FIRST_LIB_ANNOTATION_ACTION";
	public static final String KEY_FIRST_LIB_MY_LIBRARY_ACTION= "KEY_FIRST_LIB_MY_LIBRARY_ACTION";
	public static final String KEY_FIRST_LIB_MAIN_ACTION= "KEY_FIRST_LIB_MAIN_ACTION";
	public static final String KEY_FIRST_LIB_MY_BOOK_ACTION= "KEY_FIRST_LIB_MY_BOOK_ACTION";
	public static final String KEY_FIRST_LIB_LIBRARY_LIST_ACTION = "KEY_FIRST_LIB_LIBRARY_LIST_ACTION";
	public static final String KEY_FIRST_VOLUMNE_KEY_ACTION= "KEY_FIRST_VOLUMNE_KEY_ACTION";
	public static final String KEY_IS_FIRST_PAGE= "KEY_IS_FIRST_PAGE";


	public static final String KEY_SYNC_AUTO = "KEY_SYNC_AUTO";

	public static final String KEY_PUSH_FRAGMENT_POSITION = "KEY_PUSH_FRAGMENT_POSITION";
	public static final String KEY_NOTICE_TYPE= "KEY_NOTICE_TYPE";
	public static final String KEY_NOTICE_PK= "KEY_NOTICE_PK";
	public static final String KEY_QA_APL_NO = "KEY_QA_APL_NO";
	public static final String KEY_LAST_ORIENTATION = "KEY_LAST_ORIENTATION";
	public static final String KEY_DEFAULT_SCREEN = "KEY_DEFAULT_SCREEN";
	public static final String KEY_FINGER_PUSH_INIT = "KEY_FINGER_PUSH_INIT";
	public static final String KEY_FINGER_PUSH_INIT_MKT = "KEY_FINGER_PUSH_INIT_MKT";
	public static final String KEY_TTS_SETTING = "KEY_TTS_SETTING";
	public static final String KEY_USE_SYSTEM_MODE = "KEY_USE_SYSTEM_MODE";
	public static final String KEY_PURCHASE_LIST_MODE = "KEY_PURCHASE_LIST_MODE";
	public static final String KEY_FULL_SYNC_VERSION = "KEY_FULL_SYNC_VERSION";

	public static final String AES_INITIAL_VECTOR = "46DD9BB1CD86311C";

	public static final String VALUE_BOOKCLUB_SYNC_VERSION = "3";

	public static final String VALUE_STORE_ID_YES24 = "keph_yes24";

	/**
	 * Returns the stored array itself rather than a copy, so a write to one of its elements is
	 * seen by every other reader.
	 */
	public static final String[] getARRAY_KEY_COLOR() {
		return ARRAY_KEY_COLOR;
	}

	/**
	 * Returns the current value, which setBOOK_PATH_EXTERNAL may have replaced; the internal and
	 * secondary path getters behave the same way.
	 */
	public static final String getBOOK_PATH_EXTERNAL() {
		return BOOK_PATH_EXTERNAL;
	}

	public static final String getBOOK_PATH_INTERNAL() {
		return BOOK_PATH_INTERNAL;
	}

	public static final String getBOOK_PATH_SECANDARY() {
		return BOOK_PATH_SECANDARY;
	}

	/**
	 * Getters for final fields return the constant unchanged, so calling one gives the same result
	 * as reading the field.
	 */
	public static final int getCONNECTION_ACTION_FAIL() {
		return CONNECTION_ACTION_FAIL;
	}

	public static final int getCONNECTION_FAIL() {
		return CONNECTION_FAIL;
	}

	public static final int getCONNECTION_MALFORM_FAIL() {
		return CONNECTION_MALFORM_FAIL;
	}

	public static final int getCONNECTION_NOT_USE_INTERNET() {
		return CONNECTION_NOT_USE_INTERNET;
	}

	public static final int getCONNECTION_PARSING_FAIL() {
		return CONNECTION_PARSING_FAIL;
	}

	public static final int getCONNECTION_SOCKET_TIMEOUT() {
		return CONNECTION_SOCKET_TIMEOUT;
	}

	public static final int getCONNECTION_SUCCESS() {
		return CONNECTION_SUCCESS;
	}

	public static final int getCONNECTION_TIMEOUT() {
		return CONNECTION_TIMEOUT;
	}

	public static final int getCONTENT_SUB_TYPE_EPUB_2_0() {
		return CONTENT_SUB_TYPE_EPUB_2_0;
	}

	public static final int getCONTENT_SUB_TYPE_EPUB_3_0_FIXED() {
		return CONTENT_SUB_TYPE_EPUB_3_0_FIXED;
	}

	public static final int getCONTENT_SUB_TYPE_EPUB_3_0_REFLOWABLE() {
		return CONTENT_SUB_TYPE_EPUB_3_0_REFLOWABLE;
	}

	public static final int getCONTENT_SUB_TYPE_EPUB_COMIC_CPUB() {
		return CONTENT_SUB_TYPE_EPUB_COMIC_CPUB;
	}

	public static final int getCONTENT_SUB_TYPE_EPUB_COMIC_ZIP() {
		return CONTENT_SUB_TYPE_EPUB_COMIC_ZIP;
	}

	public static final int getCONTENT_SUB_TYPE_PDF_EDU_CHILD() {
		return CONTENT_SUB_TYPE_PDF_EDU_CHILD;
	}

	public static final int getCONTENT_SUB_TYPE_PDF_EDU_LANGUAGE() {
		return CONTENT_SUB_TYPE_PDF_EDU_LANGUAGE;
	}

	public static final int getCONTENT_SUB_TYPE_PDF_MULTIMEDIA() {
		return CONTENT_SUB_TYPE_PDF_MULTIMEDIA;
	}

	public static final int getCONTENT_SUB_TYPE_PDF_NORMAL() {
		return CONTENT_SUB_TYPE_PDF_NORMAL;
	}

	public static final String getCONTENT_TYPE_AUDIO() {
		return CONTENT_TYPE_AUDIO;
	}

	public static final String getCONTENT_TYPE_COMIC() {
		return CONTENT_TYPE_COMIC;
	}

	public static final String getCONTENT_TYPE_CPUB() {
		return CONTENT_TYPE_CPUB;
	}

	public static final String getCONTENT_TYPE_EPUB() {
		return CONTENT_TYPE_EPUB;
	}

	public static final String getCONTENT_TYPE_EPUB_KPC() {
		return CONTENT_TYPE_EPUB_KPC;
	}

	public static final String getCONTENT_TYPE_EPUB_LWD() {
		return CONTENT_TYPE_EPUB_LWD;
	}

	public static final String getCONTENT_TYPE_PDF() {
		return CONTENT_TYPE_PDF;
	}

	public static final String getCONTENT_TYPE_PDF_EDU() {
		return CONTENT_TYPE_PDF_EDU;
	}

	public static final String getCONTENT_TYPE_PDF_KPC() {
		return CONTENT_TYPE_PDF_KPC;
	}

	public static final String getCONTENT_TYPE_TXT() {
		return CONTENT_TYPE_TXT;
	}

	public static final String getCONTENT_TYPE_USER_ZIP() {
		return CONTENT_TYPE_USER_ZIP;
	}

	public static final String getCUR_IMAGE_PATH() {
		return CUR_IMAGE_PATH;
	}

	public static final int getEMPTY_VIEW() {
		return EMPTY_VIEW;
	}

	public static final String getFONT_DOWNLOAD_URL() {
		return FONT_DOWNLOAD_URL;
	}

	public static final String getFONT_INAPP() {
		return FONT_INAPP;
	}

	public static final int getHEADER() {
		return HEADER;
	}

	public static final String getIMAGE_LIST() {
		return IMAGE_LIST;
	}

	/**
	 * Unlike the final getters around them, these two return mutable fields, so their results
	 * reflect any earlier call to setIS_DOWNLOADED or setIS_NOT_DOWNLOADED.
	 */
	public static final int getIS_DOWNLOADED() {
		return IS_DOWNLOADED;
	}

	public static final int getIS_NOT_DOWNLOADED() {
		return IS_NOT_DOWNLOADED;
	}

	public static final String getKEY_APP_VERSION() {
		return KEY_APP_VERSION;
	}

	public static final String getKEY_COLOR_BLUE() {
		return KEY_COLOR_BLUE;
	}

	public static final String getKEY_COLOR_GREEN() {
		return KEY_COLOR_GREEN;
	}

	public static final String getKEY_COLOR_PINK() {
		return KEY_COLOR_PINK;
	}

	public static final String getKEY_COLOR_PURPLE() {
		return KEY_COLOR_PURPLE;
	}

	public static final String getKEY_COLOR_UNDERLINE() {
		return KEY_COLOR_UNDERLINE;
	}

	public static final String getKEY_COLOR_YELLOW() {
		return KEY_COLOR_YELLOW;
	}

	public static final int getKEY_EXTERNAL_STORAGE() {
		return KEY_EXTERNAL_STORAGE;
	}

	public static final String getKEY_FONT_FAMILY() {
		return KEY_FONT_FAMILY;
	}

	public static final String getKEY_HIGHLIGHT_COLOR() {
		return KEY_HIGHLIGHT_COLOR;
	}

	public static final int getKEY_INTERNAL_STORAGE() {
		return KEY_INTERNAL_STORAGE;
	}

	public static final String getKEY_LAST_EBOOK_POPUP_DATA() {
		return KEY_LAST_EBOOK_POPUP_DATA;
	}

	public static final String getKEY_LIST_TYPE() {
		return KEY_LIST_TYPE;
	}

	public static final String getKEY_SAVE_PATH() {
		return KEY_SAVE_PATH;
	}

	public static final int getKEY_SECANDARY_STORAGE() {
		return KEY_SECANDARY_STORAGE;
	}

	public static final String getKEY_SYNC_STATUS_CREATE() {
		return KEY_SYNC_STATUS_CREATE;
	}

	public static final String getKEY_SYNC_STATUS_DELETE() {
		return KEY_SYNC_STATUS_DELETE;
	}

	public static final String getKEY_SYNC_STATUS_SYNC() {
		return KEY_SYNC_STATUS_SYNC;
	}

	public static final String getKEY_SYNC_STATUS_UPDATE() {
		return KEY_SYNC_STATUS_UPDATE;
	}

	public static final String getKEY_TOUCH_AREA() {
		return KEY_TOUCH_AREA;
	}

	public static final int getKEY_USER_SELECTED_SELECT() {
		return KEY_USER_SELECTED_SELECT;
	}

	/**
	 * The result codes in this family are long, not int, so the -1000 returned here must be stored
	 * in a long.
	 */
	public static final long getLICENSE_COUNT_OVER() {
		return LICENSE_COUNT_OVER;
	}

	public static final int getLIST_MODE_ITEM() {
		return LIST_MODE_ITEM;
	}

	public static final int getPAGE() {
		return PAGE;
	}

	public static final int getRECT_LEFT() {
		return RECT_LEFT;
	}

	public static final int getRECT_TOP() {
		return RECT_TOP;
	}

	public static final int getSALE_TYPE_BOOK_CLUB() {
		return SALE_TYPE_BOOK_CLUB;
	}

	public static final int getSALE_TYPE_ORDER() {
		return SALE_TYPE_ORDER;
	}

	public static final int getSALE_TYPE_RENT() {
		return SALE_TYPE_RENT;
	}

	public static final int getSEARCH_MODE_MAIN_TEXT() {
		return SEARCH_MODE_MAIN_TEXT;
	}

	public static final int getSEARCH_MODE_NAVER() {
		return SEARCH_MODE_NAVER;
	}

	public static final int getSEARCH_MODE_WIKI() {
		return SEARCH_MODE_WIKI;
	}

	/**
	 * Both search URL getters return the shared arrays themselves, which callers index by search
	 * mode.
	 */
	public static final String[] getSEARCH_URL_FORMAT() {
		return SEARCH_URL_FORMAT;
	}

	public static final String[] getSEARCH_URL_MAINPAGE() {
		return SEARCH_URL_MAINPAGE;
	}

	public static final String getSHARE_AUTHOR() {
		return SHARE_AUTHOR;
	}

	public static final String getSHARE_TEXT() {
		return SHARE_TEXT;
	}

	public static final String getSHARE_TITLE() {
		return SHARE_TITLE;
	}

	public static final int getSORT_RENT_HIGH_PRIORITY() {
		return SORT_RENT_HIGH_PRIORITY;
	}

	public static final int getSORT_RENT_LOW_PRIORITY() {
		return SORT_RENT_LOW_PRIORITY;
	}

	public static final int getTHUMB_1_MODE_ITEM() {
		return THUMB_1_MODE_ITEM;
	}

	public static final int getTHUMB_2_MODE_ITEM() {
		return THUMB_2_MODE_ITEM;
	}

	public static final int getTHUMB_3_MODE_ITEM() {
		return THUMB_3_MODE_ITEM;
	}

	public static final int getTIMER() {
		return TIMER;
	}

	public static final long getUNSUPPORTED_DRM_KPC_TYPE() {
		return UNSUPPORTED_DRM_KPC_TYPE;
	}

	public static final long getUNSUPPORTED_DRM_LWD_TYPE() {
		return UNSUPPORTED_DRM_LWD_TYPE;
	}

	/**
	 * Returns the current USER_CANCEL, which starts at -4000 but can be changed by setUSER_CANCEL.
	 */
	public static final long getUSER_CANCEL() {
		return USER_CANCEL;
	}

	public static final int getVALUE_TTS_DB_VERSON() {
		return VALUE_TTS_DB_VERSON;
	}

	/**
	 * The path setters store the argument directly with no checks, so null or any other string is
	 * kept as is and returned by the matching getter afterwards.
	 */
	public static final void setBOOK_PATH_EXTERNAL(String path) {
		BOOK_PATH_EXTERNAL = path;
	}

	public static final void setBOOK_PATH_INTERNAL(String path) {
		BOOK_PATH_INTERNAL = path;
	}

	public static final void setBOOK_PATH_SECANDARY(String path) {
		BOOK_PATH_SECANDARY = path;
	}

	/**
	 * Nothing checks that the two download flags differ, so after this call IS_DOWNLOADED and
	 * IS_NOT_DOWNLOADED may hold the same number.
	 */
	public static final void setIS_DOWNLOADED(int value) {
		IS_DOWNLOADED = value;
	}

	public static final void setIS_NOT_DOWNLOADED(int value) {
		IS_NOT_DOWNLOADED = value;
	}

	/**
	 * Nothing checks for overlap with the other result codes, so setting this to, for example,
	 * -1000 would make user cancel and LICENSE_COUNT_OVER indistinguishable.
	 */
	public static final void setUSER_CANCEL(long value) {
		USER_CANCEL = value;
	}
}
