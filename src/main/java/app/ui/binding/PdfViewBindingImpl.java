/*
 * Binds the PDF view layout, a FrameLayout root that includes the PDF menu layout, and hands the
 * PdfViewModel set on it down to the included menu binding. setPdfViewModel stores the model, sets
 * dirty bit 0x1 and asks for a rebind. executeBindings then takes and clears the bits under the
 * lock and passes the model on before running the included binding's own pending work.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each also reach the included binding, so
 * the two stay in step.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.constants.ColumnKeys;
import app.constants.LayoutIds;
import app.pdf.settings.PdfViewModel;

public class PdfViewBindingImpl extends PdfMainBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;

  static {
    // Sized for the two binding slots, matching the 2 passed to mapBindings; include 0 puts
    // pdf_menu_layout's binding into slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(2);
    sIncludes.setIncludes(0, new String[] {"pdf_menu_layout"},
        new int[] {1}, new int[] {LayoutIds.pdf_menu_layout});
    // Null because every view this class keeps is found through a binding slot or an include, not
    // by view id.
    sViewsWithIds = null;
  }

  public final PdfMenuBinding mboundView0;

  public final FrameLayout mboundView01;

  /**
   * All bits set, so the binding counts as pending even before the constructor's invalidateAll
   * narrows it to 0x2.
   */
  public long mDirtyFlags = -1L;

  public PdfViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public PdfViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields means nothing observable is watched here, which is why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0
      );
    this.mboundView0 = (PdfMenuBinding) bindings[1];
    // Registers the included binding as a child of this one, so its work is tied to this binding.
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (FrameLayout) bindings[0];
    this.mboundView01.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is flag 1, which executeBindings' 0x3 mask accepts, so a full refresh re-sends the
        // model even if it was never set.
        mDirtyFlags = 2L;
    }
    // The included binding must refresh too, or its views would keep stale values.
    mboundView0.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Own flags are checked first; the included binding is asked only when none are set.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the pdfViewModel id is accepted; any other id returns false and the value is dropped.
    if (ColumnKeys.pdfViewModel == variableId) {
      setPdfViewModel((PdfViewModel) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
  }

  @Override
  public void setPdfViewModel(@Nullable PdfViewModel PdfViewModel) {
    this.mPdfViewModel = PdfViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Lets listeners on this binding see that the model property changed before the rebind runs.
    notifyPropertyChanged(ColumnKeys.pdfViewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PdfViewModel pdfViewModel = mPdfViewModel;
    // 0x3 covers a new model (0x1) and a full invalidation (0x2); after invalidateAll the flags
    // are 0x2, 0x2 & 0x3 = 2, so even a null model is passed down.
    if ((dirtyFlags & 0x3L) != 0) {
      mboundView0.setPdfViewModel(pdfViewModel);
    }
    // Runs the included binding's pending work right away, after it has received the model.
    executeBindingsOn(mboundView0);
  }
  /* flag mapping
        flag 0 (0x1L): pdfViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
