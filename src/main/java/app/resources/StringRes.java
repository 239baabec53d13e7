/*
 * Gives each text name a fixed int id as a compile-time constant, with values rising strictly in
 * the same order as the names sorted by character code, so every id is distinct; like any static
 * final int set from a literal, each value is copied into code compiled against it.
 */
package app.resources;

public final class StringRes {
    public static final int abc_action_bar_home_description = 2131951673;
    public static final int abc_action_bar_up_description = 2131951674;
    public static final int abc_action_menu_overflow_description = 2131951675;
    public static final int abc_action_mode_done = 2131951676;
    public static final int abc_activity_chooser_view_see_all = 2131951677;
    public static final int abc_activitychooserview_choose_application = 2131951678;
    /**
     * Values skip from 2131951678 to 2131951692 here, so the abc_ ids form two runs, not one.
     */
    public static final int abc_searchview_description_clear = 2131951692;
    public static final int abc_searchview_description_query = 2131951693;
    public static final int abc_searchview_description_search = 2131951694;
    public static final int abc_searchview_description_submit = 2131951695;
    public static final int abc_searchview_description_voice = 2131951696;
    public static final int abc_shareactionprovider_share_with = 2131951697;
    public static final int abc_shareactionprovider_share_with_application = 2131951698;
    public static final int abc_toolbar_collapse_description = 2131951699;
    public static final int csr_text_last_refresh = 2131951834;
    public static final int csr_text_state_complete = 2131951835;
    public static final int csr_text_state_normal = 2131951836;
    public static final int csr_text_state_ready = 2131951837;
    public static final int csr_text_state_refresh = 2131951838;
}
