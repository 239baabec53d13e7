/*
 * Maps names to int view identifiers, with one public static final field for each name and no
 * methods. Fields given a value in their declaration are constant expressions that callers copy at
 * compile time. The ten fields left blank are filled by the static block and read at run time,
 * which also keeps them out of switch case labels.
 */
package app.crop.resources;

/**
 * Among fields initialized in their declarations, values strictly rise in declaration order. No
 * value in the class is used twice, including those set in the static block.
 */
public final class ViewIds {
    /**
     * The action_bar group runs from 2131361995 to 2131362001 in steps of one, and
     * action_container then jumps to 2131362005.
     */
    public static final int action_bar = 2131361995;
    public static final int action_bar_activity_content = 2131361996;
    public static final int action_bar_container = 2131361997;
    public static final int action_bar_root = 2131361998;
    public static final int action_bar_spinner = 2131361999;
    public static final int action_bar_subtitle = 2131362000;
    public static final int action_bar_title = 2131362001;
    public static final int action_container = 2131362005;
    public static final int action_context_bar = 2131362006;
    public static final int action_divider = 2131362007;
    public static final int action_image = 2131362016;
    public static final int action_menu_divider = 2131362017;
    public static final int action_menu_presenter = 2131362018;
    public static final int action_mode_bar = 2131362019;
    public static final int action_mode_bar_stub = 2131362020;
    public static final int action_mode_close_button = 2131362021;
    public static final int action_text = 2131362037;
    public static final int actions = 2131362038;
    public static final int activity_chooser_view_content = 2131362039;
    public static final int add = 2131362040;
    public static final int alertTitle = 2131362043;
    public static final int async = 2131362052;
    public static final int blocking = 2131362070;
    public static final int bottom = 2131362071;
    public static final int buttonPanel = 2131362285;
    public static final int center = 2131362351;
    public static final int centerCrop = 2131362352;
    public static final int centerInside = 2131362353;
    public static final int checkbox = 2131362357;
    public static final int chronometer = 2131362364;
    public static final int content = 2131362433;
    public static final int contentPanel = 2131362434;
    /**
     * These three, like ImageView_image further down, are declared between contentPanel and
     * custom. CropOverlayView and CropProgressBar get values below action_bar's, so declaration
     * position says nothing about their size.
     */
    public static final int CropOverlayView;
    public static final int CropProgressBar;
    public static final int cropImageView;
    /**
     * cropImageView and the six crop_image_menu values, assigned below, fall numerically between
     * contentPanel at 2131362434 and custom at 2131362450.
     */
    public static final int custom = 2131362450;
    public static final int customPanel = 2131362451;

    //CropImage
    public static final int crop_image_menu_crop;
    public static final int crop_image_menu_flip;
    public static final int crop_image_menu_flip_horizontally;
    public static final int crop_image_menu_flip_vertically;
    public static final int crop_image_menu_rotate_left;
    public static final int crop_image_menu_rotate_right;

