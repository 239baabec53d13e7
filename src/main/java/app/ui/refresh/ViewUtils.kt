/*
 * Static view helpers that capture a view as a PNG and expose it as a Uri, map network failures to
 * a user message, and format the current year and month. captureView gets the bitmap from
 * getBitmapFromView, writes it to the external cache, and wraps the file in a file Uri or a
 * FileProvider Uri depending on the API level. The month helpers read the calendar at the first
 * day of the month and zero-pad the values with addZero.
 */
package app.ui.refresh

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.content.FileProvider
import app.constants.AppLogger
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.ui.life.BDBReadLifeActivity
import androidx.fragment.app.FragmentActivity
import app.constants.AppConstants
import app.constants.StringIds
import app.util2.NetworkChecker
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class ViewUtils {
    companion object {




        private fun getBitmapFromView(view: View): Bitmap? {
            var bitmap: Bitmap? = null
            // Below Android P, the drawing cache is copied into a new bitmap and the cache is
            // turned off again; from P on, the view is drawn onto a fresh ARGB_8888 bitmap of its
            // current size.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                view.isDrawingCacheEnabled = true
                bitmap = Bitmap.createBitmap(view.drawingCache)
                view.isDrawingCacheEnabled = false
            } else {
                bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                view.draw(canvas)
            }
            return bitmap
        }


        fun addZero(input: Int): String {
            // Only one-digit values are padded: 7 gives 07, 12 stays 12, and four-digit years pass
            // through unchanged.
            return if (input < 10) "0$input" else input.toString()
        }


        @SuppressLint("ObsoleteSdkInt")
        fun captureView(view: View): Uri? {
            val bitmap = getBitmapFromView(view)
            var uri: Uri? = null
            if (bitmap != null) {
                val folder = view.context.externalCacheDir
                // The file name is the same on every call, so a new capture overwrites the
                // previous one.
                val file = File(folder, "captureimage.png")
                // A failed write is logged and no Uri is returned.
                try {
                    val out = FileOutputStream(file)
                    val written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.close()
                    if (!written) {
                        AppLogger.e("IMAGE_SHARE", "compress failed")
                        return null
                    }
                } catch (e: Exception) {
                    AppLogger.e("IMAGE_SHARE", e.message.toString())
                    return null
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    uri = Uri.fromFile(file)
                } else {
                    try {
                        // The authority is the package name plus .fileprovider, which must match a
                        // provider the app declares; a failure caused by a missing declaration is
                        // rethrown as an Error, and any other failure is rethrown unchanged.
                        uri = FileProvider.getUriForFile(
                            view.context,
                            String.format("%s.fileprovider", view.context.packageName),
                            file
                        )
                    } catch (e: Exception) {
                        if (e.message != null && e.message!!.contains("ProviderInfo.loadXmlMetaData")) {
                            throw Error("FileProvider is not set or doesn't have needed permissions")
                        } else {
                            throw e
                        }
                    }

                }
            }
            return uri
        }

        fun checkNetWorkError(it: Throwable): String {
            // The code is turned into text with an L suffix and compared, ignoring case, with the
            // hex form of four connection-failure constants plus L; any other code yields an empty
            // string.
            val networkErrorCode = NetworkChecker.getNetworkErrorCode(it)
            val errorCodeStr = "$networkErrorCode" + "L"
            var errorMessage = ""
            //네크워크 오류시 처리
            if (errorCodeStr.equals("${Integer.toHexString(AppConstants.CONNECTION_MALFORM_FAIL)}" + "L", true) ||
                errorCodeStr.equals("${Integer.toHexString(AppConstants.CONNECTION_FAIL)}" + "L", true) ||
                errorCodeStr.equals("${Integer.toHexString(AppConstants.CONNECTION_TIMEOUT)}" + "L", true) ||
                errorCodeStr.equals("${Integer.toHexString(AppConstants.CONNECTION_SOCKET_TIMEOUT)}" + "L", true)
            ) {
                errorMessage = BravoApp.instance.getString(StringIds.ml_alert_034)
            }
            return errorMessage
        }

        //현재달
        fun getCurrentMonth(_activity: FragmentActivity, isMonth: Boolean): String {
            // The cast throws ClassCastException unless the activity is a BDBReadLifeActivity,
            // which then receives the year, month and flag.
            val activity = _activity as BDBReadLifeActivity
            val cal = Calendar.getInstance()
            // Setting day 1 leaves the year and month unchanged; MONTH is zero-based, hence the +
            // 1 below.
            cal.set(Calendar.DAY_OF_MONTH, 1)
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH) + 1
            activity.setYearMonth(year, month, isMonth)
            return "${addZero(year)}.${addZero(month)}"
        }

        fun getMonth(_activity: FragmentActivity): String {
            val cal = Calendar.getInstance()
            cal.set(Calendar.DAY_OF_MONTH, 1)
            val month = cal.get(Calendar.MONTH) + 1
            // Only the padded month is returned, for example 03.
            return "${addZero(month)}"
        }
    }
}
