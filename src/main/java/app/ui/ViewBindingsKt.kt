/*
 * Data-binding adapters and view helpers for the reader screens: TTS speaker and timer controls,
 * annotation list icons, labels and memo backgrounds, table-of-contents indents and text sizes,
 * and theme tinting. Most adapters map the bound value onto a view property through a when-table.
 * Many of them return early and leave the view as it was when the value has no entry. Tinting
 * follows one rule throughout: a tint string equal to "#ffffff" selects the dark-theme colour
 * state list, and anything else selects the white-theme one. Margins and text sizes are read
 * through BravoApp.res.
 */
@file:JvmName("ViewBindingsKt")

package app.ui

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.ui.UnderLineTextView
import app.constants.AppConstants
import app.constants.AttrRes
import app.constants.ColorResources
import app.constants.DimenResources
import app.constants.DrawableRes
import app.constants.StringIds
import app.constants.ViewIds
import app.data.model.AnnotationType
import app.epub.tts.control.TtsSetting
import app.preference.PreferenceManager2
import app.reader.viewer.ViewerViewModel
import app.util2.CommonUtil
import app.util2.setImageAttrResource
import java.util.concurrent.TimeUnit

/**
 * Resolves the button drawable through the current theme: on reads attr_btn_toggle_on_disable, off
 * reads attr_btn_toggle. The styled-attribute array is recycled once its single id has been read.
 */
fun CheckBox.bindTTSBracketCheckBox(isOn: Boolean) {
    val resId = if (isOn) AttrRes.attr_btn_toggle_on_disable else AttrRes.attr_btn_toggle
    val typeValue = context.obtainStyledAttributes(intArrayOf(resId))
    val resIdCheckBox =
            typeValue.getResourceId(0, AttrRes.attr_btn_toggle_on_disable)
    typeValue.recycle()
    setButtonDrawable(resIdCheckBox)
}

@BindingAdapter("ttsSpeakerType")
fun RadioGroup.bindTTSSpeaker(ttsSetting: TtsSetting) {
    // Chooses which radio to check from the group's own id, so the Korean and English speaker
    // groups each read their own speaker code from ttsSetting.
    val selectedId = when (id) {
        ViewIds.rg_korean_speaker -> {
            // With the built-in engine neither group shows a speaker, so any checked button is
            // cleared and nothing is checked; the -1 guard skips the clear when nothing is
            // checked.
            if (ttsSetting.isInnerTTs) {
                if (checkedRadioButtonId != -1) {
                    clearCheck()
                }
                return
            } else {
                // Codes other than the two listed return and keep the current selection; for
                // example, speakerTypeKor 18 checks rb_sujoon.
                when (ttsSetting.speakerTypeKor) {
                    18 -> ViewIds.rb_sujoon
                    10 -> ViewIds.rb_jian
                    else -> return
                }
            }
        }
        ViewIds.rg_eng_speaker -> {
            if (ttsSetting.isInnerTTs) {
                if (checkedRadioButtonId != -1) {
                    clearCheck()
                }
                return
            } else {
                when (ttsSetting.speakerTypeEn) {
                    104 -> ViewIds.rb_tom
                    103 -> ViewIds.rb_ann
                    else -> return
                }
            }
        }
        else -> return
    }
    // Reached only once a speaker button id was chosen; RadioGroup.check unchecks whichever button
    // was checked before.
    check(selectedId)
}



/**
 * Glide loads the URL asynchronously with this view's context and sets the image when it is ready.
 */
@BindingAdapter("loadImage")
fun ImageView.loadImage(imageUrl: String) {
    Glide.with(context)
        .load(imageUrl)
        .into(this)
}

