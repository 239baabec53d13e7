/*
 * Abstract data-binding holder for the annotation_cell layout. It keeps that layout's six views
 * and two bound variables: an Annotation and a contents-type string. A concrete subclass passes
 * the views in through the constructor from the inflated layout. It also implements the abstract
 * setters, so each change can be recorded and a rebind scheduled. Static inflate and bind helpers
 * create an instance through the data-binding framework, and the shorter overloads pass the
 * default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;

import com.quavolio.ebook.fourth.db.data.Annotation;

public abstract class AnnotationCellBinding extends ViewDataBinding {
    public final ImageButton ibRemove;
    public final ImageView ivType;
    public final TextView tvAnnotationTitle;
    public final TextView tvDate;
    public final TextView tvMemo;
    public final TextView tvPercent;
    /**
     * Written by the subclass setter before it requests a rebind; null until setAnnotation is
     * called.
     */
    public Annotation mAnnotation;
    public String mContentsType;

    public AnnotationCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

    /**
     * Abstract so the concrete binding can mark its own dirty bit and rebind; the getter below
     * only returns the stored field.
     */
    public abstract void setAnnotation(Annotation annotation);

    public abstract void setContentsType(String contentsType);

    public Annotation getAnnotation() {
        return this.mAnnotation;
    }

    public String getContentsType() {
        return this.mContentsType;
    }

    /**
     * Inflates under root, attaching the result only when attachToRoot is true; root still
     * supplies layout parameters either way.
     */
    public static AnnotationCellBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AnnotationCellBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AnnotationCellBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (AnnotationCellBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.annotation_cell, root, attachToRoot, component);
    }

    @Deprecated
    public static AnnotationCellBinding inflate(LayoutInflater inflater, Object component) {
        // With no parent and attachToRoot false, the returned root is unattached, and the caller
        // must add it to a container itself.
        return (AnnotationCellBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.annotation_cell, (ViewGroup) null, false, component);
    }

    /**
     * For a view already inflated from annotation_cell; the framework finds the binding by that
     * layout id.
     */
    public static AnnotationCellBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AnnotationCellBinding bind(View view, Object component) {
        return (AnnotationCellBinding) ViewDataBinding.bind(component, view, LayoutIds.annotation_cell);
    }
}
