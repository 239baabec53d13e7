/*
 * Places a bitmap against an anchor rectangle according to an android Gravity constant.
 */
package animation;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;

public class PlacedBitmap {
    public Bitmap bitmap;

    public int gravity;

    public int offset;

    public PlacedBitmap(Bitmap bitmap, int gravity, int offset) {
        this.bitmap = bitmap;
        this.gravity = gravity;
        this.offset = offset;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect computeDestRect(Rect anchor) {
        Rect destRect = new Rect();
        // The single offset value is used as both the horizontal and vertical margin.
        Gravity.apply(gravity, bitmap.getWidth(), bitmap.getHeight(), anchor, offset, offset, destRect);
        return destRect;
    }


}
