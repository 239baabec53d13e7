/*
 * Drives PageFlipView directly, without layout, by setting its size and animation type and calling
 * its scroll methods and onDraw. The curl test feeds two bitmaps, drags from the right edge to the
 * left and draws frames until the AnimationProvider stops. The other tests check the provider's
 * state after setup or a short drag.
 */
package app.pageflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The curl that BDBePubView.ShowPageAnimation runs over the page being left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageFlipViewTest {

    @Test
    public void aCurlRunsFromEdgeToEdgeAndTellsItsListenerOnce() {
        PageFlipView curl = new PageFlipView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda count calls to the listener.
        int[] ended = {0};
        curl.setAnimationListener(() -> ended[0]++);
        curl.setAnimationType(PageFlipView.AnimationType.curl);
        curl.setViewWidth(200);
        curl.setViewHeight(100);
        Bitmap current = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.WHITE);
        Bitmap next = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        next.eraseColor(Color.GRAY);
        // Slot 0 gets the white current page and slot 1 the gray next page.
        curl.getBitmapManager().setBitmap(current, 0);
        curl.getBitmapManager().setBitmap(next, 1);

        curl.startManualScrolling(200, 100, PageFlipView.Direction.rightToLeft);
        // Releasing at x 0 after starting at x 200 in rightToLeft gives Scrolling mode toward the
        // next page.
        curl.startAnimatedScrolling(0, 100, 7);
        AnimationProvider animator = curl.mAnimationProvider;
        assertEquals(AnimationProvider.AnimationMode.Scrolling, animator.getMode());
        assertEquals(PageFlipView.PageTarget.next, animator.getPageToScrollTo());

        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        int frames = 0;
        // The 100-frame cap ends the loop if the animation never stops. The curl must finish in 2
        // to 16 frames and call the listener exactly once.
        while (animator.inProgress() && frames < 100) {
            curl.onDraw(canvas);
            frames++;
        }
        assertTrue(frames > 1 && frames <= 16);
        assertEquals(1, ended[0]);
    }

    @Test
    public void aViewWithoutAnAnimationDrawsItsPage() {
        PageFlipView still = new PageFlipView(RuntimeEnvironment.getApplication());
        still.setAnimationType(PageFlipView.AnimationType.none);
        still.setViewWidth(200);
        still.setViewHeight(100);
        still.onDraw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // With type none no AnimationProvider is created, and onDraw must still run without one.
        assertEquals(null, still.mAnimationProvider);
    }

    @Test
    public void aDragReleasedBeforeTheMiddleFallsBack() {
        PageFlipView curl = new PageFlipView(RuntimeEnvironment.getApplication());
        curl.setAnimationType(PageFlipView.AnimationType.twocurl);
        curl.setViewWidth(200);
        curl.setViewHeight(100);
        curl.startManualScrolling(200, 100, PageFlipView.Direction.rightToLeft);
        // The drag moves from x 200 to 150, a quarter of the 200-wide view and short of the middle
        // at 100, so the release leaves the mode Dragging and targets the current page.
        curl.scrollManuallyTo(150, 100);
        curl.startAnimatedScrolling(150, 100, 7);
        AnimationProvider animator = curl.mAnimationProvider;
        assertEquals(AnimationProvider.AnimationMode.Dragging, animator.getMode());
        assertEquals(PageFlipView.PageTarget.current, animator.getPageToScrollTo());
    }
}
