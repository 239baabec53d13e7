/*
 * Implements the annotation list header binding by mapping inflated views into five slots and
 * tracking changes in a bit mask. setCount sets bit 0x1, setType sets 0x2 and invalidateAll sets
 * 0x4, and each then requests a rebind. executeBindings takes the mask under the object lock,
 * clears it, and updates only the views whose masks overlap the taken bits. The header label gets
 * a formatted count string, and the empty text depends on the type. A Group's visibility is
 * derived from both values, so the order of the steps inside executeBindings matters.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.BR;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.data.model.AnnotationType;
import app.ui.ViewBindingsKt;

public class AnnotationListHeaderBindingImpl extends AnnotationListHeaderBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only ivImg is located by id, into slot 4. The other bound views are found by their
        // binding tags when mapBindings walks the root.
        sViewsWithIds.put(ViewIds.ivImg, 4);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    public final androidx.constraintlayout.widget.Group mboundView2;

    // (dirty flag)
    public long mDirtyFlags = -1L;

    public AnnotationListHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills five slots. Slot 0 is the root ConstraintLayout, 1 the header label, 2
        // the Group, 3 the empty text and 4 the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public AnnotationListHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags after mapping leaves the views without binding tags. The same is done
        // for each tagged view below.
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.Group) bindings[2];
        this.mboundView2.setTag(null);
        this.tvEmptyBookmark.setTag(null);
        this.tvHeaderLabel.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings sets all views, even when no
        // variable has been assigned yet.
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
                // Bit 0x4 is included in every mask that executeBindings checks (0x5, 0x6, 0x7),
                // so this one bit forces a full refresh.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than count or type, which tells the caller the variable
        // does not belong to this layout.
        if (BR.count == variableId) {
            setCount((java.lang.Integer) variable);
        }
        else if (BR.type == variableId) {
            setType((AnnotationType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCount(@Nullable java.lang.Integer Count) {
        this.mCount = Count;
        synchronized(this) {
            // The bit is set under the lock before requestRebind, so a rebind that is already
            // running cannot clear this change unseen.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.count);
        super.requestRebind();
    }
    @Override
    public void setType(@Nullable AnnotationType Type) {
        this.mType = Type;
        synchronized(this) {
            // Bit 0x2 marks the type. It reaches the empty text (mask 0x6) and the Group
            // visibility (mask 0x7), but not the header label (mask 0x5).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.type);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Taking and zeroing the flags in one locked step means that a setter called during this
        // method sets fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer count = mCount;
        java.lang.String tvHeaderLabelAndroidStringAnnotationCountCount = null;
        AnnotationType type = mType;
        int typeEqualsAnnotationTypeNONECountGt0ViewGONEViewVISIBLE = 0;
        boolean typeEqualsAnnotationTypeNONE = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxCountGt0 = false;
        boolean typeEqualsAnnotationTypeNONEBooleanTrueCountGt0 = false;

        // The label is only reformatted when the count changed or everything was invalidated. A
        // null count is passed as the format argument unchanged.
        if ((dirtyFlags & 0x5L) != 0) {

                // read tvHeaderLabel.getResources().getString(StringIds.annotation_count, count)
                tvHeaderLabelAndroidStringAnnotationCountCount = tvHeaderLabel.getResources().getString(StringIds.annotation_count, count);
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // read type == AnnotationType.NONE
                typeEqualsAnnotationTypeNONE = (type) == (AnnotationType.NONE);
            // Records which side of the type check was taken: 0x10 for NONE and 0x8 otherwise.
            // Only 0x8 lets the count comparison below run.
            if((dirtyFlags & 0x7L) != 0) {
                if(typeEqualsAnnotationTypeNONE) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // the count is only read when the type is not NONE
        if ((dirtyFlags & 0x8L) != 0) {

                // read (safeUnbox(count)) > (0)
                androidxDatabindingViewDataBindingSafeUnboxCountGt0 = (androidx.databinding.ViewDataBinding.safeUnbox(count)) > (0);
        }

        // Decides the Group's visibility from the type and the count. A NONE type gives true and
        // the Group is GONE. Another type with count 3 gives 3 > 0, true, GONE. Another type with
        // a count of 0 or null gives safeUnbox 0 > 0, false, so the Group is VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {

                // read (type == AnnotationType.NONE) ? (true) : ((safeUnbox(count)) > (0))
                typeEqualsAnnotationTypeNONEBooleanTrueCountGt0 = ((typeEqualsAnnotationTypeNONE) ? (true) : (androidxDatabindingViewDataBindingSafeUnboxCountGt0));
            if((dirtyFlags & 0x7L) != 0) {
                if(typeEqualsAnnotationTypeNONEBooleanTrueCountGt0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read (typeEqualsAnnotationTypeNONEBooleanTrueCountGt0) ? (View.GONE) : (View.VISIBLE)
                typeEqualsAnnotationTypeNONECountGt0ViewGONEViewVISIBLE = ((typeEqualsAnnotationTypeNONEBooleanTrueCountGt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // A ConstraintLayout Group applies this visibility to every view it references,
                // not only to itself.
                this.mboundView2.setVisibility(typeEqualsAnnotationTypeNONECountGt0ViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // Receives the possibly null type as it is, and runs only when the type changed or
                // on a full refresh.
                ViewBindingsKt.setEmptyAnnotationText(this.tvEmptyBookmark, type);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // Runs only when bits 0x1 or 0x4 are set, so a type change alone leaves the label
                // text as it is.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHeaderLabel, tvHeaderLabelAndroidStringAnnotationCountCount);
        }
    }
}
