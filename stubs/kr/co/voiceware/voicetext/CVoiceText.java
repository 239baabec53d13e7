// Stand-in for the VoiceText SDK's Android wrapper (kr.co.voiceware.voicetext.CVoiceText), an outside speech engine
// that no registry serves: the engine stand-in with the context and handler the wrapper is built with.
package kr.co.voiceware.voicetext;

import android.content.Context;
import android.os.Handler;

import voicetext.sdk.core.engine.VoiceTextEngine;

public class CVoiceText extends VoiceTextEngine {
    private final Context context;
    private final Handler handler;

    public CVoiceText(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
}
