/*
 * Keeps a page-range panel in step with a ViewerViewModel. The etStartPage hint shows the current
 * page, and the etFinishPage hint and btnAlertPage text show the total page. btnReservePage reads
 * start or finish depending on whether the TTS condition is a Page. Setting the model, or a change
 * in one of its three watched LiveData values, only sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears those bits, re-registers the LiveData it reads,
 * and writes only to the views whose inputs are dirty.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.constants.ColumnKeys;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.reader.viewer.ViewerViewModel;

public class PageControlBinding extends TtsPageLayoutBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps ids of views that have no bound expression to fixed slots 5 to 13 of the bindings
    // array; slots 0 to 4 hold the root and the four views that executeBindings writes to.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.cl_top_area, 5);
    sViewsWithIds.put(ViewIds.tv_current_page_label, 6);
    sViewsWithIds.put(ViewIds.iv_divider, 7);
    sViewsWithIds.put(ViewIds.tv_finish_page_label, 8);
    sViewsWithIds.put(ViewIds.tv_slash, 9);
    sViewsWithIds.put(ViewIds.ivRepeatIcon, 10);
    sViewsWithIds.put(ViewIds.tvRepeat, 11);
    sViewsWithIds.put(ViewIds.tvRepeat2, 12);
    sViewsWithIds.put(ViewIds.cbRepeat, 13);
  }
  /**
   * Root ConstraintLayout, taken from slot 0 of the bindings array.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // dirty bits: 0x1 currentPage, 0x2 ttsCondition, 0x4 totalPage, 0x8 viewerViewModel, 0x10 rebind all
  public long mDirtyFlags = -1L;

  public PageControlBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // Collects the views under root into 14 slots, matching indexes 0 to 13 used by the other
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  public PageControlBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The count 3 reserves one local field id each for currentPage (0), ttsCondition (1) and
    // totalPage (2), the same ids used by updateLiveDataRegistration and onFieldChange.
    super(bindingComponent, root, 3
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.CheckBox) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.EditText) bindings[2]
        , (android.widget.EditText) bindings[1]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[9]
        );
    this.btnAlertPage.setTag(null);
    this.btnReservePage.setTag(null);
    this.etFinishPage.setTag(null);
    this.etStartPage.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 in mDirtyFlags with the rebind-all bit, so the first executeBindings
    // fills every bound view.
    invalidateAll();
  }

  /**
   * Bit 0x10 is part of every mask tested in executeBindings (0x19, 0x1a, 0x1c), so all three
   * groups of views are recomputed.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  /**
   * Reports pending work while any dirty bit remains; executeBindings resets the flags to 0, so
   * this turns false after a bind until the next change.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Accepts only the viewerViewModel variable id; any other id returns false and leaves this
   * binding unchanged.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (ColumnKeys.viewerViewModel == variableId) {
      setViewerViewModel((app.reader.viewer.ViewerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x8 is in every group mask, so swapping the model refreshes all views and re-registers all
   * three LiveData sources; the rebind is only requested here, not run.
   */
  @Override
  public void setViewerViewModel(app.reader.viewer.ViewerViewModel ViewerViewModel) {
    this.mViewerViewModel = ViewerViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(ColumnKeys.viewerViewModel);
    super.requestRebind();
  }

  /**
   * Dispatches on the slot given to updateLiveDataRegistration; an unknown slot returns false and
   * changes no flags.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewerViewModelCurrentPage((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 1 :
        return onChangeViewerViewModelTtsCondition((androidx.lifecycle.LiveData) object, fieldId);
      case 2 :
        return onChangeViewerViewModelTotalPage((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }
  /**
   * Each of the three handlers sets its own dirty bit and returns true only when fieldId is
   * ColumnKeys._all; any other fieldId is ignored.
   */
  private boolean onChangeViewerViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewerViewModelCurrentPage, int fieldId) {
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewerViewModelTtsCondition(androidx.lifecycle.LiveData<app.reader.viewer.ViewerViewModel.TtsCondition> ViewerViewModelTtsCondition, int fieldId) {
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewerViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewerViewModelTotalPage, int fieldId) {
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags under the lock means a change that arrives while views are
    // being written sets fresh bits for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ViewerViewModel viewerViewModel = mViewerViewModel;
    java.lang.String stringValueOfViewerViewModelCurrentPageGet = null;
    java.lang.String btnReservePageText = null;
    java.lang.String overTotalPageText = null;
    java.lang.String stringValueOfViewerViewModelTotalPageGet = null;

    // 0x1f covers all five dirty bits; each mask below pairs one LiveData bit with 0x8 and 0x10,
    // e.g. 0x19 = 0x1 | 0x8 | 0x10 for currentPage.
    if ((dirtyFlags & 0x1fL) != 0) {
        if ((dirtyFlags & 0x19L) != 0) {
            // safeUnbox turns a missing LiveData or a null value into 0, so the hint reads "0"
            // rather than "null"; a value of 12 gives "12".
            LiveData<java.lang.Integer> viewerViewModelCurrentPage = null;
            if (viewerViewModel != null) {
                // read viewerViewModel.getCurrentPage()
                viewerViewModelCurrentPage = viewerViewModel.getCurrentPage();
            }
            // Registers slot 0 with whatever LiveData the model now returns, so later changes to
            // it arrive at onFieldChange case 0.
            updateLiveDataRegistration(0, viewerViewModelCurrentPage);

            // read String.valueOf(viewerViewModel.getCurrentPage().getValue())
            stringValueOfViewerViewModelCurrentPageGet = java.lang.String.valueOf(safeUnbox(
                viewerViewModelCurrentPage != null ? viewerViewModelCurrentPage.getValue() : null));
        }
        // 0x1a = 0x2 | 0x8 | 0x10: btnReservePage is recomputed when ttsCondition, the model or
        // everything is dirty.
        long ttsConditionFlags = dirtyFlags & 0x1aL;
        if (ttsConditionFlags != 0) {
            LiveData<ViewerViewModel.TtsCondition> viewerViewModelTtsCondition = null;
            if (viewerViewModel != null) {
                // read viewerViewModel.ttsCondition
                viewerViewModelTtsCondition = viewerViewModel.getTtsCondition();
            }
            updateLiveDataRegistration(1, viewerViewModelTtsCondition);

            // read (viewerViewModel.ttsCondition.getValue()) instanceof (ViewerViewModel.TtsCondition.Page)
            boolean viewerViewModelTtsConditionValueIsPageCondition =
                (viewerViewModelTtsCondition != null ? viewerViewModelTtsCondition.getValue() : null)
                    instanceof ViewerViewModel.TtsCondition.Page;
            if (ttsConditionFlags != 0) {
                if (viewerViewModelTtsConditionValueIsPageCondition) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // Any value that is not a TtsCondition.Page, including null or an absent model, picks
            // the start string; a Page picks finish.
            btnReservePageText = viewerViewModelTtsConditionValueIsPageCondition
                ? this.btnReservePage.getResources().getString(StringIds.finish)
                : this.btnReservePage.getResources().getString(StringIds.start);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            LiveData<java.lang.Integer> viewerViewModelTotalPage = null;
            if (viewerViewModel != null) {
                // read viewerViewModel.getTotalPage()
                viewerViewModelTotalPage = viewerViewModel.getTotalPage();
            }
            updateLiveDataRegistration(2, viewerViewModelTotalPage);

            java.lang.Integer viewerViewModelTotalPageGet = null;
            if (viewerViewModelTotalPage != null) {
                // read viewerViewModel.getTotalPage().getValue()
                viewerViewModelTotalPageGet = viewerViewModelTotalPage.getValue();
            }

            // The total goes in as a format argument and may be null here, while the finish hint
            // below goes through safeUnbox and shows 0 instead.
            overTotalPageText = this.btnAlertPage.getResources().getString(StringIds.over_total_page, viewerViewModelTotalPageGet);

            // read String.valueOf(viewerViewModel.getTotalPage().getValue())
            stringValueOfViewerViewModelTotalPageGet = java.lang.String.valueOf(safeUnbox(viewerViewModelTotalPageGet));
        }
    }

    // Views are written only after every value is computed, each under the mask that computed it;
    // if only totalPage changed (flags 0x4), only btnAlertPage and etFinishPage are touched.
    if ((dirtyFlags & 0x1cL) != 0) {
        TextViewBindingAdapter.setText(this.btnAlertPage, overTotalPageText);
        this.etFinishPage.setHint(stringValueOfViewerViewModelTotalPageGet);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        TextViewBindingAdapter.setText(this.btnReservePage, btnReservePageText);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        this.etStartPage.setHint(stringValueOfViewerViewModelCurrentPageGet);
    }
  }
}
