/*
 * Same flow as RunAndPost: the action runs on this thread, and only after it returns normally is a
 * RunThenPostCallback handed to ThreadUtil.checkAndRunOnUiThread.
 */
package app.quiz.engine;

import udk.android.util.ThreadUtil;

/**
 * 执行操作,执行完毕后,在UI线程进行回调
 */
public class RunThenPost extends Thread {

    public final Runnable action;
    public final Runnable callback;

    public RunThenPost(QuizManager quizManager, Runnable action, Runnable callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void run() {
        action.run();
        ThreadUtil.checkAndRunOnUiThread(new RunThenPostCallback(this));
    }
}
