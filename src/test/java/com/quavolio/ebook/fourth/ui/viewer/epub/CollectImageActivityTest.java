/*
 * Opens CollectImageActivity with three image paths, the second as the current one, and lays out
 * its list by hand. It checks that the list holds all three and starts on index 1 with a
 * PhotoView, that taps toggle the pinch guide, and that close finishes the activity.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppConstants;
import com.github.chrisbanes.photoview.PhotoView;
import com.quavolio.ebook.fourth.R;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A book's image tapped in the page opens in the image viewer, at that image, zoomable, with its neighbours a swipe away. */
@RunWith(RobolectricTestRunner.class)
public class CollectImageActivityTest {

    @Test
    public void theTappedImageOpensAmongTheBooksImages() {
        // b.png is at index 1 of this list, the position the check below expects to be shown
        // first.
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/book/Images/a.png", "/book/Images/b.png", "/book/Images/c.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectImageActivity.class)
                .putExtra(AppConstants.CUR_IMAGE_PATH, "/book/Images/b.png")
                .putStringArrayListExtra(AppConstants.IMAGE_LIST, images);
        ActivityController<CollectImageActivity> controller = Robolectric.buildActivity(CollectImageActivity.class, intent).setup();
        CollectImageActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out at a fixed 480 by 800 gives the list a size, so its layout
        // manager has children to report on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Runs what setup left queued on the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getAdapter().getItemCount());
        int shown = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(1, shown);
        View page = ((ViewGroup) list).getChildAt(0);
        assertTrue(page instanceof PhotoView);

        // a tap on the image shows the guides (moving too, as there is more than one image); another hides them
        activity.onClicked(app.ui.UiEvent.Loading.INSTANCE);
        // The first call shows the guide, and the second hides it as GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pinch_guide).getVisibility());
        activity.onClicked(app.ui.UiEvent.Loading.INSTANCE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pinch_guide).getVisibility());

        activity.findViewById(R.id.iv_toolbar_close).performClick();
        // isFinishing is already true straight after the click, with no looper idle between them.
        assertTrue(activity.isFinishing());
    }
}
