/*
 * Shows ArrowOverlay at an anchor rectangle inside a Robolectric activity and finds the popup
 * among the content view's children by ArrowOverlay.tag. It then checks the popup's layout margins
 * and the arrow's place and visibility. One test puts the anchor near the right edge, and the
 * other puts it at the very top with no room above.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.R;
import app.constants.AppConstants;

/** ArrowOverlay's popup (annotation_background_main) keeps its arrow on the anchor at the screen's edge. */
@RunWith(RobolectricTestRunner.class)
public class ArrowOverlayTest {

    /**
     * Scans the direct children of android.R.id.content for the one carrying ArrowOverlay.tag, and
     * returns null when there is none, which the check after dismiss relies on.
     */
    private static View overlay(FragmentActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (ArrowOverlay.tag.equals(content.getChildAt(i).getTag())) return content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void popupNearTheRightEdgeShiftsLeftAndItsArrowStillPointsAtTheAnchor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int screenWidth = activity.getWindow().getDecorView().getWidth();
        // Puts the anchor 40 px from the right edge, so a popup centred on it would run off the
        // screen.
        int x = screenWidth - 40;
        int y = 600;

        // The arrow check below adds 10, half of the 20 passed here, to x to find the anchor's
        // centre.
        ArrowOverlay.INSTANCE.show(activity, x, y, 20, 20);

        ViewGroup outside = (ViewGroup) overlay(activity);
        assertNotNull(outside);
        View popup = outside.getChildAt(0);
        View arrow = popup.findViewById(R.id.view_arrow);
        FrameLayout.LayoutParams popupParams = (FrameLayout.LayoutParams) popup.getLayoutParams();
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
        // width / 2 * 2 rounds the width down to an even number (301 becomes 300), so this checks
        // that the popup's right edge sits on the screen edge after the shift.
        assertEquals(screenWidth, popupParams.leftMargin + popupParams.width / 2 * 2);
        // The arrow's screen x is the popup's margin plus the arrow's own margin, and it must land
        // on the anchor's centre offset by RECT_LEFT.
        assertEquals(x + 10 + AppConstants.RECT_LEFT, popupParams.leftMargin + arrowParams.leftMargin);
        assertEquals(View.VISIBLE, arrow.getVisibility());

        ArrowOverlay.INSTANCE.dismiss(activity);
        assertNull(overlay(activity));
    }

    @Test
    public void noRoomAboveTheAnchorHidesTheArrow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // With y at 0 there is no space above the anchor, so the arrow is expected to be hidden.
        ArrowOverlay.INSTANCE.show(activity, 100, 0, 20, 20);

        View popup = ((ViewGroup) overlay(activity)).getChildAt(0);
        assertEquals(View.GONE, popup.findViewById(R.id.view_arrow).getVisibility());
    }
}
