/*
 * Binds an EpubViewModel to the search fragment layout, where the only bound effect is showing
 * tvSearching while the model's search status is true. Setting the model sets dirty bit 2 and
 * requests a rebind. executeBindings then registers an observer on the model's searchStatus in
 * local slot 0. Later status changes arrive through onFieldChange, which sets bit 1 and triggers
 * another pass. Bit 4 is the full rebind set at construction.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.BR;
import app.constants.ViewIds;
import app.ui.SingleLiveEvent;
import app.audio.share.EpubViewModel;

public class EpubSearchFragmentBindingImpl extends EpubSearchFragmentBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Begins with all bits set; the constructor narrows it to bit 4 through invalidateAll.
     */
    public long mDirtyFlags = -1;

    static {
        SparseIntArray viewIntArray = new SparseIntArray();
        sViewsWithIds = viewIntArray;
        // Slots 3 to 17 hold views found by id; slots 0 to 2 are the tagged views llMain,
        // llSearchHistory and tvSearching.
        viewIntArray.put(ViewIds.cl_search_area, 3);
        sViewsWithIds.put(ViewIds.et_search, 4);
        sViewsWithIds.put(ViewIds.btn_clear, 5);
        sViewsWithIds.put(ViewIds.btn_search, 6);
        sViewsWithIds.put(ViewIds.v_search_line, 7);
        sViewsWithIds.put(ViewIds.rv_search_history, 8);
        sViewsWithIds.put(ViewIds.ll_search, 9);
        sViewsWithIds.put(ViewIds.layout_tab_main_text, 10);
        sViewsWithIds.put(ViewIds.layout_tab_naver, 11);
        sViewsWithIds.put(ViewIds.layout_tab_wiki, 12);
        sViewsWithIds.put(ViewIds.rv_search, 13);
        sViewsWithIds.put(ViewIds.webview, 14);
        sViewsWithIds.put(ViewIds.cl_empty_area, 15);
        sViewsWithIds.put(ViewIds.iv_no_data, 16);
        sViewsWithIds.put(ViewIds.tv_empty, 17);
    }

    public EpubSearchFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eighteen slots cover the three tagged views and the fifteen id views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    public EpubSearchFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observable slot used for the search status.
        super(bindingComponent, root, 1, (ImageButton) bindings[5], (ImageButton) bindings[6], (ConstraintLayout) bindings[15], (ConstraintLayout) bindings[3], (EditText) bindings[4], (ImageView) bindings[16], (FrameLayout) bindings[10], (FrameLayout) bindings[11], (FrameLayout) bindings[12], (LinearLayout) bindings[0], (LinearLayout) bindings[9], (LinearLayout) bindings[1], (RecyclerView) bindings[13], (RecyclerView) bindings[8], (TextView) bindings[17], (TextView) bindings[2], (View) bindings[7], (WebView) bindings[14]);
        // The tags only located these views during mapping and are cleared afterwards.
        this.llMain.setTag((Object) null);
        this.llSearchHistory.setTag((Object) null);
        this.tvSearching.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id is refused with false, and the current model stays unchanged.
        if (BR.epubViewModel != variableId) {
            return false;
        }
        setEpubViewModel((EpubViewModel) variable);
        return true;
    }

    @Override
    public void setEpubViewModel(EpubViewModel epubViewModel) {
        this.mEpubViewModel = epubViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.epubViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, so reports for any other slot are ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeEpubViewModelSearchStatus((SingleLiveEvent) object, fieldId);
    }

    private boolean onChangeEpubViewModelSearchStatus(SingleLiveEvent<Boolean> epubViewModelSearchStatus, int fieldId) {
        // Only a whole-value change (BR._all) marks the binding dirty; bit 1 lets the next
        // executeBindings read the status again.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        EpubViewModel epubViewModel = this.mEpubViewModel;
        int searchingVisibility = 0;
        if ((dirtyFlags & 7) != 0) {
            SingleLiveEvent<Boolean> epubViewModelSearchStatus = epubViewModel != null ? epubViewModel.getSearchStatus() : null;
            // Registering on every pass moves the observer to the current model's event, or drops
            // it when the model or its status is null.
            updateLiveDataRegistration(0, epubViewModelSearchStatus);
            // safeUnbox turns null into false, so with no model, no status or no value yet the
            // label is hidden.
            boolean searching = safeUnbox(epubViewModelSearchStatus != null ? epubViewModelSearchStatus.getValue() : null);
            if (searching) {
                dirtyFlags |= 16;
            } else {
                dirtyFlags |= 8;
            }
            if (!searching) {
                // 8 is GONE; the initial 0 (VISIBLE) stays while a search is running.
                searchingVisibility = 8;
            }
        }
        // Visibility is written whenever any of the three input bits was set, even if the value is
        // unchanged.
        if ((dirtyFlags & 7) != 0) {
            this.tvSearching.setVisibility(searchingVisibility);
        }
    }
}
