/*
 * Supplies a Bitmap for a given index.
 */
package form.field;

import android.graphics.Bitmap;

public interface OverlayProvider {

    Bitmap getOverlayBitmap(int index);
}
