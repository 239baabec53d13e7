/*
 * Binds the TTS timer layout to a ViewerViewModel by watching its ttsCondition LiveData. When the
 * current value is a TtsCondition.Timer, gpReserved is shown, gpUnreserved is hidden and the
 * button reads the finish string; any other value, including null, gives the opposite with the
 * start string. A new model sets bit 0x2, a whole-value change of the LiveData sets 0x1 via
 * onFieldChange, and invalidateAll sets 0x4. executeBindings runs its work when any of these is
 * set: it re-registers the LiveData as local field 0 and writes the three views. mDirtyFlags is
 * guarded by synchronizing on this.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.constants.ColumnKeys;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.reader.viewer.ViewerViewModel;

public class TtsTimerLayoutBindingImpl extends TtsTimerLayoutBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps view ids to binding slots 4 to 11; slots 0 to 3 hold the root, the two groups and the
    // button, which are the views this binding writes to.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.cl_top_area, 4);
    sViewsWithIds.put(ViewIds.tv_current_page_label, 5);
    sViewsWithIds.put(ViewIds.iv_divider, 6);
    sViewsWithIds.put(ViewIds.tv_finish_page_label, 7);
    sViewsWithIds.put(ViewIds.tp_timer, 8);
    sViewsWithIds.put(ViewIds.iv_clock, 9);
    sViewsWithIds.put(ViewIds.tv_remain_time_label, 10);
    sViewsWithIds.put(ViewIds.tv_remain_time, 11);
  }

  @NonNull
  public final ConstraintLayout mboundView0;

  /**
   * All bits set, so the binding reads as pending until the constructor's invalidateAll narrows it
   * to 0x4.
   */
  public long mDirtyFlags = -1L;

  public TtsTimerLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 12 is the size of the bindings array, slots 0 through 11.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  public TtsTimerLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field, the ttsCondition LiveData with id 0; each cast picks a slot, for example
    // btnReserveTime from slot 3 and gpUnreserved from slot 1.
    super(bindingComponent, root, 1
      , (android.widget.Button) bindings[3]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
      , (androidx.constraintlayout.widget.Group) bindings[2]
      , (androidx.constraintlayout.widget.Group) bindings[1]
      , (android.widget.ImageView) bindings[9]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.TimePicker) bindings[8]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[11]
      , (android.widget.TextView) bindings[10]
      );
    // Clears the binding tags on the views this binding updates, once mapBindings has located
    // them.
    this.btnReserveTime.setTag(null);
    this.gpReserved.setTag(null);
    this.gpUnreserved.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-refresh bit; it falls inside executeBindings' 0x7 mask, so every view is
        // written on the next pass.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // No included layouts here, so only this binding's own flags are checked.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any id other than viewerViewModel returns false and is ignored.
    if (ColumnKeys.viewerViewModel == variableId) {
      setViewerViewModel((ViewerViewModel) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
  }

  @Override
  public void setViewerViewModel(@Nullable ViewerViewModel ViewerViewModel) {
    this.mViewerViewModel = ViewerViewModel;
    synchronized(this) {
      // Marks the model as changed so the next pass reads the LiveData from the new model.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(ColumnKeys.viewerViewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the LiveData registered in executeBindings; any other id reports no
        // change.
        return onChangeViewerViewModelTtsCondition((androidx.lifecycle.LiveData<app.reader.viewer.ViewerViewModel.TtsCondition>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewerViewModelTtsCondition(
      androidx.lifecycle.LiveData<app.reader.viewer.ViewerViewModel.TtsCondition> ViewerViewModelTtsCondition,
      int fieldId) {
    // Only a whole-value change counts: it sets 0x1 and returns true so a rebind follows; other
    // field ids are ignored.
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
      // Flags are copied and cleared together under the lock, so a change that arrives during this
      // pass sets fresh bits for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<app.reader.viewer.ViewerViewModel.TtsCondition> viewerViewModelTtsCondition = null;
    java.lang.String viewerViewModelTtsConditionIsTimer2BtnReserveTimeAndroidStringStart = null;
    int viewerViewModelTtsConditionIsTimer2ViewVISIBLEViewGONE = 0;
    boolean viewerViewModelTtsConditionIsTimer2 = false;
    int viewerViewModelTtsConditionIsTimer2ViewGONEViewVISIBLE = 0;
    app.reader.viewer.ViewerViewModel viewerViewModel = mViewerViewModel;
    app.reader.viewer.ViewerViewModel.TtsCondition viewerViewModelTtsConditionValue = null;

    // 0x7 joins the LiveData, model and full-refresh bits; for example a LiveData update sets only
    // 0x1, and 0x1 & 0x7 = 1 rebinds all three views.
    if ((dirtyFlags & 0x7L) != 0) {



        // With a null model the LiveData stays null, so the value is null and the unreserved
        // layout with the start label is shown.
        if (viewerViewModel != null) {
          // read viewerViewModel.ttsCondition
          viewerViewModelTtsCondition = viewerViewModel.getTtsCondition();
        }
        // Re-registers local field 0 on each pass, so a model swap moves observation to the new
        // model's LiveData.
        updateLiveDataRegistration(0, viewerViewModelTtsCondition);


        if (viewerViewModelTtsCondition != null) {
          // read viewerViewModel.ttsCondition.getValue()
          viewerViewModelTtsConditionValue = viewerViewModelTtsCondition.getValue();
        }


        // read viewerViewModel.ttsCondition.getValue() is Timer2
        viewerViewModelTtsConditionIsTimer2 = (viewerViewModelTtsConditionValue) instanceof app.reader.viewer.ViewerViewModel.TtsCondition.Timer;
        // Bits 0x10, 0x40 and 0x100 record the Timer branch and 0x8, 0x20 and 0x80 the other
        // branch, in the local copy only.
        if((dirtyFlags & 0x7L) != 0) {
          if(viewerViewModelTtsConditionIsTimer2) {
                  dirtyFlags |= 0x10L;
                  dirtyFlags |= 0x40L;
                  dirtyFlags |= 0x100L;
          }
          else {
                  dirtyFlags |= 0x8L;
                  dirtyFlags |= 0x20L;
                  dirtyFlags |= 0x80L;
          }
        }
        // The two groups always get opposite visibility, so exactly one is shown.
        if(viewerViewModelTtsConditionIsTimer2) {
            viewerViewModelTtsConditionIsTimer2ViewVISIBLEViewGONE = View.VISIBLE;
            viewerViewModelTtsConditionIsTimer2ViewGONEViewVISIBLE = View.GONE;
        }
        else {
            viewerViewModelTtsConditionIsTimer2ViewVISIBLEViewGONE = View.GONE;
            viewerViewModelTtsConditionIsTimer2ViewGONEViewVISIBLE = View.VISIBLE;
        }


        // read viewerViewModel.ttsCondition.getValue() is Timer2 ? @string/finish : @string/start
        viewerViewModelTtsConditionIsTimer2BtnReserveTimeAndroidStringStart = ((viewerViewModelTtsConditionIsTimer2) ? (btnReserveTime.getResources().getString(StringIds.finish)) : (btnReserveTime.getResources().getString(StringIds.start)));
    }
    // The view writes share the 0x7 mask with the reads above, so they always use values computed
    // in this pass.
    if ((dirtyFlags & 0x7L) != 0) {
      // The label comes from btnReserveTime's own resources, so it follows that view's current
      // configuration.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnReserveTime, viewerViewModelTtsConditionIsTimer2BtnReserveTimeAndroidStringStart);
      this.gpReserved.setVisibility(viewerViewModelTtsConditionIsTimer2ViewVISIBLEViewGONE);
      this.gpUnreserved.setVisibility(viewerViewModelTtsConditionIsTimer2ViewGONEViewVISIBLE);
    }
  }
  /* flag mapping
        flag 0 (0x1L): viewerViewModel.ttsCondition
        flag 1 (0x2L): viewerViewModel
        flag 2 (0x4L): null
        flags 3 to 8 (0x8L to 0x100L): branches of viewerViewModel.ttsCondition.getValue() is Timer2
    flag mapping end*/
}
