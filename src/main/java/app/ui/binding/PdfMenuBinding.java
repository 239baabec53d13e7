/*
 * Abstract binding for the PDF reader's menu layout. It holds final references to the menu's
 * buttons (including an audio button), image buttons (including a drawing button), page seek bar,
 * page labels and dividers, plus a bindable PdfViewModel. A concrete subclass supplies the views
 * through the constructor and implements setPdfViewModel. The static helpers all inflate or bind
 * LayoutIds.pdf_menu_layout. The shorter overloads pass DataBindingUtil's default component to the
 * deprecated overloads that take a component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.pdf.settings.PdfViewModel;

public abstract class PdfMenuBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnAudio;
    @NonNull
    public final android.widget.Button btnNote;
    @NonNull
    public final android.widget.Button btnSetting;
    @NonNull
    public final android.widget.Button btnStyleSetting;
    @NonNull
    public final android.widget.Button btnToc;
    @NonNull
    public final android.widget.Button btnTts;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clBottomArea;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTopArea;
    @NonNull
    public final android.widget.ImageButton ibAnnotate;
    @NonNull
    public final android.widget.ImageButton ibBookmark;
    @NonNull
    public final android.widget.ImageButton ibOnelineEvaluation;
    @NonNull
    public final android.widget.ImageButton ibPdfDrawing;
    @NonNull
    public final android.widget.ImageButton ibSearch;
    @NonNull
    public final android.widget.ImageButton ibToolbarBack;
    @NonNull
    public final android.widget.ImageButton ibUndo;
    @NonNull
    public final android.widget.LinearLayout llMenuPageArea;
    @NonNull
    public final android.widget.SeekBar sbPage;
    @NonNull
    public final android.widget.TextView tvCurrentPage;
    @NonNull
    public final android.widget.TextView tvSlash;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvTotalPage;
    @NonNull
    public final android.view.View vToolbarLine;
    @NonNull
    public final android.view.View viewBottomLine;
    /**
     * The field is null until it is assigned, and getPdfViewModel returns it unchanged.
     */
    @Bindable
    public PdfViewModel mPdfViewModel;

    /**
     * Arguments are assigned to fields strictly by position, so a caller that swaps two views of
     * the same type, such as two ImageButtons, compiles but leaves the fields holding the wrong
     * views.
     */
    public PdfMenuBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnAudio
        , android.widget.Button btnNote
        , android.widget.Button btnSetting
        , android.widget.Button btnStyleSetting
        , android.widget.Button btnToc
        , android.widget.Button btnTts
        , androidx.constraintlayout.widget.ConstraintLayout clBottomArea
        , androidx.constraintlayout.widget.ConstraintLayout clTopArea
        , android.widget.ImageButton ibAnnotate
        , android.widget.ImageButton ibBookmark
        , android.widget.ImageButton ibOnelineEvaluation
        , android.widget.ImageButton ibPdfDrawing
        , android.widget.ImageButton ibSearch
        , android.widget.ImageButton ibToolbarBack
        , android.widget.ImageButton ibUndo
        , android.widget.LinearLayout llMenuPageArea
        , android.widget.SeekBar sbPage
        , android.widget.TextView tvCurrentPage
        , android.widget.TextView tvSlash
        , android.widget.TextView tvTitle
        , android.widget.TextView tvTotalPage
        , android.view.View vToolbarLine
        , android.view.View viewBottomLine
    ) {
        // _localFieldCount is passed straight to ViewDataBinding and is the number of observed
        // slots the subclass tracks; this class registers none itself.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAudio = btnAudio;
        this.btnNote = btnNote;
        this.btnSetting = btnSetting;
        this.btnStyleSetting = btnStyleSetting;
        this.btnToc = btnToc;
        this.btnTts = btnTts;
        this.clBottomArea = clBottomArea;
        this.clTopArea = clTopArea;
        this.ibAnnotate = ibAnnotate;
        this.ibBookmark = ibBookmark;
        this.ibOnelineEvaluation = ibOnelineEvaluation;
        this.ibPdfDrawing = ibPdfDrawing;
        this.ibSearch = ibSearch;
        this.ibToolbarBack = ibToolbarBack;
        this.ibUndo = ibUndo;
        this.llMenuPageArea = llMenuPageArea;
        this.sbPage = sbPage;
        this.tvCurrentPage = tvCurrentPage;
        this.tvSlash = tvSlash;
        this.tvTitle = tvTitle;
        this.tvTotalPage = tvTotalPage;
        this.vToolbarLine = vToolbarLine;
        this.viewBottomLine = viewBottomLine;
    }

    /**
     * Only the setter is declared here. getPdfViewModel reads mPdfViewModel directly, so an
     * implementation must store the model in that field for the getter to see it.
     */
    public abstract void setPdfViewModel(@Nullable PdfViewModel PdfViewModel);

    @Nullable
    public PdfViewModel getPdfViewModel() {
        return mPdfViewModel;
    }

    /**
     * This is the same as the four-argument overload, with the default component filled in.
     */
    @NonNull
    public static PdfMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This goes through the overload that passes a null parent and false, so the inflated root is
     * left detached.
     */
    @NonNull
    public static PdfMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This binds an already inflated view, using the default component.
     */
    @NonNull
    public static PdfMenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PdfMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the layout is added to root; with false, root, if given, only
        // provides layout parameters.
        return ViewDataBinding.<PdfMenuBinding>inflateInternal(inflater, LayoutIds.pdf_menu_layout, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static PdfMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is used, so the caller must add the returned binding's root to the screen.
        return ViewDataBinding.<PdfMenuBinding>inflateInternal(inflater, LayoutIds.pdf_menu_layout, null, false, component);
    }
    @NonNull
    @Deprecated
    public static PdfMenuBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view's layout is pdf_menu_layout, which is the id passed to
        // bind here.
        return (PdfMenuBinding)bind(component, view, LayoutIds.pdf_menu_layout);
    }
}
