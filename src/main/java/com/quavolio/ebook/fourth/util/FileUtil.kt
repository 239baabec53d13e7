/*
 * Groups file helpers: size strings, recursive listings through a FilenameFilter, splitting names
 * and paths, picking a free file name, bounded text reads, whole-file byte I/O, and deleting
 * downloaded books with their config files. Listing runs from getFileList into the recursive
 * getAllFiles. Deleting purchases runs from deleteDownloadFile through getDeleteItemInfo, which
 * uses addDeleteItemInfo to expand series and set items into (path, ebook code) pairs, and then to
 * doDeleteDownloadFile on an IO coroutine. The only shared state is constant: permission values, a
 * path pattern and a default filter. The delete helpers launch their own coroutines and return
 * without waiting.
 */
package com.quavolio.ebook.fourth.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import app.constants.AppConstants
import app.data.model.DataRepositories
import app.util2.StoragePaths
import book.util.BookUtil
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.db.data.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.regex.Pattern

object FileUtil {

    /**
     * Mode values in decimal that match the octal POSIX permission bits: 448 is octal 0700, the
     * sum of 256, 128 and 64, and 56 and 7 are the group and other equivalents.
     */
    val S_IRWXU = 448
    val S_IRUSR = 256
    val S_IWUSR = 128
    val S_IXUSR = 64
    val S_IRWXG = 56
    val S_IRGRP = 32
    val S_IWGRP = 16
    val S_IXGRP = 8
    val S_IRWXO = 7
    val S_IROTH = 4
    val S_IWOTH = 2
    val S_IXOTH = 1

    /**
     * isFilenameSafe matches this against the whole path. Without the UNICODE flag, \w covers only
     * ASCII letters, digits and underscore, so a path with a space or a non-ASCII letter fails.
     */
    private val SAFE_FILENAME_PATTERN =
        Pattern.compile("[\\w%+,./=_-]+")

    /**
     * A ready filter that admits directories and common image extensions.
     */
    val mFilenameFilter: FilenameFilter = ImageFileFilter


    /**
     * Divides by 1024 at most three times and stops at GB. It formats two decimals in the default
     * locale, so 1536.0 gives 1.50KB and 5e12 stays in GB as 4656.61GB.
     */
    fun GetFileSize(size: Double): String {
        var displays = size
        var symbol = "B"
        if (displays >= 1024) {
            displays /= 1024
            symbol = "KB"
            if (displays >= 1024) {
                displays /= 1024
                symbol = "MB"
                if (displays >= 1024) {
                    displays /= 1024
                    symbol = "GB"
                }
            }
        }
        return java.lang.String.format("%.2f", displays) + symbol
    }


    /**
     * Each integer division truncates, so 1536 gives 1KB and 1048575 gives 1,023KB. Below GB the
     * number is under 1024, so the loop inserts at most one separator.
     */
    fun GetFileSize(size: Long): String {
        var symbol = "B"
        var displays = size
        if (displays >= 1024) {
            displays /= 1024
            symbol = "KB"
            if (displays >= 1024) {
                displays /= 1024
                symbol = "MB"
                if (displays >= 1024) {
                    displays /= 1024
                    symbol = "GB"
                }
            }
        }
        val str_size = StringBuilder(displays.toString())
        var length = str_size.length
        // insert thousands separators from the right
        while (length - 3 > 0) {
            str_size.insert(length - 3, ',')
            length -= 3
        }
        str_size.append(symbol)
        return str_size.toString()
    }

    /**
     * These are JNI native declarations. Calling one before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    external fun getFileStatus(path: String, status: FileStatus): Boolean

    external fun getPermissions(file: String, outPermissions: IntArray): Int

    external fun setPermissions(file: String, mode: Int, uid: Int, gid: Int): Int

    external fun getFatVolumeId(mountPoint: String): Int


    /**
     * Appends the path of every file under filePath to arrList. getFileList(filePath, null)
     * already recurses and returns only non-directories, so the directory branch runs only if an
     * entry became a directory after listing. If the walk throws, that call returns null and !!
     * raises NullPointerException.
     */
    fun getFileList(arrList: ArrayList<String>, filePath: String) {
        val fileArray = getFileList(
            filePath,
            null
        )!!
        for (file in fileArray) {
            if (file.isDirectory) {
                getFileList(
                    arrList,
                    file.path
                )
            } else {
                arrList.add(file.path)
            }
        }
    }


