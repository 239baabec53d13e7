/*
 * Robolectric tests of Yes24Activity. A volume-down press must first show a guide dialog, and only
 * after the guide is accepted does it reach the listener's onNextPage. PushListCallback results
 * must drive the push icon subject by whether any push is still unopened. Preferences are cleared
 * after each test, so an accepted guide cannot carry over.
 */
package com.quavolio.ebook.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import app.preference.PreferenceManager2;

import com.quavolio.ebook.fourth.ui.Yes24Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The base screen's own rules: volume-key paging behind a one-time guide, and the push badge. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseActivityTest {

    @After
    public void tearDown() {
        // Clearing the preferences means the next test's first volume press shows the guide again.
        PreferenceManager2.editor.clear().commit();
    }

    @Test
    public void theVolumeKeyTurnsPagesOnceItsGuideIsAccepted() {
        Yes24Activity activity = Robolectric.buildActivity(Yes24Activity.class).setup().get();
        // A one-element array, so the anonymous listener can count onNextPage calls.
        int[] next = {0};
        activity.setOnKeyPressedListener(new Yes24Activity.onKeyPressedListener() {
            public boolean onNextPage() { next[0]++; return true; }
            public boolean onPreviousPage() { return true; }
            public boolean onMenu() { return false; }
            public boolean onMedia(KeyEvent event) { return true; }
        });
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertEquals("the first press only shows the guide", 0, next[0]);
        // The guide is the latest dialog, shown by the first press.
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.btn_accept).performClick();
        // Idling runs the work posted by the click before checking that the guide has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertEquals(1, next[0]);
    }

    @Test
    public void theBadgeShowsWhileAPushIsUnread() throws Exception {
        JSONObject push = new JSONObject().put(com.belnovex.android.dataset.PushList.OPENED, "N");
        JSONObject list = new JSONObject().put(com.belnovex.android.dataset.PushList.PUSHLIST, new JSONArray().put(push));
        // A "200" result with one push marked "N" (unopened) must turn the badge on.
        new Yes24Activity.PushListCallback().onComplete("200", "", list);
        assertTrue(Yes24Activity.Companion.getPushIconSubject().getValue());

        // The same object inside the list is changed to "Y", so the second result has no unopened
        // push and the badge must go off.
        push.put(com.belnovex.android.dataset.PushList.OPENED, "Y");
        new Yes24Activity.PushListCallback().onComplete("200", "", list);
        assertFalse(Yes24Activity.Companion.getPushIconSubject().getValue());
    }
}
