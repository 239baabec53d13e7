/*
 * Named integer constants for five menus, with consecutive values, read as compile-time constants
 * by callers.
 */
package app.constants;

public final class MenuRes
{
	public final static int crop_image_menu = 2131623936;
	public final static int detail_menu     = 2131623937;
	public final static int main            = 2131623938;
	public final static int push_menu       = 2131623939;
	public final static int shelf_menu      = 2131623940;
}
