/*
 * Binds the comic screen's root layout to a CpubViewerViewModel. Three LiveData values on the
 * model decide which of the included menu layout and the auto-scroll container is visible, and
 * whether the bookmark icon is selected. Setters and LiveData callbacks only OR bits into
 * mDirtyFlags under the object lock and request a rebind. executeBindings later takes and clears
 * those bits, reads only the values they cover and pushes the results to the views. The included
 * menu binding shares the view model and lifecycle owner, and it is invalidated, checked and
 * executed together with this binding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.audio.content.CpubViewerViewModel;
import app.constants.ColumnKeys;
import app.constants.ViewIds;

public class ComicBinding extends ComicMainFragmentBinding  {

    /**
     * Included-layout table sized to the five binding slots: the comic_menu_layout include sits
     * inside slot 0 (the root) and lands in slot 3 of the bindings array.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0
            , new String[] {"comic_menu_layout"}
            , new int[] {3}
            , new int[] {app.constants.LayoutIds.comic_menu_layout});
        // Views located by id rather than by a binding tag; other_container ends up in slot 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.other_container, 4);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    // variables
    public long mDirtyFlags = -1L;

    /**
     * Maps the inflated tree into five slots using the tables above, then hands the array to the
     * three-argument constructor.
     */
    public ComicBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ComicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read by index: 2 is the auto-scroll container, 1 the bookmark icon, 3 the menu
        // include and 4 other_container. The count 4 is the number of observable local fields that
        // onFieldChange handles (ids 0 to 3).
        super(bindingComponent, root, 4
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (app.ui.binding.ComicMenuLayoutBinding) bindings[3]
                , (android.widget.FrameLayout) bindings[4]
                );
        // Clearing the tags removes the markers the layout used so that mapBindings could find
        // these views.
        this.autoScrollContainer.setTag(null);
        this.ivBookmark.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The dirty field starts as -1 (every bit set). invalidateAll replaces it with just the
        // full-refresh bit 0x20 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, because 0x20 alone falls in every mask
                // executeBindings tests (0x3e, 0x36, 0x38, 0x30). It therefore stands for a full
                // refresh, and any narrower pending bits add nothing.
                mDirtyFlags = 0x20L;
        }
        // The include is invalidated too, since its views are part of this screen.
        this.layoutMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending when this binding has any dirty bit set or the included menu still has work.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the comicViewModel id is accepted; any other id returns false so the caller can
        // tell the variable does not belong here. A value of another type fails the cast.
        boolean variableSet = true;
        if (ColumnKeys.comicViewModel == variableId) {
            setComicViewModel((CpubViewerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setComicViewModel(@Nullable CpubViewerViewModel ComicViewModel) {
        // The field is written outside the lock; only the dirty bit 0x10 is guarded. 0x10 falls in
        // every read mask, so a new model re-reads all three LiveData values and is forwarded to
        // the include.
        this.mComicViewModel = ComicViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(ColumnKeys.comicViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarding the owner lets the include's LiveData bindings observe with the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.layoutMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 1 is
        // auto-scroll, 2 show-menu and 3 the current bookmark, while 0 is the menu include.
        // Unknown slots return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutMenu((app.ui.binding.ComicMenuLayoutBinding) object, fieldId);
            case 1 :
                return onChangeComicViewModelIsAutoScroll((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeComicViewModelIsShowMenu((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeComicViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutMenu(app.ui.binding.ComicMenuLayoutBinding LayoutMenu, int fieldId) {
        // Only a whole-object change (_all) sets bit 0x1; other field ids are ignored. 0x1 is in
        // none of the read masks, so it only keeps hasPendingBindings true until the next pass
        // clears it.
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelIsAutoScroll(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ComicViewModelIsAutoScroll, int fieldId) {
        // Bit 0x2 is part of mask 0x36, so an auto-scroll change re-reads show-menu and recomputes
        // both visibilities.
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelIsShowMenu(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ComicViewModelIsShowMenu, int fieldId) {
        // Bit 0x4 triggers the show-menu read under mask 0x36.
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> ComicViewModelCurrentBookmark, int fieldId) {
        // Bit 0x8 triggers only the bookmark read and the icon's selected state (mask 0x38).
        if (fieldId == ColumnKeys._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dirty bits are 0x1 menu include, 0x2 auto-scroll, 0x4 show-menu, 0x8 bookmark, 0x10 view
     * model and 0x20 full refresh. Higher bits are added to the local copy during the pass to
     * record which branch a test took: 0x400/0x4000 and 0x800/0x8000 for show-menu false/true,
     * 0x100/0x200 for bookmark null/set, and 0x1000/0x2000 and 0x40/0x80 for the two combined
     * conditions.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // are updating sets new bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> comicViewModelIsAutoScroll = null;
        app.audio.content.CpubViewerViewModel comicViewModel = mComicViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> comicViewModelIsShowMenu = null;
        java.lang.Boolean comicViewModelIsAutoScrollGetValue = null;
        boolean comicViewModelIsAutoScrollGetValue1 = false;
        androidx.lifecycle.LiveData<java.lang.Object> comicViewModelCurrentBookmark = null;
        java.lang.Boolean comicViewModelIsShowMenuGetValue = null;
        boolean comicViewModelIsShowMenuGetValue1 = false;
        java.lang.Object comicViewModelCurrentBookmarkGetValue = null;
        boolean comicViewModelIsAutoScrollGetValueNot = false;
        boolean comicViewModelCurrentBookmarkGetValueNotNull = false;
        boolean comicViewModelIsShowMenuAndNotAutoScroll = false;
        boolean comicViewModelIsShowMenuAndAutoScroll = false;
        int layoutMenuVisibility = 0;
        int autoScrollContainerVisibility = 0;

        if ((dirtyFlags & 0x3eL) != 0) {


            // Mask 0x36 covers an auto-scroll change, a show-menu change, a new model or a full
            // refresh.
            if ((dirtyFlags & 0x36L) != 0) {

                    // With no view model the LiveData stays null, and registering null drops any
                    // earlier observation in slot 2.
                    if (comicViewModel != null) {
                        // read ComicViewModel.isShowMenu
                        comicViewModelIsShowMenu = comicViewModel.isShowMenu();
                    }
                    // Registering under slot 2 routes later changes back through onFieldChange
                    // case 2, which sets 0x4.
                    updateLiveDataRegistration(2, comicViewModelIsShowMenu);


                    if (comicViewModelIsShowMenu != null) {
                        // read ComicViewModel.isShowMenu.getValue()
                        comicViewModelIsShowMenuGetValue = comicViewModelIsShowMenu.getValue();
                    }


                    // read ComicViewModel.isShowMenu.getValue().booleanValue()
                    comicViewModelIsShowMenuGetValue1 = ViewDataBinding.safeUnbox(comicViewModelIsShowMenuGetValue);
                // safeUnbox above turned a missing or null value into false. This inner test
                // repeats the outer one and records the branch: 0x800 and 0x8000 when the menu is
                // shown, 0x400 and 0x4000 when it is hidden.
                if((dirtyFlags & 0x36L) != 0) {
                    if(comicViewModelIsShowMenuGetValue1) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    // Same pattern for the bookmark in slot 3. The icon depends only on whether
                    // the value is non-null, not on what it is.
                    if (comicViewModel != null) {
                        // read ComicViewModel.currentBookmark
                        comicViewModelCurrentBookmark = comicViewModel.getCurrentBookmark();
                    }
                    updateLiveDataRegistration(3, comicViewModelCurrentBookmark);


                    if (comicViewModelCurrentBookmark != null) {
                        // read ComicViewModel.currentBookmark.getValue()
                        comicViewModelCurrentBookmarkGetValue = comicViewModelCurrentBookmark.getValue();
                    }


                    // read ComicViewModel.currentBookmark.getValue() != null
                    comicViewModelCurrentBookmarkGetValueNotNull = (comicViewModelCurrentBookmarkGetValue) != (null);
                if((dirtyFlags & 0x38L) != 0) {
                    // Records the branch as 0x200 when a bookmark is present and 0x100 when there
                    // is none.
                    if(comicViewModelCurrentBookmarkGetValueNotNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
        }

        // auto scroll is only read while the menu is shown
        if ((dirtyFlags & 0x8800L) != 0) {

                // Runs only when the pass set 0x800 or 0x8000, that is, when show-menu read as
                // true. While the menu is hidden, slot 1 keeps whatever registration it had and
                // the auto-scroll value stays false; both combined conditions are false then
                // anyway.
                if (comicViewModel != null) {
                    // read ComicViewModel.isAutoScroll
                    comicViewModelIsAutoScroll = comicViewModel.isAutoScroll();
                }
                updateLiveDataRegistration(1, comicViewModelIsAutoScroll);


                if (comicViewModelIsAutoScroll != null) {
                    // read ComicViewModel.isAutoScroll.getValue()
                    comicViewModelIsAutoScrollGetValue = comicViewModelIsAutoScroll.getValue();
                }


                // read ComicViewModel.isAutoScroll.getValue().booleanValue()
                comicViewModelIsAutoScrollGetValue1 = ViewDataBinding.safeUnbox(comicViewModelIsAutoScrollGetValue);
            // The negation is computed only when the menu is shown (0x800); otherwise it keeps its
            // default of false.
            if((dirtyFlags & 0x800L) != 0) {

                    // read !ComicViewModel.isAutoScroll.getValue().booleanValue()
                    comicViewModelIsAutoScrollGetValueNot = !comicViewModelIsAutoScrollGetValue1;
            }
        }

        // Example: menu shown with auto-scroll off gives menu true and container false. Shown with
        // auto-scroll on gives menu false and container true. Hidden gives both false, and null
        // values count as false throughout.
        if ((dirtyFlags & 0x36L) != 0) {

                // read ComicViewModel.isShowMenu.getValue().booleanValue() ? !ComicViewModel.isAutoScroll.getValue().booleanValue() : false
                comicViewModelIsShowMenuAndNotAutoScroll = ((comicViewModelIsShowMenuGetValue1) ? (comicViewModelIsAutoScrollGetValueNot) : (false));
                // read ComicViewModel.isShowMenu.getValue().booleanValue() ? ComicViewModel.isAutoScroll.getValue().booleanValue() : false
                comicViewModelIsShowMenuAndAutoScroll = ((comicViewModelIsShowMenuGetValue1) ? (comicViewModelIsAutoScrollGetValue1) : (false));
            if((dirtyFlags & 0x36L) != 0) {
                if(comicViewModelIsShowMenuAndNotAutoScroll) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x36L) != 0) {
                if(comicViewModelIsShowMenuAndAutoScroll) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // At most one of the two panels ends up VISIBLE. The other is GONE, which also
                // removes it from layout.
                layoutMenuVisibility = ((comicViewModelIsShowMenuAndNotAutoScroll) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                autoScrollContainerVisibility = ((comicViewModelIsShowMenuAndAutoScroll) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x36L) != 0) {

            // Visibility is written whenever mask 0x36 is dirty, even if the computed values did
            // not change.
            this.autoScrollContainer.setVisibility(autoScrollContainerVisibility);
            this.layoutMenu.getRoot().setVisibility(layoutMenuVisibility);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The Kotlin helper in ViewBindingsKt receives true exactly when the bookmark value is
            // non-null; a null view model or LiveData also gives false.
            app.ui.ViewBindingsKt.setSelected(this.ivBookmark, comicViewModelCurrentBookmarkGetValueNotNull);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // Only a new model or a full refresh (0x30) hands the model to the include; LiveData
            // changes here do not.
            this.layoutMenu.setComicViewModel(comicViewModel);
        }
        // Runs the include's own pending bindings after its variable is set, so it sees the
        // current model in the same pass.
        executeBindingsOn(layoutMenu);
    }
}
