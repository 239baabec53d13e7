/*
 * Abstract view holder for the comic annotation cell layout, exposing its remove button,
 * thumbnail, type icon, date and page text, plus the Annotation bound to them. setAnnotation is
 * abstract, so a concrete subclass stores the value and refreshes the views. The static inflate
 * and bind overloads fill in the default binding component and all end in inflateInternal or bind
 * with LayoutIds.comic_annotation_cell.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;

import com.quavolio.ebook.fourth.db.data.Annotation;

public abstract class ComicAnnotationCellBinding extends ViewDataBinding {
  public final ImageButton ibRemove;

  public final ImageView ivThumbnail;

  public final ImageView ivType;

  public final TextView tvDate;

  public final TextView tvPage;

  /**
   * Read back through getAnnotation; this class itself never assigns it.
   */
  public Annotation mAnnotation;

  public ComicAnnotationCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibRemove, ImageView ivThumbnail, ImageView ivType, TextView tvDate,
      TextView tvPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibRemove = ibRemove;
    this.ivThumbnail = ivThumbnail;
    this.ivType = ivType;
    this.tvDate = tvDate;
    this.tvPage = tvPage;
  }

  public abstract void setAnnotation(Annotation annotation);

  public Annotation getAnnotation() {
    return mAnnotation;
  }

  public static ComicAnnotationCellBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, the root only supplies layout parameters and the new view is not
   * added to it, which is the usual case for list cells.
   */
  public static ComicAnnotationCellBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComicAnnotationCellBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ComicAnnotationCellBinding>inflateInternal(inflater, LayoutIds.comic_annotation_cell, root, attachToRoot, component);
  }

  @Deprecated
  public static ComicAnnotationCellBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ComicAnnotationCellBinding>inflateInternal(inflater, LayoutIds.comic_annotation_cell, null, false, component);
  }

  /**
   * Wraps views already inflated from comic_annotation_cell instead of inflating new ones.
   */
  public static ComicAnnotationCellBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComicAnnotationCellBinding bind(View view, Object component) {
    return (ComicAnnotationCellBinding)bind(component, view, LayoutIds.comic_annotation_cell);
  }
}
