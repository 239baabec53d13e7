/*
 * Binds the read-status change dialog layout: an apply button, a radio group with unread, reading
 * and read-all options, an included close toolbar, and a ReadStatusDialog variable that the
 * implementation calls when apply is clicked. The static inflate and bind overloads route to
 * ViewDataBinding.inflateInternal or bind with the
 * purchase_meta_read_status_change_dialog_fragment layout id. The overloads without a component
 * argument fill in DataBindingUtil's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.purchase.meta.ReadStatusDialog;

public abstract class ReadStatusChangeDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button btnApply;

  @NonNull
  public final RadioButton rbReadAll;

  @NonNull
  public final RadioButton rbReading;

  @NonNull
  public final RadioButton rbUnread;

  @NonNull
  public final RadioGroup rgReadStatus;

  /**
   * Nested binding for the included close toolbar. The subclass invalidates, checks and executes
   * it together with this binding.
   */
  @NonNull
  public final BottomSheetToolbarCloseBinding toolbarArea;

  /**
   * Set through setFragment. A click on the apply button calls its onAccept, and while it is null
   * the click does nothing.
   */
  public ReadStatusDialog mFragment;

  public ReadStatusChangeDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnApply, RadioButton rbReadAll, RadioButton rbReading,
      RadioButton rbUnread, RadioGroup rgReadStatus, BottomSheetToolbarCloseBinding toolbarArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnApply = btnApply;
    this.rbReadAll = rbReadAll;
    this.rbReading = rbReading;
    this.rbUnread = rbUnread;
    this.rgReadStatus = rgReadStatus;
    this.toolbarArea = toolbarArea;
    // Registering the toolbar as a contained binding ties the nested binding to this one, so they
    // are managed as a unit.
    setContainedBinding(this.toolbarArea);
  }

  /**
   * The implementation stores the dialog, sets its dirty bit and requests a rebind.
   */
  public abstract void setFragment(@Nullable ReadStatusDialog fragment);

  @Nullable
  public ReadStatusDialog getFragment() {
    return mFragment;
  }

  @NonNull
  public static ReadStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ReadStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReadStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the dialog view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ReadStatusChangeDialogBinding>inflateInternal(inflater, LayoutIds.purchase_meta_read_status_change_dialog_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ReadStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated dialog view is detached and gets no parent layout parameters.
    return ViewDataBinding.<ReadStatusChangeDialogBinding>inflateInternal(inflater, LayoutIds.purchase_meta_read_status_change_dialog_fragment, null, false, component);
  }

  @NonNull
  public static ReadStatusChangeDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReadStatusChangeDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from the read-status dialog layout, since bind looks the
    // binding up by that layout id.
    return (ReadStatusChangeDialogBinding)bind(component, view, LayoutIds.purchase_meta_read_status_change_dialog_fragment);
  }
}
