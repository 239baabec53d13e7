/*
 * Maps layout values to binding classes for the androidx data binding framework, which calls
 * getLayoutId, getDataBinder and convertBrIdToString on it. Each handled layout appears in four
 * places that must agree: a LAYOUT_ constant, an entry in INTERNAL_LAYOUT_ID_LOOKUP, a tag string
 * in LayoutKeys.sKeys, and a case of the switch in getDataBinder. The lookup turns a layout value
 * into a small internal id from 1 to 33. The switch uses that id to pick the binding class, and it
 * checks the view's tag string before building the binding. BrKeys maps variable ids back to their
 * names, and every table is filled once in a static initializer.
 */
package app.constants;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.quavolio.ebook.fourth.R;

import app.ui.binding.AnnotationCellBindingImpl;
import app.ui.binding.AnnotationItemBinding;
import app.ui.binding.AnnotationListHeaderBindingImpl;
import app.ui.binding.AnnotationMenuBindingImpl;
import app.ui.binding.AudioPlayerBinding;
import app.ui.binding.ComicBinding;
import app.ui.binding.ComicViewerMenuBindingImpl;
import app.ui.binding.EpubAnnotationFragmentBindingImpl;
import app.ui.binding.EpubMemoBinding;
import app.ui.binding.EpubReaderBinding;
import app.ui.binding.EpubSearchCellBindingImpl;
import app.ui.binding.EpubSearchFragmentBindingImpl;
import app.ui.binding.EpubStyleSettingBindingImpl;
import app.ui.binding.EpubTextLayoutBindingImpl;
import app.ui.binding.FragmentPdfTtsBindingImpl;
import app.ui.binding.MemoItemBindingImpl;
import app.ui.binding.NoteActivityBindingImpl;
import app.ui.binding.PageControlBinding;
import app.ui.binding.PdfDrawingBinding;
import app.ui.binding.PdfViewBindingImpl;
import app.ui.binding.PdfViewerBinding;
import app.ui.binding.ReadStatusChangeDialogBindingImpl;
import app.ui.binding.TocItemBindingImpl;
import app.ui.binding.ToolbarBackTitleBindingImpl;
import app.ui.binding.ToolbarBindingImpl;
import app.ui.binding.TouchAreaBinding;
import app.ui.binding.TtsBinding;
import app.ui.binding.TtsControlBinding2;
import app.ui.binding.TtsSettingBindingImpl;
import app.ui.binding.TtsSettingFragmentBinding;
import app.ui.binding.TtsTimerLayoutBindingImpl;
import app.ui.binding.ViewerToolbarBinding;
import app.ui.binding.ViewerToolbarBinding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * collectDependencies returns the library's own base-adapters mapper alongside this one, so the
 * framework can consult that mapper as well.
 */
