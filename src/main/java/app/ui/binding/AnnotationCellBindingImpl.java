/*
 * Binds an Annotation and a contents-type string onto the annotation cell's views. Each setter
 * stores its variable, sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the lock, then recomputes only the values whose inputs
 * changed. Bit 1 is the annotation, bit 2 the contents type and bit 4 a full rebind; higher bits
 * are marks set inside executeBindings to route later branches. The date depends on both inputs,
 * while icon, title, memo and background follow only the annotation.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.BR;
import app.constants.ColorResources;
import app.constants.ViewIds;
import app.data.model.AnnotationType;
import app.ui.ViewBindingsKt;
import app.util2.CommonUtil;
import app.util2.DateUtils;

import com.quavolio.ebook.fourth.db.data.Annotation;

public class AnnotationCellBindingImpl extends AnnotationCellBinding {
    /**
     * No included sub-layouts, so mapBindings receives a null include table.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding expression, mapped to their slot in the bindings
     * array; only the remove button is listed, at slot 7.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to the full-rebind bit
     * 4.
     */
    public long mDirtyFlags = -1;
    public final ConstraintLayout mboundView0;
    public final ConstraintLayout mboundView4;

    static {
        SparseIntArray viewIntArray = new SparseIntArray();
        sViewsWithIds = viewIntArray;
        viewIntArray.put(ViewIds.ib_remove, 7);
    }

    public AnnotationCellBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: indexes 0 to 6 hold the tagged views and index 7 the remove button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public AnnotationCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is fixed by the layout: 1 icon, 3 title, 6 date, 5 memo, 2 percent, with 0
        // the root and 4 the inner container kept below.
        super(bindingComponent, root, 0, (ImageButton) bindings[7], (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[2]);
        // The tags only served to locate these views while mapping, so they are cleared once the
        // array is filled.
        this.ivType.setTag((Object) null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView4 = (ConstraintLayout) bindings[4];
        this.mboundView4.setTag((Object) null);
        this.tvAnnotationTitle.setTag((Object) null);
        this.tvDate.setTag((Object) null);
        this.tvMemo.setTag((Object) null);
        this.tvPercent.setTag((Object) null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id this layout does not declare yields false, telling the caller the value
        // was not accepted.
        if (BR.annotation == variableId) {
            setAnnotation((Annotation) variable);
        } else if (BR.contentsType != variableId) {
            return false;
        } else {
            setContentsType((String) variable);
        }
        return true;
    }

    @Override
    public void setAnnotation(Annotation annotation) {
        this.mAnnotation = annotation;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.annotation);
        super.requestRebind();
    }

    @Override
    public void setContentsType(String contentsType) {
        this.mContentsType = contentsType;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.contentsType);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observables are registered; only the two setters ever
        // mark this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock, so a setter running during this pass sets fresh
            // bits for the next pass instead of losing them.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // flag 1: annotation changed, flag 2: contents type changed, flag 4: full rebind
        Annotation annotation = this.mAnnotation;
        String contentsType = this.mContentsType;
        boolean pdf;
        String memo;
        String selectedText;
        int typeCode;
        String backColor;
        if ((dirtyFlags & 7) != 0) {
            // Annotation fields are read only when the annotation or full bit is set; a null
            // annotation gives null texts and type 0.
            if ((dirtyFlags & 5) != 0 && annotation != null) {
                memo = annotation.getMemo();
                selectedText = annotation.getSelectedText();
                typeCode = annotation.getType();
                backColor = annotation.getBackColor();
            } else {
                memo = null;
                selectedText = null;
                typeCode = 0;
                backColor = null;
            }
            // Bit 1024 marks a PDF contents type and 512 any other; later branches test these
            // marks rather than calling isPdf again.
            pdf = CommonUtil.isPdf(contentsType);
            if (pdf) {
                dirtyFlags |= 1024;
            } else {
                dirtyFlags |= 512;
            }
        } else {
            memo = null;
            selectedText = null;
            typeCode = 0;
            pdf = false;
            backColor = null;
        }
        boolean isAnnotationMemo;
        int backgroundColor;
        int memoVisibility;
        if ((dirtyFlags & 5) != 0) {
            // Memo-type annotations get the bg_01 background and a visible memo (0 is VISIBLE);
            // every other type gets sub_t_04 with the memo set to GONE (8).
            isAnnotationMemo = typeCode == AnnotationType.MEMO.getType();
            if (isAnnotationMemo) {
                dirtyFlags |= 16 | 64 | 4096;
            } else {
                dirtyFlags |= 8 | 32 | 2048;
            }
            if (isAnnotationMemo) {
                backgroundColor = getColorFromResource(this.mboundView4, ColorResources.bg_01);
            } else {
                backgroundColor = getColorFromResource(this.mboundView4, ColorResources.sub_t_04);
            }
            if (isAnnotationMemo) {
                memoVisibility = 0;
            } else {
                memoVisibility = 8;
            }
        } else {
            backgroundColor = 0;
            memoVisibility = 0;
            isAnnotationMemo = false;
        }
        boolean notBookmark = true;
        // The type is read again here because a pass started only by a contents-type change
        // skipped the read above and left typeCode at 0.
        if ((dirtyFlags & 1024) != 0) {
            if (annotation != null) {
                typeCode = annotation.getType();
            }
            if (typeCode == AnnotationType.BOOKMARK.getType()) {
                notBookmark = false;
            }
        } else {
            notBookmark = false;
        }
        // The PDF date format applies only to a PDF whose annotation is not a bookmark, marked by
        // bit 256; otherwise bit 128 selects "yyyy.MM.dd HH:mm:ss". For example, a PDF bookmark
        // still gets the plain format.
        boolean usePdfDate = false;
        if ((dirtyFlags & 7) != 0) {
            if (pdf) {
                usePdfDate = notBookmark;
            }
            if (usePdfDate) {
                dirtyFlags |= 256;
            } else {
                dirtyFlags |= 128;
            }
        }
        String pdfDateString;
        String dateText;
        // Only one format is computed per pass, because any input change sets exactly one of bits
        // 256 and 128.
        if ((dirtyFlags & 384) != 0) {
            String regDt;
            if (annotation != null) {
                regDt = annotation.getRegDt();
            } else {
                regDt = null;
            }
            if ((dirtyFlags & 256) != 0) {
                pdfDateString = DateUtils.getPdfDateString(regDt);
            } else {
                pdfDateString = null;
            }
            if ((dirtyFlags & 128) != 0) {
                dateText = DateUtils.getDateString(regDt, "yyyy.MM.dd HH:mm:ss");
            } else {
                dateText = null;
            }
        } else {
            pdfDateString = null;
            dateText = null;
        }
        String date = null;
        if ((dirtyFlags & 7) != 0) {
            date = usePdfDate ? pdfDateString : dateText;
        }
        // Views that depend only on the annotation are left alone when just the contents type
        // changed.
        if ((dirtyFlags & 5) != 0) {
            ViewBindingsKt.setAnnotationIcon(this.ivType, typeCode, backColor);
            ViewBindingAdapter.setBackground(this.mboundView4, Converters.convertColorToDrawable(backgroundColor));
            TextViewBindingAdapter.setText(this.tvAnnotationTitle, selectedText);
            ViewBindingsKt.setDepthMarinLeft(this.tvDate, isAnnotationMemo);
            TextViewBindingAdapter.setText(this.tvMemo, memo);
            this.tvMemo.setVisibility(memoVisibility);
        }
        // Date and percent depend on both variables, so they refresh on any change.
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.tvDate, date);
            ViewBindingsKt.setAnnotationPercent(this.tvPercent, contentsType, annotation);
        }
    }
}
