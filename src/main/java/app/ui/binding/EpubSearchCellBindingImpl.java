/*
 * Concrete binding for a search-result row that records pending work in the mDirtyFlags bit mask,
 * where bit 0x1 marks a new search value and bit 0x2 forces a full refresh. Setting the search
 * variable flags bit 0x1 and requests a rebind. Later executeBindings takes and clears the flags
 * under the object lock. It then writes the range's text through ViewBindingsKt.setSearchText and
 * its page number as a string. The constructor's invalidateAll call makes sure the first pass
 * fills both views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.constants.ColumnKeys;
import app.epub.annotation.SelectionRange;
import app.ui.ViewBindingsKt;

public class EpubSearchCellBindingImpl extends EpubSearchCellBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final LinearLayout mboundView0;

  /**
   * Starts with every bit set, so the binding counts as pending until the first executeBindings
   * clears it.
   */
  public long mDirtyFlags = -1L;

  public EpubSearchCellBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings collects three views: the root LinearLayout at index 0 and the content and page
    // text views at 1 and 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public EpubSearchCellBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textContent.setTag(null);
    this.textPage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Value 2 is the full-refresh bit, which the 0x3 mask in executeBindings also covers.
      mDirtyFlags = 2;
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any variable id other than ColumnKeys.search is rejected with false, telling the caller this
    // layout has no such variable.
    if (ColumnKeys.search == variableId) {
      setSearch((SelectionRange) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSearch(@Nullable SelectionRange Search) {
    this.mSearch = Search;
    synchronized(this) {
      // OR keeps bits already pending; for example flags 2 become 3 when search is set before the
      // first pass runs.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(ColumnKeys.search);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // No observable fields are tracked, so a field change never marks this binding dirty.
      default: return false;
    }
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing the flags in one synchronized block means a setter that runs
    // concurrently re-marks the binding for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int Search_PageNo = 0;
    String Search_Text = null;
    java.lang.String textSearchPageNoTextView = null;
    // Reading mSearch once into a local keeps the text and the page number from the same range
    // even if setSearch runs during the pass.
    app.epub.annotation.SelectionRange search = mSearch;

    if ((dirtyFlags & 0x3L) != 0) {



                // With a null range the page stays 0 and the text null, so the page view shows
                // "0".
                if (search != null) {
                    // read search.PageNo
                    Search_PageNo = search.PageNo;
                    // read search.Text
                    Search_Text = search.Text;
                }


        // For example a PageNo of 12 becomes the string "12".
        textSearchPageNoTextView = java.lang.String.valueOf(Search_PageNo);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      ViewBindingsKt.setSearchText(this.textContent, Search_Text);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPage, textSearchPageNoTextView);
    }
  }
}
