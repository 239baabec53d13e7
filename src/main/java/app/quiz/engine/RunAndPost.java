/*
 * Runs the action on this new thread, then passes a RunAndPostCallback to
 * ThreadUtil.checkAndRunOnUiThread; if the action throws, the callback is never scheduled.
 */
package app.quiz.engine;

import udk.android.util.ThreadUtil;

/**
 * 执行目标操作后,回调方法
 */
public class RunAndPost extends Thread {

    public final Runnable action;
    public final Runnable callback;

    public RunAndPost(QuizManager quizManager, Runnable action, Runnable callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void run() {
        action.run();
        ThreadUtil.checkAndRunOnUiThread(new RunAndPostCallback(this));
    }
}
