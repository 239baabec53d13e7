package app.util3;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Density-independent pixels to pixels.
 */
public class DensityUtil {

	public static float convertDpToPixel(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** By the screen's density, for callers without a context. */
	public static float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
	}
}
