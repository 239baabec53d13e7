/*
 * Typed binding base for one annotation list cell. It exposes six views of the
 * epub_annotation_cell layout as final fields, plus one bindable Annotation. Callers get an
 * instance either by inflating the layout through inflate or by attaching to an already inflated
 * view through bind. Both routes go through ViewDataBinding, using the default binding component
 * unless one is passed. A concrete subclass must supply setAnnotation and the actual view updates.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.db.data.Annotation;

import app.constants.LayoutIds;

public abstract class EpubAnnotationCellBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton ibRemove;
    @NonNull
    public final ImageView ivType;
    @NonNull
    public final TextView tvAnnotationTitle;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvMemo;
    @NonNull
    public final TextView tvPercent;
    /**
     * Backs getAnnotation. The constructor never sets it, so getAnnotation returns null until an
     * annotation is bound.
     */
    @Bindable
    public Annotation mAnnotation;

    /**
     * Each view argument is stored as given. The superclass gets the binding component, the root
     * view and the count of observed local fields.
     */
    public EpubAnnotationCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageButton ibRemove, ImageView ivType, TextView tvAnnotationTitle, TextView tvDate,
        TextView tvMemo, TextView tvPercent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibRemove = ibRemove;
        this.ivType = ivType;
        this.tvAnnotationTitle = tvAnnotationTitle;
        this.tvDate = tvDate;
        this.tvMemo = tvMemo;
        this.tvPercent = tvPercent;
    }

    public abstract void setAnnotation(@Nullable Annotation annotation);

    @Nullable
    public Annotation getAnnotation() {
        return mAnnotation;
    }

    @NonNull
    public static EpubAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so attachToRoot alone decides whether the new view
        // joins root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EpubAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EpubAnnotationCellBinding>inflateInternal(inflater, LayoutIds.epub_annotation_cell, root, attachToRoot, component);
    }

    @NonNull
    public static EpubAnnotationCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EpubAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must place the returned
        // root view itself.
        return ViewDataBinding.<EpubAnnotationCellBinding>inflateInternal(inflater, LayoutIds.epub_annotation_cell, null, false, component);
    }

    public static EpubAnnotationCellBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EpubAnnotationCellBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the binding found or created for this view against the epub_annotation_cell
        // layout.
        return (EpubAnnotationCellBinding)bind(component, view, LayoutIds.epub_annotation_cell);
    }
}
