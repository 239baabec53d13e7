/*
 * Holds a constant integer drawable identifier, used by ViewStyle as its default backgroundResId.
 */
package ui.style;

public final class DrawableIds {
    public static final int white_radius = 2131231993;
}
