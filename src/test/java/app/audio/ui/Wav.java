/*
 * Builds an in-memory mono WAV at 8000 samples per second: a 44-byte RIFF header, then one
 * little-endian 16-bit sine sample per step.
 */
package app.audio.ui;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Test data: a mono 8 kHz 16-bit PCM WAV of a 440 Hz tone. */
public final class Wav {
    private Wav() {
    }

    public static byte[] tone(int millis) {
        int rate = 8000;
        // Truncating integer maths: 1000 ms gives 8000 samples and 16 000 data bytes.
        int samples = rate * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        // Byte rate is rate × 2 and block align 2 because each mono sample takes two bytes.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return b.array();
    }
}
