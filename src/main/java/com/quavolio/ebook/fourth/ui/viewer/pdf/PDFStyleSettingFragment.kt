/*
 * Provides the PDF viewer's style panel, where the reader picks a background theme and adjusts
 * screen brightness. On view creation it edits a copy of the shared view model's config, so theme
 * clicks change only that copy and push tint and background colors through view model LiveData.
 * When the view is destroyed, the copy's theme is written back through the view model config,
 * together with the global-setting checkbox state. The brightness seek bar writes the window's
 * brightness override and re-reads it to show the value actually applied. FLAG_SECURE is lifted in
 * onCreate and restored in onDestroyView, so it is off only while this panel exists.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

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
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProviders
import app.epub.annotation.EpubViewConfig as BDBePubViewConfig
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.preference.PreferenceManager2
import app.ui.ButtonSelector
import app.reader.viewer.ViewerFragment2
import app.util2.CommonUtil
import app.util2.finish
import app.util2.setTooltip
import app.epub.annotation.ThemeItem as z

class PDFStyleSettingFragment : ViewerFragment2() {
    private lateinit var viewModel: PDFViewModel
    /**
     * Holds a working copy of viewModel.mConfig. It is assigned in onViewCreated, so any theme
     * selection or onDestroyView before that would throw because the property is lateinit.
     */
    lateinit var config: BDBePubViewConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_pdfstyle_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The edited theme lives only in the copy, so it must be handed back to the shared config
        // here or the selection is lost.
        val tempConfig = viewModel.mConfig
        val theme = config.getTheme()
        val isSetGlobal = requireView().findViewById<CheckBox>(ViewIds.cb_apply_global_setting)
        tempConfig.saveFileThemeConfig(theme, isSetGlobal.isChecked())
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle = requireView().findViewById<TextView>(ViewIds.tv_toolbar_title)
        tvTitle.text = "보기설정"

        val vLine = requireView().findViewById<View>(ViewIds.v_toolbar_line)
        vLine.setVisibility(View.GONE)

        val gFontSize = requireView().findViewById<Group>(ViewIds.group_font_size)
        gFontSize.setVisibility(View.GONE)

        val gFont = requireView().findViewById<Group>(ViewIds.group_font)
        gFont.setVisibility(View.GONE)

        val sbBrightness = requireView().findViewById<SeekBar>(ViewIds.sb_brightness)
        sbBrightness.max = 100

        val btnBrightnessInfo = requireView().findViewById<ImageButton>(ViewIds.ib_brightness_info)
        btnBrightnessInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val text: String = getString(StringIds.brightness_tooltip)
                view.setTooltip(text)
            }
        })

        val closeButton = requireView().findViewById<ImageView>(ViewIds.iv_toolbar_close)
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish(this@PDFStyleSettingFragment)
            }
        })

        // This copy must be assigned before setSelector runs below, because the selector writes
        // the theme into config.
        val configCopy = viewModel.mConfig.copy()
        config = configCopy

        val isGlobaleConfig = PreferenceManager2.getBoolean("KEY_EPUB_COMMON_STYLE", false)

        val isChecked = requireView().findViewById<CheckBox>(ViewIds.cb_apply_global_setting)
        isChecked.isChecked = isGlobaleConfig
        // The listener saves the preference as soon as the box is toggled, while onDestroyView
        // separately reads isChecked when saving the theme.
        isChecked.setOnCheckedChangeListener(CommonStyleCheckListener)


        //initialize Button
        val mButton = requireView().findViewById<Button>(ViewIds.btn_reset_style_setting)
        mButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val temptheme = requireView().findViewById<ImageView>(ViewIds.iv_tbg_10)
                // This fires the click handling registered on the iv_tbg_10 view, so a reset goes
                // through the same path as tapping that theme.
                temptheme.callOnClick()

            }
        })


        initBrightnessSetting()
        val selectButton = ThemeSelector(view)
        selectButton.InitButton(
            intArrayOf(
                ViewIds.iv_tbg_01,
                ViewIds.iv_tbg_02,
                ViewIds.iv_tbg_03,
                ViewIds.iv_tbg_04,
                ViewIds.iv_tbg_05,
                ViewIds.iv_tbg_06,
                ViewIds.iv_tbg_07,
                ViewIds.iv_tbg_08,
                ViewIds.iv_tbg_09,
                ViewIds.iv_tbg_10
            )
        )

        val themeValue: String = config.getTheme()
        selectButton.setSelector(themeValue)

    }

    private fun initBrightnessSetting() {
        setCurrentBriness()
        val seekbar = requireView().findViewById<SeekBar>(ViewIds.sb_brightness)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Clamping to 1 keeps the override above zero. Setting progress re-enters this
                // callback with 1, and the rest of the body then runs with that value.
                if (progress < 1) {
                    seekBar.progress = 1
                }
                val window = activity?.window
                val layout = window?.attributes

                // Progress maps linearly to the 0.0–1.0 override, so 40 becomes 0.4.
                layout?.screenBrightness = seekBar.progress / 100.0f
                activity?.window?.attributes = layout
                // Re-reading the applied value syncs the bar, and because the value is unchanged
                // it does not fire another change.
                setCurrentBriness()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    private fun setCurrentBriness() {
        // A negative screenBrightness means the window has no override, and -1 is also used when
        // there is no activity or window.
        var brightness: Float = activity?.window?.attributes?.screenBrightness ?: -1f
        if (brightness < 0) {
            try {
                // The system setting is on a 0–255 scale, so 128 gives about 0.50 and shows as
                // progress 50.
                brightness =
                    Settings.System.getInt(activity?.contentResolver, Settings.System.SCREEN_BRIGHTNESS)/255.0f
            } catch (e: Settings.SettingNotFoundException) {
                // system setting unavailable: keep the fallback value
            }
        }


        val seekbar = requireView().findViewById<SeekBar>(ViewIds.sb_brightness)
        seekbar.progress = (brightness * 100).toInt()
    }

    /**
     * Maps between the theme value strings stored in config and the indices of the theme buttons.
     */
    internal inner class ThemeSelector : ButtonSelector {
        constructor(rootView: View) : super(rootView) {}


        public override fun updateView() {
        }

        /**
         * Besides returning the theme string, this records the index, writes the theme into the
         * working config copy, and posts the matching tint and background colors. postValue
         * delivers them on the main thread later, not immediately.
         */
        public override fun getSelectorIndextoValue(index: Int): String {
            selectIndex = index

            val themeItem: z = viewModel.viewerTheme.getThemeItem(index)
            val value = themeItem.theme

            // This is the same object as config, not a copy, so setTheme changes the config that
            // onDestroyView saves.
            val newConfig: BDBePubViewConfig = config
            newConfig.setTheme(value)
            viewModel.tintColor
                .postValue(CommonUtil.getThemeTintColor(index))
            viewModel.bgTheme
                .postValue(CommonUtil.getThemeBackColor(index))

            return value
        }

        public override fun setSelector(index: Any?) {
            // This cast throws if anything other than a String is passed.
            val themeValue = index as String

            val themeIndex = CommonUtil.getThemeIndex(themeValue)

            // The returned value is dropped because this is called for its side effects, which
            // apply the stored theme to the config and colors on open.
            getSelectorIndextoValue(themeIndex)

            updateUI()

        }


    }
}
