/*
 * Binds one annotation to a list cell by filling a date text view and a page text view from the
 * annotation's registration date and chapter number. setAnnotation stores the annotation and sets
 * a dirty bit, and invalidateAll sets the initial-bind bit. executeBindings later reads and clears
 * the bits under the lock and writes both texts when either bit is set. No observable fields are
 * tracked, so the texts change only when a new annotation is set or everything is invalidated.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.constants.BR;

import com.quavolio.ebook.fourth.db.data.Annotation;

public class AnnotationItemBinding extends ComicAnnotationCellBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // Maps three view ids to binding slots 3, 4 and 5, so mapBindings stores those views at
        // those indexes for the constructor to read.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(app.constants.ViewIds.iv_type, 3);
        sViewsWithIds.put(app.constants.ViewIds.ib_remove, 4);
        sViewsWithIds.put(app.constants.ViewIds.iv_thumbnail, 5);
    }
    // fields
    // Invalidate flag
    public long mDirtyFlags = -1L;

    public AnnotationItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are collected. The other constructor reads them by index, so the slot numbers
        // here and in sViewsWithIds must agree.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public AnnotationItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means this binding observes nothing, which is why onFieldChange
        // returns false for every call.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root and the two bound text views have their tags cleared once mapBindings has
        // located them.
        this.mboundView0.setTag(null);
        this.tvDate.setTag(null);
        this.tvPage.setTag(null);
        setRootTag(root);
        // Schedules the first bind so the texts are filled even if no annotation is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x2 alone is enough, because executeBindings treats
                // 0x1 and 0x2 alike through mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set counts as pending, including the -1 start value before the
            // constructor's invalidateAll replaces it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.annotation == variableId) {
            setAnnotation((Annotation) variable);
        }
        else {
            // Any other id is left alone, and false tells the caller this binding does not own
            // that variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAnnotation(@Nullable Annotation Annotation) {
        // The field is written before the dirty bit is set, so the bind triggered by that bit sees
        // the new annotation.
        this.mAnnotation = Annotation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.annotation);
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
            // The snapshot and the clear happen together under the lock. A setAnnotation arriving
            // mid-bind sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringValueOfAnnotationChapterNo = null;
        int annotationChapterNo = 0;
        Annotation annotation = mAnnotation;
        java.lang.String annotationRegDt = null;
        java.lang.String annotationRegDtAppUtilDateUtilsGetDateStringAnnotationRegDtYyyyMMDdHHMmSs = null;
        java.lang.String annotationRegDtAppUtilDateUtilsGetDateStringAnnotationRegDtYyyyMMDdHHMmSsJavaLangStringValueOfAnnotationChapterNoAppUtilUtilsKtConcatChar = null;

        // Mask 0x3 covers both the annotation bit and the initial-bind bit. With a null
        // annotation, regDt stays null and chapterNo stays 0, so "0" and 'p' reach concatChar.
        // With chapterNo 12, "12" and 'p' are passed instead.
        if ((dirtyFlags & 0x3L) != 0) {



                if (annotation != null) {
                    // read annotation.regDt
                    annotationRegDt = annotation.getRegDt();
                    // read annotation.chapterNo
                    annotationChapterNo = annotation.getChapterNo();
                }


                // read app.util2.DateUtils.getDateString(annotation.regDt, "yyyy.MM.dd HH:mm:ss")
                annotationRegDtAppUtilDateUtilsGetDateStringAnnotationRegDtYyyyMMDdHHMmSs = app.util2.DateUtils.getDateString(annotationRegDt, "yyyy.MM.dd HH:mm:ss");


                // read java.lang.String.valueOf(annotation.chapterNo)
                javaLangStringValueOfAnnotationChapterNo = java.lang.String.valueOf(annotationChapterNo);


                // read app.util.UtilsKt.concatChar(java.lang.String.valueOf(annotation.chapterNo),'p')
                annotationRegDtAppUtilDateUtilsGetDateStringAnnotationRegDtYyyyMMDdHHMmSsJavaLangStringValueOfAnnotationChapterNoAppUtilUtilsKtConcatChar = app.util.UtilsKt.concatChar(javaLangStringValueOfAnnotationChapterNo, 'p');
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, annotationRegDtAppUtilDateUtilsGetDateStringAnnotationRegDtYyyyMMDdHHMmSs);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPage, annotationRegDtAppUtilDateUtilsGetDateStringAnnotationRegDtYyyyMMDdHHMmSsJavaLangStringValueOfAnnotationChapterNoAppUtilUtilsKtConcatChar);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): annotation
        flag 1 (0x2L): null
    flag mapping end*/
}
