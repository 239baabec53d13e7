package app.audio.content

import java.io.File
import java.io.FilenameFilter
import java.util.Locale

object ImageFileFilter : FilenameFilter {

    override fun accept(dir: File, name: String): Boolean {
        // Directories are accepted for the caller to skip. The extension check ignores case and
        // uses the root locale.
        return File(dir, name).isDirectory ||

                name.lowercase(Locale.ROOT).endsWith(".bmp") ||
                name.lowercase(Locale.ROOT).endsWith(".jpeg") ||
                name.lowercase(Locale.ROOT).endsWith(".jpg") ||
                name.lowercase(Locale.ROOT).endsWith(".png") ||
                name.lowercase(Locale.ROOT).endsWith(".gif")
    }
}
