/*
 * Tests the night-mode timer using Robolectric's shadow AlarmManager and PackageManager, with the
 * PreferenceManager2 settings written before the screen is built. Ticking the screen's checkbox
 * must schedule two alarms and enable NightModeReceiver; unticking it must cancel both alarms and
 * disable the receiver. A second test uses hour 0 for both times, which is at or before the
 * current time of day, to check that each alarm is set after now. The third test calls the
 * receiver directly with the START or END ordinal in its extra and reads back the theme preference
 * it writes.
 */
package com.quavolio.ebook.fourth.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.device.manage.NightModeTimerDialog;
import app.preference.PreferenceManager2;
import com.quavolio.ebook.fourth.R;

/** The night-mode timer: turned on it sets the start and end alarms, turned off it cancels them; an alarm switches the theme. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTimerTest {

    @Test
    public void theTimerSchedulesBothAlarmsAndCancelsThem() {
        Context app = RuntimeEnvironment.getApplication();
        // The timer starts off, so ticking the box below is the change under test.
        PreferenceManager2.setBoolean("KEY_USE_NIGHT_MODE_TIMER", false);
        // A start of 22 and an end of 6 span midnight, and two alarms are still expected.
        PreferenceManager2.setInt("KEY_NIGHT_MODE_START_HOUR", 22);
        PreferenceManager2.setInt("KEY_NIGHT_MODE_END_HOUR", 6);
        NightModeTimerActivity screen = Robolectric.buildActivity(NightModeTimerActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ComponentName receiver = new ComponentName(app, NightModeReceiver.class);

        ((CheckBox) screen.findViewById(R.id.cb_night_mode_timer)).setChecked(true);
        // One alarm for the start hour and one for the end hour.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        ((CheckBox) screen.findViewById(R.id.cb_night_mode_timer)).setChecked(false);
        // Unticking must remove both scheduled alarms, not only disable the receiver.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void aTimeAlreadyPassedTodayIsFirstDueTomorrow() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager2.setBoolean("KEY_USE_NIGHT_MODE_TIMER", false);
        // Hour 0 for both times is already past today, so each alarm must be moved to the next
        // day.
        PreferenceManager2.setInt("KEY_NIGHT_MODE_START_HOUR", 0);
        PreferenceManager2.setInt("KEY_NIGHT_MODE_END_HOUR", 0);
        NightModeTimerActivity screen = Robolectric.buildActivity(NightModeTimerActivity.class).setup().get();
        // Taken before the box is ticked, so an alarm computed for today's midnight would fall
        // before this value.
        long now = System.currentTimeMillis();

        ((CheckBox) screen.findViewById(R.id.cb_night_mode_timer)).setChecked(true);
        java.util.List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Strictly later than now. An alarm set in the past would fire at once instead of at
            // the chosen hour.
            assertTrue(alarm.getTriggerAtMs() > now);
        }
    }

    @Test
    public void theStartAlarmTurnsTheThemeDarkAndTheEndAlarmLight() {
        Context app = RuntimeEnvironment.getApplication();
        // Switched on before the receiver is called, as it is when the timer's alarms fire.
        PreferenceManager2.setBoolean("KEY_USE_NIGHT_MODE_TIMER", true);
        NightModeReceiver receiver = new NightModeReceiver();
        // The extra carries the enum's ordinal, so the receiver and the dialog's TimeType have to
        // agree on the order of the values.
        receiver.onReceive(app, new Intent().putExtra("KEY_NIGHT_MODE_TIME_TYPE", NightModeTimerDialog.TimeType.START.ordinal()));
        // A default of -1 makes a missing write fail the check instead of matching a stored theme.
        assertEquals(PreferenceManager2.ThemeMode.DARK.ordinal(), PreferenceManager2.getInt("KEY_APP_THEME", -1));
        receiver.onReceive(app, new Intent().putExtra("KEY_NIGHT_MODE_TIME_TYPE", NightModeTimerDialog.TimeType.END.ordinal()));
        assertEquals(PreferenceManager2.ThemeMode.LIGHT.ordinal(), PreferenceManager2.getInt("KEY_APP_THEME", -1));
    }
}
