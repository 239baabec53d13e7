/*
 * Lets the reader change EPUB display settings live: brightness, font family and size, line,
 * margin, paragraph and indent spacing, text alignment and theme. Each control turns a slider step
 * or button index into a value in config and sends that one value to viewModel.epubView through a
 * matching change method, so the page updates while the user adjusts it. Each spacing slider is
 * paired with an original button that toggles the value between 0 and the slider's step. Fonts
 * picked in FontListFragment come back through its shared fontSubject. When the view is torn down,
 * onDestroyView passes the whole config to ReConfig together with the apply-to-all checkbox state.
 */
package app.epub.style

import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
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

import com.quavolio.ebook.fourth.db.data.Font

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.data.model.DataRepositories
import app.epub.annotation.AlignMode
import app.epub.annotation.EpubViewConfig
import app.preference.PreferenceManager2
import app.rx.disposeBy
import app.ui.ButtonSelector
import app.reader.viewer.ViewerFragment2
import app.audio.share.EpubViewModel
import app.util2.CommonUtil
import app.util2.addFragment
import app.util2.finish
import app.util2.setTooltip

/**
 * Gets its EpubViewModel from the hosting activity, so epubView and the color LiveData are the
 * ones other fragments of that activity see.
 */
class StyleSettingFragment : ViewerFragment2() {

    /**
     * Holds the fontSubject subscription; it is created in onCreate and disposed at the end of
     * onDestroyView.
     */
    lateinit var disposeBag: CompositeDisposable
    lateinit var viewModel : EpubViewModel
    /**
     * Working settings for this screen. Every control writes here, and onDestroyView sends the
     * final values to ReConfig.
     */
    lateinit var config : EpubViewConfig
    /**
     * Filled in onCreate with the default display's metrics.
     */
    lateinit var mDisplayMetrics: DisplayMetrics
    /**
     * Set in onCreateView. ThemeSelector and AlignSelector pass it to ButtonSelector, so they can
     * only be built once the view has been inflated.
     */
    private lateinit var rootView : View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        disposeBag = CompositeDisposable()
        viewModel = ViewModelProviders.of(requireActivity()).get<EpubViewModel>(EpubViewModel::class.java)
        // Edits below go to this copy, and this fragment does not write mConfig itself.
        config = viewModel.mConfig.copy()

