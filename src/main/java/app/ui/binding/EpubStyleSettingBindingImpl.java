/*
 * Implements the EPUB style setting binding. It maps fourteen view slots, one of which holds the
 * included text-settings binding. The binding has no expressions of its own, so executeBindings
 * only clears its flags and then runs the included binding's pending work. Invalidation,
 * pending-work checks and the lifecycle owner are all passed on to the included binding, which
 * keeps the parent and the child in step. The included binding is watched as local field 0, and an
 * all-properties change from it sets dirty bit 0x1.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.BR;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.epub.annotation.EpubViewConfig;

public class EpubStyleSettingBindingImpl extends EpubStyleSettingBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots in total. The include entry below says that the ViewGroup in slot 1
        // contains the epub_text_layout include, whose binding goes into slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, 
            new String[] {"epub_text_layout"},
            new int[] {3},
            new int[] {LayoutIds.epub_text_layout});
        // Views located by id, each mapped to its fixed slot. Slots 0 to 3 are filled through
        // binding tags and the include instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.epub_style_layout, 2);
        sViewsWithIds.put(ViewIds.ll_bottom_container, 4);
        sViewsWithIds.put(ViewIds.top_line, 5);
        sViewsWithIds.put(ViewIds.cl_toolbar_area, 6);
        sViewsWithIds.put(ViewIds.tv_style_setting_label, 7);
        sViewsWithIds.put(ViewIds.iv_divider, 8);
        sViewsWithIds.put(ViewIds.tv_text_setting_label, 9);
        sViewsWithIds.put(ViewIds.ib_close, 10);
        sViewsWithIds.put(ViewIds.cl_top_area, 11);
        sViewsWithIds.put(ViewIds.cb_apply_global_setting, 12);
        sViewsWithIds.put(ViewIds.btn_reset_style_setting, 13);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    // (dirty flag)
    public long mDirtyFlags = -1L;

    public EpubStyleSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 14 must equal the IncludedLayouts size and the highest slot plus one,
        // otherwise the casts below read the wrong entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public EpubStyleSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one watched field, which onFieldChange handles as id 0
        // for the included binding.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[13]
            , (android.widget.CheckBox) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.view.View) bindings[2]
            , (EpubTextLayoutBinding) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        // Slot 0 is the root FrameLayout and slot 1 the inner ConstraintLayout that hosts the
        // include. Both have their binding tags cleared.
        this.flContainer.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks this binding's flags first and then the child's, so work that is pending only
            // in the included layout still counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (epubTextLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full refresh. The child is invalidated as well, so both bindings
                // redraw together.
                mDirtyFlags = 4L;
        }
        epubTextLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // epubConfig is the only variable that this binding accepts. Any other id returns false.
        if (BR.epubConfig == variableId) {
            setEpubConfig((EpubViewConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEpubConfig(@Nullable EpubViewConfig EpubConfig) {
        // Only stores the value for getEpubConfig. No dirty bit is set and no rebind is requested.
        this.mEpubConfig = EpubConfig;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included text-layout binding. Any other id reports no
                // change.
                return onChangeEpubTextLayout((EpubTextLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEpubTextLayout(EpubTextLayoutBinding EpubTextLayout, int fieldId) {
        // Only an all-properties notification from the child marks this binding dirty, with bit
        // 0x1. Changes to single properties are left to the child.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing of its own is bound, so only the flags are cleared before the child runs any
            // bindings it has pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(epubTextLayout);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner to the included binding, so that its lifecycle-aware observers use
        // the same lifecycle.
        epubTextLayout.setLifecycleOwner(lifecycleOwner);
    }
}
