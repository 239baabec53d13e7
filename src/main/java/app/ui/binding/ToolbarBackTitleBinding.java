/*
 * Declares the data-binding contract for a toolbar layout with a back image, a title text and a
 * divider view, exposed as final fields. It has no bindable variables. Static inflate overloads
 * build the toolbar_back_title layout through ViewDataBinding.inflateInternal, and bind overloads
 * wrap an existing view. Each overload without a component argument forwards DataBindingUtil's
 * default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;

public abstract class ToolbarBackTitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivToolbarBack;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final View vToolbarLine;

  /**
   * The subclass passes the three views already resolved from the hierarchy. Their order here must
   * match the slot casts in that subclass.
   */
  public ToolbarBackTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivToolbarBack, TextView tvToolbarTitle, View vToolbarLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivToolbarBack = ivToolbarBack;
    this.tvToolbarTitle = tvToolbarTitle;
    this.vToolbarLine = vToolbarLine;
  }

  @NonNull
  public static ToolbarBackTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, which does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarBackTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the toolbar root is added to root or only takes layout
    // parameters from it.
    return ViewDataBinding.<ToolbarBackTitleBinding>inflateInternal(inflater, LayoutIds.toolbar_back_title, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarBackTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarBackTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller is responsible for adding the returned root view to a
    // parent.
    return ViewDataBinding.<ToolbarBackTitleBinding>inflateInternal(inflater, LayoutIds.toolbar_back_title, null, false, component);
  }

  @NonNull
  public static ToolbarBackTitleBinding bind(@NonNull View view) {
    // Wraps a toolbar_back_title view that is already inflated, for example one placed in a larger
    // screen.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarBackTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Obtains the binding through the base class with the toolbar_back_title layout id and casts
    // the result to this type.
    return (ToolbarBackTitleBinding)bind(component, view, LayoutIds.toolbar_back_title);
  }
}
