/*
 * Declares the data-binding contract for the annotation list header layout. It holds final
 * references to three views: an image, an empty-state text and a header label. It also holds two
 * nullable bindable values, a count and an annotation type. Subclasses implement the two setters,
 * and the getters only read the shared fields back. The inflate overloads build the layout through
 * ViewDataBinding.inflateInternal with the annotation_list_header layout id, and the bind
 * overloads wrap a view that is already inflated. Each overload without a component argument
 * forwards DataBindingUtil's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.data.model.AnnotationType;

public abstract class AnnotationListHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvEmptyBookmark;

  @NonNull
  public final TextView tvHeaderLabel;

  /**
   * Count shown in the header. It may be null. The concrete subclass reads it during a rebind, and
   * getCount returns it unchanged.
   */
  @Nullable
  public Integer mCount;

  /**
   * Annotation type that drives the empty-state text and the visibility decision in the subclass.
   * It may be null.
   */
  @Nullable
  public AnnotationType mType;

  public AnnotationListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImg, TextView tvEmptyBookmark, TextView tvHeaderLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImg = ivImg;
    this.tvEmptyBookmark = tvEmptyBookmark;
    this.tvHeaderLabel = tvHeaderLabel;
  }

  /**
   * The shown implementation stores the value, flags it dirty and requests a rebind, so callers
   * set values here instead of touching the views.
   */
  public abstract void setCount(@Nullable Integer count);

  @Nullable
  public Integer getCount() {
    return mCount;
  }

  /**
   * Works like setCount, but the implementation sets a separate dirty bit so that only
   * type-dependent views refresh.
   */
  public abstract void setType(@Nullable AnnotationType type);

  @Nullable
  public AnnotationType getType() {
    return mType;
  }

  @NonNull
  public static AnnotationListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnnotationListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the annotation_list_header layout id. attachToRoot decides whether the inflated view
    // is added to root or root only supplies layout parameters.
    return ViewDataBinding.<AnnotationListHeaderBinding>inflateInternal(inflater, LayoutIds.annotation_list_header, root, attachToRoot, component);
  }

  @NonNull
  public static AnnotationListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnnotationListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // somewhere itself.
    return ViewDataBinding.<AnnotationListHeaderBinding>inflateInternal(inflater, LayoutIds.annotation_list_header, null, false, component);
  }

  @NonNull
  public static AnnotationListHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnnotationListHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks the base class for the binding of view under the annotation_list_header layout id and
    // casts the result to this type.
    return (AnnotationListHeaderBinding)bind(component, view, LayoutIds.annotation_list_header);
  }
}
