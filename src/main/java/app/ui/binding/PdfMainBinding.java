/*
 * Abstract data binding base for the fragment_pdfmain layout, holding the PdfViewModel variable
 * that a concrete subclass stores through setPdfViewModel. Every static inflate and bind helper
 * ends in ViewDataBinding with either DataBindingUtil's default component or one given by the
 * caller, and casts the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.pdf.settings.PdfViewModel;

public abstract class PdfMainBinding extends ViewDataBinding {

    /**
     * Written by subclass implementations of setPdfViewModel and returned by getPdfViewModel; it
     * is null until a model is set.
     */
    public PdfViewModel mPdfViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass registers.
     */
    public PdfMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount
        );
    }
    public abstract void setPdfViewModel(@Nullable PdfViewModel PdfViewModel);
    @Nullable
    public PdfViewModel getPdfViewModel() {
        return mPdfViewModel;
    }

    @NonNull
    public static PdfMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PdfMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PdfMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PdfMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_pdfmain; attachToRoot decides whether the new view is added to root.
        return (PdfMainBinding)ViewDataBinding.inflateInternal(inflater, app.constants.LayoutIds.fragment_pdfmain, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static PdfMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PdfMainBinding)ViewDataBinding.inflateInternal(inflater, app.constants.LayoutIds.fragment_pdfmain, null, false, component);
    }
    @Deprecated
    @NonNull
    public static PdfMainBinding bind(@NonNull View view, @Nullable Object component) {
        return (PdfMainBinding)bind(component, view, app.constants.LayoutIds.fragment_pdfmain);
    }
}
