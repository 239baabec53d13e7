/*
 * Typed binding for the bottom_sheet_toolbar_close layout that exposes its close icon and title
 * text as final view fields. The static bind and inflate helpers all resolve to the data binding
 * library's bind or inflateInternal for that layout and cast the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;

public abstract class BottomSheetToolbarCloseBinding extends ViewDataBinding {

  public final ImageView ivToolbarClose;
  public final TextView tvToolbarTitle;

  /**
   * The binding component, root view and local field count go straight to ViewDataBinding, and the
   * two views are only stored, with no tags or listeners set here.
   */
  public BottomSheetToolbarCloseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivToolbarClose, TextView tvToolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivToolbarClose = ivToolbarClose;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Deprecated
  public static BottomSheetToolbarCloseBinding bind(View view, Object component) {
    return (BottomSheetToolbarCloseBinding)bind(component, view, R.layout.bottom_sheet_toolbar_close);
  }

  @Deprecated
  public static BottomSheetToolbarCloseBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (BottomSheetToolbarCloseBinding)inflateInternal(inflater, R.layout.bottom_sheet_toolbar_close, root, attachToRoot, component);
  }

  @Deprecated
  public static BottomSheetToolbarCloseBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and without attaching, so the caller decides where the root view
    // goes.
    return (BottomSheetToolbarCloseBinding)inflateInternal(inflater, R.layout.bottom_sheet_toolbar_close, null, false, component);
  }

  /**
   * The non-deprecated helpers pass DataBindingUtil's default component to the deprecated
   * overloads, so both paths bind or inflate the same layout.
   */
  public static BottomSheetToolbarCloseBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static BottomSheetToolbarCloseBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static BottomSheetToolbarCloseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
}
