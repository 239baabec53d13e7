/*
 * Single-method interface for any object that can supply a Bitmap of an image.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;

/**
 * 이미지 Bitmap을 제공한다.<br>
 */
public interface ImageBitmapProvider {

    Bitmap getImageBitmap();

}
