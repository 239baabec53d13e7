/*
 * Concrete binding for the annotation screen layout. Two include entries and an id table tell
 * ViewDataBinding.mapBindings where to put each view in a 17-slot array. The constructor passes
 * those slots to the parent in its parameter order. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each act on this binding and then on both nested bindings,
 * the toolbar and the annotation menu. Changes the nested bindings report are turned into bits of
 * mDirtyFlags through onFieldChange.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.constants.ColumnKeys;

public class EpubAnnotationFragmentBindingImpl extends EpubAnnotationFragmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // There are 17 slots: root 0, clToolbarArea 1, the two includes 2 and 3, and the id-mapped
        // views 4 to 16.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The entry for slot 0, the root, says its toolbar_back_title include lands in slot 2,
        // which becomes toolbarArea.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_back_title"},
            new int[] {2},
            new int[] {LayoutIds.toolbar_back_title});
        // The entry for slot 1, the ConstraintLayout that becomes clToolbarArea, says the
        // annotation menu include inside it lands in slot 3.
        sIncludes.setIncludes(1, 
            new String[] {"layout_annotation_menu"},
            new int[] {3},
            new int[] {LayoutIds.layout_annotation_menu});
        sViewsWithIds = new SparseIntArray();
        // Slot numbers match the casts in the constructor. For example, recycler_view maps to 16
        // and is read as bindings[16].
        sViewsWithIds.put(ViewIds.app_bar, 4);
        sViewsWithIds.put(ViewIds.toolbar_layout, 5);
        sViewsWithIds.put(ViewIds.app_toolbar, 6);
        sViewsWithIds.put(ViewIds.ll_tab_area, 7);
        sViewsWithIds.put(ViewIds.fl_bookmark, 8);
        sViewsWithIds.put(ViewIds.fl_highlight, 9);
        sViewsWithIds.put(ViewIds.fl_memo, 10);
        sViewsWithIds.put(ViewIds.fl_drawing, 11);
        sViewsWithIds.put(ViewIds.cl_cover_area, 12);
        sViewsWithIds.put(ViewIds.cover_background, 13);
        sViewsWithIds.put(ViewIds.iv_meta_cover, 14);
        sViewsWithIds.put(ViewIds.tv_title, 15);
        sViewsWithIds.put(ViewIds.recycler_view, 16);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EpubAnnotationFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 17 must exceed the highest slot number, 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public EpubAnnotationFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 local fields, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[13]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (app.ui.binding.AnnotationMenuBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (app.ui.binding.ToolbarBackTitleBinding) bindings[2]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
            , (android.widget.TextView) bindings[15]
            );
        // Slots 0 and 1 are absent from the id table, so mapBindings finds them by binding tag,
        // and those tags are cleared here.
        this.clToolbarArea.setTag(null);
        // The root is kept in its own field because the parent class has none for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value with 0x4 and invalidates both nested bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The nested bindings are invalidated as well, so a full refresh also reruns the included
        // layouts' bindings.
        toolbarArea.invalidateAll();
        layoutAnnotationMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A nested binding with pending work makes this one pending even when its own flags are
        // zero, because this binding's executeBindings runs the nested ones.
        if (toolbarArea.hasPendingBindings()) {
            return true;
        }
        if (layoutAnnotationMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarding makes the nested bindings observe under the same owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarArea.setLifecycleOwner(lifecycleOwner);
        layoutAnnotationMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the annotation menu and 1 is the toolbar, matching flag bits 0x1 and
        // 0x2; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutAnnotationMenu((app.ui.binding.AnnotationMenuBinding) object, fieldId);
            case 1 :
                return onChangeToolbarArea((app.ui.binding.ToolbarBackTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutAnnotationMenu(app.ui.binding.AnnotationMenuBinding LayoutAnnotationMenu, int fieldId) {
        // Only a change reported with ColumnKeys._all sets the bit. Any other id returns false, so
        // the change requests no rebind.
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarArea(app.ui.binding.ToolbarBackTitleBinding ToolbarArea, int fieldId) {
        // Same rule for the toolbar, using bit 0x2.
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are cleared first, then executeBindingsOn runs any pending work of the toolbar
        // and then of the menu.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbarArea);
        executeBindingsOn(layoutAnnotationMenu);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutAnnotationMenu
        flag 1 (0x2L): toolbarArea
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
