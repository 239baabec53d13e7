/*
 * Gives typed access to the views of the note_activity layout and holds the Purchase whose data
 * fills them. A subclass such as NoteActivityBindingImpl locates the views and passes them to the
 * constructor, which stores them and registers the included toolbar binding as a child.
 * setPurchase is left to that subclass, which stores the value in mPurchase and schedules a
 * rebind; getPurchase reads the field back. The static inflate and bind methods all end in
 * ViewDataBinding helpers keyed by LayoutIds.note_activity.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quavolio.ebook.fourth.db.data.Purchase;

import app.constants.LayoutIds;

public abstract class NoteActivityBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final Toolbar appToolbar;

  public final Button btnRemoveAll;

  public final ConstraintLayout clBottomMenu;

  public final ConstraintLayout clCoverArea;

  public final ConstraintLayout clToolbarArea;

  public final View coverBackground;

  public final FrameLayout flBookmark;

  /**
   * Of the panels, flDrawing is the one whose visibility the Impl sets, based on whether the
   * purchase's contents type passes CommonUtil.isPdf.
   */
  public final FrameLayout flDrawing;

  public final FrameLayout flHighlight;

  public final FrameLayout flMemo;

  public final ImageView ivArrowDown;

  public final ImageView ivMetaCover;

  public final LinearLayout llSpinerArea;

  public final LinearLayout llTabArea;

  public final RecyclerView recyclerView;

  public final Spinner spOrder;

  public final ToolbarBackTitleBinding toolbarArea;

  public final CollapsingToolbarLayout toolbarLayout;

  public final TextView tvTitle;

  /**
   * The Impl's executeBindings reads this purchase's title and contents type. When it is null, no
   * title and no type are used.
   */
  public Purchase mPurchase;

  public NoteActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, Toolbar appToolbar, Button btnRemoveAll, ConstraintLayout clBottomMenu,
      ConstraintLayout clCoverArea, ConstraintLayout clToolbarArea, View coverBackground,
      FrameLayout flBookmark, FrameLayout flDrawing, FrameLayout flHighlight, FrameLayout flMemo,
      ImageView ivArrowDown, ImageView ivMetaCover, LinearLayout llSpinerArea,
      LinearLayout llTabArea, RecyclerView recyclerView, Spinner spOrder,
      ToolbarBackTitleBinding toolbarArea, CollapsingToolbarLayout toolbarLayout,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.appToolbar = appToolbar;
    this.btnRemoveAll = btnRemoveAll;
    this.clBottomMenu = clBottomMenu;
    this.clCoverArea = clCoverArea;
    this.clToolbarArea = clToolbarArea;
    this.coverBackground = coverBackground;
    this.flBookmark = flBookmark;
    this.flDrawing = flDrawing;
    this.flHighlight = flHighlight;
    this.flMemo = flMemo;
    this.ivArrowDown = ivArrowDown;
    this.ivMetaCover = ivMetaCover;
    this.llSpinerArea = llSpinerArea;
    this.llTabArea = llTabArea;
    this.recyclerView = recyclerView;
    this.spOrder = spOrder;
    this.toolbarArea = toolbarArea;
    // Marks the included toolbar binding as a child, so its rebind requests go through this
    // binding. The Impl additionally forwards invalidation, pending checks and the lifecycle owner
    // to it.
    setContainedBinding(this.toolbarArea);
    this.toolbarLayout = toolbarLayout;
    this.tvTitle = tvTitle;
  }

  /**
   * Implemented in NoteActivityBindingImpl, which sets a dirty bit and requests a rebind rather
   * than updating the views directly.
   */
  public abstract void setPurchase(Purchase purchase);

  public Purchase getPurchase() {
    return mPurchase;
  }

  public static NoteActivityBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NoteActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NoteActivityBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates the layout by id and returns the binding that the data binding library creates for
    // it.
    return ViewDataBinding.<NoteActivityBinding>inflateInternal(inflater, LayoutIds.note_activity, root, attachToRoot, component);
  }

  @Deprecated
  public static NoteActivityBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<NoteActivityBinding>inflateInternal(inflater, LayoutIds.note_activity, null, false, component);
  }

  public static NoteActivityBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NoteActivityBinding bind(View view, Object component) {
    // Casts the generic binding returned for a view of this layout.
    return (NoteActivityBinding)bind(component, view, LayoutIds.note_activity);
  }
}
