/*
 * Runnable that applies a fixed visibility value to a ScrollbarView, so the change can be posted
 * to the view's queue.
 */
package app.annotation.ui;

public class VisibilityTask implements Runnable{

    public final int visibility;
    public final ScrollbarView view;

    public VisibilityTask(ScrollbarView view, int visibility){
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        view.setVisibility(visibility);
    }
}