@BindingAdapter("annotationType","highlightColor")
fun ImageView.setAnnotationIcon(type: Int, color : String) {
    // Highlights and memos choose a tinted icon by colour key, and bookmarks and UNIDOCS_PDF use
    // one icon each. An unknown type or colour key returns and keeps the current image.
    val drawableSrc = when (type) {
        AnnotationType.HIGHLIGHT.type -> {
            when (color) {
                AppConstants.KEY_COLOR_YELLOW  -> AttrRes.attr_tagico_t_yellow
                AppConstants.KEY_COLOR_GREEN  -> AttrRes.attr_tagico_t_green
                AppConstants.KEY_COLOR_BLUE -> AttrRes.attr_tagico_t_blue
                AppConstants.KEY_COLOR_PURPLE  -> AttrRes.attr_tagico_t_violet
                AppConstants.KEY_COLOR_PINK  -> AttrRes.attr_tagico_t_pink
                AppConstants.KEY_COLOR_UNDERLINE  -> AttrRes.attr_tagico_t_gray
                else -> return
            }
        }
        AnnotationType.MEMO.type -> {
            when (color) {
                AppConstants.KEY_COLOR_YELLOW  -> AttrRes.attr_tagico_memo_yellow
                AppConstants.KEY_COLOR_GREEN  -> AttrRes.attr_tagico_memo_green
                AppConstants.KEY_COLOR_BLUE -> AttrRes.attr_tagico_memo_blue
                AppConstants.KEY_COLOR_PURPLE  -> AttrRes.attr_tagico_memo_violet
                AppConstants.KEY_COLOR_PINK  -> AttrRes.attr_tagico_memo_pink
                AppConstants.KEY_COLOR_UNDERLINE  -> AttrRes.attr_tagico_memo_gray
                else -> return
            }
        }
        AnnotationType.BOOKMARK.type -> AttrRes.attr_tagico_bookmark
        AnnotationType.UNIDOCS_PDF.type -> AttrRes.attr_ico_writedown
        else -> return
    }
    setImageAttrResource(this, drawableSrc)
}

@BindingAdapter("setAnnotationSelect", "setAnnotationHighlightColor")
fun ImageView.setAnnotationSelect(selectedColor : String, color : String) {
    // A plain string comparison, so the two colour keys must match exactly for the view to show
    // its selected state.
    this.isSelected = selectedColor == color
}

@BindingAdapter("setPercent", "setAnnotationType")
fun TextView.setAnnotationPercent(contentsType: String, annotation: Annotation) {
    // EPUB rows show the percent followed by a % sign, and audio rows show startPath.
    val value = when {
        CommonUtil.isEpub(contentsType) -> "${annotation.percent}%"
        CommonUtil.isAudio(contentsType) -> annotation.startPath
        else -> {
            (annotation.chapterNo + 1).toString()
            return
        }
    }
    this.text = value
}

@BindingAdapter("setTTSPageText", "ttsState", "ttsPageCount")
fun TextView.setTTSPageText(ttsState: ViewerViewModel.TtsCondition, ttsPageCount: Int, totalPageCount: Int) {
    // Page mode shows progress capped at lastPage, so ttsPageCount 12 with lastPage 10 reads as 10
    // of 10. Timer shows the remaining duration, and Idle shows ttsPageCount against
    // totalPageCount with no cap. Any other state keeps the current text.
    when (ttsState) {
        is ViewerViewModel.TtsCondition.Page -> {
            text = context.getString(StringIds.page_count, ttsPageCount.coerceAtMost(ttsState.lastPage), ttsState.lastPage)
        }

        is ViewerViewModel.TtsCondition.Timer -> {
            text = CommonUtil.toTTSCountDownTime(ttsState.duration)
        }

        is ViewerViewModel.TtsCondition.Idle -> {
            text = context.getString(StringIds.page_count, ttsPageCount, totalPageCount)
        }

        else -> {}
    }
}

@BindingAdapter("setTTSCountDownTime")
fun TextView.setTTSCountDownTime(millis: Long) {
    // Splits millis into hours modulo 24, minutes and seconds, each padded to two digits; for
    // example, 3,725,000 ms gives 01:02:05.
    val time = String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millis) % 24,
            TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
            TimeUnit.MILLISECONDS.toSeconds(millis) % 60
    )
    this.text = time
}

