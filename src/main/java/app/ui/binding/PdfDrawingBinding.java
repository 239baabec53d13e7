/*
 * Colors the PDF drawing toolbar from a PdfViewModel. The bgTheme string becomes the background of
 * the constraint layout. The tintColor string becomes the text color of five labels and the image
 * tint of five icons, and a white-or-not test on it picks the background of a spacer view. Setters
 * and LiveData callbacks OR bits into mDirtyFlags under the lock and request a rebind;
 * executeBindings takes and clears the bits, re-reads only the LiveData they cover, parses the
 * strings with Color.parseColor and applies the colors. No layouts are included, so nothing is
 * forwarded to child bindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import app.constants.ColorResources;
import app.constants.ColumnKeys;
import app.constants.ViewIds;
import app.pdf.settings.PdfViewModel;

public class PdfDrawingBinding extends PdfDrawingFragmentBinding  {

    /**
     * There are no included layouts, so mapBindings gets null here.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Six id-only views fill slots 13 to 18; the superclass receives them as its frame fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.fl_pdf_drawing_setting, 13);
        sViewsWithIds.put(ViewIds.fl_pdf_drawing_delete, 14);
        sViewsWithIds.put(ViewIds.fl_pdf_drawing_undo, 15);
        sViewsWithIds.put(ViewIds.fl_pdf_drawing_redo, 16);
        sViewsWithIds.put(ViewIds.fl_pdf_drawing_confirm, 17);
        sViewsWithIds.put(ViewIds.fl_container, 18);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout root;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView txtPdfDrawingUndo;
    @NonNull
    public final android.widget.ImageView imgPdfDrawingUndo;
    @NonNull
    public final android.widget.TextView txtPdfDrawingDelete;
    @NonNull
    public final android.view.View vPdfToolbarSpace;
    @NonNull
    public final android.widget.ImageView imgPdfToolbarDelete;
    @NonNull
    public final android.widget.TextView imgPdfDrawingSave;
    @NonNull
    public final android.widget.ImageView imgPdfDrawingRedo;
    @NonNull
    public final android.widget.TextView imgPdfDrawingPenSet;
    @NonNull
    public final android.widget.ImageView imgPdfDrawingSetting;
    @NonNull
    public final android.widget.TextView imgPdfDrawingCheck;
    @NonNull
    public final android.widget.ImageView imgPdfToolbarSave;
    // variables
    public long mDirtyFlags = -1L;

    /**
     * Maps the tree into 19 slots: 0 to 12 are the bound views and 13 to 18 the id-only frames.
     */
    public PdfDrawingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public PdfDrawingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 matches the two LiveData slots handled by onFieldChange. The frames are
        // passed from slots 18, 17, 14, 16, 13 and 15, in the order of the superclass parameters.
        super(bindingComponent, root, 2
                , (android.widget.FrameLayout) bindings[18]
                , (android.widget.FrameLayout) bindings[17]
                , (android.widget.FrameLayout) bindings[14]
                , (android.widget.FrameLayout) bindings[16]
                , (android.widget.FrameLayout) bindings[13]
                , (android.widget.FrameLayout) bindings[15]
                );
        this.root = (android.widget.FrameLayout) bindings[0];
        this.root.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.txtPdfDrawingUndo = (android.widget.TextView) bindings[10];
        this.txtPdfDrawingUndo.setTag(null);
        this.imgPdfDrawingUndo = (android.widget.ImageView) bindings[11];
        this.imgPdfDrawingUndo.setTag(null);
        this.txtPdfDrawingDelete = (android.widget.TextView) bindings[12];
        this.txtPdfDrawingDelete.setTag(null);
        this.vPdfToolbarSpace = (android.view.View) bindings[2];
        this.vPdfToolbarSpace.setTag(null);
        this.imgPdfToolbarDelete = (android.widget.ImageView) bindings[3];
        this.imgPdfToolbarDelete.setTag(null);
        this.imgPdfDrawingSave = (android.widget.TextView) bindings[4];
        this.imgPdfDrawingSave.setTag(null);
        this.imgPdfDrawingRedo = (android.widget.ImageView) bindings[5];
        this.imgPdfDrawingRedo.setTag(null);
        this.imgPdfDrawingPenSet = (android.widget.TextView) bindings[6];
        this.imgPdfDrawingPenSet.setTag(null);
        this.imgPdfDrawingSetting = (android.widget.ImageView) bindings[7];
        this.imgPdfDrawingSetting.setTag(null);
        this.imgPdfDrawingCheck = (android.widget.TextView) bindings[8];
        this.imgPdfDrawingCheck.setTag(null);
        this.imgPdfToolbarSave = (android.widget.ImageView) bindings[9];
        this.imgPdfToolbarSave.setTag(null);
        // Here root is the constructor's View parameter, which shadows the field of the same name
        // assigned from slot 0.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x8 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls in both read masks (0xd and 0xe), so it refreshes both the background
                // and the tint.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no includes, pending work just means a nonzero dirty field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the pdfViewModel id is accepted; any other id returns false.
        if (ColumnKeys.pdfViewModel == variableId) {
            setPdfViewModel((PdfViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPdfViewModel(@Nullable PdfViewModel PdfViewModel) {
        // Bit 0x4 belongs to both masks, so a new model re-reads both LiveData values and
        // re-registers their observers.
        this.mPdfViewModel = PdfViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(ColumnKeys.pdfViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is bgTheme and slot 1 is tintColor, matching the updateLiveDataRegistration calls
        // in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangePdfViewModelBgTheme((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangePdfViewModelTintColor((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePdfViewModelBgTheme(MutableLiveData<String> PdfViewModelBgTheme, int fieldId) {
        // A whole-object change sets 0x1, which reruns only the background part (mask 0xd).
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelTintColor(MutableLiveData<String> PdfViewModelTintColor, int fieldId) {
        // A whole-object change sets 0x2, which reruns only the tint part (mask 0xe).
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dirty bits are 0x1 bgTheme, 0x2 tintColor, 0x4 view model and 0x8 full refresh. 0x10 and
     * 0x20 are set during the pass to record whether the tint equals "#ffffff".
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes made during the pass
        // schedule another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int pdfViewModelBgThemeGetValueInt = 0;
        boolean pdfViewModelTintColorEqualsSTRINGHashffffff = false;
        app.pdf.settings.PdfViewModel pdfViewModel = mPdfViewModel;
        int pdfViewModelTintColorGetValueInt = 0;
        int toolbarSpaceColor = 0;
        java.lang.String pdfViewModelBgThemeGetValue = null;
        java.lang.String pdfViewModelTintColorGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> pdfViewModelBgTheme = null;
        androidx.lifecycle.LiveData<java.lang.String> pdfViewModelTintColor = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // Mask 0xd covers a bgTheme change, a new model or a full refresh.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (pdfViewModel != null) {
                            // read PdfViewModel.bgTheme
                            pdfViewModelBgTheme = pdfViewModel.getBgTheme();
                        }
                        // Registering slot 0 routes later value changes back as onFieldChange case
                        // 0.
                        updateLiveDataRegistration(0, pdfViewModelBgTheme);


                        // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and
                        // returns the packed color int used for the background below.
                        if (pdfViewModelBgTheme != null) {
                            // read PdfViewModel.bgTheme.getValue()
                            pdfViewModelBgThemeGetValue = pdfViewModelBgTheme.getValue();
                        }


                        // read android.graphics.Color.parseColor(PdfViewModel.bgTheme.getValue())
                        pdfViewModelBgThemeGetValueInt = android.graphics.Color.parseColor(pdfViewModelBgThemeGetValue);
                }
                // Mask 0xe covers a tintColor change, a new model or a full refresh.
                if ((dirtyFlags & 0xeL) != 0) {

                        if (pdfViewModel != null) {
                            // read PdfViewModel.tintColor
                            pdfViewModelTintColor = pdfViewModel.getTintColor();
                        }
                        updateLiveDataRegistration(1, pdfViewModelTintColor);


                        if (pdfViewModelTintColor != null) {
                            // read PdfViewModel.tintColor.getValue()
                            pdfViewModelTintColorGetValue = pdfViewModelTintColor.getValue();
                        }


                        // The white test is an exact, case-sensitive string match. "#ffffff" picks
                        // the sub_t_04_20 color for the spacer, while "#FFFFFF" or "#fff" picks
                        // line_01. A null value leaves the test false.
                        if (pdfViewModelTintColorGetValue != null) {
                            // read PdfViewModel.tintColor.getValue().equals("#ffffff")
                            pdfViewModelTintColorEqualsSTRINGHashffffff = pdfViewModelTintColorGetValue.equals("#ffffff");
                        }
                    // Records the branch as 0x20 for white and 0x10 otherwise.
                    if((dirtyFlags & 0xeL) != 0) {
                        if(pdfViewModelTintColorEqualsSTRINGHashffffff) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                        // read android.graphics.Color.parseColor(PdfViewModel.tintColor.getValue())
                        pdfViewModelTintColorGetValueInt = android.graphics.Color.parseColor(pdfViewModelTintColorGetValue);


                        // read PdfViewModel.tintColor.getValue().equals("#ffffff") ? @color/sub_t_04_20 : @color/line_01
                        toolbarSpaceColor = ((pdfViewModelTintColorEqualsSTRINGHashffffff) ? (getColorFromResource(vPdfToolbarSpace, ColorResources.sub_t_04_20)) : (getColorFromResource(vPdfToolbarSpace, ColorResources.line_01)));
                }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // The background color int is turned into a drawable through the data binding
            // Converters.
            ViewBindingAdapter.setBackground(this.rootLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(pdfViewModelBgThemeGetValueInt));
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The same tint int goes to all five text labels, and through a ColorStateList to the
            // five icons below.
            this.txtPdfDrawingUndo.setTextColor(pdfViewModelTintColorGetValueInt);
            this.txtPdfDrawingDelete.setTextColor(pdfViewModelTintColorGetValueInt);
            ViewBindingAdapter.setBackground(this.vPdfToolbarSpace, androidx.databinding.adapters.Converters.convertColorToDrawable(toolbarSpaceColor));
            this.imgPdfDrawingSave.setTextColor(pdfViewModelTintColorGetValueInt);
            this.imgPdfDrawingPenSet.setTextColor(pdfViewModelTintColorGetValueInt);
            this.imgPdfDrawingCheck.setTextColor(pdfViewModelTintColorGetValueInt);
            // setImageTintList exists from API 21 on. On older builds the icons are left untouched
            // while the text colors and spacer still change.
            if (getBuildSdkInt() >= 21) {
                this.imgPdfDrawingUndo.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(pdfViewModelTintColorGetValueInt));
                this.imgPdfToolbarDelete.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(pdfViewModelTintColorGetValueInt));
                this.imgPdfDrawingRedo.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(pdfViewModelTintColorGetValueInt));
                this.imgPdfDrawingSetting.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(pdfViewModelTintColorGetValueInt));
                this.imgPdfToolbarSave.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(pdfViewModelTintColorGetValueInt));
            }
        }
    }
}
