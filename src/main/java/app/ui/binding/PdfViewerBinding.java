/*
 * Binds a PDF viewer's menu layout to a view model and keeps the views in step with its LiveData
 * values. Setting the model or a change in any observed LiveData sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears those bits under a lock. It reads only
 * the values whose bits are set, derives colors, text, visibility and enabled state, and pushes
 * them into the views. The page seek bar writes back into the current-page LiveData through an
 * inverse listener, and two small listener classes forward seek bar events to the model.
 */
package app.ui.binding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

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

import app.ui.ViewBindingsKt;
import app.bookclub.PurchaseListViewModel;
import app.reader.viewer.ViewerViewModel;
import app.pdf.settings.PdfViewModel;

import com.quavolio.ebook.fourth.db.data.Purchase;

import java.util.ArrayList;

/**
 * The view fields such as btnAudio, sbPage and tvTitle, and mPdfViewModel, are inherited from
 * PdfMenuBinding; this class only fills and updates them.
 */
public class PdfViewerBinding extends PdfMenuBinding {
  /**
   * Null because no included layouts are merged into this binding.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps a view id to its slot in the bindings array, for views that have an id but no binding
   * expression.
   */
  public static final SparseIntArray sViewsWithIds =  new SparseIntArray();

  static {
    // Slot 23 is the one the constructor passes on as the LinearLayout argument.
    sViewsWithIds.put(app.R.id.ll_menu_page_area, 23);
  }

  /**
   * Root layout from slot 0; it is not among the parent's fields, so it is held here.
   */
  public final ConstraintLayout mboundView0;
  // holder for onStopTracking listeners
  public PdfStopTrackingListener mPdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch;
  // holder for onProgressChanged listeners
  public PdfProgressListener mPdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged;
  /**
   * Attached to sbPage when listeners are bound in executeBindings, so dragging the bar updates
   * the model's current page. Setting that LiveData sets bit 0x10 through onFieldChange, and the
   * rebind then pushes the same value back to the bar.
   */
  public InverseBindingListener sbPageandroidProgressAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Writes the seek bar progress back into pdfViewModel.getCurrentPage()
      int progress = sbPage.getProgress();
      // localize variables for thread safety
      // pdfViewModel
      ViewerViewModel pdfViewModel = mPdfViewModel;
      // pdfViewModel.getCurrentPage()
      MutableLiveData<Integer> pdfViewModelCurrentPage = null;
      // pdfViewModel != null
      boolean pdfViewModelJavaLangObjectNull = false;
      // pdfViewModel.getCurrentPage() != null
      boolean pdfViewModelCurrentPageJavaLangObjectNull = false;



