/*
 * Binds a comic viewer menu layout to a CpubViewerViewModel, keeping toolbar colors, bookmark and
 * undo state, reading direction, title and page seek bar in step with the model's LiveData. The
 * constructor collects the views from the inflated hierarchy and calls invalidateAll. Each
 * observed LiveData has a local field id from 0 to 8; onFieldChange sets that id's bit in
 * mDirtyFlags, and setComicViewModel sets bit 9. executeBindings takes and clears the flags under
 * the lock, re-reads and re-registers only the LiveData whose bits are set, and derives colors,
 * texts, visibility and seek bar values. It then writes only the views whose masks meet the dirty
 * bits; mDirtyFlags is the shared state, guarded by synchronized(this).
 */
package app.ui.binding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.audio.content.CpubViewerViewModel;
import app.bookclub.PurchaseListViewModel;
import app.constants.ColorResources;
import app.constants.ColumnKeys;
import app.constants.DrawableRes;
import app.constants.ViewIds;
import app.ui.ViewBindingsKt;

import com.quavolio.ebook.fourth.db.data.Purchase;

import java.util.ArrayList;

public class ComicViewerMenuBindingImpl extends ComicMenuLayoutBinding {

    /**
     * No included sub-layouts are mapped, so mapBindings has no nested bindings to create.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to their slots in the bindings array:
     * the search button goes to slot 19 and the page area to slot 20. These views are never
     * written by executeBindings, so their tags are left alone.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.ib_search, 19);
        sViewsWithIds.put(ViewIds.ll_menu_page_area, 20);
    }
    // Bits 0-8: observed LiveData fields, bit 9: view model variable, bit 10: invalidate all;
    // higher bits select the branches of the conditional expressions.
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the root hierarchy and fills a 21-slot array, one more than the highest
     * slot index 20 used below. The three-argument constructor then casts each slot to its view
     * type.
     */
    public ComicViewerMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * The 9 passed to the superclass is the number of local observable fields, matching field ids
     * 0 to 8 in onFieldChange.
     */
    public ComicViewerMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
                , (android.widget.Button) bindings[16]
                , (android.widget.Button) bindings[14]
                , (android.widget.Button) bindings[18]
                , (android.widget.Button) bindings[17]
                , (android.widget.Button) bindings[15]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.ImageButton) bindings[4]
                , (android.widget.ImageButton) bindings[3]
                , (android.widget.ImageButton) bindings[19]
                , (android.widget.ImageButton) bindings[2]
                , (android.widget.ImageButton) bindings[9]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.SeekBar) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[13]
                , (android.view.View) bindings[6]
                , (android.view.View) bindings[8]
                );
        // Tags on the bound views served to locate them during mapBindings; clearing them leaves
        // the views with no leftover binding tags.
        this.btnNote.setTag(null);
        this.btnReverse.setTag(null);
        this.btnSetting.setTag(null);
        this.btnStyleSetting.setTag(null);
        this.btnToc.setTag(null);
        this.clBottomArea.setTag(null);
        this.clTopArea.setTag(null);
        this.ibMenuBookmark.setTag(null);
        this.ibOnelineEvaluation.setTag(null);
        this.ibToolbarBack.setTag(null);
        this.ibUndo.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sbPage.setTag(null);
        this.tvCurrentPage.setTag(null);
        this.tvSlash.setTag(null);
        this.tvTitle.setTag(null);
        this.tvTotalPage.setTag(null);
        this.vToolbarLine.setTag(null);
        this.viewBottomLine.setTag(null);
        // invalidateAll runs after every view field, including mboundView0, is assigned, so the
        // first executeBindings pass can write to all of them.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so it sets only bit 10 (0x400) and drops any pending bits. That is
     * enough because every mask tested against the fresh flags in executeBindings includes 0x400,
     * so a full pass recomputes every value.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports only this binding's own flags; with sIncludes null there are no nested bindings
        // to ask.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the comicViewModel id and returns false for any other id, so the caller can
     * tell the variable does not belong to this layout. A value of the wrong type fails at the
     * cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (ColumnKeys.comicViewModel == variableId) {
            setComicViewModel((CpubViewerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 9 (0x200), which every model-reading block in executeBindings tests, then notifies
     * listeners and schedules a rebind. The new model's LiveData are not observed until
     * executeBindings registers them.
     */
    public void setComicViewModel(@Nullable CpubViewerViewModel ComicViewModel) {
        this.mComicViewModel = ComicViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(ColumnKeys.comicViewModel);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot number that executeBindings passes to updateLiveDataRegistration. A
     * true result tells the base class the binding is dirty and needs a rebind; unknown slots
     * return false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeComicViewModelUseScrollMode((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeComicViewModelTintColor((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeComicViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<Object>) object, fieldId);
            case 3 :
                return onChangeComicViewModelCurrentPage((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeComicViewModelUndoStack((androidx.lifecycle.MutableLiveData<java.util.ArrayList<Integer>>) object, fieldId);
            case 5 :
                return onChangeComicViewModelBgTheme((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 6 :
                return onChangeComicViewModelTitle((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 7 :
                return onChangeComicViewModelIsReverse((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeComicViewModelTotalPage((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets the bit 1 << field id; here field 0 gives 0x1, and current page (field 3)
     * gives 0x8. Only the whole-object change id _all marks the field dirty; other field ids
     * return false.
     */
    private boolean onChangeComicViewModelUseScrollMode(androidx.lifecycle.MutableLiveData<Boolean> ComicViewModelUseScrollMode, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelTintColor(androidx.lifecycle.MutableLiveData<String> ComicViewModelTintColor, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<Object> ComicViewModelCurrentBookmark, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelCurrentPage(androidx.lifecycle.MutableLiveData<Integer> ComicViewModelCurrentPage, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Undo stack is field 4, bit 0x10; any new list value re-evaluates whether undo is enabled.
     */
    private boolean onChangeComicViewModelUndoStack(androidx.lifecycle.MutableLiveData<ArrayList<Integer>> ComicViewModelUndoStack, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelBgTheme(androidx.lifecycle.MutableLiveData<String> ComicViewModelBgTheme, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelTitle(androidx.lifecycle.MutableLiveData<String> ComicViewModelTitle, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelIsReverse(androidx.lifecycle.MutableLiveData<Boolean> ComicViewModelIsReverse, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Total page is field 8, bit 0x100, the highest observed-field bit, which is why the masks
     * below reach 0x7ff.
     */
    private boolean onChangeComicViewModelTotalPage(androidx.lifecycle.MutableLiveData<Integer> ComicViewModelTotalPage, int fieldId) {
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. First it derives every value whose inputs are dirty, recording branch
     * choices as extra high bits in the local flags copy. Then it writes those values to the
     * views.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during the pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the model into a local once keeps one model for the whole pass even if
        // setComicViewModel runs concurrently.
        CpubViewerViewModel comicViewModel = mComicViewModel;
        Integer totalPageValue = null;
        androidx.lifecycle.MutableLiveData<Integer> currentPageData = null;
        int toolbarLineColor;
        int bottomLineColor;
        int userNo;
        boolean hasBookmark;
        boolean bookmarkSelected;
        int bgThemeColor;
        boolean isReverseValue;
        String titleValue;
        int currentPage;
        LiveData tintColorData;
        boolean notScrollMode;
        boolean reverseSelected;
        Drawable undoDrawable;
        Integer currentPageValue;
        String currentPageText;
        String totalPageText;
        String tintColorValue;
        int tintColor;
        boolean canUndo;
        LiveData totalPageData;
        int totalPage;

        // 0x7ff covers bits 0 to 10: any observed field, the model or invalidate-all. With none of
        // them set, every local takes its default in the final else branch.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Scroll mode (0x1) and tint color (0x2) are read together because the reverse
            // button's tint depends on both.
            if ((dirtyFlags & 0x603L) != 0) {
                LiveData useScrollModeData;
                if (comicViewModel != null) {
                    // read comicViewModel.useScrollMode and comicViewModel.tintColor
                    useScrollModeData = comicViewModel.getUseScrollMode();
                    tintColorData = comicViewModel.getTintColor();
                } else {
                    useScrollModeData = null;
                    tintColorData = null;
                }
                // Registering on every pass keeps each slot bound to the LiveData the current
                // model returns; the slot number decides which onChange handler fires later.
                updateLiveDataRegistration(0, useScrollModeData);
                updateLiveDataRegistration(1, tintColorData);

                // safeUnbox below maps a null Boolean to false, so an unset scroll mode yields
                // notScrollMode true.
                Boolean useScrollModeValue = useScrollModeData != null ? (Boolean) useScrollModeData.getValue() : null;
                if (tintColorData != null) {
                    tintColorValue = (String) tintColorData.getValue();
                } else {
                    tintColorValue = null;
                }

                // read !comicViewModel.useScrollMode.getValue()
                notScrollMode = !androidx.databinding.ViewDataBinding.safeUnbox(useScrollModeValue);
                // 0x602 leaves out the scroll-mode bit, so a scroll-mode-only change skips the
                // tint-derived resources. The comparison is exact: "#ffffff" selects
                // icon_back_dk_selector and sub_t_04_20 for both lines, while "#FFFFFF" or
                // "#000000" selects icon_back_selector and line_01.
                if ((dirtyFlags & 0x602L) != 0) {
                    // read tintColor.equals("#ffffff")
                    boolean tintColorValueEqualsFfffff = tintColorValue != null && tintColorValue.equals("#ffffff");
                    if(tintColorValueEqualsFfffff) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                    }
                    // parseColor turns an "#rrggbb" string into a packed ARGB int, e.g. "#ffffff"
                    // gives 0xFFFFFFFF. Text views and the bookmark fallback use this int.
                    tintColor = Color.parseColor(tintColorValue);
                    // The drawable is loaded with the undo button's own context so that its theme
                    // is used to resolve the resource.
                    undoDrawable = AppCompatResources.getDrawable(ibUndo.getContext(), tintColorValueEqualsFfffff ? DrawableRes.icon_back_dk_selector : DrawableRes.icon_back_selector);
                    toolbarLineColor = getColorFromResource(vToolbarLine, tintColorValueEqualsFfffff ? ColorResources.sub_t_04_20 : ColorResources.line_01);
                    bottomLineColor = getColorFromResource(viewBottomLine, tintColorValueEqualsFfffff ? ColorResources.sub_t_04_20 : ColorResources.line_01);
                } else {
                    undoDrawable = null;
                    bottomLineColor = 0;
                    toolbarLineColor = 0;
                    tintColor = 0;
                }
            } else {
                tintColorData = null;
                tintColorValue = null;
                undoDrawable = null;
                notScrollMode = false;
                bottomLineColor = 0;
                toolbarLineColor = 0;
                tintColor = 0;
            }

            // 0x600 is only model or invalidate-all. The purchase is not LiveData, so a change to
            // its user number shows only after the model is reset or everything is invalidated.
            if ((dirtyFlags & 0x600L) != 0) {
                // read comicViewModel.getPurchase().getUserNo()
                Purchase purchase = comicViewModel != null ? comicViewModel.getPurchase() : null;
                userNo = purchase != null ? purchase.getUserNo() : 0;
            } else {
                userNo = 0;
            }

            // The tint bit 0x2 is part of this mask because the bookmark icon falls back to the
            // tint color when no bookmark exists.
            if ((dirtyFlags & 0x606L) != 0) {
                // read comicViewModel.currentBookmark
                LiveData comicViewModelCurrentBookmark = null;
                if (comicViewModel != null) {
                    comicViewModelCurrentBookmark = comicViewModel.getCurrentBookmark();
                }
                updateLiveDataRegistration(2, comicViewModelCurrentBookmark);

                // read comicViewModel.currentBookmark.getValue() != null
                hasBookmark = (comicViewModelCurrentBookmark != null ? comicViewModelCurrentBookmark.getValue() : null) != null;
                // 0x604 governs only the bookmark's selected state. The wider 0x606 check picks
                // the color source: with a bookmark the key_03 resource (0x4000000); without one,
                // 0x2000000 asks for the tint color to be re-read below.
                if((dirtyFlags & 0x604L) != 0) {
                    if(hasBookmark) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if((dirtyFlags & 0x606L) != 0) {
                    if(hasBookmark) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if ((dirtyFlags & 0x604L) != 0) {
                    bookmarkSelected = hasBookmark;
                } else {
                    bookmarkSelected = false;
                }
            } else {
                hasBookmark = false;
                bookmarkSelected = false;
            }

            // A null page value unboxes to 0, so the text reads "0"; a page value of 12 becomes
            // "12".
            if ((dirtyFlags & 0x608L) != 0) {
                // read comicViewModel.getCurrentPage()
                if (comicViewModel != null) {
                    currentPageData = comicViewModel.getCurrentPage();
                } else {
                    currentPageData = null;
                }
                updateLiveDataRegistration(3, currentPageData);

                if (currentPageData != null) {
                    currentPageValue = currentPageData.getValue();
                } else {
                    currentPageValue = null;
                }
                currentPage = androidx.databinding.ViewDataBinding.safeUnbox(currentPageValue);
                // read String.valueOf(comicViewModel.getCurrentPage().getValue())
                currentPageText = java.lang.String.valueOf(currentPage);
            } else {
                currentPageData = null;
                currentPageValue = null;
                currentPageText = null;
                currentPage = 0;
            }

            // Undo needs more than one stack entry: size 1 disables the button, size 2 enables it,
            // and a null list counts as size 0.
            if ((dirtyFlags & 0x610L) != 0) {
                // read comicViewModel.undoStack
                LiveData undoStackData = null;
                if (comicViewModel != null) {
                    undoStackData = comicViewModel.getUndoStack();
                }
                updateLiveDataRegistration(4, undoStackData);

                ArrayList undoStackValue = undoStackData != null ? (ArrayList) undoStackData.getValue() : null;
                // read comicViewModel.undoStack.getValue().size() > 1
                canUndo = (undoStackValue != null ? undoStackValue.size() : 0) > 1;
                if(canUndo) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            } else {
                canUndo = false;
            }

            // One parsed background color fills both the top and bottom areas.
            if ((dirtyFlags & 0x620L) != 0) {
                // read comicViewModel.bgTheme
                LiveData bgThemeData = null;
                if (comicViewModel != null) {
                    bgThemeData = comicViewModel.getBgTheme();
                }
                updateLiveDataRegistration(5, bgThemeData);

                bgThemeColor = Color.parseColor(bgThemeData != null ? (String) bgThemeData.getValue() : null);
            } else {
                bgThemeColor = 0;
            }

            if ((dirtyFlags & 0x640L) != 0) {
                // read comicViewModel.title
                LiveData titleData = null;
                if (comicViewModel != null) {
                    titleData = comicViewModel.getTitle();
                }
                updateLiveDataRegistration(6, titleData);

                if (titleData != null) {
                    titleValue = (String) titleData.getValue();
                } else {
                    titleValue = null;
                }
            } else {
                titleValue = null;
            }

            // 0x788 joins isReverse (0x80), current page (0x8), total page (0x100) and model/all,
            // because seek bar progress depends on all three. The narrower 0x680 drives only the
            // reverse button's selected state.
            if ((dirtyFlags & 0x788L) != 0) {
                // read comicViewModel.isReverse
                LiveData isReverse1 = null;
                if (comicViewModel != null) {
                    isReverse1 = comicViewModel.isReverse();
                }
                updateLiveDataRegistration(7, isReverse1);

                isReverseValue = androidx.databinding.ViewDataBinding.safeUnbox(isReverse1 != null ? (Boolean) isReverse1.getValue() : null);
                if((dirtyFlags & 0x680L) != 0) {
                    if(isReverseValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Either branch bit lands inside the 0x18000000 mask below, which re-reads the
                // current page; 0x10000000 alone also re-reads the total page for reversed
                // progress.
                if((dirtyFlags & 0x788L) != 0) {
                    if(isReverseValue) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                if ((dirtyFlags & 0x680L) != 0) {
                    reverseSelected = isReverseValue;
                } else {
                    reverseSelected = false;
                }
            } else {
                reverseSelected = false;
                isReverseValue = false;
            }

            // Total page feeds both the seek bar maximum and the total page text; a null value
            // becomes 0 and "0".
            if ((dirtyFlags & 0x700L) != 0) {
                // read comicViewModel.getTotalPage()
                if (comicViewModel != null) {
                    totalPageData = comicViewModel.getTotalPage();
                } else {
                    totalPageData = null;
                }
                updateLiveDataRegistration(8, totalPageData);

                if (totalPageData != null) {
                    totalPageValue = (Integer) totalPageData.getValue();
                }
                totalPage = androidx.databinding.ViewDataBinding.safeUnbox(totalPageValue);
                // read String.valueOf(comicViewModel.getTotalPage().getValue())
                totalPageText = java.lang.String.valueOf(totalPage);
            } else {
                totalPageValue = null;
                totalPageData = null;
                totalPage = 0;
                totalPageText = null;
            }
        } else {
            undoDrawable = null;
            totalPageText = null;
            currentPageText = null;
            tintColorData = null;
            totalPageData = null;
            currentPageValue = null;
            tintColorValue = null;
            totalPageValue = null;
            titleValue = null;
            reverseSelected = false;
            canUndo = false;
            notScrollMode = false;
            isReverseValue = false;
            hasBookmark = false;
            bottomLineColor = 0;
            toolbarLineColor = 0;
            userNo = 0;
            bookmarkSelected = false;
            totalPage = 0;
            bgThemeColor = 0;
            tintColor = 0;
            currentPage = 0;
        }

        long evaluationFlags = dirtyFlags & 0x600L;
        int ibOnelineEvaluationVisibility;
        if (evaluationFlags != 0) {
            // read comicViewModel.getPurchase().getUserNo() == AccountType.USER.getUserNo()
            boolean isUserAccount = userNo == PurchaseListViewModel.AccountType.USER.getUserNo();
            if(isUserAccount) {
                    dirtyFlags |= 0x1000000L;
            }
            else {
                    dirtyFlags |= 0x800000L;
            }
            // the one-line evaluation button is hidden for the USER account type
            ibOnelineEvaluationVisibility = isUserAccount ? View.GONE : View.VISIBLE;
        } else {
            // This placeholder is never applied, because visibility is written only under the same
            // 0x600 mask.
            ibOnelineEvaluationVisibility = 0;
        }

        // no bookmark: the bookmark icon takes the tint color
        if ((dirtyFlags & 0x2000000L) != 0) {
            // When only the bookmark bit 0x4 is dirty, the tint block above is skipped and
            // tintColor stays 0; this re-read supplies the color the bookmark icon needs.
            // Registering slot 1 again with the same instance keeps its observer.
            LiveData tintColorData1 = comicViewModel != null ? comicViewModel.getTintColor() : tintColorData;
            updateLiveDataRegistration(1, tintColorData1);
            if (tintColorData1 != null) {
                tintColorValue = (String) tintColorData1.getValue();
            }
            tintColor = Color.parseColor(tintColorValue);
        }
        // When only isReverse (0x80) or total page (0x100) changed, the page block above was
        // skipped and currentPage is 0; this re-read restores it for progress. With a null model
        // it falls back to the values already read.
        if ((dirtyFlags & 0x18000000L) != 0) {
            LiveData currentPageData1;
            if (comicViewModel != null) {
                currentPageData1 = comicViewModel.getCurrentPage();
            } else {
                currentPageData1 = currentPageData;
            }
            updateLiveDataRegistration(3, currentPageData1);
            currentPage = androidx.databinding.ViewDataBinding.safeUnbox(currentPageData1 != null ? (Integer) currentPageData1.getValue() : currentPageValue);
        }
        // reversed reading: the seek bar progress counts from the last page
        int reversedProgress;
        // Example: total 120 and current 30 give progress 90, so the seek bar runs from the last
        // page backwards.
        if ((dirtyFlags & 0x10000000L) != 0) {
            if (comicViewModel != null) {
                totalPageData = comicViewModel.getTotalPage();
            }
            updateLiveDataRegistration(8, totalPageData);
            totalPage = androidx.databinding.ViewDataBinding.safeUnbox(totalPageData != null ? (Integer) totalPageData.getValue() : totalPageValue);
            reversedProgress = totalPage - currentPage;
        } else {
            reversedProgress = 0;
        }

        long bookmarkFlags = dirtyFlags & 0x606L;
        // read comicViewModel.currentBookmark.getValue() != null ? @color/key_03 : comicViewModel.tintColor
        int bookmarkTintColor = bookmarkFlags != 0 ? (hasBookmark ? getColorFromResource(ibMenuBookmark, ColorResources.key_03) : tintColor) : 0;
        long progressFlags = dirtyFlags & 0x788L;
        // Not reversed, progress is the current page (30 in the example above); reversed, it is
        // the derived 90.
        int pageProgress = progressFlags != 0 ? (isReverseValue ? reversedProgress : currentPage) : 0;

        // Each view group is written only when its mask meets the dirty flags, so views whose
        // inputs did not change are left untouched.
        if ((dirtyFlags & 0x602L) != 0) {
            ViewBindingsKt.setDrawableTintColor(this.btnNote, tintColorValue, true);
            ViewBindingsKt.setDrawableTintColor(this.btnSetting, tintColorValue, true);
            ViewBindingsKt.setDrawableTintColor(this.btnStyleSetting, tintColorValue, true);
            ViewBindingsKt.setDrawableTintColor(this.btnToc, tintColorValue, true);
            ViewBindingsKt.setImageTint(this.ibOnelineEvaluation, tintColorValue);
            ViewBindingsKt.setImageTint(this.ibToolbarBack, tintColorValue);
            ImageViewBindingAdapter.setImageDrawable(this.ibUndo, undoDrawable);
            this.tvCurrentPage.setTextColor(tintColor);
            this.tvSlash.setTextColor(tintColor);
            this.tvTitle.setTextColor(tintColor);
            this.tvTotalPage.setTextColor(tintColor);
            ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(toolbarLineColor));
            ViewBindingAdapter.setBackground(this.viewBottomLine, Converters.convertColorToDrawable(bottomLineColor));
        }
        if ((dirtyFlags & 0x680L) != 0) {
            ViewBindingsKt.setSelected(this.btnReverse, reverseSelected);
        }
        if ((dirtyFlags & 0x603L) != 0) {
            // notScrollMode is passed as the third argument here, which is why this block watches
            // the scroll-mode bit as well as the tint bit.
            ViewBindingsKt.setDrawableTintColor(this.btnReverse, tintColorValue, notScrollMode);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            ViewBindingAdapter.setBackground(this.clBottomArea, Converters.convertColorToDrawable(bgThemeColor));
            ViewBindingAdapter.setBackground(this.clTopArea, Converters.convertColorToDrawable(bgThemeColor));
        }
        // setImageTintList exists only from API 21, so on older builds the bookmark tint is not
        // applied.
        if (bookmarkFlags != 0 && getBuildSdkInt() >= 21) {
            this.ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(bookmarkTintColor));
        }
        if ((dirtyFlags & 0x604L) != 0) {
            ViewBindingsKt.setSelected(this.ibMenuBookmark, bookmarkSelected);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            this.ibOnelineEvaluation.setVisibility(ibOnelineEvaluationVisibility);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // canUndo comes from the stack-size check above.
            this.ibUndo.setEnabled(canUndo);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // The maximum is written before the progress in the same pass; SeekBar clamps progress
            // to its current maximum, so the reverse order could cut a new page value down to the
            // old maximum.
            this.sbPage.setMax(totalPage);
            TextViewBindingAdapter.setText(this.tvTotalPage, totalPageText);
        }
        if (progressFlags != 0) {
            SeekBarBindingAdapter.setProgress(this.sbPage, pageProgress);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // Current page text is written only on page or model changes, separately from the seek
            // bar.
            TextViewBindingAdapter.setText(this.tvCurrentPage, currentPageText);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, titleValue);
        }
    }

}
