/*
 * Turns a PdfViewModel's six LiveData values into view state for the TTS screen. Setting the
 * model, or a change in any observed LiveData, only ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits. It reads just the LiveData they call
 * for, re-registers each in its observer slot, and writes colors, tints, selection and text only
 * to the views those bits touch. Higher bits set during evaluation record which way a boolean
 * went, so later steps know which extra values they need.
 */
package app.ui.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.BR;
import app.constants.ColorResources;
import app.constants.ViewIds;
import app.ui.ViewBindingsKt;
import app.reader.viewer.ViewerViewModel;
import app.pdf.settings.PdfViewModel;

public class FragmentPdfTtsBindingImpl extends FragmentPdfTtsBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id fill slots 14 and 15 of the bindings array. They are the only views
        // whose tags the constructor leaves alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.ib_tts_play, 14);
        sViewsWithIds.put(ViewIds.fl_container, 15);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout bottomLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // bits of the bindings that still have to be evaluated
    public long mDirtyFlags = -1L;

    /**
     * Maps the 16 views of the root's hierarchy into an array indexed by slot, then passes it to
     * the array constructor.
     */
    public FragmentPdfTtsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public FragmentPdfTtsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the count of observed LiveData slots, matching cases 0 to 5 in onFieldChange. Each
        // array index picks one view's slot, e.g. btnTtsSetting comes from slot 13.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator) bindings[8]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[3]
            );
        // Only views mapped by tag are cleared here. ibTtsPlay and flContainer, found by id, keep
        // their tags.
        this.btnTtsSetting.setTag(null);
        this.btnTtsTimer.setTag(null);
        this.clToolbarArea.setTag(null);
        this.cpTts.setTag(null);
        this.ibClose.setTag(null);
        this.ibMenuBookmark.setTag(null);
        this.ibTtsNext.setTag(null);
        this.ibTtsPrev.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bottomLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.bottomLayout.setTag(null);
        this.tvPage.setTag(null);
        this.tvTtsLabel.setTag(null);
        this.vBottomLine.setTag(null);
        this.vToolbarLine.setTag(null);
        // setRootTag ties the root view to this binding so it can be looked up from the view.
        // invalidateAll then schedules the first full evaluation.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every mask executeBindings tests below 0x100 contains
                // 0x80, so each section runs and the derived bits it adds reach the later view
                // writes.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any leftover bit, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the pdfViewModel id is accepted. Any other id leaves state untouched and returns
        // false.
        if (BR.pdfViewModel == variableId) {
            setPdfViewModel((PdfViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPdfViewModel(@Nullable PdfViewModel PdfViewModel) {
        this.mPdfViewModel = PdfViewModel;
        synchronized(this) {
            // 0x40 sits in every section mask, so a new model rereads all six LiveData and
            // re-registers them against the new model's objects.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.pdfViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0 is
        // ttsCondition, 1 currentBookmark, 2 currentPage, 3 totalPage, 4 bgTheme, 5 tintColor. A
        // true result tells the base class the binding needs re-evaluation.
        switch (localFieldId) {
            case 0 :
                return onChangePdfViewModelTtsCondition((LiveData<ViewerViewModel.TtsCondition>) object, fieldId);
            case 1 :
                return onChangePdfViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<Object>) object, fieldId);
            case 2 :
                return onChangePdfViewModelCurrentPage((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 3 :
                return onChangePdfViewModelTotalPage((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangePdfViewModelBgTheme((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangePdfViewModelTintColor((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each of the six handlers sets one bit, 0x1 to 0x20 in slot order. It does so only for a
     * whole-value change (BR._all) and returns false for any other field id.
     */
    private boolean onChangePdfViewModelTtsCondition(LiveData<ViewerViewModel.TtsCondition> PdfViewModelTtsCondition, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<Object> PdfViewModelCurrentBookmark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelCurrentPage(androidx.lifecycle.MutableLiveData<Integer> PdfViewModelCurrentPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelTotalPage(androidx.lifecycle.MutableLiveData<Integer> PdfViewModelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelBgTheme(androidx.lifecycle.MutableLiveData<String> PdfViewModelBgTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelTintColor(androidx.lifecycle.MutableLiveData<String> PdfViewModelTintColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Bit layout: 0x1 ttsCondition, 0x2 currentBookmark, 0x4 currentPage, 0x8 totalPage, 0x10
        // bgTheme, 0x20 tintColor, 0x40 the model, 0x80 full refresh. Bits from 0x100 up are only
        // ever set inside this method.
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so a change arriving mid-evaluation sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Held as ViewerViewModel, a supertype of PdfViewModel. When it is null, every LiveData
        // below is null, each slot is registered with null, and values fall back to null or 0.
        ViewerViewModel pdfViewModel = mPdfViewModel;
        androidx.lifecycle.MutableLiveData<String> pdfViewModelTintColor = null;
        boolean ttsNotIdle;
        int ttsProgressColor;
        boolean bookmarkSelected;
        boolean hasBookmark;
        int bgThemeColor;
        String pdfViewModelTintColorGetValue;
        int bottomLineColor;
        int toolbarLineColor;
        ViewerViewModel.TtsCondition ttsConditionValue;
        int tintColor;
        int currentPage;
        int totalPage;

        // 0xff covers all eight source bits. With none set, only the defaults in the final else
        // are used.
        if ((dirtyFlags & 0xffL) != 0) {

            // 0xed is every input that needs the TTS condition: the condition itself, both page
            // counts for the page text, the tint for the page color, and the model and
            // full-refresh bits.
            if ((dirtyFlags & 0xedL) != 0) {
                LiveData<ViewerViewModel.TtsCondition> pdfViewModelTtsCondition;
                if (pdfViewModel != null) {
                    // read pdfViewModel.ttsCondition
                    pdfViewModelTtsCondition = pdfViewModel.getTtsCondition();
                } else {
                    pdfViewModelTtsCondition = null;
                }
                updateLiveDataRegistration(0, pdfViewModelTtsCondition);

                if (pdfViewModelTtsCondition != null) {
                    ttsConditionValue = pdfViewModelTtsCondition.getValue();
                } else {
                    ttsConditionValue = null;
                }

                // ttsFlags is taken before any derived bit is added. Example: only ttsCondition
                // changed (0x1) and the condition is Idle, so 0x1000 and 0x40000 are set and the
                // progress color uses key_01.
                long ttsFlags = dirtyFlags & 0xe1L;
                if (ttsFlags != 0) {
                    ttsNotIdle = !(ttsConditionValue instanceof ViewerViewModel.TtsCondition.Idle);
                    if (ttsFlags != 0) {
                        // 0x2000 marks not idle and 0x1000 idle. 0x1000 later forces a tint read,
                        // because the page color then comes from the tint.
                        dirtyFlags |= ttsNotIdle ? 0x2000L : 0x1000L;
                    }
                    if ((dirtyFlags & 0xc1L) != 0) {
                        dirtyFlags |= ttsNotIdle ? 0x80000L : 0x40000L;
                    }
                    if ((dirtyFlags & 0xc1L) != 0) {
                        ttsProgressColor = ttsNotIdle ? getColorFromResource(this.cpTts, ColorResources.key_03)
                                : getColorFromResource(this.cpTts, ColorResources.key_01);
                    } else {
                        ttsProgressColor = 0;
                    }
                } else {
                    ttsNotIdle = false;
                    ttsProgressColor = 0;
                }
            } else {
                ttsConditionValue = null;
                ttsNotIdle = false;
                ttsProgressColor = 0;
            }

            // 0xe2 covers the bookmark value, the tint the icon may use, the model and full
            // refresh.
            if ((dirtyFlags & 0xe2L) != 0) {
                LiveData<?> pdfViewModelCurrentBookmark;
                if (pdfViewModel != null) {
                    // read pdfViewModel.currentBookmark
                    pdfViewModelCurrentBookmark = pdfViewModel.getCurrentBookmark();
                } else {
                    pdfViewModelCurrentBookmark = null;
                }
                // Slot 1 now follows this model's bookmark LiveData. Any non-null value, of any
                // type, counts as a selected bookmark.
                updateLiveDataRegistration(1, pdfViewModelCurrentBookmark);

                // read pdfViewModel.currentBookmark.getValue() != null
                bookmarkSelected = (pdfViewModelCurrentBookmark != null ? pdfViewModelCurrentBookmark.getValue() : null) != null;
                if ((dirtyFlags & 0xc2L) != 0) {
                    dirtyFlags |= bookmarkSelected ? 0x200L : 0x100L;
                }
                if ((dirtyFlags & 0xe2L) != 0) {
                    // 0x400 (no bookmark) means the icon tint must come from tintColor, which
                    // feeds the 0x1400 test further down.
                    dirtyFlags |= bookmarkSelected ? 0x800L : 0x400L;
                }
                // hasBookmark keeps the value for the icon tint. bookmarkSelected is cleared when
                // only the tint changed, since setSelected does not run then.
                hasBookmark = bookmarkSelected;
                if ((dirtyFlags & 0xc2L) == 0) {
                    bookmarkSelected = false;
                }
            } else {
                bookmarkSelected = false;
                hasBookmark = false;
            }

            if ((dirtyFlags & 0xcdL) != 0) {
                LiveData<Integer> pdfViewModelCurrentPage;
                LiveData<Integer> pdfViewModelTotalPage;
                if (pdfViewModel != null) {
                    // read pdfViewModel.getCurrentPage() and pdfViewModel.getTotalPage()
                    pdfViewModelCurrentPage = pdfViewModel.getCurrentPage();
                    pdfViewModelTotalPage = pdfViewModel.getTotalPage();
                } else {
                    pdfViewModelCurrentPage = null;
                    pdfViewModelTotalPage = null;
                }
                updateLiveDataRegistration(2, pdfViewModelCurrentPage);
                updateLiveDataRegistration(3, pdfViewModelTotalPage);

                Integer pdfViewModelCurrentPageGetValue = pdfViewModelCurrentPage != null ? pdfViewModelCurrentPage.getValue() : null;
                Integer pdfViewModelTotalPageGetValue = pdfViewModelTotalPage != null ? pdfViewModelTotalPage.getValue() : null;
                // safeUnbox turns a missing or null count into 0, so a null model passes 0 for
                // both pages.
                currentPage = ViewDataBinding.safeUnbox(pdfViewModelCurrentPageGetValue);
                totalPage = ViewDataBinding.safeUnbox(pdfViewModelTotalPageGetValue);
            } else {
                currentPage = 0;
                totalPage = 0;
            }

            // 0xd0: the theme string is parsed to an ARGB int, e.g. "#ffffff" gives 0xFFFFFFFF,
            // and that color fills both the toolbar area and the bottom layout.
            if ((dirtyFlags & 0xd0L) != 0) {
                LiveData<String> pdfViewModelBgTheme;
                if (pdfViewModel != null) {
                    // read pdfViewModel.bgTheme
                    pdfViewModelBgTheme = pdfViewModel.getBgTheme();
                } else {
                    pdfViewModelBgTheme = null;
                }
                updateLiveDataRegistration(4, pdfViewModelBgTheme);

                // read Color.parseColor(pdfViewModel.bgTheme.getValue())
                bgThemeColor = Color.parseColor(pdfViewModelBgTheme != null ? pdfViewModelBgTheme.getValue() : null);
            } else {
                bgThemeColor = 0;
            }

            // 0xe0: a tint, model or full-refresh change rereads the tint string, parses it for
            // the label, and derives both divider colors.
            long tintFlags = dirtyFlags & 0xe0L;
            if (tintFlags != 0) {
                if (pdfViewModel != null) {
                    // read pdfViewModel.tintColor
                    pdfViewModelTintColor = pdfViewModel.getTintColor();
                } else {
                    pdfViewModelTintColor = null;
                }
                updateLiveDataRegistration(5, pdfViewModelTintColor);

                pdfViewModelTintColorGetValue = pdfViewModelTintColor != null ? pdfViewModelTintColor.getValue() : null;
                tintColor = Color.parseColor(pdfViewModelTintColorGetValue);

                // read pdfViewModel.tintColor.getValue() == "#ffffff"
                boolean tintIsWhite;
                if (pdfViewModelTintColorGetValue != null) {
                    // equals is case-sensitive, so "#FFFFFF" counts as not white.
                    tintIsWhite = pdfViewModelTintColorGetValue.equals("#ffffff");
                } else {
                    tintIsWhite = false;
                }
                if (tintFlags != 0) {
                    if (tintIsWhite) {
                        // Records which way the white test went.
                        dirtyFlags |= 0x8000L | 0x20000L;
                    } else {
                        dirtyFlags |= 0x4000L | 0x10000L;
                    }
                }
                // Both divider lines use sub_t_04_20 with a white tint and line_01 otherwise.
                bottomLineColor = getColorFromResource(this.vBottomLine,
                        tintIsWhite ? ColorResources.sub_t_04_20 : ColorResources.line_01);
                toolbarLineColor = getColorFromResource(this.vToolbarLine,
                        tintIsWhite ? ColorResources.sub_t_04_20 : ColorResources.line_01);
            } else {
                pdfViewModelTintColorGetValue = null;
                bottomLineColor = 0;
                toolbarLineColor = 0;
                tintColor = 0;
            }
        } else {
            ttsConditionValue = null;
            pdfViewModelTintColorGetValue = null;
            bottomLineColor = 0;
            toolbarLineColor = 0;
            tintColor = 0;
            ttsNotIdle = false;
            bgThemeColor = 0;
            ttsProgressColor = 0;
            bookmarkSelected = false;
            currentPage = 0;
            totalPage = 0;
            hasBookmark = false;
        }

        // the bookmark icon or the page text falls back to the tint color
        if ((dirtyFlags & 0x1400L) != 0) {
            // This block runs on 0x1400, set when TTS is idle (0x1000) or no bookmark exists
            // (0x400), even if the tint did not change. For example, dirtyFlags 0x1 with an Idle
            // condition gains 0x1000, so the tint string is read and parsed here. Re-registering
            // slot 5 keeps it observed, and a null LiveData leaves the earlier string in place.
            LiveData<String> tintColorData = pdfViewModel != null ? pdfViewModel.getTintColor() : pdfViewModelTintColor;
            updateLiveDataRegistration(5, tintColorData);
            if (tintColorData != null) {
                pdfViewModelTintColorGetValue = tintColorData.getValue();
            }
            tintColor = Color.parseColor(pdfViewModelTintColorGetValue);
        }

        long bookmarkFlags = dirtyFlags & 0xe2L;
        int bookmarkTintColor;
        // The icon uses key_03 while a bookmark exists and the parsed tint otherwise.
        if (bookmarkFlags != 0) {
            if (hasBookmark) {
                bookmarkTintColor = getColorFromResource(this.ibMenuBookmark, ColorResources.key_03);
            } else {
                bookmarkTintColor = tintColor;
            }
        } else {
            bookmarkTintColor = 0;
        }

        long pageFlags = dirtyFlags & 0xe1L;
        int pageTextColor;
        // Page text uses key_03 while TTS is not idle and the parsed tint otherwise.
        if (pageFlags != 0) {
            if (ttsNotIdle) {
                pageTextColor = getColorFromResource(this.tvPage, ColorResources.key_03);
            } else {
                pageTextColor = tintColor;
            }
        } else {
            pageTextColor = 0;
        }

        // Drawable and image tints take the raw tint string, while the label and divider lines
        // take parsed or resource colors.
        if ((dirtyFlags & 0xe0L) != 0) {
            ViewBindingsKt.setDrawableTintColor(this.btnTtsSetting, pdfViewModelTintColorGetValue, true);
            ViewBindingsKt.setImageTint(this.ibClose, pdfViewModelTintColorGetValue);
            ViewBindingsKt.setImageTint(this.ibTtsNext, pdfViewModelTintColorGetValue);
            ViewBindingsKt.setImageTint(this.ibTtsPrev, pdfViewModelTintColorGetValue);
            this.tvTtsLabel.setTextColor(tintColor);
            ViewBindingAdapter.setBackground(this.vBottomLine, Converters.convertColorToDrawable(bottomLineColor));
            ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(toolbarLineColor));
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // The timer button receives both the condition and the model, together with the
            // progress color chosen above.
            ViewBindingsKt.setTTSTimerButton(this.btnTtsTimer, ttsConditionValue, pdfViewModel);
            this.cpTts.setProgressColor(ttsProgressColor);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            ViewBindingAdapter.setBackground(this.clToolbarArea, Converters.convertColorToDrawable(bgThemeColor));
            ViewBindingAdapter.setBackground(this.bottomLayout, Converters.convertColorToDrawable(bgThemeColor));
        }
        // setImageTintList exists only from API 21, so older builds skip the icon tint.
        if (bookmarkFlags != 0 && getBuildSdkInt() >= 21) {
            this.ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(bookmarkTintColor));
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            ViewBindingsKt.setSelected(this.ibMenuBookmark, bookmarkSelected);
        }
        if (pageFlags != 0) {
            this.tvPage.setTextColor(pageTextColor);
        }
        if ((dirtyFlags & 0xcdL) != 0) {
            // Page text is rewritten whenever the condition or either page count changes. A
            // condition change also updates the text color just above.
            ViewBindingsKt.setTTSPageText(this.tvPage, ttsConditionValue, currentPage, totalPage);
        }
    }
}
