/*
 * Typed binding base for the TTS screen layout fragment_pdftt. It holds fourteen views (toolbar
 * area, playback and close buttons, progress indicator, container, page and label texts, two
 * divider lines) plus one bindable PdfViewModel. The static inflate and bind methods create or
 * attach the binding through ViewDataBinding against that layout. FragmentPdfTtsBindingImpl
 * supplies setPdfViewModel, which stores the model and schedules the views to be recomputed from
 * its LiveData.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import app.constants.LayoutIds;
import app.pdf.settings.PdfViewModel;

public abstract class FragmentPdfTtsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnTtsSetting;
    @NonNull
    public final Button btnTtsTimer;
    @NonNull
    public final ConstraintLayout clToolbarArea;
    @NonNull
    public final CircularProgressIndicator cpTts;
    @NonNull
    public final FrameLayout flContainer;
    @NonNull
    public final ImageButton ibClose;
    @NonNull
    public final ImageButton ibMenuBookmark;
    @NonNull
    public final ImageButton ibTtsNext;
    @NonNull
    public final ImageButton ibTtsPlay;
    @NonNull
    public final ImageButton ibTtsPrev;
    @NonNull
    public final TextView tvPage;
    @NonNull
    public final TextView tvTtsLabel;
    @NonNull
    public final View vBottomLine;
    @NonNull
    public final View vToolbarLine;
    /**
     * Backs getPdfViewModel. It stays null until setPdfViewModel runs, and the views read their
     * values through it.
     */
    @Bindable
    public PdfViewModel mPdfViewModel;

    /**
     * Views arrive in whatever order the impl pulls them from its mapped bindings array. The third
     * super argument is how many LiveData slots the impl observes.
     */
    public FragmentPdfTtsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnTtsSetting, Button btnTtsTimer, ConstraintLayout clToolbarArea,
        CircularProgressIndicator cpTts, FrameLayout flContainer, ImageButton ibClose,
        ImageButton ibMenuBookmark, ImageButton ibTtsNext, ImageButton ibTtsPlay,
        ImageButton ibTtsPrev, TextView tvPage, TextView tvTtsLabel, View vBottomLine,
        View vToolbarLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTtsSetting = btnTtsSetting;
        this.btnTtsTimer = btnTtsTimer;
        this.clToolbarArea = clToolbarArea;
        this.cpTts = cpTts;
        this.flContainer = flContainer;
        this.ibClose = ibClose;
        this.ibMenuBookmark = ibMenuBookmark;
        this.ibTtsNext = ibTtsNext;
        this.ibTtsPlay = ibTtsPlay;
        this.ibTtsPrev = ibTtsPrev;
        this.tvPage = tvPage;
        this.tvTtsLabel = tvTtsLabel;
        this.vBottomLine = vBottomLine;
        this.vToolbarLine = vToolbarLine;
    }

    /**
     * FragmentPdfTtsBindingImpl implements this: it stores the model, marks it dirty and requests
     * a rebind instead of touching views at once.
     */
    public abstract void setPdfViewModel(@Nullable PdfViewModel pdfViewModel);

    @Nullable
    public PdfViewModel getPdfViewModel() {
        return mPdfViewModel;
    }

    @NonNull
    public static FragmentPdfTtsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, and attachToRoot decides whether the inflated root
        // is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPdfTtsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentPdfTtsBinding>inflateInternal(inflater, LayoutIds.fragment_pdftt, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPdfTtsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPdfTtsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null root and attachToRoot false, the returned view is unattached and the caller
        // must add it.
        return ViewDataBinding.<FragmentPdfTtsBinding>inflateInternal(inflater, LayoutIds.fragment_pdftt, null, false, component);
    }

    public static FragmentPdfTtsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPdfTtsBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for a view inflated from fragment_pdftt and casts it to
        // this type.
        return (FragmentPdfTtsBinding)bind(component, view, LayoutIds.fragment_pdftt);
    }
}
