/*
 * Binds the TTS screen's root layout and its two included layouts, tts_timer_layout and
 * tts_page_layout, to one ViewerViewModel. This binding reads nothing from the model itself.
 * setViewerViewModel marks a dirty bit, and executeBindings passes the model to both includes and
 * then runs their own pending bindings. Invalidation, the pending check and the lifecycle owner
 * are all forwarded to both includes, so the three bindings stay in step.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.constants.ColumnKeys;
import app.constants.ViewIds;
import app.reader.viewer.ViewerViewModel;

public class TtsBinding extends TtsTimerFragmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots: both includes sit inside the root (slot 0), with the timer layout in slot 1
        // and the page layout in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0
            , new String[] {"tts_timer_layout", "tts_page_layout"}
            , new int[] {1, 2}
            , new int[] {app.constants.LayoutIds.tts_timer_layout,
                        app.constants.LayoutIds.tts_page_layout});
        // Id-only views fill slots 3 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_toolbar_title, 3);
        sViewsWithIds.put(ViewIds.iv_tts_reserve_tooltip, 4);
        sViewsWithIds.put(ViewIds.iv_toolbar_close, 5);
        sViewsWithIds.put(ViewIds.cl_tab_area, 6);
        sViewsWithIds.put(ViewIds.ll_tab_area, 7);
        sViewsWithIds.put(ViewIds.fl_time, 8);
        sViewsWithIds.put(ViewIds.fl_page, 9);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    public long mDirtyFlags = -1L;

    public TtsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public TtsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 matches the two include slots handled by onFieldChange.
        super(bindingComponent, root, 2
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.FrameLayout) bindings[8]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.LinearLayout) bindings[7]
                , (app.ui.binding.TtsPageLayoutBinding) bindings[2]
                , (app.ui.binding.TtsTimerLayoutBinding) bindings[1]
                , (android.widget.TextView) bindings[3]
                );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit and falls in mask 0xc, so the next pass pushes the
                // model to both includes.
                mDirtyFlags = 0x8L;
        }
        this.ttsTimerLayout.invalidateAll();
        this.ttsPageLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding or either include still has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (ttsTimerLayout.hasPendingBindings()) {
            return true;
        }
        if (ttsPageLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
            // Bit 0x4 also falls in mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(ColumnKeys.viewerViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.ttsTimerLayout.setLifecycleOwner(lifecycleOwner);
        this.ttsPageLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the timer include and slot 1 the page include; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTtsTimerLayout((app.ui.binding.TtsTimerLayoutBinding) object, fieldId);
            case 1 :
                return onChangeTtsPageLayout((app.ui.binding.TtsPageLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTtsTimerLayout(app.ui.binding.TtsTimerLayoutBinding TtsTimerLayout, int fieldId) {
        // Bits 0x1 and 0x2 lie outside mask 0xc, so an include change does not re-forward the
        // model. It only keeps hasPendingBindings true until the next pass clears it.
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTtsPageLayout(app.ui.binding.TtsPageLayoutBinding TtsPageLayout, int fieldId) {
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
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes made during the pass
        // schedule another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.reader.viewer.ViewerViewModel viewerViewModel = mViewerViewModel;

        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // Runs only for a new model or a full refresh (0xc is 0x4 | 0x8).
            this.ttsPageLayout.setViewerViewModel(viewerViewModel);
            this.ttsTimerLayout.setViewerViewModel(viewerViewModel);
        }
        // Each include then runs its own pending bindings, after it has received the model.
        executeBindingsOn(ttsTimerLayout);
        executeBindingsOn(ttsPageLayout);
    }
}
