/*
 * Converts between density-independent units and physical pixels using the display's density dpi
 * divided by 160, rounding each result to the nearest int. Both methods take a Context and
 * recompute the scale on every call.
 */
package app.image.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class DpConverter {

    public static final DpConverter INSTANCE = new DpConverter();

    private final float getPixelScaleFactor(Context context) {
        Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Scale is the logical density dpi over 160, so a densityDpi of 320 gives a factor of 2.0.
        return ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Example: 16 dp at densityDpi 480 (scale 3.0) gives 48.0, so 48 px.
     */
    public final int dpToPx(Context context, int dpValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return MathKt.roundToInt(dpValue * getPixelScaleFactor(context));
    }

    public final int pxToDp(Context context, int pxValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Example: 45 px at scale 2.0 gives 22.5, which roundToInt rounds up to 23 dp.
        return MathKt.roundToInt(pxValue / getPixelScaleFactor(context));
    }
}
