/*
 * Disposes the TtsManager held by the given PlayRunnable when it is run.
 */
package app.quiz.engine;

public class DisposeRunnable implements Runnable {
    public final PlayRunnable playRunnable;

    public DisposeRunnable(PlayRunnable playRunnable) {
        this.playRunnable = playRunnable;
    }

    @Override
    public void run() {
        playRunnable.ttsManager.dispose();
    }
}