        // Both font picks and resetConfig arrive here. Observing on the main thread keeps the
        // button text and the epubView calls on the UI thread. The handler calls requireView(), so
        // it expects the view to exist when a font is emitted.
        FontListFragment.fontSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ font ->
                    requireView().findViewById<Button>(ViewIds.btn_font_family).setText(font.fontName)
                    // Path and family are stored before changeFont, so config matches what the
                    // view shows and ReConfig later sends the same pair.
                    config.fontPath = font.path
                    config.font = font.fontFamily
                    viewModel.epubView?.changeFont(config.font, config.fontPath)
                })
                .disposeBy(disposeBag)

        mDisplayMetrics = DisplayMetrics()
        // With no activity or window, the metrics keep their constructor defaults.
        activity?.windowManager?.defaultDisplay?.getMetrics(mDisplayMetrics)

        // 설정 화면이 열려 있는 동안 FLAG_SECURE 해제
        getActivity()?.getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so layout_ attributes on the layout's root view are not
        // applied.
        rootView = inflater.inflate(LayoutIds.epub_style_setting, null)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // FLAG_SECURE 복원
        activity?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // The view still exists during onDestroyView, so the checkbox can still be read here.
        // Every field the controls edited goes out in one call, with the apply-to-all state last.
        viewModel.epubView?.ReConfig(
                false,
                config.font, config.fontPath, config.fontsize, config.fontWeight, config.lineHeight, config.leftRightMargin
                , config.topBottomMargin, config.paragraphMargin, config.alignMode, config.indent
                , config.pageEffect, config.theme, requireView().findViewById<CheckBox>(ViewIds.cb_apply_global_setting).isChecked
        )

        // Ends the font subscription so later emissions no longer touch this fragment's views or
        // config.
        disposeBag.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView reaches its views through requireView(), which only works once onCreateView has
        // returned a view, so it runs here.
        initView()
    }

    /**
     * Attaches listeners and shows the initial state of each control from config.
     */
    private fun initView() {
        requireView().findViewById<ImageButton>(ViewIds.ib_close).setOnClickListener { finish(this) }
        requireView().findViewById<ImageButton>(ViewIds.ib_brightness_info).setOnClickListener {
            setTooltip(it, getString(StringIds.brightness_tooltip) )
        }

        // The two labels act as tabs: one label is selected and only its layout is visible.
        requireView().findViewById<TextView>(ViewIds.tv_style_setting_label).setOnClickListener {
            requireView().findViewById<TextView>(ViewIds.tv_style_setting_label).isSelected = true
            requireView().findViewById<TextView>(ViewIds.tv_text_setting_label).isSelected = false
            requireView().findViewById<View>(ViewIds.epub_style_layout).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.epub_text_layout).visibility = View.GONE
        }

        requireView().findViewById<TextView>(ViewIds.tv_text_setting_label).setOnClickListener {
            requireView().findViewById<TextView>(ViewIds.tv_style_setting_label).isSelected = false
            requireView().findViewById<TextView>(ViewIds.tv_text_setting_label).isSelected = true
            requireView().findViewById<View>(ViewIds.epub_style_layout).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.epub_text_layout).visibility = View.VISIBLE
        }
        // Opens on the style tab each time the view is created.
        requireView().findViewById<TextView>(ViewIds.tv_style_setting_label).performClick()

        // Uses the fixed label when the repository has no font for config.font. It is the same
        // label that resetConfig emits.
        requireView().findViewById<Button>(ViewIds.btn_font_family)
                .setText(DataRepositories.font.getFont(config.font)?.fontName ?: "원본글꼴")
        requireView().findViewById<Button>(ViewIds.btn_font_family).setOnClickListener { showFontSettingDialog() }

        // The stored value is set before the listener is attached, so restoring it does not write
        // it back to preferences.
        requireView().findViewById<CheckBox>(ViewIds.cb_apply_global_setting).isChecked = PreferenceManager2.getBoolean("KEY_EPUB_COMMON_STYLE", false)

        // From here on, each toggle is saved at once, and onDestroyView also passes the final
        // state to ReConfig.
        requireView().findViewById<CheckBox>(ViewIds.cb_apply_global_setting).setOnCheckedChangeListener(CommonStyleListener)

        requireView().findViewById<Button>(ViewIds.btn_reset_style_setting).setOnClickListener {
             resetConfig()
        }

        // Each call either shows the stored value or selects the original button when the value is
        // 0. It attaches its listeners afterwards, so showing the starting value does not pass
        // through them.
        initBrightnessSetting()
        initFontSizeSetting()
        initLineSpaceSetting()
        initLeftRightSetting()
        initTopBottomSetting()
        initParagraphSpaceSetting()
        initIndentSetting()

        // Buttons are listed in index order: 0 left, 1 center, 2 right, 3 justify, and 4 the
        // original button, which AlignSelector maps to NONE_ALIGN.
        var alignSelector = AlignSelector()
        alignSelector.InitButton(intArrayOf(
                ViewIds.iv_paragraph_01,
                ViewIds.iv_paragraph_02,
                ViewIds.iv_paragraph_03,
                ViewIds.iv_paragraph_04,
                ViewIds.iv_paragraph_ori
        ))
        // setSelector turns the AlignMode back into a button index and rewrites config.alignMode
        // from that index.
        var index = config.alignMode
        alignSelector.setSelector(index)

        var themeSelector = ThemeSelector()
        // Ten theme buttons in index order; resetConfig clicks the last one.
        themeSelector.InitButton(intArrayOf(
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
        ))
        // setSelector casts this to String, so config.theme must be a non-null String at this
        // point.
        var viewerTheme = config.theme

        themeSelector.setSelector(viewerTheme)

    }

    /**
     * Restores defaults by driving the controls instead of writing config, so each listener
     * updates config and epubView as a user change would. Defaults: the tenth theme button, font
     * step 6 (120), line step 5 (1.8), left/right step 2 (1.0), top/bottom step 1 (0.1), paragraph
     * step 1 (0.1), indent step 3 (1.0), the original align button, and the original font label.
     */
    private fun resetConfig() {
        requireView().findViewById<ImageView>(ViewIds.iv_tbg_10).performClick()
        requireView().findViewById<SeekBar>(ViewIds.sb_font_size).setProgress(6)
        // When the slider already sits at 6, setProgress reports no change, so the original button
        // could stay selected with fontsize 0. Clicking it while it is selected re-applies the
        // slider step and deselects it.
        if (requireView().findViewById<ImageView>(ViewIds.iv_font_size_original).isSelected) {
            requireView().findViewById<ImageView>(ViewIds.iv_font_size_original).performClick()
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_line_space).setProgress(5)
        // Same check for line space, so step 5 is applied even if the slider was already there.
        if (requireView().findViewById<ImageView>(ViewIds.iv_line_space_original).isSelected) {
            requireView().findViewById<ImageView>(ViewIds.iv_line_space_original).performClick()
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_left_right).setProgress(2)
        if (requireView().findViewById<ImageView>(ViewIds.iv_left_right_original).isSelected) {
            requireView().findViewById<ImageView>(ViewIds.iv_left_right_original).performClick()
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_top_bottom).setProgress(1)
        if (requireView().findViewById<ImageView>(ViewIds.iv_top_bottom_original).isSelected) {
            requireView().findViewById<ImageView>(ViewIds.iv_top_bottom_original).performClick()
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_paragraph_space).setProgress(1)
        if (requireView().findViewById<ImageView>(ViewIds.iv_paragraph_space_original).isSelected) {
            requireView().findViewById<ImageView>(ViewIds.iv_paragraph_space_original).performClick()
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_indent).setProgress(3)
        if (requireView().findViewById<ImageView>(ViewIds.iv_indent_original).isSelected) {
            requireView().findViewById<ImageView>(ViewIds.iv_indent_original).performClick()
        }
        // Index 4 in AlignSelector, which stores NONE_ALIGN.
        requireView().findViewById<ImageView>(ViewIds.iv_paragraph_ori).performClick()

        // Goes through the same subscription as a user pick. The button text, config.font,
        // config.fontPath and changeFont all take their values from this otherwise default Font.
        FontListFragment.fontSubject.onNext(Font().apply { fontName = "원본글꼴" })
    }

    /**
     * Changes only this activity's window brightness; the system setting is left as it is.
     */
    private fun initBrightnessSetting() {
        // Runs before the listener is attached, so showing the current level does not re-apply it.
        setCurrentBriness()
        requireView().findViewById<SeekBar>(ViewIds.sb_brightness).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Level 0 is raised to 1. Writing the progress back re-enters this listener with
                // 1.
                if( seekBar.progress < 1 )
                    seekBar.progress = 1

                var lp = activity?.getWindow()?.getAttributes()
                // The step becomes a window brightness fraction, e.g. 40 gives 0.4.
                lp?.screenBrightness = seekBar.progress / 100.0f
                activity?.window?.setAttributes(lp)
                // Reads back the level just set and shows it, so the bar and the window stay in
                // step.
                setCurrentBriness()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

    }

    private fun initFontSizeSetting() {
        // A fontsize of 0 means the original button is active, and the slider keeps its layout
        // default.
        if(config.fontsize == 0 ) {
            requireView().findViewById<ImageView>(ViewIds.iv_font_size_original).isSelected = true
        } else{
            // Converts the stored size to a step, e.g. 120 gives 6, and applies it. This also
            // sends the size to epubView.
            setCurrentFontSize( getCurrentFontSizeSeekValue(config.fontsize) )
        }
        // Steps by one. The SeekBar keeps the result within its own range, and the listener
        // applies it, which also clears the original button.
        requireView().findViewById<ImageButton>(ViewIds.ib_font_size_minus).setOnClickListener { v->
                requireView().findViewById<SeekBar>(ViewIds.sb_font_size).setProgress( requireView().findViewById<SeekBar>(ViewIds.sb_font_size).progress - 1)
        }
        requireView().findViewById<ImageButton>(ViewIds.ib_font_size_plus).setOnClickListener { v->
            requireView().findViewById<SeekBar>(ViewIds.sb_font_size).setProgress( requireView().findViewById<SeekBar>(ViewIds.sb_font_size).progress + 1 )
        }
        // Toggles the original setting. When it is not selected, this stores 0, blanks the number
        // and sends 0. When it is already selected, this re-applies the slider's step, which
        // deselects it.
        requireView().findViewById<ImageView>(ViewIds.iv_font_size_original).setOnClickListener { v->
            if( requireView().findViewById<ImageView>(ViewIds.iv_font_size_original).isSelected == false ) {
                config.fontsize = 0
                requireView().findViewById<TextView>(ViewIds.tv_current_font_size).setText("")
                requireView().findViewById<ImageView>(ViewIds.iv_font_size_original).isSelected = true
                viewModel.epubView?.changeFontSize(config.fontsize)
            } else {
                var value = requireView().findViewById<SeekBar>(ViewIds.sb_font_size).progress
                setCurrentFontSize( value )
            }
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_font_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Step 0 is raised to 1, so the smallest size sent from the slider is 70.
                if( seekBar.progress < 1 )
                    seekBar.progress = 1

                setCurrentFontSize(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun initLineSpaceSetting() {
        // A lineHeight of 0.0 marks the original setting. Any other value becomes a step, e.g. 1.8
        // gives 5.
        if(config.lineHeight == 0.0f ) {
            requireView().findViewById<ImageView>(ViewIds.iv_line_space_original).isSelected = true
        } else{
            setCurrentLineSpace( getLineSapceSeekValue(config.lineHeight) )
        }
        requireView().findViewById<ImageButton>(ViewIds.ib_line_space_minus).setOnClickListener { v->
            requireView().findViewById<SeekBar>(ViewIds.sb_line_space).setProgress( requireView().findViewById<SeekBar>(ViewIds.sb_line_space).progress - 1)
        }
        requireView().findViewById<ImageButton>(ViewIds.ib_line_space_plus).setOnClickListener { v->
            requireView().findViewById<SeekBar>(ViewIds.sb_line_space).setProgress( requireView().findViewById<SeekBar>(ViewIds.sb_line_space).progress + 1 )
        }
        // Same toggle as for font size: 0.0 when turning original on, otherwise back to the
        // slider's step.
        requireView().findViewById<ImageView>(ViewIds.iv_line_space_original).setOnClickListener { v->
            if( requireView().findViewById<ImageView>(ViewIds.iv_line_space_original).isSelected == false ) {
                config.lineHeight = 0.0f
                requireView().findViewById<TextView>(ViewIds.tv_line_space_size).setText("")
                requireView().findViewById<ImageView>(ViewIds.iv_line_space_original).isSelected = true
                viewModel.epubView?.changeLineSpace(config.lineHeight)
            } else {
                var value = requireView().findViewById<SeekBar>(ViewIds.sb_line_space).progress
                setCurrentLineSpace( value )
            }
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_line_space).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Step 1 gives lineHeight 1.0, the smallest value the slider can send.
                if( seekBar.progress < 1 )
                    seekBar.progress = 1

                setCurrentLineSpace(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun initLeftRightSetting() {
        // Margins that match no step fall back to step 2 in getCurrentLeftRightSeekValue.
        if(config.leftRightMargin == 0.0f ) {
            requireView().findViewById<ImageView>(ViewIds.iv_left_right_original).isSelected = true
        } else{
            setCurrentLeftRight( getCurrentLeftRightSeekValue(config.leftRightMargin) )
        }
        // Assigns the progress property instead of calling setProgress; both go through the same
        // listener.
        requireView().findViewById<ImageButton>(ViewIds.ib_left_right_minus).setOnClickListener { v->
                requireView().findViewById<SeekBar>(ViewIds.sb_left_right).progress = requireView().findViewById<SeekBar>(ViewIds.sb_left_right).progress - 1
        }

        requireView().findViewById<ImageButton>(ViewIds.ib_left_right_plus).setOnClickListener { v->
                requireView().findViewById<SeekBar>(ViewIds.sb_left_right).progress = requireView().findViewById<SeekBar>(ViewIds.sb_left_right).progress + 1
        }
        // Same toggle as the other original buttons, storing 0.0 as the left/right margin.
        requireView().findViewById<ImageView>(ViewIds.iv_left_right_original).setOnClickListener { v->
            if( requireView().findViewById<ImageView>(ViewIds.iv_left_right_original).isSelected == false ) {
                config.leftRightMargin = 0.0f
                requireView().findViewById<TextView>(ViewIds.tv_left_right_space_size).text = ""
                requireView().findViewById<ImageView>(ViewIds.iv_left_right_original).isSelected = true
                viewModel.epubView?.changeLeftRightSpace(config.leftRightMargin)
            } else {
                var value = requireView().findViewById<SeekBar>(ViewIds.sb_left_right).progress
                setCurrentLeftRight( value )
            }
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_left_right).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Clamped to step 1, which is a margin of 0.5.
                if( seekBar.progress < 1 )
                    seekBar.progress = 1

                setCurrentLeftRight(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun initTopBottomSetting() {
        // Margins above 2.5 show as step 6, and other unmatched values show as step 1.
        if(config.topBottomMargin == 0.0f ) {
            requireView().findViewById<ImageView>(ViewIds.iv_top_bottom_original).isSelected = true
        } else{
            setCurrentTopBottom( getCurrentTopBottomSeekValue(config.topBottomMargin) )
        }
        requireView().findViewById<ImageButton>(ViewIds.ib_top_bottom_minus).setOnClickListener { v->
                requireView().findViewById<SeekBar>(ViewIds.sb_top_bottom).progress = requireView().findViewById<SeekBar>(ViewIds.sb_top_bottom).progress - 1
        }

        requireView().findViewById<ImageButton>(ViewIds.ib_top_bottom_plus).setOnClickListener { v->
                requireView().findViewById<SeekBar>(ViewIds.sb_top_bottom).progress = requireView().findViewById<SeekBar>(ViewIds.sb_top_bottom).progress + 1
        }
        // Same toggle, storing 0.0 as the top/bottom margin.
        requireView().findViewById<ImageView>(ViewIds.iv_top_bottom_original).setOnClickListener { v->
            if( requireView().findViewById<ImageView>(ViewIds.iv_top_bottom_original).isSelected == false ) {
                config.topBottomMargin = 0.0f
                requireView().findViewById<TextView>(ViewIds.tv_top_bottom_space_size).text = ""
                requireView().findViewById<ImageView>(ViewIds.iv_top_bottom_original).isSelected = true
                viewModel.epubView?.changeTopBottomSpace(config.topBottomMargin)
            } else {
                var value = requireView().findViewById<SeekBar>(ViewIds.sb_top_bottom).progress
                setCurrentTopBottom( value )
            }
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_top_bottom).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Clamped to step 1, which is a margin of 0.1.
                if( seekBar.progress < 1 )
                    seekBar.progress = 1

                setCurrentTopBottom(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun initIndentSetting() {
        // An indent of 0.0 takes this branch, so the 0.0 case in getCurrentIndentSeekValue is not
        // reached from here.
        if(config.indent == 0.0f ) {
            requireView().findViewById<ImageView>(ViewIds.iv_indent_original).isSelected = true
        } else{
            setCurrentIndent( getCurrentIndentSeekValue(config.indent) )
        }
        requireView().findViewById<ImageButton>(ViewIds.ib_indent_minus).setOnClickListener { v->
            requireView().findViewById<SeekBar>(ViewIds.sb_indent).setProgress( requireView().findViewById<SeekBar>(ViewIds.sb_indent).progress - 1)
        }
        requireView().findViewById<ImageButton>(ViewIds.ib_indent_plus).setOnClickListener { v->
            requireView().findViewById<SeekBar>(ViewIds.sb_indent).setProgress( requireView().findViewById<SeekBar>(ViewIds.sb_indent).progress + 1 ) }
        // Same toggle, storing 0.0 as the indent.
        requireView().findViewById<ImageView>(ViewIds.iv_indent_original).setOnClickListener { v->
            if( requireView().findViewById<ImageView>(ViewIds.iv_indent_original).isSelected == false ) {
                config.indent = 0.0f
                requireView().findViewById<TextView>(ViewIds.tv_indent_space_size).setText("")
                requireView().findViewById<ImageView>(ViewIds.iv_indent_original).isSelected = true
                viewModel.epubView?.changeIndentSpace(config.indent)
            } else{
                var value = requireView().findViewById<SeekBar>(ViewIds.sb_indent).progress
                setCurrentIndent( value )
            }
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_indent).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Clamped to step 1, which is an indent of 0.1.
                if( seekBar.progress < 1 )
                    seekBar.progress = 1

                setCurrentIndent(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun initParagraphSpaceSetting() {
        // A paragraph margin of 0.0 selects original. Unmatched values show as step 1.
        if(config.paragraphMargin == 0.0f ) {
            requireView().findViewById<ImageView>(ViewIds.iv_paragraph_space_original).isSelected = true
        } else{
            setCurrentParagraphSpace( getCurrentParagraphSeekValue(config.paragraphMargin) )
        }
        requireView().findViewById<ImageButton>(ViewIds.ib_paragraph_space_minus).setOnClickListener { v->
                requireView().findViewById<SeekBar>(ViewIds.sb_paragraph_space).progress = requireView().findViewById<SeekBar>(ViewIds.sb_paragraph_space).progress - 1
        }
        requireView().findViewById<ImageButton>(ViewIds.ib_paragraph_space_plus).setOnClickListener { v->
                requireView().findViewById<SeekBar>(ViewIds.sb_paragraph_space).progress = requireView().findViewById<SeekBar>(ViewIds.sb_paragraph_space).progress + 1
        }
        // Same toggle, storing 0.0 as the paragraph margin.
        requireView().findViewById<ImageView>(ViewIds.iv_paragraph_space_original).setOnClickListener { v->
            if( requireView().findViewById<ImageView>(ViewIds.iv_paragraph_space_original).isSelected == false ) {
                config.paragraphMargin = 0.0f
                requireView().findViewById<TextView>(ViewIds.tv_paragraph_space_space_size).text = ""
                requireView().findViewById<ImageView>(ViewIds.iv_paragraph_space_original).isSelected = true
                viewModel.epubView?.changeParagraphSpace(config.paragraphMargin)
            } else {
                var value = requireView().findViewById<SeekBar>(ViewIds.sb_paragraph_space).progress
                setCurrentParagraphSpace( value )
            }
        }
        requireView().findViewById<SeekBar>(ViewIds.sb_paragraph_space).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Clamped to step 1, which is a paragraph margin of 0.1.
                if( seekBar.progress < 1 )
                    seekBar.progress = 1

                setCurrentParagraphSpace(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * Prefers the window's own brightness. A negative value, which is also the fallback when there
     * is no window, means no override is set. In that case the system setting (0 to 255) is scaled
     * to 0..1, e.g. 128 gives about 0.5 and step 50.
     */
    private fun setCurrentBriness() {
        val window = activity?.getWindow()
        var brightness = window?.getAttributes()?.screenBrightness ?: -1f

        if (brightness < 0) {
            try {
                brightness = Settings.System.getInt(
                        activity?.contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS) / 255f
            } catch(e: Settings.SettingNotFoundException) {
            }
        }

        requireView().findViewById<SeekBar>(ViewIds.sb_brightness).progress = (brightness*100).toInt()
    }

    /**
     * Shared by the init step, the slider, the original toggle and reset. It clears the original
     * selection, syncs the slider and label, and then sets and sends the size.
     */
    private fun setCurrentFontSize(seek_progress:Int) {
        requireView().findViewById<ImageView>(ViewIds.iv_font_size_original).isSelected = false
        requireView().findViewById<SeekBar>(ViewIds.sb_font_size).progress = seek_progress
        requireView().findViewById<TextView>(ViewIds.tv_current_font_size).setText(seek_progress.toString())

            // Two slopes: steps up to 24 rise by 10 from 70 (step 6 gives 120, step 24 gives 300),
            // and steps 25 to 30 rise by 20 from 320 to 420. Any higher step gives 120.
            if (seek_progress <= 24) {
                config.fontsize = (seek_progress - 1) * 10 + 70
            } else if ((seek_progress in 25..30)) {
                config.fontsize = (seek_progress - 24) * 20 + 300
            } else {
                config.fontsize = 120
            }
        viewModel.epubView?.changeFontSize(config.fontsize)
    }

    private fun setCurrentLineSpace(seek_progress:Int) {
        requireView().findViewById<ImageView>(ViewIds.iv_line_space_original).isSelected = false
        requireView().findViewById<SeekBar>(ViewIds.sb_line_space).progress = seek_progress
        requireView().findViewById<TextView>(ViewIds.tv_line_space_size).setText(seek_progress.toString())

        // Each step adds 0.2 to 1.0, e.g. step 5 gives 1.8.
        config.lineHeight = (seek_progress - 1) * 0.2f + 1.0f
        viewModel.epubView?.changeLineSpace(config.lineHeight)
    }

    private fun setCurrentLeftRight(seek_progress:Int){
        requireView().findViewById<ImageView>(ViewIds.iv_left_right_original).isSelected = false
        requireView().findViewById<SeekBar>(ViewIds.sb_left_right).progress = seek_progress
        requireView().findViewById<TextView>(ViewIds.tv_left_right_space_size).setText(seek_progress.toString())

        // Steps outside 1 to 6 leave leftRightMargin unchanged but still resend it.
        when(seek_progress){
            1-> config.leftRightMargin = 0.5f
            2-> config.leftRightMargin = 1.0f
            3-> config.leftRightMargin = 1.5f
            4-> config.leftRightMargin = 2.0f
            5-> config.leftRightMargin = 2.5f
            6-> config.leftRightMargin = 3.0f
        }
        viewModel.epubView?.changeLeftRightSpace(config.leftRightMargin)
    }

    private fun setCurrentTopBottom(seek_progress:Int){
        requireView().findViewById<ImageView>(ViewIds.iv_top_bottom_original).isSelected = false
        requireView().findViewById<SeekBar>(ViewIds.sb_top_bottom).progress = seek_progress
        requireView().findViewById<TextView>(ViewIds.tv_top_bottom_space_size).setText(seek_progress.toString())

        // Steps 1 to 6 map to 0.1, 0.5, 1.0, 1.5, 2.0 and 2.5. Any other step keeps the old value
        // and resends it.
        when(seek_progress){
            1-> config.topBottomMargin = 0.1f
            2-> config.topBottomMargin = 0.5f
            3-> config.topBottomMargin = 1.0f
            4-> config.topBottomMargin = 1.5f
            5-> config.topBottomMargin = 2.0f
            6-> config.topBottomMargin = 2.5f
        }
        viewModel.epubView?.changeTopBottomSpace(config.topBottomMargin)
    }

    private fun setCurrentIndent(seek_progress:Int){
        requireView().findViewById<ImageView>(ViewIds.iv_indent_original).isSelected = false
        requireView().findViewById<SeekBar>(ViewIds.sb_indent).progress = seek_progress
        requireView().findViewById<TextView>(ViewIds.tv_indent_space_size).text = seek_progress.toString()

        // Same six-step table as top/bottom, applied to the indent.
        when(seek_progress){
            1-> config.indent = 0.1f
            2-> config.indent = 0.5f
            3-> config.indent = 1.0f
            4-> config.indent = 1.5f
            5-> config.indent = 2.0f
            6-> config.indent = 2.5f
        }
        viewModel.epubView?.changeIndentSpace(config.indent)
    }

    private fun setCurrentParagraphSpace(seek_progress:Int){
        requireView().findViewById<ImageView>(ViewIds.iv_paragraph_space_original).isSelected = false
        requireView().findViewById<SeekBar>(ViewIds.sb_paragraph_space).progress = seek_progress
        requireView().findViewById<TextView>(ViewIds.tv_paragraph_space_space_size).setText(seek_progress.toString())

        // Same six-step table, applied to the paragraph margin.
        when(seek_progress){
            1-> config.paragraphMargin = 0.1f
            2-> config.paragraphMargin = 0.5f
            3-> config.paragraphMargin = 1.0f
            4-> config.paragraphMargin = 1.5f
            5-> config.paragraphMargin = 2.0f
            6-> config.paragraphMargin = 2.5f
        }
        viewModel.epubView?.changeParagraphSpace(config.paragraphMargin)
    }

    /**
     * Inverse of setCurrentFontSize using integer division: 120 gives 6, 300 gives 24, 320 gives
     * 25 and 420 gives 30. Sizes between steps round down, e.g. 125 gives 6. Sizes from 301 to 319
     * or above 420 fall back to 6.
     */
    private fun getCurrentFontSizeSeekValue(FontSize : Int) : Int{
        var retValue = 6

        if (FontSize <= 300) {
            retValue = (FontSize - 70) / 10 + 1
        } else if ((FontSize in 320..420)) {
            retValue = (FontSize - 300) / 20 + 24
        }

        return retValue
    }

    private fun getLineSapceSeekValue(FontLineSpace : Float) : Int{
        // Inverse of setCurrentLineSpace. toInt drops any fraction, e.g. 1.9 gives 5.5 and so step
        // 5.
        var retValue = ((FontLineSpace - 1.0f )/0.2f + 1.0f).toInt()
        return retValue
    }

    /**
     * Only the exact values that setCurrentLeftRight writes are recognized; anything else gives 2.
     */
    private fun getCurrentLeftRightSeekValue(FontLeftRightSpace : Float) : Int{
        var retValue = 2

        if( FontLeftRightSpace == 0.5f ) retValue = 1
        else if( FontLeftRightSpace == 1.0f ) retValue = 2
        else if( FontLeftRightSpace == 1.5f ) retValue = 3
        else if( FontLeftRightSpace == 2.0f ) retValue = 4
        else if( FontLeftRightSpace == 2.5f ) retValue = 5
        else if( FontLeftRightSpace == 3.0f ) retValue = 6

        return retValue
    }

    /**
     * Only exact step values match, and unmatched values up to 2.5 give 1.
     */
    private fun getCurrentTopBottomSeekValue(FontTopBottomSpace : Float) : Int{
        var retValue = 1

        if( FontTopBottomSpace == 0.1f ) retValue = 1
        else if( FontTopBottomSpace == 0.5f ) retValue = 2
        else if( FontTopBottomSpace == 1.0f ) retValue = 3
        else if( FontTopBottomSpace == 1.5f ) retValue = 4
        else if( FontTopBottomSpace == 2.0f ) retValue = 5
        else if( FontTopBottomSpace == 2.5f ) retValue = 6
        else if( FontTopBottomSpace > 2.5f ) retValue = 6   ////현재 스크롤바에서 이값이면 6 으로 고정
        return retValue
    }

    /**
     * Only exact step values match; any other value, including one above 2.5, gives 1.
     */
    private fun getCurrentParagraphSeekValue(FontParagraphSpace : Float) : Int{
        var retValue = 1

        if( FontParagraphSpace == 0.1f ) retValue = 1
        else if( FontParagraphSpace == 0.5f ) retValue = 2
        else if( FontParagraphSpace == 1.0f ) retValue = 3
        else if( FontParagraphSpace == 1.5f ) retValue = 4
        else if( FontParagraphSpace == 2.0f ) retValue = 5
        else if( FontParagraphSpace == 2.5f ) retValue = 6
        return retValue
    }


    /**
     * Only exact step values match; 0.0 and any unmatched value give 3, the reset default.
     */
    private fun getCurrentIndentSeekValue(FontIndentSpace : Float) : Int{
        var retValue = 3

        if( FontIndentSpace == 0.1f ) retValue = 1
        else if( FontIndentSpace == 0.5f ) retValue = 2
        else if( FontIndentSpace == 1.0f || FontIndentSpace == 0.0f ) retValue = 3
        else if( FontIndentSpace == 1.5f ) retValue = 4
        else if( FontIndentSpace == 2.0f ) retValue = 5
        else if( FontIndentSpace == 2.5f ) retValue = 6
        return retValue
    }

    /**
     * The list receives the current family, and its choice comes back through fontSubject rather
     * than a return value. Nothing opens if newInstance returns null.
     */
    private fun showFontSettingDialog(){

        val font = config.font
        var fragment = FontListFragment.newInstance(font)
        fragment?.let {
            addFragment(this, ViewIds.other_container, it)
        }
    }


    /**
     * Turns a theme button index into a theme name stored in config.theme, plus tint and
     * background colors posted to the view model.
     */
    inner class ThemeSelector : ButtonSelector(rootView) {
        override fun getSelectorIndextoValue(index : Int) : String {
            selectIndex = index

            val theme = viewModel.viewerTheme.getThemeItem(index)
            var retTheme = theme.theme

            config.theme = retTheme
            // postValue hands the colors to observers later on the main thread, not during this
            // call.
            viewModel.tintColor.postValue(CommonUtil.getThemeTintColor(index))
            viewModel.bgTheme.postValue(CommonUtil.getThemeBackColor(index))

            return retTheme
        }

        /**
         * Expects a theme name; a null or non-String value throws at the cast.
         */
        override fun setSelector(newTheme : Any?) {
            var themeName = newTheme as String
            getSelectorIndextoValue(CommonUtil.getThemeIndex(themeName))
            updateUI()
        }

        override fun updateView() {
            // Passes config.fontColor and config.backColor, which this class does not set.
            viewModel.epubView?.changeTheme(config.fontColor, config.backColor)
        }
    }

    inner class AlignSelector : ButtonSelector(rootView) {
        /**
         * Indexes 0 to 3 map to the four alignments. Any other index, including 4, gives
         * NONE_ALIGN.
         */
        override fun getSelectorIndextoValue(index : Int) : AlignMode {
            var retAlign = AlignMode.NONE_ALIGN
            selectIndex = index

            when(index) {
                0->{
                    retAlign = AlignMode.LEFT_ALIGN
                }
                1->{
                    retAlign = AlignMode.CENTER_ALIGN
                }
                2->{
                    retAlign = AlignMode.RIGHT_ALIGN
                }
                3->{
                    retAlign = AlignMode.JUSTIFY_ALIGN
                }
            }
            config.alignMode = retAlign
            return retAlign
        }

        /**
         * ORIMANUSCRIP_ALIGN and NONE_ALIGN both select button 4, which maps back to NONE_ALIGN,
         * so config.alignMode ends as NONE_ALIGN for either. Null and other values select button
         * 0, which is LEFT_ALIGN.
         */
        override fun setSelector(newAlign: Any?) {
            var index : Int = 0

            when(newAlign){
                AlignMode.LEFT_ALIGN-> index = 0
                AlignMode.CENTER_ALIGN-> index = 1
                AlignMode.RIGHT_ALIGN-> index = 2
                AlignMode.JUSTIFY_ALIGN-> index = 3
                AlignMode.ORIMANUSCRIP_ALIGN, AlignMode.NONE_ALIGN-> index = 4
            }
            selectIndex = index
            getSelectorIndextoValue(selectIndex)
            updateUI()
        }

        override fun updateView() {
            // Sends the stored alignMode to the reader view.
            viewModel.epubView?.changeTextAlign(config.alignMode)
        }
    }
}
