/*
 * Keeps the reader toolbar and bottom page bar in step with an EpubViewModel. Each observed
 * LiveData sets its own bit in mDirtyFlags, and so do a new view model and invalidateAll.
 * executeBindings takes those bits, re-reads only the values whose masks are hit and pushes them
 * into the views. Dragging the page SeekBar goes the other way: the inverse listener writes
 * progress into currentPage, and the two nested listener classes forward seek events to the view
 * model. The view model must be set through setEpubViewModel or setVariable for any value to show.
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

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.constants.ColorResources;
import app.constants.ColumnKeys;
import app.constants.DrawableRes;
import app.ui.ViewBindingsKt;
import app.bookclub.PurchaseListViewModel;
import app.audio.share.EpubViewModel;
import app.util.UtilsKt;

import com.quavolio.ebook.fourth.db.data.Purchase;

import java.util.ArrayList;

public class ViewerToolbarBinding2 extends EpubMenuBinding {

    /**
     * Null: no included layouts, so mapBindings only collects views by their binding tags.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null: no views are collected by id alone.
     */
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Cached across binding passes and only retargeted to the current view model, so a new
     * listener object is not built on every rebind.
     */
    public ProgressChangedListener mEpubViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged;

    /**
     * Cached the same way as the progress listener above and installed alongside it on sbPage.
     */
    public StopTrackingListener mEpubViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch;

    /**
     * Percent label taken from slot 13; it is shown while page counts are still being calculated.
     */
    public final TextView mboundView13;

    /**
     * Root layout of the binding, from slot 0.
     */
    public final ConstraintLayout mboundView0;

    /**
     * Pending-change bits, guarded by synchronized(this): bits 0–9 match the LiveData ids
     * registered in executeBindings, bit 10 (1024) a new view model and bit 11 (2048)
     * invalidateAll.
     */
    public long mDirtyFlags;

    /**
     * Inverse half of the two-way progress binding, handed to the SeekBar adapter in
     * executeBindings.
     */
    public InverseBindingListener sbPageandroidProgressAttrChanged;

    /**
     * Collects the 23 tagged views from the layout into an array, then lets the other constructor
     * cast them by slot.
     */
    public ViewerToolbarBinding2(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 23, sIncludes, sViewsWithIds));
    }

    public ViewerToolbarBinding2(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The 10 passed up is the number of observed local fields, matching ids 0–9 used in
        // onFieldChange.
        super(dataBindingComponent, view, 10, (Button) objArr[20], (Button) objArr[22], (Button) objArr[21], (Button) objArr[19], (Button) objArr[18], (ConstraintLayout) objArr[9], (ConstraintLayout) objArr[1], (ImageButton) objArr[3], (ImageButton) objArr[6], (ImageButton) objArr[5], (ImageButton) objArr[4], (ImageButton) objArr[2], (ImageButton) objArr[11], (LinearLayout) objArr[14], (SeekBar) objArr[12], (TextView) objArr[15], (TextView) objArr[16], (TextView) objArr[7], (TextView) objArr[17], (View) objArr[8], (View) objArr[10]);
        this.sbPageandroidProgressAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Runs when the SeekBar reports a progress change. It copies the new value into
                // currentPage, which in turn sets bit 9 and re-applies progress and page text in
                // the next pass.
                int progress = sbPage.getProgress();
                EpubViewModel epubViewModel = mEpubViewModel;
                // Nothing is written when there is no view model or it has no currentPage holder.
                if ((epubViewModel != null ? true : false) && epubViewModel.getCurrentPage() != null) {
                    epubViewModel.getCurrentPage().setValue(progress);
                }
            }
        };
        // invalidateAll at the end of the constructor overwrites this with 2048 before any pass
        // can run.
        this.mDirtyFlags = -1;
        // Binding tags are cleared once the views are mapped so they are not mistaken for unbound
        // views later.
        this.btnNote.setTag(null);
        this.btnSetting.setTag(null);
        this.btnStyleSetting.setTag(null);
        this.btnToc.setTag(null);
        this.btnTts.setTag(null);
        this.clBottomArea.setTag(null);
        this.clTopArea.setTag(null);
        this.ibAnnotate.setTag(null);
        this.ibMenuBookmark.setTag(null);
        this.ibOnelineEvaluation.setTag(null);
        this.ibSearch.setTag(null);
        this.ibToolbarBack.setTag(null);
        this.ibUndo.setTag(null);
        this.llMenuPageArea.setTag(null);
        this.mboundView0 = (ConstraintLayout) objArr[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (TextView) objArr[13];
        this.mboundView13.setTag(null);
        this.sbPage.setTag(null);
        this.tvCurrentPage.setTag(null);
        this.tvSlash.setTag(null);
        this.tvTitle.setTag(null);
        this.tvTotalPage.setTag(null);
        this.vToolbarLine.setTag(null);
        this.viewBottomLine.setTag(null);
        // Marks the root view as owned by this binding.
        setRootTag(view);
        // Schedules the first full pass; bit 11 lies inside every mask tested in executeBindings.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Bits are taken and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits and triggers the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        EpubViewModel epubViewModel = this.mEpubViewModel;
        int bgColor;
        int currentPage;
        String currentPageText;
        int totalPage;
        int userNo;
        String title;
        String totalPageText;
        boolean bookmarkSelected;
        int toolbarLineColor;
        boolean annotateSelected;
        LiveData<String> tintColorLiveData;
        Drawable undoDrawable;
        StopTrackingListener stopTrackingListener;
        ProgressChangedListener progressChangedListener;
        boolean hasBookmark;
        boolean ttsEnabled;
        int bottomLineColor;
        String percentText;
        String tintColor;
        int tintColorInt;
        int percentVisibility;
        int pageAreaVisibility;
        boolean canUndo;
        // 0xfff covers bits 0–11, every LiveData bit plus the view-model and invalidate bits; if
        // none is set, every value takes its default.
        if ((dirtyFlags & 0xfffL) != 0) {
            // 0xd00 is the tint bit 8, bit 10 and bit 11. The purchase is read here because tts
            // and userNo come from it.
            long tintDirty = dirtyFlags & 0xd00L;
            if (tintDirty != 0) {
                Purchase purchase;
                if (epubViewModel != null) {
                    purchase = epubViewModel.getPurchase();
                    tintColorLiveData = epubViewModel.getTintColor();
                } else {
                    purchase = null;
                    tintColorLiveData = null;
                }
                // Observes tintColor under local id 8, which onFieldChange routes to the tint
                // handler that sets 256 (0x100).
                updateLiveDataRegistration(8, tintColorLiveData);
                // A missing purchase counts as tts 0, so the TTS button is drawn as disabled.
                int tts = purchase != null ? purchase.getTts() : 0;
                if (tintColorLiveData != null) {
                    tintColor = tintColorLiveData.getValue();
                } else {
                    tintColor = null;
                }
                ttsEnabled = tts != 0;
                tintColorInt = Color.parseColor(tintColor);
                boolean isWhiteTint;
                if (tintColor != null) {
                    // The match is exact, so only the lowercase string "#ffffff" selects the
                    // light-on-dark resources.
                    isWhiteTint = tintColor.equals("#ffffff");
                } else {
                    isWhiteTint = false;
                }
                if (tintDirty != 0) {
                    if (isWhiteTint) {
                        dirtyFlags |= 0x20000L | 0x2000000L | 0x8000000L;
                    } else {
                        dirtyFlags |= 0x10000L | 0x1000000L | 0x4000000L;
                    }
                }
                // With a white tint, both divider lines use sub_t_04_20 and undo uses
                // icon_back_dk_selector; otherwise line_01 and icon_back_selector.
                toolbarLineColor = getColorFromResource(this.vToolbarLine, isWhiteTint ? ColorResources.sub_t_04_20 : ColorResources.line_01);
                undoDrawable = AppCompatResources.getDrawable(this.ibUndo.getContext(), isWhiteTint ? DrawableRes.icon_back_dk_selector : DrawableRes.icon_back_selector);
                bottomLineColor = getColorFromResource(this.viewBottomLine, isWhiteTint ? ColorResources.sub_t_04_20 : ColorResources.line_01);
                // userNo is only refreshed under bit 10 or 11, not for a tint change alone. The
                // evaluation visibility that uses it is also applied only under 0xc00, so a stale
                // 0 is never written.
                if ((dirtyFlags & 0xc00L) != 0 && purchase != null) {
                    userNo = purchase.getUserNo();
                } else {
                    userNo = 0;
                }
            } else {
                toolbarLineColor = 0;
                undoDrawable = null;
                userNo = 0;
                bottomLineColor = 0;
                tintColorLiveData = null;
                ttsEnabled = false;
                tintColor = null;
                tintColorInt = 0;
            }
            // 0xd01 includes the tint bit, because without a bookmark the bookmark icon takes the
            // tint colour.
            if ((dirtyFlags & 0xd01L) != 0) {
                LiveData<?> currentBookmark;
                if (epubViewModel != null) {
                    currentBookmark = epubViewModel.getCurrentBookmark();
                } else {
                    currentBookmark = null;
                }
                updateLiveDataRegistration(0, currentBookmark);
                // A bookmark exists when the LiveData holds any non-null value; a null holder
                // counts as no bookmark.
                hasBookmark = (currentBookmark != null ? currentBookmark.getValue() : null) != null;
                if ((dirtyFlags & 0xc01L) != 0) {
                    dirtyFlags |= hasBookmark ? 0x8000L : 0x4000L;
                }
                if ((dirtyFlags & 0xd01L) != 0) {
                    // When there is no bookmark this sets 0x100000, which makes the tint re-read
                    // further down run.
                    dirtyFlags |= hasBookmark ? 0x200000L : 0x100000L;
                }
                // Selection is only refreshed under 0xc01; a tint-only change leaves it false, but
                // it is then not applied either.
                if ((dirtyFlags & 0xc01L) != 0) {
                    bookmarkSelected = hasBookmark;
                } else {
                    bookmarkSelected = false;
                }
            } else {
                bookmarkSelected = false;
                hasBookmark = false;
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                LiveData<String> titleLiveData;
                if (epubViewModel != null) {
                    titleLiveData = epubViewModel.getTitle();
                } else {
                    titleLiveData = null;
                }
                // Observes title under id 1, whose handler sets bit 2.
                updateLiveDataRegistration(1, titleLiveData);
                if (titleLiveData != null) {
                    title = titleLiveData.getValue();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
            long endOfPageDirty = dirtyFlags & 0xc04L;
            if (endOfPageDirty != 0) {
                LiveData<Boolean> endOfPageCal;
                if (epubViewModel != null) {
                    endOfPageCal = epubViewModel.getEndOfPageCal();
                } else {
                    endOfPageCal = null;
                }
                updateLiveDataRegistration(2, endOfPageCal);
                // safeUnbox turns a null flag into false.
                boolean pageCalculated = ViewDataBinding.safeUnbox(endOfPageCal != null ? endOfPageCal.getValue() : null);
                if (endOfPageDirty != 0) {
                    if (pageCalculated) {
                        dirtyFlags |= 0x2000L | 0x20000000L;
                    } else {
                        dirtyFlags |= 0x1000L | 0x10000000L;
                    }
                }
                // Example: pages calculated gives the page area VISIBLE and the percent label
                // GONE; not yet calculated gives the page area INVISIBLE, keeping its space, and
                // the percent label VISIBLE.
                pageAreaVisibility = pageCalculated ? View.VISIBLE : View.INVISIBLE;
                percentVisibility = pageCalculated ? View.GONE : View.VISIBLE;
            } else {
                percentVisibility = 0;
                pageAreaVisibility = 0;
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                LiveData<Integer> percent = epubViewModel != null ? epubViewModel.getPercent() : null;
                updateLiveDataRegistration(3, percent);
                // A null percent unboxes to 0 and shows "0%"; 42 shows "42%".
                percentText = UtilsKt.concatChar(String.valueOf(ViewDataBinding.safeUnbox(percent != null ? percent.getValue() : null)), '%');
            } else {
                percentText = null;
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                LiveData<String> bgTheme;
                if (epubViewModel != null) {
                    bgTheme = epubViewModel.getBgTheme();
                } else {
                    bgTheme = null;
                }
                updateLiveDataRegistration(4, bgTheme);
                // The theme string is parsed into one colour that is later applied to both the top
                // and bottom areas.
                bgColor = Color.parseColor(bgTheme != null ? bgTheme.getValue() : null);
            } else {
                bgColor = 0;
            }
            // Listeners are only rebuilt or retargeted under bit 10 or 11; with no view model both
            // stay null and the SeekBar loses its seek callbacks.
            if ((dirtyFlags & 0xc00L) != 0 && epubViewModel != null) {
                if (this.mEpubViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged == null) {
                    this.mEpubViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged = new ProgressChangedListener();
                }
                progressChangedListener = this.mEpubViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged.setValue(epubViewModel);
                if (this.mEpubViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch == null) {
                    this.mEpubViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch = new StopTrackingListener();
                }
                stopTrackingListener = this.mEpubViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch.setValue(epubViewModel);
            } else {
                stopTrackingListener = null;
                progressChangedListener = null;
            }
            long undoDirty = dirtyFlags & 0xc20L;
            if (undoDirty != 0) {
                LiveData<ArrayList<Integer>> undoStack = epubViewModel != null ? epubViewModel.getUndoStack() : null;
                // Observes the undo stack under id 5, whose handler sets bit 32.
                updateLiveDataRegistration(5, undoStack);
                ArrayList<Integer> undoList;
                if (undoStack != null) {
                    undoList = undoStack.getValue();
                } else {
                    undoList = null;
                }
                // Undo needs more than one entry: [12] gives false, [12, 30] gives true, and a
                // null list counts as size 0.
                canUndo = (undoList != null ? undoList.size() : 0) > 1;
                if (undoDirty != 0) {
                    dirtyFlags |= canUndo ? 0x800000L : 0x400000L;
                }
            } else {
                canUndo = false;
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                LiveData<Boolean> currentAnnotate = epubViewModel != null ? epubViewModel.getCurrentAnnotate() : null;
                updateLiveDataRegistration(6, currentAnnotate);
                annotateSelected = ViewDataBinding.safeUnbox(currentAnnotate != null ? currentAnnotate.getValue() : null);
            } else {
                annotateSelected = false;
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                LiveData<Integer> totalPageLiveData = epubViewModel != null ? epubViewModel.getTotalPage() : null;
                updateLiveDataRegistration(7, totalPageLiveData);
                // A missing total unboxes to 0; it becomes both the SeekBar maximum and the total
                // label.
                totalPage = ViewDataBinding.safeUnbox(totalPageLiveData != null ? totalPageLiveData.getValue() : null);
                totalPageText = String.valueOf(totalPage);
            } else {
                totalPage = 0;
                totalPageText = null;
            }
            // 0xe00 is bit 9 (currentPage) with bits 10 and 11.
            if ((dirtyFlags & 0xe00L) != 0) {
                LiveData<Integer> currentPageLiveData = epubViewModel != null ? epubViewModel.getCurrentPage() : null;
                updateLiveDataRegistration(9, currentPageLiveData);
                currentPage = ViewDataBinding.safeUnbox(currentPageLiveData != null ? currentPageLiveData.getValue() : null);
                currentPageText = String.valueOf(currentPage);
            } else {
                currentPageText = null;
                currentPage = 0;
            }
        } else {
            percentText = null;
            canUndo = false;
            bgColor = 0;
            tintColorLiveData = null;
            tintColor = null;
            progressChangedListener = null;
            stopTrackingListener = null;
            undoDrawable = null;
            currentPageText = null;
            totalPageText = null;
            title = null;
            userNo = 0;
            bookmarkSelected = false;
            annotateSelected = false;
            pageAreaVisibility = 0;
            percentVisibility = 0;
            ttsEnabled = false;
            toolbarLineColor = 0;
            currentPage = 0;
            bottomLineColor = 0;
            hasBookmark = false;
            totalPage = 0;
            tintColorInt = 0;
        }
        // The evaluation button depends only on the purchase's userNo, so it is rechecked only
        // when the view model is new or everything is invalidated.
        long viewModelDirty = dirtyFlags & 0xc00L;
        int evaluationVisibility;
        if (viewModelDirty != 0) {
            // A book of the USER account (the user's own file) has no one-line evaluation button;
            // books of any other account number show it.
            boolean isUser = userNo == PurchaseListViewModel.AccountType.USER.getUserNo();
            if (viewModelDirty != 0) {
                dirtyFlags |= isUser ? 0x80000L : 0x40000L;
            }
            evaluationVisibility = isUser ? View.GONE : View.VISIBLE;
        } else {
            evaluationVisibility = 0;
        }
        // Without a bookmark the bookmark icon falls back to the tint colour, so it is read here as well.
        if ((dirtyFlags & 0x100000L) != 0) {
            LiveData<String> tintColorData = epubViewModel != null ? epubViewModel.getTintColor() : tintColorLiveData;
            updateLiveDataRegistration(8, tintColorData);
            if (tintColorData != null) {
                tintColor = tintColorData.getValue();
            }
            tintColorInt = Color.parseColor(tintColor);
        }
        long bookmarkDirty = dirtyFlags & 0xd01L;
        int bookmarkTint;
        // Example: with a bookmark the icon uses the key_03 resource colour; without one it uses
        // the parsed tint.
        if (bookmarkDirty != 0) {
            if (hasBookmark) {
                bookmarkTint = getColorFromResource(this.ibMenuBookmark, ColorResources.key_03);
            } else {
                bookmarkTint = tintColorInt;
            }
        } else {
            bookmarkTint = 0;
        }
        // Applies the tint wherever bit 8, 10 or 11 is set. The TTS button passes the purchase's
        // tts flag where the other buttons pass true.
        if ((dirtyFlags & 0xd00L) != 0) {
            ViewBindingsKt.setDrawableTintColor(this.btnNote, tintColor, true);
            ViewBindingsKt.setDrawableTintColor(this.btnSetting, tintColor, true);
            ViewBindingsKt.setDrawableTintColor(this.btnStyleSetting, tintColor, true);
            ViewBindingsKt.setDrawableTintColor(this.btnToc, tintColor, true);
            ViewBindingsKt.setDrawableTintColor(this.btnTts, tintColor, ttsEnabled);
            ViewBindingsKt.setImageTint(this.ibOnelineEvaluation, tintColor);
            ViewBindingsKt.setImageTint(this.ibSearch, tintColor);
            ViewBindingsKt.setImageTint(this.ibToolbarBack, tintColor);
            ImageViewBindingAdapter.setImageDrawable(this.ibUndo, undoDrawable);
            this.mboundView13.setTextColor(tintColorInt);
            this.tvCurrentPage.setTextColor(tintColorInt);
            this.tvSlash.setTextColor(tintColorInt);
            this.tvTitle.setTextColor(tintColorInt);
            this.tvTotalPage.setTextColor(tintColorInt);
            ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(toolbarLineColor));
            ViewBindingAdapter.setBackground(this.viewBottomLine, Converters.convertColorToDrawable(bottomLineColor));
        }
        // The same background colour goes to both toolbar areas.
        if ((dirtyFlags & 0xc10L) != 0) {
            ViewBindingAdapter.setBackground(this.clBottomArea, Converters.convertColorToDrawable(bgColor));
            ViewBindingAdapter.setBackground(this.clTopArea, Converters.convertColorToDrawable(bgColor));
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            ViewBindingsKt.setSelected(this.ibAnnotate, annotateSelected);
        }
        // setImageTintList exists only from API 21, so older devices keep the icon's own colour.
        if (bookmarkDirty != 0 && ViewDataBinding.getBuildSdkInt() >= 21) {
            this.ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(bookmarkTint));
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            ViewBindingsKt.setSelected(this.ibMenuBookmark, bookmarkSelected);
        }
        // Installs the stop and progress forwarders plus the inverse listener; the start-tracking
        // slot is left null.
        if ((dirtyFlags & 0xc00L) != 0) {
            this.ibOnelineEvaluation.setVisibility(evaluationVisibility);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbPage, null, stopTrackingListener, progressChangedListener, this.sbPageandroidProgressAttrChanged);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            this.ibUndo.setEnabled(canUndo);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            this.llMenuPageArea.setVisibility(pageAreaVisibility);
            this.mboundView13.setVisibility(percentVisibility);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView13, percentText);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            // The maximum is set before the progress further down, so when both are dirty in one
            // pass the new page is not clamped to the old maximum.
            this.sbPage.setMax(totalPage);
            TextViewBindingAdapter.setText(this.tvTotalPage, totalPageText);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            // Writing progress here calls the inverse listener too; it stores the same value back
            // into currentPage.
            SeekBarBindingAdapter.setProgress(this.sbPage, currentPage);
            TextViewBindingAdapter.setText(this.tvCurrentPage, currentPageText);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }

    /**
     * Reports true while any dirty bit, including bit 11 from invalidateAll, has not yet been
     * consumed by executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with bit 11 alone, which every mask in executeBindings
            // includes, so the next pass recomputes everything.
            this.mDirtyFlags = 2048;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration; each case sets bit 1<<id.
        // Unknown ids return false, so no rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeEpubViewModelCurrentBookmark((MutableLiveData<Object>) object, fieldId);
            case 1:
                return onChangeEpubViewModelTitle((MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeEpubViewModelEndOfPageCal((MutableLiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeEpubViewModelPercent((MutableLiveData<Integer>) object, fieldId);
            case 4:
                return onChangeEpubViewModelBgTheme((MutableLiveData<String>) object, fieldId);
            case 5:
                return onChangeEpubViewModelUndoStack((MutableLiveData<ArrayList<Integer>>) object, fieldId);
            case 6:
                return onChangeEpubViewModelCurrentAnnotate((MutableLiveData<Boolean>) object, fieldId);
            case 7:
                return onChangeEpubViewModelTotalPage((MutableLiveData<Integer>) object, fieldId);
            case 8:
                return onChangeEpubViewModelTintColor((MutableLiveData<String>) object, fieldId);
            case 9:
                return onChangeEpubViewModelCurrentPage((MutableLiveData<Integer>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setEpubViewModel(EpubViewModel epubViewModel) {
        // Sets bit 10 (1024), which lies in most masks and forces the listeners and userNo to be
        // rebuilt on the next pass.
        this.mEpubViewModel = epubViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        // Notifies observers of this binding's epubViewModel property before asking for a rebind.
        notifyPropertyChanged(ColumnKeys.epubViewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the epubViewModel variable id is accepted; any other id returns false and leaves
        // the binding unchanged.
        if (ColumnKeys.epubViewModel != variableId) {
            return false;
        }
        setEpubViewModel((EpubViewModel) variable);
        return true;
    }

    private boolean onChangeEpubViewModelCurrentBookmark(MutableLiveData<Object> mutableLiveData, int fieldId) {
        // Only a whole-object change (_all) dirties the bookmark bit 1; other field ids are
        // reported as not handled.
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEpubViewModelTitle(MutableLiveData<String> mutableLiveData, int fieldId) {
        // Title changes set bit 2, which only the title text reads.
        if (fieldId != ColumnKeys._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeEpubViewModelEndOfPageCal(MutableLiveData<Boolean> mutableLiveData, int fieldId) {
        // Sets bit 4, which drives the page-area and percent visibility swap.
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEpubViewModelPercent(MutableLiveData<Integer> mutableLiveData, int fieldId) {
        // Sets bit 8, which refreshes the percent text.
        if (fieldId != ColumnKeys._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeEpubViewModelBgTheme(MutableLiveData<String> mutableLiveData, int fieldId) {
        // Sets bit 16, which recolours both toolbar backgrounds.
        if (fieldId != ColumnKeys._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeEpubViewModelUndoStack(MutableLiveData<ArrayList<Integer>> mutableLiveData, int fieldId) {
        // Sets bit 32, which re-checks whether undo is enabled.
        if (fieldId != ColumnKeys._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeEpubViewModelCurrentAnnotate(MutableLiveData<Boolean> mutableLiveData, int fieldId) {
        // Sets bit 64, which refreshes the annotate button's selected state.
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEpubViewModelTotalPage(MutableLiveData<Integer> mutableLiveData, int fieldId) {
        // Sets bit 128, which updates the SeekBar maximum and the total-page label.
        if (fieldId != ColumnKeys._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeEpubViewModelTintColor(MutableLiveData<String> mutableLiveData, int fieldId) {
        // Sets bit 256, which recolours the tinted views and the bookmark icon when there is no
        // bookmark.
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEpubViewModelCurrentPage(MutableLiveData<Integer> mutableLiveData, int fieldId) {
        // Sets bit 512, which moves the SeekBar and rewrites the current-page label.
        if (fieldId == ColumnKeys._all) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
        return false;
    }

    /**
     * Forwards the end of a SeekBar drag to the view model it was last given.
     */
    public static class StopTrackingListener implements SeekBarBindingAdapter.OnStopTrackingTouch {

        public EpubViewModel value;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            value.onStopTracking(seekBar);
        }

        /**
         * Returns null for a null view model so that no listener is installed; otherwise returns
         * itself for use as the listener.
         */
        public StopTrackingListener setValue(EpubViewModel epubViewModel) {
            this.value = epubViewModel;
            if (epubViewModel == null) {
                return null;
            }
            return this;
        }
    }

    /**
     * Forwards each progress change, together with the fromUser flag, to the view model it was
     * last given.
     */
    public static class ProgressChangedListener implements SeekBarBindingAdapter.OnProgressChanged {

        public EpubViewModel value;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            value.onProgressValChanged(seekBar, progress, fromUser);
        }

        /**
         * Same contract as StopTrackingListener.setValue: null in gives null out, otherwise this
         * instance.
         */
        public ProgressChangedListener setValue(EpubViewModel epubViewModel) {
            this.value = epubViewModel;
            if (epubViewModel == null) {
                return null;
            }
            return this;
        }
    }
}
