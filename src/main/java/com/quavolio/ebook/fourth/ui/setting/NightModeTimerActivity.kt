/*
 * The checkbox writes the preference and switches the scheduler's receiver in one step. The two
 * time rows open NightModeTimerDialog, which pushes the TimeType ordinal of the time it saved into
 * subject. The subject's subscription is made in onCreate and disposed in onDestroy. It redraws
 * both times from the preferences and moves that one alarm only while the timer is on.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.device.manage.NightModeAlarmScheduler
import app.device.manage.NightModeTimerDialog
import app.preference.PreferenceManager2
import com.quavolio.ebook.fourth.R
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The night-mode timer: on or off, and the start and end times, each picked in NightModeTimerDialog.
 * Turning it on enables NightModeReceiver and sets both daily alarms; off disables it and cancels
 * them. A time changed while it is on moves that alarm.
 */
class NightModeTimerActivity : AppCompatActivity() {
    /** NightModeTimerDialog reports here which time (a TimeType ordinal) it saved. */
    val subject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Lazy: the scheduler is first built when the checkbox changes or a time is saved with the
     * timer on.
     */
    val scheduler by lazy { NightModeAlarmScheduler() }
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_night_mode_timer)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.night_mode_timer_title)
        val useTimer = findViewById<CheckBox>(R.id.cb_night_mode_timer)
        // The box is checked before its listener is attached, so showing the saved state calls no
        // setReciever.
        useTimer.isChecked = PreferenceManager2.getBoolean("KEY_USE_NIGHT_MODE_TIMER")
        useTimer.setOnCheckedChangeListener { _, isChecked ->
            PreferenceManager2.setBoolean("KEY_USE_NIGHT_MODE_TIMER", isChecked)
            scheduler.setReciever(isChecked)
        }
        findViewById<TextView>(R.id.tv_night_mode_start).setOnClickListener {
            NightModeTimerDialog.newInstance(NightModeTimerDialog.TimeType.START.ordinal).show(supportFragmentManager, "night_mode_start")
        }
        findViewById<TextView>(R.id.tv_night_mode_end).setOnClickListener {
            NightModeTimerDialog.newInstance(NightModeTimerDialog.TimeType.END.ordinal).show(supportFragmentManager, "night_mode_end")
        }
        subscription = subject.subscribe { type ->
            showTimes()
            // A negative type only redraws. With the timer off, the new time is only saved and
            // redrawn, and no alarm is set here.
            if (type >= 0 && PreferenceManager2.getBoolean("KEY_USE_NIGHT_MODE_TIMER")) scheduler.setAlarm(type)
        }
        showTimes()
    }

    private fun showTimes() {
        // A time never saved shows as hour 0 and minute 0.
        findViewById<TextView>(R.id.tv_night_mode_start).text = getString(R.string.night_mode_start,
            PreferenceManager2.getInt("KEY_NIGHT_MODE_START_HOUR", 0), PreferenceManager2.getInt("KEY_NIGHT_MODE_START_MINUTE", 0))
        findViewById<TextView>(R.id.tv_night_mode_end).text = getString(R.string.night_mode_end,
            PreferenceManager2.getInt("KEY_NIGHT_MODE_END_HOUR", 0), PreferenceManager2.getInt("KEY_NIGHT_MODE_END_MINUTE", 0))
    }

    override fun onDestroy() {
        // Disposed so that reports from the dialog after destruction no longer touch this screen.
        subscription?.dispose()
        super.onDestroy()
    }
}