@BindingAdapter("setTTSTimerButton", "viewModel")
fun Button.setTTSTimerButton(ttsState: ViewerViewModel.TtsCondition, viewModel: ViewerViewModel) {
    // Page and Timer both show the end label in the selected state. Page shows the repeat or
    // no-repeat icon depending on isRepeat, while Timer and Idle show the timer selector icon.
    when (ttsState) {
        is ViewerViewModel.TtsCondition.Page -> {
            text = context.getString(StringIds.timer_end)
            isSelected = true
            val resId = if (ttsState.isRepeat) DrawableRes.ico_repeat else DrawableRes.ico_norepeat
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0)
        }
        is ViewerViewModel.TtsCondition.Timer -> {
            text = context.getString(StringIds.timer_end)
            isSelected = true
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, DrawableRes.tbicon_timer_selector, 0, 0)
        }
        is ViewerViewModel.TtsCondition.Idle -> {
            isSelected = false
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, DrawableRes.tbicon_timer_selector, 0, 0)
            text = context.getString(StringIds.timer)
        }
        else -> {}
    }

    // Activated is always set, so the tint lists' activated colours apply. The theme is chosen by
    // comparing the view model's tint value with "#ffffff", and a null value takes the white-theme
    // branch.
    isActivated = true
    if (viewModel.tintColor.value == "#ffffff") {
        this.setTextColor(
                ContextCompat.getColorStateList(
                        this.context,
                        ColorResources.dark_theme_tint_color
                )
        )
        TextViewCompat.setCompoundDrawableTintList(
                this,
                ContextCompat.getColorStateList(
                        this.context,
                        ColorResources.dark_theme_tint_color
                )
        )
    } else {
        this.setTextColor(
                ContextCompat.getColorStateList(
                        this.context,
                        ColorResources.white_theme_tint_color
                )
        )
        TextViewCompat.setCompoundDrawableTintList(
                this,
                ContextCompat.getColorStateList(
                        this.context,
                        ColorResources.white_theme_tint_color
                )
        )
    }
}

@BindingAdapter("setMemoBackground")
fun UnderLineTextView.setMemoBackground(color: String) {
    // The underline key gets a fixed light background. Any other key is parsed by
    // Color.parseColor, so it must be a colour string that parseColor accepts, or an
    // IllegalArgumentException is thrown.
    if (color == AppConstants.KEY_COLOR_UNDERLINE) {
        this.setBackgroundColor(Color.parseColor("#f7f7f7"))
        this.setLineColor(-65536)
    } else {
        // An empty key falls back to the saved highlight colour, which itself defaults to the
        // yellow key.
        this.setBackgroundColor(Color.parseColor(if (color.isEmpty()) PreferenceManager2.getString(AppConstants.KEY_HIGHLIGHT_COLOR, AppConstants.KEY_COLOR_YELLOW) else color))
        // Must follow setBackgroundColor, because it changes the colour drawable that call
        // installed: alpha 30 of 255 leaves a faint wash of the colour.
        this.background.alpha = 30
        this.setLineColor(0)
    }
}

/**
 * A search hit's text as the EPUB engine returns it (HTML, with the hit marked); null clears it.
 */
@BindingAdapter("searchText")
fun TextView.setSearchText(text: String?) {
    // From API 24 on, fromHtml takes a flags argument; older releases only offer the
    // single-argument form.
    this.text = if (text == null) "" else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    else
        Html.fromHtml(text)
}

@BindingAdapter("markDown")
fun TextView.setText(text: String) {
    // The bound text is parsed as HTML, using the same version split as setSearchText.
    this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    else
        Html.fromHtml(text);
}

@BindingAdapter("setDepthMarginLeft")
fun View.setDepthMarinLeft(depth: Int) {
    // Views whose layout params carry no margins are left unchanged.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // Depth 1 takes toc_depth_margin, any depth of 2 or more takes toc_3_depth_margin, and 0
        // or a negative depth gets no indent; the dimension is truncated to whole pixels.
        val left = when (depth) {
            1 -> {
                BravoApp.res.getDimension(DimenResources.toc_depth_margin).toInt()
            }
            in 2..Int.MAX_VALUE -> {
                BravoApp.res.getDimension(DimenResources.toc_3_depth_margin).toInt()
            }
            else -> {
                0
            }
        }
        // Only the left margin changes; requestLayout makes the edited params take effect.
        params.setMargins(left, params.topMargin, params.rightMargin, params.bottomMargin)
        requestLayout();
    }
}

/**
 * The annotation lists' form: a memo row's date takes the first indent, other rows none.
 */
@BindingAdapter("setDepthMarginLeft")
fun View.setDepthMarinLeft(indented: Boolean) {
    setDepthMarinLeft(if (indented) 1 else 0)
}

