/*
 * A filename filter that passes every directory, so walks can descend, and files ending in .cfg in
 * any letter case unless the lowercased name contains _anchors.
 */
package com.quavolio.ebook.fourth.util

import java.io.File
import java.io.FilenameFilter
import java.util.Locale

object ConfigFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        val sel = File(dir, name)
        if (sel.isDirectory) {
            return true
        }
        // config files only, anchor configs excluded
        val nameLower = name.lowercase(Locale.getDefault())
        return nameLower.endsWith(".cfg") && !nameLower.contains("_anchors")
    }
}
