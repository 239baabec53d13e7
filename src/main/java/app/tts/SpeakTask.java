/*
 * Runnable that speaks one chunk of text on the manager's shared engine, cutting off any current
 * speech. It tags the utterance with a fresh random id and registers an UtteranceListener holding
 * this task, so the completion can be matched and the remaining text continued.
 */
package app.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.UUID;

public class SpeakTask implements Runnable {
    public final TtsManager manager;
    public final Runnable onComplete;
    public final String remaining;
    public final Context context;
    public final String chunk;

    public SpeakTask(TtsManager manager, Runnable onComplete, String remaining, Context context, String chunk) {
        this.manager = manager;
        this.onComplete = onComplete;
        this.remaining = remaining;
        this.context = context;
        this.chunk = chunk;
    }

    @Override
    public void run() {
        if (manager.tts.isSpeaking()) {
            manager.tts.stop();
        }
        String id = UUID.randomUUID().toString();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);

        manager.tts.setOnUtteranceCompletedListener(new UtteranceListener(this, id));
        manager.tts.speak(chunk, TextToSpeech.QUEUE_FLUSH, param);
        // Clearing active here is what lets the UtteranceListener act when this utterance
        // completes.
        manager.active = false;
    }
}
