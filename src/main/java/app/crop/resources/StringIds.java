/*
 * Maps names to int string identifiers, with one public static final field for each name. Most
 * fields take their value in the declaration, which makes them constant expressions that compiling
 * callers copy in, so changing one means recompiling those callers. Three fields instead get their
 * values in the static block and are read at run time.
 */
package app.crop.resources;

public final class StringIds {
    /**
     * These twenty-seven entries run in steps of one from 2131951673 to 2131951699 in declaration
     * order.
     */
    public static final int abc_action_bar_home_description = 2131951673;
    public static final int abc_action_bar_up_description = 2131951674;
    public static final int abc_action_menu_overflow_description = 2131951675;
    public static final int abc_action_mode_done = 2131951676;
    public static final int abc_activity_chooser_view_see_all = 2131951677;
    public static final int abc_activitychooserview_choose_application = 2131951678;
    public static final int abc_capital_off = 2131951679;
    public static final int abc_capital_on = 2131951680;
    public static final int abc_menu_alt_shortcut_label = 2131951681;
    public static final int abc_menu_ctrl_shortcut_label = 2131951682;
    public static final int abc_menu_delete_shortcut_label = 2131951683;
    public static final int abc_menu_enter_shortcut_label = 2131951684;
    public static final int abc_menu_function_shortcut_label = 2131951685;
    public static final int abc_menu_meta_shortcut_label = 2131951686;
    public static final int abc_menu_shift_shortcut_label = 2131951687;
    public static final int abc_menu_space_shortcut_label = 2131951688;
    public static final int abc_menu_sym_shortcut_label = 2131951689;
    public static final int abc_prepend_shortcut_label = 2131951690;
    public static final int abc_search_hint = 2131951691;
    public static final int abc_searchview_description_clear = 2131951692;
    public static final int abc_searchview_description_query = 2131951693;
    public static final int abc_searchview_description_search = 2131951694;
    public static final int abc_searchview_description_submit = 2131951695;
    public static final int abc_searchview_description_voice = 2131951696;
    public static final int abc_shareactionprovider_share_with = 2131951697;
    public static final int abc_shareactionprovider_share_with_application = 2131951698;
    public static final int abc_toolbar_collapse_description = 2131951699;
    public static final int search_menu_title = 2131952253;
    public static final int status_bar_notification_info_overflow = 2131952297;

    //CropImage
    public static final int crop_image_activity_no_permissions;
    public static final int crop_image_activity_title;
    public static final int crop_image_menu_crop = 2131951828;
    public static final int crop_image_menu_flip = 2131951829;
    public static final int crop_image_menu_flip_horizontally = 2131951830;
    public static final int crop_image_menu_flip_vertically = 2131951831;
    public static final int crop_image_menu_rotate_left = 2131951832;
    public static final int crop_image_menu_rotate_right = 2131951833;
    /**
     * Unlike the menu entries above, this value, 2131952138, is set in the static block below.
     */
    public static final int pick_image_intent_chooser_title;

    // Assigned here so the values are not inlined as compile-time constants
    static {
        // These fields have no initializer, so they are blank finals, and the compiler requires
        // exactly one assignment to each here before class initialization ends.
        crop_image_activity_no_permissions = 2131951826;
        crop_image_activity_title = 2131951827;
        pick_image_intent_chooser_title = 2131952138;
    }
}
