// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), which no
// registry the build uses serves: only the guideline modes that callers name.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop window's guidelines show. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
