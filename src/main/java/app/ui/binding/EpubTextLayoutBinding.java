/*
 * Bundles references to the controls of the EPUB text layout panel: for each of five spacing
 * settings, indent, left/right, line space, paragraph space and top/bottom, it holds a minus
 * button, a plus button, a seek bar, a size label and an image view, plus five more paragraph
 * image views. It also carries one bound variable, an EpubViewConfig, whose setter is left to the
 * concrete subclass. Instances come from the inflate overloads or from bind, and each of those
 * paths reaches ViewDataBinding with LayoutIds.epub_text_layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.epub.annotation.EpubViewConfig;
import app.constants.LayoutIds;

public abstract class EpubTextLayoutBinding extends ViewDataBinding {
    /**
     * Minus and plus buttons come in pairs, one pair per spacing setting; the constructor assigns
     * them in the same pairs, so adding a setting means extending both the fields and the
     * constructor parameters in matching order.
     */
    @NonNull
    public final ImageButton ibIndentMinus;
    @NonNull
    public final ImageButton ibIndentPlus;
    @NonNull
    public final ImageButton ibLeftRightMinus;
    @NonNull
    public final ImageButton ibLeftRightPlus;
    @NonNull
    public final ImageButton ibLineSpaceMinus;
    @NonNull
    public final ImageButton ibLineSpacePlus;
    @NonNull
    public final ImageButton ibParagraphSpaceMinus;
    @NonNull
    public final ImageButton ibParagraphSpacePlus;
    @NonNull
    public final ImageButton ibTopBottomMinus;
    @NonNull
    public final ImageButton ibTopBottomPlus;
    /**
     * One image view per spacing setting, named with the Original suffix; the paragraph-space one
     * is declared further down, after the numbered paragraph views.
     */
    @NonNull
    public final ImageView ivIndentOriginal;
    @NonNull
    public final ImageView ivLeftRightOriginal;
    @NonNull
    public final ImageView ivLineSpaceOriginal;
    /**
     * The four numbered views and ivParagraphOri form a group apart from the per-setting controls;
     * nothing in this class ties them to a particular setting.
     */
    @NonNull
    public final ImageView ivParagraph01;
    @NonNull
    public final ImageView ivParagraph02;
    @NonNull
    public final ImageView ivParagraph03;
    @NonNull
    public final ImageView ivParagraph04;
    @NonNull
    public final ImageView ivParagraphOri;
    @NonNull
    public final ImageView ivParagraphSpaceOriginal;
    @NonNull
    public final ImageView ivTopBottomOriginal;
    /**
     * One seek bar per spacing setting, declared in alphabetical order rather than in layout
     * order.
     */
    @NonNull
    public final SeekBar sbIndent;
    @NonNull
    public final SeekBar sbLeftRight;
    @NonNull
    public final SeekBar sbLineSpace;
    @NonNull
    public final SeekBar sbParagraphSpace;
    @NonNull
    public final SeekBar sbTopBottom;
    /**
     * One size label per setting; tvParagraphSpaceSpaceSize is the paragraph-space label under its
     * own name.
     */
    @NonNull
    public final TextView tvIndentSpaceSize;
    @NonNull
    public final TextView tvLeftRightSpaceSize;
    @NonNull
    public final TextView tvLineSpaceSize;
    @NonNull
    public final TextView tvParagraphSpaceSpaceSize;
    @NonNull
    public final TextView tvTopBottomSpaceSize;
    /**
     * Read back by getEpubConfig; nothing in this class writes it, so it stays null until
     * setEpubConfig in a subclass or another caller stores one.
     */
    public EpubViewConfig mEpubConfig;

    /**
     * Parameters follow the field declaration order exactly; the subclass passes views pulled from
     * its bindings array by position, so reordering parameters here without changing that call
     * swaps views of the same type or fails a cast.
     */
    public EpubTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageButton ibIndentMinus, ImageButton ibIndentPlus, ImageButton ibLeftRightMinus,
        ImageButton ibLeftRightPlus, ImageButton ibLineSpaceMinus, ImageButton ibLineSpacePlus,
        ImageButton ibParagraphSpaceMinus, ImageButton ibParagraphSpacePlus,
        ImageButton ibTopBottomMinus, ImageButton ibTopBottomPlus, ImageView ivIndentOriginal,
        ImageView ivLeftRightOriginal, ImageView ivLineSpaceOriginal, ImageView ivParagraph01,
        ImageView ivParagraph02, ImageView ivParagraph03, ImageView ivParagraph04,
        ImageView ivParagraphOri, ImageView ivParagraphSpaceOriginal, ImageView ivTopBottomOriginal,
        SeekBar sbIndent, SeekBar sbLeftRight, SeekBar sbLineSpace, SeekBar sbParagraphSpace,
        SeekBar sbTopBottom, TextView tvIndentSpaceSize, TextView tvLeftRightSpaceSize,
        TextView tvLineSpaceSize, TextView tvParagraphSpaceSpaceSize, TextView tvTopBottomSpaceSize) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibIndentMinus = ibIndentMinus;
        this.ibIndentPlus = ibIndentPlus;
        this.ibLeftRightMinus = ibLeftRightMinus;
        this.ibLeftRightPlus = ibLeftRightPlus;
        this.ibLineSpaceMinus = ibLineSpaceMinus;
        this.ibLineSpacePlus = ibLineSpacePlus;
        this.ibParagraphSpaceMinus = ibParagraphSpaceMinus;
        this.ibParagraphSpacePlus = ibParagraphSpacePlus;
        this.ibTopBottomMinus = ibTopBottomMinus;
        this.ibTopBottomPlus = ibTopBottomPlus;
        this.ivIndentOriginal = ivIndentOriginal;
        this.ivLeftRightOriginal = ivLeftRightOriginal;
        this.ivLineSpaceOriginal = ivLineSpaceOriginal;
        this.ivParagraph01 = ivParagraph01;
        this.ivParagraph02 = ivParagraph02;
        this.ivParagraph03 = ivParagraph03;
        this.ivParagraph04 = ivParagraph04;
        this.ivParagraphOri = ivParagraphOri;
        this.ivParagraphSpaceOriginal = ivParagraphSpaceOriginal;
        this.ivTopBottomOriginal = ivTopBottomOriginal;
        this.sbIndent = sbIndent;
        this.sbLeftRight = sbLeftRight;
        this.sbLineSpace = sbLineSpace;
        this.sbParagraphSpace = sbParagraphSpace;
        this.sbTopBottom = sbTopBottom;
        this.tvIndentSpaceSize = tvIndentSpaceSize;
        this.tvLeftRightSpaceSize = tvLeftRightSpaceSize;
        this.tvLineSpaceSize = tvLineSpaceSize;
        this.tvParagraphSpaceSpaceSize = tvParagraphSpaceSpaceSize;
        this.tvTopBottomSpaceSize = tvTopBottomSpaceSize;
    }

    /**
     * Left abstract; the concrete binding chooses whether setting the config also schedules a
     * rebind.
     */
    public abstract void setEpubConfig(@Nullable EpubViewConfig epubConfig);

    @Nullable
    public EpubViewConfig getEpubConfig() {
        return mEpubConfig;
    }

    @NonNull
    public static EpubTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component and forwards to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EpubTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, through the two-argument overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EpubTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Each inflate overload ends here; LayoutIds.epub_text_layout picks the layout and the
        // binding class, so the cast target must stay paired with that id.
        return ViewDataBinding.<EpubTextLayoutBinding>inflateInternal(inflater, LayoutIds.epub_text_layout, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static EpubTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Same as the four-argument form with a null root and attachToRoot false, so the result is
        // not added to any parent.
        return ViewDataBinding.<EpubTextLayoutBinding>inflateInternal(inflater, LayoutIds.epub_text_layout, null, false, component);
    }

    public static EpubTextLayoutBinding bind(@NonNull View view) {
        // Supplies the default component and lets the two-argument overload do the lookup.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EpubTextLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that is already inflated; the cast holds only when the view is the root of
        // the epub_text_layout layout.
        return (EpubTextLayoutBinding)ViewDataBinding.bind(component, view, LayoutIds.epub_text_layout);
    }
}
