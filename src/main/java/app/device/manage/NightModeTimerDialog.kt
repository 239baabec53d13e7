/*
 * Shows a bottom sheet with a 24-hour TimePicker for the night-mode start or end time. The hosting
 * activity must be a NightModeTimerActivity. newInstance puts the TimeType ordinal into the
 * fragment arguments, and onCreate reads it back into timeType. On confirm, the picked hour and
 * minute are written under the START or END preference keys that NightModeAlarmScheduler reads.
 * timeType is then pushed into the host activity's subject, and the sheet closes.
 */
package app.device.manage

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.TimePicker
import app.R
import app.preference.PreferenceManager2 as PreferenceManager
import com.quavolio.ebook.fourth.ui.setting.NightModeTimerActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NightModeTimerDialog : BottomSheetDialogFragment() {

    /**
     * Holds a TimeType ordinal. It stays -1 when no argument was given; confirm then saves nothing
     * but still notifies the activity and dismisses.
     */
    var timeType: Int = -1

    /**
     * Ordinals are 0 for START and 1 for END. They are passed between this dialog, the activity
     * subject and the alarm scheduler.
     */
    enum class TimeType {
        START,
        END
    }

    companion object {
        /**
         * Keeping the type in arguments rather than only in the field lets it be read again after
         * the framework recreates the fragment.
         */
        fun newInstance(timeType: Int): NightModeTimerDialog {
            return NightModeTimerDialog().apply {
                arguments = Bundle().apply {
                    putInt("ARG_TYPE", timeType)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            timeType = arguments?.getInt("ARG_TYPE", -1) ?: -1;
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_night_mode_timer, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "시간 설정"
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE

        val timePicker = requireView().findViewById<TimePicker>(R.id.tp_night_mode_time)
        timePicker.setIs24HourView(true)

        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // TimePicker.hour and minute exist only from API 23. Older versions use the
            // currentHour and currentMinute properties, which hold the same values.
            if(Build.VERSION.SDK_INT >= 23) {
                when (timeType) {
                    NightModeTimerDialog.TimeType.START.ordinal -> {
                        PreferenceManager.setInt("KEY_NIGHT_MODE_START_HOUR", requireView().findViewById<TimePicker>(R.id.tp_night_mode_time).hour)
                        PreferenceManager.setInt("KEY_NIGHT_MODE_START_MINUTE", requireView().findViewById<TimePicker>(R.id.tp_night_mode_time).minute)
                    }
                    NightModeTimerDialog.TimeType.END.ordinal -> {
                        PreferenceManager.setInt("KEY_NIGHT_MODE_END_HOUR", requireView().findViewById<TimePicker>(R.id.tp_night_mode_time).hour)
                        PreferenceManager.setInt("KEY_NIGHT_MODE_END_MINUTE", requireView().findViewById<TimePicker>(R.id.tp_night_mode_time).minute)
                    }
                }
            } else {
                when (timeType) {
                    NightModeTimerDialog.TimeType.START.ordinal -> {
                        PreferenceManager.setInt("KEY_NIGHT_MODE_START_HOUR", requireView().findViewById<TimePicker>(R.id.tp_night_mode_time).currentHour)
                        PreferenceManager.setInt("KEY_NIGHT_MODE_START_MINUTE", requireView().findViewById<TimePicker>(R.id.tp_night_mode_time).currentMinute)
                    }
                    NightModeTimerDialog.TimeType.END.ordinal -> {
                        PreferenceManager.setInt("KEY_NIGHT_MODE_END_HOUR", requireView().findViewById<TimePicker>(R.id.tp_night_mode_time).currentHour)
                        PreferenceManager.setInt("KEY_NIGHT_MODE_END_MINUTE", requireView().findViewById<TimePicker>(R.id.tp_night_mode_time).currentMinute)
                    }
                }
            }
            (activity as NightModeTimerActivity).subject.onNext(timeType)
            // Runs after the subject has already received timeType, so the activity sees the new
            // values in preferences when it reacts.
            dismiss()
        }
    }
}
