/*
 * Mirrors colour resource ids from R as constants. Each value is an id, so it must go through a
 * lookup such as ContextCompat.getColor to become a colour.
 */
package app.constants;

import com.quavolio.ebook.fourth.R;

/**
 * Colours that the code reads by id.
 */
public final class ColorResources {
    /**
     * Values are fixed at build time from R; renaming a colour resource means changing its line
     * here as well.
     */
    public static final int bg_01 = R.color.bg_01;
    public static final int color_aaaaaa = R.color.color_aaaaaa;
    public static final int cover_dim = R.color.cover_dim;
    public static final int dark_theme_tint_color = R.color.dark_theme_tint_color;
    public static final int key_01 = R.color.key_01;
    public static final int key_01_t = R.color.key_01_t;
    public static final int key_02 = R.color.key_02;
    public static final int key_03 = R.color.key_03;
    public static final int line_01 = R.color.line_01;
    public static final int sub_t_02 = R.color.sub_t_02;
    public static final int sub_t_04 = R.color.sub_t_04;
    public static final int sub_t_04_20 = R.color.sub_t_04_20;
    public static final int sub_t_04_30 = R.color.sub_t_04_30;
    public static final int transparent = R.color.transparent;
    public static final int tts_author_color = R.color.tts_author_color;
    public static final int tts_title_color = R.color.tts_title_color;
    public static final int white_theme_tint_color = R.color.white_theme_tint_color;

    /**
     * The private constructor keeps the class a pure constant holder.
     */
    private ColorResources() {
    }
}
