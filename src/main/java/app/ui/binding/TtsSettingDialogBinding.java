/*
 * Typed binding for the tts_setting_dialog layout that holds final references to its buttons,
 * checkboxes, seek bars, labels and containers, plus the binding of an included toolbar layout. A
 * TtsSettingViewModel variable lives in mViewModel and is read through getViewModel, while storing
 * it is left to a concrete subclass through the abstract setViewModel. The static bind and inflate
 * helpers resolve to the library's bind or inflateInternal for that layout and cast the result to
 * this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;
import app.epub.tts.control.TtsSettingViewModel;

public abstract class TtsSettingDialogBinding extends ViewDataBinding {

  public final Button btnSpeakerSetting;
  public final CheckBox cbAutoConvert;
  public final CheckBox cbChineseCharacterExclude;
  public final CheckBox cbParentheses;
  public final ToolbarBackTitleBinding clToolbarArea;
  public final FrameLayout flContainer;
  public final ImageButton ibLineSpacePlus;
  public final ImageButton ibPitchMinus;
  public final ImageButton ibPitchPlus;
  public final ImageButton ibSpeedMinus;
  public final LinearLayout llBottomContainer;
  public final SeekBar sbLineSpace;
  public final SeekBar sbPitch;
  public final View topLine;
  public final TextView tvTtsCurrentPitch;
  public final TextView tvTtsCurrentSpeed;
  /**
   * getViewModel returns this field as it stands; this class never writes it, so it holds whatever
   * a subclass's setViewModel stores.
   */
  public TtsSettingViewModel mViewModel;

  public TtsSettingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSpeakerSetting, CheckBox cbAutoConvert, CheckBox cbChineseCharacterExclude,
      CheckBox cbParentheses, ToolbarBackTitleBinding clToolbarArea, FrameLayout flContainer,
      ImageButton ibLineSpacePlus, ImageButton ibPitchMinus, ImageButton ibPitchPlus,
      ImageButton ibSpeedMinus, LinearLayout llBottomContainer, SeekBar sbLineSpace,
      SeekBar sbPitch, View topLine, TextView tvTtsCurrentPitch, TextView tvTtsCurrentSpeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSpeakerSetting = btnSpeakerSetting;
    this.cbAutoConvert = cbAutoConvert;
    this.cbChineseCharacterExclude = cbChineseCharacterExclude;
    this.cbParentheses = cbParentheses;
    this.clToolbarArea = clToolbarArea;
    // Registers the included toolbar's own binding as contained in this one, so its rebind
    // requests go through this binding.
    setContainedBinding(this.clToolbarArea);
    this.flContainer = flContainer;
    this.ibLineSpacePlus = ibLineSpacePlus;
    this.ibPitchMinus = ibPitchMinus;
    this.ibPitchPlus = ibPitchPlus;
    this.ibSpeedMinus = ibSpeedMinus;
    this.llBottomContainer = llBottomContainer;
    this.sbLineSpace = sbLineSpace;
    this.sbPitch = sbPitch;
    this.topLine = topLine;
    this.tvTtsCurrentPitch = tvTtsCurrentPitch;
    this.tvTtsCurrentSpeed = tvTtsCurrentSpeed;
  }

  @Deprecated
  public static TtsSettingDialogBinding bind(View view, Object component) {
    return (TtsSettingDialogBinding)bind(component, view, R.layout.tts_setting_dialog);
  }

  @Deprecated
  public static TtsSettingDialogBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (TtsSettingDialogBinding)inflateInternal(inflater, R.layout.tts_setting_dialog, root, attachToRoot, component);
  }

  @Deprecated
  public static TtsSettingDialogBinding inflate(LayoutInflater inflater, Object component) {
    // Uses no parent and does not attach, so the caller decides where the root view goes.
    return (TtsSettingDialogBinding)inflateInternal(inflater, R.layout.tts_setting_dialog, null, false, component);
  }

  /**
   * The non-deprecated helpers supply DataBindingUtil's default component and delegate to the
   * deprecated overloads above.
   */
  public static TtsSettingDialogBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static TtsSettingDialogBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static TtsSettingDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Abstract here, so each concrete binding decides how the view model is stored and which views
   * it refreshes.
   */
  public abstract void setViewModel(TtsSettingViewModel viewModel);

  public TtsSettingViewModel getViewModel() {
    return mViewModel;
  }
}
