/*
 * Holds one menu identifier, set in the static block so callers read it at run time.
 */
package app.crop.resources;

public final class MenuIds {
    public static final int crop_image_menu;

    static {
        crop_image_menu = 2131623936;
    }
}
