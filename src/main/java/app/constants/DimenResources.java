/*
 * Mirrors dimension resource ids from R; callers turn each id into pixels with a Resources lookup
 * such as getDimensionPixelSize.
 */
package app.constants;

import com.quavolio.ebook.fourth.R;

/**
 * Dimensions that the code reads by id.
 */
public final class DimenResources {
    public static final int thumb2_width = R.dimen.thumb2_width;
    public static final int thumb3_width = R.dimen.thumb3_width;
    /**
     * Table-of-contents text sizes exist for depths 1 to 3, and the margins are a general depth
     * margin plus one for depth 3.
     */
    public static final int toc_1_depth_text_size = R.dimen.toc_1_depth_text_size;
    public static final int toc_2_depth_text_size = R.dimen.toc_2_depth_text_size;
    public static final int toc_3_depth_margin = R.dimen.toc_3_depth_margin;
    public static final int toc_3_depth_text_size = R.dimen.toc_3_depth_text_size;
    public static final int toc_depth_margin = R.dimen.toc_depth_margin;
    public static final int toc_top_bottom_margin = R.dimen.toc_top_bottom_margin;

    private DimenResources() {
    }
}
