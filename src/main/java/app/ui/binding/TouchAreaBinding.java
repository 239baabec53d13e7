/*
 * Binds a PageTouchHandler.TouchDirection value to five radio buttons so that the button matching
 * the value is checked and the others are cleared, and hosts an included toolbar_back_title
 * binding. The static tables place that included binding at slot 6 and the radio group at slot 7
 * of an 8-slot array, and the root ConstraintLayout is at slot 0. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to toolbarArea so the
 * included binding stays in step. setTouchArea and toolbar changes mark dirty bits that
 * executeBindings reads and clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import app.constants.ColumnKeys;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.ui.PageTouchHandler;

public class TouchAreaBinding extends PageTouchAreaBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The size 8 matches the array length given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // Index 0 is the root view that contains the include, and slot 6 receives the included
        // binding; this slot must match the ToolbarBackTitleBinding cast of bindings[6].
        sIncludes.setIncludes(0
            , new String[] {"toolbar_back_title"}
            , new int[] {6}
            , new int[] {LayoutIds.toolbar_back_title});
        sViewsWithIds = new SparseIntArray();
        // Slot 7 is the radio group, cast to RadioGroup in the array constructor.
        sViewsWithIds.put(ViewIds.rg_touch_area, 7);
    }
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public TouchAreaBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public TouchAreaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 is slot 0, which onFieldChange treats as the toolbar binding.
        super(bindingComponent, root, 1
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[7]
            , (app.ui.binding.ToolbarBackTitleBinding) bindings[6]
            );
        // The root layout is kept here because the superclass constructor takes no argument for
        // it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rbBtot.setTag(null);
        this.rbLtor.setTag(null);
        this.rbNextOnly.setTag(null);
        this.rbRtol.setTag(null);
        this.rbTtob.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The child binding is invalidated too, so a full refresh also redraws the
                // toolbar.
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
        // A pending change in the included toolbar counts as pending for this binding as well.
        if (toolbarArea.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the touchArea id is accepted; for any other id this returns false without changing
        // anything.
        if (ColumnKeys.touchArea == variableId) {
            setTouchArea((app.ui.PageTouchHandler.TouchDirection) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTouchArea(@Nullable app.ui.PageTouchHandler.TouchDirection TouchArea) {
        // The direction is stored before the bit is set, so a pass that sees bit 0x2 reads the new
        // value.
        this.mTouchArea = TouchArea;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(ColumnKeys.touchArea);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the same owner keeps the included toolbar's lifecycle-aware observation tied to
        // this binding's owner.
        toolbarArea.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot; any other slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarArea((app.ui.binding.ToolbarBackTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarArea(ToolbarBackTitleBinding ToolbarArea, int fieldId) {
        // Only the _all id marks bit 0x1; any other field id is ignored.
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
            // Taking and clearing the bits under the lock means a change made during this pass
            // sets a new bit and is handled by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.ui.PageTouchHandler.TouchDirection touchArea = mTouchArea;
        boolean rbBtotNested = false;
        boolean rbLtorNested = false;
        boolean rbNextOnlyNested = false;
        boolean rbRtolNested = false;
        boolean rbTtobNested = false;

        // 0x6 covers the touchArea and invalidateAll bits. A toolbar-only change (0x1) skips the
        // radio work. For LTOR only rbLtorNested becomes true, and for a null direction all five
        // stay false.
        if ((dirtyFlags & 0x6L) != 0) {

                // read touchArea == PageTouchHandler.TouchDirection.BTOT ? true : false
                rbBtotNested = ((touchArea) == (PageTouchHandler.TouchDirection.BTOT)) ? (true) : (false);
                // read touchArea == PageTouchHandler.TouchDirection.RTOL ? true : false
                rbRtolNested = ((touchArea) == (PageTouchHandler.TouchDirection.RTOL)) ? (true) : (false);
                // read touchArea == PageTouchHandler.TouchDirection.NEXT_ONLY ? true : false
                rbNextOnlyNested = ((touchArea) == (PageTouchHandler.TouchDirection.NEXT_ONLY)) ? (true) : (false);
                // read touchArea == PageTouchHandler.TouchDirection.TTOB ? true : false
                rbTtobNested = ((touchArea) == (PageTouchHandler.TouchDirection.TTOB)) ? (true) : (false);
                // read touchArea == PageTouchHandler.TouchDirection.LTOR ? true : false
                rbLtorNested = ((touchArea) == (PageTouchHandler.TouchDirection.LTOR)) ? (true) : (false);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // All five buttons are set on every qualifying pass, so a button checked earlier is
            // cleared when the direction moves away from it.
            CompoundButtonBindingAdapter.setChecked(this.rbBtot, rbBtotNested);
            CompoundButtonBindingAdapter.setChecked(this.rbLtor, rbLtorNested);
            CompoundButtonBindingAdapter.setChecked(this.rbNextOnly, rbNextOnlyNested);
            CompoundButtonBindingAdapter.setChecked(this.rbRtol, rbRtolNested);
            CompoundButtonBindingAdapter.setChecked(this.rbTtob, rbTtobNested);
        }
        // The child's bindings are run on every pass, whatever bits were set, so toolbar updates
        // do not depend on this binding's flags.
        executeBindingsOn(toolbarArea);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarArea
        flag 1 (0x2L): touchArea
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
