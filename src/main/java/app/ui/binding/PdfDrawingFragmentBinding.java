/*
 * Holds the container and five button frames of a PDF drawing screen together with the bindable
 * PdfViewModel, and offers static factories for the fragment_pdfdrawing layout. The inflate and
 * bind overloads without a component argument forward the default binding component to the
 * overloads that take one. The concrete subclass supplies setPdfViewModel, while this class keeps
 * the six FrameLayout references and returns the stored view model.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class PdfDrawingFragmentBinding extends ViewDataBinding {
    // views
    @NonNull
    public final FrameLayout flContainer;
    @NonNull
    public final FrameLayout flPdfDrawingConfirm;
    @NonNull
    public final FrameLayout flPdfDrawingDelete;
    @NonNull
    public final FrameLayout flPdfDrawingRedo;
    @NonNull
    public final FrameLayout flPdfDrawingSetting;
    @NonNull
    public final FrameLayout flPdfDrawingUndo;
    // variables
    @Bindable
    public app.pdf.settings.PdfViewModel mPdfViewModel;

    public PdfDrawingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout flContainer
        , FrameLayout flPdfDrawingConfirm
        , FrameLayout flPdfDrawingDelete
        , FrameLayout flPdfDrawingRedo
        , FrameLayout flPdfDrawingSetting
        , FrameLayout flPdfDrawingUndo
    ) {
        // All six references are plain FrameLayouts, so no child binding is registered here,
        // unlike screens with included layouts.
        super(_bindingComponent, _root, _localFieldCount);
        this.flContainer = flContainer;
        this.flPdfDrawingConfirm = flPdfDrawingConfirm;
        this.flPdfDrawingDelete = flPdfDrawingDelete;
        this.flPdfDrawingRedo = flPdfDrawingRedo;
        this.flPdfDrawingSetting = flPdfDrawingSetting;
        this.flPdfDrawingUndo = flPdfDrawingUndo;
    }

    public abstract void setPdfViewModel(@Nullable app.pdf.settings.PdfViewModel PdfViewModel);

    @Nullable
    public app.pdf.settings.PdfViewModel getPdfViewModel() {
        // Null until the subclass setter has stored a view model.
        return mPdfViewModel;
    }

    @NonNull
    public static PdfDrawingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is filled in, and parent and attachment are passed through
        // unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PdfDrawingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PdfDrawingFragmentBinding>inflateInternal(inflater, app.constants.LayoutIds.fragment_pdfdrawing, root, attachToRoot, component);
    }
    @NonNull
    public static PdfDrawingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PdfDrawingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false leaves the caller to attach the returned root.
        return ViewDataBinding.<PdfDrawingFragmentBinding>inflateInternal(inflater, app.constants.LayoutIds.fragment_pdfdrawing, null, false, component);
    }
    @NonNull
    public static PdfDrawingFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PdfDrawingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is built for the fragment_pdfdrawing layout id and cast to this type.
        return (PdfDrawingFragmentBinding)bind(component, view, app.constants.LayoutIds.fragment_pdfdrawing);
    }
}
