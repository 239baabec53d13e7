/*
 * Holds a fixed table of named int IDs and has no methods, so its only behaviour is class
 * initialization. The values form one ascending run from 2131951616 to 2131952392, and declaration
 * order follows numeric order. About half the fields carry their value in the declaration. The
 * rest are blank finals that get their value once, in the static initializer at the end of the
 * class. Both kinds read the same at run time, but only the initialized ones are constant
 * expressions that the compiler copies into the code that uses them.
 */
package app.constants;

/**
 * The class is final, so no subclass can add or shadow entries. Every member is static, so callers
 * reach fields through the class name. There is no explicit constructor, so the default one
 * exists, but an instance gives access to nothing beyond the same static fields. A new entry needs
 * a value not already used here, because code that compares these ints can tell two entries apart
 * only by value.
 */
public final class StringIds {

    /**
     * This is a blank final. It has no value in its declaration, reads as 0 until the class
     * initializes, and then gets 2131951616, the lowest value in the class. Without an initializer
     * it is not a constant variable, so it cannot be a switch case label or an annotation element
     * value, unlike fields such as abc_action_bar_home_description.
     */
    public final static int C1120001L;
    public final static int C1120002L;
    public final static int C1120003L;
    public final static int C1120004L;
    public final static int C1120005L;
    public final static int C1120006L;
    public final static int C1120007L;
    public final static int C1120008L;
    public final static int C1120009L;
    /**
     * Values in this group step by one in declaration order, whatever the spelling of the name.
     * C1120009L gets 2131951624 and C112000AL gets 2131951625 in the static initializer. Giving a
     * new field a neighbour's value would make the two indistinguishable to any code that compares
     * these IDs.
     */
    public final static int C112000AL;
    public final static int C112000BL;
    public final static int C112000CL;
    public final static int C112000DL;
    public final static int C112000EL;
    public final static int C112000FL;
    /**
     * C1120010L follows C112000FL with 2131951631 against 2131951630. The same one-step run
     * continues to the end of this block.
     */
    public final static int C1120010L;
    public final static int C1120011L;
    public final static int C1120012L;
    public final static int C1120013L;
    public final static int C1120014L;
    public final static int C1120015L;
    public final static int C1120016L;
    public final static int C1120017L;
    public final static int C1120018L;
    public final static int C1120019L;
    public final static int C112001AL;
    public final static int C112001BL;
    public final static int C112001CL;
    public final static int C112001DL;
    public final static int C112001EL;
    public final static int C112001FL;
    public final static int C1120020L;
    public final static int C1120021L;
    public final static int C1120022L;
    public final static int C1120023L;
    public final static int C1120024L;
    /**
     * The names jump here but the values do not. C1120024L receives 2131951651 and C1120027L
     * receives 2131951652, so the numbering reserves no room for the skipped spellings.
     */
    public final static int C1120027L;
    /**
     * C1120400L takes 2131951653, one past C1120027L. This next set of names continues the same
     * run of values rather than starting a new range.
     */
    public final static int C1120400L;
    public final static int C1120401L;
    public final static int C1120402L;
    public final static int C1120403L;
    public final static int C1120404L;
    public final static int C1120405L;
    public final static int C1120406L;
    public final static int C1120407L;
    public final static int C1120408L;
    public final static int C1120409L;
    public final static int C112040AL;
    public final static int C112040BL;
    public final static int C112040CL;
    /**
     * The same pattern holds in this set. C1120800L is assigned 2131951666 and C1120808L
     * 2131951670: four steps, one for each field from C1120801L to C1120808L.
     */
    public final static int C1120800L;
    public final static int C1120801L;
    public final static int C1120802L;
    public final static int C1120803L;
    public final static int C1120808L;
    /**
     * Error_drm_message03 (2131951671) and M112000FL (2131951672) close the block of blank finals
     * that opens the class. The next field carries 2131951673 in its own declaration, so the run
     * continues unbroken across the change of initialization style.
     */
    public final static int Error_drm_message03;
    public final static int M112000FL;

    /**
     * A field initialized with a literal is a constant variable. The compiler copies 2131951673
     * into every class that reads it, and such a read never triggers initialization of this class.
     * As a result, changing the literal here has no effect on callers compiled earlier until they
     * are rebuilt. A value set in the static initializer, by contrast, is read from this class at
     * run time.
     */
    public final static int abc_action_bar_home_description = 2131951673;
    public final static int abc_action_bar_up_description = 2131951674;
    public final static int abc_action_menu_overflow_description = 2131951675;
    public final static int abc_action_mode_done = 2131951676;
    public final static int abc_activity_chooser_view_see_all = 2131951677;
    public final static int abc_activitychooserview_choose_application = 2131951678;
    /**
     * abc_capital_off (2131951679) and abc_capital_on (2131951680) stay adjacent in both name
     * order and value order. That holds across the whole prefix group, from 2131951673 to
     * 2131951699.
     */
    public final static int abc_capital_off = 2131951679;
    public final static int abc_capital_on = 2131951680;
    public final static int abc_menu_alt_shortcut_label = 2131951681;
    public final static int abc_menu_ctrl_shortcut_label = 2131951682;
    public final static int abc_menu_delete_shortcut_label = 2131951683;
    public final static int abc_menu_enter_shortcut_label = 2131951684;
    public final static int abc_menu_function_shortcut_label = 2131951685;
    public final static int abc_menu_meta_shortcut_label = 2131951686;
    public final static int abc_menu_shift_shortcut_label = 2131951687;
    public final static int abc_menu_space_shortcut_label = 2131951688;
    public final static int abc_menu_sym_shortcut_label = 2131951689;
    public final static int abc_prepend_shortcut_label = 2131951690;
    public final static int abc_search_hint = 2131951691;
    public final static int abc_searchview_description_clear = 2131951692;
    public final static int abc_searchview_description_query = 2131951693;
    public final static int abc_searchview_description_search = 2131951694;
    public final static int abc_searchview_description_submit = 2131951695;
    public final static int abc_searchview_description_voice = 2131951696;
    public final static int abc_shareactionprovider_share_with = 2131951697;
    public final static int abc_shareactionprovider_share_with_application = 2131951698;
    public final static int abc_toolbar_collapse_description = 2131951699;

