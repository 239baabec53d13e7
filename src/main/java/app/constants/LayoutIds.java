package app.constants;

import com.quavolio.ebook.fourth.R;

/**
 * Layouts that the screens, lists and dialogs inflate.
 */
public final class LayoutIds {
    public static final int activity_bdb_capture_image = R.layout.activity_bdb_capture_image;
    public static final int activity_bdb_read_life = R.layout.activity_bdb_read_life;
    public static final int activity_font_manage = R.layout.activity_font_manage;
    public static final int activity_push_setting = R.layout.activity_push_setting;
    public static final int activity_shelf_edit_list = R.layout.activity_shelf_edit_list;
    public static final int ancher_alert = R.layout.ancher_alert;
    public static final int annotation_cell = R.layout.annotation_cell;
    public static final int annotation_highlight_color = R.layout.annotation_highlight_color;
    public static final int annotation_list_header = R.layout.annotation_list_header;
    public static final int audio_horizontal_scroll_item = R.layout.audio_horizontal_scroll_item;
    public static final int audio_list_item = R.layout.audio_list_item;
    public static final int auto_scroll = R.layout.auto_scroll;
    public static final int bdb_read_life_note_fragment = R.layout.bdb_read_life_note_fragment;
    public static final int bottom_page_info = R.layout.bottom_page_info;
    public static final int bottom_sheet_toolbar_close = R.layout.bottom_sheet_toolbar_close;
    public static final int category_item = R.layout.category_item;
    public static final int comic_annotation_cell = R.layout.comic_annotation_cell;
    public static final int comic_item = R.layout.comic_item;
    public static final int comic_main_fragment = R.layout.comic_main_fragment;
    public static final int comic_menu_layout = R.layout.comic_menu_layout;
    public static final int epub_annotation_cell = R.layout.epub_annotation_cell;
    public static final int epub_annotation_fragment = R.layout.epub_annotation_fragment;
    public static final int epub_font_fragment = R.layout.epub_font_fragment;
    public static final int epub_main_fragment = R.layout.epub_main_fragment;
    public static final int epub_memo_fragment = R.layout.epub_memo_fragment;
    public static final int epub_menu_layout = R.layout.epub_menu_layout;
    public static final int epub_search_cell = R.layout.epub_search_cell;
    public static final int epub_search_fragment = R.layout.epub_search_fragment;
    public static final int epub_style_setting = R.layout.epub_style_setting;
    public static final int epub_text_layout = R.layout.epub_text_layout;
    public static final int epub_tts_coltrol_view = R.layout.epub_tts_coltrol_view;
    public static final int fragment_bdb_read_book_review = R.layout.fragment_bdb_read_book_review;
    public static final int fragment_bdb_read_life_report = R.layout.fragment_bdb_read_life_report;
    public static final int fragment_pdfaudio = R.layout.fragment_pdfaudio;
    public static final int fragment_pdfaudio_list = R.layout.fragment_pdfaudio_list;
    public static final int fragment_pdfaudio_setting = R.layout.fragment_pdfaudio_setting;
    public static final int fragment_pdfdrawing = R.layout.fragment_pdfdrawing;
    public static final int fragment_pdfdrawing_setting = R.layout.fragment_pdfdrawing_setting;
    public static final int fragment_pdfmain = R.layout.fragment_pdfmain;
    public static final int fragment_pdfstyle_setting = R.layout.fragment_pdfstyle_setting;
    public static final int fragment_pdftt = R.layout.fragment_pdftt;
    public static final int fragment_push_setting_info = R.layout.fragment_push_setting_info;
    public static final int fragment_qa_type_select = R.layout.fragment_qa_type_select;
    public static final int fragment_shelf_list = R.layout.fragment_shelf_list;
    public static final int layout_annotation_menu = R.layout.layout_annotation_menu;
    public static final int layout_create_shelf = R.layout.layout_create_shelf;
    public static final int list_item_font = R.layout.list_item_font;
    public static final int list_item_font_header = R.layout.list_item_font_header;
    public static final int list_item_pdf_audio = R.layout.list_item_pdf_audio;
    public static final int list_item_shelf_edit = R.layout.list_item_shelf_edit;
    public static final int list_item_widget = R.layout.list_item_widget;
    public static final int list_view_mode_dropdown_item = R.layout.list_view_mode_dropdown_item;
    public static final int list_view_mode_item = R.layout.list_view_mode_item;
    public static final int note_activity = R.layout.note_activity;
    public static final int notification_tts_player = R.layout.notification_tts_player;
    public static final int page_touch_area = R.layout.page_touch_area;
    public static final int pdf_menu_layout = R.layout.pdf_menu_layout;
    public static final int pull_to_refresh_head_view = R.layout.pull_to_refresh_head_view;
    public static final int pull_to_refresh_life_head_view = R.layout.pull_to_refresh_life_head_view;
    public static final int purchase_all_fragment = R.layout.purchase_all_fragment;
    public static final int purchase_category = R.layout.purchase_category;
    public static final int purchase_detail_shelves = R.layout.purchase_detail_shelves;
    public static final int purchase_detail_shelves_item = R.layout.purchase_detail_shelves_item;
    public static final int purchase_edit_item = R.layout.purchase_edit_item;
    public static final int purchase_filter = R.layout.purchase_filter;
    public static final int purchase_list_header = R.layout.purchase_list_header;
    public static final int purchase_meta_read_status_change_dialog_fragment = R.layout.purchase_meta_read_status_change_dialog_fragment;
    public static final int purchase_reading_fragment = R.layout.purchase_reading_fragment;
    public static final int read_status = R.layout.read_status;
    public static final int reading_detail_dialog_fragment = R.layout.reading_detail_dialog_fragment;
    public static final int readlife_calender_book_list_item = R.layout.readlife_calender_book_list_item;
    public static final int readlife_calender_day_book_list_item = R.layout.readlife_calender_day_book_list_item;
    public static final int readlife_note_list_book_down_item = R.layout.readlife_note_list_book_down_item;
    public static final int readlife_note_list_book_item = R.layout.readlife_note_list_book_item;
    public static final int readlife_review_detail_list_item_left = R.layout.readlife_review_detail_list_item_left;
    public static final int readlife_review_detail_list_item_right = R.layout.readlife_review_detail_list_item_right;
    public static final int readlife_review_list_item = R.layout.readlife_review_list_item;
    public static final int report_author_list_item = R.layout.report_author_list_item;
    public static final int report_read_best_list_item = R.layout.report_read_best_list_item;
    public static final int report_read_book_count_list_item = R.layout.report_read_book_count_list_item;
    public static final int report_taste_grid_item = R.layout.report_taste_grid_item;
    public static final int report_taste_list_item = R.layout.report_taste_list_item;
    public static final int review_activity = R.layout.review_activity;
    public static final int review_list_item = R.layout.review_list_item;
    public static final int search_history_item = R.layout.search_history_item;
    public static final int share_dialog = R.layout.share_dialog;
    public static final int shelf_empty_view = R.layout.shelf_empty_view;
    public static final int shelf_list_item = R.layout.shelf_list_item;
    public static final int spinner_dropdown_item = R.layout.spinner_dropdown_item;
    public static final int spinner_list_item = R.layout.spinner_list_item;
    public static final int toc_cell = R.layout.toc_cell;
    public static final int toolbar_back_title = R.layout.toolbar_back_title;
    public static final int tooltip_item = R.layout.tooltip_item;
    public static final int tts_page_layout = R.layout.tts_page_layout;
    public static final int tts_speaker_dialog = R.layout.tts_speaker_dialog;
    public static final int tts_timer_fragment = R.layout.tts_timer_fragment;
    public static final int tts_timer_layout = R.layout.tts_timer_layout;

    private LayoutIds() {
    }
}
