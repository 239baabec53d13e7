/*
 * Each run builds a new LinkAnimationThread from the highlighter and the stored zoom and position,
 * and calls start on it. The constructor takes zoom first, then x and y, which differs from the
 * field order.
 */
package app.pdf.interaction;

public class StartTaskRunnable implements Runnable {
    public final PlayingTextHighlighter highlighter;
    public final int currentX;
    public final int currentY;
    public final int currentZoom;

    public StartTaskRunnable(PlayingTextHighlighter playingTextHighlighter, int currentZoom, int currentX, int currentY) {
        this.highlighter = playingTextHighlighter;
        this.currentZoom = currentZoom;
        this.currentX = currentX;
        this.currentY = currentY;
    }

    @Override
    public void run() {
        new LinkAnimationThread(this.highlighter, this.currentZoom, this.currentX, this.currentY).start();
    }
}
