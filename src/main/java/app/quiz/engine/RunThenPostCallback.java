/*
 * Invoked after the RunThenPost action finishes; it runs that object's callback, or does nothing
 * when the callback is null.
 */
package app.quiz.engine;

public class RunThenPostCallback implements Runnable {
    public final RunThenPost runThenPost;

    public RunThenPostCallback(RunThenPost runThenPost) {
        this.runThenPost = runThenPost;
    }

    @Override
    public void run() {
        if (runThenPost.callback != null) {
            runThenPost.callback.run();
        }
    }
}
