/*
 * Shared constants for the PDF reader: view IDs in a block starting at 0x40000000, a
 * temp-directory prefix, and the string keys for reading state, annotation defaults, toolbar state
 * and signature settings. Only the final fields are fixed; IDCURSOR and every GLOBAL_CONFKEY
 * string are plain public statics that any code can reassign. The keys fall into a PDF_CONFKEY
 * group with short lowercase values and a GLOBAL_CONFKEY group whose values all begin with conf_.
 */
package app.config;

public class ReaderConstants {

    /**
     * A compile-time constant, so its value is copied into callers when they compile; changing it
     * requires rebuilding those callers.
     */
    public static final String DELETABLE_TEMPDIR_PREFIX = "_";
	/**
	 * Not final: it starts at 0x40000003, one past the three fixed view IDs below, and any code
	 * can reassign it.
	 */
	public static int IDCURSOR = 0x40000003;

	/**
	 * A compile-time constant, so it can be used as a switch case label, unlike the two IDs
	 * assigned in the static block.
	 */
	public static final int ID_VIDEO_PLAYER_IN_PDFVIEW = 0x40000000;
	/**
	 * A blank final assigned in the static initializer, so it is not a constant expression: each
	 * read goes through class initialization, and it cannot be used as a case label.
	 */
	public static final int 	ID_INDEPENDENT_SOUND_CONTROL_TOOLBAR_IN_PDFVIEW;
	public static final int ID_INDEPENDENT_VIDEO_CONTROL_TOOLBAR_IN_PDFVIEW;

	static {
		// Runs once at class initialization and assigns 0x40000001 and 0x40000002, the values
		// between the video player ID and IDCURSOR's starting value.
		ID_INDEPENDENT_SOUND_CONTROL_TOOLBAR_IN_PDFVIEW = 0x40000001;
		ID_INDEPENDENT_VIDEO_CONTROL_TOOLBAR_IN_PDFVIEW = 0x40000002;
	}




    //[[paging setting
    public static final int		BOOK_READ_DIRECTION_FOLLOW_DEFAULT_SETTING	= 0;
	public static final int		BOOK_READ_DIRECTION_LEFT_TO_RIGHT			= 1;
	public static final int		BOOK_READ_DIRECTION_RIGHT_TO_LEFT			= 2;
	/**
	 * The direction values 0, 1, 2 and 9 are not contiguous, so compare against these names
	 * instead of testing a numeric range.
	 */
	public static final int		BOOK_READ_DIRECTION_FOLLOW_VIEW_PREFERENCE	= 9;
	public static final String	PDF_CONFKEY_BOOK_READ_DIRECTION				= "bookreaddirection";

    /**
     * This is a value of -1, not a key like the fields around it; its name ties it to the
     * column-fit state named by PDF_CONFKEY_LAST_READ_COLUMN.
     */
    public static final int		PDF_CONFVALUE_LAST_READ_COLUMNFIT_DEACTIVATED	= -1;
    /**
     * These strings are lookup keys, so editing a value loses access to anything saved under the
     * old string, while renaming a constant does not.
     */
    public static final String	PDF_CONFKEY_LAST_READ_PAGE						= "lastreadpage";
    public static final String	PDF_CONFKEY_LAST_READ_X							= "lastreadx";
    public static final String	PDF_CONFKEY_LAST_READ_Y							= "lastready";
    public static final String	PDF_CONFKEY_LAST_READ_ZOOM						= "lastreadzoom";
    public static final String	PDF_CONFKEY_LAST_READ_COLUMN					= "lastreadcolumn";
    public static final String	PDF_CONFKEY_LAST_READ_DOUBLEPAGE				= "lastreaddoublepage";
    public static final String	PDF_CONFKEY_LAST_READ_DOUBLEPAGE_COVEREXISTS	= "lastreaddoublepagecoverexists";

    //]]
    public static final String PDF_CONFKEY_LAST_READ_TIME = "lastreadtime";
    public static final String PDF_CONFKEY_LAST_READ_FORCEFIT = "lastreadforefit";

    //[[etc
	public static final String	PDF_CONFKEY_TTS_EXCEPTIONS						= "ttsexceptions";
	/**
	 * Its name pairs it with the ttsexceptions key as a delimiter; it is the four-character token
	 * "#DM@", not a single separator character.
	 */
	public static final String	PDF_CONFDELIM_TTS_EXCEPTIONS					= "#DM@";
    public static final String	PDF_CONFKEY_TOTALPAGE							= "totalpage";
    //]]

