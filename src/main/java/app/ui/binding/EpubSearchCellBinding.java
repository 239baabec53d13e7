/*
 * Binds one search-result row of the epub_search_cell layout: two text views for the matched text
 * and its page number, plus a SelectionRange variable that the concrete subclass turns into
 * displayed text. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal
 * or bind with the layout id LayoutIds.epub_search_cell. The overloads without a component
 * argument substitute DataBindingUtil's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.epub.annotation.SelectionRange;

public abstract class EpubSearchCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textPage;

  /**
   * Written by setSearch in the subclass and read back by getSearch; it may be null.
   */
  public SelectionRange mSearch;

  public EpubSearchCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textContent, TextView textPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textContent = textContent;
    this.textPage = textPage;
  }

  /**
   * The implementation shown stores the value in mSearch, marks the binding dirty and requests a
   * rebind so both text views refresh.
   */
  public abstract void setSearch(@Nullable SelectionRange search);

  @Nullable
  public SelectionRange getSearch() {
    return mSearch;
  }

  @NonNull
  public static EpubSearchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EpubSearchCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubSearchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<EpubSearchCellBinding>inflateInternal(inflater, LayoutIds.epub_search_cell, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static EpubSearchCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the inflated row is detached and gets no parent layout parameters.
    return ViewDataBinding.<EpubSearchCellBinding>inflateInternal(inflater, LayoutIds.epub_search_cell, null, false, component);
  }

  @NonNull
  public static EpubSearchCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubSearchCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from the epub_search_cell layout, since
    // bind looks the binding up by that layout id.
    return (EpubSearchCellBinding)bind(component, view, LayoutIds.epub_search_cell);
  }
}
