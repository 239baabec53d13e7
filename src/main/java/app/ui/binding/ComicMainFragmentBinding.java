/*
 * Holds the views and the bindable view model of a comic reader screen, and provides static
 * factories that inflate or bind the comic_main_fragment layout. Each inflate or bind overload
 * without a component argument passes the default binding component to the overload that takes
 * one. That overload then calls into ViewDataBinding with the layout id. The concrete subclass
 * implements setComicViewModel, while this class stores the view references and returns the
 * current view model.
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

public abstract class ComicMainFragmentBinding extends ViewDataBinding {
    // views
    @NonNull
    public final FrameLayout autoScrollContainer;
    @NonNull
    public final android.widget.ImageView ivBookmark;
    @NonNull
    public final app.ui.binding.ComicMenuLayoutBinding layoutMenu;
    @NonNull
    public final FrameLayout otherContainer;
    // variables
    @Bindable
    public app.audio.content.CpubViewerViewModel mComicViewModel;

    public ComicMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout autoScrollContainer
        , android.widget.ImageView ivBookmark
        , app.ui.binding.ComicMenuLayoutBinding layoutMenu
        , FrameLayout otherContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoScrollContainer = autoScrollContainer;
        this.ivBookmark = ivBookmark;
        this.layoutMenu = layoutMenu;
        // Links the included menu binding to this one, so the child's rebind requests go through
        // this binding instead of running on their own.
        setContainedBinding(this.layoutMenu);
        this.otherContainer = otherContainer;
    }

    public abstract void setComicViewModel(@Nullable app.audio.content.CpubViewerViewModel ComicViewModel);

    @Nullable
    public app.audio.content.CpubViewerViewModel getComicViewModel() {
        // Returns whatever the subclass setter last stored, which is null until a view model is
        // set.
        return mComicViewModel;
    }

    @NonNull
    public static ComicMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ComicMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ComicMainFragmentBinding>inflateInternal(inflater, app.constants.LayoutIds.comic_main_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static ComicMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload has no parent, so it goes through the component overload with a null root
        // and no attachment.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ComicMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the inflated root is unattached and its layout params are not resolved
        // against a parent.
        return ViewDataBinding.<ComicMainFragmentBinding>inflateInternal(inflater, app.constants.LayoutIds.comic_main_fragment, null, false, component);
    }
    @NonNull
    public static ComicMainFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ComicMainFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding to build for the view, and the result
        // is then cast to this type.
        return (ComicMainFragmentBinding)bind(component, view, app.constants.LayoutIds.comic_main_fragment);
    }
}
