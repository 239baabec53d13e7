/*
 * Holds typed references to the views of the annotation menu layout and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. The layout has a
 * bottom ConstraintLayout, an order Spinner in a LinearLayout, a remove-all TextView, and six
 * ImageView and RelativeLayout pairs named for colors. Every factory ends in a ViewDataBinding
 * call keyed by LayoutIds.layout_annotation_menu, and the data binding library builds the concrete
 * subclass for that layout. The constructor only stores the views it is handed, and callers read
 * the public final fields after inflate or bind returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;

/**
 * Abstract, so instances come from the data binding library's subclass, which finds the views in
 * the inflated tree before calling the constructor below.
 */
public abstract class AnnotationMenuBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBottomMenu;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivColorB;

  @NonNull
  public final ImageView ivColorG;

  @NonNull
  public final ImageView ivColorP;

  @NonNull
  public final ImageView ivColorPp;

  @NonNull
  public final ImageView ivColorUnderline;

  @NonNull
  public final ImageView ivColorY;

  @NonNull
  public final RelativeLayout layoutColorB;

  @NonNull
  public final RelativeLayout layoutColorG;

  @NonNull
  public final RelativeLayout layoutColorP;

  @NonNull
  public final RelativeLayout layoutColorPp;

  @NonNull
  public final RelativeLayout layoutColorUnderline;

  @NonNull
  public final RelativeLayout layoutColorY;

  @NonNull
  public final LinearLayout layoutHighlightFilter;

  @NonNull
  public final LinearLayout llSpinerArea;

  @NonNull
  public final Spinner spOrder;

  @NonNull
  public final TextView tvRemoveAll;

  /**
   * Views arrive positionally from the subclass's cast list, so adding, removing or reordering a
   * parameter needs the same change there. _localFieldCount tells the base class how many
   * observable fields to track, and the subclass passes zero.
   */
  public AnnotationMenuBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ConstraintLayout clBottomMenu,
      @NonNull ImageView ivArrowDown, @NonNull ImageView ivColorB, @NonNull ImageView ivColorG,
      @NonNull ImageView ivColorP, @NonNull ImageView ivColorPp, @NonNull ImageView ivColorUnderline,
      @NonNull ImageView ivColorY, @NonNull RelativeLayout layoutColorB,
      @NonNull RelativeLayout layoutColorG, @NonNull RelativeLayout layoutColorP,
      @NonNull RelativeLayout layoutColorPp, @NonNull RelativeLayout layoutColorUnderline,
      @NonNull RelativeLayout layoutColorY, @NonNull LinearLayout layoutHighlightFilter,
      @NonNull LinearLayout llSpinerArea, @NonNull Spinner spOrder, @NonNull TextView tvRemoveAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBottomMenu = clBottomMenu;
    this.ivArrowDown = ivArrowDown;
    this.ivColorB = ivColorB;
    this.ivColorG = ivColorG;
    this.ivColorP = ivColorP;
    this.ivColorPp = ivColorPp;
    this.ivColorUnderline = ivColorUnderline;
    this.ivColorY = ivColorY;
    this.layoutColorB = layoutColorB;
    this.layoutColorG = layoutColorG;
    this.layoutColorP = layoutColorP;
    this.layoutColorPp = layoutColorPp;
    this.layoutColorUnderline = layoutColorUnderline;
    this.layoutColorY = layoutColorY;
    this.layoutHighlightFilter = layoutHighlightFilter;
    this.llSpinerArea = llSpinerArea;
    this.spOrder = spOrder;
    this.tvRemoveAll = tvRemoveAll;
  }

  @NonNull
  public static AnnotationMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the two-argument overload with the default component, so the view is inflated with
    // no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AnnotationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnnotationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, a non-null root only supplies layout params and the returned
    // root view is not added to it.
    return ViewDataBinding.<AnnotationMenuBinding>inflateInternal(inflater, LayoutIds.layout_annotation_menu, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AnnotationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the caller must add getRoot() to a container itself.
    return ViewDataBinding.<AnnotationMenuBinding>inflateInternal(inflater, LayoutIds.layout_annotation_menu, null, false, component);
  }

  public static AnnotationMenuBinding bind(@NonNull View view) {
    // Expects a view inflated from this same layout, because the layout id below selects which
    // binding is built.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AnnotationMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id selecting a subclass of this type.
    return (AnnotationMenuBinding)bind(component, view, LayoutIds.layout_annotation_menu);
  }
}
