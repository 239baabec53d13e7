/*
 * Binds the audio player and page bar views of a PDF viewer to five LiveData values of a
 * ViewerViewModel: background theme, current bookmark, total page, current page and tint color.
 * Any change to a LiveData, to the view model or a full invalidation sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes those bits, re-reads only the values behind them
 * and pushes colors, text, seek bar range and progress and the bookmark state to the views.
 * Dragging the page seek bar goes the other way through sbPageandroidProgressAttrChanged, which
 * writes the progress into the current page LiveData.
 */
package app.ui.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.BR;
import app.constants.ColorResources;
import app.constants.ViewIds;
import app.ui.ViewBindingsKt;
import app.reader.viewer.ViewerViewModel;

import com.quavolio.ebook.fourth.ui.RangeSeekBar;
import com.quavolio.ebook.fourth.ui.StateImageView;

public class AudioPlayerBinding extends FragmentPdfAudioBinding {
  // IncludedLayouts
  public static final IncludedLayouts sIncludes = null;

  // SparseIntArray
  public static final SparseIntArray sViewsWithIds;

  static {
    // Maps each id-only view to its slot in the bindings array. Slots 10 to 22 are views no
    // expression touches, while slots 0 to 9 are the expression-bound views that the constructor
    // later untags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.cl_player, 10);
    sViewsWithIds.put(ViewIds.iv_player_list, 11);
    sViewsWithIds.put(ViewIds.iv_player_close, 12);
    sViewsWithIds.put(ViewIds.rs_audio, 13);
    sViewsWithIds.put(ViewIds.tv_current_time, 14);
    sViewsWithIds.put(ViewIds.tv_total_time, 15);
    sViewsWithIds.put(ViewIds.iv_audio_repeat, 16);
    sViewsWithIds.put(ViewIds.iv_audio_setting, 17);
    sViewsWithIds.put(ViewIds.iv_audio_play, 18);
    sViewsWithIds.put(ViewIds.iv_audio_prev, 19);
    sViewsWithIds.put(ViewIds.iv_audio_next, 20);
    sViewsWithIds.put(ViewIds.ll_menu_page_area, 21);
    sViewsWithIds.put(ViewIds.fl_container, 22);
  }

  // views
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  /**
   * Slots 1 and 3 have no id of their own; they are kept here because executeBindings sets their
   * backgrounds.
   */
  public final android.widget.FrameLayout mboundView1;

  public final View mboundView3;

  // listeners
  public InverseBindingListener sbPageandroidProgressAttrChanged = new InverseBindingListener() {
    // Called through the seek bar listener that executeBindings installs, each time the progress
    // changes, including changes made by the binding itself.
    @Override
    public void onChange() {
      // progress of sbPage
      int sbPageProgress = sbPage.getProgress();
      // viewModel
      ViewerViewModel viewModel = mViewModel;
      // viewModel != null
      boolean viewModeljavaLangObjectNull = false;
      // viewModel.getCurrentPage() != null
      boolean viewModelCurrentPageJavaLangObjectNull = false;
      // viewModel.getCurrentPage()
      MutableLiveData<Integer> viewModelCurrentPage = null;

      // Two-way path: seek bar progress is written back into viewModel.getCurrentPage(). If the model
      // or that LiveData is null, the drag is dropped without error.
      viewModeljavaLangObjectNull = (viewModel) != (null);
      if (viewModeljavaLangObjectNull) {

        viewModelCurrentPage = viewModel.getCurrentPage();

        viewModelCurrentPageJavaLangObjectNull = (viewModelCurrentPage) != (null);
        if (viewModelCurrentPageJavaLangObjectNull) {

          viewModelCurrentPage.setValue(((int) (sbPageProgress)));
        }
      }
    }
  };
  /**
   * Bits 0x1, 0x2, 0x4, 0x8 and 0x10 stand for the five LiveData slots in onFieldChange order,
   * 0x20 for a new view model and 0x40 for a full invalidation. The starting value -1 is replaced
   * by 0x40 when the constructor calls invalidateAll.
   */
  public long mDirtyFlags = -1L;