    //[[global setting
    public static String GLOBAL_CONFKEY_ANNOTATION_AUTHOR =
            "conf_annotation_author";
    /**
     * Highlight, underline and strikeout each have only a colour key; freehand adds a border
     * width.
     */
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_HIGHLIGHT =
            "conf_annotation_color_highlight";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_UNDERLINE =
            "conf_annotation_color_underline";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_STRIKEOUT =
            "conf_annotation_color_strikeout";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_FREEHAND =
            "conf_annotation_color_freehand";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE =
            "conf_annotation_color_figure";
    /**
     * Filled kinds (figure, polygon, textbox, redact) share one pattern: a base colour key, an
     * _INNER_EXISTS key, an _INNER colour key and a borderwidth key; textbox and redact also have
     * fontsize.
     */
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER_EXISTS =
            "conf_annotation_color_figure_inner_exists";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER =
            "conf_annotation_color_figure_inner";
    public static String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FREEHAND =
            "conf_annotation_borderwidth_freehand";
    public static String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FIGURE =
            "conf_annotation_borderwidth_figure";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON =
            "conf_annotation_color_polygon";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER_EXISTS =
            "conf_annotation_color_polygon_inner_exists";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER =
            "conf_annotation_color_polygon_inner";
    public static String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_POLYGON = "conf_annotation_borderwidth_polygon";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX =
            "conf_annotation_color_textbox";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS =
            "conf_annotation_color_textbox_inner_exists";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER =
            "conf_annotation_color_textbox_inner";
    public static String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_TEXTBOX = "conf_annotation_borderwidth_textbox";
    public static String GLOBAL_CONFKEY_ANNOTATION_FONTSIZE_TEXTBOX =
            "conf_annotation_fontsize_textbox";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT =
            "conf_annotation_color_redact";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT_INNER_EXISTS =
            "conf_annotation_color_redact_inner_exists";
    /**
     * Only redact has the extra BLACKMARK and TEXT colour keys beyond the shared filled-kind set.
     */
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT_BLACKMARK =
            "conf_annotation_color_redact_blackmark";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT_INNER =
            "conf_annotation_color_redact_inner";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_REDACT_TEXT =
            "conf_annotation_color_redact_text";
    public static String GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_REDACT = "conf_annotation_borderwidth_redact";
    public static String GLOBAL_CONFKEY_ANNOTATION_FONTSIZE_REDACT =
            "conf_annotation_fontsize_redact";

    public static String GLOBAL_CONFKEY_ANNOTATION_NOTE_NAME =
            "conf_annotation_note_name";
    public static String GLOBAL_CONFKEY_ANNOTATION_COLOR_NOTE =
            "conf_annotation_color_note";


    /**
     * This global text-to-speech key sits apart from PDF_CONFKEY_TTS_EXCEPTIONS, which belongs to
     * the PDF_CONFKEY group.
     */
    public static String GLOBAL_CONFKEY_TTS_LANGUAGE =
            "conf_tts_language";
    //]]

    //[[toolbar state
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ANNOTATION_EXPAND =
            "conf_toolbar_state_annotation_expand";
    /**
     * There is one expand key plus one enable key per tool; highlight, underline and strikeout
     * each also have a _CONTINUOUS variant.
     */
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS =
            "conf_toolbar_state_enable_annotation_highlight_continuous";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS =
            "conf_toolbar_state_enable_annotation_underline_continuous";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS =
            "conf_toolbar_state_enable_annotation_strikeout_continuous";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE =
            "conf_toolbar_state_enable_annotation_note";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT =
            "conf_toolbar_state_enable_annotation_highlight";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE =
            "conf_toolbar_state_enable_annotation_underline";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT =
            "conf_toolbar_state_enable_annotation_strikeout";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND =
            "conf_toolbar_state_enable_annotation_freehand";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_LINE =
            "conf_toolbar_state_enable_annotation_line";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW =
            "conf_toolbar_state_enable_annotation_arrow";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE =
            "conf_toolbar_state_enable_annotation_rectangle";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL =
            "conf_toolbar_state_enable_annotation_oval";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER =
            "conf_toolbar_state_enable_annotation_typewriter";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX =
            "conf_toolbar_state_enable_annotation_textbox";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE =
            "conf_toolbar_state_enable_annotation_image";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW =
            "conf_toolbar_state_enable_annotation_image_spen_draw";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW =
            "conf_toolbar_state_enable_annotation_image_draw";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD =
            "conf_toolbar_state_enable_annotation_audio_record";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_LIST =
            "conf_toolbar_state_enable_annotation_list";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT =
            "conf_toolbar_state_enable_annotation_fileattachment";
    /**
     * The scrap and sign keys leave out the annotation_ part and follow conf_toolbar_state_enable_
     * directly with the tool name.
     */
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED =
            "conf_toolbar_state_enable_scrap_rightangled";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SCRAP_FREE =
            "conf_toolbar_state_enable_scrap_free";
    public static String GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SIGN =
            "conf_toolbar_state_enable_sign";
    //]]

    //[[signature
    public static String GLOBAL_CONFKEY_SIGNATURE_LAST_USED_CERT_PATH = "conf_signature_last_used_cert_path";
    //]]
}
