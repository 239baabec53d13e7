/*
 * Holds typed references to the views of the TTS page layout, such as the start and finish page
 * fields, the repeat checkbox and two buttons, plus a ViewerViewModel variable whose setter is
 * left to a concrete subclass. Instances come from the inflate overloads or from bind, and each of
 * those paths reaches ViewDataBinding with LayoutIds.tts_page_layout. The view fields are final
 * and set once in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.reader.viewer.ViewerViewModel;

public abstract class TtsPageLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAlertPage;
    @NonNull
    public final Button btnReservePage;
    @NonNull
    public final CheckBox cbRepeat;
    @NonNull
    public final ConstraintLayout clTopArea;
    @NonNull
    public final EditText etFinishPage;
    @NonNull
    public final EditText etStartPage;
    @NonNull
    public final ImageView ivDivider;
    @NonNull
    public final ImageView ivRepeatIcon;
    @NonNull
    public final TextView tvCurrentPageLabel;
    @NonNull
    public final TextView tvFinishPageLabel;
    @NonNull
    public final TextView tvRepeat;
    @NonNull
    public final TextView tvRepeat2;
    @NonNull
    public final TextView tvSlash;
    /**
     * Read back by getViewerViewModel; nothing in this class writes it, so it stays null until a
     * subclass's setter or another caller stores one.
     */
    public ViewerViewModel mViewerViewModel;

    /**
     * Views arrive in field declaration order and a subclass supplies them by position, so both
     * orders must change together; _localFieldCount goes to ViewDataBinding as the number of
     * observed fields.
     */
    public TtsPageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnAlertPage, Button btnReservePage, CheckBox cbRepeat, ConstraintLayout clTopArea,
        EditText etFinishPage, EditText etStartPage, ImageView ivDivider, ImageView ivRepeatIcon,
        TextView tvCurrentPageLabel, TextView tvFinishPageLabel, TextView tvRepeat,
        TextView tvRepeat2, TextView tvSlash) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAlertPage = btnAlertPage;
        this.btnReservePage = btnReservePage;
        this.cbRepeat = cbRepeat;
        this.clTopArea = clTopArea;
        this.etFinishPage = etFinishPage;
        this.etStartPage = etStartPage;
        this.ivDivider = ivDivider;
        this.ivRepeatIcon = ivRepeatIcon;
        this.tvCurrentPageLabel = tvCurrentPageLabel;
        this.tvFinishPageLabel = tvFinishPageLabel;
        this.tvRepeat = tvRepeat;
        this.tvRepeat2 = tvRepeat2;
        this.tvSlash = tvSlash;
    }

    /**
     * Left abstract; the concrete binding decides whether storing the model also schedules a
     * rebind.
     */
    public abstract void setViewerViewModel(@Nullable ViewerViewModel viewerViewModel);

    @Nullable
    public ViewerViewModel getViewerViewModel() {
        return mViewerViewModel;
    }

    @NonNull
    public static TtsPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component and forwards to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TtsPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, through the two-argument overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TtsPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Each inflate overload ends here; LayoutIds.tts_page_layout picks the layout and the
        // binding class, so the cast target must stay paired with that id.
        return ViewDataBinding.<TtsPageLayoutBinding>inflateInternal(inflater, LayoutIds.tts_page_layout, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static TtsPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Same as the four-argument form with a null root and attachToRoot false, so the result is
        // not added to any parent.
        return ViewDataBinding.<TtsPageLayoutBinding>inflateInternal(inflater, LayoutIds.tts_page_layout, null, false, component);
    }

    public static TtsPageLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TtsPageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view; the cast holds only when the view is the root of the
        // tts_page_layout layout.
        return (TtsPageLayoutBinding)ViewDataBinding.bind(component, view, LayoutIds.tts_page_layout);
    }
}
