/*
 * Shows a two-tab screen for reserving when text-to-speech stops: either after a duration picked
 * on a 24-hour time picker, or over a start and finish page range. The activity-scoped
 * PDFViewModel supplies the current and total page counts and receives each reservation through
 * setTTsTimeTimer or setTTsPageTimer. onViewCreated wires every click to onClick, which routes to
 * tab switching, closing or one of the two reserve methods, and both successful reservations pop
 * this fragment off the back stack. Text watchers on the page fields keep the reserve button state
 * and the entered digits consistent as the user types.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.constants.AppConstants
import com.quavolio.ebook.fourth.R
import app.ui.binding.TtsTimerFragmentBinding
import app.preference.PreferenceManager2
import app.util2.setFullScreen
import app.util2.setTooltip

class PDFTTSTimerFragment : Fragment(), View.OnClickListener {

    /**
     * Holds the value last passed to selectTab; -1 means no tab yet, so the first selectTab call
     * always applies.
     */
    private var _selectedTab = -1

    private var _binding: TtsTimerFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is only set
     * between those two calls.
     */
    private val binding get() = _binding!!

    /**
     * Index order matters: selectTab marks the view whose index equals the selected tab value, so
     * flTime must stay at index 0 and flPage at 1.
     */
    private lateinit var tabs: ArrayList<View>

    private lateinit var viewModel: PDFViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment shares the instance the activity and its other
        // fragments obtain, which is how reservations reach the viewer.
        viewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binding = DataBindingUtil.inflate<TtsTimerFragmentBinding>(
            inflater,
            R.layout.tts_timer_fragment, container, false
        ).apply {
            this.viewerViewModel = viewModel
            lifecycleOwner = this@PDFTTSTimerFragment
        }
        _binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Leaving this screen reapplies full-screen mode from the stored preference, defaulting to
        // on when it was never saved.
        activity?.setFullScreen(PreferenceManager2.getBoolean("KEY_FULL_SCREEN", true))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The picker is used as a duration, not a clock time, so it starts at 00:00; pre-23 APIs
        // only offer the deprecated currentHour and currentMinute setters.
        binding.ttsTimerLayout.tpTimer.setIs24HourView(true)
        if (Build.VERSION.SDK_INT < 23) {
            binding.ttsTimerLayout.tpTimer.currentHour = 0
            binding.ttsTimerLayout.tpTimer.currentMinute = 0
        } else {
            binding.ttsTimerLayout.tpTimer.hour = 0
            binding.ttsTimerLayout.tpTimer.minute = 0
        }

        tabs = ArrayList()
        tabs.add(binding.flTime)
        tabs.add(binding.flPage)

        tabs.forEach {
            it.setOnClickListener(this)
        }

        selectTab(AppConstants.getTIMER())

        binding.ivToolbarClose.setOnClickListener(this)
        binding.ttsPageLayout.btnReservePage.setOnClickListener(this)
        binding.ttsTimerLayout.btnReserveTime.setOnClickListener(this)
        binding.ivTtsReserveTooltip.setOnClickListener(this)

        // A timer of 00:00 cannot be reserved
        binding.ttsTimerLayout.tpTimer.setOnTimeChangedListener { _, hourOfDay, minute ->
            binding.ttsTimerLayout.btnReserveTime.isEnabled =
                if (hourOfDay != 0 || minute != 0) {
                    true
                } else {
                    false
                }
        }

        binding.ttsPageLayout.etStartPage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkReservePageEnable()
                checkReservePageValidation(s, binding.ttsPageLayout.etStartPage)
            }
        })

        binding.ttsPageLayout.etFinishPage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkReservePageEnable()
                checkReservePageValidation(s, binding.ttsPageLayout.etFinishPage)
            }
        })

        // Registered with this fragment as lifecycle owner, so back presses close only this screen
        // and the callback goes away with the fragment.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            finish()
        }

        binding.flTime.isEnabled = true
        // The tab value already matches the earlier call, so this returns early and leaves the
        // visibility unchanged.
        selectTab(AppConstants.getTIMER())
        // Both page fields start empty, so this disables the page reserve button until each has
        // text.
        checkReservePageEnable()
    }

    override fun onClick(view: View?) {
        val id = view?.id

        if (id != null) {
            when (id) {
                R.id.fl_time -> {
                    selectTab(AppConstants.getTIMER())
                }
                R.id.fl_page -> {
                    selectTab(AppConstants.getPAGE())
                }

                R.id.iv_toolbar_close -> {
                    finish()
                }

                R.id.btn_reserve_time -> {
                    setReserveTimeTimer()
                }
                R.id.btn_reserve_page -> {
                    setReservePageTimer()
                }
                R.id.iv_tts_reserve_tooltip -> {
                    val tml = getString(R.string.tts_reserve_tooltip)
                    view?.setTooltip(tml, Gravity.BOTTOM)
                }
            }
        }
    }

    private fun checkReservePageEnable() {
        // Only checks that the fields are non-empty; range rules are enforced in
        // setReservePageTimer.
        val sp = binding.ttsPageLayout.etStartPage.text.toString().isNotEmpty()
        val ep = binding.ttsPageLayout.etFinishPage.text.toString().isNotEmpty()

        binding.ttsPageLayout.btnReservePage.isEnabled = sp && ep
    }

    // Keeps only digits and caps the value at the total page count
    private fun checkReservePageValidation(seq: CharSequence?, et: EditText) {
        // Calling setText here fires this watcher again with the corrected text, so each fix is
        // checked once more on the next pass.
        val str = seq?.toString() ?: ""

        // For example "12a" becomes "12" and the cursor moves to the end; the cap check waits for
        // that follow-up call.
        if (str.contains(Regex("[^0-9]"))) {
            et.setText(str.replace(Regex("[^0-9]"), ""))
            et.setSelection(et.text.length)
            return
        }

        val totalPage = viewModel.totalPage.value ?: 0

        // A number too large for Int parses to null and is treated as Int.MAX_VALUE, so it is also
        // capped; with 50 total pages, typing 75 becomes 50.
        if (str.isNotEmpty() && totalPage < (str.toIntOrNull() ?: Int.MAX_VALUE)) {
            et.setText(totalPage.toString())
            et.setSelection(et.text.length)
        }
    }

    private fun finish() {
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun selectTab(tab: Int) {
        if (_selectedTab == tab) {
            return
        }

        _selectedTab = tab

        // Sets the selected state only on the tab whose index equals the tab value; every other
        // tab is deselected.
        for (i in 0 until tabs.size) {
            tabs[i].isSelected = i == _selectedTab
        }

        if (_selectedTab == AppConstants.getTIMER()) {
            binding.ttsTimerLayout.root.visibility = View.VISIBLE
            binding.ttsPageLayout.root.visibility = View.GONE
        } else if (_selectedTab == AppConstants.getPAGE()) {
            binding.ttsTimerLayout.root.visibility = View.GONE
            binding.ttsPageLayout.root.visibility = View.VISIBLE
        }
    }

    private fun setReservePageTimer() {
        // The checks run in order: start page, finish against the current page, finish against the
        // total, then start against finish. With current page 10 and total 50, start 5 and finish
        // 8 gives the less-than error, while start 20 and finish 15 gives the start error. If an
        // empty field makes toInt throw, the method ends without a message.
        try {
            val totalPage = viewModel.totalPage.value ?: 0
            val finishPage = binding.ttsPageLayout.etFinishPage.text.toString().toInt()
            val startPage = binding.ttsPageLayout.etStartPage.text.toString().toInt()
            val currentPage = viewModel.currentPage.value ?: 0

            if (startPage <= 0) {
                // page_reserve_start_error2
                Toast.makeText(context, getString(R.string.page_reserve_start_error2), Toast.LENGTH_SHORT)
                    .show()

            } else if (finishPage < currentPage) {
                // page_reserve_less_error
                Toast.makeText(context, getString(R.string.page_reserve_less_error), Toast.LENGTH_SHORT)
                    .show()


            } else if (finishPage > totalPage) {
                // page_reserve_large_error
                Toast.makeText(context, getString(R.string.page_reserve_large_error), Toast.LENGTH_SHORT)
                    .show()

            } else {
                if (startPage <= finishPage) {
                    // The repeat checkbox state is passed along with the range, and the screen
                    // closes only after a valid reservation.
                    viewModel.setTTsPageTimer(startPage, finishPage, binding.ttsPageLayout.cbRepeat.isChecked)
                    finish()
                } else {
                    // page_reserve_start_error
                    Toast.makeText(context, getString(R.string.page_reserve_start_error), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    private fun setReserveTimeTimer() {
        val blockTime: Long
        if (Build.VERSION.SDK_INT < 23) {
            // Each term is computed as an Int before being added as a Long; the largest value,
            // 23:59, is 86,340,000 ms and fits. For example 1:30 gives 3,600,000 + 1,800,000 =
            // 5,400,000 ms.
            blockTime = (binding.ttsTimerLayout.tpTimer.currentHour * 60 * 60 * 1000) +
                    (binding.ttsTimerLayout.tpTimer.currentMinute * 60 * 1000).toLong()
        } else {
            blockTime = (binding.ttsTimerLayout.tpTimer.hour * 60 * 60 * 1000) +
                    (binding.ttsTimerLayout.tpTimer.minute * 60 * 1000).toLong()
        }

        // The same duration is passed as both arguments.
        viewModel.setTTsTimeTimer(blockTime, blockTime)
        finish()
    }
}
