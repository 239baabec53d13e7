/*
 * Binds the EPUB reader screen's views to an EpubViewModel through Android data binding. The
 * constructor maps the layout's views and the included menu binding, then invalidateAll marks
 * everything dirty and requests a rebind. Each LiveData the view model exposes is registered under
 * a small slot number. When one changes, onFieldChange sets that slot's bit in mDirtyFlags, and
 * executeBindings later reads the changed values, derives visibilities, texts and colors, and
 * writes only the views whose inputs changed. The included menu binding shares the lifecycle owner
 * and view model and is rebound at the end of every pass.
 */
package app.ui.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.constants.ColumnKeys;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.ui.ViewBindingsKt;
import app.reader.viewer.ViewerViewModel;
import app.audio.share.EpubViewModel;
import f.n.a.a.o0.f0.j.bottominfo.BottomInfoStyle;
import androidx.lifecycle.MutableLiveData;

/**
 * Extends the base binding, which holds the shared view fields (audioContainer, layoutMenu,
 * tvPercent and others) and mEpubViewModel. This class adds only the root, the ConstraintLayout
 * and five text views.
 */
public class EpubReaderBinding extends EpubMainFragmentBinding  {

    /**
     * Describes the single include: entry 1 (the ConstraintLayout) contains epub_menu_layout,
     * whose binding is stored at index 15 of the 17-entry bindings array.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views located by id rather than by binding tag; other_container goes to index 16.
     */
    public static final SparseIntArray sViewsWithIds;
    public final FrameLayout mboundView0;
    public final ConstraintLayout mboundView1;
    public final TextView mboundView4;
    public final TextView mboundView6;
    public final TextView mboundView7;
    public final TextView mboundView8;
    public final TextView mboundView9;
    /**
     * Bits 0 to 15 match the localFieldId slots used by onFieldChange and
     * updateLiveDataRegistration, with bit 3 for the menu include. Bit 16 marks a new view model
     * and bit 17 a full invalidation. The -1 start value is overwritten by invalidateAll before
     * the constructor returns.
     */
    public long mDirtyFlags = -1L;

    static {
        // 17 is the total number of bound entries, indices 0 to 16, and matches the array size
        // passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(1
                , new String[] {"epub_menu_layout"}
                , new int[] {15}
                , new int[] {LayoutIds.epub_menu_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.other_container, 16);
    }

