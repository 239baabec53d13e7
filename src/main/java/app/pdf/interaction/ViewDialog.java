/*
 * Shows a given view as a dialog, using the view's context. Only the constructor without a theme
 * removes the title bar, and it does so before setContentView, as window features require.
 */
package app.pdf.interaction;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

public class ViewDialog extends Dialog {

    // constructors --------------------

    public ViewDialog(View view) {
        super(view.getContext());

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
    }

    public ViewDialog(View view, int themeResId) {
        super(view.getContext(), themeResId);

        this.setContentView(view);
    }

}
