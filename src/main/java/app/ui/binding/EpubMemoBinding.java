/*
 * Binds the current annotation of an EpubViewModel to a memo-editing layout: the title text, the
 * memo text, a save-button label built from the memo's length, and six color-choice images. The
 * constructor collects the views into a 13-slot array, clears their tags and calls invalidateAll,
 * so the first executeBindings pass fills every view. setEpubViewModel, onFieldChange and
 * invalidateAll each set a bit in mDirtyFlags under the object lock. executeBindings takes and
 * clears those bits, re-registers observation of the model's annotation LiveData, and pushes that
 * LiveData's current value into the views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.audio.share.EpubViewModel;
import app.constants.AppConstants;
import app.constants.ColumnKeys;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.epub.annotation2.EpubAnnotationItem;
import app.ui.ViewBindingsKt;

public class EpubMemoBinding extends EpubMemoFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 10, 11 and 12 must match the casts in the array constructor: bindings[10] and
     * bindings[11] are plain Views and bindings[12] is a ConstraintLayout.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.cl_toolbar_area, 10);
        sViewsWithIds.put(ViewIds.view_color_line, 11);
        sViewsWithIds.put(ViewIds.cl_color_area, 12);
    }

    public EpubMemoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array length, covering slots 0 through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public EpubMemoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 is the single observed slot, index 0, which executeBindings
        // fills with the annotation LiveData and onFieldChange handles as case 0.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[10]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.quavolio.ebook.fourth.ui.UnderLineTextView) bindings[1]
            , (android.view.View) bindings[11]
            );
        // The tags that the view mapping used to find these views are cleared here, and setRootTag
        // then links the root view to this binding.
        this.btnSave.setTag(null);
        this.clEpubMemoRoot.setTag(null);
        this.etMemo.setTag(null);
        this.ivHcolor01.setTag(null);
        this.ivHcolor02.setTag(null);
        this.ivHcolor03.setTag(null);
        this.ivHcolor04.setTag(null);
        this.ivHcolor05.setTag(null);
        this.ivHcolorUnderline.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // This sets the invalidateAll bit, so the first pass runs even before a view model is set,
        // with every view given null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits, which is enough because
                // executeBindings tests all three bits with the same 0x7 mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial all-ones value before the
            // constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids leave the binding untouched and return false, so the caller can tell that
        // the variable does not belong to this layout.
        if (ColumnKeys.epubViewModel == variableId) {
            setEpubViewModel((app.audio.share.EpubViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEpubViewModel(@Nullable app.audio.share.EpubViewModel EpubViewModel) {
        // The field is written before the dirty bit is set, so a pass that sees bit 0x2 also reads
        // the new model.
        this.mEpubViewModel = EpubViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(ColumnKeys.epubViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the annotation LiveData, is observed; any other slot returns false and
        // causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEpubViewModelAnnotationLiveData((androidx.lifecycle.MutableLiveData<EpubAnnotationItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEpubViewModelAnnotationLiveData(androidx.lifecycle.MutableLiveData<EpubAnnotationItem> EpubViewModelAnnotationLiveData, int fieldId) {
        // Only the _all field id marks the binding dirty; returning true reports that the change
        // needs a rebind.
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
            // Copying and clearing under the lock means that a change arriving during this pass
            // sets a fresh bit and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EpubViewModel epubViewModel = mEpubViewModel;
        java.lang.String memoCount = null;
        java.lang.String keyColorUnderline = null;
        java.lang.String keyColorYellow = null;
        java.lang.String keyColorGreen = null;
        java.lang.String keyColorBlue = null;
        java.lang.String keyColorPink = null;
        java.lang.String memosText = null;
        java.lang.String keyColorPurple = null;
        java.lang.String color = null;
        java.lang.String text = null;
        LiveData annotationLiveData = null;
        EpubAnnotationItem annotationItem = null;

        // 0x7 covers all three flags, so a LiveData change, a new model or invalidateAll each
        // recompute every value.
        if ((dirtyFlags & 0x7L) != 0) {

                if (epubViewModel != null) {
                    // read epubViewModel.annotationLiveData
                    annotationLiveData = epubViewModel.getAnnotationLiveData();
                }
                // This runs even when annotationLiveData is null, so observation of a LiveData
                // from an earlier model is dropped rather than kept.
                updateLiveDataRegistration(0, annotationLiveData);

                if (annotationLiveData != null) {
                    // read epubViewModel.annotationLiveData.value
                    annotationItem = (EpubAnnotationItem) annotationLiveData.getValue();
                }

                // A null item leaves text, memo and color null. The save label still gets a count:
                // a memo of "Nice" formats memo_save with 4, and a null memo formats it with 0.
                if (annotationItem != null) {
                    // read epubViewModel.annotationLiveData.value.getText()
                    text = annotationItem.getText();
                    // read epubViewModel.annotationLiveData.value.getMemo()
                    memosText = annotationItem.getMemo();
                    // read epubViewModel.annotationLiveData.value.getColor()
                    color = annotationItem.getColor();
                }


            // read AppConstants.getKEY_COLOR_UNDERLINE()
            keyColorUnderline = AppConstants.getKEY_COLOR_UNDERLINE();
            // read AppConstants.getKEY_COLOR_YELLOW()
            keyColorYellow = AppConstants.getKEY_COLOR_YELLOW();
            // read AppConstants.getKEY_COLOR_GREEN()
            keyColorGreen = AppConstants.getKEY_COLOR_GREEN();
            // read AppConstants.getKEY_COLOR_BLUE()
            keyColorBlue = AppConstants.getKEY_COLOR_BLUE();
            // read AppConstants.getKEY_COLOR_PINK()
            keyColorPink = AppConstants.getKEY_COLOR_PINK();
            // read AppConstants.getKEY_COLOR_PURPLE()
            keyColorPurple = AppConstants.getKEY_COLOR_PURPLE();


                // read epubViewModel.annotationLiveData.value.getMemo().length()
                int memoLength = memosText != null ? memosText.length() : 0;
                // save button label formatted with the memo's length
                memoCount = this.btnSave.getResources().getString(StringIds.memo_save, Integer.valueOf(memoLength));
        }
        // All setters run under the same mask, so every view is refreshed together, never just a
        // subset.
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.btnSave, memoCount);
            TextViewBindingAdapter.setText(this.etMemo, memosText);
            // Each color image receives the same current color together with its own key constant,
            // so only the key constants distinguish the six calls.
            ViewBindingsKt.setAnnotationSelect(this.ivHcolor01, color, keyColorYellow);
            ViewBindingsKt.setAnnotationSelect(this.ivHcolor02, color, keyColorGreen);
            ViewBindingsKt.setAnnotationSelect(this.ivHcolor03, color, keyColorBlue);
            ViewBindingsKt.setAnnotationSelect(this.ivHcolor04, color, keyColorPink);
            ViewBindingsKt.setAnnotationSelect(this.ivHcolor05, color, keyColorPurple);
            ViewBindingsKt.setAnnotationSelect(this.ivHcolorUnderline, color, keyColorUnderline);
            TextViewBindingAdapter.setText(this.tvTitle, text);
            // The title receives both the annotated text and a background chosen from the same
            // color value.
            ViewBindingsKt.setMemoBackground(this.tvTitle, color);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): epubViewModel.annotationLiveData
        flag 1 (0x2L): epubViewModel
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
