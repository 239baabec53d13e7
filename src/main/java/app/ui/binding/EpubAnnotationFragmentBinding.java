/*
 * Holds typed references to the views of the annotation screen layout, plus two nested bindings
 * for the included toolbar and annotation menu layouts. The views are an app bar with a collapsing
 * toolbar, a LinearLayout holding four FrameLayouts, a cover area with an image and a title, and a
 * RecyclerView. Static factories inflate LayoutIds.epub_annotation_fragment or bind to a view
 * already inflated from it, and the data binding library supplies the concrete subclass. The
 * constructor stores each reference and registers both nested bindings as contained in this one,
 * so they take part in this binding's rebinds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.constants.LayoutIds;

/**
 * Abstract, so instances come from the library's subclass, which maps the views and the included
 * bindings out of the inflated tree.
 */
public abstract class EpubAnnotationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar appToolbar;

  @NonNull
  public final ConstraintLayout clCoverArea;

  @NonNull
  public final ConstraintLayout clToolbarArea;

  @NonNull
  public final View coverBackground;

  @NonNull
  public final FrameLayout flBookmark;

  @NonNull
  public final FrameLayout flDrawing;

  @NonNull
  public final FrameLayout flHighlight;

  @NonNull
  public final FrameLayout flMemo;

  @NonNull
  public final ImageView ivMetaCover;

  /**
   * This is a whole AnnotationMenuBinding rather than a view, so menu views such as spOrder are
   * reached through it.
   */
  @NonNull
  public final AnnotationMenuBinding layoutAnnotationMenu;

  @NonNull
  public final LinearLayout llTabArea;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding for the included toolbar layout, reached the same way as the menu.
   */
  @NonNull
  public final ToolbarBackTitleBinding toolbarArea;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters are positional and must stay in the order the subclass passes its slots. The
   * subclass passes _localFieldCount as 2, one for each nested binding.
   */
  public EpubAnnotationFragmentBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull AppBarLayout appBar, @NonNull Toolbar appToolbar,
      @NonNull ConstraintLayout clCoverArea, @NonNull ConstraintLayout clToolbarArea,
      @NonNull View coverBackground, @NonNull FrameLayout flBookmark,
      @NonNull FrameLayout flDrawing, @NonNull FrameLayout flHighlight,
      @NonNull FrameLayout flMemo, @NonNull ImageView ivMetaCover,
      @NonNull AnnotationMenuBinding layoutAnnotationMenu, @NonNull LinearLayout llTabArea,
      @NonNull RecyclerView recyclerView, @NonNull ToolbarBackTitleBinding toolbarArea,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.appToolbar = appToolbar;
    this.clCoverArea = clCoverArea;
    this.clToolbarArea = clToolbarArea;
    this.coverBackground = coverBackground;
    this.flBookmark = flBookmark;
    this.flDrawing = flDrawing;
    this.flHighlight = flHighlight;
    this.flMemo = flMemo;
    this.ivMetaCover = ivMetaCover;
    this.layoutAnnotationMenu = layoutAnnotationMenu;
    // Marks this binding as the container of the nested one, so the nested binding's rebind
    // requests are routed through this binding.
    setContainedBinding(this.layoutAnnotationMenu);
    this.llTabArea = llTabArea;
    this.recyclerView = recyclerView;
    this.toolbarArea = toolbarArea;
    // Registers the toolbar binding the same way, right after it is assigned.
    setContainedBinding(this.toolbarArea);
    this.toolbarLayout = toolbarLayout;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static EpubAnnotationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and reaches the two-argument overload, inflating with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EpubAnnotationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubAnnotationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only lends layout params.
    return ViewDataBinding.<EpubAnnotationFragmentBinding>inflateInternal(inflater, LayoutIds.epub_annotation_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static EpubAnnotationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The caller must attach the returned root itself.
    return ViewDataBinding.<EpubAnnotationFragmentBinding>inflateInternal(inflater, LayoutIds.epub_annotation_fragment, null, false, component);
  }

  public static EpubAnnotationFragmentBinding bind(@NonNull View view) {
    // Expects a view inflated from this layout, because the layout id picks the binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubAnnotationFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on that layout id selecting a subclass of this type.
    return (EpubAnnotationFragmentBinding)bind(component, view, LayoutIds.epub_annotation_fragment);
  }
}
