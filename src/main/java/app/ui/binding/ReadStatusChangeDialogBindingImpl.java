/*
 * Concrete binding for the read-status dialog that wires the apply button to the dialog object and
 * keeps the included toolbar binding in step. Static tables tell mapBindings where each of the
 * seven views goes: the root at 0, the button at 1, the toolbar include at 2, and the radio group
 * and its three buttons at 3 to 6. mDirtyFlags uses 0x1 for toolbar changes, 0x2 for a new
 * fragment and 0x4 for a full refresh. The click listener is a ClickBridge built on this object as
 * its ClickCallback, and _internalCallbackOnClick forwards the click to onAccept on the current
 * fragment.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.constants.ColumnKeys;
import app.purchase.meta.ReadStatusDialog;

public class ReadStatusChangeDialogBindingImpl extends ReadStatusChangeDialogBinding implements app.ui.listener.ClickBridge.ClickCallback {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root layout that holds the include, and the include named
    // bottom_sheet_toolbar_close fills slot 2 of the bindings array.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, 
        new String[] {"bottom_sheet_toolbar_close"},
        new int[] {2},
        new int[] {app.constants.LayoutIds.bottom_sheet_toolbar_close});
    // These views are found by id: the radio group and the unread, reading and read-all buttons go
    // to slots 3 to 6, matching the constructor's casts.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(app.constants.ViewIds.rg_read_status, 3);
    sViewsWithIds.put(app.constants.ViewIds.rb_unread, 4);
    sViewsWithIds.put(app.constants.ViewIds.rb_reading, 5);
    sViewsWithIds.put(app.constants.ViewIds.rb_read_all, 6);
  }
  // views
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @Nullable
  public final android.view.View.OnClickListener mCallback1;

  public long mDirtyFlags = -1L;

  public ReadStatusChangeDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  public ReadStatusChangeDialogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The one local field, id 0, is the toolbar binding, which matches the only case handled in
    // onFieldChange.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[1]
        , (android.widget.RadioButton) bindings[6]
        , (android.widget.RadioButton) bindings[5]
        , (android.widget.RadioButton) bindings[4]
        , (android.widget.RadioGroup) bindings[3]
        , (app.ui.binding.BottomSheetToolbarCloseBinding) bindings[2]
        );
    this.btnApply.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // One listener object serves for the binding's lifetime. Source id 1 tags the apply button,
    // though _internalCallbackOnClick does not read it.
    mCallback1 = new app.ui.listener.ClickBridge(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 4 is the full-refresh bit; the toolbar is invalidated as well so that both layouts rebind.
      mDirtyFlags = 4;
    }
    toolbarArea.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the nested toolbar also counts as pending for the dialog.
    if (toolbarArea.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any variable id other than ColumnKeys.fragment is rejected with false.
    if (ColumnKeys.fragment == variableId) {
      setFragment((ReadStatusDialog) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFragment(@Nullable ReadStatusDialog Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      // executeBindings tests only bit 0x4, so a new fragment takes effect when the click handler
      // reads mFragment rather than through a rebind.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(ColumnKeys.fragment);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeToolbarArea((app.ui.binding.BottomSheetToolbarCloseBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbarArea(BottomSheetToolbarCloseBinding ToolbarArea, int fieldId) {
    // Only a whole-object change of the toolbar (ColumnKeys._all) sets bit 0x1; any specific field
    // id returns false.
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The listener is attached only on a full refresh, which the constructor's invalidateAll
    // ensures for the first pass.
    if ((dirtyFlags & 0x4L) != 0) {

      this.btnApply.setOnClickListener(mCallback1);
    }
    // The toolbar's pending bindings run on every pass, whatever the dialog's own flags are.
    executeBindingsOn(toolbarArea);
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Passing the owner down keeps the included toolbar observing the same lifecycle as the
    // dialog.
    super.setLifecycleOwner(lifecycleOwner);
    this.toolbarArea.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // fragment
    app.purchase.meta.ReadStatusDialog fragment = mFragment;
    // fragment != null
    boolean fragmentJavaLangObjectNull = false;



    // The fragment was read once into a local, so a concurrent setFragment cannot change it
    // between the null check and the call. With no fragment the click is dropped.
    fragmentJavaLangObjectNull = (fragment) != (null);
    if (fragmentJavaLangObjectNull) {


      fragment.onAccept();
    }
  }
}