    /**
     * accept is a blank final placed between two initialized fields. The static initializer gives
     * it 2131951700, which fits exactly between abc_toolbar_collapse_description at 2131951699 and
     * action_settings at 2131951701. Moving a field from one style to the other keeps the
     * numbering intact only if its value moves with it.
     */
    public final static int accept;
    public final static int action_settings = 2131951701;
    public final static int add = 2131951702;
    /**
     * add_date_label and add_shelf_toast are both blank finals. The static block gives them
     * 2131951703 and 2131951704, the two values between add (2131951702) and add_shortcut_label
     * (2131951705).
     */
    public final static int add_date_label;
    public final static int add_shelf_toast;
    public final static int add_shortcut_label = 2131951705;
    public final static int add_to_shelf;
    public final static int add_to_shorcut = 2131951707;
    public final static int alert;
    public final static int alert_network_not_use;
    public final static int all = 2131951710;
    public final static int all_empty_no_login_message = 2131951711;
    public final static int anchor_move = 2131951712;
    public final static int annotation_count;
    public final static int app_award = 2131951714;
    public final static int app_name = 2131951715;
    public final static int appbar_scrolling_view_behavior = 2131951716;
    public final static int apply = 2131951717;
    public final static int apply_all_style_setting = 2131951718;
    public final static int audio_list = 2131951719;
    /**
     * audio_timer_tooltip has no value in its declaration. A read from another class is an active
     * use that starts this class's initialization, and after that the field holds 2131951720 from
     * the static block.
     */
    public final static int audio_timer_tooltip;
    public final static int auth_number_dialog_message_expire = 2131951721;
    public final static int auth_number_dialog_message_timeout = 2131951722;
    public final static int auth_number_dialog_message_valid;
    public final static int auth_number_request_fail_message = 2131951724;
    public final static int auth_token_diff;
    public final static int auth_token_empty;
    public final static int auth_token_incorrect;
    public final static int author_books;
    public final static int auto_finish_read_tooltip;
    public final static int auto_read_finish = 2131951730;
    public final static int auto_scroll = 2131951731;
    public final static int auto_scroll_cur_speed;
    public final static int auto_scroll_label;
    public final static int auto_scroll_speed = 2131951734;
    public final static int auto_scroll_tooltip;
    public final static int back_confrim;
    public final static int background_color = 2131951737;
    public final static int best_seller = 2131951738;
    public final static int big_view_count = 2131951739;
    public final static int book_club_coupon_register_request_coupon_insert_fail = 2131951740;
    public final static int book_club_coupon_register_request_coupon_insert_success = 2131951741;
    public final static int bookclub;
    public final static int bookclub_book = 2131951743;
    public final static int bookclub_end_date_expire;
    public final static int bookclub_error;
    public final static int bookclub_join = 2131951746;
    public final static int bookclub_market = 2131951747;
    public final static int bookmark = 2131951748;
    public final static int bottom_info_all;
    public final static int bottom_info_none;
    public final static int bottom_info_page;
    public final static int bottom_info_percent;
    public final static int bottom_info_percent_all;
    /**
     * bottom_menu_01 to bottom_menu_05 run from 2131951754 to 2131951758. They come directly after
     * the five bottom_info_ blank finals, which the static block sets to 2131951749 through
     * 2131951753.
     */
    public final static int bottom_menu_01 = 2131951754;
    public final static int bottom_menu_02 = 2131951755;
    public final static int bottom_menu_03 = 2131951756;
    public final static int bottom_menu_04 = 2131951757;
    public final static int bottom_menu_05 = 2131951758;
    public final static int bottom_sheet_behavior = 2131951759;
    public final static int brightness = 2131951760;
    public final static int brightness_tooltip;
    /**
     * The bt_alert_ entries mix styles. bt_alert_001 to bt_alert_029 and bt_alert_046 are assigned
     * in the static block, while bt_alert_040 and bt_alert_056 carry literals. The numeric
     * suffixes do not track the values: bt_alert_029 is 2131951767 and bt_alert_040 is the very
     * next ID, 2131951768.
     */
    public final static int bt_alert_001;
    public final static int bt_alert_002;
    public final static int bt_alert_003;
    public final static int bt_alert_010;
    public final static int bt_alert_015;
    public final static int bt_alert_029;
    public final static int bt_alert_040 = 2131951768;
    public final static int bt_alert_046;
    public final static int bt_alert_056 = 2131951770;
    public final static int btn_more = 2131951771;
    public final static int buy_next_series;
    public final static int can_not_make_default_shelf;
    /**
     * cancel is a blank final, given 2131951774 in the static block. Code that needs it as a
     * switch case label or in an annotation cannot use it, while a literal-initialized neighbour
     * such as category_bl (2131951778) can.
     */
    public final static int cancel;
    public final static int cannot_do_like;
    public final static int cannot_open_document;
    public final static int category;
    /**
     * category_bl through category_romance hold 2131951778 to 2131951789 in declaration order.
     * They follow category itself, which the static block sets to 2131951777.
     */
    public final static int category_bl = 2131951778;
    public final static int category_choice = 2131951779;
    public final static int category_comic = 2131951780;
    public final static int category_culture = 2131951781;
    public final static int category_economy = 2131951782;
    public final static int category_fantasy = 2131951783;
    public final static int category_general = 2131951784;
    public final static int category_lanovel = 2131951785;
    public final static int category_novel = 2131951786;
    public final static int category_original = 2131951787;
    public final static int category_purchase_label = 2131951788;
    public final static int category_romance = 2131951789;
    public final static int character_counter_content_description = 2131951790;
    public final static int character_counter_overflowed_content_description = 2131951791;
    public final static int character_counter_pattern = 2131951792;
    public final static int check_all = 2131951793;
    public final static int chip_text = 2131951794;
    public final static int choice_category;
    public final static int choice_shelf;
    public final static int choice_shelf_msg;
    public final static int choice_star_rate;
    public final static int clear = 2131951799;
    public final static int clear_text_end_icon_content_description = 2131951800;
    /**
     * clear_text_end_icon_content_description ends at 2131951800 and comic_reverse starts at
     * 2131951802. No field in this class takes 2131951801, so the values rise strictly but have
     * gaps. Code that assumes every number in the run has a field would not hold here.
     */
    public final static int comic_reverse = 2131951802;
    /**
     * The common_ group runs from 2131951803 to 2131951820 without a break. All of these are
     * literals, so none of them depend on the static initializer having run.
     */
    public final static int common_google_play_services_enable_button = 2131951803;
    public final static int common_google_play_services_enable_text = 2131951804;
    public final static int common_google_play_services_enable_title = 2131951805;
    public final static int common_google_play_services_install_button = 2131951806;
    public final static int common_google_play_services_install_text = 2131951807;
    public final static int common_google_play_services_install_title = 2131951808;
    public final static int common_google_play_services_notification_channel_name = 2131951809;
    public final static int common_google_play_services_notification_ticker = 2131951810;
    public final static int common_google_play_services_unknown_issue = 2131951811;
    public final static int common_google_play_services_unsupported_text = 2131951812;
    public final static int common_google_play_services_update_button = 2131951813;
    public final static int common_google_play_services_update_text = 2131951814;
    public final static int common_google_play_services_update_title = 2131951815;
    public final static int common_google_play_services_updating_text = 2131951816;
    public final static int common_google_play_services_wear_update_text = 2131951817;
    public final static int common_open_on_phone = 2131951818;
    public final static int common_signin_button_text = 2131951819;
    public final static int common_signin_button_text_long = 2131951820;
    public final static int content_audio = 2131951821;
    public final static int content_comic = 2131951822;
    public final static int content_epub = 2131951823;
    public final static int content_pdf = 2131951824;
    public final static int contents_type = 2131951825;
    /**
     * The crop_image_ entries hold 2131951826 to 2131951833, and the csr_text_ entries follow at
     * 2131951834 to 2131951838. Both are literal runs that keep the same declaration-order
     * numbering.
     */
    public final static int crop_image_activity_no_permissions = 2131951826;
    public final static int crop_image_activity_title = 2131951827;
    public final static int crop_image_menu_crop = 2131951828;
    public final static int crop_image_menu_flip = 2131951829;
    public final static int crop_image_menu_flip_horizontally = 2131951830;
    public final static int crop_image_menu_flip_vertically = 2131951831;
    public final static int crop_image_menu_rotate_left = 2131951832;
    public final static int crop_image_menu_rotate_right = 2131951833;
    public final static int csr_text_last_refresh = 2131951834;
    public final static int csr_text_state_complete = 2131951835;
    public final static int csr_text_state_normal = 2131951836;
    public final static int csr_text_state_ready = 2131951837;
    public final static int csr_text_state_refresh = 2131951838;
    public final static int current_page = 2131951839;
    public final static int darkmode = 2131951840;
    public final static int data_order = 2131951841;
    public final static int date = 2131951842;
    /**
     * default_shelf is set to 2131951843 in the static block and delete carries 2131951845.
     * 2131951844 belongs to no field here, the second hole in the run after the one before
     * comic_reverse.
     */
    public final static int default_shelf;
    public final static int delete = 2131951845;
    public final static int delete_download_file = 2131951846;
    public final static int delete_file_toast;
    public final static int deleted_file;
    public final static int dialog_button_close = 2131951849;
    public final static int dialog_button_text_agreement_no = 2131951850;
    public final static int dialog_button_text_agreement_yes = 2131951851;
    public final static int dialog_msg_push_marketing = 2131951852;
    public final static int do_finish_read;
    public final static int do_later;
    public final static int donly = 2131951855;
    public final static int down_free_book = 2131951856;
    /**
     * download and the download_ messages alternate styles. download is 2131951857 from the static
     * block, and download_again and download_all are the literals 2131951858 and 2131951859.
     * download_all_msg through download_fail_snackbar_msg go back to the static block with
     * 2131951860 to 2131951865.
     */
    public final static int download;
    public final static int download_again = 2131951858;
    public final static int download_all = 2131951859;
    public final static int download_all_msg;
    public final static int download_cancel;
    public final static int download_cancel_all;
    public final static int download_fail;
    public final static int download_fail_multi;
    public final static int download_fail_snackbar_msg;
    public final static int download_list = 2131951866;
    public final static int download_noti_tab;
    public final static int download_pending;
    public final static int download_snacbar;
    public final static int download_success;
    public final static int download_success_multi;
    public final static int downloaded_book = 2131951872;
    public final static int downloading;
    public final static int downlonad = 2131951874;
    public final static int drawing = 2131951875;
    public final static int dual_page_correction = 2131951876;
    public final static int edit = 2131951877;
    public final static int edit_all;
    public final static int edu_pdf;
    public final static int empty_review = 2131951880;
    public final static int empty_shelf_head_label = 2131951881;
    public final static int empty_shelf_label = 2131951882;
    public final static int empty_user = 2131951883;
    public final static int encyclopedia = 2131951884;
    public final static int epub_error_hint = 2131951885;
    public final static int epub_error_report;
    public final static int epub_image_empty_msg = 2131951887;
    public final static int epub_style_setting = 2131951888;
    public final static int epub_text_setting = 2131951889;
    /**
     * The error_Device_ and error_User_ entries are all blank finals. One stretch of the static
     * block assigns them 2131951890 to 2131951897, directly after epub_text_setting at 2131951889.
     */
    public final static int error_Device_Authentication_Delete_Fail;
    public final static int error_Device_Authentication_No_Data;
    public final static int error_Device_Authentication_OverFlow;
    public final static int error_Device_Authentication_Update_Fail;
    public final static int error_User_Authentication_Fail;
    public final static int error_User_Authentication_Incorrect_ID;
    public final static int error_User_Authentication_Incorrect_password;
    public final static int error_User_Authentication_Insert_Update_Error;
    public final static int error_default_msg;
    /**
     * error_drm_c112000e to error_drm_c1120808 take 2131951899 to 2131951904. Their suffixes
     * resemble the C1120 names at the top, but the values are separate: C112000EL is 2131951629
     * while error_drm_c112000e is 2131951899, so the two groups never share an ID.
     */
    public final static int error_drm_c112000e;
    public final static int error_drm_c112000f;
    public final static int error_drm_c1120011;
    public final static int error_drm_c1120407;
    public final static int error_drm_c112040a;
    public final static int error_drm_c1120808;
    /**
     * error_icon_content_description keeps its literal 2131951905 between error_drm_c1120808
     * (2131951904) and error_license_invalid (2131951906). Renumbering either neighbouring group
     * must step around this value to avoid a collision.
     */
    public final static int error_icon_content_description = 2131951905;
    public final static int error_license_invalid;
    public final static int error_license_server;
    public final static int error_license_unauth;
    public final static int error_setdownload_success;
    public final static int evaluate;
    public final static int evaluate_fail;
    public final static int evaluate_length_over;
    public final static int exit = 2131951913;
    public final static int expire_rent;
    public final static int exposed_dropdown_menu_content_description = 2131951915;
    public final static int external_storage = 2131951916;
    public final static int fab_transformation_scrim_behavior = 2131951917;
    public final static int fab_transformation_sheet_behavior = 2131951918;
    public final static int fail = 2131951919;
    public final static int fcm_fallback_notification_channel_label = 2131951920;
    public final static int file_size = 2131951921;
    public final static int filer_view_type = 2131951922;
    public final static int filter;
    public final static int filter_contents_type = 2131951924;
    public final static int finish;
    public final static int finish_page = 2131951926;
    public final static int finish_read = 2131951927;
    /**
     * finish_read carries 2131951927 and the static block sets first_page to 2131951929. That
     * leaves 2131951928 without a field, the same kind of hole as the earlier ones.
     */
    public final static int first_page;
    public final static int fitler_download_type = 2131951930;
    public final static int fitler_order_type = 2131951931;
    public final static int fix_zoom_position = 2131951932;
    public final static int font_family;
    public final static int font_size = 2131951934;
    public final static int free_book;
    public final static int free_shelf;
    public final static int gcm_defaultSenderId = 2131951937;
    public final static int gesture_brightness = 2131951938;
    public final static int google_api_key = 2131951939;
    public final static int google_app_id = 2131951940;
    public final static int google_crash_reporting_api_key = 2131951941;
    /**
     * The entries from gcm_defaultSenderId to google_crash_reporting_api_key hold the consecutive
     * ints 2131951937 to 2131951941. hello_blank_fragment follows at 2131951943, so 2131951942 is
     * skipped as well.
     */
    public final static int hello_blank_fragment = 2131951943;
    public final static int hello_world = 2131951944;
    public final static int hide_bottom_view_on_scroll_behavior = 2131951945;
    public final static int hide_purchase = 2131951946;
    public final static int hided_file;
    public final static int highlight = 2131951948;
    public final static int hour = 2131951949;
    public final static int icon_content_description = 2131951950;
    public final static int id = 2131951951;
    public final static int indent = 2131951952;
    public final static int inner_tts_error;
    public final static int inner_tts_no_language;
    public final static int input_review;
    public final static int input_search_text = 2131951956;
    public final static int internal_storage = 2131951957;
    public final static int keep_screen_on = 2131951958;
    public final static int last_page;
    public final static int left_right_space = 2131951960;
    public final static int limit_date_label;
    public final static int line_space = 2131951962;
    public final static int list = 2131951963;
    public final static int lock_label = 2131951964;
    public final static int login = 2131951965;
    public final static int logout = 2131951966;
    public final static int lower_the_volume = 2131951967;
    public final static int main_text = 2131951968;
    public final static int make_shelf = 2131951969;
    public final static int market = 2131951970;
    /**
     * memo, memo_hint and memo_save alternate styles in consecutive values. memo gets 2131951971
     * in the static block, memo_hint is the literal 2131951972, and memo_save gets 2131951973 in
     * the static block.
     */
    public final static int memo;
    public final static int memo_hint = 2131951972;
    public final static int memo_save;
    public final static int menu_add_highlight = 2131951974;
    public final static int menu_add_memo = 2131951975;
    public final static int menu_continue_selection = 2131951976;
    public final static int menu_del_highlight = 2131951977;
    public final static int menu_del_memo = 2131951978;
    public final static int menu_keyword_search = 2131951979;
    public final static int menu_share;
    public final static int menu_share_description = 2131951981;
    public final static int menu_tts = 2131951982;
    public final static int menu_typing_error = 2131951983;
    public final static int menu_view_memo = 2131951984;
    public final static int mig_network;
    public final static int minute = 2131951986;
    /**
     * The ml_alert_ entries cover 2131951987 to 2131952004 in declaration order. 003 to 008, 013,
     * 015, 016 and 034 are set in the static block; 009 to 012, 014 and 017 to 020 are literals. A
     * new entry here must fit that order without reusing a value.
     */
    public final static int ml_alert_003;
    public final static int ml_alert_004;
    public final static int ml_alert_006;
    public final static int ml_alert_007;
    public final static int ml_alert_008;
    public final static int ml_alert_009 = 2131951992;
    public final static int ml_alert_010 = 2131951993;
    public final static int ml_alert_011 = 2131951994;
    public final static int ml_alert_012 = 2131951995;
    public final static int ml_alert_013;
    public final static int ml_alert_014 = 2131951997;
    public final static int ml_alert_015;
    public final static int ml_alert_016;
    public final static int ml_alert_017 = 2131952000;
    public final static int ml_alert_018 = 2131952001;
    public final static int ml_alert_019 = 2131952002;
    public final static int ml_alert_020 = 2131952003;
    public final static int ml_alert_034;
    public final static int modified_purchase;
    public final static int more = 2131952006;
    public final static int move_all_purchase = 2131952007;
    public final static int move_buy_book = 2131952008;
    public final static int move_detail = 2131952009;
    public final static int move_first_page = 2131952010;
    public final static int move_main = 2131952011;
    public final static int move_server_last_read;
    public final static int msg_alert_password_check;
    public final static int msg_attach_file_count_over;
    public final static int msg_attach_file_not_exist = 2131952015;
    public final static int msg_attach_file_not_read = 2131952016;
    public final static int msg_attach_file_size_error;
    public final static int msg_attach_file_size_over;
    public final static int msg_book_club_join_need_mobile_web = 2131952019;
    /**
     * The three msg_calenderdaylistadapter entries are blank finals, set to 2131952020, 2131952021
     * and 2131952022 in the static block. msg_coupon_insert_success follows at 2131952023 as a
     * literal.
     */
    public final static int msg_calenderdaylistadapter;
    public final static int msg_calenderdaylistadapter_01;
    public final static int msg_calenderdaylistadapter_02;
    public final static int msg_coupon_insert_success = 2131952023;
    public final static int msg_crop_app_not_exist = 2131952024;
    public final static int msg_dont_support_tts_on_viewer;
    public final static int msg_dormant_id;
    public final static int msg_download_modified_purchase;
    public final static int msg_finish_book;
    public final static int msg_font_delete;
    public final static int msg_font_download_all;
    public final static int msg_font_download_all_data;
    public final static int msg_font_download_cancel;
    public final static int msg_font_download_data;
    public final static int msg_font_download_error;
    public final static int msg_font_download_success = 2131952035;
    public final static int msg_go_permission;
    public final static int msg_image_app_not_exist = 2131952037;
    public final static int msg_image_path_not_exist = 2131952038;
    public final static int msg_is_not_using_tts;
    public final static int msg_lifecalbook;
    public final static int msg_lifecalbook_addbook;
    public final static int msg_lifecalbook_booksetting = 2131952042;
    public final static int msg_lifecalbook_emptybook;
    public final static int msg_login = 2131952044;
    public final static int msg_move_url_link;
    public final static int msg_permission_denied;
    public final static int msg_screenshot;
    public final static int msg_tts_not_support;
    public final static int msg_tts_permission_denied = 2131952049;
    /**
     * The mtrl_ group is 34 literal fields from 2131952050 to 2131952083, one apart in declaration
     * order with no gaps.
     */
    public final static int mtrl_badge_numberless_content_description = 2131952050;
    public final static int mtrl_chip_close_icon_content_description = 2131952051;
    public final static int mtrl_exceed_max_badge_number_suffix = 2131952052;
    public final static int mtrl_picker_a11y_next_month = 2131952053;
    public final static int mtrl_picker_a11y_prev_month = 2131952054;
    public final static int mtrl_picker_announce_current_selection = 2131952055;
    public final static int mtrl_picker_cancel = 2131952056;
    public final static int mtrl_picker_confirm = 2131952057;
    public final static int mtrl_picker_date_header_selected = 2131952058;
    public final static int mtrl_picker_date_header_title = 2131952059;
    public final static int mtrl_picker_date_header_unselected = 2131952060;
    public final static int mtrl_picker_day_of_week_column_header = 2131952061;
    public final static int mtrl_picker_invalid_format = 2131952062;
    public final static int mtrl_picker_invalid_format_example = 2131952063;
    public final static int mtrl_picker_invalid_format_use = 2131952064;
    public final static int mtrl_picker_invalid_range = 2131952065;
    public final static int mtrl_picker_navigate_to_year_description = 2131952066;
    public final static int mtrl_picker_out_of_range = 2131952067;
    public final static int mtrl_picker_range_header_only_end_selected = 2131952068;
    public final static int mtrl_picker_range_header_only_start_selected = 2131952069;
    public final static int mtrl_picker_range_header_selected = 2131952070;
    public final static int mtrl_picker_range_header_title = 2131952071;
    public final static int mtrl_picker_range_header_unselected = 2131952072;
    public final static int mtrl_picker_save = 2131952073;
    public final static int mtrl_picker_text_input_date_hint = 2131952074;
    public final static int mtrl_picker_text_input_date_range_end_hint = 2131952075;
    public final static int mtrl_picker_text_input_date_range_start_hint = 2131952076;
    public final static int mtrl_picker_text_input_day_abbr = 2131952077;
    public final static int mtrl_picker_text_input_month_abbr = 2131952078;
    public final static int mtrl_picker_text_input_year_abbr = 2131952079;
    public final static int mtrl_picker_toggle_to_calendar_input_mode = 2131952080;
    public final static int mtrl_picker_toggle_to_day_selection = 2131952081;
    public final static int mtrl_picker_toggle_to_text_input_mode = 2131952082;
    public final static int mtrl_picker_toggle_to_year_selection = 2131952083;
    public final static int my_library = 2131952084;
    public final static int nav_app_bar_navigate_up_description = 2131952085;
    public final static int nav_app_bar_open_drawer_description = 2131952086;
    public final static int naver = 2131952087;
    public final static int need_input_search_text;
    public final static int need_login = 2131952089;
    public final static int never;
    public final static int next_page = 2131952091;
    public final static int no;
    public final static int no_activity_browser = 2131952093;
    public final static int no_choice_add_shelf;
    public final static int no_choice_delete;
    public final static int no_purchase_label = 2131952096;
    public final static int no_purchase_message = 2131952097;
    public final static int normal_view_type = 2131952098;
    public final static int not_bookclub_member = 2131952099;
    public final static int not_download_delete;
    public final static int not_downloaded_book = 2131952101;
    public final static int noti_another_device;
    public final static int noti_using_device;
    public final static int notice_label = 2131952104;
    public final static int notice_label_1 = 2131952105;
    public final static int notice_label_2 = 2131952106;
    public final static int notice_label_3 = 2131952107;
    public final static int ok;
    public final static int one_level_up = 2131952109;
    public final static int only_bookclub = 2131952110;
    public final static int open;
    public final static int order_book = 2131952112;
    public final static int order_date_label;
    public final static int original_font = 2131952114;
    public final static int over_total_page;
    public final static int page_count;
    public final static int page_effect = 2131952117;
    public final static int page_order = 2131952118;
    public final static int page_repeat_setting = 2131952119;
    public final static int page_repeat_setting_desc = 2131952120;
    public final static int page_reserve_large_error;
    public final static int page_reserve_less_error;
    public final static int page_reserve_start_error;
    public final static int page_reserve_start_error2;
    public final static int page_touch = 2131952125;
    public final static int paragraph_array = 2131952126;
    public final static int paragraph_space = 2131952127;
    public final static int password = 2131952128;
    public final static int password_toggle_content_description = 2131952129;
    public final static int path_password_eye = 2131952130;
    public final static int path_password_eye_mask_strike_through = 2131952131;
    public final static int path_password_eye_mask_visible = 2131952132;
    public final static int path_password_strike_through = 2131952133;
    public final static int pdf_search_page;
    public final static int period_label_not_downloaded;
    public final static int permission_guide = 2131952136;
    public final static int permission_not_granted;
    public final static int pick_image_intent_chooser_title = 2131952138;
    public final static int pinch_guide = 2131952139;
    public final static int play_and_stop_audio = 2131952140;
    public final static int play_next_sentence = 2131952141;
    public final static int play_previous_sentence = 2131952142;
    public final static int point_label = 2131952143;
    public final static int point_label_1 = 2131952144;
    public final static int point_label_2 = 2131952145;
    public final static int point_label_3 = 2131952146;
    public final static int previous_page = 2131952147;
    public final static int project_id = 2131952148;
    public final static int pull_to_note_refresh_label = 2131952149;
    public final static int pull_to_note_refreshing = 2131952150;
    public final static int pull_to_refresh_date;
    public final static int pull_to_refresh_label;
    public final static int pull_to_refreshing;
    public final static int pull_to_report_refresh_label = 2131952154;
    public final static int pull_to_report_refreshing = 2131952155;
    public final static int pull_to_review_refresh_label = 2131952156;
    public final static int pull_to_review_refreshing = 2131952157;
    public final static int purchase = 2131952158;
    /**
     * Most purchase_ entries are blank finals set between 2131952159 and 2131952179. The
     * exceptions are purchase_detail (2131952163) and purchase_reading_page_count (2131952177),
     * whose literals sit inside that span.
     */
    public final static int purchase_all;
    public final static int purchase_all_header;
    public final static int purchase_delete_alert;
    public final static int purchase_delete_tooltip;
    public final static int purchase_detail = 2131952163;
    public final static int purchase_detail_count;
    public final static int purchase_favorite_header;
    public final static int purchase_free_label;
    public final static int purchase_hide_alert;
    public final static int purchase_hide_tooltip;
    public final static int purchase_meta_change_read_state;
    public final static int purchase_meta_change_read_state_error;
    public final static int purchase_meta_change_read_state_popup_success;
    public final static int purchase_meta_change_read_state_tooltip;
    public final static int purchase_mig_fail;
    public final static int purchase_mig_ing;
    public final static int purchase_mig_success;
    public final static int purchase_reading_header;
    public final static int purchase_reading_page_count = 2131952177;
    public final static int purchase_search_header;
    public final static int purchase_shelf_header;
    public final static int push_applink_empty;
    public final static int push_setting_info_01 = 2131952181;
    public final static int push_setting_info_02 = 2131952182;
    public final static int qa_content_msg_1 = 2131952183;
    public final static int qa_content_msg_2 = 2131952184;
    public final static int qa_file_attach_msg_1 = 2131952185;
    public final static int qa_file_attach_msg_2 = 2131952186;
    public final static int qa_file_attach_msg_3 = 2131952187;
    public final static int qa_proc_msg_1;
    public final static int qa_proc_msg_2;
    public final static int qa_proc_msg_3;
    public final static int raise_the_volume = 2131952191;
    public final static int read_life_calender;
    public final static int read_life_note;
    public final static int read_life_report;
    public final static int read_life_review;
    public final static int read_next_series = 2131952196;
    public final static int read_percent;
    public final static int read_prev_series;
    public final static int read_status;
    public final static int read_status_read_all;
    public final static int read_status_reading;
    public final static int read_status_unread;
    public final static int reading_detail_head;
    public final static int reading_empty_message = 2131952204;
    public final static int reading_empty_title = 2131952205;
    public final static int ready;
    public final static int recent_order = 2131952207;
    public final static int recommend_order = 2131952208;
    /**
     * remain_time is the only literal among the remain_ entries. Its 2131952215 falls between
     * remain_month (2131952214) and remain_year (2131952216), which the static block assigns.
     */
    public final static int remain_date_label;
    public final static int remain_date_over;
    public final static int remain_day;
    public final static int remain_hour;
    public final static int remain_min;
    public final static int remain_month;
    public final static int remain_time = 2131952215;
    public final static int remain_year;
    public final static int remove_all = 2131952217;
    /**
     * remove_all_bookmark through remove_memo are all blank finals, assigned 2131952218 to
     * 2131952226. They sit between the literals remove_all (2131952217) and remove_reading_status
     * (2131952227).
     */
    public final static int remove_all_bookmark;
    public final static int remove_all_drwaing;
    public final static int remove_all_highlight;
    public final static int remove_all_memo;
    public final static int remove_bookmark;
    public final static int remove_drawing;
    public final static int remove_file;
    public final static int remove_highlight;
    public final static int remove_memo;
    public final static int remove_reading_status = 2131952227;
    public final static int renew_license_fail;
    public final static int renew_license_success;
    public final static int rent;
    public final static int rent_book = 2131952231;
    public final static int rent_date_label;
    public final static int req_input_pw = 2131952233;
    public final static int reserve_page = 2131952234;
    public final static int reserve_time = 2131952235;
    public final static int reset_style_setting = 2131952236;
    public final static int review_count;
    public final static int review_hint = 2131952238;
    public final static int review_info;
    public final static int rooting_alert_msg;
    public final static int save = 2131952241;
    public final static int save_blog = 2131952242;
    public final static int save_msg;
    public final static int save_path_external;
    public final static int save_path_internal;
    public final static int scrap_note;
    public final static int screen_setting;
    public final static int scroll_mode = 2131952248;
    public final static int scroll_mode_tooltip;
    public final static int scrren_rotate_lock = 2131952250;
    public final static int search;
    public final static int search_history_label = 2131952252;
    public final static int search_menu_title = 2131952253;
    public final static int search_no_history;
    public final static int search_no_result;
    public final static int search_purchase_hint = 2131952256;
    public final static int search_shelf_purchase_hint = 2131952257;
    public final static int searching = 2131952258;
    public final static int searchword_twomore = 2131952259;
    public final static int send = 2131952260;
    public final static int series = 2131952261;
    public final static int series_view_type = 2131952262;
    public final static int set = 2131952263;
    public final static int setting_guide_text = 2131952264;
    public final static int setting_msg_push_error = 2131952265;
    public final static int setting_msg_push_info;
    public final static int share = 2131952267;
    public final static int share_image;
    public final static int share_text = 2131952269;
    public final static int shelf;
    public final static int shelf_book_image_info;
    public final static int shelf_create_action_bar_title;
    public final static int shelf_create_text_cover_img = 2131952273;
    public final static int shelf_create_text_shelf_lock = 2131952274;
    public final static int shelf_create_text_shelf_name = 2131952275;
    public final static int show_all_image = 2131952276;
    public final static int show_image_big = 2131952277;
    public final static int show_page_info;
    public final static int show_review;
    public final static int sort;
    public final static int sort_author = 2131952281;
    public final static int sort_donwload_date = 2131952282;
    public final static int sort_order_asc = 2131952283;
    public final static int sort_order_desc = 2131952284;
    public final static int sort_read_date = 2131952285;
    public final static int sort_rent_limit = 2131952286;
    public final static int sort_series_asc = 2131952287;
    public final static int sort_series_desc = 2131952288;
    public final static int sort_title = 2131952289;
    public final static int splash_ebook = 2131952290;
    public final static int splash_message = 2131952291;
    public final static int splash_yes24 = 2131952292;
    public final static int star_order = 2131952293;
    public final static int star_total = 2131952294;
    public final static int start;
    public final static int start_page = 2131952296;
    public final static int status_bar_notification_info_overflow = 2131952297;
    public final static int style_setting;
    public final static int sync = 2131952299;
    public final static int tedpermission_close = 2131952300;
    public final static int tedpermission_confirm = 2131952301;
    public final static int tedpermission_setting = 2131952302;
    public final static int text_button_move = 2131952303;
    public final static int text_title_theme;
    public final static int timer;
    public final static int timer_end;
    public final static int timer_setting = 2131952307;
    public final static int title = 2131952308;
    public final static int title_activity_intro = 2131952309;
    public final static int title_alert_password_check;
    public final static int toast_msg_push_info = 2131952311;
    public final static int toc;
    public final static int toc_page;
    public final static int top_bottom_space = 2131952314;
    /**
     * The six touch_area_ entries are blank finals, set to 2131952315 to 2131952320 in the static
     * block. The literal tts field follows at 2131952321.
     */
    public final static int touch_area_btot;
    public final static int touch_area_ltor;
    public final static int touch_area_next_only;
    public final static int touch_area_rtol;
    public final static int touch_area_setting;
    public final static int touch_area_ttob;
    public final static int tts = 2131952321;
    public final static int ttsEND = 2131952322;
    public final static int tts_Commaseparation = 2131952323;
    public final static int tts_Speaker = 2131952324;
    public final static int tts_Speed = 2131952325;
    public final static int tts_Usesd = 2131952326;
    public final static int tts_WordWidth = 2131952327;
    public final static int tts_autoListing = 2131952328;
    public final static int tts_auto_change = 2131952329;
    public final static int tts_auto_convert = 2131952330;
    public final static int tts_bracket = 2131952331;
    public final static int tts_cal_end = 2131952332;
    public final static int tts_chinese_character_exclude = 2131952333;
    public final static int tts_current_speed;
    public final static int tts_db_path = 2131952335;
    public final static int tts_eng_speaker = 2131952336;
    public final static int tts_error_disable;
    public final static int tts_error_encoding;
    public final static int tts_error_file;
    public final static int tts_error_load;
    public final static int tts_error_page_less = 2131952341;
    public final static int tts_error_page_over = 2131952342;
    public final static int tts_inner_speaker = 2131952343;
    public final static int tts_koran_speaker = 2131952344;
    public final static int tts_pitch = 2131952345;
    public final static int tts_pitch_setting = 2131952346;
    /**
     * The tts_speaker_ entries pair a blank final with a literal label one value higher. For
     * example, tts_speaker_ann is set to 2131952349 in the static block, and tts_speaker_ann_label
     * carries 2131952350.
     */
    public final static int tts_reserve_tooltip;
    public final static int tts_setting;
    public final static int tts_speaker_ann;
    public final static int tts_speaker_ann_label = 2131952350;
    public final static int tts_speaker_inner;
    public final static int tts_speaker_jian;
    public final static int tts_speaker_jian_label = 2131952353;
    public final static int tts_speaker_setting;
    public final static int tts_speaker_sujoon;
    public final static int tts_speaker_sujoon_label = 2131952356;
    public final static int tts_speaker_tom;
    public final static int tts_speaker_tom_label = 2131952358;
    public final static int tts_speed = 2131952359;
    public final static int tts_this_total = 2131952360;
    public final static int tutorial_description_01 = 2131952361;
    public final static int tutorial_description_02 = 2131952362;
    public final static int tutorial_description_03 = 2131952363;
    public final static int tutorial_description_04 = 2131952364;
    public final static int tutorial_description_05 = 2131952365;
    public final static int tutorial_description_06 = 2131952366;
    public final static int tutorial_title_01 = 2131952367;
    public final static int tutorial_title_02 = 2131952368;
    public final static int tutorial_title_03 = 2131952369;
    public final static int tutorial_title_04 = 2131952370;
    public final static int tutorial_title_05 = 2131952371;
    public final static int tutorial_title_06 = 2131952372;
    public final static int type_all;
    public final static int typing_error_desc;
    public final static int typing_error_report_fail = 2131952375;
    public final static int typing_error_report_success;
    public final static int typing_error_report_unavailable = 2131952377;
    public final static int typing_error_subject;
    public final static int update = 2131952379;
    public final static int update_bookclub_data;
    public final static int use_double_page = 2131952381;
    public final static int user_file_exist;
    public final static int user_font_permission_message = 2131952383;
    public final static int user_shelf;
    public final static int using = 2131952385;
    public final static int viewew_full_screen = 2131952386;
    public final static int volume_key_guide_description = 2131952387;
    public final static int volume_key_guide_title = 2131952388;
    public final static int volume_paging = 2131952389;
    public final static int write_review;
    public final static int write_review_button;
    /**
     * yes is the last declared field and, at 2131952392 from the static block, the highest value.
     * int can hold up to 2147483647, so 15531255 more values fit after it before overflow.
     */
    public final static int yes;

