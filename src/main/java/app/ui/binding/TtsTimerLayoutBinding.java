/*
 * Holds typed references to the views of the TTS timer layout: a reserve button, two groups, a
 * time picker and several labels. It also keeps a slot for a ViewerViewModel. Instances come from
 * static factories that either inflate LayoutIds.tts_timer_layout or wrap an existing view. The
 * factories with no component supply DataBindingUtil's default component and forward to the
 * component-taking versions. Those versions call ViewDataBinding's inflateInternal or bind.
 * Subclasses locate the views, pass them to the constructor in parameter order, and implement
 * setViewerViewModel to push model changes into them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.reader.viewer.ViewerViewModel;

public abstract class TtsTimerLayoutBinding extends ViewDataBinding {
  /**
   * Returned by getViewerViewModel; stays null until a subclass's setter stores a model.
   */
  public ViewerViewModel mViewerViewModel;

  public TtsTimerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnReserveTime, ConstraintLayout clTopArea, Group gpReserved, Group gpUnreserved,
      ImageView ivClock, ImageView ivDivider, TimePicker tpTimer, TextView tvCurrentPageLabel,
      TextView tvFinishPageLabel, TextView tvRemainTime, TextView tvRemainTimeLabel) {
    // The local field count says how many observable values the subclass tracks, and is passed on
    // unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReserveTime = btnReserveTime;
    this.clTopArea = clTopArea;
    this.gpReserved = gpReserved;
    this.gpUnreserved = gpUnreserved;
    this.ivClock = ivClock;
    this.ivDivider = ivDivider;
    this.tpTimer = tpTimer;
    this.tvCurrentPageLabel = tvCurrentPageLabel;
    this.tvFinishPageLabel = tvFinishPageLabel;
    this.tvRemainTime = tvRemainTime;
    this.tvRemainTimeLabel = tvRemainTimeLabel;
  }

  public final Button btnReserveTime;

  public final ConstraintLayout clTopArea;

  /**
   * Together with gpUnreserved, lets a whole set of views be shown or hidden with one visibility
   * call.
   */
  public final Group gpReserved;

  public final Group gpUnreserved;

  public final ImageView ivClock;

  public final ImageView ivDivider;

  public final TimePicker tpTimer;

  public final TextView tvCurrentPageLabel;

  public final TextView tvFinishPageLabel;

  public final TextView tvRemainTime;

  public final TextView tvRemainTimeLabel;

  public ViewerViewModel getViewerViewModel() {
    return mViewerViewModel;
  }

  /**
   * Abstract so that each subclass decides how the model, including null, updates the views.
   */
  public abstract void setViewerViewModel(@Nullable ViewerViewModel viewerViewModel);

  @NonNull
  public static TtsTimerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component; the two-argument overload inflates without attaching to
    // any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TtsTimerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Lets the caller choose a parent and whether to attach, while still using the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TtsTimerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixed here decides which views the returned binding refers to.
    return ViewDataBinding.<TtsTimerLayoutBinding>inflateInternal(inflater, LayoutIds.tts_timer_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TtsTimerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false leaves attaching the root view to the caller.
    return ViewDataBinding.<TtsTimerLayoutBinding>inflateInternal(inflater, LayoutIds.tts_timer_layout, null, false, component);
  }

  @NonNull
  public static TtsTimerLayoutBinding bind(@NonNull View view) {
    // Used when the layout was inflated elsewhere and only the binding is needed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtsTimerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view comes from LayoutIds.tts_timer_layout, so that the binding
    // created for it has this type.
    return (TtsTimerLayoutBinding)bind(component, view, LayoutIds.tts_timer_layout);
  }
}
