package app.download.list

import io.reactivex.functions.Function

import p.e0

/**
 * Writes the body to a fixed path. Downstream treats a result of 0 as success.
 */
class PathWriteMapper(private val path: String,
                      private val job: DownloadItem) : Function<e0, Long> {
    override fun apply(data: e0) = DownloadManager.writeFile(data, path, job)
}
