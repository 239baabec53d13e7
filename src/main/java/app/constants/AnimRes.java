/*
 * Re-exports two slide animation ids from R as constants; the private constructor prevents
 * instances.
 */
package app.constants;

import com.quavolio.ebook.fourth.R;

/**
 * Animations for fragment transactions.
 */
public final class AnimRes {
    public static final int slide_down_out = R.anim.slide_down_out;
    public static final int slide_up_in = R.anim.slide_up_in;

    private AnimRes() {
    }
}
