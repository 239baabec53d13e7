/*
 * Writes a DownloadItem's response body to the given path and returns the code from
 * DownloadManager.writeFile.
 */
package app.download.list

import io.reactivex.functions.Function

import okhttp3.ResponseBody

class PathWriteMapper(private val path: String,
                      private val job: DownloadItem) : Function<ResponseBody, Long> {
    override fun apply(data: ResponseBody) = DownloadManager.writeFile(data, path, job)
}
