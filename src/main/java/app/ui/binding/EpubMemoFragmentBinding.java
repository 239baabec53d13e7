/*
 * Gives typed access to the views of the epub_memo_fragment layout, such as the memo editor, the
 * save button and the row of highlight color images, and holds the EpubViewModel bound to it. A
 * concrete subclass supplies the located views to the constructor. The constructor only stores
 * them, since none of the fields is a nested binding. The static inflate overloads and bind all
 * resolve to ViewDataBinding helpers called with LayoutIds.epub_memo_fragment. The non-deprecated
 * ones add DataBindingUtil's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.ui.UnderLineTextView;

import app.constants.LayoutIds;
import app.audio.share.EpubViewModel;

public abstract class EpubMemoFragmentBinding extends ViewDataBinding {
  public final Button btnSave;

  public final ConstraintLayout clColorArea;

  public final ConstraintLayout clEpubMemoRoot;

  /**
   * Declared as a plain View, so callers get only View methods through it.
   */
  public final View clToolbarArea;

  public final EditText etMemo;

  public final ImageView ivHcolor01;

  public final ImageView ivHcolor02;

  public final ImageView ivHcolor03;

  public final ImageView ivHcolor04;

  public final ImageView ivHcolor05;

  public final ImageView ivHcolorUnderline;

  public final UnderLineTextView tvTitle;

  public final View viewColorLine;

  /**
   * Set by a subclass through setEpubViewModel and read back unchanged by getEpubViewModel. It is
   * null before that.
   */
  public EpubViewModel mEpubViewModel;

  public EpubMemoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSave, ConstraintLayout clColorArea, ConstraintLayout clEpubMemoRoot,
      View clToolbarArea, EditText etMemo, ImageView ivHcolor01, ImageView ivHcolor02,
      ImageView ivHcolor03, ImageView ivHcolor04, ImageView ivHcolor05,
      ImageView ivHcolorUnderline, UnderLineTextView tvTitle, View viewColorLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.clColorArea = clColorArea;
    this.clEpubMemoRoot = clEpubMemoRoot;
    this.clToolbarArea = clToolbarArea;
    this.etMemo = etMemo;
    this.ivHcolor01 = ivHcolor01;
    this.ivHcolor02 = ivHcolor02;
    this.ivHcolor03 = ivHcolor03;
    this.ivHcolor04 = ivHcolor04;
    this.ivHcolor05 = ivHcolor05;
    this.ivHcolorUnderline = ivHcolorUnderline;
    this.tvTitle = tvTitle;
    this.viewColorLine = viewColorLine;
  }

  public abstract void setEpubViewModel(EpubViewModel epubViewModel);

  public EpubViewModel getEpubViewModel() {
    return mEpubViewModel;
  }

  public static EpubMemoFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component. A container passed here
    // supplies layout params, and the view is attached to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static EpubMemoFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubMemoFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<EpubMemoFragmentBinding>inflateInternal(inflater, LayoutIds.epub_memo_fragment, root, attachToRoot, component);
  }

  @Deprecated
  public static EpubMemoFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates the same way but with no parent and attachToRoot false, leaving the root view
    // detached.
    return ViewDataBinding.<EpubMemoFragmentBinding>inflateInternal(inflater, LayoutIds.epub_memo_fragment, null, false, component);
  }

  public static EpubMemoFragmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubMemoFragmentBinding bind(View view, Object component) {
    // Looks up or creates the binding for a view inflated from this layout, then casts the
    // base-typed result.
    return (EpubMemoFragmentBinding)bind(component, view, LayoutIds.epub_memo_fragment);
  }
}
