/*
 * Resolves the app's directories for books, thumbnails, fonts, cache and user fonts, creates them,
 * and stores them in global mutable fields that the getters read. initPath must run first. It maps
 * the saved storage preference to a path constant, passes it to setBookPath, then sets the
 * remaining paths in turn. Before that, the string fields hold empty strings or null, and reading
 * either lateinit File field throws. Per-book config files are built under a base directory
 * returned by BookUtil, keyed by the ebook code.
 */
package app.util2

import android.content.Context
import android.media.MediaScannerConnection
import book.util.BookUtil
import app.constants.AppConstants
import app.preference.PreferenceManager2
import com.quavolio.ebook.fourth.BravoApp
import java.io.File

object StoragePaths {
    var BOOK_PATH = ""
    private var THUMBNAIL_PATH: String? = null
    lateinit var BOOK_PATH_FILE: File
    var BOOK_INTERNAL_PATH = ""
    var BOOK_PATH_INTERNAL_FOR_HIDDEN = ""
    private var CACHE_PATH: String? = null
    private var CACHE_PATH_FILE: File? = null
    var BOOK_PATH_INEX: String? = null
    private var THUMBNAIL_PATH_FILE: File? = null
    private var USER_FONTS_PATH = ""
    private var USER_FONTS_PATH_FILE: File? = null
    var FONT_PATH = ""
    lateinit var FONT_PATH_FILE: File

    /**
     * Always returns 0. When no storage preference is saved, or it matches neither the external
     * nor the secondary key, the internal book path constant is used.
     */
    fun initPath(context: Context): Int {
        val appContext : Context = context.applicationContext
        context.getExternalFilesDir(null)
        var saveBookPath : String? = ""

        val keysavepath = PreferenceManager2.getInt(AppConstants.KEY_SAVE_PATH);

        if (keysavepath != null) {
            if (keysavepath == AppConstants.KEY_EXTERNAL_STORAGE)
                saveBookPath = AppConstants.BOOK_PATH_EXTERNAL
            else if (keysavepath == AppConstants.KEY_SECANDARY_STORAGE)
                saveBookPath = AppConstants.BOOK_PATH_SECANDARY
            else
                saveBookPath = AppConstants.BOOK_PATH_INTERNAL
        } else {
            saveBookPath = AppConstants.BOOK_PATH_INTERNAL
        }
        setBookPath(appContext, saveBookPath!!)
        setThumbnailPath(appContext)
        setFontPath(appContext)
        setCachePath(appContext)
        // Creates any missing parent directories that the setters may not have made, for both the
        // book and thumbnail folders.
        val bf = File(BOOK_PATH)
        if (!bf.exists()) bf.mkdirs()
        val rf = File(THUMBNAIL_PATH)
        if (!rf.exists()) rf.mkdirs()
        setUserFontsPath(context)
        return 0
    }

    /**
     * CACHE_PATH keeps a trailing slash, while the File built from it does not, e.g.
     * "<filesDir>/cache/" and "<filesDir>/cache".
     */
    private fun setCachePath(context: Context) {
        CACHE_PATH_FILE = context.filesDir
        CACHE_PATH = CACHE_PATH_FILE!!.toString() + "/cache/"
        CACHE_PATH_FILE = File(CACHE_PATH_FILE!!.toString() + "/cache/")
        CACHE_PATH_FILE!!.mkdirs()
    }

    /**
     * Records the requested index in BOOK_PATH_INEX, then picks the directory that BOOK_PATH is
     * built from, always ending in "/books/".
     */
    fun setBookPath(context: Context, index: String) {
        setInternalBookInitPath(context)

        BOOK_PATH_INEX = index

        if (index == AppConstants.BOOK_PATH_EXTERNAL) {
            val f = context.getExternalFilesDir(null)
            BOOK_PATH_FILE = File(f!!.toString() + "/.crema");
            BOOK_PATH_FILE.mkdirs()
        }

        if (index == AppConstants.BOOK_PATH_SECANDARY) {

            // When no removable card path is found, falls back to the internal files directory and
            // rewrites BOOK_PATH_INEX to the internal constant, so readers see the location
            // actually in use.
            if (SdCardHelper.getRemovebleSDCardBookPath(context) != null) {
                BOOK_PATH_FILE = File(SdCardHelper.getRemovebleSDCardBookPath(context) + "/.crema")
                BOOK_PATH_FILE.mkdirs()
            } else {
                BOOK_PATH_FILE = context.filesDir
                BOOK_PATH_INEX = AppConstants.BOOK_PATH_INTERNAL
            }
        } else
            BOOK_PATH_FILE = context.filesDir

        // The hidden cache path always sits under the internal files directory, whatever storage
        // was chosen.
        BOOK_PATH_INTERNAL_FOR_HIDDEN = context.filesDir.toString() + "/books" + "/cache";
        BOOK_PATH = BOOK_PATH_FILE.toString() + "/books/"
        // mkdir creates only the last path level. With internal storage, this call makes
        // "<filesDir>/books", which the hidden "cache" folder on the next line needs as its
        // parent, so the order of these two calls matters.
        File(BOOK_PATH).mkdir()
        File(BOOK_PATH_INTERNAL_FOR_HIDDEN).mkdir()
    }

