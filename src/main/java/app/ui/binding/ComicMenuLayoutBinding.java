/*
 * Holds typed references to the views of the comic menu layout, plus a slot for a comic viewer
 * view model, and offers static ways to get an instance either by inflating that layout or by
 * wrapping a view that already exists. Each inflate or bind overload that takes no component
 * passes DataBindingUtil's default component on to an overload that does. Those overloads reach
 * ViewDataBinding's inflateInternal or bind with LayoutIds.comic_menu_layout. The constructor only
 * stores the views it is handed, so a subclass must locate them and pass them in the declared
 * parameter order. Pushing a view model into the views is left to the subclass's
 * setComicViewModel.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.audio.content.CpubViewerViewModel;

public abstract class ComicMenuLayoutBinding extends ViewDataBinding {
  /**
   * Read by getComicViewModel and stays null until a subclass's setComicViewModel stores a value.
   */
  public CpubViewerViewModel mComicViewModel;

  public ComicMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNote, Button btnReverse, Button btnSetting, Button btnStyleSetting, Button btnToc,
      ConstraintLayout clBottomArea, ConstraintLayout clTopArea, ImageButton ibMenuBookmark,
      ImageButton ibOnelineEvaluation, ImageButton ibSearch, ImageButton ibToolbarBack,
      ImageButton ibUndo, LinearLayout llMenuPageArea, SeekBar sbPage, TextView tvCurrentPage,
      TextView tvSlash, TextView tvTitle, TextView tvTotalPage, View vToolbarLine,
      View viewBottomLine) {
    // The third argument is the count of observable fields the subclass watches, passed through
    // unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNote = btnNote;
    this.btnReverse = btnReverse;
    this.btnSetting = btnSetting;
    this.btnStyleSetting = btnStyleSetting;
    this.btnToc = btnToc;
    this.clBottomArea = clBottomArea;
    this.clTopArea = clTopArea;
    this.ibMenuBookmark = ibMenuBookmark;
    this.ibOnelineEvaluation = ibOnelineEvaluation;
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

  public final Button btnNote;

  public final Button btnReverse;

  public final Button btnSetting;

  public final Button btnStyleSetting;

  public final Button btnToc;

  public final ConstraintLayout clBottomArea;

  public final ConstraintLayout clTopArea;

  public final ImageButton ibMenuBookmark;

  public final ImageButton ibOnelineEvaluation;

  public final ImageButton ibSearch;

  public final ImageButton ibToolbarBack;

  public final ImageButton ibUndo;

  public final LinearLayout llMenuPageArea;

  public final SeekBar sbPage;

  public final TextView tvCurrentPage;

  public final TextView tvSlash;

  public final TextView tvTitle;

  public final TextView tvTotalPage;

  public final View vToolbarLine;

  public final View viewBottomLine;

  public CpubViewerViewModel getComicViewModel() {
    return mComicViewModel;
  }

  /**
   * Abstract so that each subclass decides how a new model, or null, reaches the views.
   */
  public abstract void setComicViewModel(@Nullable CpubViewerViewModel comicViewModel);

  @NonNull
  public static ComicMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with a null parent and attachToRoot
    // false, so the returned root has no parent yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ComicMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload but with the default component, so callers can attach to
    // a parent during inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComicMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type parameter fixes the result type; the layout id passed here decides which views the
    // binding holds.
    return ViewDataBinding.<ComicMenuLayoutBinding>inflateInternal(inflater, LayoutIds.comic_menu_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ComicMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the caller to add the root view to a hierarchy
    // later.
    return ViewDataBinding.<ComicMenuLayoutBinding>inflateInternal(inflater, LayoutIds.comic_menu_layout, null, false, component);
  }

  @NonNull
  public static ComicMenuLayoutBinding bind(@NonNull View view) {
    // Wraps a view already inflated elsewhere instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ComicMenuLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from LayoutIds.comic_menu_layout, so that the binding
    // created for it is a ComicMenuLayoutBinding.
    return (ComicMenuLayoutBinding)bind(component, view, LayoutIds.comic_menu_layout);
  }
}
