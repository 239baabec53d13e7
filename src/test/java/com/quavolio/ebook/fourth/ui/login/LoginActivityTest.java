/*
 * Runs the sign-in activity under Robolectric against a local shop server started from
 * stubs/server/data. The server's address reaches the app through the ShopServer system property.
 * Setup stores a device id and starts the server; teardown stops it, clears the property and wipes
 * the shared preferences, so no sign-in state carries into the next test. Tests either submit
 * credentials through signIn, or push a value straight into the activity's view model to reach
 * answers the server data has no account for. They then run the main looper and check the shown
 * dialog, the result or the next activity.
 */
package com.quavolio.ebook.fourth.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.http.ShopServer;
import app.data.model.DataRepositories;
import app.preference.PreferenceManager2;

import com.quavolio.ebook.fourth.R;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ShopStandIn;

/** The sign-in screen against the shop's stand-in: its checks and the first sign-in's consent. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Started in startStandIn and stopped after each test.
     */
    private ShopStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // This device's id as an earlier run stored it (a first run makes it through the DRM client's native library).
        PreferenceManager2.setString("device_uuid_New", "5f1e0c2a-9b7d-4e31-8a6c-0d2b7e4f9a13");
        standIn = new ShopStandIn(Paths.get("stubs/server/data")).start(0);
        // Set before any activity is built, so every request the tests trigger goes to the local
        // server.
        System.setProperty(ShopServer.PROPERTY, standIn.address());
    }

    @After
    public void stopStandIn() {
        standIn.stop();
        System.clearProperty(ShopServer.PROPERTY);
        // The preferences outlive a test, so the stored device id and KEY_FIRST_APP_LOGIN are
        // wiped here.
        PreferenceManager2.editor.clear().commit();
    }

    /**
     * Builds a fresh activity, fills both fields and taps login without waiting; callers idle the
     * looper or use waitFor for the answer.
     */
    private LoginActivity signIn(String id, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_id)).setText(id);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Runs the main thread, its clock following the real one, until the condition holds or 10 s pass. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the looper's clock 50 ms and then sleeps 50 ms of real time, so
        // delayed posts and background results both get their turn. After 10 s it returns without
        // failing, leaving the caller's assertion to report it.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Only a dialog still showing counts; a dismissed latest dialog gives null.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void anEmptyIdIsAskedForAndNothingIsSent() throws Exception {
        LoginActivity activity = signIn("", "shelf-pass-1");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        // An empty id is answered with the bt_alert_002 message.
        assertEquals(activity.getString(R.string.bt_alert_002), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Half a second of real time lets any request that had been sent come back before the
        // check that nobody is signed in.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DataRepositories.INSTANCE.getLogin().loginedUser());
    }

    @Test
    public void theFirstSignInAsksForMarketingConsentAndADeclineStillEndsSignedIn() throws Exception {
        LoginActivity activity = signIn("reader01", "shelf-pass-1");
        // The consent dialog appears only after the server's answer, hence waitFor rather than one
        // idle.
        waitFor(() -> shownDialog() != null);
        AlertDialog consent = (AlertDialog) shownDialog();
        assertNotNull("the marketing consent on the first sign-in", consent);

        // Declining consent still completes the sign-in: the activity finishes with RESULT_OK, the
        // first-login flag is set and reader01 is the signed-in user.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PreferenceManager2.getBoolean("KEY_FIRST_APP_LOGIN"));
        assertEquals("reader01", DataRepositories.INSTANCE.getLogin().loginedUser().getUserId());
    }

    @Test
    public void aDormantAccountIsOfferedItsWebPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The shop answers a dormant account's sign-in with -102 (its stand-in has no such account).
        java.lang.reflect.Field viewModel = LoginActivity.class.getDeclaredField("viewModel");
        // The view model field is private, so it is reached by reflection.
        viewModel.setAccessible(true);
        ((app.login.LoginViewModel) viewModel.get(activity)).getIdCheck().onNext(-102);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) shownDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.msg_dormant_id), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts a view intent whose address ends in /FTLogin.aspx, read from
        // the application's record of started activities.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent web = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/FTLogin.aspx"));
    }

    @Test
    public void aDeviceCheckWithoutDeviceInfoOpensTheDeviceList() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        java.lang.reflect.Field viewModel = LoginActivity.class.getDeclaredField("viewModel");
        viewModel.setAccessible(true);
        ((app.login.LoginViewModel) viewModel.get(activity)).getDeviceCheck().onNext(new com.quavolio.ebook.fourth.api.response.ResEbookAppLogin());
        // A one-element array lets the lambda keep the intent it finds, since a lambda cannot
        // assign a local variable.
        android.content.Intent[] next = new android.content.Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(com.quavolio.ebook.fourth.ui.setting.DeviceManageActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
