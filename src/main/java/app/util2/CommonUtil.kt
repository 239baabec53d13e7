/*
 * Provides stateless helpers used across the app: deciding whether an app update is forced or
 * optional by comparing dotted version strings, clearing temporary folders, hashing and Base64
 * conversion, bitmap sampling bounded by an EGL-reported size, and mapping preferences, theme
 * values and error codes to labels or resources. The update path runs from isForceUpdate into
 * compareVersionNames and forceTargetUpdateLoop, with appVersionNameDotRemove supplying the
 * dot-stripped forms used for equality and logs. The object stores nothing itself, and nightMode
 * is recomputed on every read. Many helpers read BravoApp.instance, PreferenceManager2 or
 * TraceInfoProvider, so the application must be set up before they run.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import app.constants.AppConstants
import app.constants.AppLogger
import app.constants.AppLogger as AppLogger2
import app.constants.DrawableRes
import app.constants.LayoutRes
import app.constants.StringIds
import app.data.model.AnnotationType
import app.preference.PreferenceManager2
import app.reader.viewer.ViewerThemes
import app.ui.PageTouchHandler.TouchDirection
import com.google.gson.Gson
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.api.response.ResForceUpdate
import com.quavolio.ebook.fourth.db.data.User
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

object CommonUtil {

    // 12.7.1 을 12701 처럼 마침표 제거 (세 번째 자리는 두 자리로 맞춤)
    private fun appVersionNameDotRemove(data: String) : String {
        // Needs at least three dot-separated parts, or the indexing throws; parts past the third
        // are dropped. The result is a String; it is compared only for equality and in logs, as
        // compareVersionNames orders versions.
        val appVer = data.split(".").toMutableList()
        // A single-digit third part is left-padded, so "3.10.5" becomes "31005" while "3.10.15"
        // becomes "31015"; a third part of three or more digits is kept whole.
        if (appVer[2].length == 1 ) {
            appVer[2] = "0" + appVer[2]
        }
        return appVer[0]+appVer[1]+appVer[2]
    }

    // 앞의 세 자리를 숫자로 비교한다
    private fun compareVersionNames(a: String, b: String): Int {
        // Parts are compared as integers, so "12.10.0" against "12.9.3" gives 10 - 9 = 1 and the
        // newer version wins, which plain string order would get wrong. Blank or non-numeric parts
        // count as 0, a version with fewer than three parts throws IndexOutOfBoundsException, and
        // callers use only the sign of the result.
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until 3) {
            val diff = (pa[i].trim().toIntOrNull() ?: 0) - (pb[i].trim().toIntOrNull() ?: 0)
            if (diff != 0) return diff
        }
        return 0
    }

    // 제외할 앱버전이 없으면 false, 있으면 true 한다.
    private fun forceTargetUpdateLoop(targetVersion: List<String>) : Boolean {
        // Returns true on the first entry that matches the running app version; an empty list
        // returns false.
        var forceResult = false
        val curVersion = appVersionNameDotRemove(TraceInfoProvider.appVersion())
        for(data in targetVersion) {
            // An entry such as "12.6.0-12.7.5" is a range whose ends are both excluded: app
            // version 12.7.1 matches because both comparisons are negative, while 12.6.0 or 12.7.5
            // themselves do not. min and max are built only for the log line.
            if(data.contains("-")) {
                val seperateNum = data.split("-")
                val min = appVersionNameDotRemove(seperateNum[0])
                val max = appVersionNameDotRemove(seperateNum[1])
                if(compareVersionNames(seperateNum[0], TraceInfoProvider.appVersion()) < 0 && compareVersionNames(TraceInfoProvider.appVersion(), seperateNum[1]) < 0) {
                    forceResult = true
                    AppLogger2.w(("return true - $min < $curVersion < $max"))
                    return forceResult
                }
            } else {
                // A plain entry matches when the dot-stripped forms are equal, so "12.7.1" and
                // "12.7.01" both reduce to "12701" and match.
                val target = appVersionNameDotRemove(data)
                if(target == curVersion) {
                    forceResult = true
                    AppLogger2.w(("return true - 없습니다 : targetVersion : $target == $curVersion"))
                    return forceResult
                }
            }
        }
        return forceResult
    }

    /**
     * Deletes only the direct children of the directory and keeps the directory itself; a child
     * that is a non-empty directory stays, because File.delete fails on it. A null path, or a path
     * that is not an existing directory, does nothing.
     */
    fun deleteDirectory(path: File?) {
        if (path == null) {
            return
        }
        if (path.exists() && path.isDirectory) {
            val itemList = path.listFiles()
            // listFiles returns null when the directory cannot be listed, and the non-null
            // assertion turns that into an exception.
            for (item in itemList!!) {
                item.delete()
            }
        }
    }

    /**
     * Reports true when the file is already absent, so the result reads as "the file no longer
     * exists"; otherwise it returns what File.delete returns.
     */
    fun deleteFile(path: String): Boolean {
        val f = File(path)
        return if (f.exists()) {
            f.delete()
        } else {
            true
        }
    }

    /**
     * Empties the UNDRM folder under StoragePaths.bookBasePath, the cache folder and the thumbnail
     * folder, each only one level deep through deleteDirectory.
     */
    fun deleteTempData() {
        deleteDirectory(File(StoragePaths.bookBasePath+ "UNDRM/"))
        deleteDirectory(File(StoragePaths.cachePath))
        deleteDirectory(File(StoragePaths.getThumbnailPath()))
    }

    /**
     * Formats a byte count in the largest unit that still leaves a non-zero whole number,
     * truncating rather than rounding. The loop multiplies result by 1024 until the size divided
     * by it reaches 0, and the printed value is the size divided by the previous power. For 1536,
     * result goes from 1024 to 1048576, unitIndex ends at 1, and 1536 / 1024 gives "1KB"; for 500
     * the loop never runs and the answer is "500B".
     */
    fun calcFileSize(dblFileSize: Long): String {
        return try {
            val ss = arrayOf("B", "KB", "MB", "GB", "TB", "PB")
            var unitIndex = 0
            var lastIndex = 0
            var result = 1024L
            // 나누어 0 이 되는 단위를 찾는다
            while (unitIndex < ss.size && dblFileSize / result != 0L) {
                result *= 1024
                lastIndex = unitIndex
                unitIndex++
            }
            // Reached only when the loop has used up every unit; it falls back to the last unit
            // the loop passed.
            if (unitIndex >= ss.size) {
                unitIndex = lastIndex
            }
            (dblFileSize / (result / 1024)).toString() + ss[unitIndex]
        } catch (e: Exception) {
            "0B"
        }
    }

    /**
     * Picks a power-of-two downsampling factor for BitmapFactory. options must already carry
     * outWidth and outHeight, typically from a decode with inJustDecodeBounds set. The factor
     * stays 1 when the image already fits the requested size.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles while both halved dimensions still exceed the request, so the sampled image
            // stays at least as large as requested. For 4000x3000 into 1000x1000: 2000 > 1000 and
            // 1500 > 1000 gives 2, then 1000 > 1000 fails and 2 is kept.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
            // 최대 텍스처 크기를 넘지 않을 때까지 줄인다
            while (getMaxTextureSize() < height / inSampleSize || getMaxTextureSize() < width / inSampleSize) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of str, or null when the MD5
     * algorithm is unavailable.
     */
    fun getMD5String(str: String): String? {
        try {
            val hash = MessageDigest.getInstance("MD5").digest(str.toByteArray())
            // BigInteger drops leading zero nibbles, and padStart restores them; a digest starting
            // with byte 0x0F would otherwise give 31 characters.
            return BigInteger(1, hash).toString(16).padStart(32, '0')
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.e("ebooktest", e.toString())
        }
        return null
    }

    /**
     * Writes each UTF-16 char code as uppercase hex with at least two digits, so "A1" gives
     * "4131". Characters above U+00FF produce more digits, so the output is not always twice the
     * input length.
     */
    fun stringToHex(s: String): String {
        var hexStr = ""
        for (i in 0 until s.length) {
            hexStr = hexStr + String.format("%02X", s[i].code)
        }
        return hexStr
    }

    /**
     * Takes the largest EGL_MAX_PBUFFER_WIDTH among all EGL configs of the default display as the
     * size limit, never less than 2048. The display is initialized and terminated on every call.
     */
    fun getMaxTextureSize(): Int {
        val egl = EGLContext.getEGL() as EGL10
        val dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        val vers = IntArray(2)
        egl.eglInitialize(dpy, vers)
        val numConfig = IntArray(1)
        // The first eglGetConfigs call passes no array and only fills numConfig with the count;
        // the second call fills the array sized from that count.
        egl.eglGetConfigs(dpy, null, 0, numConfig)
        val configs = arrayOfNulls<EGLConfig>(numConfig[0])
        egl.eglGetConfigs(dpy, configs, numConfig[0], numConfig)
        val value = IntArray(1)
        var maxSize = 0
        for (i in 0 until numConfig[0]) {
            egl.eglGetConfigAttrib(dpy, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value)
            if (maxSize < value[0]) maxSize = value[0]
        }
        egl.eglTerminate(dpy)
        // If no config reports a width, maxSize stays 0 and the 2048 floor is returned.
        return maxOf(maxSize, 2048)
    }


    /**
     * Hex-encodes, in lowercase, the digest of input's UTF-8 bytes under the named MessageDigest
     * algorithm, or returns null when that algorithm is unavailable.
     */
    private fun generate(input: String, method: String): String? {
        try {
            val md = MessageDigest.getInstance(method)
            md.update(input.toByteArray())
            val byteData = md.digest()
            val hexString = StringBuffer()
            for (i in byteData.indices) {
                // Adding 0x100 forces a three-digit hex string whose leading 1 is then dropped, so
                // every byte gives exactly two digits: 0x0A becomes 266, then "10a", then "0a".
                val hex = Integer.toString((byteData[i].toInt() and 0xff) + 0x100, 16)
                hexString.append(hex.substring(1))
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Base64.DEFAULT wraps long output into lines and ends it with a newline, so the result is not
     * a single-line token.
     */
    fun getBase64Encode(content: String): String {
        return Base64.encodeToString(content.toByteArray(), Base64.DEFAULT)
    }

    /**
     * The result is 64 lowercase hex characters, or null when SHA-256 is unavailable.
     */
    fun SHA256(str: String): String? {
        return generate(str, "SHA-256")
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to strFilePath and replaces any existing content,
     * since FileOutputStream truncates the file; JPEG keeps no alpha channel. Failures are printed
     * and swallowed, and the compress result is ignored, so callers get no signal of success.
     */
    fun SaveBitmapToFileCache(bitmap: Bitmap, strFilePath: String) {
        val fileCacheItem = File(strFilePath)
        var out: OutputStream? = null
        try {
            // createNewFile creates the file only when it is missing and needs the parent
            // directory to exist; otherwise it throws into the catch below.
            fileCacheItem.createNewFile()
            out = FileOutputStream(fileCacheItem)

            // bitmap 압축 Bitmap object를 FileOutputStream 객체를 이용하여 파일로 저장하는 부분이다.
            // >>Bitmap.CompressFormat 지정된 압축 형식 (JPEG, PNG 등) 중 하나
            // >>quality 1-100 범위의 압축 설정.
            // >>stream OutputStream을 기록
            // 반환  성공하면 true
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Closing in finally releases the stream even when compress throws.
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Rounds the value down to its decade with integer division: 27 gives "20", 1987 gives "1980"
     * and 9 gives "0". "99" is returned only if formatting throws.
     */
    fun checkBirthDay(value: Int): String {
        return try {
            String.format("%d", value / 10 * 10)
        } catch (e: Exception) {
            "99"
        }
    }

    /**
     * Matching is case-sensitive: only "M" and "F" pass through, so "m" or "" becomes "X".
     */
    fun checkGender(gender: String): String {
        val genderList = listOf("M", "F")
        return try {
            if (!genderList.contains(gender)) {
                "X"
            } else {
                gender
            }
        } catch (e: Exception) {
            "X"
        }
    }

    /**
     * Accepts only the exact two-digit codes "01" through "17"; "1", " 01" or "18" become "99".
     */
    fun checkLocation(location: String): String {
        val locationList = listOf(
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17"
        )
        return try {
            if (!locationList.contains(location)) {
                "99"
            } else {
                location
            }
        } catch (e: Exception) {
            "99"
        }
    }

    /**
     * Follows the same rule as checkLocation for the codes "01" to "04", with "99" for anything
     * else.
     */
    fun checkGrade(grade: String): String {
        val gradeList = listOf("01", "02", "03", "04")
        return try {
            if (!gradeList.contains(grade)) {
                "99"
            } else {
                grade
            }
        } catch (e: Exception) {
            "99"
        }
    }

    /**
     * Decodes Base64 text and reads the bytes as UTF-8. Input that is not valid Base64 throws
     * IllegalArgumentException, which is not caught here.
     */
    fun getBase64Decode(content: String): String {
        return String(Base64.decode(content, Base64.DEFAULT))
    }

    /**
     * Each content-type check compares by equality against the AppConstants values, so a type
     * outside those listed matches none of them.
     */
    @JvmStatic
    fun isAudio(contentType: String?): Boolean {
        return contentType == AppConstants.CONTENT_TYPE_AUDIO
    }

    @JvmStatic
    fun isEpub(contentType: String?): Boolean {
        return (contentType == AppConstants.CONTENT_TYPE_EPUB
                || contentType == AppConstants.CONTENT_TYPE_EPUB_KPC
                || contentType == AppConstants.CONTENT_TYPE_EPUB_LWD)
    }

    @JvmStatic
    fun isPdf(contentType: String?): Boolean {
        return (contentType == AppConstants.CONTENT_TYPE_PDF
                || contentType == AppConstants.CONTENT_TYPE_PDF_EDU)
    }

    /**
     * True for every type that is neither an EPUB variant nor audio, which covers both PDF types
     * and any unlisted type as well.
     */
    @JvmStatic
    fun isThumbnailBookmark(contentType: String?): Boolean {
        return !isEpub(contentType) && !isAudio(contentType)
    }

    /**
     * Reports true whenever the su command can be started at all; the process is destroyed right
     * away without waiting for it. When exec throws, typically an IOException because no su binary
     * is found, the result is false.
     */
    fun checkIsRooting(): Boolean {
        try {
            val process = Runtime.getRuntime().exec("su")
            process.destroy()
            return true
        } catch (e: Exception) {
        }
        return false
    }

    fun getDeviceSerialNumber(): String? {
        var value: String? = null
        try {
            // Reads the hidden SystemProperties.get(key, default) through reflection. That method
            // is static, so the receiver passed to invoke is ignored. The second key is tried only
            // when the first yields an empty string.
            val serialNumber = Class.forName("android.os.SystemProperties")
            val hideMethod = serialNumber.getMethod(
                "get",
                String::class.java, String::class.java
            )
            value = hideMethod.invoke(serialNumber, "sys.serialnumber", "") as String
            if (TextUtils.isEmpty(value)) {
                value = hideMethod.invoke(serialNumber, "ril.serialnumber", "") as String
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // When both properties are empty or reflection fails, Build.SERIAL is returned instead.
        return if (TextUtils.isEmpty(value)) {
            Build.SERIAL
        } else {
            value
        }
    }

    /**
     * Converts through the application's display metrics and truncates toward zero: 10 dp at
     * density 2.625 gives 26.25, returned as 26.
     */
    fun convertDpToPx(value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(), BravoApp.instance.resources.displayMetrics
        ).toInt()
    }

    /**
     * This Float overload truncates the same way: 0.5 dp at density 1.5 gives 0.75, returned as 0.
     */
    fun convertDpToPx(value: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value, BravoApp.instance.resources.displayMetrics
        ).toInt()
    }

    /**
     * Theme values 6, 7 and 8 get a white tint; every other value, unknown ones included, gets
     * black.
     */
    fun getThemeTintColor(themeValue: Int): String {
        var color = "#000000"
        when (themeValue) {
            6, 7, 8 -> color = "#ffffff"
        }
        return color
    }

    /**
     * getThemeItem must return an item for themeValue, or the non-null assertion throws. A null or
     * empty backColor falls back to white.
     */
    fun getThemeBackColor(themeValue: Int): String {
        val themeItem = ViewerThemes.theme.getThemeItem(themeValue)
        var backColor = themeItem!!.backColor
        if (backColor == null || backColor.isEmpty()) {
            backColor = "#ffffff"
        }
        return backColor
    }

    /**
     * Reads the touch-area preference, defaulting to the LTOR value, and maps it to its label. A
     * stored value that matches none of the listed directions also gets the LTOR label.
     */
    fun getTouchAreaString(): String {
        var touchAreaString: String
        val touchArea = PreferenceManager2.getInt(
            AppConstants.KEY_TOUCH_AREA,
            TouchDirection.LTOR.value
        )
        touchAreaString = if (touchArea == TouchDirection.RTOL.value) {
            BravoApp.instance.getString(StringIds.touch_area_rtol)
        } else if (touchArea == TouchDirection.NEXT_ONLY.value) {
            BravoApp.instance.getString(StringIds.touch_area_next_only)
        } else if (touchArea == TouchDirection.TTOB.value) {
            BravoApp.instance.getString(StringIds.touch_area_ttob)
        } else if (touchArea == TouchDirection.BTOT.value) {
            BravoApp.instance.getString(StringIds.touch_area_btot)
        } else {
            BravoApp.instance.getString(StringIds.touch_area_ltor)
        }

        return touchAreaString
    }

    /**
     * Turns a name such as "theme3" into the zero-based index 2 by taking the text after "theme".
     * A name without that word, or with nothing or non-digits after it, returns 9, and "theme0"
     * returns -1.
     */
    fun getThemeIndex(theme: String): Int {
        var result = 9
        try {
            result = theme.split("theme")[1].toInt() - 1
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Computed on every read and never cached. With KEY_USE_SYSTEM_MODE on, it follows the night
     * bits of the current uiMode, and an undefined night state falls through to the final false.
     */
    val nightMode: Boolean get() {
        val useSystemMode =
            PreferenceManager2.getBoolean("KEY_USE_SYSTEM_MODE", false)
        if (useSystemMode) {
            val currentNightMode =
                BravoApp.instance.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (currentNightMode) {
                Configuration.UI_MODE_NIGHT_NO -> return false
                Configuration.UI_MODE_NIGHT_YES -> return true
            }
        } else {
            // 저장된 순번이 없으면 LIGHT
            val themeIndex = PreferenceManager2.preference.getInt("KEY_APP_THEME", -1)
            val themeMode =
                if (themeIndex >= 0) PreferenceManager2.ThemeMode.values()[themeIndex]
                else PreferenceManager2.ThemeMode.LIGHT
            when (themeMode) {
                PreferenceManager2.ThemeMode.LIGHT -> return false
                PreferenceManager2.ThemeMode.DARK -> return true
            }
        }
        return false
    }

    /**
     * Opens a fixed activity of the package named here when that package is installed, and
     * otherwise sends the user to its store page. A missing package shows up as
     * getLaunchIntentForPackage returning null.
     */
    fun callCommerceOrMoveMarket(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage("com.quavolio.commerce")
        AppLogger2.w("intent : $intent")
        if (intent != null) {
            val actIntent = Intent()
            actIntent.setClassName("com.quavolio.commerce", "com.quavolio.commerce.ActMain")
            // appendQueryParameter changes the builder itself, so the discarded build() result
            // does not matter: the second build() still carries returnUrl.
            val uriBuilder = Uri.parse("yes24://LOADURL").buildUpon()
            uriBuilder.appendQueryParameter("returnUrl", "https://m.bookstore.example/Home/Ebook").build()
            actIntent.setData(uriBuilder.build())
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead
            // of stacking a new one. NEW_TASK is required because context may not be an Activity.
            actIntent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            context.startActivity(actIntent)
        } else {
            // Without a store app to handle the market URI, startActivity throws and a toast asks
            // the user to install the app.
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.quavolio.commerce")
                    )
                )
            } catch (e: Exception) {
                Toast.makeText(context, "도서 서점 앱을 설치 해 주세요.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // 갤럭시 탭 S7 인지 아닌지 출력용
    fun getGalaxyModelName(): String? {
        // Matches Build.MODEL by prefix, so any suffix after these model numbers also matches;
        // every other device returns null.
        var modelName: String? = null
        if (Build.MODEL.startsWith("SM-T970") || Build.MODEL.startsWith("SM-T975") || Build.MODEL.startsWith(
                "SM-T976"
            )
        ) {
            modelName = "갤럭시탭 S7+"
        } else if (Build.MODEL.startsWith("SM-T870") || Build.MODEL.startsWith("SM-T875")) {
            modelName = "갤럭시탭 S7"
        }
        return modelName
    }

    /**
     * Builds a path from the directory plus the SHA-256 hex of url, adding a separator only when
     * strDir lacks a trailing slash, so "/data/c" and "/data/c/" both give "/data/c/" followed by
     * the hash.
     */
    fun generateHashPathFromDir(url: String, strDir: String): String {
        return strDir + (if (strDir.endsWith("/")) "" else "/") + SHA256(url)
    }

    /**
     * Reads the whole stream as UTF-8 and ends every line with '\n', the last one included. So
     * "\r\n" endings become "\n", and a final newline is added even when the input had none.
     * readLines reads everything before the loop starts, so a read error leaves the result empty
     * rather than partial; the error is only logged.
     */
    fun streamToString(inputStream: InputStream): String {
        val sb = StringBuilder()
        var br: BufferedReader? = null
        try {
            br = BufferedReader(InputStreamReader(inputStream, "utf-8"))
            for (str in br.readLines()) {
                sb.append(str)
                sb.append('\n')
            }
        } catch (e: Exception) {
            AppLogger.e("ebookapp", e.toString())
        } finally {
            try {
                br?.close()
            } catch (e2: java.lang.Exception) {
            }
        }
        return sb.toString()
    }

    /**
     * Hours wrap at 24, so 90,061,000 ms (25 h 1 min 1 s) shows as "01:01:01". Only durations
     * under a day display exactly.
     */
    @JvmStatic
    fun toTTSCountDownTime(millisecond: Long): String {
        val hour = millisecond / (1000 * 60 * 60) % 24
        val minute = millisecond / (1000 * 60) % 60
        val second = millisecond / 1000 % 60
        return String.format("%02d:%02d:%02d", hour, minute, second)
    }

    /**
     * Returns the string resource for the delete prompt of an annotation type, using the
     * remove-all variant when all is true. An unknown type returns 0, which is not a valid
     * resource id, so callers must check for it.
     */
    fun getAnnotationMsgRes(annotationType: Int, all: Boolean): Int {
        if (annotationType == AnnotationType.BOOKMARK.getType()) {
            return if (all) StringIds.remove_all_bookmark else StringIds.remove_bookmark
        }
        if (annotationType == AnnotationType.HIGHLIGHT.getType()) {
            return if (all) StringIds.remove_all_highlight else StringIds.remove_highlight
        }
        if (annotationType == AnnotationType.MEMO.getType()) {
            return if (all) StringIds.remove_all_memo else StringIds.remove_memo
        }
        return if (annotationType == AnnotationType.UNIDOCS_PDF.getType()) {
            if (all) StringIds.remove_all_drwaing else StringIds.remove_drawing
        } else 0
    }

    /**
     * Picks one drawable at random from a typed-array resource and returns it as an
     * android.resource Uri. An entry that is not a resource reference falls back to gradient_01.
     * An empty array throws, because Random.nextInt rejects a bound of 0.
     */
    fun getRandomBasicShelfImage(): Uri {
        val basicShelfList = BravoApp.instance.resources.obtainTypedArray(
            LayoutRes.shelf_basic_image_list
        )
        val drawableId: Int = basicShelfList.getResourceId(
            Random().nextInt(basicShelfList.length()),
            DrawableRes.gradient_01
        )
        // The id is read before recycle, because a TypedArray must not be used after it is
        // recycled.
        basicShelfList.recycle()
        return getUriToDrawable(drawableId)
    }

    fun getUriToDrawable(drawableId: Int): Uri {
        // 드로어블 리소스에 접근하기 위한 Uri 생성
        return Uri.parse(
            "android.resource://" +
                    BravoApp.instance.resources.getResourcePackageName(drawableId) + '/' +
                    BravoApp.instance.resources.getResourceTypeName(drawableId) + '/' +
                    BravoApp.instance.resources.getResourceEntryName(drawableId))
    }

    /**
     * Maps the listed negative codes to their messages. Any other code, including zero and
     * positive values, gets the error_User_Authentication_Insert_Update_Error string.
     */
    fun getAuthErrorMessage(errorCode: Int): String {
        return when (errorCode) {
            -300 -> BravoApp.instance.getString(StringIds.error_Device_Authentication_Delete_Fail)
            -200 -> BravoApp.instance.getString(StringIds.error_Device_Authentication_Update_Fail)
            -104 -> BravoApp.instance.getString(StringIds.error_Device_Authentication_No_Data)
            -103 -> BravoApp.instance.getString(StringIds.error_Device_Authentication_OverFlow)
            -102 -> BravoApp.instance.getString(StringIds.error_User_Authentication_Incorrect_password)
            -101 -> BravoApp.instance.getString(StringIds.error_User_Authentication_Incorrect_ID)
            -100 -> BravoApp.instance.getString(StringIds.error_User_Authentication_Fail)
            else -> BravoApp.instance.getString(StringIds.error_User_Authentication_Insert_Update_Error)
        }
    }

    /**
     * Parses the server JSON into ResForceUpdate with Gson and then decides in a fixed order. A
     * minimum version newer than the app forces an update, then a match in targetVersion forces
     * one, then a newer curVersion offers an optional one, and otherwise no message is shown. This
     * order lets a forced result win over an optional one. Example: app 12.7.1 with minVersion
     * 12.5.0, curVersion 12.8.0 and targetVersion ["12.6.0-12.7.5"] passes the first test, matches
     * the range and returns 1. Malformed JSON makes Gson throw.
     */
    fun isForceUpdate(versionInfo: String): ForceUpdateCheckResult {
        val curVersion = appVersionNameDotRemove(TraceInfoProvider.appVersion())
        val result = Gson().fromJson(versionInfo, ResForceUpdate::class.java)
        val minVersion = appVersionNameDotRemove(result.minVersion)
        val selectVersion = appVersionNameDotRemove(result.curVersion)
        val targetVersion = result.targetVersion
        val optionalMessage = result.optionalMessage
        val essentialMessage = result.essentialMessage
        if (compareVersionNames(result.minVersion, TraceInfoProvider.appVersion()) > 0) { // 서버버전이 curVersion 보다 크면
            return ForceUpdateCheckResult(1, essentialMessage) // 1: 강제업데이트
        }
        val targetVersionResult = forceTargetUpdateLoop(targetVersion)
        if (targetVersionResult) { // 대상 앱버전에 curVersion 이 포함되면 강제업데이트
            return ForceUpdateCheckResult(1, essentialMessage)
        }
        return if (compareVersionNames(result.curVersion, TraceInfoProvider.appVersion()) > 0) { // 서버버전이 curVersion 보다 크면
            ForceUpdateCheckResult(2, optionalMessage) // 2: 선택적으로 업데이트
        } else ForceUpdateCheckResult(3, "") // else. 1, 2 가 아니면 3: 메시지 출력없음
    }

    /**
     * isForceUpdateCheck is 1 for a forced update with essentialMessage, 2 for an optional one
     * with optionalMessage, and 3 with an empty msg when no prompt is due.
     */
    data class ForceUpdateCheckResult(val isForceUpdateCheck: Int, val msg: String)

    /**
     * Long.toString(16) writes code as lowercase hex without leading zeros; "L" is appended and
     * the text is compared case-insensitively with the literal codes. A known code returns "[0x"
     * plus the uppercased text plus "]", followed by its message, so 0xC1120001 becomes
     * "c1120001L" and is shown as "[0xC1120001L]" with its text.
     */
    fun getUndrmErrormessage(code: Long): String {
        var hexString = code.toString(16)
        hexString += "L"
        val hexResult: String = hexString.uppercase()
        val builder = StringBuilder(String.format("[0x%s]", hexResult))
        /**
         * These twelve literals all share one message.
         */
        if (hexString.equals("C1120C00L", true) || hexString.equals(
                "01120C00L", true
            ) || hexString.equals("C1120C01L", true) || hexString.equals(
                "C1120C02L", true
            ) || hexString.equals("C1120C03L", true) || hexString.equals(
                "C1120C04L", true
            ) || hexString.equals("C1120C05L", true) || hexString.equals(
                "C1120C06L", true
            ) || hexString.equals("C1120C07L", true) || hexString.equals(
                "C1120C08L", true
            ) || hexString.equals("C1120C09L", true) || hexString.equals(
                "C1120C0AL", true
            )
        ) {
            builder.append(BravoApp.instance.getString(StringIds.Error_drm_message03))
        } else if (hexString.equals(
                Integer.toHexString(AppConstants.CONNECTION_MALFORM_FAIL) + "L",
                true
            ) || hexString.equals(
                Integer.toHexString(AppConstants.CONNECTION_FAIL) + "L", true
            ) || hexString.equals(
                Integer.toHexString(AppConstants.CONNECTION_TIMEOUT) + "L",
                true
            ) || hexString.equals(
                Integer.toHexString(AppConstants.CONNECTION_SOCKET_TIMEOUT) + "L", true
            )
        ) {
            builder.append(BravoApp.instance.getString(StringIds.ml_alert_034))
        } else if (hexString.equals("C1120001L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120001L))
        } else if (hexString.equals("C1120002L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120002L))
        } else if (hexString.equals("C1120003L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120003L))
        } else if (hexString.equals("C1120004L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120004L))
        } else if (hexString.equals("C1120005L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120005L))
        } else if (hexString.equals("C1120006L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120006L))
        } else if (hexString.equals("C1120007L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120007L))
        } else if (hexString.equals("C1120008L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120008L))
        } else if (hexString.equals("C1120009L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120009L))
        } else if (hexString.equals("C112000AL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112000AL))
        } else if (hexString.equals("C112000BL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112000BL))
        } else if (hexString.equals("C112000CL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112000CL))
        } else if (hexString.equals("C112000DL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112000DL))
        } else if (hexString.equals("C112000EL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112000EL))
        } else if (hexString.equals("C112000FL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112000FL))
        } else if (hexString.equals("C1120010L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120010L))
        } else if (hexString.equals("C1120011L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120011L))
        } else if (hexString.equals("C1120111L", true) || hexString.equals(
                "C1120112L",
                true
            ) || hexString.equals("C1120113L", true) || hexString.equals(
                "C1120114L",
                true
            ) || hexString.equals("C1120115L", true)
        ) {
            builder.append(BravoApp.instance.getString(StringIds.C1120012L))
        } else if (hexString.equals("C1120013L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120013L))
        } else if (hexString.equals("C1120014L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120014L))
        } else if (hexString.equals("C1120015L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120015L))
        } else if (hexString.equals("C1120016L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120016L))
        } else if (hexString.equals("C1120017L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120017L))
        } else if (hexString.equals("C1120018L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120018L))
        } else if (hexString.equals("C1120019L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120019L))
        } else if (hexString.equals("C112001AL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112001AL))
        } else if (hexString.equals("C112001BL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112001BL))
        } else if (hexString.equals("C112001CL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112001CL))
        } else if (hexString.equals("C112001DL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112001DL))
        } else if (hexString.equals("C112001EL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112001EL))
        } else if (hexString.equals("C112001FL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112001FL))
        } else if (hexString.equals("C1120020L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120020L))
        } else if (hexString.equals("C1120021L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120021L))
        } else if (hexString.equals("C1120022L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120022L))
        } else if (hexString.equals("C1120023L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120023L))
        } else if (hexString.equals("C1120024L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120024L))
        } else if (hexString.equals("C1120400L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120400L))
        } else if (hexString.equals("C1120401L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120401L))
        } else if (hexString.equals("C1120402L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120402L))
        } else if (hexString.equals("C1120403L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120403L))
        } else if (hexString.equals("C1120404L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120404L))
        } else if (hexString.equals("C1120405L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120405L))
        } else if (hexString.equals("C1120406L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120406L))
        } else if (hexString.equals("C1120407L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120407L))
        } else if (hexString.equals("C1120408L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120408L))
        } else if (hexString.equals("C1120409L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120409L))
        } else if (hexString.equals("C112040AL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112040AL))
        } else if (hexString.equals("C112040BL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112040BL))
        } else if (hexString.equals("C112040CL", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C112040CL))
        } else if (hexString.equals("C1120800L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120800L))
        } else if (hexString.equals("C1120801L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120801L))
        } else if (hexString.equals("C1120802L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120802L))
        } else if (hexString.equals("C1120803L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120803L))
        } else if (hexString.equals("c1120027L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120027L))
        } else if (hexString.equals("C1120808L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.C1120808L))
        } else if (hexString.equals("fffffc18L", true)) {
            builder.append(BravoApp.instance.getString(StringIds.M112000FL))
        } else {
            // Unknown codes leave the method here with only the bare lowercase hex and its "L", so
            // the bracket prefix in the builder is discarded.
            return hexString
        }
        return builder.toString()
    }

    /**
     * Resolves a theme attribute against the application theme and follows references to their
     * final value. When the attribute is not defined, the returned TypedValue stays unfilled,
     * because the boolean result of resolveAttribute is not checked.
     */
    fun getThemeColor(themeColorId: Int): TypedValue {
        val value = TypedValue()
        BravoApp.instance.theme.resolveAttribute(
            themeColorId, value, true
        )
        return value
    }

    /**
     * Writes one debug line for each completed call and adds the JSON only when it is present. A
     * null code or message prints as "null".
     */
    fun belnoVexResultLogOnComplete(
        apiName: String,
        code: String?,
        message: String?,
        json: JSONObject?
    ) {
        if (json != null) {
            AppLogger2.d(
                ("[BelnoVexManager] - " + apiName + " onComplete code = " + code + ", message = " + message + ", json : " + json))
        } else AppLogger2.d(
            ("[BelnoVexManager] - " + apiName + " onComplete code = " + code + ", message = " + message)
        )
    }

    /**
     * This error counterpart logs at error level and has no JSON part.
     */
    fun belnoVexResultLogOnError(apiName: String, code: String?, message: String?) {
        AppLogger2.e(("[BelnoVexManager] - " + apiName + " onError code = " + code + ", message = " + message))
    }

    /**
     * Shows the frame only when a user is present and use_Yn is exactly "Y". A null user, "N",
     * lowercase "y" or anything else sets GONE, so the frame takes no layout space.
     */
    fun bottomTabCremaClubVisible(user: User?, fl_bottom_book_club: FrameLayout) {
        val visibleLogic = user != null && user.use_Yn == "Y"
        val visibility = if (visibleLogic) View.VISIBLE else View.GONE
        fl_bottom_book_club.visibility = visibility
    }
}