    /**
     * Walks depth-first and applies the filter at every level, so a filter that rejects
     * directories also stops descent into them. Directories themselves are never added. A root
     * that is not a readable directory makes listFiles return null and gives an empty list. Order
     * follows listFiles, which is unspecified.
     */
    fun getAllFiles(mFileRoot: File, filter: FilenameFilter?): List<File> {
        val fileList = ArrayList<File>()
        val files = mFileRoot.listFiles(filter)
        if (files != null) {
            for (file in files) {
                if (file.isDirectory)
                    fileList.addAll(getAllFiles(file, filter))
                else
                    fileList.add(file)
            }
        }
        return fileList
    }

    /**
     * Returns null only when the walk throws. A missing path gives an empty array, because
     * listFiles then returns null.
     */
    fun getFileList(filepath: String, filter: FilenameFilter?): Array<File>? {
        try {
            val mFileRoot = File(filepath)
            return getAllFiles(mFileRoot, filter).toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the part before the first dot: my.book.epub gives my, and .epub gives an empty
     * string. An empty filename leaves no parts, so arr[0] throws.
     */
    fun GetNameByFileName(filename: String): String {
        val arr = filename.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return arr[0]
    }

    /**
     * Returns the part after the last dot: a.tar.gz gives gz. With no dot the whole name comes
     * back, and dropLastWhile drops the empty piece after a trailing dot, so name. gives name.
     */
    fun GetExtensionByFileName(filename: String): String {
        val arr = filename.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return arr[arr.size - 1]
    }

    /**
     * Returns the last non-empty segment, because trailing empty pieces are dropped: /sd/book/
     * gives book.
     */
    fun GetFileNameFromPath(fullpath: String): String {
        val arr = fullpath.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return arr[arr.size - 1]
    }

    /**
     * Returns the URL-encoded directory part of a full file path, or an empty string if encoding fails.
     */
    fun GetPathFromFullFilePath(fullpath: String): String {
        // Example: "/sd/book/a.epub" builds "/sd/book/" and "sd/book/a.epub" builds "sd/book/". The
        // slashes are encoded too, giving "%2Fsd%2Fbook%2F". A bare file name gives "".
        val arr = fullpath.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var path = ""
        for (i in 0 until arr.size - 1) {
            path = if (i == 0) arr[i] else path + "/" + arr[i]
        }
        if (arr.size > 1) {
            path = path + "/"
        }
        // Collapses doubled slashes left by empty segments: /sd//a.epub builds /sd// and becomes
        // /sd/.
        path = path.replace("//", "/")
        var encodedPath = ""
        // URLEncoder.encode applies form encoding, so a space becomes + rather than %20.
        try {
            encodedPath = URLEncoder.encode(path, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return encodedPath
    }


    /**
     * Returns an absolute path in the same directory whose file does not exist yet, or an empty
     * string if anything throws. It only checks existence and creates nothing, so the caller must
     * create the file.
     */
    fun GetUniqueFileName(fullpath: String): String {
        var filePath = ""
        var inCnt = 0
        val arr = fullpath.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val filename = arr[arr.size - 1]
        val nArr = filename.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val extName = nArr[nArr.size - 1]
        // base name: every dot-separated part except the extension, joined without dots
        var saveFilename = ""
        for (i in 1 until nArr.size) {
            saveFilename = saveFilename + nArr[i - 1]
        }
        // With no dot, nArr has one part, so extName equals the whole name and is never appended.
        if (nArr.size == 1) saveFilename = filename
        // cpath keeps the path's own start, so a relative path stays relative; a bare name has none.
        var cpath: String? = null
        for (i in 1 until arr.size) {
            // For /sd/a.epub the parts before the name give cpath "" and then "/sd". A bare name
            // leaves cpath null, so File resolves the name alone.
            cpath = (cpath?.plus(File.separator) ?: "") + arr[i - 1]
        }
        try {
            val userFile = File(cpath, filename)

            // on a name clash, append a counter: name(0).ext, name(1).ext, ...
            if (!userFile.exists()) {
                filePath = userFile.absolutePath
            } else {
                var rfilename: String
                // Tries counters from 0 upward until a free name turns up, with no upper bound.
                while (true) {
                    // "my.book.epub" becomes "mybook(0).epub". A name with no dot yields
                    // "name(0)".
                    rfilename = saveFilename + "(" + inCnt.toString() + ")" + if (nArr.size > 1) "." + extName else ""
                    val reFile = File(cpath, rfilename)
                    if (!reFile.exists()) {
                        filePath = reFile.absolutePath
                        break
                    }
                    inCnt += 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filePath
    }


    /**
     * Runs the same search as the one-argument version, but the directory is given directly, and
     * it returns null instead of an empty string when anything throws.
     */
    fun GetUniqueFileName(dir: String, FileName: String): String? {
        var filePath: String? = null
        var inCnt = 0

        val nArr = FileName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val extName = nArr[nArr.size - 1]
        // base name: every dot-separated part except the extension, joined without dots
        var saveFilename = ""
        for (i in 1 until nArr.size) {
            saveFilename += nArr[i - 1]
        }
        if (nArr.size == 1) saveFilename = FileName
        try {
            val userFile = File(dir, FileName)
            // on a name clash, append a counter: name(0).ext, name(1).ext, ...
            if (!userFile.exists()) {
                filePath = userFile.absolutePath
            } else {
                var rfilename: String
                while (true) {
                    rfilename = saveFilename + "(" + inCnt.toString() + ")" + if (nArr.size > 1) "." + extName else ""
                    val reFile = File(dir, rfilename)
                    if (!reFile.exists()) {
                        filePath = reFile.absolutePath
                        break
                    }
                    inCnt += 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filePath
    }


    /**
     * Asks the media scanner to index the file by broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with
     * the file's URI through the application instance.
     */
    fun mediaScanFile(file: File) {
        BravoApp.instance.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)
            )
        )
    }


    /**
     * Reads a file as text with a byte limit. A positive max keeps the first max bytes and adds
     * ellipsis when the file is longer. Zero reads the whole file. A negative max keeps the last
     * -max bytes and prefixes ellipsis when earlier bytes were skipped. Cuts fall on bytes, so a
     * multi-byte UTF-8 character split at the edge decodes to a replacement character.
     */
    @Throws(IOException::class)
    fun readTextFile(file: File, max: Int, ellipsis: String?): String {
        val input = FileInputStream(file)
        try {
            val size = file.length()
            var maxLength = max
            // Every negative max enters here, but max 0 enters only when file.length() reports 0
            // or less. Max 0 with a known length falls through and reads size bytes below.
            if (maxLength <= 0 && (size <= 0 || maxLength != 0)) {
                // negative max: keep only the last -max bytes
                if (maxLength < 0) {
                    // Two buffers of -max bytes alternate, and after each full read the filled one
                    // becomes latest. With max -4 and the 10-byte file abcdefghij, the reads give
                    // abcd, efgh and then ij. The ij is shifted into the end of latest, giving
                    // ellipsis plus ghij. bLatest turns true once a third read starts or a partial
                    // read adds bytes, which is exactly when bytes were dropped.
                    var latest: ByteArray? = null
                    var buffer: ByteArray? = null
                    var i = 0
                    var bLatest = false
                    while (true) {
                        if (buffer != null)
                            bLatest = true
                        if (buffer == null)
                            buffer = ByteArray(-maxLength)
                        i = input.read(buffer)
                        if (i != buffer.size) {
                            // A short first read ends here: nothing read gives an empty string,
                            // otherwise the bytes read so far are returned.
                            if (latest == null && i <= 0)
                                return ""
                            if (latest == null) {
                                return String(buffer, 0, i, Charsets.UTF_8)
                            } else {
                                if (i > 0) {
                                    bLatest = true
                                    System.arraycopy(latest, i, latest, 0, latest.size - i)
                                    System.arraycopy(buffer, 0, latest, latest.size - i, i)
                                }
                                if (ellipsis != null && bLatest)
                                    return ellipsis + String(latest, Charsets.UTF_8)
                                return String(latest, Charsets.UTF_8)
                            }
                        }
                        val _temp = buffer
                        buffer = latest
                        latest = _temp
                    }
                }

                // Reads until the first read shorter than 1024 bytes. toString decodes with the
                // platform default charset, not the UTF-8 used elsewhere here.
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var read: Int
                do {
                    read = input.read(buffer)
                    if (read > 0)
                        output.write(buffer, 0, read)
                } while (read == buffer.size)
                return output.toString()
            }

            // Caps maxLength at the file size, so max 0 on a 300-byte file becomes 300.
            if (size > 0 && (maxLength == 0 || size < maxLength))
                maxLength = size.toInt()

            // One extra byte tells a cut apart from an exact fit. Max 4 on a 10-byte file reads 5
            // bytes; len 5 exceeds 4, so the first 4 bytes come back with ellipsis. A 3-byte file
            // lowers maxLength to 3 and comes back whole.
            val buffer = ByteArray(maxLength + 1)
            val len = input.read(buffer)
            if (len <= 0)
                return ""
            if (len <= maxLength)
                return String(buffer, 0, len,Charsets.UTF_8)

            when (ellipsis) {
                null -> return String(buffer, 0, maxLength,Charsets.UTF_8)
                else -> return String(buffer, 0, maxLength,Charsets.UTF_8) + ellipsis
            }
        } finally {
            input.close()
        }
    }


    /**
     * Sizes the array from file.length() and fills it with a single read. A missing file has
     * length 0, which gives an empty array. On an IOException the array comes back as far as it
     * was filled, with zeros after that.
     */
    fun readByte(path: String): ByteArray {
        val file = File(path)
        val buffer = ByteArray(file.length().toInt())
        try {
            val bis = BufferedInputStream(FileInputStream(file))
            bis.read(buffer, 0, buffer.size)
            bis.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return buffer
    }

    /**
     * FileOutputStream without append truncates an existing file, and use closes the stream even
     * when write throws.
     */
    @Throws(IOException::class)
    fun writeByte(byteArray: ByteArray, path: String) {
        FileOutputStream(path).use { FOS -> FOS.write(byteArray) }
    }

    @Throws(IOException::class)
    fun writeByte(byteArray: ByteArray, file: File) {
        FileOutputStream(file).use { FOS -> FOS.write(byteArray) }
    }

    /**
     * Deletes a directory tree depth-first and leaves a path that is not a directory alone. If a
     * child file cannot be deleted, the loop stops and skips the remaining siblings, and the final
     * delete of the non-empty directory then returns false. If list() returns null, iterating it
     * throws and the catch prints the trace.
     */
    fun delRecursive(path: String) {
        try {
            val file = File(path)
            if (file.isDirectory) {
                val childFileList = file.list()
                for (childFileName in childFileList) {
                    val childFile: File = File(file, childFileName)
                    if (childFile.isDirectory) {
                        delRecursive(childFile.absolutePath)
                    } else if (!childFile.delete()) {
                        break
                    }
                }
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Resolves both config paths on the calling thread, then launches one IO coroutine per
     * purchase. It returns before any file is gone, and nothing keeps or cancels these coroutines.
     */
    fun deleteConfigFile(purchaseList : List<Purchase>) {
        for (purchase in purchaseList){
            val file = StoragePaths.getConfigFile(purchase.ebookCode.toString())
            val anchor = StoragePaths.getAnchorConfigFile(purchase.ebookCode.toString())
            CoroutineScope(Dispatchers.IO).launch {
                if (file.exists()) {
                    file.delete()
                }
                if (anchor.exists()){
                    anchor.delete()
                }
            }
        }
    }


    // deletes every config file under the viewer config root, keeping anchor configs
    fun removeAllConfigFile() {
        // Runs in the background, so the method returns before anything is deleted. The walk
        // descends into subdirectories because ConfigFileFilter passes every directory.
        CoroutineScope(Dispatchers.IO).launch {
            for (file in getAllFiles(File(BookUtil.CheckAndBaseConfigPath(BravoApp.instance, "keph_yes24")), ConfigFileFilter)) {
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }


    /**
     * getDeleteItemInfo runs on the caller's thread, repository lookups included. Only the
     * deletions move to one IO coroutine, which handles the items in list order.
     */
    fun deleteDownloadFile(purchaseList : List<Purchase>) {
        val deleteItems = getDeleteItemInfo(purchaseList)
        CoroutineScope(Dispatchers.IO).launch {
            for (deleteItem in deleteItems) {
                doDeleteDownloadFile(deleteItem)
            }
        }
    }


    /**
     * Removes the saved content, recursively if it is a directory, then the book's config file and
     * anchor config file. Each step is skipped when its file does not exist.
     */
    fun doDeleteDownloadFile(purchase: Purchase) {
        val file = File(purchase.savePath)
        if (file.exists()) {
            file.deleteRecursively()
        }
        val configFile = StoragePaths.getConfigFile(purchase.ebookCode.toString())
        if (configFile.exists()) {
            configFile.delete()
        }
        val anchor = StoragePaths.getAnchorConfigFile(purchase.ebookCode.toString())
        if (anchor.exists()) {
            anchor.delete()
        }
    }

    /**
     * Runs the same steps as the Purchase overload, with first as the content path and second as
     * the ebook code that locates the config files.
     */
    fun doDeleteDownloadFile(deleteFileInfo: Pair<String, String>) {
        val file = File(deleteFileInfo.first)
        if (file.exists()) {
            file.deleteRecursively()
        }
        val configFile = StoragePaths.getConfigFile(deleteFileInfo.second)
        if (configFile.exists()) {
            configFile.delete()
        }
        val anchor = StoragePaths.getAnchorConfigFile(deleteFileInfo.second)
        if (anchor.exists()) {
            anchor.delete()
        }
    }


    /**
     * Expands each purchase into (path, ebook code) pairs. A series meta item yields its
     * downloaded series children, a set meta item its downloaded set children, and anything else
     * yields itself. The series check comes first, so an item flagged as both is treated as a
     * series. A null child list adds nothing.
     */
    fun getDeleteItemInfo(purchaseList: List<Purchase>) : List<Pair<String,String>>{
        val deleteFileInfo = ArrayList<Pair<String,String>>()
        for (purchase in purchaseList){
            if ( purchase.isSeriesMeta ){
                val children = DataRepositories.purchase.getSeriesChild(purchase.seriesCode)
                children?.let {
                    val delitem = children.filter { it.isDownload }
                    delitem.forEach { addDeleteItemInfo(it, deleteFileInfo) }
                }
            } else {
                if ( purchase.isSetMeta ) {
                    val children = DataRepositories.purchase.getSetChild(purchase.productCode)
                    children?.let {
                        val delitem = children.filter { it.isDownload }
                        delitem.forEach { addDeleteItemInfo(it, deleteFileInfo) }
                    }
                } else {
                    addDeleteItemInfo(purchase, deleteFileInfo)
                }
            }
        }
        return deleteFileInfo
    }


    // PDF contents are removed together with their parent directory
    private fun addDeleteItemInfo(purchase: Purchase, deleteFileInfo: ArrayList<Pair<String,String>>) {
        // For PDF types the path is cut at the last slash, so /sd/pdf/123/book.pdf becomes
        // /sd/pdf/123. A path with no slash, or a null path, stays as it is, and orEmpty later
        // turns null into an empty string.
        val path =
            if ((purchase.contentsType == AppConstants.CONTENT_TYPE_PDF ||
                    purchase.contentsType == AppConstants.CONTENT_TYPE_PDF_EDU)
            ){
                val lastSlashIndex = purchase.savePath?.lastIndexOf("/") ?: -1
                if ( lastSlashIndex != -1 ) purchase.savePath!!.substring(0, lastSlashIndex) else purchase.savePath
            } else purchase.savePath

        deleteFileInfo.add(Pair(path.orEmpty(), purchase.ebookCode.toString()))
    }


    /**
     * Holder whose fields are named after the POSIX stat structure. It is passed to the native
     * getFileStatus, and every field starts at 0.
     */
    class FileStatus {
        var dev: Int = 0
        var ino: Int = 0
        var mode: Int = 0
        var nlink: Int = 0
        var uid: Int = 0
        var gid: Int = 0
        var rdev: Int = 0
        var size: Long = 0
        var atime: Long = 0
        var mtime: Long = 0
        var ctime: Long = 0
        var blksize: Int = 0
        var blocks: Long = 0
    }

    /**
     * Returns the MIME type for the path's extension, falling back to JPEG.
     */
    fun getMimeType(path: String): String {
        var type = "image/jpeg"
        try {
            // getFileExtensionFromUrl returns an empty string when it finds no extension, and
            // getMimeTypeFromExtension then returns null, so a/b falls back to image/jpeg while
            // a/b.png gives image/png. Any exception also leaves the JPEG default.
            val extension = MimeTypeMap.getFileExtensionFromUrl(path)
            if (extension != null) {
                val mime = MimeTypeMap.getSingleton()
                val mimeType = mime.getMimeTypeFromExtension(extension)
                if (mimeType != null) {
                    type = mimeType
                }
            }
        } catch (e: Exception) {

        }
        return type
    }

    /**
     * Creates a temporary image file for a user shelf picture.
     * @param context : context
     * @return : the created file
     */
    fun createShelfUserImage(context: Context): File {
        // getExternalFilesDir can return null, and createTempFile then uses the default temporary
        // directory. The file gets a unique name between the prefix and .jpg, and it is not
        // deleted automatically.
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return File.createTempFile(
            "examplebooks_shelf_",  /* prefix */
            ".jpg",  /* suffix */
            storageDir
        ) // directory
    }

    /**
     * The whole path must match, not just the name: /sd/book/a.jpg passes, while /sd/my book.jpg
     * fails on the space.
     */
    fun isFilenameSafe(file: File): Boolean {
        return SAFE_FILENAME_PATTERN.matcher(file.path).matches()
    }
}
