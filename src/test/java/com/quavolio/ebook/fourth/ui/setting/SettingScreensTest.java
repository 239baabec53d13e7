/*
 * Tests the settings tab in Robolectric. Each row must start its own screen, and that screen must
 * open without finishing. On the font list, a drag past its end followed by a tap must leave the
 * font screen open. Signing out must return to the library with no logged-in user. The font
 * download must fetch every font not yet on disk. A changed marketing consent must be acknowledged
 * in a fragment and shown again by a new push settings screen. Tests that need the network start a
 * local shop server with ShopTestSupport and stop it in a finally block, so the server is stopped
 * even when an assertion fails.
 */
package com.quavolio.ebook.fourth.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.data.model.DataRepositories;
import app.data.model.HelpType;
import app.device.manage.FontListModel;
import app.login.LoginViewModel;
import app.preference.PreferenceManager2;
import app.push.ui.PushSettingInfoFragment;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Font;
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity;
import com.quavolio.ebook.fourth.ui.push.PushSettingActivity;
import com.quavolio.ebook.fourth.ui.setting.qa.QaListActivity;

/** The settings tab: each row opens its screen, its bar without the book-club tab for a non-member, its font list pulled past its end, sign-out, the fonts' download, and the marketing consent changed there is sent and kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void theHubOpensEachOfItsScreens() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i, so the two orders must match.
        int[] rows = {R.id.tv_setting_push, R.id.tv_setting_font, R.id.tv_setting_password, R.id.tv_setting_notice,
                R.id.tv_setting_qa, R.id.tv_setting_night_mode, R.id.tv_setting_device};
        Class<?>[] screens = {PushSettingActivity.class, FontManageActivity.class, PasswordSettingActivity.class,
                NoticeListActivity.class, QaListActivity.class, NightModeTimerActivity.class, DeviceManageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The notice list is the only row whose intent must also carry the kind of help list
            // to show.
            if (screens[i] == NoticeListActivity.class) {
                assertEquals(HelpType.notice.getType(), next.getIntExtra("KEY_NOTICE_TYPE", 0));
            }
            // Building the started screen from the same intent shows that it accepts what the hub
            // sends. The class's simple name is the failure message.
            assertFalse(screens[i].getSimpleName(), Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup().get().isFinishing());
        }
    }

    @Test
    public void aListPulledPastItsEndTakesTheNextTouch() {
        FontManageActivity fonts = Robolectric.buildActivity(FontManageActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = fonts.findViewById(R.id.rc_font_list);
        long now = android.os.SystemClock.uptimeMillis();
        // Two touch sequences: a drag from y 50 down to y 450 and its release, then a tap at y 100
        // that must still be handled.
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
        float[] ys = {50, 250, 450, 450, 100, 100};
        for (int i = 0; i < actions.length; i++) {
            // All events share one down time and x 100, and each one comes 20 ms after the one
            // before.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 20, actions[i], 100, ys[i], 0));
            // Work posted by each event runs before the next event is sent.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(fonts.isFinishing());
    }

    @Test
    public void signingOutShowsTheLibrarySignedOut() throws Exception {
        PreferenceManager2.setString("device_uuid_New", "5f1e0c2a-9b7d-4e31-8a6c-0d2b7e4f9a13");
        ShopTestSupport shop = new ShopTestSupport();
        try {
            // Signs in through the same view model the sign-in screen uses, blocking for up to 20
            // seconds.
            new LoginViewModel().login("reader01".toCharArray(), "shelf-pass-1".toCharArray()).timeout(20, TimeUnit.SECONDS).blockingGet();
            SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // The shop's account is no book-club member: the bar shows no book-club tab.
            assertEquals(android.view.View.GONE, hub.findViewById(R.id.fl_bottom_book_club).getVisibility());

            hub.findViewById(R.id.tv_setting_logout).performClick();
            // A one-element array lets the lambda keep the intent it finds, because a Java lambda
            // cannot assign a local variable.
            Intent[] next = new Intent[1];
            ShopTestSupport.waitUntil(() -> (next[0] = shadowOf(hub).getNextStartedActivity()) != null);
            assertEquals(PurchaseActivity.class.getName(), next[0].getComponent().getClassName());
            // Signing out must also clear the stored user, not only change screens.
            assertNull(DataRepositories.INSTANCE.getLogin().loginedUser());
        } finally {
            shop.stop();
        }
    }

    @Test
    public void downloadAllFetchesEachFontFromTheFontHost() throws Exception {
        ShopTestSupport shop = new ShopTestSupport();
        try {
            // The built-in font list, as the app's start writes it.
            new app.purchase.sync.FontRepository();
            // Downloads every font listed as not downloaded. The wait ends when none is left in
            // that state.
            new FontListModel().downloadAllDownloadFont();
            ShopTestSupport.waitUntil(() -> DataRepositories.INSTANCE.getFont().getNotDownloadFont().isEmpty());
            Font gothic = DataRepositories.INSTANCE.getFont().getFont("YES24GothicR");
            // A non-empty file at the font's stored path shows that the bytes were written, not
            // just the record updated.
            assertTrue(new java.io.File(gothic.getPath()).length() > 0);
        } finally {
            shop.stop();
        }
    }

    @Test
    public void aMarketingConsentChangeIsSentAndKept() {
        // The screen asks for CALL_PHONE before marketing is turned on: the reader allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The device is registered with the push service as the start screen does it.
        BelnoVexManager.getInstance(RuntimeEnvironment.getApplication()).setDevice(new NetworkUtility.ObjectListener() {
            // The registration's result is ignored; the test only needs the call to have been
            // made.
            @Override public void onComplete(String code, String msg, JSONObject json) { }
            @Override public void onError(String code, String msg) { }
        });
        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // The state before the tap is recorded, so the test holds whether the server starts the
        // consent on or off.
        boolean before = ((CheckBox) push.findViewById(R.id.cb_push_marketing)).isChecked();
        push.findViewById(R.id.cb_push_marketing_click).performClick();
        // The box changes only after the change has been sent and answered, so the looper is run
        // until then.
        ShopTestSupport.waitUntil(() -> ((CheckBox) push.findViewById(R.id.cb_push_marketing)).isChecked() != before);
        Fragment receipt = null;
        for (Fragment f : push.getSupportFragmentManager().getFragments()) if (f instanceof PushSettingInfoFragment) receipt = f;
        assertNotNull(receipt);
        // The acknowledgement fragment must carry the new value, which is the opposite of the
        // starting one.
        assertEquals(!before, ((PushSettingInfoFragment) receipt).agreement);

        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // A new screen loads the consent again, so the wait also covers that screen's own request.
        ShopTestSupport.waitUntil(() -> ((CheckBox) again.findViewById(R.id.cb_push_marketing)).isChecked() == !before);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_push_marketing)).isChecked() == !before);
    }
}
