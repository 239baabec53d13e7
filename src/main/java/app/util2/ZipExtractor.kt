package app.util2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Unpacks a ZIP read from a stream (a user's imported ZIP or EPUB) into a folder.
 */
object ZipExtractor {

    /**
     * Writes every entry of [inputStream] under [dir] (created if missing). With [flatten] each file goes straight
     * into [dir] under its own name; otherwise the entries keep their folders. An entry that would land outside
     * [dir] stops the unpacking with an IOException. The stream is closed at the end.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun unzip(inputStream: InputStream, dir: File, flatten: Boolean) {
        dir.mkdirs()
        val root = dir.canonicalPath
        ZipInputStream(inputStream).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val name = if (flatten) File(entry.name).name else entry.name
                val target = File(dir, name)
                val path = target.canonicalPath
                if (path != root && !path.startsWith(root + File.separator)) {
                    throw IOException("zip entry outside the target folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    if (!flatten) target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
    }
}
