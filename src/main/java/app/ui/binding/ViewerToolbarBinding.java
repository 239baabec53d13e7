/*
 * Styles toolbar views from a ViewerViewModel. The tint color drives text colors, the
 * ivToolbarClose tint, the two divider lines and the bookmark tint when no bookmark is set.
 * bgTheme drives two backgrounds, and the current and total page fill tvPage. Whether a bookmark
 * value is set drives ibMenuBookmark's tint and selected state. Setting the model, or a change in
 * any of its five watched LiveData, only sets dirty bits and requests a rebind. executeBindings
 * then takes and clears those bits, computes each dirty group while re-registering what it reads,
 * and writes only to the views whose masks match.
 */
package app.ui.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.constants.ColorResources;
import app.constants.ColumnKeys;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.ui.ViewBindingsKt;
import app.reader.viewer.ViewerViewModel;

public class ViewerToolbarBinding extends AutoScrollLayoutBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps ids of views with no bound expression to slots 11 to 16 of the bindings array; slots 0 to
   * 10 hold the eleven views that get bound values.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.toolbar_area, 11);
    sViewsWithIds.put(ViewIds.cp_auto_scroll, 12);
    sViewsWithIds.put(ViewIds.ib_auto_scroll, 13);
    sViewsWithIds.put(ViewIds.ib_speed_minus, 14);
    sViewsWithIds.put(ViewIds.sb_auto_speed, 15);
    sViewsWithIds.put(ViewIds.ib_speed_plus, 16);
  }
  /**
   * Views known only to this class, taken from slots 9, 0 and 4; mboundView9 takes the tint text
   * color and mboundView4 the bgTheme background.
   */
  public final android.widget.TextView mboundView9;
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView4;
  // dirty bits: 0x1 currentBookmark, 0x2 totalPage, 0x4 currentPage, 0x8 tintColor, 0x10 bgTheme,
  // 0x20 viewModel, 0x40 rebind all; higher bits select the branch of conditional expressions
  public long mDirtyFlags = -1L;

  public ViewerToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // 17 slots match indexes 0 to 16 used by the other constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  public ViewerToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // 5 reserves local field ids 0 to 4 for currentBookmark, totalPage, currentPage, tintColor and
    // bgTheme, in that order, matching onFieldChange.
    super(bindingComponent, root, 5
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator) bindings[12]
        , (android.widget.ImageButton) bindings[13]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.ImageButton) bindings[14]
        , (android.widget.ImageButton) bindings[16]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.SeekBar) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.view.View) bindings[5]
        , (android.view.View) bindings[3]
        );
    this.clToolbarArea.setTag(null);
    this.ibMenuBookmark.setTag(null);
    this.ivToolbarClose.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView9 = (android.widget.TextView) bindings[9];
    this.mboundView9.setTag(null);
    this.tvCurrentAutoScrollSpeed.setTag(null);
    this.tvPage.setTag(null);
    this.tvToolbarTitle.setTag(null);
    this.vBottomLine.setTag(null);
    this.vToolbarLine.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with the rebind-all bit, so the first bind fills every view.
    invalidateAll();
  }

  /**
   * Bit 0x40 is in every group mask of executeBindings (0x69, 0x61, 0x66, 0x68, 0x70), so all
   * groups are recomputed.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the viewModel variable id is accepted; other ids return false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (ColumnKeys.viewModel == variableId) {
      setViewModel((app.reader.viewer.ViewerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x20 is also in every group mask, so a new model refreshes all views and re-registers all
   * five LiveData sources on the next bind.
   */
  @Override
  public void setViewModel(app.reader.viewer.ViewerViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(ColumnKeys.viewModel);
    super.requestRebind();
  }

  /**
   * localFieldId is the slot passed to updateLiveDataRegistration; unknown slots return false.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 1 :
        return onChangeViewModelTotalPage((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 2 :
        return onChangeViewModelCurrentPage((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 3 :
        return onChangeViewModelTintColor((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 4 :
        return onChangeViewModelBgTheme((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }
  /**
   * Each of the five handlers sets its own bit, 0x1 through 0x10, only when fieldId is
   * ColumnKeys._all, and returns true in that case alone.
   */
  private boolean onChangeViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> ViewModelCurrentBookmark, int fieldId) {
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTotalPage, int fieldId) {
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCurrentPage, int fieldId) {
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTintColor, int fieldId) {
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBgTheme, int fieldId) {
    if (fieldId == ColumnKeys._all) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and reset under the lock; changes that arrive while views are updated set new bits
    // for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ViewerViewModel viewModel = mViewModel;
    LiveData<java.lang.String> viewModelTintColor = null;
    java.lang.String viewModelTintColorGet = null;
    java.lang.String pageCountText = null;
    boolean viewModelCurrentBookmarkValueIsNotNull = false;
    boolean viewModelCurrentBookmarkIsSelected = false;
    int viewModelTintColorGetColorIntParseColorViewModelTintColorGet = 0;
    int vBottomLineColor = 0;
    int vToolbarLineColor = 0;
    int viewModelGetBgThemeGetVColorIntParseColorViewModelGetBgThemeGet = 0;

        if ((dirtyFlags & 0x7fL) != 0) {
                // 0x69 = currentBookmark | tintColor | viewModel | rebind-all; tintColor is
                // included because the bookmark tint falls back to the tint color when no bookmark
                // is set.
                long currentBookmarkFlags = dirtyFlags & 0x69L;
                if (currentBookmarkFlags != 0) {
                    LiveData<?> viewModelCurrentBookmark = null;
                    if (viewModel != null) {
                        // read viewModel.currentBookmark
                        viewModelCurrentBookmark = viewModel.getCurrentBookmark();
                    }
                    updateLiveDataRegistration(0, viewModelCurrentBookmark);

                    // read viewModel.currentBookmark.getValue() != null
                    viewModelCurrentBookmarkValueIsNotNull =
                        (viewModelCurrentBookmark != null ? viewModelCurrentBookmark.getValue() : null) != null;
                // Records the chosen branch in the local flags: 0x400 for a set bookmark, 0x200
                // for none; 0x200 is tested below so the tint color is read even when tintColor
                // itself is not dirty.
                if (currentBookmarkFlags != 0) {
                    if(viewModelCurrentBookmarkValueIsNotNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // 0x61 leaves out tintColor, since the selected state depends only on whether the
                // bookmark value is non-null.
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelCurrentBookmarkValueIsNotNull) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                viewModelCurrentBookmarkIsSelected = (dirtyFlags & 0x61L) != 0 ? viewModelCurrentBookmarkValueIsNotNull : false;
            }
                // 0x66 = totalPage | currentPage | viewModel | rebind-all; both page sources are
                // read and registered together because one string uses both.
                if ((dirtyFlags & 0x66L) != 0) {
                    LiveData<java.lang.Integer> viewModelTotalPage = null;
                    LiveData<java.lang.Integer> viewModelCurrentPage = null;
                    if (viewModel != null) {
                        // read viewModel.getTotalPage()
                        viewModelTotalPage = viewModel.getTotalPage();
                        // read viewModel.getCurrentPage()
                        viewModelCurrentPage = viewModel.getCurrentPage();
                    }
                    updateLiveDataRegistration(1, viewModelTotalPage);
                    updateLiveDataRegistration(2, viewModelCurrentPage);

                    java.lang.Integer viewModelTotalPageGet = viewModelTotalPage != null ? viewModelTotalPage.getValue() : null;
                    java.lang.Integer viewModelCurrentPageGet = viewModelCurrentPage != null ? viewModelCurrentPage.getValue() : null;

                    // Format arguments go current page first, then total; either may be null when
                    // the model or its value is absent.
                    pageCountText = this.tvPage.getResources().getString(StringIds.page_count, viewModelCurrentPageGet, viewModelTotalPageGet);
            }
                // 0x68 = tintColor | viewModel | rebind-all.
                long tintColorFlags = dirtyFlags & 0x68L;
                if (tintColorFlags != 0) {
                    if (viewModel != null) {
                        // read viewModel.tintColor
                        viewModelTintColor = viewModel.getTintColor();
                    }
                    updateLiveDataRegistration(3, viewModelTintColor);

                    if (viewModelTintColor != null) {
                        // read viewModel.tintColor.getValue()
                        viewModelTintColorGet = viewModelTintColor.getValue();
                    }

                    // read Color.parseColor(viewModel.tintColor.getValue())
                    viewModelTintColorGetColorIntParseColorViewModelTintColorGet = Color.parseColor(viewModelTintColorGet);

                    // read viewModel.tintColor.getValue().equals("#ffffff")
                    boolean viewModelTintColorGetValueEqualsWhite = viewModelTintColorGet != null ? viewModelTintColorGet.equals("#ffffff") : false;
                if (tintColorFlags != 0) {
                    if(viewModelTintColorGetValueEqualsWhite) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                    }
                }
                // The white test is an exact, case-sensitive match with "#ffffff", and a null tint
                // counts as not white; white selects sub_t_04_20 for both divider lines, anything
                // else selects line_01.
                vBottomLineColor = getColorFromResource(this.vBottomLine,
                    viewModelTintColorGetValueEqualsWhite ? ColorResources.sub_t_04_20 : ColorResources.line_01);
                vToolbarLineColor = getColorFromResource(this.vToolbarLine,
                    viewModelTintColorGetValueEqualsWhite ? ColorResources.sub_t_04_20 : ColorResources.line_01);
            }
                // 0x70 = bgTheme | viewModel | rebind-all; the parsed color becomes the background
                // of clToolbarArea and mboundView4.
                if ((dirtyFlags & 0x70L) != 0) {
                    LiveData<java.lang.String> viewModelBgTheme = null;
                    if (viewModel != null) {
                        // read viewModel.bgTheme
                        viewModelBgTheme = viewModel.getBgTheme();
                    }
                    updateLiveDataRegistration(4, viewModelBgTheme);

                    // read Color.parseColor(viewModel.bgTheme.getValue())
                    viewModelGetBgThemeGetVColorIntParseColorViewModelGetBgThemeGet =
                        Color.parseColor(viewModelBgTheme != null ? viewModelBgTheme.getValue() : null);
                }
        }
        // the bookmark button falls back to the tint color when no bookmark is set
        if ((dirtyFlags & 0x200L) != 0) {

                // Example: only currentBookmark changes to null, so flags are 0x1; 0x69 matches
                // and sets 0x200, the 0x68 group is skipped, and this block still reads and parses
                // the tint so the bookmark tint below has a value.
                if (viewModel != null) {
                    // read viewModel.tintColor
                    viewModelTintColor = viewModel.getTintColor();
                }
                updateLiveDataRegistration(3, viewModelTintColor);

                if (viewModelTintColor != null) {
                    // read viewModel.tintColor.getValue()
                    viewModelTintColorGet = viewModelTintColor.getValue();
                }


                // read Color.parseColor(viewModel.tintColor.getValue())
                viewModelTintColorGetColorIntParseColorViewModelTintColorGet = Color.parseColor(viewModelTintColorGet);
        }

        // A set bookmark takes the key_03 resource color and no bookmark takes the parsed tint;
        // when none of 0x69 is dirty the 0 is never applied, because the same mask guards the
        // write.
        long currentBookmarkFlags = dirtyFlags & 0x69L;
        int ibMenuBookmarkTint = currentBookmarkFlags != 0
            ? (viewModelCurrentBookmarkValueIsNotNull
                ? getColorFromResource(this.ibMenuBookmark, ColorResources.key_03)
                : viewModelTintColorGetColorIntParseColorViewModelTintColorGet)
            : 0;

        if ((dirtyFlags & 0x70L) != 0) {
            ViewBindingAdapter.setBackground(this.clToolbarArea, Converters.convertColorToDrawable(viewModelGetBgThemeGetVColorIntParseColorViewModelGetBgThemeGet));
            ViewBindingAdapter.setBackground(this.mboundView4, Converters.convertColorToDrawable(viewModelGetBgThemeGetVColorIntParseColorViewModelGetBgThemeGet));
        }
        // setImageTintList needs API 21, so on older builds the bookmark tint is left as it was.
        if (currentBookmarkFlags != 0 && getBuildSdkInt() >= 21) {
            this.ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(ibMenuBookmarkTint));
        }
        if ((dirtyFlags & 0x61L) != 0) {
            ViewBindingsKt.setSelected(this.ibMenuBookmark, viewModelCurrentBookmarkIsSelected);
        }
        // Every tint-driven view is written together: ivToolbarClose gets the raw color string,
        // the four texts get the parsed color, and the two lines get the resource colors picked
        // above.
        if ((dirtyFlags & 0x68L) != 0) {
            ViewBindingsKt.setImageTint(this.ivToolbarClose, viewModelTintColorGet);
            this.mboundView9.setTextColor(viewModelTintColorGetColorIntParseColorViewModelTintColorGet);
            this.tvCurrentAutoScrollSpeed.setTextColor(viewModelTintColorGetColorIntParseColorViewModelTintColorGet);
            this.tvPage.setTextColor(viewModelTintColorGetColorIntParseColorViewModelTintColorGet);
            this.tvToolbarTitle.setTextColor(viewModelTintColorGetColorIntParseColorViewModelTintColorGet);
            ViewBindingAdapter.setBackground(this.vBottomLine, Converters.convertColorToDrawable(vBottomLineColor));
            ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(vToolbarLineColor));
        }
        // The page text is rewritten only when a page value, the model or everything is dirty.
        if ((dirtyFlags & 0x66L) != 0) {
            TextViewBindingAdapter.setText(this.tvPage, pageCountText);
        }
    }
}
