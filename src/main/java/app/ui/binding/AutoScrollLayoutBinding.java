/*
 * Holds typed references to the views of the auto-scroll layout and a ViewerViewModel variable, as
 * an abstract ViewDataBinding whose concrete subclass supplies setViewModel. Callers get an
 * instance either by inflating the layout through one of the inflate overloads or by wrapping an
 * already inflated view with bind. Each of those paths ends in a ViewDataBinding call keyed by
 * LayoutIds.auto_scroll. The view fields are set once in the constructor and are final, so they
 * cannot be swapped afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;
import app.constants.LayoutIds;
import app.reader.viewer.ViewerViewModel;

public abstract class AutoScrollLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clToolbarArea;
    @NonNull
    public final CircularProgressIndicator cpAutoScroll;
    @NonNull
    public final ImageButton ibAutoScroll;
    @NonNull
    public final ImageButton ibMenuBookmark;
    @NonNull
    public final ImageButton ibSpeedMinus;
    @NonNull
    public final ImageButton ibSpeedPlus;
    @NonNull
    public final ImageView ivToolbarClose;
    @NonNull
    public final SeekBar sbAutoSpeed;
    @NonNull
    public final ConstraintLayout toolbarArea;
    @NonNull
    public final TextView tvCurrentAutoScrollSpeed;
    @NonNull
    public final TextView tvPage;
    @NonNull
    public final TextView tvToolbarTitle;
    @NonNull
    public final View vBottomLine;
    @NonNull
    public final View vToolbarLine;
    /**
     * Read back by getViewModel; nothing in this class writes it, so it stays null until a
     * subclass's setViewModel or another caller stores a value.
     */
    public ViewerViewModel mViewModel;

    /**
     * Views arrive in the same order as the field declarations, and a subclass supplies them by
     * position, so the two orders must stay in step; _localFieldCount goes to ViewDataBinding and
     * sizes the set of observed fields it tracks.
     */
    public AutoScrollLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout clToolbarArea, CircularProgressIndicator cpAutoScroll,
        ImageButton ibAutoScroll, ImageButton ibMenuBookmark, ImageButton ibSpeedMinus,
        ImageButton ibSpeedPlus, ImageView ivToolbarClose, SeekBar sbAutoSpeed,
        ConstraintLayout toolbarArea, TextView tvCurrentAutoScrollSpeed, TextView tvPage,
        TextView tvToolbarTitle, View vBottomLine, View vToolbarLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clToolbarArea = clToolbarArea;
        this.cpAutoScroll = cpAutoScroll;
        this.ibAutoScroll = ibAutoScroll;
        this.ibMenuBookmark = ibMenuBookmark;
        this.ibSpeedMinus = ibSpeedMinus;
        this.ibSpeedPlus = ibSpeedPlus;
        this.ivToolbarClose = ivToolbarClose;
        this.sbAutoSpeed = sbAutoSpeed;
        this.toolbarArea = toolbarArea;
        this.tvCurrentAutoScrollSpeed = tvCurrentAutoScrollSpeed;
        this.tvPage = tvPage;
        this.tvToolbarTitle = tvToolbarTitle;
        this.vBottomLine = vBottomLine;
        this.vToolbarLine = vToolbarLine;
    }

    /**
     * Left abstract so the concrete binding decides how the model is stored and whether storing it
     * triggers a rebind.
     */
    public abstract void setViewModel(@Nullable ViewerViewModel viewModel);

    @Nullable
    public ViewerViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static AutoScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component and forwards to the four-argument overload, which
        // does the actual inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AutoScrollLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, by way of the two-argument overload and
        // the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AutoScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload ends here; the layout id selects both the layout that is inflated
        // and the binding type returned, so the cast target must stay paired with
        // LayoutIds.auto_scroll.
        return ViewDataBinding.<AutoScrollLayoutBinding>inflateInternal(inflater, LayoutIds.auto_scroll, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static AutoScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<AutoScrollLayoutBinding>inflateInternal(inflater, LayoutIds.auto_scroll, null, false, component);
    }

    public static AutoScrollLayoutBinding bind(@NonNull View view) {
        // Supplies the default component and lets the two-argument overload do the lookup.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AutoScrollLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view instead of inflating; the cast holds only when the view
        // is the root of the auto_scroll layout.
        return (AutoScrollLayoutBinding)ViewDataBinding.bind(component, view, LayoutIds.auto_scroll);
    }
}
