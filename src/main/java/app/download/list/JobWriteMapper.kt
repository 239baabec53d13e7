/*
 * Writes a font download's response body to the path given at construction and returns the code
 * from DownloadManager.writeFile.
 */
package app.download.list

import io.reactivex.functions.Function

import okhttp3.ResponseBody

class JobWriteMapper(private val path: String,
                     private val job: FontDownloadItem) : Function<ResponseBody, Long> {
    override fun apply(responseBody: ResponseBody) = DownloadManager.writeFile(responseBody, path, job)
}
