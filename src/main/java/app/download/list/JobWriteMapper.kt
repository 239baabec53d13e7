package app.download.list

import io.reactivex.functions.Function

import p.e0

/**
 * Writes a font job's body to the given path and returns the write code.
 */
class JobWriteMapper(private val path: String,
                     private val job: FontDownloadItem) : Function<e0, Long> {
    override fun apply(responseBody: e0) = DownloadManager.writeFile(responseBody, path, job)
}
