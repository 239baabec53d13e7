/*
 * Gives each name a fixed int id as a compile-time constant, with no methods and no state beyond
 * these fields. The values rise strictly in the same order as the names sorted by character code,
 * from action_bar at 2131361995 to wrap_content at 2131363924, so no two fields share a value.
 */
package app.resources;

/**
 * Each field is a static final int set from a literal, so Java copies its value into every class
 * compiled against it; a changed value reaches only callers that are recompiled, and no lookup
 * happens at run time.
 */
public final class IdRes {
    /**
     * The action_bar group runs from 2131361995 to 2131362001 with no gaps, then skips to
     * 2131362006, so an id cannot be derived by adding an offset to action_bar.
     */
    public static final int action_bar = 2131361995;
    public static final int action_bar_activity_content = 2131361996;
    public static final int action_bar_container = 2131361997;
    public static final int action_bar_root = 2131361998;
    public static final int action_bar_spinner = 2131361999;
    public static final int action_bar_subtitle = 2131362000;
    public static final int action_bar_title = 2131362001;
    public static final int action_context_bar = 2131362006;
    public static final int action_menu_divider = 2131362017;
    public static final int action_menu_presenter = 2131362018;
    public static final int action_mode_bar = 2131362019;
    public static final int action_mode_bar_stub = 2131362020;
    public static final int action_mode_close_button = 2131362021;
    public static final int activity_chooser_view_content = 2131362039;
    public static final int always = 2131362049;
    public static final int beginning = 2131362068;
    /**
     * The step from beginning at 2131362068 to checkbox at 2131362357 is 289, another sign that
     * adjacent names need not have adjacent values.
     */
    public static final int checkbox = 2131362357;
    public static final int collapseActionView = 2131362415;
    public static final int decor_content_parent = 2131362456;
    public static final int default_activity_button = 2131362457;
    public static final int default_header_arrow = 2131362458;
    public static final int default_header_content = 2131362459;
    public static final int default_header_progressbar = 2131362460;
    public static final int default_header_textview = 2131362461;
    public static final int default_header_time = 2131362462;
    public static final int default_image_view = 2131362463;
    public static final int disableHome = 2131362472;
    public static final int edit_query = 2131362476;
    public static final int end = 2131362477;
    public static final int expand_activities_button = 2131362513;
    public static final int expanded_menu = 2131362514;
    public static final int home = 2131362616;
    public static final int homeAsUp = 2131362617;
    public static final int icon = 2131362661;
    public static final int ifRoom = 2131362664;
    public static final int image = 2131362665;
    public static final int listMode = 2131362957;
    public static final int list_item = 2131362958;
    public static final int middle = 2131363041;
    public static final int never = 2131363076;
    public static final int none = 2131363079;
    public static final int normal = 2131363080;
    public static final int progress_circular = 2131363129;
    public static final int progress_horizontal = 2131363130;
    public static final int pull_mode = 2131363131;
    public static final int radio = 2131363136;
    public static final int search_badge = 2131363266;
    public static final int search_bar = 2131363267;
    public static final int search_button = 2131363268;
    public static final int search_close_btn = 2131363269;
    public static final int search_edit_frame = 2131363270;
    public static final int search_go_btn = 2131363271;
    /**
     * search_go_btn is 2131363271 and search_mag_icon is 2131363273, so even inside the search
     * block the range has a hole at 2131363272.
     */
    public static final int search_mag_icon = 2131363273;
    public static final int search_plate = 2131363274;
    public static final int search_src_text = 2131363275;
    public static final int search_voice_btn = 2131363276;
    public static final int shortcut = 2131363288;
    public static final int showCustom = 2131363289;
    public static final int showHome = 2131363290;
    public static final int showTitle = 2131363291;
    public static final int split_action_bar = 2131363305;
    public static final int submit_area = 2131363321;
    public static final int swipe_mode = 2131363327;
    public static final int tabMode = 2131363328;
    public static final int title = 2131363364;
    /**
     * up jumps 516 past title, from 2131363364 to 2131363880, the largest gap in the table.
     */
    public static final int up = 2131363880;
    public static final int useLogo = 2131363881;
    public static final int withText = 2131363922;
    public static final int wrap_content = 2131363924;
}
