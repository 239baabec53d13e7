/*
 * Drives the tutorial screen under Robolectric. It builds the activity and checks that the start
 * button stays disabled until the pager reaches its last page. It then clicks the button and
 * checks three results: the first-run flag is cleared, the activity finishes, and the next started
 * intent resolves to the purchase screen. Stored preferences are wiped after each test so the flag
 * cannot carry into other tests.
 */
package com.quavolio.ebook.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.preference.PreferenceManager2;

import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app tutorial that the first launch shows: its start button works on the last page only. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @After
    public void tearDown() {
        // Clears every stored preference, not only the first-run key; commit writes at once, so
        // the next test starts from a fresh-install state.
        PreferenceManager2.editor.clear().commit();
    }

    @Test
    public void startOnTheLastPageEndsTheFirstRunAndOpensTheLibrary() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Runs pending main-looper work so the pager's adapter and page listener are in place
        // before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_tutorial);
        Button start = activity.findViewById(R.id.btn_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse("start waits for the last page", start.isEnabled());

        // With three pages the last index is 2; passing false moves there without scrolling, and
        // the page change is delivered on the following idle.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isEnabled());
        start.performClick();

        // The default true comes back only when the key is absent, so false proves the click
        // stored false.
        assertFalse(PreferenceManager2.getBoolean("KEY_FIRST_APP_ACTION", true));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.quavolio.action.APP_FIRST", next.getAction());
        // Resolves the intent through the manifest by its action, showing that the action maps to
        // PurchaseActivity.
        ResolveInfo target = activity.getPackageManager().resolveActivity(next, 0);
        assertEquals(PurchaseActivity.class.getName(), target.activityInfo.name);
    }
}
