/*
 * Reads the whole stream into memory, parses the GIF header, then steps the Glide decoder through
 * every frame and keeps its own copy of each frame and its delay. The getters index those lists,
 * so they only give results after a successful read; each read clears the frames and delays of the
 * one before.
 */
package app.animation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an animated GIF into its frames, delays and loop count (Glide's GIF decoder does the
 * work). read returns STATUS_OK when the stream held a GIF.
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int loopCount;

    public int read(InputStream is) {
        frames.clear();
        delays.clear();
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until the stream returns 0 or -1; a null stream throws NullPointerException
            // here and gives STATUS_OPEN_ERROR.
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            data = out.toByteArray();
        } catch (IOException | NullPointerException e) {
            return STATUS_OPEN_ERROR;
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new Provider());
        decoder.setData(new GifHeaderParser().setData(data).parseHeader(), data);
        if (decoder.getStatus() != StandardGifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            return STATUS_FORMAT_ERROR;
        }
        // A negative Netscape count (the GIF has no loop extension) becomes 1, a single playback;
        // a count of 0 is kept.
        loopCount = decoder.getNetscapeLoopCount() < 0 ? 1 : decoder.getNetscapeLoopCount();
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance must come before getNextFrame, so that frame i and getDelay(i) refer to the
            // same frame.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) return STATUS_FORMAT_ERROR;
            // The copy gives each stored frame its own ARGB_8888 bitmap, apart from the one the
            // decoder returned.
            frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            delays.add(decoder.getDelay(i));
        }
        return STATUS_OK;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** 0 means repeat forever. */
    public int getLoopCount() {
        return loopCount;
    }

    public int getDelay(int n) {
        // An index outside 0..frameCount-1 gives -1 rather than throwing; getFrame gives null the
        // same way.
        return n >= 0 && n < delays.size() ? delays.get(n) : -1;
    }

    public Bitmap getFrame(int n) {
        return n >= 0 && n < frames.size() ? frames.get(n) : null;
    }

    /**
     * Hands the decoder newly allocated bitmaps and arrays; its release methods keep nothing, so
     * freed buffers are left to the garbage collector.
     */
    private static class Provider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @NonNull
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        public void release(@NonNull int[] array) {
        }
    }
}