@BindingAdapter("setDepthMarginTopBottom", "depth", "maxdepth")
fun View.setDepthMarinTopBottom(depth: Int, prevDepth: Int, nextDepth: Int) {
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // The top margin appears when depth differs from prevDepth, and the bottom margin when
        // nextDepth differs from prevDepth; for example, 1, 0, 0 gives a top margin only.
        val top = if (depth != prevDepth) (BravoApp.res.getDimension(DimenResources.toc_top_bottom_margin).toInt())
        else 0
        val bottom = if (nextDepth != prevDepth) BravoApp.res.getDimension(DimenResources.toc_top_bottom_margin).toInt()
        else 0
        params.setMargins(params.leftMargin, top, params.rightMargin, bottom)
        requestLayout()
    }
}


@BindingAdapter("setDepthTextSize")
fun TextView.setDepthTextSize(depth: Int) {
    // Depths 0 to 2 map to three dimensions, applied as raw pixels because getDimension already
    // returns pixels; deeper levels keep their current size.
    val textSize = when (depth) {
        0 -> BravoApp.res.getDimension(DimenResources.toc_1_depth_text_size)
        1 -> BravoApp.res.getDimension(DimenResources.toc_2_depth_text_size)
        2 -> BravoApp.res.getDimension(DimenResources.toc_3_depth_text_size)
        else -> return
    }
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
}

@BindingAdapter("android:setImageHorizontalTint", "isSelected")
fun Button.setDrawableTintColor(tintColor: String, isSelected: Boolean) {
    // isActivated follows the bound flag, so the state lists' activated colours mark the selected
    // button.
    this.isActivated = isSelected
    if (tintColor == "#ffffff") {
        this.setTextColor(ContextCompat.getColorStateList(this.context, ColorResources.dark_theme_tint_color))
        TextViewCompat.setCompoundDrawableTintList(
                this,
                ContextCompat.getColorStateList(this.context, ColorResources.dark_theme_tint_color)
        )
    } else {
        this.setTextColor(ContextCompat.getColorStateList(this.context, ColorResources.white_theme_tint_color))
        TextViewCompat.setCompoundDrawableTintList(
                this,
                ContextCompat.getColorStateList(this.context, ColorResources.white_theme_tint_color)
        )
    }

}

@BindingAdapter("android:setImageTint")
fun ImageView.setImageTint(tintColor: String) {
    // Always activated, so the tint list shows its activated colour.
    this.isActivated = true
    if (tintColor == "#ffffff") {
        ImageViewCompat.setImageTintList(
                this,
                ContextCompat.getColorStateList(this.context, ColorResources.dark_theme_tint_color)
        )
    } else {
        ImageViewCompat.setImageTintList(
                this,
                ContextCompat.getColorStateList(this.context, ColorResources.white_theme_tint_color)
        )
    }
}

@BindingAdapter("setAnnotationEmptyText")
fun TextView.setEmptyAnnotationText(type: AnnotationType) {
    // Selected by the enum's declaration order
    val message = when (type.ordinal) {
        // Ordinal 0 gives empty text, and any ordinal past 4 returns and keeps the current text.
        0 -> ""
        1 -> "책갈피가 없습니다."
        2 -> "하이라이트가 없습니다."
        3 -> "메모가 없습니다."
        4 -> "필기가 없습니다."
        else -> return
    }
    this.text = message
}

@BindingAdapter("setTabVisible")
fun View.setTabVisible(contentsType: String?) {
    // Audio, CPUB, comic and user-zip contents hide the view; PDF, any other type and null show
    // it.
    visibility = when (contentsType) {
        AppConstants.CONTENT_TYPE_AUDIO, AppConstants.CONTENT_TYPE_CPUB, AppConstants.CONTENT_TYPE_COMIC, AppConstants.CONTENT_TYPE_USER_ZIP -> View.GONE
        AppConstants.CONTENT_TYPE_PDF, AppConstants.CONTENT_TYPE_PDF_EDU -> View.VISIBLE
        else -> View.VISIBLE
    }
}

@BindingAdapter("android:setViewSelected")
fun View.setSelected(value: Boolean) {
    // A plain setter that lets layouts bind the selected state as an attribute.
    isSelected = value
}
