/*
 * Concrete binding for a layout that holds a title TextView and a close ImageView under a
 * ConstraintLayout root. The constructor maps the views into an array of three slots through the
 * sViewsWithIds table and passes them to BottomSheetToolbarCloseBinding. The binding declares no
 * variables and observes nothing, so a rebind only clears mDirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.constants.ViewIds;

public class ToolbarBindingImpl extends BottomSheetToolbarCloseBinding  {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    public static final IncludedLayouts sIncludes;
    /**
     * Maps view ids to slot indexes in the bindings array; slot 0 is the root, so the array needs
     * three entries.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ConstraintLayout mboundView0;
    /**
     * Starts at -1 (all bits set), so hasPendingBindings reports true before the first
     * executeBindings clears it.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_toolbar_title, 1);
        sViewsWithIds.put(ViewIds.iv_toolbar_close, 2);
    }

    public ToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills three slots: 0 root, 1 title, 2 close button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[1] );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag that data binding used to find the root view during mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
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
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variable id without storing anything, because the layout declares
        // no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is ever registered for observation (local field count 0), so no change is
        // handled.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Has no values to push into the views; clearing the flags is enough to end the
            // pending state.
            mDirtyFlags = 0;
        }
    }
}
