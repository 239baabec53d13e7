package app.audio.content

import java.io.File
import java.io.FilenameFilter
import java.util.Locale

object ImageFileFilter : FilenameFilter {

    override fun accept(dir: File, name: String): Boolean {
        // Directories are accepted for the caller to skip. The extension check ignores case and
        // uses the default locale.
        return File(dir, name).isDirectory ||

                name.lowercase(Locale.getDefault()).endsWith(".bmp") ||
                name.lowercase(Locale.getDefault()).endsWith(".jpeg") ||
                name.lowercase(Locale.getDefault()).endsWith(".jpg") ||
                name.lowercase(Locale.getDefault()).endsWith(".png") ||
                name.lowercase(Locale.getDefault()).endsWith(".gif")
    }
}
