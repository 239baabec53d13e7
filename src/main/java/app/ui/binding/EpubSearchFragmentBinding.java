/*
 * Abstract data-binding holder for the epub_search_fragment layout, plus one bound EpubViewModel.
 * It exposes the layout's search field and buttons, history and result lists, tab containers, web
 * view and empty-state views as final fields. A subclass fills these fields through the
 * constructor from the inflated layout. It also implements setEpubViewModel to record the model
 * and schedule a rebind. Static helpers either inflate the layout from a LayoutInflater or attach
 * to an existing view, and the short overloads pass the default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.LayoutIds;
import app.audio.share.EpubViewModel;

public abstract class EpubSearchFragmentBinding extends ViewDataBinding {
    public final ImageButton btnClear;
    public final ImageButton btnSearch;
    public final ConstraintLayout clEmptyArea;
    public final ConstraintLayout clSearchArea;
    public final EditText etSearch;
    public final ImageView ivNoData;
    public final FrameLayout layoutTabMainText;
    public final FrameLayout layoutTabNaver;
    public final FrameLayout layoutTabWiki;
    public final LinearLayout llMain;
    public final LinearLayout llSearch;
    public final LinearLayout llSearchHistory;
    public final RecyclerView rvSearch;
    public final RecyclerView rvSearchHistory;
    public final TextView tvEmpty;
    public final TextView tvSearching;
    public final View vSearchLine;
    public final WebView webview;
    /**
     * Holds the last model given to setEpubViewModel; null until then.
     */
    public EpubViewModel mEpubViewModel;

    public EpubSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton btnClear, ImageButton btnSearch, ConstraintLayout clEmptyArea, ConstraintLayout clSearchArea,
            EditText etSearch, ImageView ivNoData, FrameLayout layoutTabMainText, FrameLayout layoutTabNaver,
            FrameLayout layoutTabWiki, LinearLayout llMain, LinearLayout llSearch, LinearLayout llSearchHistory,
            RecyclerView rvSearch, RecyclerView rvSearchHistory, TextView tvEmpty, TextView tvSearching,
            View vSearchLine, WebView webview) {
        // _localFieldCount tells the base class how many observable slots the subclass will track.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClear = btnClear;
        this.btnSearch = btnSearch;
        this.clEmptyArea = clEmptyArea;
        this.clSearchArea = clSearchArea;
        this.etSearch = etSearch;
        this.ivNoData = ivNoData;
        this.layoutTabMainText = layoutTabMainText;
        this.layoutTabNaver = layoutTabNaver;
        this.layoutTabWiki = layoutTabWiki;
        this.llMain = llMain;
        this.llSearch = llSearch;
        this.llSearchHistory = llSearchHistory;
        this.rvSearch = rvSearch;
        this.rvSearchHistory = rvSearchHistory;
        this.tvEmpty = tvEmpty;
        this.tvSearching = tvSearching;
        this.vSearchLine = vSearchLine;
        this.webview = webview;
    }

    /**
     * Abstract so the concrete binding can mark the model dirty and rebind; the getter only
     * returns the stored field.
     */
    public abstract void setEpubViewModel(EpubViewModel epubViewModel);

    public EpubViewModel getEpubViewModel() {
        return this.mEpubViewModel;
    }

    /**
     * Inflates under root, attaching only when attachToRoot is true; root supplies layout
     * parameters in both cases.
     */
    public static EpubSearchFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default binding component and no parent, so the caller attaches the returned root.
     */
    public static EpubSearchFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EpubSearchFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (EpubSearchFragmentBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.epub_search_fragment, root, attachToRoot, component);
    }

    @Deprecated
    public static EpubSearchFragmentBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent the root view is created unattached and gets no layout parameters
        // from a container.
        return (EpubSearchFragmentBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.epub_search_fragment, (ViewGroup) null, false, component);
    }

    /**
     * For a view already inflated from epub_search_fragment; the default binding component is
     * passed along.
     */
    public static EpubSearchFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EpubSearchFragmentBinding bind(View view, Object component) {
        // The framework finds the binding for the view by this layout id, so the view must come
        // from that layout.
        return (EpubSearchFragmentBinding) ViewDataBinding.bind(component, view, LayoutIds.epub_search_fragment);
    }
}