    /**
     * Collects the views under root into a 17-slot array and hands it to the main constructor.
     */
    public EpubReaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * The 16 passed to super is the number of observable field slots, 0 to 15, that onFieldChange
     * switches on. Each array index must match the layout's numbering, or the cast for that entry
     * throws ClassCastException.
     */
    public EpubReaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 16
                , (android.widget.FrameLayout) bindings[13]
                , (android.widget.FrameLayout) bindings[12]
                , (android.widget.FrameLayout) bindings[14]
                , (android.widget.ImageView) bindings[2]
                , (app.ui.binding.EpubMenuBinding) bindings[15]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[16]
                , (android.widget.FrameLayout) bindings[11]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[10]
                );
        // Clears the binding tags that mapBindings used to find each view.
        this.audioContainer.setTag(null);
        this.autoScrollContainer.setTag(null);
        this.flLoading.setTag(null);
        this.ivBookmark.setTag(null);
        this.llPageArea.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.ttsContainer.setTag(null);
        this.tvPercent.setTag(null);
        this.tvTocTitle.setTag(null);
        setRootTag(root);
        // Marks every input dirty so the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        layoutMenu.invalidateAll();
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (ColumnKeys.epubViewModel == variableId) {
            setEpubViewModel((EpubViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEpubViewModel(EpubViewModel EpubViewModel) {
        this.mEpubViewModel = EpubViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(ColumnKeys.epubViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEpubViewModelCurrentBookmark((MutableLiveData<Object>) object, fieldId);
            case 1 :
                return onChangeEpubViewModelEndOfPageCal((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeEpubViewModelTitle((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeLayoutMenu((app.ui.binding.EpubMenuBinding) object, fieldId);
            case 4 :
                return onChangeEpubViewModelBottomPageInfo((MutableLiveData<BottomInfoStyle>) object, fieldId);
            case 5 :
                return onChangeEpubViewModelPercentCalc((MutableLiveData<String>) object, fieldId);
            case 6 :
                return onChangeEpubViewModelBgTheme((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onChangeEpubViewModelIsAutoScroll((MutableLiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeEpubViewModelIsShowMenu((MutableLiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeEpubViewModelIsReadyContent((MutableLiveData<Boolean>) object, fieldId);
            case 10 :
                return onChangeEpubViewModelTotalPage((MutableLiveData<Integer>) object, fieldId);
            case 11 :
                return onChangeEpubViewModelTocTile((MutableLiveData<String>) object, fieldId);
            case 12 :
                return onChangeEpubViewModelTintColor((MutableLiveData<String>) object, fieldId);
            case 13 :
                return onChangeEpubViewModelCurrentPageCalc((MutableLiveData<String>) object, fieldId);
            case 14 :
                return onChangeEpubViewModelMediaState((MutableLiveData<ViewerViewModel.MediaState>) object, fieldId);
            case 15 :
                return onChangeEpubViewModelCurrentPage((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler below follows the same rule: only a whole-object change (fieldId _all) sets
     * the slot's bit and returns true, and any other field id is ignored. This one is slot 0, bit
     * 0x1.
     */
    private boolean onChangeEpubViewModelCurrentBookmark(MutableLiveData<Object> EpubViewModelCurrentBookmark, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelEndOfPageCal(MutableLiveData<Boolean> EpubViewModelEndOfPageCal, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTitle(MutableLiveData<String> EpubViewModelTitle, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 belongs to the menu include. No block in executeBindings tests it; the include is
     * refreshed by executeBindingsOn at the end of the pass.
     */
    private boolean onChangeLayoutMenu(EpubMenuBinding LayoutMenu, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelBottomPageInfo(MutableLiveData<BottomInfoStyle> EpubViewModelBottomPageInfo, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelPercentCalc(MutableLiveData<String> EpubViewModelPercentCalc, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelBgTheme(MutableLiveData<String> EpubViewModelBgTheme, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelIsAutoScroll(MutableLiveData<Boolean> EpubViewModelIsAutoScroll, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelIsShowMenu(MutableLiveData<Boolean> EpubViewModelIsShowMenu, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelIsReadyContent(MutableLiveData<Boolean> EpubViewModelIsReadyContent, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTotalPage(MutableLiveData<Integer> EpubViewModelTotalPage, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTocTile(MutableLiveData<String> EpubViewModelTocTile, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTintColor(MutableLiveData<String> EpubViewModelTintColor, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelCurrentPageCalc(MutableLiveData<String> EpubViewModelCurrentPageCalc, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelMediaState(MutableLiveData<ViewerViewModel.MediaState> EpubViewModelMediaState, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelCurrentPage(MutableLiveData<Integer> EpubViewModelCurrentPage, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the shared flags and clears them under the lock. A change that
        // arrives mid-pass then sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EpubViewModel epubViewModel = mEpubViewModel;
        String epubViewModelTitleValue = null;
        int bgThemeColor = 0;
        int flLoadingVisibility = 0;
        LiveData epubViewModelBottomPageInfo = null;
        boolean isPercent = false;
        boolean isEndOfPageCal = false;
        boolean isPage = false;
        boolean hasBookmark = false;
        boolean isShowMenu = false;
        String tocTileValue = null;
        int tvPercentVisibility = 0;
        BottomInfoStyle bottomPageInfoValue = null;
        String percentCalcValue = null;
        String totalPageText = null;
        String currentPageText = null;
        String currentPageCalcValue = null;
        int tintColor = 0;

        // read the view model's live data that changed
        if ((dirtyFlags & 0x3fff7L) != 0) {
            // Each inner block tests its own slot bit together with 0x30000, so a new view model
            // or a full invalidation re-reads every value.
            if ((dirtyFlags & 0x30001L) != 0) {
                LiveData epubViewModelCurrentBookmark = null;
                if (epubViewModel != null) {
                    epubViewModelCurrentBookmark = epubViewModel.getCurrentBookmark();
                }
                // Registering slot 0 moves the observer onto the current LiveData instance.
                updateLiveDataRegistration(0, epubViewModelCurrentBookmark);
                // The bookmark counts as present whenever the LiveData holds any non-null value. A
                // null LiveData and a null value both give false.
                hasBookmark = (epubViewModelCurrentBookmark != null ? epubViewModelCurrentBookmark.getValue() : null) != null;
                if ((dirtyFlags & 0x30001L) != 0) {
                    dirtyFlags |= hasBookmark ? 0x80000000L : 0x40000000L;
                }
            }
            if ((dirtyFlags & 0x30012L) != 0) {
                LiveData epubViewModelEndOfPageCal = null;
                if (epubViewModel != null) {
                    epubViewModelEndOfPageCal = epubViewModel.getEndOfPageCal();
                }
                updateLiveDataRegistration(1, epubViewModelEndOfPageCal);
                // safeUnbox turns a null Boolean into false. The outcome bits set next drive the
                // later page-area, title and style re-read steps.
                isEndOfPageCal = ViewDataBinding.safeUnbox(epubViewModelEndOfPageCal != null ? (Boolean) epubViewModelEndOfPageCal.getValue() : null);
                if ((dirtyFlags & 0x30012L) != 0) {
                    if (isEndOfPageCal) {
                        dirtyFlags |= 0x200000000L | 0x2000000000L;
                    }
                    else {
                        dirtyFlags |= 0x100000000L | 0x1000000000L;
                    }
                }
                if ((dirtyFlags & 0x30002L) != 0) {
                    dirtyFlags |= isEndOfPageCal ? 0x2000000000000000L : 0x1000000000000000L;
                }
                // 8 is View.GONE and 0 is View.VISIBLE. The percent text hides once the
                // end-of-page flag is true: true gives 8, while false or null gives 0.
                tvPercentVisibility = (dirtyFlags & 0x30002L) != 0 && isEndOfPageCal ? 8 : 0;
            }
            if ((dirtyFlags & 0x30004L) != 0) {
                LiveData epubViewModelTitle = null;
                if (epubViewModel != null) {
                    epubViewModelTitle = epubViewModel.getTitle();
                }
                updateLiveDataRegistration(2, epubViewModelTitle);
                if (epubViewModelTitle != null) {
                    epubViewModelTitleValue = (String) epubViewModelTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x30010L) != 0) {
                if (epubViewModel != null) {
                    epubViewModelBottomPageInfo = epubViewModel.getBottomPageInfo();
                }
                updateLiveDataRegistration(4, epubViewModelBottomPageInfo);
                if (epubViewModelBottomPageInfo != null) {
                    bottomPageInfoValue = (BottomInfoStyle) epubViewModelBottomPageInfo.getValue();
                }
                // Only PAGE and PERCENT are resolved here. ALL and PERCENT_ALL are decided later,
                // and only on the branches whose outcome bits ask for them.
                isPage = bottomPageInfoValue == BottomInfoStyle.PAGE;
                isPercent = bottomPageInfoValue == BottomInfoStyle.PERCENT;
                if ((dirtyFlags & 0x30010L) != 0) {
                    dirtyFlags |= isPage ? 0x200000L : 0x100000L;
                }
                if ((dirtyFlags & 0x30010L) != 0) {
                    dirtyFlags |= isPercent ? 0x8000000000L : 0x4000000000L;
                }
            }
            if ((dirtyFlags & 0x30020L) != 0) {
                LiveData epubViewModelPercentCalc = null;
                if (epubViewModel != null) {
                    epubViewModelPercentCalc = epubViewModel.getPercentCalc();
                }
                updateLiveDataRegistration(5, epubViewModelPercentCalc);
                if (epubViewModelPercentCalc != null) {
                    percentCalcValue = (String) epubViewModelPercentCalc.getValue();
                }
            }
            if ((dirtyFlags & 0x30040L) != 0) {
                LiveData epubViewModelBgTheme = null;
                if (epubViewModel != null) {
                    epubViewModelBgTheme = epubViewModel.getBgTheme();
                }
                updateLiveDataRegistration(6, epubViewModelBgTheme);
                // The stored string must be a color that Color.parseColor accepts, such as
                // "#RRGGBB" or a named color. Otherwise parseColor throws IllegalArgumentException
                // and the pass stops.
                bgThemeColor = Color.parseColor(epubViewModelBgTheme != null ? (String) epubViewModelBgTheme.getValue() : null);
            }
            if ((dirtyFlags & 0x34180L) != 0) {
                LiveData epubViewModelIsShowMenu = null;
                if (epubViewModel != null) {
                    epubViewModelIsShowMenu = epubViewModel.isShowMenu();
                }
                updateLiveDataRegistration(8, epubViewModelIsShowMenu);
                // Menu visibility gates the TTS, auto-scroll, menu and audio decisions below. Its
                // two outcome bit pairs record whether it was true.
                isShowMenu = ViewDataBinding.safeUnbox(epubViewModelIsShowMenu != null ? (Boolean) epubViewModelIsShowMenu.getValue() : null);
                if ((dirtyFlags & 0x30180L) != 0) {
                    dirtyFlags |= isShowMenu ? 0x20000000000L : 0x10000000000L;
                }
                if ((dirtyFlags & 0x34180L) != 0) {
                    dirtyFlags |= isShowMenu ? 0x2000000000000L : 0x1000000000000L;
                }
            }
            if ((dirtyFlags & 0x30200L) != 0) {
                LiveData epubViewModelIsReadyContent = null;
                if (epubViewModel != null) {
                    epubViewModelIsReadyContent = epubViewModel.isReadyContent();
                }
                updateLiveDataRegistration(9, epubViewModelIsReadyContent);
                boolean isReadyContent = ViewDataBinding.safeUnbox(epubViewModelIsReadyContent != null ? (Boolean) epubViewModelIsReadyContent.getValue() : null);
                if ((dirtyFlags & 0x30200L) != 0) {
                    dirtyFlags |= isReadyContent ? 0x80000000000L : 0x40000000000L;
                }
                // The loading overlay hides once content is ready and stays visible (0) otherwise,
                // including while the value is null.
                flLoadingVisibility = isReadyContent ? 8 : 0;
            }
            if ((dirtyFlags & 0x30400L) != 0) {
                LiveData epubViewModelTotalPage = null;
                if (epubViewModel != null) {
                    epubViewModelTotalPage = epubViewModel.getTotalPage();
                }
                updateLiveDataRegistration(10, epubViewModelTotalPage);
                // A null count unboxes to 0, so the text reads "0" until a total is set.
                totalPageText = String.valueOf(ViewDataBinding.safeUnbox(epubViewModelTotalPage != null ? (Integer) epubViewModelTotalPage.getValue() : null));
            }
            if ((dirtyFlags & 0x30800L) != 0) {
                LiveData epubViewModelTocTile = null;
                if (epubViewModel != null) {
                    epubViewModelTocTile = epubViewModel.getTocTile();
                }
                updateLiveDataRegistration(11, epubViewModelTocTile);
                if (epubViewModelTocTile != null) {
                    tocTileValue = (String) epubViewModelTocTile.getValue();
                }
            }
            if ((dirtyFlags & 0x31000L) != 0) {
                LiveData epubViewModelTintColor = null;
                if (epubViewModel != null) {
                    epubViewModelTintColor = epubViewModel.getTintColor();
                }
                updateLiveDataRegistration(12, epubViewModelTintColor);
                tintColor = Color.parseColor(epubViewModelTintColor != null ? (String) epubViewModelTintColor.getValue() : null);
            }
            if ((dirtyFlags & 0x32000L) != 0) {
                LiveData epubViewModelCurrentPageCalc = null;
                if (epubViewModel != null) {
                    epubViewModelCurrentPageCalc = epubViewModel.getCurrentPageCalc();
                }
                updateLiveDataRegistration(13, epubViewModelCurrentPageCalc);
                if (epubViewModelCurrentPageCalc != null) {
                    currentPageCalcValue = (String) epubViewModelCurrentPageCalc.getValue();
                }
            }
            if ((dirtyFlags & 0x38000L) != 0) {
                LiveData epubViewModelCurrentPage = null;
                if (epubViewModel != null) {
                    epubViewModelCurrentPage = epubViewModel.getCurrentPage();
                }
                updateLiveDataRegistration(15, epubViewModelCurrentPage);
                currentPageText = String.valueOf(ViewDataBinding.safeUnbox(epubViewModelCurrentPage != null ? (Integer) epubViewModelCurrentPage.getValue() : null));
            }
        }

        boolean isPercentAll = false;
        boolean isNotNone = false;
        boolean isAll = false;
        boolean isNotTTSing = false;
        boolean isTTSing = false;
        // The second phase runs only when a branch bit needs more data: not-page, not-percent or
        // end-of-page-true for the style, and menu-shown for TTS.
        if ((dirtyFlags & 0x2026200100000L) != 0) {
            if ((dirtyFlags & 0x6200100000L) != 0) {
                // Re-reads bottomPageInfo and re-registers slot 4. This keeps the style current
                // even when bit 0x10 was not dirty, for example when only the end-of-page flag
                // changed.
                LiveData bottomPageInfo = epubViewModel != null ? epubViewModel.getBottomPageInfo() : epubViewModelBottomPageInfo;
                updateLiveDataRegistration(4, bottomPageInfo);
                if (bottomPageInfo != null) {
                    bottomPageInfoValue = (BottomInfoStyle) bottomPageInfo.getValue();
                }
                // Each result is computed only on its own branch and stays false otherwise.
                // PERCENT_ALL is checked only when the style is not PERCENT, and not-NONE only
                // when the end-of-page flag is true.
                isPercentAll = (dirtyFlags & 0x4000000000L) != 0 && bottomPageInfoValue == BottomInfoStyle.PERCENT_ALL;
                isNotNone = (dirtyFlags & 0x2000000000L) != 0 && bottomPageInfoValue != BottomInfoStyle.NONE;
                if ((dirtyFlags & 0x200100000L) != 0) {
                    isAll = bottomPageInfoValue == BottomInfoStyle.ALL;
                    if ((dirtyFlags & 0x200000000L) != 0) {
                        dirtyFlags |= isAll ? 0x80000L : 0x40000L;
                    }
                }
            }
            if ((dirtyFlags & 0x2020000000000L) != 0) {
                if (epubViewModel != null) {
                    // isTTSing is a plain call and is never registered as an observed slot. Its
                    // value is picked up only when some other bit triggers a pass.
                    isTTSing = epubViewModel.isTTSing();
                }
                if ((dirtyFlags & 0x2000000000000L) != 0) {
                    isNotTTSing = !isTTSing;
                }
            }
        }

        // page counters show for PAGE/ALL, the page calc text for PERCENT/PERCENT_ALL
        int pageVisibility = 0;
        int percentVisibility = 0;
        // This block must stay above the title step, which later overwrites isPercentAll with a
        // different meaning. Example: style ALL with any end-of-page flag sets bit 0x100000, so
        // isAll is true and pageVisibility is 0, while percentVisibility is 8.
        if ((dirtyFlags & 0x30010L) != 0) {
            boolean isPageOrAll = isPage || isAll;
            boolean isPercentOrPercentAll = isPercent || isPercentAll;
            if ((dirtyFlags & 0x30010L) != 0) {
                dirtyFlags |= isPageOrAll ? 0x800000L : 0x400000L;
            }
            if ((dirtyFlags & 0x30010L) != 0) {
                dirtyFlags |= isPercentOrPercentAll ? 0x800000000000000L : 0x400000000000000L;
            }
            pageVisibility = isPageOrAll ? 0 : 8;
            percentVisibility = isPercentOrPercentAll ? 0 : 8;
        }

        int pageAreaVisibility = 0;
        // The page area shows only when the end-of-page flag is true and the style is not NONE.
        // Example: false with PAGE gives 8.
        if ((dirtyFlags & 0x30012L) != 0) {
            if (!isEndOfPageCal) {
                isNotNone = false;
            }
            if ((dirtyFlags & 0x30012L) != 0) {
                dirtyFlags |= isNotNone ? 0x8000000000000L : 0x4000000000000L;
            }
            pageAreaVisibility = isNotNone ? 0 : 8;
        }

        // from here on the TTS flags only hold while the menu is shown
        if ((dirtyFlags & 0x30180L) != 0) {
            // A true outcome here sets bit 0x20000000, one of the bits that lets the auto-scroll
            // read below run.
            if (!isShowMenu) {
                isTTSing = false;
            }
            if ((dirtyFlags & 0x30180L) != 0) {
                dirtyFlags |= isTTSing ? 0x20000000L : 0x10000000L;
            }
        }
        else {
            isTTSing = false;
        }
        if ((dirtyFlags & 0x34180L) != 0) {
            // After this step, isNotTTSing is true only when the menu is shown and TTS is off. Its
            // outcome bits select the auto-scroll read and the menu and media steps.
            if (!isShowMenu) {
                isNotTTSing = false;
            }
            if ((dirtyFlags & 0x34180L) != 0) {
                dirtyFlags |= isNotTTSing ? 0x200000000000L : 0x100000000000L;
            }
            if ((dirtyFlags & 0x30180L) != 0) {
                dirtyFlags |= isNotTTSing ? 0x200000000000000L : 0x100000000000000L;
            }
        }
        else {
            isNotTTSing = false;
        }

        boolean isAutoScroll = false;
        boolean isNotAutoScroll = false;
        // Auto-scroll is read, and slot 7 registered, only here, and only when one of the TTS
        // outcome bits is true.
        if ((dirtyFlags & 0x200200020000000L) != 0) {
            LiveData epubViewModelIsAutoScroll = null;
            if (epubViewModel != null) {
                epubViewModelIsAutoScroll = epubViewModel.isAutoScroll();
            }
            updateLiveDataRegistration(7, epubViewModelIsAutoScroll);
            isAutoScroll = ViewDataBinding.safeUnbox(epubViewModelIsAutoScroll != null ? (Boolean) epubViewModelIsAutoScroll.getValue() : null);
            if ((dirtyFlags & 0x200020000000L) != 0) {
                isNotAutoScroll = !isAutoScroll;
            }
        }

        // the title shows for ALL or PERCENT_ALL
        if ((dirtyFlags & 0x40000L) != 0) {
            // Starts from PERCENT_ALL when the style is not ALL (bit 0x40000), then an ALL style
            // forces true. Without the end-of-page-true bit 0x200000000 the result is false.
            // Example: ALL with the flag true gives true; PERCENT_ALL with the flag false gives
            // false.
            isPercentAll = bottomPageInfoValue == BottomInfoStyle.PERCENT_ALL;
        }
        if ((dirtyFlags & 0x200000000L) != 0) {
            if (isAll) {
                isPercentAll = true;
            }
        }
        else {
            isPercentAll = false;
        }

        int ttsContainerVisibility = 0;
        int autoScrollContainerVisibility = 0;
        if ((dirtyFlags & 0x30180L) != 0) {
            // The TTS panel shows when the menu is shown, TTS is on and auto-scroll is off. The
            // auto-scroll panel shows only when the menu is shown, TTS is off and auto-scroll is
            // on. Example: menu shown, TTS off and auto-scroll on gives 8 for TTS and 0 for
            // auto-scroll.
            boolean isShowTts = isTTSing ? isNotAutoScroll : false;
            if (!isNotTTSing) {
                isAutoScroll = false;
            }
            if ((dirtyFlags & 0x30180L) != 0) {
                dirtyFlags |= isShowTts ? 0x2000000L : 0x1000000L;
            }
            if ((dirtyFlags & 0x30180L) != 0) {
                dirtyFlags |= isAutoScroll ? 0x80000000000000L : 0x40000000000000L;
            }
            ttsContainerVisibility = isShowTts ? 0 : 8;
            autoScrollContainerVisibility = isAutoScroll ? 0 : 8;
        }

        int layoutMenuVisibility = 0;
        if ((dirtyFlags & 0x34180L) != 0) {
            // After this step, isNotAutoScroll means the menu is shown, TTS is off and auto-scroll
            // is off. The menu include is visible only then, and its true outcome bit
            // 0x20000000000000 enables the media-state read. Example: a hidden menu makes
            // isNotTTSing false, so the menu is GONE.
            if (!isNotTTSing) {
                isNotAutoScroll = false;
            }
            if ((dirtyFlags & 0x30180L) != 0) {
                dirtyFlags |= isNotAutoScroll ? 0x800000000000L : 0x400000000000L;
            }
            if ((dirtyFlags & 0x34180L) != 0) {
                dirtyFlags |= isNotAutoScroll ? 0x20000000000000L : 0x10000000000000L;
            }
            layoutMenuVisibility = (dirtyFlags & 0x30180L) != 0 && !isNotAutoScroll ? 8 : 0;
        }
        else {
            isNotAutoScroll = false;
        }

        int titleVisibility = 0;
        if ((dirtyFlags & 0x30012L) != 0) {
            // Both title views share this visibility. A false end-of-page flag hides them whatever
            // the style.
            if (!isEndOfPageCal) {
                isPercentAll = false;
            }
            if ((dirtyFlags & 0x30012L) != 0) {
                dirtyFlags |= isPercentAll ? 0x8000000L : 0x4000000L;
            }
            titleVisibility = isPercentAll ? 0 : 8;
        }

        boolean isMediaActive = false;
        // Media state is read, and slot 14 registered, only when the menu would be visible. ACTIVE
        // is the only state that counts.
        if ((dirtyFlags & 0x20000000000000L) != 0) {
            LiveData epubViewModelMediaState = null;
            if (epubViewModel != null) {
                epubViewModelMediaState = epubViewModel.getMediaState();
            }
            updateLiveDataRegistration(14, epubViewModelMediaState);
            isMediaActive = (epubViewModelMediaState != null ? (ViewerViewModel.MediaState) epubViewModelMediaState.getValue() : null)
                    == ViewerViewModel.MediaState.ACTIVE;
        }

        int audioContainerVisibility = 0;
        if ((dirtyFlags & 0x34180L) != 0) {
            // The audio panel needs the same conditions as the menu plus an ACTIVE media state; in
            // every other case it is GONE.
            if (!isNotAutoScroll) {
                isMediaActive = false;
            }
            if ((dirtyFlags & 0x34180L) != 0) {
                dirtyFlags |= isMediaActive ? 0x800000000L : 0x400000000L;
            }
            audioContainerVisibility = isMediaActive ? 0 : 8;
        }

        // apply the values to the views
        if ((dirtyFlags & 0x34180L) != 0) {
            // Each write is guarded by the mask of the inputs that feed it, so views whose inputs
            // are unchanged are not touched. Bits 16 and 17 in every mask force all writes on a
            // new view model or a full invalidation.
            this.audioContainer.setVisibility(audioContainerVisibility);
        }
        if ((dirtyFlags & 0x30180L) != 0) {
            this.autoScrollContainer.setVisibility(autoScrollContainerVisibility);
            this.layoutMenu.getRoot().setVisibility(layoutMenuVisibility);
            this.ttsContainer.setVisibility(ttsContainerVisibility);
        }
        if ((0x30040L & dirtyFlags) != 0) {
            ViewBindingAdapter.setBackground(this.flLoading, Converters.convertColorToDrawable(bgThemeColor));
        }
        if ((0x30200L & dirtyFlags) != 0) {
            this.flLoading.setVisibility(flLoadingVisibility);
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            // The bookmark icon's selected state follows hasBookmark through the project's
            // setSelected binding adapter.
            ViewBindingsKt.setSelected(this.ivBookmark, hasBookmark);
        }
        if ((0x30000L & dirtyFlags) != 0) {
            // The include receives the view model only on a new view model or a full invalidation,
            // not on individual LiveData changes.
            this.layoutMenu.setEpubViewModel(epubViewModel);
        }
        if ((dirtyFlags & 0x30012L) != 0) {
            this.llPageArea.setVisibility(pageAreaVisibility);
            // mboundView4 shows the book title and tvTocTitle the table-of-contents title; both
            // use titleVisibility.
            this.mboundView4.setVisibility(titleVisibility);
            this.tvTocTitle.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, epubViewModelTitleValue);
        }
        if ((0x31000L & dirtyFlags) != 0) {
            // A single tint color applies to all six text views, so any tint change rewrites every
            // one of them.
            this.mboundView4.setTextColor(tintColor);
            this.mboundView6.setTextColor(tintColor);
            this.mboundView7.setTextColor(tintColor);
            this.mboundView8.setTextColor(tintColor);
            this.mboundView9.setTextColor(tintColor);
            this.tvTocTitle.setTextColor(tintColor);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            // mboundView7 follows the page visibility but gets no text here. mboundView8 is the
            // only view driven by the percent styles.
            this.mboundView6.setVisibility(pageVisibility);
            this.mboundView7.setVisibility(pageVisibility);
            this.mboundView8.setVisibility(percentVisibility);
            this.mboundView9.setVisibility(pageVisibility);
        }
        if ((0x38000L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, currentPageText);
        }
        if ((0x32000L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, currentPageCalcValue);
        }
        if ((0x30400L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView9, totalPageText);
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            TextViewBindingAdapter.setText(this.tvPercent, percentCalcValue);
        }
        if ((dirtyFlags & 0x30002L) != 0) {
            this.tvPercent.setVisibility(tvPercentVisibility);
        }
        if ((dirtyFlags & 0x30800L) != 0) {
            TextViewBindingAdapter.setText(this.tvTocTitle, tocTileValue);
        }
        // Runs the include's pending bindings after this binding's writes, so the include sees the
        // view model set above in the same pass.
        executeBindingsOn(layoutMenu);
    }
}
