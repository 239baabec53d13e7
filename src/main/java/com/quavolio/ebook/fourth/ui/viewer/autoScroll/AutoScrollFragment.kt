package com.quavolio.ebook.fourth.ui.viewer.autoScroll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.constants.AppConstants
import app.preference.PreferenceManager2
import app.reader.viewer.ViewerFragment
import app.reader.viewer.ViewerViewModel
import app.ui.binding.AutoScrollLayoutBinding
import app.util2.isEpub
import com.quavolio.ebook.fourth.R

/**
 * The auto-scroll bar of the EPUB and comic viewers (layout auto_scroll): play / pause, speed 1 to 10,
 * bookmark and close. The pages themselves are turned by the viewer (the EPUB engine or the comic's
 * AutoScrollTimer) as ViewerViewModel.setUseAutoScroll tells it.
 */
class AutoScrollFragment : Fragment() {

    enum class AutoScrollStatus {
        START, PAUSE, STOP
    }

    companion object {
        const val MIN_SPEED = 1
        const val MAX_SPEED = 10
        const val EPUB_DEFAULT_SPEED = 5
        const val COMIC_DEFAULT_SPEED = 5
        private const val KEY_HOST = "KEY_HOST"

        /**
         * host is the toString() of the viewer fragment's class whose view model this bar drives.
         */
        fun newInstance(host: String) = AutoScrollFragment().apply {
            arguments = Bundle().apply { putString(KEY_HOST, host) }
        }
    }

    lateinit var viewModel: ViewerViewModel
    var binding: AutoScrollLayoutBinding? = null
    var status = AutoScrollStatus.STOP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = findHost()?.viewModel ?: throw IllegalStateException("no viewer fragment for auto scroll")
    }

    private fun findHost(): ViewerFragment<*>? {
        val host = arguments?.getString(KEY_HOST)
        var parent = parentFragment
        while (parent != null) {
            if (parent is ViewerFragment<*>) return parent
            parent = parent.parentFragment
        }
        return findHost(requireActivity().supportFragmentManager, host)
    }

    private fun findHost(fm: FragmentManager, host: String?): ViewerFragment<*>? {
        for (fragment in fm.fragments) {
            if (fragment is ViewerFragment<*> && (host == null || fragment.javaClass.toString() == host)) return fragment
            findHost(fragment.childFragmentManager, host)?.let { return it }
        }
        return null
    }

    private val speedKey: String
        get() = if (isEpub(viewModel.purchase)) AppConstants.KEY_AUTO_SCROLL_EPUB_SPEED else AppConstants.KEY_AUTO_SCROLL_COMIC_SPEED

    val speed: Int
        get() = PreferenceManager2.getInt(speedKey, if (isEpub(viewModel.purchase)) EPUB_DEFAULT_SPEED else COMIC_DEFAULT_SPEED)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = AutoScrollLayoutBinding.inflate(inflater, container, false)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.sbAutoSpeed.max = MAX_SPEED - MIN_SPEED
        binding.sbAutoSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) setSpeed(progress + MIN_SPEED)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        binding.ibSpeedMinus.setOnClickListener { setSpeed(speed - 1) }
        binding.ibSpeedPlus.setOnClickListener { setSpeed(speed + 1) }
        binding.ibAutoScroll.setOnClickListener {
            changeStatus(if (status == AutoScrollStatus.START) AutoScrollStatus.PAUSE else AutoScrollStatus.START)
        }
        binding.ibMenuBookmark.setOnClickListener { viewModel.toggleBookmark() }
        binding.ivToolbarClose.setOnClickListener { stop() }

        setSpeed(speed)
        changeStatus(AutoScrollStatus.START)
    }

    /**
     * Keeps the speed within 1..10, stores it through the view model and shows it.
     */
    fun setSpeed(value: Int) {
        val newSpeed = value.coerceIn(MIN_SPEED, MAX_SPEED)
        viewModel.setAutoScrollSpeed(newSpeed)
        binding?.apply {
            sbAutoSpeed.progress = newSpeed - MIN_SPEED
            tvCurrentAutoScrollSpeed.text = getString(R.string.auto_scroll_cur_speed, newSpeed)
            ibSpeedMinus.isEnabled = newSpeed > MIN_SPEED
            ibSpeedPlus.isEnabled = newSpeed < MAX_SPEED
        }
    }

    fun changeStatus(newStatus: AutoScrollStatus) {
        status = newStatus
        binding?.ibAutoScroll?.isSelected = newStatus == AutoScrollStatus.START
        viewModel.setUseAutoScroll(newStatus)
    }

    /**
     * Ends auto scroll: the viewer stops turning pages, its menu comes back and this bar goes away.
     */
    fun stop() {
        if (status != AutoScrollStatus.STOP) changeStatus(AutoScrollStatus.STOP)
        viewModel.isAutoScroll.value = false
        val fm = parentFragmentManager
        if (fm.isStateSaved) return
        // The viewers put the bar in with replaceFragment, which adds a back-stack entry: pop it, as the
        // TTS bar does; a bar added without one is removed.
        if (fm.backStackEntryCount > 0) fm.popBackStack() else fm.beginTransaction().remove(this).commit()
    }

    override fun onDestroyView() {
        // Leaving the viewer with the bar open stops the pages too.
        if (status != AutoScrollStatus.STOP) changeStatus(AutoScrollStatus.STOP)
        binding = null
        super.onDestroyView()
    }
}
