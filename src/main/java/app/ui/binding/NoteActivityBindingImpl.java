/*
 * Concrete binding for note_activity that copies the purchase's title and contents type into the
 * views. Setters and child change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later snapshots and clears that mask under the object lock and updates only what
 * the set bits cover. The included toolbar binding is local field 0, so its change notices arrive
 * in onFieldChange. It is also invalidated, checked and executed together with this binding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.quavolio.ebook.fourth.db.data.Purchase;

import app.constants.ColumnKeys;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.ui.ViewBindingsKt;
import app.util2.CommonUtil;

public class NoteActivityBindingImpl extends NoteActivityBinding {
  /**
   * Declares that the root, binding slot 0, contains the toolbar_back_title include, whose binding
   * goes into slot 4 of the 21-slot array.
   */
  public static final IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new IncludedLayouts(21);
    sIncludes.setIncludes(0, 
        new String[] {"toolbar_back_title"},
        new int[] {4},
        new int[] {LayoutIds.toolbar_back_title});
    // Maps view ids to slots 5 to 20. Slots 0 to 3 are the views whose tags the constructor
    // clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.app_bar, 5);
    sViewsWithIds.put(ViewIds.toolbar_layout, 6);
    sViewsWithIds.put(ViewIds.app_toolbar, 7);
    sViewsWithIds.put(ViewIds.cl_toolbar_area, 8);
    sViewsWithIds.put(ViewIds.fl_bookmark, 9);
    sViewsWithIds.put(ViewIds.fl_highlight, 10);
    sViewsWithIds.put(ViewIds.fl_memo, 11);
    sViewsWithIds.put(ViewIds.cl_cover_area, 12);
    sViewsWithIds.put(ViewIds.cover_background, 13);
    sViewsWithIds.put(ViewIds.iv_meta_cover, 14);
    sViewsWithIds.put(ViewIds.cl_bottom_menu, 15);
    sViewsWithIds.put(ViewIds.ll_spiner_area, 16);
    sViewsWithIds.put(ViewIds.sp_order, 17);
    sViewsWithIds.put(ViewIds.iv_arrow_down, 18);
    sViewsWithIds.put(ViewIds.btn_remove_all, 19);
    sViewsWithIds.put(ViewIds.recycler_view, 20);
  }

  /**
   * Bit 0x1 means the toolbar child changed, 0x2 means a purchase was set, and 0x4 means full
   * invalidation. Starting at -1 sets every bit, so the first pass runs all bindings.
   */
  public long mDirtyFlags = -1L;

  // views
  public final ConstraintLayout mboundView0;

  public NoteActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  public NoteActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 1 as the local field count because the toolbar binding is the only observed field.
    // Each cast takes the slot assigned by the maps above.
    super(bindingComponent, root, 1
        , (com.google.android.material.appbar.AppBarLayout) bindings[5]
        , (androidx.appcompat.widget.Toolbar) bindings[7]
        , (android.widget.Button) bindings[19]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (android.view.View) bindings[13]
        , (android.widget.FrameLayout) bindings[9]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.FrameLayout) bindings[10]
        , (android.widget.FrameLayout) bindings[11]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[20]
        , (android.widget.Spinner) bindings[17]
        , (app.ui.binding.ToolbarBackTitleBinding) bindings[4]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[6]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the tags used to locate these views during mapBindings. setRootTag then attaches this
    // binding to the root, so bind(view) can find it.
    this.flDrawing.setTag(null);
    this.llTabArea.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Uses assignment, not OR: a full invalidation replaces any pending bits with 0x4, which
        // the 0x6 mask in executeBindings still matches.
        mDirtyFlags = 0x4L;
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
    if (toolbarArea.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (ColumnKeys.purchase == variableId) {
      setPurchase((Purchase) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPurchase(Purchase purchase) {
    this.mPurchase = purchase;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(ColumnKeys.purchase);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbarArea.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeToolbarArea((app.ui.binding.ToolbarBackTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbarArea(app.ui.binding.ToolbarBackTitleBinding ToolbarArea, int fieldId) {
    // Only a whole-object change of the toolbar binding sets bit 0x1. That bit lies outside 0x6,
    // so it never refreshes this layout's own views.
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
      // Takes the snapshot and resets the flags under the lock. A setter that runs after this
      // point sets fresh bits and causes another pass, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Purchase purchase = mPurchase;
    boolean appUtil2CommonUtilIsPdfPurchaseContentsType = false;
    int flDrawingAndroidVisibility = 0;
    java.lang.String purchaseTitle = null;
    java.lang.String purchaseContentsType = null;

    // Runs when a purchase was set (0x2) or everything was invalidated (0x4). If only bit 0x1 is
    // set, 0x1 & 0x6 is 0 and the views below keep their values.
    if ((dirtyFlags & 0x6L) != 0) {

            if (purchase != null) {
                // read purchase.title
                purchaseTitle = purchase.getTitle();
                // read purchase.contentsType
                purchaseContentsType = purchase.getContentsType();
            }

            // read CommonUtil.isPdf(purchase.contentsType)
            appUtil2CommonUtilIsPdfPurchaseContentsType = CommonUtil.isPdf(purchaseContentsType);
        if((dirtyFlags & 0x6L) != 0) {
            if(appUtil2CommonUtilIsPdfPurchaseContentsType) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }


        // read CommonUtil.isPdf(purchase.contentsType) ? View.VISIBLE : View.GONE
        flDrawingAndroidVisibility = ((appUtil2CommonUtilIsPdfPurchaseContentsType) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x6L) != 0) {

      this.flDrawing.setVisibility(flDrawingAndroidVisibility);
      // ViewBindingsKt.setTabVisible decides the tab row's visibility from the raw contents type,
      // which is null when no purchase is set.
      ViewBindingsKt.setTabVisible(this.llTabArea, purchaseContentsType);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, purchaseTitle);
    }
    // The toolbar child's bindings run on every pass, whatever bits were set here.
    executeBindingsOn(toolbarArea);
  }
}
