/*
 * Accepts subdirectories and any file whose name, in any letter case, ends in .bmp, .jpeg, .jpg or
 * .png, rejecting everything else.
 */
package app.audio.share

import java.io.File
import java.io.FilenameFilter

object ImageFileFilter : FilenameFilter {
    override fun accept(dir: File, filename: String): Boolean {
        if (File(dir, filename).isDirectory) {
            return true
        }
        return filename.lowercase().endsWith(".bmp") || filename.lowercase().endsWith(".jpeg") || filename.lowercase().endsWith(".jpg") || filename.lowercase().endsWith(
                ".png")
    }

}
