/*
 * Binds one Annotation to a list cell. setAnnotation stores it and marks it dirty, and
 * executeBindings later reads its memo, type, back color, percent, registration time and selected
 * text and writes them into the cell's icon and text views. The view fields belong to the parent
 * binding class; this class maps them out of the inflated tree, with slots 1 to 5 found by binding
 * tags and slot 6 by the ib_remove id. Changes are tracked in mDirtyFlags under a lock.
 * setAnnotation sets 0x1 and invalidateAll sets 0x2, and a pass writes views only when one of
 * those two bits is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.constants.ColumnKeys;
import app.constants.ViewIds;
import app.data.model.AnnotationType;
import app.util.UtilsKt;
import app.util2.DateUtils;

import com.quavolio.ebook.fourth.db.data.Annotation;

public class MemoItemBindingImpl extends EpubAnnotationCellBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // ib_remove has no bound value, so it is found by id alone.
        sViewsWithIds.put(ViewIds.ib_remove, 6);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MemoItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 7 slots: root 0, tagged views 1 to 5, and ib_remove 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public MemoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero local fields, so later changes inside an Annotation object do not trigger
        // a rebind on their own; only calling setAnnotation again does.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags of the root and the five tag-mapped views; the id-mapped button is left
        // as is.
        this.ivType.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAnnotationTitle.setTag(null);
        this.tvDate.setTag(null);
        this.tvMemo.setTag(null);
        this.tvPercent.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value with 0x2, so the first pass writes views even if no
        // annotation has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than ColumnKeys.annotation returns false, telling the caller this layout
        // does not use that variable.
        if (ColumnKeys.annotation == variableId) {
            setAnnotation((Annotation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAnnotation(@Nullable Annotation Annotation) {
        // The value is stored before the flag is set under the lock, so a pass that sees bit 0x1
        // reads this value. Null is accepted and shows the default values.
        this.mAnnotation = Annotation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers, then schedules a pass instead of writing views at once, so
        // several sets before the next frame cost one pass.
        notifyPropertyChanged(ColumnKeys.annotation);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and clearing it in one locked step means a setAnnotation that
            // arrives during this pass sets its bit again and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The annotation is read once into a local, so every value in this pass comes from the
        // same object.
        Annotation annotation = mAnnotation;
        java.lang.String annotationSelectedText = null;
        java.lang.String annotationBackColor = null;
        boolean isMemoType = false;
        java.lang.String annotationMemo = null;
        int annotationType = 0;
        java.lang.String annotationRegDt = null;
        java.lang.String tvDateAnnotationRegDtTypeStringYyyyMMDdHhMmSs = null;
        java.lang.String stringValueOfAnnotationPercentMark = null;
        int annotationPercent = 0;
        int memoVisibility = 0;

        // 0x3 is the annotation bit plus the invalidate bit. Right after construction the flags
        // are 0x2, and after setAnnotation they are 0x3; in both cases this block runs.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null annotation the locals keep their defaults: null strings, type 0 and
                // percent 0.
                if (annotation != null) {
                    // read annotation.memo
                    annotationMemo = annotation.getMemo();
                    // read annotation.type
                    annotationType = annotation.getType();
                    // read annotation.backColor
                    annotationBackColor = annotation.getBackColor();
                    // read annotation.percent
                    annotationPercent = annotation.getPercent();
                }
                // read annotation.type == AnnotationType.MEMO.type
                isMemoType = AnnotationType.MEMO.getType() == annotationType;
            if((dirtyFlags & 0x3L) != 0) {
                if(isMemoType) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                if (annotation != null) {
                    // read annotation.regDt
                    annotationRegDt = annotation.getRegDt();
                    // read annotation.selectedText
                    annotationSelectedText = annotation.getSelectedText();
                }


                // read DateUtils.getDateString(annotation.regDt, "yyyy.MM.dd HH:mm:ss")
                tvDateAnnotationRegDtTypeStringYyyyMMDdHhMmSs = DateUtils.getDateString(annotationRegDt, "yyyy.MM.dd HH:mm:ss");
            // read UtilsKt.concatChar(String.valueOf(annotation.percent), '%')
            stringValueOfAnnotationPercentMark = UtilsKt.concatChar(java.lang.String.valueOf(annotationPercent), '%');


                // the memo text is shown only for memo annotations
                memoVisibility = ((isMemoType) ? (0) : (8));
        }
        // Uses the same mask as the computation above, so views are only written with freshly
        // computed values and never with the untouched defaults.
        if ((dirtyFlags & 0x3L) != 0) {

            // The icon depends on both the type and the back color, so both are passed together.
            app.ui.ViewBindingsKt.setAnnotationIcon(this.ivType, annotationType, annotationBackColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAnnotationTitle, annotationSelectedText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, tvDateAnnotationRegDtTypeStringYyyyMMDdHhMmSs);
            // The date's left margin follows the same memo test that controls the memo line below.
            app.ui.ViewBindingsKt.setDepthMarinLeft(this.tvDate, isMemoType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMemo, annotationMemo);
            // 0 is View.VISIBLE and 8 is View.GONE, so a non-memo cell collapses the memo line and
            // gives up its space.
            this.tvMemo.setVisibility(memoVisibility);
            // For a percent of 42, the text comes from concatChar("42", '%').
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPercent, stringValueOfAnnotationPercentMark);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): annotation
        flag 1 (0x2L): invalidate all
        flag 2 (0x4L), flag 4 (0x10L): annotation is not a memo
        flag 3 (0x8L), flag 5 (0x20L): annotation is a memo
    flag mapping end*/
}
