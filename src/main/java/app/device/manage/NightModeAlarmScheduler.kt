/*
 * Schedules a daily broadcast to NightModeReceiver for each stored night-mode time and turns that
 * receiver on or off. setReciever is the entry point: it enables or disables the receiver
 * component, then calls setAlarm or cancelAlrm once per TimeType. Each alarm's PendingIntent uses
 * the TimeType ordinal as its request code. That keeps the start and end alarms apart and lets a
 * later call rebuild the same PendingIntent to replace or cancel it. setAlarm reads the hour and
 * minute that NightModeTimerDialog saved in preferences, so times must be saved before scheduling
 * to take effect.
 */
package app.device.manage

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.preference.PreferenceManager2 as PreferenceManager
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.ui.setting.NightModeReceiver
import java.util.Calendar

class NightModeAlarmScheduler {
    /**
     * Looked up once, when the scheduler is created, from the application context.
     */
    var alarmManager : AlarmManager? = BravoApp.getInstance().getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Rebuilds the PendingIntent with the same request code and target component as setAlarm.
     * Extras are not part of Intent matching, so the missing time-type extra does not stop the
     * cancel.
     */
    fun cancelAlrm(index: Int) {
        alarmManager?.also { alarmManager ->
            val intent = Intent(BravoApp.getInstance(), NightModeReceiver::class.java)
            alarmManager.cancel(
                PendingIntent.getBroadcast(
                    BravoApp.getInstance(),
                    index,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
    }

    /**
     * index is a TimeType ordinal. It selects which stored time is used and is also the request
     * code, so calling this again for the same index replaces the earlier alarm rather than adding
     * one.
     */
    fun setAlarm(index: Int) {
        // Gives the next occurrence of the stored time: today, or tomorrow once today's has passed.
        // Millis are left unchanged: now 14:05:12.345 with a stored 22:30 gives 22:30:00.345. An
        // unset time defaults to 00:00.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            when(index) {
                // An index matching neither ordinal leaves the hour and minute at their current
                // values.
                NightModeTimerDialog.TimeType.START.ordinal -> {
                    set(Calendar.HOUR_OF_DAY, PreferenceManager.getInt("KEY_NIGHT_MODE_START_HOUR", 0))
                    set(Calendar.MINUTE, PreferenceManager.getInt("KEY_NIGHT_MODE_START_MINUTE", 0))
                    set(Calendar.SECOND, 0)
                }
                NightModeTimerDialog.TimeType.END.ordinal -> {
                    set(Calendar.HOUR_OF_DAY, PreferenceManager.getInt("KEY_NIGHT_MODE_END_HOUR", 0))
                    set(Calendar.MINUTE, PreferenceManager.getInt("KEY_NIGHT_MODE_END_MINUTE", 0))
                    set(Calendar.SECOND, 0)
                }
            }
            if (timeInMillis < System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
        }
        // RTC does not wake a sleeping device, and inexact repeating lets the system shift each
        // delivery. Firing is therefore near the chosen time, about once a day, not exact.
        alarmManager?.also { alarmManager ->
            alarmManager.setInexactRepeating(
                AlarmManager.RTC,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(
                    BravoApp.getInstance(),
                    index,
                    Intent(BravoApp.getInstance(), NightModeReceiver::class.java).apply{
                        // Tells the receiver whether this broadcast is the start or the end alarm.
                        putExtra("KEY_NIGHT_MODE_TIME_TYPE", index)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
    }

    /**
     * The receiver is enabled before the alarms are scheduled. DONT_KILL_APP keeps the app's
     * process running while the component state changes.
     */
    fun setReciever(enable: Boolean) {
        if(enable) {
            BravoApp.getInstance().packageManager.setComponentEnabledSetting(
                ComponentName(BravoApp.getInstance(), NightModeReceiver::class.java),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            for(type in NightModeTimerDialog.TimeType.values()) {
                setAlarm(type.ordinal)	//등록하기
            }

        } else {
            // Disabling stops the receiver handling broadcasts. The loop below also removes both
            // alarms so they stop firing.
            BravoApp.getInstance().packageManager.setComponentEnabledSetting(
                ComponentName(BravoApp.getInstance(), NightModeReceiver::class.java),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            for(type in NightModeTimerDialog.TimeType.values()) {
                cancelAlrm(type.ordinal);	//삭제하기
            }
        }
    }
}
