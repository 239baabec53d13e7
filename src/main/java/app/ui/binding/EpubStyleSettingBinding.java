/*
 * Declares the data-binding contract for the EPUB style setting screen. It holds final references
 * to its buttons, check box, labels, containers and divider views. It also holds the binding of an
 * included text-settings layout, and a nullable EpubViewConfig variable with a getter and an
 * abstract setter. The constructor registers that included binding with this one, so the two
 * bindings act as a parent and a child. The inflate and bind overloads create or wrap the
 * epub_style_setting layout, and each overload without a component uses DataBindingUtil's default
 * component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.epub.annotation.EpubViewConfig;

public abstract class EpubStyleSettingBinding extends ViewDataBinding {
  @NonNull
  public final Button btnResetStyleSetting;

  @NonNull
  public final CheckBox cbApplyGlobalSetting;

  @NonNull
  public final ConstraintLayout clToolbarArea;

  @NonNull
  public final ConstraintLayout clTopArea;

  @NonNull
  public final View epubStyleLayout;

  /**
   * Binding of the included text-settings layout. Its own views are reached through this object,
   * not through fields on this class.
   */
  @NonNull
  public final EpubTextLayoutBinding epubTextLayout;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivDivider;

  @NonNull
  public final LinearLayout llBottomContainer;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView tvStyleSettingLabel;

  @NonNull
  public final TextView tvTextSettingLabel;

  /**
   * Configuration variable for the screen. It may be null, and it is read back by getEpubConfig.
   */
  @Nullable
  public EpubViewConfig mEpubConfig;

  /**
   * Receives every view already resolved from the inflated hierarchy. The subclass passes them in
   * slot order, so the parameter order here must match its casts.
   */
  public EpubStyleSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnResetStyleSetting, CheckBox cbApplyGlobalSetting, ConstraintLayout clToolbarArea,
      ConstraintLayout clTopArea, View epubStyleLayout, EpubTextLayoutBinding epubTextLayout,
      FrameLayout flContainer, ImageButton ibClose, ImageView ivDivider,
      LinearLayout llBottomContainer, View topLine, TextView tvStyleSettingLabel,
      TextView tvTextSettingLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnResetStyleSetting = btnResetStyleSetting;
    this.cbApplyGlobalSetting = cbApplyGlobalSetting;
    this.clToolbarArea = clToolbarArea;
    this.clTopArea = clTopArea;
    this.epubStyleLayout = epubStyleLayout;
    this.epubTextLayout = epubTextLayout;
    // Registers the included binding as contained by this one, so rebind requests from the child
    // go through this binding instead of scheduling on their own.
    setContainedBinding(this.epubTextLayout);
    this.flContainer = flContainer;
    this.ibClose = ibClose;
    this.ivDivider = ivDivider;
    this.llBottomContainer = llBottomContainer;
    this.topLine = topLine;
    this.tvStyleSettingLabel = tvStyleSettingLabel;
    this.tvTextSettingLabel = tvTextSettingLabel;
  }

  /**
   * Implementations decide whether setting the config triggers a rebind. Callers should not assume
   * that views update.
   */
  public abstract void setEpubConfig(@Nullable EpubViewConfig epubConfig);

  @Nullable
  public EpubViewConfig getEpubConfig() {
    return mEpubConfig;
  }

  @NonNull
  public static EpubStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component and forwards to the overload that actually inflates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates epub_style_setting under root. The layout parameters come from root whether or not
    // the view is attached to it.
    return ViewDataBinding.<EpubStyleSettingBinding>inflateInternal(inflater, LayoutIds.epub_style_setting, root, attachToRoot, component);
  }

  @NonNull
  public static EpubStyleSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and no attachment, so the caller must add the returned root view to a
    // parent.
    return ViewDataBinding.<EpubStyleSettingBinding>inflateInternal(inflater, LayoutIds.epub_style_setting, null, false, component);
  }

  @NonNull
  public static EpubStyleSettingBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, and its root must belong to the epub_style_setting
    // layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpubStyleSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding through the base class with the epub_style_setting layout id and casts
    // it to this type.
    return (EpubStyleSettingBinding)bind(component, view, LayoutIds.epub_style_setting);
  }
}
