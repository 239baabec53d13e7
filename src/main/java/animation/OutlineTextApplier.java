/*
 * Runs on the UI thread with the text built by OutlineTextLoader. While the text dialog is
 * showing, it hides the loading view, reveals the content and sets the text, or the empty notice
 * when the text is null or empty.
 */
package animation;

import android.view.View;
import android.widget.TextView;

public class OutlineTextApplier implements Runnable {
    public final OutlineTextLoader loader;
    public final CharSequence resOutlineText;

    public OutlineTextApplier(OutlineTextLoader outlineTextLoader, CharSequence outlineText) {
        this.loader = outlineTextLoader;
        this.resOutlineText = outlineText;
    }

    @Override
    public void run() {
        // Once the dialog is gone, the result is dropped.
        if (OutlineController.getDialog(loader.controller) != null && OutlineController.getDialog(loader.controller).isShowing()) {
            loader.loadingView.setVisibility(View.INVISIBLE);
            loader.contentView.setVisibility(View.VISIBLE);

            if (resOutlineText != null && resOutlineText.length() >= 1) {
                loader.outlineView.setText(resOutlineText, TextView.BufferType.SPANNABLE);
            } else {
                loader.outlineView.setText(loader.emptyText);
            }
        }
    }
}
