package com.quavolio.ebook.fourth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import app.constants.AppLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** The Application class as the launch sets it up: the process lifecycle reaches it. */
@RunWith(RobolectricTestRunner.class)
public class BravoAppTest {

    @Test
    public void goingToTheForegroundAndBackReachesTheApp() {
        AppLogger.setLoggable(true);
        // the manifest's start-up provider, which a device starts with the app
        Robolectric.setupContentProvider(InitializationProvider.class, "com.quavolio.ebook.fourth.androidx-startup");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // ProcessLifecycleOwner is one per process: earlier tests' apps stay on it, so repeats are dropped.
        String log = ShadowLog.getLogsForTag("bookreader").stream().map(l -> l.msg).distinct().collect(Collectors.joining("\n"));
        assertEquals("app foregrounded\napp backgrounded", log);
    }
}
