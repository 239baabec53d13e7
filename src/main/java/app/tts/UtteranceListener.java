/*
 * Continues a chunked reading: when the engine reports this task's utterance as completed, it
 * speaks the remaining text through speakText. When nothing is left, it instead clears the
 * manager's stored text and callback and runs the completion callback.
 */
package app.tts;

import android.speech.tts.TextToSpeech;

import app.util3.CollectionUtil;

public class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {

    public final String utteranceId;

    public final SpeakTask task;

    public UtteranceListener(SpeakTask task, String utteranceId) {
        this.task = task;
        this.utteranceId = utteranceId;
    }

    @Override
    public void onUtteranceCompleted(String uttId) {
        // A set active flag means a newer speakText has begun, so this completion is dropped.
        if (task.manager.active) {
            return;
        }
        if (utteranceId.equals(uttId) && task.onComplete != null) {
            if (CollectionUtil.isEmpty(task.remaining)) {
                task.manager.text = null;
                task.manager.callback = null;
                task.onComplete.run();
            } else {
                task.manager.speakText(task.context, task.remaining, task.onComplete);
            }
        }
    }
}
