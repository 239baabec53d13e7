package app.constants;

import com.quavolio.ebook.fourth.R;

/**
 * Layout resource ids under the names the code uses (fields set from R).
 */
public final class LayoutIds {
    public static final int annotation_cell = R.layout.annotation_cell;
    public static final int annotation_list_header = R.layout.annotation_list_header;
    public static final int auto_scroll = R.layout.auto_scroll;
    public static final int bottom_sheet_toolbar_close = R.layout.bottom_sheet_toolbar_close;
    public static final int comic_annotation_cell = R.layout.comic_annotation_cell;
    public static final int comic_main_fragment = R.layout.comic_main_fragment;
    public static final int comic_menu_layout = R.layout.comic_menu_layout;
    public static final int epub_annotation_cell = R.layout.epub_annotation_cell;
    public static final int epub_annotation_fragment = R.layout.epub_annotation_fragment;
    public static final int epub_main_fragment = R.layout.epub_main_fragment;
    public static final int epub_memo_fragment = R.layout.epub_memo_fragment;
    public static final int epub_menu_layout = R.layout.epub_menu_layout;
    public static final int epub_search_cell = R.layout.epub_search_cell;
    public static final int epub_search_fragment = R.layout.epub_search_fragment;
    public static final int epub_style_setting = R.layout.epub_style_setting;
    public static final int epub_text_layout = R.layout.epub_text_layout;
    public static final int epub_tts_coltrol_view = R.layout.epub_tts_coltrol_view;
    public static final int fragment_pdfaudio = R.layout.fragment_pdfaudio;
    public static final int fragment_pdfdrawing = R.layout.fragment_pdfdrawing;
    public static final int fragment_pdfmain = R.layout.fragment_pdfmain;
    public static final int fragment_pdftt = R.layout.fragment_pdftt;
    public static final int layout_annotation_menu = R.layout.layout_annotation_menu;
    public static final int note_activity = R.layout.note_activity;
    public static final int page_touch_area = R.layout.page_touch_area;
    public static final int pdf_menu_layout = R.layout.pdf_menu_layout;
    public static final int purchase_meta_read_status_change_dialog_fragment = R.layout.purchase_meta_read_status_change_dialog_fragment;
    public static final int toc_cell = R.layout.toc_cell;
    public static final int toolbar_back_title = R.layout.toolbar_back_title;
    public static final int tts_page_layout = R.layout.tts_page_layout;
    public static final int tts_setting_dialog = R.layout.tts_setting_dialog;
    public static final int tts_speaker_dialog = R.layout.tts_speaker_dialog;
    public static final int tts_timer_fragment = R.layout.tts_timer_fragment;
    public static final int tts_timer_layout = R.layout.tts_timer_layout;

    private LayoutIds() {
    }
}
