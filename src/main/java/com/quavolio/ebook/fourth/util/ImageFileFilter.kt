/*
 * A filename filter that passes every directory, so listings recurse into it, and any file whose
 * lowercased name ends in .bmp, .jpeg, .jpg, .png or .gif. For example, photo.JPG passes and
 * photo.webp does not.
 */
package com.quavolio.ebook.fourth.util

import java.io.File
import java.io.FilenameFilter
import java.util.Locale

object ImageFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        val sel = File(dir, name)
        if (sel.isDirectory) {
            return true
        }
        // only image files pass
        return (name.lowercase(Locale.getDefault())
            .endsWith(".bmp") || name.lowercase(Locale.getDefault())
            .endsWith(".jpeg") || name.lowercase(Locale.getDefault())
            .endsWith(".jpg") || name.lowercase(Locale.getDefault())
            .endsWith(".png") || name.lowercase(Locale.ROOT)
            .endsWith(".gif"))
    }
}
