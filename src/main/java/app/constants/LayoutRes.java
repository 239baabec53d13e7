/*
 * Named integer constants in one consecutive run, each value one above the previous, grouped by
 * blank lines into general, tutorial and view-pager entries.
 */
package app.constants;

public final class LayoutRes
{
	/**
	 * These are compile-time constants, so Java copies the values into each class that reads them,
	 * and a changed value takes effect only where those users are recompiled.
	 */
	public final static int annotation_order            = 2130903040;
	public final static int audio_repeat_image          = 2130903041;
	public final static int default_screen              = 2130903042;
	public final static int password_msg                = 2130903043;
	public final static int password_title              = 2130903044;
	public final static int pdf_drawing_color           = 2130903045;
	public final static int pdf_drawing_width           = 2130903046;
	public final static int review_order                = 2130903047;
	public final static int shelf_basic_image_list      = 2130903048;

	/**
	 * The sequence does not break at blank lines: tutorial_app is shelf_basic_image_list plus one,
	 * and viewpager_font_info follows tutorial_viewer_annotation the same way.
	 */
	public final static int tutorial_app                = 2130903049;
	public final static int tutorial_app_description    = 2130903050;
	public final static int tutorial_app_title          = 2130903051;
	public final static int tutorial_lib_list           = 2130903052;
	public final static int tutorial_lib_login          = 2130903053;
	public final static int tutorial_lib_main           = 2130903054;
	public final static int tutorial_lib_my_book        = 2130903055;
	public final static int tutorial_lib_my_library     = 2130903056;
	public final static int tutorial_library            = 2130903057;
	public final static int tutorial_readlife           = 2130903058;
	public final static int tutorial_viewer             = 2130903059;
	public final static int tutorial_viewer_annotation  = 2130903060;

	public final static int viewpager_font_info         = 2130903061;
	public final static int viewpager_user_file_info    = 2130903062;
}
