/*
 * Copies theme attribute ids from R into constants so that code can name them through this class.
 * Each value identifies an attribute, not a colour or drawable, and must still be resolved against
 * the current theme. The class only forwards ids and keeps no state.
 */
package app.constants;

import com.quavolio.ebook.fourth.R;

/**
 * Theme attributes that the code resolves (each theme gives them its day or night value).
 */
public final class AttrRes {
    /**
     * These ids cannot be passed straight to a colour or drawable lookup; resolve them first, for
     * example with Theme.resolveAttribute.
     */
    public static final int attr_background_color = R.attr.attr_background_color;
    public static final int attr_bg01_1a1a1a = R.attr.attr_bg01_1a1a1a;
    public static final int attr_btn_toggle = R.attr.attr_btn_toggle;
    public static final int attr_btn_toggle_on_disable = R.attr.attr_btn_toggle_on_disable;
    public static final int attr_default_image = R.attr.attr_default_image;
    public static final int attr_ico_gallview = R.attr.attr_ico_gallview;
    public static final int attr_ico_listview = R.attr.attr_ico_listview;
    public static final int attr_ico_threeset = R.attr.attr_ico_threeset;
    public static final int attr_ico_writedown = R.attr.attr_ico_writedown;
    public static final int attr_key02_subt04 = R.attr.attr_key02_subt04;
    /**
     * The memo and t tag icons each come in the same six colours: blue, gray, green, pink, violet
     * and yellow.
     */
    public static final int attr_tagico_bookmark = R.attr.attr_tagico_bookmark;
    public static final int attr_tagico_memo_blue = R.attr.attr_tagico_memo_blue;
    public static final int attr_tagico_memo_gray = R.attr.attr_tagico_memo_gray;
    public static final int attr_tagico_memo_green = R.attr.attr_tagico_memo_green;
    public static final int attr_tagico_memo_pink = R.attr.attr_tagico_memo_pink;
    public static final int attr_tagico_memo_violet = R.attr.attr_tagico_memo_violet;
    public static final int attr_tagico_memo_yellow = R.attr.attr_tagico_memo_yellow;
    public static final int attr_tagico_t_blue = R.attr.attr_tagico_t_blue;
    public static final int attr_tagico_t_gray = R.attr.attr_tagico_t_gray;
    public static final int attr_tagico_t_green = R.attr.attr_tagico_t_green;
    public static final int attr_tagico_t_pink = R.attr.attr_tagico_t_pink;
    public static final int attr_tagico_t_violet = R.attr.attr_tagico_t_violet;
    public static final int attr_tagico_t_yellow = R.attr.attr_tagico_t_yellow;

    /**
     * The private constructor keeps the class a pure constant holder.
     */
    private AttrRes() {
    }
}
