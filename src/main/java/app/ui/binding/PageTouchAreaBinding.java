/*
 * Gives typed access to the views of the page_touch_area layout, a radio group of touch-direction
 * choices under an included toolbar, and holds the TouchDirection bound to it. The constructor
 * stores the views and registers the toolbar binding as a child. inflate and bind resolve to
 * ViewDataBinding helpers keyed by LayoutIds.page_touch_area.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.ui.PageTouchHandler.TouchDirection;

public abstract class PageTouchAreaBinding extends ViewDataBinding {
  public final RadioButton rbBtot;

  public final RadioButton rbLtor;

  public final RadioButton rbNextOnly;

  public final RadioButton rbRtol;

  public final RadioButton rbTtob;

  public final RadioGroup rgTouchArea;

  public final ToolbarBackTitleBinding toolbarArea;

  /**
   * Stored by a subclass's setTouchArea and returned unchanged by getTouchArea. It is null until
   * set.
   */
  public TouchDirection mTouchArea;

  public PageTouchAreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbBtot, RadioButton rbLtor, RadioButton rbNextOnly, RadioButton rbRtol,
      RadioButton rbTtob, RadioGroup rgTouchArea, ToolbarBackTitleBinding toolbarArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbBtot = rbBtot;
    this.rbLtor = rbLtor;
    this.rbNextOnly = rbNextOnly;
    this.rbRtol = rbRtol;
    this.rbTtob = rbTtob;
    this.rgTouchArea = rgTouchArea;
    this.toolbarArea = toolbarArea;
    // Registers the included toolbar binding as a child, so its rebind requests go through this
    // binding. It reads the field assigned just above.
    setContainedBinding(this.toolbarArea);
  }

  public abstract void setTouchArea(TouchDirection touchArea);

  public TouchDirection getTouchArea() {
    return mTouchArea;
  }

  public static PageTouchAreaBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. The container supplies layout params, and the view
    // is attached to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static PageTouchAreaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageTouchAreaBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<PageTouchAreaBinding>inflateInternal(inflater, LayoutIds.page_touch_area, root, attachToRoot, component);
  }

  @Deprecated
  public static PageTouchAreaBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and no attaching, so the returned root is detached.
    return ViewDataBinding.<PageTouchAreaBinding>inflateInternal(inflater, LayoutIds.page_touch_area, null, false, component);
  }

  public static PageTouchAreaBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageTouchAreaBinding bind(View view, Object component) {
    return (PageTouchAreaBinding)bind(component, view, LayoutIds.page_touch_area);
  }
}
