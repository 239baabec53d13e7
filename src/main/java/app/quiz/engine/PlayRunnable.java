/*
 * Speaks the annotation's contents through the TtsManager when run. It hands play a
 * DisposeRunnable tied to this object, so running that runnable disposes the same manager.
 */
package app.quiz.engine;

import android.content.Context;

import annotation.Annotation2;
import app.tts.TtsManager;

public class PlayRunnable implements Runnable {

    public final TtsManager ttsManager;
    public final Context context;
    public final Annotation2 annotation;

    public PlayRunnable(QuizManager quizManager, TtsManager ttsManager, Context context, Annotation2 annotation) {
        this.ttsManager = ttsManager;
        this.context = context;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        ttsManager.play(context, annotation.getContents(), new DisposeRunnable(this));

    }
}
