// Stand-in for the VoiceText SDK's error type (voicetext.sdk.core.error.VtException), an outside library that no
// registry serves.
package voicetext.sdk.core.error;

public class VtException extends Exception {
    public final int code;

    public VtException(int code, String message) {
        super(message);
        this.code = code;
    }
}
