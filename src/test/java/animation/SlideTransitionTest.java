package animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A slide between two animation frames, stepped and drawn as AnimationPlayer and AnimatedImageView do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideTransitionTest {

    @Test
    public void aSlideEndsWithTheIncomingFrameShown() {
        Bitmap from = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        from.eraseColor(Color.RED);
        Bitmap to = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        to.eraseColor(Color.BLUE);
        SlideTransition slide = new SlideTransition(from, to, false);
        // The players step until it is finished, a step every 16 ms: half a second at most.
        for (int i = 0; i < 40 && !slide.isFinished(); i++) {
            slide.nextFrame();
        }
        assertTrue(slide.isFinished());
        Bitmap screen = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        slide.draw(new Canvas(screen), 40, 30, () -> { });
        assertEquals(Color.BLUE, screen.getPixel(20, 15));
    }
}
