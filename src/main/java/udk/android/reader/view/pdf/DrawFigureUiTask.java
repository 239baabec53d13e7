/*
 * On the UI thread, selects the new typewriter figure and then runs the view's direct-input focus
 * task for it.
 */
package udk.android.reader.view.pdf;

class DrawFigureUiTask implements Runnable {
    final DrawFigureThread owner;

    DrawFigureUiTask(DrawFigureThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.manager.select(owner.figure);

        PDFView.createDirectInputFocusTask(owner.owner.view, owner.figure).run();
    }
}
