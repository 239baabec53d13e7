/*
 * Shows and edits text-to-speech settings, seeding TtsSettingViewModel from its arguments in
 * onCreate. The layout is data-bound to that view model, so the controls edit its copy of the
 * setting. When the view is destroyed, the view model saves the setting and passes it to the
 * constructor listener or, without one, to the parent BaseTtsFragment's settings subject. A
 * speaker button opens a nested speaker fragment in a child container. Back presses, the toolbar
 * back icon and taps on the container all pop this fragment, and after the first layout pass the
 * bottom panel is capped at half the root height.
 */
package app.epub.tts.control

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.epub.tts.control.TtsSetting
import app.audio.result.BaseTtsFragment
import app.constants.AnimRes
import app.constants.StringIds
import app.constants.ViewIds
import app.ui.binding.TtsSettingDialogBinding

/**
 * Arguments carry the setting and the inner-TTS flag, but the listener is held only on this
 * instance; one rebuilt without it reports to its read-aloud parent's settings subject.
 */
class TtsSettingFragment(val listener: ((TtsSetting) -> Unit)? = null) : Fragment() {
    /**
     * Fragment-scoped, so the edited values survive configuration changes and are cleared only
     * when this fragment is finally removed.
     */
    private val viewModel: TtsSettingViewModel by viewModels()

    companion object {
        fun newInstance(
            listener: ((TtsSetting) -> Unit)? = null,
            ttsSetting: TtsSetting,
            innerTTSAvailable: Boolean
        ) = TtsSettingFragment(listener).apply {
            val bundle = Bundle()
            // A copy goes into the bundle, so this screen works on a separate instance from the
            // caller's setting.
            bundle.putParcelable("KEY_TTS_SETTING", ttsSetting.copy())
            bundle.putBoolean(INNER_TTS_AVAILABLE, innerTTSAvailable)
            arguments = bundle
        }

        const val INNER_TTS_AVAILABLE = "inner_tts_available"

        const val TTS_SPEED_MIN = 0.5
        const val TTS_SPEED_MAX = 4.0
        const val TTS_SPEED_STEP = 0.1

        const val TTS_PITCH_MIN = 0.4
        const val TTS_PITCH_MAX = 2.0
        const val TTS_PITCH_STEP = 0.2

        // Step counts that match the ranges above: speed 0.5 + 35 * 0.1 = 4.0 and pitch 0.4 + 8 *
        // 0.2 = 2.0. The view model clamps seek-bar progress to these counts.
        const val TTS_SPEED_MAX_RANGE = 35
        const val TTS_PITCH_MAX_RANGE = 8
    }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: TtsSettingDialogBinding get() = _binding!!
    private var _binding: TtsSettingDialogBinding? = null

    /**
     * Enabled from the start; it is added in onCreateView and removed in onDestroyView, so it
     * intercepts back only while the view exists.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            goBackStack()
        }
    }

    private fun goBackStack() {
        // Pops the top entry of the manager that holds this fragment; if the fragment is detached
        // the manager is null and nothing happens.
        fragmentManager?.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ttsSetting = arguments?.getParcelable<TtsSetting>("KEY_TTS_SETTING")
        // Without a setting there is nothing to edit, so the fragment leaves and the view model
        // stays uninitialised; its setters and save then do nothing because the setting remains
        // null.
        if (ttsSetting == null) {
            goBackStack()
            return
        }
        viewModel.initTTs(ttsSetting, arguments?.getBoolean(INNER_TTS_AVAILABLE) ?: true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing this fragment as owner ties the callback to its lifecycle, so the dispatcher
        // also drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )

        _binding = TtsSettingDialogBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this.viewLifecycleOwner
        binding.viewModel = viewModel

        binding.btnSpeakerSetting.setOnClickListener {
            val speakFragment = TtsSpeakerSettingFragment()
            childFragmentManager.beginTransaction().apply {
                addToBackStack(null)
                // Animations apply only to operations added after this call, so it must come
                // before replace: the speaker screen slides up on entry and slides down when
                // popped.
                setCustomAnimations(
                    AnimRes.slide_up_in,
                    0,
                    0,
                    AnimRes.slide_down_out
                )
                replace(ViewIds.fl_container, speakFragment)
            }.commit()
        }

        // Tapping the area outside the panel closes the settings.
        binding.flContainer.setOnClickListener {
            goBackStack()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewModel.saveTTSSetting {
            // With a listener, invoke yields Unit and the elvis branch is skipped; only a null
            // listener falls back to the parent's subject.
            listener?.invoke(it) ?: (parentFragment as? BaseTtsFragment<*>)?.viewModel?.ttsSettingSubject?.onNext(it)
        }

        onBackPressedCallback.remove()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle: TextView = requireView().findViewById(ViewIds.tv_toolbar_title)
        tvTitle.text = getString(StringIds.tts_setting)
        requireView().findViewById<ImageView>(ViewIds.iv_toolbar_back).setOnClickListener {
            goBackStack()
        }
        val vLine: View = requireView().findViewById(ViewIds.v_toolbar_line)
        vLine.visibility = View.GONE

        //限制tts dialog最大高度
        view.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the height cap runs only on the first layout pass.
                view.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                val llTts = binding.llBottomContainer
                val tts = llTts.height
                val container = view.height / 2
                // For example, a 1600 px root gives a limit of 800, so a 1000 px panel is set to
                // 800 and a 700 px panel is left alone.
                if (tts > container) {
                    val layoutParama = llTts.layoutParams
                    layoutParama.height = view.height / 2
                    llTts.layoutParams = layoutParama
                }
            }
        })
    }
}
