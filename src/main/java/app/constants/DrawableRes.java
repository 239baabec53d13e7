/*
 * Mirrors drawable resource ids from R as constants. Each value is an id that a view resolves when
 * it is given as an image or background resource, and the class itself keeps no state.
 */
package app.constants;

import com.quavolio.ebook.fourth.R;

/**
 * Drawables that the code sets on views by id.
 */
public final class DrawableRes {
    /**
     * carplayer_speed has both on and off ids, while carplayer_wspeed has only an off id here.
     */
    public static final int carplayer_speed_off = R.drawable.carplayer_speed_off;
    public static final int carplayer_speed_on = R.drawable.carplayer_speed_on;
    public static final int carplayer_wspeed_off = R.drawable.carplayer_wspeed_off;
    public static final int color_select = R.drawable.color_select;
    /**
     * The ctgcolor ids form three groups: a01 to a04, b01 to b03 and c01 to c04, eleven in all.
     */
    public static final int ctgcolor_a01 = R.drawable.ctgcolor_a01;
    public static final int ctgcolor_a02 = R.drawable.ctgcolor_a02;
    public static final int ctgcolor_a03 = R.drawable.ctgcolor_a03;
    public static final int ctgcolor_a04 = R.drawable.ctgcolor_a04;
    public static final int ctgcolor_b01 = R.drawable.ctgcolor_b01;
    public static final int ctgcolor_b02 = R.drawable.ctgcolor_b02;
    public static final int ctgcolor_b03 = R.drawable.ctgcolor_b03;
    public static final int ctgcolor_c01 = R.drawable.ctgcolor_c01;
    public static final int ctgcolor_c02 = R.drawable.ctgcolor_c02;
    public static final int ctgcolor_c03 = R.drawable.ctgcolor_c03;
    public static final int ctgcolor_c04 = R.drawable.ctgcolor_c04;
    public static final int gradient_01 = R.drawable.gradient_01;
    /**
     * The mini play and pause icons each come as a _d and a _p id.
     */
    public static final int ico_minipause_d = R.drawable.ico_minipause_d;
    public static final int ico_minipause_p = R.drawable.ico_minipause_p;
    public static final int ico_miniplay_d = R.drawable.ico_miniplay_d;
    public static final int ico_miniplay_p = R.drawable.ico_miniplay_p;
    public static final int ico_norepeat = R.drawable.ico_norepeat;
    public static final int ico_repeat = R.drawable.ico_repeat;
    public static final int icon_back_dk_selector = R.drawable.icon_back_dk_selector;
    public static final int icon_back_selector = R.drawable.icon_back_selector;
    public static final int img_info_1 = R.drawable.img_info_1;
    /**
     * playbtn_before and playbtn_later each come as a _d and an _n id.
     */
    public static final int playbtn_before_d = R.drawable.playbtn_before_d;
    public static final int playbtn_before_n = R.drawable.playbtn_before_n;
    public static final int playbtn_later_d = R.drawable.playbtn_later_d;
    public static final int playbtn_later_n = R.drawable.playbtn_later_n;
    public static final int report_circle_border_pb = R.drawable.report_circle_border_pb;
    /**
     * sub_t_02 and sub_t_04_30 also exist in ColorResources, but those are colour ids; these
     * drawable ids of the same name are separate values, so the class must match the lookup used.
     */
    public static final int sub_t_02 = R.drawable.sub_t_02;
    public static final int sub_t_04_30 = R.drawable.sub_t_04_30;
    public static final int tbicon_timer_selector = R.drawable.tbicon_timer_selector;

    /**
     * The private constructor keeps the class a pure constant holder.
     */
    private DrawableRes() {
    }
}
