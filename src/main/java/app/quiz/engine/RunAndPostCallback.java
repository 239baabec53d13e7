/*
 * Runs the RunAndPost callback when posted; a null callback is skipped, so callers may pass none.
 */
package app.quiz.engine;

public class RunAndPostCallback implements Runnable {
    public final RunAndPost runAndPost;

    public RunAndPostCallback(RunAndPost runAndPost) {
        this.runAndPost = runAndPost;
    }

    @Override
    public void run() {
        if (runAndPost.callback != null) {
            runAndPost.callback.run();
        }
    }
}
