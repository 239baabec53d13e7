/*
 * Groups mutable layout and appearance settings for a view, defaulting to fill the parent with a
 * centered horizontal layout and the identifiers from AnimationIds and DrawableIds.
 */
package ui.style;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

public class ViewStyle {
    public int width = LayoutParams.MATCH_PARENT;
    public  int height = LayoutParams.MATCH_PARENT;

    public  int margin = LayoutParams.MATCH_PARENT;

    public int animatorResId = AnimationIds.scale_with_alpha;
    /**
     * Zero is never a valid Android resource id, so by default no reverse animation is set.
     */
    public int animatorReverseResId =  0;
    public int backgroundResId = DrawableIds.white_radius;
    public int unselectedBackgroundId;

    public int orientation = LinearLayout.HORIZONTAL;
    public int gravity = Gravity.CENTER;
}
