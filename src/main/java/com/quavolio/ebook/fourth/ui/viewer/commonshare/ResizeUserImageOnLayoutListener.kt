/*
 * Scales the user's bitmap to the measured size of the btn_user_image button, crops it to a circle
 * through the activity and sets the result as the button's image. It runs once, after layout has
 * given the button its size.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.ViewTreeObserver
import android.widget.ImageButton
import app.constants.ViewIds

class ResizeUserImageOnLayoutListener(val orgBitmap: Bitmap, val activity: SharedByImageActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {

        // Global layout fires on every layout pass, so the listener removes itself first to avoid
        // rescaling and resetting the image each time.
        activity.findViewById<ImageButton>(ViewIds.btn_user_image).getViewTreeObserver().removeOnGlobalLayoutListener(this)

        val srcWidth: Int
        val srcHeight: Int
        srcWidth = orgBitmap.width
        srcHeight = orgBitmap.height

        val dstWidth = activity.findViewById<ImageButton>(ViewIds.btn_user_image).width
        val dstHeight = activity.findViewById<ImageButton>(ViewIds.btn_user_image).height

        val scaleWidth: Float
        val scaleHeight: Float
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 400x200 bitmap and a
        // 100x100 button give scales 0.25 and 0.5, which produces a 100x100 bitmap.
        scaleWidth = dstWidth.toFloat() / srcWidth
        scaleHeight = dstHeight.toFloat() / srcHeight

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)

        // The final true turns on filtering, which smooths the resampled pixels.
        val scaledBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, srcWidth, srcHeight, matrix, true)

        activity.findViewById<ImageButton>(ViewIds.btn_user_image)
            .setImageDrawable(BitmapDrawable(activity.cropCircle(scaledBitmap)))
        activity.findViewById<ImageButton>(ViewIds.btn_user_image).invalidate()
    }
}
