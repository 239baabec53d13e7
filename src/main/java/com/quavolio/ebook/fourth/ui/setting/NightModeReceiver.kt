package com.quavolio.ebook.fourth.ui.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.device.manage.NightModeTimerDialog
import app.preference.PreferenceManager2

/**
 * The night-mode timer's alarms (NightModeAlarmScheduler): at the start time the app's theme turns
 * dark, at the end time light again, while the timer is on ("KEY_USE_NIGHT_MODE_TIMER"). Screens
 * take the theme when they next open.
 */
class NightModeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!PreferenceManager2.getBoolean("KEY_USE_NIGHT_MODE_TIMER")) return
        val theme = when (intent.getIntExtra("KEY_NIGHT_MODE_TIME_TYPE", -1)) {
            NightModeTimerDialog.TimeType.START.ordinal -> PreferenceManager2.ThemeMode.DARK
            NightModeTimerDialog.TimeType.END.ordinal -> PreferenceManager2.ThemeMode.LIGHT
            else -> return
        }
        PreferenceManager2.setInt("KEY_APP_THEME", theme.ordinal)
    }
}
