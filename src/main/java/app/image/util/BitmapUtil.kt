/*
 * Stateless bitmap helpers: decoding from files, resources, URLs and contacts; scaling, cropping
 * and alpha masking; and writing JPEG or PNG to app-private, external or gallery storage. Many
 * helpers swallow errors and report failure as null or as a drawable around a null bitmap. Remote
 * images go either through HttpImageToBitmap into HttpImageSaveBitmapToUri, whose path
 * getDrawableFromUri can reopen, or through checkAndLoadImageScaleSizeByView, which hands the
 * result to ScaleLoadListener and so to setScaledResizeBitmap.
 */
package app.image.util

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.ContactsContract
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import app.constants.StringIds
import app.ui.GlideUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

@Suppress("unused")
object BitmapUtil {

    val TAG = BitmapUtil::class.java.simpleName

    /**
     * Writes to uri.path; a URI without a path ends as null through the null-path case of the
     * overload below.
     */
    fun BitmapSaveToFileCach(context: Context, uri: Uri, bitmap: Bitmap, qulity: Int): File? {
        return BitmapSaveToFileCach(context, uri.path, bitmap, qulity)
    }

    /**
     * Compresses as JPEG at the given quality into path, creating or truncating the file. Any
     * exception, including the NullPointerException from a null path, is logged and gives null;
     * close errors are ignored.
     */
    fun BitmapSaveToFileCach(context: Context, path: String?, bitmap: Bitmap, qulity: Int): File? {
        var out: FileOutputStream? = null
        var file: File? = null
        try {
            file = File(path)
            out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, out)
        }catch (e: java.lang.Exception) {
            e.printStackTrace()
            file = null
        }finally {
            try{ out?.close() }catch (e: java.lang.Exception) { }
        }
        return file
    }

    /**
     * Re-encodes the downloaded image as JPEG at quality 100 into the private file temp_image and
     * returns a URI of its absolute path. Every call replaces that same file. A failed download or
     * decode returns null before any file is touched.
     */
    fun HttpImageSaveBitmapToUri(context: Context, url: String): URI? {
        val bitmap = HttpImageToBitmap(url) ?: return null

        var out: FileOutputStream? = null
        var uri: URI? = null
        try {
            out = context.applicationContext.openFileOutput("temp_image", Context.MODE_PRIVATE)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            // Points to the file that was just written
            uri = URI.create(getAppFileStreamPath(context, "temp_image"))
        }catch (e: FileNotFoundException) {
            e.printStackTrace()
        }finally {
            try{ out!!.close() }catch (e: IOException) { e.printStackTrace() }
        }
        return uri
    }

    /**
     * Decodes the HTTP response body. Any IOException, malformed URLs included, or an undecodable
     * body gives null; the finally block disconnects an opened connection.
     */
    fun HttpImageToBitmap(fileUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        var conn: HttpURLConnection? = null

        try {
            val url = URL(fileUrl)
            conn = url.openConnection() as HttpURLConnection
            conn!!.setDoInput(true)
            conn.connect()
            val inputStream = conn.getInputStream()
            bitmap = BitmapFactory.decodeStream(inputStream)
        }
        catch (e: IOException) {
            e.printStackTrace()
        }
        finally {
            if (conn != null) conn.disconnect()
        }

        return bitmap
    }

    /**
     * A null or empty url shows only the placeholder; otherwise the request is submitted without a
     * view target, so the image reaches imageView solely through ScaleLoadListener, scaled to the
     * view's size.
     */
    fun checkAndLoadImageScaleSizeByView(ctx: Context, imageView: ImageView, url: String?, placeholder: Int,
                                         elevated: Boolean, elevatedColor: Int, dp: Float) {

        if (elevated) {
            imageView.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.resources.displayMetrics)
            imageView.setBackgroundColor(elevatedColor)
        }else {
            imageView.elevation = 0f
            imageView.setBackgroundColor(Color.TRANSPARENT)
        }
        if (url.isNullOrEmpty()) {
            GlideUtils.with(ctx).load(placeholder).into(imageView)
        }else {
            GlideUtils.with(ctx)
                .asBitmap()
                .load(url)
                .placeholder(placeholder)
                .listener(ScaleLoadListener(imageView))
                .submit()
        }
    }

    fun createBitmap(width: Int, height: Int): Bitmap {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    fun createColorFillBitmap(width: Int, height: Int, color: Int): Bitmap {
        // eraseColor overwrites alpha too, so a translucent color gives a translucent bitmap.
        return createBitmap(width, height).apply { eraseColor(color) }
    }

    /**
     * Returns the source itself when smaller on both axes; otherwise crops centrally, clamping
     * each side to the source. Example: 300x200 to 100x100 gives x=100, y=50, a 100x100 crop;
     * 80x200 gives x=0, y=50, an 80x100 crop.
     */
    fun cropCenterBitmap(bitmap: Bitmap?, tw: Int, th: Int): Bitmap? {
        if(bitmap == null) return null
        val w = bitmap.width
        val h = bitmap.height
        return if (w < tw && h < th) bitmap else {
            val x = if (w > tw) (w - tw) / 2 else 0 // 비트맵 이미지의 시작 x좌표
            val y = if (h > th) (h - th) / 2 else 0 // 비트맵 이미지의 시작 y좌표
            val cw = if(tw > w) w else tw           // 넓이
            val ch = if(th > h) h else th           // 높이
            Bitmap.createBitmap(bitmap, x, y, cw, ch)
        }
    }

    /**
     * BitmapDrawable returns its own bitmap without drawing; others render at intrinsic size, with
     * sizes of zero or less, as solid colors report, clamped to 1.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val width = if (drawable.intrinsicWidth <= 0) 1 else drawable.intrinsicWidth
        val height = if (drawable.intrinsicHeight <= 0) 1 else drawable.intrinsicHeight
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
    }

    fun exists(filePath: String): Boolean {
        return File(filePath).exists()
    }

    /**
     * Resolves inside the directory openFileOutput writes to, which is how temp_image is located.
     */
    fun getAppFileStreamPath(context: Context, fileName: String): String {
        return context.applicationContext.getFileStreamPath(fileName).absolutePath
    }

    /**
     * Masking
     */
    fun getCenterMaskingBitmap(src: Bitmap, mask: Bitmap) : Bitmap {
        // The source's longer side is fitted to the mask width and drawn at the origin; DST_IN
        // then keeps source pixels only where the mask has alpha. Example: a 400x200 source on a
        // 100x100 mask becomes 100x50, leaving the lower half transparent.
        val resizeSrcBitmap = resizeBitmap(src, mask.width)
        val result = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(resizeSrcBitmap!!, 0f, 0f, null)
        canvas.drawBitmap(mask, 0f, 0f, paint)
        paint.xfermode = null
        return result
    }

    fun getDrawableFromUri(context: Context, uri: URI) : Drawable? {
        // The URI string is read as a file path, matching the scheme-less paths from
        // HttpImageSaveBitmapToUri; failure gives null.
        return BitmapDrawable.createFromPath(uri.toString())
    }

    /**
     * Missing files and any Throwable, even OutOfMemoryError, give null. The first decode only
     * reads bounds; the second decodes pixels preferring RGB_565, without alpha.
     */
    fun getFilePathBitmap(context: Context, imgFilePath: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            if (!exists(imgFilePath)) throw FileNotFoundException("image file not found : $imgFilePath")
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imgFilePath, options)
            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(imgFilePath, options)
        }
        catch (e: Throwable) {
        }
        return bitmap
    }

    /**
     * Failure yields a drawable wrapping a null bitmap rather than null.
     */
    fun getFilePathBitmapDrawable(context: Context, imgFilePath: String): BitmapDrawable {
        var bitmap: Bitmap? = null
        try {
            if (!exists(imgFilePath)) throw FileNotFoundException("image file not found : $imgFilePath")
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imgFilePath, options)
            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(imgFilePath, options)
        }
        catch (e: Throwable) {
        }
        return BitmapDrawable(context.resources, bitmap)
    }

    fun getSimpleBitmapDrawable(context: Context, imgFilePath: String): BitmapDrawable {
        // No existence check and default options; a failed decode again wraps null.
        return BitmapDrawable(context.resources, BitmapFactory.decodeFile(imgFilePath, null))
    }

    /**
     * inSampleSize 4 decodes about a quarter of each side.
     */
    fun imageResizing(path: String, inSampleSize: Int) : Bitmap {
        val options = BitmapFactory.Options()
        options.inSampleSize = inSampleSize
        return BitmapFactory.decodeFile(path, options)
    }

    fun loadMultiScaleBitmap(resources: Resources, resId: Int, multiScale: Float): Bitmap {
        // Example: a 200x100 resource with multiScale 1.5 becomes 300x150.
        val b = BitmapFactory.decodeResource(resources, resId)
        val width = b.width
        val height = b.height
        // Each side is scaled and then truncated to whole pixels.
        val scale = multiScale
        return Bitmap.createScaledBitmap(b, (width * scale).toInt(), (height * scale).toInt(), true)
    }

    fun loadResizeBitmap(resources: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap {
        val b = BitmapFactory.decodeResource(resources, resId)
        val resized = Bitmap.createScaledBitmap(b, reqWidth, reqHeight, true)
        // createScaledBitmap can return the same instance when sizes already match; recycling only
        // a distinct source keeps the returned bitmap usable.
        if (resized !== b) b.recycle()
        return resized
    }

    /**
     * The bounds-only decode gives the size, a sampling step cuts decode memory, then
     * createScaledBitmap hits the exact size. Example: 1000x800 at scale 0.3 takes the 0.5 branch,
     * decodes at sample 2 to about 500x400, then scales to 300x240.
     */
    fun loadScaledBitmap(fileName: String, scale: Float): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        var bitmap = BitmapFactory.decodeFile(fileName, options)
        val width = (options.outWidth * scale)
        val height = (options.outHeight * scale)
        if (scale != 1.0f) {
            if (scale <= 0.0625) {
                options.inSampleSize = 8
            } else if (scale <= 0.125) {
                options.inSampleSize = 6
            } else if (scale <= 0.25) {
                options.inSampleSize = 4
            } else if (scale <= 0.5) {
                options.inSampleSize = 2
            } else {
                options.inSampleSize = 1
            }
        }
        options.inJustDecodeBounds = false
        bitmap = BitmapFactory.decodeFile(fileName, options)
        val resized = Bitmap.createScaledBitmap(bitmap!!, width.toInt(), height.toInt(), true)
        // Same same-instance guard as loadResizeBitmap.
        if (resized !== bitmap) bitmap.recycle()

        return resized
    }

    fun openContactsPhoto(context: Context, contactId: Long): Bitmap? {
        // A contact without a photo gives a null stream and so null; use closes the stream.
        val contactUri =
            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
        val input =
            ContactsContract.Contacts.openContactPhotoInputStream(context.contentResolver, contactUri)
        return if(input != null) input.use { BitmapFactory.decodeStream(it) } else null
    }

    /**
     * With equalRatio true it only enlarges: if length exceeds the longer side, that side becomes
     * length, keeping the ratio. Example: 100x50 with length 200 gives 200x100; 300x50 stays
     * 300x50.
     */
    fun resize(src: Bitmap, length: Int, equalRatio: Boolean): Bitmap? {
        if (!equalRatio) {
            return resizeBitmap(src, length)
        }
        val widthVal = src.width
        val heightVal = src.height
        var tempWidthVal = widthVal
        var tempHeightVal = heightVal
        if (widthVal > heightVal) {
            if (length > widthVal) {
                tempWidthVal = length
                tempHeightVal = (heightVal * (length.toFloat() / widthVal)).toInt()
            }
        }
        else {
            if (length > heightVal) {
                tempHeightVal = length
                tempWidthVal = (widthVal * (length.toFloat() / heightVal)).toInt()
            }
        }
        return Bitmap.createScaledBitmap(src, tempWidthVal, tempHeightVal, true)
    }

    /**
     * Fits the longer side to length, truncating the other; squares take the else branch. Example:
     * 400x200 with length 100 gives 100x50.
     */
    fun resizeBitmap(bitmap: Bitmap?, length: Int): Bitmap? {
        if(bitmap == null) return null
        val w = bitmap.width
        val h = bitmap.height
        var newWidth = w
        var newHeight = h
        if (w > h) {
            newWidth = length
            newHeight = (h * (length.toFloat() / w)).toInt()
        } else {
            newHeight = length
            newWidth = (w * (length.toFloat() / h)).toInt()
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    /**
     * Each axis gets its own factor, so the aspect ratio is not kept.
     */
    fun resizeBitmap(bitmap: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        if(bitmap == null) return null
        val scaleWidth = newWidth.toFloat() / bitmap.width
        val scaleHeight = newHeight.toFloat() / bitmap.height
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scaleWidth).toInt(), (bitmap.height * scaleHeight).toInt(), true)
    }

    /**
     * inSampleSize is 2 raised to the rounded log base 0.5 of params over the longer side.
     * Example: 4000 px with params 1000 gives exponent 2, factor 4, about 1000 px; 3000 px gives
     * 1.58, rounded to 2, about 750 px.
     */
    fun resizeBitmap(url: String, params: Int): Bitmap {
        val options = BitmapFactory.Options()
        var factor = 1

        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(url, options)

        if (options.outHeight > params || options.outWidth > params) {
            factor = Math.pow(2.0, Math.round(Math.log(params / Math.max(options.outHeight, options.outWidth).toDouble()) / Math.log(0.5)).toInt().toDouble()).toInt()
        }

        options.inJustDecodeBounds = false
        options.inSampleSize = factor

        return BitmapFactory.decodeFile(url, options)
    }

    fun resizeSquare(bitmap: Bitmap?, defaultSize: Int): Bitmap? {
        if(bitmap == null) return null
        // Stretches without cropping, distorting non-square sources.
        return Bitmap.createScaledBitmap(bitmap, defaultSize, defaultSize, true)
    }

    /**
     * Writes a PNG named by current milliseconds into an album folder under public Pictures,
     * triggers a media scan and toasts. mkdir creates only the last folder. File errors pass
     * silently without the toast.
     */
    fun saveToGallery(activity: Activity, bm: Bitmap?, albumName: String) {
        val fileName = System.currentTimeMillis().toString() + ".png"
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + albumName + File.separator

        val filePath = File(path)
        if (!filePath.exists()) filePath.mkdir()

        var os: FileOutputStream? = null
        try {
            os = FileOutputStream("$path$fileName")
            (bm?.compress(Bitmap.CompressFormat.PNG, 100, os))

            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path$fileName")))

            Toast.makeText(activity, activity.getString(StringIds.save_msg), Toast.LENGTH_SHORT).show()
        }catch (e: FileNotFoundException) { } catch (e: IOException) { } finally {
            os?.flush()
            os?.close()
        }
    }

    /**
     * Writes the view's drawing cache to screenshot.png at the external storage root, replacing
     * earlier ones; the cache is disabled again after an IOException too.
     */
    fun screenshot(view: View) {
        view.isDrawingCacheEnabled = true // 화면에 뿌릴 때 캐시를 사용하게 한다
        val bitmap = view.drawingCache // 캐시를 비트맵으로 변환

        try {
            val file = File(Environment.getExternalStorageDirectory(), "screenshot.png")
            file.createNewFile()
            val os = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os) // 비트맵을 PNG파일로 변환
            os.close()
        }catch (e: IOException) {
            e.printStackTrace()
        }

        view.isDrawingCacheEnabled = false

    }

    /**
     * Scales each axis to the view's current size, so the view must already be laid out. Example:
     * 200x100 into a 400x400 view scales 2 by 4.
     */
    fun setScaledResizeBitmap(view: ImageView, bitmap: Bitmap) {
        val width = bitmap.width
        val height = bitmap.height
        val viewWidth = view.width
        val viewHeight = view.height

        val bmpMatrix = Matrix()
        val widthscale = viewWidth.toFloat() / width
        val heightscale = viewHeight.toFloat() / height
        bmpMatrix.postScale(widthscale, heightscale)

        val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, bmpMatrix, true)

        view.setImageDrawable(BitmapDrawable(resizedBitmap))
    }

    /**
     * Same scaling but to an explicit size.
     */
    fun setScaledResizeBitmap(view: ImageView, width: Int, height: Int, bitmap: Bitmap) {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        val bmpMatrix = Matrix()
        val widthscale = width.toFloat() / bitmapWidth
        val heightscale = height.toFloat() / bitmapHeight
        bmpMatrix.postScale(widthscale, heightscale)

        val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, bmpMatrix, true)

        view.setImageDrawable(BitmapDrawable(resizedBitmap))
    }

}
