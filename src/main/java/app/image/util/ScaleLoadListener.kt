/*
 * Glide listener that scales each loaded bitmap to its ImageView's current size and sets it,
 * logging any transition name. Returning false from both callbacks leaves Glide's default handling
 * in place.
 */
package app.image.util

import android.graphics.Bitmap
import android.widget.ImageView

import app.constants.AppLogger

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ScaleLoadListener(private val imageView: ImageView): RequestListener<Bitmap?> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        if (resource != null) {
            if(imageView.transitionName != null) {
                val kind = imageView.transitionName
                AppLogger.error("BitmapUtil", kind)
            }
            // A null resource leaves the view unchanged.
            BitmapUtil.setScaledResizeBitmap(imageView, resource)
        }
        return false
    }

}