    private fun setInternalBookInitPath(c: Context) {
        BOOK_INTERNAL_PATH = c.filesDir.absolutePath
    }

    private fun setThumbnailPath(context: Context) {
        THUMBNAIL_PATH_FILE = context.filesDir
        THUMBNAIL_PATH = THUMBNAIL_PATH_FILE!!.toString() + "/thumbnail/"
        THUMBNAIL_PATH_FILE = File(THUMBNAIL_PATH_FILE!!.toString() + "/thumbnail/")
        THUMBNAIL_PATH_FILE!!.mkdirs()
    }

    fun getThumbnailPath(): String? {
        return THUMBNAIL_PATH
    }


    fun setFontPath(context: Context) {
        FONT_PATH_FILE = context.filesDir

        FONT_PATH = FONT_PATH_FILE.toString() + "/fonts/"
        FONT_PATH_FILE = File(FONT_PATH_FILE.toString() + "/fonts/")
        FONT_PATH_FILE.mkdirs()
    }

    /**
     * Creates "Fonts" under the app's external files directory and asks the media scanner to index
     * each file in it. Returns the path without a trailing slash. An exception while listing or
     * scanning is printed, and the path is still returned.
     */
    fun setUserFontsPath(context: Context): String {
        USER_FONTS_PATH_FILE = File(context.getExternalFilesDir(null), "Fonts")
        USER_FONTS_PATH_FILE!!.mkdirs()
        USER_FONTS_PATH = USER_FONTS_PATH_FILE!!.path
        if (USER_FONTS_PATH_FILE!!.exists())
            try {
                val files: Array<File>? = USER_FONTS_PATH_FILE!!.listFiles()

                if (files != null) {
                    for (file in files) {
                        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        return USER_FONTS_PATH
    }

    val bookBasePath: String
        get() = BOOK_PATH

    val configBasePath: String
        get() = BookUtil.CheckAndBaseConfigPath(BravoApp.getInstance(), "keph_yes24")

    val cachePath: String?
        get() = CACHE_PATH

    /**
     * BOOK_PATH already ends with "/", so the result reads ".../books/UNDRM/".
     */
    val uNDRMBasePath: String
        get() = BOOK_PATH + "UNDRM/"

    fun getUserFontsPath(context: Context): String {
        return if (USER_FONTS_PATH != null)
            USER_FONTS_PATH
        else
            setUserFontsPath(context)
    }

    /**
     * The !! throws if BookUtil returns null. An ebook code "ABC" maps to "ABC.cfg" in that base
     * directory.
     */
    fun getConfigFile(ebookCode: String): File {
        return File(BookUtil.CheckAndBaseConfigPath(BravoApp.getInstance(), "keph_yes24")!! + File.separator, "${ebookCode}.cfg")
    }

    /**
     * Same base directory as getConfigFile, with an "_anchors.cfg" suffix, e.g. "ABC_anchors.cfg".
     */
    fun getAnchorConfigFile(ebookCode: String): File {
        return File(BookUtil.CheckAndBaseConfigPath(BravoApp.getInstance(), "keph_yes24")!! + File.separator, "${ebookCode}_anchors.cfg")
    }

    /**
     * Removes at most one trailing slash, so "a/b//" becomes "a/b/" and "a/b" is returned
     * unchanged.
     */
    fun getPathWithoutLastFileSeparator(path: String): String {
        var path = path
        if (path.endsWith("/")) {
            path = path.substring(0, path.length - 1)
        }
        return path
    }

    val internalBookBasePath : String
        get() = BOOK_PATH_INTERNAL_FOR_HIDDEN

    /**
     * Computed on each read from the current removable card path; null when no card path is found.
     */
    val removalSdcardBookPath : String?
        get() {
            val removablePath = SdCardHelper.getRemovebleSDCardBookPath(BravoApp.getInstance())
            return if (removablePath != null) "$removablePath/.crema/books/" else null
        }
}
