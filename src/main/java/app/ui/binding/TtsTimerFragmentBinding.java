/*
 * Holds the views of a TTS timer screen, including two included layout bindings and the bindable
 * ViewerViewModel, and provides static factories for the tts_timer_fragment layout. The inflate
 * and bind overloads without a component argument forward the default binding component to the
 * overloads that take one, which call into ViewDataBinding with the layout id. The concrete
 * subclass implements setViewerViewModel, while this class stores the view references and returns
 * the stored view model.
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

public abstract class TtsTimerFragmentBinding extends ViewDataBinding {
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTabArea;
    @NonNull
    public final FrameLayout flPage;
    @NonNull
    public final FrameLayout flTime;
    @NonNull
    public final android.widget.ImageView ivToolbarClose;
    @NonNull
    public final android.widget.ImageView ivTtsReserveTooltip;
    @NonNull
    public final android.widget.LinearLayout llTabArea;
    /**
     * This reference and the next are bindings of included layouts rather than plain views.
     */
    @NonNull
    public final app.ui.binding.TtsPageLayoutBinding ttsPageLayout;
    @NonNull
    public final app.ui.binding.TtsTimerLayoutBinding ttsTimerLayout;
    @NonNull
    public final android.widget.TextView tvToolbarTitle;
    // variables
    @Bindable
    public app.reader.viewer.ViewerViewModel mViewerViewModel;

    public TtsTimerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clTabArea
        , FrameLayout flPage
        , FrameLayout flTime
        , android.widget.ImageView ivToolbarClose
        , android.widget.ImageView ivTtsReserveTooltip
        , android.widget.LinearLayout llTabArea
        , app.ui.binding.TtsPageLayoutBinding ttsPageLayout
        , app.ui.binding.TtsTimerLayoutBinding ttsTimerLayout
        , android.widget.TextView tvToolbarTitle
    ) {
        // The base constructor runs first, so the view references are assigned only after the
        // binding is set up.
        super(_bindingComponent, _root, _localFieldCount);
        this.clTabArea = clTabArea;
        this.flPage = flPage;
        this.flTime = flTime;
        this.ivToolbarClose = ivToolbarClose;
        this.ivTtsReserveTooltip = ivTtsReserveTooltip;
        this.llTabArea = llTabArea;
        this.ttsPageLayout = ttsPageLayout;
        // Each included binding is registered as a child right after assignment, so its rebind
        // requests go through this binding. A child added to the layout would need the same call.
        setContainedBinding(this.ttsPageLayout);
        this.ttsTimerLayout = ttsTimerLayout;
        setContainedBinding(this.ttsTimerLayout);
        this.tvToolbarTitle = tvToolbarTitle;
    }

    public abstract void setViewerViewModel(@Nullable app.reader.viewer.ViewerViewModel ViewerViewModel);

    @Nullable
    public app.reader.viewer.ViewerViewModel getViewerViewModel() {
        // Null until the subclass setter has stored a view model.
        return mViewerViewModel;
    }

    @NonNull
    public static TtsTimerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is filled in, and parent and attachment are passed through
        // unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TtsTimerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TtsTimerFragmentBinding>inflateInternal(inflater, app.constants.LayoutIds.tts_timer_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static TtsTimerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TtsTimerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false leaves the caller to attach the returned root.
        return ViewDataBinding.<TtsTimerFragmentBinding>inflateInternal(inflater, app.constants.LayoutIds.tts_timer_fragment, null, false, component);
    }
    @NonNull
    public static TtsTimerFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TtsTimerFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is built for the tts_timer_fragment layout id and cast to this type.
        return (TtsTimerFragmentBinding)bind(component, view, app.constants.LayoutIds.tts_timer_fragment);
    }
}
