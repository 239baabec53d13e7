/*
 * Binds a text-to-speech settings panel to a TtsSettingViewModel. A checkbox reflects and toggles
 * the inner-TTS option, two radio groups are handed the current TtsSetting, and four radio buttons
 * each send a speaker choice. Two LiveData values from the view model are observed in local slots
 * 0 and 2, and the included toolbar binding in slot 1. Each change sets a dirty bit, and
 * executeBindings reads and clears the bits under the lock, then updates only the views whose
 * masks match. Clicks come through ClickBridge listeners whose source ids _internalCallbackOnClick
 * maps to view-model calls. The included toolbar binding is kept in step for invalidation, pending
 * checks, lifecycle owner and execution.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.constants.BR;
import app.epub.tts.control.TtsSettingViewModel;

public class TtsSettingFragmentBinding extends TtsSpeakerDialogBinding implements app.ui.listener.ClickBridge.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    public final android.view.View.OnClickListener mCallback6;
    @NonNull
    public final android.view.View.OnClickListener mCallback4;
    @NonNull
    public final android.view.View.OnClickListener mCallback2;
    @NonNull
    public final android.view.View.OnClickListener mCallback5;
    @NonNull
    public final android.view.View.OnClickListener mCallback3;

    static {
        // Fifteen slots in all. Slot 1 holds an included toolbar_back_title layout whose binding
        // lands in slot 9, which the constructor passes on as the toolbar binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, 
            new String[] {"toolbar_back_title"},
            new int[] {9},
            new int[] {app.constants.LayoutIds.toolbar_back_title});
        sViewsWithIds = new android.util.SparseIntArray();
        // These five views are found only by id and are stored in slots 10 to 14.
        sViewsWithIds.put(app.constants.ViewIds.top_line, 10);
        sViewsWithIds.put(app.constants.ViewIds.tv_korean_speaker_label, 11);
        sViewsWithIds.put(app.constants.ViewIds.tv_eng_speaker_label, 12);
        sViewsWithIds.put(app.constants.ViewIds.tvTTSLabel, 13);
        sViewsWithIds.put(app.constants.ViewIds.ivTTsInnnerSetting, 14);
    }
    // fields
    // Invalidate flag
    public long mDirtyFlags = -1L;

    public TtsSettingFragmentBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    public TtsSettingFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 matches the three slots handled in onFieldChange: 0 for
        // innerTTSAvailable, 1 for the toolbar binding and 2 for ttsSetting.
        super(bindingComponent, root, 3
            , (android.widget.CheckedTextView) bindings[8]
            , (app.ui.binding.ToolbarBackTitleBinding) bindings[9]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.RadioGroup) bindings[2]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        this.cbInnerTTs.setTag(null);
        this.flContainer.setTag(null);
        this.llBottomContainer.setTag(null);
        this.rbAnn.setTag(null);
        this.rbJian.setTag(null);
        this.rbSujoon.setTag(null);
        this.rbTom.setTag(null);
        this.rgEngSpeaker.setTag(null);
        this.rgKoreanSpeaker.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new app.ui.listener.ClickBridge(this, 5);
        mCallback4 = new app.ui.listener.ClickBridge(this, 3);
        mCallback2 = new app.ui.listener.ClickBridge(this, 1);
        mCallback5 = new app.ui.listener.ClickBridge(this, 4);
        mCallback3 = new app.ui.listener.ClickBridge(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is the initial-bind bit and falls inside every mask in executeBindings.
                // The first pass therefore sets listeners, checked state, enabled state and both
                // speaker groups.
                mDirtyFlags = 0x10L;
        }
        // The included toolbar binding keeps its own dirty state and must be invalidated
        // separately.
        clToolbarArea.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only in the toolbar binding also counts as pending here.
        if (clToolbarArea.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((TtsSettingViewModel) variable);
        }
        else {
            // Unknown ids are not consumed and report false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TtsSettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 falls inside both masks 0x19 and 0x1c. A new view model therefore re-reads
            // both LiveData values and moves both observers to them.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same owner, so its LiveData observers follow the same lifecycle.
        clToolbarArea.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true asks for a rebind. Slots outside 0 to 2 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInnerTTSAvailable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeClToolbarArea((app.ui.binding.ToolbarBackTitleBinding) object, fieldId);
            case 2 :
                return onChangeViewModelTtsSetting((androidx.lifecycle.LiveData<app.epub.tts.control.TtsSetting>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelInnerTTSAvailable(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelInnerTTSAvailable, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit. Any other field id is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeClToolbarArea(app.ui.binding.ToolbarBackTitleBinding clToolbarArea, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 is in none of the executeBindings masks. The toolbar's own views are
                    // updated by executeBindingsOn at the end of each pass.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTtsSetting(androidx.lifecycle.LiveData<app.epub.tts.control.TtsSetting> ViewModelTtsSetting, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x4 selects only the ttsSetting branch, through mask 0x1c.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set by changes arriving later survive for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelInnerTTSAvailable = null;
        java.lang.Boolean viewModelInnerTTSAvailableGetValue = null;
        boolean viewModelInnerTTSAvailableBoolean = false;
        app.epub.tts.control.TtsSettingViewModel viewModel = mViewModel;
        app.epub.tts.control.TtsSetting viewModelTtsSettingGetValue = null;
        androidx.lifecycle.LiveData<app.epub.tts.control.TtsSetting> viewModelTtsSetting = null;
        boolean viewModelTtsSettingGetValueIsInnerTTs = false;

        // 0x1d is the union of masks 0x19 and 0x1c. For example, a new innerTTSAvailable value
        // sets 0x1, which passes 0x19 but not 0x1c, so only the checkbox's enabled state is
        // rewritten.
        if ((dirtyFlags & 0x1dL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.innerTTSAvailable
                        viewModelInnerTTSAvailable = viewModel.getInnerTTSAvailable();
                    }
                    // Moves the slot-0 observer to the current LiveData, or drops it when the view
                    // model or its LiveData is null. Later value changes then reach
                    // onChangeViewModelInnerTTSAvailable.
                    updateLiveDataRegistration(0, viewModelInnerTTSAvailable);


                    if (viewModelInnerTTSAvailable != null) {
                        // read viewModel.innerTTSAvailable.getValue()
                        viewModelInnerTTSAvailableGetValue = viewModelInnerTTSAvailable.getValue();
                    }
                // unbox viewModel.innerTTSAvailable.getValue()
                viewModelInnerTTSAvailableBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelInnerTTSAvailableGetValue);
            }
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.ttsSetting
                        viewModelTtsSetting = viewModel.getTtsSetting();
                    }
                    // Same registration for slot 2, so later TtsSetting changes reach
                    // onChangeViewModelTtsSetting.
                    updateLiveDataRegistration(2, viewModelTtsSetting);


                    if (viewModelTtsSetting != null) {
                        // read viewModel.ttsSetting.getValue()
                        viewModelTtsSettingGetValue = viewModelTtsSetting.getValue();
                    }


                    // With no view model, LiveData or value, isInnerTTs stays false and
                    // bindTTSSpeaker receives null.
                    if (viewModelTtsSettingGetValue != null) {
                        // read viewModel.ttsSetting.getValue().isInnerTTs()
                        viewModelTtsSettingGetValueIsInnerTTs = viewModelTtsSettingGetValue.isInnerTTs();
                    }
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.cbInnerTTs.setChecked(viewModelTtsSettingGetValueIsInnerTTs);
            // Both radio groups are given the same TtsSetting object.
            app.ui.ViewBindingsKt.bindTTSSpeaker(this.rgEngSpeaker, viewModelTtsSettingGetValue);
            app.ui.ViewBindingsKt.bindTTSSpeaker(this.rgKoreanSpeaker, viewModelTtsSettingGetValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listeners never change, so they are attached only when the initial-bind bit 0x10
            // is set.
            this.cbInnerTTs.setOnClickListener(mCallback6);
            this.rbAnn.setOnClickListener(mCallback5);
            this.rbJian.setOnClickListener(mCallback3);
            this.rbSujoon.setOnClickListener(mCallback2);
            this.rbTom.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.cbInnerTTs.setEnabled(viewModelInnerTTSAvailableBoolean);
        }
        // Runs the included toolbar binding's pending work as part of this pass.
        executeBindingsOn(clToolbarArea);
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids outside 1 to 5 match no case and do nothing.
        switch(sourceId) {
            // Each case reads mViewModel once into a local and skips the call when it is null.
            // Cases 1 and 2 pass true to setChangeTTsSpeaker, and cases 3 and 4 pass false.
            case 1: {
                // localize variables for thread safety
                // viewModel
                app.epub.tts.control.TtsSettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    ((viewModel)).setChangeTTsSpeaker(true, 18);
                }
                break;
            }
            // Sent from rbJian, with the value 10.
            case 2: {
                // localize variables for thread safety
                // viewModel
                app.epub.tts.control.TtsSettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    ((viewModel)).setChangeTTsSpeaker(true, 10);
                }
                break;
            }
            // Sent from rbTom, with the value 104.
            case 3: {
                // localize variables for thread safety
                // viewModel
                app.epub.tts.control.TtsSettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    ((viewModel)).setChangeTTsSpeaker(false, 104);
                }
                break;
            }
            // Sent from rbAnn, with the value 103.
            case 4: {
                // localize variables for thread safety
                // viewModel
                app.epub.tts.control.TtsSettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    ((viewModel)).setChangeTTsSpeaker(false, 103);
                }
                break;
            }
            // Sent from cbInnerTTs. This case toggles the inner option instead of choosing a
            // speaker.
            case 5: {
                // localize variables for thread safety
                // viewModel
                app.epub.tts.control.TtsSettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    ((viewModel)).toggleTTsInner();
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.innerTTSAvailable
        flag 1 (0x2L): clToolbarArea
        flag 2 (0x4L): viewModel.ttsSetting
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
