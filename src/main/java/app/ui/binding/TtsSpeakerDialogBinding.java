/*
 * Abstract view holder for the TTS speaker dialog layout: an inner-TTS toggle and settings icon,
 * Korean and English speaker radio groups with four radio buttons, labels, containers and an
 * included toolbar binding. The TtsSettingViewModel is held in mViewModel and set through the
 * abstract setViewModel, which a concrete subclass implements. The static inflate and bind
 * overloads supply the default binding component when none is given and all go through
 * inflateInternal or bind with LayoutIds.tts_speaker_dialog.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.epub.tts.control.TtsSettingViewModel;

public abstract class TtsSpeakerDialogBinding extends ViewDataBinding {
  public final CheckedTextView cbInnerTTs;

  /**
   * A binding of its own for the included toolbar layout, not a plain view.
   */
  public final ToolbarBackTitleBinding clToolbarArea;

  public final FrameLayout flContainer;

  public final ImageView ivTTsInnnerSetting;

  public final LinearLayout llBottomContainer;

  public final RadioButton rbAnn;

  public final RadioButton rbJian;

  public final RadioButton rbSujoon;

  public final RadioButton rbTom;

  public final RadioGroup rgEngSpeaker;

  public final RadioGroup rgKoreanSpeaker;

  public final View topLine;

  public final TextView tvEngSpeakerLabel;

  public final TextView tvKoreanSpeakerLabel;

  public final TextView tvTTSLabel;

  /**
   * Returned by getViewModel; only setViewModel in a concrete subclass assigns it.
   */
  public TtsSettingViewModel mViewModel;

  /**
   * The view arguments come from the generated subclass after it maps the inflated layout, so each
   * field holds a view of that single hierarchy.
   */
  public TtsSpeakerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckedTextView cbInnerTTs, ToolbarBackTitleBinding clToolbarArea, FrameLayout flContainer,
      ImageView ivTTsInnnerSetting, LinearLayout llBottomContainer, RadioButton rbAnn,
      RadioButton rbJian, RadioButton rbSujoon, RadioButton rbTom, RadioGroup rgEngSpeaker,
      RadioGroup rgKoreanSpeaker, View topLine, TextView tvEngSpeakerLabel,
      TextView tvKoreanSpeakerLabel, TextView tvTTSLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbInnerTTs = cbInnerTTs;
    this.clToolbarArea = clToolbarArea;
    // Registers the toolbar binding as a child, so its rebind requests are routed through this
    // binding and run in the same pass.
    setContainedBinding(this.clToolbarArea);
    this.flContainer = flContainer;
    this.ivTTsInnnerSetting = ivTTsInnnerSetting;
    this.llBottomContainer = llBottomContainer;
    this.rbAnn = rbAnn;
    this.rbJian = rbJian;
    this.rbSujoon = rbSujoon;
    this.rbTom = rbTom;
    this.rgEngSpeaker = rgEngSpeaker;
    this.rgKoreanSpeaker = rgKoreanSpeaker;
    this.topLine = topLine;
    this.tvEngSpeakerLabel = tvEngSpeakerLabel;
    this.tvKoreanSpeakerLabel = tvKoreanSpeakerLabel;
    this.tvTTSLabel = tvTTSLabel;
  }

  public abstract void setViewModel(TtsSettingViewModel viewModel);

  public TtsSettingViewModel getViewModel() {
    return mViewModel;
  }

  public static TtsSpeakerDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is false, root is used only for layout parameters and the inflated dialog
   * view is returned unattached.
   */
  public static TtsSpeakerDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtsSpeakerDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<TtsSpeakerDialogBinding>inflateInternal(inflater, LayoutIds.tts_speaker_dialog, root, attachToRoot, component);
  }

  @Deprecated
  public static TtsSpeakerDialogBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<TtsSpeakerDialogBinding>inflateInternal(inflater, LayoutIds.tts_speaker_dialog, null, false, component);
  }

  /**
   * Use on a view hierarchy already inflated from tts_speaker_dialog; it builds the binding
   * without inflating again.
   */
  public static TtsSpeakerDialogBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtsSpeakerDialogBinding bind(View view, Object component) {
    return (TtsSpeakerDialogBinding)bind(component, view, LayoutIds.tts_speaker_dialog);
  }
}
