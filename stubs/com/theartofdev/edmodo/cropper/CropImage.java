// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper), which no registry
// the build uses serves. Instead of showing a crop screen, start() crops the source image at once:
// the largest centred window of the asked aspect ratio, less the padding ratio on each side, saved
// as JPEG to the output URI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CropImage {

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private float paddingRatio = 0.1f;
        private int aspectX;
        private int aspectY;
        private Uri output;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            this.paddingRatio = ratio;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public ActivityBuilder setOutputUri(Uri output) {
            this.output = output;
            return this;
        }

        /** Crops now; false when the source can't be read or the output can't be written. */
        public boolean start(Activity activity) {
            return crop(activity);
        }

        boolean crop(Context context) {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                return false;
            }
            if (bitmap == null || output == null) {
                return false;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float availW = w * (1 - 2 * paddingRatio);
            float availH = h * (1 - 2 * paddingRatio);
            float cw = availW;
            float ch = availH;
            if (aspectX > 0 && aspectY > 0) {
                if (availW * aspectY > availH * aspectX) {
                    cw = availH * aspectX / aspectY;
                } else {
                    ch = availW * aspectY / aspectX;
                }
            }
            int cropW = Math.max(1, Math.round(cw));
            int cropH = Math.max(1, Math.round(ch));
            Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
                return out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException | SecurityException e) {
                return false;
            }
        }
    }
}
