/*
 * Concrete binding for the EPUB text layout: it locates the layout's views by id, hands thirty of
 * them to EpubTextLayoutBinding and keeps the root itself. No view is driven from the
 * EpubViewConfig variable: setEpubConfig only stores it, executeBindings only clears the dirty
 * state, and no observable fields are tracked. A long, mDirtyFlags, read and written while
 * synchronized on this, records whether a rebind is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.constants.ColumnKeys;
import app.constants.ViewIds;

public class EpubTextLayoutBindingImpl extends EpubTextLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout has no included sub-layouts to map.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slots run from 1 to 30 and slot 0
        // is left for the root, which is why mapBindings is asked for 31 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_line_space_size, 1);
        sViewsWithIds.put(ViewIds.ib_line_space_minus, 2);
        sViewsWithIds.put(ViewIds.sb_line_space, 3);
        sViewsWithIds.put(ViewIds.ib_line_space_plus, 4);
        sViewsWithIds.put(ViewIds.iv_line_space_original, 5);
        sViewsWithIds.put(ViewIds.tv_left_right_space_size, 6);
        sViewsWithIds.put(ViewIds.ib_left_right_minus, 7);
        sViewsWithIds.put(ViewIds.sb_left_right, 8);
        sViewsWithIds.put(ViewIds.ib_left_right_plus, 9);
        sViewsWithIds.put(ViewIds.iv_left_right_original, 10);
        sViewsWithIds.put(ViewIds.tv_top_bottom_space_size, 11);
        sViewsWithIds.put(ViewIds.ib_top_bottom_minus, 12);
        sViewsWithIds.put(ViewIds.sb_top_bottom, 13);
        sViewsWithIds.put(ViewIds.ib_top_bottom_plus, 14);
        sViewsWithIds.put(ViewIds.iv_top_bottom_original, 15);
        sViewsWithIds.put(ViewIds.tv_paragraph_space_space_size, 16);
        sViewsWithIds.put(ViewIds.ib_paragraph_space_minus, 17);
        sViewsWithIds.put(ViewIds.sb_paragraph_space, 18);
        sViewsWithIds.put(ViewIds.ib_paragraph_space_plus, 19);
        sViewsWithIds.put(ViewIds.iv_paragraph_space_original, 20);
        sViewsWithIds.put(ViewIds.tv_indent_space_size, 21);
        sViewsWithIds.put(ViewIds.ib_indent_minus, 22);
        sViewsWithIds.put(ViewIds.sb_indent, 23);
        sViewsWithIds.put(ViewIds.ib_indent_plus, 24);
        sViewsWithIds.put(ViewIds.iv_indent_original, 25);
        sViewsWithIds.put(ViewIds.iv_paragraph_01, 26);
        sViewsWithIds.put(ViewIds.iv_paragraph_02, 27);
        sViewsWithIds.put(ViewIds.iv_paragraph_03, 28);
        sViewsWithIds.put(ViewIds.iv_paragraph_04, 29);
        sViewsWithIds.put(ViewIds.iv_paragraph_ori, 30);
    }
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public EpubTextLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 31-slot Object array using sViewsWithIds;
        // the three-argument constructor then reads views out of that array by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    public EpubTextLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, which agrees with onFieldChange never reporting a change. Each
        // index must agree with sViewsWithIds; for example, the first argument, ibIndentMinus,
        // reads slot 22 because ib_indent_minus was put at 22, and a mismatch here would hand the
        // wrong view or throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.SeekBar) bindings[23]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.SeekBar) bindings[3]
            , (android.widget.SeekBar) bindings[18]
            , (android.widget.SeekBar) bindings[13]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            );
        // Slot 0 holds the root ConstraintLayout, the one view not passed up to the base class.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the layout put on the root so it no longer carries the layout marker once
        // bound.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so a later lookup from that view returns this
        // instance.
        setRootTag(root);
        // Marks the binding dirty at the end of construction so the first rebind pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single dirty bit; hasPendingBindings then returns true until
                // executeBindings resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it at once, so several invalidations can
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; the lock keeps this read consistent with writers on
            // other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the epubConfig id is accepted; the cast throws ClassCastException if the object
        // passed with that id is not an EpubViewConfig.
        if (ColumnKeys.epubConfig == variableId) {
            setEpubConfig((app.epub.annotation.EpubViewConfig) variable);
        }
        else {
            // An unknown id leaves state unchanged and reports false, so the caller can tell the
            // variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEpubConfig(@Nullable app.epub.annotation.EpubViewConfig EpubConfig) {
        // Only stores the config: it sets no dirty bit and requests no rebind, and executeBindings
        // reads nothing from it.
        this.mEpubConfig = EpubConfig;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is nothing observed, so every change notice is reported as
        // not handled.
        return false;
    }

    @Override
    public void executeBindings() {
        // nothing is bound from variables; only clear the dirty state
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false until invalidateAll sets a bit
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
