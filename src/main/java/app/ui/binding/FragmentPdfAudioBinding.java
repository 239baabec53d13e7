/*
 * Exposes each view of the layout LayoutIds.fragment_pdfaudio as a final field, plus a nullable
 * ViewerViewModel variable, for data binding. An instance comes from one of the static factories:
 * inflate builds the view tree from that layout, and bind attaches to a view that is already
 * inflated. Both paths go through ViewDataBinding, which creates the concrete subclass and hands
 * it the found views. That subclass stores them through this constructor and implements
 * setViewModel, while getViewModel only reads back the mViewModel field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.reader.viewer.ViewerViewModel;

import com.quavolio.ebook.fourth.ui.RangeSeekBar;
import com.quavolio.ebook.fourth.ui.StateImageView;

/**
 * Abstract base for the layout's binding; the concrete subclass builds the view fields once and
 * supplies the binding logic behind setViewModel.
 */
public abstract class FragmentPdfAudioBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clBottomArea;
    @NonNull
    public final ConstraintLayout clPlayer;
    @NonNull
    public final FrameLayout flContainer;
    @NonNull
    public final ImageButton ibBookmark;
    @NonNull
    public final ImageView ivAudioNext;
    @NonNull
    public final ImageView ivAudioPlay;
    @NonNull
    public final ImageView ivAudioPrev;
    @NonNull
    public final StateImageView ivAudioRepeat;
    @NonNull
    public final ImageView ivAudioSetting;
    @NonNull
    public final ImageView ivPlayerClose;
    @NonNull
    public final ImageView ivPlayerList;
    @NonNull
    public final LinearLayout llMenuPageArea;
    @NonNull
    public final RangeSeekBar rsAudio;
    @NonNull
    public final SeekBar sbPage;
    @NonNull
    public final TextView tvCurrentPage;
    @NonNull
    public final TextView tvCurrentTime;
    @NonNull
    public final TextView tvSlash;
    @NonNull
    public final TextView tvTotalPage;
    @NonNull
    public final TextView tvTotalTime;
    @NonNull
    public final View viewBottomLine;
    /**
     * Starts null and stays null until something writes it; getViewModel returns whatever was last
     * stored here.
     */
    @Nullable
    public ViewerViewModel mViewModel;
    /**
     * Stores each view reference exactly as given, with no null checks; _localFieldCount tells
     * ViewDataBinding how many observable slots the subclass will register.
     */
    public FragmentPdfAudioBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clBottomArea
        , ConstraintLayout clPlayer
        , FrameLayout flContainer
        , ImageButton ibBookmark
        , ImageView ivAudioNext
        , ImageView ivAudioPlay
        , ImageView ivAudioPrev
        , StateImageView ivAudioRepeat
        , ImageView ivAudioSetting
        , ImageView ivPlayerClose
        , ImageView ivPlayerList
        , LinearLayout llMenuPageArea
        , RangeSeekBar rsAudio
        , SeekBar sbPage
        , TextView tvCurrentPage
        , TextView tvCurrentTime
        , TextView tvSlash
        , TextView tvTotalPage
        , TextView tvTotalTime
        , View viewBottomLine
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clBottomArea = clBottomArea;
        this.clPlayer = clPlayer;
        this.flContainer = flContainer;
        this.ibBookmark = ibBookmark;
        this.ivAudioNext = ivAudioNext;
        this.ivAudioPlay = ivAudioPlay;
        this.ivAudioPrev = ivAudioPrev;
        this.ivAudioRepeat = ivAudioRepeat;
        this.ivAudioSetting = ivAudioSetting;
        this.ivPlayerClose = ivPlayerClose;
        this.ivPlayerList = ivPlayerList;
        this.llMenuPageArea = llMenuPageArea;
        this.rsAudio = rsAudio;
        this.sbPage = sbPage;
        this.tvCurrentPage = tvCurrentPage;
        this.tvCurrentTime = tvCurrentTime;
        this.tvSlash = tvSlash;
        this.tvTotalPage = tvTotalPage;
        this.tvTotalTime = tvTotalTime;
        this.viewBottomLine = viewBottomLine;
    }

    /**
     * Implemented by the subclass; getViewModel reflects this call only if the implementation also
     * writes mViewModel.
     */
    public abstract void setViewModel(@Nullable ViewerViewModel ViewModel);

    @Nullable
    public ViewerViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentPdfAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default binding component and delegates to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPdfAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout into root, attaching it only when attachToRoot is
        // true, and returns its binding; the cast throws ClassCastException if that layout's
        // binding is not of this type.
        return ((FragmentPdfAudioBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.fragment_pdfaudio, root, attachToRoot, component));
    }

    @NonNull
    public static FragmentPdfAudioBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component to the parentless overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPdfAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and attachToRoot false, so the returned root is detached and
        // gets no layout params from any container.
        return ((FragmentPdfAudioBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.fragment_pdfaudio, null, false, component));
    }

    public static FragmentPdfAudioBinding bind(@NonNull View view) {
        // Wraps an existing view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPdfAudioBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds to a view already inflated from this layout; the layout id lets ViewDataBinding
        // pick the matching binding class for that view.
        return (FragmentPdfAudioBinding)bind(component, view, LayoutIds.fragment_pdfaudio);
    }
}
