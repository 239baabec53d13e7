/*
 * Launches MainActivity from the package's launch intent under Robolectric and follows what it
 * does. Dialogs are found through ShadowDialog and started screens through the application's
 * shadow, with the main looper idled by hand. Each test sets its condition before launching:
 * preferences, granted permissions, a password, a remote config file or an su file on PATH.
 * tearDown then clears the preferences, deletes those files and clears the property.
 */
package com.quavolio.ebook.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.preference.PreferenceManager2;

import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The launch as a tap on the app's icon starts it: MainActivity's checks, first-run dialog,
 * permission request and hand-on. The device has no `su` on its PATH (the pom's device.path).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLaunchTest {
    /**
     * Granted in advance by the tests that skip the first-run flow, so no permission request
     * stands in the way.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Set only by the rooting test; tearDown deletes it so later tests see an unrooted device.
     */
    private File su;
    /**
     * Set only by the update test and deleted in tearDown.
     */
    private File remoteConfig;

    @After
    public void tearDown() {
        // PreferenceManager2 holds the first test's preferences for good: start each test afresh.
        PreferenceManager2.editor.clear().commit();
        if (su != null) su.delete();
        // The property must be cleared as well, or later launches would look for the deleted file.
        if (remoteConfig != null) remoteConfig.delete();
        System.clearProperty("firebase.remoteconfig.file");
    }

    private Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the launcher entry resolves to MainActivity before the activity is built
        // from that same intent.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One idle runs the work MainActivity posts on start, so its first dialog is showing when
        // launch returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main thread until the app starts one of its own screens, or 5 s pass. */
    private Intent nextScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Each pass idles the looper and then sleeps 50 ms, so work finished on other threads gets
        // posted and run before the 5 s end.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes intents off the queue one at a time. Intents for other
            // packages, or with no component, are passed over and dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) return next;
        }
        return null;
    }

    private AlertDialog shownDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts. The cast assumes the app's dialogs are
        // appcompat AlertDialogs.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstRunShowsThePermissionDialogWhoseConfirmLeadsOnToTheTutorial() throws Exception {
        Activity activity = launch();
        AlertDialog dialog = shownDialog();
        assertNotNull("the first-run permission dialog", dialog);
        // The first-run dialog uses its own confirm button, not the standard positive button.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("storage permission is asked for", request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A zero-filled results array means PERMISSION_GRANTED, which is 0, for every requested
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        Intent next = nextScreen();
        assertNotNull("a screen is started after the permission answer", next);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSecondLaunchSkipsTheDialogAndOpensTheLibrary() throws Exception {
        // Marks the first run as done, so MainActivity skips its first-run dialog.
        PreferenceManager2.setBoolean("KEY_FIRST_APP_ACTION", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        launch();
        assertNull("no dialog on a second launch", shownDialog());

        Intent next = nextScreen();
        assertNotNull(next);
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        // The library is opened with an empty KEY_PK extra, not a missing one.
        assertEquals("", next.getStringExtra("KEY_PK"));
    }

    @Test
    public void withTheAppLockOnTheStartAsksForThePasswordUntilItIsRight() throws Exception {
        PreferenceManager2.setBoolean("KEY_FIRST_APP_ACTION", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The password is stored before the lock is turned on, so the lock has something to check
        // against.
        new app.device.manage.PasswordManager().setPassword("2468", app.constants.PasswordStep.SET);
        PreferenceManager2.setBoolean("KEY_APP_LOCK", true);
        launch();
        Intent checker = nextScreen();
        assertEquals(com.quavolio.ebook.fourth.ui.PasswordCheckerActivity.class.getName(), checker.getComponent().getClassName());
        // The checker is built from the intent MainActivity started, so it gets whatever extras
        // that intent carries.
        Robolectric.buildActivity(com.quavolio.ebook.fourth.ui.PasswordCheckerActivity.class, checker).setup();

        // A wrong entry first, then the right one; each round answers the dialog that is showing
        // at that moment.
        for (String entry : new String[] {"1357", "2468"}) {
            AlertDialog ask = shownDialog();
            assertNotNull("the password is asked", ask);
            ((android.widget.EditText) ((android.view.ViewGroup) ask.findViewById(R.id.custom)).getChildAt(0)).setText(entry);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the wrong entry the started-activity queue must still be empty.
            if (entry.equals("1357")) assertNull("a wrong password opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertEquals(PurchaseActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateStopsAtTheUpdateDialog() throws Exception {
        remoteConfig = File.createTempFile("remote_config", ".json");
        // The value of eBook_aosVersionInfo is itself a JSON string, so its quotes are escaped
        // once for JSON and again for the Java literal. minVersion and curVersion are both 9.0.0.
        Files.writeString(remoteConfig.toPath(), "{\"eBook_aosVersionInfo\": \"{\\\"minVersion\\\":\\\"9.0.0\\\",\\\"curVersion\\\":\\\"9.0.0\\\",\\\"targetVersion\\\":[],"
                + "\\\"optionalMessage\\\":\\\"optional\\\",\\\"essentialMessage\\\":\\\"update required\\\"}\"}");
        System.setProperty("firebase.remoteconfig.file", remoteConfig.getPath());
        Activity activity = launch();

        AlertDialog dialog = shownDialog();
        assertNotNull("the update dialog", dialog);
        assertEquals("update required", message(dialog));
        // With the negative button hidden, the update is the only way on from the dialog.
        assertEquals("no way on but the update", android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // nextScreen waits the full 5 s here and must find nothing started.
        assertNull(nextScreen());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The positive button opens the store page for this package through a market URI and
        // finishes the activity.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRootedDeviceGetsOnlyTheRootingDialog() throws Exception {
        String path = System.getenv("PATH");
        File bin = null;
        // Finds the PATH entry ending in device-bin; if several end that way, the last one is
        // used.
        for (String dir : path.split(File.pathSeparator)) if (dir.endsWith("device-bin")) bin = new File(dir);
        assertNotNull("the tests run with the pom's device.path", bin);
        bin.mkdirs();
        su = new File(bin, "su");
        // An executable su that exits 0 is written there, so a lookup for su on PATH finds it.
        Files.writeString(su.toPath(), "#!/bin/sh\nexit 0\n");
        assertTrue(su.setExecutable(true));

        Activity activity = launch();
        AlertDialog dialog = shownDialog();
        assertNotNull("the rooting dialog", dialog);
        assertEquals(activity.getString(R.string.rooting_alert_msg), message(dialog));
        // Counts every dialog shown since the launch, so any first-run or other dialog would fail
        // this.
        assertEquals("no other dialog", 1, ShadowDialog.getShownDialogs().size());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Once the activity is finishing after the button, no screen of the app may start within 5
        // s.
        assertNull(nextScreen());
    }
}