    /**
     * decor_content_parent resumes the ascending initialized values after customPanel's
     * 2131362451.
     */
    public static final int decor_content_parent = 2131362456;
    public static final int default_activity_button = 2131362457;
    public static final int edit_query = 2131362476;
    public static final int end = 2131362477;
    public static final int expand_activities_button = 2131362513;
    public static final int expanded_menu = 2131362514;
    public static final int fitCenter = 2131362523;
    public static final int forever = 2131362566;
    public static final int group_divider = 2131362586;
    public static final int home = 2131362616;
    public static final int icon = 2131362661;
    public static final int icon_group = 2131362662;
    public static final int image = 2131362665;
    /**
     * ImageView_image stays blank here and gets 2131361855 in the static block, which breaks the
     * ascending order of its neighbours image and info.
     */
    public static final int ImageView_image;
    public static final int info = 2131362678;
    public static final int italic = 2131362681;
    public static final int left = 2131362941;
    /**
     * line1 and line3 take adjacent values, 2131362952 and 2131362953.
     */
    public static final int line1 = 2131362952;
    public static final int line3 = 2131362953;
    public static final int listMode = 2131362957;
    public static final int list_item = 2131362958;
    public static final int message = 2131363040;
    public static final int multiply = 2131363069;
    public static final int none = 2131363079;
    public static final int normal = 2131363080;
    /**
     * The entries from notification_background through on run consecutively from 2131363081 to
     * 2131363085.
     */
    public static final int notification_background = 2131363081;
    public static final int notification_main_column = 2131363082;
    public static final int notification_main_column_container = 2131363083;
    public static final int off = 2131363084;
    public static final int on = 2131363085;
    public static final int onTouch = 2131363088;
    public static final int oval = 2131363091;
    public static final int parentPanel = 2131363096;
    public static final int progress_circular = 2131363129;
    public static final int progress_horizontal = 2131363130;
    public static final int radio = 2131363136;
    public static final int rectangle = 2131363180;
    public static final int right = 2131363202;
    public static final int right_icon = 2131363203;
    public static final int right_side = 2131363204;
    public static final int screen = 2131363258;
    public static final int scrollIndicatorDown = 2131363260;
    public static final int scrollIndicatorUp = 2131363261;
    public static final int scrollView = 2131363262;
    public static final int search_badge = 2131363266;
    public static final int search_bar = 2131363267;
    public static final int search_button = 2131363268;
    public static final int search_close_btn = 2131363269;
    public static final int search_edit_frame = 2131363270;
    public static final int search_go_btn = 2131363271;
    public static final int search_mag_icon = 2131363273;
    public static final int search_plate = 2131363274;
    public static final int search_src_text = 2131363275;
    public static final int search_voice_btn = 2131363276;
    public static final int select_dialog_listview = 2131363282;
    public static final int shortcut = 2131363288;
    public static final int spacer = 2131363304;
    public static final int split_action_bar = 2131363305;
    public static final int src_atop = 2131363313;
    public static final int src_in = 2131363314;
    public static final int src_over = 2131363315;
    public static final int start = 2131363317;
    public static final int submenuarrow = 2131363320;
    public static final int submit_area = 2131363321;
    public static final int tabMode = 2131363328;
    /**
     * The three tag_ entries take consecutive values from 2131363336 to 2131363338.
     */
    public static final int tag_transition_group = 2131363336;
    public static final int tag_unhandled_key_event_manager = 2131363337;
    public static final int tag_unhandled_key_listeners = 2131363338;
    public static final int text = 2131363341;
    public static final int text2 = 2131363342;
    public static final int textSpacerNoButtons = 2131363347;
    public static final int textSpacerNoTitle = 2131363348;
    public static final int time = 2131363362;
    public static final int title = 2131363364;
    public static final int titleDividerNoCustom = 2131363365;
    public static final int title_template = 2131363366;
    public static final int top = 2131363398;
    public static final int topPanel = 2131363399;
    /**
     * After topPanel's 2131363399 the values jump to 2131363878 for uniform. The gaps between
     * neighbours vary widely, so no value can be computed from its position.
     */
    public static final int uniform = 2131363878;
    public static final int up = 2131363880;
    public static final int wrap_content = 2131363924;

    // Assigned here so the values are not inlined as compile-time constants
    static {
        // Each of the ten blank finals declared above must be assigned exactly once in this block,
        // and dropping an assignment here is a compile error.
        CropOverlayView = 2131361851;
        CropProgressBar = 2131361852;
        ImageView_image = 2131361855;
        // cropImageView and the six menu entries take consecutive values from 2131362443 to
        // 2131362449 in the order they are assigned.
        cropImageView = 2131362443;
        crop_image_menu_crop = 2131362444;
        crop_image_menu_flip = 2131362445;
        crop_image_menu_flip_horizontally = 2131362446;
        crop_image_menu_flip_vertically = 2131362447;
        crop_image_menu_rotate_left = 2131362448;
        crop_image_menu_rotate_right = 2131362449;
    }
}
