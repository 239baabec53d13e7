/*
 * Implements the toolbar binding by mapping the root and three id-located views into four slots.
 * The layout binds no variables, so one dirty bit is enough. invalidateAll sets it, and
 * executeBindings only clears it, because there are no view values to compute. The three child
 * views are reached directly through the fields that this class inherits.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.constants.ViewIds;

public class ToolbarBackTitleBindingImpl extends ToolbarBackTitleBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The back image, title and divider are found by id into slots 1 to 3. Slot 0 is the root,
        // which is found by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.iv_toolbar_back, 1);
        sViewsWithIds.put(ViewIds.tv_toolbar_title, 2);
        sViewsWithIds.put(ViewIds.v_toolbar_line, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // (dirty flag)
    public long mDirtyFlags = -1L;

    public ToolbarBackTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three id-mapped views. This count must cover the highest
        // slot index used in the casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ToolbarBackTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root carries a binding tag, so only its tag is cleared here.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables to track separately.
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is the only work, so hasPendingBindings returns false after the first
        // pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