public class LayoutBinderMapper extends DataBinderMapper {
    /**
     * Internal ids 1 to 33, one per layout in alphabetical order of layout name; each value must
     * equal the number put for the same layout in INTERNAL_LAYOUT_ID_LOOKUP and the case label in
     * getDataBinder. Zero is never an id because SparseIntArray.get returns 0 for a missing key,
     * and getDataBinder treats anything not above 0 as unknown.
     */
    public static final int LAYOUT_ANNOTATIONCELL = 1;
    public static final int LAYOUT_ANNOTATIONLISTHEADER = 2;
    public static final int LAYOUT_AUTOSCROLL = 3;
    public static final int LAYOUT_BOTTOMSHEETTOOLBARCLOSE = 4;
    public static final int LAYOUT_COMICANNOTATIONCELL = 5;
    public static final int LAYOUT_COMICMAINFRAGMENT = 6;
    public static final int LAYOUT_COMICMENULAYOUT = 7;
    public static final int LAYOUT_EPUBANNOTATIONCELL = 8;
    public static final int LAYOUT_EPUBANNOTATIONFRAGMENT = 9;
    public static final int LAYOUT_EPUBMAINFRAGMENT = 10;
    public static final int LAYOUT_EPUBMEMOFRAGMENT = 11;
    public static final int LAYOUT_EPUBMENULAYOUT = 12;
    public static final int LAYOUT_EPUBSEARCHCELL = 13;
    public static final int LAYOUT_EPUBSEARCHFRAGMENT = 14;
    public static final int LAYOUT_EPUBSTYLESETTING = 15;
    public static final int LAYOUT_EPUBTEXTLAYOUT = 16;
    public static final int LAYOUT_EPUBTTSCOLTROLVIEW = 17;
    public static final int LAYOUT_FRAGMENTPDFAUDIO = 18;
    public static final int LAYOUT_FRAGMENTPDFDRAWING = 19;
    public static final int LAYOUT_FRAGMENTPDFMAIN = 20;
    public static final int LAYOUT_FRAGMENTPDFTT = 21;
    public static final int LAYOUT_LAYOUTANNOTATIONMENU = 22;
    public static final int LAYOUT_NOTEACTIVITY = 23;
    public static final int LAYOUT_PAGETOUCHAREA = 24;
    public static final int LAYOUT_PDFMENULAYOUT = 25;
    public static final int LAYOUT_PURCHASEMETAREADSTATUSCHANGEDIALOGFRAGMENT = 26;
    public static final int LAYOUT_TOCCELL = 27;
    public static final int LAYOUT_TOOLBARBACKTITLE = 28;
    public static final int LAYOUT_TTSPAGELAYOUT = 29;
    public static final int LAYOUT_TTSSETTINGDIALOG = 30;
    public static final int LAYOUT_TTSSPEAKERDIALOG = 31;
    public static final int LAYOUT_TTSTIMERFRAGMENT = 32;
    public static final int LAYOUT_TTSTIMERLAYOUT = 33;
    /**
     * Keyed by the R.layout value and holding the internal id; capacity 33 fits every entry put by
     * the static block below.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(33);

    /**
     * Maps tag strings to layout values and is read only through getLayoutId; as a nested class,
     * its table is built the first time sKeys is touched, not when the outer class loads.
     */
    public static class LayoutKeys {
        /**
         * Holds 33 keys, each of the form "layout/" plus the layout name plus "_0". These are the
         * same strings the switch in getDataBinder compares view tags with.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap(33);

        static {
            sKeys.put("layout/annotation_cell_0", Integer.valueOf(R.layout.annotation_cell));
            sKeys.put("layout/annotation_list_header_0", Integer.valueOf(R.layout.annotation_list_header));
            sKeys.put("layout/auto_scroll_0", Integer.valueOf(R.layout.auto_scroll));
            sKeys.put("layout/bottom_sheet_toolbar_close_0", Integer.valueOf(R.layout.bottom_sheet_toolbar_close));
            sKeys.put("layout/comic_annotation_cell_0", Integer.valueOf(R.layout.comic_annotation_cell));
            sKeys.put("layout/comic_main_fragment_0", Integer.valueOf(R.layout.comic_main_fragment));
            sKeys.put("layout/comic_menu_layout_0", Integer.valueOf(R.layout.comic_menu_layout));
            sKeys.put("layout/epub_annotation_cell_0", Integer.valueOf(R.layout.epub_annotation_cell));
            sKeys.put("layout/epub_annotation_fragment_0", Integer.valueOf(R.layout.epub_annotation_fragment));
            sKeys.put("layout/epub_main_fragment_0", Integer.valueOf(R.layout.epub_main_fragment));
            sKeys.put("layout/epub_memo_fragment_0", Integer.valueOf(R.layout.epub_memo_fragment));
            sKeys.put("layout/epub_menu_layout_0", Integer.valueOf(R.layout.epub_menu_layout));
            sKeys.put("layout/epub_search_cell_0", Integer.valueOf(R.layout.epub_search_cell));
            sKeys.put("layout/epub_search_fragment_0", Integer.valueOf(R.layout.epub_search_fragment));
            sKeys.put("layout/epub_style_setting_0", Integer.valueOf(R.layout.epub_style_setting));
            sKeys.put("layout/epub_text_layout_0", Integer.valueOf(R.layout.epub_text_layout));
            sKeys.put("layout/epub_tts_coltrol_view_0", Integer.valueOf(R.layout.epub_tts_coltrol_view));
            sKeys.put("layout/fragment_pdfaudio_0", Integer.valueOf(R.layout.fragment_pdfaudio));
            sKeys.put("layout/fragment_pdfdrawing_0", Integer.valueOf(R.layout.fragment_pdfdrawing));
            sKeys.put("layout/fragment_pdfmain_0", Integer.valueOf(R.layout.fragment_pdfmain));
            sKeys.put("layout/fragment_pdftt_0", Integer.valueOf(R.layout.fragment_pdftt));
            sKeys.put("layout/layout_annotation_menu_0", Integer.valueOf(R.layout.layout_annotation_menu));
            sKeys.put("layout/note_activity_0", Integer.valueOf(R.layout.note_activity));
            sKeys.put("layout/page_touch_area_0", Integer.valueOf(R.layout.page_touch_area));
            sKeys.put("layout/pdf_menu_layout_0", Integer.valueOf(R.layout.pdf_menu_layout));
            sKeys.put("layout/purchase_meta_read_status_change_dialog_fragment_0", Integer.valueOf(R.layout.purchase_meta_read_status_change_dialog_fragment));
            sKeys.put("layout/toc_cell_0", Integer.valueOf(R.layout.toc_cell));
            sKeys.put("layout/toolbar_back_title_0", Integer.valueOf(R.layout.toolbar_back_title));
            sKeys.put("layout/tts_page_layout_0", Integer.valueOf(R.layout.tts_page_layout));
            sKeys.put("layout/tts_setting_dialog_0", Integer.valueOf(R.layout.tts_setting_dialog));
            sKeys.put("layout/tts_speaker_dialog_0", Integer.valueOf(R.layout.tts_speaker_dialog));
            sKeys.put("layout/tts_timer_fragment_0", Integer.valueOf(R.layout.tts_timer_fragment));
            // Last of the 33 entries. A layout added only here makes getLayoutId return a value
            // that the lookup maps to 0, so getDataBinder would return null for it.
            sKeys.put("layout/tts_timer_layout_0", Integer.valueOf(R.layout.tts_timer_layout));
        }
    }

    static {
        // Same order and numbering as the LAYOUT_ constants: annotation_cell gets 1 and
        // tts_timer_layout gets 33. A second put for the same layout replaces the earlier id,
        // because SparseIntArray.put overwrites.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.annotation_cell, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.annotation_list_header, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auto_scroll, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_toolbar_close, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comic_annotation_cell, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comic_main_fragment, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comic_menu_layout, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_annotation_cell, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_annotation_fragment, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_main_fragment, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_memo_fragment, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_menu_layout, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_search_cell, 13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_search_fragment, 14);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_style_setting, 15);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_text_layout, 16);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epub_tts_coltrol_view, 17);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pdfaudio, 18);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pdfdrawing, 19);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pdfmain, 20);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pdftt, 21);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_annotation_menu, 22);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_activity, 23);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_touch_area, 24);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pdf_menu_layout, 25);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.purchase_meta_read_status_change_dialog_fragment, 26);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toc_cell, 27);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_back_title, 28);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tts_page_layout, 29);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tts_setting_dialog, 30);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tts_speaker_dialog, 31);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tts_timer_fragment, 32);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tts_timer_layout, 33);
    }

    /**
     * Builds a new one-element list on each call, holding a fresh androidx base-adapters
     * DataBinderMapperImpl, so the framework also consults that mapper for layouts and ids this
     * class does not cover.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for a single-root view. Example: a view from toc_cell with tag
     * "layout/toc_cell_0" and layoutId R.layout.toc_cell gives internal id 27 and a new
     * TocItemBindingImpl. An unmapped layoutId gives null, a null tag gives a RuntimeException,
     * and a tag other than the expected string gives an IllegalArgumentException naming the layout
     * and the tag received.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get yields 0 for a layout value that was never put; this is how layouts
        // not handled here are recognised.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only known layouts reach the tag checks; any other layout falls straight to return null
        // without the view being read.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // Checked before the switch so a missing tag gets its own message. Without this,
            // "...".equals(null) would be false and the layout-specific invalid-tag exception
            // would be thrown instead.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with the exact string listed for that layout in
            // LayoutKeys.sKeys. The string is written out again here, so changing one copy without
            // the other makes getDataBinder throw for that layout.
            switch (localizedLayoutId) {
                case 1:
                    // equals is called on the literal and tag is an Object, so a tag that is not a
                    // String never matches and ends in the exception below.
                    if ("layout/annotation_cell_0".equals(tag)) {
                        return new AnnotationCellBindingImpl(component, view);
                    }
                    // Thrown rather than returning null: a view whose layout is recognised but
                    // whose tag belongs to another layout, say "layout/toc_cell_0", stops here
                    // with both names in the message.
                    throw new IllegalArgumentException("The tag for annotation_cell is invalid. Received: " + tag);
                case 2:
                    if ("layout/annotation_list_header_0".equals(tag)) {
                        return new AnnotationListHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for annotation_list_header is invalid. Received: " + tag);
                case 3:
                    if ("layout/auto_scroll_0".equals(tag)) {
                        // The binding class for each case is fixed by this switch and does not
                        // follow the layout name. auto_scroll is bound with ViewerToolbarBinding,
                        // and epub_menu_layout further down with ViewerToolbarBinding2.
                        return new ViewerToolbarBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for auto_scroll is invalid. Received: " + tag);
                case 4:
                    if ("layout/bottom_sheet_toolbar_close_0".equals(tag)) {
                        return new ToolbarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_sheet_toolbar_close is invalid. Received: " + tag);
                case 5:
                    if ("layout/comic_annotation_cell_0".equals(tag)) {
                        return new AnnotationItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for comic_annotation_cell is invalid. Received: " + tag);
                case 6:
                    if ("layout/comic_main_fragment_0".equals(tag)) {
                        return new ComicBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for comic_main_fragment is invalid. Received: " + tag);
                case 7:
                    if ("layout/comic_menu_layout_0".equals(tag)) {
                        return new ComicViewerMenuBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for comic_menu_layout is invalid. Received: " + tag);
                case 8:
                    if ("layout/epub_annotation_cell_0".equals(tag)) {
                        // epub_annotation_cell gets MemoItemBindingImpl, while
                        // comic_annotation_cell above gets AnnotationItemBinding. Code that casts
                        // the result must expect the class chosen here.
                        return new MemoItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_annotation_cell is invalid. Received: " + tag);
                case 9:
                    if ("layout/epub_annotation_fragment_0".equals(tag)) {
                        return new EpubAnnotationFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_annotation_fragment is invalid. Received: " + tag);
                case 10:
                    if ("layout/epub_main_fragment_0".equals(tag)) {
                        return new EpubReaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_main_fragment is invalid. Received: " + tag);
                case 11:
                    if ("layout/epub_memo_fragment_0".equals(tag)) {
                        return new EpubMemoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_memo_fragment is invalid. Received: " + tag);
                case 12:
                    if ("layout/epub_menu_layout_0".equals(tag)) {
                        return new ViewerToolbarBinding2(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_menu_layout is invalid. Received: " + tag);
                case 13:
                    if ("layout/epub_search_cell_0".equals(tag)) {
                        return new EpubSearchCellBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_search_cell is invalid. Received: " + tag);
                case 14:
                    if ("layout/epub_search_fragment_0".equals(tag)) {
                        return new EpubSearchFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_search_fragment is invalid. Received: " + tag);
                case 15:
                    if ("layout/epub_style_setting_0".equals(tag)) {
                        return new EpubStyleSettingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_style_setting is invalid. Received: " + tag);
                case 16:
                    if ("layout/epub_text_layout_0".equals(tag)) {
                        return new EpubTextLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_text_layout is invalid. Received: " + tag);
                case 17:
                    if ("layout/epub_tts_coltrol_view_0".equals(tag)) {
                        // The tag keeps the layout's own spelling, coltrol; it is compared as is,
                        // so it must match the layout name letter for letter.
                        return new TtsControlBinding2(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epub_tts_coltrol_view is invalid. Received: " + tag);
                case 18:
                    if ("layout/fragment_pdfaudio_0".equals(tag)) {
                        return new AudioPlayerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pdfaudio is invalid. Received: " + tag);
                case 19:
                    if ("layout/fragment_pdfdrawing_0".equals(tag)) {
                        return new PdfDrawingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pdfdrawing is invalid. Received: " + tag);
                case 20:
                    if ("layout/fragment_pdfmain_0".equals(tag)) {
                        return new PdfViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pdfmain is invalid. Received: " + tag);
                case 21:
                    if ("layout/fragment_pdftt_0".equals(tag)) {
                        return new FragmentPdfTtsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pdftt is invalid. Received: " + tag);
                case 22:
                    if ("layout/layout_annotation_menu_0".equals(tag)) {
                        return new AnnotationMenuBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_annotation_menu is invalid. Received: " + tag);
                case 23:
                    if ("layout/note_activity_0".equals(tag)) {
                        return new NoteActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for note_activity is invalid. Received: " + tag);
                case 24:
                    if ("layout/page_touch_area_0".equals(tag)) {
                        return new TouchAreaBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for page_touch_area is invalid. Received: " + tag);
                case 25:
                    if ("layout/pdf_menu_layout_0".equals(tag)) {
                        // pdf_menu_layout is bound with PdfViewerBinding, while fragment_pdfmain
                        // above is bound with PdfViewBindingImpl; the two are separate classes.
                        return new PdfViewerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for pdf_menu_layout is invalid. Received: " + tag);
                case 26:
                    if ("layout/purchase_meta_read_status_change_dialog_fragment_0".equals(tag)) {
                        return new ReadStatusChangeDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for purchase_meta_read_status_change_dialog_fragment is invalid. Received: " + tag);
                case 27:
                    if ("layout/toc_cell_0".equals(tag)) {
                        return new TocItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for toc_cell is invalid. Received: " + tag);
                case 28:
                    if ("layout/toolbar_back_title_0".equals(tag)) {
                        return new ToolbarBackTitleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for toolbar_back_title is invalid. Received: " + tag);
                case 29:
                    if ("layout/tts_page_layout_0".equals(tag)) {
                        return new PageControlBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for tts_page_layout is invalid. Received: " + tag);
                case 30:
                    if ("layout/tts_setting_dialog_0".equals(tag)) {
                        return new TtsSettingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for tts_setting_dialog is invalid. Received: " + tag);
                case 31:
                    if ("layout/tts_speaker_dialog_0".equals(tag)) {
                        // tts_speaker_dialog is built with TtsSettingFragmentBinding and
                        // tts_timer_fragment with TtsBinding. Callers that receive these bindings
                        // depend on this pairing, not on the layout names.
                        return new TtsSettingFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for tts_speaker_dialog is invalid. Received: " + tag);
                case 32:
                    if ("layout/tts_timer_fragment_0".equals(tag)) {
                        return new TtsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for tts_timer_fragment is invalid. Received: " + tag);
                // Highest internal id. A new layout needs a case whose number matches its lookup
                // entry; an id with no case falls out of the switch and the method returns null.
                case 33:
                    if ("layout/tts_timer_layout_0".equals(tag)) {
                        return new TtsTimerLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for tts_timer_layout is invalid. Received: " + tag);
            }
        }
        // Reached for layouts missing from the lookup and for any internal id without a case; null
        // is how this method reports a layout it does not handle.
        return null;
    }

    /**
     * Variant for layouts with several root views. No layout here has a binding built this way, so
     * the result is always null; the only other outcome is the exception below.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The negated condition throws only when views is non-null and non-empty, the layout is in
        // the lookup, and the first view has no tag. Example: a known layout with an untagged
        // views[0] throws, while the same call with a tagged first view returns null. A null or
        // empty array returns null before views[0] is read.
        if (!(views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null)) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Reverse of the tag check: turns a tag string into its layout value. Example:
     * "layout/note_activity_0" gives R.layout.note_activity, while null, an unlisted string or a
     * tag with another suffix gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 here without touching LayoutKeys, so its table is not built for
        // this call.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutKeys.sKeys.get(tag);
        // Unboxes only when the tag was found; a missing key maps to 0, the same not-found value
        // the lookup array yields.
        return tmpVal != null ? tmpVal.intValue() : 0;
    }

    /**
     * Returns the variable name for a variable id. Example: 6 gives "epubViewModel"; an id outside
     * 0 to 16 gives null, as SparseArray.get returns null for a missing key.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return BrKeys.sKeys.get(localId);
    }

    /**
     * Holds the variable names by id; like LayoutKeys, it is built on the first use of sKeys.
     */
    public static class BrKeys {
        public static final SparseArray<String> sKeys = new SparseArray<>(17);

        static {
            // Ids run 0 to 16 with no gaps, with "_all" at 0 and the other names in alphabetical
            // order after it, so a capacity of 17 holds all of them.
            sKeys.put(0, "_all");
            sKeys.put(1, "annotation");
            sKeys.put(2, "comicViewModel");
            sKeys.put(3, "contentsType");
            sKeys.put(4, "count");
            sKeys.put(5, "epubConfig");
            sKeys.put(6, "epubViewModel");
            sKeys.put(7, "fragment");
            sKeys.put(8, "isCurrent");
            sKeys.put(9, "pdfViewModel");
            sKeys.put(10, "purchase");
            sKeys.put(11, "search");
            sKeys.put(12, "toc");
            sKeys.put(13, "touchArea");
            sKeys.put(14, "type");
            sKeys.put(15, "viewModel");
            sKeys.put(16, "viewerViewModel");
        }
    }
}
