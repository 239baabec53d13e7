/*
 * Binds the text-to-speech control bar to a view model's LiveData, recoloring icons, divider
 * lines, backgrounds, the progress ring and page text, and updating the bookmark, timer and page
 * views. Setters and LiveData change callbacks only OR bits into mDirtyFlags under a lock and
 * request a rebind. executeBindings later takes and clears those bits in one step and refreshes
 * only the views whose mask overlaps them. Bits 0x1 to 0x20 stand for the six observed LiveData,
 * 0x40 for a new view model and 0x80 for a full invalidate, while higher bits record which branch
 * a derived value took during a pass. The constructor ends with invalidateAll so the first pass
 * sets every view.
 */
package app.ui.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import app.BR;
import app.R;
import app.ui.ViewBindingsKt;
import app.reader.viewer.ViewerViewModel;
import app.audio.share.EpubViewModel;

public class TtsControlBinding2 extends TtsControlBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views that need an id but no binding expression; mapBindings puts them at indices 14 and 15 of
   * the bindings array, after the root at 0 and the tagged views at 1 to 13.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ib_tts_play, 14);
    sViewsWithIds.put(R.id.fl_container, 15);
  }

  // views
  public final ConstraintLayout mboundView0;
  /**
   * Inner layout taken from bindings index 4; it has no field in the base class and is kept here
   * so the background theme color can be applied to it.
   */
  public final ConstraintLayout mboundView4;
  // status bit flags
  public long mDirtyFlags = -1;

  public TtsControlBinding2(DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the inflated tree and returns 16 slots, one per tagged view plus the two
    // id-only views, which the next constructor casts by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  public TtsControlBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 6 is the number of LiveData slots this binding can observe, matching localFieldId 0 to 5 in
    // onFieldChange.
    super(bindingComponent, root, 6
        , (Button) bindings[13]
        , (Button) bindings[12]
        , (ConstraintLayout) bindings[1]
        , (CircularProgressIndicator) bindings[8]
        , (FrameLayout) bindings[15]
        , (ImageButton) bindings[7]
        , (ImageButton) bindings[2]
        , (ImageButton) bindings[10]
        , (ImageButton) bindings[14]
        , (ImageButton) bindings[9]
        , (TextView) bindings[11]
        , (TextView) bindings[6]
        , (View) bindings[5]
        , (View) bindings[3]
    );
    this.btnTtsSetting.setTag(null);
    this.btnTtsTimer.setTag(null);
    this.clToolbarArea.setTag(null);
    this.cpTts.setTag(null);
    this.ibClose.setTag(null);
    this.ibMenuBookmark.setTag(null);
    this.ibTtsNext.setTag(null);
    this.ibTtsPrev.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView4 = (ConstraintLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.tvPage.setTag(null);
    this.tvTtsLabel.setTag(null);
    this.vBottomLine.setTag(null);
    this.vToolbarLine.setTag(null);
    // setRootTag links the root view to this binding so a later lookup on the same root finds it,
    // and invalidateAll then schedules the first full pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Overwrites rather than ORs: 0x80 alone overlaps every view mask used in executeBindings,
      // so the next pass rebinds all views.
      mDirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit means a pass is still owed; executeBindings resets the field to zero when it
      // starts.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only the epubViewModel variable is known here; any other id leaves the state untouched and
    // returns false.
    if (BR.epubViewModel == variableId) {
      setEpubViewModel((EpubViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setEpubViewModel(EpubViewModel EpubViewModel) {
    this.mEpubViewModel = EpubViewModel;
    synchronized (this) {
      // 0x40 overlaps every view mask in executeBindings, so a new view model refreshes all views
      // and re-registers all six LiveData slots against it.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(BR.epubViewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings: 0
    // bookmark, 1 total page, 2 tint, 3 background theme, 4 TTS condition, 5 current page; unknown
    // ids return false.
    switch (localFieldId) {
      case 0 :
        return onChangeEpubViewModelCurrentBookmark((MutableLiveData<Object>) object, fieldId);
      case 1 :
        return onChangeEpubViewModelTotalPage((MutableLiveData<Integer>) object, fieldId);
      case 2 :
        return onChangeEpubViewModelTintColor((MutableLiveData<String>) object, fieldId);
      case 3 :
        return onChangeEpubViewModelBgTheme((MutableLiveData<String>) object, fieldId);
      case 4 :
        return onChangeEpubViewModelTtsCondition((LiveData<ViewerViewModel.TtsCondition>) object, fieldId);
      case 5 :
        return onChangeEpubViewModelCurrentPage((MutableLiveData<Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeEpubViewModelCurrentBookmark(MutableLiveData<Object> EpubViewModelCurrentBookmark, int fieldId) {
    // LiveData changes arrive as BR._all; each handler ORs its own bit, from 0x1 here to 0x20 for
    // the current page, and returns true so the library schedules a rebind.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEpubViewModelTotalPage(MutableLiveData<Integer> EpubViewModelTotalPage, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEpubViewModelTintColor(MutableLiveData<String> EpubViewModelTintColor, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEpubViewModelBgTheme(MutableLiveData<String> EpubViewModelBgTheme, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEpubViewModelTtsCondition(LiveData<ViewerViewModel.TtsCondition> EpubViewModelTtsCondition, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEpubViewModelCurrentPage(MutableLiveData<Integer> EpubViewModelCurrentPage, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    // Reading and clearing the flags together under the lock means a change that lands during this
    // pass sets fresh bits for the next pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    ViewerViewModel epubViewModel = this.mEpubViewModel;
    boolean hasBookmark;
    boolean bookmarkSelected;
    int bottomLineColor;
    boolean ttsNotIdle;
    int toolbarLineColor;
    ViewerViewModel.TtsCondition ttsCondition;
    int bgThemeColor;
    int progressColor;
    int tintColorInt;
    LiveData tintColorData;
    String tintColor;
    int currentPage;
    int totalPage;

    // Mask meanings: 0xc5 bookmark tint, 0xc1 bookmark selection, 0xf2 page text, 0xc4 tint-driven
    // views, 0xc8 background, 0xd4 page text color, 0xd0 timer and progress ring; each includes
    // 0x40 and 0x80 so a new view model or an invalidate reaches it.
    if ((dirtyFlags & 0xffL) != 0L) {
      if ((dirtyFlags & 0xc5L) != 0L) {
        LiveData currentBookmarkData;
        if (epubViewModel != null) {
          currentBookmarkData = epubViewModel.getCurrentBookmark();
        } else {
          currentBookmarkData = null;
        }
        // Registering a null LiveData drops any earlier observer in slot 0, which is what happens
        // when the view model is null.
        updateLiveDataRegistration(0, currentBookmarkData);
        // A bookmark counts as present whenever the LiveData holds any non-null value.
        hasBookmark = (currentBookmarkData != null ? currentBookmarkData.getValue() : null) != null;
        if ((dirtyFlags & 0xc1L) != 0L) {
          // High bits record which side a derived value took: 0x2000 or 0x1000 for selection,
          // 0x20000 or 0x10000 for the bookmark tint, where 0x10000 later means the plain tint
          // color is needed.
          dirtyFlags |= hasBookmark ? 0x2000L : 0x1000L;
        }
        if ((dirtyFlags & 0xc5L) != 0L) {
          dirtyFlags |= hasBookmark ? 0x20000L : 0x10000L;
        }
        if ((dirtyFlags & 0xc1L) != 0L) {
          bookmarkSelected = hasBookmark;
        } else {
          bookmarkSelected = false;
        }
      } else {
        hasBookmark = false;
        bookmarkSelected = false;
      }
      if ((dirtyFlags & 0xf2L) != 0L) {
        LiveData totalPageData;
        LiveData currentPageData;
        if (epubViewModel != null) {
          totalPageData = epubViewModel.getTotalPage();
          currentPageData = epubViewModel.getCurrentPage();
        } else {
          totalPageData = null;
          currentPageData = null;
        }
        updateLiveDataRegistration(1, totalPageData);
        updateLiveDataRegistration(5, currentPageData);
        Integer totalPageValue = totalPageData != null ? (Integer) totalPageData.getValue() : null;
        Integer currentPageValue = currentPageData != null ? (Integer) currentPageData.getValue() : null;
        // safeUnbox turns a missing value into 0, so with a null view model or an empty LiveData
        // setTTSPageText receives 0 for both pages.
        totalPage = ViewDataBinding.safeUnbox(totalPageValue);
        currentPage = ViewDataBinding.safeUnbox(currentPageValue);
      } else {
        totalPage = 0;
        currentPage = 0;
      }
      long tintFlags = dirtyFlags & 0xc4L;
      if (tintFlags != 0L) {
        if (epubViewModel != null) {
          tintColorData = epubViewModel.getTintColor();
        } else {
          tintColorData = null;
        }
        updateLiveDataRegistration(2, tintColorData);
        if (tintColorData != null) {
          tintColor = (String) tintColorData.getValue();
        } else {
          tintColor = null;
        }
        // Only the exact string '#ffffff' counts as white; '#FFFFFF' takes the other branch and
        // the lines get line_01.
        boolean whiteTint = tintColor != null && tintColor.equals("#ffffff");
        if (tintFlags != 0L) {
          if (whiteTint) {
            dirtyFlags |= 0x200L;
            dirtyFlags |= 0x8000L;
          } else {
            dirtyFlags |= 0x100L;
            dirtyFlags |= 0x4000L;
          }
        }
        // Parsed once here and reused for the label, the bookmark icon and the page text colors.
        tintColorInt = Color.parseColor(tintColor);
        bottomLineColor = whiteTint ? getColorFromResource(vBottomLine, R.color.sub_t_04_20)
            : getColorFromResource(vBottomLine, R.color.line_01);
        toolbarLineColor = getColorFromResource(this.vToolbarLine, whiteTint ? R.color.sub_t_04_20 : R.color.line_01);
      } else {
        bottomLineColor = 0;
        toolbarLineColor = 0;
        tintColorInt = 0;
        tintColorData = null;
        tintColor = null;
      }
      if ((dirtyFlags & 0xc8L) != 0L) {
        LiveData bgThemeData;
        if (epubViewModel != null) {
          bgThemeData = epubViewModel.getBgTheme();
        } else {
          bgThemeData = null;
        }
        updateLiveDataRegistration(3, bgThemeData);
        // The background theme comes as a color string and is parsed to one int for both the
        // toolbar area and the inner layout.
        bgThemeColor = Color.parseColor(bgThemeData != null ? (String) bgThemeData.getValue() : null);
      } else {
        bgThemeColor = 0;
      }
      // 0xf6 is the page-text mask 0xf2 plus the tint bit, because the page text color also needs
      // the TTS state when only the tint changes.
      if ((dirtyFlags & 0xf6L) != 0L) {
        LiveData<ViewerViewModel.TtsCondition> ttsConditionData;
        if (epubViewModel != null) {
          ttsConditionData = epubViewModel.getTtsCondition();
        } else {
          ttsConditionData = null;
        }
        updateLiveDataRegistration(4, ttsConditionData);
        if (ttsConditionData != null) {
          ttsCondition = ttsConditionData.getValue();
        } else {
          ttsCondition = null;
        }
        long timerFlags = dirtyFlags & 0xd0L;
        if ((dirtyFlags & 0xd4L) != 0L) {
          // Any condition other than Idle counts as active, null included: a null view model gives
          // a null condition, so ttsNotIdle is true and the ring uses key_03.
          ttsNotIdle = !(ttsCondition instanceof ViewerViewModel.TtsCondition.Idle);
          if (timerFlags != 0L) {
            // 0x80000 or 0x40000 record the page text color branch, where 0x40000 means the page
            // text falls back to the tint color.
            dirtyFlags |= ttsNotIdle ? 0x800L : 0x400L;
          }
          if ((dirtyFlags & 0xd4L) != 0L) {
            dirtyFlags |= ttsNotIdle ? 0x80000L : 0x40000L;
          }
          if ((dirtyFlags & 0xd0L) != 0L) {
            progressColor = getColorFromResource(cpTts, ttsNotIdle ? R.color.key_03 : R.color.key_01);
          } else {
            progressColor = 0;
          }
        } else {
          ttsNotIdle = false;
          progressColor = 0;
        }
      } else {
        progressColor = 0;
        ttsCondition = null;
        ttsNotIdle = false;
      }
    } else {
      progressColor = 0;
      bgThemeColor = 0;
      hasBookmark = false;
      bookmarkSelected = false;
      bottomLineColor = 0;
      currentPage = 0;
      ttsCondition = null;
      totalPage = 0;
      toolbarLineColor = 0;
      tintColorInt = 0;
      ttsNotIdle = false;
      tintColor = null;
      tintColorData = null;
    }

    // the tint color is also needed when only the bookmark or page text color depends on it
    if ((dirtyFlags & 0x50000L) != 0L) {
      // Example: only the bookmark LiveData changes (0x1) and it holds null, so 0x10000 is set
      // while the tint block above was skipped; this re-read supplies tintColorInt for the
      // bookmark icon.
      if (epubViewModel != null) {
        tintColorData = epubViewModel.getTintColor();
      }
      updateLiveDataRegistration(2, tintColorData);
      if (tintColorData != null) {
        tintColor = (String) tintColorData.getValue();
      }
      tintColorInt = Color.parseColor(tintColor);
    }
    long bookmarkFlags = dirtyFlags & 0xc5L;
    int bookmarkTint;
    if (bookmarkFlags != 0L) {
      // A bookmarked page forces key_03 on the icon; otherwise the icon follows the tint color.
      if (hasBookmark) {
        bookmarkTint = getColorFromResource(ibMenuBookmark, R.color.key_03);
      } else {
        bookmarkTint = tintColorInt;
      }
    } else {
      bookmarkTint = 0;
    }
    long pageColorFlags = dirtyFlags & 0xd4L;
    // While TTS is active the page number uses key_03; otherwise it follows the tint.
    int pageTextColor = pageColorFlags != 0L
        ? (ttsNotIdle ? getColorFromResource(tvPage, R.color.key_03) : tintColorInt) : 0;
    if ((dirtyFlags & 0xc4L) != 0L) {
      // The icon helpers get the raw tint string, while the label gets the parsed int and the two
      // divider lines get the resource colors chosen above.
      ViewBindingsKt.setDrawableTintColor(this.btnTtsSetting, tintColor, true);
      ViewBindingsKt.setImageTint(this.ibClose, tintColor);
      ViewBindingsKt.setImageTint(this.ibTtsNext, tintColor);
      ViewBindingsKt.setImageTint(this.ibTtsPrev, tintColor);
      tvTtsLabel.setTextColor(tintColorInt);
      ViewBindingAdapter.setBackground(vBottomLine, Converters.convertColorToDrawable(bottomLineColor));
      ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(toolbarLineColor));
    }
    if ((dirtyFlags & 0xd0L) != 0L) {
      ViewBindingsKt.setTTSTimerButton(this.btnTtsTimer, ttsCondition, epubViewModel);
      cpTts.setProgressColor(progressColor);
    }
    if ((dirtyFlags & 0xc8L) != 0L) {
      ViewBindingAdapter.setBackground(clToolbarArea, Converters.convertColorToDrawable(bgThemeColor));
      ViewBindingAdapter.setBackground(mboundView4, Converters.convertColorToDrawable(bgThemeColor));
    }
    // setImageTintList exists only from API level 21, so older builds skip the bookmark tint.
    if (bookmarkFlags != 0L && getBuildSdkInt() >= 21) {
      ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(bookmarkTint));
    }
    if ((dirtyFlags & 0xc1L) != 0L) {
      // Selection follows the same non-null bookmark test as the tint above.
      ViewBindingsKt.setSelected(ibMenuBookmark, bookmarkSelected);
    }
    if (pageColorFlags != 0L) {
      tvPage.setTextColor(pageTextColor);
    }
    if ((dirtyFlags & 0xf2L) != 0L) {
      // Runs when the current page, total page or TTS condition changes, but not on tint-only
      // updates.
      ViewBindingsKt.setTTSPageText(this.tvPage, ttsCondition, currentPage, totalPage);
    }
  }
}
