/*
 * Concrete binding for the annotation menu layout. A static table maps seventeen view ids to slots
 * 1 to 17, and the constructor lets ViewDataBinding.mapBindings fill an 18-slot array from the
 * inflated tree, with slot 0 as the root. It then hands the slots to the parent constructor in
 * that constructor's parameter order. No variables are bound, so the dirty flag carries a single
 * invalidate-all bit and executeBindings only clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.constants.ViewIds;

public class AnnotationMenuBindingImpl extends AnnotationMenuBinding  {

    /**
     * There are no included layouts, so mapBindings is given null for includes.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is the array index the constructor reads back. For example, sp_order goes to
        // slot 2 and reaches spOrder as bindings[2], so renumbering here needs the same change in
        // the casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.ll_spiner_area, 1);
        sViewsWithIds.put(ViewIds.sp_order, 2);
        sViewsWithIds.put(ViewIds.iv_arrow_down, 3);
        sViewsWithIds.put(ViewIds.tv_remove_all, 4);
        sViewsWithIds.put(ViewIds.layout_highlight_filter, 5);
        sViewsWithIds.put(ViewIds.layout_color_y, 6);
        sViewsWithIds.put(ViewIds.iv_color_y, 7);
        sViewsWithIds.put(ViewIds.layout_color_g, 8);
        sViewsWithIds.put(ViewIds.iv_color_g, 9);
        sViewsWithIds.put(ViewIds.layout_color_b, 10);
        sViewsWithIds.put(ViewIds.iv_color_b, 11);
        sViewsWithIds.put(ViewIds.layout_color_p, 12);
        sViewsWithIds.put(ViewIds.iv_color_p, 13);
        sViewsWithIds.put(ViewIds.layout_color_pp, 14);
        sViewsWithIds.put(ViewIds.iv_color_pp, 15);
        sViewsWithIds.put(ViewIds.layout_color_underline, 16);
        sViewsWithIds.put(ViewIds.iv_color_underline, 17);
    }

    public AnnotationMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 18 is one root slot plus the seventeen mapped ids, and it must cover the
        // highest slot number, 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    public AnnotationMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero local fields because nothing observable is bound. Slot 0 is the root
        // ConstraintLayout and becomes clBottomMenu.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding marker tag that mapBindings used to find the root view.
        this.clBottomMenu.setTag(null);
        // Ties this binding to the root view so a later bind or DataBindingUtil.getBinding on it
        // finds this instance.
        setRootTag(root);
        // Runs after the field initializer has set every bit, replacing them with the single bit
        // 0x1 and scheduling the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value held before the
            // constructor ends.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change ever requests a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the flags under the same lock invalidateAll uses; no view values are written
            // here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