    static {
        // Runs once, when the class is first initialized, and assigns every blank final declared
        // above in declaration order. Each field must be assigned exactly once. A field left out
        // fails compilation with a definite-assignment error, and a second assignment to the same
        // field also fails.
        C1120001L = 2131951616;
        C1120002L = 2131951617;
        C1120003L = 2131951618;
        C1120004L = 2131951619;
        C1120005L = 2131951620;
        C1120006L = 2131951621;
        C1120007L = 2131951622;
        C1120008L = 2131951623;
        C1120009L = 2131951624;
        C112000AL = 2131951625;
        C112000BL = 2131951626;
        C112000CL = 2131951627;
        C112000DL = 2131951628;
        C112000EL = 2131951629;
        C112000FL = 2131951630;
        C1120010L = 2131951631;
        C1120011L = 2131951632;
        C1120012L = 2131951633;
        C1120013L = 2131951634;
        C1120014L = 2131951635;
        C1120015L = 2131951636;
        C1120016L = 2131951637;
        C1120017L = 2131951638;
        C1120018L = 2131951639;
        C1120019L = 2131951640;
        C112001AL = 2131951641;
        C112001BL = 2131951642;
        C112001CL = 2131951643;
        C112001DL = 2131951644;
        C112001EL = 2131951645;
        C112001FL = 2131951646;
        C1120020L = 2131951647;
        C1120021L = 2131951648;
        C1120022L = 2131951649;
        C1120023L = 2131951650;
        C1120024L = 2131951651;
        C1120027L = 2131951652;
        C1120400L = 2131951653;
        C1120401L = 2131951654;
        C1120402L = 2131951655;
        C1120403L = 2131951656;
        C1120404L = 2131951657;
        C1120405L = 2131951658;
        C1120406L = 2131951659;
        C1120407L = 2131951660;
        C1120408L = 2131951661;
        C1120409L = 2131951662;
        C112040AL = 2131951663;
        C112040BL = 2131951664;
        C112040CL = 2131951665;
        C1120800L = 2131951666;
        C1120801L = 2131951667;
        C1120802L = 2131951668;
        C1120803L = 2131951669;
        C1120808L = 2131951670;
        // These are the last of the opening blank finals. After them the block jumps to accept at
        // 2131951700, because the literal-initialized abc_ entries fill 2131951673 to 2131951699
        // in their declarations.
        Error_drm_message03 = 2131951671;
        M112000FL = 2131951672;
        accept = 2131951700;
        add_date_label = 2131951703;
        add_shelf_toast = 2131951704;
        add_to_shelf = 2131951706;
        alert = 2131951708;
        alert_network_not_use = 2131951709;
        annotation_count = 2131951713;
        audio_timer_tooltip = 2131951720;
        auth_number_dialog_message_valid = 2131951723;
        auth_token_diff = 2131951725;
        auth_token_empty = 2131951726;
        auth_token_incorrect = 2131951727;
        author_books = 2131951728;
        auto_finish_read_tooltip = 2131951729;
        auto_scroll_cur_speed = 2131951732;
        auto_scroll_label = 2131951733;
        auto_scroll_tooltip = 2131951735;
        back_confrim = 2131951736;
        bookclub = 2131951742;
        bookclub_end_date_expire = 2131951744;
        bookclub_error = 2131951745;
        bottom_info_all = 2131951749;
        bottom_info_none = 2131951750;
        bottom_info_page = 2131951751;
        bottom_info_percent = 2131951752;
        bottom_info_percent_all = 2131951753;
        brightness_tooltip = 2131951761;
        bt_alert_001 = 2131951762;
        bt_alert_002 = 2131951763;
        bt_alert_003 = 2131951764;
        bt_alert_010 = 2131951765;
        bt_alert_015 = 2131951766;
        bt_alert_029 = 2131951767;
        bt_alert_046 = 2131951769;
        buy_next_series = 2131951772;
        can_not_make_default_shelf = 2131951773;
        cancel = 2131951774;
        cannot_do_like = 2131951775;
        cannot_open_document = 2131951776;
        category = 2131951777;
        choice_category = 2131951795;
        choice_shelf = 2131951796;
        choice_shelf_msg = 2131951797;
        choice_star_rate = 2131951798;
        // default_shelf is followed by delete_file_toast at 2131951847. The two values between
        // them, 2131951845 and 2131951846, belong to delete and delete_download_file, which are
        // literals, and 2131951844 belongs to nothing.
        default_shelf = 2131951843;
        delete_file_toast = 2131951847;
        deleted_file = 2131951848;
        do_finish_read = 2131951853;
        do_later = 2131951854;
        download = 2131951857;
        download_all_msg = 2131951860;
        download_cancel = 2131951861;
        download_cancel_all = 2131951862;
        download_fail = 2131951863;
        download_fail_multi = 2131951864;
        download_fail_snackbar_msg = 2131951865;
        download_noti_tab = 2131951867;
        download_pending = 2131951868;
        download_snacbar = 2131951869;
        download_success = 2131951870;
        download_success_multi = 2131951871;
        downloading = 2131951873;
        edit_all = 2131951878;
        edu_pdf = 2131951879;
        epub_error_report = 2131951886;
        // This stretch assigns 2131951890 to 2131951897 with no break. All eight authentication
        // error fields are blank finals, so the static block owns the whole range.
        error_Device_Authentication_Delete_Fail = 2131951890;
        error_Device_Authentication_No_Data = 2131951891;
        error_Device_Authentication_OverFlow = 2131951892;
        error_Device_Authentication_Update_Fail = 2131951893;
        error_User_Authentication_Fail = 2131951894;
        error_User_Authentication_Incorrect_ID = 2131951895;
        error_User_Authentication_Incorrect_password = 2131951896;
        error_User_Authentication_Insert_Update_Error = 2131951897;
        error_default_msg = 2131951898;
        // The error_drm_ assignments run 2131951899 to 2131951904. The next value, 2131951905,
        // belongs to the literal error_icon_content_description, so the block resumes at
        // 2131951906.
        error_drm_c112000e = 2131951899;
        error_drm_c112000f = 2131951900;
        error_drm_c1120011 = 2131951901;
        error_drm_c1120407 = 2131951902;
        error_drm_c112040a = 2131951903;
        error_drm_c1120808 = 2131951904;
        error_license_invalid = 2131951906;
        error_license_server = 2131951907;
        error_license_unauth = 2131951908;
        error_setdownload_success = 2131951909;
        evaluate = 2131951910;
        evaluate_fail = 2131951911;
        evaluate_length_over = 2131951912;
        expire_rent = 2131951914;
        filter = 2131951923;
        finish = 2131951925;
        first_page = 2131951929;
        font_family = 2131951933;
        free_book = 2131951935;
        free_shelf = 2131951936;
        hided_file = 2131951947;
        inner_tts_error = 2131951953;
        inner_tts_no_language = 2131951954;
        input_review = 2131951955;
        last_page = 2131951959;
        limit_date_label = 2131951961;
        memo = 2131951971;
        memo_save = 2131951973;
        menu_share = 2131951980;
        mig_network = 2131951985;
        // The ml_alert_ assignments skip 2131951992 to 2131951995 and 2131951997, because those
        // values are literals on ml_alert_009 to ml_alert_012 and ml_alert_014.
        ml_alert_003 = 2131951987;
        ml_alert_004 = 2131951988;
        ml_alert_006 = 2131951989;
        ml_alert_007 = 2131951990;
        ml_alert_008 = 2131951991;
        ml_alert_013 = 2131951996;
        ml_alert_015 = 2131951998;
        ml_alert_016 = 2131951999;
        ml_alert_034 = 2131952004;
        modified_purchase = 2131952005;
        move_server_last_read = 2131952012;
        msg_alert_password_check = 2131952013;
        msg_attach_file_count_over = 2131952014;
        msg_attach_file_size_error = 2131952017;
        msg_attach_file_size_over = 2131952018;
        msg_calenderdaylistadapter = 2131952020;
        msg_calenderdaylistadapter_01 = 2131952021;
        msg_calenderdaylistadapter_02 = 2131952022;
        msg_dont_support_tts_on_viewer = 2131952025;
        msg_dormant_id = 2131952026;
        msg_download_modified_purchase = 2131952027;
        msg_finish_book = 2131952028;
        msg_font_delete = 2131952029;
        msg_font_download_all = 2131952030;
        msg_font_download_all_data = 2131952031;
        msg_font_download_cancel = 2131952032;
        msg_font_download_data = 2131952033;
        msg_font_download_error = 2131952034;
        msg_go_permission = 2131952036;
        msg_is_not_using_tts = 2131952039;
        msg_lifecalbook = 2131952040;
        msg_lifecalbook_addbook = 2131952041;
        msg_lifecalbook_emptybook = 2131952043;
        msg_move_url_link = 2131952045;
        msg_permission_denied = 2131952046;
        msg_screenshot = 2131952047;
        msg_tts_not_support = 2131952048;
        // need_input_search_text is 2131952088, 40 above msg_tts_not_support at 2131952048. The 39
        // literal fields declared between them take every value in between.
        need_input_search_text = 2131952088;
        never = 2131952090;
        no = 2131952092;
        no_choice_add_shelf = 2131952094;
        no_choice_delete = 2131952095;
        not_download_delete = 2131952100;
        noti_another_device = 2131952102;
        noti_using_device = 2131952103;
        ok = 2131952108;
        open = 2131952111;
        order_date_label = 2131952113;
        over_total_page = 2131952115;
        page_count = 2131952116;
        page_reserve_large_error = 2131952121;
        page_reserve_less_error = 2131952122;
        page_reserve_start_error = 2131952123;
        page_reserve_start_error2 = 2131952124;
        pdf_search_page = 2131952134;
        period_label_not_downloaded = 2131952135;
        permission_not_granted = 2131952137;
        pull_to_refresh_date = 2131952151;
        pull_to_refresh_label = 2131952152;
        pull_to_refreshing = 2131952153;
        // The purchase_ assignments step around 2131952163 and 2131952177, which belong to
        // purchase_detail and purchase_reading_page_count.
        purchase_all = 2131952159;
        purchase_all_header = 2131952160;
        purchase_delete_alert = 2131952161;
        purchase_delete_tooltip = 2131952162;
        purchase_detail_count = 2131952164;
        purchase_favorite_header = 2131952165;
        purchase_free_label = 2131952166;
        purchase_hide_alert = 2131952167;
        purchase_hide_tooltip = 2131952168;
        purchase_meta_change_read_state = 2131952169;
        purchase_meta_change_read_state_error = 2131952170;
        purchase_meta_change_read_state_popup_success = 2131952171;
        purchase_meta_change_read_state_tooltip = 2131952172;
        purchase_mig_fail = 2131952173;
        purchase_mig_ing = 2131952174;
        purchase_mig_success = 2131952175;
        purchase_reading_header = 2131952176;
        purchase_search_header = 2131952178;
        purchase_shelf_header = 2131952179;
        push_applink_empty = 2131952180;
        qa_proc_msg_1 = 2131952188;
        qa_proc_msg_2 = 2131952189;
        qa_proc_msg_3 = 2131952190;
        read_life_calender = 2131952192;
        read_life_note = 2131952193;
        read_life_report = 2131952194;
        read_life_review = 2131952195;
        read_percent = 2131952197;
        read_prev_series = 2131952198;
        read_status = 2131952199;
        read_status_read_all = 2131952200;
        read_status_reading = 2131952201;
        read_status_unread = 2131952202;
        reading_detail_head = 2131952203;
        ready = 2131952206;
        remain_date_label = 2131952209;
        remain_date_over = 2131952210;
        remain_day = 2131952211;
        remain_hour = 2131952212;
        remain_min = 2131952213;
        remain_month = 2131952214;
        remain_year = 2131952216;
        // These nine remove_ assignments are consecutive from 2131952218 to 2131952226, so
        // inserting a field into this group would need a value outside the range.
        remove_all_bookmark = 2131952218;
        remove_all_drwaing = 2131952219;
        remove_all_highlight = 2131952220;
        remove_all_memo = 2131952221;
        remove_bookmark = 2131952222;
        remove_drawing = 2131952223;
        remove_file = 2131952224;
        remove_highlight = 2131952225;
        remove_memo = 2131952226;
        renew_license_fail = 2131952228;
        renew_license_success = 2131952229;
        rent = 2131952230;
        rent_date_label = 2131952232;
        review_count = 2131952237;
        review_info = 2131952239;
        rooting_alert_msg = 2131952240;
        save_msg = 2131952243;
        save_path_external = 2131952244;
        save_path_internal = 2131952245;
        scrap_note = 2131952246;
        screen_setting = 2131952247;
        scroll_mode_tooltip = 2131952249;
        search = 2131952251;
        search_no_history = 2131952254;
        search_no_result = 2131952255;
        setting_msg_push_info = 2131952266;
        share_image = 2131952268;
        shelf = 2131952270;
        shelf_book_image_info = 2131952271;
        shelf_create_action_bar_title = 2131952272;
        show_page_info = 2131952278;
        show_review = 2131952279;
        sort = 2131952280;
        start = 2131952295;
        style_setting = 2131952298;
        text_title_theme = 2131952304;
        timer = 2131952305;
        timer_end = 2131952306;
        title_alert_password_check = 2131952310;
        toc = 2131952312;
        toc_page = 2131952313;
        // touch_area_btot to touch_area_ttob take six consecutive values in the same order as
        // their declarations, ending at 2131952320.
        touch_area_btot = 2131952315;
        touch_area_ltor = 2131952316;
        touch_area_next_only = 2131952317;
        touch_area_rtol = 2131952318;
        touch_area_setting = 2131952319;
        touch_area_ttob = 2131952320;
        // The tts_ assignments are scattered between 2131952334 and 2131952357 because literal
        // tts_ fields take the values in between, such as tts_speaker_ann_label at 2131952350.
        tts_current_speed = 2131952334;
        tts_error_disable = 2131952337;
        tts_error_encoding = 2131952338;
        tts_error_file = 2131952339;
        tts_error_load = 2131952340;
        tts_reserve_tooltip = 2131952347;
        tts_setting = 2131952348;
        tts_speaker_ann = 2131952349;
        tts_speaker_inner = 2131952351;
        tts_speaker_jian = 2131952352;
        tts_speaker_setting = 2131952354;
        tts_speaker_sujoon = 2131952355;
        tts_speaker_tom = 2131952357;
        type_all = 2131952373;
        typing_error_desc = 2131952374;
        typing_error_report_success = 2131952376;
        typing_error_subject = 2131952378;
        update_bookclub_data = 2131952380;
        user_file_exist = 2131952382;
        user_shelf = 2131952384;
        write_review = 2131952390;
        write_review_button = 2131952391;
        // This is the final assignment and fixes the top of the range. Once it runs, every blank
        // final in the class holds its value and the class is fully initialized.
        yes = 2131952392;
    }
}
