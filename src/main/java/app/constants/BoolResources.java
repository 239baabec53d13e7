package app.constants;

import com.quavolio.ebook.fourth.R;

/**
 * Boolean switches that the code reads by id.
 */
public final class BoolResources {
    public static final int show_evaluate_dialog = R.bool.show_evaluate_dialog;

    private BoolResources() {
    }
}
