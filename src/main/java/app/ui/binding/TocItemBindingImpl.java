/*
 * Binds one table-of-contents row: a root frame, a marker shown only at depth 0, a depth line, a
 * title and a page label. setIsCurrent and setToc store their values in fields of the parent class
 * and set bits 0x1 and 0x2, and invalidateAll sets bit 0x4. executeBindings takes and clears the
 * mask, then recomputes only the values tied to the changed variable. Entry fields feed the text,
 * the visibilities and the depth-based spacing. The current flag only feeds the title's selected
 * state.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.BR;
import app.ui.ViewBindingsKt;
import app.reader.toc.TableOfContents.TocEntry;

public class TocItemBindingImpl extends app.ui.binding.TocCellBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    public final FrameLayout mboundView0;
    @NonNull
    public final View mboundView1;

    // (dirty flag)
    public long mDirtyFlags = -1L;

    public TocItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The five slots must match the casts below: 0 is the root frame, 1 the depth-0 marker, 2
        // the depth line, 3 the title and 4 the page text (the binding_N tags of toc_cell).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public TocItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        // Clears the binding tags on the text views and the depth line after they are mapped, as
        // is done for the two views above.
        this.textPage.setTag(null);
        this.textTitle.setTag(null);
        this.view3DepthLine.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to fill every view, so a row shows defaults even before
        // setToc is called.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 appears in both masks that executeBindings checks (0x5 and 0x6), so it
                // refreshes the selection state and the entry fields together.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only isCurrent and toc are accepted. Any other id returns false and is left unchanged.
        if (BR.isCurrent == variableId) {
            setIsCurrent((java.lang.Boolean) variable);
        }
        else if (BR.toc == variableId) {
            setToc((TocEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsCurrent(@Nullable java.lang.Boolean IsCurrent) {
        this.mIsCurrent = IsCurrent;
        synchronized(this) {
            // Bit 0x1 only affects the title's selected state, through mask 0x5.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isCurrent);
        super.requestRebind();
    }
    @Override
    public void setToc(@Nullable TocEntry Toc) {
        this.mToc = Toc;
        synchronized(this) {
            // Bit 0x2 triggers recomputation of the text, page, depths and visibilities, through
            // mask 0x6.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.toc);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under the lock, so a setter that runs during the rest of this
        // method schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCurrent = mIsCurrent;
        TocEntry toc = mToc;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsCurrent = false;
        int tocGetDepthInt0ViewVISIBLEViewGONE = 0;
        int tocGetDepthInt2ViewVISIBLEViewGONE = 0;
        boolean tocGetDepthInt0 = false;
        java.lang.String stringValueOfTocGetPagenoCharP = null;
        java.lang.String stringValueOfTocGetPageno = null;
        java.lang.String tocGetText = null;
        boolean tocGetDepthInt2 = false;
        int tocGetNextDepth = 0;
        int tocGetPrevDepth = 0;
        int tocGetDepth = 0;
        int tocGetPageno = 0;

        if ((dirtyFlags & 0x5L) != 0) {

                // read safeUnbox(isCurrent)
                androidxDatabindingViewDataBindingSafeUnboxIsCurrent = androidx.databinding.ViewDataBinding.safeUnbox(isCurrent);
        }
        // A null entry gives a null title, depths of 0 and page 0. Depth 0 then shows the marker
        // and the page reads "0p". Depth 3 with page 12 hides the marker, shows the depth line and
        // reads "12p". Depth 1 hides both.
        if ((dirtyFlags & 0x6L) != 0) {

                // read (toc != null) ? (toc.getText()) : (null)
                tocGetText = ((toc) != (null)) ? (toc.getText()) : (null);
                // read (toc != null) ? (toc.getDepth()) : (0)
                tocGetDepth = ((toc) != (null)) ? (toc.getDepth()) : (0);
                // read (toc != null) ? (toc.getPrevDepth()) : (0)
                tocGetPrevDepth = ((toc) != (null)) ? (toc.getPrevDepth()) : (0);
                // read (toc != null) ? (toc.getPageno()) : (0)
                tocGetPageno = ((toc) != (null)) ? (toc.getPageno()) : (0);
                // read (toc != null) ? (toc.getNextDepth()) : (0)
                tocGetNextDepth = ((toc) != (null)) ? (toc.getNextDepth()) : (0);

                // read (toc.getDepth()) == (0)
                tocGetDepthInt0 = (tocGetDepth) == (0);
                // read (toc.getDepth()) >= (2)
                tocGetDepthInt2 = (tocGetDepth) >= (2);
                // read String.valueOf(toc.getPageno())
                stringValueOfTocGetPageno = java.lang.String.valueOf(tocGetPageno);
            // Records the depth-0 branch as 0x10 or 0x8, and the next block records the
            // depth-2-or-more branch as 0x40 or 0x20. These bits live only in the local copy.
            if((dirtyFlags & 0x6L) != 0) {
                if(tocGetDepthInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(tocGetDepthInt2) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read ((toc.getDepth()) == (0)) ? (View.VISIBLE) : (View.GONE)
                tocGetDepthInt0ViewVISIBLEViewGONE = ((tocGetDepthInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read ((toc.getDepth()) >= (2)) ? (View.VISIBLE) : (View.GONE)
                tocGetDepthInt2ViewVISIBLEViewGONE = ((tocGetDepthInt2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read String.valueOf(toc.getPageno()) + 'p'
                stringValueOfTocGetPagenoCharP = (stringValueOfTocGetPageno) + ('p');
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // Every entry-derived view is set together whenever bit 0x2 or 0x4 is present, so
                // they stay consistent with each other.
                this.mboundView1.setVisibility(tocGetDepthInt0ViewVISIBLEViewGONE);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPage, stringValueOfTocGetPagenoCharP);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, tocGetText);
                // The title's margin and text size are both derived from the same depth value by
                // helpers in ViewBindingsKt.
                ViewBindingsKt.setDepthMarinLeft(this.textTitle, tocGetDepth);
                ViewBindingsKt.setDepthTextSize(this.textTitle, tocGetDepth);
                this.view3DepthLine.setVisibility(tocGetDepthInt2ViewVISIBLEViewGONE);
                // Receives the previous, current and next depths, so the spacing of a depth line
                // can depend on the neighbouring entries. A null entry gives 0 for all three.
                ViewBindingsKt.setDepthMarinTopBottom(this.view3DepthLine, tocGetPrevDepth, tocGetDepth, tocGetNextDepth);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // Runs only when isCurrent changed or on a full refresh, so a new entry alone
                // leaves the selected state as it is.
                ViewBindingsKt.setSelected(this.textTitle, androidxDatabindingViewDataBindingSafeUnboxIsCurrent);
        }
    }
}
