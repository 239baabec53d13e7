// Stand-in for the VoiceText SDK's engine (voicetext.sdk.core.engine.VoiceTextEngine), an outside speech engine that
// no registry serves. It has no voices: every voice database needs the vendor's licence, and this stand-in refuses
// every licence, so loading a voice and synthesising fail and the app's own fallback (Android's TextToSpeech) reads.
package voicetext.sdk.core.engine;

import voicetext.sdk.core.error.VtException;

public class VoiceTextEngine {
    /** The SDK's answer for a licence it does not accept. */
    public static final int VT_LICENSE_REFUSED = -2;

    private final java.util.Map<Integer, Integer> parenthesis = new java.util.HashMap<>();

    /** Checks a voice licence for a speaker handle: always refused. */
    public int vtCheckLicense(int handle, byte[] license) {
        return VT_LICENSE_REFUSED;
    }

    /** Loads a voice database with its licence: always refused (0 would mean loaded). */
    public int vtLOADTTS(String dbPath, int handle, byte[] license) {
        return VT_LICENSE_REFUSED;
    }

    /** The engine's version for a loaded speaker. */
    public String vtGetVersion(int handle) {
        return "stand-in";
    }

    /** Whether text in brackets is read (1) or skipped (0) for a speaker. */
    public void vtSetParenthesisCharNumber(int handle, int read) {
        parenthesis.put(handle, read);
    }

    /** Synthesises text into a PCM file (1 = written). No voice is ever loaded here, so it fails. */
    public int vtTextToFile(int handle, int format, String text, String fileName, int volume, int speed, int pitch,
                            int pause, int commaPause) throws VtException {
        throw new VtException(VT_LICENSE_REFUSED, "no licensed voice is loaded");
    }
}
