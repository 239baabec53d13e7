/*
 * Background thread that builds the outline text through OutlineController.getOutlineText, waits
 * until the container has been laid out, then posts an OutlineTextApplier to the container's UI
 * queue.
 */
package animation;

import android.view.View;
import android.widget.TextView;

import app.util3.DebugLog;

public class OutlineTextLoader extends Thread {
    public final OutlineController controller;
    public final View container;
    public final View contentView;
    public final View loadingView;
    public final TextView outlineView;
    public final String emptyText;

    public OutlineTextLoader(OutlineController controller, View container, View loadingView, View contentView, TextView outlineView, String emptyText) {
        super();
        this.controller = controller;
        this.container = container;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.outlineView = outlineView;
        this.emptyText = emptyText;
    }

    @Override
    public void run() {
        CharSequence outlineText = OutlineController.getOutlineText(controller);

        // wait until the container has been laid out
        while (container.getHeight() < 1) {
            try {
                // Polls in 10 ms steps; an interrupt is logged and ends the thread without
                // posting, so the views keep their loading state.
                Thread.sleep(10);
            } catch (Exception e) {
                DebugLog.e(e);
                return;
            }
        }

        this.container.post(new OutlineTextApplier(this, outlineText));
    }
}