      pdfViewModelJavaLangObjectNull = (pdfViewModel) != (null);
      if (pdfViewModelJavaLangObjectNull) {


        pdfViewModelCurrentPage = pdfViewModel.getCurrentPage();

        pdfViewModelCurrentPageJavaLangObjectNull = (pdfViewModelCurrentPage) != (null);
        if (pdfViewModelCurrentPageJavaLangObjectNull) {

          // Does nothing when the model or its currentPage LiveData is null; setValue also
          // notifies observers right away, which is why the seek bar must call this on the main
          // thread.
          pdfViewModelCurrentPage.setValue(((int) (progress)));
        }
      }
    }
  };

  public PdfViewerBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the root view and fills a 24-slot array, indexed 0 to 23, with the views
    // it finds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }
  public PdfViewerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 8 is the number of LiveData slots this binding observes, local field ids 0 to 7; the
    // array slots are handed to the parent in the fixed order of its view fields.
    super(bindingComponent, root, 8
        , (android.widget.Button) bindings[18]
        , (android.widget.Button) bindings[20]
        , (android.widget.Button) bindings[22]
        , (android.widget.Button) bindings[21]
        , (android.widget.Button) bindings[19]
        , (android.widget.Button) bindings[17]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.ImageButton) bindings[3]
        , (android.widget.ImageButton) bindings[7]
        , (android.widget.ImageButton) bindings[6]
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.ImageButton) bindings[12]
        , (android.widget.LinearLayout) bindings[23]
        , (android.widget.SeekBar) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[16]
        , (android.view.View) bindings[9]
        , (android.view.View) bindings[11]
        );
    // Clears the tags that mapBindings used to find each view, so the views carry no leftover
    // binding tags.
    this.btnAudio.setTag(null);
    this.btnNote.setTag(null);
    this.btnSetting.setTag(null);
    this.btnStyleSetting.setTag(null);
    this.btnToc.setTag(null);
    this.btnTts.setTag(null);
    this.clBottomArea.setTag(null);
    this.clTopArea.setTag(null);
    this.ibAnnotate.setTag(null);
    this.ibBookmark.setTag(null);
    this.ibOnelineEvaluation.setTag(null);
    this.ibPdfDrawing.setTag(null);
    this.ibSearch.setTag(null);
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
    // Links this binding to its root view so it can be looked up from that view later.
    setRootTag(root);
    // Marks everything dirty so the first pass sets every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x200 is flag 9; every mask tested against the flags in executeBindings contains it,
      // so this one bit makes every branch run. Assigning, rather than ORing, is enough for that
      // reason.
      mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Pending while any bit is set; executeBindings resets the flags to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only the pdfViewModel variable is known here; any other id returns false so the caller knows
    // it was not taken.
    if (app.BR.pdfViewModel == variableId) {
      setPdfViewModel((PdfViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPdfViewModel(PdfViewModel PdfViewModel) {
    // The field is written outside the lock, while bit 0x100 is set under it, and the rebind then
    // reads the new model.
    this.mPdfViewModel = PdfViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(app.BR.pdfViewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings, and
    // the two sides must agree: 0 currentAnnotate, 1 currentBookmark, 2 undoStack, 3 totalPage, 4
    // currentPage, 5 bgTheme, 6 title, 7 tintColor. A true result asks for a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangePdfViewModelCurrentAnnotate((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangePdfViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
      case 2 :
        return onChangePdfViewModelUndoStack((androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>>) object, fieldId);
      case 3 :
        return onChangePdfViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 4 :
        return onChangePdfViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 5 :
        return onChangePdfViewModelBgTheme((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 6 :
        return onChangePdfViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 7 :
        return onChangePdfViewModelTintColor((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  /**
   * A LiveData change arrives with fieldId BR._all; only then is bit 0x1 set and a rebind
   * requested, and any other field id is ignored.
   */
  private boolean onChangePdfViewModelCurrentAnnotate(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PdfViewModelCurrentAnnotate, int fieldId) {
    if (fieldId == app.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same pattern for bookmark changes, setting bit 0x2.
   */
  private boolean onChangePdfViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> PdfViewModelCurrentBookmark, int fieldId) {
    if (fieldId == app.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same pattern for the undo stack, setting bit 0x4.
   */
  private boolean onChangePdfViewModelUndoStack(androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>> PdfViewModelUndoStack, int fieldId) {
    if (fieldId == app.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same pattern for the total page count, setting bit 0x8.
   */
  private boolean onChangePdfViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> PdfViewModelTotalPage, int fieldId) {
    if (fieldId == app.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same pattern for the current page, setting bit 0x10, which the inverse seek bar listener also
   * triggers.
   */
  private boolean onChangePdfViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> PdfViewModelCurrentPage, int fieldId) {
    if (fieldId == app.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same pattern for the background theme, setting bit 0x20.
   */
  private boolean onChangePdfViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelBgTheme, int fieldId) {
    if (fieldId == app.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same pattern for the title, setting bit 0x40.
   */
  private boolean onChangePdfViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelTitle, int fieldId) {
    if (fieldId == app.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same pattern for the tint color, setting bit 0x80, which drives most of the color work in
   * executeBindings.
   */
  private boolean onChangePdfViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelTintColor, int fieldId) {
    if (fieldId == app.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Taking and zeroing the flags in one locked step means a change that arrives during this pass
    // sets fresh bits and triggers another pass rather than being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once into a local so one pass works against a single model even if setPdfViewModel runs
    // meanwhile.
    PdfViewModel pdfViewModel = mPdfViewModel;
    PdfProgressListener pdfViewModelOnProgressValChanged = null;
    PdfStopTrackingListener pdfViewModelOnStopTracking = null;
    Purchase pdfViewModelPurchase = null;
    int pdfViewModelPurchaseTts = 0;
    int pdfViewModelPurchaseUserNo = 0;
    boolean pdfViewModelPurchaseHasTts = false;
    LiveData<String> pdfViewModelTintColor = null;
    String pdfViewModelTintColorGetValue = null;
    int pdfViewModelTintColorColor = 0;
    boolean tintColorIsWhite = false;
    Drawable ibUndoDrawable = null;
    int viewBottomLineColor = 0;
    int vToolbarLineColor = 0;
    LiveData<Boolean> pdfViewModelCurrentAnnotate = null;
    Boolean pdfViewModelCurrentAnnotateGetValue = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxPdfViewModelCurrentAnnotateGetValue = false;
    LiveData<?> pdfViewModelCurrentBookmark = null;
    Object pdfViewModelCurrentBookmarkGetValue = null;
    boolean pdfViewModelCurrentBookmarkJavaLangObjectNull = false;
    boolean ibBookmarkSelected = false;
    int ibBookmarkTintColor = 0;
    LiveData<ArrayList<Integer>> pdfViewModelUndoStack = null;
    ArrayList<Integer> pdfViewModelUndoStackGetValue = null;
    boolean pdfViewModelUndoStackGetValueSize1 = false;
    LiveData<Integer> pdfViewModelTotalPage = null;
    int pdfViewModelTotalPageGetValueInt = 0;
    String stringValueOfPdfViewModelTotalPageGetValue = null;
    LiveData<Integer> pdfViewModelCurrentPage = null;
    int pdfViewModelCurrentPageGetValueInt = 0;
    String stringValueOfPdfViewModelCurrentPageGetValue = null;
    LiveData<String> pdfViewModelBgTheme = null;
    String pdfViewModelBgThemeGetValue = null;
    int pdfViewModelBgThemeColor = 0;
    LiveData<String> pdfViewModelTitle = null;
    String pdfViewModelTitleGetValue = null;
    boolean pdfViewModelPurchaseIsUser = false;
    int ibOnelineEvaluationVisibility = 0;

    // 0x3ff covers flags 0 to 9; the higher bits are only added to the local copy inside this
    // method.
    if ((dirtyFlags & 0x3ffL) != 0) {


      // The listeners are rebuilt only when the model itself changed or all is invalid. The holder
      // objects are reused and simply repointed at the current model.
      if (((dirtyFlags & 0x300L) != 0) && (pdfViewModel != null)) {
        // read pdfViewModel::onProgressValChanged
        if (mPdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged == null) {
          mPdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged = new PdfProgressListener();
        }
        pdfViewModelOnProgressValChanged = mPdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged.setValue(pdfViewModel);
        // read pdfViewModel::onStopTracking
        if (mPdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch == null) {
          mPdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch = new PdfStopTrackingListener();
        }
        pdfViewModelOnStopTracking = mPdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch.setValue(pdfViewModel);
      }

      // 0x380 means tint color, model or invalidate-all; the purchase is read here too because the
      // TTS button tint depends on it.
      if ((dirtyFlags & 0x380L) != 0) {
        if (pdfViewModel != null) {
          // read pdfViewModel.getPurchase()
          pdfViewModelPurchase = pdfViewModel.getPurchase();
          // read pdfViewModel.tintColor
          pdfViewModelTintColor = pdfViewModel.getTintColor();
        }
        // Passing null when there is no model drops any earlier observer on slot 7.
        updateLiveDataRegistration(7, pdfViewModelTintColor);


        // read pdfViewModel.getPurchase() != null ? pdfViewModel.getPurchase().tts : 0
        pdfViewModelPurchaseTts = ((pdfViewModelPurchase) != (null) ? pdfViewModelPurchase.getTts() : 0);
        if (pdfViewModelTintColor != null) {
          // read pdfViewModel.tintColor.getValue()
          pdfViewModelTintColorGetValue = pdfViewModelTintColor.getValue();
        }


        pdfViewModelPurchaseHasTts = (pdfViewModelPurchaseTts) != (0);
        // read Color.parseColor(pdfViewModel.tintColor.getValue())
        pdfViewModelTintColorColor = Color.parseColor(pdfViewModelTintColorGetValue);
        // read pdfViewModel.tintColor.getValue().equals("#ffffff")
        tintColorIsWhite = ((pdfViewModelTintColorGetValue) != null ? (pdfViewModelTintColorGetValue).equals("#ffffff") : false);
        // Records in the local flags which tint branch was taken.
        if ((dirtyFlags & 0x380L) != 0) {
          if (tintColorIsWhite) {
            dirtyFlags |= 0x2000L;
            dirtyFlags |= 0x80000L;
            dirtyFlags |= 0x200000L;
          }
          else {
            dirtyFlags |= 0x1000L;
            dirtyFlags |= 0x40000L;
            dirtyFlags |= 0x100000L;
          }
        }


        // dark back icon and lines for a white tint
        if (tintColorIsWhite) {
          ibUndoDrawable = AppCompatResources.getDrawable(ibUndo.getContext(), app.R.drawable.icon_back_dk_selector);
        }
        else {
          ibUndoDrawable = AppCompatResources.getDrawable(ibUndo.getContext(), app.R.drawable.icon_back_selector);
        }
        if (tintColorIsWhite) {
          viewBottomLineColor = getColorFromResource(viewBottomLine, app.R.color.sub_t_04_20);
        }
        else {
          viewBottomLineColor = getColorFromResource(viewBottomLine, app.R.color.line_01);
        }
        // Same white-or-not choice as the bottom line, written as a conditional.
        vToolbarLineColor = getColorFromResource(vToolbarLine, tintColorIsWhite ? app.R.color.sub_t_04_20 : app.R.color.line_01);
        // userNo is read only when the model changed; its sole use, the account type check further
        // down, runs under the same 0x300 mask, so the 0 default is never used there.
        if (((dirtyFlags & 0x300L) != 0) && (pdfViewModelPurchase != null)) {
          // read pdfViewModel.getPurchase().userNo
          pdfViewModelPurchaseUserNo = pdfViewModelPurchase.getUserNo();
        }
      }

      // 0x301 means annotate state, model or invalidate-all.
      if ((dirtyFlags & 0x301L) != 0) {
        if (pdfViewModel != null) {
          // read pdfViewModel.currentAnnotate
          pdfViewModelCurrentAnnotate = pdfViewModel.getCurrentAnnotate();
        }
        updateLiveDataRegistration(0, pdfViewModelCurrentAnnotate);


        if (pdfViewModelCurrentAnnotate != null) {
          // read pdfViewModel.currentAnnotate.getValue()
          pdfViewModelCurrentAnnotateGetValue = pdfViewModelCurrentAnnotate.getValue();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModel.currentAnnotate.getValue())
        androidxDatabindingViewDataBindingSafeUnboxPdfViewModelCurrentAnnotateGetValue = ViewDataBinding.safeUnbox(pdfViewModelCurrentAnnotateGetValue);
      }

      // The tint bit 0x80 is in this mask because an unbookmarked icon is drawn in the tint color.
      if ((dirtyFlags & 0x382L) != 0) {
        if (pdfViewModel != null) {
          // read pdfViewModel.currentBookmark
          pdfViewModelCurrentBookmark = pdfViewModel.getCurrentBookmark();
        }
        updateLiveDataRegistration(1, pdfViewModelCurrentBookmark);


        if (pdfViewModelCurrentBookmark != null) {
          // read pdfViewModel.currentBookmark.getValue()
          pdfViewModelCurrentBookmarkGetValue = pdfViewModelCurrentBookmark.getValue();
        }


        // read pdfViewModel.currentBookmark.getValue() != null
        pdfViewModelCurrentBookmarkJavaLangObjectNull = (pdfViewModelCurrentBookmarkGetValue) != (null);
        // The bits 0x20000 and 0x10000 record the chosen branch only when the bookmark itself or
        // the model changed.
        if ((dirtyFlags & 0x302L) != 0) {
          if (pdfViewModelCurrentBookmarkJavaLangObjectNull) {
            dirtyFlags |= 0x20000L;
          }
          else {
            dirtyFlags |= 0x10000L;
          }
        }
        // Bit 0x400000 marks the no-bookmark case, which sends control to the tint re-read below.
        if ((dirtyFlags & 0x382L) != 0) {
          if (pdfViewModelCurrentBookmarkJavaLangObjectNull) {
            dirtyFlags |= 0x800000L;
          }
          else {
            dirtyFlags |= 0x400000L;
          }
        }
        if ((dirtyFlags & 0x302L) != 0) {
          ibBookmarkSelected = pdfViewModelCurrentBookmarkJavaLangObjectNull;
        }
      }

      // The undo button is enabled only with more than one entry: a stack of size 1 gives false,
      // size 2 gives true, and a null list counts as 0.
      if ((dirtyFlags & 0x304L) != 0) {
        if (pdfViewModel != null) {
          // read pdfViewModel.undoStack
          pdfViewModelUndoStack = pdfViewModel.getUndoStack();
        }
        updateLiveDataRegistration(2, pdfViewModelUndoStack);


        if (pdfViewModelUndoStack != null) {
          // read pdfViewModel.undoStack.getValue()
          pdfViewModelUndoStackGetValue = pdfViewModelUndoStack.getValue();
        }


        // read (pdfViewModel.undoStack.getValue() != null ? pdfViewModel.undoStack.getValue().size() : 0) > 1
        pdfViewModelUndoStackGetValueSize1 = ((pdfViewModelUndoStackGetValue) != (null) ? pdfViewModelUndoStackGetValue.size() : 0) > (1);
        if ((dirtyFlags & 0x304L) != 0) {
          if (pdfViewModelUndoStackGetValueSize1) {
            dirtyFlags |= 0x800L;
          }
          else {
            dirtyFlags |= 0x400L;
          }
        }
      }

      if ((dirtyFlags & 0x308L) != 0) {
        if (pdfViewModel != null) {
          // read pdfViewModel.getTotalPage()
          pdfViewModelTotalPage = pdfViewModel.getTotalPage();
        }
        updateLiveDataRegistration(3, pdfViewModelTotalPage);


        // read androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModel.getTotalPage().getValue())
        pdfViewModelTotalPageGetValueInt = ViewDataBinding.safeUnbox((pdfViewModelTotalPage) != (null) ? pdfViewModelTotalPage.getValue() : null);
        // read String.valueOf(pdfViewModel.getTotalPage().getValue())
        stringValueOfPdfViewModelTotalPageGetValue = String.valueOf(pdfViewModelTotalPageGetValueInt);
      }

      if ((dirtyFlags & 0x310L) != 0) {
        if (pdfViewModel != null) {
          // read pdfViewModel.getCurrentPage()
          pdfViewModelCurrentPage = pdfViewModel.getCurrentPage();
        }
        updateLiveDataRegistration(4, pdfViewModelCurrentPage);


        // read androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModel.getCurrentPage().getValue())
        pdfViewModelCurrentPageGetValueInt = ViewDataBinding.safeUnbox((pdfViewModelCurrentPage) != (null) ? pdfViewModelCurrentPage.getValue() : null);
        // read String.valueOf(pdfViewModel.getCurrentPage().getValue())
        stringValueOfPdfViewModelCurrentPageGetValue = String.valueOf(pdfViewModelCurrentPageGetValueInt);
      }

      if ((dirtyFlags & 0x320L) != 0) {
        if (pdfViewModel != null) {
          // read pdfViewModel.bgTheme
          pdfViewModelBgTheme = pdfViewModel.getBgTheme();
        }
        updateLiveDataRegistration(5, pdfViewModelBgTheme);


        if (pdfViewModelBgTheme != null) {
          // read pdfViewModel.bgTheme.getValue()
          pdfViewModelBgThemeGetValue = pdfViewModelBgTheme.getValue();
        }
        // read Color.parseColor(pdfViewModel.bgTheme.getValue())
        pdfViewModelBgThemeColor = Color.parseColor(pdfViewModelBgThemeGetValue);
      }

      if ((dirtyFlags & 0x340L) != 0) {
        if (pdfViewModel != null) {
          // read pdfViewModel.title
          pdfViewModelTitle = pdfViewModel.getTitle();
        }
        updateLiveDataRegistration(6, pdfViewModelTitle);


        if (pdfViewModelTitle != null) {
          // read pdfViewModel.title.getValue()
          pdfViewModelTitleGetValue = pdfViewModelTitle.getValue();
        }
      }
    }
    // one-line evaluation is hidden for the USER account type
    if ((dirtyFlags & 0x300L) != 0) {
      pdfViewModelPurchaseIsUser = (pdfViewModelPurchaseUserNo) == (PurchaseListViewModel.AccountType.USER.getUserNo());
      if ((dirtyFlags & 0x300L) != 0) {
        if (pdfViewModelPurchaseIsUser) {
          dirtyFlags |= 0x8000L;
        }
        else {
          dirtyFlags |= 0x4000L;
        }
      }
      ibOnelineEvaluationVisibility = pdfViewModelPurchaseIsUser ? View.GONE : View.VISIBLE;
    }
    // no bookmark: the bookmark icon needs the tint color
    if ((dirtyFlags & 0x400000L) != 0) {
      if (pdfViewModel != null) {
        // read pdfViewModel.tintColor
        pdfViewModelTintColor = pdfViewModel.getTintColor();
      }
      updateLiveDataRegistration(7, pdfViewModelTintColor);


      if (pdfViewModelTintColor != null) {
        // read pdfViewModel.tintColor.getValue()
        pdfViewModelTintColorGetValue = pdfViewModelTintColor.getValue();
      }
      pdfViewModelTintColorColor = Color.parseColor(pdfViewModelTintColorGetValue);
    }
    // A bookmarked page uses the key_03 color resource; otherwise the icon takes the current tint
    // color.
    if ((dirtyFlags & 0x382L) != 0) {
      if (pdfViewModelCurrentBookmarkJavaLangObjectNull) {
        ibBookmarkTintColor = getColorFromResource(ibBookmark, app.R.color.key_03);
      }
      else {
        ibBookmarkTintColor = pdfViewModelTintColorColor;
      }
    }
    // batch finished
    if ((dirtyFlags & 0x380L) != 0) {
      ViewBindingsKt.setDrawableTintColor(this.btnAudio, pdfViewModelTintColorGetValue, true);
      ViewBindingsKt.setDrawableTintColor(this.btnNote, pdfViewModelTintColorGetValue, true);
      ViewBindingsKt.setDrawableTintColor(this.btnSetting, pdfViewModelTintColorGetValue, true);
      ViewBindingsKt.setDrawableTintColor(this.btnStyleSetting, pdfViewModelTintColorGetValue, true);
      ViewBindingsKt.setDrawableTintColor(this.btnToc, pdfViewModelTintColorGetValue, true);
      // The TTS button passes pdfViewModelPurchaseHasTts where the other buttons pass true, so its
      // tint follows whether the purchase has TTS.
      ViewBindingsKt.setDrawableTintColor(this.btnTts, pdfViewModelTintColorGetValue, pdfViewModelPurchaseHasTts);
      ViewBindingsKt.setImageTint(this.ibOnelineEvaluation, pdfViewModelTintColorGetValue);
      ViewBindingsKt.setImageTint(this.ibPdfDrawing, pdfViewModelTintColorGetValue);
      ViewBindingsKt.setImageTint(this.ibSearch, pdfViewModelTintColorGetValue);
      ViewBindingsKt.setImageTint(this.ibToolbarBack, pdfViewModelTintColorGetValue);
      ImageViewBindingAdapter.setImageDrawable(this.ibUndo, ibUndoDrawable);
      this.tvCurrentPage.setTextColor(pdfViewModelTintColorColor);
      this.tvSlash.setTextColor(pdfViewModelTintColorColor);
      this.tvTitle.setTextColor(pdfViewModelTintColorColor);
      this.tvTotalPage.setTextColor(pdfViewModelTintColorColor);
      ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(vToolbarLineColor));
      ViewBindingAdapter.setBackground(this.viewBottomLine, Converters.convertColorToDrawable(viewBottomLineColor));
    }
    if ((dirtyFlags & 0x320L) != 0) {
      ViewBindingAdapter.setBackground(this.clBottomArea, Converters.convertColorToDrawable(pdfViewModelBgThemeColor));
      ViewBindingAdapter.setBackground(this.clTopArea, Converters.convertColorToDrawable(pdfViewModelBgThemeColor));
    }
    if ((dirtyFlags & 0x301L) != 0) {
      ViewBindingsKt.setSelected(this.ibAnnotate, androidxDatabindingViewDataBindingSafeUnboxPdfViewModelCurrentAnnotateGetValue);
    }
    if ((dirtyFlags & 0x382L) != 0) {

        // setImageTintList exists only from API level 21, so older devices keep the icon's own
        // tint.
        if (getBuildSdkInt() >= 21) {

            this.ibBookmark.setImageTintList(Converters.convertColorToColorStateList(ibBookmarkTintColor));
        }
    }
    if ((dirtyFlags & 0x302L) != 0) {
      ViewBindingsKt.setSelected(this.ibBookmark, ibBookmarkSelected);
    }
    if ((dirtyFlags & 0x300L) != 0) {
      this.ibOnelineEvaluation.setVisibility(ibOnelineEvaluationVisibility);
      // No start-tracking listener is given. The progress and stop listeners are null when there
      // is no model, and the inverse listener is always attached.
      SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbPage, null, pdfViewModelOnStopTracking, pdfViewModelOnProgressValChanged, sbPageandroidProgressAttrChanged);
    }
    if ((dirtyFlags & 0x304L) != 0) {
      this.ibUndo.setEnabled(pdfViewModelUndoStackGetValueSize1);
    }
    if ((dirtyFlags & 0x308L) != 0) {
      // The max is set before the progress below, because a SeekBar clamps progress to its current
      // max.
      this.sbPage.setMax(pdfViewModelTotalPageGetValueInt);
      TextViewBindingAdapter.setText(this.tvTotalPage, stringValueOfPdfViewModelTotalPageGetValue);
    }
    if ((dirtyFlags & 0x310L) != 0) {
      // The adapter skips setting the progress when it already equals the bar's value, which stops
      // a loop with the inverse listener.
      SeekBarBindingAdapter.setProgress(this.sbPage, pdfViewModelCurrentPageGetValueInt);
      TextViewBindingAdapter.setText(this.tvCurrentPage, stringValueOfPdfViewModelCurrentPageGetValue);
    }
    if ((dirtyFlags & 0x340L) != 0) {
      TextViewBindingAdapter.setText(this.tvTitle, pdfViewModelTitleGetValue);
    }
  }
  // Listener Stub Implementations
  public static class PdfProgressListener implements androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged{
    public PdfViewModel value;
    public PdfProgressListener setValue(PdfViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onProgressChanged(android.widget.SeekBar arg0, int arg1, boolean arg2) {
      // Passes the bar, the new progress and whether the user made the change on to the model.
      value.onProgressValChanged(arg0, arg1, arg2); 
    }
  }

  /**
   * Same holder pattern for the end of a drag, forwarding to the model's onStopTracking.
   */
  public static class PdfStopTrackingListener implements androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch{
    public PdfViewModel value;
    public PdfStopTrackingListener setValue(PdfViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onStopTrackingTouch(android.widget.SeekBar arg0) {
      value.onStopTracking(arg0); 
    }
  }

  // dirty flag
  public long mDirtyFlags = -1L;
  /* flag mapping
      flag 0 (0x1L): pdfViewModel.currentAnnotate
      flag 1 (0x2L): pdfViewModel.currentBookmark
      flag 2 (0x4L): pdfViewModel.undoStack
      flag 3 (0x8L): pdfViewModel.getTotalPage()
      flag 4 (0x10L): pdfViewModel.getCurrentPage()
      flag 5 (0x20L): pdfViewModel.bgTheme
      flag 6 (0x40L): pdfViewModel.title
      flag 7 (0x80L): pdfViewModel.tintColor
      flag 8 (0x100L): pdfViewModel
      flag 9 (0x200L): invalidate all
    flag mapping end*/
}
