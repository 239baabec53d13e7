/*
 * Holds a constant integer animation identifier, used by ViewStyle as its default animatorResId.
 */
package ui.style;

public final class AnimationIds {
    public static final int scale_with_alpha = 2130837519;
}
