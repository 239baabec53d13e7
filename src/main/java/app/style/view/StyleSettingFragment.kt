/*
 * Viewer screen for choosing a reading theme and adjusting window brightness. It shares the
 * activity-scoped ComicViewModel and works on config, taken from viewModel.mConfig.copy() in
 * initView. Each theme pick pushes tint and background colors to the view model's live data.
 * Brightness is written straight to the window attributes while the SeekBar moves. In
 * onDestroyView the chosen theme and the global-setting checkbox are passed to
 * mConfig.saveFileThemeConfig, and FLAG_SECURE, cleared in onCreate, is set again.
 */
package app.style.view

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.epub.annotation.EpubViewConfig
import com.quavolio.ebook.fourth.R
import app.preference.PreferenceManager2
import app.ui.ButtonSelector
import app.reader.viewer.ViewerFragment2
import app.audio.content.CpubViewerViewModel as ComicViewModel
import app.util2.CommonUtil
import app.util2.finish
import app.util2.setTooltip
import io.reactivex.disposables.CompositeDisposable

class StyleSettingFragment : ViewerFragment2() {

    // 루트 뷰
    private lateinit var rootView: View

    // 뷰모델
    lateinit var viewModel: ComicViewModel

    // Rx
    lateinit var disposeBag : CompositeDisposable

    // 리더 설정
    lateinit var config: EpubViewConfig


    // 기본 라이프사이클
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()
        // Scoped to the activity, so the same view model instance is shared with the viewer that
        // hosts this fragment.
        viewModel = ViewModelProviders.of(requireActivity()).get(ComicViewModel::class.java)

        // FLAG_SECURE stays off only while this fragment lives; onDestroyView adds it back.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreateView( inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        rootView = inflater.inflate(R.layout.comic_style_layout, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.style_setting)
        initView()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Relies on initView having set config; the theme chosen here is saved together with the
        // checkbox state.
        viewModel.mConfig.saveFileThemeConfig(config.theme, rootView.findViewById<CheckBox>(R.id.cb_apply_global_setting).isChecked)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Maps a button index to a theme name and keeps config and the view model's colors in step
     * with the selection.
     */
    inner class ThemeSelector : ButtonSelector(rootView) {
        override fun updateView() { }

        override fun getSelectorIndextoValue(index: Int): String {
            // Records the selection so that updateUI can show which button is chosen.
            selectIndex = index

            val theme = viewModel.viewerTheme.getThemeItem(index).theme
            config.theme = theme

            viewModel.tintColor.postValue(CommonUtil.getThemeTintColor(index))
            viewModel.bgTheme.postValue(CommonUtil.getThemeBackColor(index))
            return theme // 테마명
        }

        override fun setSelector(index: Any?) {
            val theme = index as String
            // Converts the stored theme name back to its button index, applies it, then refreshes
            // the buttons.
            getSelectorIndextoValue(CommonUtil.getThemeIndex(theme))
            updateUI()
        }
    }


    // 뷰 초기화
    private fun initView() {

        rootView.findViewById<ImageButton>(R.id.ib_brightness_info).setOnClickListener {
            it.setTooltip(getString(R.string.brightness_tooltip))
        }
        rootView.findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener { finish() } // 툴바


        // Theme picks are written to config, not to mConfig directly.
        config = viewModel.mConfig.copy()
        rootView.findViewById<CheckBox>(R.id.cb_apply_global_setting).isChecked =
                PreferenceManager2.getBoolean("KEY_EPUB_COMMON_STYLE", false)

        // The checkbox writes its preference immediately, while its state is also read again on
        // destroy.
        rootView.findViewById<CheckBox>(R.id.cb_apply_global_setting).setOnCheckedChangeListener(CommonStyleListener)

        // 리셋 버튼
        rootView.findViewById<Button>(R.id.btn_reset_style_setting).setOnClickListener { rootView.findViewById<ImageView>(
                R.id.iv_tbg_10).callOnClick() }

        initBrightnessSetting()
        // Buttons are bound first, then the current theme from config is marked as selected.
        ThemeSelector().apply {
            InitButton(intArrayOf(R.id.iv_tbg_01, R.id.iv_tbg_02, R.id.iv_tbg_03,
                    R.id.iv_tbg_04, R.id.iv_tbg_05, R.id.iv_tbg_06,
                    R.id.iv_tbg_07, R.id.iv_tbg_08, R.id.iv_tbg_09,
                    R.id.iv_tbg_10))
        }.setSelector(config.theme)

    }


    private fun initBrightnessSetting() {
        setCurrentBriness()

        rootView.findViewById<SeekBar>(R.id.sb_brightness).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}

            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {


                // Keeps progress at least 1, so the window brightness set below is never under
                // 0.01.
                if (progress < 1) {
                    sb.progress = 1
                }

                val lp = activity?.window?.attributes
                // Maps progress to the 0 to 1 range; for example, 50 becomes 0.5.
                lp?.screenBrightness = sb.progress / 100f

                activity?.window?.attributes = lp

                // Reads the value back from the window so the SeekBar matches what was applied.
                setCurrentBriness()
            }
        })
    }

    private fun setCurrentBriness() {
        // A negative window value means the window follows the system brightness, so the 0 to 255
        // system setting is read instead; for example, 128 gives about 0.50, which becomes
        // progress 50. If the setting is missing, the value stays -1 and -100 is passed to the
        // SeekBar.
        var curBrightessValue = activity?.window?.attributes?.screenBrightness?: -1f
        if (curBrightessValue < 0) {
            try {
                curBrightessValue = Settings.System.getInt(activity?.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f
            } catch (e: Settings.SettingNotFoundException) { }}
        rootView.findViewById<SeekBar>(R.id.sb_brightness).progress = (curBrightessValue * 100).toInt()
    }

}