  public AudioPlayerBinding(DataBindingComponent bindingComponent, View root) {
    // 23 is the size of the bindings array, one slot per index from 0 to 22 used by sViewsWithIds
    // and the second constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  public AudioPlayerBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 5 is the count of LiveData slots watched through updateLiveDataRegistration, numbered 0
    // to 4 to match the cases in onFieldChange.
    super(bindingComponent, root, 5
        , (ConstraintLayout) bindings[4]
        , (ConstraintLayout) bindings[10]
        , (FrameLayout) bindings[22]
        , (ImageButton) bindings[2]
        , (ImageView) bindings[20]
        , (ImageView) bindings[18]
        , (ImageView) bindings[19]
        , (StateImageView) bindings[16]
        , (ImageView) bindings[17]
        , (ImageView) bindings[12]
        , (ImageView) bindings[11]
        , (LinearLayout) bindings[21]
        , (RangeSeekBar) bindings[13]
        , (SeekBar) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[14]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[15]
        , (View) bindings[5]
        );
    // Views bound by expressions carry a tag while mapBindings locates them; the tags are cleared
    // once the references are stored.
    this.clBottomArea.setTag(null);
    this.ibBookmark.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.FrameLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView3 = (android.view.View) bindings[3];
    this.mboundView3.setTag(null);
    this.sbPage.setTag(null);
    this.tvCurrentPage.setTag(null);
    this.tvSlash.setTag(null);
    this.tvTotalPage.setTag(null);
    this.viewBottomLine.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first executeBindings pass fills every view and installs the
    // seek bar listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs: 0x40 alone is enough, because every mask tested in
      // executeBindings includes it.
      mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True whenever any dirty bit is set, whether from a LiveData change, a new view model or
      // invalidation.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only the viewModel variable is known; any other id leaves the binding untouched and returns
    // false.
    if (BR.viewModel == variableId) {
      setViewModel((ViewerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(ViewerViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x20 is in every mask except the bare 0x40 one, so a new view model re-reads all five
      // LiveData values but does not install the seek bar listener again.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Turns the slot number of the LiveData that changed into its dirty bit through the helpers
    // below; an unknown slot returns false and marks nothing.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelBgTheme((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
      case 2 :
        return onChangeViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 3 :
        return onChangeViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 4 :
        return onChangeViewModelTintColor((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBgTheme, int fieldId) {
    // Only a whole-object change (BR._all) marks the bit; this holds for all five helpers.
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> ViewModelCurrentBookmark, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTotalPage, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCurrentPage, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTintColor, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    // The flags are copied and cleared under the lock, so a change that arrives during the pass
    // sets fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkBoolean = false;
    java.lang.Object viewModelCurrentBookmarkGetValue = null;
    java.lang.String androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentPageToString = null;
    LiveData<java.lang.String> viewModelTintColor = null;
    int androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentPage = 0;
    int colorTintColor = 0;
    int viewBottomLineColorFromResource = 0;
    int viewModelBgThemeInt = 0;
    boolean tintColorEqualsTintColorFfffff = false;
    int backgroundColorFromResourceTintColorEqualsTintColorFfffffSubT0420Line01 = 0;
    java.lang.String androidxDatabindingViewDataBindingSafeUnboxViewModelTotalPageToString = null;
    boolean viewModelBookmarkBoolean = false;
    java.lang.String tintColor = null;
    int androidxDatabindingViewDataBindingSafeUnboxViewModelTotalPage = 0;
    LiveData<java.lang.Integer> viewModelCurrentPage = null;
    java.lang.Integer viewModelCurrentPageGetValue = null;
    ViewerViewModel viewModel = mViewModel;
    LiveData<java.lang.String> viewModelBgTheme = null;
    LiveData<?> viewModelCurrentBookmark = null;
    LiveData<java.lang.Integer> viewModelTotalPage = null;
    java.lang.Integer viewModelTotalPageGetValue = null;
    java.lang.String viewModelBgThemeGetValue = null;

    // 0x7f covers the seven source bits; the values are read only when at least one of them is
    // set.
    if ((dirtyFlags & 0x7fL) != 0) {


      // 0x61 is bgTheme, view model or invalidation.
      if ((dirtyFlags & 0x61L) != 0) {

        if (viewModel != null) {
          // read viewModel.bgTheme
          viewModelBgTheme = viewModel.getBgTheme();
        }
        // Moves the observer in slot 0 onto the current bgTheme LiveData, so swapping the view
        // model stops updates from the old one; a null LiveData leaves the slot unobserved.
        updateLiveDataRegistration(0, viewModelBgTheme);


        if (viewModelBgTheme != null) {
          // read viewModel.bgTheme.getValue()
          viewModelBgThemeGetValue = viewModelBgTheme.getValue();
        }


        // read Color.parseColor(viewModel.bgTheme.getValue())
        viewModelBgThemeInt = Color.parseColor(viewModelBgThemeGetValue);
      }
      // 0x72 adds the tint bit to the bookmark bits, because the bookmark icon falls back to the
      // tint color when there is no bookmark.
      if ((dirtyFlags & 0x72L) != 0) {

        if (viewModel != null) {
          // read viewModel.currentBookmark
          viewModelCurrentBookmark = viewModel.getCurrentBookmark();
        }
        updateLiveDataRegistration(1, viewModelCurrentBookmark);


        if (viewModelCurrentBookmark != null) {
          // read viewModel.currentBookmark.getValue()
          viewModelCurrentBookmarkGetValue = viewModelCurrentBookmark.getValue();
        }


        // read (viewModel.currentBookmark.getValue()) != (null)
        androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkBoolean = (viewModelCurrentBookmarkGetValue) != (null);

        // Derived bits past 0x7f record which branch the result took for this pass only; 0x80 (no
        // bookmark) makes the tint color be read below.
        if((dirtyFlags & 0x72L) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkBoolean) {
                  dirtyFlags |= 0x100L;
          }
          else {
                  dirtyFlags |= 0x80L;
          }
        }
        // The same choice under the narrower 0x62 mask, which excludes tint changes; a tint-only
        // pass therefore never reapplies the selected state.
        if((dirtyFlags & 0x62L) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkBoolean) {
                  dirtyFlags |= 0x400L;
          }
          else {
                  dirtyFlags |= 0x200L;
          }
        }

        // selected state of the bookmark button, only kept when it is bound
        viewModelBookmarkBoolean = (dirtyFlags & 0x62L) != 0 ? androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkBoolean : false;
      }
      // safeUnbox turns a null total into 0, so the seek bar max and the text become 0 and "0".
      if ((dirtyFlags & 0x64L) != 0) {

        if (viewModel != null) {
          // read viewModel.getTotalPage()
          viewModelTotalPage = viewModel.getTotalPage();
        }
        updateLiveDataRegistration(2, viewModelTotalPage);


        if (viewModelTotalPage != null) {
          // read viewModel.getTotalPage().getValue()
          viewModelTotalPageGetValue = viewModelTotalPage.getValue();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getTotalPage().getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelTotalPage = ViewDataBinding.safeUnbox(viewModelTotalPageGetValue);


        // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getTotalPage().getValue()))
        androidxDatabindingViewDataBindingSafeUnboxViewModelTotalPageToString = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelTotalPage);
      }
      // A null current page likewise becomes progress 0 and the text "0".
      if ((dirtyFlags & 0x68L) != 0) {

        if (viewModel != null) {
          // read viewModel.getCurrentPage()
          viewModelCurrentPage = viewModel.getCurrentPage();
        }
        updateLiveDataRegistration(3, viewModelCurrentPage);


        if (viewModelCurrentPage != null) {
          // read viewModel.getCurrentPage().getValue()
          viewModelCurrentPageGetValue = viewModelCurrentPage.getValue();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getCurrentPage().getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentPage = ViewDataBinding.safeUnbox(viewModelCurrentPageGetValue);


        // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getCurrentPage().getValue()))
        androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentPageToString = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentPage);
      }
      if ((dirtyFlags & 0x70L) != 0) {

        if (viewModel != null) {
          // read viewModel.tintColor
          viewModelTintColor = viewModel.getTintColor();
        }
        updateLiveDataRegistration(4, viewModelTintColor);


        if (viewModelTintColor != null) {
          // read viewModel.tintColor.getValue()
          tintColor = viewModelTintColor.getValue();
        }


        // read Color.parseColor(viewModel.tintColor.getValue())
        colorTintColor = Color.parseColor(tintColor);


        // The match is exact and case-sensitive: "#ffffff" picks sub_t_04_20 for the divider
        // colors, while "#FFFFFF" or any other value picks line_01.
        if (tintColor != null) {
          // read tintColor.equals("#ffffff")
          tintColorEqualsTintColorFfffff = tintColor.equals("#ffffff");
        }
        // Records the white or non-white choice in bits 0x800 to 0x4000 for the rest of this pass.
        if((dirtyFlags & 0x70L) != 0) {
          if(tintColorEqualsTintColorFfffff) {
                  dirtyFlags |= 0x1000L;
                  dirtyFlags |= 0x4000L;
          }
          else {
                  dirtyFlags |= 0x800L;
                  dirtyFlags |= 0x2000L;
          }
        }


        // read tintColor.equals("#ffffff") ? @color/sub_t_04_20 : @color/line_01
        backgroundColorFromResourceTintColorEqualsTintColorFfffffSubT0420Line01 = tintColorEqualsTintColorFfffff ? ViewDataBinding.getColorFromResource(mboundView3, ColorResources.sub_t_04_20) : ViewDataBinding.getColorFromResource(mboundView3, ColorResources.line_01);


        // read tintColor.equals("#ffffff") ? @color/sub_t_04_20 : @color/line_01
        viewBottomLineColorFromResource = tintColorEqualsTintColorFfffff ? ViewDataBinding.getColorFromResource(viewBottomLine, ColorResources.sub_t_04_20) : ViewDataBinding.getColorFromResource(viewBottomLine, ColorResources.line_01);
      }
    }
    // When only the bookmark changed (0x2), the 0x70 block does not run and colorTintColor is
    // still 0; with no bookmark, the 0x80 bit set above reads the tint here so the icon still
    // receives the theme tint.
    if ((dirtyFlags & 0x80L) != 0) {

      if (viewModel != null) {
        // read viewModel.tintColor
        viewModelTintColor = viewModel.getTintColor();
      }
      updateLiveDataRegistration(4, viewModelTintColor);


      if (viewModelTintColor != null) {
        // read viewModel.tintColor.getValue()
        tintColor = viewModelTintColor.getValue();
      }


      // read Color.parseColor(viewModel.tintColor.getValue())
      colorTintColor = Color.parseColor(tintColor);
    }
    int androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkCurrentBookmarkTintColor = 0;
    // With a bookmark the icon takes key_03, otherwise the tint parsed above, for example
    // "#333333" gives 0xFF333333.
    if ((dirtyFlags & 0x72L) != 0) {

        // read (viewModel.currentBookmark.getValue() != null) ? @color/key_03 : tintColor
        androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkCurrentBookmarkTintColor = androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkBoolean ? ViewDataBinding.getColorFromResource(ibBookmark, ColorResources.key_03) : colorTintColor;
    }
    // The theme color fills both the bottom area and the frame at slot 1.
    if ((dirtyFlags & 0x61L) != 0) {

      ViewBindingAdapter.setBackground(this.clBottomArea, Converters.convertColorToDrawable(((int) viewModelBgThemeInt)));
      ViewBindingAdapter.setBackground(this.mboundView1, Converters.convertColorToDrawable(((int) viewModelBgThemeInt)));
    }
    if ((dirtyFlags & 0x72L) != 0) {

        // setImageTintList exists only from API 21, so older devices keep the icon's own colors.
        if(getBuildSdkInt() >= 21) {
            // api target 21

            this.ibBookmark.setImageTintList(Converters.convertColorToColorStateList(((int) androidxDatabindingViewDataBindingSafeUnboxViewModelBookmarkCurrentBookmarkTintColor)));
        }
    }
    // Selected mirrors whether a bookmark value exists, and is set only when the bookmark or view
    // model changed.
    if ((dirtyFlags & 0x62L) != 0) {

        // read viewModel.currentBookmark.getValue() != null
        ViewBindingsKt.setSelected(this.ibBookmark, viewModelBookmarkBoolean);
    }
    // The tint colors the three page texts; the two dividers get the white or non-white resource
    // chosen earlier.
    if ((dirtyFlags & 0x70L) != 0) {

      ViewBindingAdapter.setBackground(this.mboundView3, Converters.convertColorToDrawable(((int) backgroundColorFromResourceTintColorEqualsTintColorFfffffSubT0420Line01)));
      this.tvCurrentPage.setTextColor(colorTintColor);
      this.tvSlash.setTextColor(colorTintColor);
      this.tvTotalPage.setTextColor(colorTintColor);
      ViewBindingAdapter.setBackground(this.viewBottomLine, Converters.convertColorToDrawable(((int) viewBottomLineColorFromResource)));
    }
    // This block runs before the progress block, so when both are dirty the new max is in place
    // first; with max 100 and a new total of 300, a current page of 250 is not clamped to 100.
    if ((dirtyFlags & 0x64L) != 0) {

      this.sbPage.setMax(androidxDatabindingViewDataBindingSafeUnboxViewModelTotalPage);
      TextViewBindingAdapter.setText(this.tvTotalPage, androidxDatabindingViewDataBindingSafeUnboxViewModelTotalPageToString);
    }
    if ((dirtyFlags & 0x68L) != 0) {

      SeekBarBindingAdapter.setProgress(this.sbPage, androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentPage);
      TextViewBindingAdapter.setText(this.tvCurrentPage, androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentPageToString);
    }
    // Only invalidation sets 0x40, so the progress listener is installed once and is not replaced
    // when the view model changes.
    if ((dirtyFlags & 0x40L) != 0) {

      SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbPage, (SeekBarBindingAdapter.OnStartTrackingTouch)null, (SeekBarBindingAdapter.OnStopTrackingTouch)null, (SeekBarBindingAdapter.OnProgressChanged)null, sbPageandroidProgressAttrChanged);
    }
  }
}
