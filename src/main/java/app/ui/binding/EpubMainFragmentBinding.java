/*
 * Gives typed access to the views of the epub_main_fragment layout and holds the EpubViewModel
 * bound to it. A concrete subclass passes the views it has already located into the constructor,
 * which stores them and registers the included menu binding as a child. Every static inflate and
 * bind entry point ends in a ViewDataBinding helper called with LayoutIds.epub_main_fragment. The
 * non-deprecated entry points only add DataBindingUtil's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.audio.share.EpubViewModel;

public abstract class EpubMainFragmentBinding extends ViewDataBinding {
  public final FrameLayout audioContainer;

  public final FrameLayout autoScrollContainer;

  public final FrameLayout flLoading;

  public final ImageView ivBookmark;

  public final EpubMenuBinding layoutMenu;

  public final LinearLayout llPageArea;

  public final FrameLayout otherContainer;

  public final FrameLayout ttsContainer;

  public final TextView tvPercent;

  public final TextView tvTocTitle;

  /**
   * This is the last model stored by a subclass's setEpubViewModel. The getter returns it as is,
   * so it is null until one is set.
   */
  public EpubViewModel mEpubViewModel;

  public EpubMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout audioContainer, FrameLayout autoScrollContainer, FrameLayout flLoading,
      ImageView ivBookmark, EpubMenuBinding layoutMenu, LinearLayout llPageArea,
      FrameLayout otherContainer, FrameLayout ttsContainer, TextView tvPercent,
      TextView tvTocTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContainer = audioContainer;
    this.autoScrollContainer = autoScrollContainer;
    this.flLoading = flLoading;
    this.ivBookmark = ivBookmark;
    this.layoutMenu = layoutMenu;
    // Registers the nested menu binding as a child of this one, so its rebind requests are routed
    // through this binding. It reads the field, so it must come after the assignment above.
    setContainedBinding(this.layoutMenu);
    this.llPageArea = llPageArea;
    this.otherContainer = otherContainer;
    this.ttsContainer = ttsContainer;
    this.tvPercent = tvPercent;
    this.tvTocTitle = tvTocTitle;
  }

  public abstract void setEpubViewModel(EpubViewModel epubViewModel);

  public EpubViewModel getEpubViewModel() {
    return mEpubViewModel;
  }

  public static EpubMainFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the returned root is detached and gets
   * no layout params from a container.
   */
  public static EpubMainFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubMainFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<EpubMainFragmentBinding>inflateInternal(inflater, LayoutIds.epub_main_fragment, root, attachToRoot, component);
  }

  @Deprecated
  public static EpubMainFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<EpubMainFragmentBinding>inflateInternal(inflater, LayoutIds.epub_main_fragment, null, false, component);
  }

  public static EpubMainFragmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubMainFragmentBinding bind(View view, Object component) {
    // Returns the binding for a view already inflated from this layout. The base helper is typed
    // as ViewDataBinding, hence the cast.
    return (EpubMainFragmentBinding)bind(component, view, LayoutIds.epub_main_fragment);
  }
}
