/*
 * Lets the user schedule a stop for text-to-speech, either after an hours-and-minutes span or over
 * a start-to-finish page range, and passes the chosen timer to the activity-scoped EpubViewModel.
 * Two tabs switch between a time panel and a page panel, and every click is routed through onClick
 * to selectTab or one of the two reserve methods. Each keystroke in the page fields is filtered to
 * digits and capped at the view model's total page count. Setting a timer, closing or pressing
 * back pops the back stack, and onDestroy reapplies the stored full-screen preference.
 */
package app.epub.tts.control

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TimePicker
import android.widget.Toast
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.constants.AppConstants
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.audio.share.EpubViewModel
import app.preference.PreferenceManager2
import app.ui.binding.TtsTimerFragmentBinding
import app.util2.setFullScreen
import app.util2.setTooltip

class TtsTimerFragment : Fragment(),
    View.OnClickListener {
    private var _binding: TtsTimerFragmentBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Taken from the activity's provider, so this fragment shares one instance, with its current
     * and total page counts, with other users of that activity.
     */
    private lateinit var viewModel: EpubViewModel
    private lateinit var tabs: ArrayList<View>
    /**
     * Starts at -1 so that the first selectTab call is never skipped by its early return.
     */
    private var _selectedTab = -1

    /**
     * Each view registered in onViewCreated arrives here by id; other ids fall through with no
     * effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.fl_time -> selectTab(AppConstants.TIMER)
            ViewIds.fl_page -> selectTab(AppConstants.PAGE)
            ViewIds.iv_toolbar_close -> finish()
            ViewIds.btn_reserve_time -> setReserveTimeTimer()
            ViewIds.btn_reserve_page -> setReservePageTimer()
            ViewIds.iv_tts_reserve_tooltip -> v?.setTooltip(getString(StringIds.tts_reserve_tooltip),Gravity.BOTTOM)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val newBinding = DataBindingUtil.inflate<TtsTimerFragmentBinding>(
            inflater, LayoutIds.tts_timer_fragment, container, false)
        newBinding.setViewerViewModel(viewModel)
        newBinding.setLifecycleOwner(this)
        _binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the activity's full-screen mode from the stored preference, with true when no
        // value is stored.
        activity?.setFullScreen(PreferenceManager2.getBoolean("KEY_FULL_SCREEN", true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ttsTimerLayout.tpTimer.setIs24HourView(true)
        // Before API 23, TimePicker only exposes currentHour and currentMinute; from API 23 it
        // offers hour and minute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            binding.ttsTimerLayout.tpTimer.currentHour = 0
            binding.ttsTimerLayout.tpTimer.currentMinute = 0
        } else {
            binding.ttsTimerLayout.tpTimer.hour = 0
            binding.ttsTimerLayout.tpTimer.minute = 0
        }
        tabs = arrayListOf(binding.flTime,binding.flPage)
        tabs.forEach {
            it.setOnClickListener(this)
        }
        selectTab(AppConstants.TIMER)

        binding.ivToolbarClose.setOnClickListener(this)
        binding.ttsPageLayout.btnReservePage.setOnClickListener(this)
        binding.ttsTimerLayout.btnReserveTime.setOnClickListener(this)
        binding.ivTtsReserveTooltip.setOnClickListener(this)
        // A zero duration cannot be reserved
        binding.ttsTimerLayout.tpTimer.setOnTimeChangedListener { view, hourOfDay, minute ->
            binding.ttsTimerLayout.btnReserveTime.apply {
                isEnabled = hourOfDay != 0 || minute != 0
            }
        }
        binding.ttsPageLayout.etStartPage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkReservePageEnable()
                // Runs the enable check first; the validation may then rewrite the text with
                // setText, which calls this watcher again on the cleaned value.
                checkReservePageValidation(s,binding.ttsPageLayout.etStartPage)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.ttsPageLayout.etFinishPage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkReservePageEnable()
                checkReservePageValidation(s,binding.ttsPageLayout.etFinishPage)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Tied to this fragment's lifecycle, so while it is shown, back pops the fragment instead
        // of reaching the activity's default handling.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            finish()
        }

        binding.flTime.isEnabled = true
        // _selectedTab already equals TIMER from the earlier call, so this returns at once.
        selectTab(AppConstants.TIMER)

        checkReservePageEnable()
    }

    /**
     * An empty field makes toInt throw, which the catch absorbs. The checks run in order and only
     * the first failure shows a toast. For example, with current page 10, total 200, start 20 and
     * finish 15, the third check passes and the fourth fires because start is greater than finish.
     */
    private fun setReservePageTimer() {
        try {
            val totalPage = viewModel.totalPage.value ?: 0
            val finishPage = binding.ttsPageLayout.etFinishPage.text.toString().toInt()
            val startPage = binding.ttsPageLayout.etStartPage.text.toString().toInt()
            val currentPage = viewModel.currentPage.value ?: 0

            when {
                startPage <= 0 -> Toast.makeText(context, getString(StringIds.page_reserve_start_error2), Toast.LENGTH_SHORT).show()
                finishPage < currentPage -> Toast.makeText(context, getString(StringIds.page_reserve_less_error), Toast.LENGTH_SHORT).show()
                finishPage > totalPage -> Toast.makeText(context, getString(StringIds.page_reserve_large_error), Toast.LENGTH_SHORT).show()
                startPage > finishPage -> Toast.makeText(context, getString(StringIds.page_reserve_start_error), Toast.LENGTH_SHORT).show()
                else -> {
                    // Also passes whether the repeat box is checked.
                    viewModel.setTTsPageTimer(startPage, finishPage, binding.ttsPageLayout.cbRepeat.isChecked)
                    finish()
                }
            }
        }catch (e: Exception) {
            // Invalid page input is ignored
        }
    }

    /**
     * Converts the picker's hours and minutes to milliseconds. For example, 1:30 gives 3,600,000 +
     * 1,800,000 = 5,400,000. The largest value, 23:59, is 86,340,000, so the Int arithmetic fits
     * before toLong.
     */
    private fun setReserveTimeTimer() {
        var mili: Long
        binding.ttsTimerLayout.tpTimer.apply {
            mili = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                currentHour * 60 * 60 * 1000 + currentMinute * 60 * 1000
            } else {
                hour * 60 * 60 * 1000 + minute * 60 * 1000
            }.toLong()
        }

        viewModel.setTTsTimeTimer(mili, mili)
        finish()
    }

    /**
     * Does nothing when the fragment is detached and activity is null.
     */
    private fun finish() {
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Enables the page button only when both fields hold text; the numeric checks are left to
     * setReservePageTimer.
     */
    private fun checkReservePageEnable() {
        val finishPage = binding.ttsPageLayout.etFinishPage.text.toString()
        val startPage = binding.ttsPageLayout.etStartPage.text.toString()
        binding.ttsPageLayout.btnReservePage.isEnabled = finishPage.isNotEmpty() && startPage.isNotEmpty()
    }

    /**
     * Strips non-digits first and returns, because that setText triggers the watcher again on
     * clean text. It then clamps to the total page count. With a total of 120, typing 150 becomes
     * 120. A number too large for Int yields Int.MAX_VALUE and is clamped the same way. If the
     * total is unknown (0), any entry becomes 0.
     */
    private fun checkReservePageValidation(s: CharSequence?, et: EditText) {
        val str = s?.toString() ?: ""
        val regex = "[^0-9]".toRegex()
        if(regex.containsMatchIn(str)) {
            et.setText(str.replace(regex, ""))
            // Moves the cursor to the end, since setText would otherwise leave it at the start.
            et.setSelection(et.text.length)
            return
        }
        val maxPage = viewModel.totalPage.value ?: 0
        if(str.isNotEmpty() && maxPage < (str.toIntOrNull() ?: Int.MAX_VALUE)) {
            et.setText(maxPage.toString())
            et.setSelection(et.text.length)
        }
    }

    private fun selectTab(position: Int) {
        if(_selectedTab == position) return
        _selectedTab = position
        // Highlights the tab whose list index equals position, so TIMER and PAGE must match the
        // order of flTime and flPage in tabs.
        with(tabs) { forEachIndexed { index, view -> view.isSelected = index == position } }
        if(position == AppConstants.TIMER) {
            binding.ttsTimerLayout.root.visibility = View.VISIBLE
            binding.ttsPageLayout.root.visibility = View.GONE
        }else if(position == AppConstants.PAGE) {
            binding.ttsTimerLayout.root.visibility = View.GONE
            binding.ttsPageLayout.root.visibility = View.VISIBLE
        }
    }
}
