/*
 * Binds a settings dialog layout to TtsSettingViewModel in both directions. executeBindings reads
 * three LiveData values from the view model (current speed, current pitch and TtsSetting) and
 * pushes them into checkboxes, texts and seek bars. Bridge listeners send checkbox, button and
 * seek bar events back to the view model through the _internalCallback methods, keyed by a source
 * id. Bits in mDirtyFlags record which source changed, so each pass recomputes only the affected
 * views. A full rebind, started by invalidateAll in the constructor, also attaches every listener
 * and runs the included toolbar binding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import app.constants.ColumnKeys;
import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.epub.tts.control.TtsSetting;
import app.epub.tts.control.TtsSettingViewModel;
import app.ui.ViewBindingsKt;
import app.ui.listener.CheckedChangeBridge;
import app.ui.listener.ClickBridge;
import app.ui.listener.SeekBarBridge;

public class TtsSettingBindingImpl extends TtsSettingDialogBinding implements CheckedChangeBridge.CheckedChangeCallback, ClickBridge.ClickCallback, SeekBarBridge.SeekBarCallback {

    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * The TextView at slot 12 has no id; executeBindings enables and disables it together with
     * cbParentheses.
     */
    @NonNull
    public final TextView mboundView12;
    /**
     * Each listener field is a bridge built in the constructor with a source id equal to N minus 6
     * (mCallback15 uses 9, mCallback7 uses 1); the bridge forwards events to the matching
     * _internalCallback method, which switches on that id.
     */
    @NonNull
    public final android.widget.CompoundButton.OnCheckedChangeListener mCallback15;
    @NonNull
    public final android.view.View.OnClickListener mCallback11;
    @NonNull
    public final SeekBarBindingAdapter.OnProgressChanged mCallback12;
    @NonNull
    public final View.OnClickListener mCallback9;
    @NonNull
    public final android.view.View.OnClickListener mCallback13;
    @NonNull
    public final SeekBarBindingAdapter.OnProgressChanged mCallback8;
    @NonNull
    public final android.widget.CompoundButton.OnCheckedChangeListener mCallback14;
    @NonNull
    public final android.widget.CompoundButton.OnCheckedChangeListener mCallback10;
    @NonNull
    public final View.OnClickListener mCallback7;
    // 0x1 currentSpeed, 0x2 currentPitch, 0x4 toolbar include, 0x8 ttsSetting,
    // 0x10 viewModel, 0x20 full rebind, 0x40/0x80 inner TTS off/on
    public long mDirtyFlags = -1L;

    static {
        // Sized to the 17 binding slots; the toolbar_back_title layout is included inside the view
        // in slot 1, and its binding goes into slot 15.
        sIncludes = new IncludedLayouts(17);
        sIncludes.setIncludes(1
                , new String[]{"toolbar_back_title"}
                , new int[]{15}
                , new int[]{LayoutIds.toolbar_back_title});
        sViewsWithIds = new SparseIntArray();
        // top_line is the only view found by id; it lands in slot 16.
        sViewsWithIds.put(ViewIds.top_line, 16);
    }

    public TtsSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot layout: 0 root, 1 to 14 the tagged views, 15 the included toolbar binding, 16
        // top_line.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    public TtsSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 4 matches the observable slots used in onFieldChange: 0 speed, 1
        // pitch, 2 the included toolbar binding, 3 TtsSetting.
        super(bindingComponent, root, 4
                , (Button) bindings[7]
                , (CheckBox) bindings[6]
                , (CheckBox) bindings[14]
                , (CheckBox) bindings[13]
                , (ToolbarBackTitleBinding) bindings[15]
                , (FrameLayout) bindings[0]
                , (ImageButton) bindings[5]
                , (ImageButton) bindings[9]
                , (ImageButton) bindings[11]
                , (ImageButton) bindings[3]
                , (LinearLayout) bindings[1]
                , (SeekBar) bindings[4]
                , (SeekBar) bindings[10]
                , (View) bindings[16]
                , (TextView) bindings[8]
                , (TextView) bindings[2]
        );
        // Clears the tags that mapBindings used to locate the views, now that they are held in
        // fields.
        this.btnSpeakerSetting.setTag(null);
        this.cbAutoConvert.setTag(null);
        this.cbChineseCharacterExclude.setTag(null);
        this.cbParentheses.setTag(null);
        this.flContainer.setTag(null);
        this.ibLineSpacePlus.setTag(null);
        this.ibPitchMinus.setTag(null);
        this.ibPitchPlus.setTag(null);
        this.ibSpeedMinus.setTag(null);
        this.llBottomContainer.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.sbLineSpace.setTag(null);
        this.sbPitch.setTag(null);
        this.tvTtsCurrentPitch.setTag(null);
        this.tvTtsCurrentSpeed.setTag(null);
        setRootTag(root);
        // Bridges are created once here but only attached to views when executeBindings sees the
        // full-rebind bit 0x20.
        mCallback15 = new CheckedChangeBridge(this, 9);
        mCallback11 = new ClickBridge(this, 5);
        mCallback12 = new SeekBarBridge(this, 6);
        mCallback9 = new ClickBridge(this, 3);
        mCallback13 = new ClickBridge(this, 7);
        mCallback8 = new SeekBarBridge(this, 2);
        mCallback14 = new CheckedChangeBridge(this, 8);
        mCallback10 = new CheckedChangeBridge(this, 4);
        mCallback7 = new ClickBridge(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included toolbar's pending work counts as this binding's pending work.
        if (clToolbarArea.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x20 is enough for a full rebind, because 0x20 is part of every value
            // mask (0x3b, 0x31, 0x32, 0x38) in executeBindings; the include is invalidated
            // separately.
            mDirtyFlags = 32L;
        }
        clToolbarArea.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only ColumnKeys.viewModel is accepted; any other id returns false, and a value of the
        // wrong type throws ClassCastException at the cast.
        if (ColumnKeys.viewModel == variableId) {
            setViewModel((TtsSettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the observable slot; each handler marks its dirty bit and returns true
        // only for a whole-object change (ColumnKeys._all).
        switch (localFieldId) {
            case 0:
                return onChangeViewModelCurrentSpeed((LiveData<Integer>) object, fieldId);
            case 1:
                return onChangeViewModelCurrentPitch((LiveData<Integer>) object, fieldId);
            case 2:
                return onChangeClToolbarArea((ToolbarBackTitleBinding) object, fieldId);
            case 3:
                return onChangeViewModelTtsSetting((LiveData<TtsSetting>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeClToolbarArea(ToolbarBackTitleBinding ClToolbarArea, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                // Bit 0x4 is outside every value mask, so a toolbar-only change skips the value
                // work and just reruns executeBindingsOn for the include.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x1, which selects the speed mask 0x31; the pitch (0x2) and TtsSetting (0x8) handlers
     * below follow the same pattern.
     */
    private boolean onChangeViewModelCurrentSpeed(LiveData<Integer> ViewModelCurrentSpeed, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCurrentPitch(LiveData<Integer> ViewModelCurrentPitch, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTtsSetting(LiveData<TtsSetting> ViewModelTtsSetting, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner, so its LiveData observers are active on the same
        // lifecycle as this binding's.
        clToolbarArea.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable TtsSettingViewModel Viewmodel) {
        mViewModel = Viewmodel;
        synchronized (this) {
            // 0x10 is in every value mask, so a new view model makes executeBindings re-read and
            // re-register all three LiveData sources.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(ColumnKeys.viewModel);
        // notifyPropertyChanged informs observers of this binding that the variable changed;
        // requestRebind schedules executeBindings.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // The flags are snapshotted and cleared under the lock, so changes that arrive while this
        // pass runs set fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TtsSettingViewModel Viewmodel = mViewModel;
        // These defaults apply when the view model or a LiveData is null: progress 0, every
        // checkbox false, and null texts.
        int ViewmodelCurrentSpeedValue = 0;
        int ViewmodelCurrentPitchValue = 0;
        TtsSetting ViewmodelTtsSettingValue = null;
        boolean ViewmodelTtsSettingIsInnerTTs = false;
        boolean ViewmodelTtsSettingIsAutoChange = false;
        boolean ViewmodelTtsSettingIsChineseCharacterExclude = false;
        boolean ViewmodelTtsSettingIsBracket = false;
        boolean ParenthesesChecked = false;
        boolean ViewmodelTtsSettingIsNotInnerTTs = false;
        String ViewmodelTtsSettingSpeakerName = null;
        String ViewmodelTtsSettingPitchText = null;
        String ViewmodelTtsSettingSpeedText = null;

        // 0x3b covers speed, pitch, TtsSetting, view model and full rebind, which is every source
        // except the toolbar bit 0x4.
        if ((dirtyFlags & 0x3bL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                LiveData<Integer> ViewmodelCurrentSpeed = null;
                if (Viewmodel != null) {
                    ViewmodelCurrentSpeed = Viewmodel.getCurrentSpeed();
                }
                // Moves observable slot 0 to the current LiveData, or unregisters it when null, so
                // later speed changes reach onFieldChange.
                updateLiveDataRegistration(0, ViewmodelCurrentSpeed);
                // safeUnbox turns a null value into 0.
                ViewmodelCurrentSpeedValue = safeUnbox(ViewmodelCurrentSpeed != null ? ViewmodelCurrentSpeed.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                LiveData<Integer> ViewmodelCurrentPitch = null;
                if (Viewmodel != null) {
                    ViewmodelCurrentPitch = Viewmodel.getCurrentPitch();
                }
                updateLiveDataRegistration(1, ViewmodelCurrentPitch);
                ViewmodelCurrentPitchValue = safeUnbox(ViewmodelCurrentPitch != null ? ViewmodelCurrentPitch.getValue() : null);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                LiveData<TtsSetting> ViewmodelTtsSetting = null;
                if (Viewmodel != null) {
                    ViewmodelTtsSetting = Viewmodel.getTtsSetting();
                }
                // Slot 3 observes TtsSetting; a null setting value leaves every flag false and the
                // speaker name null.
                updateLiveDataRegistration(3, ViewmodelTtsSetting);
                if (ViewmodelTtsSetting != null) {
                    ViewmodelTtsSettingValue = ViewmodelTtsSetting.getValue();
                }
                float ViewmodelTtsSettingGetPitch = 0f;
                float ViewmodelTtsSettingGetSpeed = 0f;
                if (ViewmodelTtsSettingValue != null) {
                    ViewmodelTtsSettingIsInnerTTs = ViewmodelTtsSettingValue.isInnerTTs();
                    ViewmodelTtsSettingIsAutoChange = ViewmodelTtsSettingValue.isAutoChange();
                    ViewmodelTtsSettingIsChineseCharacterExclude = ViewmodelTtsSettingValue.isChineseCharacterExclude();
                    ViewmodelTtsSettingGetPitch = ViewmodelTtsSettingValue.getPitch();
                    ViewmodelTtsSettingGetSpeed = ViewmodelTtsSettingValue.getSpeed();
                    // The speaker name needs a Context, which is taken from the root view.
                    ViewmodelTtsSettingSpeakerName = ViewmodelTtsSettingValue.getSpeakerName(getRoot().getContext());
                }
                // the bracket value is only read when the inner TTS is off
                if (ViewmodelTtsSettingIsInnerTTs) {
                    // These bits go only into the local snapshot and never back into mDirtyFlags;
                    // they choose the branch further down.
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
                ViewmodelTtsSettingIsNotInnerTTs = !ViewmodelTtsSettingIsInnerTTs;
                // Uses the default locale with one decimal: a pitch of 1.0f becomes "1.0", and
                // 0.75f becomes "0.8".
                ViewmodelTtsSettingPitchText = String.format("%.1f", ViewmodelTtsSettingGetPitch);
                // The speed float is passed as the format argument of the string resource
                // tts_current_speed.
                ViewmodelTtsSettingSpeedText = tvTtsCurrentSpeed.getResources().getString(StringIds.tts_current_speed, ViewmodelTtsSettingGetSpeed);
            }
        }
        // 0x40 is only set above when TtsSetting was re-read and the inner TTS is off.
        if ((dirtyFlags & 0x40L) != 0) {
            if (ViewmodelTtsSettingValue != null) {
                ViewmodelTtsSettingIsBracket = ViewmodelTtsSettingValue.isBracket();
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // With the inner TTS on, the box shows checked whatever isBracket says; for example,
            // inner on with bracket false still gives true.
            ParenthesesChecked = ViewmodelTtsSettingIsInnerTTs ? true : ViewmodelTtsSettingIsBracket;
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(this.btnSpeakerSetting, ViewmodelTtsSettingSpeakerName);
            CompoundButtonBindingAdapter.setChecked(this.cbAutoConvert, ViewmodelTtsSettingIsAutoChange);
            CompoundButtonBindingAdapter.setChecked(this.cbChineseCharacterExclude, ViewmodelTtsSettingIsChineseCharacterExclude);
            ViewBindingsKt.bindTTSBracketCheckBox(this.cbParentheses, ViewmodelTtsSettingIsInnerTTs);
            CompoundButtonBindingAdapter.setChecked(this.cbParentheses, ParenthesesChecked);
            // The parentheses box and mboundView12 are disabled whenever the inner TTS is on.
            this.cbParentheses.setEnabled(ViewmodelTtsSettingIsNotInnerTTs);
            this.mboundView12.setEnabled(ViewmodelTtsSettingIsNotInnerTTs);
            TextViewBindingAdapter.setText(this.tvTtsCurrentPitch, ViewmodelTtsSettingPitchText);
            TextViewBindingAdapter.setText(this.tvTtsCurrentSpeed, ViewmodelTtsSettingSpeedText);
        }
        // Listeners and maximums are set only on a full rebind and stay attached through later
        // partial rebinds.
        if ((dirtyFlags & 0x20L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.cbAutoConvert, this.mCallback10, null);
            CompoundButtonBindingAdapter.setListeners(this.cbChineseCharacterExclude, this.mCallback15, null);
            CompoundButtonBindingAdapter.setListeners(this.cbParentheses, this.mCallback14, null);
            this.ibLineSpacePlus.setOnClickListener(this.mCallback9);
            this.ibPitchMinus.setOnClickListener(this.mCallback11);
            this.ibPitchPlus.setOnClickListener(this.mCallback13);
            this.ibSpeedMinus.setOnClickListener(this.mCallback7);
            // sbLineSpace runs from 0 to 35; its progress comes from currentSpeed, and its changes
            // go to the speed callback (source 2).
            this.sbLineSpace.setMax(35);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbLineSpace
                    , null, null, mCallback8, null);

            // sbPitch runs from 0 to 8; its changes go to the pitch callback (source 6).
            this.sbPitch.setMax(8);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbPitch
                    , null, null, mCallback12, null);

        }
        if ((dirtyFlags & 0x31L) != 0) {
            // On a full rebind the maximum is set before this, so progress is held to the range 0
            // to 35; for example, a speed of 50 shows as 35.
            SeekBarBindingAdapter.setProgress(this.sbLineSpace, ViewmodelCurrentSpeedValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            SeekBarBindingAdapter.setProgress(this.sbPitch, ViewmodelCurrentPitchValue);
        }
        // Runs the included toolbar's pending bindings after this binding's own views are updated.
        executeBindingsOn(clToolbarArea);
    }

    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // Source 4 is cbAutoConvert, 8 is cbParentheses and 9 is cbChineseCharacterExclude; each
        // event is dropped while mViewModel is null.
        switch (sourceId) {
            case 4: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setAutoConvertCheckListener(callbackArg_1);
                }
                break;
            }
            case 8: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setBracketCheckListener(callbackArg_1);
                }
                break;
            }
            case 9: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setChineseCharacterCheckListener(callbackArg_1);
                }
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Source 1 is ibSpeedMinus (false), 3 is ibLineSpacePlus (true), 5 is ibPitchMinus (false)
        // and 7 is ibPitchPlus (true); clicks are dropped while mViewModel is null.
        switch (sourceId) {
            case 1: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setTTsSpeedButtonClick(false);
                }
                break;
            }
            case 3: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setTTsSpeedButtonClick(true);
                }
                break;
            }
            case 5: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setTTsPitchButtonClick(false);
                }
                break;
            }
            case 7: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setTTsPitchButtonClick(true);
                }
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnProgressChanged(int sourceId, SeekBar callbackArg_0, int callbackArg_1, boolean callbackArg_2) {
        // Source 2 is sbLineSpace (speed) and 6 is sbPitch (pitch). Only the progress is forwarded
        // and the fromUser flag (callbackArg_2) is ignored, so the setProgress calls in
        // executeBindings also reach the view model when they change the position.
        switch (sourceId) {
            case 2: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setTTsSpeedSeekBarProgressChanged(callbackArg_1);
                }
                break;
            }
            case 6: {
                TtsSettingViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setTTsPitchSeekBarProgressChanged(callbackArg_1);
                }
                break;
            }
        }
    }
}
