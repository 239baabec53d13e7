/*
 * Declares the view fields and the EpubViewModel variable for the epub_tts_coltrol_view layout,
 * plus static factories that inflate or bind that layout and return it typed as this class. A
 * concrete subclass fills the fields through the constructor and supplies setEpubViewModel. Every
 * overload without a component argument passes DataBindingUtil's default component to the overload
 * that takes one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import app.constants.LayoutIds;
import app.audio.share.EpubViewModel;

public abstract class TtsControlBinding extends androidx.databinding.ViewDataBinding {

  public final android.widget.Button btnTtsSetting;
  public final android.widget.Button btnTtsTimer;
  public final androidx.constraintlayout.widget.ConstraintLayout clToolbarArea;
  public final antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator cpTts;
  public final android.widget.FrameLayout flContainer;
  public final android.widget.ImageButton ibClose;
  public final android.widget.ImageButton ibMenuBookmark;
  public final android.widget.ImageButton ibTtsNext;
  public final android.widget.ImageButton ibTtsPlay;
  public final android.widget.ImageButton ibTtsPrev;
  public final android.widget.TextView tvPage;
  public final android.widget.TextView tvTtsLabel;
  public final android.view.View vBottomLine;
  public final android.view.View vToolbarLine;
  /**
   * Holds the model set through the subclass's setEpubViewModel; getEpubViewModel returns it as
   * is, and it stays null until set.
   */
  public EpubViewModel mEpubViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register;
   * the view arguments are stored unchanged in the public final fields.
   */
  public TtsControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnTtsSetting, Button btnTtsTimer, ConstraintLayout clToolbarArea,
      CircularProgressIndicator cpTts, FrameLayout flContainer, ImageButton ibClose,
      ImageButton ibMenuBookmark, ImageButton ibTtsNext, ImageButton ibTtsPlay,
      ImageButton ibTtsPrev, TextView tvPage, TextView tvTtsLabel, View vBottomLine,
      View vToolbarLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnTtsSetting = btnTtsSetting;
    this.btnTtsTimer = btnTtsTimer;
    this.clToolbarArea = clToolbarArea;
    this.cpTts = cpTts;
    this.flContainer = flContainer;
    this.ibClose = ibClose;
    this.ibMenuBookmark = ibMenuBookmark;
    this.ibTtsNext = ibTtsNext;
    this.ibTtsPlay = ibTtsPlay;
    this.ibTtsPrev = ibTtsPrev;
    this.tvPage = tvPage;
    this.tvTtsLabel = tvTtsLabel;
    this.vBottomLine = vBottomLine;
    this.vToolbarLine = vToolbarLine;
  }

  public abstract void setEpubViewModel(EpubViewModel EpubViewModel);

  public EpubViewModel getEpubViewModel() {
    return mEpubViewModel;
  }

  /**
   * attachToRoot decides whether the inflated view is added to root.
   */
  public static TtsControlBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the new root is not attached to anything.
   */
  public static TtsControlBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtsControlBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // The cast assumes that the binding created for this layout id is a TtsControlBinding
    // subclass.
    return (TtsControlBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.epub_tts_coltrol_view, null, false, bindingComponent);
  }

  @Deprecated
  public static TtsControlBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (TtsControlBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.epub_tts_coltrol_view, root, attachToRoot, bindingComponent);
  }

  /**
   * Binds a view of this layout that is already inflated instead of inflating a new one.
   */
  public static TtsControlBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtsControlBinding bind(View view, Object bindingComponent) {
    return (TtsControlBinding)bind(bindingComponent, view, LayoutIds.epub_tts_coltrol_view);
  }
}
